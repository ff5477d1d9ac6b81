/*
 * Blocking HTTP helpers for the background tasks. fetchText sends a GET with an 8 s connect
 * timeout and a 30 s read timeout, and turns a 200 response body into a string through readStream.
 * Any other status, a missing body or any exception gives null.
 */
package com.lanbezo.fitCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    /**
     * Reads with the platform default charset and appends "\n" after every line, so non-empty text
     * always ends in a newline and "\r\n" endings become "\n". After an IOException it returns
     * what was read so far. The stream is closed in every case.
     */
    public static String readStream(InputStream stream) {
        // convert buffered reader to string
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null)
                builder.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static String fetchText(String pathUrl) {
        String apiText = null;

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpGet get = new HttpGet(pathUrl);
        get.setHeader( "User-Agent","Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1;wk/player");
         
        try {
            HttpResponse response = httpClient.execute(get);
            // Any non-200 status returns null without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    apiText = readStream(instream);
                    instream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closes this call's connections, whatever the answer
            httpClient.getConnectionManager().shutdown();
        }
        return apiText;
    }
}
