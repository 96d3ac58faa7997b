/*
 * Opens the tag page for the second discovery section. A click starts OpenActivity hosting
 * TagInfoFragment, passing the topic's name and type as extras. The body matches
 * TopicClickListener; the two differ only in the section bindSpecials attaches them to.
 */
package com.eldano.sportsman.ui.discover;

import android.content.Intent;
import android.view.View;

import com.eldano.sportsman.network.discovery.EventInfo;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;

class SecondTopicClickListener implements View.OnClickListener {
    private final EventInfo topic;
    final DiscoverFragment fragment;

    SecondTopicClickListener(DiscoverFragment fragment, EventInfo topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on the application context but started from the fragment's context.
        Intent intent = new Intent(fragment.context.getApplicationContext(), OpenActivity.class);
        intent.putExtra("fragmentname", TagInfoFragment.class.getName());
        intent.putExtra("name", topic.name);
        intent.putExtra("type", topic.type);
        fragment.context.startActivity(intent);
    }
}
