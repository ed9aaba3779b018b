package org.apache.http.client;

/**
 * Stand-in for the legacy Apache HTTP classes that a device's platform class path holds and
 * Robolectric's android-all 35 does not. Volley names them (HttpClient, HttpResponse, HttpEntity,
 * StatusLine) only in code for Android before API 9, which never runs, but the JVM's verifier loads
 * them to check Volley's Volley and BaseHttpStack classes. Nothing calls them.
 */
public interface HttpClient {
}
