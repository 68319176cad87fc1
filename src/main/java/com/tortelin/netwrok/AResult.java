package com.tortelin.netwrok;

/**
 * Response envelope: a status (see NetStatus), a message and the payload.
 */
public class AResult<T> implements NetStatus {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    /**
     * The envelope has one code: the status doubles as the result code.
     */
    public int getResultCode() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    /**
     * The server answers 404 when the requested resource has no content.
     */
    public boolean isEmpty() {
        return status == NOT_FOUND;
    }

    @Override
    public String toString() {
        return "AResult{status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}
