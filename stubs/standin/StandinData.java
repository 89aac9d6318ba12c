/*
 * Builds a station table and a daily timetable once, when the class loads. The station block must
 * run before the timetable block, because stops look up their stations. Each service row takes its
 * calls from one line and repeats them that many times a day, once in each direction. Stop times
 * come from distance, speed and a fixed dwell, counted in minutes from midnight of the first
 * departure, with -1 marking no arrival or no departure. The query helpers turn these trains and a
 * caller's sold-seat map into JSON rows. Fares come from kilometres, and seat counts from a hash
 * of train, date and class, so the same inputs give the same rows.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Fixed data of the back-end stand-in (BackendServer): the stations (the same ones, in the same
 * order, as the app's res/raw/station_name and station_ll), the daily timetable built from a few
 * line and service rules, fares per seat class, seat counts, tours and the chat's quick texts,
 * and the plain placeholder pictures it serves.
 */
final class StandinData {

    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    /** telecode|Chinese name|pinyin|acronym|city|longitude,latitude (station_name and station_ll order). */
    private static final String[] STATION_ROWS = {
            "BJP|北京|Beijing|bj|Beijing|116.427,39.903",
            "SHH|上海|Shanghai|sh|Shanghai|121.455,31.250",
            "GZQ|广州|Guangzhou|gz|Guangzhou|113.257,23.149",
            "HKK|香港西九龙|Hong Kong West Kowloon|xgxjl|Hong Kong|114.165,22.304",
            "JQO|香港红磡|Hong Kong (Hung Hom)|xghk|Hong Kong|114.182,22.303",
            "BXP|北京西|Beijing West|bjx|Beijing|116.322,39.895",
            "VNP|北京南|Beijing South|bjn|Beijing|116.379,39.865",
            "AOH|上海虹桥|Shanghai Hongqiao|shhq|Shanghai|121.320,31.194",
            "IZQ|广州南|Guangzhou South|gzn|Guangzhou|113.269,22.988",
            "IOQ|深圳北|Shenzhen North|szb|Shenzhen|114.029,22.609",
            "TJP|天津|Tianjin|tj|Tianjin|117.210,39.136",
            "HGH|杭州东|Hangzhou East|hzd|Hangzhou|120.213,30.291",
            "NJH|南京|Nanjing|nj|Nanjing|118.797,32.088",
            "NKH|南京南|Nanjing South|njn|Nanjing|118.798,31.969",
            "SZH|苏州|Suzhou|sz|Suzhou|120.611,31.330",
            "EAY|西安北|Xi'an North|xab|Xi'an|108.939,34.377",
            "ICW|成都东|Chengdu East|cdd|Chengdu|104.141,30.630",
            "CUW|重庆北|Chongqing North|cqb|Chongqing|106.551,29.609",
            "GBZ|桂林北|Guilin North|glb|Guilin|110.303,25.326",
            "KOM|昆明南|Kunming South|kmn|Kunming|102.870,24.880",
            "WHN|武汉|Wuhan|wh|Wuhan|114.424,30.607",
            "WCN|武昌|Wuchang|wc|Wuhan|114.317,30.529",
            "CSQ|长沙|Changsha|cs|Changsha|113.013,28.196",
            "CWQ|长沙南|Changsha South|csn|Changsha|113.065,28.147",
            "ZZF|郑州|Zhengzhou|zz|Zhengzhou|113.658,34.745",
            "ZAF|郑州东|Zhengzhou East|zzd|Zhengzhou|113.778,34.759",
            "SJP|石家庄|Shijiazhuang|sjz|Shijiazhuang|114.480,38.012",
            "JNK|济南|Jinan|jn|Jinan|116.990,36.671",
            "JGK|济南西|Jinan West|jnx|Jinan|116.891,36.669",
            "UUH|徐州东|Xuzhou East|xzd|Xuzhou|117.276,34.242",
            "ENH|合肥南|Hefei South|hfn|Hefei|117.290,31.799",
    };

