package com.pridalio.android.logger.storage;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The logs that could not be sent yet, kept in a file of the project until they are taken out to
 * be sent again.
 */
public class LogStorage {
    private final File directory;
    private final String projectKey;

    public LogStorage(@NonNull File directory, @NonNull String projectKey) {
        this.directory = directory;
        this.projectKey = projectKey;
    }

    private LogFile file() {
        // Each project key has one file in the directory; for example, key abc uses abc.logs.
        return new LogFile(new File(directory, projectKey + ".logs"));
    }

    public synchronized void save(@NonNull LogData log) throws IOException {
        // The directory is created on first use, and each call appends a one-element batch.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        List<LogData> logs = new ArrayList<>();
        logs.add(log);
        file().appendLogs(logs, true);
    }

    /**
     * Takes out every kept log; the file is emptied.
     */
    @NonNull
    public synchronized List<LogData> takeAll() throws IOException {
        LogFile file = file();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        List<LogData> logs;
        // An unreadable file is deleted before the error is thrown, so its logs are lost but later
        // saves start from an empty file.
        try {
            logs = new ArrayList<>(file.getLogs());
        } catch (IOException | ClassNotFoundException e) {
            file.delete();
            throw new IOException("Unreadable log file " + file, e);
        }
        // When the delete fails, the logs already read are not returned, so they remain in the
        // file for the next call.
        if (!file.delete()) {
            throw new IOException("Cannot empty " + file);
        }
        return logs;
    }
}
