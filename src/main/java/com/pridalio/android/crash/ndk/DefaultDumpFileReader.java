/*
 * Reads a dump file whole into memory in 8 KB chunks and gives null on any IOException, such as a
 * missing file. Deletes it through File.delete, whose false means nothing was removed.
 */
package com.pridalio.android.crash.ndk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class DefaultDumpFileReader implements DumpFileReader {
    @Nullable
    @Override
    public byte[] read(@NonNull File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 only at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean delete(@NonNull File file) {
        return file.delete();
    }
}
