// Stand-in for the ad host, which this project does not run: a JDK HttpServer on 127.0.0.1 (port 0)
// that answers bids, exposure checks, apk info and .mp4 files, each computed from its request.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.http.HttpResponse;
import com.tapsdk.tapad.model.entities.AdExpoInfo;
import com.tapsdk.tapad.model.entities.AdExpoResult;
import com.tapsdk.tapad.model.entities.ApkInfoDetails;
import com.tapsdk.tapad.model.entities.ApkInfoWrapper;
import com.tapsdk.tapad.model.entities.BidAd;
import com.tapsdk.tapad.model.entities.BidRequest;
import com.tapsdk.tapad.model.entities.BidResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    private final HttpServer server;
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();
    /** Ads in each bid answer. */
    public volatile int adCount = 1;
    /** Seconds from now until an answered ad expires. */
    public volatile long expiresIn = 3600;
    public volatile BidRequest lastBidRequest;
    public final AtomicInteger bids = new AtomicInteger();
    public final AtomicInteger videoDownloads = new AtomicInteger();

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid/adn_sdk/api_v2", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                BidRequest request = BidRequest.parseFrom(exchange.getRequestBody());
                lastBidRequest = request;
                bids.incrementAndGet();
                BidResponse.Builder response = BidResponse.newBuilder().setRequestId(request.getRequestId());
                for (int i = 0; i < adCount; i++) {
                    String trackId = request.getRequestId() + "-" + i;
                    issued.add(trackId);
                    response.addAds(BidAd.newBuilder().setTrackId(trackId)
                            .setExpireTime(System.currentTimeMillis() / 1000 + expiresIn)
                            .setMaterialInfo(BidAd.MaterialInfo.newBuilder().setMaterialType(2)
                                    .addVideoInfoList(BidAd.VideoInfo.newBuilder().setVideoUrl(url() + "/video/" + trackId + ".mp4"))));
                }
                reply(exchange, response.build().toByteArray());
            }
        });
        server.createContext("/bid/adn_sdk/expo_check", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                AdExpoResult result = new AdExpoResult();
                for (JsonElement trackId : body.getAsJsonArray("trackIds")) {
                    AdExpoInfo info = new AdExpoInfo();
                    info.trackId = trackId.getAsString();
                    info.expoStatus = issued.contains(info.trackId) ? 1 : 0;
                    result.expoInfoList.add(info);
                }
                reply(exchange, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        });
        // /apk/info?package=NAME&version=V: the details of that app; without a package, no data.
        server.createContext("/apk/info", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                ApkInfoDetails details = new ApkInfoDetails();
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("package")) details.packageName = kv[1];
                    if (kv[0].equals("version")) details.versionName = kv[1];
                }
                HttpResponse<ApkInfoWrapper> response = new HttpResponse<>();
                if (details.packageName != null) {
                    details.appName = details.packageName.substring(details.packageName.lastIndexOf('.') + 1);
                    response.data = new ApkInfoWrapper();
                    response.data.apkInfoDetails = details;
                }
                reply(exchange, gson.toJson(response).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/video/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                videoDownloads.incrementAndGet();
                reply(exchange, ("video " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
