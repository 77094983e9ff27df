// Stand-in for klinelib (the project's fork; not served by any registry): turns a price or volume into text.
package com.icechao.klinelib.formatter;

public interface ValueFormatter {

    String format(float value);
}
