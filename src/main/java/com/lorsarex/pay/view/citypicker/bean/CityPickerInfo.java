package com.lorsarex.pay.view.citypicker.bean;

import java.util.List;

/**
 * assets/area.json: three flat lists linked by ids.
 */
public class CityPickerInfo {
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
