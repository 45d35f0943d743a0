/*
 * Stand-in for the ad service's request (stubs/): the stand-in serves no ads, so a request
 * carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The keyword is dropped, unlike in the real builder.
         */
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