    /** Lines: the stations in order with their kilometres from the first. */
    private static final String[] LINES = {
            "VNP 0,TJP 120,JGK 406,UUH 692,NKH 1023,SZH 1237,AOH 1318",
            "BXP 0,SJP 281,ZAF 693,WHN 1229,CWQ 1591,IZQ 2298,IOQ 2400,HKK 2438",
            "IZQ 0,IOQ 102,HKK 140",
            "AOH 0,HGH 159,CWQ 1080,KOM 2252",
            "ZAF 0,EAY 523,ICW 1181",
            "ICW 0,CUW 308",
            "WHN 0,ENH 356,NKH 522,AOH 823",
            "IZQ 0,GBZ 430",
            "BJP 0,TJP 137,JNK 494,NJH 1151,SZH 1375,SHH 1463",
            "BXP 0,SJP 277,ZZF 689,WCN 1225,CSQ 1587,GZQ 2294",
            "GZQ 0,JQO 182",
            "BXP 0,ZZF 689,WCN 1225,GZQ 2294,JQO 2476",
    };

    /**
     * Services: letter, first number, line, trains a day each way, first departure, minutes
     * between trains, km/h, minutes at each stop, stations called at ("*" = all). Trains leaving
     * the line's first station get odd numbers (first, first + 2, ...), the return trains the next
     * even ones.
     */
    private static final String[] SERVICES = {
            "G 1 0 5 07:00 120 300 3 VNP,JGK,NKH,AOH",
            "G 101 0 6 06:20 110 250 3 *",
            "G 79 1 1 10:00 0 300 3 *",
            "G 65 1 4 07:00 150 290 3 BXP,ZAF,WHN,CWQ,IZQ",
            "G 6501 2 6 07:30 90 200 2 *",
            "G 1371 3 3 07:10 200 300 3 *",
            "G 651 4 3 08:00 180 300 3 *",
            "D 5101 5 6 06:50 120 250 2 *",
            "D 3001 6 4 07:20 180 250 2 *",
            "D 3601 7 3 08:10 240 200 2 *",
            "T 109 8 1 20:00 0 100 6 *",
            "Z 21 8 1 19:30 0 120 5 BJP,NJH,SHH",
            "K 599 9 2 09:00 600 80 8 *",
            "Z 13 9 1 18:00 0 110 6 BXP,ZZF,WCN,CSQ,GZQ",
            "T 807 10 4 08:15 180 100 0 *",
            "Z 97 11 1 12:00 0 110 8 *",
    };

    /** Seat classes per train letter: code, field of the seat count, seats a train, CNY per km. */
    private static final Map<String, Object[][]> SEATS = new HashMap<>();

    static {
        SEATS.put("G", new Object[][]{{"9", "swz_num", 10, 1.40}, {"M", "zy_num", 56, 0.70},
                {"O", "ze_num", 500, 0.42}, {"WZ", "wz_num", 40, 0.42}});
        SEATS.put("D", new Object[][]{{"M", "zy_num", 60, 0.37}, {"O", "ze_num", 520, 0.31},
                {"WZ", "wz_num", 60, 0.31}});
        SEATS.put("Z", new Object[][]{{"6", "gr_num", 8, 0.55}, {"4", "rw_num", 36, 0.33},
                {"3", "yw_num", 300, 0.21}, {"1", "yz_num", 100, 0.12}, {"WZ", "wz_num", 40, 0.12}});
        Object[][] regular = {{"4", "rw_num", 36, 0.33}, {"3", "yw_num", 300, 0.21},
                {"1", "yz_num", 400, 0.12}, {"WZ", "wz_num", 80, 0.12}};
        SEATS.put("T", regular);
        SEATS.put("K", regular);
    }

    private static final String[] COUNT_FIELDS = {"tw_num", "dw_num", "rw_num", "yw_num", "qt_num",
            "rz_num", "yz_num", "wz_num", "ze_num", "zy_num", "swz_num", "gr_num", "gg_num",
            "srrb_num", "yb_num", "fw_num", "tz_num"};

    static final class Station {
        final String code, name, pinyin, acronym, city, lngLat;

