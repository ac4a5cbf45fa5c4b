// Replacement for the maker's device id utility: a random UUID made once for the device and kept in
// the app's preferences, the same on every later call.
package com.bigbluebubble.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUuidFactory {
    private final UUID mUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", 0);
        if (!prefs.contains("uuid")) {
            prefs.edit().putString("uuid", UUID.randomUUID().toString()).commit();
        }
        mUuid = UUID.fromString(prefs.getString("uuid", null));
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
