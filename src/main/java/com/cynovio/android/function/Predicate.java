package com.cynovio.android.function;

/**
 * A condition on one argument.
 *
 * @param <T> the argument type
 */
public interface Predicate<T> {
    /**
     * Tests the argument.
     *
     * @param t the argument
     * @return true if it meets the condition
     */
    boolean test(T t);
}
