/*
 * Holds a name and a list of ListBean entries. Each entry has an id, a disease_name and two flags,
 * needCheck and showIndicator, and every one of them can be set.
 */
package com.ralnevel.app.view.disease.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 二级科室及其三级疾病
 */
public class DiseaseErJiEntity {
    private String name;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Only this nested type is Serializable, so an entry can be put into an Intent extra on its
     * own while the outer object cannot.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String disease_name;
        private boolean needCheck;
        private boolean showIndicator;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisease_name() {
            return disease_name;
        }

        public void setDisease_name(String disease_name) {
            this.disease_name = disease_name;
        }

        public boolean isNeedCheck() {
            return needCheck;
        }

        public void setNeedCheck(boolean needCheck) {
            this.needCheck = needCheck;
        }

        public boolean isShowIndicator() {
            return showIndicator;
        }

        public void setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
        }
    }
}
