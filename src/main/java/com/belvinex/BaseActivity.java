/*
 * Base activity shared by the app's screens. onCreate applies full-screen flags, then moves the
 * window's top view into a SlidingPanel so screens can be swiped away. Subclasses must therefore
 * set fullScreen and slidingEnabled before calling super.onCreate, and call setContentView
 * afterwards. It also keeps per-item menu visibility and icon overrides that are reapplied in
 * onPrepareOptionsMenu, intercepts Back for the share board and a one-time swipe guide, routes
 * finish through the sliding panel, and builds title-less custom dialogs.
 */
package com.belvinex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinex.home.GuideOkListener;
import com.belvinex.image.AppUtil;
import com.belvinex.image.SocialShareHelper;
import com.belvinex.widget.SlidingPanel;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class BaseActivity extends ActionBarActivity {

    /**
     * Override for one menu item. A fresh state is hidden with iconRes 0, and 0 means the inflated
     * icon is left unchanged.
     */
    private static class MenuItemState {
        int iconRes;
        boolean visible;
        String label;
    }

    /**
     * Read in onCreate and again in finish, so changing it after onCreate only affects how the
     * activity finishes.
     */
    protected boolean slidingEnabled = true;
    SlidingPanel slidingPanel;
    private HashMap<Integer, MenuItemState> menuItemStates = new HashMap<Integer, MenuItemState>();
    protected boolean fullScreen;
    protected boolean actionBarHidden;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super receives null rather than savedInstanceState, so the framework restores no saved
        // state, such as fragments, for any subclass.
        super.onCreate(null);

        // Window features must be requested before content is set, which is why this runs before
        // subclasses call setContentView.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Holds the swipe-guide flag read in onKeyDown.
        prefs = getSharedPreferences("Business", Context.MODE_PRIVATE);
        wrapWithSlidingPanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    protected void showHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void wrapWithSlidingPanel() {
        if (slidingEnabled) {
            // The decor view is the hierarchy root, so child 0 is the whole window layout; it is
            // detached and reinserted at the same index inside the panel.
            ViewGroup contentParent = (ViewGroup) getWindow().getDecorView().getRootView();
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            slidingPanel = new SlidingPanel(this);
            slidingPanel.setLayoutParams(
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT));
            slidingPanel.attachContent(content);
            contentParent.addView(slidingPanel, 0);

            // Slides this activity in from the right while the previous one stays still.
            overridePendingTransition(
                    R.anim.activity_slide_in_right,
                    R.anim.activity_no_anim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Full-screen screens swallow the Menu key, so no options menu appears.
        if (fullScreen && keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // An open share board takes the first Back press.
            if (SocialShareHelper.closeShareBoardIfShowing()) {
                return true;
            }
            boolean swipeGuideShown = prefs.
                    getBoolean("ACTIVITY_SWIPE_GUIDE_SHOWN",
                            false);
            // The flag is committed before the guide is added, so the guide appears at most once
            // even if never dismissed. If the content view is not a FrameLayout, the flag is still
            // set but nothing is shown and Back continues normally.
            if (!swipeGuideShown) {
                prefs.edit()
                        .putBoolean("ACTIVITY_SWIPE_GUIDE_SHOWN", true)
                        .commit();
                View contentView = getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                if (contentView instanceof FrameLayout) {
                    FrameLayout contentFrame = (FrameLayout) contentView;
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View guide = inflater.inflate(R.layout.swipe_right_guide, contentFrame, false);
                    contentFrame.addView(guide);
                    guide.findViewById(R.id.guide_ok).setOnClickListener(new GuideOkListener(null, guide));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With an active panel, finishing is handed to BaseActivityClosePanelTask on the UI thread
     * instead of calling super.finish here; otherwise beforeFinish runs and the activity finishes
     * directly.
     */
    public void finish() {
        if (slidingEnabled && slidingPanel != null) {
            runOnUiThread(new BaseActivityClosePanelTask(this));
        }
        else {
            beforeFinish();
            super.finish();
        }
    }

    /**
     * Finishes immediately, skipping the panel, and replaces the exit transition with no animation
     * when sliding is on.
     */
    public void finishWithoutAnimation() {
        beforeFinish();
        super.finish();
        if (slidingEnabled) {
            overridePendingTransition(
                    R.anim.activity_no_anim,
                    R.anim.activity_no_anim);
        }
    }

    /**
     * Hook run just before super.finish on the direct finishing paths in this class; empty by
     * default.
     */
    protected void beforeFinish() {
    }

    /**
     * Each of these setters records the change in menuItemStates and invalidates the menu, so the
     * change reaches the menu only in onPrepareOptionsMenu.
     */
    protected void showMenuItemWithIcon(int itemId, int icon) {
        MenuItemState itemState = getMenuItemState(itemId);
        itemState.visible = true;
        itemState.iconRes = icon;
        supportInvalidateOptionsMenu();
    }

    protected void showMenuItem(int itemId) {
        MenuItemState itemState = getMenuItemState(itemId);
        itemState.visible = true;
        supportInvalidateOptionsMenu();
    }

    protected void hideMenuItem(int itemId) {
        MenuItemState itemState = getMenuItemState(itemId);
        itemState.visible = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * Example: calling only setMenuIcon(id, icon) for an untouched item creates a state with
     * visible false, so that item is hidden on the next prepare.
     */
    protected void setMenuIcon(int itemId, int icon) {
        MenuItemState itemState = getMenuItemState(itemId);
        itemState.iconRes = icon;
        supportInvalidateOptionsMenu();
    }

    /**
     * Lazily creates one state per item id; repeated calls return the same object.
     */
    private MenuItemState getMenuItemState(int itemId) {
        MenuItemState itemState = menuItemStates.get(itemId);
        if (itemState == null) {
            itemState = new MenuItemState();
            menuItemStates.put(itemId, itemState);
        }
        return itemState;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only ids with a recorded state are touched; other items keep the visibility from
        // R.menu.main, and recorded ids missing from the menu are skipped.
        Set<Entry<Integer, MenuItemState>> entries = menuItemStates.entrySet();
        for (Entry<Integer, MenuItemState> entry : entries) {
            MenuItem item = menu.findItem(entry.getKey());
            if (item != null) {
                MenuItemState state = entry.getValue();
                item.setVisible(state.visible);
                if (state.iconRes != 0) {
                    item.setIcon(state.iconRes);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action-bar up arrow acts like the Back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void showActionBar() {
        AppUtil.disableActionBarAnimation(getSupportActionBar());
        getSupportActionBar().show();
    }

    protected void hideActionBar() {
        AppUtil.disableActionBarAnimation(getSupportActionBar());
        getSupportActionBar().hide();
    }

    public Dialog showOneButtonDialog(String title, String msg,
                                      View.OnClickListener okListener) {
        // One layout serves both dialogs: here the two-button container is hidden, and
        // showTwoButtonDialog hides the one-button container.
        Dialog dialog = createDialog(this, R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        dialog.findViewById(R.id.two_btns_container).setVisibility(View.GONE);
        dialog.findViewById(R.id.one_btn)
                .setOnClickListener(new BaseDialogDismissListener(this, dialog, okListener));
        dialog.show();
        return dialog;
    }

    public Dialog showTwoButtonDialog(String title, String msg,
                                      View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Dialog dialog = createDialog(this, R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        dialog.findViewById(R.id.one_btn_container).setVisibility(View.GONE);
        // The left button cancels and the right button confirms; each listener is also given the
        // dialog.
        dialog.findViewById(R.id.left_btn)
                .setOnClickListener(new BaseDialogCancelListener(this, dialog, cancelListener));
        dialog.findViewById(R.id.right_btn)
                .setOnClickListener(new BaseDialogConfirmListener(this, dialog, okListener));
        dialog.show();
        return dialog;
    }

    public Dialog showProgressDialog(String msg) {
        Dialog dialog = createDialog(this, R.layout.dialog_progress);
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        dialog.show();
        return dialog;
    }

    /**
     * The no-title feature must be requested before setContentView. The transparent background
     * lets the layout draw its own frame, and the width is widened to full screen after the
     * content is set.
     */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(layoutId);
        dialogWindow.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is forwarded when SocialShareHelper has no social service.
        UMSocialService socialService = SocialShareHelper.getSocialService();
        if (socialService != null) {
            com.umeng.socialize.sso.t ssoHandler =
                    socialService.b().a(requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
