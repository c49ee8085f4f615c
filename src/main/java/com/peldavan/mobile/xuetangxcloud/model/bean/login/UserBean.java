/*
 * Holds one user's account data: identity fields, access and refresh tokens, token scope and
 * expiry, profile details and a last-login time. Every field has a plain getter and setter, with
 * no checks or conversions. Several profile fields are typed as Object, so they accept any value
 * and callers must check the runtime type before using one. lastLoginTime is the only numeric
 * field.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

public class UserBean {

    /**
     * Typed as Object, like gender, mailing_address, year_of_birth, level_of_education and goals,
     * so these hold whatever value is set and default to null.
     */
    private Object phone_number;
    private Object gender;
    private String uid;
    private String verification_status;
    private String access_token;
    private Object mailing_address;
    /**
     * Kept as a String, not a number, so callers must parse it themselves before any time
     * arithmetic.
     */
    private String expires_in;
    private String number;
    private String unique_code;
    private String avatar;
    private Object year_of_birth;
    private Object level_of_education;
    /**
     * An instance of the empty nested class below, so it carries no data of its own.
     */
    private VpcOwnerBean vpc_owner;
    private Object goals;
    /**
     * The only boolean field; it defaults to false.
     */
    private boolean bind_password;
    private String email_domain;
    private String scope;
    private String email;
    private String refresh_token;
    private String name;
    private String username;
    /**
     * A long that defaults to 0 until setLastLoginTime is called; no other method here changes it.
     */
    private long lastLoginTime;
    public Object getPhone_number() {
        return phone_number;
    }

    public Object getGender() {
        return gender;
    }

    public String getUid() {
        return uid;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Object getMailing_address() {
        return mailing_address;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getNumber() {
        return number;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public String getAvatar() {
        return avatar;
    }

    public Object getYear_of_birth() {
        return year_of_birth;
    }

    public Object getLevel_of_education() {
        return level_of_education;
    }

    public VpcOwnerBean getVpc_owner() {
        return vpc_owner;
    }

    public Object getGoals() {
        return goals;
    }

    public boolean isBind_password() {
        return bind_password;
    }

    public String getEmail_domain() {
        return email_domain;
    }

    public String getScope() {
        return scope;
    }

    public String getEmail() {
        return email;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getName() {
        return name;
    }

    public void setPhone_number(Object phone_number) {
        this.phone_number = phone_number;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setMailing_address(Object mailing_address) {
        this.mailing_address = mailing_address;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setYear_of_birth(Object year_of_birth) {
        this.year_of_birth = year_of_birth;
    }

    public void setLevel_of_education(Object level_of_education) {
        this.level_of_education = level_of_education;
    }

    public void setVpc_owner(VpcOwnerBean vpc_owner) {
        this.vpc_owner = vpc_owner;
    }

    public void setGoals(Object goals) {
        this.goals = goals;
    }

    public void setBind_password(boolean bind_password) {
        this.bind_password = bind_password;
    }

    public void setEmail_domain(String email_domain) {
        this.email_domain = email_domain;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 if the time was never set.
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Declares no fields or methods, so printing it gives Object's default text.
     */
    public static class VpcOwnerBean {

    }

    /**
     * Prints every field, starting with username; Object-typed fields print through their own
     * toString, null prints as null, and both tokens appear in full.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "username='" + username + '\'' +
                ", phone_number=" + phone_number +
                ", gender=" + gender +
                ", uid=" + uid +
                ", verification_status='" + verification_status + '\'' +
                ", access_token='" + access_token + '\'' +
                ", mailing_address=" + mailing_address +
                ", expires_in=" + expires_in +
                ", number='" + number + '\'' +
                ", unique_code='" + unique_code + '\'' +
                ", avatar='" + avatar + '\'' +
                ", year_of_birth=" + year_of_birth +
                ", level_of_education=" + level_of_education +
                ", vpc_owner=" + vpc_owner +
                ", goals=" + goals +
                ", bind_password=" + bind_password +
                ", email_domain='" + email_domain + '\'' +
                ", scope='" + scope + '\'' +
                ", email='" + email + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", name='" + name + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                '}';
    }
}
