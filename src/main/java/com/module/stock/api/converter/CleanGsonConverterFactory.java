/*
 * Lets Retrofit turn a response body into any requested type. For each type it looks up Gson's
 * TypeAdapter and wraps it in a CleanGsonResponseBodyConverter, which does the parsing.
 */
package com.module.stock.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory whose response bodies are cleaned by CleanGsonResponseBodyConverter
 * before Gson parses them.
 */
public class CleanGsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    /**
     * Uses a Gson with default settings.
     */
    public static CleanGsonConverterFactory create() {
        return new CleanGsonConverterFactory(new Gson());
    }

    private CleanGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // One converter is made per requested type, each holding that type's adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CleanGsonResponseBodyConverter<>(adapter);
    }
}
