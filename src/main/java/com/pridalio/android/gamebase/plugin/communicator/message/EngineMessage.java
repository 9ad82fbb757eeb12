package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A request from the engine, as Gson reads it: the scheme names the call, the handle is echoed in
 * the replies, jsonData carries the call's arguments (as JSON text or a plain value) and extraData
 * what some calls add beside them.
 */
public class EngineMessage {
    public String scheme;
    /**
     * Gson leaves missing fields at their defaults: handle 0 and the texts null.
     */
    public int handle;
    public String jsonData;
    public String extraData;
}
