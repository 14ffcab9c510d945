/*
 * Process-wide table of HTTP services by name, filled when the ad SDK is initialized and read by
 * the callers that post requests.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.http.HttpService;

import java.util.HashMap;
import java.util.Map;

/**
 * Named HTTP services: "TapAdSDK" at the ad host, "AdMaterial" for absolute material URLs.
 */
public class HttpServiceRegistry {
    private static final HttpServiceRegistry instance = new HttpServiceRegistry();
    private final Map<String, HttpService> services = new HashMap<>();

    public static HttpServiceRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized because registration and lookup may run on different threads; registering a
     * name again replaces its service, and an unknown name gives null.
     */
    public synchronized void register(String name, HttpService service) {
        services.put(name, service);
    }

    public synchronized HttpService getService(String name) {
        return services.get(name);
    }
}
