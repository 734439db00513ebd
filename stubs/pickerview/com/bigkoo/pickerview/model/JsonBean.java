// Replacement for the PickerView sample's JsonBean: Gson bean for one province of assets/province.json
// ({"name": ..., "city": [{"name": ..., "area": [...]}, ...]}); shown in pickers by its name.
package com.bigkoo.pickerview.model;

import java.util.ArrayList;
import java.util.List;

public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Never null: an absent "city" array reads as an empty list. */
    public List<CityBean> getCityList() {
        if (city == null) {
            city = new ArrayList<>();
        }
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
