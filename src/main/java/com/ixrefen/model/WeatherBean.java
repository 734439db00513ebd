package com.ixrefen.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weather of the current place, filled into the weather (sample) columns of a template.
 */
public class WeatherBean implements Serializable {

    /**
     * Weather of the current place; null until loaded.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Weather data as parsed with fastjson from the weather answer; the setters are needed by
     * fastjson.
     */
    public static class DataBean implements Serializable {

        /**
         * Weather text, for example "晴".
         */
        private String wea;
        /**
         * Highest temperature.
         */
        private String tem1;
        /**
         * Lowest temperature.
         */
        private String tem2;
        /**
         * Wind direction.
         */
        private String win;
        /**
         * Wind force.
         */
        private String win_speed;
        private String humidity;

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getTem1() {
            return tem1;
        }

        public void setTem1(String tem1) {
            this.tem1 = tem1;
        }

        public String getTem2() {
            return tem2;
        }

        public void setTem2(String tem2) {
            this.tem2 = tem2;
        }

        public String getWin() {
            return win;
        }

        public void setWin(String win) {
            this.win = win;
        }

        public String getWin_speed() {
            return win_speed;
        }

        public void setWin_speed(String win_speed) {
            this.win_speed = win_speed;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }
    }

    /**
     * The six weather values as edited in the weather row, with the ids of their columns. Slots: 0
     * weather, 1 wind force, 2 wind direction, 3 highest temperature, 4 lowest temperature, 5
     * humidity.
     */
    public static class FormatWeatherBean implements Serializable {

        private String wea;
        private String windSpeed;
        private String wind;
        private String topTem;
        private String lowTem;
        private String humidity;
        /**
         * Column ids of the six weather values, in slot order.
         */
        private String[] ids = new String[6];

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }

        public String getTopTem() {
            return topTem;
        }

        public void setTopTem(String topTem) {
            this.topTem = topTem;
        }

        public String getLowTem() {
            return lowTem;
        }

        public void setLowTem(String lowTem) {
            this.lowTem = lowTem;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        /**
         * Fixed order of the six weather values: weather, wind force, wind direction, highest and lowest
         * temperature, humidity.
         */
        private List<String> values() {
            List<String> list = new ArrayList<>();
            list.add(wea == null ? "" : wea);
            list.add(windSpeed == null ? "" : windSpeed);
            list.add(wind == null ? "" : wind);
            list.add(topTem == null ? "" : topTem);
            list.add(lowTem == null ? "" : lowTem);
            list.add(humidity == null ? "" : humidity);
            return list;
        }

        /**
         * Stores the column id of one weather value.
         *
         * @param index slot in the order of {@link #values()}, 0 to 5
         * @param id    column id
         */
        public void setId(int index, String id) {
            if (index >= 0 && index < ids.length) {
                ids[index] = id;
            }
        }

        /**
         * The six weather values as a JSON array in slot order, for example
         * ["晴","3级","东风","30","20","60"].
         */
        public String getJson() {
            return JSONArray.toJSONString(values());
        }

        /**
         * Contents of the main and weather columns as a JSON array. The single weather row in the list
         * stands for all six weather values, which are written in its place. Pre-template and sub-form
         * rows are left out.
         */
        public String getJson(List<RelatedColumnListBean> list) {
            List<String> contents = new ArrayList<>();
            if (list != null) {
                for (RelatedColumnListBean bean : list) {
                    if (!isMainColumn(bean)) {
                        continue;
                    }
                    if ("1".equals(bean.getSampleColumnId())) {
                        contents.addAll(values());
                    } else {
                        contents.add(bean.getContent() == null ? "" : bean.getContent());
                    }
                }
            }
            return JSONArray.toJSONString(contents);
        }

        /**
         * Ids of the same columns as {@link #getJson(List)}, in the same order; the weather row gives the
         * six ids stored with {@link #setId(int, String)}.
         */
        public String getIdJson(List<RelatedColumnListBean> list) {
            List<String> columnIds = new ArrayList<>();
            if (list != null) {
                for (RelatedColumnListBean bean : list) {
                    if (!isMainColumn(bean)) {
                        continue;
                    }
                    if ("1".equals(bean.getSampleColumnId())) {
                        for (String id : ids) {
                            columnIds.add(id == null ? "" : id);
                        }
                    } else {
                        columnIds.add(bean.getId() == null ? "" : bean.getId());
                    }
                }
            }
            return JSONArray.toJSONString(columnIds);
        }

        private static boolean isMainColumn(RelatedColumnListBean bean) {
            String type = bean.getColumnType();
            return !"pre".equals(type) && !"child".equals(type) && !"childTitle".equals(type);
        }

        /**
         * Sub-form rows grouped by sub-form template and group, as a JSON array. Each element holds
         * "workTemplateId", "groupId" and "fieldMap" (label id to content) of one group, in list order.
         * Returns "" when the list holds no sub-form rows.
         */
        public static String getChildColumnJson(List<RelatedColumnListBean> list) {
            if (list == null || list.isEmpty()) {
                return "";
            }
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (RelatedColumnListBean bean : list) {
                if (!"child".equals(bean.getColumnType()) || "1010".equals(bean.getLabelType())) {
                    continue;
                }
                String key = bean.getChildWorkTemId() + "_" + bean.getChildGroupId();
                JSONObject group = groups.get(key);
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("workTemplateId", bean.getChildWorkTemId() == null ? "" : bean.getChildWorkTemId());
                    group.put("groupId", bean.getChildGroupId() == null ? "" : bean.getChildGroupId());
                    group.put("fieldMap", new JSONObject(true));
                    groups.put(key, group);
                }
                group.getJSONObject("fieldMap").put(bean.getLabelId() == null ? "" : bean.getLabelId(),
                        bean.getContent() == null ? "" : bean.getContent());
            }
            if (groups.isEmpty()) {
                return "";
            }
            JSONArray array = new JSONArray();
            array.addAll(groups.values());
            return array.toJSONString();
        }
    }
}
