/*
 * Holds a push action with its type, its PushMessage and user text, and builds one from JSON
 * through the inherited fromJson, giving null for null input or when parsing throws.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class PushAction extends ValueObject {

    public String actionType;

    public PushMessage message;
    
    public String userText;

    private PushAction(String actionType, PushMessage message) {
        this.actionType = actionType;
        this.message = message; 
    }
    
    public static PushAction from(String json) {
        if (json == null) {
            return null;
        } else {
            try {
                return fromJson(json, PushAction.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

}
