/*
 * Exercises inventories end to end on Robolectric. Animals enter either through the animal list's
 * popup and form or directly through InventarioService. The tests then open the inventory list
 * from the launcher menu, the details from a list row, and the screens those details start.
 * Screens are not chained automatically: each test takes the intent the previous screen started,
 * checks its target class, and builds that activity itself. Uploads go to a stub server, and the
 * test inspects the payloads it received.
 */
package com.brivovo.a3mobile;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.a3mobile.components.cs.ClickToSelectEditText;
import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.AuthenticationFile;
import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.data.Inventario;
import com.brivovo.a3mobile.data.InventarioDao;
import com.brivovo.a3mobile.data.InventarioAnimal;
import com.brivovo.a3mobile.data.InventarioAnimalDao;
import com.brivovo.a3mobile.data.InventarioService;
import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.WeightDetails;
import com.brivovo.a3mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.brivovo.a3mobile.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inventories: adding from the animal list, the list, details, filters, close/upload, reopen, delete. */
@RunWith(RobolectricTestRunner.class)
public class InventarioTest {

    private Application app;
    /**
     * Used both to seed inventories directly and to read back their status and sent flag.
     */
    private InventarioService service;
    private ActivityPrincipal launcher;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        Fixtures.herd(app);
        service = new InventarioService(app);
        // setup() runs the launcher through its lifecycle so that its toolbar menu exists for
        // openInventories.
        launcher = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the previous screen started a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static List<String> screen(Activity a) {
        // Lets pending main-thread work finish, so the collected texts reflect the latest state.
        idle();
        return texts(a.getWindow().getDecorView());
    }

    /** Long-press on a row of the animal list and choose "Adicionar ao Inventário". */
    private static void addFromPopup(ActivityAnimalList list, String identificacao) {
        row(list, identificacao).performLongClick();
        AlertDialog menu = dialog();
        // Position 2 is the popup's third entry; the click goes straight to the list view, with no
        // row view.
        menu.getListView().performItemClick(null, 2, 2);
        idle();
    }

    /** Through the launcher's menu item. */
    private ActivityInventarioList openInventories() {
        Toolbar toolbar = (Toolbar) launcher.findViewById(R.id.toolbar);
        // The inventory item must be visible, so a hidden item fails here instead of the click
        // doing nothing.
        assertTrue(toolbar.getMenu().findItem(R.id.action_inventarios).isVisible());
        shadowOf(launcher).clickMenuItem(R.id.action_inventarios);
        return start(ActivityInventarioList.class, next(launcher));
    }

    /** The details of the inventory at the list's position, as its tap opens them. */
    private ActivityInventarioDetails openDetails(int position) {
        ActivityInventarioList list = openInventories();
        ListView lv = (ListView) list.findViewById(R.id.lv_historico_inventario);
        // Builds a real row view from the adapter, so the click carries the same view a tap would.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return start(ActivityInventarioDetails.class, next(list));
    }

    /** VACA-01 found (stored weight 400), VACA-01 again as a duplicate (410), NOVO-1 not found (300). */
    private int threeKinds() {
        // With no open inventory for property 1, this first addition opens one, and the later
        // calls join it.
        service.adicionarAoInventario(101, 1, 1, 400.0);
        service.adicionarAoInventarioComoDivergencia(101, 1, 1, 410.0, "DIVERGENCIA_DUPLICADO");
        // VACA-02 is recorded as the mother; the not-found list later shows it as 'MÃE: VACA-02'.
        service.adicionarAoInventarioComoDivergenciaNaoEncontrado(1, "NOVO-1", "VACA-02", 300.0, null,
                "BEZERRO", 2, "M", 1);
        // Returns the open inventory's code, so tests can still look it up after its status
        // changes.
        return service.getInventarioAberto(1).getInvCodigo();
    }

