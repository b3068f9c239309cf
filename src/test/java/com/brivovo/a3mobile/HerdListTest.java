/*
 * Drives lot 10's animal list through Robolectric. The setup stores the herd and opens the group
 * from the launcher. Each test then taps, long-presses and confirms dialogs through the Screens
 * helpers, and checks the snackbar text and the stored rows with SQL queries. Popup entries are
 * chosen by their label rather than by position.
 */
package com.brivovo.a3mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.Animal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static com.brivovo.a3mobile.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The group's animal list: the launcher's group tap, search, and the list's popups. */
@RunWith(RobolectricTestRunner.class)
public class HerdListTest {

    /**
     * Reassigned by the fractional-weight test so that the list reads the updated weight.
     */
    private ActivityAnimalList list;

    @Before
    public void openLot10() {
        Fixtures.herd(RuntimeEnvironment.getApplication());
        list = openGroup("LOTE 10");
    }

    /**
     * Opens the row's popup and picks the entry with this label; each call opens a fresh popup.
     */
    private void longPress(String identificacao, String item) {
        row(list, identificacao).performLongClick();
        choose(item);
    }

    @Test
    public void groupTapListsItsAnimalsSearchNarrowsAndTapOpensTheCard() throws Exception {
        Toolbar toolbar = (Toolbar) list.findViewById(R.id.toolbar);
        assertEquals("LOTE 10", toolbar.getTitle());
        assertEquals("2 ANIMAIS", toolbar.getSubtitle());
        assertEquals("[VACA-01, VACA-02]", rows(list).toString());

        // Search lives in a second toolbar, so the query goes into that toolbar's action view, not
        // into the main toolbar.
        shadowOf(list).clickMenuItem(R.id.action_search);
        idle();
        Toolbar search = (Toolbar) list.findViewById(R.id.toolbar_search);
        ((SearchView) search.getMenu().findItem(R.id.action_search).getActionView()).setQuery("a-02", false);
        // Waits for the filter to apply instead of asserting right after setQuery. 'a-02' matches
        // only VACA-02, regardless of letter case.
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 1;
            }
        });
        assertEquals("[VACA-02]", rows(list).toString());

        row(list, "VACA-02").performClick();
        Intent card = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityAnimalDetails.class.getName(), card.getComponent().getClassName());
        // The card receives the whole Animal as a serializable extra; 102 is VACA-02's code in
        // Fixtures.
        assertEquals(102, ((Animal) card.getSerializableExtra(ActivityAnimalDetails.EXTRA_OBJCT)).getAniCodigo());
    }

    @Test
    public void weighingAnAnimalStoresTheWeightAndAddsItToTheInventory() {
        longPress("VACA-01", "Pesar Individual");
        // Confirming with the weight field empty is refused, and nothing is stored.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("PESO INVÁLIDO! Operação cancelada!", snackbar(list));

        longPress("VACA-01", "Pesar Individual");
        type(dialog(), R.id.etPopupInventario, "430");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // This second confirmation answers the dialog that follows the weight dialog; dialog() is
        // used here for the newest one shown.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // query joins columns with '|' and rows with ';'. 'N' means the weight still waits to be
        // sent.
        assertEquals("430|101|1|N", query("SELECT PESO, ANI_CODIGO, PRO_CODIGO, SN_SEND_OK FROM PESO"));
        assertEquals("430", query("SELECT PESO FROM ANIMAL WHERE ANI_CODIGO = 101"));
        // Weighing also adds the animal to the inventory as a NORMAL row carrying the new weight.
        assertEquals("101|NORMAL|430", query("SELECT ANI_CODIGO, INVA_TIPO, ANI_PESO FROM INVENTARIO_ANIMAL"));
    }

    @Test
    public void theScaleWeighsItsAnimalsTogether() {
        // With nothing queued for the scale, the second button only shows a hint.
        list.findViewById(R.id.fabAux).performClick();
        assertEquals("Segure pressionado sobre o animal para seleção.", snackbar(list));

        longPress("VACA-01", "Pesar Agrupado");
        longPress("VACA-02", "Pesar Agrupado");
        // The repeat is refused, so the scale queue keeps one row per animal.
        longPress("VACA-02", "Pesar Agrupado");
        assertEquals("Animal já esta adicionado!", snackbar(list));
        assertEquals("101;102", query("SELECT ANI_CODIGO FROM PESO_BALANCA ORDER BY ANI_CODIGO"));

        list.findViewById(R.id.fabAux).performClick();
        AlertDialog scale = dialog();
        type(scale, R.id.et_peso_tmp, "900");
        // The average is the total split over the queued animals: 900 / 2 = 450.0.
        assertEquals("450.0", ((TextView) scale.findViewById(R.id.et_peso_medio)).getText().toString());
        press(scale, DialogInterface.BUTTON_POSITIVE);
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Two dialogs follow the scale dialog. The newest is confirmed first, then the one shown
        // before it.
        press((AlertDialog) shown.get(shown.size() - 1), DialogInterface.BUTTON_POSITIVE);
        press((AlertDialog) shown.get(shown.size() - 2), DialogInterface.BUTTON_POSITIVE);
        assertEquals("101|450;102|450", query("SELECT ANI_CODIGO, PESO FROM PESO ORDER BY ANI_CODIGO"));
        assertEquals("101|NORMAL|450;102|NORMAL|450",
                query("SELECT ANI_CODIGO, INVA_TIPO, ANI_PESO FROM INVENTARIO_ANIMAL ORDER BY ANI_CODIGO"));
        // Saving empties the scale queue.
        assertEquals("", query("SELECT * FROM PESO_BALANCA"));

        // weighed again on the scale while in the open inventory: a divergence with the new weight
        longPress("VACA-01", "Pesar Agrupado");
        list.findViewById(R.id.fabAux).performClick();
        type(dialog(), R.id.et_peso_tmp, "460");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // VACA-01 is already in the open inventory, so this weighing goes in as a non-NORMAL row
        // carrying 460.
        assertEquals("101|460", query("SELECT ANI_CODIGO, ANI_PESO FROM INVENTARIO_ANIMAL WHERE INVA_TIPO <> 'NORMAL'"));
    }

    @Test
    public void addingToTheInventoryKeepsTheListedAnimalsFractionalWeight() {
        // Changes VACA-02's stored weight after the list was built. Reopening the list makes its
        // rows carry 400.5, and the inventory row must keep the fraction.
        new WeightDao(list).updatePesoAnimal(102, 400.5);
        list = openGroup("LOTE 10");
        longPress("VACA-02", "Adicionar ao Inventário");
        assertEquals("102|400.5", query("SELECT ANI_CODIGO, ANI_PESO FROM INVENTARIO_ANIMAL"));
    }

    @Test
    public void anAnimalNotFoundWithoutIdentificationIsRefused() {
        // The main button opens the form for an animal missing from the list; confirming it blank
        // is refused.
        list.findViewById(R.id.fab).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Operação cancelada! Identificação inválida.", snackbar(list));
        assertEquals("", query("SELECT * FROM INVENTARIO_ANIMAL"));
    }
}
