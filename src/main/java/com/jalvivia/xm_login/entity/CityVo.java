/*
 * Mutable data holder for one picker entry, with a name, a localized name, two ids, pinyin, a
 * numeric code, a flag and a local marker, all reached through getters and setters.
 * PickCityAdapter reads the names, code and local marker to render rows.
 */
package com.jalvivia.xm_login.entity;

public class CityVo {
    private String cityName;
    private String currentName = ""; // 当前语言下的名字
    private String cityId2;
    private String pinYin;
    private String cityId3;
    private int code;
    private int flag;
    /**
     * isLocal switches a row to the theme highlight colors in PickCityAdapter.
     */
    private boolean isLocal;

    public CityVo() {
    }

    /**
     * Sets only cityId2 and cityName, so code and flag stay 0, isLocal stays false and currentName
     * stays "".
     */
    public CityVo(String cityId2, String cityName) {
        this.cityId2 = cityId2;
        this.cityName = cityName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getCityId3() {
        return cityId3;
    }

    public void setCityId3(String cityId3) {
        this.cityId3 = cityId3;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getCityId2() {
        return cityId2;
    }

    public void setCityId2(String cityId2) {
        this.cityId2 = cityId2;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Only the ids, name and pinyin are printed. code, flag, currentName and isLocal are left
        // out.
        return "CityVo{" +
                "cityId='" + cityId2 + '\'' +
                ", cityName='" + cityName + '\'' +
                ", pinYin='" + pinYin + '\'' +
                ", cityId2='" + cityId3 + '\'' +
                '}';
    }
}
