// Stand-in for Firebase Realtime Database (not served by any registry): a path in an in-memory tree; setValue stores the value under its path in a map shared by the process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {

    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong PUSH_COUNTER = new AtomicLong();

    /** Segments joined by "/", without leading or trailing "/"; "" is the root. */
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** The reference at the given relative path ("a" or "a/b") below this one. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("child() needs a non-null path");
        }
        String p = trimSlashes(pathString);
        if (p.isEmpty()) {
            return this;
        }
        return new DatabaseReference(path.isEmpty() ? p : path + "/" + p);
    }

    /** A child under a new key that is unique in this process and sorts in creation order. */
    public DatabaseReference push() {
        String key = String.format(Locale.ROOT, "-%013d%07d",
                System.currentTimeMillis(), PUSH_COUNTER.incrementAndGet() % 10_000_000L);
        return child(key);
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        if (path.isEmpty()) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores value at this path (null removes it); the task has already succeeded. */
    public Task<Void> setValue(Object value) {
        if (value == null) {
            STORE.remove(path);
        } else {
            STORE.put(path, value);
        }
        return Tasks.forResult(null);
    }

    /** The value last set at exactly this path, or null. */
    public Object getValue() {
        return STORE.get(path);
    }

    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(start, end);
    }
}
