// The HSP platform's servers are not rebuilt: the web pages of the HSP views (notice, customer
// center, certification...) that the HSP stand-in (HspServer) serves.
package server;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class WebPages {
    private WebPages() {
    }

    static MockResponse answer(HspServer server, RecordedRequest request, String page) {
        return new MockResponse().setResponseCode(404).setBody("no page " + page);
    }
}
