/*
 * Prints a string and then the pieces from splitting it on newline with limit 3; here that gives
 * two pieces.
 */
package com.brivovo.a3mobile.util;

public class Testes {

    public static void main(String[] args){


        String content = "123123273646sa\n168";

        String[] aux = content.split("\n", 3);

        System.out.println(content);

        for (String str : aux) {

            System.out.println("Separado: " + str);

        }

    }

}
