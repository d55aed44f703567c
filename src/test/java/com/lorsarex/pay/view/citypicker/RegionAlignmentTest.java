/*
 * Runs every area of area.json through three screens and checks that each screen ends up with the
 * same province, city and area. In each pass it first turns the CityPicker's wheels to the area's
 * names. It then stores the area's ids in the shared account and reopens the read-only auto form
 * and the bound-card screen, expecting the joined names. Last, it picks the same region in the
 * IdentifyCard screen, whose picker positions come from province.json, and submits it. The account
 * object and the IdentifyCard activity are set up once before the loop and reused by every pass.
 */
package com.lorsarex.pay.view.citypicker;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.UserIdentifyActivity;
import com.lorsarex.pay.activity.UserIdentifyAutoActivity;
import com.lorsarex.pay.activity.UserIdentifyBindTheBankActivity;
import com.lorsarex.pay.activity.identify.IdentifyCardActivity;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.JsonBean;
import com.lorsarex.pay.server.StubRequest;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.util.AssetUtils;
import com.lorsarex.pay.bean.Area;
import com.lorsarex.pay.bean.City;
import com.lorsarex.pay.bean.Info;
import com.lorsarex.pay.bean.Province;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Every area of assets/area.json as each screen reaches it: CityPicker's wheels give its linked ids;
 * the forms show its names from stored ids (read-only flow "1", the bound card of flow "0");
 * IdentifyCard's picker over province.json sends its ids.
 */
public class RegionAlignmentTest extends IdentifyTestBase {

    @Test
    public void everyAreaKeepsItsCityAndProvince() {
        Store.Account a = account("1");
        a.setStatus("1"); // the read-only forms show the stored region
        Info info = new Gson().fromJson(AssetUtils.readAssetFile(CurrentApplication.appContext, "area.json"), Info.class);
        List<JsonBean> picker = new Gson().fromJson(AssetUtils.readAssetFile(CurrentApplication.appContext, "province.json"),
                new TypeToken<List<JsonBean>>() {}.getType());
        Map<String, City> cities = new HashMap<>();
        // These maps let each area find its city by cid and that city its province by pid; a cid
        // or pid that area.json doesn't list gives null and a NullPointerException in the loop.
        info.getCity().forEach(c -> cities.put(c.getCid(), c));
        Map<String, Province> provinces = new HashMap<>();
        info.getProvince().forEach(p -> provinces.put(p.getPid(), p));
        CityPicker wheels = (CityPicker) LayoutInflater.from(CurrentApplication.appContext).inflate(R.layout.citypicker, null)
                .findViewById(R.id.citypicker);
        // The loop reads this list by position: index 0 as the province wheel, 1 as the city wheel
        // and 2 as the area wheel.
        List<View> w = find(wheels, v -> v instanceof NumberPicker);
        IdentifyCardActivity card = open(IdentifyCardActivity.class, new Intent());
        waitUntil(() -> !dialog().isShowing()); // the bank list has loaded
        // The card's name, number, branch and bank are filled once; every pass reuses them and
        // changes only the region before resubmitting.
        type(card, R.id.name, "王五");
        type(card, R.id.card_code, "6214830012345678");
        type(card, R.id.bank_name, "支行");
        card.findViewById(R.id.bank).performClick();
        popupPick(R.id.popwindow_view, 0);

        for (Area area : info.getArea()) {
            City city = cities.get(area.getCid());
            Province province = provinces.get(city.getPid());
            String names = province.getName() + city.getName() + area.getName();
            // The ids are space-separated, so province 1 with city 12 ("1 12 …") can't compare
            // equal to province 11 with city 2 ("11 2 …"), as plain concatenation would make them.
            String ids = province.getPid() + " " + city.getCid() + " " + area.getAid();
            // The wheels are turned in order. The city and area indexes are looked up in the
            // displayed values only after the wheel before them has been turned, so they index the
            // lists shown for the province and city just chosen. indexOf gives -1 for a name the
            // wheel doesn't show.
            turn(w.get(0), Arrays.asList(((NumberPicker) w.get(0)).getDisplayedValues()).indexOf(province.getName()));
            turn(w.get(1), Arrays.asList(((NumberPicker) w.get(1)).getDisplayedValues()).indexOf(city.getName()));
            turn(w.get(2), Arrays.asList(((NumberPicker) w.get(2)).getDisplayedValues()).indexOf(area.getName()));
            assertEquals(names, wheels.getProvinceText() + wheels.getCityText() + wheels.getAreaText());
            assertEquals(ids, wheels.getProvinceId() + " " + wheels.getCityId() + " " + wheels.getAreaId());

            // The ids go into the one shared account each pass, and the forms are opened fresh
            // after saving, so they show this pass's region rather than the last one's.
            a.profile.put("province_id", province.getPid());
            a.profile.put("city_id", city.getCid());
            a.profile.put("area_id", area.getAid());
            saveLogin(a);
            UserIdentifyAutoActivity auto = open(UserIdentifyAutoActivity.class, new Intent());
            assertEquals(names, text(auto, R.id.province) + text(auto, R.id.city) + text(auto, R.id.area));
            UserIdentifyActivity form = open(UserIdentifyActivity.class, new Intent());
            form.findViewById(R.id.bank_card_rl).performClick();
            UserIdentifyBindTheBankActivity bound = open(UserIdentifyBindTheBankActivity.class,
                    started(form, UserIdentifyBindTheBankActivity.class).intent);
            // The bound-card screen's names are polled rather than read once, as they may be
            // filled in after the screen opens.
            waitUntil(() -> names.equals(text(bound, R.id.province_tv) + text(bound, R.id.city_tv) + text(bound, R.id.area_tv)));

            // These loops find the province and city positions in province.json by name. A name
            // that file lacks runs past the list and throws IndexOutOfBoundsException.
            int p = 0, c = 0;
            while (!picker.get(p).getName().equals(province.getName())) p++;
            while (!picker.get(p).getCityList().get(c).getName().equals(city.getName())) c++;
            // The last request before submitting is kept so that the wait below ends only when a
            // different request object is recorded. Because it compares references, a resend with
            // identical params still counts.
            StubRequest before = server.lastRequest("api.php/user/user_base_2/");
            card.findViewById(R.id.bank_address).performClick();
            pickRegion(p, c, picker.get(p).getCityList().get(c).getArea().indexOf(area.getName()), 0);
            card.findViewById(R.id.right_btn).performClick();
            waitUntil(() -> server.lastRequest("api.php/user/user_base_2/") != before);
            StubRequest sent = server.lastRequest("api.php/user/user_base_2/");
            assertEquals(ids, sent.param("province") + " " + sent.param("city") + " " + sent.param("area"));
        }
    }
}
