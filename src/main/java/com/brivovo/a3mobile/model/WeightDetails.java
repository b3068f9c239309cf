/*
 * Serializable holder for one weighing record: an id, a date and weight kept as strings, a group
 * type and group reference, the Animal it belongs to, and two string flags. It has only getters
 * and setters, with no checks on any value.
 */
package com.brivovo.a3mobile.model;

import java.io.Serializable;

public class WeightDetails implements Serializable {
    private long id;

    private String date;
    private String peso;
    private String tpGrupo;
    private int refGrupo;

    /**
     * Starts as a fresh Animal, so getAnimal returns a non-null value unless setAnimal is given
     * null.
     */
    private Animal animal = new Animal();

    private String snFromMe;
    private String snSendOk;

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public String getSnFromMe() {
        return snFromMe;
    }

    public void setSnFromMe(String snFromMe) {
        this.snFromMe = snFromMe;
    }

    public String getSnSendOk() {
        return snSendOk;
    }

    public void setSnSendOk(String snSendOk) {
        this.snSendOk = snSendOk;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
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
}
