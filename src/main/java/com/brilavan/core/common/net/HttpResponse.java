package com.brilavan.core.common.net;

/**
 * The answer to one HttpClient request.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body == null ? "" : body;
    }

    /**
     * The response body as text; "" when the request failed or the status was not 2xx. Never null.
     */
    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
}
