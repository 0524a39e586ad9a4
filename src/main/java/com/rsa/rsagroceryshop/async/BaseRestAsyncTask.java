package com.rsa.rsagroceryshop.async;

import android.os.AsyncTask;

import retrofit.RetrofitError;

/**
 * Runs one service call in doInBackground and hands its outcome to onSuccess or onFailure on the
 * main thread.
 */
public abstract class BaseRestAsyncTask<P, T> extends AsyncTask<P, Void, Result<T>> {

    @Override
    protected void onPostExecute(Result<T> result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            onSuccess(result.getValue());
        } else {
            onFailure(result.getError());
        }
    }

    public void onSuccess(T result) {
    }

    public void onFailure(RetrofitError error) {
    }
}
