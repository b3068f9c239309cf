/*
 * Shows a summary of one inventory session received as an intent extra and lets the user inspect,
 * close, reopen or delete it. onCreate finds the views, creates the service and DAO, reads the
 * session, and then queries InventarioService for the divergence counts and weights. It then adds
 * one comparison row per group, and reloadStatus re-reads the session from the service to set the
 * status text and button label. The fields qtDuplicados and qtNaoEncontrados are shared with the
 * click handlers, which either open ActivityAnimalList with an InventarioFilter or show a "no
 * animal" snackbar. Close, reopen and delete also call
 * AnimalListAdapter.notifyDataSetChangedIfNeeded.
 */
package com.brivovo.a3mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.a3mobile.adapter.AnimalListAdapter;
import com.brivovo.a3mobile.data.Constant;
import com.brivovo.a3mobile.data.GroupDao;
import com.brivovo.a3mobile.data.Inventario;
import com.brivovo.a3mobile.data.InventarioService;
import com.brivovo.a3mobile.data.QuantidadePeso;
import com.brivovo.a3mobile.data.Tools;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.InventarioFilter;

import java.util.List;

public class ActivityInventarioDetails extends AppCompatActivity{

    private TextView mTvTitulo, mTvStatus, mTvQtAnimais, mTvQtDivergenciasDuplicados, mTvQtDivergenciasNaoCadastrados, mTvTotalAdicionado,
                     mTvPesoTotalInventario, mTvPesoTotalDuplicados, mTvPesoTotalNaoEncontrados;
    private LinearLayout mLlComparacoes;
    private Button mBtFecharReabrir;
    private Inventario mInventario;
    private InventarioService mInventarioService;
    private GroupDao mGrupoDao;
    private View mMainView;
    private View parent_view;
    /**
     * Computed once in onCreate and read by the click handlers to decide between opening a list
     * and showing the empty message; they are not recomputed after close or reopen.
     */
    int qtDuplicados, qtNaoEncontrados;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_details);
        setReferences();
        initDaosServices();
        // The key matches the one ActivityInventarioList uses. The extra must be present, because
        // the next lines dereference mInventario without a check.
        mInventario = (Inventario)getIntent().getSerializableExtra("INVENTARIO_EXTRA_IDENTIFIER");

        Tools.systemBarLolipop(this);

        Constant.getPropriedadeData(ActivityInventarioDetails.this);

        // Relies on initDaosServices having run above; setReferences must also precede the setText
        // calls below.
        qtDuplicados = mInventarioService.getQtAnimaisInventarioDuplicados(mInventario.getInvCodigo());
        qtNaoEncontrados = mInventarioService.getQtAnimaisInventarioNaoEncontrados(mInventario.getInvCodigo());

        mTvTitulo.setText("Sessão, " + mInventario.getInvData());
        mTvQtAnimais.setText("Inventariados: " + mInventario.getQtAnimais() + " Cab");
        mTvQtDivergenciasDuplicados.setText("Divergências: " + qtDuplicados);
        mTvQtDivergenciasNaoCadastrados.setText("Nascimentos / Novos: " + qtNaoEncontrados);
        // Located animals are the counted total minus both kinds of divergence: 50 counted, 3
        // duplicated and 2 not found gives "Total Localizado: 45 Cab". getQtAnimais comes from the
        // passed object, which the list screen fills before sending it.
        mTvTotalAdicionado.setText("Total Localizado: " + (mInventario.getQtAnimais() - qtDuplicados - qtNaoEncontrados) + " Cab");

        // Each call sums the weight of one category by passing its type string as-is to the
        // service, so these strings must match the ones the service stores.
        double pesoTotalNormais = mInventarioService.getTotalPesoInventario(mInventario.getInvCodigo(), "NORMAL");
        double pesoTotalDuplicados = mInventarioService.getTotalPesoInventario(mInventario.getInvCodigo(), "DIVERGENCIA_DUPLICADO");
        double pesoTotalNaoEncontrados = mInventarioService.getTotalPesoInventario(mInventario.getInvCodigo(), "TIPO_DIVERGENCIA_NAO_ENCONTRADO");

        Log.i("ERRO", " pesoTotalDuplicados " + pesoTotalDuplicados);

        // The overall weight is the sum of the three categories, for example 1200.5 + 80.0 + 40.0
        // = 1320.5. It is printed with Java's default double formatting, so it shows "1320.5 Kg".
        double totalGeral = pesoTotalNormais + pesoTotalDuplicados + pesoTotalNaoEncontrados;

        mTvPesoTotalInventario.setText("Peso Total.....: " + totalGeral + " Kg");
        mTvPesoTotalDuplicados.setText("Peso Total: " + pesoTotalDuplicados + " Kg");
        mTvPesoTotalNaoEncontrados.setText("Peso Total: " + pesoTotalNaoEncontrados + " Kg");

        // Comparison rows use the session code from the extra; reloadStatus then replaces
        // mInventario with the stored copy, which has the same code.
        carregarComparacoes();
        reloadStatus();
        initToolbar();
    }

    private void initDaosServices() {
        mInventarioService = new InventarioService(getApplicationContext());
        mGrupoDao = new GroupDao(getApplicationContext());
    }

    /**
     * Public, with a single View parameter, which is the signature an XML android:onClick
     * attribute requires.
     */
    public void onClickVerTodosAnimais(View view){
        // filter 0: all animals of the inventory
        InventarioFilter invFilter = new InventarioFilter(mInventario.getInvCodigo(), InventarioFilter.TIPO_INVENTARIO_COMPLETO);
        startActivityAnimalList(invFilter);
    }

    public void onClickVerDivergentesDuplicados(View view) {
        // Uses the count computed in onCreate; zero gives a snackbar instead of an empty list.
        if (qtDuplicados!=0) {
            // filter 1: duplicated animals
            InventarioFilter invFilter = new InventarioFilter(mInventario.getInvCodigo(), InventarioFilter.TIPO_DIVERGENTES_DUPLICADOS);
            startActivityAnimalList(invFilter);
        }else{
            showMensagemNenhumAnimal();
        }
    }

    public void onClickVerDivergentesNaoEncontrados(View view){
        if (qtNaoEncontrados!=0) {
            // filter 2: animals not found in the register
            InventarioFilter invFilter = new InventarioFilter(mInventario.getInvCodigo(), InventarioFilter.TIPO_DIVERGENTES_NAO_ENCONTRADOS);
            startActivityAnimalList(invFilter);
        }else{
            showMensagemNenhumAnimal();
        }
    }

    /**
     * The filter travels as an intent extra, so its type must be one that Intent.putExtra accepts.
     */
    public void startActivityAnimalList(InventarioFilter invFilter){
        Intent intent = new Intent(this, ActivityAnimalList.class);
        intent.putExtra("INVENTARIO_FILTER_EXTRA_IDENTIFIER", invFilter);
        startActivity(intent);
    }

    /**
     * Re-reads the session by its code so the screen reflects the stored status. Only "ABERTO"
     * counts as open; any other value is shown as closed, with the closing date.
     */
    private void reloadStatus(){
        mInventario = mInventarioService.getInventario(mInventario.getInvCodigo());
        if (mInventario.getInvStatus().equals("ABERTO")){
            mTvStatus.setText("ABERTO");
            mBtFecharReabrir.setText("Fechar e Enviar Dados para Web");
        }else {
            mTvStatus.setText("FECHADO EM "+ mInventario.getInvDataFechado());
            mBtFecharReabrir.setText("Reabrir");
        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    private void carregarComparacoes(){
        // Groups are listed for the property currently held in GlobalClass, not for a property
        // stored in the session.
        List<Group> grupos = mGrupoDao.listTodosParaComparacao(GlobalClass.getProCodigo());

        // g is final so the anonymous click listeners below can capture it.
        for (final Group g : grupos){

            // One service query per group returns how many animals of that group were counted in
            // this session, and their weight.
            final QuantidadePeso quantidadePeso = mInventarioService.getQuantidadePesoAnimaisInventarioByGroup(mInventario.getInvCodigo(), g.getRefGroup(), g.getTpGroup());

            // Groups with no counted animals get no row.
            if (quantidadePeso.getQuantidade() > 0) {
                // Inflated without a parent and then appended, so rows stack in the order the DAO
                // returned the groups.
                final View view = View.inflate(getApplicationContext(), R.layout.row_comparacao, null);
                mLlComparacoes.addView(view);

                // Missing = registered in group minus located: 30 registered and 27 located gives
                // 3. If more are located than registered, for example 32, it gives -2, which is
                // non-zero and still opens the list.
                final int comparativo = g.getQtAnimal() - quantidadePeso.getQuantidade();

                TextView tvQtAnimaisComp = (TextView) view.findViewById(R.id.tvQtAnimaisComp);
                final TextView tvQtAnimaisCompInventarioGrupo = (TextView) view.findViewById(R.id.tvQtAnimaisCompInventarioGrupo);
                final TextView tvComparativo = (TextView) view.findViewById(R.id.tvComparativo);
                TextView tvPesoGrupo = (TextView) view.findViewById(R.id.tvPesoAdicionadosGrupo);

                final TextView tvQtTotalGrupo = (TextView) view.findViewById(R.id.tvQtAnimaisTotalGrupo);

                final Button btAnimaisCompInventarioGrupo = (Button) view.findViewById(R.id.btAnimaisCompInventarioGrupo);
                final Button btComparativo = (Button) view.findViewById(R.id.btComparativo);
                final Button btAnimaisTotalGrupo = (Button) view.findViewById(R.id.btAnimaisTotalGrupo);

                tvQtAnimaisComp.setText(g.getName());

                tvQtTotalGrupo.setText("Total de Cab: " + g.getQtAnimal());
                tvQtAnimaisCompInventarioGrupo.setText("Localizados.: " + quantidadePeso.getQuantidade());
                tvComparativo.setText("Faltantes.....: " + comparativo + "");
                tvPesoGrupo.setText("Peso Registrado: " + quantidadePeso.getPeso() + " Kg");


                // Opens ActivityOperacoes for the whole group, passing the Group object as an
                // extra.
                btAnimaisTotalGrupo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ActivityOperacoes.class);
                        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", g);
                        startActivity(intent);
                    }
                });

                btAnimaisCompInventarioGrupo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (quantidadePeso.getQuantidade() != 0) {
                            // filter 3: animals of the group found in the inventory
                            InventarioFilter invFilter = new InventarioFilter(mInventario.getInvCodigo(), InventarioFilter.TIPO_INVENTARIADOS_DO_GRUPO, g.getRefGroup(), g.getTpGroup());
                            startActivityAnimalList(invFilter);
                        } else {
                            showMensagemNenhumAnimal();
                        }
                    }
                });

                btComparativo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comparativo != 0) {
                            // filter 4: animals of the group missing from the inventory
                            InventarioFilter invFilter = new InventarioFilter(mInventario.getInvCodigo(), InventarioFilter.TIPO_COMPARATIVO, g.getRefGroup(), g.getTpGroup());
                            startActivityAnimalList(invFilter);
                        } else {
                            showMensagemNenhumAnimal();
                        }
                    }
                });

            }
        }


    }

    private void setReferences(){
        parent_view = findViewById(android.R.id.content);
        mMainView = findViewById(R.id.inventarioDetailsMain);
        mTvTitulo = (TextView) findViewById(R.id.titulo);
        mTvStatus = (TextView) findViewById(R.id.tvStatus);
        mTvQtAnimais = (TextView) findViewById(R.id.qtAnimais);
        mTvQtDivergenciasDuplicados = (TextView) findViewById(R.id.qtAnimaisDuplicados);
        mTvQtDivergenciasNaoCadastrados = (TextView) findViewById(R.id.qtAnimaisNaoEncontrados);
        mLlComparacoes = (LinearLayout) findViewById(R.id.llComparacoes);
        mBtFecharReabrir = (Button) findViewById(R.id.btFecharReabrir);
        mTvTotalAdicionado = (TextView) findViewById(R.id.tvTotalAdicionado);
        mTvPesoTotalInventario = (TextView) findViewById(R.id.tvPesoTotalInventario);
        mTvPesoTotalDuplicados = (TextView) findViewById(R.id.tvPesoTotalDuplicados);
        mTvPesoTotalNaoEncontrados = (TextView) findViewById(R.id.tvPesoTotalNaoEncontrados);
    }

    /**
     * An open session is closed and the status reloaded. A closed session is reopened only when
     * the property has no open session, so at most one stays open. The adapter is notified in
     * every branch, including a refused reopen.
     */
    public void onClickFecharReabrir(View v){
        if(mInventario.getInvStatus().equals("ABERTO")) {
            mInventarioService.fecharInventario(mInventario.getInvCodigo());
            Snackbar.make(parent_view, "Inventário Fechado!", Snackbar.LENGTH_LONG).show();
            reloadStatus();
        }else{
            Inventario inventarioAberto = mInventarioService.getInventarioAberto(GlobalClass.getProCodigo());

            if (inventarioAberto != null) {
                Snackbar.make(parent_view, "Não é possível reabrir, já existe um inventário aberto!", Snackbar.LENGTH_LONG).show();
            }else {
                mInventarioService.reabrirInventario(mInventario.getInvCodigo());
                reloadStatus();
                Snackbar.make(parent_view, "Inventário Reaberto!", Snackbar.LENGTH_LONG).show();
            }
        }
        AnimalListAdapter.notifyDataSetChangedIfNeeded();
    }

    /**
     * v is final so the dialog callbacks can anchor their snackbars on it. After a confirmed
     * delete, onBackPressed returns to the caller, and the list screen reloads in onResume.
     */
    public void onClickExcluir(final View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("Excluir Inventário");
        builder.setMessage("Confirma exclusão do inventário de " + mInventario.getInvData() +"?");

        builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mInventarioService.deleteInventarioById(mInventario.getInvCodigo());
                AnimalListAdapter.notifyDataSetChangedIfNeeded();
                Snackbar.make(v, "Inventário Excluído!", Snackbar.LENGTH_LONG).show();
                onBackPressed();
            }
        });

        builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Snackbar.make(v, "Operação cancelada!", Snackbar.LENGTH_LONG).show();
            }
        });

        // When cancelable, Back or a touch outside closes the dialog without running either button
        // callback.
        builder.setCancelable(true);
        builder.show();
    }

    private void showMensagemNenhumAnimal(){
        Snackbar.make(parent_view, "Nenhum Animal!", Snackbar.LENGTH_LONG).show();

    }

    /**
     * The home button enabled in initToolbar acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        switch (i.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(i);
        }
    }
}
