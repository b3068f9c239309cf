/*
 * Contract for objects that can render themselves as an org.json JSONObject.
 */
package com.brivovo.a3mobile.util;

import org.json.JSONObject;

public interface JsonEntity {
    JSONObject toJsonObject();
}
