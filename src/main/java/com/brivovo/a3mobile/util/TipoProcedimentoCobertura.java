/*
 * Fixed Listable choices for the delivery procedure, built only by listAll through a private
 * constructor. Each call returns a new list, so callers can change it freely.
 */
package com.brivovo.a3mobile.util;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

public class TipoProcedimentoCobertura implements Listable {

    private long id;

    private String label;

    private TipoProcedimentoCobertura(long id, String label){
        this.id = id;
        this.label = label;
    }

    public static List<TipoProcedimentoCobertura> listAll(){
        List<TipoProcedimentoCobertura> tipoCoberturas = new ArrayList<>();

        // Ids run 0, 1, 2 in list order, so here a list position equals the id.
        tipoCoberturas.add(new TipoProcedimentoCobertura(0, "Parto Normal"));
        tipoCoberturas.add(new TipoProcedimentoCobertura(1, "Com Auxílio"));
        tipoCoberturas.add(new TipoProcedimentoCobertura(2, "Com Retenção de Placenta"));

        return tipoCoberturas;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getId() {
        return id;
    }

}
