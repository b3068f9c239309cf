/*
 * Holds the identifying values of one child animal, its two codes and its identificacao text,
 * through plain getters and setters.
 */
package com.brivovo.a3mobile.model;

/**
 * Informações sobre os filhos de um animal
 */
public class AnimalFilho {

    /**
     * Both codes default to 0 until set.
     */
    private int aniCodigo;
    private int proCodigo;
    private String identificacao;

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }
}
