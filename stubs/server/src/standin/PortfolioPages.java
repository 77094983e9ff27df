// Stand-in server for tests and the start, not the real one: the portfolio (PMS) pages of the
// HTTP pipe server (PortfolioService), holdings per profile kept in memory from data/pms.txt.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * PortfolioTransactionPerProfile.aspx, AddRemovePMSTransactionPerProfile.aspx and
 * DeletePMSProfile.aspx. A profile holds transactions (segment, instrument, key, signed quantity
 * and price, a sale being negative); the page reply is computed from them and the feed's current
 * prices (StandInData.quote): per scrip the held quantity, its cost at average price (a sale takes
 * shares out at the average cost of what is held), market value and unrealised P/L.
 */
final class PortfolioPages {

    private record Txn(int segment, int instrument, String key, long quantity, BigDecimal price) {
    }

    private static final class Pms {
        final int id;
        final String name;
        final List<Txn> txns = new ArrayList<>();

        Pms(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final StandInData data;
    private final Map<String, Map<Integer, Pms>> users = new LinkedHashMap<>();

    private PortfolioPages(StandInData data) {
        this.data = data;
    }

    /** Registers the three pages on the pipe server, with the profiles of dataDir/pms.txt. */
    static PipeServer addTo(PipeServer pipe, StandInData data, Path dataDir) throws IOException {
        PortfolioPages p = new PortfolioPages(data);
        p.read(dataDir.resolve("pms.txt"));
        return pipe.handle("PortfolioTransactionPerProfile.aspx", p::portfolio)
                .handle("AddRemovePMSTransactionPerProfile.aspx", p::addRemove)
                .handle("DeletePMSProfile.aspx", p::delete);
    }

    private void read(Path file) throws IOException {
        for (String[] f : StandInData.rows(file, 4)) {
            Pms p = new Pms(Integer.parseInt(f[1]), f[2]);
            for (String t : f[3].split(";")) {
                if (t.isBlank())
                    continue;
                String[] x = t.strip().split("\\$");
                p.txns.add(new Txn(Integer.parseInt(x[0]), Integer.parseInt(x[1]), x[2],
                        Long.parseLong(x[3]), new BigDecimal(x[4])));
            }
            users.computeIfAbsent(norm(f[0]), k -> new LinkedHashMap<>()).put(p.id, p);
        }
    }

    private static String norm(String id) {
        return id == null ? "" : id.strip().toUpperCase(Locale.ROOT);
    }

    private static String text(String s) {
        return s == null ? "" : s.strip();
    }

    // ------------------------------------------------------------------ pages

    /**
     * Body 67=user|4=session|5=unified. Reply
     * {@code 0|19=<text>|36=<profiles>|NAME!id#n&record&record...|NAME!...}, one piece per
     * profile (PortfolioFragment keys its spinner on NAME), n the number of records and one record
     * per transaction, '$'-separated as PortfolioFragment.processPortfolioResponse reads it (into
     * PmsData by position: segId, instId, key): [0] segment, [1] instrument, [2] key (the text the
     * client splits the record on, so it does not recur in the later fields), [3] the scrip's P/L, [4] the transaction's quantity
     * and [5] price (both negative for a sale), [6] "exchange^symbol^LTP^P/L", [7] transaction
     * number, [8] market value, [9] cost value, [10] the scrip's net change. The holding figures
     * repeat on every transaction of the scrip.
     */
    private synchronized String portfolio(Map<String, String> t) {
        return listing(t.get("67"), "0", "Success");
    }

    /**
     * Body 67|4|5|1=seg|29=inst|28=key|2=qty|3=price|45=action|46=profile name|47=profile id.
     * Action 1 adds a transaction: quantity and price must be non-zero numbers of one sign (both
     * negative for a sale, which may not exceed the quantity held); profile id 0 creates the
     * profile named 46. Action 2 removes the scrip (all its transactions) from the profile. The
     * reply is the listing of PortfolioTransactionPerProfile with code 0, or on a refusal code 1,
     * the reason in 19= and the holdings unchanged.
     */
    private synchronized String addRemove(Map<String, String> t) {
        String user = t.get("67");
        Map<Integer, Pms> profiles = users.computeIfAbsent(norm(user), k -> new LinkedHashMap<>());
        String key = text(t.get("28"));
        if (key.contains("^"))
            key = key.substring(0, key.indexOf('^'));
        int seg, inst;
        try {
            seg = Integer.parseInt(text(t.get("1")));
            inst = Integer.parseInt(text(t.get("29")));
        } catch (NumberFormatException e) {
            return listing(user, "1", "Invalid scrip");
        }
        String action = text(t.get("45"));
        int id = parseInt(t.get("47"));
        Pms p = profiles.get(id);
        if (p == null && id == 0)
            p = byName(profiles, text(t.get("46")));
        if (action.equals("2")) {
            if (p == null)
                return listing(user, "1", "Profile not found");
            String k = key;
            if (!p.txns.removeIf(x -> x.segment() == seg && x.instrument() == inst && x.key().equals(k)))
                return listing(user, "1", "Scrip not found in profile");
            return listing(user, "0", "Scrip removed successfully");
        }
        if (!action.equals("1"))
            return listing(user, "1", "Invalid action");
        long qty;
        BigDecimal price;
        try {
            qty = Long.parseLong(text(t.get("2")));
            price = new BigDecimal(text(t.get("3")));
        } catch (NumberFormatException e) {
            return listing(user, "1", "Quantity and price must be numbers");
        }
        if (qty == 0 || price.signum() == 0 || Long.signum(qty) != price.signum())
            return listing(user, "1", "Incorrect values");
        if (data.scrip(seg, inst, key) == null)
            return listing(user, "1", "Invalid scrip");
        if (p == null) {
            String name = text(t.get("46"));
            if (id != 0 || name.isEmpty())
                return listing(user, "1", "Profile not found");
            int next = 1;
            for (int k : profiles.keySet())
                next = Math.max(next, k + 1);
            p = new Pms(next, name);
            profiles.put(next, p);
        }
        if (qty < 0 && held(p, seg, inst, key) + qty < 0)
            return listing(user, "1", "Cannot sell more than the quantity held");
        p.txns.add(new Txn(seg, inst, key, qty, price));
        return listing(user, "0", "Transaction saved successfully");
    }

    /**
     * Body 67|4|5|46=profile name|47=profile id. Reply {@code 0|36=1|19=Profile deleted
     * successfully} or {@code 1|36=0|19=<reason>} (PortfolioFragment shows field 2 without "19=").
     */
    private synchronized String delete(Map<String, String> t) {
        Map<Integer, Pms> profiles = users.get(norm(t.get("67")));
        Pms p = profiles == null ? null : profiles.get(parseInt(t.get("47")));
        if (p == null || !p.name.equalsIgnoreCase(text(t.get("46"))))
            return "1|36=0|19=Profile not found";
        profiles.remove(p.id);
        return "0|36=1|19=Profile deleted successfully";
    }

    // ------------------------------------------------------------------ computing

    private String listing(String user, String code, String message) {
        Map<Integer, Pms> profiles = users.getOrDefault(norm(user), Map.of());
        StringBuilder b = new StringBuilder(code).append("|19=").append(message)
                .append("|36=").append(profiles.size());
        for (Pms p : profiles.values()) {
            b.append('|').append(p.name).append('!').append(p.id).append('#').append(p.txns.size());
            int n = 0;
            for (Txn x : p.txns)
                b.append('&').append(record(p, x, ++n));
        }
        return b.toString();
    }

    private String record(Pms p, Txn x, int n) {
        StandInData.Scrip s = data.scrip(x.segment(), x.instrument(), x.key());
        StandInData.Quote q = s == null ? null : data.quote(s);
        int div = s == null ? 2 : s.div();
        BigDecimal ltp = q == null ? BigDecimal.ZERO : BigDecimal.valueOf(q.ltp(), div);
        BigDecimal change = q == null ? BigDecimal.ZERO : BigDecimal.valueOf(q.netChange(), div);
        long qty = 0;
        BigDecimal cost = BigDecimal.ZERO;
        for (Txn y : p.txns) {
            if (y.segment() != x.segment() || y.instrument() != x.instrument() || !y.key().equals(x.key()))
                continue;
            if (y.quantity() > 0) {
                cost = cost.add(y.price().multiply(BigDecimal.valueOf(y.quantity())));
            } else if (qty > 0) {
                // a sale takes shares out at the average cost of what is held
                cost = cost.subtract(cost.multiply(BigDecimal.valueOf(-y.quantity()))
                        .divide(BigDecimal.valueOf(qty), 10, RoundingMode.HALF_UP));
            }
            qty += y.quantity();
        }
        BigDecimal market = ltp.multiply(BigDecimal.valueOf(qty));
        cost = cost.setScale(2, RoundingMode.HALF_UP);
        String pl = money(market.subtract(cost));
        String exch = StandInData.exchange(x.segment());
        String symbol = s == null ? x.key() : s.symbol();
        return String.join("$", Integer.toString(x.segment()), Integer.toString(x.instrument()),
                x.key(), pl, Long.toString(x.quantity()),
                x.price().toPlainString(), exch + "^" + symbol + "^" + money(ltp) + "^" + pl,
                Integer.toString(n), money(market), money(cost), money(change));
    }

    private static long held(Pms p, int seg, int inst, String key) {
        long q = 0;
        for (Txn y : p.txns)
            if (y.segment() == seg && y.instrument() == inst && y.key().equals(key))
                q += y.quantity();
        return q;
    }

    private static Pms byName(Map<Integer, Pms> profiles, String name) {
        for (Pms p : profiles.values())
            if (p.name.equalsIgnoreCase(name))
                return p;
        return null;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.strip());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
