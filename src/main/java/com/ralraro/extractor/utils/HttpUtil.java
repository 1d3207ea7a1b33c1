/*
 * Sends one blocking POST over HttpURLConnection and returns the response body as text. The public
 * post fixes the form content type and delegates to the private overload. That overload appends
 * the token, writes the body, checks the status and turns the body stream into a string with read.
 * The connection is disconnected in finally, whether the request succeeds or throws.
 */
package com.ralraro.extractor.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP POST for the token-authenticated OCR REST endpoints. Run it off the main thread.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 30 * 1000;

    /**
     * POSTs the form-encoded params to requestUrl?access_token=accessToken and returns the
     * response body. params must already be URL-encoded ("image=...&amp;...").
     *
     * @throws IOException on a connection failure or an HTTP error status (the message then
     *                     carries the status and the error body)
     */
    public static String post(String requestUrl, String accessToken, String params) throws IOException {
        return post(requestUrl, accessToken, "application/x-www-form-urlencoded", params);
    }

    private static String post(String requestUrl, String accessToken, String contentType, String params) throws IOException {
        String url = requestUrl + (requestUrl.contains("?") ? "&" : "?") + "access_token="
                + URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Opening the output stream starts the request. params must be non-null and is sent as
            // UTF-8 bytes.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.write(params.getBytes("UTF-8"));
                out.flush();
            } finally {
                out.close();
            }

            // Any status from 400 up throws, carrying the error body. Lower codes are read as the
            // normal response.
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + read(connection.getErrorStream()));
            }
            String result = read(connection.getInputStream());
            LogUtils.i("HttpUtil.post " + requestUrl + " -> " + code);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * read returns "" for a null stream. Otherwise it joins lines with '\n', which normalises line
     * endings and drops a final newline: "a\r\nb\n" gives "a\nb".
     */
    private static String read(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            String line;
            boolean first = true;
            while ((line = in.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        } finally {
            in.close();
        }
        return sb.toString();
    }
}
