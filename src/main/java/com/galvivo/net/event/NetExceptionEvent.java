/*
 * Carries a failed request's HTTP status to EventBus subscribers in the public field code.
 */
package com.galvivo.net.event;

/**
 * Posted on EventBus when a request fails at the HTTP level (e.g. 401: the token is not valid).
 */
public class NetExceptionEvent {
    public int code;

    public NetExceptionEvent(int code) {
        this.code = code;
    }
}
