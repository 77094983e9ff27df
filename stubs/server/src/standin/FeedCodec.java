// Stand-in server for tests and the start, not the real one: the feed's framing and message
// layouts as the app's CServerConnector, CMsgHeader and LBSSBSLogon* classes read and write them.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Frame: ASCII "&lt;DATA&gt;\r\n", the zlib stream's length as 5 ASCII digits, the zlib stream
 * (zlib wrapper, as JZlib's deflateInit/inflateInit use), then "\r\n&lt;/DATA&gt;". The client
 * inflates at most 3072 bytes of one frame, so each frame sent here carries one message.
 *
 * Full header (34 bytes, big-endian): int segment, short category, int instrument, int msgCode,
 * int timestamp (seconds since 1980 IST), byte[12] version, int msgLength (whole message).
 */
public final class FeedCodec {
    public static final byte[] START = "<DATA>\r\n".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] END = "\r\n</DATA>".getBytes(StandardCharsets.US_ASCII);
    public static final int HEADER = 34;
    /** The client's INFOFEED_DECOMPRESSION_BUFFER_SIZE. */
    public static final int MAX_BLOCK = 3072;

    private FeedCodec() {
    }

    /** One frame holding the given (uncompressed) block. */
    public static byte[] frame(byte[] block) {
        if (block.length > MAX_BLOCK)
            throw new IllegalArgumentException("block of " + block.length + " bytes; the client inflates at most " + MAX_BLOCK);
        Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION);
        d.setInput(block);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        d.end();
        byte[] zz = z.toByteArray();
        if (zz.length > 99999)
            throw new IllegalArgumentException("compressed block too long");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(START);
        out.writeBytes(String.format("%05d", zz.length).getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(zz);
        out.writeBytes(END);
        return out.toByteArray();
    }

    /** Inflates one zlib stream. */
    public static byte[] inflate(byte[] z) throws DataFormatException {
        Inflater inf = new Inflater();
        inf.setInput(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!inf.finished()) {
                int n = inf.inflate(buf);
                if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
                    break;
                out.write(buf, 0, n);
            }
        } finally {
            inf.end();
        }
        return out.toByteArray();
    }

    /**
     * Takes one frame off the front of the buffer. Returns the inflated block, or null when the
     * buffer does not yet hold a whole frame. Bytes before a start tag are dropped.
     */
    public static byte[] nextBlock(ByteArrayOutputStream pending) throws DataFormatException {
        byte[] b = pending.toByteArray();
        int start = indexOf(b, START, 0);
        if (start < 0) {
            // keep a possible partial start tag at the end
            int keep = Math.min(b.length, START.length - 1);
            reset(pending, b, b.length - keep);
            return null;
        }
        int lenAt = start + START.length;
        if (b.length < lenAt + 5)
            return null;
        int n;
        try {
            n = Integer.parseInt(new String(b, lenAt, 5, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            reset(pending, b, lenAt); // not a frame: skip this start tag
            return nextBlock(pending);
        }
        int dataAt = lenAt + 5;
        if (b.length < dataAt + n + END.length)
            return null;
        byte[] z = Arrays.copyOfRange(b, dataAt, dataAt + n);
        reset(pending, b, dataAt + n + END.length);
        return inflate(z);
    }

    private static void reset(ByteArrayOutputStream pending, byte[] b, int from) {
        pending.reset();
        pending.write(b, from, b.length - from);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ header

    /** The fields of a full header. */
    public record Header(int segment, short category, int instrument, int msgCode, int timestamp,
                         int msgLength) {
        public static Header read(byte[] m) {
            if (m.length < HEADER)
                return null;
            ByteBuffer b = ByteBuffer.wrap(m);
            return new Header(b.getInt(0), b.getShort(4), b.getInt(6), b.getInt(10),
                    b.getInt(14), b.getInt(30));
        }
    }

    /** Writes a full header. msgLength is the length of the whole message, header included. */
    public static void header(DataOutputStream o, int segment, int category, int instrument,
                              int msgCode, int timestamp, int msgLength) throws IOException {
        o.writeInt(segment);
        o.writeShort(category);
        o.writeInt(instrument);
        o.writeInt(msgCode);
        o.writeInt(timestamp);
        o.write(new byte[12]);
        o.writeInt(msgLength);
    }

    /** The text in a fixed NUL-padded field, up to its first NUL, trimmed. */
    public static String text(byte[] m, int offset, int width) {
        if (offset >= m.length)
            return "";
        int end = Math.min(m.length, offset + width);
        int stop = offset;
        while (stop < end && m[stop] != 0)
            stop++;
        return new String(m, offset, stop - offset, StandardCharsets.UTF_8).strip();
    }

    /** The text as a NUL-padded field of the given width (cut when longer). */
    public static byte[] fixed(String s, int width) {
        byte[] out = new byte[width];
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, out, 0, Math.min(width, t.length));
        return out;
    }

    /** Seconds since 1980-01-01 IST now, the feed's timestamp. */
    public static int now1980() {
        return (int) (System.currentTimeMillis() / 1000 - StandInData.EPOCH_1980_IST);
    }
}