        Station(String[] f) {
            code = f[0];
            name = f[1];
            pinyin = f[2];
            acronym = f[3];
            city = f[4];
            lngLat = f[5];
        }
    }

    /** One call of a train: minutes after midnight of the day it leaves its first station. */
    static final class Stop {
        final Station station;
        final int km, arrive, depart;

        Stop(Station station, int km, int arrive, int depart) {
            this.station = station;
            this.km = km;
            this.arrive = arrive;
            this.depart = depart;
        }
    }

    static final class Train {
        final String code, trainNo;
        final List<Stop> stops = new ArrayList<>();

        Train(String code) {
            this.code = code;
            this.trainNo = "24" + "00000000".substring(code.length()) + code + "0A";
        }

        String letter() {
            return code.substring(0, 1);
        }

        String className() {
            return Map.of("G", "高速", "D", "动车", "Z", "直达", "T", "特快", "K", "快速").get(letter());
        }

        Object[][] seats() {
            return SEATS.get(letter());
        }
    }

    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final List<Train> TRAINS = new ArrayList<>();

    static {
        for (String row : STATION_ROWS) {
            Station s = new Station(row.split("\\|"));
            STATIONS.put(s.code, s);
        }
        for (String service : SERVICES) {
            String[] f = service.split(" ");
            List<String> calls = new ArrayList<>();
            for (String call : LINES[Integer.parseInt(f[2])].split(",")) {
                if (f[8].equals("*") || Arrays.asList(f[8].split(",")).contains(call.split(" ")[0])) {
                    calls.add(call);
                }
            }
            for (int i = 0; i < Integer.parseInt(f[3]); i++) {
                for (int back = 0; back < 2; back++) {
                    List<String> order = new ArrayList<>(calls);
                    if (back == 1) {
                        Collections.reverse(order);
                    }
                    Train train = new Train(f[0] + (Integer.parseInt(f[1]) + 2 * i + back));
                    int clock = minutes(f[4]) + i * Integer.parseInt(f[5]);
                    int lastKm = Integer.parseInt(order.get(0).split(" ")[1]);
                    int first = lastKm;
                    for (int k = 0; k < order.size(); k++) {
                        String[] call = order.get(k).split(" ");
                        int km = Integer.parseInt(call[1]);
                        int arrive = -1;
                        if (k > 0) {
                            clock += Math.round(Math.abs(km - lastKm) * 60f / Integer.parseInt(f[6]));
                            arrive = clock;
                            clock += Integer.parseInt(f[7]);
                        }
                        train.stops.add(new Stop(STATIONS.get(call[0]), Math.abs(km - first), arrive,
                                k == order.size() - 1 ? -1 : clock));
                        lastKm = km;
                    }
                    TRAINS.add(train);
                }
            }
        }
    }

