package com.brivovo.a3mobile;

import android.app.Application;

import com.brivovo.a3mobile.data.Alimentacao;
import com.brivovo.a3mobile.data.AlimentacaoDao;
import com.brivovo.a3mobile.data.AuthenticationFile;
import com.brivovo.a3mobile.data.Baixa;
import com.brivovo.a3mobile.data.BaixaDao;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.data.ExameDao;
import com.brivovo.a3mobile.data.SaidaAnimal;
import com.brivovo.a3mobile.data.SaidaAnimalDao;
import com.brivovo.a3mobile.data.TransferenciaCampo;
import com.brivovo.a3mobile.data.TransferenciaCampoDao;
import com.brivovo.a3mobile.data.Vacinacoes;
import com.brivovo.a3mobile.data.VacinacoesDao;
import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.util.GlobalClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.webservice.FarmWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pending rows stored by the DAOs, sent by the calls RestService makes each round. */
@RunWith(RobolectricTestRunner.class)
public class RestServiceUploadTest {

    /**
     * The upload kinds other than "peso", in the order of their senders in sendRound. Each must
     * get exactly one upload, with aniCodigo 1001; peso is checked on its own because its body is
     * checked field by field.
     */
    private static final String[] KINDS = {"exame", "vacinacoes", "alimentacao", "transferenciaCampo", "baixa",
            "saidaAnimal", "cobertura"};
    /**
     * One row and one column: the sum of the rows whose send flag is 'N' across eight tables. With
     * storePendingRows' data this is 8 before the round and 0 once every sender has flagged its
     * row. The inventory and photo senders have no table here, so they never change it.
     */
    private static final String PENDING = "SELECT (SELECT COUNT(*) FROM PESO WHERE SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM EXAME WHERE EXA_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM VACINACOES WHERE VACI_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM ALIMENTACAO WHERE ALI_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM TRANSFERENCIA_CAMPO WHERE TCAM_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM BAIXA WHERE BAI_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM SAIDA_ANIMAL WHERE SAI_SN_SEND_OK = 'N')"
            + " + (SELECT COUNT(*) FROM COBERTURA WHERE COB_SN_SEND_OK = 'N')";

    private Application app;
    private FarmWebService ws;

    @Before
    public void storePendingRows() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ws = StubServer.restart();
        // The first test expects these two values, 101 and "joao", in the body of the peso upload.
        GlobalClass.setProCodigo(101);
        GlobalClass.setUsuLogin("joao");
        new WeightDao(app).addWeight("01/06/2024", "455", "N", 1001, "N", 0, "");
        Exame exame = new Exame();
        exame.setAniCodigo(1001);
        exame.setExaObs("PROVA");
        // Exame and Vacinacoes get no explicit send flag, unlike the other five entities. The
        // count of 8 asserted before the round relies on their DAOs storing them as unsent.
        new ExameDao(app).save(exame);
        Vacinacoes vacinacao = new Vacinacoes();
        vacinacao.setAniCodigo(1001);
        // 2.5 is exact in binary, so the later getDouble check can use a delta of 0.
        vacinacao.setVaciQtdDose(new BigDecimal("2.5"));
        new VacinacoesDao(app).save(vacinacao);
        Alimentacao alimentacao = new Alimentacao();
        alimentacao.setAniCodigo(1001);
        alimentacao.setAliSnSendOk("N");
        new AlimentacaoDao(app).save(alimentacao);
        TransferenciaCampo transferencia = new TransferenciaCampo();
        transferencia.setAniCodigo(1001);
        transferencia.setTcamSnSendOk("N");
        new TransferenciaCampoDao(app).save(transferencia);
        Baixa baixa = new Baixa();
        baixa.setAniCodigo(1001);
        baixa.setBaiSnSendOk("N");
        new BaixaDao(app).save(baixa);
        SaidaAnimal venda = new SaidaAnimal();
        venda.setAniCodigo(1001);
        venda.setSaiSnSendOk("N");
        new SaidaAnimalDao(app).save(venda);
        Cobertura cobertura = new Cobertura();
        cobertura.setProCodigo(101);
        cobertura.setAniCodigo(1001);
        cobertura.setCobData("01/06/2024");
        cobertura.setCobSnSendOk("N");
        new CoberturaDao(app).save(cobertura);
    }

    /**
     * Polled by idleUntil, so each call runs the query afresh against the app's database.
     */
    private static long pending() {
        return ActivityAutenticarTest.query(PENDING);
    }

    /** One round of RestService's loop. */
    private void sendRound() {
        // The first test polls after this round instead of asserting at once. The second test
        // drains the round's work before counting.
        ConstantWs.addPeso(app);
        ConstantWs.enviarExames(app);
        ConstantWs.enviarVacinacoes(app);
        ConstantWs.enviarAlimentacoes(app);
        ConstantWs.enviarTransferencias(app);
        ConstantWs.enviarBaixas(app);
        ConstantWs.enviarSaidasAnimais(app);
        // No inventory or photo rows are stored in storePendingRows, and PENDING does not count
        // them. These calls only complete the round.
        ConstantWs.enviarInventariosFechados(app);
        ConstantWs.enviarCoberturas(app);
        ConstantWs.enviarFotosAnimais(app);
    }

    @Test
    public void pendingRowsAreSentMarkedSentAndHeldByTheStandIn() throws Exception {
        ActivityAutenticarTest.storeLogin(ws.store());
        assertEquals(8, pending());
        sendRound();
        // Idles the main looper every 50 ms until all eight flags change. If that takes longer
        // than StubServer's 30-second limit, the test fails with an AssertionError.
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pending() == 0;
            }
        });

        List<JSONObject> pesos = ws.uploads("peso");
        assertEquals(1, pesos.size());
        assertEquals(101, pesos.get(0).getInt("proCodigo"));
        assertEquals("joao", pesos.get(0).getString("usuLogin"));
        assertEquals("2024-06-01", pesos.get(0).getString("data"));
        assertEquals(455, ws.animal(1001).getInt("peso"));
        for (String kind : KINDS) {
            assertEquals(kind, 1, ws.uploads(kind).size());
            assertEquals(kind, 1001, ws.uploads(kind).get(0).getInt("aniCodigo"));
        }
        assertEquals("PROVA", ws.uploads("exame").get(0).getString("exaObs"));
        assertEquals(2.5, ws.uploads("vacinacoes").get(0).getDouble("vaciQtdDose"), 0);
        boolean held = false;
        for (JSONObject c : ws.coberturas()) {
            held |= c.getInt("aniCodigo") == 1001 && "01/06/2024".equals(c.getString("cobData"));
        }
        assertTrue(held);
    }

    @Test
    public void rowsTheStandInRejectsStayPending() throws Exception {
        new AuthenticationFile(app).writeToken("expirado", "joao");
        sendRound();
        // Lets the round's work finish before counting. Polling for a change would not work here,
        // because the count is expected to stay the same.
        ActivityAutenticarTest.drain();
        // Still 8: each refused upload leaves its row's flag at 'N'.
        assertEquals(8, pending());
        assertTrue(ws.uploads("peso").isEmpty());
        for (String kind : KINDS) {
            assertTrue(kind, ws.uploads(kind).isEmpty());
        }
    }
}
