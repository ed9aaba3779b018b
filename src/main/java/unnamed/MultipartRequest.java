/*
 * Builds a multipart/form-data body for a Volley request and passes the raw network response to
 * the listener. getBody writes the text fields from getParams first, then each file part from
 * getByteData, each part opened by a boundary line, and ends with the boundary followed by two
 * dashes. getBodyContentType announces the same boundary, so the two must agree; both read the one
 * field that is set when the request is built. Subclasses supply the content by overriding
 * getParams and getByteData.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request sent as multipart/form-data: the text fields of getParams and the files of
 * getByteData. The answer is handed on as the raw network response.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request from the clock in milliseconds, so getBodyContentType and getBody
     * always use the same value.
     */
    public final String boundary = "flipclip-" + System.currentTimeMillis();
    public final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Returns no file parts by default; getBody then writes only the text fields and the closing
     * line.
     */
    public Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + part.getKey() + "\"; filename=\"" + part.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The file bytes are written raw, not encoded; the CRLF written after them
                    // ends the part before the next boundary.
                    body.write(part.getValue().content);
                    write(body, "\r\n");
                }
            }
            // Closing delimiter; with no params and no files the whole body is just this one line.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Any IOException is rethrown as AuthFailureError, the only checked exception getBody
            // is declared to throw.
            throw new AuthFailureError("multipart body", e);
        }
        return body.toByteArray();
    }

    /**
     * Encodes as UTF-8, so non-ASCII field names, values and file names go out as multibyte
     * sequences.
     */
    public static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every response that reaches this method counts as a success, with a cache entry built
        // from its headers; the body is left unparsed.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** A file part: its name and bytes. */
    public static class DataPart {
        public String fileName;
        public byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
