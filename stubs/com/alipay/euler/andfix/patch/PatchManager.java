// Stand-in for the device-level hot-fix engine (com.alipay.euler:andfix is not served).
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** addPatch keeps a copy of the patch file in the app's patch folder (files/apatch/); it replaces no methods at run time. */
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
        Files.createDirectories(patchDir.toPath());
        Files.copy(patch.toPath(), new File(patchDir, patch.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
