// Stand-in for the MarqueeView library (com.sunfusheng.marqueeview), which can't be had here: an item
// that gives the text MarqueeView shows for it.
package com.sunfusheng.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
