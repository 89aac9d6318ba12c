package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back-end servers, which can't be had: the train data API (otn/...), the
 * app's API (api/trains/..., api/trainsorder/, api/trainsmsg, api/TestMsg/), the tour and chat
 * API (login/, messages/, addmsg/, uploadorv/, userlist/, grouplist/, addgroup/, addtogroup/,
 * quicktextlist/, gettour/, addtourorder/, gettourstatus/, gettourdetailhs/), train photos
 * (train/pic/...), order notifications (ashx/getntfdata.ashx) and the card-payment server
 * (handlepay/hpay and its 3-D Secure steps). One local HTTP server (the JDK's
 * com.sun.net.httpserver) answers all of them under one base URL, the one the app's system
 * property chttrains.server names. It answers from its own data (StandinData) and from what the
 * app sent it (StandinStore). Payments answer unpaid (declined); only a PaymentApprover that test
 * code sets can decide otherwise.
 */
public final class BackendServer {

    /** What a payment step comes to. */
    public enum Decision { DECLINED, PAID, GATHER, CHALLENGE }

    /**
     * Decides a payment step: "hpay" (card), "gather" and "challenge" (3-D Secure), or
     * "getorderpaystatus" (WeChat Pay check). The server's own one always declines.
     */
    public interface PaymentApprover {
        Decision decide(String step, String orderId, Map<String, String> request);
    }

    private static final PaymentApprover DECLINE_ALL = (step, orderId, request) -> Decision.DECLINED;
    private static final String SESSION_COOKIE = ".TBAdventureWorks";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final String baseUrl;
    private final StandinStore store;
    private final Map<String, String> payments = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private volatile PaymentApprover approver = DECLINE_ALL;

