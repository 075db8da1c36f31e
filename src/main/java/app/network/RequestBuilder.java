package app.network;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/** The parts of a request copied by {@code app.update.Request.toBuilder()}. */
public final class RequestBuilder {
    /**
     * Plain public fields, filled by copying; nothing here checks them.
     */
    public HttpUrl url;
    public String method;
    public Headers.Builder headers;
    public RequestBody body;
    public Map tags;
}
