/*
 * Performs a single-packet NTP exchange over UDP and keeps three values: the estimated network
 * time when the reply arrived, the elapsedRealtime reading at that moment, and the round-trip
 * delay. syncWithServer writes the local send time into the request. It then reads the server's
 * timestamps back from the same 48-byte buffer the reply overwrites and combines them with
 * monotonic elapsedRealtime measurements. The helpers convert between milliseconds and the 64-bit
 * seconds-plus-fraction timestamp layout.
 */
package com.bitmovin.player.cast.latency.clock;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class NtpClient {
    private long offset;  // NTP time at the moment of the last sync.

    private long roundTripDelay;  // Round trip delay of the last sync.

    private long elapsedAtSync;

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value; masking with 255 stops sign
     * extension, so bytes FF FF FF FF give 4294967295 rather than -1.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long b0 = buffer[offset] & 255;
        long b1 = buffer[offset + 1] & 255;
        long b2 = buffer[offset + 2] & 255;
        long b3 = buffer[offset + 3] & 255;

        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    private void writeTimestamp(byte[] buffer, int offset, long timestamp) {
        long seconds = timestamp / 1000L;
        long milliseconds = timestamp - seconds * 1000L;

        // Writes seconds and then fraction into the eight bytes starting at offset, most
        // significant byte first; j and offset take turns as the next write position.
        int j = offset + 1;
        // The same constant is subtracted in readTimestampAsMillis, so a write followed by a read
        // returns the original milliseconds, up to fraction rounding.
        seconds += 2208988800L;
        buffer[offset] = (byte) (int) (seconds >> 24);
        offset = j + 1;
        buffer[j] = (byte) (int) (seconds >> 16);
        j = offset + 1;
        buffer[offset] = (byte) (int) (seconds >> 8);
        offset = j + 1;
        buffer[j] = (byte) (int) (seconds >> 0);

        // Expresses the milliseconds as a fraction of 2^32 per second; for example, 500 ms becomes
        // 2147483648, which reads back as 500.
        long fraction = milliseconds * 4294967296L / 1000L;

        j = offset + 1;
        buffer[offset] = (byte) (int) (fraction >> 24);
        offset = j + 1;
        buffer[j] = (byte) (int) (fraction >> 16);
        buffer[offset] = (byte) (int) (fraction >> 8);
        // The lowest fraction byte gets a random value instead of the computed one, a difference
        // well below a microsecond.
        buffer[offset + 1] = (byte) (int) (java.lang.Math.random() * 255D);
    }

    private long readTimestampAsMillis(byte[] buffer, int offset) {
        long seconds = readTimestamp(buffer, offset);
        long fraction = readTimestamp(buffer, offset + 4);
        long time = (seconds - 2208988800L) * 1000L;
        time += (fraction * 1000L) / 4294967296L;
        return time;
    }

    public long getOffset() {
        return offset;
    }

    public boolean syncWithServer(@NonNull String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            buffer[0] = 27;

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Derives the arrival wall time from the send time plus monotonic elapsed time, so
            // wall-clock changes during the exchange do not distort it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            elapsedAtSync = responseTicks;

            // The reply has overwritten buffer, so these positions now hold the server's echo of
            // the request's send time, its receive time and its transmit time.
            long originTime = readTimestampAsMillis(buffer, 24);
            long receiveTime = readTimestampAsMillis(buffer, 32);
            long transmitTime = readTimestampAsMillis(buffer, 40);

            // Elapsed local time minus the time the server spent between receiving and
            // transmitting.
            roundTripDelay =
                (responseTicks - requestTicks) - (transmitTime - receiveTime);

            // For example, a request sent at 1000 with a reply 100 ms later (arrival 1100), origin
            // 1000, receive 1550 and transmit 1560 gives 1100 + (550 + 460) / 2 = 1605, the
            // estimated network time at arrival.
            offset = responseTime + ((receiveTime - originTime)
                + (transmitTime - responseTime)) / 2;

        } catch (Exception ignored) {
            // Any failure, such as a receive timeout, a failed host lookup or an I/O error,
            // reports false, and the socket is still closed in finally.
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        return true;
    }

    public long getElapsedAtSync() {
        return elapsedAtSync;
    }
}
