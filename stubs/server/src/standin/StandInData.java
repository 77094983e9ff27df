// Stand-in server for tests and the start, not the real one: the shared data store behind
// FeedServer and PipeServer, loaded from the plain files in stubs/server/data and changed in
// memory only (nothing is written back).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users, contact details, the scrip master with moving quotes, and each user's profiles.
 * Every public method holds the one lock of this object, so the servers may call it from any
 * thread; what it returns are copies (or immutable records) that later changes do not touch.
 *
 * Files (lines starting with '#' and blank lines are skipped; fields are separated by '|'):
 * users.txt, contacts.txt, scrips.txt, profiles.txt, parity.txt, privileges_more.txt; each file
 * says its columns.
 */
public final class StandInData {

    /** Seconds between 1970-01-01 and 1980-01-01 in IST, as Utilities.GetFormattedTime counts. */
    public static final long EPOCH_1980_IST = 315513000L;

    public static final String REFUSAL = "Invalid user id or password";

    /** A user as the servers see it (a copy). */
    public record User(String id, String password, String privileges, int maxProfiles,
                       int scripsPerProfile, String broker, String crPrivileges,
                       String mobile, String email, String session) {
    }

    /** One row of the scrip master. Prices are integers in units of 10^-div. */
    public record Scrip(int segment, int instrument, String key, int div, String symbol,
                        String name, String instrumentName, int prevClose, int open,
                        long volume) {
        /** The FT code, the first ':' field of every key the client builds (TagData). */
        public int ftCode() {
            String head = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            try {
                return Integer.parseInt(head.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * The contract's expiry (seconds since 1980 IST) from its key, or 0 for a scrip without
         * one: field 1 of an NSE F&O key (segment 4, instrument 2), field 2 of an MCX futures key
         * (segment 2, instrument 1), as TagData.ExtractData reads them.
         */
        public int expiry() {
            int at = segment == 4 && instrument == 2 ? 1 : segment == 2 && instrument == 1 ? 2 : -1;
            String[] f = key.split(":");
            try {
                return at >= 0 && at < f.length ? Integer.parseInt(f[at].trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** "key^div^description", the form TagData.ExtractData reads. */
        public String keyData() {
            return key + "^" + div + "^" + name;
        }
    }

    /** A quote at one instant. */
    public record Quote(Scrip scrip, int ltp, int open, int high, int low, int prevClose,
                        long volume, int timestamp1980) {
        public int netChange() {
            return ltp - prevClose;
        }
    }

    /** A scrip in a profile: segment, instrument and key (the key alone, without ^div^desc). */
    public record ScripRef(int segment, int instrument, String key) {
    }

    /** A profile (a copy). */
    public record Profile(int id, String name, List<ScripRef> scrips) {
    }

    /** What a profile fetch needs (a copy). */
    public record ProfileSet(List<Profile> profiles, int defaultProfileId, int lut,
                             String parity) {
    }

    /** Outcome of a logon: ok, the canonical user id, the text to show, and the session. */
    public record Logon(boolean ok, String userId, String message, String session) {
    }

    /** Outcome of a profile change: ok, the text to show, the id touched and the new LUT. */
    public record Change(boolean ok, String message, int id, int lut) {
    }

    private static final class UserRow {
        String id;
        String password;
        String privileges;
        int maxProfiles;
        int scripsPerProfile;
        String broker;
        String cr;
        String mobile = "";
        String email = "";
        String session = "";
        // The password a TCP change replaced, accepted once by the HTTP logon that follows it
        // (the app sends the old password there; see FeedServer and the report).
        String replacedPassword;
        long replacedUntil;
        final Map<Integer, Profile> profiles = new LinkedHashMap<>();
        int defaultProfile;
        int lut;
        String parity;

        User snapshot() {
            return new User(id, password, privileges, maxProfiles, scripsPerProfile, broker, cr,
                    mobile, email, session);
        }
    }

    private static final class QuoteState {
        final Scrip scrip;
        int ltp;
        int high;
        int low;
        long volume;
        long lastTickMillis;

        QuoteState(Scrip s) {
            scrip = s;
            ltp = s.open() != 0 ? s.open() : s.prevClose();
            high = ltp;
            low = ltp;
            volume = s.volume();
        }
    }

    private final Map<String, UserRow> users = new LinkedHashMap<>();
    private final List<QuoteState> scrips = new ArrayList<>();
    private final Random random = new Random(20240501L);
    private final AtomicLong sessionCounter = new AtomicLong();
    private final int startLut = (int) (System.currentTimeMillis() / 1000 - EPOCH_1980_IST);
    private String defaultParity = "";

    private StandInData() {
    }

    /** Loads the data directory (stubs/server/data). */
    public static StandInData load(Path dir) throws IOException {
        StandInData d = new StandInData();
        d.readUsers(dir.resolve("users.txt"));
        d.readContacts(dir.resolve("contacts.txt"));
        d.readScrips(dir.resolve("scrips.txt"));
        d.readParity(dir.resolve("parity.txt"));
        d.readProfiles(dir.resolve("profiles.txt"));
        d.readMorePrivileges(dir.resolve("privileges_more.txt"));
        return d;
    }

    // ------------------------------------------------------------------ loading

    static List<String[]> rows(Path file, int minFields) throws IOException {
        List<String[]> out = new ArrayList<>();
        if (!Files.exists(file))
            return out;
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            if (f.length < minFields)
                throw new IOException(file + ":" + n + ": expected " + minFields + " fields");
            for (int i = 0; i < f.length; i++)
                f[i] = f[i].strip();
            out.add(f);
        }
        return out;
    }

    private void readUsers(Path file) throws IOException {
        for (String[] f : rows(file, 7)) {
            UserRow u = new UserRow();
            u.id = f[0];
            u.password = f[1];
            u.privileges = f[2];
            u.maxProfiles = Integer.parseInt(f[3]);
            u.scripsPerProfile = Integer.parseInt(f[4]);
            u.broker = f[5];
            u.cr = f[6];
            u.lut = startLut;
            users.put(norm(u.id), u);
        }
    }

    private void readContacts(Path file) throws IOException {
        for (String[] f : rows(file, 3)) {
            UserRow u = users.get(norm(f[0]));
            if (u != null) {
                u.mobile = f[1];
                u.email = f[2];
            }
        }
    }

    private void readScrips(Path file) throws IOException {
        for (String[] f : rows(file, 10)) {
            scrips.add(new QuoteState(new Scrip(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                    f[2], Integer.parseInt(f[3]), f[4], f[5], f[6], Integer.parseInt(f[7]),
                    Integer.parseInt(f[8]), Long.parseLong(f[9]))));
        }
    }

    private void readParity(Path file) throws IOException {
        for (String[] f : rows(file, 2)) {
            if (f[0].equals("*"))
                defaultParity = f[1];
            else if (users.containsKey(norm(f[0])))
                users.get(norm(f[0])).parity = f[1];
        }
    }

    private void readMorePrivileges(Path file) throws IOException {
        for (String[] f : rows(file, 2)) {
            UserRow u = users.get(norm(f[0]));
            if (u != null && !f[1].isEmpty())
                u.privileges = u.privileges.isEmpty() ? f[1] : u.privileges + "$" + f[1];
        }
    }

    private void readProfiles(Path file) throws IOException {
        for (String[] f : rows(file, 5)) {
            UserRow u = users.get(norm(f[0]));
            if (u == null)
                continue;
            int id = Integer.parseInt(f[1]);
            List<ScripRef> refs = new ArrayList<>();
            for (String s : f[4].split(";")) {
                if (s.isBlank())
                    continue;
                String[] p = s.strip().split("\\$", 3);
                refs.add(new ScripRef(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p[2]));
            }
            u.profiles.put(id, new Profile(id, f[2], List.copyOf(refs)));
            if (f[3].equals("1"))
                u.defaultProfile = id;
        }
    }

    /** The exchange name of a segment id, as the app's exchange list names them. */
    public static String exchange(int segment) {
        return switch (segment) {
            case 2 -> "MCX";
            case 3 -> "BSE";
            case 4 -> "NSE";
            case 13 -> "INTL";
            case 17 -> "FOREX";
            default -> "SEG" + segment;
        };
    }

    private static String norm(String id) {
        return id == null ? "" : id.strip().toUpperCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ users

    /** The user with this id, compared case-insensitively, or null. */
    public synchronized User user(String id) {
        UserRow u = users.get(norm(id));
        return u == null ? null : u.snapshot();
    }

    /** Every user id, in file order. */
    public synchronized List<String> userIds() {
        List<String> ids = new ArrayList<>();
        for (UserRow u : users.values())
            ids.add(u.id);
        return ids;
    }

    /**
     * The feed's SBS logon: checks id and password and, when newPassword is not blank, makes it
     * the user's password for every later logon (TCP and HTTP).
     */
    public synchronized Logon feedLogon(String id, String password, String newPassword) {
        UserRow u = users.get(norm(id));
        if (u == null || !u.password.equals(password))
            return new Logon(false, id, REFUSAL, "");
        if (newPassword != null && !newPassword.isBlank()) {
            u.replacedPassword = u.password;
            u.replacedUntil = System.currentTimeMillis() + 120_000;
            u.password = newPassword;
            return new Logon(true, u.id, "Password changed. Welcome " + u.id, "");
        }
        return new Logon(true, u.id, "Welcome " + u.id, "");
    }

    /**
     * The HTTP logon (Authorizations.aspx): checks id and password and gives a fresh session.
     * Right after a password change over TCP the app still sends the old password here
     * (CInfoFeedMain passes strpPassword to login), so that one logon, within two minutes, is
     * let through with the old one; after it only the new password works.
     */
    public synchronized Logon httpLogon(String id, String password) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Logon(false, id, REFUSAL, "");
        boolean ok = u.password.equals(password);
        if (!ok && u.replacedPassword != null && u.replacedPassword.equals(password)
                && System.currentTimeMillis() <= u.replacedUntil) {
            ok = true;
        }
        u.replacedPassword = null;
        if (!ok)
            return new Logon(false, u.id, REFUSAL, "");
        u.session = String.format(Locale.ROOT, "%s%08X%04X", "S",
                (int) (System.nanoTime() ^ random.nextInt()), sessionCounter.incrementAndGet() & 0xFFFF);
        return new Logon(true, u.id, "Login successful", u.session);
    }

    /** Saves the contact details; later fetches return them. False for an unknown user. */
    public synchronized boolean saveContact(String id, String mobile, String email) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return false;
        u.mobile = mobile == null ? "" : mobile.strip();
        u.email = email == null ? "" : email.strip();
        return true;
    }

    // ------------------------------------------------------------------ profiles

    public synchronized ProfileSet profiles(String id) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return null;
        String parity = u.parity != null ? u.parity : defaultParity;
        return new ProfileSet(List.copyOf(u.profiles.values()), u.defaultProfile, u.lut, parity);
    }

    /** Creates or replaces the named profile's scrips (SaveProfile.aspx). */
    public synchronized Change saveProfile(String id, String name, List<ScripRef> refs) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        if (name == null || name.isBlank())
            return new Change(false, "Profile name is required", 0, u.lut);
        if (refs.size() > u.scripsPerProfile)
            return new Change(false, "Cannot add more than " + u.scripsPerProfile
                    + " scrips in a profile", 0, u.lut);
        Profile existing = byName(u, name);
        int pid;
        if (existing != null) {
            pid = existing.id();
        } else {
            if (u.profiles.size() >= u.maxProfiles)
                return new Change(false, "Cannot create more than " + u.maxProfiles
                        + " profiles", 0, u.lut);
            pid = 1;
            for (int k : u.profiles.keySet())
                pid = Math.max(pid, k + 1);
        }
        u.profiles.put(pid, new Profile(pid, existing != null ? existing.name() : name.strip(),
                List.copyOf(refs)));
        bump(u);
        return new Change(true, "Profile saved successfully", pid, u.lut);
    }

    public synchronized Change deleteProfile(String id, int profileId) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        if (u.profiles.remove(profileId) == null)
            return new Change(false, "Profile not found", 0, u.lut);
        if (u.defaultProfile == profileId)
            u.defaultProfile = 0;
        bump(u);
        return new Change(true, "Profile deleted successfully", profileId, u.lut);
    }

    public synchronized Change setDefaultProfile(String id, int profileId) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        if (!u.profiles.containsKey(profileId))
            return new Change(false, "Profile not found", u.defaultProfile, u.lut);
        u.defaultProfile = profileId;
        bump(u);
        return new Change(true, "Default profile set successfully", profileId, u.lut);
    }

