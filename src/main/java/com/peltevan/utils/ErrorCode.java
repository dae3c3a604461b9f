package com.peltevan.utils;

/**
 * Failure codes handed to the game. The data converters overwrite them with the server's code
 * before the presenters post the failure; until then they hold the generic failure -1.
 */
public class ErrorCode {
    public static int INIT_FAIL = -1;
    public static int LOGIN_FAIL = -1;
    public static int BIND_FAIL = -1;
    public static int PAY_FAIL = -1;
    public static int GET_INHERIT_FAIL = -1;
}
