// Stand-in for the device-level hot-fix engine (com.alipay.euler:andfix is not served).
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the device-level hot-fix engine (com.alipay.euler:andfix is not served). addPatch
 * keeps a copy of the patch file in the app's patch folder (files/apatch/); it replaces no methods
 * at run time.
 */
public class PatchManager {

    private final File patchDir;

    public PatchManager(Context context) {
        patchDir = new File(context.getFilesDir(), "apatch");
    }

    /** Copies the patch into the patch folder; IOException when the file is missing or empty. */
    public void addPatch(String path) throws IOException {
        File patch = new File(path);
        if (!patch.isFile() || patch.length() == 0) {
            throw new IOException("no patch at " + path);
        }
        if (!patchDir.isDirectory() && !patchDir.mkdirs()) {
            throw new IOException("cannot make " + patchDir);
        }
        try (InputStream in = new FileInputStream(patch);
             OutputStream out = new FileOutputStream(new File(patchDir, patch.getName()))) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
