/*
 * Holds one cobertura record as plain mutable fields and converts it to and from JSON.
 * toJsonObject writes every field under a key equal to its field name, and fromJson reads those
 * same keys back, so both methods must change together when a field is added. listFromJson parses
 * JSON array text and hands each element to fromJson. Database columns for these fields are mapped
 * separately by CoberturaDao, whose row mapper and save method go through the getters and setters
 * below.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Until set, int fields hold 0 and String and BigDecimal fields hold null; nothing in this class
 * checks that a code field holds one of the constants below.
 */
public class Cobertura implements JsonEntity {
	/**
	 * Each group of constants numbers its codes from 0, so the same value appears in several
	 * groups; only the field that holds the number tells which group applies.
	 */
	public static final int TIPO_COBERTURA_INSEMINACAO_ARTIFICIAL = 0;
	public static final int TIPO_COBERTURA_NATURAL = 1;
	public static final int TIPO_COBERTURA_CONTROLADA = 2;
	
	public static final int TIPO_EXAME_NAO_EFETUADO = 0;
	public static final int TIPO_EXAME_POSITIVO = 1;
	public static final int TIPO_EXAME_NEGATIVO = 2;
	
	public static final int TIPO_STATUS_PARICAO_NAO_PARIDA = 0;
	public static final int TIPO_STATUS_PARICAO_PARIDA = 1;
	public static final int TIPO_STATUS_PARICAO_ABORTADO_COM_LACTACAO = 2;
	public static final int TIPO_STATUS_PARICAO_PARTO_NEGATIVO = 3;
	
	public static final int TIPO_PROCEDIMENTO_NORMAL = 0;
	public static final int TIPO_PROCEDIMENTO_AUXILIO = 1;
	public static final int TIPO_PROCEDIMENTO_RETENCAO = 2;
	
	public static final int SEG_COB_NAO_EFETUADA = 0;
	public static final int SEG_COB_EFETUADA = 1;

	/**
	 * Local row key: CoberturaDao.save updates the existing row when this is above 0, and inserts
	 * a new row when it is 0 or less.
	 */
	private int cobCodigoApp;
	private int cobCodigoWeb;
	private int proCodigo, aniCodigo;
	private String cobData;
	private int cobTipo;
	private String codAniPai;
	private int cobIndToque;
	private String cobDataToque;
	private int vacCodigo;
	private BigDecimal cobQtdSaida;
	private String cobObs;
	/**
	 * Send flag: CoberturaDao lists rows whose value is "N" as not yet sent, and markAsSent sets
	 * it to "S".
	 */
	private String cobSnSendOk;
	private int cobIndStatus;
	private String cobDataParto;
	private BigDecimal cobIndiceCorp;
	private BigDecimal cobPesoParto;
	private int vacCodigoN2;
	private BigDecimal cobQtdSaidaN2;
	private int cobIndN2;
	private int cobIndProcedimento;
	
	@Override
	public JSONObject toJsonObject() {
		// Any exception is printed and turns the result into null instead of being thrown, so
		// callers must check for null.
		JSONObject objJson = null;
		try {
			objJson = new JSONObject();
			objJson.put("cobCodigoApp", cobCodigoApp);
			objJson.put("cobCodigoWeb", cobCodigoWeb);
			objJson.put("proCodigo", proCodigo);
			objJson.put("aniCodigo", aniCodigo);
			// With org.json, putting a null value removes the key, so a null String or BigDecimal
			// field is left out of the output instead of being written as null.
			objJson.put("cobData", cobData);
			objJson.put("cobTipo", cobTipo);
			objJson.put("codAniPai", codAniPai);
			objJson.put("cobIndToque", cobIndToque);
			objJson.put("cobDataToque", cobDataToque);
			objJson.put("vacCodigo", vacCodigo);
			objJson.put("cobQtdSaida", cobQtdSaida);
			objJson.put("cobObs", cobObs);
			objJson.put("cobIndStatus", cobIndStatus);
			objJson.put("cobDataParto", cobDataParto);
			objJson.put("cobPesoParto", cobPesoParto);
			objJson.put("cobIndiceCorp", cobIndiceCorp);
			objJson.put("cobSnSendOk", cobSnSendOk);
			objJson.put("cobIndN2", cobIndN2);
			objJson.put("vacCodigoN2", vacCodigoN2);
			objJson.put("cobQtdSaidaN2", cobQtdSaidaN2);
			objJson.put("cobIndProcedimento", cobIndProcedimento);
		} catch (Exception ex) {
			ex.printStackTrace();
			objJson = null;
		}
		return objJson;
	}
	
