/*
 * Holds one animal sale record. The record is filled from SQLite by SaidaAnimalDao's row mapper
 * and written back through the DAO's save, which reads the text forms of the four decimal amounts.
 * toJsonObject turns the record into JSON under the same names as the fields. getData and
 * getTipoOperacao let sales appear beside other operations through OperacaoInterface, with the
 * sale date and the fixed label "Venda". The send flag starts as "N" and the DAO sets it to "S"
 * once the record has been sent.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;

import org.json.JSONObject;

public class SaidaAnimal implements JsonEntity, OperacaoInterface {

    /**
     * Primary key (SAI_CODIGO); save does not write it, so it is only filled when a row is read
     * back.
     */
    private int saiCodigo;
    private int proCodigo;
    private int aniCodigo;
    private String saiData;
    private String saiNota;
    private int conCodigo;
    private BigDecimal saiPesoKg;
    private int saiAproveitamento;
    private BigDecimal saiPrecoKg;
    private BigDecimal saiVlrUnitario;
    private BigDecimal saiVlrSaida;
    /**
     * Send flag: the DAO lists rows holding "N" as unsent and markAsSent stores "S".
     */
    private String saiSnSendOk;
    /**
     * Group type; listByGrupo matches it together with refGrupo, so the two are read as a pair.
     */
    private String tpGrupo;
    private int refGrupo;

    /**
     * Each JSON key is the field name, so the receiver must expect these exact keys. The org.json
     * put call drops a key whose value is null, so unset strings or decimals do not appear in the
     * output. On any exception the stack trace is printed and null is returned, so callers must
     * check for null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject object = null;

        try {
            object = new JSONObject();

            object.put("saiCodigo", this.saiCodigo);
            object.put("proCodigo", this.proCodigo);
            object.put("aniCodigo", this.aniCodigo);
            object.put("saiData", this.saiData);
            object.put("saiNota", this.saiNota);
            object.put("conCodigo", this.conCodigo);
            object.put("saiPesoKg", this.saiPesoKg);
            object.put("saiAproveitamento", this.saiAproveitamento);
            object.put("saiPrecoKg", this.saiPrecoKg);
            object.put("saiVlrUnitario", this.saiVlrUnitario);
            object.put("saiVlrSaida", this.saiVlrSaida);
            object.put("saiSnSendOk", this.saiSnSendOk);
            object.put("tpGrupo", this.tpGrupo);
            object.put("refGrupo", this.refGrupo);

        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        } // end catch
        return object;
    } // end toJsonObject

    /**
     * Text form of the weight, built by Util.nullSafeGetBigDecimal; SaidaAnimalDao.save stores
     * this string in SAI_PESO_KG.
     */
    public String getSaiPesoKgStr(){
        return Util.nullSafeGetBigDecimal(this.saiPesoKg);
    }

    /**
     * Text form of the price per kg, stored by save in SAI_PRECO_KG.
     */
    public String getSaiPrecoKgStr(){
        return Util.nullSafeGetBigDecimal(this.saiPrecoKg);
    }

    /**
     * Text form of the unit value, stored by save in SAI_VLR_UNITARIO.
     */
    public String getSaiVlrUnitarioStr(){
        return Util.nullSafeGetBigDecimal(this.saiVlrUnitario);
    }

    /**
     * Text form of the sale value, stored by save in SAI_VLR_SAIDA.
     */
    public String getSaiVlrSaidaStr(){
        return Util.nullSafeGetBigDecimal(this.saiVlrSaida);
    }


    public int getSaiCodigo() {
        return saiCodigo;
    }

    public void setSaiCodigo(int saiCodigo) {
        this.saiCodigo = saiCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public String getSaiData() {
        return saiData;
    }

    public void setSaiData(String saiData) {
        this.saiData = saiData;
    }

    public String getSaiNota() {
        return saiNota;
    }

    public void setSaiNota(String saiNota) {
        this.saiNota = saiNota;
    }

    public int getConCodigo() {
        return conCodigo;
    }

    public void setConCodigo(int conCodigo) {
        this.conCodigo = conCodigo;
    }

    public BigDecimal getSaiPesoKg() {
        return saiPesoKg;
    }

    public void setSaiPesoKg(BigDecimal saiPesoKg) {
        this.saiPesoKg = saiPesoKg;
    }

    public int getSaiAproveitamento() {
        return saiAproveitamento;
    }

    public void setSaiAproveitamento(int saiAproveitamento) {
        this.saiAproveitamento = saiAproveitamento;
    }

    public BigDecimal getSaiPrecoKg() {
        return saiPrecoKg;
    }

    public void setSaiPrecoKg(BigDecimal saiPrecoKg) {
        this.saiPrecoKg = saiPrecoKg;
    }

    public BigDecimal getSaiVlrUnitario() {
        return saiVlrUnitario;
    }

    public void setSaiVlrUnitario(BigDecimal saiVlrUnitario) {
        this.saiVlrUnitario = saiVlrUnitario;
    }

    public BigDecimal getSaiVlrSaida() {
        return saiVlrSaida;
    }

    public void setSaiVlrSaida(BigDecimal saiVlrSaida) {
        this.saiVlrSaida = saiVlrSaida;
    }

    public String getSaiSnSendOk() {
        return saiSnSendOk;
    }

    public void setSaiSnSendOk(String saiSnSendOk) {
        this.saiSnSendOk = saiSnSendOk;
    }

    public String getTpGrupo() {
        return tpGrupo;
    }

    public void setTpGrupo(String tpGrupo) {
        this.tpGrupo = tpGrupo;
    }

    public int getRefGrupo() {
        return refGrupo;
    }

    public void setRefGrupo(int refGrupo) {
        this.refGrupo = refGrupo;
    }

    /**
     * OperacaoInterface date: the same string as saiData, in whatever format it was stored.
     */
    @Override
    public String getData() {
        return this.saiData;
    }

    /**
     * Fixed label that marks this operation as a sale among other OperacaoInterface types.
     */
    @Override
    public String getTipoOperacao() {
        return "Venda";
    }
}
