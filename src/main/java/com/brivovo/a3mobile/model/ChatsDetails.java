package com.brivovo.a3mobile.model;

/**
 * Entry of an animal's chat.
 */
public class ChatsDetails {

    private long id;
    private String content;
    private String date;
    private String snFromMe;
    private String tpAcao;
    /**
     * A fresh Animal by default, so getAnimal is non-null and can be filled in.
     */
    private Animal animal = new Animal();

    public ChatsDetails() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSnFromMe(String snFromMe) {
        this.snFromMe = snFromMe;
    }

    public void setTpAcao(String tpAcao) {
        this.tpAcao = tpAcao;
    }

    public Animal getAnimal() {
        return animal;
    }
}
