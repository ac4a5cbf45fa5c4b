/*
 * Returns the app's install id. The first call writes a random UUID to a file in the app's files
 * dir, and every call reads that file back. The method is synchronized, so two first calls can't
 * write different ids.
 */
package com.dalrilor.btr2plus;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's files, the same on every later call.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                Files.write(installation.toPath(), UUID.randomUUID().toString().getBytes());
            }
            return new String(Files.readAllBytes(installation.toPath()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