    private static View comparison(ActivityInventarioDetails details, int index) {
        // Comparison rows are the children of this layout, in the order the details screen adds
        // them.
        return ((LinearLayout) details.findViewById(R.id.llComparacoes)).getChildAt(index);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void popupAdditionsShowInTheInventoryListWithTheirCount() {
        ActivityAnimalList lot = openGroup("LOTE 10");
        assertEquals("VACA-01", rows(lot).get(0));
        addFromPopup(lot, "VACA-01");
        addFromPopup(lot, "VACA-01");   // already in the open inventory: offered as a duplicate
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("O animal VACA-01 já consta em "
                + "inventário aberto, deseja adicioná-lo como divergência?"));
        // Accepting stores the second VACA-01 as a DIVERGENCIA_DUPLICADO row.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        lot.findViewById(R.id.fab).performClick();
        AlertDialog form = dialog();
        ((EditText) form.findViewById(R.id.etNumeroAnimal)).setText("NOVO-1");
        ((EditText) form.findViewById(R.id.etPesoAnimal)).setText("300");
        ((ClickToSelectEditText<?>) form.findViewById(R.id.cs_sexo)).setSelectedItemById(1);
        // The sex picked by item id 1 is stored as 'F', as the last row check shows.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        ListView lv = (ListView) openInventories().findViewById(R.id.lv_historico_inventario);
        assertEquals(1, lv.getAdapter().getCount());
        // The row reads date, status and count; the count of 3 includes the duplicate and the
        // not-found animal.
        assertEquals(Util.getCurrentDateFormated() + " | ABERTO | QT: 3", lv.getAdapter().getItem(0).toString());
        // Rows come back in insertion order: popup addition, duplicate, then the form's animal.
        List<InventarioAnimal> rows = new InventarioAnimalDao(app).listByInventario(service.getInventarioAberto(1).getInvCodigo());
        assertEquals("NORMAL", rows.get(0).getInvaTipo());
        assertEquals(400.0, rows.get(0).getAniPeso(), 0.001);
        assertEquals("DIVERGENCIA_DUPLICADO", rows.get(1).getInvaTipo());
        assertEquals(101, rows.get(1).getAniCodigo());
        assertEquals("TIPO_DIVERGENCIA_NAO_ENCONTRADO", rows.get(2).getInvaTipo());
        assertEquals("F", rows.get(2).getAniSexo());
        assertEquals(300.0, rows.get(2).getAniPeso(), 0.001);
    }

