/*
 * Gathers device identifiers and the public IP address and sends them to the script side through
 * JsbBridge as one JSON string. A caller sets up the shared instance with both Init overloads.
 * getAndroidPhoneInfo then starts a background thread that fetches the IP into the static
 * ipAddress field. That thread calls getAndroidPhoneInfoCall, which reads the identifiers and
 * sends them. InitSDK only passes the stored Application to b_2.e.
 */
package com.cocos.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import b.c.a.a.b_2;

import com.cocos.lib.JsbBridge;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Android_CN_OAID {
    private        Activity      activity      = null;
    private        Context       context       = null;
    private        Application   application   = null;
    /**
     * Holds the public IP from the last fetch. It keeps its previous value, empty at first, when a
     * fetch fails, and it is written from the worker thread.
     */
    public static  String        ipAddress     = "";


    private static Android_CN_OAID _instance      = null;
    /**
     * Creates the single shared instance on the first call, so every caller sees the fields set by
     * either Init overload.
     */
    public static Android_CN_OAID getInstance() {
        if (_instance == null) {
            _instance = new Android_CN_OAID();
        }
        return _instance;
    }

    public static void getPublicIPAddress (){
        // Runs on a new thread so the network request stays off the calling thread. Both the
        // success path and the exception path call getAndroidPhoneInfoCall, so the script side
        // still gets a reply when the IP lookup fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpClient = null;
                try {
                    URL url = new URL("http://checkip.amazonaws.com");
                    httpClient = (HttpURLConnection) url.openConnection();
                    // The connect step and the read step each give up after 5000 ms, which sends
                    // control to the exception path.
                    httpClient.setConnectTimeout(5000);
                    httpClient.setReadTimeout(5000);
                    httpClient.setRequestMethod("GET");
                    InputStream inputStream = new BufferedInputStream(httpClient.getInputStream());
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                    // Only the first line of the response body is kept as the address.
                    ipAddress = buffer.readLine();
                    Android_CN_OAID.getInstance().getAndroidPhoneInfoCall();
                    buffer.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Android_CN_OAID.getInstance().getAndroidPhoneInfoCall();
                } finally {
                    if (httpClient != null) {
                        httpClient.disconnect();
                    }
                }
            }
        }).start();
    }

    public void Init (Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void Init (Application application) {
        this.application = application;
    }

    public void InitSDK() {
        if (this.application == null) {
            return;
        }

        b_2.e(this.application);
    }

    public void getAndroidPhoneInfo() {
        // Only application is checked here. getAndroidPhoneInfoCall also reads context, which only
        // the Activity overload of Init sets.
        if (this.application == null) {
            return;
        }
        Android_CN_OAID.getPublicIPAddress();
    }

    /**
     * Runs on the worker thread. It uses context for the three b_2 lookups and application for the
     * Wi-Fi service, so both Init overloads must have run first.
     */
    public void getAndroidPhoneInfoCall() {
        Map<String, Object> map = new HashMap();
        String IMEI = b_2.c(context);
        String androidId = b_2.b(context);
        String oaid = b_2.d(context);
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        String macAddr = wifiManager.getConnectionInfo().getMacAddress();
        String userAgent = System.getProperty("http.agent");

        map.put("IMEI", IMEI);
        map.put("AndroidId", androidId);
        map.put("OAID", oaid);
        map.put("IP", ipAddress);
        map.put("MAC", macAddr);
        map.put("UA", userAgent);

        JSONObject jsonObject = new JSONObject(map);
        String paramStr = jsonObject.toString();

        Log.i("getAndroidPhoneInfoCall", paramStr);
        JsbBridge.sendToScript("getAndroidPhoneInfoCall", paramStr);
    }
}
