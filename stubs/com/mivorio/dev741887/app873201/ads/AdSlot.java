/*
 * Stand-in for the ad service's placement names, which no machine here has.
 */
package com.mivorio.dev741887.app873201.ads;

public enum AdSlot {
    CONTENT
}
