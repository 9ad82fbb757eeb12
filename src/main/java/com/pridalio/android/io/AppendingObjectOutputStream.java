package com.pridalio.android.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An object stream that adds objects to a file that already holds a stream header: it writes no
 * header of its own, so the file reads back as one stream.
 */
public class AppendingObjectOutputStream extends ObjectOutputStream {
    public AppendingObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // The ObjectOutputStream constructor calls this, so reset() writes a reset marker where a
        // header would go. A second header in the middle of the file would break reading, while
        // the marker is read past.
        reset();
    }
}
