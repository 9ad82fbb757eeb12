/*
 * A File whose whole text is read once in the constructor and cached. After that, getContent
 * returns this snapshot without reading the disk again, and any read failure is thrown from the
 * constructor.
 */
package com.pridalio.android.process;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class ProcFile extends File {
    private final String mContent;

    ProcFile(@NonNull String fileName) throws IOException {
        super(fileName);
        mContent = readFile(fileName);
    }

    public String getContent() {
        return mContent;
    }

    private String readFile(String fileName) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder fileContents = new StringBuilder();
            reader = new BufferedReader(new FileReader(fileName));
            String line = reader.readLine();
            // The separator starts empty and becomes "\n" after the first line, so lines are
            // joined without a trailing newline. For example, "a\nb\n" reads back as "a\nb", and
            // an empty file gives "".
            String lineSeparator = "";
            while (line != null) {
                fileContents.append(lineSeparator);
                fileContents.append(line);
                lineSeparator = "\n";
                line = reader.readLine();
            }
            return fileContents.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
