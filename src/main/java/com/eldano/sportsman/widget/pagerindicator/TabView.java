/*
 * A tab label that, after normal measuring, caps its width at the owning indicator's maxTabWidth
 * when that value is positive.
 */
package com.eldano.sportsman.widget.pagerindicator;

import android.content.Context;
import android.widget.TextView;

import com.eldano.sportsman.R;

class TabView extends TextView{

	final TabPageIndicator indicator;
	int index;
	
	public TabView(TabPageIndicator tabpageIndicator, Context context) {
		super(context,null,R.attr.vpiTabPageIndicatorStyle);
		indicator = tabpageIndicator;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// A second measure forces the cap exactly. With maxTabWidth 200 and a measured width of
		// 260, the tab is remeasured at exactly 200; a width of 200 or less is kept.
		if(indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth){
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
	
	public int getIndex(){
		return index;
	}
}
