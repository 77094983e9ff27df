// Stand-in server for tests and the start, not the real one: the content pages of the HTTP pipe
// server (scanners, ticker news, market buzz, IPO, economic calendar, FII/DII, insurance and
// Ticker TV), computed from the request and stubs/server/data/scans.txt, news.txt, buzz.txt,
// ipo.txt, econ.txt, fiidii.txt, insurance.txt and tickertv.txt.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists are paged PAGE_SIZE records a page (39=, from 1). Dates in ipo.txt and econ.txt are days
 * from today, so the ongoing/forthcoming IPOs and the calendar's weeks follow the clock. The reply
 * layouts are the ones each data source's parser reads; each is on its handler.
 */
final class ContentPages {
    static final int PAGE_SIZE = PipeServer.PAGE_SIZE;
    private static final String NONE = "19=No Records Found";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    private final Map<String, List<String[]>> files = new LinkedHashMap<>();

    private ContentPages(Path dir) throws IOException {
        for (String f : new String[]{"scans", "news", "buzz", "ipo", "econ", "fiidii", "insurance", "tickertv"})
            files.put(f, StandInData.rows(dir.resolve(f + ".txt"), 1));
    }

    static PipeServer addTo(PipeServer pipe, Path dir) throws IOException {
        ContentPages c = new ContentPages(dir);
        pipe.handle("Scans.aspx", t -> c.scans(t, "Scans"))
                .handle("GlobalScans.aspx", t -> c.scans(t, "GlobalScans"))
                .handle("MCXScans.aspx", t -> c.scans(t, "MCXScans"))
                .handle("TopNews.aspx", c::topNews)
                .handle("NewsStory.aspx", c::newsStory)
                .handle("ScripWiseNews.aspx", c::scripNews)
                .handle("GetIPOData.aspx", c::ipo)
                .handle("GetRecentlyClosedIPO.aspx", c::ipo)
                .handle("EconCalendar.aspx", c::econ)
                .handle("EconCalendarDetails.aspx", c::econDetails)
                .handle("GetFIIDIIHomeNewPage.aspx", c::provisional)
                .handle("Provisionaldata.aspx", t -> c.fiiDiiSeries(t, new int[]{1, 2}))
                .handle("GetIDXSTKOPTFUTData.aspx", t -> c.fiiDiiSeries(t, new int[]{3, 4, 5, 6}))
                .handle("GetSEBIdata.aspx", c::sebi)
                .handle("Insurance.aspx", c::insurance)
                .handle("AddToPMS.aspx", c::addToPms)
                .handle("GetTickerTVCategory.aspx", c::tickerTvCategories)
                .handle("GetTickerTVVideoByCategory.aspx", c::tickerTvVideos);
        return pipe.handleJson("GetCategoryList", b -> c.buzzCategories())
                .handleJson("FetchMarketBuzz", c::marketBuzz);
    }

    private List<String[]> rows(String file, Predicate<String[]> keep) {
        List<String[]> out = new ArrayList<>();
        for (String[] f : files.get(file))
            if (keep.test(f))
                out.add(f);
        return out;
    }

    private static String text(String s) {
        return s == null ? "" : s.strip();
    }

