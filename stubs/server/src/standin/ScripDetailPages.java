// Stand-in server for tests and the start, not the real one: the HTTP pages behind the scrip
// detail screens (market depth, interactive chart, pivot points, technicals, price alerts), all
// computed from the past sessions in stubs/server/data/history.txt and the live quotes of
// StandInData.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages (added to PipeServer by {@link #addTo}; bodies "tag=value|..."):
 * <ul>
 * <li>DepthData.aspx (MarketDepthService, DepthRequestModel: 67|4|5|1=seg|29=inst|45=key):
 * {@code 0|key~symbol~previous close~lower circuit~upper circuit~52-week low~52-week high~upper-lower}
 * (MarketDepth.updateAdditionalInfo reads items 5-7); circuits are 20% either side of the
 * previous close; an unknown scrip gets {@code 1|} (an empty field 1, which changes nothing).</li>
 * <li>Indicatorsnstudies.aspx and IndicatorsNStudiesContinue.aspx (HTTPThread, ProcessResponse:
 * 67=user|4=session|1|29|45=key|5=duration): {@code 106|19=|36=<bars>|28=bar#bar...}, one bar per
 * session, each {@code time~close~open~high~low~0~volume~yyyy-MM-dd} (time in seconds since 1980
 * IST at 09:15 of that day), the past sessions followed by today's from the live quote. A session
 * id other than the user's current one gets {@code 305|19=Session expired|36=0}, which the app
 * takes as an expired session; an unknown scrip {@code 106|19=No Records Found|36=0}. The duration
 * tag is not used: every duration gets the daily bars.</li>
 * <li>GetPivotPoint.aspx (67|4|1|29|45=key): {@code 0|<26 '~' values>} in the order
 * PivotDataSource.toEntity reads them, for three pivot sets from the previous session's high,
 * low and close: column 1 standard floor pivots (PP = (H+L+C)/3, R1 = 2PP-L, S1 = 2PP-H,
 * R2 = PP+(H-L), S2 = PP-(H-L), R3 = H+2(PP-L), S3 = L-2(H-PP)), column 2 Fibonacci (PP +-
 * 0.382, 0.618, 1.000 of H-L), column 3 Camarilla (C +- 1.1(H-L)/12, /6, /4; PP as column 1);
 * then previous close, today's open, previous low, previous high, last price. A scrip without a
 * past session gets {@code 0|No Records Found}.</li>
 * <li>GetTechnicalInfo.aspx (67|4|1|29|45=key|5=period, 0 daily, 1 weekly, 2 monthly):
 * {@code 0|36=1|PRICE!<p>!AVERAGES!<m>!INDICATORS!<i>!SIGNALS!<s>} as
 * RemoteTechnicalDataSource reads it: p = LTP~date time~net change~% change~R3~R2~R1~PP~S1~S2~S3
 * (floor pivots of the previous bar), m = simple moving averages 5, 10, 20, 50, 100, 200, then
 * (after '$') exponential ones of the same lengths, i = ADX(14)~ATR(14)~MACD(12,26)~RSI(14)~CCI(20),
 * s = how many of the twelve averages lie below the last price (buy) ~ above it (sell). Bars of
 * the period are built from the sessions (ISO weeks, calendar months); a value that needs more
 * bars than there are is "0" (the screen shows "-"). Without bars: {@code 1|36=0|19=No Records Found}.</li>
 * <li>Alert.aspx (AlertDataSource: 67|4|5|1=seg|29=inst|28=key|2=direction|3=price|45=1 set or
 * 2 delete; direction 10 above, 11 below, 12 equal; price in units of the scrip's decimals).
 * Set: {@code 0|36=1|19=Alert set successfully|seg$inst$key^decimals^description$direction$price$time}
 * (time in seconds since 1980); delete: {@code 0|36=2|19=Alert deleted successfully|key}. Refused
 * (unknown scrip, direction or a price not above 0): {@code 1|36=0|19=<reason>|}, its key piece
 * empty so that AlertDataSource removes no alert. Alerts are kept per user in memory.</li>
 * </ul>
 */
public final class ScripDetailPages {
    private static final ZoneOffset IST = ZoneOffset.ofHoursMinutes(5, 30);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    /** One session's bar; prices in units of the scrip's decimals. */
    public record Bar(LocalDate date, int open, int high, int low, int close, long volume) {
    }

    private final StandInData data;
    /** "segment|instrument|key" -> past sessions, oldest first */
    private final Map<String, List<Bar>> history = new LinkedHashMap<>();
    /** user -> "seg|inst|key" -> direction -> price */
    private final Map<String, Map<String, Map<Integer, Integer>>> alerts = new LinkedHashMap<>();

    private ScripDetailPages(StandInData data) {
        this.data = data;
    }

    /** Loads history.txt of dataDir and adds the pages to the pipe server. */
    public static ScripDetailPages addTo(PipeServer pipe, StandInData data, Path dataDir) throws IOException {
        ScripDetailPages p = new ScripDetailPages(data);
        p.readHistory(dataDir.resolve("history.txt"));
        pipe.handle("depthdata.aspx", p::depth);
        pipe.handle("indicatorsnstudies.aspx", p::chart);
        pipe.handle("indicatorsnstudiescontinue.aspx", p::chart);
        pipe.handle("getpivotpoint.aspx", p::pivots);
        pipe.handle("gettechnicalinfo.aspx", p::technicals);
        pipe.handle("alert.aspx", p::alert);
        return p;
    }

    private void readHistory(Path file) throws IOException {
        for (String[] f : StandInData.rows(file, 9)) {
            history.computeIfAbsent(f[0] + "|" + f[1] + "|" + f[2], k -> new ArrayList<>())
                    .add(new Bar(LocalDate.parse(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                            Integer.parseInt(f[6]), Integer.parseInt(f[7]), Long.parseLong(f[8])));
        }
    }

    // ------------------------------------------------------------------ data

    private StandInData.Scrip scripOf(Map<String, String> t) {
        return data.scrip(PipeServer.intOr(t.get("1"), 0), PipeServer.intOr(t.get("29"), 0), PipeServer.text(t.get("45")).strip());
    }

    /** The past sessions of the scrip (empty if none). */
    public List<Bar> past(StandInData.Scrip s) {
        return history.getOrDefault(s.segment() + "|" + s.instrument() + "|" + s.key(), List.of());
    }

    /** The past sessions and today's, from the live quote. */
    public List<Bar> sessions(StandInData.Scrip s) {
        List<Bar> out = new ArrayList<>(past(s));
        StandInData.Quote q = data.quote(s);
        out.add(new Bar(LocalDate.now(IST), q.open(), q.high(), q.low(), q.ltp(), q.volume()));
        return out;
    }

    // ------------------------------------------------------------------ DepthData.aspx

    private String depth(Map<String, String> t) {
        StandInData.Scrip s = scripOf(t);
        if (s == null)
            return "1|";
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (Bar b : sessions(s)) {
            lo = Math.min(lo, b.low());
            hi = Math.max(hi, b.high());
        }
        int pc = s.prevClose();
        String lower = price(pc * 8 / 10, s.div()), upper = price(pc * 12 / 10, s.div());
        return "0|" + String.join("~", s.key(), s.symbol(), price(pc, s.div()), lower, upper,
                price(lo, s.div()), price(hi, s.div()), upper + "-" + lower);
    }

    // ------------------------------------------------------------------ chart

    private String chart(Map<String, String> t) {
        StandInData.User u = data.user(PipeServer.text(t.get("67")));
        if (u == null || u.session() == null || !u.session().equals(PipeServer.text(t.get("4"))))
            return "305|19=Session expired|36=0";
        StandInData.Scrip s = scripOf(t);
        if (s == null)
            return "106|19=No Records Found|36=0";
        List<Bar> bars = sessions(s);
        StringBuilder b = new StringBuilder();
        for (Bar bar : bars) {
            if (b.length() > 0)
                b.append('#');
            long time = bar.date().atTime(9, 15).toEpochSecond(IST) - StandInData.EPOCH_1980_IST;
            b.append(time).append('~').append(price(bar.close(), s.div())).append('~')
                    .append(price(bar.open(), s.div())).append('~').append(price(bar.high(), s.div()))
                    .append('~').append(price(bar.low(), s.div())).append("~0~").append(bar.volume())
                    .append('~').append(bar.date());
        }
        return "106|19=|36=" + bars.size() + "|28=" + b;
    }

    // ------------------------------------------------------------------ pivots

    /** Floor pivots of one bar: R3, R2, R1, PP, S1, S2, S3 (unrounded). */
    public static double[] floorPivots(Bar p) {
        double h = p.high(), l = p.low(), c = p.close();
        double pp = (h + l + c) / 3;
        return new double[]{h + 2 * (pp - l), pp + (h - l), 2 * pp - l, pp, 2 * pp - h, pp - (h - l), l - 2 * (h - pp)};
    }

    private String pivots(Map<String, String> t) {
        StandInData.Scrip s = scripOf(t);
        List<Bar> past = s == null ? List.of() : past(s);
        if (past.isEmpty())
            return "0|No Records Found";
        Bar p = past.get(past.size() - 1);
        StandInData.Quote q = data.quote(s);
        double h = p.high(), l = p.low(), c = p.close(), r = h - l;
        double[] f = floorPivots(p); // R3 R2 R1 PP S1 S2 S3
        double pp = f[3];
        double[] fib = {pp + r, pp + 0.618 * r, pp + 0.382 * r, pp, pp - 0.382 * r, pp - 0.618 * r, pp - r};
        double[] cam = {c + 1.1 * r / 4, c + 1.1 * r / 6, c + 1.1 * r / 12, pp, c - 1.1 * r / 12, c - 1.1 * r / 6, c - 1.1 * r / 4};
        int d = s.div();
        String[] v = new String[26];
        v[5] = price(f[0], d); v[0] = price(f[1], d); v[6] = price(f[2], d); v[9] = price(f[3], d);
        v[10] = price(f[4], d); v[18] = price(f[5], d); v[15] = price(f[6], d);
        v[13] = price(fib[0], d); v[1] = price(fib[1], d); v[4] = price(fib[2], d); v[7] = price(fib[3], d);
        v[12] = price(fib[4], d); v[16] = price(fib[5], d); v[17] = price(fib[6], d);
        v[11] = price(cam[0], d); v[3] = price(cam[1], d); v[2] = price(cam[2], d); v[8] = price(cam[3], d);
        v[20] = price(cam[4], d); v[14] = price(cam[5], d); v[19] = price(cam[6], d);
        v[21] = price(p.close(), d); v[22] = price(q.open(), d); v[23] = price(p.low(), d);
        v[24] = price(p.high(), d); v[25] = price(q.ltp(), d);
        return "0|" + String.join("~", v);
    }

    // ------------------------------------------------------------------ technicals

    /** Sessions grouped into bars of the period (0 daily, 1 ISO weeks, 2 calendar months). */
    public static List<Bar> period(List<Bar> days, int period) {
        if (period != 1 && period != 2)
            return days;
        Map<Long, List<Bar>> groups = new TreeMap<>();
        for (Bar b : days) {
            long k = period == 1 ? b.date().get(IsoFields.WEEK_BASED_YEAR) * 100L + b.date().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : b.date().getYear() * 100L + b.date().getMonthValue();
            groups.computeIfAbsent(k, x -> new ArrayList<>()).add(b);
        }
        List<Bar> out = new ArrayList<>();
        for (List<Bar> g : groups.values()) {
            int hi = Integer.MIN_VALUE, lo = Integer.MAX_VALUE;
            long vol = 0;
            for (Bar b : g) {
                hi = Math.max(hi, b.high());
                lo = Math.min(lo, b.low());
                vol += b.volume();
            }
            Bar last = g.get(g.size() - 1);
            out.add(new Bar(last.date(), g.get(0).open(), hi, lo, last.close(), vol));
        }
        return out;
    }

    /** Simple moving average of the last n closes, or NaN with fewer bars. */
    public static double sma(List<Bar> b, int n) {
        if (b.size() < n)
            return Double.NaN;
        double sum = 0;
        for (int i = b.size() - n; i < b.size(); i++)
            sum += b.get(i).close();
        return sum / n;
    }

    /** Exponential moving average (seeded with the first n closes' average), or NaN. */
    public static double ema(List<Bar> b, int n) {
        double[] e = emaSeries(closes(b), n);
        return e.length == 0 ? Double.NaN : e[e.length - 1];
    }

    private static double[] closes(List<Bar> b) {
        double[] c = new double[b.size()];
        for (int i = 0; i < c.length; i++)
            c[i] = b.get(i).close();
        return c;
    }

    /** EMA values from index n-1 on (empty with fewer than n values). */
    private static double[] emaSeries(double[] v, int n) {
        if (v.length < n)
            return new double[0];
        double[] out = new double[v.length - n + 1];
        double e = 0;
        for (int i = 0; i < n; i++)
            e += v[i] / n;
        out[0] = e;
        double k = 2.0 / (n + 1);
        for (int i = n; i < v.length; i++) {
            e = v[i] * k + e * (1 - k);
            out[i - n + 1] = e;
        }
        return out;
    }

    /** Wilder's RSI(n), or NaN. */
    public static double rsi(List<Bar> b, int n) {
        if (b.size() <= n)
            return Double.NaN;
        double gain = 0, loss = 0;
        for (int i = 1; i <= n; i++) {
            double d = b.get(i).close() - b.get(i - 1).close();
            gain += Math.max(d, 0) / n;
            loss += Math.max(-d, 0) / n;
        }
        for (int i = n + 1; i < b.size(); i++) {
            double d = b.get(i).close() - b.get(i - 1).close();
            gain = (gain * (n - 1) + Math.max(d, 0)) / n;
            loss = (loss * (n - 1) + Math.max(-d, 0)) / n;
        }
        return loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
    }

    private static double trueRange(List<Bar> b, int i) {
        double h = b.get(i).high(), l = b.get(i).low(), pc = b.get(i - 1).close();
        return Math.max(h - l, Math.max(Math.abs(h - pc), Math.abs(l - pc)));
    }

    /** Wilder's ATR(n), or NaN. */
    public static double atr(List<Bar> b, int n) {
        if (b.size() <= n)
            return Double.NaN;
        double a = 0;
        for (int i = 1; i <= n; i++)
            a += trueRange(b, i) / n;
        for (int i = n + 1; i < b.size(); i++)
            a = (a * (n - 1) + trueRange(b, i)) / n;
        return a;
    }

    /** MACD line EMA(12) - EMA(26), or NaN. */
    public static double macd(List<Bar> b) {
        return b.size() < 26 ? Double.NaN : ema(b, 12) - ema(b, 26);
    }

    /** CCI(n) of the typical price, or NaN. */
    public static double cci(List<Bar> b, int n) {
        if (b.size() < n)
            return Double.NaN;
        double[] tp = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            Bar x = b.get(b.size() - n + i);
            tp[i] = (x.high() + x.low() + x.close()) / 3.0;
            mean += tp[i] / n;
        }
        double dev = 0;
        for (double v : tp)
            dev += Math.abs(v - mean) / n;
        return dev == 0 ? 0 : (tp[n - 1] - mean) / (0.015 * dev);
    }

    /** Wilder's ADX(n), or NaN with fewer than 2n bars. */
    public static double adx(List<Bar> b, int n) {
        if (b.size() < 2 * n)
            return Double.NaN;
        double tr = 0, pdm = 0, mdm = 0, adx = 0;
        int dxCount = 0;
        for (int i = 1; i < b.size(); i++) {
            double up = b.get(i).high() - b.get(i - 1).high();
            double down = b.get(i - 1).low() - b.get(i).low();
            double p = up > down && up > 0 ? up : 0, m = down > up && down > 0 ? down : 0;
            double r = trueRange(b, i);
            if (i <= n) {
                tr += r;
                pdm += p;
                mdm += m;
                if (i < n)
                    continue;
            } else {
                tr = tr - tr / n + r;
                pdm = pdm - pdm / n + p;
                mdm = mdm - mdm / n + m;
            }
            double pdi = tr == 0 ? 0 : 100 * pdm / tr, mdi = tr == 0 ? 0 : 100 * mdm / tr;
            double dx = pdi + mdi == 0 ? 0 : 100 * Math.abs(pdi - mdi) / (pdi + mdi);
            dxCount++;
            if (dxCount <= n)
                adx += dx / n;
            else
                adx = (adx * (n - 1) + dx) / n;
        }
        return dxCount < n ? Double.NaN : adx;
    }

    private String technicals(Map<String, String> t) {
        StandInData.Scrip s = scripOf(t);
        if (s == null)
            return "1|36=0|19=No Records Found";
        List<Bar> bars = period(sessions(s), PipeServer.intOr(t.get("5"), 0));
        if (bars.size() < 2)
            return "1|36=0|19=No Records Found";
        int d = s.div();
        int ltp = bars.get(bars.size() - 1).close();
        int pc = bars.get(bars.size() - 2).close();
        double[] f = floorPivots(bars.get(bars.size() - 2));
        String chg = price(ltp - pc, d);
        String pct = new BigDecimal(100.0 * (ltp - pc) / pc).setScale(2, RoundingMode.HALF_UP).toPlainString();
        String when = DATE_TIME.format(ZonedDateTime.now(IST));
        String p = String.join("~", price(ltp, d), when, chg, pct, price(f[0], d), price(f[1], d),
                price(f[2], d), price(f[3], d), price(f[4], d), price(f[5], d), price(f[6], d));
        int[] lengths = {5, 10, 20, 50, 100, 200};
        List<String> sm = new ArrayList<>(), em = new ArrayList<>();
        int buy = 0, sell = 0;
        for (int n : lengths) {
            double a = sma(bars, n), e = ema(bars, n);
            sm.add(value(a, d));
            em.add(value(e, d));
            for (double x : new double[]{a, e}) {
                if (Double.isNaN(x))
                    continue;
                if (x < ltp)
                    buy++;
                else
                    sell++;
            }
        }
        String m = String.join("~", sm) + "$" + String.join("~", em);
        String i = String.join("~", plain(adx(bars, 14)), value(atr(bars, 14), d), value(macd(bars), d),
                plain(rsi(bars, 14)), plain(cci(bars, 20)));
        return "0|36=1|PRICE!" + p + "!AVERAGES!" + m + "!INDICATORS!" + i + "!SIGNALS!" + buy + "~" + sell;
    }

    /** A price in units of 10^-d as text with d decimals; "0" when it cannot be computed. */
    private static String value(double units, int d) {
        return Double.isNaN(units) ? "0" : price(units, d);
    }

    private static String plain(double v) {
        return Double.isNaN(v) ? "0" : new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ alerts

    private String alert(Map<String, String> t) {
        String user = PipeServer.text(t.get("67")).strip().toUpperCase(Locale.ROOT);
        String key = PipeServer.text(t.get("28")).strip();
        int seg = PipeServer.intOr(t.get("1"), 0), inst = PipeServer.intOr(t.get("29"), 0);
        StandInData.Scrip s = data.scrip(seg, inst, key);
        if (s == null || data.user(user) == null)
            return "1|36=0|19=Invalid scrip|";
        int dir = PipeServer.intOr(t.get("2"), 0);
        if (dir < 10 || dir > 12)
            return "1|36=0|19=Invalid alert condition|";
        String id = seg + "|" + inst + "|" + key;
        synchronized (alerts) {
            Map<Integer, Integer> levels = alerts.computeIfAbsent(user, u -> new LinkedHashMap<>())
                    .computeIfAbsent(id, k -> new LinkedHashMap<>());
            if (PipeServer.intOr(t.get("45"), 1) == 2) {
                levels.remove(dir);
                return "0|36=2|19=Alert deleted successfully|" + key;
            }
            int price = PipeServer.intOr(t.get("3"), 0);
            if (price <= 0)
                return "1|36=0|19=Invalid alert price|";
            levels.put(dir, price);
            return "0|36=1|19=Alert set successfully|" + seg + "$" + inst + "$" + s.keyData() + "$" + dir
                    + "$" + price + "$" + FeedCodec.now1980();
        }
    }

    /** The alerts set by the user: "seg|inst|key" -> direction -> price. */
    public Map<String, Map<Integer, Integer>> alerts(String user) {
        synchronized (alerts) {
            Map<String, Map<Integer, Integer>> out = new LinkedHashMap<>();
            alerts.getOrDefault(user.strip().toUpperCase(Locale.ROOT), Map.of())
                    .forEach((k, v) -> out.put(k, new LinkedHashMap<>(v)));
            return out;
        }
    }

    // ------------------------------------------------------------------ helpers

    static String price(double units, int div) {
        return BigDecimal.valueOf(units).movePointLeft(div).setScale(div, RoundingMode.HALF_UP).toPlainString();
    }


}