	/**
	 * Every key is required, because getInt and getString throw JSONException when a key is
	 * missing, and then the whole method returns null instead of a partly filled object. Keys that
	 * toJsonObject leaves out for null fields count as missing, so an object with any null String
	 * or BigDecimal field does not survive a round trip through these two methods.
	 */
	public static Cobertura fromJson(JSONObject jv) {
		Cobertura cobertura = null;
		try {
			cobertura = new Cobertura();
			cobertura.setCobCodigoApp(jv.getInt("cobCodigoApp"));
			cobertura.setCobCodigoWeb(jv.getInt("cobCodigoWeb"));
			cobertura.setProCodigo(jv.getInt("proCodigo"));
			cobertura.setAniCodigo(jv.getInt("aniCodigo"));
			cobertura.setCobData(jv.getString("cobData"));
			cobertura.setCobTipo(jv.getInt("cobTipo"));
			cobertura.setCodAniPai(jv.getString("codAniPai"));
			cobertura.setCobIndToque(jv.getInt("cobIndToque"));
			cobertura.setCobDataToque(jv.getString("cobDataToque"));
			cobertura.setVacCodigo(jv.getInt("vacCodigo"));
			// Decimal fields are read as strings and then converted by
			// Util.nullSafeConvertBigDecimal.
			cobertura.setCobQtdSaida(Util.nullSafeConvertBigDecimal(jv.getString("cobQtdSaida")));
			cobertura.setCobObs(jv.getString("cobObs"));
			cobertura.setCobIndStatus(jv.getInt("cobIndStatus"));
			cobertura.setCobSnSendOk(jv.getString("cobSnSendOk"));
			cobertura.setCobDataParto(jv.getString("cobDataParto"));
			cobertura.setCobPesoParto(Util.nullSafeConvertBigDecimal(jv.getString("cobPesoParto")));
			cobertura.setCobIndiceCorp(Util.nullSafeConvertBigDecimal(jv.getString("cobIndiceCorp")));
			cobertura.setVacCodigoN2(jv.getInt("vacCodigoN2"));
			cobertura.setCobQtdSaidaN2(Util.nullSafeConvertBigDecimal(jv.getString("cobQtdSaidaN2")));
			cobertura.setCobIndN2(jv.getInt("cobIndN2"));
			cobertura.setCobIndProcedimento(jv.getInt("cobIndProcedimento"));
		} catch (JSONException e) {
			e.printStackTrace();
			cobertura = null;
		}
		return cobertura;
	}
	
	/**
	 * Returns null when the input is null, empty or only whitespace, and also when the text is not
	 * a JSON array or an element is not an object. For example, "[]" gives an empty list and "  "
	 * gives null.
	 */
	public static List<Cobertura> listFromJson(String jsonListStr) {
		List<Cobertura> list = null;
		if (jsonListStr != null && !jsonListStr.trim().isEmpty()) {
			try {
				JSONArray jsonArray = new JSONArray(jsonListStr);
				list = new ArrayList<Cobertura>();
				for (int i=0 ; i<jsonArray.length() ; i++) {
					// fromJson returns null for an element it cannot read, and that null is still
					// added, so the list can contain null entries alongside valid ones.
					list.add(fromJson(jsonArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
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
	public String getCobData() {
		return cobData;
	}
	public void setCobData(String cobData) {
		this.cobData = cobData;
	}
	public int getCobTipo() {
		return cobTipo;
	}
	public void setCobTipo(int cobTipo) {
		this.cobTipo = cobTipo;
	}
	public String getCodAniPai() {
		return codAniPai;
	}
	public void setCodAniPai(String codAniPai) {
		this.codAniPai = codAniPai;
	}
	public int getCobIndToque() {
		return cobIndToque;
	}
	public void setCobIndToque(int cobIndToque) {
		this.cobIndToque = cobIndToque;
	}
	public String getCobDataToque() {
		return cobDataToque;
	}
	public void setCobDataToque(String cobDataToque) {
		this.cobDataToque = cobDataToque;
	}
	public int getVacCodigo() {
		return vacCodigo;
	}
	public void setVacCodigo(int vacCodigo) {
		this.vacCodigo = vacCodigo;
	}
	public BigDecimal getCobQtdSaida() {
		return cobQtdSaida;
	}
	public void setCobQtdSaida(BigDecimal cobQtdSaida) {
		this.cobQtdSaida = cobQtdSaida;
	}
	public String getCobObs() {
		return cobObs;
	}
	public void setCobObs(String cobObs) {
		this.cobObs = cobObs;
	}
	public String getCobSnSendOk() {
		return cobSnSendOk;
	}
	public void setCobSnSendOk(String cobSnSendOk) {
		this.cobSnSendOk = cobSnSendOk;
	}
	public int getCobIndStatus() {
		return cobIndStatus;
	}
	public void setCobIndStatus(int cobIndStatus) {
		this.cobIndStatus = cobIndStatus;
	}
	public String getCobDataParto() {
		return cobDataParto;
	}
	public void setCobDataParto(String cobDataParto) {
		this.cobDataParto = cobDataParto;
	}
	public BigDecimal getCobIndiceCorp() {
		return cobIndiceCorp;
	}
	public void setCobIndiceCorp(BigDecimal cobIndiceCorp) {
		this.cobIndiceCorp = cobIndiceCorp;
	}
	public BigDecimal getCobPesoParto() {
		return cobPesoParto;
	}
	public void setCobPesoParto(BigDecimal cobPesoParto) {
		this.cobPesoParto = cobPesoParto;
	}
	public int getCobCodigoApp() {
		return cobCodigoApp;
	}
	public void setCobCodigoApp(int cobCodigoApp) {
		this.cobCodigoApp = cobCodigoApp;
	}
	public int getCobCodigoWeb() {
		return cobCodigoWeb;
	}
	public void setCobCodigoWeb(int cobCodigoWeb) {
		this.cobCodigoWeb = cobCodigoWeb;
	}
	public int getCobIndN2() {
		return cobIndN2;
	}
	public void setCobIndN2(int cobIndN2) {
		this.cobIndN2 = cobIndN2;
	}
	public int getVacCodigoN2() {
		return vacCodigoN2;
	}
	public void setVacCodigoN2(int vacCodigoN2) {
		this.vacCodigoN2 = vacCodigoN2;
	}
	public BigDecimal getCobQtdSaidaN2() {
		return cobQtdSaidaN2;
	}
	public void setCobQtdSaidaN2(BigDecimal cobQtdSaidaN2) {
		this.cobQtdSaidaN2 = cobQtdSaidaN2;
	}
	public int getCobIndProcedimento() {
		return cobIndProcedimento;
	}
	public void setCobIndProcedimento(int cobIndProcedimento) {
		this.cobIndProcedimento = cobIndProcedimento;
	}
}
