/*
 * Keeps at most maxSize elements in FIFO order and drops the oldest to make room for each new one.
 */
package com.pridalio.android.gamebase.util2

import java.util.LinkedList
import java.util.Queue

class BoundedQueue<E>(private val maxSize: Int) {

    init {
        if (maxSize <= 0) throw IllegalArgumentException("maxSize should be bigger than 1")
    }

    private val queue: Queue<E> = LinkedList<E>()

    fun offer(element: E) {
        // When the queue is full, the head is evicted first: with maxSize 2, offering a, b and c
        // leaves [b, c].
        if (queue.size >= maxSize) queue.poll()
        queue.offer(element)
    }

    fun poll(): E? = queue.poll()

    fun peek(): E? = queue.peek()

    fun contains(element: E): Boolean = queue.contains(element)

    fun size(): Int = queue.size

    fun clear() {
        queue.clear()
    }

    override fun toString(): String = queue.toString()
}
