/*
 * Builds TimeZoneBean entries, either from every zone ID the runtime knows or from a bundled
 * timezone.json asset. Both paths fill the same fields from a zone ID: a whole-hour GMT label, the
 * offset in milliseconds, a region name taken from the part after the last slash with underscores
 * turned into spaces, and a PinyinUtil spelling of that region.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivia.linaction.bean.TimeZoneBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeZoneUtil {
    public static List<TimeZoneBean> getTimeZoneList() {
        List<TimeZoneBean> list = new ArrayList<>();
        String[] tmp = TimeZone.getAvailableIDs();
        if (tmp == null) {
            return list;
        }
        // Zones that getTimeZone rejects come back as null and are left out, so the list holds
        // only Area/City style zones.
        for (String cur : tmp) {
            TimeZone tz = TimeZone.getTimeZone(cur);
            if (tz != null) {
                TimeZoneBean t = getTimeZone(tz);
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * Describes the device's default zone and, like the one-argument form, can return null.
     */
    public static TimeZoneBean getTimeZone() {
        return getTimeZone(null);
    }

    public static TimeZoneBean getTimeZone(TimeZone timeZoneCur) {
        if (timeZoneCur == null)
            timeZoneCur = TimeZone.getDefault();
        String tmp = timeZoneCur.getDisplayName();
        if (TextUtils.isEmpty(tmp))
            return null;
        // Display names beginning with GMT, such as custom offset zones, are dropped.
        if (tmp.toUpperCase().startsWith("GMT"))
            return null;
        String id = timeZoneCur.getID();
        // IDs with no slash, such as UTC, are dropped.
        if (!id.matches(".*/.*"))
            return null;
        TimeZoneBean timeZone = new TimeZoneBean();
        timeZone.setId(id);
        // The raw offset leaves out daylight saving, and integer division truncates it to whole
        // hours: 19800000 ms (5.5 h) gives 5, so the label ends in +5, while negative hours keep
        // their own minus sign.
        int gmt = timeZoneCur.getRawOffset() / 60 / 60 / 1000;
        timeZone.setGmt("GTM" + (gmt < 0 ? gmt + "" : "+" + gmt));
        timeZone.setOffset(timeZoneCur.getRawOffset());
        timeZone.setLocalName(id);
        timeZone.setRegion(id.replaceAll(".*/", "").replaceAll("_", " "));
        timeZone.setPinYin(PinyinUtil.getFirstSpell(timeZone.getRegion()));
        AppLog.log(timeZone.toString());
        return timeZone;
    }


    public static List<TimeZoneBean> getTimeZoneRes(Context context) {
        List<TimeZoneBean> list = new ArrayList<>();
        try {
            // Each element of the array is read as an object with an integer "offset" in hours and
            // a "utc" array of zone IDs.
            InputStream input = context.getAssets().open("timezone.json");
            int size;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] by = new byte[4096];
            try {
                while ((size = input.read(by)) != -1) {
                    baos.write(by, 0, size);
                }
            } finally {
                input.close();
            }
            // Bytes are decoded with the platform default charset.
            String res = new String(baos.toByteArray());
            JSONArray array = new JSONArray(res);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                int gmt = jsonObject1.getInt("offset");
                JSONArray timeZoneArray = jsonObject1.getJSONArray("utc");
                if (timeZoneArray == null || timeZoneArray.length() <= 0)
                    continue;
                for (int j = 0; j < timeZoneArray.length(); j++) {
                    TimeZoneBean timeZone = new TimeZoneBean();
                    String id = timeZoneArray.getString(j);
                    timeZone.setId(id);
                    timeZone.setGmt("GTM" + (gmt < 0 ? gmt + "" : "+" + gmt));
                    // Hours are turned into milliseconds to match getRawOffset; for example, -5
                    // gives -18000000.
                    timeZone.setOffset(gmt * 60 * 60 * 1000);
                    timeZone.setLocalName(id);
                    timeZone.setPinYin(PinyinUtil.getFirstSpell(id));
                    timeZone.setRegion(id.replaceAll(".*/", "").replaceAll("_", " "));
                    // Replaces the pinyin set from the full ID above, so the value stored is the
                    // region's pinyin.
                    timeZone.setPinYin(PinyinUtil.getFirstSpell(timeZone.getRegion()));
                    list.add(timeZone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