    private static boolean holds(String hay, String needle) {
        return needle.isEmpty() || hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    private static LocalDate day(String offset) {
        return LocalDate.now().plusDays(Integer.parseInt(offset));
    }

    private static int pages(int n, int size) {
        return (n + size - 1) / size;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String two(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ scanners

    /**
     * Scans.aspx (NSE equity), GlobalScans.aspx (NSE F&O) and MCXScans.aspx, body
     * 28=segment|29=instrument|30=Contract/Continuous|31=category (0 technical, 1 price, 2 volume)
     * |32=group|64=scan position|45=scan name|55|67|39=page (ScansDataSource). The rows of
     * scans.txt of that page, segment, instrument, kind, category, group and scan name. Reply
     * {@code 0|36=<on page>|39=<page>|40=<pages>|rec$rec...}, each record
     * {@code key~exchange~instrument~symbol~price~change} (the client shows [3], [4], [5]); no row
     * gives {@code 1|36=0|39=<page>|40=0|19=No Records Found}.
     */
    private String scans(Map<String, String> t, String page) {
        List<String[]> hits = rows("scans", f -> f[0].equals(page) && f[1].equals(text(t.get("28")))
                && f[2].equals(text(t.get("29"))) && f[3].equalsIgnoreCase(text(t.get("30")))
                && f[4].equals(text(t.get("31"))) && f[5].equals(text(t.get("32")))
                && f[6].equals(text(t.get("45"))));
        int p = PipeServer.intOr(t.get("39"), 1);
        List<String[]> on = page(hits, p, PAGE_SIZE);
        if (on.isEmpty())
            return "1|36=0|39=" + p + "|40=0|" + NONE;
        List<String> recs = new ArrayList<>();
        for (String[] f : on)
            recs.add(String.join("~", f[7], f[0].equals("MCXScans") ? "MCX" : "NSE", f[8], f[9], f[10], f[11]));
        return "0|36=" + on.size() + "|39=" + p + "|40=" + pages(hits.size(), PAGE_SIZE) + "|" + String.join("$", recs);
    }

    // ------------------------------------------------------------------ ticker news

    /** news.txt rows newest first: serial, date, time, scrip key, caption, story. */
    private List<String[]> news(Predicate<String[]> keep) {
        List<String[]> l = rows("news", keep);
        l.sort(Comparator.comparing((String[] f) -> f[1] + f[2]).reversed());
        return l;
    }

    private static String newsRecord(String[] f) {
        return f[1] + "#" + f[0] + "#[" + f[2] + "] " + f[4];
    }

    /**
     * TopNews.aspx, body 67|4|39=page|17=search text: the stories whose caption or text holds the
     * search text (case-insensitive), newest first. Reply
     * {@code 0|39=<page>|36=<on page>|40=<pages>|37=rec~rec...}, each record
     * {@code date#serial#[hh:mm] caption} (RemoteNewsDataSource.toNewsEntity); no match gives
     * {@code 1|39=<page>|36=0|40=0|19=#0#No Records Found}, a record whose caption is the text
     * NewsFragment takes for no records.
     */
    private String topNews(Map<String, String> t) {
        String search = text(t.get("17"));
        List<String[]> hits = news(f -> holds(f[4], search) || holds(f[5], search));
        int p = PipeServer.intOr(t.get("39"), 1);
        List<String[]> on = page(hits, p, PAGE_SIZE);
        if (on.isEmpty())
            return "1|39=" + p + "|36=0|40=0|19=#0#No Records Found";
        List<String> recs = new ArrayList<>();
        for (String[] f : on)
            recs.add(newsRecord(f));
        return "0|39=" + p + "|36=" + on.size() + "|40=" + pages(hits.size(), PAGE_SIZE) + "|37=" + String.join("~", recs);
    }

    /** NewsStory.aspx, body 67|4|1=serial. Reply {@code 0|<story text>}, or {@code 1|No Records Found}. */
    private String newsStory(Map<String, String> t) {
        List<String[]> hit = rows("news", f -> f[0].equals(text(t.get("1"))));
        return hit.isEmpty() ? "1|No Records Found" : "0|" + hit.get(0)[5];
    }

    /**
     * ScripWiseNews.aspx, body 67|4|13=page|28=scrip key|14=records a page: the stories of that
     * scrip, newest first. Reply {@code 0|36=<on page>|37=rec~rec...} (records as TopNews), or
     * {@code 1|36=0|19=No Records Found}.
     */
    private String scripNews(Map<String, String> t) {
        List<String[]> hits = news(f -> !f[3].isEmpty() && f[3].equalsIgnoreCase(text(t.get("28"))));
        List<String[]> on = page(hits, PipeServer.intOr(t.get("13"), 1), Math.max(1, PipeServer.intOr(t.get("14"), PAGE_SIZE)));
        if (on.isEmpty())
            return "1|36=0|" + NONE;
        List<String> recs = new ArrayList<>();
        for (String[] f : on)
            recs.add(newsRecord(f));
        return "0|36=" + on.size() + "|37=" + String.join("~", recs);
    }

    // ------------------------------------------------------------------ market buzz (JSON)

    /**
     * GET GetCategoryList: {@code [[{"sCategory":"All"},{"sCategory":..}...],[{"sSource":..}...]]},
     * the categories and sources of buzz.txt ("All" first, which FetchMarketBuzz takes as no filter).
     */
    private String buzzCategories() {
        Set<String> cats = new LinkedHashSet<>(List.of("All"));
        Set<String> sources = new LinkedHashSet<>();
        for (String[] f : files.get("buzz")) {
            cats.add(f[4]);
            sources.add(f[3]);
        }
        List<String> c = new ArrayList<>();
        for (String s : cats)
            c.add("{\"sCategory\":" + json(s) + "}");
        List<String> s = new ArrayList<>();
        for (String x : sources)
            s.add("{\"sSource\":" + json(x) + "}");
        return "[[" + String.join(",", c) + "],[" + String.join(",", s) + "]]";
    }

    /**
     * POST FetchMarketBuzz, body {@code {nMsgTimestamp, sGuid, sSource, sCategory, sTextSearch,
     * nFromDate, nToDate}}: the items of buzz.txt (key, date yyyyMMdd, time, source, category,
     * title, link, description) newer than nMsgTimestamp (yyyyMMddHHmm, 0 for all), of that source
     * and category (empty or "All" for all), whose title or description holds sTextSearch, dated from
     * nFromDate to nToDate (yyyyMMdd, 0 for no bound), newest first. Reply
     * {@code [[{sDate, sTime, sTitle, sLink, sDesc, sKey, sSource, sCategory}...],"<newest stamp>"]}
     * with sDate dd-MM-yyyy (RssDataSource.rssDataSplit).
     */
    private String marketBuzz(String body) {
        long since = number(body, "nMsgTimestamp");
        long from = number(body, "nFromDate");
        long to = number(body, "nToDate");
        String source = string(body, "sSource");
        String cat = string(body, "sCategory").equalsIgnoreCase("All") ? "" : string(body, "sCategory");
        String search = string(body, "sTextSearch");
        List<String[]> hits = rows("buzz", f -> Long.parseLong(f[1] + f[2].replace(":", "")) > since
                && (source.isEmpty() || f[3].equalsIgnoreCase(source)) && (cat.isEmpty() || f[4].equalsIgnoreCase(cat))
                && (holds(f[5], search) || holds(f[7], search))
                && (from == 0 || Long.parseLong(f[1]) >= from) && (to == 0 || Long.parseLong(f[1]) <= to));
        hits.sort(Comparator.comparing((String[] f) -> f[1] + f[2]).reversed());
        List<String> items = new ArrayList<>();
        for (String[] f : hits)
            items.add("{\"sDate\":" + json(f[1].substring(6) + "-" + f[1].substring(4, 6) + "-" + f[1].substring(0, 4))
                    + ",\"sTime\":" + json(f[2] + ":00") + ",\"sTitle\":" + json(f[5]) + ",\"sLink\":" + json(f[6])
                    + ",\"sDesc\":" + json(f[7]) + ",\"sKey\":" + json(f[0]) + ",\"sSource\":" + json(f[3])
                    + ",\"sCategory\":" + json(f[4]) + "}");
        String newest = hits.isEmpty() ? Long.toString(since) : hits.get(0)[1] + hits.get(0)[2].replace(":", "");
        return "[[" + String.join(",", items) + "]," + json(newest) + "]";
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String string(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\").strip() : "";
    }

    private static long number(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(body);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    // ------------------------------------------------------------------ IPO

    /**
     * GetIPOData.aspx (100=1 ongoing: open today or earlier and closing today or later; 100=2
     * forthcoming: opening after today) and GetRecentlyClosedIPO.aspx (100=0: closed before
     * today), body 511=|39=page|100=kind, from ipo.txt (name, category, open, close and listing
     * day as days from today, offer price, issue size, listing price, last price). Reply
     * {@code 0|36=<on page>|39=<page>|40=<pages>|rec$rec...}; an open issue's record is
     * {@code id~exchange~category~open date~close date~lot~issue size~offer price~name}, a
     * closed one's {@code name~id~last price~its change % on the offer~offer price~issue size~
     * listing date~listing price~its change % on the offer} (IpoDataSource.listToEntity). None
     * gives {@code 1|36=0|39=<page>|40=0|19=No Records Found}.
     */
    private String ipo(Map<String, String> t) {
        int kind = PipeServer.intOr(t.get("100"), 1);
        LocalDate today = LocalDate.now();
        List<String[]> hits = rows("ipo", f -> switch (kind) {
            case 1 -> !day(f[2]).isAfter(today) && !day(f[3]).isBefore(today);
            case 2 -> day(f[2]).isAfter(today);
            default -> day(f[3]).isBefore(today);
        });
        int p = PipeServer.intOr(t.get("39"), 1);
        List<String[]> on = page(hits, p, PAGE_SIZE);
        if (on.isEmpty())
            return "1|36=0|39=" + p + "|40=0|" + NONE;
        List<String> recs = new ArrayList<>();
        for (String[] f : on) {
            String id = Integer.toString(files.get("ipo").indexOf(f) + 1);
            if (kind == 0) {
                BigDecimal offer = new BigDecimal(f[5]);
                recs.add(String.join("~", f[0], id, f[8], change(new BigDecimal(f[8]), offer), f[5], f[6],
                        DMY.format(day(f[4])), f[7], change(new BigDecimal(f[7]), offer)));
            } else
                recs.add(String.join("~", id, "NSE", f[1], DMY.format(day(f[2])), DMY.format(day(f[3])), "1",
                        f[6], f[5], f[0]));
        }
        return "0|36=" + on.size() + "|39=" + p + "|40=" + pages(hits.size(), PAGE_SIZE) + "|" + String.join("$", recs);
    }

    private static String change(BigDecimal v, BigDecimal base) {
        return two(v.subtract(base).multiply(BigDecimal.valueOf(100)).divide(base, 4, RoundingMode.HALF_UP)) + "%";
    }

    // ------------------------------------------------------------------ economic calendar

    /**
     * EconCalendar.aspx, body 67|91=country ids ("-1" or a list holding it for all)|92=range
     * (1 today, 2 this week, 3 next week, 4 last week; weeks Monday to Sunday)|39=page: the events
     * of econ.txt (event id, day from today, time, country id, country, event, actual, forecast,
     * previous, description) in that range and those countries, by date and time. Reply
     * {@code 0|39=<page>|36=<on page>|rec|rec...}, each record
     * {@code dd-MMM-yyyy hh:mm:ss AM$country$event$actual$forecast$previous$event id$country id}
     * (the order EconCalendarInfo is built in); none gives
     * {@code 1|39=<page>|36=0|40=0|19=No Records Found} (the client checks the fifth piece).
     */
    private String econ(Map<String, String> t) {
        Set<String> countries = Set.of(text(t.get("91")).split(","));
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate from;
        LocalDate to;
        switch (PipeServer.intOr(t.get("92"), 1)) {
            case 2 -> { from = monday; to = monday.plusDays(6); }
            case 3 -> { from = monday.plusDays(7); to = monday.plusDays(13); }
            case 4 -> { from = monday.minusDays(7); to = monday.minusDays(1); }
            default -> { from = today; to = today; }
        }
        List<String[]> hits = rows("econ", f -> (countries.contains("-1") || countries.contains(f[3]))
                && !day(f[1]).isBefore(from) && !day(f[1]).isAfter(to));
        hits.sort(Comparator.comparing((String[] f) -> day(f[1])).thenComparing(f -> time(f[2])));
        int p = PipeServer.intOr(t.get("39"), 1);
        List<String[]> on = page(hits, p, PAGE_SIZE);
        if (on.isEmpty())
            return "1|39=" + p + "|36=0|40=0|" + NONE;
        StringBuilder b = new StringBuilder("0|39=").append(p).append("|36=").append(on.size());
        for (String[] f : on)
            b.append('|').append(String.join("$", release(f), f[4], f[5], f[6], f[7], f[8], f[0], f[3]));
        return b.toString();
    }

    /** "dd-MMM-yyyy hh:mm:ss AM" of an econ.txt row. */
    private static String release(String[] f) {
        return DMY.format(day(f[1])) + " " + f[2].replace(" ", ":00 ");
    }

    private static LocalTime time(String hhmmAmPm) {
        return LocalTime.parse(hhmmAmPm.toUpperCase(Locale.ROOT), DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    /**
     * EconCalendarDetails.aspx, body 67|91=country id|95=event id|39=page: the event's
     * description and its releases up to today, newest first. Reply
     * {@code 0|91=<country>|95=<event>|36=<releases>|<description>|rec|rec...}, each record
     * {@code actual$forecast$previous$price multiplier (1)$dd-MMM-yyyy hh:mm:ss AM$country id} (the
     * order HistoryData is built in); an unknown event gives
     * {@code 1|91=..|95=..|36=0|No Records Found}.
     */
    private String econDetails(Map<String, String> t) {
        String event = text(t.get("95"));
        String country = text(t.get("91"));
        List<String[]> all = rows("econ", f -> f[0].equals(event) && f[3].equals(country));
        String head = "|91=" + country + "|95=" + event;
        if (all.isEmpty())
            return "1" + head + "|36=0|No Records Found";
        List<String[]> past = new ArrayList<>();
        for (String[] f : all)
            if (!day(f[1]).isAfter(LocalDate.now()))
                past.add(f);
        past.sort(Comparator.comparing((String[] f) -> day(f[1])).reversed());
        StringBuilder b = new StringBuilder("0").append(head).append("|36=").append(past.size()).append('|').append(all.get(0)[9]);
        for (String[] f : past)
            b.append('|').append(String.join("$", f[6], f[7], f[8], "1", release(f), f[3]));
        return b.toString();
    }

    // ------------------------------------------------------------------ FII/DII

    /** fiidii.txt newest first: date, FII cash, DII cash, FII index fut, index opt, stock fut, stock opt, SEBI equity, SEBI debt, Nifty, its change %. */
    private List<String[]> fiiDiiDays() {
        List<String[]> l = new ArrayList<>(files.get("fiidii"));
        l.sort(Comparator.comparing((String[] f) -> f[0]).reversed());
        return l;
    }

    /**
     * Rows "date~net~nifty~change%" of the sum of the columns, one a day (period 0), a month
     * (1, dated MMM-yyyy) or a year (2), newest first; Nifty and its change are the period's last
     * day's.
     */
    private List<String> series(int[] columns, int period) {
        Map<String, String[]> out = new LinkedHashMap<>();
        for (String[] f : fiiDiiDays()) {
            LocalDate d = LocalDate.parse(f[0]);
            String label = switch (period) {
                case 1 -> d.format(DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH));
                case 2 -> Integer.toString(d.getYear());
                default -> DMY.format(d);
            };
            BigDecimal v = BigDecimal.ZERO;
            for (int c : columns)
                v = v.add(new BigDecimal(f[c]));
            String[] prev = out.get(label);
            if (prev == null)
                out.put(label, new String[]{label, two(v), f[9], f[10]});
            else
                prev[1] = two(new BigDecimal(prev[1]).add(v));
        }
        List<String> rows = new ArrayList<>();
        for (String[] r : out.values())
            rows.add(String.join("~", r));
        return rows;
    }

    /**
     * GetFIIDIIHomeNewPage.aspx, body 1=0|2=period (0 daily, 1 monthly, 2 yearly). Reply
     * {@code 0|36=<rows>|39=1|40=1|FII cash|DII cash|FII index fut|index opt|stock fut|stock opt|latest}
     * (FiiDiiDataSource.toEntity), each section '$'-joined rows of series(), latest being
     * {@code date~FII+DII cash~Nifty~change%} of the newest day.
     */
    private String provisional(Map<String, String> t) {
        int period = PipeServer.intOr(t.get("2"), 0);
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (int c = 1; c <= 6; c++) {
            List<String> s = series(new int[]{c}, period);
            n = s.size();
            b.append('|').append(String.join("$", s));
        }
        String[] last = fiiDiiDays().get(0);
        return "0|36=" + n + "|39=1|40=1" + b + "|" + DMY.format(LocalDate.parse(last[0])) + "~"
                + two(new BigDecimal(last[1]).add(new BigDecimal(last[2]))) + "~" + last[9] + "~" + last[10];
    }

    /**
     * Provisionaldata.aspx (514=0 FII cash, 1 DII cash) and GetIDXSTKOPTFUTData.aspx (514=0 index
     * futures, 1 index options, 2 stock futures, 3 stock options), body 31=INF|39=1|514=type|515=0:
     * the daily rows of that column. Reply {@code 0|36=<rows>|39=1|40=1|row$row...}, or
     * {@code 1|36=0|39=1|40=0|19=No Records Found} for an unknown type.
     */
    private String fiiDiiSeries(Map<String, String> t, int[] columns) {
        int type = PipeServer.intOr(t.get("514"), -1);
        if (type < 0 || type >= columns.length)
            return "1|36=0|39=1|40=0|" + NONE;
        List<String> s = series(new int[]{columns[type]}, PipeServer.intOr(t.get("515"), 0));
        return "0|36=" + s.size() + "|39=1|40=1|" + String.join("$", s);
    }

    /**
     * GetSEBIdata.aspx, body 31=INF|39=2|514=category (0 equity, 1 debt, 2 both)|515=period (0
     * daily, 1 monthly, 2 yearly): FII investment reported to SEBI. Reply as fiiDiiSeries.
     */
    private String sebi(Map<String, String> t) {
        int cat = PipeServer.intOr(t.get("514"), 0);
        int[] columns = cat == 1 ? new int[]{8} : cat == 2 ? new int[]{7, 8} : new int[]{7};
        List<String> s = series(columns, PipeServer.intOr(t.get("515"), 0));
        return "0|36=" + s.size() + "|39=1|40=1|" + String.join("$", s);
    }

    // ------------------------------------------------------------------ insurance

    /**
     * Insurance.aspx, body 67|4|39=page|13=policy name|14=plan name: the plans of insurance.txt
     * (plan, policy, fund, NAV, date, segment, instrument, key) whose policy and plan hold those
     * texts (case-insensitive). Reply {@code 0|39=<page>|36=<on page>|40=<pages>|rec|rec...}, each
     * record {@code plan$policy$fund$NAV$date$segment^instrument^key}
     * (InsuranceDataSource.insuranceRateEntity); none gives {@code 1|39=<page>|36=0|40=0}.
     */
    private String insurance(Map<String, String> t) {
        String policy = text(t.get("13"));
        String plan = text(t.get("14"));
        List<String[]> hits = rows("insurance", f -> holds(f[1], policy) && holds(f[0], plan));
        int p = PipeServer.intOr(t.get("39"), 1);
        List<String[]> on = page(hits, p, PAGE_SIZE);
        StringBuilder b = new StringBuilder(on.isEmpty() ? "1" : "0").append("|39=").append(p).append("|36=")
                .append(on.size()).append("|40=").append(pages(hits.size(), PAGE_SIZE));
        for (String[] f : on)
            b.append('|').append(String.join("$", f[0], f[1], f[2], f[3], f[4], f[5] + "^" + f[6] + "^" + f[7]));
        return b.toString();
    }

    /**
     * AddToPMS.aspx, body 67|4|5=1|1=segment|29=instrument|28=key|2=quantity|3=price|45=1: adds a
     * plan of insurance.txt to the user's portfolio. Reply {@code 0|36=1|19=<plan> added to PMS},
     * or {@code 1|36=0|19=<reason>} for an unknown plan or a quantity or price that is not a
     * positive number.
     */
    private String addToPms(Map<String, String> t) {
        List<String[]> plan = rows("insurance", f -> f[5].equals(text(t.get("1"))) && f[6].equals(text(t.get("29")))
                && f[7].equals(text(t.get("28"))));
        if (plan.isEmpty())
            return "1|36=0|19=Invalid scrip";
        try {
            if (new BigDecimal(text(t.get("2"))).signum() <= 0 || new BigDecimal(text(t.get("3"))).signum() <= 0)
                return "1|36=0|19=Incorrect values";
        } catch (NumberFormatException e) {
            return "1|36=0|19=Quantity and price must be numbers";
        }
        return "0|36=1|19=" + plan.get(0)[0] + " added to PMS";
    }

    // ------------------------------------------------------------------ Ticker TV

    /** tickertv.txt rows newest first: category id, category, video id, YouTube id, title, description, user, date. */
    private List<String[]> videos(Predicate<String[]> keep) {
        List<String[]> l = rows("tickertv", keep);
        l.sort(Comparator.comparing((String[] f) -> f[7]).reversed());
        return l;
    }

    /**
     * GetTickerTVCategory.aspx (empty body): the newest video, then the newest of each category.
     * Reply {@code 0|36=<categories>|37=1|40=1|<newest>###<row>$#$<row>...}, the newest being
     * {@code category~#~video~#~thumbnail~#~video id~#~user~#~title~#~description~#~flag~#~YouTube id}
     * and each row {@code category id~#~video~#~image~#~video id~#~user~#~title~#~category~#~
     * description~#~flag~#~YouTube id} (TickerTvDataSource.toEntity; no images are served).
     */
    private String tickerTvCategories(Map<String, String> t) {
        List<String[]> all = videos(f -> true);
        if (all.isEmpty())
            return "1|36=|37=0|40=0|" + NONE;
        Map<String, String[]> newest = new LinkedHashMap<>();
        for (String[] f : all)
            newest.putIfAbsent(f[0], f);
        String[] n = all.get(0);
        List<String> rows = new ArrayList<>();
        for (String[] f : newest.values())
            rows.add(String.join("~#~", f[0], f[2], "", f[2], f[6], f[4], f[1], f[5], "1", f[3]));
        return "0|36=" + newest.size() + "|37=1|40=1|" + String.join("~#~", n[1], n[2], "", n[2], n[6], n[4], n[5], "1", n[3])
                + "###" + String.join("$#$", rows);
    }

    /**
     * GetTickerTVVideoByCategory.aspx, body 500=category id: its videos, newest first. Reply
     * {@code 0|36=<videos>|37=1|40=1|<row>$#$<row>...}, each row
     * {@code video~#~video id~#~title~#~flag~#~description~#~image~#~user~#~YouTube id}
     * (toCategoryEntity); none gives {@code 1|36=0|37=0|40=0|}.
     */
    private String tickerTvVideos(Map<String, String> t) {
        List<String[]> l = videos(f -> f[0].equals(text(t.get("500"))));
        List<String> rows = new ArrayList<>();
        for (String[] f : l)
            rows.add(String.join("~#~", f[2], f[2], f[4], "1", f[5], "", f[6], f[3]));
        return (l.isEmpty() ? "1|36=0|37=0|40=0|" : "0|36=" + l.size() + "|37=1|40=1|") + String.join("$#$", rows);
    }
}
