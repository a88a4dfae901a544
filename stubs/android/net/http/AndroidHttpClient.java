/*
 * Stand-in for android.net.http.AndroidHttpClient, gone from the SDK since API 23 and from
 * Robolectric's android-all: the three members JSONParser calls, handed on to Apache HttpClient.
 * android-all still holds a few of Android's old org.apache.http.conn.ssl classes, which break
 * HttpClient's own SSLConnectionSocketFactory; https goes through the JDK's TLS socket instead.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

    private static final LayeredConnectionSocketFactory HTTPS = new LayeredConnectionSocketFactory() {

        @Override
        public Socket createSocket(HttpContext contexto) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int tempo, Socket socket, HttpHost host, InetSocketAddress remoto,
                InetSocketAddress local, HttpContext contexto) throws IOException {
            socket.connect(remoto, tempo);
            return createLayeredSocket(socket, host.getHostName(), remoto.getPort(), contexto);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int porta, HttpContext contexto)
                throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, host, porta, true);
            SSLParameters parametros = ssl.getSSLParameters();
            // The JDK checks that the certificate names this host.
            parametros.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parametros);
            ssl.startHandshake();
            return ssl;
        }
    };

    private final CloseableHttpClient client;

    private AndroidHttpClient(String userAgent) {
        client = HttpClients.custom().setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", HTTPS).build()))
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            // Nothing is left to release.
        }
    }
}
