package com.brivovo.a3mobile.model;

/**
 * One entry of a feed: a date and a text about an animal.
 */
public class Feed {

    private long id;
    private String date;
    private Animal animal;
    private String text;

    public Feed(long id, String date, Animal animal, String text) {
        this.id = id;
        this.date = date;
        this.animal = animal;
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
