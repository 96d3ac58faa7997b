/*
 * Shows one page of a three-page guide: the index argument picks a base image and an overlay image
 * from matching arrays, so it must be 0 to 2.
 */
package com.eldano.sportsman.ui.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;

public class GuideFragment extends BaseFragment
{
	private static final int[] imageResources = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};
	private static final int[] overlayImageResources = {R.drawable.first1, R.drawable.first2, R.drawable.first3};

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_guide;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState)
	{
		ImageView galleryImage = (ImageView)view.findViewById(R.id.small_image);

		int index = getArguments().getInt("index");
		galleryImage.setImageResource(imageResources[index]);

		Matrix matrix = galleryImage.getImageMatrix();
		// Screen width in dp divided by 320; e.g. 1080 px at density 3 is 360 dp, giving a scale
		// of 1.125.
		float scale = getResources().getDisplayMetrics().widthPixels / 320f / getResources().getDisplayMetrics().density;
		matrix.setScale(scale, scale);
		galleryImage.setImageMatrix(matrix);
		galleryImage.invalidate();

		query.v(R.id.guide_image_holder).image(overlayImageResources[index]);
	}

	@Override
	protected String getPageName()
	{
		return "FirstFragment";
	}
}
