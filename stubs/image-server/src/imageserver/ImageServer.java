package imageserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the image server (https://images.example), which can't be reached here: a static
 * HTTPS file server on 127.0.0.1:443 that serves the JPEG files of stubs/image-server/assets/jokes
 * under /assets/jokes/ and answers 404 for a file it doesn't have. Its certificate (server.p12) is
 * self-signed for images.example; truststore.p12 and the hosts file beside it point the app's JVM
 * at it.
 */
public class ImageServer {
    private static final String FOLDER = "stubs/image-server";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer server;

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(FOLDER, "server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A thread per connection: the app opens connections that it never sends a request on.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/assets/jokes/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/assets/jokes/".length());
            File file = new File(FOLDER + "/assets/jokes", name);
            boolean found = name.matches("[0-9]+\\.jpg") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", found ? "image/jpeg" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
