package com.wk.zsplat.big_portal.entity;

import java.util.List;

/**
 * Reply of weather_mini: data.wendu is the temperature now, data.forecast[0].type today's weather.
 */
public class Weather {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String wendu;
        private List<ForecastBean> forecast;

        public String getWendu() {
            return wendu;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public static class ForecastBean {
            private String type;

            public String getType() {
                return type;
            }
        }
    }
}
