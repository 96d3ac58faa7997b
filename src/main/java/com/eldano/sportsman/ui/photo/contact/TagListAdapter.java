/*
 * List adapter over a raw List of TagBack objects, with each row showing only the tag's name.
 * setTags swaps the whole list reference and notifies observers, which is how SelectTagFragment
 * switches between default tags and search results. The passed list is stored as-is, not copied.
 */
package com.eldano.sportsman.ui.photo.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.ui.SafeBaseAdapter;

import java.util.List;

public final class TagListAdapter extends SafeBaseAdapter
{

    public TagListAdapter(Context context, List tags)
    {
        inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @Override
    public Object getItem(int position)
    {
        return getTagAt(position);
    }

    @Override
    public long getItemId(int id)
    {
        // The row id is just the position, so ids do not identify a tag across setTags calls.
        return id;
    }

    @Override
    public int getCount()
    {
        return tags.size();
    }

    public void setTags(List list)
    {
        tags = list;
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup viewgroup)
    {
        TagTextHolder holder;
        // A row and its holder are inflated only when no recycled view is offered; otherwise the
        // holder stored in the view's tag is reused.
        if(view == null)
        {
            view = inflater.inflate(R.layout.tag_layout, viewgroup, false);
            TextView tv = (TextView)view.findViewById(R.id.title);
            holder = new TagTextHolder(tv);
            view.setTag(holder);
        } else {
            holder = (TagTextHolder)view.getTag();
        }
        TagBack tag = getTagAt(position);
        holder.getNameView().setText(tag.getName());
        return view;
    }

    public TagBack getTagAt(int index)
    {
        // Unchecked cast: each element is expected to be a TagBack, and an index outside the
        // current list throws from List.get.
        return (TagBack)tags.get(index);
    }

    private LayoutInflater inflater;
    private List tags;
}
