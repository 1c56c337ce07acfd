/*
 * Implements LocaleProvider by reading a locale file line by line through FileInputStream;
 * loadDefault and loadFromFile both go through readFile, and any read error is printed and
 * swallowed, so callers get no failure signal.
 */
package com.jalvivia.xmapi;

import com.jalvivia.xmapi.bean.XmLocale;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * Locale 加载器
 */
public class LocaleLoader implements LocaleProvider {

    public List<XmLocale> locales;

    @Override
    public void loadDefault() {
        loadFromFile("file:///android_asset/locale.txt");
    }

    @Override
    public void loadFromFile(String path) {
        try {
            readFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public XmLocale currentLocale() {
        return localeFor(Locale.getDefault());
    }

    @Override
    public XmLocale localeFor(Locale locale) {
        if (locale == null) {
            Locale.getDefault();
        }
        return null;
    }


    @Override
    public XmLocale localeByName(String name) {
        return null;
    }

    /**
     * Lines are appended without separators, because readLine strips terminators, into a buffer
     * that exists only inside this method.
     */
    public final void readFile(String path) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(path)));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
    }

    public final XmLocale[] parseLocales(String json) {
        return null;
    }
}
