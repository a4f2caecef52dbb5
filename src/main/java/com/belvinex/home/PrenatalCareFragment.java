/*
 * Shows the prenatal visit schedule as a scrolling list of rows plus a tip card. Each row is
 * coloured finished, current or due for the selected week, and the list scrolls near the current
 * row. onRetry submits FetchPrenatalRunnable to BackgroundExecutor, and renderVisits draws the
 * result. The fragment registers as a week listener and recolours the rows on each week change.
 * Scroll offsets computed before the page is ready wait in pendingScrollY until onPageSettled
 * hands them to ScrollToRunnable.
 */
package com.belvinex.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.image.BackgroundExecutor;
import com.belvinex.listener.WeekChangeListener;
import com.belvinex.model.PrenatalCare;
import com.belvinex.widget.LoadingStateController;

import java.util.ArrayList;

public class PrenatalCareFragment extends BaseFragment implements WeekChangeListener, LoadingStateController.RetryListener {

    /**
     * Delay in milliseconds that both scroll paths wait before scrolling.
     */
    private static final int SCROLL_DELAY_MS = 250;

    ScrollView scrollView;
    LoadingStateController stateController;

    private ViewGroup visitContainer;
    private View tipCard;
    private TextView tipTitle;
    private TextView tipDescription;

    /**
     * False until renderVisits has run once; while false, each onPageSettled restarts the loading
     * state.
     */
    private boolean dataLoaded;

    /**
     * Read and set by FetchPrenatalRunnable so the local version goes to the server at most once
     * per fragment instance.
     */
    boolean versionReported;
    /**
     * Scroll offset waiting for onPageSettled to apply it; -1 means none is pending.
     */
    int pendingScrollY = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // instance is static and may be null, and then this fragment gets no week changes.
        if (WeekFragment.instance != null) {
            WeekFragment.instance.addListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prenatal_care, container, false);

        scrollView = (ScrollView) rootView.findViewById(R.id.content_view);
        // Starts hidden; the loading controller built below is given this view as its content.
        scrollView.setVisibility(View.GONE);
        visitContainer = (ViewGroup) scrollView.findViewById(R.id.visit_container);

        tipCard = rootView.findViewById(R.id.tip_card);
        tipTitle = (TextView) tipCard.findViewById(R.id.title);
        tipDescription = (TextView) tipCard.findViewById(R.id.description);
        // A high line cap so the multi-paragraph tip text is not cut short.
        tipDescription.setMaxLines(1000);

        stateController = new LoadingStateController(scrollView,
                rootView.findViewById(R.id.loading_container));
        stateController.setRetryListener(this);

