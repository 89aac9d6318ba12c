/*
 * Numeric status codes: 200 marks a successful request, and the boxed integers 1 through 7 each
 * label one failure case.
 */
package com.torlavik.cht.chttrains.config;

public class ErrorCodeConstants {
    public static final int REQUEST_SUCCESS = 200;
    public static final Integer INTERNET_ERROR = 1;
    public static final Integer GET_TOUR_LIST_FAILED = 2;
    public static final Integer GET_SYS_SETTINGS_FAILED = 3;
    public static final Integer COMMIT_ORDER_FAILED = 4;
    public static final Integer LIST_EMPTY = 5;
    public static final Integer GET_ORDER_STATUS_LIST_FAILED = 6;
    public static final Integer FILE_IS_NULL_FAILED = 7;
}
