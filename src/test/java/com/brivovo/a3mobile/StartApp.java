package com.brivovo.a3mobile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in web service and the app under Robolectric the way the launcher does, and
 * prints what the screen shows. With -Duser=... -Dpassword=... it first logs in on the login
 * screen and waits for the first sync. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.restart();
        String user = System.getProperty("user");
        if (user != null) {
            ActivityAutenticar login = Robolectric.buildActivity(ActivityAutenticar.class).setup().get();
            ((TextView) login.findViewById(R.id.usuario_login)).setText(user);
            ((TextView) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.email_sign_in_button).performClick();
            // The condition turns true only after end, so idleUntil serves as a fixed five-second
            // wait while the looper runs. That is well within its 30-second limit. end is final so
            // the anonymous class can read it.
            final long end = System.currentTimeMillis() + 5000;
            StubServer.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return System.currentTimeMillis() > end;
                }
            });
            // Prints null when no toast was shown.
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // Returning here also skips all descendants of a view that is not visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Each item is built with getView and no recycled view, one level deeper in the indent.
        // Rows off screen print too, and the AdapterView's own children are not visited, so
        // nothing prints twice.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A fresh holder is created and bound for every position, so every item prints
                // whatever the scroll position.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                print(holder.itemView, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // Children of plain groups keep the same indent; only list rows are indented further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
