// Stand-in for the upload server of the web start version (a PHP page on the customer's web server,
// not part of this repository): a small HTTP server on localhost that answers each POST the way
// View.Utilities.php.PhpPost reads it: "HTTP/1.1 200 OK" and "<resultSet>true|SERNUM</resultSet>"
// (false for serials named with -fail), then closes the connection. It keeps every request body
// it got (in memory, and appended to a file if one is named).
//
// Start: java -cp target/classes standin.UploadServer PORT [-log FILE] [-fail SERIAL ...]
package standin;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadServer implements Runnable {

    private final ServerSocket server;
    private final String logFile;
    private final Set<String> failSerials = new HashSet<String>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public UploadServer(int port, String logFile, Set<String> failSerials) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.logFile = logFile;
        if (failSerials != null) {
            this.failSerials.addAll(failSerials);
        }
    }

    /** The bodies of all POSTs received so far. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    /** Answer serials from now on with false (or true again). */
    public void setFail(String serial, boolean fail) {
        if (fail) {
            failSerials.add(serial);
        } else {
            failSerials.remove(serial);
        }
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                handle(s);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("UploadServer: " + e);
                }
            }
        }
    }

    private void handle(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String text = new String(body, 0, read);
        String serial = "";
        for (String pair : text.split("&")) {
            if (pair.startsWith("SERNUM=")) {
                serial = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        received.add(text);
        if (logFile != null) {
            try (PrintWriter w = new PrintWriter(new FileWriter(logFile, true))) {
                w.println(requestLine + " " + text);
            }
        }
        String result = (failSerials.contains(serial) ? "false" : "true") + "|" + serial;
        String response = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nConnection: close\r\n\r\n"
                + "<resultSet>" + result + "</resultSet>\r\n";
        OutputStream out = s.getOutputStream();
        out.write(response.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UploadServer PORT [-log FILE] [-fail SERIAL ...]");
            System.exit(1);
        }
        String log = null;
        Set<String> fail = new HashSet<String>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("-log") && i + 1 < args.length) {
                log = args[++i];
            } else if (args[i].equals("-fail")) {
                while (i + 1 < args.length && !args[i + 1].startsWith("-")) {
                    fail.add(args[++i]);
                }
            }
        }
        UploadServer us = new UploadServer(Integer.parseInt(args[0]), log, fail);
        System.out.println("UploadServer listening on localhost:" + us.getPort());
        us.run();
    }
}
