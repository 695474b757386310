/*
 * Asks one SNTP server for the time over UDP and keeps the result for the caller to read.
 * requestTime sends a 48-byte client packet stamped with the wall clock, waits for the reply on
 * the same buffer, and reads the server's receive and transmit stamps with readTimeStamp. It then
 * works out the round trip and the clock offset. Only on success does it store the network time
 * and the elapsedRealtime it belongs to, so the getters keep the last good answer after a failure.
 * writeTimeStamp and readTimeStamp convert between milliseconds since 1970 and NTP's 64-bit
 * seconds-and-fraction format.
 */
package tv.danmaku.ijk.media.player;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP client (RFC 4330): asks one server for the time over UDP port 123 and keeps the
 * network time of the answer together with the elapsedRealtime at which it arrived, corrected by
 * half the round trip.
 */
public class NtpClient {

    private static final int NTP_PORT = 123;
    /**
     * The fixed SNTP header size; the reply is read into a buffer of the same length.
     */
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    /**
     * Byte offsets of the three 64-bit timestamps in the packet.
     */
    private static final int ORIGINATE_OFFSET = 24;
    private static final int RECEIVE_OFFSET = 32;
    private static final int TRANSMIT_OFFSET = 40;
    /** Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * These three are written only by a successful requestTime.
     */
    private long ntpTime;
    private long ntpTimeReference;
    private long roundTripTime;

    /** Returns whether the server answered; then getNtpTime and getNtpTimeReference hold it. */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The mode goes in the low three bits and the version in bits 3 to 5: 3 | (3 << 3) =
            // 27.
            buffer[0] = (byte) (NTP_MODE_CLIENT | (NTP_VERSION << 3));

            // The wall clock is read once; the response time is then derived from elapsedRealtime
            // ticks, so a wall-clock change during the exchange cannot skew it.
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_OFFSET, requestTime);
            // The server copies this transmit stamp into its reply's originate field.
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // Blocks for at most the timeout; a timeout throws and ends up in the catch as false.
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_OFFSET);
            // readTimeStamp turns an all-zero stamp into 0, so this rejects a reply without a
            // transmit time.
            if (transmitTime == 0) {
                return false;
            }
            // Example: originate 1000, receive 1100, transmit 1105, response 1020 give round trip
            // 20 - 5 = 15 and offset (100 + 85) / 2 = 92, so ntpTime = 1112.
            roundTripTime = (responseTime - originateTime) - (transmitTime - receiveTime);
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            // A caller can get the current network time as ntpTime plus elapsedRealtime() minus
            // this reference.
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /** The network time, in milliseconds since 1970, at getNtpTimeReference. */
    public long getNtpTime() {
        return ntpTime;
    }

    /** The elapsedRealtime at which getNtpTime was measured. */
    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    public long getRoundTripTime() {
        return roundTripTime;
    }

    private static long read32(byte[] buffer, int offset) {
        // Reads big-endian as unsigned: the first byte is widened to long before the shift, so
        // stamps of 2^31 and above stay positive.
        return ((long) (buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16)
                | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 2^-32 seconds, so 0x80000000 gives 500 ms; fraction * 1000
        // stays below 2^42 and fits a long.
        return (seconds - OFFSET_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L;
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        // Example: 1500 ms gives seconds 1 + OFFSET_1900_TO_1970 and fraction 500 * 2^32 / 1000 =
        // 0x80000000.
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        // Fills both 32-bit words big-endian from the last byte back, taking the low byte each
        // time.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
