/*
 * Gives a date string and an operation type for history entries.
 */
package com.brivovo.a3mobile.data;

public interface OperacaoInterface
{
    public String getData();
    public String getTipoOperacao();
}
