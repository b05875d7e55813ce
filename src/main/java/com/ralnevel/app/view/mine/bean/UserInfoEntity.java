/*
 * Holds a user's profile data as a plain mutable bean with a name, four Boolean flags and three
 * int values, each read and written only through its own getter and setter, with no checks or
 * logic between them.
 */
package com.ralnevel.app.view.mine.bean;

/**
 * 个人信息实体类
 */
public class UserInfoEntity {
    private String name;
    /**
     * The flags are Boolean wrappers, so each stays null until its setter runs, and its getter
     * then returns null; unboxing that into a boolean would throw.
     */
    private Boolean hasKey;
    private Boolean isCommonweal;
    private Boolean isContractDoctor;
    /**
     * The int fields read 0 until set.
     */
    private int isProfile;
    private int verified;
    private int realAuth;
    private Boolean teamDoctor;


    public int getIsProfile() {
        return isProfile;
    }

    public void setIsProfile(int isProfile) {
        this.isProfile = isProfile;
    }

    public int getRealAuth() {
        return realAuth;
    }

    public void setRealAuth(int realAuth) {
        this.realAuth = realAuth;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    /**
     * The accessor names drop the is prefix, so under JavaBeans naming this property is
     * contractDoctor, not isContractDoctor.
     */
    public Boolean getContractDoctor() {
        return isContractDoctor;
    }

    public void setContractDoctor(Boolean contractDoctor) {
        isContractDoctor = contractDoctor;
    }

    public Boolean getCommonweal() {
        return isCommonweal;
    }

    public void setCommonweal(Boolean commonweal) {
        isCommonweal = commonweal;
    }

    /**
     * These accessors use haskey with a lowercase k, so the bean property name differs from the
     * field hasKey.
     */
    public Boolean getHaskey() {
        return hasKey;
    }

    public void setHaskey(Boolean haskey) {
        hasKey = haskey;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getTeamDoctor() {
        return teamDoctor;
    }

    public void setTeamDoctor(Boolean teamDoctor) {
        this.teamDoctor = teamDoctor;
    }
}
