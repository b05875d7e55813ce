/*
 * Only a nested type carries data here. That type holds a name and a showIndicator flag, and the
 * flag alone can be changed after creation.
 */
package com.ralnevel.app.view.disease.bean;

/**
 * 科室选择
 */
public class DeptSelectEntity {

    public static class DeptDiseaseEntity {
        private String name;
        private boolean showIndicator;

        public String getName() {
            return name;
        }

        public boolean isShowIndicator() {
            return showIndicator;
        }

        public void setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
        }
    }
}
