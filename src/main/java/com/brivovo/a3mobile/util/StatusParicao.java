/*
 * Fixed Listable choices for calving status, ids 0 to 3, built by listAll. The private constructor
 * keeps listAll the only source, and the list order matches the ids.
 */
package com.brivovo.a3mobile.util;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

public class StatusParicao implements Listable {

    private long id;

    private String label;

    private StatusParicao(long id, String label){
        this.id = id;
        this.label = label;
    }

    public static List<StatusParicao> listAll(){
        List<StatusParicao> statusParicoes = new ArrayList<StatusParicao>();

        statusParicoes.add(new StatusParicao(0, "Não Parida"));
        statusParicoes.add(new StatusParicao(1, "Parida"));
        statusParicoes.add(new StatusParicao(2, "Abortado c/ Lactação"));
        statusParicoes.add(new StatusParicao(3, "Parto Negativo"));

        return statusParicoes;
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
