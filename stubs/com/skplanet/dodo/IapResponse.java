// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store holds
// the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves the payment
// sheet) unless a test's own call let the next one be paid. Only the members that the project calls.
package com.skplanet.dodo;

import com.skplanet.dodo.pdu.Response;

import java.nio.charset.StandardCharsets;

/** A command's answer as the plugin hands it over: its JSON content. */
public class IapResponse {
    private final Response response;
    private final String content;

    IapResponse(Response response) {
        this.response = response;
        this.content = response.toJson();
    }

    Response getResponse() {
        return response;
    }

    public String getContentToString() {
        return content;
    }

    public int getContentLength() {
        return content.getBytes(StandardCharsets.UTF_8).length;
    }
}
