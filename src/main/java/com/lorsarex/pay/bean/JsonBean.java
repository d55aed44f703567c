/*
 * A province entry with a name and a list of CityBean, each holding a city name and that city's
 * area names as plain strings.
 */
package com.lorsarex.pay.bean;

import java.util.List;

public class JsonBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /** What a picker wheel shows for a province. */
    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }

    /**
     * Areas here are bare names, unlike the Area type, which carries ids.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
