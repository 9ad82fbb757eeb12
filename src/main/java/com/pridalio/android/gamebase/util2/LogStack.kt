/*
 * Wraps a stack and adds a timestamped line to the given bounded log for each push, pop and peek.
 * dump then shows the most recent operations, up to the queue's size.
 */
package com.pridalio.android.gamebase.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class LogStack<E>(private val logQueue: BoundedQueue<String>)
{
    private val stack = Stack<E>()

    fun push(obj: E) {
        stack.push(obj)
        logQueue.offer("${currentTimestamp()} : push : $obj")
    }

    fun pop(): E {
        // On an empty stack this throws EmptyStackException before anything is logged.
        val ret = stack.pop()
        logQueue.offer("${currentTimestamp()} : pop : $ret")
        return ret
    }

    fun peek(): E {
        val ret = stack.peek()
        logQueue.offer("${currentTimestamp()} : peek : $ret")
        return ret
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    fun dump(): String {
        return logQueue.toString()
    }

    fun clear() {
        logQueue.clear()
    }

    private fun currentTimestamp(): String {
        // Creating a new formatter on each call means no SimpleDateFormat instance is shared
        // between threads.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        @Suppress("SpellCheckingInspection")
        val currentTimestamp: String = simpleDateFormat.format(Date())
        return currentTimestamp
    }
}
