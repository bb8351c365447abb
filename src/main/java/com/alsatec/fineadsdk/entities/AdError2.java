package com.alsatec.fineadsdk.entities;

import com.facebook.ads.AdError;

/**
 * A load error of any network: T is the network's own error (a Facebook AdError, a Mintegral
 * message).
 */
public class AdError2<T> {

    private final T error;
    private boolean noFill;

    public AdError2(T error) {
        this.error = error;
    }

    /**
     * Copy constructor: keeps the same error object and the no-fill mark.
     */
    public AdError2(AdError2<T> other) {
        this(other.error);
        noFill = other.noFill;
    }

    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    @Override
    public String toString() {
        // Facebook errors print as code and message; any other error goes through String.valueOf,
        // so null prints as "null".
        String text = error instanceof AdError
                ? ((AdError) error).getErrorCode() + " " + ((AdError) error).getErrorMessage()
                : String.valueOf(error);
        return "AdError2{error=" + text + ", noFill=" + noFill + '}';
    }
}
