/*
 * Fixed Listable choices for coverage type, built only by listAll through a private constructor.
 * Each call returns a new list.
 */
package com.brivovo.a3mobile.util;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

public class TipoCobertura implements Listable {

    private long id;

    private String label;

    private TipoCobertura(long id, String label){
        this.id = id;
        this.label = label;
    }

    public static List<TipoCobertura> listAll(){
        List<TipoCobertura> tipoCoberturas = new ArrayList<>();

        // List order is not id order: ids 1, 2 and then 0, so a position in the list is not an id.
        tipoCoberturas.add(new TipoCobertura(1, "Natural"));
        tipoCoberturas.add(new TipoCobertura(2, "Controlada"));
        tipoCoberturas.add(new TipoCobertura(0, "Inseminação Artificial"));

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
