/*
 * Bean for one voucher, with every value kept as a String. Callers must parse money and dates
 * themselves, and fields missing from JSON stay null.
 */
package com.fendevio.sdk.domain;

/**
 * 优惠券（代金券）
 */
public class DeductionInfo {
    /**
     * Most fields have a getter and a setter.
     */
    private String id;
    private String coupon_money;
    private String coupon_name;
    private String gamename;
    private String pay_money;
    private String av_time;
    private String av;
    private String dead_line;
    /** 券类型："2" 时按 amount 抵扣，否则按 coupon_money */
    private String type;
    /**
     * amount is also getter-only, and it is null unless the parsed data contained it.
     */
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getAv_time() {
        return av_time;
    }

    public void setAv_time(String av_time) {
        this.av_time = av_time;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getDead_line() {
        return dead_line;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
