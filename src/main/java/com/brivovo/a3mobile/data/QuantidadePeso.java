/*
 * Plain holder of a count and a weight; both start at zero, and nothing here ties the weight to
 * the count.
 */
package com.brivovo.a3mobile.data;

/**
 * Count of animals and their total weight.
 */
public class QuantidadePeso {

    private int quantidade;
    private double peso;

    public QuantidadePeso() {
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }
}
