// Stand-in for klinelib (the project's fork; not served by any registry): turns a date into text.
package com.icechao.klinelib.formatter;

import java.util.Date;

public interface DateFormatter {

    String format(Date date);
}
