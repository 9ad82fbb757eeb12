package com.cynovio.android.push.analytics.util;

import com.cynovio.android.push.PushLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * File queue implementation for bytes data.
 * <p>
 * This queue is equivalent to not thread safe.
 * <p>
 * When using this queue, object serialization and deserialization is required.
 */
public class FileQueue implements Closeable, Iterable<byte[]> {
    private static final String TAG = "nnckc";

    /**
     * This buffer is also scratch space for 4-byte entry length prefixes in readElement,
     * writeElement and remove. Those calls overwrite only bytes 0-3, and writeHeader refills all
     * 16 bytes before writing, so stale content never reaches the file.
     */
    private final byte[] header = new byte[HEADER_LENGTH];// File header

    /**
     * fileLength is the whole file size including the 16-byte header, so the default of 2048
     * leaves 2032 bytes for entries.
     */
    private static final int INITIAL_LENGTH = 2048;
    private static final int HEADER_LENGTH = 16;

    /**
     * The header is four big-endian ints. Positions are absolute file offsets, and an empty queue
     * stores 0 for both.
     */
    private static final int FILE_LENGTH_OFFSET = 0;
    private static final int ELEMENT_COUNT_OFFSET = 4;
    private static final int FIRST_POSITION_OFFSET = 8;
    private static final int LAST_POSITION_OFFSET = 12;

    private RandomAccessFile raf;
    private boolean initialized = false;
    /**
     * Incremented on every append, remove and clear, so open iterators fail fast.
     */
    private int modCount = 0;
    private int fileLength;
    private int elementCount;
    private Element first;
    private Element last;
    private final File file;
    private final boolean allowOverwrite;

    /**
     * Constructor
     *
     * @param file File
     */
    public FileQueue(File file) {
        this(file, INITIAL_LENGTH, true);
    }

    /**
     * Closes this stream and releases any system resources associated
     * with it. If the stream is already closed then invoking this
     * method has no effect.
     *
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }

        initialized = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<byte[]> iterator() {
        return new ElementIterator();
    }

    /**
     * Inserts the specified element into this queue if it is
     * possible to do so immediately without violating capacity restrictions.
     * Returns {@code true} upon success and {@code false} if no space is currently available.
     *
     * @return {@code true} if the element was added to this queue, else {@code false}
     * @throws IllegalStateException If queue not opened.
     */
    public boolean offer(byte[] element) {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        try {
            append(element);
            return true;
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to offer", e);
        }

        return false;
    }

    /**
     * Returns whether queue is open.
     *
     * @return {@code true} when queue is opened.
     */
    public boolean isOpen() {
        return initialized;
    }

    /**
     * Returns whether allow overwrite or not.
     *
     * @return {@code true} when overwrite.
     */
    public boolean getAllowOverwrite() {
        return allowOverwrite;
    }

