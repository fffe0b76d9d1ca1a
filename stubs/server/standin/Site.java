// Part of the stand-in (see StandInServer): the service's own site beside its web methods. The
// https site on loopback (its key is made at start and trusted by this run) takes the passenger
// images of httpImagesPosting.aspx; deleteResDetailLineEN drops a booking that was left partial;
// VODconnect's requests are answered from their encrypted copy, sData.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class Site {
    /** The https port: the default, as the app's https form of the service URL has no port. */
    static final int HTTPS_PORT = 443;

    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("deleteResDetailLineEN", Site::deleteResDetailLineEN);
    }

    /**
     * Fields: trip id (the app's own, which a booking keeps as ClientTripID), user, device. Drops
     * the trip booked under it when it was left partial (no passengers or no stops yet).
     */
    static String deleteResDetailLineEN(StandInServer.Request r) throws Exception {
        JSONArray trips = r.server.data.getJSONArray("trips");
        int dropped = 0;
        for (int i = trips.length() - 1; i >= 0; i--) {
            JSONObject t = trips.getJSONObject(i);
            if (t.optString("ClientTripID").equals(r.f(0))
                    && (t.getJSONArray("Passengers").length() == 0 || t.getJSONArray("Stops").length() == 0)) {
                trips.remove(i);
                dropped++;
            }
        }
        return new JSONObject().put("ResultCode", dropped > 0 ? "0" : "1").toString();
    }

    /** A request of VODconnect.WebService: its parameters decrypted from sData; any other as it is. */
    static JSONObject sData(JSONObject json) {
        try {
            return new JSONObject(StandInServer.decrypt(json.getString("sData")));
        } catch (Exception e) {
            return json;
        }
    }

    /** Serves https on loopback with a key made now, and makes this run trust it. */
    static void listen(StandInServer s) throws IOException {
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        } catch (BindException e) {
            System.out.println("stand-in: https port " + HTTPS_PORT + " already served");
            return;
        }
        try {
            char[] pass = "standin".toCharArray();
            File store = new File(Files.createTempDirectory("standin").toFile(), "site.p12");
            store.getParentFile().deleteOnExit();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(server));
            https.createContext("/", ex -> upload(s, ex));
            https.start();

            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("site", keys.getCertificate("site"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * httpImagesPosting.aspx: a multipart form of the image (a part with a filename) and the fields
     * Type, Type1, ImagePathSubFolder. Kept in "passengerImages" with the image in Base64. A body
     * without its closing boundary is refused (404).
     */
    private static void upload(StandInServer s, HttpExchange ex) throws IOException {
        byte[] out = new byte[0];
        int status = 404;
        JSONObject image;
        if (ex.getRequestURI().getPath().endsWith("/httpImagesPosting.aspx") && (image = form(ex)) != null) {
            synchronized (s) {
                s.data.optJSONArray("passengerImages").put(image);
            }
            out = image.optString("FileName").getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        if (!body.endsWith(boundary + "--\r\n")) return null;
        JSONObject image = new JSONObject();
        try {
            for (String part : body.split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), value = part.substring(end + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    image.put("FileName", file.group(1)).put("Image",
                            Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name.find()) {
                    image.put(name.group(1), value);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return image;
    }
}