        return rootView;
    }

    @Override
    public void onPageSettled() {
        super.onPageSettled();
        if (!dataLoaded) {
            stateController.startLoading(false, 0L);
        }
        // A scroll that was held back while the page was not ready is applied now, after the usual
        // delay.
        if (pendingScrollY != -1) {
            scrollView.postDelayed(new ScrollToRunnable(this), SCROLL_DELAY_MS);
        }
    }

    @Override
    public void onRetry() {
        // The fetch reads the database and may start a network request, so it runs on the
        // background executor.
        BackgroundExecutor.getInstance().execute(new FetchPrenatalRunnable(this));
    }

    /**
     * Rebuilds every visit row from the list, colours them for the current week, fills the tip
     * card and shows the content. It touches views, so it must run on the main thread. An empty
     * list leaves no rows and still shows the content.
     */
    void renderVisits(ArrayList<PrenatalCare> visits) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Clears the old rows so a refresh does not add duplicates.
        visitContainer.removeAllViews();
        for (PrenatalCare pc : visits) {
            View v = inflater.inflate(R.layout.item_prenatal_care, visitContainer, false);
            TextView visitName = (TextView) v.findViewById(R.id.visit);
            TextView weeks = (TextView) v.findViewById(R.id.weeks);
            TextView summary = (TextView) v.findViewById(R.id.summary);
            visitName.setText(String.valueOf(pc.visit));
            weeks.setText("(" + pc.weekStart + "-" + pc.weekEnd + "周)");
            summary.setText(Html.fromHtml(pc.summary));

            VisitHolder holder = new VisitHolder();
            holder.visit = pc;
            holder.visitView = visitName;
            holder.weeksView = weeks;
            holder.summaryView = summary;
            // The holder tag lets highlightWeek reach each row's visit and text views without
            // looking them up again.
            v.setTag(holder);

            v.setOnClickListener(new PrenatalCareClickListener(this));

            visitContainer.addView(v);
        }
        highlightWeek(WeekFragment.currentWeek);

        SharedPreferences sp = getActivity().getSharedPreferences("Business", Context.MODE_PRIVATE);
        // The defaults apply only when a key is missing; a stored empty title or description hides
        // the card below.
        String tipTitleS = sp.getString("prenatal_care_tip_title", "备注");
        String tipDescriptionS = sp.getString("prenatal_care_tip_description",
                "　　1. 通常有12次左右的产检，也有部分医院产检次数不是12次，更多产检情况请参考学堂中的产检课程。<br>"
                        + "　　2. 不同医院的产检项目可能稍有区别，同一个产检项的安排时间也不完全一致，所以可以用相邻次产检的内容结合医院的实际情况使用。<br>"
                        + "　　3. 此产检时间表以普通孕妇状况为主，特殊情况孕妇的产检请遵医嘱。<br>"
                        + "　　4. 点击上面某次产检，进入获取更多对应产检的内容介绍。");
        if (TextUtils.isEmpty(tipTitleS) || TextUtils.isEmpty(tipDescriptionS)) {
            tipCard.setVisibility(View.GONE);
        } else {
            tipCard.setVisibility(View.VISIBLE);
            tipTitle.setText(tipTitleS);
            tipDescription.setText(Html.fromHtml(tipDescriptionS));
        }

        // Set before showContent so that onPageSettled stops restarting the loading state.
        dataLoaded = true;
        stateController.showContent();
    }

    /**
     * Colours the rows in one pass. Rows that end before the week are finished, the first row
     * covering or following the week is current, and the rest are due; if no row is current by the
     * last one, the last row becomes current. With rows 12-13, 14-19 and 20-24, week 16 gives
     * finished, current, due; week 10 gives current, due, due; week 30 gives finished, finished,
     * current.
     */
    private void highlightWeek(int week) {
        if (visitContainer.getChildCount() <= 0) {
            return;
        }
        int count = visitContainer.getChildCount();
        boolean currentHighlighted = false;
        for (int i = 0; i < count; ++i) {
            View v = visitContainer.getChildAt(i);
            if (!(v.getTag() instanceof VisitHolder)) {
                continue;
            }
            VisitHolder holder = (VisitHolder) v.getTag();
            PrenatalCare pc = holder.visit;
            int colorFinished = getResources().getColor(R.color.light_grey);
            int colorCurrent = getResources().getColor(R.color.red);
            int colorDue = getResources().getColor(R.color.dark_grey);
            // This is checked before the week tests, so the last row is current whenever no
            // earlier row was, even if its weeks are past.
            if (!currentHighlighted && i == count - 1) { // last visit and none highlighted yet
                setHolderColor(holder, colorCurrent);
                scrollToVisit(v, i);
                currentHighlighted = true;
            } else if (pc.weekEnd < week) {
                // item passed
                setHolderColor(holder, colorFinished);
            } else if ((week >= pc.weekStart && week <= pc.weekEnd) || (!currentHighlighted && pc.weekStart > week)) {
                // current item
                setHolderColor(holder, colorCurrent);
                scrollToVisit(v, i);
                currentHighlighted = true;
            } else {
                // due item
                setHolderColor(holder, colorDue);
            }
        }
    }

    private void setHolderColor(VisitHolder holder, int color) {
        holder.visitView.setTextColor(color);
        holder.weeksView.setTextColor(color);
        holder.summaryView.setTextColor(color);
    }

    /**
     * Keeps up to three earlier rows above the target row: index 5 scrolls to the top of row 2,
     * and index 1 clamps to row 0.
     */
    private void scrollToVisit(View v, int indexOfV) {
        int targetIndex = indexOfV - 3;
        if (targetIndex < 0) {
            targetIndex = 0;
        }
        int scrollY = visitContainer.getChildAt(targetIndex).getTop();
        // Until ready, only the latest offset is kept, and onPageSettled applies it later.
        if (ready) {
            scrollView.postDelayed(new ScrollRunnable(this, scrollY), SCROLL_DELAY_MS);
        } else {
            pendingScrollY = scrollY;
        }
    }

    @Override
    public void onWeekChanged(int week) {
        highlightWeek(week);
    }

    /**
     * Per-row tag tying a visit to the three text views that highlightWeek recolours.
     */
    static class VisitHolder {
        PrenatalCare visit;
        TextView visitView;
        TextView weeksView;
        TextView summaryView;

        private VisitHolder() {}
    }
}