    private BackendServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.store = new StandinStore(baseUrl);
    }

    /** Starts the server on 127.0.0.1 at the port, or at a free one for 0. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer server = new BackendServer(http);
            http.createContext("/", server::serve);
            // The payment SDK's API host and gateway, asking the same approver as the card server.
            PaymentGatewayHandler gateway = new PaymentGatewayHandler(
                    () -> server.approver.decide("gateway", "", Map.of()) == Decision.PAID);
            server.handle("/transactions", gateway);
            server.handle("/frontend/", gateway);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL every path is served under, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Serves the paths under a prefix (e.g. "/transactions") with another handler. */
    public void handle(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, handler);
    }

    /** Sets who decides payments; null puts back the server's own, which declines. */
    public void setPaymentApprover(PaymentApprover approver) {
        this.approver = approver == null ? DECLINE_ALL : approver;
    }

    /** Starts the server on the port of the first argument or of -Dstandin.port (default 8765). */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8765"));
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- requests and replies ----

    /** One request: its path (repeated slashes folded), query, body, form or JSON fields, cookie. */
    private static final class Request {
        final String path;
        final String key;
        final Map<String, String> query;
        final byte[] body;
        final Map<String, String> fields = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        String fileName = "";
        byte[] file;
        String session;
        final String client;

        Request(HttpExchange ex) throws IOException {
            // "//otn/..." parses as a URI with authority "otn": put that back into the path.
            java.net.URI uri = ex.getRequestURI();
            String raw = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getRawPath()).replaceAll("/+", "/");
            path = raw.startsWith("/") ? raw.substring(1) : raw;
            String k = path.toLowerCase(Locale.ROOT);
            key = k.endsWith("/") ? k.substring(0, k.length() - 1) : k;
            query = form(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            client = ex.getRemoteAddress().getAddress().getHostAddress();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/") || text.startsWith("--")) {
                multipart();
            } else if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            } else {
                fields.putAll(form(text));
            }
            for (Map.Entry<String, String> f : fields.entrySet()) {
                json.addProperty(f.getKey(), f.getValue());
            }
            for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        session = kv[1];
                    }
                }
            }
        }

        /** key=value pairs joined by '&'; values are URL-decoded where they can be. */
        static Map<String, String> form(String s) {
            Map<String, String> map = new LinkedHashMap<>();
            if (s != null && !s.isEmpty()) {
                for (String pair : s.split("&")) {
                    String[] kv = pair.split("=", 2);
                    map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            return map;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** multipart/form-data: text parts go to fields, the file part to file and fileName. */
        private void multipart() {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = all.substring(0, Math.max(0, all.indexOf("\r\n")));
            if (boundary.isEmpty()) {
                return;
            }
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=\"")) {
                    fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    file = bytes;
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        String param(String name) {
            return query.getOrDefault(name, "").trim();
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", o instanceof String ? (String) o : gson.toJson(o));
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s);
    }

    private static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", s);
    }

    private static final String DENIED = "false:Permission denined.";

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Request(ex));
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "error: " + e);
        }
        if (reply.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + reply.cookie + "; path=/; HttpOnly");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Request r) {
        String k = r.key;
        if (k.startsWith("api/trains/gettrainsys")) {
            return json(sysData(r));
        }
        if (k.equals("api/trains/settokendata")) {
            store.token(r.param("token"), r.param("syschtTUID"));
            return json("{\"result\":\"ok\"}");
        }
        if (k.equals("otn/leftticket/query")) {
            return json(leftTickets(r));
        }
        if (k.equals("otn/leftticket/queryticketprice")) {
            return json(ticketPrice(r));
        }
        if (k.equals("otn/czxx/querybytrainno")) {
            StandinData.Train train = StandinData.trainByNo(r.param("train_no"));
            JsonObject data = new JsonObject();
            data.add("data", train == null ? new JsonArray()
                    : StandinData.schedule(train, r.param("from_station_telecode"), r.param("to_station_telecode")));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", true);
            reply.addProperty("httpstatus", 200);
            reply.add("data", data);
            return json(reply);
        }
        if (k.equals("train/pic/train-pic.txt")) {
            JsonObject reply = new JsonObject();
            reply.add("seat", StandinData.trainPhotos());
            return text(gson.toJson(reply));
        }
        if (k.startsWith("train/pic/") || k.startsWith("tour/pic/")) {
            return picture(k);
        }
        if (k.equals("api/trainsorder")) {
            JsonObject order = store.addTrainOrder(r.json);
            return order == null ? text("false") : json(order);
        }
        if (k.equals("api/trains/getorderstatus")) {
            return json(store.orderStatus(r.param("oidlist")));
        }
        if (k.equals("api/trains/getcusorder")) {
            return json(store.ordersByEmail(r.param("guestemail")));
        }
        if (k.startsWith("api/trains/booking-details/")) {
            return html(store.bookingDetails(r.path.split("/")[3]));
        }
        if (k.equals("api/trains/getorderpaystatus")) {
            String orderId = r.param("orderid");
            if (approver.decide("getorderpaystatus", orderId, r.query) == Decision.PAID) {
                store.markPaid(orderId);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("orderid", orderId);
            reply.addProperty("paystatus", store.payStatus(orderId));
            return json(reply);
        }
        if (k.equals("api/trains/getsuglist")) {
            return json(store.suggestionList(r.param("idlist"), r.param("syschtTUID")));
        }
        if (k.equals("api/trainsmsg")) {
            String id = store.addSuggestion(r.json);
            return id == null ? new Reply(400, "text/plain; charset=utf-8", "no message") : json(gson.toJson(id));
        }
        if (k.equals("api/testmsg")) {
            synchronized (store) {
                store.paymentLogs.add(r.json.has("m") ? r.json.get("m").getAsString() : "");
            }
            return text("ok");
        }
        if (k.equals("ashx/getntfdata.ashx")) {
            return json(store.takeNotices(r.param("token")));
        }
        if (k.startsWith("handlepay/")) {
            return payment(r);
        }
        if (k.startsWith("uploads/") || k.startsWith("avatar/")) {
            byte[] data;
            synchronized (store) {
                data = store.files.get(Request.decode(r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path));
            }
            return data == null ? new Reply(404, "text/plain", "not found")
                    : new Reply(200, k.endsWith(".m4a") ? "audio/x-m4a" : k.endsWith(".pdf") ? "application/pdf" : "image/png", data);
        }
        return chatOrTour(r);
    }

    /** The tour and chat paths of the app's ChatHelper. */
    private Reply chatOrTour(Request r) {
        switch (r.key) {
            case "gettour":
                return json(store.tours(r.json));
            case "addtourorder":
                return json("\"" + store.addTourOrder(r.json) + "\"");
            case "gettourstatus":
                return json(store.tourStatus(r.json.has("tourorderidlist") ? r.json.get("tourorderidlist").getAsString() : ""));
            case "gettourdetailhs":
                return html(store.tourDetails(r.json.has("orderid") ? r.json.get("orderid").getAsString() : ""));
            case "login": {
                String[] login = store.login(r.json);
                if (login == null) {
                    return text(DENIED);
                }
                Reply reply = json(login[1]);
                reply.cookie = login[0];
                return reply;
            }
            default:
                break;
        }
        if (!List.of("addmsg", "messages", "uploadorv", "quicktextlist", "userlist", "grouplist", "addgroup",
                "addtogroup").contains(r.key)) {
            return new Reply(404, "text/plain", "not found");
        }
        JsonObject user = store.sessionUser(r.session);
        boolean signedIn = user != null && (!r.json.has("uid") || r.json.get("uid").getAsString().equals("0")
                || r.json.get("uid").getAsString().equals(user.get("Id").getAsString()));
        switch (r.key) {
            case "addmsg":
                return json(signedIn ? "\"" + store.addText(user, r.json) + "\"" : "\"-9\"");
            case "messages":
                return signedIn ? json(store.messages(user, r.json)) : text(DENIED);
            case "uploadorv":
                return signedIn ? json(store.upload(user, r.fields, r.fileName, r.file)) : text(DENIED);
            case "quicktextlist": {
                JsonObject reply = new JsonObject();
                reply.add("textCategory", StandinData.quickTexts());
                return signedIn ? json(reply) : text(DENIED);
            }
            default:
                break;
        }
        if (!signedIn || !StandinStore.isAdmin(user)) {
            return text(DENIED);
        }
        switch (r.key) {
            case "userlist":
                return json(store.userList(user, r.json));
            case "grouplist":
                return json(store.groupList(r.json));
            case "addgroup":
                return json("\"" + store.addGroup(user, r.json) + "\"");
            default:
                return json("\"" + store.addToGroup(r.json) + "\"");
        }
    }

    /** api/trains/gettrainsys/{UID}: the system data HomeActivity reads, naming this server as every domain. */
    private JsonObject sysData(Request r) {
        String[] parts = r.path.split("/");
        JsonObject d = new JsonObject();
        d.addProperty("chttrainUID", store.device(parts.length > 3 ? parts[3] : ""));
        d.addProperty("exchangerate", 7.1);
        d.addProperty("version", "1.0");
        d.addProperty("deliverytotwfee", 30);
        d.addProperty("deliverytohkfee", 20);
        d.addProperty("deliveryt0mcfee", 25);
        d.addProperty("deliveryfee", 10);
        d.addProperty("servicefeenew", 0.03);
        d.addProperty("IP", r.client);
        d.addProperty("newservicetype", "1");
        d.addProperty("servicefee", "5");
        d.addProperty("servicefee100", "8");
        d.addProperty("servicefee200", "12");
        d.addProperty("ctustel", "+86 400 000 0000");
        d.addProperty("ctusemail", StandinStore.SUPPORT_EMAIL);
        d.addProperty("orderquerystr", "Booking No.");
        d.addProperty("cardfee", 0.03);
        d.addProperty("rwlmitday", "15");
        d.addProperty("sysdomian", baseUrl);
        d.addProperty("traindatadomain", baseUrl);
        d.addProperty("querydomain", baseUrl);
        JsonObject reply = new JsonObject();
        reply.add("trainsysdata", d);
        return reply;
    }

    private static JsonObject otn(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("validateMessagesShowId", "_validatorMessage");
        o.addProperty("status", status);
        o.addProperty("httpstatus", 200);
        JsonArray messages = new JsonArray();
        if (message != null) {
            messages.add(message);
        }
        o.add("messages", messages);
        return o;
    }

    /**
     * otn/leftTicket/query: every train that calls at a station of the from city and later at one
     * of the to city (12306 matches stations by city), for a date from today to 360 days on. No
     * train gives a reply without "data".
     */
    private JsonObject leftTickets(Request r) {
        LocalDate date = StandinStore.parseDate(r.param("leftTicketDTO.train_date"));
        if (date == null) {
            return otn(false, "查询日期有误");
        }
        String fromCity = StandinData.city(r.param("leftTicketDTO.from_station"));
        String toCity = StandinData.city(r.param("leftTicketDTO.to_station"));
        LocalDate today = LocalDate.now(StandinData.CHINA);
        List<JsonObject> rows = new ArrayList<>();
        if (fromCity != null && toCity != null && !date.isBefore(today) && !date.isAfter(today.plusDays(360))) {
            synchronized (store) {
                for (StandinData.Train t : StandinData.TRAINS) {
                    int from = -1;
                    for (int i = 0; i < t.stops.size(); i++) {
                        String city = t.stops.get(i).station.city;
                        if (from < 0 && city.equals(fromCity) && i < t.stops.size() - 1) {
                            from = i;
                        } else if (from >= 0 && city.equals(toCity)) {
                            rows.add(StandinData.leftTicketRow(t, from, i, date.toString(), store.sold));
                            break;
                        }
                    }
                }
            }
        }
        rows.sort((a, b) -> a.getAsJsonObject("queryLeftNewDTO").get("start_time").getAsString()
                .compareTo(b.getAsJsonObject("queryLeftNewDTO").get("start_time").getAsString()));
        JsonObject reply = otn(true, rows.isEmpty() ? "很抱歉，没有符合条件的车次" : null);
        if (!rows.isEmpty()) {
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            reply.add("data", data);
        }
        return reply;
    }

    /**
     * otn/leftTicket/queryTicketPrice: the fare of each seat class between the asked stops, keyed
     * as the app reads them ("A9", "M", "O", "WZ", "A4" ...). No "data" when the train leaves
     * within two hours (or has left), or the train or stops are unknown.
     */
    private JsonObject ticketPrice(Request r) {
        StandinData.Train train = StandinData.trainByNo(r.param("train_no"));
        LocalDate date = StandinStore.parseDate(r.param("train_date"));
        int from = r.param("from_station_no").matches("\\d+") ? Integer.parseInt(r.param("from_station_no")) - 1 : -1;
        int to = r.param("to_station_no").matches("\\d+") ? Integer.parseInt(r.param("to_station_no")) - 1 : -1;
        if (train == null || date == null || from < 0 || to <= from || to >= train.stops.size()) {
            return otn(false, "车次信息有误");
        }
        if (StandinData.departure(train, from, date).isBefore(LocalDateTime.now(StandinData.CHINA).plusHours(2))) {
            return otn(true, "距开车时间不足2小时");
        }
        JsonObject data = new JsonObject();
        data.addProperty("train_no", train.trainNo);
        for (Object[] seat : train.seats()) {
            data.addProperty(StandinData.priceKey(seat), "¥" + StandinData.fare(train, seat, from, to));
        }
        data.add("OT", new JsonArray());
        JsonObject reply = otn(true, null);
        reply.add("data", data);
        return reply;
    }

    /** Placeholder pictures: train photos by class (blue high-speed, green regular), tours by id. */
    private Reply picture(String k) {
        String name = k.substring(k.lastIndexOf('/') + 1).replace(".png", "");
        int rgb;
        if (k.startsWith("tour/")) {
            if (!name.matches("\\d+") || Integer.parseInt(name) < 1 || Integer.parseInt(name) > StandinData.TOURS.size()) {
                return new Reply(404, "text/plain", "not found");
            }
            rgb = new int[]{0xC0392B, 0xD35400, 0x8E44AD, 0x16A085, 0x2C3E50}[Integer.parseInt(name) % 5];
        } else if (name.matches("(gd|g|ktz)-\\d")) {
            rgb = name.startsWith("ktz") ? 0x2E7D32 : name.startsWith("gd") ? 0x1565C0 : 0x0D47A1;
        } else {
            return new Reply(404, "text/plain", "not found");
        }
        int colour = rgb;
        return new Reply(200, "image/png", pictures.computeIfAbsent(k, x -> StandinData.png(colour, !k.startsWith("tour/"))));
    }

    /**
     * handlepay/hpay (card form of the app's IPayLinks.Excute2), handlepay/gather/{id} (the form
     * a "gather" step posts) and handlepay/challenge/{id} (the 3-D Secure page, whose text the app
     * reads when the dialog closes). The approver decides each step; by default it declines.
     */
    private Reply payment(Request r) {
        Map<String, String> form = new LinkedHashMap<>(r.fields);
        if (r.key.equals("handlepay/hpay")) {
            String coliid = form.getOrDefault("coliid", "");
            if (form.getOrDefault("cardNumber", "").isEmpty() || form.getOrDefault("amount", "").isEmpty() || coliid.isEmpty()) {
                return text("failed,Card number or order details are missing.");
            }
            String orderId = coliid.replaceAll("_B.*", "");
            Decision d = approver.decide("hpay", orderId, form);
            if (d == Decision.PAID) {
                store.markPaid(orderId);
                return text("succeed");
            }
            if (d == Decision.DECLINED) {
                return text("failed,The card was declined. The order stays unpaid.");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            payments.put(id, orderId);
            JsonObject reply = new JsonObject();
            reply.addProperty("errorCode", "3200");
            reply.addProperty("resultCode", d == Decision.GATHER ? "gather" : "challenge");
            reply.addProperty("redirectUrl", baseUrl + "handlepay/" + (d == Decision.GATHER ? "gather/" : "challenge/") + id);
            if (d == Decision.GATHER) {
                JsonObject params = new JsonObject();
                params.addProperty("txn", id);
                params.addProperty("coliid", coliid);
                reply.addProperty("redirectParam", params.toString());
            }
            return text(gson.toJson(reply));
        }
        String[] parts = r.key.split("/");
        String orderId = parts.length == 3 ? payments.get(parts[2]) : null;
        boolean gather = parts[1].equals("gather");
        if (orderId == null) {
            return gather ? text("failed:Unknown payment.") : html("<html><body>failed,Unknown payment.</body></html>");
        }
        if (!gather && r.body.length == 0) {
            return html("<html><body><p>Verify the card payment for order " + orderId + ".</p>"
                    + "<form method=\"post\"><input name=\"code\" placeholder=\"Code from your bank\">"
                    + "<button type=\"submit\">Verify</button></form></body></html>");
        }
        Decision d = approver.decide(gather ? "gather" : "challenge", orderId, form);
        if (d == Decision.PAID) {
            store.markPaid(orderId);
            return gather ? text("succeed") : html("<html><body>succeed</body></html>");
        }
        if (gather && d == Decision.CHALLENGE) {
            return text("failed:3200," + baseUrl + "handlepay/challenge/" + parts[2]);
        }
        return gather ? text("failed:Card verification was declined.")
                : html("<html><body>failed,3-D Secure verification was declined.</body></html>");
    }
}
