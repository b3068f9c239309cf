/*
 * Holds one field transfer record: an animal, or a group given by tpGrupo and refGrupo, moved into
 * the field identified by camCodigo, with a date and a quantity. It serializes to JSON under its
 * field names and reports itself to OperacaoInterface with the transfer date and the fixed label
 * "Mudança Piquete". The send flag follows the "N"/"S" convention used by TransferenciaCampoDao.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import org.json.JSONObject;

public class TransferenciaCampo implements OperacaoInterface, JsonEntity {
    /**
     * Primary key TCAM_CODIGO; TransferenciaCampoDao.save does not write it.
     */
    private int tcamCodigo;
    private int proCodigo;
    private int aniCodigo;
    private int camCodigo;
    private String tcamDataSaida;
    private int tcamQuantidade;
    /**
     * "N" marks a record as unsent for listTransferenciasNaoEnviadas; markAsSent sets it to "S".
     */
    private String tcamSnSendOk;
    private String tpGrupo;
    private int refGrupo;

    /**
     * Keys are the field names; null string fields are left out by the org.json put call. Any
     * exception yields null, so callers must check the result before use.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject object = null;

        try {
            object = new JSONObject();

            object.put("tcamCodigo", this.tcamCodigo);
            object.put("proCodigo", this.proCodigo);
            object.put("aniCodigo", this.aniCodigo);
            object.put("camCodigo", this.camCodigo);
            object.put("tcamDataSaida", this.tcamDataSaida);
            object.put("tcamQuantidade", this.tcamQuantidade);
            object.put("tcamSnSendOk", this.tcamSnSendOk);
            object.put("tpGrupo", this.tpGrupo);
            object.put("refGrupo", this.refGrupo);

        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        } // end catch
        return object;
    } // end toJsonObject


    public int getTcamCodigo() {
        return tcamCodigo;
    }

    public void setTcamCodigo(int tcamCodigo) {
        this.tcamCodigo = tcamCodigo;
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

    public int getCamCodigo() {
        return camCodigo;
    }

    public void setCamCodigo(int camCodigo) {
        this.camCodigo = camCodigo;
    }

    public String getTcamDataSaida() {
        return tcamDataSaida;
    }

    public void setTcamDataSaida(String tcamDataSaida) {
        this.tcamDataSaida = tcamDataSaida;
    }

    public int getTcamQuantidade() {
        return tcamQuantidade;
    }

    public void setTcamQuantidade(int tcamQuantidade) {
        this.tcamQuantidade = tcamQuantidade;
    }

    public String getTcamSnSendOk() {
        return tcamSnSendOk;
    }

    public void setTcamSnSendOk(String tcamSnSendOk) {
        this.tcamSnSendOk = tcamSnSendOk;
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
     * The transfer date serves as the generic operation date.
     */
    @Override
    public String getData() {
        return this.tcamDataSaida;
    }

    /**
     * Fixed label that tells this operation apart from others such as sales.
     */
    @Override
    public String getTipoOperacao() {
        return "Mudança Piquete";
    }
}
