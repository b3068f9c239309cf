package com.brivovo.a3mobile.model;

import java.io.Serializable;

/**
 * Detail entry for a group, tying an animal to content text, a fromMe flag, the group's type and
 * reference, and an action code.
 */
public class GroupDetails implements Serializable {
	private long id = 0;
	private String date = null;
	/**
	 * Defaults to an empty Animal, so getAnimal stays non-null unless it is set to null.
	 */
	private Animal animal = new Animal();
	private String content = null;	
	private boolean fromMe = false;
	private String tpGroup = null;
	private int refGroup = 0;
	private String tpAcao = null;
	
	public GroupDetails() {
		super();
	}
	
	/**
	 * Takes refGroup before tpGroup and leaves tpAcao null, so set that with setTpAcao.
	 */
	public GroupDetails(long id, String date, Animal animal, String content, boolean fromMe, int refGroup, String tpGroup){

		this.setId(id);
		this.setDate(date);
		this.setAnimal(animal);
		this.setContent(content);
		this.setFromMe(fromMe);
		this.setTpGroup(tpGroup);
		this.setRefGroup(refGroup);
		
	}

	public long getId() {
		return id;
	}

	public String getDate() {
		return date;
	}
	
	public Animal getAnimal() {
		return animal;
	}

	public String getContent() {
		return content;
	}

	public boolean isFromMe() {
		return fromMe;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAnimal(Animal animal) {
		this.animal = animal;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}

	public String getTpGroup() {
		return tpGroup;
	}

	public void setTpGroup(String tpGroup) {
		this.tpGroup = tpGroup;
	}

	public int getRefGroup() {
		return refGroup;
	}

	public void setRefGroup(int refGroup) {
		this.refGroup = refGroup;
	}

	public String getTpAcao() {
		return tpAcao;
	}

	public void setTpAcao(String tpAcao) {
		this.tpAcao = tpAcao;
	}
}
