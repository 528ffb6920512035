// Part of the back-end replacement (see BackendServer): its HTTPS side. The JVM's https proxy points here; a
// CONNECT to any host is answered, the TLS inside is ended with the certificate of stubs/server/tls/backend.p12 (for
// *.example, which the run trusts), and the plain requests go on to the server.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class HttpsTunnel {
    static final String PASSWORD = "backend";

    private final ServerSocket listener;
    private final SSLContext tls;
    private final int httpPort;

    HttpsTunnel(File keyStore, int httpPort) throws IOException {
        this.httpPort = httpPort;
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "backend-https");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                Thread t = new Thread(() -> tunnel(client), "backend-https-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            String[] requestLine = head.split("\r\n", 2)[0].split(" ");
            OutputStream out = c.getOutputStream();
            if (requestLine.length < 2 || !requestLine[0].equals("CONNECT")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String host = requestLine[1].split(":")[0];
            // The TLS is ended here with one certificate for whatever host the CONNECT names, and
            // the decrypted requests go to the local HTTP port instead of that host, unlike a
            // standard CONNECT proxy, which only relays the still-encrypted bytes to the named
            // host.
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, host, c.getPort(), true);
                 Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                secure.setUseClientMode(false);
                secure.startHandshake();
                Thread up = new Thread(() -> pipe(secure, server), "backend-https-up");
                up.setDaemon(true);
                up.start();
                pipe(server, secure);
                up.join();
            }
        } catch (Exception ignored) {
        }
    }

    /** Copies until either side ends, then ends the other. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
            } catch (IOException ignored) {
            }
            try {
                from.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The request line and headers, up to the blank line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) != -1; ) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }
}
