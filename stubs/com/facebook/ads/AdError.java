// Stand-in for Facebook Audience Network's AdError (com.facebook.ads.AdError). The placeholder
// ads never fail, so none is ever made; it is here for the listener's onError signature.
package com.facebook.ads;

public class AdError {
    private AdError() {
    }
}
