/*
 * Fluent builder that collects a URL and request headers, then opens a URLConnection and returns
 * its response body stream, which the caller must close.
 */
package ru.melvetia.core.global.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * Lombok leaves out the initialized final map, so this constructor takes only the url;
 * newBuilder(String) uses it.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
public class RequestBuilder {

    private final Map<String,String> properties = new HashMap<>();
    /**
     * With the empty default, build() fails with MalformedURLException unless url() was called.
     */
    private String url = "";

    public RequestBuilder property(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public InputStream build() throws IOException{
        URL url = new URL(this.url);
        URLConnection connection = url.openConnection();
        // addRequestProperty adds to any existing value for the key instead of replacing it.
        properties.forEach(connection::addRequestProperty);
        // Opening the stream is what sends the request; HTTP errors surface here as IOException.
        return connection.getInputStream();
    }

    public static RequestBuilder newBuilder(String url) {
        return new RequestBuilder(url);
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }
}
