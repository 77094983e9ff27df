// Stand-in server for tests and the start, not the real one: the mutual fund pages of the HTTP
// "pipe" server (MutualFundService and AumService), computed from stubs/server/data/funds.txt,
// fund_aum.txt and fund_portfolio.txt.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Each page filters the schemes by the tags its data source sends (an empty or missing tag
 * matches all), sorts them as asked, and returns PAGE_SIZE records of page 39= (from 1). The
 * reply layouts are the ones each data source's parser reads; each is on its handler. A page
 * with nothing to show answers "19=No Records Found" where its parser looks for records.
 */
public final class MutualFundPages {
    public static final int PAGE_SIZE = PipeServer.PAGE_SIZE;
    private static final String NONE = "19=No Records Found";

    /** One row of funds.txt; r holds the returns over 1d,3d,5d,7d,15d,1m,3m,6m,1y,2y,3y,5y. */
    record Fund(String code, String name, String house, String houseName, String type,
                String typeName, String cat, String catName, String amfi, String nav,
                String buy, String sell, String date, String expense, String launch,
                String close, String minAmount, double[] r, String plan) {
    }

    record Aum(String month, String scheme, double exFof, double fof) {
    }

    private final List<Fund> funds = new ArrayList<>();
    private final List<Aum> aum = new ArrayList<>();
    private final List<String[]> portfolio = new ArrayList<>();

