package com.wellato.adapter.handler;

import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;

/**
 * Receives the outcome of an asynchronous call together with the context the caller built for it.
 *
 * @param <T> type of the successful outcome
 */
public interface AsyncHandler<T> {

    void onSuccess(T result, Context context);

    void onError(DataAdapterException exception, Context context);
}
