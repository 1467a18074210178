package model;

import com.google.gson.JsonElement;

/**
 * Reply whose data is parsed later by the caller, into whatever type the request returns.
 * Reading code or message runs the EmptyInfo checks.
 */
public class NewEmptyInfo extends EmptyInfo {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
