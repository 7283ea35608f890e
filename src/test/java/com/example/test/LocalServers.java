package com.example.test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the server replacement (stubs/server) in its own JVM unless something already listens on 443 at the address
 * that build/hosts gives the app's hosts; the child is stopped when the test JVM ends. Its log is target/stub-server.log.
 */
public final class LocalServers {
    public static final File LOG = new File("target/stub-server.log");
    private static Process child;

    private LocalServers() {
    }

    public static synchronized void start() throws Exception {
        String ip = address();
        if (listening(ip, 443)) return;
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "server.StubServer", ip);
        pb.redirectErrorStream(true).redirectOutput(LOG);
        child = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> child.destroy()));
        long end = System.currentTimeMillis() + 30000;
        while (!(listening(ip, 443) && listening(ip, 80) && listening(ip, 8080))) {
            if (!child.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("stub server did not start, see " + LOG);
            }
            Thread.sleep(100);
        }
    }

    /** The last SMS code the server "sent" to that phone, read from its log as a person would. */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS " + phone + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }

    /** The address build/hosts maps the app's hosts to. */
    static String address() throws Exception {
        List<String> lines = Files.readAllLines(new File("build/hosts").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && !line.startsWith("#") && !f[1].equals("localhost")) return f[0];
        }
        return "127.0.0.1";
    }

    private static boolean listening(String ip, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
