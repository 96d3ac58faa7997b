/*
 * Displays saved tags over a photo without editing. setTagInfos stores a list, and the next
 * onMeasure turns it into TagView children through bindTagViews, scaling fractional positions by
 * the measured width. The list is then cleared, so binding runs once per call. measureChild caps
 * each tag's width to the room on its side. layoutChildren applies the showTag switch and anchors
 * left-side tags by their right end, and clicks on tags are forwarded to tagClickListener.
 */
package com.eldano.sportsman.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.network.feed.TagInfo;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;

import java.util.Iterator;
import java.util.List;

public final class TagPreviewView extends ViewGroup implements View.OnClickListener {
	/** 标签是否显示 */
	private boolean showTag = false;
	private OnClickListener tagClickListener;
	private List tagInfos;
	/**
	 * 30dp in pixels, the distance a left-side tag extends to the right of its anchor x.
	 */
	private int tagOffset;

	public TagPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tagOffset = DisplayUtils.dpToPx(context,30);
	}

	public TagPreviewView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(l, t, r, b, false);
	}

	public void setTagOnclickListener(OnClickListener onClickListener) {
		tagClickListener = onClickListener;
	}

	public void setTagInfos(List tags) {
		tagInfos = tags;
	}

	/**
	 * The argument is the view width in pixels, and both the x and y fractions are multiplied by
	 * it. This matches TagView.updateTagPosition, which divides both by the width. Example: width
	 * 800 and position 0.25, 0.1 give x 200 and y 80.
	 */
	private void bindTagViews(int imageWidthdiff) {
		try {
			int count = 0;
			TagView tagView;
			for (Iterator iter = tagInfos.iterator(); iter.hasNext();) {
				TagInfo tagInfo = (TagInfo) iter.next();
				// Existing children are reused by index before new ones are inflated, and each
				// child is cast to TagView.
				if (this.getChildCount() > count) {
					tagView = (TagView) this.getChildAt(count);
				} else {
					tagView = null;
				}
				PhotoTag photoTag = new PhotoTag(tagInfo);
				if (tagView == null) {
					tagView = (TagView) TagView.inflate(getContext(),
							R.layout.i_tag, null);
					tagView.setTagInfo(photoTag);
					// setTagInfo comes before setDisplayType because setDisplayType reads the tag
					// info from the view's tag.
					tagView.setIcon(PhotoTag.iconResource(photoTag.getType()));
					tagView.setDisplayType(photoTag.getSide());
					//加载时,把标签的百分比位置转换成实际坐标
					int x=(int) (photoTag.getPosition().x * imageWidthdiff);
					int y=(int) (photoTag.getPosition().y * imageWidthdiff);
					TagLayoutParams tlp=new TagLayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,x,y);
					addView(tagView, tlp);
				} else {
					tagView.setTagInfo(photoTag);
					tagView.setIcon(PhotoTag.iconResource(photoTag.getType()));
					tagView.setDisplayType(photoTag.getSide());
					//加载时,把标签的百分比位置转换成实际坐标
					int x=(int) (photoTag.getPosition().x * imageWidthdiff);
					int y=(int) (photoTag.getPosition().y * imageWidthdiff);
					
					TagLayoutParams lp = (TagLayoutParams) tagView.getLayoutParams();
					lp.x = x;
					lp.y = y;
				}
				// Layout can override this visibility through the showTag switch.
				tagView.setVisibility(VISIBLE);
				tagView.setOnClickListener(this);
				count++;
			}
			// Children left over from a longer earlier list are hidden rather than removed.
			for (; count < getChildCount(); ++count) {
				this.getChildAt(count).setVisibility(GONE);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	public boolean isShowTag() {
		return showTag;
	}

	public void setShowtag(boolean showTag) {
		this.showTag = showTag;
		// A new layout pass is needed because the visibility switch is applied in layoutChildren.
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Called for every tag click, so a listener has to be set through setTagOnclickListener
		// first.
		tagClickListener.onClick(v);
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

	void layoutChildren(int l, int t, int r, int b, boolean forceLeftGravity) {
		final int count = getChildCount();
		View child;
		for (int i = 0; i < count; ++i) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				TagLayoutParams st = (TagLayoutParams) child.getLayoutParams();
				int childLeft = getPaddingLeft() + st.x;
				if(child instanceof TagView){
					//根据开关，来显示和隐藏标签
					TagView tag=(TagView)child;
					// INVISIBLE rather than GONE, so hidden tags are still measured and
					// positioned.
					if(showTag){
						tag.setVisibility(View.VISIBLE);
					}else{
						tag.setVisibility(View.INVISIBLE);
					}
					//左侧标签向左排列
					if(tag.getTagInfo().getSide()==0)
						childLeft = getPaddingLeft() + st.x-child.getMeasuredWidth()+tagOffset;
				}
				int childTop = getPaddingTop() + st.y;
				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int measuredSize = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		if (tagInfos != null) {
			// Binding happens here because the width in pixels is first known during measuring.
			bindTagViews(widthSize);
			tagInfos = null;
		}
		measureChildren(widthMeasureSpec, measuredSize);
		setMeasuredDimension(widthMeasureSpec, measuredSize);
		
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		final TagLayoutParams lp = (TagLayoutParams) child
				.getLayoutParams();
		final int childWidthMeasureSpec = getChildMeasureSpec(
				parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(),
				lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(
				parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(),
				lp.height);
		
		//标签的特殊处理
		if(child instanceof TagView){
			int prWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
			int childWMode = MeasureSpec.getMode(childWidthMeasureSpec);
			int childWidth = MeasureSpec.getSize(childWidthMeasureSpec);
			
			int tagDiff;
			if(((TagView)child).getTagInfo().getSide()==0){
				// A left tag has room up to x plus tagOffset; a right tag has only the room from x
				// to the parent's right edge. Example: a parent of 800 and a right tag at x 600
				// give at most 200.
				tagDiff = Math.min(childWidth,lp.x+tagOffset);
			}else{
				tagDiff = Math.min(childWidth,prWidth-lp.x);
			}
			child.measure(MeasureSpec.makeMeasureSpec(tagDiff, childWMode), childHeightMeasureSpec);
		}else{
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}
}
