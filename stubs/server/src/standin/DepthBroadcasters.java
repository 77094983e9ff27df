// Stand-in server for tests and the start, not the real one: the best-five (market depth)
// broadcasts of NSE EQ, NSE F&O, BSE EQ and MCX futures in the layouts the app's
// InfoFeedNSEEQTouchline, InfoFeedNSEFAOTouchline, InfoFeedBSEEQTouchline and InfoFeedMCXTouchline
// read (dispatched by CInfoFeedMain.processDataForMarketWatch).
package standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Best-five subscriptions (SendRequest.sendRealtimeRequest with request type 1, as MarketDepth
 * sends them): start codes 10304 NSE EQ, 10306 NSE F&O, 10008 BSE EQ, 10016 MCX futures (stop =
 * code + 1). The tailer's FT code (after short 0, int 1) picks the scrip of that segment and
 * instrument in the scrip master; unknown codes send nothing. Each tick sends, per scrip, one
 * message with the moving quote and a five-level book computed from it by {@link #book}.
 */
public final class DepthBroadcasters {
    /** Best-five start codes (SendRequest.FormatHeader, request type 1). */
    public static final int NSE_EQ = 10304, NSE_FAO = 10306, BSE_EQ = 10008, MCX_FUT = 10016;

    private DepthBroadcasters() {
    }

    /** Registers the four best-five broadcasters. */
    public static FeedServer registerAll(FeedServer feed) {
        return feed.register(NSE_EQ, nseEq()).register(NSE_FAO, nseFao())
                .register(BSE_EQ, bseEq()).register(MCX_FUT, mcx());
    }

    /**
     * The book around a last price: level i (0 = best) bids ltp - step * (i + 1) and offers
     * ltp + step * (i + 1), step being 0.02% of the price (at least 1 unit); quantities are
     * 25 * (1 + (volume / (i + 3)) % 40) on the bid and 25 * (1 + (volume / (i + 5)) % 40) on the
     * offer. Rows of {buy price, buy qty, sell price, sell qty}.
     */
    public static int[][] book(int ltp, long volume) {
        int step = Math.max(1, Math.round(ltp * 0.0002f));
        int[][] rows = new int[5][4];
        for (int i = 0; i < 5; i++) {
            rows[i][0] = ltp - step * (i + 1);
            rows[i][1] = (int) (25 * (1 + (volume / (i + 3)) % 40));
            rows[i][2] = ltp + step * (i + 1);
            rows[i][3] = (int) (25 * (1 + (volume / (i + 5)) % 40));
        }
        return rows;
    }

    private static int total(int[][] book, int col) {
        int t = 0;
        for (int[] r : book)
            t += r[col];
        return t;
    }

    /** The ':' fields of a scrip key. */
    private static String[] parts(StandInData.Scrip s) {
        return s.key().split(":", -1);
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
            if (request.length < FeedCodec.HEADER + 10)
                return null;
            return Integer.toString(ByteBuffer.wrap(request).getInt(FeedCodec.HEADER + 6));
        }

        @Override
        public List<byte[]> tick(StandInData data, Collection<String> keys) {
            List<byte[]> out = new ArrayList<>();
            for (String k : keys) {
                StandInData.Scrip s;
                try {
                    s = data.scripByFt(segment, instrument, Integer.parseInt(k));
                } catch (NumberFormatException e) {
                    s = null;
                }
                if (s != null) {
                    StandInData.Quote q = data.tick(s);
                    out.add(message(q, book(q.ltp(), q.volume())));
                }
            }
            return out;
        }

        abstract byte[] message(StandInData.Quote q, int[][] book);
    }

    /**
     * NSE EQ (10304): full header segment 4, instrument 1, msgCode 123, then the 172 bytes
     * UpdateLLFBestFive reads: int FT code, symbol[11], series[3], market type[1], best buy price,
     * qty, best sell price, qty, last price, traded qty, status[1], open, high, low, close (the
     * last price, which the parser passes on as LTP), online index, previous close, average
     * price, turnover, last trade qty, total buy qty, total sell qty, NSE time stamp, 20-level buy
     * and sell totals and weighted prices, then levels 2-5 as buy price, buy qty, sell price,
     * sell qty. The market type is the key's third field ("2885:EQ:N:0" gives EQ and N).
     */
    public static Broadcaster nseEq() {
        return new ByFt(4, 1) {
            @Override
            byte[] message(StandInData.Quote q, int[][] b) {
                String[] p = parts(q.scrip());
                return IndexBroadcasters.build(o -> {
                    FeedCodec.header(o, 4, 1, 1, 123, q.timestamp1980(), FeedCodec.HEADER + 172);
                    o.writeInt(q.scrip().ftCode());
                    o.write(FeedCodec.fixed(q.scrip().symbol(), 11));
                    o.write(FeedCodec.fixed(p.length > 1 ? p[1] : "", 3));
                    o.write(FeedCodec.fixed(p.length > 2 ? p[2] : "", 1));
                    best(o, b);
                    o.writeInt(q.ltp());
                    o.writeInt((int) q.volume());
                    o.write(FeedCodec.fixed("1", 1));
                    o.writeInt(q.open());
                    o.writeInt(q.high());
                    o.writeInt(q.low());
                    o.writeInt(q.ltp());
                    o.writeInt(0);
                    o.writeInt(q.prevClose());
                    o.writeInt((q.high() + q.low()) / 2);
                    o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 10_000_000L));
                    o.writeInt(b[0][1]);
                    o.writeInt(total(b, 1));
                    o.writeInt(total(b, 3));
                    o.writeInt(q.timestamp1980());
                    levelsTail(o, b);
                });
            }
        };
    }

    /**
     * NSE F&O (10306): full header segment 4, instrument 2, msgCode 212, then what
     * UpdateNSEFAOBestFive reads: int FT code, instrument[7], symbol[11], int expiry, int strike,
     * option type[3], market type[1], the best order (4 ints), last price, traded qty, status[1],
     * open, high, low, close (the last price), previous close, average price, turnover, total
     * buy and sell qty, four longs (open interest figures, 0), 41 skipped bytes, time stamp,
     * 20-level totals and weighted prices, levels 2-5. Key fields from
     * "ft:expiry:instrument:strike:option:market:0".
     */
    public static Broadcaster nseFao() {
        return new ByFt(4, 2) {
            @Override
            byte[] message(StandInData.Quote q, int[][] b) {
                String[] p = parts(q.scrip());
                int len = FeedCodec.HEADER + 4 + 7 + 11 + 4 + 4 + 3 + 1 + 16 + 8 + 1 + 36 + 32 + 41 + 20 + 64;
                return IndexBroadcasters.build(o -> {
                    FeedCodec.header(o, 4, 1, 2, 212, q.timestamp1980(), len);
                    o.writeInt(q.scrip().ftCode());
                    o.write(FeedCodec.fixed(p[2], 7));
                    o.write(FeedCodec.fixed(q.scrip().symbol(), 11));
                    o.writeInt(Integer.parseInt(p[1]));
                    o.writeInt(Integer.parseInt(p[3]));
                    o.write(FeedCodec.fixed(p[4], 3));
                    o.write(FeedCodec.fixed(p[5], 1));
                    best(o, b);
                    o.writeInt(q.ltp());
                    o.writeInt((int) q.volume());
                    o.write(FeedCodec.fixed("1", 1));
                    o.writeInt(q.open());
                    o.writeInt(q.high());
                    o.writeInt(q.low());
                    o.writeInt(q.ltp());
                    o.writeInt(q.prevClose());
                    o.writeInt((q.high() + q.low()) / 2);
                    o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 10_000_000L));
                    o.writeInt(total(b, 1));
                    o.writeInt(total(b, 3));
                    o.write(new byte[32 + 41]);
                    o.writeInt(q.timestamp1980());
                    levelsTail(o, b);
                });
            }
        };
    }

    /**
     * BSE EQ (10008): compact (LLF) message, segment 3, instrument 1, msgCode 5000, every number an
     * int (descriptor 3), as UpdateLLFBestFive reads descriptors 5-45: FT code, scrip id[12],
     * group[2], scrip code, open, high, low, close (the last price, passed on as LTP), trades,
     * volume, value, last qty, last rate, total buy qty, total sell qty, value flag[1], trend[1],
     * lower and upper circuit (20% either side of the previous close), weighted average, five
     * levels of buy rate, buy qty, sell rate, sell qty, previous close.
     */
    public static Broadcaster bseEq() {
        return new ByFt(3, 1) {
            @Override
            byte[] message(StandInData.Quote q, int[][] b) {
                Llf m = new Llf(3, 1, 5000, q.timestamp1980());
                int ft = q.scrip().ftCode();
                m.i(ft).s(q.scrip().symbol(), 12).s("A", 2).i(ft).i(q.open()).i(q.high()).i(q.low())
                        .i(q.ltp()).i((int) (q.volume() / 100)).i((int) q.volume())
                        .i((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 10_000_000L))
                        .i(b[0][1]).i(q.ltp()).i(total(b, 1)).i(total(b, 3)).s("L", 1).s("+", 1)
                        .i(q.prevClose() * 8 / 10).i(q.prevClose() * 12 / 10).i((q.high() + q.low()) / 2);
                for (int[] r : b)
                    m.i(r[0]).i(r[1]).i(r[2]).i(r[3]);
                return m.i(q.prevClose()).bytes();
            }
        };
    }

    /**
     * MCX futures (10016): compact (LLF) message, segment 2, instrument 1, msgCode 209, as
     * UpdateLLFBestFive reads descriptors 5-48: FT code, instrument identifier, underlying,
     * symbol[20], expiry, strike, option type[2], last price, last volume, last traded time[25],
     * average price, volume, open interest, open, high, low, close (the last price), value,
     * rate unit[20], quotation size, previous close, total buy and sell qty, trades, then five
     * bids (qty, price) and five offers (qty, price). Key fields from
     * "ft:underlying:expiry:FUTCOM:strike:option:0".
     */
    public static Broadcaster mcx() {
        return new ByFt(2, 1) {
            @Override
            byte[] message(StandInData.Quote q, int[][] b) {
                String[] p = parts(q.scrip());
                Llf m = new Llf(2, 1, 209, q.timestamp1980());
                m.i(q.scrip().ftCode()).i(0).i(Integer.parseInt(p[1])).s(q.scrip().symbol(), 20)
                        .i(Integer.parseInt(p[2])).i(Integer.parseInt(p[4])).s(p[5], 2).i(q.ltp()).i(b[0][1])
                        .s("", 25).i((q.high() + q.low()) / 2).i((int) q.volume()).i(0).i(q.open())
                        .i(q.high()).i(q.low()).i(q.ltp()).i(0).s("", 20).i(1).i(q.prevClose())
                        .i(total(b, 1)).i(total(b, 3)).i((int) (q.volume() / 10));
                for (int[] r : b)
                    m.i(r[1]).i(r[0]);
                for (int[] r : b)
                    m.i(r[3]).i(r[2]);
                return m.bytes();
            }
        };
    }

    private static void best(DataOutputStream o, int[][] b) throws IOException {
        o.writeInt(b[0][0]);
        o.writeInt(b[0][1]);
        o.writeInt(b[0][2]);
        o.writeInt(b[0][3]);
    }

    /** 20-level totals and weighted prices (the five levels stand for the twenty), levels 2-5. */
    private static void levelsTail(DataOutputStream o, int[][] b) throws IOException {
        o.writeInt(total(b, 1));
        o.writeInt(total(b, 3));
        o.writeInt(b[2][0]);
        o.writeInt(b[2][2]);
        for (int i = 1; i < 5; i++) {
            o.writeInt(b[i][0]);
            o.writeInt(b[i][1]);
            o.writeInt(b[i][2]);
            o.writeInt(b[i][3]);
        }
    }

    /**
     * A compact (LLF) message as CMsgHeader.Update(in, width) reads it: byte 0x72 (LLF, length as
     * short), short length of the whole message, byte n, n descriptor bytes (two 4-bit
     * descriptors each, high nibble first), then the values. Descriptors 0-4 are segment,
     * instrument, msgCode, time stamp and base value (0), all ints; each body value adds one
     * descriptor: 3 for an int, 1 for a fixed text field (read only when non-zero).
     */
    static final class Llf {
        private final List<Integer> desc = new ArrayList<>();
        private final List<IndexBroadcasters.Writer> values = new ArrayList<>();

        Llf(int segment, int instrument, int msgCode, int timestamp) {
            i(segment).i(instrument).i(msgCode).i(timestamp).i(0);
        }

        Llf i(int v) {
            desc.add(3);
            values.add(o -> o.writeInt(v));
            return this;
        }

        Llf s(String text, int width) {
            desc.add(1);
            values.add(o -> o.write(FeedCodec.fixed(text, width)));
            return this;
        }

        byte[] bytes() {
            byte[] body = IndexBroadcasters.build(o -> {
                for (IndexBroadcasters.Writer w : values)
                    w.write(o);
            });
            int n = (desc.size() + 1) / 2;
            int len = 1 + 2 + 1 + n + body.length;
            return IndexBroadcasters.build(o -> {
                o.writeByte(0x72);
                o.writeShort(len);
                o.writeByte(n);
                for (int k = 0; k < n; k++) {
                    int hi = desc.get(2 * k);
                    int lo = 2 * k + 1 < desc.size() ? desc.get(2 * k + 1) : 0;
                    o.writeByte((hi << 4) | lo);
                }
                o.write(body);
            });
        }
    }
}
