// Stand-in for the ad network SDK (not served): an ad unit.
package com.facebook.ads;

public interface Ad {
}
