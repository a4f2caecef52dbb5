/*
 * Pull-to-refresh and pull-to-load container for one child, placed between two headers inflated
 * from the same layout and under a footer holding progress and no-data views. Touches go to the
 * child until a vertical move passes the slop where no child under the finger can scroll that way;
 * then content and headers follow the finger at half its distance. On release a Scroller settles
 * them back to 0, or, when a header was fully shown and the SwipeListener allows it, off screen
 * with a progress fade, ending in STATE_LOADING. The host then calls showContent or showNoData.
 */
package com.belvinex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import com.belvinex.R;
import com.belvinex.image.AppUtil;

public class VerticalSwipeLayout extends RelativeLayout {

    /**
     * Public state values, passed to StateListener.onStateChanged on each setState call, including
     * each move while dragging.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_SETTLING = 3;
    public static final int STATE_LOADING = 4;

    private static final int MIN_VELOCITY_DP = 400;
    private static final int BASE_DURATION = 256;
    private static final int MAX_DURATION = 600;

    private Scroller scroller;
    private int touchSlop;
    private float minVelocity;
    private float maxVelocity;

    /**
     * Content moves one pixel for every two pixels of finger travel; dragBy divides by this.
     */
    private float dragFactor = 2;

    private ViewGroup contentView;
    private View topHeaderView;
    private View topLoadingImage;
    private TextView topLoadingText;
    private View bottomHeaderView;
    private View bottomLoadingImage;
    private TextView bottomLoadingText;
    private View footerView;
    /**
     * noDataContainer, progressContainer, progressShowing and swipeListener are package-visible so
     * RetryClickListener and DelayedFinishTask can reach them.
     */
    View noDataContainer;
    private TextView noDataText;
    private TextView noDataButton;
    View progressContainer;

    private boolean touchDisabled;

    private int state = STATE_IDLE;
    /**
     * Target state of the running settle, applied by finishSettle; -1 until the first settle.
     */
    private int settleState = -1;
    /**
     * lastTouchY is the last recorded y of the tracked pointer; dragStartY is the finger y that
     * maps to content top 0 during a drag.
     */
    private int lastTouchY;
    private int dragStartY;
    /**
     * -1 means the header view's own height is used; see getTopHeaderHeight.
     */
    private int topHeaderHeightOverride = -1;
    private int bottomHeaderHeightOverride = -1;
    /**
     * Default header prompts, replaceable through the setters below; setState picks among them by
     * direction and distance.
     */
    private String pullDownText = "下拉刷新";
    private String releaseRefreshText = "松开刷新";
    private String refreshDoneText = "已经到顶啦";
    private String pullUpText = "上啦查看更多";
    private String releaseLoadText = "松开查看更多";
    private String loadDoneText = "已经到底啦";
    boolean progressShowing;

    private VelocityTracker velocityTracker;
    private int activePointerId;

    private StateListener stateListener;
    SwipeListener swipeListener;

    /**
     * When set, the next onLayout shifts the content up by one top header height and clears the
     * flag.
     */
    private boolean pendingInitialOffset;
    /**
     * Set on the first onInterceptTouchEvent; from then on onMeasure stops re-placing the headers,
     * so a remeasure cannot undo a drag offset.
     */
    private boolean interceptStarted;

    private Context context;

    public VerticalSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
        this.context = context;
        // The ease-out interpolator makes settles start fast and slow down near the end.
        scroller = new Scroller(context, new ScrollerInterpolator(this));

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Flings slower than this many pixels per second (800 at density 2) count as no fling in
        // clampVelocity.
        minVelocity = getResources().getDisplayMetrics().density * MIN_VELOCITY_DP;
        maxVelocity = configuration.getScaledMaximumFlingVelocity();

