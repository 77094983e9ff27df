// Stand-in server for tests and the start, not the real one: what FeedServer calls for one kind
// of subscription (one even "start" request code; the stop code is that code + 1).
package standin;

import java.util.Collection;
import java.util.List;

/**
 * One kind of subscription. FeedServer keeps, per connection and start code, the set of keys the
 * client subscribed to (keyOf of each start request, removed by the matching stop request), and
 * every tick asks the broadcaster for the messages to send for that set. IndexBroadcasters serves
 * the index codes, ScripBroadcasters the scrip touchlines (SendRequest.FormatHeader: 10010 NSE EQ,
 * 10012 NSE F&O, 10086 BSE EQ, 10102 MCX futures, 10036 international spot, 10038 forex spot);
 * more kinds register one broadcaster per code.
 */
public interface Broadcaster {

    /**
     * The key a start or stop request names, read from its tailer (SendRequest.FormatTailer:
     * short 0, int 1, then the per-segment fields), or null if it cannot be read.
     */
    String keyOf(byte[] request);

    /** The messages for one tick, each a whole message (header included) sent in its own frame. */
    List<byte[]> tick(StandInData data, Collection<String> keys);
}
