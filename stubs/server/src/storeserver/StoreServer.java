package storeserver;

import com.nq.interfaces.launcher.TLauncherService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in (stubs/server) for the store, points and weather server: the Thrift service (binary
 * protocol over TLS, with the key in stubs/server/keystore.p12 whose certificate the app trusts
 * through assets/truststore.bks) and an HTTP server for the catalogue's files, both on
 * 127.0.0.1. Port 0 takes a free port. The app finds the Thrift port through the system property
 * "livesdk.server" (see DomainProvider).
 *
 * Run: StoreServer [thriftPort [httpPort [serverDir]]], serverDir defaulting to stubs/server.
 */
public class StoreServer {
    private static final String PASSWORD = "changeit";

    private final File serverDir;
    private final int wantedThriftPort;
    private final int wantedHttpPort;
    private TServer thriftServer;
    private Thread thriftThread;
    private HttpServer httpServer;
    private final List<TSocket> clients = new CopyOnWriteArrayList<TSocket>();
    private int thriftPort;
    private int httpPort;
    private StoreHandler handler;

    public StoreServer(File serverDir, int thriftPort, int httpPort) {
        this.serverDir = serverDir;
        this.wantedThriftPort = thriftPort;
        this.wantedHttpPort = httpPort;
    }

    public synchronized void start() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        File files = new File(serverDir, "catalogue/files");
        httpServer = HttpServer.create(new InetSocketAddress(loopback, wantedHttpPort), 16);
        httpServer.createContext("/files/", exchange -> serveFile(files.toPath(), exchange));
        httpServer.start();
        httpPort = httpServer.getAddress().getPort();

        handler = new StoreHandler(new Catalogue(new File(serverDir, "catalogue")),
                "http://127.0.0.1:" + httpPort + "/");
        SSLServerSocket socket = (SSLServerSocket) sslContext().getServerSocketFactory()
                .createServerSocket(wantedThriftPort, 50, loopback);
        thriftPort = socket.getLocalPort();
        TServerSocket transport = new TServerSocket(socket) {
            @Override
            public TSocket accept() throws TTransportException {
                TSocket client = super.accept();
                clients.add(client);
                return client;
            }
        };
        thriftServer = new TThreadPoolServer(new TThreadPoolServer.Args(transport)
                .processor(new TLauncherService.Processor<StoreHandler>(handler))
                .protocolFactory(new TBinaryProtocol.Factory())
                .minWorkerThreads(1).maxWorkerThreads(16));
        thriftThread = new Thread(thriftServer::serve, "store-stand-in");
        thriftThread.setDaemon(true);
        thriftThread.start();
    }

    /** Stops both servers and drops every open connection, as a server that goes down does. */
    public synchronized void stop() {
        if (thriftServer != null) {
            thriftServer.stop();
            for (TSocket client : clients) {
                client.close();
            }
            clients.clear();
            thriftServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    public int getThriftPort() {
        return thriftPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public StoreHandler getHandler() {
        return handler;
    }

    private SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(serverDir, "keystore.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serveFile(Path root, HttpExchange exchange) throws IOException {
        try {
            String rel = exchange.getRequestURI().getPath().substring("/files/".length());
            Path file = root.resolve(rel).normalize();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root)
                    || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        int thriftPort = args.length > 0 ? Integer.parseInt(args[0]) : 9443;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File dir = new File(args.length > 2 ? args[2] : "stubs/server");
        StoreServer server = new StoreServer(dir, thriftPort, httpPort);
        server.start();
        System.out.println("store stand-in: thrift 127.0.0.1:" + server.getThriftPort()
                + ", files http://127.0.0.1:" + server.getHttpPort() + "/files/");
        Thread.currentThread().join();
    }
}
