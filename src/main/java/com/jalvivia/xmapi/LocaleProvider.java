package com.jalvivia.xmapi;

import com.jalvivia.xmapi.bean.XmLocale;

import java.util.Locale;

/**
 * 多语言管理器接口
 */
public interface LocaleProvider {
    /**
     * 获取当前语言
     */
    XmLocale currentLocale();

    /**
     * 按语言名称获取Locale
     */
    XmLocale localeByName(String displayName);

    /**
     * 按Locale获取
     */
    XmLocale localeFor(Locale languageCode);

    /**
     * 从默认文件加载Locale
     */
    void loadDefault();

    /**
     * 从指定文件加载Locale
     */
    void loadFromFile(String filePath);
}
