package com.beldetor.library.entity;

/**
 * Body of a POST service call that has no request of its own: the session id.
 */
public class BaseRequest {
    private String sessionId;

    public BaseRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
