/*
 * Holds the doctor's answers in two nested parts, one per section. No code here sets a field, so
 * an absent section or value reads as null.
 */
package com.ralnevel.app.view.question.bean;

import java.util.List;

/**
 * The doctor's questionnaire answers: the referral section (userDoctorZz) and the consultation
 * section (userDoctorHz).
 */
public class SignedEntity {

    private UserDoctorZz userDoctorZz;
    private UserDoctorHz userDoctorHz;

    public UserDoctorZz getUserDoctorZz() {
        return userDoctorZz;
    }

    public UserDoctorHz getUserDoctorHz() {
        return userDoctorHz;
    }

    /**
     * Referral answers: whether the doctor joins, the fee, the preparation days and the preferred
     * patients. All are kept as text, so a caller must parse fee or prep_days itself.
     */
    public static class UserDoctorZz {
        private String is_join;
        private String fee;
        private String prep_days;
        private String preferredPatient;

        public String getIs_join() {
            return is_join;
        }

        public String getFee() {
            return fee;
        }

        public String getPrep_days() {
            return prep_days;
        }

        public String getPreferredPatient() {
            return preferredPatient;
        }
    }

    /**
     * Consultation answers. travel_duration and week_days are lists of text, while the fee range
     * and the other answers are single strings that callers must convert themselves.
     */
    public static class UserDoctorHz {
        private String is_join;
        private String min_no_surgery;
        private List<String> travel_duration;
        private List<String> week_days;
        private String fee_min;
        private String fee_max;
        private String patients_prefer;
        private String freq_destination;
        private String destination_req;

        public String getIs_join() {
            return is_join;
        }

        public String getMin_no_surgery() {
            return min_no_surgery;
        }

        public List<String> getTravel_duration() {
            return travel_duration;
        }

        public List<String> getWeek_days() {
            return week_days;
        }

        public String getFee_min() {
            return fee_min;
        }

        public String getFee_max() {
            return fee_max;
        }

        public String getPatients_prefer() {
            return patients_prefer;
        }

        public String getFreq_destination() {
            return freq_destination;
        }

        public String getDestination_req() {
            return destination_req;
        }
    }
}
