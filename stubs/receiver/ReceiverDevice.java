/*
 * Stand-in for the AZ receiver hardware on the serial port (the older AZ receiver and the
 * "Lokal200" receiver). Not a part of the program: it sits on the other end of a socat pty pair
 *   socat -d -d pty,raw,echo=0,link=/tmp/ttyAZA pty,raw,echo=0,link=/tmp/ttyRCV
 * and answers as Model.com.Az.AZALcdConnection and AZALocal200Connection expect:
 *   java -cp target/classes receiver.ReceiverDevice /tmp/ttyRCV DATAFILE [BAUD [/tmp/ttyAZA]]
 * BAUD 115200 (default) = Lokal200: sends the loggers as D9 DD frames after "receiver on" (42 01) until
 * "receiver off" (42 00). Any other BAUD = older receiver: sends B1 ... C8 frames (14 or 21 days) while
 * the program has the port open (seen through /proc when the program's port name is given, otherwise
 * from the start). In both modes "63 63" is answered with the stored 14-day loggers and the
 * "program" lines of the file are sent as D9 DF ... DB programming frames at their place in the file.
 * A "busy" line makes the Lokal200 answer "main power" with box in use (second byte 1).
 * The data file format is described in README.md (## Stand-ins).
 */
package receiver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverDevice {

    private final RandomAccessFile port;
    private final boolean lokal200;
    private final Path peer;
    private final List<byte[]> bursts = new ArrayList<>();
    private final ByteArrayOutputStream stored = new ByteArrayOutputStream();
    private long pause = 1000;
    private boolean busy;

    private volatile boolean sending;
    private volatile int next;
    private volatile long quietUntil;

    public ReceiverDevice(String portName, String dataFile, int baud, String peerName) throws IOException {
        this.lokal200 = baud == 115200;
        this.peer = peerName == null ? null : Paths.get(peerName).toRealPath();
        readDataFile(dataFile);
        this.port = new RandomAccessFile(portName, "rw");
        log("ready on " + portName + " as " + (lokal200 ? "Lokal200 receiver (115200)" : "older AZ receiver (" + baud + ")")
                + ", " + bursts.size() + " bursts, " + stored.size() / 23 + " stored loggers");
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: receiver.ReceiverDevice PORT DATAFILE [BAUD [PROGRAM_PORT]]");
            System.exit(2);
        }
        int baud = args.length > 2 ? Integer.parseInt(args[2]) : 115200;
        ReceiverDevice device = new ReceiverDevice(args[0], args[1], baud, args.length > 3 ? args[3] : null);
        device.start();
    }

    private static void log(String s) {
        System.out.println("[receiver] " + s);
        System.out.flush();
    }

    // ---------------------------------------------------------------- data file

    private void readDataFile(String name) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(new File(name), StandardCharsets.UTF_8))) {
            String line;
            int no = 0;
            while ((line = in.readLine()) != null) {
                no++;
                int hash = line.indexOf('#');
                if (hash >= 0 && !line.contains("info=")) {
                    line = line.substring(0, hash);
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                try {
                    parseLine(line);
                } catch (RuntimeException exc) {
                    throw new IOException(name + ":" + no + ": " + exc.getMessage(), exc);
                }
            }
        }
    }

    private void parseLine(String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "pause":
                pause = Long.parseLong(rest.trim());
                break;
            case "logger":
                addLogger(keys(rest));
                break;
            case "program":
                bursts.add(programFrame(keys(rest)));
                break;
            case "busy":
                busy = true;
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** key=value pairs; info= takes the rest of the line. */
    private static Map<String, String> keys(String rest) {
        Map<String, String> map = new HashMap<>();
        int info = rest.indexOf("info=");
        if (info >= 0) {
            map.put("info", rest.substring(info + 5));
            rest = rest.substring(0, info);
        }
        for (String kv : rest.trim().split("\\s+")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("key=value expected: " + kv);
            }
            map.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return map;
    }

    private static int num(Map<String, String> m, String key, int def) {
        String v = m.get(key);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    private static int[] time(Map<String, String> m) {
        String v = m.get("time");
        if (v == null) {
            Calendar c = Calendar.getInstance();
            return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        }
        String[] hm = v.split(":");
        return new int[]{Integer.parseInt(hm[0]), Integer.parseInt(hm[1])};
    }

    private void addLogger(Map<String, String> m) {
        int serial = num(m, "serial", -1);
        if (serial < 0 || serial > 3999) {
            throw new IllegalArgumentException("serial 0..3999 needed");
        }
        String[] lv = m.getOrDefault("levels", "").split(",");
        int[] level = new int[lv.length];
        boolean[] bad = new boolean[lv.length];
        for (int i = 0; i < lv.length; i++) {
            String v = lv[i].trim();
            bad[i] = v.endsWith("*");
            level[i] = Integer.parseInt(bad[i] ? v.substring(0, v.length() - 1) : v) & 0x7F;
        }
        int al = num(m, "al", 0), ah = num(m, "ah", 0), amply = num(m, "amply", 0);
        int[] t = time(m);
        String info = m.getOrDefault("info", "" + serial);
        if (level.length == 14) {
            byte[] rec = lokal200Record(serial, level, bad, al, ah, amply, t);
            if (stored.size() < 230) {
                stored.write(rec, 0, rec.length);
            }
            if (lokal200) {
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                f.write(rec, 0, rec.length);
                f.write(0xBE);
                bursts.add(f.toByteArray());
            } else {
                bursts.add(old14Frame(serial, level, bad, al, ah, amply, t, num(m, "leak", 0), num(m, "base", 0), info));
            }
        } else if (level.length == 9) {
            if (lokal200) {
                log("logger " + serial + ": 21-day loggers are not sent by the Lokal200 receiver, skipped");
            } else {
                bursts.add(old21Frame(serial, level, bad, al, ah, amply, t, num(m, "leak", 0), info));
            }
        } else {
            throw new IllegalArgumentException("levels: 14 values (14-day) or 9 values (21-day) needed");
        }
    }

    /** D9 DD sH sL L0..L13 AL AH amply HH MM (23 bytes); bit 7 of a level = bad quality. */
    static byte[] lokal200Record(int serial, int[] level, boolean[] bad, int al, int ah, int amply, int[] t) {
        byte[] r = new byte[23];
        r[0] = (byte) 0xD9;
        r[1] = (byte) 0xDD;
        r[2] = (byte) (serial / 256);
        r[3] = (byte) (serial % 256);
        for (int i = 0; i < 14; i++) {
            r[4 + i] = (byte) (level[i] | (bad[i] ? 0x80 : 0));
        }
        r[18] = (byte) al;
        r[19] = (byte) ah;
        r[20] = (byte) amply;
        r[21] = (byte) t[0];
        r[22] = (byte) t[1];
        return r;
    }

    /** B1 DD HH MM L0..L13 AL AH leak 0 amply<<4 info(25) 0 sH sL base C8 (53 bytes). */
    static byte[] old14Frame(int serial, int[] level, boolean[] bad, int al, int ah, int amply, int[] t, int leak, int base, String info) {
        byte[] r = new byte[53];
        r[0] = (byte) 0xB1;
        r[1] = (byte) 0xDD;
        r[2] = (byte) t[0];
        r[3] = (byte) t[1];
        for (int i = 0; i < 14; i++) {
            r[4 + i] = (byte) (level[i] | (bad[i] ? 0x80 : 0));
        }
        r[18] = (byte) (al & 0x7F);
        r[19] = (byte) (ah & 0x7F);
        r[20] = (byte) (leak & 3);
        r[22] = (byte) ((amply & 1) << 4);
        putText(r, 23, 25, info);
        r[49] = (byte) (serial / 256);
        r[50] = (byte) (serial % 256);
        r[51] = (byte) base;
        r[52] = (byte) 0xC8;
        return r;
    }

    /** B1 DF HH MM L0..L8 AL AH leak 0 amply<<4 info(24) 0 sH sL C8 (46 bytes). */
    static byte[] old21Frame(int serial, int[] level, boolean[] bad, int al, int ah, int amply, int[] t, int leak, String info) {
        byte[] r = new byte[46];
        r[0] = (byte) 0xB1;
        r[1] = (byte) 0xDF;
        r[2] = (byte) t[0];
        r[3] = (byte) t[1];
        for (int i = 0; i < 9; i++) {
            r[4 + i] = (byte) (level[i] | (bad[i] ? 0x80 : 0));
        }
        r[13] = (byte) (al & 0x7F);
        r[14] = (byte) (ah & 0x7F);
        r[15] = (byte) (leak & 3);
        r[17] = (byte) ((amply & 1) << 4);
        putText(r, 18, 24, info);
        r[43] = (byte) (serial / 256);
        r[44] = (byte) (serial % 256);
        r[45] = (byte) 0xC8;
        return r;
    }

    private static void putText(byte[] r, int from, int len, String text) {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < len; i++) {
            r[from + i] = i < b.length ? b[i] : (byte) ' ';
        }
    }

    /** D9 DF sH sL mode tH tL bat flag min cal 0*11 DB (23 bytes); time in 5-second ticks. */
    static byte[] programFrame(Map<String, String> m) {
        int serial = num(m, "serial", 0);
        int[] t = time(m);
        int ticks = (t[0] * 60 + t[1]) * 12;
        byte[] r = new byte[23];
        r[0] = (byte) 0xD9;
        r[1] = (byte) 0xDF;
        r[2] = (byte) (serial / 256);
        r[3] = (byte) (serial % 256);
        r[4] = (byte) num(m, "mode", 0);
        r[5] = (byte) (ticks / 256);
        r[6] = (byte) (ticks % 256);
        r[7] = (byte) num(m, "bat", 0);
        r[8] = (byte) num(m, "flag", 0);
        r[9] = (byte) num(m, "min", 0);
        r[10] = (byte) num(m, "cal", 0);
        r[22] = (byte) 0xDB;
        return r;
    }

    // ---------------------------------------------------------------- port

    private void start() throws Exception {
        Thread commands = new Thread(this::readCommands, "commands");
        commands.setDaemon(true);
        commands.start();
        if (!lokal200 && peer == null) {
            startSending();
        }
        boolean peerOpen = false;
        while (true) {
            if (!lokal200 && peer != null) {
                boolean open = peerIsOpen();
                if (open && !peerOpen) {
                    log("program opened the port");
                    startSending();
                } else if (!open && peerOpen) {
                    log("program closed the port");
                    sending = false;
                }
                peerOpen = open;
            }
            if (sending && next < bursts.size() && System.currentTimeMillis() >= quietUntil) {
                byte[] b = bursts.get(next++);
                send(b, "frame " + next + "/" + bursts.size());
                quietUntil = System.currentTimeMillis() + pause;
            }
            Thread.sleep(50);
        }
    }

    private void startSending() {
        next = 0;
        quietUntil = System.currentTimeMillis() + pause;
        sending = true;
    }

    /** Is the program's end of the pty pair open in a process other than this one and socat (which keeps it open)? */
    private boolean peerIsOpen() {
        File[] procs = new File("/proc").listFiles();
        if (procs == null) {
            return false;
        }
        String self = "" + ProcessHandle.current().pid();
        for (File p : procs) {
            if (!p.getName().matches("\\d+") || p.getName().equals(self)) {
                continue;
            }
            try {
                if (new String(Files.readAllBytes(new File(p, "comm").toPath()), StandardCharsets.UTF_8).trim().equals("socat")) {
                    continue;
                }
            } catch (IOException exc) {
                continue;
            }
            File[] fds = new File(p, "fd").listFiles();
            if (fds == null) {
                continue;
            }
            for (File fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd.toPath()).equals(peer)) {
                        return true;
                    }
                } catch (IOException | UnsupportedOperationException | SecurityException exc) {
                    // fd closed meanwhile or not readable
                }
            }
        }
        return false;
    }

    private synchronized void send(byte[] data, String what) {
        try {
            port.write(data);
            log("sent " + what + ": " + hex(data));
        } catch (IOException exc) {
            log("write failed: " + exc.getMessage());
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X ", x & 0xFF));
        }
        return s.toString().trim();
    }

    /** Reads the commands B2 BC cmd args... BE of the program. */
    private void readCommands() {
        try {
            ByteArrayOutputStream cmd = new ByteArrayOutputStream();
            int c;
            int prev = -1;
            while ((c = port.read()) >= 0) {
                if (cmd.size() == 0 && prev == 0xB2 && c == 0xBC) {
                    cmd.write(0xB2);
                }
                if (cmd.size() > 0) {
                    cmd.write(c);
                    byte[] b = cmd.toByteArray();
                    if (b.length >= 3 && b.length == commandLength(b[2] & 0xFF) && c == 0xBE) {
                        command(b);
                        cmd.reset();
                    } else if (b.length > 12) {
                        cmd.reset();
                    }
                }
                prev = c;
            }
        } catch (IOException exc) {
            log("read failed: " + exc.getMessage());
        }
    }

    private static int commandLength(int cmd) {
        switch (cmd) {
            case 0x46:
                return 7;
            case 0x41:
                return 10;
            case 0x63:
                return 5;
            default:
                return 6;
        }
    }

    private void command(byte[] b) {
        log("got command " + hex(b));
        int cmd = b[2] & 0xFF;
        quietUntil = System.currentTimeMillis() + pause;
        if (cmd == 0x46 && b[3] == 1) {
            // main power on: answer the state (second byte 0 = box free, 1 = in use by another connection)
            send(new byte[]{(byte) 0xB2, (byte) (busy ? 1 : 0), (byte) 0xBE}, "power state");
        } else if (cmd == 0x42 && b[3] == 1) {
            startSending();
        } else if (cmd == 0x42 && b[3] == 0) {
            sending = false;
            log("receiver off, sending stopped");
        } else if (cmd == 0x63) {
            send(stored.toByteArray(), "stored loggers");
        }
    }
}
