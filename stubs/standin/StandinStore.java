package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the back-end stand-in (BackendServer) keeps from the app, in memory: devices and their
 * push tokens, train orders and the seats they take, tour orders, chat users and sessions,
 * messages, groups, uploaded files, suggestions, order notifications and payment logs. Every
 * answer about them is worked out from this store.
 */
final class StandinStore {

    /** The support address of gettrainsys; a chat user signing in with it is an admin. */
    static final String SUPPORT_EMAIL = "service@standin.example";
    private static final long SESSION_MILLIS = 2 * 60 * 60 * 1000L;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("EEE, MMM.dd, yyyy", Locale.US);
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);

    private final String baseUrl;
    private final Set<String> devices = new LinkedHashSet<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, List<String>> notices = new LinkedHashMap<>();
    final Map<String, Integer> sold = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tourOrders = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    private final Map<Integer, Long> lastSeen = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> members = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    final List<String> paymentLogs = new ArrayList<>();

    StandinStore(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static String now() {
        return LocalDateTime.now(StandinData.CHINA).format(STAMP);
    }

    private static String text(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
            }
        }
        return "";
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON value the app may send as an object or array, or as JSON text inside a string. */
    private static JsonElement nested(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The train date in the forms the app writes: yyyy-MM-dd, "EEE, MMM.dd, yyyy", "MMM.dd, yyyy". */
    static LocalDate parseDate(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd", "EEE, MMM.dd, yyyy", "MMM.dd, yyyy"}) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(pattern, Locale.US));
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    // ---- devices, tokens and notifications ----

    /** The device's UID: the one it sends, or a new one when it has none ("null"). */
    synchronized String device(String uid) {
        if (uid == null || uid.isEmpty() || uid.equals("null")) {
            uid = "CHT" + (100000 + devices.size() + 1);
        }
        devices.add(uid);
        return uid;
    }

    synchronized void token(String token, String uid) {
        if (!token.isEmpty()) {
            tokens.put(token, uid);
        }
    }

    private void notice(String uid, String message) {
        if (!uid.isEmpty()) {
            notices.computeIfAbsent(uid, k -> new ArrayList<>()).add(message);
        }
    }

    /** getntfdata.ashx: the notices waiting for the token's device, each handed out once. */
    synchronized JsonArray takeNotices(String token) {
        JsonArray list = new JsonArray();
        List<String> waiting = notices.remove(tokens.getOrDefault(token, ""));
        if (waiting != null) {
            for (String m : waiting) {
                JsonObject o = new JsonObject();
                o.addProperty("NM_Message", m);
                list.add(o);
            }
        }
        return list;
    }

    // ---- train orders ----

    /**
     * api/trainsorder/: keeps the order (fields named as the app's cart row GoodsCarBean, as JSON
     * or form fields), takes its seats from the train and answers its numbers; null when the order
     * names no train or date, or its seats are gone.
     */
    synchronized JsonObject addTrainOrder(JsonObject in) {
        String code = text(in, "trainName", "stationTrainCode", "station_train_code", "trainNo");
        String dateText = text(in, "departureDate", "trainDate", "train_date", "date");
        LocalDate date = parseDate(dateText);
        if (code.isEmpty() || dateText.isEmpty()) {
            return null;
        }
        JsonElement passengers = nested(in, "passengerListJson");
        int count = passengers != null && passengers.isJsonArray() ? passengers.getAsJsonArray().size()
                : Math.max(1, number(text(in, "passengerNum", "ticketNumsSelf")));
        String seatCode = text(in, "seatcode", "seatCode");
        String soldKey = code + "|" + (date == null ? dateText : date) + "|" + seatCode;
        StandinData.Train train = StandinData.trainByNo(code);
        if (train != null && date != null) {
            for (Object[] seat : train.seats()) {
                if (seat[0].equals(seatCode)
                        && StandinData.seatsLeft(train, date.toString(), seat, sold.getOrDefault(soldKey, 0)) < count) {
                    return null;
                }
            }
        }
        sold.merge(soldKey, count, Integer::sum);
        int id = 10001 + orders.size();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("sn", "CT" + id);
        order.addProperty("state", 0);
        order.addProperty("train", code);
        order.addProperty("date", date == null ? dateText : date.toString());
        order.addProperty("from", text(in, "departureCity", "depatureCityPinyin"));
        order.addProperty("to", text(in, "arrivalCity", "arriveCityPinyin"));
        order.addProperty("fromCode", text(in, "departureCityCode"));
        order.addProperty("toCode", text(in, "arrivalCityCode"));
        order.addProperty("departTime", text(in, "departureTime", "startTime"));
        order.addProperty("arriveTime", text(in, "arrivalTime", "arriveTime"));
        order.addProperty("seat", text(in, "seatName", "seatType"));
        order.addProperty("price", number(text(in, "forignTotalPriceStr", "totalPriceStr", "totalPrice", "price")));
        order.addProperty("count", count);
        JsonElement contact = nested(in, "contactJson");
        String email = contact != null && contact.isJsonObject() ? text(contact.getAsJsonObject(), "email", "Email") : "";
        order.addProperty("email", email.isEmpty() ? text(in, "email", "guestemail") : email);
        order.addProperty("uid", text(in, "syschtTUID", "uid"));
        order.addProperty("applyDate", now());
        order.add("passengers", passengers != null && passengers.isJsonArray() ? passengers : new JsonArray());
        orders.put(id, order);
        notice(order.get("uid").getAsString(), "Order CT" + id + " (" + code + " " + order.get("from").getAsString()
                + " - " + order.get("to").getAsString() + ", " + order.get("date").getAsString() + ") is waiting for payment.");
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", "CT" + id);
        reply.addProperty("orderNo", String.valueOf(id));
        reply.addProperty("payStatus", "0");
        reply.addProperty("totalPrice", order.get("price").getAsInt());
        return reply;
    }

    private JsonObject findOrder(String idOrSn) {
        String s = idOrSn.trim();
        return orders.get(number(s.startsWith("CT") ? s.substring(2) : s.matches("\\d+") ? s : "0"));
    }

    private LocalDateTime departure(JsonObject order) {
        LocalDate date = parseDate(order.get("date").getAsString());
        String time = order.get("departTime").getAsString();
        return date == null ? null : date.atTime(time.matches("\\d{1,2}:\\d{2}") ? StandinData.minutes(time) / 60 : 0,
                time.matches("\\d{1,2}:\\d{2}") ? StandinData.minutes(time) % 60 : 0);
    }

    /**
     * api/trains/getorderstatus: the asked orders as the app's TrainOrderDataModel. As the back
     * office issues tickets, a paid order (1) is answered paid once, then issued (2), then ready
     * for pick-up at the station (4); issued answers carry the order's pick-up number ("E", its id,
     * the last four digits of its train's number), its train's gate and one e-ticket per passenger.
     */
    synchronized JsonObject orderStatus(String idList) {
        JsonArray list = new JsonArray();
        for (String asked : idList.split(",")) {
            JsonObject o = findOrder(asked);
            if (o == null) {
                continue;
            }
            int state = o.get("state").getAsInt();
            if (state == 1 || state == 2) {
                o.addProperty("state", state == 1 ? 2 : 4);
            }
            JsonObject b = new JsonObject();
            b.addProperty("orderid", asked.trim());
            b.addProperty("orderstatus", state);
            b.addProperty("depCity", o.get("from").getAsString());
            b.addProperty("arrCity", o.get("to").getAsString());
            b.addProperty("trainName", o.get("train").getAsString());
            LocalDateTime dep = departure(o);
            b.addProperty("depDate", dep == null ? o.get("date").getAsString() : dep.format(US_DATE));
            b.addProperty("depTimestr", o.get("departTime").getAsString());
            b.addProperty("ArrivalTime", o.get("arriveTime").getAsString());
            b.addProperty("seatType", o.get("seat").getAsString());
            boolean issued = state == 2 || state == 4;
            int train = number(o.get("train").getAsString());
            String pickNo = String.format("E%d%04d", o.get("id").getAsInt(), train % 10000);
            b.addProperty("pickno", issued ? pickNo : "");
            b.addProperty("ticketgate", issued ? "ABCD".charAt(train % 4) + String.valueOf(1 + train % 12) : "");
            b.add("ETicketList", issued ? eTickets(o, pickNo) : new JsonArray());
            list.add(b);
        }
        JsonObject reply = new JsonObject();
        reply.add("trainorderdata", list);
        return reply;
    }

    /** One e-ticket a passenger of the order: one coach, seats side by side (A-D, F), numbered after the pick-up number. */
    private static JsonArray eTickets(JsonObject o, String pickNo) {
        JsonArray list = new JsonArray();
        int id = o.get("id").getAsInt();
        for (JsonElement p : o.getAsJsonArray("passengers")) {
            if (p.isJsonObject()) {
                int seat = id * 5 % 90 + list.size();
                JsonObject t = new JsonObject();
                t.addProperty("PName", (text(p.getAsJsonObject(), "name") + " " + text(p.getAsJsonObject(), "lastname")).trim());
                t.addProperty("CoachNo", String.format("%02d", 1 + id % 16));
                t.addProperty("SeatNo", String.format("%02d%c", 1 + seat / 5, "ABCDF".charAt(seat % 5)));
                t.addProperty("ETKNo", String.format("%s%03d", pickNo, list.size() + 1));
                t.addProperty("PickNo", pickNo);
                list.add(t);
            }
        }
        return list;
    }

    /** api/trains/getcusorder: orders whose contact has this e-mail, as the app's TrainLoadOrderModel. */
    synchronized JsonArray ordersByEmail(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (email.isEmpty() || !o.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                continue;
            }
            LocalDateTime dep = departure(o);
            String day = dep == null ? o.get("date").getAsString() : dep.format(APP_DATE);
            JsonObject m = new JsonObject();
            m.addProperty("COLI_ID", o.get("id").getAsString());
            m.addProperty("COLI_SN", o.get("sn").getAsString());
            m.addProperty("COLI_Price", o.get("price").getAsString());
            m.addProperty("COLI_State", o.get("state").getAsInt());
            m.addProperty("COLI_ApplyDate", o.get("applyDate").getAsString());
            m.addProperty("DepartureTime", String.join("|", o.get("train").getAsString(),
                    o.get("fromCode").getAsString(), o.get("toCode").getAsString(), o.get("from").getAsString(),
                    o.get("to").getAsString(), o.get("departTime").getAsString() + " " + day,
                    o.get("arriveTime").getAsString() + " " + day));
            list.add(m);
        }
        return list;
    }

    private static String html(String title, String... rows) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h2>").append(escape(title)).append("</h2><table>");
        for (int i = 0; i + 1 < rows.length; i += 2) {
            b.append("<tr><th align=\"left\">").append(escape(rows[i])).append("</th><td>")
                    .append(escape(rows[i + 1])).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String payState(int state) {
        return state == 0 ? "Unpaid" : state == 1 ? "Paid" : "Status " + state;
    }

    /** api/trains/booking-details/{orderNo}/{language}: the order as an HTML page. */
    synchronized String bookingDetails(String orderNo) {
        JsonObject o = findOrder(orderNo);
        if (o == null) {
            return html("Booking " + orderNo, "Status", "No booking with this number.");
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement p : o.getAsJsonArray("passengers")) {
            if (p.isJsonObject()) {
                names.append(names.length() > 0 ? ", " : "").append(text(p.getAsJsonObject(), "name"))
                        .append(" ").append(text(p.getAsJsonObject(), "lastname"));
            }
        }
        return html("Booking " + o.get("sn").getAsString(), "Train", o.get("train").getAsString(),
                "From", o.get("from").getAsString() + " " + o.get("departTime").getAsString(),
                "To", o.get("to").getAsString() + " " + o.get("arriveTime").getAsString(),
                "Date", o.get("date").getAsString(), "Seat", o.get("seat").getAsString(),
                "Passengers", names.length() > 0 ? names.toString() : o.get("count").getAsString(),
                "Total", "USD " + o.get("price").getAsString(), "Status", payState(o.get("state").getAsInt()),
                "Booked", o.get("applyDate").getAsString());
    }

    /** The pay status of a train or tour order by the id the payment names; -1 when unknown. */
    synchronized int payStatus(String orderId) {
        JsonObject o = findOrder(orderId);
        if (o == null) {
            o = tourOrders.get(number(orderId.matches("\\d+") ? orderId : "0"));
        }
        return o == null ? -1 : o.get("state").getAsInt();
    }

    /** Marks a train or tour order paid; only an approved payment calls this. */
    synchronized boolean markPaid(String orderId) {
        JsonObject o = findOrder(orderId);
        String label = o == null ? null : "Order " + o.get("sn").getAsString();
        if (o == null) {
            o = tourOrders.get(number(orderId.matches("\\d+") ? orderId : "0"));
            label = o == null ? null : "Tour order " + orderId;
        }
        if (o == null) {
            return false;
        }
        o.addProperty("state", 1);
        notice(o.get("uid").getAsString(), label + " is paid. Thank you.");
        return true;
    }

    // ---- tours ----

    /** gettour/: the tours, by departure city (English or Chinese) and by a key word. */
    JsonObject tours(JsonObject in) {
        String city = text(in, "city").toLowerCase(Locale.ROOT);
        String key = text(in, "key").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject t : StandinData.TOURS) {
            String all = (t.get("title").getAsString() + " " + t.get("conten").getAsString() + " "
                    + t.get("tags").getAsString()).toLowerCase(Locale.ROOT);
            if ((city.isEmpty() || t.get("departurecity").getAsString().toLowerCase(Locale.ROOT).equals(city))
                    && (key.isEmpty() || all.contains(key))) {
                list.add(t);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("silist", list);
        return reply;
    }

    private static JsonObject tour(int id) {
        for (JsonObject t : StandinData.TOURS) {
            if (t.get("id").getAsInt() == id) {
                return t;
            }
        }
        return null;
    }

    /** addtourorder/: keeps the tour order; its id, or 0 for an unknown tour or no visitors. */
    synchronized int addTourOrder(JsonObject in) {
        JsonObject tour = tour(number(text(in, "pid")));
        int visitors = number(text(in, "cnum"));
        if (tour == null || visitors < 1) {
            return 0;
        }
        int id = 5001 + tourOrders.size();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("state", 0);
        o.addProperty("title", tour.get("title").getAsString());
        o.addProperty("visitors", visitors);
        o.addProperty("total", text(in, "totalprice"));
        String millis = text(in, "date").replaceAll("\\..*", "");
        o.addProperty("date", !millis.matches("\\d+") ? "" : LocalDateTime.ofEpochSecond(
                Long.parseLong(millis) / 1000, 0, ZoneOffset.ofHours(8)).format(STAMP));
        o.addProperty("name", text(in, "pusername"));
        o.addProperty("email", text(in, "pusermail"));
        o.addProperty("remark", text(in, "remark"));
        o.addProperty("uid", text(in, "syschtTUID"));
        o.addProperty("booked", now());
        tourOrders.put(id, o);
        notice(o.get("uid").getAsString(), "Tour order " + id + " (" + o.get("title").getAsString() + ") is waiting for payment.");
        return id;
    }

    /** gettourstatus/: id, state and, once paid, the voucher note of each asked tour order. */
    synchronized JsonArray tourStatus(String idList) {
        JsonArray list = new JsonArray();
        for (String s : idList.split(",")) {
            JsonObject o = tourOrders.get(number(s.matches("\\s*\\d+\\s*") ? s : "0"));
            if (o != null) {
                JsonObject b = new JsonObject();
                b.addProperty("id", o.get("id").getAsInt());
                b.addProperty("state", o.get("state").getAsString());
                if (o.get("state").getAsInt() == 1) {
                    b.addProperty("note", "Voucher T" + o.get("id").getAsString() + ": " + o.get("title").getAsString()
                            + ", " + o.get("date").getAsString() + ", " + o.get("visitors").getAsString() + " visitor(s).");
                }
                list.add(b);
            }
        }
        return list;
    }

    /** gettourdetailhs/: the tour order as an HTML page. */
    synchronized String tourDetails(String id) {
        JsonObject o = tourOrders.get(number(id.matches("\\d+") ? id : "0"));
        if (o == null) {
            return html("Tour order " + id, "Status", "No tour order with this number.");
        }
        return html("Tour order " + id, "Tour", o.get("title").getAsString(), "Date", o.get("date").getAsString(),
                "Visitors", o.get("visitors").getAsString(), "Contact", o.get("name").getAsString() + " "
                        + o.get("email").getAsString(), "Total", "USD " + o.get("total").getAsString(),
                "Remark", o.get("remark").getAsString(), "Status", payState(o.get("state").getAsInt()),
                "Booked", o.get("booked").getAsString());
    }

    // ---- chat: users, sessions, messages, groups, uploads ----

    /** login/: finds or makes the user of the e-mail; returns {session id, user JSON}, or null. */
    synchronized String[] login(JsonObject in) {
        String name = text(in, "name");
        String email = text(in, "email").toLowerCase(Locale.ROOT);
        if (name.isEmpty() || !email.contains("@")) {
            return null;
        }
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().equals(email)) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("Id", users.size() + 1);
            user.addProperty("email", email);
            user.addProperty("role", email.equals(SUPPORT_EMAIL) ? "admin" : "default");
            user.addProperty("avatar", "");
            users.put(user.get("Id").getAsInt(), user);
        }
        user.addProperty("name", name);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.get("Id").getAsInt());
        lastSeen.put(user.get("Id").getAsInt(), System.currentTimeMillis());
        return new String[]{session, userJson(user).toString()};
    }

    /** The signed-in user of a session cookie, or null when unknown or idle too long. */
    synchronized JsonObject sessionUser(String session) {
        Integer id = session == null ? null : sessions.get(session);
        if (id == null || System.currentTimeMillis() - lastSeen.getOrDefault(id, 0L) > SESSION_MILLIS) {
            return null;
        }
        lastSeen.put(id, System.currentTimeMillis());
        return users.get(id);
    }

    static boolean isAdmin(JsonObject user) {
        return user.get("role").getAsString().equals("admin");
    }

    private JsonObject userJson(JsonObject u) {
        int id = u.get("Id").getAsInt();
        String name = u.get("name").getAsString();
        int space = name.indexOf(' ');
        long last = lastSeen.getOrDefault(id, 0L);
        int unread = 0;
        for (JsonObject m : messages) {
            last = m.get("fromuid").getAsInt() == id ? Math.max(last, m.get("timestamp").getAsLong()) : last;
            unread += m.get("fromuid").getAsInt() == id && m.get("touid").getAsInt() == 0
                    && m.get("readtime").getAsLong() == 0 ? 1 : 0;
        }
        JsonObject j = u.deepCopy();
        j.addProperty("uid", String.valueOf(id));
        j.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        j.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        j.addProperty("account", u.get("email").getAsString());
        j.addProperty("status", "Active");
        j.addProperty("statusMessage", "");
        j.addProperty("statusText", System.currentTimeMillis() - lastSeen.getOrDefault(id, 0L) < SESSION_MILLIS ? "online" : "offline");
        j.addProperty("lastActiveAt", lastSeen.getOrDefault(id, 0L));
        j.addProperty("time", last);
        j.addProperty("unreadcount", unread);
        j.addProperty("platform", "android");
        j.addProperty("level", 1);
        return j;
    }

    /** The id after the last "to" of a lastid ("12to57" or "57"), 0 when there is none. */
    private static int lastId(String s) {
        String tail = s.contains("to") ? s.substring(s.lastIndexOf("to") + 2) : s;
        return tail.matches("\\d+") ? Integer.parseInt(tail) : 0;
    }

    private JsonObject addMessage(int from, int to, String type, String text, String file, String extra) {
        JsonObject m = new JsonObject();
        m.addProperty("Id", messages.size() + 1);
        m.addProperty("fromuid", from);
        m.addProperty("touid", to);
        m.addProperty("type", type);
        m.addProperty("text", text);
        m.addProperty("filename", file);
        m.addProperty("extra", extra);
        m.addProperty("sendername", users.get(from).get("name").getAsString());
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("receivetime", 0L);
        m.addProperty("readtime", 0L);
        messages.add(m);
        return m;
    }

    /** addmsg/: a text from the user (users write to support, "0"; admins to the partner). */
    synchronized int addText(JsonObject user, JsonObject in) {
        String text = text(in, "text");
        if (text.isEmpty()) {
            return 0;
        }
        int to = isAdmin(user) ? number(text(in, "touid")) : 0;
        return addMessage(user.get("Id").getAsInt(), to, "1", text, "", "").get("Id").getAsInt();
    }

    /**
     * messages/: the conversation newer than lastid. A user sees what they sent and what support
     * sent them; an admin the conversation with the partner (touid), or every message with none.
     * Messages to the reader are marked received and read.
     */
    synchronized JsonArray messages(JsonObject user, JsonObject in) {
        int me = user.get("Id").getAsInt();
        int partner = number(text(in, "touid"));
        int after = lastId(text(in, "lastid"));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            int from = m.get("fromuid").getAsInt();
            int to = m.get("touid").getAsInt();
            boolean mine = isAdmin(user) ? partner == 0 || from == partner || to == partner : from == me || to == me;
            if (!mine || m.get("Id").getAsInt() <= after) {
                continue;
            }
            if (from != me && (to == me || isAdmin(user) && to == 0)) {
                m.addProperty("receivetime", m.get("receivetime").getAsLong() == 0 ? now : m.get("receivetime").getAsLong());
                if (!isAdmin(user) || partner == from) {
                    m.addProperty("readtime", m.get("readtime").getAsLong() == 0 ? now : m.get("readtime").getAsLong());
                }
            }
            list.add(m);
        }
        return list;
    }

    /**
     * uploadorv/: an avatar (ftype "avatar") answers its address; a photo, recording or other file
     * (such as a "pdf") becomes a message and answers {"Id", "filename"}.
     */
    synchronized String upload(JsonObject user, Map<String, String> fields, String fileName, byte[] data) {
        if (data == null) {
            return "\"0\"";
        }
        String type = fields.getOrDefault("ftype", "image");
        if (type.equals("avatar")) {
            String path = "avatar/" + user.get("email").getAsString();
            files.put(path, data);
            user.addProperty("avatar", baseUrl + path);
            return baseUrl + path;
        }
        int to = isAdmin(user) ? number(fields.getOrDefault("touid", "0")) : 0;
        String name = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject m = addMessage(user.get("Id").getAsInt(), to, type.equals("recorder") ? "3" : type.equals("image") ? "2" : "4", "", "", "");
        String path = "uploads/" + m.get("Id").getAsString() + "/" + name;
        m.addProperty("filename", path);
        m.addProperty("extra", type.equals("recorder") ? String.format(Locale.US, "%.1f", data.length / 1024.0) : "");
        files.put(path, data);
        JsonObject reply = new JsonObject();
        reply.addProperty("Id", m.get("Id").getAsString());
        reply.addProperty("filename", path);
        return reply.toString();
    }

    /**
     * userlist/: with gnew 1 the unread count of each user ({"Id", "unreadcount"}); else the users
     * (of group gId when given), the latest talker first.
     */
    synchronized JsonArray userList(JsonObject admin, JsonObject in) {
        int group = number(text(in, "gId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) {
            int id = u.get("Id").getAsInt();
            if (id != admin.get("Id").getAsInt() && (group <= 0 || members.getOrDefault(group, Set.of()).contains(id))) {
                list.add(userJson(u));
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray reply = new JsonArray();
        for (JsonObject u : list) {
            if (number(text(in, "gnew")) == 1) {
                JsonObject c = new JsonObject();
                c.addProperty("Id", u.get("Id").getAsInt());
                c.addProperty("unreadcount", u.get("unreadcount").getAsInt());
                u = c;
            }
            reply.add(u);
        }
        return reply;
    }

    /** grouplist/: the groups newer than lastid. */
    synchronized JsonArray groupList(JsonObject in) {
        JsonArray list = new JsonArray();
        int after = lastId(text(in, "lastid"));
        for (JsonObject g : groups.values()) {
            if (g.get("Id").getAsInt() > after) {
                JsonObject c = g.deepCopy();
                c.addProperty("members", members.get(g.get("Id").getAsInt()).size());
                list.add(c);
            }
        }
        return list;
    }

    /** addgroup/: a new group with its maker as first member; 0 for no name or a name in use. */
    synchronized int addGroup(JsonObject admin, JsonObject in) {
        String name = text(in, "name");
        for (JsonObject g : groups.values()) {
            if (g.get("name").getAsString().equalsIgnoreCase(name)) {
                return 0;
            }
        }
        if (name.isEmpty()) {
            return 0;
        }
        int id = groups.size() + 1;
        JsonObject g = new JsonObject();
        g.addProperty("Id", id);
        g.addProperty("name", name);
        g.addProperty("imageUrl", "");
        g.addProperty("time", System.currentTimeMillis());
        g.addProperty("uid", admin.get("Id").getAsInt());
        g.addProperty("haspassword", !text(in, "pas").isEmpty());
        groups.put(id, g);
        members.put(id, new LinkedHashSet<>(List.of(admin.get("Id").getAsInt())));
        return id;
    }

    /** addtogroup/: adds (isadd 1) or removes a user; 1 when done, 0 for an unknown group or user. */
    synchronized int addToGroup(JsonObject in) {
        Set<Integer> group = members.get(number(text(in, "gid")));
        int user = number(text(in, "adduid"));
        if (group == null || !users.containsKey(user)) {
            return 0;
        }
        if (number(text(in, "isadd")) == 1) {
            group.add(user);
        } else {
            group.remove(user);
        }
        return 1;
    }

    // ---- suggestions (api/trainsmsg, api/trains/getsuglist) ----

    /** api/trainsmsg: keeps a question in the device's thread and answers its id (T_MID). */
    synchronized String addSuggestion(JsonObject in) {
        String text = text(in, "messages");
        if (text.isEmpty()) {
            return null;
        }
        JsonObject s = new JsonObject();
        s.addProperty("T_MID", "M" + (suggestions.size() + 1));
        s.addProperty("T_MRMID", text(in, "syschtTUID"));
        s.addProperty("T_MCountry", text(in, "Country"));
        s.addProperty("T_MStatus", "1");
        s.addProperty("T_MRMName", text(in, "Name"));
        s.addProperty("T_MADDTime", LocalDateTime.now(ZoneOffset.UTC).format(STAMP));
        s.addProperty("T_MSG", text);
        suggestions.add(s);
        return s.get("T_MID").getAsString();
    }

    /**
     * api/trains/getsuglist: the thread of the message idlist names, or of the device syschtTUID
     * (with one "no result" row when the device asked nothing yet).
     */
    synchronized JsonObject suggestionList(String idList, String uid) {
        String thread = idList.isEmpty() ? uid : null;
        for (JsonObject s : suggestions) {
            thread = thread == null && s.get("T_MID").getAsString().equals(idList) ? s.get("T_MRMID").getAsString() : thread;
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : suggestions) {
            if (thread != null && !thread.isEmpty() && s.get("T_MRMID").getAsString().equals(thread)) {
                list.add(s);
            }
        }
        if (list.size() == 0 && idList.isEmpty()) {
            JsonObject none = new JsonObject();
            for (String key : new String[]{"T_MID", "T_MRMID", "T_MCountry", "T_MRMName", "T_MADDTime"}) {
                none.addProperty(key, "");
            }
            none.addProperty("T_MStatus", "0");
            none.addProperty("T_MSG", "no result");
            list.add(none);
        }
        JsonObject reply = new JsonObject();
        reply.add("suggestionsdata", list);
        return reply;
    }
}
