package com.brivovo.a3mobile.data;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.a3mobile.model.Feed;

/**
 * Adds feed entries as rows of a LinearLayout.
 */
public class FeedItemViewWrapper {

    private Activity activity;
    private LinearLayout layout;

    public FeedItemViewWrapper(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Appends one row, for example "05 Nov 2015 - xxx".
     */
    public void addItemFeed(Feed feed) {
        TextView tvFeed = new TextView(activity);
        tvFeed.setPadding(16, 16, 16, 16);
        tvFeed.setText(feed.getDate() + " - " + feed.getText());
        layout.addView(tvFeed);
    }
}
