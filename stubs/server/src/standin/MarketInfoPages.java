// Stand-in server for tests and the start, not the real one: the market info pages of the HTTP
// pipe server (IndicesService, GainerLoserService, BSENiftyService, ParityService), computed from
// the feed's quotes (StandInData) and the small files world_indices.txt, index_members.txt,
// avg_volumes.txt and parity_base.txt.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Indices replies (KeyIndicesData, WorldIndicesData, IndexData) are
 * {@code 0|39=<page>|36=<records>|19=<text>|record|record...}, each record
 * {@code name$value$change$%change$open$high$low} as RemoteIndicesDataSource.toIndicesEntity reads
 * it (39= becomes each row's page number). Gainer/loser and BSE 30/Nifty 50 replies are
 * {@code 0|36=<records>|symbol$ltp$change...}, records from the third field; no record gives
 * {@code 1|19=No Records Found}.
 */
final class MarketInfoPages {
    /** World indices per page. */
    static final int WORLD_PAGE_SIZE = 5;
    /** Rows of a gainer/loser list. */
    static final int LIST_SIZE = 10;

    private record World(int region, String name, String[] values) {
    }

    private record Member(String list, int segment, int instrument, String key) {
    }

    private record Base(String symbol, int segment, int instrument, int div, String key, String name) {
    }

    private final StandInData data;
    private final List<World> world = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    private final List<String[]> avgVolumes = new ArrayList<>();
    private final List<Base> bases = new ArrayList<>();

    private MarketInfoPages(StandInData data) {
        this.data = data;
    }

    static PipeServer addTo(PipeServer pipe, StandInData data, Path dir) throws IOException {
        MarketInfoPages m = new MarketInfoPages(data);
        for (String[] f : StandInData.rows(dir.resolve("world_indices.txt"), 7))
            m.world.add(new World(Integer.parseInt(f[0]), f[1],
                    new String[]{f[2], f[3], f[4], f[5], f[6]}));
        for (String[] f : StandInData.rows(dir.resolve("index_members.txt"), 4))
            m.members.add(new Member(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]));
        m.avgVolumes.addAll(StandInData.rows(dir.resolve("avg_volumes.txt"), 4));
        for (String[] f : StandInData.rows(dir.resolve("parity_base.txt"), 6))
            m.bases.add(new Base(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]), f[4], f[5]));
        return pipe.handle("KeyIndicesData.aspx", m::keyIndices)
                .handle("WorldIndicesData.aspx", m::worldIndices)
                .handle("IndexData.aspx", m::indexData)
                .handle("GainerLoserData.aspx", m::gainerLoser)
                .handle("Bse.aspx", t -> m.members("BSE30"))
                .handle("Nifty.aspx", t -> m.members("NIFTY50"))
                .handle("Parity.aspx", m::parity);
    }

    private static String price(long v, int div) {
        return BigDecimal.valueOf(v, div).toPlainString();
    }

    private static double pct(StandInData.Quote q) {
        return q.prevClose() == 0 ? 0 : 100.0 * q.netChange() / q.prevClose();
    }

    private static String two(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ indices

    /** Body empty (RemoteIndicesDataSource sends ""). Every index of the scrip master. */
    private String keyIndices(Map<String, String> t) {
        return indices(null);
    }

    /** Body 67|4|1=segment. The indices (instrument -1) of that segment's exchange. */
    private String indexData(Map<String, String> t) {
        return indices(PipeServer.intOr(t.get("1"), 0));
    }

    private String indices(Integer segment) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (StandInData.Scrip s : data.scrips()) {
            if (s.instrument() != -1 || (segment != null && s.segment() != segment))
                continue;
            StandInData.Quote q = data.quote(s);
            b.append('|').append(s.name()).append('$').append(price(q.ltp(), s.div())).append('$')
                    .append(price(q.netChange(), s.div())).append('$').append(two(pct(q))).append('$')
                    .append(price(q.open(), s.div())).append('$').append(price(q.high(), s.div()))
                    .append('$').append(price(q.low(), s.div()));
            n++;
        }
        return "0|39=1|36=" + n + "|19=" + (n == 0 ? "No Records Found" : "Success") + b;
    }

    /**
     * Body 67|14=session|1=region|39=page. WORLD_PAGE_SIZE indices of the region a page; change
     * and % change against the previous close.
     */
    private String worldIndices(Map<String, String> t) {
        int region = PipeServer.intOr(t.get("1"), 1);
        int page = Math.max(1, PipeServer.intOr(t.get("39"), 1));
        List<World> hits = new ArrayList<>();
        for (World w : world)
            if (w.region() == region)
                hits.add(w);
        int from = Math.min(hits.size(), (page - 1) * WORLD_PAGE_SIZE);
        int to = Math.min(hits.size(), from + WORLD_PAGE_SIZE);
        StringBuilder b = new StringBuilder();
        for (World w : hits.subList(from, to)) {
            BigDecimal value = new BigDecimal(w.values()[0]);
            BigDecimal prev = new BigDecimal(w.values()[1]);
            BigDecimal chg = value.subtract(prev);
            b.append('|').append(w.name()).append('$').append(value.toPlainString()).append('$')
                    .append(chg.toPlainString()).append('$')
                    .append(chg.multiply(BigDecimal.valueOf(100)).divide(prev, 2, RoundingMode.HALF_UP)
                            .toPlainString())
                    .append('$').append(w.values()[2]).append('$').append(w.values()[3]).append('$')
                    .append(w.values()[4]);
        }
        return "0|39=" + page + "|36=" + (to - from) + "|19=" + (to == from ? "No Records Found" : "Success") + b;
    }

    // ------------------------------------------------------------------ lists

    /**
     * Body 67|4|1=segment|29=instrument|43=instrument name|45=list: 0 top gainers (% change,
     * highest first, rising only), 1 top losers (falling only, lowest first), 2 volume toppers
     * (volume, highest first), 3 volume shockers and 4 volume crashers (% change of today's volume
     * against avg_volumes.txt, above and below it). Records {@code symbol$ltp$value}, value being
     * the % change for 0 and 1, the volume for 2 and the volume % change for 3 and 4.
     */
    private String gainerLoser(Map<String, String> t) {
        int seg = PipeServer.intOr(t.get("1"), 0);
        int inst = PipeServer.intOr(t.get("29"), 0);
        int list = PipeServer.intOr(t.get("45"), 0);
        List<StandInData.Quote> qs = new ArrayList<>();
        for (StandInData.Scrip s : data.scrips())
            if (s.segment() == seg && s.instrument() == inst)
                qs.add(data.quote(s));
        ToDoubleFunction<StandInData.Quote> value = switch (list) {
            case 0, 1 -> MarketInfoPages::pct;
            case 2 -> q -> q.volume();
            default -> this::volumeChange;
        };
        List<StandInData.Quote> out = new ArrayList<>();
        for (StandInData.Quote q : qs) {
            double v = value.applyAsDouble(q);
            if ((list == 0 || list == 3) && v <= 0 || (list == 1 || list == 4) && v >= 0
                    || list >= 3 && Double.isNaN(v))
                continue;
            out.add(q);
        }
        Comparator<StandInData.Quote> c = Comparator.comparingDouble(value);
        out.sort(list == 1 || list == 4 ? c : c.reversed());
        if (out.isEmpty())
            return "1|19=No Records Found";
        StringBuilder b = new StringBuilder("0|36=").append(Math.min(LIST_SIZE, out.size()));
        for (StandInData.Quote q : out.subList(0, Math.min(LIST_SIZE, out.size()))) {
            double v = value.applyAsDouble(q);
            b.append('|').append(q.scrip().symbol()).append('$')
                    .append(price(q.ltp(), q.scrip().div())).append('$')
                    .append(list == 2 ? Long.toString(q.volume()) : two(v));
        }
        return b.toString();
    }

    private double volumeChange(StandInData.Quote q) {
        StandInData.Scrip s = q.scrip();
        for (String[] f : avgVolumes)
            if (PipeServer.intOr(f[0], 0) == s.segment() && PipeServer.intOr(f[1], 0) == s.instrument() && f[2].equals(s.key())) {
                double avg = Double.parseDouble(f[3]);
                return avg == 0 ? Double.NaN : 100.0 * (q.volume() - avg) / avg;
            }
        return Double.NaN;
    }

    /** Body 67|4. Records {@code symbol$ltp$%change} of the list's constituents, in file order. */
    private String members(String list) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Member m : members) {
            if (!m.list().equals(list))
                continue;
            StandInData.Scrip s = data.scrip(m.segment(), m.instrument(), m.key());
            if (s == null)
                continue;
            StandInData.Quote q = data.quote(s);
            b.append('|').append(s.symbol()).append('$').append(price(q.ltp(), s.div())).append('$')
                    .append(two(pct(q)));
            n++;
        }
        return n == 0 ? "1|19=No Records Found" : "0|36=" + n + b;
    }

    // ------------------------------------------------------------------ parity

    /**
     * Body 67|4|5 (ParityRequestModel). Reply {@code 0|19=Success|36=<n>|record...} with one
     * record per parity symbol of the user's parity keys (parity.txt, the 402= of the profiles
     * reply) that has base and future contracts, as ParityViewModel.ProcessParityCalcResponse reads
     * it: {@code SYMBOL,CIF,custom duty,bank cost`base!base`future!future}, each contract
     * {@code description$segment^instrument^decimals^key}. CIF is the first parity value, bank cost
     * the second, custom duty the seventh; the bases come from parity_base.txt and the futures are
     * the MCX FUTCOM scrips of that symbol.
     */
    private String parity(Map<String, String> t) {
        StandInData.ProfileSet ps = data.profiles(t.get("67"));
        String keys = ps == null ? "" : ps.parity();
        List<String> recs = new ArrayList<>();
        for (String k : keys.split("\\$")) {
            String[] f = k.split(":");
            if (f.length < 8)
                continue;
            String symbol = f[0].strip().toUpperCase(Locale.ROOT);
            List<String> base = new ArrayList<>();
            for (Base x : bases)
                if (x.symbol().equals(symbol))
                    base.add(x.name() + "$" + x.segment() + "^" + x.instrument() + "^" + x.div() + "^" + x.key());
            List<String> fut = new ArrayList<>();
            for (StandInData.Scrip s : data.scrips())
                if (s.segment() == 2 && s.instrument() == 1 && s.symbol().equals(symbol))
                    fut.add(s.name() + "$2^1^" + s.div() + "^" + s.key());
            if (base.isEmpty() || fut.isEmpty())
                continue;
            recs.add(symbol + "," + f[1] + "," + f[7] + "," + f[2] + "`" + String.join("!", base)
                    + "`" + String.join("!", fut));
        }
        return "0|19=" + (recs.isEmpty() ? "No Records Found" : "Success") + "|36=" + recs.size()
                + (recs.isEmpty() ? "" : "|" + String.join("|", recs));
    }
}