    @Test
    public void detailsShowTotalsWeightsAndOneComparisonRowPerGroupFound() {
        threeKinds();
        ActivityInventarioDetails details = openDetails(0);
        List<String> shown = screen(details);
        // Three rows inventoried, one duplicate, one new, and one distinct herd animal located.
        // Weights add up to 400 + 410 + 300 = 1110.0, with 410.0 and 300.0 as the duplicate and
        // new subtotals.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ABERTO", "Inventariados: 3 Cab",
                "Divergências: 1", "Nascimentos / Novos: 1", "Total Localizado: 1 Cab",
                "Peso Total.....: 1110.0 Kg", "Peso Total: 410.0 Kg", "Peso Total: 300.0 Kg")));
        // VACA-01 is in lot 10, category VACA, fraction PASTO A and the whole farm; lot 11 has none found.
        LinearLayout rows = (LinearLayout) details.findViewById(R.id.llComparacoes);
        assertEquals(4, rows.getChildCount());
        // Lot 10 holds 2 head: VACA-01 is located and VACA-02 is missing. The registered weight
        // counts only the NORMAL row's 400, not the duplicate's 410.
        assertEquals(Arrays.asList("LOTE 10", "Total de Cab: 2", "Operações", "Localizados.: 1", "Ver",
                "Faltantes.....: 1", "Ver", "Peso Registrado: 400.0 Kg"), texts(comparison(details, 0)));
        assertEquals("TODA FAZENDA", texts(comparison(details, 3)).get(0));
        // Only property 1 counts: 3 animals with 1 located leaves 2 missing, and property 2's
        // animal is left out.
        assertEquals("Faltantes.....: 2", texts(comparison(details, 3)).get(5));
    }

    @Test
    public void eachFilterOpensTheMatchingAnimalList() {
        threeKinds();
        ActivityInventarioDetails details = openDetails(0);
        details.findViewById(R.id.qtAnimais).performClick();
        // The all-animals filter lists every row, so the duplicated VACA-01 appears twice.
        assertEquals(Arrays.asList("VACA-01", "VACA-01", "NOVO-1"), rows(start(ActivityAnimalList.class, next(details))));
        details.findViewById(R.id.qtAnimaisDuplicados).performClick();
        assertEquals(Arrays.asList("VACA-01"), rows(start(ActivityAnimalList.class, next(details))));
        details.findViewById(R.id.qtAnimaisNaoEncontrados).performClick();
        ActivityAnimalList novos = start(ActivityAnimalList.class, next(details));
        assertEquals(Arrays.asList("NOVO-1"), rows(novos));
        // The row's second text line shows the category and the recorded mother.
        assertEquals("BEZERRO | MÃE: VACA-02", texts(row(novos, "NOVO-1")).get(1));
        comparison(details, 0).findViewById(R.id.btAnimaisCompInventarioGrupo).performClick();
        // The group's located button lists only lot 10's located animals.
        assertEquals(Arrays.asList("VACA-01"), rows(start(ActivityAnimalList.class, next(details))));
        comparison(details, 0).findViewById(R.id.btComparativo).performClick();
        ActivityAnimalList missing = start(ActivityAnimalList.class, next(details));
        // The comparison button lists lot 10's missing animals, and the subtitle counts them.
        assertEquals(Arrays.asList("VACA-02"), rows(missing));
        assertEquals("1 ANIMAIS", missing.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aFilterWithNoAnimalsOnlySaysSo() {
        service.adicionarAoInventario(101, 1, 1, 400.0);
        ActivityInventarioDetails details = openDetails(0);
        details.findViewById(R.id.qtAnimaisDuplicados).performClick();
        details.findViewById(R.id.qtAnimaisNaoEncontrados).performClick();
        // With a single NORMAL row both filters are empty, so neither starts an activity.
        assertNull(next(details));
        assertTrue(screen(details).contains("Nenhum Animal!"));
    }

    @Test
    public void aGroupRowOpensItsOperationsAndAGroupWeighingIsSpreadOverItsAnimals() {
        threeKinds();
        ActivityInventarioDetails details = openDetails(0);
        comparison(details, 0).findViewById(R.id.btAnimaisTotalGrupo).performClick();
        ActivityOperacoes ops = start(ActivityOperacoes.class, next(details));
        // The group's total button opens the operations menu for that group, not an animal list.
        assertTrue(screen(ops).contains("LOTE 10"));
        tap(ops, "Pesar");
        ActivityPesagem pesagem = start(ActivityPesagem.class, next(ops));
        // The weighing screen is titled by the group and its animal count.
        assertEquals("LOTE 10 | 2 ANIMAIS", pesagem.getSupportActionBar().getTitle() + " | "
                + pesagem.getSupportActionBar().getSubtitle());
        ((EditText) pesagem.findViewById(R.id.et_peso)).setText("900");
        tap(pesagem, "Salvar");
        AnimalDao animals = new AnimalDao(app);
        // The 900 entered is split evenly over lot 10's two animals: 900 / 2 = 450 each.
        assertEquals(450.0, animals.getAnimalCompleto(101).getPeso(), 0.001);
        assertEquals(450.0, animals.getAnimalCompleto(102).getPeso(), 0.001);
        // TOURO-01 is in lot 11 and keeps the fixture weight.
        assertEquals(400.0, animals.getAnimalCompleto(103).getPeso(), 0.001);
        WeightDetails pending = new WeightDao(app).getWeightsNotSend().get(0);
        // One pending weight is stored for the group as a whole: the total of 900, animal code 0,
        // and the group's reference and type.
        assertEquals(Arrays.asList("900.0", 0, 1, 10, "LOT"), Arrays.<Object>asList(pending.getPeso(),
                pending.getAnimal().getAniCodigo(), pending.getAnimal().getProCodigo(),
                pending.getRefGrupo(), pending.getTpGrupo()));
        assertTrue(pesagem.isFinishing());
    }

    @Test
    public void closingMarksItClosedAndTheUploadSendsItWithItsAnimals() throws Exception {
        final int inv = threeKinds();
        ActivityInventarioDetails details = openDetails(0);
        // This button closes an open inventory and reopens a closed one, and its label switches to
        // Reabrir.
        details.findViewById(R.id.btFecharReabrir).performClick();
        List<String> shown = screen(details);
        assertTrue(shown.toString(), shown.contains("FECHADO EM " + Util.getCurrentDateFormated()));
        assertTrue(shown.contains("Reabrir"));
        assertEquals("FECHADO", service.getInventario(inv).getInvStatus());

        // restart returns the server instance whose received uploads are read below.
        stubs.webservice.FarmWebService server = StubServer.restart();
        // Stores a token obtained from the stub for the fixture user before the upload starts.
        new AuthenticationFile(app).writeToken(server.store().login("joao", "1234").getString("token"), "joao");
        ConstantWs.enviarInventariosFechados(app);
        // The upload completes later, so the test waits until the inventory's sent flag turns to
        // 'S'.
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "S".equals(service.getInventario(inv).getInvSnSendOk());
            }
        });
        List<JSONObject> sent = server.uploads("inventario");
        assertEquals(1, sent.size());
        assertEquals(inv, sent.get(0).getInt("invCodigo"));
        assertEquals("FECHADO", sent.get(0).getString("invStatus"));
        JSONArray animais = sent.get(0).getJSONArray("animaisInventario");
        // All three rows go along in insertion order: normal, duplicate, then the not-found
        // animal.
        assertEquals(3, animais.length());
        assertEquals("NORMAL", animais.getJSONObject(0).getString("invaTipo"));
        assertEquals(101, animais.getJSONObject(1).getInt("aniCodigo"));
        assertEquals("NOVO-1", animais.getJSONObject(2).getString("aniIdentificacao"));
    }

    @Test
    public void reopeningIsRefusedWhileAnotherInventoryIsOpen() {
        final int closed = threeKinds();
        // Closed and marked sent, so the next addition opens a new inventory.
        service.fecharInventario(closed);
        new InventarioDao(app).markAsSent(closed);
        service.adicionarAoInventario(103, 1, 1, 400.0);   // opens a second inventory
        // Position 0 shows the first, closed inventory, as the status checks below confirm.
        ActivityInventarioDetails details = openDetails(0);
        details.findViewById(R.id.btFecharReabrir).performClick();
        assertTrue(screen(details).contains("Não é possível reabrir, já existe um inventário aberto!"));
        assertEquals("FECHADO", service.getInventario(closed).getInvStatus());

        // Once the other inventory is closed, the same button reopens this one and resets its sent
        // flag to 'N'.
        service.fecharInventario(service.getInventarioAberto(1).getInvCodigo());
        details.findViewById(R.id.btFecharReabrir).performClick();
        Inventario reopened = service.getInventario(closed);
        assertEquals("ABERTO", reopened.getInvStatus());
        assertEquals("N", reopened.getInvSnSendOk());
        assertTrue(screen(details).contains("ABERTO"));
    }

    @Test
    public void deleteRemovesTheInventoryAndItsAnimals() {
        final int inv = threeKinds();
        ActivityInventarioDetails details = openDetails(0);
        tap(details, "Excluir");
        // Confirming deletes the inventory and its animal rows, then closes the details.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(service.getInventario(inv));
        assertTrue(new InventarioAnimalDao(app).listByInventario(inv).isEmpty());
        assertTrue(details.isFinishing());
    }
}
