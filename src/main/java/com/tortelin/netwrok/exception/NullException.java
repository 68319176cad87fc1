package com.tortelin.netwrok.exception;

/**
 * A successful reply that carries no data.
 */
public class NullException extends RuntimeException {
    public NullException() {
        super("数据为空");
    }
}
