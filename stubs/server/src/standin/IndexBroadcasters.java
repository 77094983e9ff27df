// Stand-in server for tests and the start, not the real one: the index broadcasts of BSE, NSE and
// MCX in the layouts the app's InfoFeedBSEEQMultipleIndex, InfoFeedNSEEQIndex and
// InfoFeedMCXIndex read (dispatched by CInfoFeedMain.processDataForMarketWatch).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Index subscriptions (SendRequest.startStopIndexRequest): header msgCode 40000 BSE, 40002 NSE,
 * 40006 MCX (stop = code + 1), tailer short 0, int 1, int FT code. The FT code picks the index
 * row of the scrip master (segment 3, 4 or 2, instrument -1, key "ft:0"); unknown codes send
 * nothing.
 */
public final class IndexBroadcasters {
    private static final DateTimeFormatter HMS =
            DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneOffset.ofHoursMinutes(5, 30));

    private IndexBroadcasters() {
    }

    /** The FT code after the 34-byte header and the 6-byte tailer prefix. */
    static String ftOf(byte[] request) {
        if (request.length < FeedCodec.HEADER + 10)
            return null;
        return Integer.toString(ByteBuffer.wrap(request).getInt(FeedCodec.HEADER + 6));
    }

    private abstract static class ByFt implements Broadcaster {
        final int segment;
        final int instrument;

        ByFt(int segment, int instrument) {
            this.segment = segment;
            this.instrument = instrument;
        }

        @Override
        public String keyOf(byte[] request) {
            return ftOf(request);
        }

        List<StandInData.Quote> quotes(StandInData data, Collection<String> keys) {
            List<StandInData.Quote> out = new ArrayList<>();
            for (String k : keys) {
                StandInData.Scrip s;
                try {
                    s = data.scripByFt(segment, instrument, Integer.parseInt(k));
                } catch (NumberFormatException e) {
                    s = null;
                }
                if (s != null)
                    out.add(data.tick(s));
            }
            return out;
        }
    }

    /**
     * BSE (40000): one message, full header segment 3, instrument 1, msgCode 1907, then short
     * count, int timestamp and per index int FT code, short index code, int value, int previous
     * close, byte[9] time "HH:MM:SS" (23 bytes). Values have two decimals (the parser's division
     * factor 2).
     */
    public static Broadcaster bse() {
        return new ByFt(3, -1) {
            @Override
            public List<byte[]> tick(StandInData data, Collection<String> keys) {
                List<StandInData.Quote> qs = quotes(data, keys);
                if (qs.isEmpty())
                    return List.of();
                int ts = FeedCodec.now1980();
                int len = FeedCodec.HEADER + 2 + 4 + 23 * qs.size();
                return List.of(build(o -> {
                    FeedCodec.header(o, 3, 1, 1, 1907, ts, len);
                    o.writeShort(qs.size());
                    o.writeInt(ts);
                    for (StandInData.Quote q : qs) {
                        o.writeInt(q.scrip().ftCode());
                        o.writeShort(q.scrip().ftCode() & 0x7FFF);
                        o.writeInt(q.ltp());
                        o.writeInt(q.prevClose());
                        o.write(FeedCodec.fixed(HMS.format(Instant.now()), 9));
                    }
                }));
            }
        };
    }

    /**
     * NSE (40002): per index one compact (LLF) message, which InfoFeedNSEEQIndex.UpdateLLF needs
     * (it reads the field descriptors only that header sets): byte 0x72 (LLF, length as short),
     * short length of the whole message, byte 6 and six descriptor bytes (12 descriptors, high
     * nibble first: segment byte, instrument byte, msgCode short, timestamp int, base value int,
     * FT code int, name present, open, close, high, low, previous close ints), then segment 4,
     * instrument 1, msgCode 104, timestamp, base 0, FT code, name[17], open, close (the current
     * value), high, low, previous close. 63 bytes.
     */
    public static Broadcaster nse() {
        return new ByFt(4, -1) {
            @Override
            public List<byte[]> tick(StandInData data, Collection<String> keys) {
                List<byte[]> out = new ArrayList<>();
                for (StandInData.Quote q : quotes(data, keys)) {
                    int len = 63;
                    out.add(build(o -> {
                        o.writeByte(0x72);
                        o.writeShort(len);
                        o.writeByte(6);
                        o.write(new byte[]{0x11, 0x23, 0x33, 0x13, 0x33, 0x33});
                        o.writeByte(4);
                        o.writeByte(1);
                        o.writeShort(104);
                        o.writeInt(q.timestamp1980());
                        o.writeInt(0);
                        o.writeInt(q.scrip().ftCode());
                        o.write(FeedCodec.fixed(q.scrip().symbol(), 17));
                        o.writeInt(q.open());
                        o.writeInt(q.ltp());
                        o.writeInt(q.high());
                        o.writeInt(q.low());
                        o.writeInt(q.prevClose());
                    }));
                }
                return out;
            }
        };
    }

    /**
     * MCX (40006): per index one message, full header segment 2, instrument 1, msgCode 210, then
     * int FT code, byte[21] name, int last traded, open, high, low, close (the value the index
     * strip shows, so the current value), previous close. 83 bytes.
     */
    public static Broadcaster mcx() {
        return new ByFt(2, -1) {
            @Override
            public List<byte[]> tick(StandInData data, Collection<String> keys) {
                List<byte[]> out = new ArrayList<>();
                for (StandInData.Quote q : quotes(data, keys)) {
                    int len = FeedCodec.HEADER + 4 + 21 + 6 * 4;
                    out.add(build(o -> {
                        FeedCodec.header(o, 2, 1, 1, 210, q.timestamp1980(), len);
                        o.writeInt(q.scrip().ftCode());
                        o.write(FeedCodec.fixed(q.scrip().symbol(), 21));
                        o.writeInt(q.ltp());
                        o.writeInt(q.open());
                        o.writeInt(q.high());
                        o.writeInt(q.low());
                        o.writeInt(q.ltp());
                        o.writeInt(q.prevClose());
                    }));
                }
                return out;
            }
        };
    }

    interface Writer {
        void write(DataOutputStream o) throws IOException;
    }

    static byte[] build(Writer w) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            w.write(o);
            o.flush();
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
