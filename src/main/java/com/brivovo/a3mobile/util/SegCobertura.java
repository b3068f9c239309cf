/*
 * Fixed Listable choices for this coverage status: id 0 "Não Efetuada" and id 1 "Efetuada". The
 * private constructor makes listAll the only source of instances, and each call builds a new list.
 */
package com.brivovo.a3mobile.util;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

public class SegCobertura implements Listable {

    private long id;

    private String label;

    private SegCobertura(long id, String label){
        this.id = id;
        this.label = label;
    }

    public static List<SegCobertura> listAll(){
        List<SegCobertura> segCoberturas = new ArrayList<SegCobertura>();

        segCoberturas.add(new SegCobertura(0, "Não Efetuada"));
        segCoberturas.add(new SegCobertura(1, "Efetuada"));

        return segCoberturas;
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
