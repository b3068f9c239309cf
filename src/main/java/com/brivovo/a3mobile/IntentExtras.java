/*
 * Key strings for passing an animal or an animal group as intent extras.
 */
package com.brivovo.a3mobile;

public class IntentExtras {

    public static final String ANIMAL = "com.brivovo.a3mobile.ANIMAL";
    public static final String GRUPO_ANIMAIS = "com.brivovo.a3mobile.GRUPO_ANIMAIS";
}
