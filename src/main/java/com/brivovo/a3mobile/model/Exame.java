package com.brivovo.a3mobile.model;

import com.brivovo.a3mobile.data.OperacaoInterface;
import com.brivovo.a3mobile.util.JsonEntity;

import org.json.JSONObject;

/**
 * Exam record for one animal that serializes itself to a JSON object for upload and reports its
 * date and a type label through OperacaoInterface.
 */
public class Exame implements OperacaoInterface, JsonEntity {

	/**
	 * tpGrupo and refGrupo link the exam to a group, and exaSnSendOk is kept as a String flag.
	 */
	private int exaCodigo;
	private int aniCodigo;
	private String exaData;
	private String exaObs;
	private String exaDataValidade;
	private String exaSnSendOk;
	private String tpGrupo;
	private int refGrupo;
	
	/**
	 * Retorna este item no formato de Json, ou null em caso de erro
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject object;
		try {
			object = new JSONObject();
			// The keys match the field names, so the server receives exaCodigo, aniCodigo and so
			// on.
			object.put("exaCodigo", exaCodigo);
			object.put("aniCodigo", aniCodigo);
			// With org.json, putting a null value removes the key, so an unset exaData, exaObs or
			// other String field is left out of the object instead of being written as null.
			object.put("exaData", exaData);
			object.put("exaObs", exaObs);
			object.put("exaDataValidade", exaDataValidade);
			object.put("exaSnSendOk", exaSnSendOk);
			object.put("tpGrupo", tpGrupo);
			object.put("refGrupo", refGrupo);
		} catch (Exception e) {
			// The failure is swallowed after printing the stack trace, and the caller receives
			// null instead of an object.
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	public int getExaCodigo() {
		return exaCodigo;
	}
	public void setExaCodigo(int exaCodigo) {
		this.exaCodigo = exaCodigo;
	}
	public int getAniCodigo() {
		return aniCodigo;
	}
	public void setAniCodigo(int aniCodigo) {
		this.aniCodigo = aniCodigo;
	}
	public String getExaData() {
		return exaData;
	}
	public void setExaData(String exaData) {
		this.exaData = exaData;
	}
	public String getExaObs() {
		return exaObs;
	}
	public void setExaObs(String exaObs) {
		this.exaObs = exaObs;
	}
	public String getExaDataValidade() {
		return exaDataValidade;
	}
	public void setExaDataValidade(String exaDataValidade) {
		this.exaDataValidade = exaDataValidade;
	}
	public String getExaSnSendOk() {
		return exaSnSendOk;
	}
	public void setExaSnSendOk(String exaSnSendOk) {
		this.exaSnSendOk = exaSnSendOk;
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
		// The operation date is the exam date itself.
		return this.exaData;
	}

	@Override
	public String getTipoOperacao() {
		// A fixed label that names this operation type.
		return "Exame";
	}
}
