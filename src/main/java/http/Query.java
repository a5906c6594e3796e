package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

import reactive.Single;
import threading.Threads;

/**
 * Finds a device's base URL on the LAN from its address label: "https://" and the IPv4 address
 * that multicast DNS gives for "<address>.local". The system property {@link #URL_PROPERTY}, when
 * set, is the answer instead (a device endpoint reached some other way).
 */
public final class Query
{
    public static final String URL_PROPERTY = "cloudapp.lan.url";

    private static final String MDNS_GROUP = "224.0.0.251";
    private static final int MDNS_PORT = 5353;

    /**
     * Runs on the io scheduler. Fails with SocketTimeoutException when no answer comes within
     * timeoutMs.
     */
    public static Single<String> resolve(String address, int timeoutMs)
    {
        return Single.fromCallable(() -> {
            String url = System.getProperty(URL_PROPERTY);
            return url != null ? url : "https://" + lookup(address + ".local", timeoutMs);
        }).subscribeOn(Threads.io());
    }

    private static String lookup(String host, int timeoutMs) throws IOException
    {
        // Header: id 0, no flags, one question. Question: the name, type A, class IN with the
        // unicast-response bit, so the answer comes straight back to this socket.
        ByteArrayOutputStream query = new ByteArrayOutputStream();
        query.write(new byte[] { 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        for (String label : host.split("\\."))
        {
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            query.write(bytes.length);
            query.write(bytes);
        }
        query.write(new byte[] { 0, 0, 1, (byte) 0x80, 1 });
        byte[] packet = query.toByteArray();
        try (MulticastSocket socket = new MulticastSocket())
        {
            socket.setSoTimeout(timeoutMs);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(MDNS_GROUP), MDNS_PORT));
            byte[] buf = new byte[1500];
            while (true)
            {
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                socket.receive(answer);
                String ip = findAddress(buf, answer.getLength());
                if (ip != null) return ip;
            }
        }
    }

    /** The first A record among the answers of a DNS response, or null. */
    private static String findAddress(byte[] b, int length)
    {
        if (length < 12 || (b[2] & 0x80) == 0) return null;
        int questions = ((b[4] & 0xff) << 8) | (b[5] & 0xff);
        int answers = ((b[6] & 0xff) << 8) | (b[7] & 0xff);
        int pos = 12;
        for (int i = 0; i < questions; i++) pos = skipName(b, pos) + 4;
        for (int i = 0; i < answers && pos + 10 <= length; i++)
        {
            pos = skipName(b, pos);
            int type = ((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff);
            int size = ((b[pos + 8] & 0xff) << 8) | (b[pos + 9] & 0xff);
            pos += 10;
            if (type == 1 && size == 4 && pos + 4 <= length)
            {
                return (b[pos] & 0xff) + "." + (b[pos + 1] & 0xff) + "." + (b[pos + 2] & 0xff) + "." + (b[pos + 3] & 0xff);
            }
            pos += size;
        }
        return null;
    }

    private static int skipName(byte[] b, int pos)
    {
        while (b[pos] != 0)
        {
            if ((b[pos] & 0xc0) == 0xc0) return pos + 2;
            pos += (b[pos] & 0xff) + 1;
        }
        return pos + 1;
    }
}
