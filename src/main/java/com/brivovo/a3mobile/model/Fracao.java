/*
 * Plain bean of id, description and count, filled through setters after the no-argument
 * constructor; numbers start at 0 and the description at null until set.
 */
package com.brivovo.a3mobile.model;

/**
 * Animal count of one land fraction, category or lot.
 */
public class Fracao {

    private int id;
    private String descricao;
    private int quantidade;

    public Fracao() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }
}
