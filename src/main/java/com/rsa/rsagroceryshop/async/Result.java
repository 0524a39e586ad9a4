package com.rsa.rsagroceryshop.async;

import retrofit.RetrofitError;

/**
 * The outcome of one service call: the answer, or the RetrofitError that ended the call.
 */
public class Result<T> {
    private final T value;
    private final RetrofitError error;

    private Result(T value, RetrofitError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(RetrofitError error) {
        return new Result<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public RetrofitError getError() {
        return error;
    }
}
