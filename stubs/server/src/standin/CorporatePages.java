// Stand-in server for tests and the start, not the real one: the corporate fundamentals pages of
// the HTTP "pipe" server (CorporateFundamentalService's full URLs), computed from
// stubs/server/data/corporate.txt and the scrip master and quotes of StandInData.
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * A request names its company by FT code (511=), which is looked up in the NSE (segment 4) and
 * BSE (segment 3) equities of the scrip master and taken to its symbol; the investor pages name
 * an investor (31=). Every reply is {@code 0|36=<records>|39=<page>|40=<pages>|<records>} with
 * the records in the fifth piece, where each screen's parser reads them, PipeServer.PAGE_SIZE a
 * page (39=, from 1); with nothing to show it is {@code 1|36=0|39=<page>|40=0|19=No Records Found}.
 * Record layouts are on each handler; lists are newest first.
 */
public final class CorporatePages {
    private static final int PAGE_SIZE = PipeServer.PAGE_SIZE;

    record Company(String symbol, String name, String sector, long shares, double netSales, double netProfit) {
    }

    private final StandInData data;
    private final Map<String, Company> companies = new LinkedHashMap<>();
    /** kind -> rows of that kind (fields after the kind), file order */
    private final Map<String, List<String[]>> rows = new LinkedHashMap<>();

    private CorporatePages(StandInData data) {
        this.data = data;
    }

