/*
 * Static helpers that let Robolectric screen tests act through the views as a user would.
 * openGroup starts the launcher, taps a group and builds the ActivityAnimalList from the intent
 * the tap started. row, rows, dialog, snackbar and texts read what is shown. choose, press, type
 * and tap act on it. query reads the app database directly. Most helpers idle the main looper
 * first, so that posted work such as adapter binding or dialog display is done before views are
 * read. The helpers keep no state of their own; they rely on Robolectric's shadows of the main
 * looper, the started-activity queue and the latest dialog.
 */
package com.brivovo.a3mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.a3mobile.data.CriaBanco;
import com.brivovo.a3mobile.model.Group;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do as a user would: tap, type, read what the screen shows. */
public class Screens {

    /**
     * Runs the tasks queued on the main looper only. Work that finishes on other threads needs
     * StubServer.idleUntil instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the named group on the launcher and starts the screen the tap asked for. */
    static ActivityAnimalList openGroup(String name) {
        // setup() takes the launcher through create, start and resume; the idle that follows lets
        // the group list fill.
        ActivityPrincipal launcher = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        idle();
        ListView groups = (ListView) launcher.findViewById(R.id.lvGrupos);
        // Every group whose name matches is clicked, not just the first. With no match nothing is
        // clicked, and no started intent is queued for the build below.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (((Group) groups.getAdapter().getItem(i)).getName().equals(name)) {
                // ListView keeps only visible rows as children. The row is selected first to bring
                // it into view, and its child index is its position minus the first visible one:
                // position 12 with row 10 first visible is child 2.
                groups.setSelection(i);
                idle();
                groups.performItemClick(groups.getChildAt(i - groups.getFirstVisiblePosition()), i, i);
            }
        }
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityAnimalList.class, started).setup().get();
    }

    static View row(ActivityAnimalList list, String identificacao) {
        idle();
        // Only attached rows are searched. A row scrolled out of view is not found and raises the
        // AssertionError below.
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(identificacao)) {
                return row;
            }
        }
        throw new AssertionError("no row " + identificacao);
    }

    /** The animal list's rows: the identification of each animal shown. */
    static List<String> rows(ActivityAnimalList list) {
        // As with row, only rows currently attached to the RecyclerView are listed, top to bottom.
        idle();
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    static AlertDialog dialog() {
        idle();
        // Casts the latest dialog, so a dialog that is not this AlertDialog type fails with
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the latest list dialog by its label. */
    static void choose(String label) {
        // Clicks every item with a matching label. It uses child i for item i, which holds only
        // while the list is not scrolled.
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(label)) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Does not idle. The text is set at once and is read by whatever a later press triggers.
     */
    static void type(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The text of the snackbar now shown on the screen. */
    static String snackbar(Activity activity) {
        // Returns null when no snackbar text view is in the window.
        idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Every text under the view, in layout order. */
    static List<String> texts(View view) {
        // Depth-first, each parent before its children. Any TextView subclass, such as a button,
        // is included.
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first view, depth-first, whose whole text equals the given text, or null when
     * there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view labelled text, as a user can. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Only the first match is checked. A hidden view with the same text that comes earlier in
        // order fails the test even when a shown one exists.
        assertNotNull(text, view);
        assertTrue(text + " is hidden", view.isShown());
        view.performClick();
        idle();
    }

    /** Rows of a query as "a|b;c|d". */
    static String query(String sql) {
        // Opens the database through a new CriaBanco on each call. Rows are joined by ';' and
        // columns by '|', so rows (1,a) and (2,b) give "1|a;2|b". No rows give "", and a NULL
        // column appends "null".
        Cursor c = new CriaBanco(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? (out.length() == 0 ? "" : ";") : "|").append(c.getString(i));
            }
        }
        c.close();
        return out.toString();
    }
}
