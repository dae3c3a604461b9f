package com.ixlatia.y2datasdk.platform.model;

/**
 * Answer of the data server: {"code":0,"msg":"...","data":...}. code 0 means the report was taken.
 */
public class Result {
    public int code;
    public String msg;
    /**
     * The data member as JSON text, or null when absent.
     */
    public String data;
}
