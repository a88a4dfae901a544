/*
 * Fetches a URL with an HTTP GET and returns the response body as text. For status 429 or 503 it
 * returns the code as text instead, so callers can tell those cases apart by comparing strings. A
 * new client is created and closed on every call.
 */
package br.com.calrolin.checkempresa.util;

import android.net.http.AndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class JSONParser {

    private static AndroidHttpClient client;
    private static HttpGet get;
    private static final int LIMITE_EXCEDIDO = 429;
    private static final int SERVICO_INDISPONIVEL = 503;

    public static String getFromUrl(String url) throws IOException {
        get = new HttpGet(url);
        // AndroidHttpClient.newInstance takes the user agent string sent with the request.
        client = AndroidHttpClient.newInstance("DATA");

        try {
            HttpResponse response = client.execute(get);
            HttpEntity httpEntity = response.getEntity();
            String result = EntityUtils.toString(httpEntity);
            System.out.println("Status: '" + response.getStatusLine().getStatusCode() + "'");
            // Any other status, error codes included, still returns the body.
            if (response.getStatusLine().getStatusCode() == LIMITE_EXCEDIDO || response.getStatusLine().getStatusCode() == SERVICO_INDISPONIVEL) {
                result = "" + response.getStatusLine().getStatusCode();
            }

            return result;
        } finally {
            // Also when execute or toString throws.
            client.close();
        }
    }

}
