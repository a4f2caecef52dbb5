/*
 * Main screen hosting three tabs, each a fragment kept alive once added. switchTab hides the
 * current fragment and adds or shows the target one, and it also sets the action bar title and the
 * search item. On start it also fetches favorites when the local table is empty for the logged-in
 * user, sets up feedback and applies the saved upgrade settings. Back presses go first to the
 * visible fragment, then to the share board, then to a two-press exit that also finishes the
 * splash activity. The instance is published statically and cleared in onDestroy.
 */
package com.belvinex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.belvinex.api.CollectListRequest;
import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.data.UserSession;
import com.belvinex.db.FavoriteTable;
import com.belvinex.home.BaseFragment;
import com.belvinex.home.HomeFragment;
import com.belvinex.home.KnowledgeFragment;
import com.belvinex.home.UserCenterFragment;
import com.belvinex.home.WeekFragment;
import com.belvinex.image.AppUtil;
import com.belvinex.image.SocialShareHelper;
import com.belvinex.upgrade.UpgradeActivity;

/**
 * @describe:主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static MainActivity instance;
    private View homeTab;
    private View knowledgeTab;
    private View userTab;

    /**
     * Tab ids also serve as fragment tags through String.valueOf, so "1" finds the home fragment.
     */
    public static final int TAB_HOME = 1;
    public static final int TAB_KNOWLEDGE = 2;
    public static final int TAB_USER = 3;

    private HomeFragment homeFragment;
    private KnowledgeFragment knowledgeFragment;
    private UserCenterFragment userFragment;

    private FragmentManager fragmentManager;

    View mask;
    private long lastBackPressTime;

    /**
     * Starts at 0, which matches no tab, so the first switchTab(TAB_HOME) is not skipped.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        slidingEnabled = false;
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_main);

        bindTabs();
        initFragments();
        fragmentManager = getSupportFragmentManager();
        switchTab(TAB_HOME);
        getSupportActionBar().hide();

        syncFavorites();

        initFeedback();

        checkUpgradeSettings();
    }

    private void initFeedback() {
        final com.umeng.fb.l agent = new com.umeng.fb.l(this);
        agent.c();
    }

    private void syncFavorites() {
        if (UserSession.isLoggedIn()) {
            UserSession account = UserSession.current();

            FavoriteTable table = new FavoriteTable();
            // A first page of favorites is requested only when the local table holds none for this
            // user; with a null callback the response is not handled here.
            int favCount = table.countFavorites(account.userId);
            if (0 == favCount) {
                CollectListRequest req = new CollectListRequest();
                req.userId = account.userId;
                req.pageIndex = CollectListRequest.FIRST_PAGE_INDEX;
                req.execute(null);
            }
        }
    }

    private void bindTabs() {
        homeTab = findViewById(R.id.tab_home);
        homeTab.setOnClickListener(this);

        knowledgeTab = findViewById(R.id.tab_knowledge);
        knowledgeTab.setOnClickListener(this);

        userTab = findViewById(R.id.tab_user);
        userTab.setOnClickListener(this);

        mask = findViewById(R.id.mask);
        mask.setOnClickListener(this);
    }

    private void initFragments() {
        homeFragment = new HomeFragment();
        knowledgeFragment = new KnowledgeFragment();
        userFragment = new UserCenterFragment();
    }


    @Override
    public void onClick(View v) {
        if (v == homeTab) {
            AppUtil.trackUmengEventWithParam("Navig_HomePage", "孕周", String.valueOf(WeekFragment.currentWeek));
            switchTab(TAB_HOME);
        } else if (v == knowledgeTab) {
            AppUtil.trackUmengEventWithParam("Navig_DataBase", "孕周", String.valueOf(WeekFragment.currentWeek));
            switchTab(TAB_KNOWLEDGE);
        } else if (v == userTab) {
            AppUtil.trackUmengEventWithParam("Navig_UserCenter", "孕周", String.valueOf(WeekFragment.currentWeek));
            switchTab(TAB_USER);
        }
    }

    private void switchTab(int tab) {

        // Reselecting the active tab does nothing, so fragments and the action bar are not touched
        // again.
        if (tab == currentTab) {
            return;
        }

        // An unknown id falls back to the home view and fragment, but leaves the action bar and
        // search item as they were.
        View targetTabView = homeTab;
        BaseFragment targetFragment = homeFragment;

        switch (tab) {
            case TAB_HOME:
                targetTabView = homeTab;
                targetFragment = homeFragment;
                hideActionBar();
                hideMenuItem(R.id.action_search);
                break;
            case TAB_KNOWLEDGE:
                targetTabView = knowledgeTab;
                targetFragment = knowledgeFragment;
                showActionBar();
                getSupportActionBar().setTitle("藏经阁");
                showMenuItem(R.id.action_search);
                break;
            case TAB_USER:
                targetTabView = userTab;
                targetFragment = userFragment;
                showActionBar();
                getSupportActionBar().setTitle("个人中心");
                hideMenuItem(R.id.action_search);
                break;
        }
        // All tabs are deselected before the target is selected, so exactly one tab is marked.
        homeTab.setSelected(false);
        knowledgeTab.setSelected(false);
        userTab.setSelected(false);
        targetTabView.setSelected(true);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Finds the visible fragment by the old tab's tag and hides it rather than removing it,
        // which keeps its state.
        Fragment curFrag = fragmentManager.findFragmentByTag(String.valueOf(currentTab));
        if (curFrag != null) {
            transaction.hide(curFrag);
        }
        // A fragment is added under its tag the first time and only shown after that; for example,
        // going from tab 1 to tab 3 hides "1" and adds the user fragment as "3".
        if (fragmentManager.findFragmentByTag(String.valueOf(tab)) == null) {

            transaction.add(R.id.fragment_container, targetFragment, String.valueOf(tab));
        } else {
            transaction.show(targetFragment);
        }
        transaction.commit();
        // currentTab is updated only after the commit, because the lookup above needs the old tag.
        currentTab = tab;
    }

    private BaseFragment currentFragment() {
        return (BaseFragment) fragmentManager.findFragmentByTag(String.valueOf(currentTab));
    }

    public void animateMask(boolean show) {

        // Fades from alpha 0 to 1 when showing and from 1 to 0 when hiding, over 250ms.
        float fromAlpha = show ? 0.f : 1.f;
        float toAlpha = !show ? 0.f : 1.f;

        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new VisibilityAnimationListener(this, show));
        mask.startAnimation(animation);
    }


    private SharedPreferences prefs;

    private void checkUpgradeSettings() {
        prefs = getSharedPreferences("Business", MODE_PRIVATE);
        // The defaults are pop-up on, silent off and Wi-Fi only on; silent is checked first, so it
        // takes precedence over the pop-up when both are set.
        boolean popUpdate = prefs.getBoolean("AUTO_POP_UPGRADE", true);
        boolean silentUpdate = prefs.getBoolean("AUTO_SILENT_UPGRADE", false);
        boolean wifiOnly = prefs.getBoolean("ONLY_WIFI_UPGRADE", true);

        com.umeng.update.c.a();
        com.umeng.update.c.b(wifiOnly);
        com.umeng.update.c.c(popUpdate);

        if (silentUpdate) {
            com.umeng.update.c.a(this);
        } else if (popUpdate) {
            com.umeng.update.c.c(this);
        }
    }


    public void showUpgrade() {
        Intent settingsIntent = new Intent(this, UpgradeActivity.class);
        startActivity(settingsIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // check current fragment
            BaseFragment fragment = currentFragment();
            // The visible fragment handles Back first; only if it declines does the share board
            // get a chance.
            if (fragment != null && fragment.onKeyPressed(keyCode, event)) {
                // consumed Back key event
                consumed = true;
            }

            if (!consumed) {
                if (SocialShareHelper.closeShareBoardIfShowing()) {
                    consumed = true;
                }
            }

            // no further handling
            if (!consumed) {
                long now = SystemClock.elapsedRealtime();
                // Exiting takes two presses within 2000ms; a press at 5000 and another at 6500
                // exits, while the second press at 7200 just shows the toast again.
                if (now - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = now;
                } else {
                    // The splash activity is finished too, because it is left in place when it
                    // starts the main screen.
                    LaunchActivity.instance.finish();
                    finish();
                    AppUtil.trackUmengEvent("app_quit");
                }
            }
            // Back is always consumed here, so the default Back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, PostListActivity.class);
            // Opens post search by tag with an empty search word.
            intent.putExtra("EXTRA_TYPE", SearchKnowledgeRequest.TYPE_TAG);
            intent.putExtra("EXTRA_SEARCH_WORD", "");
            startActivity(intent);
            AppUtil.trackUmengEventWithParam("Database_Search_Click", "孕周", String.valueOf(WeekFragment.currentWeek));
            consumed = true;
        }
        return consumed ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the activity.
        instance = null;
    }


}
