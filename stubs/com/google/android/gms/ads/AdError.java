/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
 */
package com.google.android.gms.ads;

/** An error reported by an ad load or show, with a code, a message and a domain. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
