// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: a request for the
// stand-in ad views, which reach no ad network, so the test devices it names change nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
