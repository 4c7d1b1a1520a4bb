/*
 * Turns a JSON array of coupon records into TicketModel objects for display. getKnbfList reads
 * each element by fixed keys, maps some server names onto differently named fields, and builds the
 * validity range into one display string through getDateToString. Every String field starts as an
 * empty string and each int field as 0, so a value the parser does not set keeps that default.
 */
package com.gartatec.hngh.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketModel implements Serializable {
    private String id = "";
    private String key = "";
    private String shop_name = "";
    private String shop_head_img = "";
    private String ticket_name = "";
    private String ticket_date = "";
    private String money = "";
    private String reamin_day = "";
    /**
     * getKnbfList never sets this, so parsed tickets keep 0 until setStat is called.
     */
    private int stat = 0;
    private int can_give = 0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getTicket_date() {
        return ticket_date;
    }

    public void setTicket_date(String ticket_date) {
        this.ticket_date = ticket_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReamin_day() {
        return reamin_day;
    }

    public void setReamin_day(String reamin_day) {
        this.reamin_day = reamin_day;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getShop_head_img() {
        return shop_head_img;
    }

    public void setShop_head_img(String shop_head_img) {
        this.shop_head_img = shop_head_img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCan_give() {
        return can_give;
    }

    public void setCan_give(int can_give) {
        this.can_give = can_give;
    }

    //解析优惠券
    public static ArrayList<TicketModel> getKnbfList(JSONArray jsonArray) {
        // Builds one model per array element, in array order; an empty array gives an empty list.
        ArrayList<TicketModel> dataList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            TicketModel model = new TicketModel();
            model.setId(jsonObject.optString("id"));
            model.setKey(jsonObject.optString("key"));
            // The server's sub_title becomes the shop name and its title becomes the ticket name;
            // optString gives an empty string for a missing key.
            model.setShop_name(jsonObject.optString("sub_title"));
            model.setTicket_name(jsonObject.optString("title"));
            model.setMoney(jsonObject.optString("mkt_price"));
            // A missing time key reads as 0 through optLong, so it formats as the epoch day
            // instead of failing.
            String startTime = getDateToString(jsonObject.optLong("key_start_time"));
            String endTime = getDateToString(jsonObject.optLong("key_end_time"));
            // The result reads like 使用期限 start ～ end, with each side in yyyy-MM-dd form.
            model.setTicket_date("使用期限 " + startTime + " ～ " + endTime);
            model.setReamin_day(jsonObject.optString("days_remaining"));
            model.setShop_head_img(jsonObject.optString("img"));
            model.setCan_give(jsonObject.optInt("can_give"));
            dataList.add(model);
        }
        return dataList;
    }

    public static String getDateToString(long time) {
        // The input is in seconds, and multiplying by 1000 gives the milliseconds Date expects, so
        // 86400 becomes one day after the epoch. A new SimpleDateFormat is made on each call and
        // uses the device's default time zone.
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
}
