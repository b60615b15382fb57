// Stand-in for the Facebook ads SDK.
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
