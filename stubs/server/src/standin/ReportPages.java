// Stand-in server for tests and the start, not the real one: the report pages of the HTTP pipe
// server (CfrmGetFIMMDAReportsService, BullionReportService, MandiGetProfilesService,
// AnalysisService, ForexReportService) and the Ticker Agri PDFs, computed from the small files
// fimmda.txt, bullion.txt, mandi.txt, mandi_traders.txt, mandi_profiles.txt, analysis.txt,
// forex_currencies.txt, forex_fwd.txt and forex_holidays.txt of stubs/server/data.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Pages (added to PipeServer by {@link #addTo}; bodies "tag=value|..."):
 * <ul>
 * <li>CfrmGetFIMMDA.aspx (FIMMDA and benchmark rates: 67|4|29=instrument|103=index|39=page):
 * {@code 0|39=<page>|36=<records>|19=<text>|record|record...}, each record its fimmda.txt fields
 * joined by '$', PAGE_SIZE a page (39= becomes each row's page number). Nothing on the page gives
 * {@code 1|39=<page>|36=0|19=No Records Found}.</li>
 * <li>BullionReportData.aspx (67|4|39=page|1=underlying|2=source|3=operation code; "ALL" or an
 * empty filter matches all): {@code 0|39=<page>|36=<records>|19=|record$record...}, each record
 * FT code~description~symbol~location~units~underlying~source~buy~sell~last~previous close~net
 * change~% change~open~high~low. Nothing: {@code 1|39=0|36=0|19=No Records Found|19=No Records
 * Found} (a fifth field without '$', which the app shows as no records).
 * BullionFilterData.aspx: {@code 0|36=<n>|19=|39=1|underlying~...#source~...}.</li>
 * <li>Mandi report (MandiGetProfilesService), per user, kept in memory: MandiGetProfiles.aspx
 * {@code 0|36=<n>|id~commodity~variety~mandi~state$...}; MandiTouchLineInfo.aspx (28=id$id)
 * {@code 0|36=<n>|id~commodity~variety~mandi~state~state code~date~min~max~close$...};
 * MandiSymbolDetails.aspx (14=commodity|15=variety|16=state|17=mandi) the traders'
 * {@code 0|36=<n>|commodity~variety~state~mandi~symbol~trader~date~min~max$...};
 * MandiAddSymbolDetails.aspx (14|15|16=state name|17) the next list to choose from,
 * {@code 0|19=<what>|<tag>=|a~b...} with tag 14 commodities, 15 varieties, 16 states
 * ("name#code"), 17 mandis, and once all four are given {@code 0|36=1|<symbol>};
 * MandiAddSymbolResponse.aspx (14|15|16=state code|17=state|28=symbol),
 * MandiRemoveScripResponse.aspx (28=id) and MandiReorderScripsResponse.aspx
 * (28=id~...$id~..., the new order; ids not named keep their order after those named) answer
 * {@code <0 or 1>|36=<id or 0>|19=<text>}.</li>
 * <li>Analysis.aspx: {@code 0|<categories $>#cat~report~image~link~cat id~report id~$...}
 * (the latest file of each report, its link the whole file's URL, which the app both opens and
 * downloads); AnalysisHistory.aspx (14=cat id|15=report id):
 * {@code 0|cat~report~link~image~cat id~report id~~date~file$...}, newest first, the link the
 * folder the app appends the file to. Folders are
 * {@code http://203.0.113.10/TickerMarketContent/Analysis/<date>/<category>/<report>/} (the
 * server the app names; ServerSettings sends its downloads here), where GET serves a one-page
 * PDF naming the report and date of each file of analysis.txt. Images are left empty.</li>
 * <li>GetForexCurrency.aspx: {@code 0|36=<n>|19=|39=1|id~USD$id~EUR...#id~INR$...};
 * ForexFwdCalc.aspx (15=type|31=pair): {@code 0|36=<n>|31=<pair>|15=<type>|FT code~exchange
 * symbol~composite symbol~bid~ask~segment~instrument$...|exchange holiday$...#composite
 * holiday$...}; an unknown pair {@code 1|36=0|19=No Records Found|31=<pair>||#}.</li>
 * </ul>
 */
final class ReportPages {
    static final int PAGE_SIZE = PipeServer.PAGE_SIZE;
    static final String PDF_PATH = "/TickerMarketContent/Analysis/";
    private static final String PDF_HOST = "http://203.0.113.10";

    private record Mandi(String symbol, String commodity, String variety, String state,
                         String stateCode, String mandi, String date, String min, String max,
                         String close) {
    }

    private record Pick(int id, Mandi m) {
    }

    private final List<String[]> fimmda;
    private final List<String[]> bullion;
    private final Map<String, Mandi> mandis = new LinkedHashMap<>();
    private final List<String[]> traders;
    /** Each user's mandi report, in order; ids count up per server. */
    private final Map<String, List<Pick>> picks = new LinkedHashMap<>();
    private int nextId = 1;
    private final List<String[]> analysis;
    private final List<String[]> currencies;
    private final List<String[]> forwards;
    private final List<String[]> holidays;

    private ReportPages(Path dir) throws IOException {
        fimmda = StandInData.rows(dir.resolve("fimmda.txt"), 3);
        bullion = StandInData.rows(dir.resolve("bullion.txt"), 14);
        for (String[] f : StandInData.rows(dir.resolve("mandi.txt"), 10))
            mandis.put(f[0], new Mandi(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]));
        traders = StandInData.rows(dir.resolve("mandi_traders.txt"), 5);
        for (String[] f : StandInData.rows(dir.resolve("mandi_profiles.txt"), 2))
            if (mandis.containsKey(f[1]))
                picks.computeIfAbsent(f[0].toUpperCase(), k -> new ArrayList<>())
                        .add(new Pick(nextId++, mandis.get(f[1])));
        analysis = StandInData.rows(dir.resolve("analysis.txt"), 6);
        currencies = StandInData.rows(dir.resolve("forex_currencies.txt"), 3);
        forwards = StandInData.rows(dir.resolve("forex_fwd.txt"), 8);
        holidays = StandInData.rows(dir.resolve("forex_holidays.txt"), 2);
    }

    /** Loads the report data of dataDir and adds the pages to the pipe server. */
    static ReportPages addTo(PipeServer pipe, Path dataDir) throws IOException {
        ReportPages p = new ReportPages(dataDir);
        pipe.handle("CfrmGetFIMMDA.aspx", p::fimmda)
                .handle("BullionReportData.aspx", p::bullion)
                .handle("BullionFilterData.aspx", p::bullionFilter)
                .handle("MandiGetProfiles.aspx", p::mandiProfile)
                .handle("MandiTouchLineInfo.aspx", p::mandiTouchline)
                .handle("MandiSymbolDetails.aspx", p::mandiTraders)
                .handle("MandiAddSymbolDetails.aspx", p::mandiChoices)
                .handle("MandiAddSymbolResponse.aspx", p::mandiAdd)
                .handle("MandiRemoveScripResponse.aspx", p::mandiRemove)
                .handle("MandiReorderScripsResponse.aspx", p::mandiReorder)
                .handle("Analysis.aspx", p::analysis)
                .handle("AnalysisHistory.aspx", p::analysisHistory)
                .handle("GetForexCurrency.aspx", p::forexCurrency)
                .handle("ForexFwdCalc.aspx", p::forexForward)
                .files(PDF_PATH, p::pdf);
        return p;
    }

    private static String tag(Map<String, String> t, String k) {
        return PipeServer.text(t.get(k)).strip();
    }

    private static boolean all(String filter) {
        return filter.isEmpty() || filter.equalsIgnoreCase("ALL");
    }

    // ------------------------------------------------------------------ FIMMDA and benchmark rates

    /** Rows of instrument 29= and index 103= (corporate bonds have no index), page 39=. */
    private String fimmda(Map<String, String> t) {
        String inst = tag(t, "29");
        String index = tag(t, "103");
        int page = Math.max(1, PipeServer.intOr(t.get("39"), 1));
        List<String> recs = new ArrayList<>();
        for (String[] f : fimmda)
            if (f[0].equals(inst) && f[1].equalsIgnoreCase(index))
                recs.add(String.join("$", Arrays.copyOfRange(f, 2, f.length)));
        int from = Math.min(recs.size(), (page - 1) * PAGE_SIZE);
        List<String> on = recs.subList(from, Math.min(recs.size(), from + PAGE_SIZE));
        if (on.isEmpty())
            return "1|39=" + page + "|36=0|19=No Records Found";
        return "0|39=" + page + "|36=" + on.size() + "|19=|" + String.join("|", on);
    }

    // ------------------------------------------------------------------ bullion

    private String bullion(Map<String, String> t) {
        String underlying = tag(t, "1");
        String source = tag(t, "2");
        int page = Math.max(1, PipeServer.intOr(t.get("39"), 1));
        List<String> recs = new ArrayList<>();
        for (String[] f : bullion) {
            if (!(all(underlying) || f[5].equalsIgnoreCase(underlying))
                    || !(all(source) || f[6].equalsIgnoreCase(source)))
                continue;
            BigDecimal last = new BigDecimal(f[9]);
            BigDecimal prev = new BigDecimal(f[10]);
            BigDecimal change = last.subtract(prev);
            String pct = prev.signum() == 0 ? "0.00" : change.multiply(BigDecimal.valueOf(100))
                    .divide(prev, 2, RoundingMode.HALF_UP).toPlainString();
            recs.add(String.join("~", f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9],
                    f[10], change.toPlainString(), pct, f[11], f[12], f[13]));
        }
        int from = Math.min(recs.size(), (page - 1) * PAGE_SIZE);
        List<String> on = recs.subList(from, Math.min(recs.size(), from + PAGE_SIZE));
        if (on.isEmpty())
            return "1|39=0|36=0|19=No Records Found|19=No Records Found";
        return "0|39=" + page + "|36=" + on.size() + "|19=|" + String.join("$", on);
    }

    private String bullionFilter(Map<String, String> t) {
        Set<String> underlyings = new LinkedHashSet<>();
        Set<String> sources = new LinkedHashSet<>();
        for (String[] f : bullion) {
            underlyings.add(f[5]);
            sources.add(f[6]);
        }
        return "0|36=" + underlyings.size() + "|19=|39=1|" + String.join("~", underlyings) + "#"
                + String.join("~", sources);
    }

    // ------------------------------------------------------------------ mandi report

    private synchronized List<Pick> picks(Map<String, String> t) {
        return picks.computeIfAbsent(tag(t, "67").toUpperCase(), k -> new ArrayList<>());
    }

    private synchronized String mandiProfile(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (Pick p : picks(t))
            recs.add(p.id + "~" + p.m.commodity + "~" + p.m.variety + "~" + p.m.mandi + "~" + p.m.state);
        return "0|36=" + recs.size() + "|" + String.join("$", recs);
    }

    private synchronized String mandiTouchline(Map<String, String> t) {
        List<String> ids = Arrays.asList(tag(t, "28").split("\\$"));
        List<String> recs = new ArrayList<>();
        for (Pick p : picks(t))
            if (ids.contains(Integer.toString(p.id)))
                recs.add(String.join("~", Integer.toString(p.id), p.m.commodity, p.m.variety,
                        p.m.mandi, p.m.state, p.m.stateCode, p.m.date, p.m.min, p.m.max, p.m.close));
        return "0|36=" + recs.size() + "|" + String.join("$", recs);
    }

    private String mandiTraders(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (Mandi m : mandis.values())
            if (m.commodity.equalsIgnoreCase(tag(t, "14")) && m.variety.equalsIgnoreCase(tag(t, "15"))
                    && m.state.equalsIgnoreCase(tag(t, "16")) && m.mandi.equalsIgnoreCase(tag(t, "17")))
                for (String[] f : traders)
                    if (f[0].equals(m.symbol))
                        recs.add(String.join("~", m.commodity, m.variety, m.state, m.mandi,
                                m.symbol, f[1], f[2], f[3], f[4]));
        return "0|36=" + recs.size() + "|" + String.join("$", recs);
    }

    /** The choices left once the given commodity, variety, state and mandi are fixed. */
    private String mandiChoices(Map<String, String> t) {
        String commodity = tag(t, "14");
        String variety = tag(t, "15");
        String state = tag(t, "16");
        String mandi = tag(t, "17");
        Predicate<Mandi> fits = m -> (commodity.isEmpty() || m.commodity.equalsIgnoreCase(commodity))
                && (variety.isEmpty() || m.variety.equalsIgnoreCase(variety))
                && (state.isEmpty() || m.state.equalsIgnoreCase(state))
                && (mandi.isEmpty() || m.mandi.equalsIgnoreCase(mandi));
        Set<String> out = new LinkedHashSet<>();
        String what;
        String key;
        for (Mandi m : mandis.values()) {
            if (!fits.test(m))
                continue;
            if (commodity.isEmpty())
                out.add(m.commodity);
            else if (variety.isEmpty())
                out.add(m.variety);
            else if (state.isEmpty())
                out.add(m.state + "#" + m.stateCode);
            else if (mandi.isEmpty())
                out.add(m.mandi);
            else
                return "0|36=1|" + m.symbol;
        }
        if (commodity.isEmpty()) {
            what = "Commodity";
            key = "14";
        } else if (variety.isEmpty()) {
            what = "Variety";
            key = "15";
        } else if (state.isEmpty()) {
            what = "State";
            key = "16";
        } else if (mandi.isEmpty()) {
            what = "Mandi";
            key = "17";
        } else {
            return "0|36=0|";
        }
        return "0|19=" + what + "|" + key + "=|" + String.join("~", out);
    }

    private synchronized String mandiAdd(Map<String, String> t) {
        Mandi m = mandis.get(tag(t, "28"));
        if (m == null)
            return "1|36=0|19=Please select a symbol";
        List<Pick> list = picks(t);
        for (Pick p : list)
            if (p.m == m)
                return "1|36=0|19=Scrip Already Exists";
        Pick p = new Pick(nextId++, m);
        list.add(p);
        return "0|36=" + p.id + "|19=Scrip added successfully";
    }

    private synchronized String mandiRemove(Map<String, String> t) {
        int id = PipeServer.intOr(t.get("28"), -1);
        if (!picks(t).removeIf(p -> p.id == id))
            return "1|36=0|19=Scrip not found";
        return "0|36=" + id + "|19=Scrip removed successfully";
    }

    private synchronized String mandiReorder(Map<String, String> t) {
        List<Pick> list = picks(t);
        List<Pick> order = new ArrayList<>();
        for (String entry : tag(t, "28").split("\\$")) {
            int id = PipeServer.intOr(entry.split("~")[0], -1);
            for (Pick p : list)
                if (p.id == id && !order.contains(p))
                    order.add(p);
        }
        for (Pick p : list)
            if (!order.contains(p))
                order.add(p);
        list.clear();
        list.addAll(order);
        return "0|36=1|19=Reports rearranged successfully";
    }

    // ------------------------------------------------------------------ Ticker Agri analysis

    /** The report's folder URL, spaces written %20 as the app writes them in file names. */
    private static String link(String[] f) {
        return PDF_HOST + PDF_PATH + (f[4] + "/" + f[2] + "/" + f[3] + "/").replace(" ", "%20");
    }

    /** The latest file of each report (analysis.txt lists the newest first). */
    private String analysis(Map<String, String> t) {
        Set<String> categories = new LinkedHashSet<>();
        Set<String> seen = new LinkedHashSet<>();
        List<String> recs = new ArrayList<>();
        for (String[] f : analysis) {
            categories.add(f[2]);
            if (seen.add(f[0] + ":" + f[1]))
                recs.add(String.join("~", f[2], f[3], "", link(f) + f[5].replace(" ", "%20"), f[0], f[1], ""));
        }
        return "0|" + String.join("$", categories) + "#" + String.join("$", recs);
    }

    private String analysisHistory(Map<String, String> t) {
        List<String> recs = new ArrayList<>();
        for (String[] f : analysis)
            if (f[0].equals(tag(t, "14")) && f[1].equals(tag(t, "15")))
                recs.add(String.join("~", f[2], f[3], link(f), "", f[0], f[1], "", f[4], f[5]));
        return "0|" + String.join("$", recs);
    }

    /** GET <date>/<category>/<report>/<file>: a one-page PDF naming the report and date. */
    private byte[] pdf(String rest) {
        for (String[] f : analysis)
            if (rest.equals(f[4] + "/" + f[2] + "/" + f[3] + "/" + f[5]))
                return onePagePdf(f[3] + " " + f[4]);
        return null;
    }

    static byte[] onePagePdf(String text) {
        String esc = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 18 Tf 50 780 Td (" + esc + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : at)
            b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------ forex

    private String forexCurrency(Map<String, String> t) {
        List<String> base = new ArrayList<>();
        List<String> quoted = new ArrayList<>();
        for (String[] f : currencies)
            (f[0].equals("B") ? base : quoted).add(f[1] + "~" + f[2]);
        return "0|36=" + base.size() + "|19=|39=1|" + String.join("$", base) + "#" + String.join("$", quoted);
    }

    private String forexForward(Map<String, String> t) {
        String pair = tag(t, "31");
        List<String> quotes = new ArrayList<>();
        for (String[] f : forwards)
            if (f[0].equalsIgnoreCase(pair))
                quotes.add(String.join("~", Arrays.copyOfRange(f, 1, 8)));
        if (quotes.isEmpty())
            return "1|36=0|19=No Records Found|31=" + pair + "||#";
        List<String> exchange = new ArrayList<>();
        List<String> composite = new ArrayList<>();
        for (String[] f : holidays)
            (f[0].equals("E") ? exchange : composite).add(f[1]);
        return "0|36=" + quotes.size() + "|31=" + pair + "|15=" + tag(t, "15") + "|"
                + String.join("$", quotes) + "|" + String.join("$", exchange) + "#" + String.join("$", composite);
    }
}
