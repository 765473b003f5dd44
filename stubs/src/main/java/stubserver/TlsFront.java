// Stands in for the servers the app reaches over HTTPS: the JVM's HTTPS proxy, which answers each
// CONNECT itself with a self-signed certificate for the hosts the code names (trusted by this JVM)
// and hands the decrypted requests on to the plain stub server.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsFront {

    private static final String HOSTS = "dns:api.school.example,dns:cdn.example";
    private static final String PASSWORD = "changeit";

    private TlsFront() {
    }

    /** Makes the key store, trusts it, and listens for CONNECTs to pass on to the given port; returns its port. */
    static int start(int httpPort) throws IOException {
        // made once per JVM: each class loader's copy of this class finds it through the property
        String made = System.getProperty("javax.net.ssl.trustStore", "");
        File store = made.endsWith("stub.p12") ? new File(made) : new File(Files.createTempDirectory("stub-tls").toFile(), "stub.p12");
        try {
            if (!store.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=stub server",
                    "-ext", "SAN=" + HOSTS, "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD).start().waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(store, PASSWORD.toCharArray()), PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    Socket client = listener.accept();
                    daemon(() -> tunnel(client, context.getSocketFactory(), httpPort));
                }
            });
            return listener.getLocalPort();
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Reads the CONNECT request, answers it, and pipes the decrypted bytes both ways. */
    private static void tunnel(Socket client, SSLSocketFactory tls, int httpPort) throws IOException {
        InputStream in = client.getInputStream();
        for (int c, run = 0; run < 4 && (c = in.read()) >= 0; ) {
            run = c == '\r' || c == '\n' ? run + 1 : 0;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
        SSLSocket secure = (SSLSocket) tls.createSocket(client, "localhost", client.getPort(), true);
        secure.setUseClientMode(false);
        Socket plain = new Socket(InetAddress.getLoopbackAddress(), httpPort);
        daemon(() -> {
            try (secure; plain) {
                plain.getInputStream().transferTo(secure.getOutputStream());
            }
        });
        try (secure; plain) {
            secure.getInputStream().transferTo(plain.getOutputStream());
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the other side closed the connection
            }
        }, "stub-tls");
        t.setDaemon(true);
        t.start();
    }
}
