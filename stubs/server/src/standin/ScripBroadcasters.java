// Stand-in server for tests and the start, not the real one: the touchline broadcasts of single
// scrips for NSE equity, NSE F&O, BSE equity, MCX futures, international spot and forex spot in
// the layouts the app's InfoFeedNSEEQTouchline, InfoFeedNSEFAOTouchline, InfoFeedBSEEQTouchline,
// InfoFeedMCXTouchline, InfoFeedINTLSPOT_FOREXTouchline and InfoFeedTPContributorsSPOTTouchline
// read (dispatched by CInfoFeedMain.processDataForMarketWatch).
package standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Touchline subscriptions (SendRequest.sendRealtimeRequest with request type 0): header msgCode
 * 10010 NSE EQ, 10012 NSE F&O, 10086 BSE EQ, 10102 MCX futures, 10036 international spot, 10038
 * forex spot (stop = code + 1); every tailer starts with short 0, int 1, int FT code
 * (SendRequest.FormatTailer), and the FT code picks the scrip of that segment and instrument in
 * the scrip master. Each tick sends one message per
 * subscribed scrip with its moved quote: the best bid one step below the last price, the best
 * offer one step above. The value the market watch shows as last price is the field each parser
 * passes on as such (the "close" of the touchline).
 */
public final class ScripBroadcasters {

    private ScripBroadcasters() {
    }

    /** The start codes and their broadcasters, for FeedServer. */
    static void registerAll(FeedServer feed) {
        feed.register(10010, nseEquity());
        feed.register(10012, nseFutures());
        feed.register(10086, bseEquity());
        feed.register(10102, mcxFutures());
        feed.register(10036, intlSpot());
        feed.register(10038, forexSpot());
    }

    private interface Layout {
        byte[] message(StandInData.Scrip s, StandInData.Quote q);
    }

