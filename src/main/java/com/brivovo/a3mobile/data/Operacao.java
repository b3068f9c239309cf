package com.brivovo.a3mobile.data;

import java.util.Date;

/**
 * One row of an animal's or group's operation history.
 */
public class Operacao implements Comparable<Operacao> {

    private String data;
    private String descricao;
    private Date dataParsed;

    public Operacao() {
    }

    public Operacao(String data, String descricao) {
        this.data = data;
        this.descricao = descricao;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * May be null when the date text could not be parsed.
     */
    public void setDataParsed(Date dataParsed) {
        this.dataParsed = dataParsed;
    }

    /**
     * Newest first; operations without a parsed date go last.
     */
    @Override
    public int compareTo(Operacao outra) {
        if (dataParsed == null) {
            return outra.dataParsed == null ? 0 : 1;
        }
        if (outra.dataParsed == null) {
            return -1;
        }
        return outra.dataParsed.compareTo(dataParsed);
    }

    /**
     * The list row, for example "05/11/2015 - Pesagem".
     */
    @Override
    public String toString() {
        return data + " - " + descricao;
    }
}
