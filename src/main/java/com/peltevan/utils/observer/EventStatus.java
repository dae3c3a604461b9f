/*
 * Carries an event as an int status taken from the constants below, a second numeric code, and at
 * most one payload: a login key, an inherit code, an error text or an OrderInfo. The string
 * constructor picks which field gets its string from the status value, and the payload fields it
 * doesn't fill stay null. Accessors read and replace each field; code has a getter but no setter.
 */
package com.peltevan.utils.observer;

import com.peltevan.presenter.model.user.OrderInfo;

public class EventStatus {

    //init
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAILURE=1;

    //login
    public static final int LOGIN_SUCCESS = 2;
    /**
     * Values don't follow declaration order (THIRD_LOGIN_SUCCESS is 3, LOGIN_FAILURE is 4), so
     * compare against the named constants.
     */
    public static final int LOGIN_FAILURE = 4;

    //thirdLogin
    public static final int THIRD_LOGIN_SUCCESS = 3;

    //auto
    public static final int AUTO_LOGIN_FAILURE = 5;

    //logout
    public static final int LOGOUT = 6;

    //bind
    public static final int BIND_SUCCESS = 7;
    public static final int BIND_FAILURE = 8;

    //pay
    public static final int PAY_SUCCESS = 9;
    public static final int PAY_FAILURE = 10;
    public static final int PAY_CANCEL = 11;

    //unbind
    public static final int UNBIND_SUCCESS=12;
    public static final int UNBIND_FAILURE=13;

    //code
    public static final int CODE_FAILURE=14;
    //inherit
    public static final int INHERIT_GET_SUCCESS=15;
    public static final int INHERIT_GET_FAILURE=16;
    //inherit
    public static final int INHERIT_LOGIN_FAILURE=-101;




    private int eventStatus;
    private OrderInfo orderInfo;
    private String error;
    private String inheritCode;
    private String lk;

    /**
     * Every constructor sets this, and getCode returns it.
     */
    public int code;


    public EventStatus(int eventStatus,int code) {
        this.eventStatus = eventStatus;
        this.code=code;
    }

    /**
     * With LOGIN_SUCCESS the string goes to lk, and with INHERIT_GET_SUCCESS it goes to
     * inheritCode. Any other status, such as PAY_FAILURE, stores it as error, so getError is null
     * for those two statuses.
     */
    public EventStatus(int eventStatus,int code, String str) {
        this.eventStatus = eventStatus;
        this.code=code;
        if(eventStatus==LOGIN_SUCCESS){
            this.lk = str;
        }else if(eventStatus==INHERIT_GET_SUCCESS){
            this.inheritCode = str;
        }else {
            this.error = str;
        }

    }

    /**
     * Only orderInfo is filled here; lk, inheritCode and error stay null.
     */
    public EventStatus(int eventStatus,int code, OrderInfo orderInfo) {
        this.code=code;
        this.eventStatus = eventStatus;
        this.orderInfo = orderInfo;

    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public String getLk() {
        return lk;
    }

    public void setLk(String lk) {
        this.lk = lk;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

}
