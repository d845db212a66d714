/*
 * Test push server on a loopback port chosen by the OS. Its daemon thread accepts one connection,
 * then reads each frame as a three-byte header, a variable-length size and a body, queues it, and
 * answers according to the header's second byte. connackCode sets the connect reply's code. slow
 * makes replies go out one byte every 20 ms. Tests may also call send to push packets themselves.
 */
package com.edu.push;

import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttDataReportAck;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A small push server stand-in on 127.0.0.1: keeps each frame it gets (header and body, without
 * the length bytes) and answers it with the codec's own packets.
 */
public class MqttServer implements Runnable {
    /**
     * Port 0 makes the OS pick a free port, and the backlog is 1.
     */
    public final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    public final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    public volatile int connackCode;
    /** Writes each answer one byte at a time. */
    public volatile boolean slow;
    private OutputStream out;

    public MqttServer() throws IOException {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try (Socket s = socket.accept()) {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                byte[] frame = new byte[3];
                in.readFully(frame);
                // The size uses seven bits per byte, lowest group first, with the high bit set
                // while more bytes follow. For example, the bytes 0x96 0x01 give 22 + 1 × 128 =
                // 150.
                int len = 0, multiplier = 1, digit;
                do {
                    digit = in.read();
                    len += (digit & 127) * multiplier;
                    multiplier *= 128;
                } while ((digit & 128) != 0);
                frame = Arrays.copyOf(frame, 3 + len);
                in.readFully(frame, 3, len);
                received.add(frame);
                answer(frame);
            }
        } catch (IOException | InterruptedException e) {
            // connection closed
        }
    }

    private void answer(byte[] frame) throws IOException, InterruptedException {
        MqttPacket ack;
        // Only the values in these cases get a reply; any other value is queued and left
        // unanswered.
        switch (frame[1]) {
            case 1:
                MqttConnack connack = new MqttConnack();
                connack.b = connackCode;
                ack = connack;
                break;
            case 17:
                byte[] token = MqttUtils.a("token-1");
                // Written directly as four bytes (18 in the second, the token length in the
                // fourth) followed by the token.
                out.write(MqttUtils.a(new byte[]{0, 18, 0, (byte) token.length}, token));
                return;
            case 29:
                ack = new MqttSubackEx();
                break;
            case 31:
                ack = new MqttUnsubackEx();
                break;
            case 33:
                ack = new MqttDataReportAck();
                break;
            default:
                return;
        }
        ack.b(MqttUtils.b(frame, 3));
        send(ack);
    }

    /**
     * synchronized so a test's send and the reader thread's replies do not interleave their bytes.
     */
    public synchronized void send(MqttPacket packet) throws IOException, InterruptedException {
        byte[] bytes = packet.a();
        if (packet.d() != null) {
            bytes = MqttUtils.a(bytes, packet.d());
        }
        // In slow mode each byte is flushed on its own with a 20 ms pause, so the reader gets the
        // reply in pieces; otherwise the packet is written in one call.
        for (int i = 0; slow && i < bytes.length; i++) {
            out.write(bytes[i]);
            out.flush();
            Thread.sleep(20);
        }
        if (!slow) {
            out.write(bytes);
        }
    }
}