    /** Removes the scrip with this segment, instrument and key from the named profile. */
    public synchronized Change removeScrip(String id, String profileName, ScripRef ref) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        Profile p = byName(u, profileName);
        if (p == null)
            return new Change(false, "Profile not found", 0, u.lut);
        List<ScripRef> left = new ArrayList<>(p.scrips());
        boolean removed = left.removeIf(r -> r.segment() == ref.segment()
                && r.instrument() == ref.instrument() && r.key().equals(ref.key()));
        if (!removed)
            return new Change(false, "Scrip not found in profile", 0, u.lut);
        u.profiles.put(p.id(), new Profile(p.id(), p.name(), List.copyOf(left)));
        bump(u);
        return new Change(true, "Scrip removed successfully", p.id(), u.lut);
    }

    /**
     * Adds scrips to the named profile, creating it when there is none of that name
     * (AddScrip.aspx). Scrips already in the profile are left out; none left is refused, and so
     * is a profile that would hold more than the user's scrips per profile. The Change's id is the
     * profile's; added holds the scrips actually added.
     */
    public synchronized Change addScrips(String id, String profileName, List<ScripRef> refs,
                                         List<ScripRef> added) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        if (profileName == null || profileName.isBlank())
            return new Change(false, "Profile name is required", 0, u.lut);
        Profile p = byName(u, profileName);
        List<ScripRef> scrips = new ArrayList<>(p == null ? List.of() : p.scrips());
        for (ScripRef r : refs)
            if (!scrips.contains(r) && !added.contains(r))
                added.add(r);
        if (added.isEmpty())
            return new Change(false, "Scrip Already Exists", p == null ? 0 : p.id(), u.lut);
        if (scrips.size() + added.size() > u.scripsPerProfile) {
            added.clear();
            return new Change(false, "Cannot add more than " + u.scripsPerProfile
                    + " scrips in a profile", 0, u.lut);
        }
        scrips.addAll(added);
        Change c = saveProfile(id, profileName, scrips);
        if (!c.ok())
            added.clear();
        return c.ok() ? new Change(true, "Scrip added successfully", c.id(), c.lut()) : c;
    }

    /**
     * Removes from the given profiles every scrip whose contract expired before now
     * (cfrmDeleteExpiredProfiles.aspx). The Change's id is the number of scrips removed.
     */
    public synchronized Change deleteExpired(String id, List<Integer> profileIds) {
        UserRow u = users.get(norm(id));
        if (u == null)
            return new Change(false, "Invalid user", 0, 0);
        int now = (int) (System.currentTimeMillis() / 1000 - EPOCH_1980_IST);
        int removed = 0;
        for (int pid : profileIds) {
            Profile p = u.profiles.get(pid);
            if (p == null)
                continue;
            List<ScripRef> left = new ArrayList<>();
            for (ScripRef r : p.scrips()) {
                Scrip s = scrip(r.segment(), r.instrument(), r.key());
                if (s != null && s.expiry() != 0 && s.expiry() < now)
                    removed++;
                else
                    left.add(r);
            }
            u.profiles.put(pid, new Profile(pid, p.name(), List.copyOf(left)));
        }
        if (removed > 0)
            bump(u);
        return new Change(true, removed == 0 ? "No expired contracts found"
                : removed + " expired contracts deleted", removed, u.lut);
    }

    private static Profile byName(UserRow u, String name) {
        if (name == null)
            return null;
        for (Profile p : u.profiles.values())
            if (p.name().equalsIgnoreCase(name.strip()))
                return p;
        return null;
    }

    private void bump(UserRow u) {
        int now = (int) (System.currentTimeMillis() / 1000 - EPOCH_1980_IST);
        u.lut = Math.max(now, u.lut + 1);
    }

    // ------------------------------------------------------------------ scrips and quotes

    /** The scrip with this segment, instrument and key, or null. */
    public synchronized Scrip scrip(int segment, int instrument, String key) {
        for (QuoteState q : scrips)
            if (q.scrip.segment() == segment && q.scrip.instrument() == instrument
                    && q.scrip.key().equals(key))
                return q.scrip;
        return null;
    }

    /** The scrip of this segment and instrument whose key starts with this FT code, or null. */
    public synchronized Scrip scripByFt(int segment, int instrument, int ftCode) {
        for (QuoteState q : scrips)
            if (q.scrip.segment() == segment && q.scrip.instrument() == instrument
                    && q.scrip.ftCode() == ftCode)
                return q.scrip;
        return null;
    }

    /** Every scrip, in file order. */
    public synchronized List<Scrip> scrips() {
        List<Scrip> out = new ArrayList<>();
        for (QuoteState q : scrips)
            out.add(q.scrip);
        return out;
    }

    /**
     * The scrips whose symbol, name or instrument name contains the query
     * (case-insensitive), optionally only of one segment and instrument (null for any).
     */
    public synchronized List<Scrip> search(String query, Integer segment, Integer instrument) {
        String q = query == null ? "" : query.strip().toLowerCase(Locale.ROOT);
        List<Scrip> out = new ArrayList<>();
        for (QuoteState s : scrips) {
            Scrip c = s.scrip;
            if (segment != null && c.segment() != segment)
                continue;
            if (instrument != null && c.instrument() != instrument)
                continue;
            if (q.isEmpty() || c.symbol().toLowerCase(Locale.ROOT).contains(q)
                    || c.name().toLowerCase(Locale.ROOT).contains(q)
                    || c.instrumentName().toLowerCase(Locale.ROOT).contains(q))
                out.add(c);
        }
        return Collections.unmodifiableList(out);
    }

    /** The current quote of the scrip without moving it. */
    public synchronized Quote quote(Scrip s) {
        QuoteState q = state(s);
        return q == null ? null : snapshot(q);
    }

    /**
     * Moves the scrip's price one step (at most once every 200 ms, whoever asks) and returns the
     * quote. Steps are a few hundredths of a percent, never zero, and pulled back towards the
     * previous close so the price stays within about 5% of it.
     */
    public synchronized Quote tick(Scrip s) {
        QuoteState q = state(s);
        if (q == null)
            return null;
        long now = System.currentTimeMillis();
        if (now - q.lastTickMillis >= 200) {
            q.lastTickMillis = now;
            int base = Math.max(1, q.scrip.prevClose());
            int step = Math.max(1, (int) Math.round(base * (0.0001 + random.nextDouble() * 0.0007)));
            double drift = (double) (q.ltp - base) / base;
            boolean up = random.nextDouble() >= 0.5 + Math.max(-0.4, Math.min(0.4, drift * 8));
            q.ltp = Math.max(1, q.ltp + (up ? step : -step));
            q.high = Math.max(q.high, q.ltp);
            q.low = Math.min(q.low, q.ltp);
            q.volume += 1 + random.nextInt(500);
        }
        return snapshot(q);
    }

    private QuoteState state(Scrip s) {
        for (QuoteState q : scrips)
            if (q.scrip.equals(s))
                return q;
        return null;
    }

    private static Quote snapshot(QuoteState q) {
        int ts = (int) (System.currentTimeMillis() / 1000 - EPOCH_1980_IST);
        int open = q.scrip.open() != 0 ? q.scrip.open() : q.scrip.prevClose();
        return new Quote(q.scrip, q.ltp, open, q.high, q.low, q.scrip.prevClose(), q.volume, ts);
    }

    // ------------------------------------------------------------------ sign-up

    /** The one-time passwords issued, by mobile number (GenerateOTP.aspx). */
    private final Map<String, String> otps = new LinkedHashMap<>();

    /** Whether the id is taken: some user's id or stored mobile number. */
    public synchronized boolean idTaken(String id) {
        if (users.containsKey(norm(id)))
            return true;
        for (UserRow u : users.values())
            if (!u.mobile.isEmpty() && u.mobile.equals(id.strip()))
                return true;
        return false;
    }

    /** Issues a fresh six-digit one-time password to the number, replacing any earlier one. */
    public synchronized String issueOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        otps.put(mobile.strip(), otp);
        return otp;
    }

    /** The one-time password last issued to the number (what its text message says), or null. */
    public synchronized String otp(String mobile) {
        return otps.get(mobile.strip());
    }

    /** Whether otp is the one issued to the number; a right one is used up. */
    public synchronized boolean checkOtp(String mobile, String otp) {
        String issued = otps.get(mobile.strip());
        if (issued == null || !issued.equals(otp.strip()))
            return false;
        otps.remove(mobile.strip());
        return true;
    }

    /**
     * Adds a user (UserRegistration.aspx) with these privileges ('$'-joined, as users.txt) and
     * the limits of a new account; false when the id is taken.
     */
    public synchronized boolean addUser(String id, String password, String privileges,
                                        String mobile, String email) {
        if (idTaken(id))
            return false;
        UserRow u = new UserRow();
        u.id = id.strip();
        u.password = password;
        u.privileges = privileges;
        u.maxProfiles = 5;
        u.scripsPerProfile = 50;
        u.broker = "";
        u.cr = "";
        u.mobile = mobile.strip();
        u.email = email.strip();
        u.lut = startLut;
        users.put(norm(u.id), u);
        return true;
    }
}
