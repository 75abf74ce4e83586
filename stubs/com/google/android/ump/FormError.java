/*
 * Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves:
 * consent information reports that no consent is required, so no form is shown and ads may be
 * requested.
 */
package com.google.android.ump;

/** An error of the consent service, with a code and a message. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
