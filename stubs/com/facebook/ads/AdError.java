// Stand-in for the ad network SDK (not served): why an ad failed.
package com.facebook.ads;

public class AdError {
}
