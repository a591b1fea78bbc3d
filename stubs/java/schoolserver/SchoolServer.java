/*
 * Stand-in for the school's web server, which can't be had: a small working replacement that
 * answers the app's calls (support.WebApi) under /api/ from its own data in stubs/data/*.json,
 * keeps what the app posts (in memory, for as long as it runs) and serves the placeholder files of
 * stubs/files/ under /files/. Tests start it in-process on a free port; main() starts it alone.
 * Each module's calls live in their own class (AccountCalls, ...), registered in registerAll().
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.ResponseBean;

public class SchoolServer {

    /** One call: computes the reply from the request; the reply object is sent as its Gson JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A module's unread items for a student. */
    public interface UnreadCount {
        int count(String studentId);
    }

    /** Marks a module's items read for a student. */
    public interface UnreadClear {
        void clear(String studentId);
    }

    /**
     * The modules of mobile_GetNotificationCount, by the list position GridViewActivity1.getStaff
     * reads (4 and 9 are read by nobody); the screens' clear calls send the same names.
     */
    public static final String[] MODULES = {"Absentee", "Diary", "Comment", "Alert", "Time_Table", "Events",
            "Activity_Timeline", "Gallary", "Day_Care", "Meal", "FeedBack_Box"};

    public static final Gson GSON = new Gson();
    static File dir = new File(System.getProperty("schoolserver.dir", "stubs"));

    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final UnreadCount[] counts = new UnreadCount[MODULES.length];
    private final UnreadClear[] clears = new UnreadClear[MODULES.length];

    /** Every module's calls; a new module adds its line here. */
    private void registerAll() {
        AccountCalls.register(this);
        AttendanceCalls.register(this);
        EventCalls.register(this);
        CommentCalls.register(this);
        ProfileCalls.register(this);
        FeesCalls.register(this);
        DayCareCalls.register(this);
        AbsenteeCalls.register(this);
        FeedbackCalls.register(this);
        TimelineCalls.register(this);
        AlertCalls.register(this);
        GalleryCalls.register(this);
        TimetableCalls.register(this);
        MealCalls.register(this);
        HolidayCalls.register(this);
    }

    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer();
        s.registerAll();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/api/", s::api);
        s.http.createContext("/files/", s::file);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server replacement answering at " + s.apiUrl());
    }

    // ---- the API for the module classes ----

    /** Answers the call named as WebApi writes it (the part after api/). */
    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /**
     * Gives a module's unread count its place in mobile_GetNotificationCount, and the hook that
     * mobile_ClearNotificationCount calls with that module name.
     */
    public void unread(String module, UnreadCount count, UnreadClear clear) {
        int i = Arrays.asList(MODULES).indexOf(module);
        if (i < 0) {
            throw new IllegalArgumentException("no module " + module);
        }
        counts[i] = count;
        clears[i] = clear;
    }

    int count(int position, String studentId) {
        return counts[position] == null ? 0 : counts[position].count(studentId);
    }

    /** Returns false for a module name the app does not know. */
    boolean clear(String module, String studentId) {
        int i = Arrays.asList(MODULES).indexOf(module);
        if (i >= 0 && clears[i] != null) {
            clears[i].clear(studentId);
        }
        return i >= 0;
    }

    /**
     * This run's copy of stubs/data/fileName, read at its first use; changes made to it are what
     * later answers see, until stop.
     */
    public synchronized JsonObject data(String fileName) {
        JsonObject o = data.get(fileName);
        if (o == null) {
            try (Reader r = Files.newBufferedReader(new File(dir, "data/" + fileName).toPath(), StandardCharsets.UTF_8)) {
                o = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read data/" + fileName, e);
            }
            data.put(fileName, o);
        }
        return o;
    }

    /** The student of school.json with this id, or null. */
    public JsonObject student(String studentId) {
        return find("school.json", "students", "studentid", studentId);
    }

    /** The staff member (teacher or admin) of school.json with this id, or null. */
    public JsonObject staff(String staffId) {
        return find("school.json", "staff", "staffid", staffId);
    }

    /** Name of the student's class, from school.json's classes. */
    public String className(JsonObject student) {
        return find("school.json", "classes", "classid", student.get("classid").getAsString()).get("classname").getAsString();
    }

    /** Name of the student's division, from its class's divisions. */
    public String divisionName(JsonObject student) {
        JsonObject c = find("school.json", "classes", "classid", student.get("classid").getAsString());
        for (JsonElement d : c.getAsJsonArray("divisions")) {
            if (d.getAsJsonObject().get("divisionid").equals(student.get("divisionid"))) {
                return d.getAsJsonObject().get("divisionname").getAsString();
            }
        }
        return "";
    }

    /** The record of the data file's array whose key has this value (compared as text), or null. */
    public JsonObject find(String fileName, String array, String key, String value) {
        for (JsonElement e : data(fileName).getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** URL of a file of stubs/files/ or of one stored by storeFile. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** Keeps an uploaded file until stop and returns its URL. */
    public synchronized String storeFile(String fileName, byte[] bytes) {
        String name = "upload" + (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return fileUrl(name);
    }

    /**
     * A bean of the given type with these fields set (key, value, key, value, ...). A key the type
     * does not declare throws, so replies carry exactly the JSON keys the app reads; values are
     * converted as Gson reads them (e.g. "5" or 5 for an int or a String field).
     */
    public static <T> T bean(Class<T> type, Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return bean(type, o);
    }

    /** The same from a data record: every key of the record must be a field of the type. */
    public static <T> T bean(Class<T> type, JsonObject fields) {
        for (String key : fields.keySet()) {
            try {
                type.getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(type.getSimpleName() + " has no field " + key);
            }
        }
        return GSON.fromJson(fields, type);
    }

    /** The usual reply of a write call: one ResponseBean whose message and result are the status. */
    public static List<ResponseBean> reply(String status) {
        return Collections.singletonList(bean(ResponseBean.class, "message", status, "result", status));
    }

    /**
     * Today moved by days, in a SimpleDateFormat pattern with English names, as the school's server
     * writes them (data can keep dates relative to today).
     */
    public static String date(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    // Checks and record lookups shared by the module classes.

    /**
     * The sent yyyy-MM-dd dates as {start, end}, or null (the app's "Invalid Date") when one is
     * missing or no date, or the range runs backwards.
     */
    static String[] range(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        if (start == null || end == null) {
            return null;
        }
        try {
            f.parse(start);
            f.parse(end);
        } catch (ParseException e) {
            return null;
        }
        return start.compareTo(end) <= 0 ? new String[]{start, end} : null;
    }

    /** Whether the day daysAgo before today lies in the range (both ends included). */
    static boolean inRange(String[] range, int daysAgo) {
        String day = SchoolServer.date(-daysAgo, "yyyy-MM-dd");
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }

    /** The records of the file's array that belong to the student, in the file's order. */
    static List<JsonObject> forStudent(SchoolServer s, String file, String array, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data(file).getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("studentid").getAsString().equals(studentId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The student's records whose "seen" is false. */
    static List<JsonObject> unseen(SchoolServer s, String file, String array, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : forStudent(s, file, array, studentId)) {
            if (!o.get("seen").getAsBoolean()) {
                list.add(o);
            }
        }
        return list;
    }

    /** This school, branch and year. */
    static boolean ours(SchoolServer s, String schoolId, String branchId, String yearId) {
        return ownSchool(s, schoolId, branchId)
                && s.data("school.json").getAsJsonObject("year").get("yearid").getAsString().equals(yearId);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean ownSchool(SchoolServer s, String schoolId, String branchId) {
        JsonObject school = s.data("school.json").getAsJsonObject("school");
        return school.get("schoolid").getAsString().equals(schoolId) && school.get("branchid").getAsString().equals(branchId);
    }

    /** This school (for the calls that send no branch). */
    static boolean own(SchoolServer s, String schoolId) {
        return s.data("school.json").getAsJsonObject("school").get("schoolid").getAsString().equals(schoolId);
    }

    static String name(JsonObject student) {
        return student.get("firstname").getAsString() + " " + student.get("lastname").getAsString();
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Handler handler = routes.get(name);
        int code = 200;
        String reply;
        try {
            if (handler == null) {
                code = 404;
                reply = "{\"error\":\"no call " + name + "\"}";
            } else {
                reply = GSON.toJson(handler.handle(new Request(ex)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = GSON.toJson(String.valueOf(e));
        }
        send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = uploads.get(name);
        File f = new File(dir, "files/" + name);
        if (bytes == null && !name.contains("..") && f.isFile()) {
            bytes = Files.readAllBytes(f.toPath());
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type != null ? type : "application/octet-stream", bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What a call sent: query parameters, and a JSON body or multipart parts. */
    public static class Request {
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Part> parts = new HashMap<>();
        private final byte[] body;

        Request(HttpExchange ex) throws IOException {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                for (Part p : Part.parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                    parts.put(p.name, p);
                    if (p.filename == null) {
                        params.put(p.name, p.text());
                    }
                }
            }
        }

        /** A query parameter or text part, or null when not sent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The JSON body as a tree (its keys are the bean's field names). */
        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** A multipart part (text or file), or null when not sent. */
        public Part part(String name) {
            return parts.get(name);
        }

        private static String decode(String s) throws IOException {
            return URLDecoder.decode(s, "UTF-8");
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One multipart part: its name, its filename (null for a text part) and its bytes. */
    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> list = new ArrayList<>();
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            // The first delimiter has no line break before it.
            int first = indexOf(body, delimiter, 0, 2);
            int pos = first < 0 ? -1 : first + delimiter.length - 2;
            while (pos >= 0) {
                int next = indexOf(body, delimiter, pos, 0);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos, 0);
                String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
                list.add(new Part(attribute(headers, "name"), attribute(headers, "filename"),
                        Arrays.copyOfRange(body, headersEnd + 4, next)));
                pos = next + delimiter.length;
            }
            return list;
        }

        private static String attribute(String headers, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        /** Index of what[skip..] in data from start, or -1. */
        private static int indexOf(byte[] data, byte[] what, int start, int skip) {
            outer:
            for (int i = start; i <= data.length - what.length + skip; i++) {
                for (int j = skip; j < what.length; j++) {
                    if (data[i + j - skip] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