    private static Broadcaster byFt(int segment, int instrument, Layout layout) {
        return new Broadcaster() {
            @Override
            public String keyOf(byte[] request) {
                return IndexBroadcasters.ftOf(request);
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
                    if (s != null)
                        out.add(layout.message(s, data.tick(s)));
                }
                return out;
            }
        };
    }

    private static int step(StandInData.Quote q) {
        return Math.max(1, q.ltp() / 2000);
    }

    private static int qty(StandInData.Quote q, int salt) {
        return 10 + (int) ((q.volume() * 31 + salt) % 990);
    }

    /** The ':'-separated field i of the scrip's key. */
    private static String field(StandInData.Scrip s, int i) {
        String[] f = s.key().split(":");
        return i < f.length ? f[i] : "";
    }

    private static int intField(StandInData.Scrip s, int i) {
        try {
            return Integer.parseInt(field(s, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * NSE EQ (10010): full header segment 4, instrument 1, msgCode 122, then the fixed 88 bytes
     * InfoFeedNSEEQTouchline.Update reads: int FT code, symbol[11], series[3], market type[1],
     * best buy price, best buy qty, best sell price, best sell qty, last traded price, total
     * traded qty, status[1], open, high, low, close (the last price), online index, previous
     * close, average price, turnover, last trade qty, total buy qty, total sell qty. Key
     * "ft:EQ:N:0" gives series "EQ" and market "N".
     */
    public static Broadcaster nseEquity() {
        return byFt(4, 1, (s, q) -> IndexBroadcasters.build(o -> {
            FeedCodec.header(o, 4, 1, 1, 122, q.timestamp1980(), FeedCodec.HEADER + 88);
            o.writeInt(s.ftCode());
            o.write(FeedCodec.fixed(s.symbol(), 11));
            o.write(FeedCodec.fixed(field(s, 1), 3));
            o.write(FeedCodec.fixed(field(s, 2), 1));
            bidAsk(o, q);
            o.writeInt(q.ltp());
            o.writeInt((int) q.volume());
            o.writeByte(0);
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
            o.writeInt(0);
            o.writeInt(q.prevClose());
            o.writeInt((q.high() + q.low()) / 2);
            o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 100000L));
            o.writeInt(qty(q, 3));
            o.writeInt(qty(q, 4) * 10);
            o.writeInt(qty(q, 5) * 10);
        }));
    }

    /**
     * NSE F&O (10012): full header segment 4, instrument 2, msgCode 213, then the fixed 168 bytes
     * InfoFeedNSEFAOTouchline.UpdateNSEFAO reads: int FT code, instrument[7], symbol[11], int
     * expiry, int strike, option type[3], market type[1], best buy price, best buy qty, best sell
     * price, best sell qty, last traded price, total traded qty, status[1], open, high, low, close
     * (the last price), previous close, average price, turnover, total buy qty, total sell qty,
     * four longs (open interest figures) and 41 bytes the parser skips. Key
     * "ft:expiry:instrument:strike:optionType:market:0".
     */
    public static Broadcaster nseFutures() {
        return byFt(4, 2, (s, q) -> IndexBroadcasters.build(o -> {
            FeedCodec.header(o, 4, 1, 2, 213, q.timestamp1980(), FeedCodec.HEADER + 168);
            o.writeInt(s.ftCode());
            o.write(FeedCodec.fixed(field(s, 2), 7));
            o.write(FeedCodec.fixed(s.symbol(), 11));
            o.writeInt(intField(s, 1));
            o.writeInt(intField(s, 3));
            o.write(FeedCodec.fixed(field(s, 4), 3));
            o.write(FeedCodec.fixed(field(s, 5), 1));
            bidAsk(o, q);
            o.writeInt(q.ltp());
            o.writeInt((int) q.volume());
            o.writeByte(0);
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
            o.writeInt(q.prevClose());
            o.writeInt((q.high() + q.low()) / 2);
            o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 100000L));
            o.writeInt(qty(q, 4) * 10);
            o.writeInt(qty(q, 5) * 10);
            for (int i = 0; i < 4; i++)
                o.writeLong(q.volume() / (i + 2));
            o.write(new byte[41]);
        }));
    }

    /**
     * BSE EQ (10086): one compact (LLF) message that InfoFeedBSEEQTouchline.UpdateLLFTouchline
     * reads: byte 0x72 (LLF, length as short), short length of the whole message, byte 13 and
     * 13 descriptor bytes (26 descriptors, high nibble first): segment byte, instrument byte,
     * msgCode short, timestamp int, base value int, then FT code int, scrip id and group absent
     * (0), scrip code, open, high, low, close (the last price), trades, volume, value, last trade
     * qty, last trade rate ints, trade value flag and trend absent (0), weighted average int,
     * best buy rate, buy qty, sell rate, sell qty ints, previous close int. Then segment 3,
     * instrument 1, msgCode 1 and those values. The key it builds is "ft:".
     */
    public static Broadcaster bseEquity() {
        byte[] descriptors = {0x11, 0x23, 0x33, 0x00, 0x33, 0x33, 0x33, 0x33, 0x33, 0x00, 0x33,
                0x33, 0x33};
        int len = 1 + 2 + 1 + descriptors.length + 1 + 1 + 2 + 4 + 4 + 4 * 17;
        return byFt(3, 1, (s, q) -> IndexBroadcasters.build(o -> {
            o.writeByte(0x72);
            o.writeShort(len);
            o.writeByte(descriptors.length);
            o.write(descriptors);
            o.writeByte(3);
            o.writeByte(1);
            o.writeShort(1);
            o.writeInt(q.timestamp1980());
            o.writeInt(0);
            o.writeInt(s.ftCode());
            o.writeInt(s.ftCode());
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
            o.writeInt((int) (q.volume() / 50));
            o.writeInt((int) q.volume());
            o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 100000L));
            o.writeInt(qty(q, 3));
            o.writeInt(q.ltp());
            o.writeInt((q.high() + q.low()) / 2);
            o.writeInt(q.ltp() - step(q));
            o.writeInt(qty(q, 1));
            o.writeInt(q.ltp() + step(q));
            o.writeInt(qty(q, 2));
            o.writeInt(q.prevClose());
        }));
    }

    /**
     * MCX futures (10102): one compact (LLF) message that InfoFeedMCXTouchline.UpdateLLFTouchline
     * reads: byte 0x72, short length, byte 15 and 15 descriptor bytes (30 descriptors): segment
     * byte, instrument byte, msgCode short, timestamp int, base value int, then FT code,
     * instrument identifier, underlying ints, symbol absent (0), expiry, strike ints, option type
     * present (2 bytes), last traded rate, last traded volume ints, last traded time absent (0),
     * average rate, total volume, open interest, open, high, low, close (the last price), value
     * ints, rate unit absent (0), quotation size, previous close, buy qty, buy price, sell qty,
     * sell price ints. Then segment 2, instrument 1, msgCode 1 and those values. Key
     * "ft:underlying:expiry:FUTCOM:strike:optionType:0".
     */
    public static Broadcaster mcxFutures() {
        byte[] descriptors = {0x11, 0x23, 0x33, 0x33, 0x03, 0x31, 0x33, 0x03, 0x33, 0x33, 0x33,
                0x30, 0x33, 0x33, 0x33};
        int len = 1 + 2 + 1 + descriptors.length + 1 + 1 + 2 + 4 + 4 + 4 * 5 + 2 + 4 * 16;
        return byFt(2, 1, (s, q) -> IndexBroadcasters.build(o -> {
            o.writeByte(0x72);
            o.writeShort(len);
            o.writeByte(descriptors.length);
            o.write(descriptors);
            o.writeByte(2);
            o.writeByte(1);
            o.writeShort(1);
            o.writeInt(q.timestamp1980());
            o.writeInt(0);
            o.writeInt(s.ftCode());
            o.writeInt(s.ftCode());
            o.writeInt(intField(s, 1));
            o.writeInt(intField(s, 2));
            o.writeInt(intField(s, 4));
            o.write(FeedCodec.fixed(field(s, 5), 2));
            o.writeInt(q.ltp());
            o.writeInt(qty(q, 3));
            o.writeInt((q.high() + q.low()) / 2);
            o.writeInt((int) q.volume());
            o.writeInt((int) (q.volume() / 3));
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
            o.writeInt((int) Math.min(Integer.MAX_VALUE, q.volume() * q.ltp() / 100000L));
            o.writeInt(1);
            o.writeInt(q.prevClose());
            o.writeInt(qty(q, 1));
            o.writeInt(q.ltp() - step(q));
            o.writeInt(qty(q, 2));
            o.writeInt(q.ltp() + step(q));
        }));
    }

    /**
     * International spot (10036): full header segment 13, instrument 1, msgCode 1, then the fixed
     * 111 bytes InfoFeedINTLSPOT_FOREXTouchline.Update reads for feed type 13: int FT code,
     * symbol[21], exchange symbol[21], contributor, region and city ints, long price multiplier
     * (the decimals), bid, ask, last traded rate, net change, percent change (hundredths), last
     * traded time ints, tick byte, previous close, open, high, low, close (the last price) ints.
     * Key "ft:symbol:0"; the app keys the quote "ft:exchange symbol:".
     */
    public static Broadcaster intlSpot() {
        return byFt(13, 1, (s, q) -> IndexBroadcasters.build(o -> {
            FeedCodec.header(o, 13, 1, 1, 1, q.timestamp1980(), FeedCodec.HEADER + 111);
            o.writeInt(s.ftCode());
            o.write(FeedCodec.fixed(s.symbol(), 21));
            o.write(FeedCodec.fixed(field(s, 1), 21));
            o.write(new byte[12]);
            o.writeLong(s.div());
            o.writeInt(q.ltp() - step(q));
            o.writeInt(q.ltp() + step(q));
            o.writeInt(q.ltp());
            o.writeInt(q.netChange());
            o.writeInt(q.netChange() * 10000 / q.prevClose());
            o.writeInt(q.timestamp1980());
            o.writeByte(0);
            o.writeInt(q.prevClose());
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
        }));
    }

    /**
     * Forex spot (10038): full header segment 17, instrument 1, msgCode 1, then the fixed 167
     * bytes InfoFeedTPContributorsSPOTTouchline.Update reads: int FT code, source[21], exchange
     * symbol[21], composite symbol[41], long price multiplier (the decimals), best buy price, buy
     * qty, best sell price, sell qty, open, high, low, close (the last price), last traded price,
     * last traded qty, total traded qty, last traded time ints, net change and percent change
     * (hundredths) longs, previous close and last update time ints. Key "ft:symbol:0"; the app
     * keys the quote "ft:composite symbol:".
     */
    public static Broadcaster forexSpot() {
        return byFt(17, 1, (s, q) -> IndexBroadcasters.build(o -> {
            FeedCodec.header(o, 17, 1, 1, 1, q.timestamp1980(), FeedCodec.HEADER + 167);
            o.writeInt(s.ftCode());
            o.write(new byte[21]);
            o.write(FeedCodec.fixed(s.symbol(), 21));
            o.write(FeedCodec.fixed(field(s, 1), 41));
            o.writeLong(s.div());
            bidAsk(o, q);
            o.writeInt(q.open());
            o.writeInt(q.high());
            o.writeInt(q.low());
            o.writeInt(q.ltp());
            o.writeInt(q.ltp());
            o.writeInt(qty(q, 3));
            o.writeInt((int) q.volume());
            o.writeInt(q.timestamp1980());
            o.writeLong(q.netChange());
            o.writeLong(q.netChange() * 10000L / q.prevClose());
            o.writeInt(q.prevClose());
            o.writeInt(q.timestamp1980());
        }));
    }

    private static void bidAsk(DataOutputStream o, StandInData.Quote q) throws IOException {
        o.writeInt(q.ltp() - step(q));
        o.writeInt(qty(q, 1));
        o.writeInt(q.ltp() + step(q));
        o.writeInt(qty(q, 2));
    }
}
