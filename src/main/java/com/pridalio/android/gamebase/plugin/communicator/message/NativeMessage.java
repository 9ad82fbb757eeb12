package com.pridalio.android.gamebase.plugin.communicator.message;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A reply to the engine: the scheme and handle of the request it answers, the error as its JSON
 * text (absent on success), and the result in jsonData and extraData.
 */
public class NativeMessage {
    public String scheme;
    public int handle;
    public String gamebaseError;
    public String jsonData;
    public String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        this.gamebaseError = error == null ? null : error.toJsonString();
        this.jsonData = jsonData;
        this.extraData = extraData;
    }

    public String toJsonString() {
        // Gson skips null fields by default, so a success reply has no gamebaseError key.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Gives the same JSON, so logs show the reply as it is sent.
        return toJsonString();
    }
}
