package com.tortelin.netwrok;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that reads every response as AResult wrapping the declared return type;
 * RxGsonConvertResponseBody then unwraps it.
 */
public final class RxGsonConvert extends Converter.Factory {
    /**
     * Default Gson writes null fields and leaves HTML characters such as < unescaped.
     */
    static RxGsonConvert create() {
        return create(new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create());
    }

    public static RxGsonConvert create(Gson gson) {
        return new RxGsonConvert(gson);
    }

    private final Gson gson;

    private RxGsonConvert(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        //将返回类型包装为AResult<type>
        ParameterizedType baseEntityType = new ParameterizedType() {
            @Override
            @NonNull
            public Type getRawType() {
                return AResult.class;
            }

            @Override
            public Type getOwnerType() {
                // A null owner marks AResult as a top-level class, not a nested one.
                return null;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{type};
            }
        };
        // A declared type Foo becomes AResult<Foo>, so the envelope and its payload parse in
        // one pass.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(baseEntityType));
        return new RxGsonConvertResponseBody<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are serialized as the plain declared type, with no wrapper.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RxGsonConvertRequestBody<>(gson, adapter);
    }
}
