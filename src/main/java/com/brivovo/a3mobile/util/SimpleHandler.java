/*
 * Single-method callback that receives a result as an untyped Object.
 */
package com.brivovo.a3mobile.util;

public interface SimpleHandler {
    void doCallback(Object result);
}
