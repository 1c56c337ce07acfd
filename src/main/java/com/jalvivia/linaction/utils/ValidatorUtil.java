/*
 * Checks input strings against fixed regular expressions and masks phone numbers for display. Each
 * check uses Pattern.matches, which needs the whole string to match. isPasswordLindo chains
 * several patterns, so a password must fit the allowed characters and length and also contain a
 * digit, an uppercase letter and a lowercase letter.
 */
package com.jalvivia.linaction.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    //用户名正则，字母开头，后接5到20位字母、数字或下划线
    public static final String REGEX_USERNAME = "^[a-zA-Z]\\w{5,20}$";
    //密码正则，8到20位，可以使用某些特殊字符
    public static final String REGEX_PASSWORD = "^[[A-Za-z0-9?<>'\":()*&^%$#@!~`]]{8,20}$";
    //密码要求是数字+大写字母+小写字母，可以使用某些特殊字符
    public static final String REGEX_LINDO_PASSWORD = "^[[A-Za-z0-9!@#$%^&*]]{8,20}$";
    /**
     * These three are not anchored: the leading and trailing ".*" let each one find a single
     * required character anywhere in the string.
     */
    public static final String REGEX_NUMBER = ".*[0-9].*";
    public static final String REGEX_UPPER_CASE = ".*[A-Z].*";
    public static final String REGEX_LOWER_CASE = ".*[a-z].*";

    //手机号正则
    public static final String REGEX_MOBILE = "^1([123456789])\\d{9}$";
    // 邮箱正则
    public static final String REGEX_EMAIL = "^[[a-z0-9A-Z]-|_|\\.]{1,}@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    //汉字正则
    public static final String REGEX_CHINESE = "^[\u4e00-\u9fa5]+$";
    //身份证号正则
    public static final String REGEX_ID_CARD = "(^\\d{18}$)|(^\\d{15}$)";
    // 网址正则
    public static final String REGEX_URL = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
    // ip地址段（0-255）
    public static final String REGEX_IP_ADDR = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)";

    /**
     * Accepts 1 to 16 characters drawn from one bracketed set of ASCII letters, digits, some
     * punctuation, space, Han characters, symbol blocks and emoji ranges; null is rejected.
     */
    public static boolean isDeviceName(String value){
        if (value == null) return false;
        return Pattern.matches("^[[a-zA-Z0-9!@#$%^&*(-)_ ][\\u4e00-\\u9fa5][\\u2600-\\u27ff][\\ud83d\\udc00-\\ud83d\\udfff][\\ud83c\\udc00-\\ud83c\\udfff][\\ud83e\\udd00-\\ud83e\\uddff][\\ud83d\\ude80-\\ud83d\\udeff][\\ud83c\\udf00-\\ud83d\\uddff][\\ud83e\\udd00-\\ud83e\\uddff][\\ud83d\\ude00-\\ud83d\\ude4f][\\ud83d\\ude80-\\ud83d\\udeff][\\u2700-\\u27bf][\\ud83c\\udde6-\\ud83c\\uddff]]{1,16}$", value);
    }
    /**
     * 密码校验
     * @param value     密码
     * @return    true:合法   false:不合法
     */
    public static boolean isPassword(String value){
        // Unlike isPasswordLindo and isMobile, there is no empty check here, so value must not be
        // null.
        return Pattern.matches(REGEX_PASSWORD, value);
    }

    public static boolean isPasswordLindo(String value){
        if (TextUtils.isEmpty(value)) return false;
        // Abcdefg1 passes every step, while abcdefg1 fits the character set and length but fails
        // the uppercase check.
        if (!Pattern.matches(REGEX_LINDO_PASSWORD, value)) return false;
        if (!Pattern.matches(REGEX_NUMBER, value)) return false;
        if (!Pattern.matches(REGEX_UPPER_CASE, value)) return false;
        return Pattern.matches(REGEX_LOWER_CASE, value);
    }

    // 手机号码验证
    public static boolean isMobile(String value) {
        if (TextUtils.isEmpty(value)) return false;
        // Needs eleven digits: a 1, then a digit from 1 to 9, then nine more digits, as in
        // 13812345678.
        return Pattern.matches(REGEX_MOBILE,value);
    }
    //邮箱校验
    public static boolean isEmail(String value){
        return Pattern.matches(REGEX_EMAIL, value);
    }
    //中文校验
    public static boolean isChinese(String value){
        return Pattern.matches(REGEX_CHINESE, value);
    }

    //身份证号校验
    public static boolean isIDCard(String value){
        // Only a string of exactly 15 or 18 digits matches.
        return Pattern.matches(REGEX_ID_CARD, value);
    }

    //校验url
    public static boolean isUrl(String value){
        return Pattern.matches(REGEX_URL, value);
    }

    public static boolean isIPAddr(String value){
        // Checks a single part from 0 to 255, not a dotted address: 255 and 007 match, but 256
        // does not.
        return Pattern.matches(REGEX_IP_ADDR, value);
    }

    /**
     * 手机号脱敏处理
     * @param phone 手机号
     * @return 脱敏后的手机号
     */
    public static String getHidePhone(String phone) {
        // Only 11-character input is masked, and null or other lengths come back unchanged;
        // 13812345678 becomes 138****678.
        if (phone == null || phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(8, 11);
    }
}
