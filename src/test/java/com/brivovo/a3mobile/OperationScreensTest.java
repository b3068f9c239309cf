/*
 * Opens most operation screens the way the app does, through the operations menu built with an
 * animal or group extra. Each test fills the screen by typing and by choosing from its pickers,
 * taps Salvar, and checks the toast, that the screen finished, and the one pending row its DAO
 * lists as not yet sent. The setup stores the herd and sets the global property and login. Tests
 * that need reference data (medicines, products, fields, buyers) load it through the matching DAO
 * before opening the screen.
 */
package com.brivovo.a3mobile;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.a3mobile.data.AlimentacaoDao;
import com.brivovo.a3mobile.data.Alimentacao;
import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.Baixa;
import com.brivovo.a3mobile.data.BaixaDao;
import com.brivovo.a3mobile.data.Campo;
import com.brivovo.a3mobile.data.CampoDao;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.data.Contato;
import com.brivovo.a3mobile.data.ContatoDao;
import com.brivovo.a3mobile.data.Estoque;
import com.brivovo.a3mobile.data.EstoqueDao;
import com.brivovo.a3mobile.data.ExameDao;
import com.brivovo.a3mobile.data.GroupDao;
import com.brivovo.a3mobile.data.CriaBanco;
import com.brivovo.a3mobile.data.Historico;
import com.brivovo.a3mobile.data.HistoricoDao;
import com.brivovo.a3mobile.data.SaidaAnimal;
import com.brivovo.a3mobile.data.SaidaAnimalDao;
import com.brivovo.a3mobile.data.TransferenciaCampo;
import com.brivovo.a3mobile.data.TransferenciaCampoDao;
import com.brivovo.a3mobile.data.Vacina;
import com.brivovo.a3mobile.data.VacinaDao;
import com.brivovo.a3mobile.data.Vacinacoes;
import com.brivovo.a3mobile.data.VacinacoesDao;
import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.model.WeightDetails;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brivovo.a3mobile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operation screens, opened as the app opens them (the operations menu of an animal card or
 * of an inventory group), filled and saved by taps: each stores the pending row RestService sends.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationScreensTest {

    /**
     * Extra keys under which the menu and the screens receive the animal or the group; the sale
     * screen is given both.
     */
    private static final String ANIMAL = "com.brivovo.a3mobile.ANIMAL";
    private static final String GRUPO = "com.brivovo.a3mobile.GRUPO_ANIMAIS";

    private Application app;
    /**
     * Captured once per test instance; stored dates are compared against it.
     */
    private final String today = Util.getCurrentDateFormated();

    @Before
    public void storedHerd() {
        app = RuntimeEnvironment.getApplication();
        Fixtures.herd(app);
        // Set before any screen is built; stored rows are expected to carry property 1.
        GlobalClass.setProCodigo(1);
        GlobalClass.setUsuLogin("joao");
    }

    private Animal animal(int aniCodigo) {
        return new AnimalDao(app).getAnimalCompleto(aniCodigo);
    }

    /** The group of property 1 as the inventory screen lists it. */
    private Group group(String tpGroup, int refGroup) {
        // Scans property 1's comparison groups for the type and reference; a missing group fails
        // with its name.
        for (Group g : new GroupDao(app).listTodosParaComparacao(1)) {
            if (g.getTpGroup().equals(tpGroup) && g.getRefGroup() == refGroup) {
                return g;
            }
        }
        throw new AssertionError("no group " + tpGroup + refGroup);
    }

    /**
     * Opens the operations menu as the animal card (ANIMAL) or the inventory (GRUPO_ANIMAIS)
     * does, taps the row with this label and starts the screen it asks for.
     */
    private Activity operation(Serializable animalOrGroup, String row) {
        Intent intent = new Intent(app, ActivityOperacoes.class);
        // The extra key follows the runtime type, so one helper serves both the animal card and
        // the inventory.
        intent.putExtra(animalOrGroup instanceof Animal ? ANIMAL : GRUPO, animalOrGroup);
        Activity menu = Robolectric.buildActivity(ActivityOperacoes.class, intent).setup().get();
        tap(menu, row);
        // The menu only starts an intent; next builds the screen from it.
        return next(menu);
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // Resolves the started class by name so any screen can be built generically, using the
            // same intent so its extras arrive.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        // Returns null when the field shows no error.
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Opens the picker, chooses the label and returns every label it offered. */
    private static List<String> choose(Activity activity, int id, String label) {
        activity.findViewById(id).performClick();
        // The picker dialog appears only after the main looper runs the click's work.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(list.getAdapter().getItem(i).toString());
        }
        // Collects every label, so tests can check which entries a picker offers and not only that
        // the chosen one exists.
        assertTrue(labels + " lacks " + label, labels.contains(label));
        // Picks by adapter index, then idles again so the selection reaches the screen before the
        // next step.
        shadowOf(list).performItemClick(labels.indexOf(label));
        shadowOf(Looper.getMainLooper()).idle();
        return labels;
    }

    /** Taps Salvar and checks the screen confirmed and closed. */
    private static void save(Activity activity, String toast) {
        tap(activity, "Salvar");
        // Reads the latest toast, so the expected message must be the last one shown.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The one pending row the screen stored. */
    private static <T> T only(List<T> pending) {
        // Exactly one pending row: a screen that stored nothing, or stored twice, fails here.
        assertEquals(1, pending.size());
        return pending.get(0);
    }

    @Test
    public void weighsOneAnimalAndItBecomesItsWeight() {
        Activity screen = operation(animal(101), "Pesar");
        type(screen, R.id.et_peso, "450");
        save(screen, "Pesagem efetuada com sucesso");

        WeightDetails w = only(new WeightDao(app).getWeightsNotSend());
        // Weights come back as text, and refGrupo is 0 for a single-animal weighing.
        assertEquals(Arrays.asList("450.0", today, 101, 1, 0), Arrays.<Object>asList(w.getPeso(),
                w.getDate(), w.getAnimal().getAniCodigo(), w.getAnimal().getProCodigo(), w.getRefGrupo()));
        // The new weight becomes the animal's stored weight, while 102 keeps the fixture 400.
        assertEquals(450.0, animal(101).getPeso(), 0);
        assertEquals(400.0, animal(102).getPeso(), 0);
    }

    @Test
    public void recordsAnExam() {
        Activity screen = operation(animal(101), "Exame");
        screen.findViewById(R.id.et_exame_data_validade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March and the stored date reads 05/03/2025.
        picker.updateDate(2025, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.et_exame_obs, "Prenhez confirmada");
        save(screen, "Exame salvo com sucesso");

        Exame e = only(new ExameDao(app).listExamesNaoEnviados());
        // The exam date is today, the picked date is stored as the validity date, and 'N' means
        // not yet sent.
        assertEquals(Arrays.asList(101, today, "05/03/2025", "Prenhez confirmada", "N"), Arrays.<Object>asList(
                e.getAniCodigo(), e.getExaData(), e.getExaDataValidade(), e.getExaObs(), e.getExaSnSendOk()));
    }

    @Test
    public void medicatesWithOneOfThePropertysMedicines() {
        // Four entries: the 'S' entry and property 2's entry must not be offered below.
        new VacinaDao(app).resetVacinas(Vacina.listFromJson("["
                + "{vacCodigo:301,proCodigo:1,vacDescricao:'VACINA AFTOSA',vacTipo:'V'},"
                + "{vacCodigo:302,proCodigo:1,vacDescricao:'IVERMECTINA',vacTipo:'M'},"
                + "{vacCodigo:303,proCodigo:1,vacDescricao:'SEMEN NELORE',vacTipo:'S'},"
                + "{vacCodigo:304,proCodigo:2,vacDescricao:'VERMIFUGO',vacTipo:'M'}]"));
        Activity screen = operation(animal(101), "Medicar");
        // Only property 1's V and M entries are offered, in the order asserted here.
        assertEquals(Arrays.asList("IVERMECTINA", "VACINA AFTOSA"),
                choose(screen, R.id.cs_medicamento, "VACINA AFTOSA"));
        type(screen, R.id.et_dose, "2.5");
        type(screen, R.id.et_observacoes, "Campanha de maio");
        save(screen, "Medicação efetuada com sucesso");

        Vacinacoes v = only(new VacinacoesDao(app).listVacinacoesNaoEnviadas());
        // Stores code 301, picked by its label, with the typed dose and today's date.
        assertEquals(Arrays.asList(101, 301, "2.5", today, "Campanha de maio"), Arrays.<Object>asList(
                v.getAniCodigo(), v.getVacCodigo(), v.getVaciQtdDose().toString(), v.getVaciData(), v.getVaciObs()));
    }

    @Test
    public void feedsAGroupWithOneOfThePropertysProducts() {
        // Products of two properties; the picker below must offer only property 1's.
        new EstoqueDao(app).resetEstoques(Estoque.listFromJson("["
                + "{estCodigo:401,proCodigo:1,estDescricao:'RACAO',estEstoque:'1250',estMedida:'KG'},"
                + "{estCodigo:402,proCodigo:1,estDescricao:'SAL MINERAL',estEstoque:'300',estMedida:'KG'},"
                + "{estCodigo:403,proCodigo:2,estDescricao:'SILAGEM',estEstoque:'90',estMedida:'KG'}]"));
        // Opens the operations menu for lot 10, as the inventory does.
        Activity screen = operation(group("LOT", 10), "Alimentar");
        assertEquals(Arrays.asList("RACAO", "SAL MINERAL"), choose(screen, R.id.cs_produto, "SAL MINERAL"));
        type(screen, R.id.et_qt_saida, "30");
        save(screen, "Alimentação efetuada com sucesso");

        Alimentacao a = only(new AlimentacaoDao(app).listAlimentacoesNaoEnviadas());
        // A group feeding stores animal code 0 with the group's reference 10 and type LOT; 30 is
        // the quantity typed.
        assertEquals(Arrays.asList(0, 10, "LOT", 402, 30, today), Arrays.<Object>asList(a.getAniCodigo(),
                a.getRefGrupo(), a.getTpGrupo(), a.getEstCodigo(), a.getAliQtSaida(), a.getAliData()));
    }

    private void fields() {
        // Two fields of property 1 for the move pickers.
        new CampoDao(app).resetCampos(Campo.listFromJson("["
                + "{camCodigo:5,proCodigo:1,camDescricao:'PASTO NOVO'},"
                + "{camCodigo:6,proCodigo:1,camDescricao:'PIQUETE 2'}]"));
    }

    private TransferenciaCampo movedTo(String field, Serializable animalOrGroup) {
        // Shared by both move tests: pick the field, save, and return the one pending transfer.
        Activity screen = operation(animalOrGroup, "Mudar de piquete");
        choose(screen, R.id.cs_campo, field);
        save(screen, "Mudança efetuada com sucesso");
        return only(new TransferenciaCampoDao(app).listTransferenciasNaoEnviadas());
    }

    @Test
    public void movesAnAnimalToAnotherField() {
        fields();
        TransferenciaCampo t = movedTo("PASTO NOVO", animal(103));

        assertEquals(Arrays.asList(103, 1, 5, 1, today), Arrays.<Object>asList(t.getAniCodigo(),
                t.getProCodigo(), t.getCamCodigo(), t.getTcamQuantidade(), t.getTcamDataSaida()));
        // The animal's own fraction switches to field 5, and other animals keep theirs.
        assertEquals(Arrays.asList(5, "PASTO NOVO"), Arrays.<Object>asList(animal(103).getIdFracao(), animal(103).getFracao()));
        assertEquals("PASTO A", animal(101).getFracao());
    }

    @Test
    public void movesAGroupToAnotherField() {
        fields();
        // The same expression Fixtures uses, so this is the category code of every VACA.
        int vaca = "VACA".hashCode() & 0xff;
        // A VACA on property 2, to show that the group is limited to property 1.
        Fixtures.animal(app, 202, 2, "VACA-21", "VACA", "F", 3, "PASTO C", 20, "LOTE 20", "076000000000202");
        TransferenciaCampo t = movedTo("PIQUETE 2", group("CAT", vaca));

        // The transfer counts the two VACA animals of property 1, not the one on property 2.
        assertEquals(Arrays.asList(0, vaca, "CAT", 6, 2), Arrays.<Object>asList(t.getAniCodigo(),
                t.getRefGrupo(), t.getTpGrupo(), t.getCamCodigo(), t.getTcamQuantidade()));
        for (int aniCodigo : new int[]{101, 102}) {
            assertEquals(Arrays.asList(6, "PIQUETE 2"),
                    Arrays.<Object>asList(animal(aniCodigo).getIdFracao(), animal(aniCodigo).getFracao()));
        }
        // TOURO-01 belongs to another category and VACA-21 to another property, so neither moves.
        assertEquals("PASTO B", animal(103).getFracao());
        assertEquals("PASTO C", animal(202).getFracao());
    }

    @Test
    public void writesOffAnAnimal() {
        Activity screen = operation(animal(102), "Baixa");
        // The quantity field is hidden for a single animal, and the stored quantity is 1.
        assertEquals(View.GONE, screen.findViewById(R.id.et_qt).getVisibility());
        type(screen, R.id.et_causa_motivo, "Picada de cobra");
        save(screen, "Baixa efetuada com sucesso");

        Baixa b = only(new BaixaDao(app).listBaixasNaoEnviadas());
        assertEquals(Arrays.asList(102, "Picada de cobra", 1, "0", today), Arrays.<Object>asList(
                b.getAniCodigo(), b.getBaiCausa(), b.getBaiQt(), b.getBaiTipo(), b.getBaiData()));
    }

    @Test
    public void sellsAnAnimalPricedByWeight() {
        new ContatoDao(app).resetContatos(Contato.listFromJson(
                "[{conCodigo:501,conNome:'FRIGORIFICO CENTRAL'},{conCodigo:502,conNome:'JOSE PEREIRA'}]"));
        // The operations menu hides its sale row, so the sale screen is opened directly, with the
        // extras that menu would pass.
        Intent intent = new Intent(app, ActivitySaidaAnimal.class);
        intent.putExtra(ANIMAL, animal(103));
        // The group extra is set explicitly to null, for an animal-only sale.
        intent.putExtra(GRUPO, (Serializable) null);
        Activity screen = Robolectric.buildActivity(ActivitySaidaAnimal.class, intent).setup().get();
        type(screen, R.id.et_codigo_referencia, "NF 1234");
        choose(screen, R.id.cs_comprador, "FRIGORIFICO CENTRAL");
        type(screen, R.id.et_peso, "520.5");
        // Selects weight-based pricing before the yield and price per kilo are typed.
        tap(screen, "Cálculo por peso");
        type(screen, R.id.et_aproveitamento, "52");
        type(screen, R.id.et_valor_kg, "10.50");
        type(screen, R.id.et_valor_unitario, "2842.00");
        type(screen, R.id.et_valor_total, "2842.00");
        save(screen, "Venda efetuada com sucesso");

        SaidaAnimal s = only(new SaidaAnimalDao(app).listSaidasNaoEnviadas());
        // Decimal fields come back without trailing zeros: '10.50' as '10.5' and '2842.00' as
        // '2842'.
        assertEquals(Arrays.asList(103, 1, 501, "NF 1234", today, "520.5", 52, "10.5", "2842", "2842"),
                Arrays.<Object>asList(s.getAniCodigo(), s.getProCodigo(), s.getConCodigo(), s.getSaiNota(),
                        s.getSaiData(), s.getSaiPesoKg().toString(), s.getSaiAproveitamento(),
                        s.getSaiPrecoKg().toString(), s.getSaiVlrUnitario().toString(), s.getSaiVlrSaida().toString()));
    }

    @Test
    public void coversAFemaleThenRecordsHerSecondMountFromTheMenu() {
        // A single entry of property 1 for the second-mount picker.
        new VacinaDao(app).resetVacinas(Vacina.listFromJson(
                "[{vacCodigo:303,proCodigo:1,vacDescricao:'SEMEN NELORE',vacTipo:'S'}]"));
        Activity screen = operation(animal(101), "Cobertura");
        type(screen, R.id.et_pai, "TOURO-01");
        // The first cover stores the sire's identification exactly as typed.
        save(screen, "Operação realizada com sucesso!");

        CoberturaDao coberturas = new CoberturaDao(app);
        Cobertura c = coberturas.getByAnimal(101);
        // A first cover stores type 1, vacCodigo -1 with nothing picked, not sent, and
        // second-mount flag 0.
        assertEquals(Arrays.asList(1, today, 1, "TOURO-01", 0, 0, -1, "N", 0), Arrays.<Object>asList(
                c.getProCodigo(), c.getCobData(), c.getCobTipo(), c.getCodAniPai(), c.getCobIndToque(),
                c.getCobIndStatus(), c.getVacCodigo(), c.getCobSnSendOk(), c.getCobIndN2()));
        // Covering sets the female's status to 'C'.
        assertEquals("C", animal(101).getStatus());

        // Marked sent, so the pending list below can hold only the record the second mount
        // touches.
        coberturas.markAsSent(c.getCobCodigoApp());
        screen = operation(animal(101), "Cobertura");
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // The second-mount item is offered once the cover exists.
        assertNotNull(toolbar.getMenu().findItem(R.id.seg_cob));
        shadowOf(screen).clickMenuItem(R.id.seg_cob);
        // The menu item starts the second-mount screen, which is built here from its intent.
        Activity n2 = next(screen);
        choose(n2, R.id.cs_estoque_semem_n2, "SEMEN NELORE");
        type(n2, R.id.et_quantidade_semem_n2, "1.5");
        choose(n2, R.id.cs_seg_monta, "Efetuada");
        save(n2, "Operação realizada com sucesso!");

        c = only(coberturas.listNaoEnviadas());
        // The second mount sets the N2 flag and records entry 303 with quantity 1.5.
        assertEquals(Arrays.asList(101, "TOURO-01", 1, 303, "1.5"), Arrays.<Object>asList(c.getAniCodigo(),
                c.getCodAniPai(), c.getCobIndN2(), c.getVacCodigoN2(), c.getCobQtdSaidaN2().toString()));
    }

    @Test
    public void historyListsTheAnimalsPastOperationsNewestFirst() {
        new WeightDao(app).addWeight("10/01/2025", "430", "N", 101, "N", 0, "");
        Exame exame = new Exame();
        exame.setAniCodigo(101);
        exame.setExaData("05/03/2025");
        exame.setExaObs("Toque");
        new ExameDao(app).save(exame);
        // Server history for property 1; the row for animal 102 must not appear in animal 101's
        // list.
        new HistoricoDao(app).atualizarHistorico(Historico.listFromJson("["
                + "{hisId:1,proCodigo:1,aniCodigo:101,hisData:'20/12/2024',hisTipo:'COBERTURA',hisDescricao:'NATURAL',hisIdTipo:'601'},"
                + "{hisId:2,proCodigo:1,aniCodigo:102,hisData:'01/02/2025',hisTipo:'PESAGEM',hisDescricao:'PESO: 380 KG',hisIdTipo:'9'}]"), 1);

        // Opened for animal 101, so only its entries are listed.
        Activity screen = operation(animal(101), "Histórico");
        ListView list = (ListView) screen.findViewById(R.id.lv_historico_operacoes);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        // Local weight and exam rows merge with the imported cover into one list, newest date
        // first.
        assertEquals(Arrays.asList("05/03/2025 - Exame", "10/01/2025 - Pesagem",
                "20/12/2024 - COBERTURA | NATURAL"), rows);
    }

    @Test
    public void historyListsEveryWeighingOfARecordLongerThanOneCursorWindow() {
        SQLiteDatabase db = new CriaBanco(app).getWritableDatabase();
        db.beginTransaction();
        // Inserts the rows straight into PESO in one transaction, enough rows (as the test's name
        // says) to exceed one cursor window.
        for (int i = 0; i < 30000; i++) {
            db.execSQL("INSERT INTO PESO (DATE, PESO, SN_FROM_ME, ANI_CODIGO) VALUES ('01/01/2000', 400, 'N', 101)");
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closed before the screen opens its own connection.
        db.close();

        Activity screen = operation(animal(101), "Histórico");
        // Every row must reach the adapter, not only the first window's worth.
        assertEquals(30000, ((ListView) screen.findViewById(R.id.lv_historico_operacoes)).getAdapter().getCount());
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsItsErrorAndNothingIsStored() {
        Activity screen = operation(animal(101), "Medicar");
        tap(screen, "Salvar");

        // Both required fields show the error text, while the date field shows none.
        assertEquals("Campo Obrigatório!", String.valueOf(error(screen, R.id.cs_medicamento)));
        assertEquals("Campo Obrigatório!", String.valueOf(error(screen, R.id.et_dose)));
        assertNull(error(screen, R.id.et_data));
        // The screen stays open and stores nothing.
        assertFalse(screen.isFinishing());
        assertTrue(new VacinacoesDao(app).listVacinacoesNaoEnviadas().isEmpty());
    }
}
