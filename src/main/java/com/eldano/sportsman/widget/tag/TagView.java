/*
 * A tag bubble whose PhotoTag is kept in the view tag. The label shows in one of two text views
 * depending on the side. For left-side tags, x is shifted so the anchor point sits margin pixels
 * from the right end, and updateTagPosition reverses that shift to store anchors as fractions of
 * the photo width.
 */
package com.eldano.sportsman.widget.tag;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.util.DisplayUtils;

/**
 * 标签显示视图
 * */
public final class TagView extends LinearLayout {
	
	private TextView titleView;
	private TextView subtitleView;
	private ImageView iconView;
	private int margin;
	private OnClickListener clickListener;
	/**
	 * Makes repeated setDisplayType(0) calls shift x only once; leftShift keeps the amount to
	 * undo.
	 */
	private boolean shiftedLeft;
	private int leftShift;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		titleView = (TextView) findViewById(R.id.pt_label);
		subtitleView = (TextView) findViewById(R.id.pt_sub_label);
		iconView = (ImageView) findViewById(R.id.pt_icon);
		// The same 30dp as TagPreviewView.tagOffset, so the anchor stored here matches where the
		// preview places left-side tags.
		margin = DisplayUtils.dpToPx(getContext().getApplicationContext(), 30);
	}
	
    public void setIcon(int iconId)
    {
        iconView.setImageResource(iconId);
    }
    
    public void setClickListener(OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

	public void notifyClick() {
		if (clickListener != null)
			clickListener.onClick(this);
	}
	
	private void setText(CharSequence text)
    {
        titleView.setText(text);
        // Both text views hold the label, so changing side only changes which one is visible.
        subtitleView.setText(text);
    }
    
    public PhotoTag getTagInfo(){
    	return this.getTag()==null?null:(PhotoTag)this.getTag();
    }

    /**
     * 根据给定宽度把标签的坐标换算成位置百分比，并保存到标签信息中
     * */
	public PhotoTag updateTagPosition(float photoWidth) {
		PhotoTag tagInfo=this.getTag()==null?null:(PhotoTag)this.getTag();
		if(tagInfo!=null){
			TagLayoutParams lp = (TagLayoutParams) getLayoutParams();
			float px;
			// y is also divided by the width, so both fractions are relative to the photo width.
			float py = lp.y/photoWidth;
			if(tagInfo.getSide()==0)//左侧标签
				px = (lp.x+getMeasuredWidth()-margin)/photoWidth;
			else
				px = lp.x/photoWidth;
			//保留三位小数
			px=Math.round(px*1000)/(float)1000;
			// Rounding keeps three decimals, so 0.12345 becomes 0.123.
			py=Math.round(py*1000)/(float)1000;
			tagInfo.setPosition(new PointF(px, py));
		}
		return tagInfo;
	}
	
	public void setTagInfo(PhotoTag tagInfo){
		this.setTag(tagInfo);
		setText(tagInfo.getLabel());
	}

	/**
	 * 设置左右显示效果
	 * 0 左侧
	 * 其他 右侧
	 * */
	public void setDisplayType(int type) {
		// The tag info must already be set, so setTagInfo has to run first.
		PhotoTag tagInfo=(PhotoTag) this.getTag();
		tagInfo.setSide(type);
		if(type==0){
			titleView.setVisibility(View.VISIBLE);
			subtitleView.setVisibility(View.GONE);
			if(getLayoutParams() instanceof TagLayoutParams){
				int orignalWidth = getMeasuredWidth();
				TagLayoutParams lp = (TagLayoutParams) getLayoutParams();
				//按原宽度左移，右端保留边距
				if(!shiftedLeft){
					// Shifting by the measured width minus margin puts the old left edge margin
					// from the new right end. Before the first measure the measured width is zero.
					leftShift=orignalWidth-margin;
					lp.x=lp.x-leftShift;
					shiftedLeft=true;
				}
				measureChildren(getMeasuredWidth(), getMeasuredHeight());
			}
		}else{
			subtitleView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			if(shiftedLeft && getLayoutParams() instanceof TagLayoutParams){
				TagLayoutParams lp = (TagLayoutParams) getLayoutParams();
				lp.x=lp.x+leftShift;
				shiftedLeft=false;
			}
		}
	}
}
