/*
 * Two-way outcome for an asynchronous request: result carries the parsed value, error carries a
 * message.
 */
package com.tortelin.netwrok;

public interface NetCallback<T> {
    void result(T result);

    void error(String error);
}