    MutualFundPages(Path dir) {
        for (String[] f : rows(dir.resolve("funds.txt"))) {
            String[] r = f[17].split(",");
            double[] d = new double[r.length];
            for (int i = 0; i < r.length; i++)
                d[i] = Double.parseDouble(r[i].strip());
            funds.add(new Fund(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
                    f[11], f[12], f[13], f[14], f[15], f[16], d, f[18]));
        }
        for (String[] f : rows(dir.resolve("fund_aum.txt")))
            aum.add(new Aum(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3])));
        portfolio.addAll(rows(dir.resolve("fund_portfolio.txt")));
    }

    /** Puts the mutual fund pages into PipeServer's handlers (keys as PipeServer matches them). */
    static void register(Map<String, Function<Map<String, String>, String>> handlers) {
        MutualFundPages p = new MutualFundPages(StandIns.defaultDataDir());
        handlers.put("screenerfilterdata.aspx", p::screenerFilter);
        handlers.put("aumfilterdata.aspx", p::aumFilter);
        handlers.put("mutualfundnavreport.aspx", p::navReport);
        handlers.put("newfunds.aspx", p::newFunds);
        handlers.put("aumranking.aspx", p::aumRanking);
        handlers.put("aumschemedetails.aspx", p::aumSchemeDetails);
        handlers.put("mutualfundscreener.aspx", p::screener);
        handlers.put("mfportfoliodata.aspx", p::portfolio);
        handlers.put("mutualfundranking.aspx", p::ranking);
        handlers.put("mutualfundreport.aspx", p::report);
        handlers.put("dspdetails.aspx", p::dsp);
    }

    /** The records of a data file ({@link StandInData#rows}), its failure unchecked. */
    private static List<String[]> rows(Path file) {
        try {
            return StandInData.rows(file, 1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ filters and paging

    private static String tag(Map<String, String> t, String k) {
        String v = t.get(k);
        return v == null ? "" : v.strip();
    }

    /** An empty wanted value matches anything; else equal ignoring case. */
    private static boolean is(String wanted, String... values) {
        if (wanted.isEmpty())
            return true;
        for (String v : values)
            if (v.equalsIgnoreCase(wanted))
                return true;
        return false;
    }

    private static boolean named(String part, String name) {
        return name.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Schemes of fund house 14= (code or name) whose name holds nameTag's text, and test. */
    private List<Fund> select(Map<String, String> t, String nameTag, Predicate<Fund> test) {
        List<Fund> out = new ArrayList<>();
        for (Fund f : funds)
            if (is(tag(t, "14"), f.house, f.houseName) && named(tag(t, nameTag), f.name) && test.test(f))
                out.add(f);
        return out;
    }

    private static int page(Map<String, String> t) {
        try {
            return Math.max(1, Integer.parseInt(tag(t, "39")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /**
     * Order codes of the screener, MF report and DSP (ScreenerDataSource's list): 0 scheme name,
     * 1 latest NAV, 2..6 return over 1 week, 1, 3, 6 months, 1 year; numbers highest first.
     */
    private static Comparator<Fund> order(String code) {
        return switch (code) {
            case "1" -> Comparator.comparingDouble((Fund f) -> Double.parseDouble(f.nav)).reversed();
            case "2", "3", "4", "5", "6" -> byReturn(new int[]{3, 5, 6, 7, 8}[code.charAt(0) - '2']);
            default -> Comparator.comparing(f -> f.name.toLowerCase(Locale.ROOT));
        };
    }

    private static Comparator<Fund> byReturn(int i) {
        return Comparator.comparingDouble((Fund f) -> f.r[i]).reversed();
    }

    private static String num(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** {@code 0|39=<page>|36=<records>|40=<pages>|rec$rec} or, empty, the 19= message last. */
    private static String paged(List<String> all, int page) {
        List<String> p = pageOf(all, page);
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return (p.isEmpty() ? "1" : "0") + "|39=" + page + "|36=" + p.size() + "|40=" + pages + "|"
                + (p.isEmpty() ? NONE : String.join("$", p));
    }

    // ------------------------------------------------------------------ filter lists

    /**
     * ScreenerFilterdata.aspx, body 67|4|39=1. Reply {@code 0|36=<houses>|<categories>#<houses>#<types>},
     * each group "code~name" joined by '$', as NewFundDataSource.toEntity reads it (group 0 the
     * scheme categories, 1 the fund houses, 2 the scheme types).
     */
    private String screenerFilter(Map<String, String> t) {
        Map<String, String> cats = new LinkedHashMap<>(), houses = new LinkedHashMap<>(), types = new LinkedHashMap<>();
        for (Fund f : funds) {
            cats.put(f.cat, f.catName);
            houses.put(f.house, f.houseName);
            types.put(f.type, f.typeName);
        }
        return "0|36=" + houses.size() + "|" + group(cats) + "#" + group(houses) + "#" + group(types);
    }

    private static String group(Map<String, String> m) {
        List<String> g = new ArrayList<>();
        m.forEach((k, v) -> g.add(k + "~" + v));
        return String.join("$", g);
    }

    /** AUMFilterData.aspx, body 67|4|39=1. Reply {@code 0|36=<n>|Mar2024#Feb2024...} (fund_aum.txt's order). */
    private String aumFilter(Map<String, String> t) {
        List<String> months = new ArrayList<>();
        for (Aum a : aum)
            if (!months.contains(a.month))
                months.add(a.month);
        return "0|36=" + months.size() + "|" + String.join("#", months);
    }

    // ------------------------------------------------------------------ NAV and new funds

    /**
     * MutualFundNavReport.aspx, body 67|4|39=page|13=type|14=fund house|15=category|16=name part
     * (MutualFundNavReportFragment's fields). Records as MFNavReportDataSource reads them:
     * name~type~category~NAV~repurchase~sale~NAV date~AMFI code, sorted by name; field 1 is 39=page.
     */
    private String navReport(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (Fund f : sorted(select(t, "16", f -> is(tag(t, "13"), f.type) && is(tag(t, "15"), f.cat)), "0"))
            recs.add(String.join("~", f.name, f.typeName, f.catName, f.nav, f.buy, f.sell, f.date, f.amfi));
        return paged(recs, page(t));
    }

    private static List<Fund> sorted(List<Fund> l, String order) {
        l.sort(order(order));
        return l;
    }

    /**
     * NewFunds.aspx, body 67|4|1=1|39=page|13=fund house (name or code)|14=name part|16=order
     * (not read here): the schemes with a launch date, newest launch first. Reply
     * {@code 0|39=<page>|36=<n>|40=<pages>|rec|rec...}, one record per '|' piece from piece 4 on
     * (as NewFundDataSource.toEntity loops), each
     * name$type$category$fund house$close date$launch date$minimum amount.
     */
    private String newFunds(Map<String, String> t) {
        Map<String, String> q = new LinkedHashMap<>(t);
        q.put("14", tag(t, "13"));
        List<Fund> l = select(q, "", f -> !f.launch.isEmpty() && named(tag(t, "14"), f.name));
        l.sort(Comparator.comparing((Fund f) -> java.time.LocalDate.parse(f.launch,
                java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH))).reversed());
        List<String> recs = new ArrayList<>();
        for (Fund f : l)
            recs.add(String.join("$", f.name, f.typeName, f.catName, f.houseName, f.close, f.launch, f.minAmount));
        String r = paged(recs, page(t));
        return r.endsWith(NONE) ? r : r.substring(0, r.indexOf('|', r.indexOf("|40=") + 1) + 1)
                + String.join("|", pageOf(recs, page(t)));
    }

    // ------------------------------------------------------------------ AUM

    private static String month(Map<String, String> t) {
        return tag(t, "14").replace("-", "");
    }

    /**
     * AumRanking.aspx, body 67|4|1=2|39=page|14=month ("Mar-2024" or "Mar2024"): fund houses by
     * their schemes' average AUM that month, largest first. Reply, as AumDataSource.toEntity
     * reads it: {@code 0|39=<page>|36=<n>|40=<pages>|<total ex FoF>~<total FoF>|rec$rec} (field 1
     * lands in AumResponse.pageNo, which AumFragment compares with "1") with
     * records house code~house~month~rank~AUM ex FoF; a month without data gives 19= in piece 4.
     */
    private String aumRanking(Map<String, String> t) {
        String m = month(t);
        Map<String, double[]> byHouse = new LinkedHashMap<>();
        double ex = 0, fof = 0;
        for (Aum a : aum) {
            Fund f = fund(a.scheme);
            if (!a.month.equalsIgnoreCase(m) || f == null)
                continue;
            double[] s = byHouse.computeIfAbsent(f.house, k -> new double[2]);
            s[0] += a.exFof;
            s[1] += a.fof;
            ex += a.exFof;
            fof += a.fof;
        }
        List<Map.Entry<String, double[]>> l = new ArrayList<>(byHouse.entrySet());
        l.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> e.getValue()[0]).reversed());
        List<String> recs = new ArrayList<>();
        for (Map.Entry<String, double[]> e : l)
            recs.add(String.join("~", e.getKey(), houseName(e.getKey()), m, Integer.toString(recs.size() + 1), num(e.getValue()[0])));
        return aumReply(recs, page(t), ex, fof);
    }

    private static String aumReply( List<String> recs, int page, double ex, double fof) {
        List<String> p = pageOf(recs, page);
        if (p.isEmpty())
            return "1|39=" + page + "|36=0|40=0|" + NONE;
        return "0|39=" + page + "|36=" + p.size() + "|40=" + ((recs.size() + PAGE_SIZE - 1) / PAGE_SIZE)
                + "|" + num(ex) + "~" + num(fof) + "|" + String.join("$", p);
    }

    /**
     * AumSchemeDetails.aspx, body 67|4|39=page|13=fund house code|14=month: that house's schemes
     * by AUM that month. Reply {@code 0|39=<page>|36=<n>|40=<pages>|<house ex FoF>~<house FoF>|rec$rec},
     * records scheme name~rank~AUM ex FoF (AumDataSource.toEntityDetails).
     */
    private String aumSchemeDetails(Map<String, String> t) {
        String m = month(t);
        List<Aum> l = new ArrayList<>();
        double ex = 0, fof = 0;
        for (Aum a : aum) {
            Fund f = fund(a.scheme);
            if (a.month.equalsIgnoreCase(m) && f != null && f.house.equals(tag(t, "13"))) {
                l.add(a);
                ex += a.exFof;
                fof += a.fof;
            }
        }
        l.sort(Comparator.comparingDouble((Aum a) -> a.exFof).reversed());
        List<String> recs = new ArrayList<>();
        for (Aum a : l)
            recs.add(String.join("~", fund(a.scheme).name, Integer.toString(recs.size() + 1), num(a.exFof)));
        return aumReply(recs, page(t), ex, fof);
    }

    private Fund fund(String code) {
        for (Fund f : funds)
            if (f.code.equals(code))
                return f;
        return null;
    }

    private String houseName(String code) {
        for (Fund f : funds)
            if (f.house.equals(code))
                return f.houseName;
        return code;
    }

    // ------------------------------------------------------------------ screener and portfolio

    /**
     * MutualFundScreener.aspx, body 67|4|39=page|13=category|14=fund house|15=type|16=order|17=name
     * part (ScreenerDataSource). Records house~name~AMFI~NAV~1w~1m~3m~6m~1y~scheme code~category~type.
     */
    private String screener(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (Fund f : sorted(select(t, "17", f -> is(tag(t, "13"), f.cat) && is(tag(t, "15"), f.type)), tag(t, "16")))
            recs.add(String.join("~", f.houseName, f.name, f.amfi, f.nav, num(f.r[3]), num(f.r[5]),
                    num(f.r[6]), num(f.r[7]), num(f.r[8]), f.code, f.catName, f.typeName));
        return paged(recs, page(t));
    }

    /** MfportfolioData.aspx, body 67|4|39=page|13=scheme code. Records holding~instrument~% of net assets. */
    private String portfolio(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (String[] p : portfolio)
            if (p[0].equals(tag(t, "13")))
                recs.add(String.join("~", p[1], p[2], p[3]));
        return paged(recs, page(t));
    }

    // ------------------------------------------------------------------ ranking

    /**
     * MutualFundRanking.aspx, body 67|4|39|13=category|14=type|15=period (2..6: 1 week, 1, 3, 6
     * months, 1 year)|16=operation (1 gainers, 2 laggards)|17=number of records (default 10). The
     * schemes by that return, best (or worst) first. Reply {@code 0|36=<n>|rec$rec} (records in
     * piece 2, MFRankingDataSource.toEntity): name~NAV~that return~1m~3m~category~plan.
     */
    private String ranking(Map<String, String> t) {
        String o = tag(t, "15").matches("[2-6]") ? tag(t, "15") : "2";
        Comparator<Fund> c = order(o);
        List<Fund> l = new ArrayList<>();
        for (Fund f : funds)
            if (is(tag(t, "13"), f.cat) && is(tag(t, "14"), f.type))
                l.add(f);
        l.sort("2".equals(tag(t, "16")) ? c.reversed() : c);
        int n;
        try {
            n = Integer.parseInt(tag(t, "17"));
        } catch (NumberFormatException e) {
            n = 10;
        }
        int ri = new int[]{3, 5, 6, 7, 8}[o.charAt(0) - '2'];
        List<String> recs = new ArrayList<>();
        for (Fund f : l.subList(0, Math.min(Math.max(n, 0), l.size())))
            recs.add(String.join("~", f.name, f.nav, num(f.r[ri]), num(f.r[5]), num(f.r[6]), f.catName, f.plan));
        return recs.isEmpty() ? "1|36=0|" + NONE : "0|36=" + recs.size() + "|" + String.join("$", recs);
    }

    // ------------------------------------------------------------------ MF report and DSP

    /**
     * MutualFundReport.aspx, body 67|4|39=page|13=category|14=fund house|15=type|16=order|17=name
     * part (MutualFundDataSource). Records as report() writes them.
     */
    private String report(Map<String, String> t) {
        return returnsPage(t, select(t, "17", f -> is(tag(t, "13"), f.cat) && is(tag(t, "15"), f.type)));
    }

    /**
     * DSPDetails.aspx, body 67|4|39=page|13=category|14=fund house|15=type|16=order|17=|18=plan
     * (1 regular, 0 direct), as DSPFragment's filter menu sends them.
     */
    private String dsp(Map<String, String> t) {
        return returnsPage(t, select(t, "17", f -> is(tag(t, "13"), f.cat) && is(tag(t, "15"), f.type)
                && is(tag(t, "18"), f.plan)));
    }

    /**
     * Records of 30 '~' fields as DSPDataSource/MutualFundDataSource read them: scheme code, name,
     * house, AUM (crore, latest month), expense ratio, NAV, then for each of 1d,3d,5d,7d,15d,1m,
     * 3m,6m,1y,2y,3y,5y the return and its rank among the selected schemes.
     */
    private String returnsPage(Map<String, String> t, List<Fund> l) {
        l.sort(order(tag(t, "16")));
        List<String> recs = new ArrayList<>();
        for (Fund f : l) {
            List<String> r = new ArrayList<>(List.of(f.code, f.name, f.houseName, num(latestAum(f.code)), f.expense, f.nav));
            for (int i = 0; i < f.r.length; i++) {
                int rank = 1;
                for (Fund o : l)
                    if (o.r[i] > f.r[i])
                        rank++;
                r.add(num(f.r[i]));
                r.add(Integer.toString(rank));
            }
            recs.add(String.join("~", r));
        }
        return paged(recs, page(t));
    }

    private double latestAum(String scheme) {
        for (Aum a : aum)
            if (a.scheme.equals(scheme))
                return a.exFof + a.fof;
        return 0;
    }
}
