/*
 * Starts a socat process that joins two pseudo-terminals, plus a second JVM running
 * receiver.ReceiverDevice on one end; the script is written to a file in a fresh temporary
 * directory. The constructor returns after waiting for the device to log that it is ready. Tests
 * then read or wait on that log, and close stops both processes and empties the directory.
 */
package Model.com.SerialIo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * For tests: a socat pty pair with the receiver stand-in (receiver.ReceiverDevice) on one end.
 * pcPort is the end the program opens.
 */
public class ReceiverPty implements AutoCloseable {

    public final String pcPort;
    private final Path dir;
    private final Path log;
    private final Process socat;
    private final Process device;

    public ReceiverPty(String data, int baud) throws Exception {
        dir = Files.createTempDirectory("pty");
        pcPort = dir.resolve("ttyAZA").toString();
        String rcvPort = dir.resolve("ttyRCV").toString();
        Path dataFile = dir.resolve("receiver.txt");
        Files.write(dataFile, data.getBytes(StandardCharsets.UTF_8));
        log = dir.resolve("receiver.log");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pcPort, "pty,raw,echo=0,link=" + rcvPort)
                .redirectErrorStream(true).redirectOutput(dir.resolve("socat.log").toFile()).start();
        // Polls up to 100 times at 50 ms, about 5 seconds, until socat has made both links.
        for (int i = 0; i < 100 && !(new File(pcPort).exists() && new File(rcvPort).exists()); i++) {
            Thread.sleep(50);
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Uses the JVM running the tests and the compiled classes under target/classes; the device
        // is also given the path of the PC end.
        device = new ProcessBuilder(java, "-cp", "target/classes", "receiver.ReceiverDevice", rcvPort, dataFile.toString(),
                "" + baud, pcPort).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        waitForLog("ready on", 10000);
    }

    /** @return the stand-in's log so far */
    public String log() throws IOException {
        // Rereads the whole log file on each call.
        return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
    }

    /** Waits until the stand-in's log contains text. */
    public boolean waitForLog(String text, long millis) throws Exception {
        // Checks every 50 ms and returns false on timeout instead of throwing, so callers must
        // assert the result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (log().contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        device.destroy();
        socat.destroy();
        // Both processes are awaited before the directory is emptied; it holds only files made
        // here, so a flat delete of its entries leaves it removable.
        device.waitFor();
        socat.waitFor();
        for (File f : dir.toFile().listFiles()) {
            f.delete();
        }
        dir.toFile().delete();
    }
}
