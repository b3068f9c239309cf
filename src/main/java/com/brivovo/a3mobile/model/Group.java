package com.brivovo.a3mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Named, dated group of animals with a type code, a reference id and its own animal list.
 */
public class Group implements Serializable {
	/**
	 * These are the group type codes; nothing in this class checks tpGroup against them.
	 */
	public static final String TYPE_CATEGORIA = "CAT";
	public static final String TYPE_FRACAO = "FRA";
	public static final String TYPE_LOTE = "LOT";
	public static final String TYPE_PROPRIEDADE_INTEIRA = "PRO";

	private long id  = 0;
	private String date = null;
	private String name = null;
	private int photo = 0;
	/**
	 * qtAnimal is stored on its own and never derived from the animal list, so the two can differ.
	 */
	private int qtAnimal = 0;
	private int refGroup = 0;
	private String tpGroup = null;
	/**
	 * Starts as an empty list; setAnimal replaces it, even with null.
	 */
	private ArrayList<Animal> animal = new ArrayList<Animal>();
	
	public Group(){}

	/**
	 * Leaves qtAnimal and tpGroup at their defaults, so set them separately.
	 */
	public Group(long id, String date, String name, int photo,ArrayList<Animal> animal, int refGroup){
		this.setId(id);
		this.setDate(date);
		this.setName(name);
		this.setPhoto(photo);
		this.setAnimal(animal);
		this.setRefGroup(refGroup);
	}
	
	@Override
	public String toString() {
		// Yields "date: name", e.g. a null date and the name "Lote 1" give "null: Lote 1".
		return date+": "+name;
	}
	
	public long getId(){
		return id;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getName(){
		return name;
	}

	public int getPhoto() {
		return photo;
	}

	/**
	 * Returns the same list object as getAnimal, not a copy, so any changes show up in the group.
	 */
	public List<Animal> getAnimais(){
		return getAnimal();
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public ArrayList<Animal> getAnimal() {
		return animal;
	}

	public void setAnimal(ArrayList<Animal> animal) {
		this.animal = animal;
	}

	public int getQtAnimal() {
		return qtAnimal;
	}

	public void setQtAnimal(int qtAnimal) {
		this.qtAnimal = qtAnimal;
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
}
