/*
 * Reacts to the outcome of saving a filtered photo. A null path shows an error dialog in the
 * fragment's context. A real path starts DetailActivity hosting TagMakeFragment, with that path
 * passed as the "path" extra.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;

import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.widget.filter.FilterSaveCallback;

class FilterSaveListener implements FilterSaveCallback {
    final ImageFilterFragment fragment;

    FilterSaveListener(final ImageFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaved(String path) {
        // A null path arrives from SaveFailureRunnable, and also from SaveSuccessRunnable when
        // JPEG compression reported failure.
        if (path == null) {
            DialogUtils.showMessage(fragment.context, "保存图片失败");
        } else {
            Intent publishIntent = new Intent(fragment.context
                    .getApplicationContext(), DetailActivity.class);
            publishIntent.putExtra("fragmentname",
                    TagMakeFragment.class.getName());
            publishIntent.putExtra("path", path);
            fragment.context.startActivity(publishIntent);
        }
    }
}
