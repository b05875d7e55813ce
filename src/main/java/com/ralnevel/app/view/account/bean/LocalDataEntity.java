package com.ralnevel.app.view.account.bean;

import java.util.List;

/**
 * The server's local data: the provinces (city), each with its cities (subCity).
 */
public class LocalDataEntity {
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    /** A province. */
    public static class CityBean {
        private int id;
        private String state;
        private List<SubCityBean> subCity;

        public int getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public List<SubCityBean> getSubCity() {
            return subCity;
        }

        /** A city of the province. */
        public static class SubCityBean {
            private int id;
            private String city;

            public int getId() {
                return id;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
