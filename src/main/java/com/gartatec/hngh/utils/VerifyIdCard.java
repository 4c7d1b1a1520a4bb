/*
 * Validates an ID number once, in the constructor, and caches the result code together with
 * birthday and sex, which are filled only when every check passes. Checks run in a fixed order:
 * length, characters, region prefix, birth date, then the 18-digit check character. The first
 * failure decides the code.
 */
package com.gartatec.hngh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位；也接受 15 位旧号码）：地区码、出生日期、18 位的校验码。
 * isCorrect()：0 合法，1 长度不对，2 含非法字符，3 地区码错误，4 出生日期错误，5 校验码错误
 */
public class VerifyIdCard {

    private static final int CORRECT = 0;
    private static final int ERROR_LENGTH = 1;
    private static final int ERROR_FORMAT = 2;
    private static final int ERROR_AREA = 3;
    private static final int ERROR_BIRTHDAY = 4;
    private static final int ERROR_CHECK_CODE = 5;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");

    private final String idCard;
    private final int result;
    private String birthday = "";
    private String sex = "";

    public VerifyIdCard(String idCard) {
        // Trimmed and upper-cased so a lower-case x check character is accepted; null becomes ""
        // and reports a length error.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
        // Runs after idCard is assigned, because verify reads it.
        this.result = verify();
    }

    public int isCorrect() {
        return result;
    }

    /**
     * "男" / "女"，号码不合法时为 ""
     */
    public String getSex() {
        return sex;
    }

    /**
     * yyyy-MM-dd，号码不合法时为 ""
     */
    public String getBirthday() {
        return birthday;
    }

    private int verify() {
        String birth;
        char sexDigit;
        if (idCard.length() == 18) {
            if (!idCard.substring(0, 17).matches("\\d{17}") || !idCard.substring(17).matches("[0-9X]")) {
                return ERROR_FORMAT;
            }
            birth = idCard.substring(6, 14);
            sexDigit = idCard.charAt(16);
        } else if (idCard.length() == 15) {
            if (!idCard.matches("\\d{15}")) {
                return ERROR_FORMAT;
            }
            // A 15-digit number carries a two-digit year, which is taken as 19xx.
            birth = "19" + idCard.substring(6, 12);
            sexDigit = idCard.charAt(14);
        } else {
            return ERROR_LENGTH;
        }
        // Only the first two digits are checked, against the listed region codes.
        if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
            return ERROR_AREA;
        }
        if (!isValidDate(birth)) {
            return ERROR_BIRTHDAY;
        }
        // Only 18-digit numbers have a check character; a 15-digit one passes once its date is
        // valid.
        if (idCard.length() == 18 && idCard.charAt(17) != checkCode(idCard)) {
            return ERROR_CHECK_CODE;
        }
        birthday = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
        // An odd sex digit means 男 and an even one 女; for example, '3' gives 男.
        sex = (sexDigit - '0') % 2 == 1 ? "男" : "女";
        return CORRECT;
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Non-lenient parsing rejects dates such as 20210230; years before 1900 and future
            // dates also fail.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weighted sum mod 11 picks the character: seventeen 1s sum to 100, 100 % 11 = 1,
            // so the check character must be '0'; a remainder of 2 requires 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }
}
