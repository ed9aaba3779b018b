package com.bravalia.flipclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.Api;
import unnamed.ApiClient;
import unnamed.ProgressHelper;

/**
 * Starts the backend stand-in once for all tests and points the app's API setting at it, and sets
 * up the device the app runs on; calls the stand-in directly as another client would; waits for
 * the app's answers, which arrive on other threads and are handed to the main looper.
 */
public final class TestBackend {

    public static final int VIDEO_WIDTH = 160, VIDEO_HEIGHT = 288;

    public static Backend backend;
    private static byte[] video;

    public static synchronized Backend start() throws IOException {
        // The backend runs once for the whole run, on a free port (0); later calls only reset the
        // per-test state below.
        if (backend == null) {
            backend = Backend.start(0, Files.createTempDirectory("flipclip-uploads").toFile());
            System.setProperty("flipclip.api", backend.apiUrl());
            // Retrofit answers on the main looper, as on a device, only where the VM is named Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // Loading Retrofit's Platform with initialisation makes its one-time platform
                // choice now, while the name reads Dalvik.
                Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            } finally {
                // The real name is put back even when loading fails, so other code sees the real
                // VM.
                System.setProperty("java.vm.name", vm);
            }
        }
        // Drops any client set by answer(), so the app talks to the backend again.
        ApiClient.api = null;
        // The device is a current 64-bit ARM one, which FFmpegAndroid serves with its ARMv7 binary;
        // Robolectric's default armeabi-v7a would make it load a native library that only a device holds.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        // As on a device, DCIM lies under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it has read, which lie in an earlier test's storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return backend;
    }

    /**
     * Until the next {@link #start()}, each of the app's API calls answers the HTTP code and body
     * (code 0: fails on the network); returns the client that answers them.
     */
    public static OkHttpClient answer(int code, String body) {
        // The interceptor never calls proceed, so no request leaves the JVM and the base URL below
        // is never contacted.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (code == 0) {
                throw new IOException("offline");
            }
            // The body has no media type; Gson reads it as JSON regardless.
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("").body(ResponseBody.create(null, body)).build();
        }).build();
        ApiClient.api = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        return client;
    }

    /** Does the action with each API call answered as {@link #answer} says, and checks the progress is gone. */
    public static void answering(int code, String body, Runnable action) throws Exception {
        OkHttpClient client = answer(code, body);
        action.run();
        // Calls run on OkHttp's threads; once none is running, idling delivers the callbacks they
        // posted to the main looper.
        await(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ProgressHelper.progressDialog);
    }

    /** A real video, one second and small, that this machine's ffmpeg makes from a colour source. */
    public static synchronized byte[] video() throws IOException {
        // Made once and shared by every test; ffmpeg must be on the PATH.
        if (video == null) {
            File file = File.createTempFile("clip", ".mp4");
            ffmpeg("-y", "-f", "lavfi", "-i", "color=c=blue:s=" + VIDEO_WIDTH + "x" + VIDEO_HEIGHT + ":d=1",
                    "-pix_fmt", "yuv420p", file.getPath());
            video = Files.readAllBytes(file.toPath());
        }
        return video;
    }

    /**
     * Checks that the file is the video of {@link #video()}, of its size, with the app's watermark
     * (a pink disc on a clear square, scaled to an eighth of the height) 10 px from the top left.
     */
    public static void assertWatermarked(File file) throws IOException {
        // Decodes only the first frame to raw RGB on stdout, 3 bytes per pixel.
        byte[] frame = ffmpeg("-i", file.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // 160 × 288 × 3 = 138240 bytes.
        assertEquals(VIDEO_WIDTH * VIDEO_HEIGHT * 3, frame.length);
        // 288 / 8 = 36 px square, spanning 10 to 45 on each axis.
        int side = VIDEO_HEIGHT / 8;
        // mark is the disc's centre at (28, 28): ((10 + 18) × 160 + 28) × 3 = 13524; clear is (5,
        // 46), below and left of the square: 22095.
        int mark = ((10 + side / 2) * VIDEO_WIDTH + 10 + side / 2) * 3, clear = ((10 + side) * VIDEO_WIDTH + 5) * 3;
        // Red channel high and blue channel low.
        assertTrue("pink at the watermark", (frame[mark] & 0xff) > 150 && (frame[mark + 2] & 0xff) < 150);
        assertTrue("blue beside it", (frame[clear] & 0xff) < 100 && (frame[clear + 2] & 0xff) > 150);
    }

    private static byte[] ffmpeg(String... arguments) throws IOException {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        command.addAll(List.of(arguments));
        // ffmpeg's errors go to the test output; stdout is read in full before waiting, so the
        // process never stalls on a full pipe.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = process.getInputStream().readAllBytes();
        try {
            // A nonzero exit fails the test.
            assertEquals(0, process.waitFor());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep, plus the idling time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app's request did not complete");
    }

    /** Registers a user under the name (password "secret") and returns the user id. */
    public static String register(String name) throws Exception {
        // The answer holds the new user in data[0].user_id.
        return new JSONObject(call("register.php", "username", name, "emailid", name + "@mail.test",
                "password", "secret")).getJSONArray("data").getJSONObject(0).getString("user_id");
    }

    /** Posts a video for the user, as the app's posting screen does, and returns the answer. */
    public static String upload(String userId, String description, byte[] video) throws IOException {
        // A boundary from the clock is unlikely to occur inside the video bytes.
        String boundary = "test" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Parts go user_id, description, then the file; the file part carries no Content-Type
        // header.
        String fields = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n" + userId
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"description\"\r\n\r\n" + description
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"clip.mp4\"\r\n\r\n";
        body.write(fields.getBytes(StandardCharsets.UTF_8));
        body.write(video);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("upload_video.php", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** Posts the fields (name, value, name, value...) to one of the stand-in's scripts. */
    public static String call(String script, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            // Only values are URL-encoded; names go as given.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(script, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String send(String script, String contentType, byte[] body) throws IOException {
        // start() also clears the client set by answer(), so calling the backend ends canned
        // answers; do it before answer().
        HttpURLConnection connection = (HttpURLConnection) new URL(start().apiUrl() + script).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // An HTTP error status makes getInputStream throw IOException.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
