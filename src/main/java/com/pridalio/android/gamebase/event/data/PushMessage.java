/*
 * Holds a push message's id, title, body and extras string, and builds one from JSON through the
 * inherited fromJson; null input or any exception while parsing yields null instead.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class PushMessage extends ValueObject {
    
    public String id;
    
    public String title;
    
    public String body;
    
    public String extras;
    
    private PushMessage(String id, String extras) {
        this.id = id;
        this.extras = extras;
    }
    
    public static PushMessage from(String json) {
        if (json == null) {
            return null;
        } else {
            try {
                return fromJson(json, PushMessage.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

}
