/*
 * Stand-in for the device status service, which no machine here has: it reports ad index 0 and
 * status 0 for every device.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static int getAdIndex(Context context) {
        return 0;
    }

    public static int getStatus(Context context) {
        return 0;
    }
}
