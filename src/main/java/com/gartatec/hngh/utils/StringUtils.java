/*
 * Small string helpers: blank checks, compact counts in units of ten thousand, and dates turned
 * into year, month and day joined by a chosen separator.
 */
package com.gartatec.hngh.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串、纯空白或 "null" 都算空
     */
    public static boolean isStringToNUll(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 数量显示：一万以下原样，以上显示为 "x.x万"
     */
    public static String backNumString(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Divides to one decimal and truncates: 12345 gives 1.2 and "1.2万"; 20000 gives 2.0, which
        // becomes "2万" after the zero is stripped. Negative numbers stay unchanged through the
        // first branch.
        BigDecimal value = new BigDecimal(num).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * 取日期的年月日部分，用 split 连接，如 "2021-03-04 10:20:30"、"20210304" → "2021-03-04"；
     * 不足 8 位数字的原样返回
     */
    public static String formatDateAndSpLite(String date, String split) {
        if (isStringToNUll(date)) {
            return "";
        }
        String digits = date.replaceAll("[^0-9]", "");
        // "2021-3-4" 这类不补零的日期按分隔符取
        String[] parts = date.trim().split("[^0-9]+");
        // Separated dates are padded: "2021年3月4日" with "/" splits into 2021, 3 and 4 and gives
        // "2021/03/04"; otherwise the digits alone are used, so "20210304" also gives
        // "2021/03/04".
        if (parts.length >= 3 && parts[0].length() == 4 && parts[1].length() <= 2 && parts[2].length() <= 2) {
            return parts[0] + split + pad(parts[1]) + split + pad(parts[2]);
        }
        if (digits.length() < 8) {
            return date;
        }
        return digits.substring(0, 4) + split + digits.substring(4, 6) + split + digits.substring(6, 8);
    }

    private static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }
}
