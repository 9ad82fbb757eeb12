package com.cynovio.android.logger.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogBatch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * Keeps on the device the batches that could not be sent, one file per batch under
 * files/cynovio/logger/&lt;project&gt;, to be sent later, oldest first. A batch read back stays stored
 * until {@link #save} records that it went through the collector, so no log is lost if the process
 * ends meanwhile.
 */
public final class LogStorage {
    /**
     * The one instance per process; its synchronized methods guard inFlight and sequence. inFlight
     * lives only in memory, so after a restart every stored file can be loaded again.
     */
    private static final LogStorage instance = new LogStorage();

    /**
     * Files read back and not yet stored again or saved.
     */
    private final Set<String> inFlight = new HashSet<>();
    private long sequence;

    private LogStorage() {
    }

    public static LogStorage getInstance() {
        return instance;
    }

    private static File getDirectory(Context context, String projectName) {
        return new File(context.getFilesDir(), "cynovio/logger/" + projectName);
    }

    /**
     * Stores the batch to be sent later. A batch that was read back from storage stays in its file.
     */
    public synchronized void store(@NonNull Context context, @NonNull String projectName, @NonNull LogBatch batch) throws LogStorageException {
        // A batch that came from a file and failed again keeps that file and is released, so load
        // can return it later; no second copy is written.
        if (batch.getStorageName() != null && inFlight.remove(batch.getStorageName())) {
            return;
        }
        File directory = getDirectory(context, projectName);
        try {
            // mkdirs returns false when the directory already exists, hence the isDirectory check
            // first.
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Cannot make " + directory);
            }
            // Zero padding makes name order match write order for load's sort. For example, millis
            // 1234 and sequence 7 give 0000000000000001234-000007.json; the sequence separates
            // batches written in the same millisecond.
            String name = String.format("%019d-%06d.json", System.currentTimeMillis(), sequence++ % 1000000);
            Files.write(new File(directory, name).toPath(), batch.toStoredString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new LogStorageException("Failed to store logs", e);
        }
    }

    /**
     * Reads back the oldest stored batch that is not being sent.
     *
     * @return the batch, or null when none is stored
     */
    @Nullable
    public synchronized LogBatch load(@NonNull Context context, @NonNull String projectName) throws LogStorageException {
        // list gives null when the directory is missing or unreadable; both mean nothing is
        // stored.
        String[] names = getDirectory(context, projectName).list();
        if (names == null) {
            return null;
        }
        // Names start with the padded time, so sorting puts the oldest first.
        Arrays.sort(names);
        for (String name : names) {
            // A file already handed out is skipped so no batch goes to two senders at once.
            if (inFlight.contains(name)) {
                continue;
            }
            File file = new File(getDirectory(context, projectName), name);
            try {
                LogBatch batch = LogBatch.fromStoredString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                batch.setStorageName(name);
                // Marked only after a successful parse; an IOException ends the scan without
                // trying later files.
                inFlight.add(name);
                return batch;
            } catch (JSONException e) {
                // A file that cannot be read is dropped.
                file.delete();
            } catch (IOException e) {
                throw new LogStorageException("Failed to load logs", e);
            }
        }
        return null;
    }

    /**
     * Records that the batch went through the collector: a batch read back from storage leaves it.
     */
    public synchronized void save(@NonNull Context context, @NonNull String projectName, @NonNull LogBatch batch) throws LogStorageException {
        String name = batch.getStorageName();
        // A batch that never came from storage has no file to remove.
        if (name == null) {
            return;
        }
        // Released before deleting: if deletion fails, the file stays and load can return it
        // again.
        inFlight.remove(name);
        File file = new File(getDirectory(context, projectName), name);
        // A file that is already gone is not an error.
        if (file.exists() && !file.delete()) {
            throw new LogStorageException("Failed to remove stored logs", new IOException(file.toString()));
        }
    }
}
