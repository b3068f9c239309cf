package com.brivovo.a3mobile;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovo.a3mobile.data.RestService;
import com.brivovo.a3mobile.util.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

    static List<String> rows(ActivityPrincipal activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvGrupos);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    @Test
    public void showsTheSelectedPropertysGroupsAndSwitchesProperty() {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.herd(app);
        ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();

        assertEquals("joao", GlobalClass.getUsuLogin());
        assertEquals(RestService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<String> rows = rows(activity);
        assertTrue(rows.toString(), rows.contains("FAZENDA | TOTAL GERAL - 3 animais"));
        assertTrue(rows.toString(), rows.contains("LOTE 10 | LOTE - 2 animais"));
        assertTrue(rows.toString(), rows.contains("TOURO | CATEGORIA - 1 animais"));

        Spinner spinner = (Spinner) activity.findViewById(R.id.spPropriedade);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, GlobalClass.getProCodigo());
        rows = rows(activity);
        assertTrue(rows.toString(), rows.contains("LOTE 20 | LOTE - 1 animais"));
        assertTrue(rows.toString(), rows.contains("FAZENDA | TOTAL GERAL - 1 animais"));
    }
}