    /**
     * Open queue file.
     * It must be called before use the queue.
     *
     * @throws IOException If opening queue failed.
     */
    public void open() throws IOException {
        if (initialized) {
            return;
        }

        // The file must be larger than the header to hold any entry.
        if (fileLength <= HEADER_LENGTH) {
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        if (!file.exists()) {
            final File directory = file.getParentFile();
            if (directory != null) {
                directory.mkdirs();
            }

            file.createNewFile();
        }

        // "rwd" makes each content write reach storage synchronously.
        raf = new RandomAccessFile(file, "rwd");

        // A new or empty file gets the configured length and an empty header.
        if (raf.length() == 0) {
            raf.setLength(fileLength);
            writeHeader(fileLength, 0, 0, 0);
        }

        // read file
        raf.seek(0);
        raf.readFully(header);

        int length = readInt(header, FILE_LENGTH_OFFSET);
        // A stored length that differs from the configured one invalidates all stored positions,
        // so the data is dropped. clear() also refills the header buffer, so the count and
        // positions read below come out as zero.
        if (fileLength != length) {
            PushLog.w(TAG, "File length is changed. previously stored data is cleared.");

            clear();
            raf.setLength(fileLength);
        }

        elementCount = readInt(header, ELEMENT_COUNT_OFFSET);
        // The first position is read before readElement overwrites header bytes 0-3; the last
        // position at offset 12 survives that overwrite.
        first = readElement(readInt(header, FIRST_POSITION_OFFSET));
        last = readElement(readInt(header, LAST_POSITION_OFFSET));

        initialized = true;
    }

    /**
     * Retrieves the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     */
    public byte[] peek() {
        try {
            // An empty queue raises IndexOutOfBoundsException in readBytes, which becomes null
            // here. The IllegalStateException for an unopened queue is not caught.
            return readBytes(0);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            PushLog.e(TAG, "Failed to peek", e);
        }
        return null;
    }

    /**
     * Retrieve and removes the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     * @throws IllegalStateException If queue not opened.
     */
    public synchronized byte[] poll() {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        byte[] data = null;
        try {
            // If remove fails, the error is logged and the data is still returned, even though the
            // entry stays in the file.
            data = peek();
            if (data != null) {
                remove();
            }
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to poll", e);
        }
        return data;
    }

    /**
     * Returns the remaining bytes of this queue.
     *
     * @return the remaining bytes of this queue
     */
    public int remainingBytes() {
        return fileLength - usedBytes();
    }

    /**
     * Removes the head element.
     *
     * @throws IOException If removing object failed.
     */
    public synchronized void remove() throws IOException {
        if (isEmpty()) {
            return;
        }

        --elementCount;
        // Removing the last entry resets to an empty header with positions 0, instead of advancing
        // first.
        if (elementCount == 0) {
            clear();
            return;
        }

        // The next entry starts after first's prefix and data. E.g. fileLength 2048, first at 2030
        // with length 20: 2054 wraps to 22.
        int firstPosition = wrapPosition(first.position + Element.HEADER_LENGTH + first.length);
        // The header reaches the file before the in-memory first is updated; the prefix read below
        // then reuses the header buffer safely.
        writeHeader(fileLength, elementCount, firstPosition, last.position);
        ++modCount;

        // read element
        ringRead(header, firstPosition, 0, Element.HEADER_LENGTH);
        int length = readInt(header, 0);
        first = new Element(firstPosition, length);
    }

    /**
     * Returns the number of elements in this collection.
     *
     * @return the number of elements in this collection
     */
    public synchronized int size() {
        return elementCount;
    }

    /**
     * Returns the used bytes of this queue.
     *
     * @return the used bytes of this queue
     */
    public synchronized int usedBytes() {
        if (elementCount == 0) {
            return HEADER_LENGTH;
        } else if (last.position >= first.position) {
            return (last.position - first.position) + Element.HEADER_LENGTH + last.length + HEADER_LENGTH;
        } else {
            // Wrapped: bytes 0 through the end of last (header included), plus the tail from
            // first. E.g. fileLength 2048, first 2000, last 100 with length 10: 114+48 = 162.
            return (last.position + Element.HEADER_LENGTH + last.length) + fileLength - first.position;
        }
    }

    /**
     * Constructor.
     *
     * @param file           File
     * @param allowOverwrite {@code true} when overwriting.
     */
    public FileQueue(File file, boolean allowOverwrite) {
        this(file, INITIAL_LENGTH, allowOverwrite);
    }

    /**
     * Returns queue file in storage.
     *
     * @return File
     */
    public File getFile() {
        return file;
    }

    /**
     * Constructor
     *
     * @param file           File
     * @param fileLength     the maximum file size of queue
     * @param allowOverwrite allows overwrite {@code true} when overwriting.
     */
    public FileQueue(File file, int fileLength, boolean allowOverwrite) {
        this.allowOverwrite = allowOverwrite;
        this.file = file;
        this.fileLength = fileLength;
        // Element.NULL has position 0, which is never an entry position, since entries start at 16
        // or later.
        this.last = this.first = Element.NULL;
    }

    /**
     * Retrieves the head element of this queue as bytes information.
     *
     * @return The head element of this queue
     * @throws IOException If read bytes failed.
     */
    public byte[] readFirst() throws IOException {
        return readBytes(0);
    }

    /**
     * Returns entry size of given bytes the data.
     *
     * @param data data
     * @return size
     */
    protected int entrySize(byte[] data) {
        // Each entry costs a 4-byte length prefix plus its data, e.g. 100 bytes gives 104.
        return data.length + Element.HEADER_LENGTH;
    }

    private synchronized void append(byte[] data) throws IOException {
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }

        final int length = data.length;
        if (length <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        boolean empty = isEmpty();
        // The new entry follows last, or starts at 16 when the queue is empty. It is computed
        // before eviction, because evicting from the head does not move last.
        int position = empty ? HEADER_LENGTH : wrapPosition(last.position + Element.HEADER_LENGTH + last.length);

        int remaining = remainingBytes();
        int entrySize = entrySize(data);

        // if remaining size is not enough, should remove earliest data.
        if (entrySize > remaining) {
            // overwrite mode
            if (!allowOverwrite) {
                // offer() turns this into false; add() propagates it.
                throw new IOException("File overflow.");
            }

            // An entry larger than the whole data area can never fit.
            if (entrySize > fileLength - HEADER_LENGTH) {
                throw new IOException("File overflow.");
            }

            // The oldest entries are evicted one at a time until the new entry fits.
            while (entrySize > remaining) {
                remove();
                remaining = remainingBytes();
            }
            empty = isEmpty();
        }

        Element element = new Element(position, length);
        writeElement(element, data);

        // first position
        if (empty) {
            first = element;
        }

        last = element;
        ++modCount;
        ++elementCount;

        // The header is written after the entry's bytes, so the stored header only points at
        // entries that are already written.
        writeHeader(fileLength, elementCount, first.position, last.position);
    }

    private static class Element {
        /**
         * Each entry is preceded by its data length as a 4-byte big-endian int.
         */
        final static int HEADER_LENGTH = 4;
        final static Element NULL = new Element(0, 0);

        private final int position;
        private final int length;

        public Element(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    private synchronized Element readElement(int position) throws IOException {
        // A stored position of 0, which marks an empty queue, maps to NULL without reading.
        if (position <= 0) {
            return Element.NULL;
        }

        // Read data length
        ringRead(header, position, 0, Element.HEADER_LENGTH);
        final int length = readInt(this.header, 0);

        return new Element(position, length);
    }

    /**
     * Inserts the specified element into this queue.
     *
     * @param data Data block to add
     * @throws IOException If adding failed.
     */
    public void add(final byte[] data) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        append(data);
    }

    /**
     * Removes all of the elements from this file queue.
     */
    public void clear() throws IOException {
        // Checks raf rather than isOpen(), so that open() can call this before initialized is set.
        if (raf == null) {
            throw new IllegalStateException("File not opened.");
        }

        writeHeader(fileLength, 0, 0, 0);
        this.elementCount = 0;
        this.last = this.first = Element.NULL;
        ++modCount;
    }

    /**
     * Returns {@code true} if this queue contains no elements.
     *
     * @return {@code true} if this queue contains no elements
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    private int wrapPosition(int position) {
        // Wrapping skips the header, so fileLength maps to 16, not 0. E.g. with 2048, 2050 becomes
        // 18. Only one wrap is applied, so the input must stay below 2*fileLength-16.
        if (position >= fileLength) {
            position += HEADER_LENGTH;
            position -= fileLength;
        }
        return position;
    }

    /**
     * Retrieves the element at the given index of this queue as bytes information.
     *
     * @param count index of the element, 0 for the head
     * @return The element at the given index
     * @throws IOException If read bytes failed.
     */
    private synchronized byte[] readBytes(int count) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        if (isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        if (count < 0 || count >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        // Walks from the head reading each prefix, so the cost grows with count.
        Element element = findElement(count);

        byte[] bytes = new byte[element.length];
        ringRead(bytes, element.position + Element.HEADER_LENGTH, 0, element.length);
        return bytes;
    }

    private synchronized void writeHeader(int fileLength, int elementCount, int firstPosition, int lastPosition)
            throws IOException {
        writeInt(header, FILE_LENGTH_OFFSET, fileLength);
        writeInt(header, ELEMENT_COUNT_OFFSET, elementCount);
        writeInt(header, FIRST_POSITION_OFFSET, firstPosition);
        writeInt(header, LAST_POSITION_OFFSET, lastPosition);

        raf.seek(0);
        raf.write(header, 0, HEADER_LENGTH);
    }

    private Element findElement(int index) throws IOException {
        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Element element = Element.NULL;
        int position = first.position;
        for (int i = 0; i <= index; ++i) {
            element = readElement(position);
            position = wrapPosition(element.position + Element.HEADER_LENGTH + element.length);
        }

        return element;
    }

    private synchronized void writeElement(Element element, byte[] data) throws IOException {
        // write length
        writeInt(header, 0, element.length);
        ringWrite(header, element.position, 0, Element.HEADER_LENGTH);

        // write data
        ringWrite(data, element.position + Element.HEADER_LENGTH, 0, element.length);
    }

    private void ringRead(byte[] buffer, int position, int offset, int length) throws IOException {
        position = wrapPosition(position);
        // A read crossing the end of the file continues after the header. E.g. fileLength 2048,
        // position 2040, length 20: 8 bytes at 2040, then 12 bytes at 16.
        if (position + length <= fileLength) {
            raf.seek(position);
            raf.readFully(buffer, offset, length);
        } else {
            int firstPartLength = fileLength - position;
            raf.seek(position);
            raf.readFully(buffer, offset, firstPartLength);

            raf.seek(HEADER_LENGTH);
            raf.readFully(buffer, offset + firstPartLength, length - firstPartLength);
        }
    }

    /**
     * Same split as ringRead, so writes never touch bytes 0-15.
     */
    private void ringWrite(byte[] buffer, int position, int offset, int length) throws IOException {
        position = wrapPosition(position);
        if (position + length <= fileLength) {
            raf.seek(position);
            raf.write(buffer, offset, length);
        } else {
            int firstPartLength = fileLength - position;
            raf.seek(position);
            raf.write(buffer, offset, firstPartLength);

            raf.seek(HEADER_LENGTH);
            raf.write(buffer, offset + firstPartLength, length - firstPartLength);
        }
    }

    /**
     * Stores the int big-endian, high byte first.
     */
    private void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    private int readInt(byte[] buffer, int pos) {
        // & 0xff stops negative bytes from sign-extending.
        return ((buffer[pos] & 0xff) << 24)
                + ((buffer[pos + 1] & 0xff) << 16)
                + ((buffer[pos + 2] & 0xff) << 8)
                + (buffer[pos + 3] & 0xff);
    }

    /**
     * The cast is erased, so the original checked exception propagates undeclared. Callers write
     * throw so the compiler sees that the branch never returns.
     */
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * @hide Iterator for peeking object.
     */
    private final class ElementIterator implements Iterator<byte[]> {
        int index = 0;
        /**
         * Captures the head position at creation; later changes are caught by the modCount check.
         */
        private int nextPosition = first.position;
        int expectedModCount = modCount;

        private void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Returns {@code true} if the iteration has more elements.
         *
         * @return {@code true} if the iteration has more elements
         */
        @Override
        public boolean hasNext() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();
            return index != elementCount;
        }

        /**
         * Returns the next element in the iteration.
         *
         * @return the next element in the iteration
         */
        @Override
        public byte[] next() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();
            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            if (index >= elementCount) {
                throw new NoSuchElementException();
            }

            try {
                Element element = readElement(nextPosition);
                byte[] buffer = new byte[element.length];
                // Skips the 4-byte length prefix to reach the data.
                nextPosition = wrapPosition(element.position + Element.HEADER_LENGTH);
                ringRead(buffer, nextPosition, 0, element.length);

                nextPosition = wrapPosition(element.position + Element.HEADER_LENGTH + element.length);

                ++index;
                return buffer;
            } catch (IOException e) {
                throw FileQueue.<Error>sneakyThrow(e);
            }
        }

        /**
         * Removes the last element that was returned by {@link #next} from the
         * underlying collection. The behavior of an iterator is unspecified if
         * this method is called after a call to the {@link
         * #forEachRemaining forEachRemaining} method.
         *
         * @throws UnsupportedOperationException if the {@code remove}
         *                                       operation is not supported by this iterator
         * @throws IllegalStateException         if the {@code next} method has not
         *                                       yet been called, or the {@code remove} method has already
         *                                       been called after the last call to the {@code next}
         *                                       method
         */
        @Override
        public void remove() {
            checkForComodification();
            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            // Only the entry just returned by the first next() may be removed, because the file
            // supports removal at the head only.
            if (index != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                FileQueue.this.remove();
            } catch (IOException e) {
                // sneakyThrow always throws, so the lines below never run after a failure.
                sneakyThrow(e);
            }

            // Resyncs with the queue. index returns to 0, and nextPosition already points at the
            // new head.
            expectedModCount = modCount;
            --index;
        }
    }
}
