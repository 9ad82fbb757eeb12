package com.cynovio.android.function;

/**
 * An operation on two arguments that returns nothing.
 *
 * @param <T> the first argument type
 * @param <U> the second argument type
 */
public interface BiConsumer<T, U> {
    /**
     * Performs the operation.
     *
     * @param t the first argument
     * @param u the second argument
     */
    void accept(T t, U u);
}
