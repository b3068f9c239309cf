/*
 * Holds one vaccination event for an animal: the vaccine code, date, dose, notes, expiry date, a
 * send flag and a group reference. toJsonObject writes all ten fields under their own names for
 * JsonEntity. getData and getTipoOperacao let the event appear among operations under the label
 * "Medicação". Dates are kept as strings, and the dose as a BigDecimal so its decimal digits stay
 * exact.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import java.math.BigDecimal;

import org.json.JSONObject;

public class Vacinacoes implements OperacaoInterface, JsonEntity {

    private int vaciCodigo;
    private int aniCodigo;
    private String vaciData;
    private int vacCodigo;
    /**
     * Null means no dose. VacinacoesDao writes it as text and reads it back through the String
     * constructor.
     */
    private BigDecimal vaciQtdDose;
    private String vaciObs;
    private String vaciDataValidade;
    /**
     * Holds "N" or "S" as written by VacinacoesDao.save and markAsSent.
     */
    private String vaciSnSendOk;
    /**
     * Used together with refGrupo by VacinacoesDao.listByGrupo.
     */
    private String tpGrupo;
    private int refGrupo;

    @Override
    public JSONObject toJsonObject() {
        // org.json drops a key whose value is null, so null strings or a null dose are absent from
        // the output rather than written as JSON null. Any failure yields null instead of a
        // partial object.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("vaciCodigo", this.vaciCodigo);
            object.put("aniCodigo", this.aniCodigo);
            object.put("vaciData", this.vaciData);
            object.put("vacCodigo", this.vacCodigo);
            // The BigDecimal is stored as a number, so its digits travel unchanged.
            object.put("vaciQtdDose", this.vaciQtdDose);
            object.put("vaciObs", this.vaciObs);
            object.put("vaciDataValidade", this.vaciDataValidade);
            object.put("vaciSnSendOk", this.vaciSnSendOk);
            object.put("tpGrupo", this.tpGrupo);
            object.put("refGrupo", this.refGrupo);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * This text form is what goes into the database. toString keeps the scale, so a dose of 2.50
     * is stored as "2.50", not "2.5".
     */
    public String getVaciQtdDoseStr() {
        return (this.vaciQtdDose != null) ? (this.vaciQtdDose.toString()) : null;
    }

    public int getVaciCodigo() {
        return vaciCodigo;
    }

    public void setVaciCodigo(int vaciCodigo) {
        this.vaciCodigo = vaciCodigo;
    }

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public String getVaciData() {
        return vaciData;
    }

    public void setVaciData(String vaciData) {
        this.vaciData = vaciData;
    }

    public int getVacCodigo() {
        return vacCodigo;
    }

    public void setVacCodigo(int vacCodigo) {
        this.vacCodigo = vacCodigo;
    }

    public BigDecimal getVaciQtdDose() {
        return vaciQtdDose;
    }

    public void setVaciQtdDose(BigDecimal vaciQtdDose) {
        this.vaciQtdDose = vaciQtdDose;
    }

    public String getVaciObs() {
        return vaciObs;
    }

    public void setVaciObs(String vaciObs) {
        this.vaciObs = vaciObs;
    }

    public String getVaciDataValidade() {
        return vaciDataValidade;
    }

    public void setVaciDataValidade(String vaciDataValidade) {
        this.vaciDataValidade = vaciDataValidade;
    }

    public String getVaciSnSendOk() {
        return vaciSnSendOk;
    }

    public void setVaciSnSendOk(String vaciSnSendOk) {
        this.vaciSnSendOk = vaciSnSendOk;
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

    @Override
    public String getData() {
        return this.vaciData;
    }

    @Override
    public String getTipoOperacao() {
        return "Medicação";
    }
}
