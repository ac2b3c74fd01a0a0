/*
 * Posts an object as JSON to the app server and hands the parsed answer, or any exception, to one
 * of two consumers on the main thread. Each call gets its own background thread. The base address
 * is read from the app.server.url system property on each call, so tests can point it at a new
 * server at any time. The answer type is taken by reflection from the consumer's generic
 * interface, so the consumer must be a class that implements ResultConsumer with a concrete type
 * argument; a lambda's class carries none.
 */
package com.tornetra.animal_elimination.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tornetra.animal_elimination.AppConstants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.ResultConsumer;

/**
 * <p>
 * 描述：向应用服务器以 JSON 提交请求（后台线程），应答解析为结果消费者的类型参数，在主线程回调
 */
public class HttpManager {
    public static final HttpManager instance = new HttpManager();
    /** 服务器地址的设置（系统属性），默认指向本机 */
    public static final String BASE_URL_PROPERTY = "app.server.url";

    private final Gson gson = new Gson();

    public <T> void request(String path, Object data, ResultConsumer<T> consumer, ResultConsumer<Throwable> errorConsumer) {
        // For an anonymous new ResultConsumer<HttpResult<X>>() {...}, this gives HttpResult<X>,
        // which Gson then fills; only the first implemented interface is examined.
        Type type = ((ParameterizedType) consumer.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        // With no property set, the path is appended to the local default written here; with the
        // property set, it is appended to the property's value.
        String url = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080") + path;
        String json = gson.toJson(data);
        // Created on the calling thread before the worker starts, so that both callbacks run on
        // the main thread, where UI such as a dialog may be touched.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = post(url, json, type);
                mainHandler.post(() -> consumer.accept(result));
            } catch (Exception e) {
                mainHandler.post(() -> errorConsumer.accept(e));
            }
        }).start();
    }

    private <T> T post(String url, String json, Type type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(AppConstants.REQUEST_TIMEOUT_MS);
            connection.setReadTimeout(AppConstants.REQUEST_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, such as 500, becomes an error even when the body is valid
            // JSON.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                T result = gson.fromJson(reader, type);
                // Gson returns null for an empty body, so an empty answer becomes an error instead
                // of a null result.
                if (result == null) {
                    throw new IOException("empty answer from " + url);
                }
                return result;
            }
        } finally {
            // Runs on both success and failure and releases the connection.
            connection.disconnect();
        }
    }
}
