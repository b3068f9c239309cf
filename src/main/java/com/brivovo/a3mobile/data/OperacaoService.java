/*
 * Builds a history of operations for one animal or for a group. Vaccinations, exams, feedings,
 * exits, write-offs and field transfers come from their DAOs and are turned into Operacao objects
 * through OperacaoInterface. The single-animal history also includes history entries. Weighings
 * are read from a raw cursor. All lists are merged and sorted with Collections.sort, so the final
 * order follows Operacao's natural ordering, which relies on the parsed date set on each entry.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;
import android.database.Cursor;

import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OperacaoService
{
    private VacinacoesDao vacinacoesDao;
    private ExameDao exameDao;
    private AlimentacaoDao alimentacaoDao;
    private SaidaAnimalDao saidaAnimalDao;
    private BaixaDao baixaDao;
    private TransferenciaCampoDao transferenciaCampoDao;
    private WeightDao weightDao;
    private HistoricoDao histDao;

    public OperacaoService( Context ctx )
    {
        vacinacoesDao = new VacinacoesDao( ctx );
        exameDao = new ExameDao( ctx );
        alimentacaoDao = new AlimentacaoDao( ctx );
        saidaAnimalDao = new SaidaAnimalDao( ctx );
        baixaDao = new BaixaDao( ctx );
        transferenciaCampoDao = new TransferenciaCampoDao( ctx );
        weightDao = new WeightDao(ctx);
        histDao = new HistoricoDao( ctx );
    }

    /**
     * The single-animal history also includes HistoricoDao entries, which the group version leaves
     * out.
     */
    public List<Operacao> listOperacoes( int aniCodigo )
    {
        final List<Operacao> operacoes = new ArrayList<>();

        final List<Vacinacoes> vacinacoes = this.vacinacoesDao.listByAnimal( aniCodigo );
        final List<Exame> exames = this.exameDao.listByAnimal( aniCodigo );
        final List<Alimentacao> alimentacaos = this.alimentacaoDao.listByAnimal( aniCodigo );
        final List<SaidaAnimal> saidas = this.saidaAnimalDao.listByAnimal( aniCodigo );
        final List<Baixa> baixas = this.baixaDao.listByAnimal( aniCodigo );
        final List<TransferenciaCampo> transferencias = this.transferenciaCampoDao.listByAnimal( aniCodigo );
        final List<Operacao> pesagens = listPesagens( aniCodigo );
        final List<Historico> historico = this.histDao.listByAnimal( aniCodigo );

        operacoes.addAll( convertToOperacoes( vacinacoes ) );
        operacoes.addAll( convertToOperacoes( exames ) );
        operacoes.addAll( convertToOperacoes( alimentacaos ) );
        operacoes.addAll( convertToOperacoes( saidas ) );
        operacoes.addAll( convertToOperacoes( baixas ) );
        operacoes.addAll( convertToOperacoes( transferencias ) );
        operacoes.addAll( pesagens );
        operacoes.addAll( convertToOperacoes( historico ) );

        Collections.sort( operacoes );

        return operacoes;
    }

    /**
     * getAllWeights takes an Animal, so a bare Animal with only its code set is built as the query
     * key.
     */
    private List<Operacao> listPesagens( int aniCodigo )
    {
        final List<Operacao> operacoes = new ArrayList<>();

        final Animal ani = new Animal();
        ani.setAniCodigo( aniCodigo );
        final Cursor cursor = this.weightDao.getAllWeights( ani );

        if( cursor != null )
        {
            // Moving to -1 puts the cursor before the first row, so the moveToNext loop starts at
            // row 0 wherever the cursor was left.
            cursor.moveToPosition( -1 );
            while( cursor.moveToNext() )
            {
                // Column 2 of the weight cursor holds the date string; each weighing becomes an
                // entry labelled "Pesagem", with no other weight data kept.
                final String data = cursor.getString( 2 );
                final Operacao operacao = new Operacao( data, "Pesagem" );
                operacao.setDataParsed( Util.parseDate( data ) );
                operacoes.add( operacao );
            }
            cursor.close();
        }

        return operacoes;
    }


    /**
     * Group version of the history: the same sources, filtered by group reference and type,
     * without history entries.
     */
    public List<Operacao> listOperacoes( int refGrupo, String tpGrupo )
    {
        final List<Operacao> operacoes = new ArrayList<>();

        final List<Vacinacoes> vacinacoes = this.vacinacoesDao.listByGrupo( refGrupo, tpGrupo );
        final List<Exame> exames = this.exameDao.listByGrupo( refGrupo, tpGrupo );
        final List<Alimentacao> alimentacaos = this.alimentacaoDao.listByGrupo( refGrupo, tpGrupo );
        final List<SaidaAnimal> saidas = this.saidaAnimalDao.listByGrupo( refGrupo, tpGrupo );
        final List<Baixa> baixas = this.baixaDao.listByGrupo( refGrupo, tpGrupo );
        final List<TransferenciaCampo> transferencias = this.transferenciaCampoDao.listByGrupo( refGrupo, tpGrupo );
        final List<Operacao> pesagens = listPesagensGrupo( refGrupo, tpGrupo );

        operacoes.addAll( convertToOperacoes( vacinacoes ) );
        operacoes.addAll( convertToOperacoes( exames ) );
        operacoes.addAll( convertToOperacoes( alimentacaos ) );
        operacoes.addAll( convertToOperacoes( saidas ) );
        operacoes.addAll( convertToOperacoes( baixas ) );
        operacoes.addAll( convertToOperacoes( transferencias ) );
        operacoes.addAll( pesagens );

        Collections.sort( operacoes );

        return operacoes;
    }

    /**
     * Same loop as listPesagens over the group weight cursor; a null cursor yields an empty list.
     */
    private List<Operacao> listPesagensGrupo( int refGrupo, String tpGrupo )
    {
        final List<Operacao> operacoes = new ArrayList<>();

        final Cursor cursor = this.weightDao.getAllWeightsGroup( refGrupo, tpGrupo );

        if( cursor != null )
        {
            cursor.moveToPosition( -1 );
            while( cursor.moveToNext() )
            {
                final String data = cursor.getString( 2 );
                final Operacao operacao = new Operacao( data, "Pesagem" );
                operacao.setDataParsed( Util.parseDate( data ) );
                operacoes.add( operacao );
            }
            cursor.close();
        }

        return operacoes;
    }

    /**
     * Makes one Operacao per item, keeping the raw date string for display and a parsed date for
     * sorting. An empty list gives an empty result, but a null list would throw in the loop.
     */
    private List<Operacao> convertToOperacoes( List<? extends OperacaoInterface> itens )
    {
        final List<Operacao> operacaos = new ArrayList<>();
        Operacao o;

        for( OperacaoInterface item : itens )
        {
            o = new Operacao();
            o.setData( item.getData() );
            o.setDescricao( item.getTipoOperacao() );
            o.setDataParsed( Util.parseDate( item.getData() ) );
            operacaos.add( o );
        }

        return operacaos;
    }
}
