/*
 * Central static configuration: preference keys, screen-size slots, page indices and names,
 * database name and version, the external storage base path, and server URLs. Every host goes
 * through server(), so the chttrains.server property redirects them all at once, and the composed
 * URLs append fixed paths to those hosts. The %s markers in the URL templates are String.format
 * placeholders, one argument per marker in the order they appear. All fields are computed once,
 * when the class initializes, in textual order.
 */
package com.torlavik.cht.chttrains.config;

import android.os.Environment;

import java.io.File;

public class IConfig {
    /**
     * The server setting: system property chttrains.server (e.g. http://127.0.0.1:8765/) takes the
     * place of every host written out below; without it each keeps the host the code names.
     */
    public static String server(String host) {
        // The property is read on each call, but the domain fields call this only during class
        // initialization, so setting chttrains.server after IConfig is first used changes none of
        // them.
        return System.getProperty("chttrains.server", host);
    }

    public static final String FILE_NAME = "Train_Booking" + File.separator;

    public static final String USERNAME = "USERNAME";
    public static final String EMAIL = "EMAIL";
    /**
     * Mutable and zero until some code assigns the measured size.
     */
    public static int EXACT_SCREEN_WIDTH;
    public static int EXACT_SCREEN_HEIGHT;
    public static final String PersonalAddressFileName = "PersonalAddressF";
    public static final String HotelInfoFileName = "HotelInfoF";
    public static final String SelTIME = "sel_tour_time";
    public static final String TICKET_COLLECTION_CHOOSE = "TICKET_COLLECTION_CHOOSE";//取票时优先选择的取票方式

    /**
     * 主界面 跳转参数
     */
    public static long GET_MSG_LIST_TIME = 5 * 1000;//5 seconds
    public static int SEARCH_FRAGMENT = 0;
    public static int MY_ACCOUNT = 1;
    public static int MY_BOOKING = 2;

    public static int MORE = 3;

    /*** 关于我哪几个页面的名称  切记 不要改变名称*/
    public static String MY_FAVORITE = "My Favorite";
    public static String MY_PASSENGERS = "My Passengers";
    public static String MY_CONTACT = "My Contact";
    public static String MY_QUESTION_AND_SUGGESTIONS = "My Questions and Suggestions";
    public static String TRAIN_TRAVEL_GUIDE = "Train Travel Guide";
    public static String QUESTIONS_AND_SUGGESTIONS = "Questions and Suggestions";
    public static String ABOUT_US = "About us";
    public static String REVIEW_APP = "Review App";


    public static String PaymentPaypalWeb = "Pay with PayPal WebSite";

    public static String OTHER = "OTHER";
    public static String SHORT_NAME_HONG_KONG = "HKK";

    public static String DB_NAME = "CHINA_TRAIN_BOOKINGS_APP_DATA";
    public static Integer DB_VERSION = 8;

    /**
     * 乘客 联系人
     */
    public static Integer TYPE_PASSENGER = 1;
    public static Integer TYPE_CONTACT = 2;

    /**
     * Resolved once at class initialization from the external storage root, so it does not follow
     * later storage changes.
     */
    public static final String FILE_BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + FILE_NAME + File.separator;


    /**
     * 下载车票接口
     */

    public static String gettriandomian12306 = server("https://kyfw.12306.cn/");
    public static String gettriandomian2 = server("http://203.0.113.10/");

    //查询车票接口
    public static String getpricedomian = server("https://appdata.trainservice.example/");

    public static String sysdomain = server("https://app.tourservice.example/");
    public static String sysdomainQuery = server("https://app.tourservice.example/");
    public static String querydomain = server("https://appdata.trainservice.example/");

    public static String trainDomain = server("https://kyfw.12306.cn/");
    public static String trainImageTxt = "train/pic/train-pic.txt";

    public static String trainImageUrl = sysdomain + trainImageTxt;

    public static String trainsOrder = sysdomain + "api/trainsorder/";
    public static String chatAPIVersion = "1.0";


    /**
     * Three placeholders filled in order as date, from station, to station, e.g.
     * String.format(otnQueryParas, d, f, t).
     */
    public static String otnQueryParas = "?leftTicketDTO.train_date=%s&leftTicketDTO.from_station=%s&leftTicketDTO.to_station=%s&purpose_codes=ADULT";
    public static String otnQueryPriceParas = "?train_no=%s&from_station_no=%s&to_station_no=%s&seat_types=%s&train_date=%s";

    /**
     * A path with no host, for callers that supply their own base; it takes the same three
     * arguments in the same order as the full URLs below.
     */
    public static String otnQueryApi = "/otn/lcxxcx/query?purpose_codes=ADULT&queryDate=%s&from_station=%s&to_station=%s";
    public static String otnQueryUrl = sysdomainQuery + "/otn/lcxxcx/query?purpose_codes=ADULT&queryDate=%s&from_station=%s&to_station=%s";
    public static String otnQueryUrlDirect = trainDomain + "/otn/lcxxcx/query?purpose_codes=ADULT&queryDate=%s&from_station=%s&to_station=%s";
    public static String otnQueryUrl2 = sysdomainQuery + "/otn/leftTicket/query?leftTicketDTO.train_date=%s&leftTicketDTO.from_station=%s&leftTicketDTO.to_station=%s&purpose_codes=ADULT";

    public static String otnQueryUrlOrderLog = trainDomain + "/otn/leftTicket/log?A=T&leftTicketDTO.train_date=%s&leftTicketDTO.from_station=%s&leftTicketDTO.to_station=%s&purpose_codes=ADULT";//queryOrderLog

    public static String otnQueryUrlOrder = trainDomain + "/otn/leftTicket/query?leftTicketDTO.train_date=%s&leftTicketDTO.from_station=%s&leftTicketDTO.to_station=%s&purpose_codes=ADULT"; // queryOrder
    /**
     * Takes four arguments with the date last: train number, from telecode, to telecode, date;
     * unlike the other URLs, it calls server() inline instead of reusing a domain field.
     */
    public static String otnScheduleUrl = server("https://appdata.trainservice.example/") + "otn/czxx/queryByTrainNo?train_no=%s&from_station_telecode=%s&to_station_telecode=%s&depart_date=%s";
    /**
     * Five placeholders: train number, from station number, to station number, seat types, then
     * date.
     */
    public static String otnTicketPriceUrl = sysdomainQuery + "/otn/leftTicket/queryTicketPrice?train_no=%s&from_station_no=%s&to_station_no=%s&seat_types=%s&train_date=%s"; // queryTicketPrice

    public static String queryPriceUrl = "/otn/leftTicket/queryTicketPrice?train_no=%s&from_station_no=%s&to_station_no=%s&seat_types=%s&train_date=%s";

    /**
     * Final and built from querydomain plus otnQueryParas, so it takes the same date, from, to
     * arguments; both parts must be declared above it.
     */
    public static final String hktrainAPI = querydomain + "/otn/leftTicket/query" + otnQueryParas;
    public static final String hktrainPriceAPI = querydomain + "/otn/leftTicket/queryTicketPrice" + otnQueryPriceParas;
    public static final String hktrainSchedule = querydomain + "/otn/czxx/queryByTrainNo?train_no=%s&from_station_telecode=%s&to_station_telecode=%s&depart_date=%s";
}
