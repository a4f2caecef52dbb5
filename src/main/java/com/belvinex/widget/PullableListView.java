/*
 * Wraps a list in a RelativeLayout so that dragging down past the list's top reveals a header and
 * can trigger a refresh. onInterceptTouchEvent claims a downward drag once it passes the touch
 * slop and no child under the finger can scroll up. onTouchEvent then moves the header and list
 * together through dragBy. On release, smoothScrollTo starts a Scroller toward the refresh offset
 * or 0, computeScroll steps it each frame while SETTLING, and finishSettle applies the pending
 * state. Entering REFRESHING shows the in-list header row and calls the refresh listener, and
 * collapse() brings the content back to idle.
 */
package com.belvinex.widget;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvinex.R;

/**
 * Holds two copies of one header layout: mHeaderView is a sibling moved by pixel offsets above the
 * list, and mListHeader is a row inside the list whose children stay GONE except while refreshing.
 */
public class PullableListView extends RelativeLayout {

    /**
     * States move IDLE to PULLING on a drag, PULLING to SETTLING on release, and SETTLING to
     * whatever mPendingState holds when the scroller ends.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PULLING = 2;
    public static final int STATE_SETTLING = 3;
    public static final int STATE_REFRESHING = 4;
    /**
     * In dp per second; the constructor scales it by density, and clampVelocity treats any slower
     * release as zero velocity.
     */
    private static final int FLING_MIN_VELOCITY_DP = 400;
    /**
     * Milliseconds used when there is no usable velocity; MAX_SCROLL_DURATION caps every computed
     * duration.
     */
    private static final int SCROLL_BASE_DURATION = 256;
    private static final int MAX_SCROLL_DURATION = 600;

    public static interface OnStateChangeListener {
        public void onStateChanged(int state);
    }

    public static interface OnRefreshListener {
        void onRefresh(boolean fromHeader);
    }

    private int mState = STATE_IDLE;
    /**
     * State that finishSettle applies once a settle animation ends; smoothScrollTo sets it before
     * each settle.
     */
    private int mPendingState = -1;

    /**
     * Y of the active pointer at the last handled event; dragBy measures travel from mPullStartY
     * through this value.
     */
    private int mLastY;
    private int mPullStartY;
    /**
     * Divisor applied to finger travel, so with 2.0 a 200 px drag moves the content 100 px.
     */
    private float mPullRatio = 2.0f;
    /**
     * -1 means the refresh offset is the outer header's laid-out height.
     */
    private int mHeaderHeightOverride = -1;
    private String mPullDownText = "下拉刷新";
    private String mReleaseText = "松开刷新";
    private String mLoadingText = "正在加载...";
    private String mNoMoreText = "没有更多信息~";
    private Scroller mScroller;

    private OnStateChangeListener mStateListener;
    private OnRefreshListener mRefreshListener;

    /**
     * Until the first intercept call, every onMeasure re-pins the header just above the top edge.
     */
    private boolean mInterceptStarted;
    /**
     * Set on entering REFRESHING so that the next onLayout shifts the list up by the refresh
     * offset, letting the now visible list header row take the place the outer header held.
     */
    private boolean mRefreshPending;

    private MyListView mListView;
    private View mHeaderView;
    private TextView mHeaderText;
    private ViewGroup mListHeader; // header in list view
    private TextView mListHeaderText; // header text in list

    private VelocityTracker mVelocityTracker;
    private int mActivePointerId;
    private int mTouchSlop;
    private float mMinFlingVelocity;
    private float mMaxFlingVelocity;
    private Context mContext;

    /**
     * Builds the list from the same attrs given to this layout and inflates the loading layout
     * twice, once per header copy.
     */
    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFadingEdgeLength(0);
        mContext = context;
        // Arrange interpolator
        mScroller = new Scroller(context, new EaseOutQuintInterpolator(this));

        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // For example, a density of 2.0 gives a minimum fling of 800 px/s.
        mMinFlingVelocity = FLING_MIN_VELOCITY_DP
                * getResources().getDisplayMetrics().density;
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mListView = new MyListView(getContext(), attrs);
        mListView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // not add to view tree at this time
        mHeaderView = inflater.inflate(R.layout.pull2refresh_loading, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.loading_txt);

        // Parented to the list only for layout params; it joins the list through addHeaderView.
        mListHeader = (ViewGroup) inflater.inflate(
                R.layout.pull2refresh_loading,
                mListView, false);
        mListHeaderText = (TextView) mListHeader.findViewById(R.id.loading_txt);

        addView(mHeaderView);
        addView(mListView);
        mListView.addHeaderView(mListHeader);
        // Keeps the row's children GONE so it takes no space until a refresh shows it.
        hideListHeader();

