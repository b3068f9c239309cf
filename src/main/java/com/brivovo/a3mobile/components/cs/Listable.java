/*
 * Lets any type expose a long identifier and a text label through two getters.
 */
package com.brivovo.a3mobile.components.cs;

public interface Listable {

	public long getId();
	public String getLabel();
	
}
