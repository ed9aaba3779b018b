package org.apache.http;

/** Stand-in for the JVM's verifier only: see org.apache.http.client.HttpClient. */
public interface HttpEntity {
}
