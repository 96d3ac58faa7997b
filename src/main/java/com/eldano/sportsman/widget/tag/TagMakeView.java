/*
 * An editing surface that holds the photo and the draggable tags. Touches pass through
 * onInterceptTouchEvent and onTouchEvent to a ViewDragHelper driven by TagDragCallback. That
 * callback updates each tag's TagLayoutParams and the shared dragged flag, and layoutTags then
 * places children at those offsets. onMeasure turns right-side tags that would overflow into
 * left-side ones, and getTagInfos converts the final positions into fractions of the width.
 */
package com.eldano.sportsman.widget.tag;

import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.util.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签制作视图
 * */
public final class TagMakeView extends ViewGroup {
	private ViewDragHelper dragHelper;
	/**
	 * TagDragCallback sets this when a drag moves a tag; it is cleared at the start of each
	 * intercept check.
	 */
	boolean dragged;
	private OnTouchListener backTouchListener;

	public TagMakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dragHelper = ViewDragHelper.create(this, 1.0f, new TagDragCallback(this));
	}

	public TagMakeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setImage(Uri imageUri) {
		try {
			// The image is the child with id main_image, so this needs that child to be inflated.
			ImageView imageView = (ImageView)findViewById(R.id.main_image);
			imageView.setImageURI(imageUri);
		} catch (Exception e) {
			Logger.reportError(e);
		} catch (OutOfMemoryError e) {
			Logger.reportError(e);
			// An out-of-memory error is reported and a collection is requested instead of letting
			// it propagate.
			System.gc();
		}
	}
	
	public void setImage(String path){
		try {
			ImageView imageView = (ImageView)findViewById(R.id.main_image);
			File file=new File(path);
			if(file.exists()){
				imageView.setImageURI(Uri.fromFile(file));
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}catch (OutOfMemoryError e) {
			Logger.reportError(e);
			System.gc();
		}
	}

	public void clearDragHelper() {
		dragHelper = null;
	}
	
	/**
	 * Positions are divided by this view's width, so the view must already be laid out. Tags with
	 * no tag info are skipped.
	 */
	public List getTagInfos(){
		List infos = new LinkedList();
		int width = getWidth();
		View view;
		for(int i=0,count=getChildCount();i<count;i++){
			view=getChildAt(i);
			if(view.getVisibility()!=View.GONE && (view instanceof TagView)){
				TagView tagView = (TagView)view;
				PhotoTag tagInfo = tagView.updateTagPosition(width);
				if(tagInfo!=null){
					infos.add(tagInfo.toTagInfo());
				}
			}
		}
		return infos;
	}

	public void setBackTouchListener(OnTouchListener backTouchListener) {
		this.backTouchListener = backTouchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cleared here so that a release after a drag is not treated as a click.
		dragged = false;
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			final int action = ev.getAction();
			final int dragState = dragHelper.getViewDragState();
			// A release while no tag is being dragged goes to the background listener. The state
			// is read before the helper processes this event.
			if (action == MotionEvent.ACTION_UP
					&& dragState == ViewDragHelper.STATE_IDLE) {
				backTouchListener.onTouch(this, ev);
			}
			dragHelper.processTouchEvent(ev);
		} catch (Exception e) {
			Logger.reportError(e);
		}

		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec takes the width's size and mode, so children are measured against a
		// square bound.
		int measuredSize = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		measureChildren(widthMeasureSpec, measuredSize);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE && (child instanceof TagView)) {
				TagView tag=(TagView)child;
				// 把右侧的标签改为右对齐
				if(tag.getTagInfo()!=null&&tag.getTagInfo().getSide()!=0){
					TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
					if(lp.x+child.getMeasuredWidth()>widthSize){
						((TagView)child).setDisplayType(0);
					}
				}
			}
		}
		setMeasuredDimension(widthMeasureSpec, measuredSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutTags(l, t, r, b, false);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		TagLayoutParams tlp = new TagLayoutParams(getContext(), attrs);
		return tlp;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof TagLayoutParams;
	}

	void layoutTags(int l, int t, int r, int b, boolean forceLeftGravity) {
		final int count = getChildCount();
		View child;
		for (int i = 0; i < count; ++i) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				TagLayoutParams st = (TagLayoutParams) child.getLayoutParams();
				// Children are placed only from their param offsets plus padding; the bounds
				// arguments and forceLeftGravity are not read.
				int childLeft = st.x + getPaddingLeft();
				int childTop = st.y + getPaddingTop();
				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
			}
		}
	}

}
