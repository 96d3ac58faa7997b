/*
 * Checkbox list of contacts, each a TagText showing its name and value, that records which ones
 * are ticked. Rows are recycled through ContactViewHolder, and each checkbox carries its TagText
 * as its tag. The adapter itself is the change listener, so getCheckedItems returns the same map,
 * from name to hint, that the ticks update.
 */
package com.eldano.sportsman.ui.share;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.TagText;
import com.eldano.sportsman.ui.SafeBaseAdapter;

import java.util.List;

public final class ShareContactAdapter extends SafeBaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private List items;
    private LayoutInflater inflater;
    // Checked entries, keyed by name
    private ArrayMap checkedItems;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ShareContactAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.checkedItems = new ArrayMap();
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public ArrayMap getCheckedItems() {
        return this.checkedItems;
    }

    public TagText getItemAt(int position) {
        return (TagText) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_contact, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        TagText content = getItemAt(position);
        holder.icon.setVisibility(View.GONE);
        // The tag is replaced before setChecked: if a listener from an earlier bind is still
        // attached, the change it triggers then updates the entry of this row's item, which keeps
        // the map in step.
        holder.checkBox.setTag(content);
        holder.title.setText(content.name);
        holder.subtitle.setText(content.value);
        // Checked state comes from the map, not the recycled view; two contacts with the same name
        // share one entry, so ticking either shows both as ticked.
        if (checkedItems.containsKey(content.name)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TagText tag = (TagText)buttonView.getTag();
        if(isChecked){
            checkedItems.put(tag.name, tag.hint);
        }else{
            checkedItems.remove(tag.name);
        }
    }
}
