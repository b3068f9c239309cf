/*
 * Builds a single fixed feed entry with id 4, a literal date text, an empty Animal and the text
 * "xxx", and hands it to FeedItemViewWrapper for display in the lyt_content container.
 */
package com.brivovo.a3mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.brivovo.a3mobile.data.FeedItemViewWrapper;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Feed;

public class ActivityPhotos extends AppCompatActivity {

	
    private View parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        parent_view = findViewById(android.R.id.content);

        LinearLayout lyt_content= (LinearLayout) parent_view.findViewById(R.id.lyt_content);
        // The wrapper is given this activity and the container, and addItemFeed below passes the
        // entry to it.
        FeedItemViewWrapper feedItemViewWrapper = new FeedItemViewWrapper(this, lyt_content);

        Animal animal = new Animal();
        Feed feed1 = new Feed(4L, "05 Nov 2015",animal , "xxx");

        feedItemViewWrapper.addItemFeed(feed1);

	}
}
