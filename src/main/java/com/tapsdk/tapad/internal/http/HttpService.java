/*
 * Sends requests to one base URL with OkHttp and turns the replies into objects: protobuf
 * BidResponse for byte posts and Gson-parsed JSON for the others. postBytes and postJson block the
 * calling thread; postProtobuf and get put the same work inside a callback passed to c.a.c_2.g, so
 * the request runs only when that callback is called. Every call goes through execute, which turns
 * any status that is not a success into ApiException.
 */
package com.tapsdk.tapad.internal.http;

import com.google.gson.Gson;
import com.google.protobuf.MessageLite;
import com.tapsdk.tapad.internal.http.exception.ApiException;
import com.tapsdk.tapad.internal.http.type.GenericType;
import com.tapsdk.tapad.model.entities.BidResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls to one host; with an empty base URL, paths are absolute URLs.
 */
public class HttpService {
    private final String baseUrl;
    /**
     * One client per service, so all calls to that service share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public HttpService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Posts the bytes as they are and parses the reply as a BidResponse, on the calling thread; a
     * failed call throws UncheckedIOException or ApiException.
     */
    public BidResponse postBytes(String path, Map<String, String> query, Map<String, String> header, byte[] body) {
        // HttpUrl.get throws IllegalArgumentException when baseUrl + path is not a valid http or
        // https URL, such as a relative path on the empty-based service.
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // The header map must hold Content-Type with a valid media type, because its value sets
        // the body's media type.
        Request.Builder request = new Request.Builder().url(url.build())
                .post(RequestBody.create(MediaType.get(header.get("Content-Type")), body));
        // Headers are copied after the body, so Content-Type also goes out as an explicit header;
        // header() replaces any earlier value of the same name.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }
        try {
            return BidResponse.parseFrom(execute(request.build()));
        } catch (IOException e) {
            // Network failures and protobuf parse errors (InvalidProtocolBufferException is an
            // IOException) come out unchecked here; ApiException is already unchecked and passes
            // through unchanged.
            throw new UncheckedIOException(e);
        }
    }

    public c.a.c_2<BidResponse> postProtobuf(final String path, final Map<String, String> query,
                                             final Map<String, String> header, final MessageLite message) {
        return c.a.c_2.g(new c.a.e_2<BidResponse>() {
            @Override
            public void a(c.a.d_2<BidResponse> emitter) {
                // The message is serialized only when the callback runs, and the post blocks
                // whichever thread runs it.
                emitter.d(postBytes(path, query, header, message.toByteArray()));
                emitter.a();
            }
        });
    }

    public <T> c.a.c_2<T> get(final GenericType<T> type, final String url) {
        return c.a.c_2.g(new c.a.e_2<T>() {
            @Override
            public void a(c.a.d_2<T> emitter) throws IOException {
                // The URL is joined without parsing; on the empty-based "AdMaterial" service, url
                // is the whole material address.
                String json = new String(execute(new Request.Builder().url(baseUrl + url).build()), "UTF-8");
                emitter.d(gson.<T>fromJson(json, type.getType()));
                emitter.a();
            }
        });
    }

    /**
     * Posts the body as JSON and parses the JSON reply, on the calling thread.
     */
    public <T> T postJson(String path, Object body, Class<T> type) throws IOException {
        Request request = new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(MediaType.get("application/json"), gson.toJson(body))).build();
        // A body that is not JSON makes Gson throw JsonSyntaxException, which is unchecked.
        return gson.fromJson(new String(execute(request), "UTF-8"), type);
    }

    private byte[] execute(Request request) throws IOException {
        // try-with-resources closes the response, and frees its connection, on every path,
        // including the throw below.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.message());
            }
            // The whole body is read into memory, so a large reply costs its full size.
            return response.body().bytes();
        }
    }
}
