/*
 * Serializable holder of one animal's herd data, filled and read through plain getters and
 * setters. A static table maps the reproductive status codes to display names, which
 * getDescricaoStatus looks up. Codes, lookup ids and display strings sit side by side, such as
 * lote beside idLote, and no code here keeps them consistent.
 */
package com.brivovo.a3mobile.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Animal implements Serializable {

    public static final String STATUS_VAZIA = "";
    public static final String STATUS_COBERTA = "C";
    public static final String STATUS_PRENHA = "P";
    public static final String STATUS_LACTACAO = "L";
    /**
     * Filled only by the static block below, so it holds exactly the four STATUS_ codes.
     */
    private static final Map<String, String> mapStatus = new HashMap<String, String>();

    static {
        mapStatus.put(STATUS_VAZIA, "Vazia");
        mapStatus.put(STATUS_COBERTA, "Coberta");
        mapStatus.put(STATUS_PRENHA, "Prenha");
        mapStatus.put(STATUS_LACTACAO, "Lactação");
    }

    /**
     * Codes default to 0 until set; nothing here checks them.
     */
    private int aniCodigo;
    private int proCodigo;
    private String identificacao;
    private String nome;
    private String lote;
    private String idEletronico;
    private String idEletronicoUhf;
    private String raca;
    private String categoria;
    /**
     * setStatus accepts any string, and descStatus is a separate field that nothing derives from
     * status.
     */
    private String status;
    private String idade;
    /**
     * peso and custoTotal are doubles that default to 0.0.
     */
    private double peso;
    private double custoTotal;
    private int quantidade;
    private String tipo;
    private String fracao;
    private String dataStatus;
    private String descStatus;
    private int iep;
    private int photo;

    /**
     * Key forms of lote, categoria and fracao; idLote is a String, while the other two are ints.
     */
    private String idLote;
    private int idCategoria;
    private int idFracao;

    /**
     * A flag plus its explanatory text; neither setter touches the other.
     */
    private boolean naoEncontrado;
    private String descricaoSubNaoEncontrado;

    private String dataNascimento;

    /**
     * idsFilhos is one String, so any set of child ids must be encoded in it by whoever sets it.
     */
    private String IdMae;
    private String sexo;
    private String especie;
    private String idsFilhos;

    /**
     * Returns null for any code outside the four in mapStatus, and also for null, since HashMap
     * lookups of a missing key return null.
     */
    public static String getDescricaoStatus(String status) {
        return mapStatus.get(status);
    }

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getRaca() {
        return raca;
    }

    public void setRaca(String raca) {
        this.raca = raca;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdade() {
        return idade;
    }

    public void setIdade(String idade) {
        this.idade = idade;
    }

    public double getCustoTotal() {
        return custoTotal;
    }

    public void setCustoTotal(double custoTotal) {
        this.custoTotal = custoTotal;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFracao() {
        return fracao;
    }

    public void setFracao(String fracao) {
        this.fracao = fracao;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public int getIep() {
        return iep;
    }

    public void setIep(int iep) {
        this.iep = iep;
    }

    public String getDescStatus() {
        return descStatus;
    }

    public void setDescStatus(String descStatus) {
        this.descStatus = descStatus;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getIdLote() {
        return idLote;
    }

    public void setIdLote(String idLote) {
        this.idLote = idLote;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getIdFracao() {
        return idFracao;
    }

    public void setIdFracao(int idFracao) {
        this.idFracao = idFracao;
    }

    public boolean isNaoEncontrado() {
        return naoEncontrado;
    }

    public void setNaoEncontrado(boolean naoEncontrado) {
        this.naoEncontrado = naoEncontrado;
    }

    public String getDescricaoSubNaoEncontrado() {
        return descricaoSubNaoEncontrado;
    }

    public void setDescricaoSubNaoEncontrado(String descricaoSubNaoEncontrado) {
        this.descricaoSubNaoEncontrado = descricaoSubNaoEncontrado;
    }

    public String getIdEletronico() {
        return idEletronico;
    }

    public void setIdEletronico(String idEletronico) {
        this.idEletronico = idEletronico;
    }

    public String getIdEletronicoUhf() {
        return idEletronicoUhf;
    }

    public void setIdEletronicoUhf(String idEletronicoUhf) {
        this.idEletronicoUhf = idEletronicoUhf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdMae() {
        return IdMae;
    }

    public void setIdMae(String idMae) {
        // Assigned without "this." because the field name IdMae differs in case from the parameter
        // idMae.
        IdMae = idMae;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    @Override
    public String toString() {
        // Returns identificacao alone, which is null if it was never set.
        return identificacao;
    }

    public String getIdsFilhos() {
        return idsFilhos;
    }

    public void setIdsFilhos(String idsFilhos) {
        this.idsFilhos = idsFilhos;
    }

    /**
     * Weight is kept as set; no unit or range is enforced.
     */
    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }
}
