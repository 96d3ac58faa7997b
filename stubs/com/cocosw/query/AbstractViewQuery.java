// Stand-in for COCOQuery's AbstractViewQuery: chained setters on one view found by CocoQuery.v(id).
// Every setter does nothing when the view was not found.
package com.cocosw.query;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class AbstractViewQuery<T extends AbstractViewQuery<T>> {
    /** The query CocoQuery.v(id) answers with. */
    public static class DefaultQuery extends AbstractViewQuery<DefaultQuery> {
        public DefaultQuery(View view) {
            super(view);
        }
    }

    protected final View view;

    protected AbstractViewQuery(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public View getView() {
        return view;
    }

    public T text(int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return self();
    }

    public T text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return self();
    }

    public T image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return self();
    }

    /** A resource id of 0 takes the background away. */
    public T background(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return self();
    }

    public T clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return self();
    }

    public T enabled(boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
        return self();
    }

    public T tag(Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
        return self();
    }

    public T visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return self();
    }

    public T gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return self();
    }
}