        System.out.println("touch slop: " + touchSlop + ", minVel: " + minVelocity);
    }

    public void setPullDownText(String pullDownText) {
        this.pullDownText = pullDownText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        this.releaseRefreshText = releaseRefreshText;
    }

    public void setRefreshDoneText(String refreshDoneText) {
        this.refreshDoneText = refreshDoneText;
    }

    public void setPullUpText(String pullUpText) {
        this.pullUpText = pullUpText;
    }

    public void setReleaseLoadText(String releaseLoadText) {
        this.releaseLoadText = releaseLoadText;
    }

    public void setLoadDoneText(String loadDoneText) {
        this.loadDoneText = loadDoneText;
    }

    /**
     * Any value other than -1 replaces the header height for the release threshold, the prompt
     * text and the settle duration.
     */
    public void setTopHeaderHeight(int topHeaderHeight) {
        this.topHeaderHeightOverride = topHeaderHeight;
    }

    public void setBottomHeaderHeight(int bottomHeaderHeight) {
        this.bottomHeaderHeightOverride = bottomHeaderHeight;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public int getState() {
        return state;
    }

    /**
     * While disabled, the layout intercepts and consumes every event, so the child receives no
     * touches.
     */
    public void disableTouch() {
        this.touchDisabled = true;
    }

    public void enableTouch() {
        this.touchDisabled = false;
    }

    /**
     * Moves the content from its off-screen top back to 0 together with the headers, hides the
     * footer and returns to idle, with no settle animation.
     */
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
        offsetViews(0 - contentView.getTop());
        setState(STATE_IDLE);
    }

    /**
     * Takes the single declared child out and re-adds it between the two headers, with the footer
     * added last so it is drawn over them. Throws unless exactly one child was declared.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException("PullToRefreshLayout must and only host one children");
        }

        contentView = (ViewGroup) getChildAt(0);
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);

        topHeaderView = inflater.inflate(R.layout.pull2refresh_loading, this, false);
        topLoadingImage = topHeaderView.findViewById(R.id.loading_image);
        topLoadingText = (TextView) topHeaderView.findViewById(R.id.loading_txt);

        bottomHeaderView = inflater.inflate(R.layout.pull2refresh_loading, this, false);
        bottomLoadingImage = bottomHeaderView.findViewById(R.id.loading_image);
        bottomLoadingText = (TextView) bottomHeaderView.findViewById(R.id.loading_txt);

        footerView = inflater.inflate(R.layout.loading, this, false);
        footerView.setBackgroundColor(Color.TRANSPARENT);
        footerView.setVisibility(View.GONE);

        noDataContainer = footerView.findViewById(R.id.nodata_container);
        noDataText = (TextView) noDataContainer.findViewById(R.id.nodata_txt);
        noDataButton = (TextView) noDataContainer.findViewById(R.id.nodata_btn);
        noDataButton.setOnClickListener(new RetryClickListener(this));

        progressContainer = footerView.findViewById(R.id.progress_container);

        addView(topHeaderView);
        addView(contentView);
        addView(bottomHeaderView);
        addView(footerView);

        setState(STATE_IDLE);
    }

    /**
     * Places the top header just above the top edge and the bottom header just below the bottom
     * edge; offsetTopAndBottom is relative, so the current top is subtracted, e.g. a 120-pixel
     * header at top 0 moves by -120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!interceptStarted) {
            topHeaderView.offsetTopAndBottom((-topHeaderView.getMeasuredHeight()) - topHeaderView.getTop());
            bottomHeaderView.offsetTopAndBottom(getMeasuredHeight() - bottomHeaderView.getTop());
        }
    }

    /**
     * RelativeLayout lays every child out again, so the tops from before super.onLayout are put
     * back; this keeps the header placement from onMeasure and any drag, settle or off-screen
     * offset across a layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int oldTopHeaderTop = topHeaderView.getTop();
        final int oldBottomHeaderTop = bottomHeaderView.getTop();
        final int oldContentTop = contentView.getTop();
        super.onLayout(changed, l, t, r, b);
        final int topHeaderTop = topHeaderView.getTop();
        if (topHeaderTop != oldTopHeaderTop) {
            topHeaderView.offsetTopAndBottom(oldTopHeaderTop - topHeaderTop);
        }
        final int bottomHeaderTop = bottomHeaderView.getTop();
        if (bottomHeaderTop != oldBottomHeaderTop) {
            bottomHeaderView.offsetTopAndBottom(oldBottomHeaderTop - bottomHeaderTop);
        }
        final int contentTop = contentView.getTop();
        if (contentTop != oldContentTop) {
            contentView.offsetTopAndBottom(oldContentTop - contentTop);
        }
        if (pendingInitialOffset) {
            pendingInitialOffset = false;
            contentView.offsetTopAndBottom(-getTopHeaderHeight());
        }
    }

    /**
     * Takes the gesture when touch is disabled, while dragging, settling or loading, or on a move
     * past the slop that no child under the finger can scroll in that direction. DOWN only records
     * the pointer and starts velocity tracking here, because once a child takes the DOWN,
     * onTouchEvent first sees the gesture at the intercepted MOVE.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        interceptStarted = true;
        boolean intercept = false;
        if (touchDisabled) {
            intercept = true;
        } else {
            final int action = ev.getActionMasked();
            if ((state == STATE_DRAGGING) || (state == STATE_SETTLING) || (state == STATE_LOADING)) {
                intercept = true;
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                        lastTouchY = (int) MotionEventCompat.getY(ev, 0);
                        resetVelocityTracker();
                        velocityTracker.addMovement(ev);
                        break;
                    case MotionEventCompat.ACTION_POINTER_UP:
                        handlePointerUp(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        final int x = (int) MotionEventCompat.getX(ev, pointerIndex);
                        final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                        final int dy = y - lastTouchY;
                        if (exceedsTouchSlop(ev)) {
                            if (!canScrollInside(this, false, dy, x, y)) {
                                intercept = true;
                            }
                        }
                        if (intercept) {
                            ensureVelocityTracker();
                            velocityTracker.addMovement(ev);
                        }
                        break;
                }
            }
        }
        System.out.println("onInterceptTouchEvent, " + AppUtil.describeMotionEvent(ev, activePointerId) + ", return: " + intercept);
        return intercept;
    }

    /**
     * Measures travel against lastTouchY, which the intercept path does not update on moves, so it
     * is distance since DOWN.
     */
    private boolean exceedsTouchSlop(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
        return Math.abs(y - lastTouchY) > touchSlop;
    }

    /**
     * Always consumes the event. While dragging, each move repositions from dragStartY; before
     * that, a move past the slop with no scrollable child under the finger starts the drag and
     * asks the parent to stop intercepting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchDisabled) {
            System.out.println("onTouchEvent, " + AppUtil.describeMotionEvent(ev, activePointerId) + ", return: true");
            return true;
        }
        if ((state == STATE_SETTLING) || (state == STATE_LOADING)) {
            System.out.println("onTouchEvent, " + AppUtil.describeMotionEvent(ev, activePointerId) + ", return: true");
            return true;
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchY = (int) MotionEventCompat.getY(ev, 0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final int x = (int) MotionEventCompat.getX(ev, pointerIndex);
                final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                final int dy = y - lastTouchY;
                // dragBy adds dy back to lastTouchY, so the content top becomes (y - dragStartY) /
                // 2 whatever the earlier moves were; setState runs again to refresh the header
                // text.
                if (state == STATE_DRAGGING) {
                    dragBy(y - lastTouchY);
                    setState(STATE_DRAGGING);
                    lastTouchY = y;
                } else if (exceedsTouchSlop(ev)) {
                    if (!canScrollInside(this, false, dy, x, y)) {
                        // The drag starts where the finger passed the slop, so the next move goes
                        // on from this offset.
                        dragStartY = dy > 0 ? lastTouchY + touchSlop : lastTouchY - touchSlop;
                        // E.g. lastTouchY 100, slop 16, y 130: dragStartY becomes 116 and
                        // dragBy(14) sets the content top to (130 - 116) / 2 = 7.
                        lastTouchY = dragStartY;
                        dragBy(dy > 0 ? dy - touchSlop : dy + touchSlop);
                        setState(STATE_DRAGGING);
                        // Keeps ancestors, such as a scrolling parent, from taking the gesture
                        // once the drag has begun.
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                break;
            }
            // A pull at least one header height out, in a direction the SwipeListener allows or
            // with no listener, settles a full view height further and ends in STATE_LOADING;
            // anything else settles back to 0 and ends idle. A top of exactly 0 takes the pull-up
            // branch.
            case MotionEvent.ACTION_UP: {
                if (state == STATE_DRAGGING) {
                    // Velocity in pixels per second, capped at the platform's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    int vy = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                    boolean scrollBack = true;
                    final int top = contentView.getTop();
                    int targetTop;
                    if (top > 0) {
                        // pull down;
                        int headerHeight = getTopHeaderHeight();
                        if (swipeListener == null || swipeListener.canSwipe(true)) {
                            if (top >= headerHeight) {
                                scrollBack = false;
                                // Adding getHeight moves the content fully below the view;
                                // settleTo shows progress because |destY| then exceeds the height.
                                targetTop = top + getHeight();
                            } else {
                                targetTop = 0;
                            }
                        } else {
                            targetTop = 0;
                        }
                    } else {
                        // pull up;
                        int bottomHeaderHeight = getBottomHeaderHeight();
                        if (swipeListener == null || swipeListener.canSwipe(false)) {
                            if (top <= -bottomHeaderHeight) {
                                scrollBack = false;
                                targetTop = top - getHeight();
                            } else {
                                targetTop = 0;
                            }
                        } else {
                            targetTop = 0;
                        }
                    }
                    settleTo(targetTop, vy, scrollBack ? STATE_IDLE : STATE_LOADING);
                    recycleVelocityTracker();
                }
                break;
            }
            // A cancelled drag settles back to 0 without loading.
            case MotionEvent.ACTION_CANCEL: {
                if (state == STATE_DRAGGING) {
                    settleTo(0, 0, STATE_IDLE);
                    recycleVelocityTracker();
                }
                break;
            }
        }
        System.out.println("onTouchEvent, " + AppUtil.describeMotionEvent(ev, activePointerId) + ", return: true");
        return true;
    }

    /**
     * An override of -1 means none was set, so the header's current height is used; before layout
     * that is 0.
     */
    private int getTopHeaderHeight() {
        return topHeaderHeightOverride == -1 ? topHeaderView.getHeight() : topHeaderHeightOverride;
    }

    private int getBottomHeaderHeight() {
        return bottomHeaderHeightOverride == -1 ? bottomHeaderView.getHeight() : bottomHeaderHeightOverride;
    }

    /**
     * When the tracked finger lifts, tracking moves to another pointer, and lastTouchY and
     * dragStartY move by the gap between the two fingers. Without that, the next move would jump
     * by half that gap.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            final int newY = (int) MotionEventCompat.getY(ev, newPointerIndex);
            dragStartY += newY - lastTouchY;
            lastTouchY = newY;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Sets the content top absolutely to (lastTouchY + dy - dragStartY) / dragFactor by moving all
     * three views by the difference from the current top, so rounding never builds up. E.g. finger
     * 60 pixels past dragStartY with content at 20 gives delta 10.
     */
    private void dragBy(int dy) {
        int delta = (int) ((lastTouchY + dy - dragStartY) / dragFactor) - contentView.getTop();
        topHeaderView.offsetTopAndBottom(delta);
        contentView.offsetTopAndBottom(delta);
        bottomHeaderView.offsetTopAndBottom(delta);
        invalidate();
    }

    /**
     * While settling, moves the views to the Scroller's current y each frame and calls
     * finishSettle once it is done. Frames keep being posted until the state leaves
     * STATE_SETTLING, which may wait for the progress fade.
     */
    @Override
    public void computeScroll() {
        if (state == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            final int currY = scroller.getCurrY();
            final int dy = currY - contentView.getTop();
            System.out.println("****** keepGoging: " + keepGoing + ", top: " + contentView.getTop()
                    + ", state: " + state + ", currY: " + currY
                    + ", finalY: " + scroller.getFinalY());
            if (dy != 0) {
                offsetViews(dy);
            }
            // If the position already equals the final y while the Scroller still reports running,
            // the animation is aborted so the settle ends on this frame.
            if (keepGoing && (currY == scroller.getFinalY())) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                finishSettle();
            }
            ViewCompat.postInvalidateOnAnimation(this);
            System.out.println("-------keepGoging: " + keepGoing + ", top: " + contentView.getTop()
                    + ", state: " + state);
        } else {
            super.computeScroll();
        }
    }

    /**
     * The headers move with the content so they stay attached to its edges; the footer is not
     * moved.
     */
    private void offsetViews(int dy) {
        topHeaderView.offsetTopAndBottom(dy);
        contentView.offsetTopAndBottom(dy);
        bottomHeaderView.offsetTopAndBottom(dy);
    }

    /**
     * Walks children from the topmost drawn down, entering only those whose bounds contain the
     * point after adding the scroll offset, and reports whether any can scroll against the finger:
     * dy > 0 asks canScrollVertically(-dy), upward, so a pull down is left to a list not yet at
     * its top. The root gets checkV false, so only its descendants are asked.
     */
    protected boolean canScrollInside(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScrollInside(child, true, dy, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * Stores the state, updates the header text or animation for it, and calls the StateListener
     * on each call, even when the state is unchanged. STATE_LOADING also calls onLoading with the
     * direction read from the current content top.
     */
    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case STATE_IDLE:
                topLoadingText.setText(pullDownText);
                bottomLoadingText.setText(pullUpText);
                break;
            case STATE_DRAGGING:
                boolean pullDown = isPullingDown();
                TextView target = pullDown ? topLoadingText : bottomLoadingText;
                String textToUpdate;
                // A direction the listener refuses shows the done text; otherwise the release text
                // appears once the content passes the header height, e.g. header 120 and top 130
                // show releaseRefreshText.
                if (swipeListener != null && !swipeListener.canSwipe(pullDown)) {
                    textToUpdate = pullDown ? refreshDoneText : loadDoneText;
                } else {
                    if (pullDown) {
                        boolean showing = contentView.getTop() > getTopHeaderHeight();
                        textToUpdate = showing ? releaseRefreshText : pullDownText;
                    } else {
                        boolean showing = contentView.getTop() < -getBottomHeaderHeight();
                        textToUpdate = showing ? releaseLoadText : pullUpText;
                    }
                }
                // Text is set only on change, since this runs on every drag move.
                if (!target.getText().toString().equals(textToUpdate)) {
                    target.setText(textToUpdate);
                }
                break;
            case STATE_SETTLING:
                stopLoadingAnimations();
                break;
            case STATE_LOADING:
                if (swipeListener != null) {
                    swipeListener.onLoading(isPullingDown());
                }
                break;
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private boolean isPullingDown() {
        return contentView.getTop() > 0;
    }

    /**
     * Stops the frame animation of the header on the side the content is pulled toward, if its
     * background is an AnimationDrawable.
     */
    private void stopLoadingAnimations() {
        if (isPullingDown()) {
            if (topLoadingImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) topLoadingImage.getBackground()).stop();
            }
        } else {
            if (bottomLoadingImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) bottomLoadingImage.getBackground()).stop();
            }
        }
    }

    /**
     * Shows the footer with progress fading in over duration ms and sets progressShowing so
     * finishSettle waits. With finishAnimation the fade starts after a third of duration and the
     * content stays visible; without it the content is hidden at once. After duration a
     * DelayedFinishTask clears the flag and, when hideContent is true, retries finishSettle.
     */
    public void showProgress(int duration, boolean finishAnimation, boolean hideContent) {
        footerView.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);

        if (finishAnimation) {
            animation.setStartOffset(duration / 3);
        } else {
            contentView.setVisibility(View.GONE);
        }

        progressContainer.startAnimation(animation);
        progressShowing = true;
        progressContainer.postDelayed(new DelayedFinishTask(this, hideContent), duration);
    }

    /**
     * Hides the content and shows the no-data view with the given tip and the retry button;
     * RetryClickListener later swaps it for progress.
     */
    public void showNoData(String tip) {
        contentView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        noDataText.setText(tip);
        noDataButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the Scroller from the current top toward destY, records targetState for finishSettle
     * and enters STATE_SETTLING; the duration uses the header on the side the content is on. Only
     * loading settles go past the view height, so only they show progress, using the scroll's
     * duration.
     */
    private void settleTo(int destY, int yVel, int targetState) {
        final int top = contentView.getTop();
        final int dy = destY - top;
        final int duration = computeSettleDuration(dy, yVel, top > 0 ?
                getTopHeaderHeight() : getBottomHeaderHeight());
        scroller.startScroll(0, top, 0, dy, duration);
        invalidate();
        this.settleState = targetState;
        setState(STATE_SETTLING);
        if (Math.abs(destY) > getHeight()) {
            showProgress(duration, true, true);
        }
        System.out.println("settle to " + destY + ", yvel: " + yVel + ", duration: " + duration);
    }

    /**
     * Applies the recorded state only once the Scroller has finished and no progress fade is
     * pending; both computeScroll and DelayedFinishTask call this, so whichever comes last
     * completes the settle.
     */
    final void finishSettle() {
        if (!scroller.computeScrollOffset() && !progressShowing) {
            setState(this.settleState);
        }
    }

    private int computeSettleDuration(int distance, int velocity, int headerHeight) {
        velocity = clampVelocity(velocity, (int) minVelocity, (int) maxVelocity);
        return computeDuration(distance, velocity, headerHeight);
    }

    /**
     * A fling takes 4 * 1000 * d / |velocity| ms, where d is half the height shifted by sinEase of
     * the distance ratio: height 1000 and distance 500 give d = 500, so 2000 px/s gives 1000,
     * capped to 600. Without a fling it is (distance / headerHeight + 1) * 256, e.g. 50 over a 100
     * header gives 384; a zero header height gives infinity, which the cast and cap turn into 600.
     */
    private int computeDuration(int distance, int velocity, int headerHeight) {
        final int duration;
        if (distance == 0) {
            duration = 0;
        } else {
            final int height = getHeight();
            final int halfHeight = height / 2;
            final float distanceRatio = Math.min(1f, 1.0f * Math.abs(distance) / height);
            final float distanceInfluenceForSnapDuration = sinEase(distanceRatio);
            final float distanceForVelocity = halfHeight + (halfHeight * distanceInfluenceForSnapDuration);
            velocity = Math.abs(velocity);
            if (velocity > 0) {
                duration = 4 * Math.round(1000 *
                        Math.abs(distanceForVelocity / velocity));
            } else {
                final float headerDelta = 1.0f *
                        Math.abs(distance) / headerHeight;
                duration = (int) ((headerDelta + 1) * BASE_DURATION);
            }
        }
        return Math.min(duration, MAX_DURATION);
    }

    /**
     * Speeds below min become 0, meaning no fling; speeds above max become max with their sign
     * kept.
     */
    private int clampVelocity(int velocity, int min, int max) {
        if (Math.abs(velocity) < min) {
            velocity = 0;
        } else if (Math.abs(velocity) > max) {
            velocity = velocity > 0 ? max : -max;
        }
        return velocity;
    }

    /**
     * Gives 0 at t = 0.5, negative below and positive above, so short settles use slightly less
     * than half the height and long ones slightly more.
     */
    private float sinEase(float t) {
        return (float) Math.sin((float) ((t - 0.5f) * 0.4712389167638204));
    }

    /**
     * DOWN starts a fresh sample set; the tracker is obtained lazily and recycled after a release
     * or cancel while dragging.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * canSwipe(true) asks about pulling down and gates both the release outcome and the header
     * text; onLoading gets the pull direction; onRetry comes from the retry button.
     */
    public interface SwipeListener {
        boolean canSwipe(boolean swipeDown);

        void onLoading(boolean loadDown);

        void onRetry();
    }

}
