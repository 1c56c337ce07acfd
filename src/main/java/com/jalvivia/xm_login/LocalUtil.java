/*
 * Builds and reads country lists that pair two-letter region codes with numeric codes.
 * outputLocalFile goes through every ISO country and looks up each one's number in the
 * CountryCodes string-array resource. It adds Chinese and English display names and writes the
 * result as countries.json under the app picture path. getCountryList(Locale, Context) reads an
 * asset of that name back into CityVo objects, with localized names and pinyin. The resource array
 * is cached in a static field shared by getCountryZipCode and getCountryList(Context), so the
 * first call needs a Context that can reach the resources.
 */
package com.jalvivia.xm_login;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.PinyinUtil;
import com.jalvivia.xm_login.entity.CityVo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUtil {
    /**
     * Cached CountryCodes resource entries, each split on a comma into the number first and the
     * region code second; null until the first lookup loads it.
     */
    private static String[] countryCodes;

    public static void outputLocalFile(Context context) {
        String[] isoCountries = Locale.getISOCountries();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("countries", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (String country : isoCountries) {
            // Each Locale takes the default language and only varies the region; the names are
            // built later in fixed languages, not in this default one.
            addLocalFile(context, jsonArray, country, new Locale(Locale.getDefault().getLanguage(), country));
        }

        // The file is written even if no country was added, in which case it holds an empty
        // countries array.
        String product = AppFileUtil.getPicturePath(true);
        String _path = product + "/countries.json";
        AppFileUtil.saveText(_path, jsonObject.toString());
    }

    private static void addLocalFile(Context context, JSONArray array, String code, Locale locale) {
        if (locale == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            // A null from getCity marks a country with no number or a failed lookup, and that
            // country is left out of the array.
            jsonObject = getCity(context, code, locale);
            if (jsonObject != null) {
                array.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry shaped as {name: {zh, en}, id2, id3, code}; returns null when the number is
     * 0 or when any JSON or Locale call throws.
     */
    private static JSONObject getCity(Context context, String code, Locale locale) {
        JSONObject jsonObject = null;
        try {
            JSONObject city = new JSONObject();
            jsonObject = new JSONObject();
            jsonObject.put("name", city);
            jsonObject.put("id2", code);
            // getISO3Country throws when the region has no three-letter code, and the catch below
            // turns that into a null entry.
            jsonObject.put("id3", locale.getISO3Country());
            int i = getCountryZipCode(context, code);
            // 0 means the code is not in the resource array or its number did not parse, so the
            // country is skipped.
            if (i == 0) return null;
            jsonObject.put("code", i);
            Locale currentLocale = Locale.CHINA;
            city.put(currentLocale.getLanguage(), locale.getDisplayCountry(currentLocale));
            currentLocale = Locale.ENGLISH;
            city.put(currentLocale.getLanguage(), locale.getDisplayCountry(currentLocale));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Does a linear search of the cached array for the first entry whose second field equals code,
     * with both sides trimmed, and returns that entry's first field as an int. For example, an
     * entry "86,CN" looked up with "CN" returns 86.
     */
    public static int getCountryZipCode(Context context, String code) {
        String CountryZipCode = "";
        if (countryCodes == null) {
            countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        }
        //循环读取国家区号
        for (int i = 0; i < countryCodes.length; i++) {
            String[] country = countryCodes[i].split(",");
            if (country[1].trim().equals(code.trim())) {//如果符合，则将区号赋值
                CountryZipCode = country[0];
                break;
            }
        }
        int countryCode;
        try {
            // When nothing matched, CountryZipCode is still the empty string, so parseInt throws
            // and the result becomes 0.
            countryCode = Integer.parseInt(CountryZipCode);
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = 0;
        }
        return countryCode;
    }

    /**
     * Makes one CityVo per resource entry, in resource order, with only the region code and number
     * set; here a non-numeric first field throws out of the method instead of becoming 0.
     */
    public static List<CityVo> getCountryList(Context context) {
        List<CityVo> list = new ArrayList<CityVo>();
        if (countryCodes == null) {
            countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        }
        //循环读取国家区号
        for (String s : countryCodes) {
            String[] country = s.split(",");
            CityVo vo = new CityVo();
            vo.setCityId2(country[1]);
            vo.setCode(Integer.parseInt(country[0]));
            list.add(vo);
        }
        return list;
    }

    /**
     * 获取国家列表
     */
    public static List<CityVo> getCountryList(Locale locale, Context mContext) {

        // Reads the countries.json asset into one string and parses its countries array into
        // CityVo objects. Each name is taken in the locale's language when the name object has
        // that key, and in English otherwise.
        List<CityVo> list = new ArrayList<CityVo>();
        InputStream sourse = null;
        try {
            // This reads the bundled asset, not the file that outputLocalFile writes under the
            // picture path.
            sourse = mContext.getResources().getAssets().open("countries.json");
            //通过管道线将读取的文件字节转化为字符串
            StringBuffer sb = new StringBuffer();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    sourse));
            String line = bf.readLine();
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            bf.close();
            sourse.close();
            //将字符串转化为jsonobject对象
            String json = sb.toString();
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("countries");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // With this per-entry try, an entry with a missing field is skipped while the
                    // rest still load.
                    try {
                        CityVo city = new CityVo();
                        JSONObject object = jsonArray.getJSONObject(i);
                        city.setCityId2(object.getString("id2"));
                        city.setCityId3(object.getString("id3"));
                        city.setCode(object.getInt("code"));
                        JSONObject nameObject = object.getJSONObject("name");
                        if (nameObject != null) {
                            String key = locale.getLanguage();
                            if (nameObject.has(locale.getLanguage())) {
                                city.setCityName(nameObject.getString(key));
                            } else {//默认是英文
                                city.setCityName(nameObject.getString("en"));
                            }
                        }
                        // Pinyin is worked out from whichever name was chosen above.
                        city.setPinYin(PinyinUtil.getPingYin(city.getCityName()));
                        list.add(city);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return list;
        } catch (Exception e) {
            // If the asset cannot be opened or parsed, whatever entries were already added are
            // returned, which may be none.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds the CityVo for the user's own region. It uses regionStr, or the device default locale
     * when regionStr is null or empty, and marks the entry local with pinyin "aaaa".
     */
    public static CityVo getDefault(Context context, String regionStr) {
        //获取默认国家
        Locale locale;
        if (!TextUtils.isEmpty(regionStr))
            locale = new Locale("", regionStr);
        else
            locale = Locale.getDefault();
        CityVo vo = new CityVo();
        vo.setLocal(true);
        vo.setPinYin("aaaa");
        vo.setCityId2(locale.getCountry());
        vo.setCityId3(locale.getISO3Country());
        // The number is 0 when the region is not in the resource array.
        vo.setCode(getCountryZipCode(context,vo.getCityId2()));
        vo.setCityName(locale.getDisplayCountry(locale));
        vo.setCurrentName(context.getString(R.string.text_current));
        return vo;
    }
}
