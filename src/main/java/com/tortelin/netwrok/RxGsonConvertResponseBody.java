/*
 * Turns a response body into its bare payload. The adapter parses the whole AResult envelope. A
 * result code other than 200 becomes a ServerException and a null data field becomes a
 * NullException; otherwise only the data is returned.
 */
package com.tortelin.netwrok;

import com.tortelin.netwrok.exception.NullException;
import com.tortelin.netwrok.exception.ServerException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class RxGsonConvertResponseBody<T> implements Converter<ResponseBody, Object> {

    private final TypeAdapter<T> adapter;

    RxGsonConvertResponseBody(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        try {
            // The cast relies on RxGsonConvert having built this adapter for AResult of the
            // declared type.
            AResult httpResult = (AResult) adapter.fromJson(value.charStream());
            if (httpResult.getResultCode() != HttpConfig.REQUEST_OK)
                throw new ServerException(httpResult.getStatus(), httpResult.getMsg());
            if (httpResult.getData() == null)
                throw new NullException();
            return httpResult.getData();
        } finally {
            // Closing in finally releases the body whether parsing succeeds or throws.
            value.close();
        }
    }
}
