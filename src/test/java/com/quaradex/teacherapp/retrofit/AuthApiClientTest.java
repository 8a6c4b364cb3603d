/*
 * Checks that the OkHttpClient behind AuthApiClient.getRetrofit() puts auth and app headers on
 * every request. A loopback HttpServer is started before each test and stopped after it, and it
 * records the headers of the last request it got. send() pushes one request through the client and
 * returns those headers. Each test seeds TEA_TOKEN and DEVICE_ID through PrefsHelper first.
 */
package com.quaradex.teacherapp.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaradex.teacherapp.utils.PrefsHelper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthApiClientTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread; holds only the latest
     * request's headers.
     */
    private final AtomicReference<Headers> seen = new AtomicReference<>();

    @Before
    public void listen() throws Exception {
        // Port 0 lets the system pick a free port, which send() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stored before the reply goes out, so the headers are already set when execute() in
            // send() returns.
            seen.set(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void close() {
        server.stop(0);
    }

    private Headers send() throws Exception {
        // The request skips Retrofit's base URL and services and goes straight to the call
        // factory, so only what that client adds gets tested.
        OkHttpClient client = (OkHttpClient) AuthApiClient.getRetrofit().callFactory();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return seen.get();
    }

    /**
     * Lowercase hex, two digits per byte (64 characters), of HMAC-SHA256 over data keyed with key.
     */
    private static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void everyRequestCarriesTheSavedTokenItsHashAndTheAppHeaders() throws Exception {
        PrefsHelper.saveString("TEA_TOKEN", "token-1");
        PrefsHelper.saveString("DEVICE_ID", "device0123456789");
        Headers h = send();
        assertEquals("token-1", h.getFirst("x-auth"));
        assertEquals(hmac("token-1", "device0123456789"), h.getFirst("x-auth-hash"));
        assertEquals("android", h.getFirst("device_type"));
        assertEquals("1.2", h.getFirst("app_version"));
    }

    @Test
    public void withoutATokenTheDefaultIsSentAndADeviceIdIsMadeOnceAndKept() throws Exception {
        PrefsHelper.saveString("TEA_TOKEN", "");
        PrefsHelper.saveString("DEVICE_ID", "");
        Headers first = send();
        // Read after the first request, because the first request replaces an empty DEVICE_ID with
        // a new one.
        String deviceId = PrefsHelper.getString("DEVICE_ID", "");
        assertEquals("YOUR_DEFAULT_AUTH_TOKEN", first.getFirst("x-auth"));
        assertTrue(deviceId.matches("[A-Za-z0-9]{16}"));
        assertEquals(hmac("YOUR_DEFAULT_AUTH_TOKEN", deviceId), first.getFirst("x-auth-hash"));
        Headers second = send();
        // The second request reuses the saved id, so the hash repeats.
        assertEquals(deviceId, PrefsHelper.getString("DEVICE_ID", ""));
        assertEquals(first.getFirst("x-auth-hash"), second.getFirst("x-auth-hash"));
    }
}