    private StandinData() {
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** "HH:mm" of a clock time, or of a duration when hours may pass 24. */
    static String clock(int minutes, boolean duration) {
        int m = duration ? minutes : Math.floorMod(minutes, 1440);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    static Train trainByNo(String trainNo) {
        for (Train t : TRAINS) {
            if (t.trainNo.equals(trainNo) || t.code.equals(trainNo)) {
                return t;
            }
        }
        return null;
    }

    static String city(String telecode) {
        Station s = STATIONS.get(telecode);
        return s == null ? null : s.city;
    }

    /** Fare in CNY of one seat class between two stops, rounded to half a yuan, at least 5. */
    static double fare(Train train, Object[] seat, int fromIndex, int toIndex) {
        int km = train.stops.get(toIndex).km - train.stops.get(fromIndex).km;
        return Math.max(5, Math.round(km * (Double) seat[3] * 2) / 2.0);
    }

    /** The price key the app looks for: "A" + code for numeric classes, else the bare code. */
    static String priceKey(Object[] seat) {
        String code = (String) seat[0];
        return Character.isDigit(code.charAt(0)) ? "A" + code : code;
    }

    /** Seats left: a share of the train's seats that depends on train, date and class, less those sold. */
    static int seatsLeft(Train train, String date, Object[] seat, int sold) {
        int h = Math.floorMod((train.code + date + seat[0]).hashCode(), 100);
        int seats = h < 8 ? 0 : (Integer) seat[2] * h / 100;
        return Math.max(0, seats - sold);
    }

    /** The app's seat count text: "--" not offered, "无" sold out, "有" plenty, else the number. */
    static String countText(int left) {
        return left == 0 ? "无" : left >= 20 ? "有" : String.valueOf(left);
    }

    /** When the train leaves the stop, for a train that calls there on the given date. */
    static LocalDateTime departure(Train train, int index, LocalDate date) {
        Stop stop = train.stops.get(index);
        return date.atStartOfDay().plusMinutes(Math.floorMod(stop.depart, 1440));
    }

    /**
     * One row of otn/leftTicket/query for a train between two of its stops: the fields of the
     * app's QueryLeftNewDTO. yp_info (10 characters a class: code, fare in tenths of a yuan, seats
     * left, standing tickets 3000 + seats) is given for the regular trains; high-speed rows leave
     * it empty, so the app asks otn/leftTicket/queryTicketPrice.
     */
    static JsonObject leftTicketRow(Train train, int from, int to, String date, Map<String, Integer> sold) {
        Stop a = train.stops.get(from);
        Stop b = train.stops.get(to);
        JsonObject dto = new JsonObject();
        dto.addProperty("train_no", train.trainNo);
        dto.addProperty("station_train_code", train.code);
        Stop first = train.stops.get(0);
        Stop last = train.stops.get(train.stops.size() - 1);
        dto.addProperty("start_station_telecode", first.station.code);
        dto.addProperty("start_station_name", first.station.name);
        dto.addProperty("end_station_telecode", last.station.code);
        dto.addProperty("end_station_name", last.station.name);
        dto.addProperty("from_station_telecode", a.station.code);
        dto.addProperty("from_station_name", a.station.name);
        dto.addProperty("to_station_telecode", b.station.code);
        dto.addProperty("to_station_name", b.station.name);
        dto.addProperty("start_time", clock(a.depart, false));
        dto.addProperty("arrive_time", clock(b.arrive, false));
        dto.addProperty("lishi", clock(b.arrive - a.depart, true));
        dto.addProperty("day_difference", String.valueOf(b.arrive / 1440 - a.depart / 1440));
        dto.addProperty("from_station_no", String.format("%02d", from + 1));
        dto.addProperty("to_station_no", String.format("%02d", to + 1));
        dto.addProperty("train_class_name", train.className());
        dto.addProperty("discount_info", "");
        for (String field : COUNT_FIELDS) {
            dto.addProperty(field, "--");
        }
        StringBuilder seatTypes = new StringBuilder();
        StringBuilder yp = new StringBuilder();
        for (Object[] seat : train.seats()) {
            int left = seatsLeft(train, date, seat, sold.getOrDefault(train.code + "|" + date + "|" + seat[0], 0));
            dto.addProperty((String) seat[1], countText(left));
            String code = (String) seat[0];
            boolean standing = code.equals("WZ");
            if (!standing) {
                seatTypes.append(code);
            }
            yp.append(standing ? "1" : code).append(String.format("%05d", Math.round(fare(train, seat, from, to) * 10)))
                    .append(String.format("%04d", standing ? 3000 + left : left));
        }
        dto.addProperty("seat_types", seatTypes.toString());
        dto.addProperty("yp_info", "GD".contains(train.letter()) ? "" : yp.toString());
        JsonObject row = new JsonObject();
        row.add("queryLeftNewDTO", dto);
        row.addProperty("buttonTextInfo", "预订");
        return row;
    }

    /** Rows of otn/czxx/queryByTrainNo, the app's TrainSchedule; the asked part is enabled. */
    static JsonArray schedule(Train train, String fromCode, String toCode) {
        JsonArray rows = new JsonArray();
        int from = -1;
        int to = -1;
        for (int i = 0; i < train.stops.size(); i++) {
            String code = train.stops.get(i).station.code;
            if (code.equals(fromCode) && from < 0) {
                from = i;
            }
            if (code.equals(toCode) && from >= 0) {
                to = i;
            }
        }
        for (int i = 0; i < train.stops.size(); i++) {
            Stop s = train.stops.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("station_no", String.format("%02d", i + 1));
            row.addProperty("station_name", s.station.name);
            row.addProperty("arrive_time", s.arrive < 0 ? "----" : clock(s.arrive, false));
            row.addProperty("start_time", clock(s.depart < 0 ? s.arrive : s.depart, false));
            row.addProperty("stopover_time", s.arrive < 0 || s.depart < 0 ? "----" : (s.depart - s.arrive) + "分钟");
            row.addProperty("isEnabled", i >= from && i <= to && from >= 0);
            if (i == 0) {
                row.addProperty("start_station_name", s.station.name);
                row.addProperty("end_station_name", train.stops.get(train.stops.size() - 1).station.name);
                row.addProperty("station_train_code", train.code);
                row.addProperty("train_class_name", train.className());
                row.addProperty("service_type", "2");
            }
            rows.add(row);
        }
        return rows;
    }

    /** Train photos of train/pic/train-pic.txt: type lists the train letters a photo is for. */
    static JsonArray trainPhotos() {
        JsonArray seat = new JsonArray();
        String[][] photos = {{"GD", "gd-1", "Second class"}, {"GD", "gd-2", "First class"},
                {"G", "g-3", "Business class"}, {"KTZ", "ktz-1", "Hard sleeper"},
                {"KTZ", "ktz-2", "Soft sleeper"}, {"KTZ", "ktz-3", "Hard seat"}};
        for (String[] p : photos) {
            JsonObject o = new JsonObject();
            o.addProperty("type", p[0]);
            o.addProperty("image", "train/pic/" + p[1] + ".png");
            o.addProperty("title", p[2]);
            seat.add(o);
        }
        return seat;
    }

    /**
     * Tours: id|type (1 tour, 2 attraction, 3 shuttle)|title|city|prices for 1, 2 .. 10 and 50
     * visitors (0 = none)|postage|timetype|tags|description.
     */
    private static final String[] TOUR_ROWS = {
            "1|1|Mutianyu Great Wall day tour|Beijing|89,85,79,75,72,69,0,0,0,65,0|0|noshow|Hotel pick-up at 7:30, lunch included|Cable car up, toboggan down, English-speaking guide",
            "2|1|Forbidden City and Tiananmen walk|Beijing|59,55,52,49,0,0,0,0,0,45,40|0|noshow|Entrance tickets included|Four hours through the palace museum with a guide",
            "3|3|Beijing Capital Airport shuttle|Beijing|45,40,38,0,0,0,0,0,0,0,0|0|showhour||Private car between the airport and Beijing stations",
            "4|2|Huangpu River night cruise|Shanghai|35,33,0,0,0,0,0,0,0,30,0|0||Boarding at the Bund pier|One-hour cruise past the Bund and Lujiazui",
            "5|3|Shanghai Pudong Airport shuttle|Shanghai|50,45,42,0,0,0,0,0,0,0,0|0|showhour||Private car between Pudong airport and Shanghai Hongqiao",
            "6|1|Terracotta Warriors day tour|Xi'an|99,92,88,85,0,0,0,0,0,80,75|0|noshow|Lunch and entrance tickets included|Pits 1 to 3 and the museum with an English-speaking guide",
            "7|1|Giant Panda Base morning visit|Chengdu|69,65,0,0,0,0,0,0,0,60,0|0|noshow|Start at 7:30 to see the pandas fed|Half-day visit with hotel transfer",
            "8|1|Li River cruise to Yangshuo|Guilin|129,120,115,110,0,0,0,0,0,100,95|10|noshow|Vouchers sent by post|Four-hour cruise from Guilin, return by coach",
            "9|1|West Lake boat and tea village|Hangzhou|75,70,66,0,0,0,0,0,0,60,0|0||Tea tasting included|Boat across West Lake and a walk through Longjing village",
            "10|2|Victoria Peak tram and Sky Terrace|Hong Kong|25,24,0,0,0,0,0,0,0,22,0|0||Skip-the-line tickets|Return tram ride and Sky Terrace entry",
            "11|2|Canton Tower observation deck|Guangzhou|39,37,0,0,0,0,0,0,0,34,0|0||Tickets for the 428 m deck|Open 9:30 to 22:30",
            "12|1|Yangtze cable car and Hongyadong at night|Chongqing|55,52,0,0,0,0,0,0,0,48,0|0||Evening walk|Cable car across the Yangtze and the lit-up Hongyadong",
            "13|3|Shenzhen North station hotel transfer|Shenzhen|30,28,0,0,0,0,0,0,0,0,0|0|showhour||Private car between Shenzhen North and Shenzhen hotels",
    };

    static final List<JsonObject> TOURS = new ArrayList<>();

    static {
        String[] priceKeys = {"price", "price2", "price3", "price4", "price5", "price6", "price7",
                "price8", "price9", "price10", "price50"};
        for (String row : TOUR_ROWS) {
            String[] f = row.split("\\|", -1);
            JsonObject t = new JsonObject();
            t.addProperty("id", Integer.parseInt(f[0]));
            t.addProperty("type", Integer.parseInt(f[1]));
            t.addProperty("dtype", Integer.parseInt(f[1]));
            t.addProperty("title", f[2]);
            t.addProperty("code", "CHT-T" + f[0]);
            t.addProperty("departurecity", f[3]);
            t.addProperty("arrivalcity", f[3]);
            String[] prices = f[4].split(",");
            for (int i = 0; i < prices.length; i++) {
                if (!prices[i].equals("0")) {
                    t.addProperty(priceKeys[i], Integer.parseInt(prices[i]));
                }
            }
            t.addProperty("postage", Integer.parseInt(f[5]));
            t.addProperty("timetype", f[6]);
            t.addProperty("tags", f[7]);
            t.addProperty("conten", f[8]);
            t.addProperty("plistimg", "tour/pic/" + f[0] + ".png");
            t.addProperty("currency", "USD");
            t.addProperty("status", "1");
            t.addProperty("rating", 4 + Integer.parseInt(f[0]) % 2);
            t.addProperty("recommended", Integer.parseInt(f[0]) <= 3 ? 1 : 0);
            t.addProperty("addtime", 1700000000 + Integer.parseInt(f[0]) * 86400);
            TOURS.add(t);
        }
    }

    /** The admins' quick texts of quicktextlist/: categories of the app's TextCategory. */
    static JsonArray quickTexts() {
        String[][] categories = {
                {"Greetings", "Hello, thank you for contacting us. How can we help you?",
                        "Good day! We are here to help with your train tickets and tours."},
                {"Tickets", "Please collect your tickets at the station with the passport used for booking.",
                        "Tickets go on sale up to 15 days before departure; we book them as soon as sales open."},
                {"Payment", "Your order stays unpaid until the payment is confirmed by the bank.",
                        "If the card is declined, please try another card or WeChat Pay."},
        };
        JsonArray list = new JsonArray();
        for (int i = 0; i < categories.length; i++) {
            JsonObject cat = new JsonObject();
            cat.addProperty("id", String.valueOf(i + 1));
            cat.addProperty("name", categories[i][0]);
            cat.addProperty("symbol", i + 1);
            JsonArray texts = new JsonArray();
            for (int j = 1; j < categories[i].length; j++) {
                JsonObject text = new JsonObject();
                text.addProperty("id", String.valueOf((i + 1) * 10 + j));
                text.addProperty("text", categories[i][j]);
                texts.add(text);
            }
            cat.add("texts", texts);
            list.add(cat);
        }
        return list;
    }

    /** A plain placeholder PNG: one solid colour, with a lighter circle when asked. */
    static byte[] png(int rgb, boolean circle) {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 240, 160);
        if (circle) {
            g.setColor(new Color(rgb).brighter());
            g.fillOval(70, 30, 100, 100);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
