/*
 * Holds an id, a name, a subCatName and a list of disease names. The nested type gives each
 * disease name an id and a name. All values are read-only except showIndicator.
 */
package com.ralnevel.app.view.disease.bean;

import java.util.List;

/**
 * 一级科室（及病人的疾病）：id, name, subCatName 与该科室下的疾病名
 */
public class DiseaseEntity {
    private String id;
    private String name;
    private String subCatName;
    private List<DiseaseNameEntity> diseaseName;
    /**
     * The only value with a setter, so this flag is the only state that can change after creation.
     */
    private boolean showIndicator;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public List<DiseaseNameEntity> getDiseaseName() {
        return diseaseName;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * 疾病名
     */
    public static class DiseaseNameEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
