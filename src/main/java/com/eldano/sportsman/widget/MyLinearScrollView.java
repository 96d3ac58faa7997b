/*
 * A vertical LinearLayout that scrolls itself by up to the height of its first child minus an
 * offset, so that child can be pushed off screen before the list inside the content container
 * takes over scrolling. onMeasure makes the layout taller by that range. onInterceptTouchEvent
 * decides for each gesture whether a vertical drag belongs to this view or to the inner list, and
 * onTouchEvent moves the view with overScrollBy and starts flings on the scroller. computeScroll
 * steps a running fling, and onOverScrolled records whether the position hit a limit and hands
 * leftover fling speed to the inner list. contentContainer is looked up in onFinishInflate and is
 * used by every touch path.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;
import com.eldano.sportsman.util.Logger;

public class MyLinearScrollView extends LinearLayout {
    /**
     * Drives flings. computeScroll reads its position on every frame while it runs.
     */
    private ScrollerCompat mScroller;

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchMaxOverScrollY;
    /**
     * Both are zero, so overScrollBy always keeps scrollY between 0 and getScrollRange.
     */
    private int flingMaxOverScrollY;
    private int lastTouchY;
    private int lastTouchX;
    private int touchSlop;

    private int activePointerId;
    private boolean dragging = false;
    /**
     * Subtracted from the first child's height. Example: a 300 px first child with offset 100
     * scrolls at most 200 px, so 100 px of it stays visible.
     */
    private int rangeOffset;

    /**
     * Set when a move is mostly horizontal. Until the next down, up or cancel, it makes
     * canScrollVertically answer true.
     */
    private boolean horizontalSwipe = false;
    /**
     * Copied from onOverScrolled. It stays true only when the scroll stopped at the bottom limit;
     * a stop at scrollY 0 clears it.
     */
    private boolean clampedY;

    private ViewGroup contentContainer;
    private OnOverScrollListener scrollListener;

    public MyLinearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = ScrollerCompat.create(context);
        activePointerId = -1;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = 10;
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchMaxOverScrollY = 0;
        flingMaxOverScrollY = 0;
        setOrientation(VERTICAL);
        rangeOffset = 0;
    }

    @Override
    protected void onFinishInflate() {
        contentContainer = (ViewGroup) findViewById(R.id.content_container);
    }

    public void setRangeOffset(int range) {
        rangeOffset = range;
    }

    private int getScrollRange() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() - rangeOffset : 0;
    }

    /**
     * Asks whichever list (android.R.id.list) is on screen: in a ViewPager it is found through the
     * adapter's current fragment, otherwise in the first shown child. With no children, the
     * container itself is asked. If no child is shown, or any step throws, the exception is
     * reported and the answer is false.
     */
    private boolean canContentScrollUp() {
        int childCount = contentContainer.getChildCount();
        boolean result = false;
        try {
            if (childCount == 0) {
                result = contentContainer.canScrollVertically(-1);
            }
            else {
                if (contentContainer instanceof ViewPager) {
                    FeedPagerAdapter adapter = (FeedPagerAdapter) ((ViewPager) contentContainer).getAdapter();
                    View feed = adapter.getCurrentFragment().getView();
                    View lv = feed.findViewById(android.R.id.list);
                    result = lv.canScrollVertically(-1);
                }
                else {
                    for (int i = 0; i < childCount; i++) {
                        View view = contentContainer.getChildAt(i);
                        if (view.isShown()) {
                            View lv = view.findViewById(android.R.id.list);
                            result = lv.canScrollVertically(-1);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        try {
            // While the fling runs, each frame's scroller position is applied through
            // overScrollBy. That call clamps it to the range and passes it on to onOverScrolled.
            if (mScroller.computeScrollOffset()) {
                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int x = mScroller.getCurrX();
                final int y = mScroller.getCurrY();

                if (oldX != x || oldY != y) {
                    overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, getScrollRange(), 0, flingMaxOverScrollY, false);
                    onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
                }

                // Requests another frame so the fling keeps advancing until the scroller finishes.
                if (!awakenScrollBars()) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // Reporting the scroll range makes the scroll bars reflect how far the first child can
        // move.
        return count > 0 ? getScrollRange() : contentHeight;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // During a horizontal swipe it answers true for either direction.
        return horizontalSwipe ? horizontalSwipe : super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        final int action = ev.getAction();
        // Once the view sits at its bottom limit and the inner list can still scroll up, nothing
        // is intercepted, so the list gets the whole gesture.
        if (clampedY && canContentScrollUp()) {
            dragging = false;
            activePointerId = -1;
            recycleVelocityTracker();
        }
        else {
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                try {
                    final int y = (int) ev.getY();
                    final int x = (int) ev.getX();
                    lastTouchY = y;
                    lastTouchX = x;
                    activePointerId = ev.getPointerId(0);

                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);

                    // A down during a running fling is intercepted at once, so the finger catches
                    // the moving content.
                    result = dragging = !mScroller.isFinished();
                    horizontalSwipe = false;
                }
                catch (Exception e) {
                    Logger.reportError(e);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                try {
                    dragging = false;
                    horizontalSwipe = false;
                    activePointerId = -1;
                    recycleVelocityTracker();
                }
                catch (Exception e) {
                    Logger.reportError(e);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                try {
                    final int activePointerId = this.activePointerId;
                    if (activePointerId == -1) {
                        dragging = false;
                        recycleVelocityTracker();
                        break;
                    }

                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }

                    final int y = (int) ev.getY(pointerIndex);
                    final int yDiff = Math.abs(y - lastTouchY);
                    final int x = (int) ev.getX(pointerIndex);
                    final int xDiff = Math.abs(x - lastTouchX);
                    // Example with slop 10: x moves 15 px and y moves 5 px, so the gesture counts
                    // as horizontal. This view lets it go to its children, and ancestors are asked
                    // not to take it.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        dragging = false;
                        this.activePointerId = -1;
                        recycleVelocityTracker();

                        horizontalSwipe = true;

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        break;
                    }

                    // Only a vertical move beyond the slop can start a drag. Smaller moves leave
                    // dragging unchanged.
                    if (yDiff > touchSlop) {
                        if (clampedY && y < lastTouchY) {
                            // Already at the scroll limit: leave upward drags to the content
                            dragging = false;
                            this.activePointerId = -1;
                            recycleVelocityTracker();
                            break;
                        }
                        else {
                            if (canContentScrollUp() && y > lastTouchY) {
                                // Content can still scroll up: leave downward drags to it
                                dragging = false;
                                this.activePointerId = -1;
                                recycleVelocityTracker();
                                break;
                            }
                        }

                        // Claiming the drag makes this method return true, so the rest of the
                        // gesture goes to onTouchEvent.
                        dragging = true;
                        lastTouchY = y;
                        lastTouchX = x;
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                catch (Exception e) {
                    Logger.reportError(e);
                }
                break;
            }
            }

            result = dragging;
        }

        return result;
    }

    /**
     * Called on each down so a gesture starts with an empty velocity history.
     */
    private void resetVelocityTracker() {
        try {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            else {
                velocityTracker.clear();
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    private void ensureVelocityTracker() {
        try {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    /**
     * Returns the tracker to the platform pool and drops the field, so later code must call
     * ensureVelocityTracker before using it.
     */
    private void recycleVelocityTracker() {
        try {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is recorded, including gestures that reach this view without having been
        // intercepted.
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            try {
                if (getChildCount() == 0) {
                    // Returning false here means no further events of this gesture are delivered.
                    return false;
                }
                // A down during a fling stops the fling and starts a drag immediately, without
                // waiting for the slop.
                dragging = !mScroller.isFinished();
                if (dragging) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                lastTouchY = (int) ev.getY();
                lastTouchX = (int) ev.getX();
                activePointerId = ev.getPointerId(0);
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:
            try {
                // Same handoff as in onInterceptTouchEvent: the move is dropped while the inner
                // list can take it.
                if (clampedY && canContentScrollUp()) {
                    dragging = false;
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                }

                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }

                final int y = (int) ev.getY(activePointerIndex);
                final int x = (int) ev.getX(activePointerIndex);
                // Positive when the finger moves up, which raises scrollY. On the move that first
                // crosses the slop, the slop is taken off. Example: an upward move of 14 px with
                // slop 10 scrolls only 4 px, so the content does not jump.
                int deltaY = lastTouchY - y;
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    }
                    else {
                        deltaY += touchSlop;
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    lastTouchX = x;

                    final int oldY = getScrollY();
                    final int range = getScrollRange();
                    // overScrollBy reports true when the move was clamped at a limit. Clearing the
                    // history then keeps a release at the limit from flinging with stale speed.
                    if (overScrollBy(0, deltaY, 0, oldY, 0, range, 0, touchMaxOverScrollY, true)) {
                        velocityTracker.clear();
                    }

                    if (scrollListener != null) {
                        scrollListener.onScrolled();
                    }
                }
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;

        case MotionEvent.ACTION_UP: {
            try {
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated
                    // for fling because an upward finger movement gives negative velocity but must
                    // raise scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    final int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);

                    if (getChildCount() > 0 && Math.abs(initialVelocity) > minFlingVelocity) {
                        fling(-initialVelocity);
                    }
                    activePointerId = -1;
                    endDrag();
                }

                horizontalSwipe = false;
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            try {
                if (dragging && getChildCount() > 0) {
                    activePointerId = -1;
                    endDrag();
                }

                horizontalSwipe = false;
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            try {
                final int index = ev.getActionIndex();
                // The new pointer becomes active, and its y becomes the reference so the next move
                // measures from it.
                lastTouchY = (int) ev.getY(index);
                activePointerId = ev.getPointerId(index);
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;
        }
        // When the active pointer lifts, a remaining pointer takes over.
        case MotionEvent.ACTION_POINTER_UP: {
            try {
                final int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // Example: if the pointer at index 0 lifts, index 1 takes over. The velocity
                    // history is cleared because it came from the old pointer.
                    final int newIndex = index == 0 ? 1 : 0;
                    lastTouchY = (int) ev.getY(newIndex);
                    activePointerId = ev.getPointerId(newIndex);
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                }
            }
            catch (Exception e) {
                Logger.reportError(e);
            }
            break;
        }
        }
        return true;
    }

    public void fling(int velocityY) {
        try {
            if (getChildCount() > 0) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                // The scroller may overshoot by half the range, for example 100 px when the range
                // is 200. computeScroll applies each step with zero over-scroll, though, so the
                // position stops at the limit and onOverScrolled sees the clamp.
                mScroller.fling(scrollX, scrollY, 0, velocityY, 0, 0, 0, getScrollRange(), 0, getScrollRange() / 2);

                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // The height is grown by the scroll range so that, after scrolling the full range, the
            // rest still fills the viewport. Example: an 800 px spec with range 200 measures at
            // 1000 px. The range comes from the first child's height at its last layout, which is
            // zero before the first layout.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + getScrollRange(), heightMode));
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        try {
            // During a fling the scroll position is set directly and onScrollChanged is reported
            // by hand. Otherwise scrollTo applies the position.
            if (!mScroller.isFinished()) {
                final int oldX = getScrollX();
                final int oldY = getScrollY();
                setScrollX(scrollX);
                setScrollY(scrollY);
                onScrollChanged(scrollX, scrollY, oldX, oldY);
            }
            else {
                super.scrollTo(scrollX, scrollY);
            }
            if (scrollListener != null) {
                scrollListener.onScrolled();
            }
            this.clampedY = clampedY;
            if (clampedY) {
                // Read before abortAnimation, which ends the fling.
                int velocity = (int) mScroller.getCurrVelocity();

                mScroller.abortAnimation();

                // At the top limit, clampedY is cleared so touch handling does not hand gestures
                // to the inner list.
                if (scrollY == 0) {
                    this.clampedY = false;
                }
                else {
                    int childCount = contentContainer.getChildCount();
                    // At the bottom limit after a fast fling, the remaining speed goes to the
                    // visible list: it scrolls velocity/2 px over velocity/4 ms. For example, 4000
                    // gives 2000 px over 1000 ms. A drag stop has no fling, so the velocity is 0
                    // and nothing is passed on.
                    if (childCount > 0 && Math.abs(velocity) > minFlingVelocity) {
                        ListView lv = null;
                        if (contentContainer instanceof ViewPager) {
                            FeedPagerAdapter adapter = (FeedPagerAdapter) ((ViewPager) contentContainer).getAdapter();
                            View feed = adapter.getCurrentFragment().getView();
                            lv = (ListView) feed.findViewById(android.R.id.list);
                        }
                        else {
                            for (int i = 0; i < childCount; i++) {
                                View view = contentContainer.getChildAt(i);
                                if (view.isShown()) {
                                    lv = (ListView) view.findViewById(android.R.id.list);
                                    break;
                                }
                            }
                        }
                        if (lv.canScrollVertically(1)) {
                            lv.smoothScrollBy(velocity / 2, velocity / 4);
                        }
                    }
                }
            }

            awakenScrollBars();
        }
        catch (Exception e) {
            Logger.reportError(e);
        }
    }

    private void endDrag() {
        dragging = false;
        recycleVelocityTracker();
    }

    public void setOnScrollListener(OnOverScrollListener listener) {
        scrollListener = listener;
    }
}
