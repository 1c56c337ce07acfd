package com.jalvivia.linaction.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese text to pinyin, for sorting and searching. Other characters pass through unchanged.
 */
public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Full pinyin of each Chinese character, joined: "中国" gives "zhongguo". */
    public static String getPingYin(String text) {
        return convert(text, false);
    }

    /** First letter of each Chinese character's pinyin: "中国" gives "zg". */
    public static String getFirstSpell(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean firstLetter) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(firstLetter ? pinyin[0].substring(0, 1) : pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
