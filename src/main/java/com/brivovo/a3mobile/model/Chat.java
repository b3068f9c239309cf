package com.brivovo.a3mobile.model;

import java.io.Serializable;

/**
 * Read-only entry pairing an animal with a date, read flag and snippet; the constructor fixes
 * every value, and only getters follow.
 */
public class Chat implements Serializable {
	/**
	 * These initial values are always overwritten by the only constructor.
	 */
	private long id = 0;
	private String date = null;
	private boolean read = false;
	private Animal animal =null;
	private String snippet = "";
	
	public Chat(long id, String date, boolean read, Animal animal, String snippet){
		this.id = id;
		this.date = date;
		this.read = read;
		this.animal = animal;
		this.snippet = snippet;
	}
	
	public long getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public boolean isRead() {
		return read;
	}
	
	public Animal getAnimal(){
		return animal;
	}

	public String getSnippet() {
		return snippet;
	}
}
