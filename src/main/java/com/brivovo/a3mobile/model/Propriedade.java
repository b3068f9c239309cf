/*
 * Plain bean pairing a property's code and description with its user's code, name and login, all
 * filled through setters after the no-argument constructor.
 */
package com.brivovo.a3mobile.model;

/**
 * Farm property of the logged-in user. proCodigo stays 0 until set, which callers read as "no
 * property".
 */
public class Propriedade {

    /**
     * Java's default is 0 anyway. ActivityPrincipal copies the value into GlobalClass exactly as
     * read, 0 included.
     */
    private int proCodigo = 0;
    private String proDescricao;
    private String usuCodigo;
    private String usuNome;
    private String usuLogin;

    public Propriedade() {
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getProDescricao() {
        return proDescricao;
    }

    public void setProDescricao(String proDescricao) {
        this.proDescricao = proDescricao;
    }

    public void setUsuCodigo(String usuCodigo) {
        this.usuCodigo = usuCodigo;
    }

    public String getUsuNome() {
        return usuNome;
    }

    public void setUsuNome(String usuNome) {
        this.usuNome = usuNome;
    }

    public String getUsuLogin() {
        return usuLogin;
    }

    public void setUsuLogin(String usuLogin) {
        this.usuLogin = usuLogin;
    }
}
