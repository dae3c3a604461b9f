/*
 * Generic result holder passed from converters to repositories. Callers test code against 0 for
 * success and read errorInfo or data.
 */
package com.peltevan.domian.repository.passport;

public class NetResponseBean<T> {
    /**
     * Constant for a network failure code; no code in this class sets it.
     */
    public static final int NET_ERROR = -100;
    public int code;
    public String errorInfo;
    public T data;
    /**
     * Both constructors set check to 0 and data to null.
     */
    public int check;

    public NetResponseBean(int code, String errorInfo) {
        this.code = code;
        this.errorInfo = errorInfo;
        this.data = null;
        this.check = 0;
    }

    public NetResponseBean() {
        this.code = 0;
        this.errorInfo = "";
        this.data = null;
        this.check = 0;
    }
}
