/*
 * Serializable set of public fields that chooses an inventory listing: an inventory code, one of
 * the TIPO_ filter constants, and an optional group reference and group type.
 */
package com.brivovo.a3mobile.util;

import java.io.Serializable;

public class InventarioFilter implements Serializable {
    public static final String EXTRA_IDENTIFIER = "INVENTARIO_FILTER_EXTRA_IDENTIFIER";

    public static final int TIPO_INVENTARIO_COMPLETO = 0x00;
    public static final int TIPO_DIVERGENTES_DUPLICADOS = 0x01;
    public static final int TIPO_DIVERGENTES_NAO_ENCONTRADOS = 0x02;
    public static final int TIPO_INVENTARIADOS_DO_GRUPO = 0x03;
    public static final int TIPO_COMPARATIVO = 0x04;
    public static final int TIPO_GRUPO_COMPLETO = 0x05;

    public int tipoFiltro;
    public int invCodigo;
    public int refGroup;
    public String tpGroup;

    public InventarioFilter(int invCodigo, int tipo) {
        this.invCodigo = invCodigo;
        this.tipoFiltro = tipo;
    }

    /**
     * The two-argument form leaves refGroup at 0 and tpGroup null.
     */
    public InventarioFilter(int invCodigo, int tipo, int refGroup, String tpGroup) {
        this(invCodigo, tipo);
        this.refGroup = refGroup;
        this.tpGroup = tpGroup;
    }
}
