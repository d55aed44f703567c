/*
 * Builds three side-by-side NumberPicker wheels and fills them from the area.json asset, which
 * Gson parses into provinces, cities and areas. Turning the province wheel refilters the cities by
 * pid and then the areas. Turning the city wheel refilters only the areas, by cid. The constructor
 * runs the same chain once, so all three wheels start at index 0. The get methods index the
 * current cities and areas lists with the wheel values, so each wheel must always be refilled
 * together with its list.
 */
package com.lorsarex.pay.view.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.util.AssetUtils;
import com.lorsarex.pay.bean.Area;
import com.lorsarex.pay.bean.City;
import com.lorsarex.pay.bean.Info;
import com.lorsarex.pay.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器: three linked wheels over assets/area.json. The city wheel holds the cities of the
 * chosen province, the area wheel the areas of the chosen city. A city without areas gives area id
 * "0" and the city name as area text.
 */
public class CityPicker extends LinearLayout {
    private NumberPicker provincePicker, cityPicker, areaPicker;
    private List<Province> provinces;
    private List<City> allCities;
    private List<Area> allAreas;
    /**
     * Current filter results; they start empty and are replaced, not cleared, by updateCities and
     * updateAreas.
     */
    private List<City> cities = new ArrayList<>();
    private List<Area> areas = new ArrayList<>();

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        areaPicker = addPicker(context);

        String json = AssetUtils.readAssetFile(context, "area.json");
        Info info = new Gson().fromJson(json, new TypeToken<Info>() {
        }.getType());
        provinces = info.getProvince();
        allCities = info.getCity();
        allAreas = info.getArea();
        // Index i of the displayed names matches provinces.get(i), which is what getProvinceText
        // and getProvinceId rely on.
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        setValues(provincePicker, names);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateAreas();
            }
        });
        // Fills the city and area wheels for the first province before any turn.
        updateCities();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Choosing only: no keyboard editing of the wheel text.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void setValues(NumberPicker picker, String[] names) {
        // NumberPicker rejects a negative maximum, so an empty list shows one blank entry at index
        // 0.
        if (names.length == 0) {
            names = new String[]{""};
        }
        // The old names go first, or a shorter list would be indexed with the new maximum.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Back to the first entry, so the get methods never index past a new, shorter list.
        picker.setValue(0);
    }

    private void updateCities() {
        // Reads the province wheel's current value, so this must run after the value has changed,
        // as the listener does.
        String pid = getProvinceId();
        cities = new ArrayList<>();
        for (City city : allCities) {
            // Matches on the province's pid text; the cities keep the order they have in the file.
            if (pid.equals(city.getPid())) {
                cities.add(city);
            }
        }
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        setValues(cityPicker, names);
        // The city wheel was just reset to index 0, so the areas of that city are refiltered too.
        updateAreas();
    }

    private void updateAreas() {
        String cid = getCityId();
        areas = new ArrayList<>();
        for (Area area : allAreas) {
            if (cid.equals(area.getCid())) {
                areas.add(area);
            }
        }
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getName();
        }
        // A city with no areas shows its own name as the only entry, which matches what
        // getAreaText returns.
        setValues(areaPicker, areas.isEmpty() ? new String[]{getCityText()} : names);
    }

    public String getProvinceText() {
        return provinces.get(provincePicker.getValue()).getName();
    }

    public String getProvinceId() {
        return provinces.get(provincePicker.getValue()).getPid();
    }

    public String getCityText() {
        // No cities gives "", and getCityId then gives "0", so updateAreas collects any areas
        // whose cid is "0".
        return cities.isEmpty() ? "" : cities.get(cityPicker.getValue()).getName();
    }

    public String getCityId() {
        return cities.isEmpty() ? "0" : cities.get(cityPicker.getValue()).getCid();
    }

    public String getAreaText() {
        return areas.isEmpty() ? getCityText() : areas.get(areaPicker.getValue()).getName();
    }

    public String getAreaId() {
        // "0" stands for no area, as for a city that has none.
        return areas.isEmpty() ? "0" : areas.get(areaPicker.getValue()).getAid();
    }
}
