// Stand-in for klinelib (the project's fork; not served by any registry): told when the chart is slid to its left or right end.
package com.icechao.klinelib.utils;

public interface SlidListener {

    void onSlidLeft();

    void onSlidRight();
}
