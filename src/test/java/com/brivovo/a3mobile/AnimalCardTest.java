package com.brivovo.a3mobile;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.model.Animal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brivovo.a3mobile.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The animal card: what it shows, and the operations it opens. */
@RunWith(RobolectricTestRunner.class)
public class AnimalCardTest {

    private static final String ANIMAL = "com.brivovo.a3mobile.ANIMAL";

    @Before
    public void herd() {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.herd(app);
        new AnimalDao(app).addAnimal(104, 1, "VACA-04", "VACA", "GIROLANDO", "BOVINO", "F", "N", 1,
                "PASTO A", "P", 455, 3250.75, "62 MESES", 1, 1, 1, 395, "15/03/2024", "LOTE 10",
                "PRENHE", 10, "076000000000104", "", "MIMOSA", "VACA-00", "10/02/2019", "BEZ-1, BEZ-2");
    }

    /** Opens the card the way the list's tap does. */
    static ActivityAnimalDetails card(String identificacao) {
        ActivityAnimalList list = openGroup("LOTE " + (identificacao.startsWith("TOURO") ? 11 : 10));
        row(list, identificacao).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityAnimalDetails.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    /** The started screen and the code of the animal passed to it. */
    static String started(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " "
                + ((Animal) intent.getSerializableExtra(ANIMAL)).getAniCodigo();
    }

    @Test
    public void theCardShowsTheAnimalWithReproductionForAFemale() {
        ActivityAnimalDetails card = card("VACA-04");
        assertEquals("VACA-04 MIMOSA",
                ((CollapsingToolbarLayout) card.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("PASTO A", text(card, R.id.Fracao));
        assertEquals("VACA (GIROLANDO) FÊMEA", text(card, R.id.Categoria));
        assertEquals("PESO: 455.0 KG", text(card, R.id.Peso));
        assertEquals("10/02/2019 | 62 MESES", text(card, R.id.Idade));
        assertEquals("LOTE 10", text(card, R.id.lote));
        assertEquals("QT: 1", text(card, R.id.quantidade));
        assertEquals("R$ 3250.75", text(card, R.id.CustoAtual));
        assertEquals("ID MÃE: VACA-00", text(card, R.id.Mae));
        assertEquals("PRENHE", text(card, R.id.Reprod));
        assertEquals("CRIA(s): BEZ-1, BEZ-2", text(card, R.id.Filho));

        ActivityAnimalDetails bull = card("TOURO-01");
        assertEquals("TOURO (NELORE) MACHO", text(bull, R.id.Categoria));
        assertEquals("(hidden)", text(bull, R.id.Reprod));
        assertEquals("(hidden)", text(bull, R.id.Filho));
    }

    @Test
    public void theCardOpensTheOperationsScreenAndEachOperation() {
        ActivityAnimalDetails card = card("VACA-01");
        card.findViewById(R.id.bt_operacoes).performClick();
        Intent operacoes = shadowOf(card).peekNextStartedActivity();
        assertEquals(".ActivityOperacoes 101", started(card));
        ActivityOperacoes screen = Robolectric.buildActivity(ActivityOperacoes.class, operacoes).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cobertura).getVisibility());

        int[] items = {R.id.action_send_message, R.id.action_pesar, R.id.action_examinar, R.id.action_medicar,
                R.id.action_baixa, R.id.action_alimentar, R.id.action_transf_campo, R.id.action_hist,
                R.id.action_cobertura};
        StringBuilder opened = new StringBuilder();
        for (int item : items) {
            shadowOf(card).clickMenuItem(item);
            opened.append(started(card)).append(", ");
        }
        assertEquals(".ActivityOperacoes 101, .ActivityPesagem 101, .ActivityExame 101, "
                + ".ActivityVacinacoes 101, .ActivityBaixa 101, .ActivityAlimentacao 101, "
                + ".ActivityTransferenciaCampo 101, .ActivityHistoricoOperacoes 101, .ActivityCobertura 101, ",
                opened.toString());
        assertTrue(((Toolbar) card.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cobertura).isVisible());

        ActivityAnimalDetails bull = card("TOURO-01");
        idle();
        assertFalse(((Toolbar) bull.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cobertura).isVisible());
        bull.findViewById(R.id.bt_operacoes).performClick();
        screen = Robolectric.buildActivity(ActivityOperacoes.class, shadowOf(bull).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_cobertura).getVisibility());

        // the web page opens in the app's own web screen, which alone gets the token
        card.findViewById(R.id.bt_web).performClick();
        Intent web = shadowOf(card).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.farm-app.example/web/adm/animal?acao=opcoes&key=101&proCodigo=1",
                web.getStringExtra("URL"));
    }

    @Test
    public void aNewCoveringReplacesTheOpenOne() {
        Cobertura open = new Cobertura();
        open.setAniCodigo(101);
        open.setCobIndStatus(2);
        open.setCobSnSendOk("N");
        new CoberturaDao(RuntimeEnvironment.getApplication()).save(open);
        ActivityAnimalDetails card = card("VACA-01");

        shadowOf(card).clickMenuItem(R.id.action_cobertura);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(".ActivityCobertura 101", started(card));
        assertEquals("2", query("SELECT COB_IND_STATUS FROM COBERTURA"));

        shadowOf(card).clickMenuItem(R.id.action_cobertura);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(".ActivityCobertura 101", started(card));
        assertEquals("", query("SELECT COB_IND_STATUS FROM COBERTURA"));
    }
}
