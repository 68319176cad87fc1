/*
 * Holds shared static constants: a website address string and five fixed label arrays with 12, 5,
 * 3, 2 and 10 entries.
 */
package com.tortelin.constant;

public class CC {
    /**
     * 网站地址
     */
    public static final String WEB = "http://www.site.example";

    public static final String[] SX = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    public static final String[] WX = {"金", "木", "水", "火", "土"};
    public static final String[] BS = {"红波", "蓝波", "绿波"};
    public static final String[] JY = {"家禽", "野兽"};
    /**
     * Order runs 1 to 9 and then 0, so index i holds the label for digit (i + 1) % 10; index 9 is
     * the "0" label.
     */
    public static final String[] WS = {"1尾", "2尾", "3尾", "4尾", "5尾", "6尾", "7尾", "8尾", "9尾", "0尾"};
}
