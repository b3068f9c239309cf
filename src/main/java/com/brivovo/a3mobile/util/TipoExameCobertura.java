/*
 * Fixed Listable choices for the exam result, built only by listAll through a private constructor.
 * Each call returns a new list.
 */
package com.brivovo.a3mobile.util;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

public class TipoExameCobertura implements Listable {

    private long id;

    private String label;

    private TipoExameCobertura(long id, String label){
        this.id = id;
        this.label = label;
    }

    public static List<TipoExameCobertura> listAll(){
        List<TipoExameCobertura> tipoExames = new ArrayList<>();

        // Listed as ids 0, 2, 1, so "Negativo" comes before "Positivo" even though its id is
        // higher.
        tipoExames.add(new TipoExameCobertura(0, "Não efetuado"));
        tipoExames.add(new TipoExameCobertura(2, "Negativo"));
        tipoExames.add(new TipoExameCobertura(1, "Positivo"));

        return tipoExames;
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