    /** Loads corporate.txt of dataDir and adds the pages to the pipe server. */
    public static CorporatePages addTo(PipeServer pipe, StandInData data, Path dataDir) throws IOException {
        CorporatePages p = new CorporatePages(data);
        for (String[] f : StandInData.rows(dataDir.resolve("corporate.txt"), 3)) {
            String[] r = java.util.Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("company"))
                p.companies.put(r[0], new Company(r[0], r[1], r[2], Long.parseLong(r[3]),
                        Double.parseDouble(r[4]), Double.parseDouble(r[5])));
            else
                p.rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(r);
        }
        pipe.handle("corporateevents.aspx", p::meetings);
        pipe.handle("corporateaction.aspx", p::dividends);
        pipe.handle("corpactionbonus.aspx", p::bonus);
        pipe.handle("corpactionsplit.aspx", p::split);
        pipe.handle("corpactionright.aspx", p::rights);
        pipe.handle("announcements.aspx", p::announcements);
        pipe.handle("stockssearch.aspx", p::companySearch);
        pipe.handle("peercomparison.aspx", p::peers);
        pipe.handle("bulkdeal.aspx", t -> p.deals(t, "BULK"));
        pipe.handle("blockdeal.aspx", t -> p.deals(t, "BLOCK"));
        pipe.handle("insiderdeal.aspx", t -> p.deals(t, "INSIDER"));
        pipe.handle("investorbulkdeal.aspx", t -> p.investorDeals(t, "BULK"));
        pipe.handle("investorsblockdeal.aspx", t -> p.investorDeals(t, "BLOCK"));
        pipe.handle("investorsinsiderdeal.aspx", t -> p.investorDeals(t, "INSIDER"));
        pipe.handle("investorsshareholding.aspx", p::investorHoldings);
        pipe.handle("shareholdingpattern.aspx", p::pattern);
        pipe.handle("shareholdersdata.aspx", p::holders);
        pipe.handle("delivery.aspx", p::delivery);
        pipe.handle("workingresultsdata.aspx", p::workingResults);
        pipe.handle("profitandlossfinancialdata.aspx", t -> p.statement(t, "pl"));
        pipe.handle("balancesheetfinancialdata.aspx", t -> p.statement(t, "bs"));
        pipe.handle("cashandflowfinancialdata.aspx", t -> p.statement(t, "cf"));
        return p;
    }

    // ------------------------------------------------------------------ plumbing

    /** The symbol of the NSE or BSE equity with the FT code of tag 511, or "". */
    private String symbolOf(Map<String, String> t) {
        int ft = PipeServer.intOr(t.get("511"), -1);
        StandInData.Scrip s = data.scripByFt(4, 1, ft);
        if (s == null)
            s = data.scripByFt(3, 1, ft);
        return s == null ? "" : s.symbol();
    }

    /** The equity of the company on NSE ("NSE", segment 4) or BSE (3), or null. */
    private StandInData.Scrip equity(String symbol, String exchange) {
        int seg = exchange.equalsIgnoreCase("BSE") ? 3 : 4;
        for (StandInData.Scrip s : data.search(symbol, seg, 1))
            if (s.symbol().equalsIgnoreCase(symbol))
                return s;
        return null;
    }

    private String ftOf(String symbol) {
        StandInData.Scrip s = equity(symbol, "NSE");
        if (s == null)
            s = equity(symbol, "BSE");
        return s == null ? "" : Integer.toString(s.ftCode());
    }

    /** Rows of this kind for the symbol, newest first (field 1 is the date or period). */
    private List<String[]> of(String kind, String symbol) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows.getOrDefault(kind, List.of()))
            if (r[0].equalsIgnoreCase(symbol))
                out.add(r);
        out.sort(Comparator.comparing((String[] r) -> r[1]).reversed());
        return out;
    }

    private static String none(int page) {
        return "1|36=0|39=" + page + "|40=0|19=No Records Found";
    }

    /** One page of the records joined by sep, or the no-record reply. */
    private static String paged(List<String> records, Map<String, String> t, String sep) {
        int page = Math.max(1, PipeServer.intOr(t.get("39"), 1));
        int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
        List<String> p = records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
        if (p.isEmpty())
            return none(page);
        return "0|36=" + p.size() + "|39=" + page + "|40=" + (records.size() + PAGE_SIZE - 1) / PAGE_SIZE
                + "|" + String.join(sep, p);
    }

    private static String num(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String rec(Object... f) {
        List<String> s = new ArrayList<>();
        for (Object o : f)
            s.add(String.valueOf(o));
        return String.join("~", s);
    }

    /** Percent change from prev to cur, "" when prev is 0. */
    private static String change(double cur, double prev) {
        return prev == 0 ? "" : num((cur - prev) / Math.abs(prev) * 100);
    }

    // ------------------------------------------------------------------ corporate actions

    /** CorporateEvents.aspx (511|31=Meeting|39): board meetings {@code date~purpose~ft~symbol} joined by '$'. */
    private String meetings(Map<String, String> t) {
        String sym = symbolOf(t);
        List<String> out = new ArrayList<>();
        for (String[] r : of("meeting", sym))
            out.add(rec(r[1], r[2], t.get("511"), sym));
        return paged(out, t, "$");
    }

    /** CorporateAction.aspx (511|31=Dividend|39): {@code ex-date~kind~percent~rupees~ft} joined by '$'. */
    private String dividends(Map<String, String> t) {
        List<String> out = new ArrayList<>();
        for (String[] r : of("dividend", symbolOf(t)))
            out.add(rec(r[1], r[2], r[3], r[4], t.get("511")));
        return paged(out, t, "$");
    }

    /** CorpactionBonus.aspx (511|31=0|39): {@code symbol~ratio~ex-date~ratio~ft}. */
    private String bonus(Map<String, String> t) {
        String sym = symbolOf(t);
        List<String> out = new ArrayList<>();
        for (String[] r : of("bonus", sym))
            out.add(rec(sym, r[2], r[1], r[2], t.get("511")));
        return paged(out, t, "$");
    }

    /** CorpactionSplit.aspx (511|31=1|39): {@code symbol~old face value~ex-date~ratio~new face value~ft}. */
    private String split(Map<String, String> t) {
        String sym = symbolOf(t);
        List<String> out = new ArrayList<>();
        for (String[] r : of("split", sym)) {
            double old = Double.parseDouble(r[2]), now = Double.parseDouble(r[3]);
            out.add(rec(sym, r[2], r[1], "1:" + Math.round(old / now), r[3], t.get("511")));
        }
        return paged(out, t, "$");
    }

    /** CorpactionRight.aspx (511|31=2|39): {@code symbol~ratio~ft~ex-date~ratio~offer price}. */
    private String rights(Map<String, String> t) {
        String sym = symbolOf(t);
        List<String> out = new ArrayList<>();
        for (String[] r : of("right", sym))
            out.add(rec(sym, r[2], t.get("511"), r[1], r[2], r[3]));
        return paged(out, t, "$");
    }

    /** Announcements.aspx (511|39): {@code date~symbol~title~text} joined by '^'. */
    private String announcements(Map<String, String> t) {
        String sym = symbolOf(t);
        List<String> out = new ArrayList<>();
        for (String[] r : of("announcement", sym))
            out.add(rec(r[1], sym, r[2], r[3]));
        return paged(out, t, "^");
    }

    // ------------------------------------------------------------------ peers

    /**
     * StocksSearch.aspx (31=symbol|39=1|1=0|2=1, PeerDataSource): the companies whose symbol holds
     * the text, an exact match first, {@code ft~sector code~name~symbol~exchange} joined by "~~$"
     * (the exchange the FT code is of).
     */
    private String companySearch(Map<String, String> t) {
        String q = PipeServer.text(t.get("31")).strip().toUpperCase(Locale.ROOT);
        List<Company> hits = new ArrayList<>();
        for (Company c : companies.values())
            if (!q.isEmpty() && c.symbol.toUpperCase(Locale.ROOT).contains(q) && !ftOf(c.symbol).isEmpty())
                hits.add(c);
        hits.sort(Comparator.comparing((Company c) -> !c.symbol.equalsIgnoreCase(q)));
        List<String> out = new ArrayList<>();
        for (Company c : hits)
            out.add(rec(ftOf(c.symbol), c.sector, c.name, c.symbol, equity(c.symbol, "NSE") != null ? "NSE" : "BSE"));
        return paged(out, t, "~~$");
    }

    /**
     * PeerComparison.aspx (511|512=exchange|513=sector code|39|92=1): the companies of the sector
     * listed on that exchange, by market cap, each
     * {@code name~symbol~ft~sector~price~market cap~% change~net sales~net profit~P/E}, with the
     * live price; market cap (crore) = price x shares, P/E = price / (net profit / shares).
     */
    private String peers(Map<String, String> t) {
        String exchange = PipeServer.text(t.get("512")).strip();
        String sector = PipeServer.text(t.get("513")).strip();
        List<double[]> figures = new ArrayList<>();
        List<String> out = new ArrayList<>();
        for (Company c : companies.values()) {
            StandInData.Scrip s = equity(c.symbol, exchange);
            if (!c.sector.equals(sector) || s == null)
                continue;
            StandInData.Quote q = data.quote(s);
            double price = q.ltp() / Math.pow(10, s.div());
            double pct = q.prevClose() == 0 ? 0 : 100.0 * q.netChange() / q.prevClose();
            double cap = price * c.shares / 1e7;
            double pe = price / (c.netProfit * 1e7 / c.shares);
            figures.add(new double[]{cap, out.size()});
            out.add(rec(c.name, c.symbol, s.ftCode(), c.sector, num(price), num(cap), num(pct),
                    num(c.netSales), num(c.netProfit), num(pe)));
        }
        figures.sort(Comparator.comparingDouble((double[] f) -> -f[0]));
        List<String> sorted = new ArrayList<>();
        for (double[] f : figures)
            sorted.add(out.get((int) f[1]));
        return paged(sorted, t, "$");
    }

    // ------------------------------------------------------------------ deals

    /**
     * BulkDeal.aspx, BlockDeal.aspx, InsiderDeal.aspx (511|39): the company's deals of that kind.
     * Bulk and block: {@code ft~symbol~date~client~BUY/SELL~quantity~price~exchange~company}
     * joined by '$'; insider: {@code ft~symbol~date~person~BUY/SELL~quantity~~trade date~~~post-deal holding %}
     * joined by "$#$" (DealsDataSource's two layouts).
     */
    private String deals(Map<String, String> t, String kind) {
        String sym = symbolOf(t);
        Company c = companies.get(sym);
        List<String> out = new ArrayList<>();
        for (String[] r : of("deal", sym)) {
            // r: symbol, kind, date, client, side, quantity, price or holding, exchange or trade date
            if (!r[1].equals(kind))
                continue;
            if (kind.equals("INSIDER"))
                out.add(rec(t.get("511"), sym, r[2], r[3], r[4], r[5], "", r[7], "", "", r[6]));
            else
                out.add(rec(t.get("511"), sym, r[2], r[3], r[4], r[5], r[6], r[7], c == null ? sym : c.name));
        }
        out.sort(Comparator.comparing((String s) -> s.split("~")[2]).reversed());
        return paged(out, t, kind.equals("INSIDER") ? "$#$" : "$");
    }

    /**
     * InvestorBulkDeal.aspx, InvestorsBlockDeal.aspx, InvestorsInsiderDeal.aspx (31=investor|39):
     * that investor's deals of the kind in every company,
     * {@code ft~symbol~date~investor~BUY/SELL~quantity~price or holding %~exchange or trade date~company}
     * joined by '$' (the detail page shows the company, the last field).
     */
    private String investorDeals(Map<String, String> t, String kind) {
        String who = PipeServer.text(t.get("31")).strip();
        List<String> out = new ArrayList<>();
        for (String[] r : rows.getOrDefault("deal", List.of()))
            if (r[1].equals(kind) && r[3].equalsIgnoreCase(who))
                out.add(rec(ftOf(r[0]), r[0], r[2], r[3], r[4], r[5], r[6], r[7], nameOf(r[0])));
        out.sort(Comparator.comparing((String s) -> s.split("~")[2]).reversed());
        return paged(out, t, "$");
    }

    /**
     * InvestorsShareholding.aspx (31=investor|39): the investor's holdings in each company at its
     * latest quarter, {@code ft~symbol~quarter~investor~~shares~% of the company's shares~~company}.
     */
    private String investorHoldings(Map<String, String> t) {
        String who = PipeServer.text(t.get("31")).strip();
        Map<String, String> latest = new LinkedHashMap<>();
        for (String[] r : rows.getOrDefault("holder", List.of()))
            if (r[3].equalsIgnoreCase(who) && !latest.containsKey(r[0]) && r[1].equals(latestQuarter(r[0])))
                latest.put(r[0], rec(ftOf(r[0]), r[0], r[1], r[3], "", r[4],
                        num(100.0 * Long.parseLong(r[4]) / companies.get(r[0]).shares), "", nameOf(r[0])));
        return paged(new ArrayList<>(latest.values()), t, "$");
    }

    private String nameOf(String symbol) {
        Company c = companies.get(symbol);
        return c == null ? symbol : c.name;
    }

    // ------------------------------------------------------------------ shareholding

    /**
     * ShareHoldingPattern.aspx (511): each quarter's pattern,
     * {@code quarter~date~promoters %~FII %~DII %~others %} (others being the rest of 100) joined by '$'.
     */
    private String pattern(Map<String, String> t) {
        List<String> out = new ArrayList<>();
        for (String[] r : of("pattern", symbolOf(t))) {
            double p = Double.parseDouble(r[3]), f = Double.parseDouble(r[4]), d = Double.parseDouble(r[5]);
            out.add(rec(r[1], r[2], num(p), num(f), num(d), num(100 - p - f - d)));
        }
        out.sort(Comparator.comparing((String s) -> s.split("~")[1]).reversed());
        return paged(out, t, "$");
    }

    /** The newest quarter (by its pattern date, else its label) with holders of the company. */
    private String latestQuarter(String symbol) {
        List<String> q = quarters(symbol);
        return q.isEmpty() ? "" : q.get(0);
    }

    /** The quarters with holders, newest first. */
    private List<String> quarters(String symbol) {
        Map<String, String> dates = new LinkedHashMap<>();
        for (String[] r : of("pattern", symbol))
            dates.put(r[1], r[2]);
        List<String> out = new ArrayList<>();
        for (String[] r : of("holder", symbol))
            if (!out.contains(r[1]))
                out.add(r[1]);
        out.sort(Comparator.comparing((String q) -> dates.getOrDefault(q, q)).reversed());
        return out;
    }

    /**
     * ShareHoldersData.aspx (511|33=quarter, empty for the newest): three sections joined by '&':
     * the quarters with holders {@code n~quarter} joined by '$', then the promoters and the public
     * holders of the quarter, each {@code ~quarter~name~shares~ft~% of the company's shares}
     * joined by '$'. A company without holders of both kinds that quarter has no records.
     */
    private String holders(Map<String, String> t) {
        String sym = symbolOf(t);
        Company c = companies.get(sym);
        if (c == null)
            return none(1);
        List<String> quarters = quarters(sym);
        String quarter = PipeServer.text(t.get("33")).strip();
        if (quarter.isEmpty() && !quarters.isEmpty())
            quarter = quarters.get(0);
        List<String> dates = new ArrayList<>(), promoters = new ArrayList<>(), public_ = new ArrayList<>();
        for (int i = 0; i < quarters.size(); i++)
            dates.add(rec(i + 1, quarters.get(i)));
        for (String[] r : of("holder", sym)) {
            if (!r[1].equalsIgnoreCase(quarter))
                continue;
            String h = rec("", r[1], r[3], r[4], t.get("511"), num(100.0 * Long.parseLong(r[4]) / c.shares));
            (r[2].equals("P") ? promoters : public_).add(h);
        }
        if (promoters.isEmpty() || public_.isEmpty())
            return none(1);
        return "0|36=" + (promoters.size() + public_.size()) + "|39=1|40=1|" + String.join("$", dates)
                + "&" + String.join("$", promoters) + "&" + String.join("$", public_);
    }

    // ------------------------------------------------------------------ delivery

    /**
     * Delivery.aspx (511|512=ALL, NSE or BSE|39=1): each session's delivered and traded quantity
     * on that exchange (both summed for ALL), newest first,
     * {@code ft~delivered~traded~delivery %~date~exchange~date~change of delivery % from the session before}
     * joined by '$'.
     */
    private String delivery(Map<String, String> t) {
        String exchange = PipeServer.text(t.get("512")).strip().toUpperCase(Locale.ROOT);
        Map<String, long[]> days = new java.util.TreeMap<>();
        for (String[] r : of("delivery", symbolOf(t)))
            if (exchange.equals("ALL") || r[1].equalsIgnoreCase(exchange)) {
                long[] d = days.computeIfAbsent(r[2], k -> new long[2]);
                d[0] += Long.parseLong(r[3]);
                d[1] += Long.parseLong(r[4]);
            }
        List<String> out = new ArrayList<>();
        double before = Double.NaN;
        for (Map.Entry<String, long[]> e : days.entrySet()) {
            double pct = 100.0 * e.getValue()[0] / e.getValue()[1];
            out.add(0, rec(t.get("511"), e.getValue()[0], e.getValue()[1], num(pct), e.getKey(), exchange,
                    e.getKey(), Double.isNaN(before) ? "0.00" : num(pct - before)));
            before = pct;
        }
        return paged(out, t, "$");
    }

    // ------------------------------------------------------------------ financials

    /** The ten (four for cash flow) figures of a statement row, derived ones computed. */
    private static double[] items(String kind, String[] r) {
        double[] v = new double[r.length - 3];
        for (int i = 0; i < v.length; i++)
            v[i] = Double.parseDouble(r[i + 3]);
        switch (kind) {
            case "wr", "pl" -> {
                // revenue, other income, expenditure, interest, depreciation, tax
                double total = v[0] + v[1], gross = total - v[2], pbt = gross - v[3] - v[4];
                return new double[]{v[0], v[1], total, v[2], gross, v[3], v[4], pbt, v[5], pbt - v[5]};
            }
            case "bs" -> {
                return new double[]{v[0], v[1], v[0] + v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]};
            }
            default -> {
                return v;
            }
        }
    }

    /** The company's rows of a statement on a basis (chartType: 0 consolidated, 1 standalone), oldest first. */
    private List<String[]> periods(String kind, Map<String, String> t, String typeTag) {
        String basis = PipeServer.intOr(t.get(typeTag), 1) == 0 ? "C" : "S";
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows.getOrDefault(kind, List.of()))
            if (r[0].equalsIgnoreCase(symbolOf(t)) && r[1].equals(basis))
                out.add(r);
        return out;
    }

    /**
     * The financial reply's fifth piece, four sections joined by '#' (FinancialDataSource):
     * {@code ft~current period~previous period}, the rows {@code current~previous~% change}
     * joined by '$', the chart's period labels joined by '~', and per row its values over those
     * periods joined by '~', rows joined by '$'. The chart shows the last 5, 3 or 2 periods
     * (the counts the screen draws).
     */
    private static String financial(String ft, String curLabel, String prevLabel, double[] cur, double[] prev,
                                     List<String> labels, List<double[]> chart) {
        int k = chart.size() >= 5 ? 5 : chart.size() >= 3 ? 3 : 2;
        List<String> rowsOut = new ArrayList<>(), values = new ArrayList<>();
        for (int i = 0; i < cur.length; i++) {
            rowsOut.add(rec(num0(cur[i]), num0(prev[i]), change(cur[i], prev[i])));
            List<String> v = new ArrayList<>();
            for (double[] p : chart.subList(chart.size() - k, chart.size()))
                v.add(num0(p[i]));
            values.add(String.join("~", v));
        }
        return "0|36=" + cur.length + "|39=1|40=1|" + rec(ft, curLabel, prevLabel) + "#"
                + String.join("$", rowsOut) + "#" + String.join("~", labels.subList(labels.size() - k, labels.size()))
                + "#" + String.join("$", values);
    }

    private static String num0(double d) {
        return Long.toString(Math.round(d));
    }

    /**
     * WorkingResultsData.aspx (body {@code 511=ft|duration|type}, the last two untagged):
     * duration 0 a quarter, 1 a half year, 2 a year; the latest such span of quarters against the
     * same span a year before, and a chart of the last quarters.
     */
    private String workingResults(Map<String, String> t) {
        int n = switch (PipeServer.intOr(t.get("#1"), 0)) {
            case 1 -> 2;
            case 2 -> 4;
            default -> 1;
        };
        List<String[]> q = periods("wr", t, "#2");
        int m = q.size();
        if (m < n + 4)
            return none(1);
        double[] cur = new double[10], prev = new double[10];
        for (int i = 0; i < n; i++) {
            double[] a = items("wr", q.get(m - 1 - i)), b = items("wr", q.get(m - 5 - i));
            for (int j = 0; j < 10; j++) {
                cur[j] += a[j];
                prev[j] += b[j];
            }
        }
        String span = n > 1 ? " (" + 3 * n + "M)" : "";
        List<String> labels = new ArrayList<>();
        List<double[]> chart = new ArrayList<>();
        for (String[] r : q) {
            labels.add(r[2]);
            chart.add(items("wr", r));
        }
        return financial(t.get("511"), q.get(m - 1)[2] + span, q.get(m - 5)[2] + span, cur, prev, labels, chart);
    }

    /**
     * ProfitAndLossFinancialData.aspx, BalanceSheetFinancialData.aspx, CashAndFlowFinancialData.aspx
     * (body {@code 511=ft|type}): the latest year against the year before, and a chart of the years.
     */
    private String statement(Map<String, String> t, String kind) {
        List<String[]> y = periods(kind, t, "#1");
        int m = y.size();
        if (m < 2)
            return none(1);
        List<String> labels = new ArrayList<>();
        List<double[]> chart = new ArrayList<>();
        for (String[] r : y) {
            labels.add(r[2]);
            chart.add(items(kind, r));
        }
        return financial(t.get("511"), y.get(m - 1)[2], y.get(m - 2)[2], chart.get(m - 1), chart.get(m - 2), labels, chart);
    }
}
