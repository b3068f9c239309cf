/*
 * Manages a property's inventories and the animals counted in them, using three DAOs that are all
 * built from the same Context. Adding an animal, removing one or recording a not-found animal
 * first finds the property's open inventory, or creates one if there is none. It then saves or
 * deletes an InventarioAnimal row stamped with the current date. Listing methods turn id lists
 * from the inventory DAO into Animal objects through the animal DAO, and the comparison method
 * finds group animals missing from an inventory. A separate scale ("balanca") list is handled
 * through the item DAO.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;

import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InventarioService
{
    /**
     * Inventory headers, inventory items and animals each have their own DAO; inventory-item rows
     * point to the header by getInvCodigo().
     */
    private InventarioDao inventarioDao;
    private InventarioAnimalDao inventarioAnimalDao;
    private AnimalDao animalDao;

    public InventarioService( Context ctx )
    {
        inventarioDao = new InventarioDao( ctx );
        inventarioAnimalDao = new InventarioAnimalDao( ctx );
        animalDao = new AnimalDao( ctx );
    }

    public boolean constaEmInventarioAberto( int aniCodigo )
    {
        final boolean consta = this.inventarioAnimalDao.constaEmInventarioAberto( aniCodigo );
        return consta;
    }

    /**
     * Returns the property's open inventory, creating one dated today with status "ABERTO" and
     * send flag "N" when none exists.
     */
    private Inventario getInventarioAbertoOuAbrirInventario( int proCodigo )
    {
        Inventario invAberto = inventarioDao.getInventarioAberto( proCodigo );

        if( invAberto == null )
        {
            final Inventario invNovo = new Inventario();

            invNovo.setProCodigo( proCodigo );
            invNovo.setInvData( Util.getCurrentDateFormated() );
            invNovo.setInvStatus( "ABERTO" );
            invNovo.setInvSnSendOk( "N" );
            this.inventarioDao.save( invNovo );

            // The new inventory is read back through the DAO instead of returning invNovo, because
            // invNovo never gets an inventory code here and callers need getInvCodigo().
            invAberto = inventarioDao.getInventarioAberto( proCodigo );
        }

        return invAberto;
    }

    public List< Inventario > listInventariosByPropriedade( int proCodigo )
    {
        return this.inventarioDao.listByPropriedade( proCodigo );
    }

    /**
     * Each call saves a new item of type "NORMAL" in the open inventory; no duplicate check is
     * made here, so calling twice for one animal stores two rows.
     */
    public void adicionarAoInventario( int aniCodigo, int aniQuantidade, int proCodigo, double peso )
    {
        final Inventario invAberto = getInventarioAbertoOuAbrirInventario( proCodigo );

        final InventarioAnimal ia = new InventarioAnimal();
        ia.setAniCodigo( aniCodigo );
        ia.setAniQuantidade( aniQuantidade );
        ia.setInvaTipo( "NORMAL" );
        ia.setInvCodigo( invAberto.getInvCodigo() );
        ia.setInvaData( Util.getCurrentDateFormated() );
        ia.setAniPeso( peso );

        this.inventarioAnimalDao.save( ia );
    }

    public void removerDoInventario( int aniCodigo, int proCodigo )
    {
        // Even a removal opens an inventory when the property has none, because the DAO delete
        // takes the open inventory as an argument.
        final Inventario invAberto = getInventarioAbertoOuAbrirInventario( proCodigo );
        this.inventarioAnimalDao.deleteAnimal( aniCodigo, proCodigo, invAberto );
    }

    public void adicionarAoInventarioComoDivergencia( int aniCodigo, int aniQuantidade, int proCodigo,
                                                      Double peso, String tipoDivergencia )
    {
        // Unlike the other add methods, this does not create an inventory, so the property must
        // already have an open one: getInvCodigo() is called on the result without a null check.
        final Inventario invAberto = this.inventarioDao.getInventarioAberto( proCodigo );

        final InventarioAnimal ia = new InventarioAnimal();
        ia.setAniCodigo( aniCodigo );
        ia.setAniQuantidade( aniQuantidade );
        ia.setInvaTipo( tipoDivergencia );
        ia.setInvCodigo( invAberto.getInvCodigo() );
        ia.setInvaData( Util.getCurrentDateFormated() );
        ia.setAniPeso( peso );

        this.inventarioAnimalDao.save( ia );
    }

    /**
     * Records an animal that was counted but is not registered: no animal code is set, so its
     * identification, mother, electronic id, description, sex, age and weight are stored on the
     * item itself under type "TIPO_DIVERGENCIA_NAO_ENCONTRADO".
     */
    public void adicionarAoInventarioComoDivergenciaNaoEncontrado( int proCodigo, String aniIdentificacao,
                                                      String aniIdentificacaoMae, Double pesoAnimal,
                                                      String idEletronico, String aniDescricao, int aniIdadeMeses,
                                                      String aniSexo, int aniQuantidade )
    {
        final Inventario invAberto = getInventarioAbertoOuAbrirInventario( proCodigo );

        final InventarioAnimal ia = new InventarioAnimal();
        ia.setAniQuantidade( aniQuantidade );
        ia.setInvaTipo( "TIPO_DIVERGENCIA_NAO_ENCONTRADO" );
        ia.setInvCodigo( invAberto.getInvCodigo() );
        ia.setAniIdentificacao( aniIdentificacao );
        ia.setAniIdentificacaoMae( aniIdentificacaoMae );
        ia.setAniPeso( pesoAnimal );
        ia.setInvaData( Util.getCurrentDateFormated() );
        ia.setAniIdEletronico( idEletronico );
        ia.setAniDescricao( aniDescricao );
        ia.setAniSexo( aniSexo );
        ia.setAniIdadeMeses( aniIdadeMeses );

        this.inventarioAnimalDao.save( ia );
    }

    public int getQtAnimaisInventario( int invCodigo )
    {
        return this.inventarioDao.getQtAnimaisInventario( invCodigo );
    }

    public int getQtAnimaisInventarioDuplicados( int invCodigo )
    {
        return this.inventarioDao.getQtAnimaisInventarioDuplicados(invCodigo);
    }

    public int getQtAnimaisInventarioNaoEncontrados( int invCodigo )
    {
        return this.inventarioDao.getQtAnimaisInventarioNaoEncontrados(invCodigo);
    }

    public QuantidadePeso getQuantidadePesoAnimaisInventarioByGroup(int invCodigo, int refGroup, String tpGroup )
    {
        return this.inventarioDao.getQuantidadePesoAnimaisInventarioByGroup( invCodigo, refGroup, tpGroup );
    }

    public double getTotalPesoInventario( int invCodigo, String invaTipoDivDuplicado )
    {
        return this.inventarioDao.getTotalPesoInventario( invCodigo, invaTipoDivDuplicado );
    }

    public void fecharInventario( int invCodigo )
    {
        this.inventarioDao.fecharInventario( invCodigo );
    }

    public void reabrirInventario( int invCodigo )
    {
        this.inventarioDao.reabrirInventario( invCodigo );
    }

    public Inventario getInventarioAberto( int proCodigo )
    {
        return this.inventarioDao.getInventarioAberto( proCodigo );
    }

    public Inventario getInventario( int invCodigo )
    {
        return this.inventarioDao.getInventario( invCodigo );
    }

    /**
     * Regular animals come first, then duplicates, then not-found ones; for example, 3 regular
     * ids, 1 duplicate and 2 not-found items give 6 entries in that order.
     */
    public List< Animal > listAnimaisByInventario( int invCodigo )
    {
        final List< Integer > idsAnimais = this.inventarioDao.listTodosIdsAnimaisInventario( invCodigo );
        final List< Animal > animais = this.animalDao.listByIds( idsAnimais );

        final List<Animal> duplicados = listAnimaisByInventarioDuplicados( invCodigo );

        // The duplicates method returns null, not an empty list, when there are none, so both
        // appends are guarded.
        if( duplicados != null )
        {
            animais.addAll( duplicados );
        }

        List<Animal> naoEncontrados = listAnimaisByInventarioNaoEncontrados( invCodigo );

        if( naoEncontrados != null )
        {
            animais.addAll( naoEncontrados );
        }

        return animais;
    }

    /**
     * Loads each duplicate with its own getAnimalCompleto call, so an id listed twice yields two
     * Animal entries; returns null when the id list is null or empty.
     */
    public List<Animal> listAnimaisByInventarioDuplicados( int invCodigo )
    {
        final List<Integer> idsAnimais = this.inventarioDao.listIdsAnimaisInventarioDuplicados( invCodigo );
        final List<Animal> animais;

        if( idsAnimais != null && !idsAnimais.isEmpty() )
        {
            animais = new ArrayList<>(  );

            for( Integer id : idsAnimais )
            {
                final Animal a = this.animalDao.getAnimalCompleto( id );
                animais.add( a );
            }
        }
        else
        {
            animais = null;
        }

        return animais;
    }

    public List<Animal> listAnimaisByInventarioNaoEncontrados( int invCodigo )
    {
        final List<Animal> animais = this.inventarioDao.listAnimaisInventarioNaoEncontrados( invCodigo );
        return animais;
    }

    public List<Animal> listAnimaisInventarioByGrupo( int invCodigo, int refGroup, String tpGroup )
    {
        final List<Integer> idsAnimais = this.inventarioDao.listIdsAnimaisInventarioByGroup( invCodigo,
                refGroup, tpGroup);
        final List<Animal> animais = this.animalDao.listByIds( idsAnimais );
        return animais;
    }

    /**
     * Returns the animals that are in the property or group but not in the inventory; for example,
     * group ids [1, 2, 3] and inventory ids [2] load animals 1 and 3.
     */
    public List<Animal> listAnimaisComparacaoInventarioGrupo( int proCodigo, int invCodigo, int refGroup, String tpGroup )
    {
        final List<Integer> idsGrupoFazenda = this.animalDao.listIdsAnimaisByGroup( proCodigo, refGroup,
                tpGroup );
        final List<Integer> idsGrupoInventario;

        // For "PRO" the whole inventory is the comparison set; any other type narrows it to the
        // same group. tpGroup must not be null, since equals is called on it.
        if( tpGroup.equals( "PRO" ) )
        {
            idsGrupoInventario = this.inventarioDao.listTodosIdsAnimaisInventario( invCodigo );
        }
        else
        {
            idsGrupoInventario = this.inventarioDao.listIdsAnimaisInventarioByGroup( invCodigo,
                    refGroup, tpGroup);
        }

        //Lista que vai ser preenchida com os identificadores dos animias que consta
        //no grupo/fazenda e não consta no inventário
        final List<Integer> idsDiferenca = new ArrayList<>(  );

        for( Integer id : idsGrupoFazenda )
        {
            // List.contains is a linear scan, so the cost grows with the product of the two list
            // sizes.
            if( !idsGrupoInventario.contains( id ) )
            {
                idsDiferenca.add( id );
            }
        }

        final List<Animal> animais = this.animalDao.listByIds( idsDiferenca );
        return animais;
    }

    /**
     * Items are deleted one at a time by their own codes before the inventory header is deleted.
     */
    public void deleteInventarioById( int invCodigo )
    {
        final List<InventarioAnimal> itens = this.inventarioAnimalDao.listByInventario( invCodigo );

        for( InventarioAnimal ia : itens )
        {
            this.inventarioAnimalDao.deleteById( ia.getInvaCodigo() );
        }

        this.inventarioDao.deleteById( invCodigo );
    }

    /**
     * Loads full Animal objects for the ids currently held in the scale list.
     */
    public List< Animal > listAnimaisBalanca()
    {
        final List< Integer > idsAnimais = this.inventarioDao.listTodosIdsAnimaisBalanca();
        final List< Animal > animais = this.animalDao.listByIds( idsAnimais );
        return animais;
    }

    /**
     * Only the animal code reaches the DAO.
     */
    public void adicionarParaBalanca( int aniCodigo, int aniQuantidade, int proCodigo )
    {
        this.inventarioAnimalDao.saveBalanca( aniCodigo);
    }

    public boolean adicionadoNaBalanca( int aniCodigo )
    {
        final boolean consta = this.inventarioAnimalDao.adicionadoNaBalanca( aniCodigo );
        return consta;
    }

    /**
     * Clears the whole scale list, not just one animal's entry.
     */
    public void deleteBalanca()
    {
        this.inventarioAnimalDao.deleteBalanca();
    }
}
