/*
 * A JSONObject that hands out its nested objects as wrappers too, so callers can read a reply
 * (status, data.freeAd, data.id) and build small JSON extends with one type.
 */
package com.hpplay.sdk.sink.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper extends JSONObject {

    public JsonObjectWrapper() {
        super();
    }

    public JsonObjectWrapper(String json) throws JSONException {
        super(json);
    }

    /**
     * Throws JSONException when the key is missing or is not an object, like getJSONObject.
     */
    public JsonObjectWrapper getWrappedObject(String name) throws JSONException {
        return new JsonObjectWrapper(getJSONObject(name).toString());
    }
}
