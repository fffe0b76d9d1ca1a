// Stand-in for the booking web service (a server that can't be had here), with small
// replacements for the image, flight-status, geocoding, directions and time-zone hosts.
// State lives in memory, seeded from standin.json (stubs/data); every answer is computed from
// that state and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {
    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/ipadwebservice/service.svc";
    /** The web methods, under whichever service folder the app was given (data "serviceURLs"). */
    private static final String SERVICE = "/service.svc/";
    private static final String KEY = "YOUR_AES_KEY_HERE";

    /** One web-service method: the answer to a request. */
    public interface Call {
        String answer(Request r) throws Exception;
    }

    /** A request: its JSON body and, for the EN methods, the decoded TokenizedParams fields. */
    public static class Request {
        public final JSONObject body;
        public final String[] f;
        public final StandInServer server;

        Request(JSONObject body, String[] f, StandInServer server) {
            this.body = body;
            this.f = f;
            this.server = server;
        }

        /** The decoded field i, or "" past the end. */
        public String f(int i) {
            return i < f.length ? f[i] : "";
        }
    }

    public final JSONObject data;
    private final Map<String, Call> calls = new HashMap<>();
    /** The request types of getDataListForEN (its second field). */
    public final Map<String, Call> lists = new HashMap<>();
    private HttpServer http;
    private static StandInServer running;

    public StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        calls.put("getDataListForEN", r -> lists.containsKey(r.f(1)) ? lists.get(r.f(1)).answer(r) : "");
        Accounts.register(calls, lists);
        Outside.register(calls, lists);
        Site.register(calls, lists);
        Customers.register(calls, lists);
        Booking.register(calls, lists);
        Payment.register(calls, lists);
        Trips.register(calls, lists);
    }

    /** Starts the stand-in on loopback, once per class loader; a port already taken is left to its server. */
    public static synchronized StandInServer start() throws IOException {
        if (running != null) return running;
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            Site.listen(s);
        } catch (BindException e) {
            System.out.println("stand-in: port " + PORT + " already served");
        }
        running = s;
        return s;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in web service at " + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)$")) {
                out = picture(path);
                type = "image/png";
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String method = path.contains(SERVICE) ? path.substring(path.indexOf(SERVICE) + SERVICE.length()) : path;
                Call call = calls.get(method);
                JSONObject json = Site.sData(body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject());
                String token = json.optString("TokenizedParams", "");
                String[] f = token.startsWith("102_") ? decrypt(token.substring(4)).split("\\[\\[ENCRYPT\\]\\]", -1) : new String[0];
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                for (Map.Entry<String, String> e : query.entrySet()) json.put(e.getKey(), e.getValue());
                synchronized (this) {
                    if (call != null) out = call.answer(new Request(json, f, this)).getBytes(StandardCharsets.UTF_8);
                }
                if (out != null && (path.startsWith("/maps/") || path.startsWith("/timezoneJSON"))) out = Outside.gzip(ex, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new byte[0];
        }
        if (out == null) { // no such method or picture
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A name as the app asks for a picture: no spaces or dashes, in any case. */
    private static String plain(String name) {
        return name.replaceAll("[ -]", "").toLowerCase();
    }

    /**
     * The picture at path when the data holds it: an uploaded passenger image as it came, or a
     * placeholder for a logo (the company's, a provider's), a vehicle, a vehicle type, a chauffeur
     * or a flight in the air; null for any other.
     */
    private synchronized byte[] picture(String path) throws Exception {
        String[] parts = path.replaceAll("/+", "/").split("/");
        String folder = parts.length > 1 ? parts[parts.length - 2].toLowerCase() : "", name = plain(parts[parts.length - 1]);
        JSONArray uploads = data.getJSONArray("passengerImages");
        for (int i = 0; i < uploads.length(); i++) {
            if (plain(uploads.getJSONObject(i).optString("FileName")).equals(name)) {
                return Base64.getDecoder().decode(uploads.getJSONObject(i).getString("Image"));
            }
        }
        List<String> names = new ArrayList<>();
        if (folder.equals("cyretracompanylogo") || folder.equals("companylogos")) {
            names.add(data.getJSONObject("company").getString("Logo"));
            names(names, "providers", "URL_Image_P", "");
            for (int i = 0; i < names.size(); i++) names.set(i, names.get(i).replaceAll(".*/", ""));
        } else if (folder.equals("employeeimages")) {
            names(names, "chauffeurs", "ChauffeurID", ".jpg");
        } else if (folder.equals("vehicleimages")) {
            names(names, "vehicles", "VehicleImageName", ".jpg");
        } else if (folder.equals("vehicletypeimages")) {
            names(names, "vehicleTypes", "Vehicle_type_desc", ".jpg");
        } else if (folder.equals("flightview")) {
            JSONArray flights = data.getJSONArray("flights");
            for (int i = 0; i < flights.length(); i++) {
                JSONObject f = flights.getJSONObject(i);
                if (f.getString("Status").equals("InAir")) names.add(f.getString("Airline") + f.getString("FlightNumber") + ".png");
            }
        }
        for (String n : names) if (plain(n).equals(name)) return image(path);
        return null;
    }

    private void names(List<String> names, String array, String key, String suffix) throws Exception {
        JSONArray a = data.getJSONArray(array);
        for (int i = 0; i < a.length(); i++) names.add(a.getJSONObject(i).optString(key) + suffix);
    }

    /** A plain placeholder picture: one solid square, its colour taken from the file name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((path.toLowerCase().hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = new byte[16];
        byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, key, 0, Math.min(k.length, 16));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    /** The AES of the app's requests: Base64 with [[ADD]] for + and [[AMPERSAND]] for &amp;. */
    public static String decrypt(String text) throws Exception {
        text = text.replace("[[ADD]]", "+").replace("[[AMPERSAND]]", "&");
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)))
                .replace("+", "[[ADD]]").replace("&", "[[AMPERSAND]]");
    }

    /** Miles between two points (haversine). */
    public static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The first element of array whose key equals value, ignoring case; null when none does. */
    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString(key).equalsIgnoreCase(value)) return o;
        }
        return null;
    }
}
