/*
 * Shows the photo named by the "path" argument in a GPUImageView and adds one radio button per
 * FilterManager filter. Checking a button applies that button's filter. Publish runs
 * SaveBitmapTask to capture the filtered rendering, and FilterSaveListener then opens the tagging
 * screen with the saved file. Cancel finishes the activity. On destroy, the input file is deleted
 * and the GPUImage's image is released.
 */
package com.eldano.sportsman.ui.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.filter.FilterItem;
import com.eldano.sportsman.widget.filter.FilterManager;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public final class ImageFilterFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Package-visible because SaveBitmapTask captures the filtered rendering from this view.
     */
    GPUImageView imageView;
    private RadioGroup filterGroup;
    private String imagePath;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.publish:
            // The file name is the current time in milliseconds; SaveBitmapTask writes it under a
            // "sports" folder in the public Pictures directory.
            String fileName = (System.currentTimeMillis()) + ".jpg";
            SaveBitmapTask publishTask = new SaveBitmapTask(this,
                    "sports", fileName,
                    new FilterSaveListener(this));
            // The save runs behind a loading dialog.
            query.task(publishTask.dialog(R.string.loading));
            break;

        case R.id.cancel:
            getActivity().finish();
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "ImageFilterFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_filter;
    }

    @Override
    protected void initViews(final View rootView, final Bundle savedInstanceState) {
        imageView = (GPUImageView) rootView.findViewById(R.id.gpuimage);
        filterGroup = (RadioGroup) rootView.findViewById(R.id.filter_panel);
        filterGroup.setOnCheckedChangeListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        addFilterButtons(inflater);
        query.v(R.id.cancel).clicked(this);
        query.v(R.id.publish).clicked(this);
        // Without arguments, no image is loaded and imagePath stays null, so onDestroy then
        // deletes nothing.
        if (getArguments() != null) {
            imagePath = getArguments().getString("path");
            try {
                imageView.setImage(new File(imagePath));
            } catch (Exception e) {
                Logger.reportError(e);
            } catch (OutOfMemoryError e) {
                Logger.reportError(e);
                System.gc();
            }
        }
    }

    /**
     * Each button carries its FilterItem as its tag, which onCheckedChanged reads back. The filter
     * icon is drawn above the text.
     */
    private void addFilterButtons(LayoutInflater inflater) {
        ArrayList<FilterItem> filters = FilterManager.getFilters();
        RadioButton button;
        for (final FilterItem filter : filters) {
            button = (RadioButton) inflater.inflate(
                    R.layout.filter_item_button, null);
            button.setText(filter.name);
            button.setTag(filter);
            filterGroup.addView(button);
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    context.getResources().getDrawable(
                            filter.iconRes), null, null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        FilterItem fm = (FilterItem) rb.getTag();
        GPUImageFilter filter = FilterManager.createFilter(context,
                fm.type);
        // A filter is set when none is set yet, or when the new one is non-null and of a different
        // class than the current one. Rechecking a filter of the same class skips the re-render.
        // Once a filter is set, a null from createFilter keeps the current one.
        if ((imageView.getFilter() == null)
                || ((filter != null) && !(imageView.getFilter().getClass()
                        .equals(filter.getClass())))) {
            imageView.setFilter(filter);
            imageView.requestRender();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Removes the input file itself, such as the cropped JPEG that ViewCaptureTask passes
            // in, so this screen owns that file.
            deleteTempImage();
            imageView.getGPUImage().deleteImage();
        } catch (Exception e) {
            Logger.reportError(e);
        }
        super.onDestroy();
    }

    private void deleteTempImage() {
        try {
            if (imagePath != null) {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }
}
