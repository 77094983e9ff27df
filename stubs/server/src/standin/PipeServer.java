// Stand-in server for tests and the start, not the real one: the HTTP "pipe" server (POST bodies
// of "tag=value|tag=value" text, replies of '|'-separated text) for the paths the app's login,
// profile, add-scrip, contact-info and search code posts to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Paths are matched on their last segment, case-insensitively, without any '?'; anything else
 * is 404, and a method other than POST is 405 (JSON pages, added with handleJson, also take GET
 * and answer JSON text). Request bodies are "tag=value" pairs joined by
 * '|', and replies are plain text (the app's Retrofit reads them with its scalars converter).
 * Reply formats are on each handler below.
 */
public final class PipeServer implements Closeable {
    /** Records per page of the searches. */
    public static final int PAGE_SIZE = 10;
    /** Characters a profile name may not hold (they separate fields of the profile reply). */
    private static final String NAME_FORBIDDEN = "|@!_$^~#=";

    private final StandInData data;
    private final int requestedPort;
    private final Map<String, Function<Map<String, String>, String>> handlers = new LinkedHashMap<>();
    /** GET paths served as PDF files: path prefix to the bytes of the rest of the path (null: 404). */
    private final Map<String, Function<String, byte[]>> files = new LinkedHashMap<>();
    /** JSON pages: GET or POST, the raw request body in and JSON text out. */
    private final Map<String, Function<String, String>> jsonHandlers = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public PipeServer(StandInData data, int port) {
        this.data = data;
        this.requestedPort = port;
        handlers.put("authorizations.aspx", this::authorizations);
        handlers.put("cfrmgetprofilesmaxlut.aspx", this::profiles);
        handlers.put("saveprofile.aspx", this::saveProfile);
        handlers.put("cfrmdeleteprofile.aspx", this::deleteProfile);
        handlers.put("cfrmdefaultprofile.aspx", this::defaultProfile);
        handlers.put("cfrmremovescrippage.aspx", this::removeScrip);
        handlers.put("cfrmdeleteexpiredprofiles.aspx", this::deleteExpired);
        handlers.put("searchsymbol.aspx", this::searchSymbol);
        handlers.put("addscrip.aspx", this::addScrip);
        handlers.put("usercontactinfo.aspx", this::contactInfo);
        handlers.put("globalsearchdata.aspx", this::globalSearch);
        handlers.put("stockssearchdata.aspx", this::stocksSearch);
        MutualFundPages.register(handlers);
    }

    /** Adds (or replaces) the handler of a page, named by its last path segment. */
    public PipeServer handle(String page, Function<Map<String, String>, String> handler) {
        handlers.put(page.toLowerCase(Locale.ROOT), handler);
        return this;
    }

    /** Serves GET requests whose path starts with prefix with the PDF bytes files gives for the rest. */
    public PipeServer files(String prefix, Function<String, byte[]> files) {
        this.files.put(prefix, files);
        return this;
    }

    /** The handler of a page, named by its last path segment (null when there is none). */
    public Function<Map<String, String>, String> handler(String page) {
        return handlers.get(page.toLowerCase(Locale.ROOT));
    }

    /** Adds a JSON page (GET or POST; the handler gets the raw body, "" for a GET). */
    public PipeServer handleJson(String page, Function<String, String> handler) {
        jsonHandlers.put(page.toLowerCase(Locale.ROOT), handler);
        return this;
    }

    public synchronized PipeServer start() throws IOException {
        if (server != null)
            return this;
        server = HttpServer.create(new InetSocketAddress(requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-pipe");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        HttpServer s = server;
        return s == null ? requestedPort : s.getAddress().getPort();
    }

    @Override
    public synchronized void close() {
        if (server != null)
            server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ------------------------------------------------------------------ plumbing

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            for (Map.Entry<String, Function<String, byte[]>> f : files.entrySet())
                if (path.startsWith(f.getKey()) && x.getRequestMethod().equalsIgnoreCase("GET")) {
                    byte[] b = f.getValue().apply(path.substring(f.getKey().length()));
                    log("GET " + path + (b == null ? " -> 404" : " -> " + b.length + " bytes"));
                    if (b == null) {
                        reply(x, 404, "404 Not Found: " + path);
                    } else {
                        x.getResponseHeaders().set("Content-Type", "application/pdf");
                        x.sendResponseHeaders(200, b.length);
                        try (OutputStream o = x.getResponseBody()) {
                            o.write(b);
                        }
                    }
                    return;
                }
            String last = path.substring(path.lastIndexOf('/') + 1).replace("?", "")
                    .toLowerCase(Locale.ROOT);
            Function<String, String> json = jsonHandlers.get(last);
            if (json != null) {
                String in = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).strip();
                String answer = json.apply(in);
                log(last + " " + in + " -> " + answer);
                x.getResponseHeaders().set("Content-Type", "application/json");
                reply(x, 200, answer);
                return;
            }
            Function<Map<String, String>, String> h = handlers.get(last);
            if (h == null) {
                reply(x, 404, "404 Not Found: " + path);
                return;
            }
            if (!x.getRequestMethod().equalsIgnoreCase("POST")) {
                reply(x, 405, "405 POST only");
                return;
            }
            String raw = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = raw.strip();
            String answer = h.apply(tags(body));
            log(last + " " + body + " -> " + answer);
            reply(x, 200, answer);
        } catch (RuntimeException e) {
            log("failed: " + e);
            reply(x, 500, "500 " + e);
        } finally {
            x.close();
        }
    }

    private static void reply(HttpExchange x, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (!x.getResponseHeaders().containsKey("Content-Type"))
            x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        }
    }

    /**
     * "a=1|b=2" as a map; a tag's first occurrence wins (as Utilities.FindValue reads). A field
     * without a tag is kept under "#" and its position from 0 (the financial pages' bodies).
     */
    static Map<String, String> tags(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        String[] fields = body.split("\\|", -1);
        for (int i = 0; i < fields.length; i++) {
            String f = fields[i];
            int eq = f.indexOf('=');
            if (eq > 0)
                m.putIfAbsent(f.substring(0, eq).strip(), f.substring(eq + 1));
            else if (!f.isBlank())
                m.put("#" + i, f.strip());
        }
        return m;
    }

    private static void log(String s) {
        if (Boolean.getBoolean("standin.quiet"))
            return;
        System.err.println("[standin pipe] " + s);
    }

    static int intOr(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.strip());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------ Authorizations.aspx

    /**
     * Body 67=user|68=password|45=version|5=unified. Reply, positional as String.toEntity
     * (LoginRepository.kt) reads it:
     * {@code 0|70=0|4=<session>|19=<text>|313=<broker>|401=<privileges>|<maxProfiles>|<scripsPerProfile>|402=<CR privileges>}
     * and on a wrong id or password
     * {@code 1|70=1|4=|19=Invalid user id or password|313=|401=|0|0|402=}.
     */
    private String authorizations(Map<String, String> t) {
        StandInData.Logon r = data.httpLogon(text(t.get("67")), text(t.get("68")));
        if (!r.ok())
            return "1|70=1|4=|19=" + r.message() + "|313=|401=|0|0|402=";
        StandInData.User u = data.user(r.userId());
        return "0|70=0|4=" + r.session() + "|19=" + r.message() + "|313=" + u.broker()
                + "|401=" + u.privileges() + "|" + u.maxProfiles() + "|" + u.scripsPerProfile()
                + "|402=" + u.crPrivileges();
    }

    // ------------------------------------------------------------------ profiles

    /**
     * Body 67=user|4=session|5=unified|6=maxLUT. Reply, as ProfileViewModel.processResponse reads
     * it: {@code 0|19=<default profile id, 0 for none>|<profiles>|<alerts>|20=<LUT>|402=<parity>}
     * where profiles is {@code <count>} followed by {@code @name!id!<scrips>} per profile and
     * scrips is {@code _seg$inst$key^div^description} per scrip (the first '@' and '_' pieces
     * are skipped by the client); alerts is {@code 0} (a time stamp and no alerts); parity is
     * {@code GOLD:8 values$SILVER:8 values}. When the request's maxLUT is not 0 and not older
     * than the user's LUT (nothing changed since that fetch), 20=0 tells the client to use its
     * stored copy. An unknown user gets {@code 1|19=0|0|0|20=0|402=}.
     */
    private String profiles(Map<String, String> t) {
        StandInData.ProfileSet ps = data.profiles(text(t.get("67")));
        if (ps == null)
            return "1|19=0|0|0|20=0|402=";
        int maxLut = intOr(t.get("6"), 0);
        int lut = maxLut > 0 && maxLut >= ps.lut() ? 0 : ps.lut();
        StringBuilder p = new StringBuilder().append(ps.profiles().size());
        for (StandInData.Profile pr : ps.profiles()) {
            p.append('@').append(pr.name()).append('!').append(pr.id()).append('!');
            for (StandInData.ScripRef r : pr.scrips())
                p.append('_').append(r.segment()).append('$').append(r.instrument()).append('$')
                        .append(keyData(r));
        }
        return "0|19=" + ps.defaultProfileId() + "|" + p + "|0|20=" + lut + "|402=" + ps.parity();
    }

    private String keyData(StandInData.ScripRef r) {
        StandInData.Scrip s = data.scrip(r.segment(), r.instrument(), r.key());
        return s != null ? s.keyData() : r.key() + "^2^" + r.key();
    }

    /**
     * Body 67|4|5|45=MARKETWATCH|83=name|28=seg^inst^key$seg^inst^key (EditProfileFragment's
     * order string). Creates or replaces the named profile. Reply
     * {@code 0|36=<profile id>|19=Profile saved successfully|20=<LUT>}, or
     * {@code 1|36=0|19=<reason>|20=<LUT>} (bad name, too many scrips or profiles).
     */
    private String saveProfile(Map<String, String> t) {
        String name = text(t.get("83"));
        for (char c : NAME_FORBIDDEN.toCharArray())
            if (name.indexOf(c) >= 0)
                return "1|36=0|19=Profile name may not contain " + c + "|20=0";
        List<StandInData.ScripRef> refs = new ArrayList<>();
        for (String s : text(t.get("28")).split("\\$")) {
            if (s.isBlank())
                continue;
            String[] f = s.split("\\^", 3);
            if (f.length < 3 || intOr(f[0], Integer.MIN_VALUE) == Integer.MIN_VALUE
                    || intOr(f[1], Integer.MIN_VALUE) == Integer.MIN_VALUE || f[2].isBlank())
                return "1|36=0|19=Invalid scrip " + s.replace('=', ' ') + "|20=0";
            refs.add(new StandInData.ScripRef(Integer.parseInt(f[0].strip()),
                    Integer.parseInt(f[1].strip()), f[2].strip()));
        }
        StandInData.Change c = data.saveProfile(text(t.get("67")), name, refs);
        return (c.ok() ? "0" : "1") + "|36=" + c.id() + "|19=" + c.message() + "|20=" + c.lut();
    }

    /** Body 67|4|5|83=MARKETWATCH|1=profileId. Reply {@code 0|36=1|19=..|20=<LUT>} or 36=0. */
    private String deleteProfile(Map<String, String> t) {
        StandInData.Change c = data.deleteProfile(text(t.get("67")), intOr(t.get("1"), -1));
        return (c.ok() ? "0|36=1" : "1|36=0") + "|19=" + c.message() + "|20=" + c.lut();
    }

    /**
     * Body as CfrmDeleteProfile. Reply {@code 0|36=<default profile id>|19=..|20=<LUT>}; 36 is
     * what the client takes as the default profile, so a refusal repeats the current one.
     */
    private String defaultProfile(Map<String, String> t) {
        StandInData.Change c = data.setDefaultProfile(text(t.get("67")), intOr(t.get("1"), -1));
        return (c.ok() ? "0" : "1") + "|36=" + c.id() + "|19=" + c.message() + "|20=" + c.lut();
    }

    /**
     * Body 67|4|5|45=MARKETWATCH|1=seg|29=inst|28=key|83=profile name (DeleteScripRequestModel).
     * Reply {@code 0|36=1|19=Scrip removed successfully|20=<LUT>} or {@code 1|36=0|19=<reason>|20=0}.
     */
    private String removeScrip(Map<String, String> t) {
        String key = text(t.get("28"));
        if (key.contains("^"))
            key = key.substring(0, key.indexOf('^'));
        StandInData.Change c = data.removeScrip(text(t.get("67")), text(t.get("83")),
                new StandInData.ScripRef(intOr(t.get("1"), 0), intOr(t.get("29"), 0), key.strip()));
        return c.ok() ? "0|36=1|19=" + c.message() + "|20=" + c.lut()
                : "1|36=0|19=" + c.message() + "|20=0";
    }

    /**
     * cfrmDeleteExpiredProfiles.aspx, body 67|4|5|28=profileId$profileId...|45=MARKETWATCH
     * (ProfileRemoteDataSource.deleteExpiredContracts). Removes the expired contracts of those
     * profiles. Reply {@code 0|36=<scrips removed>|19=<text>|20=<LUT>}.
     */
    private String deleteExpired(Map<String, String> t) {
        List<Integer> ids = new ArrayList<>();
        for (String id : text(t.get("28")).split("\\$"))
            if (intOr(id, -1) >= 0)
                ids.add(intOr(id, -1));
        StandInData.Change c = data.deleteExpired(text(t.get("67")), ids);
        return (c.ok() ? "0" : "1") + "|36=" + c.id() + "|19=" + c.message() + "|20=" + c.lut();
    }

    // ------------------------------------------------------------------ add scrip

    /**
     * SearchSymbol.aspx, body 67|4|1=seg|29=inst|43=instrument name|31=symbol|32|33|34|35|45|39=page
     * (SymbolLookupModel). The scrips of that segment and instrument whose symbol or name holds the
     * symbol text (case-insensitive); an instrument name that some of them carry (FUTIDX, OPTIDX,
     * ...) keeps only those. Reply, as AddScripViewModel.processResponse reads it:
     * {@code 0|36=<records on this page>|39=<page>|40=<total pages>|name$key|name$key...} with
     * PAGE_SIZE records a page, the records being the last pieces; no match gives 36=0 and 40=0,
     * an empty symbol {@code 1|36=0|39=1|40=0|19=Symbol cannot be empty}.
     */
    private String searchSymbol(Map<String, String> t) {
        String symbol = text(t.get("31")).strip();
        if (symbol.isEmpty())
            return "1|36=0|39=1|40=0|19=Symbol cannot be empty";
        int seg = intOr(t.get("1"), 0);
        int inst = intOr(t.get("29"), 0);
        String instName = text(t.get("43")).strip();
        List<StandInData.Scrip> hits = new ArrayList<>();
        for (StandInData.Scrip s : data.search(symbol, seg, inst))
            if (s.instrumentName().equalsIgnoreCase(instName) || !anyNamed(seg, inst, instName))
                hits.add(s);
        int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.max(1, intOr(t.get("39"), 1));
        int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(hits.size(), from + PAGE_SIZE);
        StringBuilder b = new StringBuilder("0|36=").append(to - from).append("|39=").append(page)
                .append("|40=").append(pages);
        for (int i = from; i < to; i++)
            b.append('|').append(hits.get(i).name()).append('$').append(hits.get(i).key());
        return b.toString();
    }

    private boolean anyNamed(int seg, int inst, String instName) {
        for (StandInData.Scrip s : data.search("", seg, inst))
            if (s.instrumentName().equalsIgnoreCase(instName))
                return true;
        return false;
    }

    /**
     * AddScrip.aspx, body 67|4|45=MARKETWATCH|83=profile name|5|1=seg|29=inst|28=key$key
     * (AddScripModel; the keys as the symbol search gave them). Adds the scrips to the profile,
     * creating it when new. Reply, as AddScripViewModel.processAddScripResponse reads it:
     * {@code 0|36=<profile id>|19=Scrip added successfully|_seg$inst$key^div^desc...|20=<LUT>}
     * (the fourth piece holds the added scrips in the profile reply's form), or
     * {@code 1|36=0|19=<reason>||20=<LUT>} (unknown scrip, "Scrip Already Exists", over the
     * user's scrips per profile).
     */
    private String addScrip(Map<String, String> t) {
        int seg = intOr(t.get("1"), Integer.MIN_VALUE);
        int inst = intOr(t.get("29"), Integer.MIN_VALUE);
        List<StandInData.ScripRef> refs = new ArrayList<>();
        for (String k : text(t.get("28")).split("\\$")) {
            if (k.isBlank())
                continue;
            String key = k.contains("^") ? k.substring(0, k.indexOf('^')).strip() : k.strip();
            if (data.scrip(seg, inst, key) == null)
                return "1|36=0|19=Invalid scrip " + key.replace('=', ' ') + "||20=0";
            refs.add(new StandInData.ScripRef(seg, inst, key));
        }
        if (refs.isEmpty())
            return "1|36=0|19=Please select scrip||20=0";
        List<StandInData.ScripRef> added = new ArrayList<>();
        StandInData.Change c = data.addScrips(text(t.get("67")), text(t.get("83")), refs, added);
        if (!c.ok())
            return "1|36=0|19=" + c.message() + "||20=" + c.lut();
        StringBuilder scrips = new StringBuilder();
        for (StandInData.ScripRef r : added)
            scrips.append('_').append(r.segment()).append('$').append(r.instrument()).append('$')
                    .append(keyData(r));
        return "0|36=" + c.id() + "|19=" + c.message() + "|" + scrips + "|20=" + c.lut();
    }

    // ------------------------------------------------------------------ UserContactInfo.aspx

    /**
     * Body 67=user|4=session|1=mobile|2=email|3=opCode; opCode 1 fetches, 2 saves mobile and
     * email. Reply {@code <0 or 1>|19=<text>|<user id>~<status>~<email>~<mobile>}, the third
     * piece being what UserProfileDataSource.toEntity reads (status 1 when a mobile number is
     * stored, else 0). A save without a mobile number is refused and returns the stored details.
     */
    private String contactInfo(Map<String, String> t) {
        String id = text(t.get("67"));
        StandInData.User u = data.user(id);
        if (u == null)
            return "1|19=Invalid user|" + id + "~0~~";
        int op = intOr(t.get("3"), 0);
        String msg;
        boolean ok;
        if (op == 1) {
            ok = true;
            msg = u.mobile().isEmpty() ? "Contact details not found" : "Success";
        } else if (op == 2) {
            String mobile = text(t.get("1")).strip();
            String email = text(t.get("2")).strip();
            if (mobile.isEmpty() || mobile.contains("~") || email.contains("~")) {
                ok = false;
                msg = "Mobile number is required";
            } else {
                data.saveContact(id, mobile, email);
                u = data.user(id);
                ok = true;
                msg = "Contact details saved successfully";
            }
        } else {
            ok = false;
            msg = "Invalid operation code";
        }
        return (ok ? "0" : "1") + "|19=" + msg + "|" + u.id() + "~" + (u.mobile().isEmpty() ? 0 : 1)
                + "~" + u.email() + "~" + u.mobile();
    }

    // ------------------------------------------------------------------ searches

    /**
     * GlobalSearchData.aspx, body 67|4|1=69|29=1|43=|31=query|32=|33=|34=|35=|45=0|39=page
     * (MainViewDataSource.queryRepos). Segment 69 (what the app sends) means every segment; any
     * other 1= value keeps that segment, with 29= its instrument. Reply
     * {@code 0|36=<records on this page>|39=<page>|40=<total pages>|<record#record...>} with
     * PAGE_SIZE records a page, each of 19 '~' fields (see record()). No match gives 36=0, 40=0
     * and an empty last piece.
     */
    private String globalSearch(Map<String, String> t) {
        int seg = intOr(t.get("1"), 69);
        Integer segment = seg == 69 || seg == 0 ? null : seg;
        Integer instrument = segment == null ? null : (Integer) intOr(t.get("29"), 0);
        if (instrument != null && instrument == 0)
            instrument = null;
        return page(data.search(text(t.get("31")), segment, instrument), intOr(t.get("39"), 1), 19);
    }

    /**
     * StocksSearchData.aspx, body 67=user|31=symbol|39=page|1=1|2=1 (MainViewDataSource.getSymbol,
     * the corporate-fundamentals symbol search): equities only (segments 4 and 3, instrument 1).
     * Reply as GlobalSearchData, with records of exactly 18 fields (symbolSearchData skips other
     * lengths).
     */
    private String stocksSearch(Map<String, String> t) {
        List<StandInData.Scrip> hits = new ArrayList<>();
        for (StandInData.Scrip s : data.search(text(t.get("31")), null, 1))
            if (s.segment() == 4 || s.segment() == 3)
                hits.add(s);
        return page(hits, intOr(t.get("39"), 1), 18);
    }

    private String page(List<StandInData.Scrip> hits, int page, int fields) {
        int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1)
            page = 1;
        int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(hits.size(), from + PAGE_SIZE);
        StringBuilder recs = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (recs.length() > 0)
                recs.append('#');
            recs.append(record(hits.get(i), fields));
        }
        return "0|36=" + (to - from) + "|39=" + page + "|40=" + pages + "|" + recs;
    }

    /**
     * One search record, '~'-separated. The fields the app reads are the ones its consumers use
     * (AddScripFragmentBinds6, GlobalSearchAddScripAdapter, SymbolListAdapter through the
     * GlobalSerachResponse constructor): [0] FT code, [2] display name, [3] symbol, [7] segment
     * id, [8] instrument id, [12] instrument name, [18] display name$key. The others: [1]
     * exchange, [4] series/instrument, [5] last price, [6] net change, [9] % change, [10] open,
     * [11] high, [13] low, [14] previous close, [15] volume, [16] decimals, [17] description.
     */
    private String record(StandInData.Scrip s, int fields) {
        StandInData.Quote q = data.quote(s);
        String exch = StandInData.exchange(s.segment());
        String display = s.symbol() + " " + exch + " " + s.instrumentName();
        double pct = q.prevClose() == 0 ? 0 : 100.0 * q.netChange() / q.prevClose();
        String[] f = {
                Integer.toString(s.ftCode()), exch, display, s.symbol(), s.instrumentName(),
                price(q.ltp(), s.div()), price(q.netChange(), s.div()),
                Integer.toString(s.segment()), Integer.toString(s.instrument()),
                String.format(Locale.ROOT, "%.2f", pct), price(q.open(), s.div()),
                price(q.high(), s.div()), s.instrumentName(), price(q.low(), s.div()),
                price(q.prevClose(), s.div()), Long.toString(q.volume()),
                Integer.toString(s.div()), s.name(), display + "$" + s.key()};
        return String.join("~", java.util.Arrays.copyOf(f, fields));
    }

    private static String price(int v, int div) {
        return BigDecimal.valueOf(v, div).toPlainString();
    }
}
