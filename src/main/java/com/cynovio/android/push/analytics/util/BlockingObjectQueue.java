package com.cynovio.android.push.analytics.util;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * FileQueue with blocking methods.
 * <p>
 * This queue equivalent to thread safe.
 *
 * @see FileQueue
 */
public class BlockingObjectQueue<E> extends ObjectCodecs<E> {
    private static final String TAG = "nncka";

    /**
     * A single lock guards all access made through this class. It is separate from the FileQueue's
     * own monitor, so direct use of getQueue() is not covered. notFull is signalled after anything
     * that frees space, and notEmpty after anything that adds an entry.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notFull = lock.newCondition();
    private final Condition notEmpty = lock.newCondition();

    /**
     * Constructor.
     *
     * @param queue     queue file
     * @param converter converter for object
     * @throws IOException If opening queue failed.
     */
    public BlockingObjectQueue(FileQueue queue, Converter<E> converter) throws IOException {
        super(queue, converter);
    }

    /**
     * Must be called with the lock held, or Condition.signal throws IllegalMonitorStateException.
     * It signals even when the offer returned false; a woken waiter re-checks the size and waits
     * again.
     */
    private boolean offerAndSignal(E element) {
        boolean result = super.offer(element);
        notEmpty.signal();
        return result;
    }

    /**
     * Requires the lock to be held. It signals notFull even when nothing was polled.
     */
    private E pollAndSignal() {
        E result = super.poll();
        notFull.signal();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<E> iterator() {
        Iterator<E> delegate = super.iterator();
        // Each next() and remove() takes the lock separately, so an iteration as a whole is not
        // atomic.
        return new BlockingIterator(delegate);
    }

    /**
     * Inserts the specified element into this queue if it is possible to do
     * so immediately without violating capacity restrictions.
     * Returns {@code true} upon success and {@code false} if no space is currently available.
     *
     * @param element the element to enqueue
     * @return {@code true} if the element was added to this queue, else {@code false}
     */
    @Override
    public boolean offer(E element) {
        lock.lock();
        try {
            return offerAndSignal(element);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Inserts the specified element into this queue. If the queue is full, waits until space becomes
     * available.
     *
     * @param element the element to insert into the queue
     * @throws InterruptedException if interrupted while waiting
     */
    public void put(E element) throws InterruptedException {
        lock.lockInterruptibly();
        try {
            // The size is measured once, by encoding the element, and the element is encoded again
            // when offered. An entry larger than the empty queue's free space (file length minus
            // the 16 header bytes, e.g. 2032 for 2048) never fits, so put logs it and returns
            // without storing it.
            int length = entrySize(element);
            // remainingBytes() re-acquires the lock, which ReentrantLock allows. The loop
            // re-checks after every wake-up, because another producer may have used the space
            // first.
            while (remainingBytes() < length) {
                if (super.size() == 0) {
                    Log.e(TAG, "Element too large for queue: " + length + " bytes");
                    return;
                }
                notFull.await();
            }

            // The result is ignored, so put returns normally even when the offer failed.
            offerAndSignal(element);
        } catch (IOException e) {
            // On an encoding failure the element is not stored and put does not throw.
            Log.e(TAG, "Failed to put", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     */
    @Override
    public E peek() {
        lock.lock();
        try {
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves all the elements of this queue.
     *
     * @return All the elements of this queue
     */
    @Override
    public List<E> peekAll() {
        lock.lock();
        try {
            return super.peekAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the head element of this queue.
     *
     * @return The head element of this queue, or {@code null} if this queue is empty
     */
    @Override
    public E poll() {
        lock.lock();
        try {
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return the remaining bytes of this queue.
     *
     * @return the remaining bytes of this queue
     */
    @Override
    public int remainingBytes() {
        lock.lock();
        try {
            return super.remainingBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the head element.
     *
     * @throws IOException If removing object failed.
     */
    @Override
    public void remove() throws IOException {
        lock.lock();
        try {
            super.remove();
            // Signals only after a successful remove; an IOException skips the signal.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return the number of elements in this collection.
     *
     * @return the number of elements in this collection
     */
    @Override
    public int size() {
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return the used bytes of this queue.
     *
     * @return the used bytes of this queue
     */
    @Override
    public int usedBytes() {
        lock.lock();
        try {
            return super.usedBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the head element of this queue.
     * Waits for an element if this queue is empty.
     *
     * @return The head element of this queue.
     * @throws InterruptedException if interrupted while waiting
     */
    public E peekBlocking() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            // Reads super.size() directly because the lock is already held. The loop re-checks
            // after each wake-up.
            while (super.size() == 0) {
                notEmpty.await();
            }
            // Can still return null when the head fails to decode.
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves and removes the head element of this queue, waiting if necessary until an element becomes available.
     *
     * @return the head of this queue
     * @throws InterruptedException if interrupted while waiting
     */
    public E take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (super.size() == 0) {
                notEmpty.await();
            }
            // A conversion failure still removes the head, and null is returned.
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Inserts the specified element into this queue.
     *
     * @param element the element to add
     * @throws IOException If adding object failed.
     */
    @Override
    public void add(E element) throws IOException {
        lock.lock();
        try {
            super.add(element);
            // The signal is skipped if add throws.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes all of the elements from this file queue.
     */
    @Override
    public void clear() {
        lock.lock();
        try {
            super.clear();
            // clear() swallows IO errors, so this signal fires even if nothing was freed. It wakes
            // only one waiting put.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the head element of this queue.
     * Throwing exceptions.
     *
     * @return The head element of this queue
     * @throws IOException            If peeking queue failed.
     * @throws ClassNotFoundException If failed to find class.
     */
    @Override
    public E peekThrowing() throws IOException, ClassNotFoundException {
        lock.lock();
        try {
            return super.peekThrowing();
        } finally {
            lock.unlock();
        }
    }

    /**
     * @hide Iterator for blocking queue.
     */
    private final class BlockingIterator implements Iterator<E> {
        final Iterator<E> delegate;

        /**
         * Constructor.
         *
         * @param delegate Iterator for queue
         */
        BlockingIterator(Iterator<E> delegate) {
            this.delegate = delegate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext() {
            // Not locked; only next() and remove() take the lock.
            return delegate.hasNext();
        }

        /**
         * Returns the next element in the iteration.
         *
         * @return the next element in the iteration
         */
        @Override
        public E next() {
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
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
            lock.lock();
            try {
                delegate.remove();
                // Removing the head frees space, so one waiting put is woken.
                notFull.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
