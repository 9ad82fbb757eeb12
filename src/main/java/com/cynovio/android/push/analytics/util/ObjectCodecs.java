package com.cynovio.android.push.analytics.util;

import com.cynovio.android.push.PushLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * File queue for object.
 *
 * @param <E> Object
 */
public class ObjectCodecs<E> implements Iterable<E> {
    private static final String TAG = "nnckb";

    /**
     * Converter for object and bytes.
     *
     * @param <T> Element type
     */
    public interface Converter<T> {
        /**
         * Converts object into bytes.
         *
         * @param value Object
         * @return Bytes
         * @throws IOException If a read/write error occurred.
         */
        byte[] toBytes(T value) throws IOException;

        /**
         * Converts bytes into object.
         *
         * @param bytes Bytes
         * @return Object
         * @throws IOException            If a read/write error occurred.
         * @throws ClassNotFoundException If failed to find class.
         */
        T fromBytes(byte[] bytes) throws IOException, ClassNotFoundException;
    }

    private final FileQueue queue;
    private final Converter<E> converter;

    /**
     * Constructor.
     *
     * @param queue     FileQueue
     * @param converter Converter
     * @throws IOException If reading/writing queue failed.
     */
    public ObjectCodecs(FileQueue queue, Converter<E> converter) throws IOException {
        this.queue = queue;
        this.converter = converter;
        // Opening here means that constructing this object can create the queue file. It can also
        // clear stored data when the file's recorded length differs from the queue's configured
        // length. Any failure propagates as IOException.
        this.queue.open();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<E> iterator() {
        // Entries are decoded lazily in next(), and conversion errors escape from next()
        // unchecked.
        return new ObjectIterator(queue.iterator());
    }

    /**
     * Removes all of the elements from this file queue.
     */
    public void clear() {
        try {
            // An IOException is logged and swallowed, so the caller cannot tell whether the clear
            // took effect.
            queue.clear();
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to clear queue file", e);
        }
    }

    /**
     * Returns queue file in storage.
     *
     * @return File
     */
    public File getFile() {
        return queue.getFile();
    }

    /**
     * returns internal queue
     *
     * @return the internal queue
     */
    public FileQueue getQueue() {
        // Using this reference bypasses the converter. In BlockingObjectQueue it also bypasses the
        // lock and the waiting threads' wake-ups.
        return queue;
    }

    /**
     * Returns {@code true} if this queue contains no elements.
     *
     * @return {@code true} if this queue contains no elements
     */
    public boolean isEmpty() {
        // Goes through size() so that a subclass override, such as a locking one, applies.
        return size() == 0;
    }

    /**
     * Retrieves the head element of this queue.
     * Throwing exceptions.
     *
     * @return The head element of this queue
     * @throws IOException            If peeking queue failed.
     * @throws ClassNotFoundException If failed to find class.
     */
    public E peekThrowing() throws IOException, ClassNotFoundException {
        // Unlike peek(), an empty queue is not mapped to null: the underlying read throws
        // IndexOutOfBoundsException.
        return converter.fromBytes(queue.readFirst());
    }

    /**
     * Retrieves the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     */
    public E peek() {
        try {
            byte[] bytes = queue.peek();
            // A null result covers three cases: an empty queue, a read failure and a conversion
            // failure. Callers cannot tell them apart.
            if (bytes == null || bytes.length <= 0) {
                return null;
            }
            return converter.fromBytes(bytes);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to peek from queue file", e);
        } catch (ClassNotFoundException e) {
            PushLog.e(TAG, "Failed to convert object", e);
        }
        return null;
    }

    /**
     * Retrieves all the elements of this queue.
     *
     * @return All the elements of this queue
     */
    public List<E> peekAll() {
        Iterator<byte[]> iterator = queue.iterator();
        List<E> list = new ArrayList<>();

        while (iterator.hasNext()) {
            try {
                byte[] bytes = iterator.next();
                // An entry that fails to convert is logged and left out while the rest are still
                // returned, so the list may be shorter than size().
                if (bytes == null || bytes.length <= 0) {
                    // skipping invalid data
                    continue;
                }

                E object = converter.fromBytes(bytes);
                list.add(object);

            } catch (IOException e) {
                PushLog.e(TAG, "Failed to peek from queue file", e);
            } catch (ClassNotFoundException e) {
                PushLog.e(TAG, "Failed to convert object", e);
            }
        }

        return list;

    }

    /**
     * Retrieve and removes the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     */
    public E poll() {
        try {
            // The entry is removed from the file before it is converted. An entry that fails to
            // convert is therefore dropped, and null is returned.
            byte[] bytes = queue.poll();
            if (bytes == null || bytes.length <= 0) {
                return null;
            }

            return converter.fromBytes(bytes);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to poll from queue file", e);
        } catch (ClassNotFoundException e) {
            PushLog.e(TAG, "Failed to convert object", e);
        }
        return null;
    }

    /**
     * Return the remaining bytes of this queue.
     *
     * @return the remaining bytes of this queue
     */
    public int remainingBytes() {
        return queue.remainingBytes();
    }

    /**
     * Removes the head element.
     *
     * @throws IOException If removing object failed.
     */
    public void remove() throws IOException {
        queue.remove();
    }

    /**
     * Return the number of elements in this collection.
     *
     * @return the number of elements in this collection
     */
    public int size() {
        return queue.size();
    }

    /**
     * Return the used bytes of this queue.
     *
     * @return the used bytes of this queue
     */
    public int usedBytes() {
        return queue.usedBytes();
    }

    /**
     * Inserts the specified element into this queue.
     *
     * @param element the element to add
     * @throws IOException If adding object failed.
     */
    public void add(E element) throws IOException {
        // Encoding runs before the write, so a converter failure leaves the queue unchanged. An
        // overflow with overwrite disabled also surfaces here as IOException.
        queue.add(converter.toBytes(element));
    }

    /**
     * Returns entry size of given element.
     *
     * @param element element
     * @return size
     * @throws IOException If conversion failed.
     */
    public int entrySize(E element) throws IOException {
        // Encodes the element only to measure it; the size is the encoded length plus a 4-byte
        // prefix, e.g. 100 bytes gives 104. This matches what add/offer later write only if the
        // converter yields the same length every time.
        return queue.entrySize(converter.toBytes(element));
    }

    /**
     * Inserts the specified element into this queue if it is possible to do so immediately without violating capacity restrictions.
     * Returns {@code true} upon success and {@code false} if no space is currently available.
     *
     * @param element the element to enqueue
     * @return {@code true} if the element was added to this queue, else {@code false}
     */
    public boolean offer(E element) {
        try {
            // False means either a conversion failure or a rejection by the FileQueue, for example
            // an overflow with overwrite disabled.
            return queue.offer(converter.toBytes(element));
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to enqueue", e);
            return false;
        }
    }

    /**
     * Returns an unmodifiable snapshot of elements in this queue.
     *
     * @return unmodifiable snapshot of elements in this queue.
     */
    public synchronized List<E> snapshot() {
        List<E> elements = new ArrayList<>();
        Iterator<E> iterator = iterator();
        // The count is read once, and next() is called exactly that many times without checking
        // hasNext(). If the queue changes afterwards, the underlying iterator throws
        // ConcurrentModificationException.
        int length = size();
        for (int i = 0; i < length; ++i) {
            elements.add(iterator.next());
        }
        return Collections.unmodifiableList(elements);
    }

    /**
     * Returns true if this collection contains the specified element.
     *
     * @param element an element whose presence in this collection is to be tested
     * @return true if this collection contains the specified element
     */
    public boolean contains(E element) {
        if (element == null) {
            return false;
        }
        // A null element returns false without touching the file. Otherwise every entry is read
        // and decoded, and matching uses equals.
        return snapshot().contains(element);
    }

    /**
     * @hide Iterator for peeking object.
     */
    private final class ObjectIterator implements Iterator<E> {
        final Iterator<byte[]> delegate;

        ObjectIterator(Iterator<byte[]> delegate) {
            this.delegate = delegate;
        }

        /**
         * Returns {@code true} if the iteration has more elements.
         *
         * @return {@code true} if the iteration has more elements
         */
        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        /**
         * Returns the next element in the iteration.
         *
         * @return the next element in the iteration
         */
        @Override
        public E next() {
            byte[] bytes = delegate.next();
            try {
                // Checked conversion errors are rethrown unchecked because Iterator.next cannot
                // declare them.
                return converter.fromBytes(bytes);
            } catch (IOException e) {
                throw FileQueue.<Error>sneakyThrow(e);
            } catch (ClassNotFoundException e) {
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
            // The underlying iterator only allows removing the head, that is, right after the
            // first next().
            delegate.remove();
        }
    }
}
