/*
 * Drives AZALcdConnection over SerialIoEventConnection against receiver.ReceiverDevice on a pty
 * pair. Each test writes a receiver script, opens the connection, takes decoded frames from a
 * queue fed by the event callbacks, then checks the commands the device logged. It covers the
 * receiver with a command exchange, a receiver reporting busy, and the older receiver that only
 * pushes frames.
 */
package Model.com.SerialIo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialParameters;
import View.LoggerControl.LCD.GuiLcdEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Receiving through SerialIoEventConnection on a socat pty pair with the receiver stand-in on the other end. */
public class SerialIoPtyTest {

    /**
     * A blocking queue lets the test wait, with a timeout, for each decoded data object in the
     * order the callbacks add them.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    private final GuiLcdEvent collector = new GuiLcdEvent() {
        @Override
        public void reciveLcdEvent(AzaLcdEvent event) {
            events.add(event.getDataObject());
        }

        @Override
        public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event) {
            events.add(event.getDataObject());
        }
    };

    private AZALcdConnection connect(ReceiverPty pty, int baud) {
        AZALcdConnection connection = new AZALcdConnection(new SerialIoEventConnection(
                new SerialParameters(pty.pcPort, baud, 0, 0, 8, 1, 0)));
        connection.setGuiLcdEvent(collector);
        return connection;
    }

    @Test
    public void lokal200AnswersTheHandshakeSendsOneFramePerEventAndStopsOnReceiverOff() throws Exception {
        // The script starts with a pause, then has two logger lines and a program line. The star
        // after 62 marks that value, which arrives as 0x80 | 62 with quality 1.
        String data = "pause 300\n"
                + "logger serial=1201 levels=25,26,27,28,30,31,29,28,27,26,25,24,23,22 al=10 ah=40 amply=0 time=08:30\n"
                + "logger serial=1202 levels=60,61,62*,63,64,65,66,67,68,69,70,71,72,73 al=55 ah=80 amply=1 time=09:15\n"
                + "program serial=1203 mode=3 time=10:00 bat=50 flag=8 min=20 cal=5\n";
        try (ReceiverPty pty = new ReceiverPty(data, 115200)) {
            AZALcdConnection connection = connect(pty, 115200);
            connection.initCommunication();
            assertTrue(connection.isOpen());

            // poll returns null once its timeout passes, so a missing frame fails at the first
            // getter called on it.
            LcdEventData14 first = (LcdEventData14) events.poll(5, TimeUnit.SECONDS);
            LcdEventData14 second = (LcdEventData14) events.poll(5, TimeUnit.SECONDS);
            LcdSpecialEventData14 program = (LcdSpecialEventData14) events.poll(5, TimeUnit.SECONDS);
            assertEquals(1201, first.getSerialNumber());
            assertEquals(31, first.getLevel(5));
            assertEquals(1202, second.getSerialNumber());
            assertEquals(0x80 | 62, second.getLevel(2));
            assertEquals(1, second.getQuality(2));
            assertEquals(1, second.getAmply());
            assertNotNull(program);
            assertEquals(3, program.getMode());

            connection.endCommunication();
            assertFalse(connection.isOpen());
            // Ending the session must make the device log these command frames. The last check
            // only requires the 46 01 01 46 command to come before 42 01 43.
            assertTrue(pty.waitForLog("got command B2 BC 42 00 42 BE", 3000));
            assertTrue(pty.waitForLog("got command B2 BC 46 00 01 47 BE", 3000));
            String log = pty.log();
            assertTrue(log.indexOf("got command B2 BC 46 01 01 46 BE") < log.indexOf("got command B2 BC 42 01 43 BE"));
        }
    }

    @Test
    public void aBoxInUseClosesThePortAndGetsNoPowerOff() throws Exception {
        // The busy line makes the device refuse the session, so initCommunication must throw
        // SerialConnectionException and leave the port closed.
        try (ReceiverPty pty = new ReceiverPty("busy\n", 115200)) {
            AZALcdConnection connection = connect(pty, 115200);
            try {
                connection.initCommunication();
                fail("box in use expected");
            } catch (SerialConnectionException expected) {
                // GuiLCD then calls endCommunication
            }
            assertFalse(connection.isOpen());
            // endCommunication is still called, and the half-second sleep gives the device time to
            // log any command before the log is read.
            connection.endCommunication();
            Thread.sleep(500);
            // No command starting B2 BC 46 00 may reach the device once the session was refused.
            assertFalse(pty.log().contains("got command B2 BC 46 00"));
        }
    }

    @Test
    public void theOlderReceiverPushes14And21DayFramesWithoutCommands() throws Exception {
        String data = "pause 300\n"
                + "logger serial=1210 levels=30,31,32,33,34,35,36,37,38,39,40,41,42,43 al=12 ah=30 amply=1 leak=2 base=4 time=07:05 info=Hauptstrasse 12\n"
                + "logger serial=1211 levels=20,21,22,23,24,25,26,27,28* al=8 ah=16 leak=1 info=Am Markt\n";
        // The older receiver runs at 9600 baud and sends frames unasked; the first poll allows 8
        // seconds.
        try (ReceiverPty pty = new ReceiverPty(data, 9600)) {
            AZALcdConnection connection = connect(pty, 9600);
            connection.initCommunication();

            LcdEventData14 d14 = (LcdEventData14) events.poll(8, TimeUnit.SECONDS);
            LcdEventData21 d21 = (LcdEventData21) events.poll(5, TimeUnit.SECONDS);
            assertEquals(1210, d14.getSerialNumber());
            assertEquals(43, d14.getLevel(13));
            assertEquals(2, d14.getLeakState());
            assertEquals(4, d14.getBaseLevel());
            assertEquals("Hauptstrasse 12", d14.getInfo().trim());
            assertEquals(1211, d21.getSerialNumber());
            // The 21-day logger's nine levels fill sixteen slots, with the ninth landing in slot
            // 15. Its star gives quality 128 there, not the 1 of the newer receiver.
            assertEquals(28, d21.getLevel(15));
            assertEquals(128, d21.getQuality(15));
            assertEquals("Am Markt", d21.getInfo().trim());

            connection.endCommunication();
            // This receiver gets no command at all, neither on opening nor on ending.
            assertFalse(pty.log().contains("got command"));
        }
    }
}