        setState(STATE_IDLE);
    }

    public MyListView getListView() {
        return mListView;
    }

    public void setPullDownText(String text){
        mPullDownText = text;
    }

    public void setReleaseText(String text){
        mReleaseText = text;
    }

    public void setLoadingText(String text){
        mLoadingText = text;
    }

    public void setNoMoreText(String text){
        mNoMoreText = text;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeightOverride = height;
    }

    public void setStateListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public int getState() {
        return mState;
    }

    /**
     * Velocity sign follows direction: -1000 when the list sits below its rest position and must
     * move up, otherwise 1000.
     */
    public void collapse() {
        int velocity;
        if (mListView.getTop() > 0) {
            velocity = -1000;
        } else {
            velocity = 1000;
        }
        // Hiding the row and moving the list down by the refresh offset undoes the shift from
        // onLayout, so the content stays in place before settling. For example, with an offset of
        // 120 the list goes from top 0 to 120 and then settles to 0.
        if (mListView instanceof ListView) {
            hideListHeader();
            mListView.offsetTopAndBottom(getRefreshOffset());
        }
        smoothScrollTo(0, velocity, STATE_IDLE);
    }

    private void showListHeader() {
        int count = mListHeader.getChildCount();
        for (int i = 0; i < count; ++i) {
            mListHeader.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    private void hideListHeader() {
        int count = mListHeader.getChildCount();
        for (int i = 0; i < count; ++i) {
            mListHeader.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Before the first intercept, the offset puts the header's bottom at 0: with height 120 and
     * top 0, it moves by -120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!mInterceptStarted) {
            // hide with position set to top
            mHeaderView.offsetTopAndBottom(-mHeaderView.getMeasuredHeight()-mHeaderView.getTop());
        }
    }

    /**
     * A RelativeLayout pass resets child positions, so the tops are captured first and restored
     * afterwards; otherwise a relayout during a pull or settle would snap the content back.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int oldHeaderT = mHeaderView.getTop();
        final int oldListT = mListView.getTop();

        super.onLayout(changed, l, t, r, b);

        final int headerT = mHeaderView.getTop();
        if (headerT != oldHeaderT) {
            mHeaderView.offsetTopAndBottom(oldHeaderT - headerT);
        }
        final int listT = mListView.getTop();
        if (listT != oldListT) {
            mListView.offsetTopAndBottom(oldListT - listT);
        }

        // offset top and bottom
        if (mRefreshPending) {
            mRefreshPending = false;
            mListView.offsetTopAndBottom(-getRefreshOffset());
        }
    }

    /**
     * While pulling or settling it intercepts everything, so onTouchEvent owns the gesture;
     * otherwise it records the down event and claims only a qualifying downward move.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mInterceptStarted = true;
        boolean intercept = false;
        if (mState == STATE_PULLING || mState == STATE_SETTLING) {
            intercept = true;
        } else {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mLastY = (int) MotionEventCompat.getY(ev, 0);
                resetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(
                        ev, mActivePointerId);

                final int x = (int) MotionEventCompat.getX(ev, activePointerIndex);
                final int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
                // mLastY is not updated here, so dy is measured from the down position.
                final int dy = y - mLastY;

                // checkV is false so that this layout's own scrollability is ignored and only
                // descendants under the finger are tested.
                if (isDraggingDown(ev) && !canChildScroll(this, false, dy, x, y)) {
                    intercept = true;
                }
                if (intercept) {
                    ensureVelocityTracker();
                    mVelocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
            }
        }

        return intercept;
    }

    /**
     * True only for downward travel beyond the slop: with slop 16 and mLastY 100, y 120 qualifies
     * but y 110 does not.
     */
    private boolean isDraggingDown(MotionEvent ev) {
        final int activePointerIndex = MotionEventCompat.findPointerIndex(
                ev, mActivePointerId);
        final int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
        final int dy = Math.abs(y - mLastY);
        return y > mLastY && dy > mTouchSlop;
    }

    /**
     * Events are ignored while settling or refreshing, but true is still returned so the gesture
     * stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!(mState == STATE_SETTLING || mState == STATE_REFRESHING)) {
            switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mLastY = (int) MotionEventCompat.getY(ev, 0);
                resetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(
                        ev, mActivePointerId);

                final int x = (int) MotionEventCompat.getX(ev, activePointerIndex);
                final int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
                final int dy = y - mLastY;

                // Once pulling, each move drags by the delta since the last event, and setState
                // refreshes the label for the new offset.
                if (mState == STATE_PULLING) {
                    dragBy(y - mLastY);
                    setState(STATE_PULLING);
                    mLastY = y;
                } else if (isDraggingDown(ev) && !canChildScroll(this, false, dy, x, y)) {
                    // The pull starts where the finger passed the slop, so the next move goes on
                    // from this offset.
                    mPullStartY = mLastY + mTouchSlop;
                    mLastY = mPullStartY;
                    // offset for slop
                    if (dy > 0) {
                        // Example: down at 100, slop 16, move to 130: mPullStartY and mLastY
                        // become 116, dragBy(14) gives an offset of (116+14-116)/2 = 7, and a next
                        // move to 140 gives (140-116)/2 = 12.
                        dragBy(dy - mTouchSlop);

                    } else {
                        dragBy(mTouchSlop + dy);
                    }
                    // drag started, swipe to refresh
                    setState(STATE_PULLING);
                    // Stops an enclosing scroll container from taking over the gesture once the
                    // pull has begun.
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                ensureVelocityTracker();
                mVelocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mState == STATE_PULLING) {
                    final VelocityTracker tracker = mVelocityTracker;
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    tracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) VelocityTrackerCompat.getYVelocity(
                            tracker, mActivePointerId);

                    int dy = 0;
                    int pendingState = STATE_IDLE;
                    final int top = mListView.getTop();
                    // With a refresh offset of 120, a release at top 150 settles to 120 and
                    // refreshes; a release at 80 settles to 0 and goes idle.
                    if (top > 0) {
                        int refreshOffset = getRefreshOffset();
                        if (top >= refreshOffset) {
                            dy = refreshOffset;
                            pendingState = STATE_REFRESHING;
                        }
                    }
                    smoothScrollTo(dy, velocity, pendingState);
                    releaseVelocityTracker();
                }
                break;
            }
            // A cancelled pull settles back to 0 without refreshing.
            case MotionEvent.ACTION_CANCEL: {
                if (mState == STATE_PULLING) {
                    smoothScrollTo(0, 0, STATE_IDLE);
                    releaseVelocityTracker();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
            }
        }
        return true;
    }

    private int getRefreshOffset() {
        // Depends on the header having been laid out unless a height override was set.
        return mHeaderHeightOverride == -1 ? mHeaderView.getHeight() : mHeaderHeightOverride;
    }

    /**
     * When the tracked pointer lifts, tracking moves to pointer index 0 or 1, and mLastY and
     * mPullStartY move by the gap between the two, to avoid a jump.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            // Pick a new pointer to pick up the slack.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            final int newY = (int) MotionEventCompat.getY(ev, newPointerIndex);
            mPullStartY += newY - mLastY;
            mLastY = newY;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * The target offset is the travel since the pull start divided by mPullRatio, clamped so the
     * list never rises above its resting top of 0; header and list move by the same amount to stay
     * joined.
     */
    private void dragBy(int by) {
        final int dest = (int) ((mLastY + by - mPullStartY) / mPullRatio);
        int offset = dest - mListView.getTop();
        if (mListView.getTop() + offset < 0) {
            offset = 0 - mListView.getTop();
        }
        mHeaderView.offsetTopAndBottom(offset);
        mListView.offsetTopAndBottom(offset);
        invalidate();
    }

    /**
     * The scroller's y is the list's top, so each frame offsets the content by the gap between the
     * two. The settle ends early once the final y is reached, and the repeated invalidate keeps
     * frames coming until the state leaves SETTLING.
     */
    @Override
    public void computeScroll() {
        if (mState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            final int y = mScroller.getCurrY();
            final int oldY = mListView.getTop();
            int dy = y - oldY;
            if (dy != 0) {
                offsetContent(dy);
            }

            if (keepGoing && y == mScroller.getFinalY()) {
                // scroll finish
                mScroller.abortAnimation();
                keepGoing = false;
            }

            if (!keepGoing) {
                finishSettle();
            }

            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            super.computeScroll();
        }
    }

    private void offsetContent(int by) {
        mHeaderView.offsetTopAndBottom(by);
        mListView.offsetTopAndBottom(by);
    }

    /**
     * Hit-tests children from topmost to bottom, converting the point into each child's
     * coordinates and including the parent's scroll. A view counts as scrollable when checkV is
     * set and it can scroll toward -dy, which for a downward finger means scrolling its content
     * up.
     */
    protected boolean canChildScroll(View view, boolean checkV, int dy, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            final int count = group.getChildCount();

            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft()
                        && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canChildScroll(
                                child, true, dy, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return checkV && ViewCompat.canScrollVertically(view, -dy);
    }

    /**
     * Every call notifies the state listener, including the repeated PULLING calls on each drag
     * move.
     */
    private void setState(int state) {
        mState = state;
        switch (state) {
        case STATE_IDLE:
            mHeaderText.setText(mPullDownText);
            mListHeaderText.setText(mPullDownText);
            break;
        case STATE_PULLING: {
            TextView ht = mHeaderText;
            String text = mPullDownText;
            // The label flips to the release text once the list top passes the refresh offset; it
            // is set only when it changes.
            boolean overflow = mListView.getTop() > getRefreshOffset();
            if (overflow) {
                text = mReleaseText;
            }
            if (!ht.getText().toString().equals(text)) {
                ht.setText(text);
                mListHeaderText.setText(text);
            }
            break;
        }
        case STATE_REFRESHING:
            mHeaderText.setText(mLoadingText);
            mListHeaderText.setText(mLoadingText);
            showListHeader();

            // Marks the layout shift for the next onLayout, then tells the listener that the
            // refresh came from the header.
            mRefreshPending = true;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(true);
            }
            break;
        case STATE_SETTLING:
        default:
            break;
        }

        if (mStateListener != null) {
            mStateListener.onStateChanged(state);
        }
    }

    /**
     * The pending state is stored before entering SETTLING so that computeScroll's finishSettle
     * applies it.
     */
    private void smoothScrollTo(int targetY, int velocity, int pendingState) {
        final int top = mListView.getTop();
        final int dy = targetY - top;
        final int duration = computeDuration(dy, velocity, getRefreshOffset());
        mScroller.startScroll(0, top, 0, dy, duration);
        invalidate();
        mPendingState = pendingState;
        setState(STATE_SETTLING);
    }

    private void finishSettle() {
        setState(mPendingState);
    }

    /**
     * Clamps the velocity first, so slow releases fall back to the distance-based duration.
     */
    private int computeDuration(int dy, int velocity, int maxDistance) {
        velocity = clampVelocity(velocity,
                (int) mMinFlingVelocity, (int) mMaxFlingVelocity);
        return computeScrollDuration(dy, velocity, maxDistance);
    }

    /**
     * With a velocity, the time to cover half the height, scaled by distanceInfluence, is
     * multiplied by 4. Without one, the base duration grows with the share of maxDistance: dy 60
     * over 120 gives 1.5 × 256 = 384 ms. Results above 600 are capped, and a zero maxDistance
     * yields an infinite float that the cap also reduces to 600.
     */
    private int computeScrollDuration(int dy, int velocity, int maxDistance) {
        int duration;
        if (dy == 0) {
            duration = 0;
        } else {
            int height = this.getHeight();
            int halfHeight = height / 2;
            float distanceRatio = Math.min(1f, Math.abs((float) dy) / height);
            float distance = halfHeight + halfHeight * distanceInfluence(distanceRatio);

            velocity = Math.abs(velocity);
            if (velocity > 0) {
                duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
            } else {
                final float pageDelta = (float) Math.abs(dy) / maxDistance;
                duration = (int) ((pageDelta + 1) * SCROLL_BASE_DURATION);
            }
            duration = MAX_SCROLL_DURATION > duration ? duration : MAX_SCROLL_DURATION;
        }
        return duration;
    }

    /**
     * With a minimum of 800 and a maximum of 8000, 500 becomes 0 and -9000 becomes -8000, keeping
     * its sign.
     */
    private int clampVelocity(int velocity, int minVelocity, int maxVelocity) {
        int absVelocity = Math.abs(velocity);
        if (absVelocity < minVelocity) {
            return 0;
        } else if (absVelocity > maxVelocity) {
            return velocity > 0 ? maxVelocity : -maxVelocity;
        }
        return velocity;
    }

    /**
     * Centres the ratio on 0.5 before the sine, so the result is negative below half the height
     * and positive above.
     */
    private float distanceInfluence(float distanceRatio) {
        float t = distanceRatio - 0.5f;
        float influence = (float) (t * 0.4712389167638204);
        return (float) Math.sin(influence);
    }

    /**
     * Called on each down event, so velocity samples never carry over from an earlier gesture.
     */
    private void resetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Nulling after recycle makes the next down obtain a fresh tracker.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Actions outside the listed five add no label, and a negative pointerId omits the y value.
     */
    public static String describeEvent(MotionEvent ev, int pointerId) {
        StringBuilder info = new StringBuilder();
        int action = ev.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            info.append("down");
            break;
        case MotionEvent.ACTION_UP:
            info.append("up");
            break;
        case MotionEvent.ACTION_MOVE:
            info.append("move");
            break;
        case MotionEvent.ACTION_CANCEL:
            info.append("cancel");
            break;
        case MotionEvent.ACTION_OUTSIDE:
            info.append("outside");
            break;
        }
        if (pointerId >= 0) {
            float y = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, pointerId));
            info.append(", y: " + y);
        }
        return info.toString();
    }
}
