/*
 * Holds three separate lists of Province, City and Area records, each returned as stored without
 * copying.
 */
package com.lorsarex.pay.bean;

import java.util.List;

public class Info {
    private List<Province> province;
    private List<City> city;
    private List<Area> area;

    public List<Province> getProvince() {
        return province;
    }

    public List<City> getCity() {
        return city;
    }

    public List<Area> getArea() {
        return area;
    }
}
