/*
 * Stores a list of LogData as a sequence of Java-serialized objects in this file, and keeps an
 * in-memory copy of them. getLogs reads the whole file through loadLogs only on its first
 * successful call, then returns the cached list. appendLogs writes through saveLogs and then
 * brings the cache in line with what is now on disk. Appending reuses the existing stream header
 * through AppendingObjectOutputStream, so the file stays readable as one object stream.
 */
package com.pridalio.android.logger.storage;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.io.AppendingObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for File in order to target to a log file and cache logs loaded from it.
 */
class LogFile extends File {
    private static final long serialVersionUID = -7494523098902618793L;
    /**
     * Null until the file is first read or overwritten; once set, it is the in-memory copy returned by
     * getLogs.
     */
    private List<LogData> mCachedLogs;

    LogFile(@NonNull String path) {
        super(path);
    }
    /**
     * Stores the absolute path of f, so a relative File is resolved against the working directory
     * at construction time.
     */
    LogFile(@NonNull File f) {
        super(f.getAbsolutePath());
    }

    /**
     * Reads objects until EOFException stops the loop. A missing file throws
     * FileNotFoundException, a file without a valid stream header throws from the
     * ObjectInputStream constructor, and an object that is not LogData throws ClassCastException.
     */
    @NonNull
    private List<LogData> loadLogs() throws IOException, ClassNotFoundException {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ObjectInputStream objectInputStream = null;
        List<LogData> list = new ArrayList<>();
        try {
            fileInputStream = new FileInputStream(this);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            objectInputStream = new ObjectInputStream(bufferedInputStream);
            try {
                while (true) {
                    LogData value = (LogData)objectInputStream.readObject();
                    list.add(value);
                }
            } catch (EOFException e) {
                // Reach end of file. ignore exception because it's normal.
            }
        } finally {
            // Closing the outermost stream closes the ones it wraps. The later null-checked closes
            // matter when construction failed partway, for example when the header is bad and only
            // the file and buffer streams exist.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Returns the cached list itself, not a copy, so changes made by the caller alter the cache. A
     * failed load leaves the cache null, so the next call tries again.
     */
    @NonNull
    List<LogData> getLogs() throws IOException, ClassNotFoundException {
        if (mCachedLogs != null) {
            return mCachedLogs;
        }

        mCachedLogs = loadLogs();
        return mCachedLogs;
    }

    private void saveLogs(@NonNull List<LogData> logs, boolean append)
            throws IOException {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // A fresh stream with a header is needed whenever the file is replaced or does not yet
            // exist. For example, append=true on a missing file still takes this branch, because
            // there is no earlier header to continue.
            if (!exists() || !append) {
                fileOutputStream = new FileOutputStream(this, false);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
            } else {
                fileOutputStream = new FileOutputStream(this, true);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                objectOutputStream = new AppendingObjectOutputStream(bufferedOutputStream);
            }

            for (LogData message : logs) {
                objectOutputStream.writeObject(message);
            }
            objectOutputStream.flush();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With append false, the file's contents are replaced by logs and the cache becomes a copy, so
     * later edits to the caller's list don't leak in. With append true and nothing loaded yet, the
     * cache stays null and the next getLogs reads the whole file, new entries included. If
     * saveLogs throws, the cache is left as it was.
     */
    void appendLogs(@NonNull List<LogData> logs, boolean append) throws IOException {
        saveLogs(logs, append);
        if (!append) {
            mCachedLogs = new ArrayList<>(logs);
        } else if (mCachedLogs != null) {
            mCachedLogs.addAll(logs);
        }
    }
}
