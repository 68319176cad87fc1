package com.tortelin.netwrok.exception;

/**
 * A reply whose result code is not 200; the message is the server's.
 */
public class ServerException extends RuntimeException {
    private final int status;

    public ServerException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
