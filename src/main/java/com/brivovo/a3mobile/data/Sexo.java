package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.components.cs.Listable;

/**
 * Sex option of a selector. The id is the stored value; the label is what is shown.
 */
public class Sexo implements Listable {

    private int idSexo;

    private String label;

    public Sexo(int idSexo, String label) {
        this.idSexo = idSexo;
        this.label = label;
    }

    public int getIdSexo() {
        return idSexo;
    }

    @Override
    public long getId() {
        return idSexo;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
