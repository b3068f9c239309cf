package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import org.json.JSONObject;

/**
 * One row of INVENTARIO_ANIMAL, with copies of the animal's identification, weight, description,
 * sex and age. toJsonObject writes each field under a key spelled like the field.
 */
public class InventarioAnimal implements JsonEntity {

	/**
	 * Values stored in invaTipo. Weight and group totals read NORMAL rows through a join to the
	 * animal table. Rows of the other two types are summed from the weight kept on the row itself.
	 */
	public static final String TIPO_NORMAL = "NORMAL";
	public static final String TIPO_DIVERGENCIA_DUPLICADO = "DIVERGENCIA_DUPLICADO";
	/**
	 * Rows are stored and queried with this exact text. The divergence counts match inva_tipo
	 * against it, so changing the text hides rows that already exist.
	 */
	public static final String TIPO_DIVERGENCIA_NAO_ENCONTRADO = "TIPO_DIVERGENCIA_NAO_ENCONTRADO";

	private int invaCodigo;
	private int invCodigo;
	private int aniCodigo;
	private String invaTipo;
	private String aniIdentificacao;
	/**
	 * A row may stand for more than one head. InventarioDao counts with sum(ani_quantidade), not
	 * with a row count.
	 */
	private int aniQuantidade;
	private String aniIdentificacaoMae;
	/**
	 * Boxed so a weight can be absent. org.json drops a key whose value is null, so a null weight
	 * leaves aniPeso out of the JSON.
	 */
	private Double aniPeso;
	private String invaData;
	
	private String aniIdEletronico;
	private String aniIdEletronicoUhf;
	private String aniDescricao;
	private int aniIdadeMeses;
	private String aniSexo;

	@Override
	public JSONObject toJsonObject() {

		JSONObject json;
		// Any failure, such as JSONObject rejecting a NaN or infinite weight, returns null instead
		// of a half-filled object. Callers must handle null.
		try {

			json = new JSONObject();

			json.put("invaCodigo", invaCodigo);
			json.put("invCodigo", invCodigo);
			json.put("aniCodigo", aniCodigo);
			json.put("aniQuantidade", aniQuantidade);
			json.put("invaTipo", invaTipo);
			json.put("aniIdentificacao", aniIdentificacao);
			json.put("aniPeso", getAniPeso());
			json.put("aniIdentificacaoMae", aniIdentificacaoMae);
			json.put("invaData", invaData);
			json.put("aniIdEletronico", aniIdEletronico);
			json.put("aniIdEletronicoUhf", aniIdEletronicoUhf);
			json.put("aniDescricao", aniDescricao);
			json.put("aniIdadeMeses", aniIdadeMeses);
			json.put("aniSexo", aniSexo);

		} catch (Exception e) {
			json = null;
			e.printStackTrace();
		}

		return json;

	}

	/**
	 * All fields start at 0 or null until set.
	 */
	public InventarioAnimal() {

	}

	/**
	 * @return the invaCodigo
	 */
	public int getInvaCodigo() {
		return invaCodigo;
	}

	/**
	 * @param invaCodigo
	 *            the invaCodigo to set
	 */
	public void setInvaCodigo(int invaCodigo) {
		this.invaCodigo = invaCodigo;
	}

	/**
	 * @return the invCodigo
	 */
	public int getInvCodigo() {
		return invCodigo;
	}

	/**
	 * @param invCodigo
	 *            the invCodigo to set
	 */
	public void setInvCodigo(int invCodigo) {
		this.invCodigo = invCodigo;
	}

	/**
	 * @return the aniCodigo
	 */
	public int getAniCodigo() {
		return aniCodigo;
	}

	/**
	 * @param aniCodigo
	 *            the aniCodigo to set
	 */
	public void setAniCodigo(int aniCodigo) {
		this.aniCodigo = aniCodigo;
	}

	/**
	 * @return the invaTipo
	 */
	public String getInvaTipo() {
		return invaTipo;
	}

	/**
	 * @param invaTipo
	 *            the invaTipo to set
	 */
	public void setInvaTipo(String invaTipo) {
		this.invaTipo = invaTipo;
	}

	/**
	 * @return the aniIdentificacao
	 */
	public String getAniIdentificacao() {
		return aniIdentificacao;
	}

	/**
	 * @param aniIdentificacao
	 *            the aniIdentificacao to set
	 */
	public void setAniIdentificacao(String aniIdentificacao) {
		this.aniIdentificacao = aniIdentificacao;
	}

	/**
	 * @return the aniQuantidade
	 */
	public int getAniQuantidade() {
		return aniQuantidade;
	}

	/**
	 * @param aniQuantidade
	 *            the aniQuantidade to set
	 */
	public void setAniQuantidade(int aniQuantidade) {
		this.aniQuantidade = aniQuantidade;
	}

	/**
	 * @return the aniPeso
	 */
	public Double getAniPeso() {
		return aniPeso;
	}

	/**
	 * @param aniPeso
	 *            the aniPeso to set
	 */
	public void setAniPeso(Double aniPeso) {
		this.aniPeso = aniPeso;
	}

	/**
	 * @return the aniIdentificacaoMae
	 */
	public String getAniIdentificacaoMae() {
		return aniIdentificacaoMae;
	}

	/**
	 * @param aniIdentificacaoMae
	 *            the aniIdentificacaoMae to set
	 */
	public void setAniIdentificacaoMae(String aniIdentificacaoMae) {
		this.aniIdentificacaoMae = aniIdentificacaoMae;
	}

	/**
	 * @return the invaData
	 */
	public String getInvaData() {
		return invaData;
	}

	/**
	 * @param invaData
	 *            the invaData to set
	 */
	public void setInvaData(String invaData) {
		this.invaData = invaData;
	}

	/**
	 * @return the aniIdEletronico
	 */
	public String getAniIdEletronico() {
		return aniIdEletronico;
	}

	/**
	 * @param aniIdEletronico
	 *            the aniIdEletronico to set
	 */
	public void setAniIdEletronico(String aniIdEletronico) {
		this.aniIdEletronico = aniIdEletronico;
	}

	/**
	 * @return the aniIdEletronicoUhf
	 */
	public String getAniIdEletronicoUhf() {
		return aniIdEletronicoUhf;
	}

	/**
	 * @param aniIdEletronicoUhf
	 *            the aniIdEletronicoUhf to set
	 */
	public void setAniIdEletronicoUhf(String aniIdEletronicoUhf) {
		this.aniIdEletronicoUhf = aniIdEletronicoUhf;
	}

	/**
	 * @return the aniDescricao
	 */
	public String getAniDescricao() {
		return aniDescricao;
	}

	/**
	 * @param aniDescricao
	 *            the aniDescricao to set
	 */
	public void setAniDescricao(String aniDescricao) {
		this.aniDescricao = aniDescricao;
	}

	/**
	 * @return the aniIdadeMeses
	 */
	public int getAniIdadeMeses() {
		return aniIdadeMeses;
	}

	/**
	 * @param aniIdadeMeses
	 *            the aniIdadeMeses to set
	 */
	public void setAniIdadeMeses(int aniIdadeMeses) {
		this.aniIdadeMeses = aniIdadeMeses;
	}

	/**
	 * @return the aniSexo
	 */
	public String getAniSexo() {
		return aniSexo;
	}

	/**
	 * @param aniSexo
	 *            the aniSexo to set
	 */
	public void setAniSexo(String aniSexo) {
		this.aniSexo = aniSexo;
	}

}
