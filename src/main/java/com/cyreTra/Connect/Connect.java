/*
 * Static networking and image helpers for the app. WebService and WebService_Background post a
 * JSON body to a web service and return the response text. The image methods download files into
 * folders under the app files directory and decode them as scaled bitmaps. The map methods call
 * Google Maps geocoding and directions URLs, with credentials added by urlBusiness, and
 * UploadImagePassenger sends a bitmap as multipart form data. Most HTTP calls get a fresh client
 * from getNewHttpClient, and every DownLoadImage call reports to the single static DataListener,
 * which also tracks the batch started by DownLoad_Image, so only one batch can be counted at a
 * time.
 */
package com.cyreTra.Connect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.cyreTra.Database.Database;
import com.cyreTra.Util.A4_TripDetail_FullData_Listener;
import com.cyreTra.Util.GoogleBusiness;
import com.cyreTra.Util.GoogleParser;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.MySSLSocketFactory;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.RouteMap;
import com.cyreTra.Util.StringFormatCustomer;
import com.cyreTra.Util.publishProgress;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connect {
    /**
     * Shared by WebService and WebService_Background: each call resets it to 0 when it has reached
     * 4 and then increments it, so after any call it holds a value from 1 to 4.
     */
    private static int TimeDebug = 0;
    /**
     * Shared retry counter: a non-empty result resets it to 0, and an empty result retries
     * recursively only while it is negative, raising it by one per retry.
     */
    private static int Time = 0;

    /**
     * Counts completion reports for one batch of image downloads. setContext stores the expected
     * count and the listener and zeroes the count. Each finishCASE adds one, and the report that
     * makes the count equal the target calls finishALL, which reports UpdateDone(true). Exit
     * reports UpdateDone(false). For a batch of 3, the third successful download fires the
     * listener.
     */
    private static A4_TripDetail_FullData_Listener DataListener = new A4_TripDetail_FullData_Listener() {
        private int Count = 0;
        private int MAX_COUNT_CALL = 0;
        private NOTE.OnTaskCompleted listener;

        @Override
        public void setContext(Context context, int count, NOTE.OnTaskCompleted listener1) {
            // An empty batch stores a target of 0; since no download then runs, nothing ever calls
            // TimeCall and the listener is not called.
            MAX_COUNT_CALL = count;
            this.Count = 0;
            listener = listener1;
        }

        @Override
        public void TimeCall() {
            this.Count++;
            // The test is equality, so only the report that reaches the target exactly finishes
            // the batch. After finishALL or Exit zeroes the target, later reports push Count to 1,
            // 2 and so on, never matching 0, until setContext starts a new batch.
            if (this.Count == this.MAX_COUNT_CALL) {
                this.finishALL();
            }
        }

        @Override
        public void finishCASE() {
            TimeCall();
        }

        @Override
        public void finishALL() {
            // Both fields are reset so that stray reports arriving after the batch ends cannot
            // fire the listener again.
            this.Count = 0;
            MAX_COUNT_CALL =0;
            this.listener.UpdateDone(true);
            MyLog.w( "Down Image","Successfully");
        }

        @Override
        public void Exit() {
            this.Count = 0;
            MAX_COUNT_CALL =0;
            MyLog.w( "Down Image","Fail");
            // The listener can still be null here, because DownLoadImage also runs outside any
            // batch, from the logo and employee helpers, and reports Exit on failure. Exit does
            // not stop the batch's other downloads; their later finishCASE calls count against the
            // zeroed target.
            if (this.listener != null) this.listener.UpdateDone(false);
        }
    };

    /**
     * Joins the lines with no separator, so "a\nb" comes back as "ab". The reader uses the
     * platform default charset. A read error is printed and the text gathered so far is returned.
     * The finally block closes the stream on both paths.
     */
    public static String convertStreamToString(InputStream is) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        result = sb.toString();
        return result;
    }

    public static String WebService(String WebAddress, String FuncName, Map<String,String> MuchDATA) {
        String Result = "";
        String Link = "";
        String buildData = "";
        try {
            Link = WebAddress + "/" + FuncName;
            buildData = buildParameter(MuchDATA);
            Result = process(Link, buildData);
        }
        catch (ClientProtocolException e) {MyLog.e(Link, "- parameter:" +buildData+ "- Result:- Error" + e.toString());}
        catch (JSONException e) {MyLog.e(Link, "- parameter:" +buildData+ "- Result:- Error" + e.toString());}
        catch (IOException e) {MyLog.e(Link, "- parameter:" +buildData+ "- Result:- Error" + e.toString());}
        // Turns a null result into "", so the length and equals calls below cannot throw.
        if (Result == null || Result.equals("")) {
            Result = "";
        }
        // Results over 3500 characters are logged in pieces. The first piece is [0, 3499) with the
        // parameters, then pieces of 3500 start at 3499. For 8000 characters that gives [0,3499),
        // [3499,6999) and [6999,8000). The loop stops when i reaches 66499, so at most the first
        // 66499 characters are logged.
        if (Result.length() <= 3500) {
            MyLog.w(Link, "- Parameter:" +buildData+ "- Result:" + Result);
        }
        else{
            int i =3499;
            MyLog.w(Link, "- Parameter:" +buildData+ "- Result:" + Result.substring(0,3499));
            while (i < Result.length() && i != 66499) {
                if (i + 3500 > Result.length()) {
                    MyLog.w(Link, Result.substring(i, Result.length()));
                }
                else {
                    MyLog.w(Link,Result.substring(i, i + 3500));
                }
                i +=3500;
            }
        }

        // The retry reuses the same arguments and returns the retried result directly, so the
        // logging and counters below run in the nested call.
        if (Result.equals("")) {
            if (Time < 0) {
                Time++;
                return WebService(WebAddress, FuncName, MuchDATA);
            }
        }
        else {
            Time = 0;
        }
        // Keeps TimeDebug in the range 1 to 4, as described on the field.
        if (TimeDebug == 4) {
            TimeDebug = 0;
        }
        TimeDebug++;
        return Result;
    }

    /**
     * Gửi dữ liệu đã dựng sẵn, không hiển thị bất kỳ dialog nào
     */
    public static String WebService_Background(String WebAddress, String FuncName, String MuchDATA) {
        // Same flow as WebService, except MuchDATA is already the request body and is sent
        // unchanged, with no buildParameter step. Callers pass a finished JSON string, such as one
        // from buildParameterJSON.
        String Link = "";
        String Result = "";
        try {
            Link = WebAddress + "/" + FuncName;
            Result = process(Link, MuchDATA);
        }
        catch (ClientProtocolException e) {
            MyLog.e(Link, "- parameter:" +MuchDATA+ "- Result:- Error" + e.toString());
        }
        catch (JSONException e) {
            MyLog.e(Link, "- parameter:" +MuchDATA+ "- Result:- Error" + e.toString());
        }
        catch (IOException e) {
            MyLog.e(Link, "- parameter:" +MuchDATA+ "- Result:- Error" + e.toString());
        }

        if (Result == null || Result.equals("")) {
            Result = "";
        }
        // Same chunked logging as in WebService: one line up to 3500 characters, otherwise
        // 3500-character pieces covering the first 66499 characters.
        if (Result.length() <= 3500) {
            MyLog.w(Link, "- Parameter:" +MuchDATA+ "- Result:" + Result);
        }
        else{
            int i =3499;
            MyLog.w(Link, "- Parameter:" +MuchDATA+ "- Result:" + Result.substring(0,3499));
            while (i < Result.length() && i != 66499) {
                if (i + 3500 > Result.length()) {
                    MyLog.w(Link, Result.substring(i, Result.length()));
                }
                else {
                    MyLog.w(Link, Result.substring(i, i + 3500));
                }
                i +=3500;
            }
        }

        // An empty result recurses with the same body only while Time is negative; a non-empty one
        // resets Time to 0.
        if (Result.equals("")) {
            if (Time < 0) {
                Time++;
                return WebService_Background(WebAddress, FuncName, MuchDATA);
            }
        }
        else {
            Time = 0;
        }
        if (TimeDebug == 4) {
            TimeDebug = 0;
        }
        TimeDebug++;
        return Result;
    }

    /**
     * Sends params as the body of a POST with JSON Accept and Content-type headers, then reads the
     * whole response entity as text. Network and protocol exceptions are not caught here; they
     * propagate to WebService and WebService_Background, which log them and return "".
     */
    public static String process (String uri,String params) throws JSONException,
            ClientProtocolException, IOException, OutOfMemoryError {
        String Result = "";
        HttpClient httpclient = getNewHttpClient();
        HttpPost post = new HttpPost(uri);
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json; charset=UTF-8");
        // The "utf-8" argument makes the entity bytes UTF-8, which matches the charset named in
        // the Content-type header.
        StringEntity se = new StringEntity(params,"utf-8");
        post.setEntity(se);
        HttpResponse responsePOST = httpclient.execute(post);
        HttpEntity httpEntity = responsePOST.getEntity();
        InputStream stream = httpEntity.getContent();
        Result = convertStreamToString(stream);
        stream.close();
        return Result;
    }

    /**
     * Returns a client with 60-second connect and socket timeouts, HTTP/1.1 and UTF-8 content
     * charset. Plain http is registered on port 80 and https on port 443, the latter using the
     * default SSL socket factory with strict hostname checking, and connections are pooled by a
     * ThreadSafeClientConnManager. If anything in the setup throws, a plain DefaultHttpClient
     * without these settings is returned.
     */
    public static HttpClient getNewHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            // The values are in milliseconds: 60000 is the limit for opening the connection, and
            // the SO timeout is the limit on waiting between data packets.
            HttpConnectionParams.setConnectionTimeout(params, 60000);
            HttpConnectionParams.setSoTimeout(params, 60000);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);

        }
        catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Uses JSONObject, so keys and values are escaped properly. Each value first goes through
     * NOTE.Convert_UTF8_To_ASCII, and an entry whose put fails is logged and left out. A map of a
     * to 1 gives {"a":"1"}.
     */
    public static String buildParameter(Map<String, String> MuchData) {
        String Parameter = "";
        Iterator<Map.Entry<String, String>> it = MuchData.entrySet().iterator();
        JSONObject jObject = new JSONObject();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            String key = pairs.getKey();
            String value = pairs.getValue();
            try {
                value = NOTE.Convert_UTF8_To_ASCII(value);
                jObject.put(key, value);
            } catch (JSONException e) {
                MyLog.e("buildParameter",e.toString());
            }
        }
        Parameter = jObject.toString();
        return Parameter;
    }

    /**
     * Builds the JSON text by concatenation, and keys and values are inserted without escaping.
     * Callers must therefore pass keys and converted values that hold no double quotes or
     * backslashes. Every value is written as a JSON string.
     */
    public static String buildParameterJSON(Map<String, String> MuchData) {
        String Parameter = "{";
        for (Map.Entry<String, String> entry : MuchData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = NOTE.Convert_UTF8_To_ASCII(value);
            Parameter += "\"" + key + "\":\"" + value + "\",";
        }
        int i = Parameter.length();
        // Drops the trailing comma and closes the object. For example, {"a":"1","b":"2", becomes
        // {"a":"1","b":"2"}, and an empty map gives {}.
        Parameter = (i > 1 ? Parameter.substring(0, i - 1) : Parameter) + "}";
        return Parameter;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Bitmap DownLoadImageByURL(String urlValue, Context c, String ImageName) {
        Bitmap bitmap = null;
        try {
            // On API 11 and later, a permit-all policy lets the network call run on the current
            // thread, including the main thread, without the StrictMode network-on-main-thread
            // exception.
            if (android.os.Build.VERSION.SDK_INT > 10) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            HttpClient httpClient = getNewHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(urlValue));
            HttpEntity entity = response.getEntity();
            byte[] bytes = EntityUtils.toByteArray(entity);
            FileOutputStream fos = new FileOutputStream(c.getFilesDir() + ImageName);
            fos.write(bytes);
            fos.flush();
            fos.close();
            bitmap = getImage(c.getFilesDir() + ImageName);
            MyLog.w( "URL Download Image",urlValue);
        } catch (Exception e) {
            MyLog.d("SoByte Error: ", e.toString());
        }
        return bitmap;
    }

    // Hiển thị hình ảnh logo
    public static Bitmap getBitmapLogo(Context c, String namelogo) {
        // Spaces are removed from the name before it is used both as the cached file name and in
        // the download URL, so "My Logo.png" becomes "MyLogo.png".
        namelogo = namelogo.replace(" ", "");
        Bitmap bitmap = null;
        try {
            String LinkImage = c.getFilesDir().getPath() + "/cyreTraCompanyLogo/" + namelogo;
            // getBitmapByPath returns null for a missing file, so a cache miss and an unreadable
            // file both lead to a download.
            bitmap = getBitmapByPath(c, LinkImage);
            if (bitmap == null) {
                // Tải hình ảnh
                MyApp mA = (MyApp) c.getApplicationContext();
                // A base URL ending in service.svc becomes one ending in cyreTraCompanyLogo/. The
                // fallback below swaps that folder for CompanyLogos/.
                String URL = mA.getURL(c).replace("service.svc", "cyreTraCompanyLogo/");
                String Link = URL + namelogo;

                // DownLoadImage also reports finishCASE or Exit to the shared DataListener, so
                // this download counts toward any batch in progress.
                DownLoadImage(c, Link, namelogo, "cyreTraCompanyLogo");
                bitmap = getBitmapByPath(c, LinkImage);

                if (bitmap == null) {
                    // The second attempt writes to the same local file, so the re-read picks up
                    // whichever server folder had the image.
                    Link = URL.replace("cyreTraCompanyLogo", "CompanyLogos") + namelogo;
                    DownLoadImage(c, Link, namelogo, "cyreTraCompanyLogo");
                    bitmap = getBitmapByPath(c, LinkImage);
                }
            }
        } catch (Exception e) {
            MyLog.e("Unload Image",e.toString());
        }
        return bitmap;
    }

    public static Bitmap getBitmapLogoDown(Context c, String sURL, String namelogo) {
        namelogo = namelogo.replace(" ", "");
        Bitmap bitmap = null;
        try {
            String LinkImage = c.getFilesDir().getPath() + "/cyreTraCompanyLogo/" + namelogo;
            // Tải hình ảnh
            String URL = sURL.toLowerCase(Locale.ROOT).replace("service.svc", "cyreTraCompanyLogo/");
            String Link = URL + namelogo;

            DownLoadImage(c, Link, namelogo, "cyreTraCompanyLogo");
            bitmap = getBitmapByPath(c, LinkImage);

            if (bitmap == null) {
                Link = URL.replace("cyreTraCompanyLogo", "CompanyLogos") + namelogo;
                DownLoadImage(c, Link, namelogo, "cyreTraCompanyLogo");
                bitmap = getBitmapByPath(c, LinkImage);
            }
        } catch (Exception e) {
            MyLog.e("Unload Image",e.toString());
        }
        return bitmap;
    }

    // Lấy hình ảnh nhân viên
    public static Bitmap getBitmapEmployee(Context c, String namelogo) {
        Bitmap bitmap = null;
        try {
            String LinkImage = c.getFilesDir().getPath() + "/EmployeeImages/" + namelogo;
            bitmap = getBitmapByPath(c, LinkImage);
            if (bitmap == null) {
                // Tải hình ảnh
                MyApp mA = (MyApp) c.getApplicationContext();
                String URL = mA.getURL(c).replace("service.svc", "EmployeeImages/");
                String Link = URL + namelogo;
                DownLoadImage(c, Link, namelogo, "EmployeeImages");
                bitmap = getBitmapByPath(c, LinkImage);
            }
        } catch (Exception e) {
            MyLog.e("Unload Image",e.toString());
        }
        return bitmap;
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds. The scale then doubles while
     * both sides would stay at least 200 px after halving, so the final scale is the largest power
     * of two that keeps both sides at or above 200. For 1600x1200 the scale goes 1, 2, 4 and
     * stops, since 1200/4/2 = 150, and the bitmap decodes at about 400x300.
     */
    public static Bitmap getBitmapByPath(Context c, String LinkImage) {
        Bitmap bm = null;
        try {
            File f = new File(LinkImage);
            BitmapFactory.Options bof = new BitmapFactory.Options();
            bof.inJustDecodeBounds = true;

            // A missing file throws FileNotFoundException, which is an IOException, so the method
            // returns null. A file that is not an image leaves outWidth at -1, the scale stays 1
            // and the second decode returns null.
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, bof);
            in.close();
            int scale = 1;
            while (true) {
                if ((bof.outWidth / scale / 2 >= 200) && (bof.outHeight / scale / 2 >= 200)) {
                    scale *= 2;
                }
                else {
                    break;
                }
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = scale;
            option.inJustDecodeBounds = false;

            in = new FileInputStream(f);
            bm = BitmapFactory.decodeStream(in, null, option);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Keys are image file names and values are URLs. The shared DataListener gets the batch size
     * and listener before any task starts, so every completion counts against this batch. One
     * AsyncTask per entry then downloads into FolderImage. The method returns true whatever
     * happens to the downloads.
     */
    public static boolean DownLoad_Image(Context c, HashMap<String,String> URL, NOTE.OnTaskCompleted listener,String FolderImage) {
        DataListener.setContext(c, URL.size(),listener);
        if (URL.size() != 0) {
            for (Map.Entry<String, String> entry : URL.entrySet()) {
                HashMap<String, String> property = new HashMap<String, String>();
                property.put(entry.getKey().toString(), entry.getValue().toString());
                TaskDownloadImage Task = new TaskDownloadImage(c, FolderImage);
                // A task cancelled in onPreExecute for lack of network never reaches
                // DownLoadImage, so it reports neither finishCASE nor Exit, and the batch cannot
                // reach its target.
                Task.execute(property);
            }
        }
        return true;
    }

    /**
     * Each task gets a one-entry map, image name to URL, and downloads it into FolderName on a
     * worker thread.
     */
    public static class TaskDownloadImage extends
            AsyncTask<HashMap<String, String>, String, String> {
        private Context c;
        private MyProcessBar ProgressBar;
        private String FolderName = "";

        private TaskDownloadImage(Context context, String mFolderName) {
            this.c = context;
            ProgressBar = new MyProcessBar(context,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            FolderName = mFolderName;
        }

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(c)) {
                // Cancelling before the background work starts means doInBackground is skipped and
                // onCancelled runs instead of onPostExecute.
                this.cancel(true);
            }
        }

        @Override
        protected void onCancelled() {
            MyLog.w( "TASK CANCEL","Error ............................");
        }

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            String Result = "";
            for (Map.Entry<String, String> entry : params[0].entrySet()) {
                String key = entry.getKey();// ten hinh
                String value = entry.getValue();// link URL
                // DownLoadImage runs on the worker thread here. If c is an Activity it posts
                // finishCASE to the UI thread, so the counter in DataListener is updated on that
                // thread.
                DownLoadImage(c, value, key, FolderName);
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String Result) {
            ProgressBar.isShowing();
        }
    }

    /**
     * Depth first: the children of a directory are deleted before the directory itself, since only
     * an empty directory can be deleted. The results of delete are ignored.
     */
    public static void recursiveDelete(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                recursiveDelete(c);
        }
        f.delete();
    }

    /**
     * Streams url to the file path and reports progress as it goes. Returns whether the file exists
     * afterwards, and false on any exception.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean DownLoadImageWithProgress(Context c, String url, String path, publishProgress publish) {
        try {
            if (android.os.Build.VERSION.SDK_INT > 10) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // mkdirs makes path itself a directory along with all its parents. The delete below
            // then removes only path, which leaves the parent directories in place for the
            // FileOutputStream.
            File file = new File(path);
            file.mkdirs();

            // Spaces are encoded because HttpGet rejects a URL with a raw space: "a b.jpg" becomes
            // "a%20b.jpg".
            url = url.replaceAll(" ", "%20");
            // Nothing is fetched unless HELP.isFile(path) holds, in which case false is returned.
            if (HELP.isFile(path)) {
                // Whatever is at path, including a directory tree, is removed before the new content
                // is written.
                recursiveDelete(file);
                Log.d("Downloading ... ", url);
                HttpClient httpClient = getNewHttpClient();
                HttpResponse response = httpClient.execute(new HttpGet(url));
                HttpEntity entity = response.getEntity();

                // this will be useful so we know the TOTAL size to track progress
                int lenghtOfFile = Integer.parseInt(response
                        .getHeaders("Content-Length")[0].getValue());

                if (entity != null) {
                    InputStream stream = entity.getContent();
                    // The buffer is 1 MB, and each pass writes only the i bytes that read actually
                    // returned.
                    byte buffer[] = new byte[1024 * 1024];
                    BufferedOutputStream bfile = new BufferedOutputStream(
                            new FileOutputStream(file));

                    Log.d("Downloading ... ", "xxx");
                    int i = 0;
                    int downloadedSize = 0;
                    // read returns -1 at end of stream, which ends the loop. Progress is reported
                    // as cumulative bytes against the header total, for example (1048576, 2621440)
                    // after the first full read of a 2.5 MB file.
                    do {
                        i = stream.read(buffer);
                        if (i > 0) {
                            bfile.write(buffer, 0, i);
                            downloadedSize += i;
                            if (publish != null) {
                                publish.publishProgress_Update(downloadedSize,
                                        lenghtOfFile);
                            }
                        }
                    } while (i > 0);
                    bfile.flush();
                    bfile.close();
                    stream.close();
                    // The client's connections are released only on this path; when the entity is
                    // null the method goes straight to the existence check.
                    httpClient.getConnectionManager().shutdown();
                }
                // The result only says whether the file exists; it does not check the size against
                // the Content-Length header.
                return file.exists();
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("SoByte Error: ", e.toString());
            return false;
        }
    }

    // dung` de download image
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void DownLoadImage(final Context c, String url,
                                     String ImageName, final String FolderName) {
        // Downloads url into FolderName/ImageName under the app files directory, then reports to
        // DataListener: finishCASE on success, Exit on any exception.
        try {
            // Removes hyphens and spaces from the last path segment, so ".../Logos/My-Logo 1.png"
            // is requested as ".../Logos/MyLogo1.png". String.replace swaps every occurrence of
            // that segment's text in the URL, not only the last one. A URL made only of slashes
            // splits to an empty array, so the indexing throws and the catch reports Exit.
            String bURL = "";
            String[] split = url.split("/");
            if (split.length > 0) {
                bURL = split[split.length - 1];
                bURL = bURL.replace("-", "");
                bURL = bURL.replace(" ", "");
            }
            url = url.replace(split[split.length - 1], bURL);
            MyLog.w("URL Download Image",url);

            if (android.os.Build.VERSION.SDK_INT > 10) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            HttpClient httpClient = getNewHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            // The whole body is held in memory before it is written.
            byte[] bytes = EntityUtils.toByteArray(entity);

            // Only the last folder level is created with mkdir, since the files directory returned
            // by getFilesDir already exists.
            String Path = c.getFilesDir() + "/" + FolderName;
            File file = new File(Path);
            if (!file.exists()) {
                file.mkdir();
            }

            // Any existing file of that name is overwritten.
            FileOutputStream fos = new FileOutputStream(Path + "/" + ImageName);
            fos.write(bytes);
            fos.flush();
            fos.close();

            try {
                // Báo hoàn tất trên UI thread; nếu context không phải Activity thì gọi trực tiếp
                ((Activity) c).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataListener.finishCASE();
                    }
                });
            } catch (ClassCastException e) {
                DataListener.finishCASE();
            }
        } catch (Exception e) {
            MyLog.d("SoByte Error: ", e.toString());
            // Any failure, network or file, reports Exit to the shared listener, which ends the
            // current batch as failed.
            DataListener.Exit();
        }
    }

    /**
     * Reverse geocodes a point and returns the formatted_address of the first result. It returns
     * "" when the request fails, when the response is not JSON, or when results is empty, because
     * getJSONObject(0) then throws. x is sent as the latitude and y as the longitude.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getGeoPoint(String Destination, double x, double y, Context mContext) {
        String address = "";
        if (android.os.Build.VERSION.SDK_INT > 10) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String LinkStr = "";
        try {
            String urlMap = outsideHost("https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=%s,%s&sensor=false";
            // The placeholders are filled in order: x = 10.77 and y = 106.7 give
            // "latlng=10.77,106.7".
            String urlMapFull = String.format(urlMap, "" + x, "" + y);
            // urlBusiness adds the credentials; with none configured it shows a message box and
            // returns the URL unchanged.
            LinkStr = urlBusiness(mContext, urlMapFull);

            HttpClient httpClient = getNewHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(LinkStr));
            InputStream is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // A gzip-encoded response is wrapped in a GZIPInputStream before it is read as text.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            String ResultQuery = convertStreamToString(is);

            is.close();
            JSONObject jRoot = new JSONObject();
            jRoot = new JSONObject(ResultQuery);

            JSONArray jResults = (JSONArray) jRoot.get("results");
            JSONObject jResults_property = jResults.getJSONObject(0);
            String formatted_address = jResults_property.getString("formatted_address");
            address = formatted_address;
        } catch (Exception e) {
            MyLog.e("ERROR return GEO POINT",e.toString());
        }
        return address;
    }

    /**
     * Builds a driving directions URL from the coordinates to a place name. For xA = 10.5, yA =
     * 106.6 and "Ben Thanh" it gives
     * "origin=10.5,106.6&destination=Ben%20Thanh&sensor=false&units=metric&mode=driving". The URL
     * with credentials goes to GoogleParser, and whatever its parse returns is returned, which may
     * be null.
     */
    public static RouteMap getRoute(Context c, double xA, double yA, String place) {
        String url = outsideHost("https://maps.googleapis.com") + "/maps/api/directions/json?";
        StringBuffer urlString = new StringBuffer();
        urlString.append(url);
        urlString.append("origin=");// from
        urlString.append(xA).append(',').append(yA);
        urlString.append("&destination=").append(place.replace(" ", "%20"));
        urlString.append("&sensor=false&units=metric&mode=driving");

        String LinkStr = urlBusiness(c, urlString.toString());
        GoogleParser parser = new GoogleParser(LinkStr);
        RouteMap route = parser.parse();
        MyLog.i("Map Google",String.format("getRoute from %s,%s -> %s ","" + xA, "" + yA,place));
        if (route == null) {
            return null;
        }
        else {
            return route;
        }
    }

    /**
     * Chooses credentials in a fixed order. If both the client ID and the crypto key are
     * non-empty, GoogleBusiness.returnURL is used. Otherwise the alternate API key is used, then
     * the iOS Maps key, each through returnURLAPIKey. If none is set, a message box is shown on
     * mContext and the URL is returned unchanged. The four values are compared with equals, so the
     * login settings must hold non-null strings.
     */
    public static String urlBusiness(Context mContext, String url) {
        String baseUrl = url;
        MyApp mA =(MyApp)mContext.getApplicationContext();
        String google_Business_ClientID = mA.getLoginP().getGoogle_Business_ClientID();
        String google_Business_Crypto_Key = mA.getLoginP().getGoogle_Business_Crypto_Key();
        String alternateAPIKeyForClientID = mA.getLoginP().getAlternateAPIKeyForClientID();
        String googleMapV3APIKeyForIOS = mA.getLoginP().getGoogleMapV3APIKeyForIOS();

        GoogleBusiness GB = new GoogleBusiness();
        if (!google_Business_ClientID.equals("")
                && !google_Business_Crypto_Key.equals("")) {
            url = GB.returnURL(url, google_Business_ClientID,
                    google_Business_Crypto_Key);
        }
        else if (!alternateAPIKeyForClientID.equals("")) {
            url = GB.returnURLAPIKey(url,
                    alternateAPIKeyForClientID);
        }
        else if (!googleMapV3APIKeyForIOS.equals("")) {
            url = GB.returnURLAPIKey(url,
                    googleMapV3APIKeyForIOS);
        }
        else {
            NOTE.MsgBox(mContext, "",
                    "A Google Maps license is required for this feature, but cannot be found.  Please contact Fleetway Support for assistance.",
                    "OK");
        }
        // Ghi log URL chưa ký để không lộ khóa
        MyLog.e("URL",baseUrl);
        return url;
    }

    /**
     * Whitespace is encoded and commas are removed from both ends of the route, so "12 Main St,
     * Springfield" is sent as "12%20Main%20St%20Springfield". The result comes straight from
     * GoogleParser and may be null.
     */
    public static RouteMap getRoute(Context c, String origin, String destination) {
        String url = outsideHost("https://maps.googleapis.com") + "/maps/api/directions/json?";
        StringBuffer urlString = new StringBuffer();
        urlString.append(url);
        urlString.append("origin=");// from
        String originParam = origin.replaceAll("\\s", "%20").replace(",", "");
        String destinationParam = destination.replaceAll("\\s", "%20").replace(",",
                "");
        urlString.append(originParam);
        urlString.append("&destination=").append(destinationParam);
        urlString.append("&sensor=false&units=metric&mode=driving");

        String LinkStr = urlBusiness(c, urlString.toString());
        GoogleParser parser = new GoogleParser(LinkStr);
        RouteMap route = parser.parse();
        MyLog.i("Map Google",String.format("getRoute from %s -> %s ",origin,destination));
        if (route == null) {
            return null;
        } else {
            return route;
        }
    }

    // tìm ra xy từ destination
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static LatLng getGeoPoint(String address, Context c) {
        // The result is null only when the request or the outer JSON parse throws. If the results
        // lookup fails, the inner catch leaves x and y at 0 and the method returns LatLng(0, 0).
        LatLng mLatLng1 = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String LinkStr = "";
        try {
            String getGeoCode = outsideHost("https://maps.googleapis.com") + "/maps/api/geocode/json?address=%s&sensor=false";
            // Hyphens become spaces, angle brackets are removed and all whitespace is then
            // encoded: "A-B <x>" becomes "A%20B%20x".
            address = address.replace("-", "%20");
            address = address.replace(">", "");
            address = address.replace("<", "");
            address = address.replaceAll("\\s", "%20");

            String urlFull = String.format(getGeoCode, address);
            LinkStr = urlBusiness(c, urlFull);

            HttpClient httpClient = getNewHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(LinkStr));
            InputStream is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            int ch;
            StringBuilder sb = new StringBuilder();
            // Each byte is cast straight to a char, so multi-byte UTF-8 text such as a formatted
            // address splits into several chars. The numeric lat and lng values and the ASCII keys
            // still parse.
            while ((ch = is.read()) != -1) {
                sb.append((char) ch);
            }

            is.close();
            JSONObject jRoot = new JSONObject();
            jRoot = new JSONObject(sb.toString());

            MyLog.i("KML file from Google",urlFull);
            MyLog.i("KML file from Google",sb.toString());

            JSONArray jResults = null;
            double x = 0, y = 0;
            try {
                jResults = (JSONArray) jRoot.get("results");
                JSONObject jResults_property = jResults.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                // x is the longitude and y the latitude, which is why the LatLng below is built as
                // (y, x).
                x = jResults_property.getDouble("lng");

                y = jResults.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            }
            catch (JSONException e) {
                MyLog.e("ERROR Parse JSON GEO POINT",e.toString());
            }
            mLatLng1 = new LatLng(y, x);
        }
        catch (Exception e) {
            MyLog.e("ERROR return GEO POINT",e.toString());
        }
        return mLatLng1;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static LatLng getGeoPoint_2(String address, Context c) {
        // Same lookup as getGeoPoint(String, Context), with one difference: only whitespace is
        // encoded, so hyphens and angle brackets are kept in the query. It likewise returns
        // LatLng(0, 0) when the results cannot be read, and null when the request throws.
        LatLng mLatLng1 = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String LinkStr = "";
        try {
         String   getGeoCode = outsideHost("https://maps.googleapis.com") + "/maps/api/geocode/json?address=%s&sensor=false";
            address = address.replaceAll("\\s", "%20");
            String urlFull = String.format(getGeoCode, address);
            LinkStr = urlBusiness(c, urlFull);
            HttpClient httpClient = getNewHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(LinkStr));
            InputStream is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            int ch;
            StringBuilder sb = new StringBuilder();
            while ((ch = is.read()) != -1) {
                sb.append((char) ch);
            }

            is.close();
            JSONObject jRoot = new JSONObject();
            jRoot = new JSONObject(sb.toString());

            MyLog.i("KML file from Google", sb.toString());

            JSONArray jResults = null;
            double x = 0, y = 0;
            try {
                jResults = (JSONArray) jRoot.get("results");
                JSONObject jResults_property = jResults.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                x = jResults_property.getDouble("lng");

                y = jResults.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            }
            catch (JSONException e) {
                MyLog.e("ERROR Parse JSON GEO POINT", e.toString());
            }

            mLatLng1 = new LatLng(y, x);
        }
        catch (Exception e) {
            MyLog.e("ERROR return GEO POINT", e.toString());
        }
        return mLatLng1;
    }

    /**
     * Posts a multipart form to the service base URL turned into a page URL by
     * StringFormatCustomer.getLinkFormWebservice, with "httpImagesPosting.aspx" appended. The
     * image part comes first when mBitmap is not null, then one part per text field, then the
     * closing boundary. The connection is cast to HttpsURLConnection, so the URL must be https.
     * The server's reply is only logged, and I/O failures are logged and swallowed.
     */
    public static void UploadImagePassenger(Context c,Bitmap mBitmap, String FileName) {
        Map<String, String> MuchData = new HashMap<String, String>();
        MuchData.put("Type1", "3");
        // The fields go into a HashMap, so their order in the body is not fixed.
        MuchData.put("Type", "3");
        MuchData.put("ImagePathSubFolder", "");

        MyApp mA = (MyApp) c.getApplicationContext();
        String url = StringFormatCustomer.getLinkFormWebservice(mA.getURL(c));
        url +="httpImagesPosting.aspx";

        final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        // Each part starts with "--" + boundary, and the body ends with "--" + boundary + "--".
        final String boundary = "---------------------------14737809831466499882746641449";

        String image_name_key = "uploadedfile_0";

        try {
            URL connectURL = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) connectURL.openConnection();
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            new MySSLSocketFactory(trustStore);
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            if (mBitmap != null) {
                // Image
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: attachment; name=\""
                        + image_name_key + "\" ; filename=\"" + FileName + "\""
                        + lineEnd);
                dos.writeBytes("Content-Type: application/octet-stream" + lineEnd
                        + lineEnd);

                FileOutputStream FOS = null;
                // From API 29 the temporary JPEG goes to the app's own pictures folder, and
                // earlier versions use the external storage root. The read below picks the path by
                // the same test, so it opens the file just written.
                if (Build.VERSION.SDK_INT >= 29){
                    FOS = new FileOutputStream(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/cyreTra_temp.jpg");
                }
                else {
                    FOS = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + "cyreTra_temp.jpg");
                }
                // The bitmap is stored as a JPEG at quality 70, and that file's bytes become the
                // image part.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, FOS);
                FOS.flush();
                FOS.close();

                FileInputStream fileInputStream = null;
                try {
                    if (Build.VERSION.SDK_INT >= 29){
                        fileInputStream = new FileInputStream(new File(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/cyreTra_temp.jpg"));
                    }
                    else {
                        fileInputStream = new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/" + "cyreTra_temp.jpg"));
                    }
                } catch (FileNotFoundException e) {
                }

                int bytesAvailable = fileInputStream.available();
                // Chunk sizes follow available(), capped at 1 MB, and the loop ends when read
                // returns 0 or -1.
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];

                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    dos.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(lineEnd);
                fileInputStream.close();
            }

            // The text fields follow the image part, each framed by its own boundary line; a closing
            // boundary ends the body.
            for (Map.Entry<String, String> entry : MuchData.entrySet()) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"" + lineEnd + lineEnd);
                dos.writeBytes(entry.getValue() + lineEnd);
            }
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            dos.flush();
            dos.close();

            // Reading the response message makes the request complete and fetches the status line;
            // the response body is not read.
            conn.getResponseMessage();

            conn.disconnect();
            MyLog.w("DEBUG",conn.getResponseMessage());
        } catch (MalformedURLException e) {
            MyLog.e("DEBUG","[MalformedURLException while sending a picture]");
        } catch (IOException ioe) {
            MyLog.e("DEBUG","[IOException while sending a picture]");
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file at FullPath in one pass, with no scaling, using a 32 KB temporary buffer,
     * and returns null when the file cannot be opened or decoded. mkdirs runs on FullPath first.
     * When nothing exists there yet, a directory of that name is created, opening it fails, and
     * null is returned. An existing file is left unchanged.
     */
    public static Bitmap getImage(String FullPath) {
        Bitmap bitmap = null;
        File file = new File(FullPath);
        file.mkdirs();
        FileInputStream fileInputStream = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        bfOptions.inTempStorage = new byte[32 * 1024];
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileInputStream != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        fileInputStream.getFD(), null, bfOptions);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

   /**
    * Sends a GET to sURL, gunzips the response when its Content-Encoding is gzip, and returns the
    * body as one line of text, with line breaks dropped. It returns "" after logging any
    * exception.
    */
   @SuppressLint("NewApi")
   public static String Connect(String sURL) {
       String LinkStr = "";
       try {
           if (android.os.Build.VERSION.SDK_INT > 10) {
               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
           }
           HttpClient httpClient = getNewHttpClient();
           HttpResponse response = httpClient.execute(new HttpGet(sURL));
           InputStream is = response.getEntity().getContent();
           Header contentEncoding = response.getFirstHeader("Content-Encoding");
           if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
               is = new GZIPInputStream(is);
           }
           LinkStr = convertStreamToString(is);

       } catch (Exception e) {
           MyLog.e("Connect",e.toString());
       }
       return LinkStr;
   }

   /**
    * Replays every row saved in BackupTrip. For each one it calls deleteResDetailLineEN on that
    * row's service URL, then deletes the local row. The token is "102_" followed by NOTE.encryptEN
    * of TripID, userID and the row's sUIUD value, each followed by "[[ENCRYPT]]". The local delete
    * runs whatever the call returns, and it removes every row that shares the same sData.
    */
   public static void autoDeleteTripEN(Context context) {
       String userID = "";
       String uid = "";
       String sURL = "";
       Database db = Database.getDBAdapterInstance(context);
       db.openDataBase();
       Cursor c = db.selectRecordsFromDB("select * from BackupTrip", null);
       for (c.moveToFirst();!c.isAfterLast(); c.moveToNext()) {
           uid = c.getString(c.getColumnIndex("sUIUD"));
           userID = c.getString(c.getColumnIndex("sUserID"));
           sURL = c.getString(c.getColumnIndex("sURL"));
           String TripID = c.getString(c.getColumnIndex("sTripID"));
           String sData = c.getString(c.getColumnIndex("sData"));

           HashMap<String, String> property = new HashMap<>();
           property.put("TokenizedParams", "102_" + NOTE.encryptEN(TripID+ "[[ENCRYPT]]"+ userID + "[[ENCRYPT]]"+ uid + "[[ENCRYPT]]"));
           Connect.WebService(sURL,"deleteResDetailLineEN",property);
           db.deleteRecordInDB("BackupTrip", "sData=?",new String[]{String.valueOf(sData)});
       }
       c.close();
       db.close();
   }

   @TargetApi(Build.VERSION_CODES.GINGERBREAD)
   public static  Date getTimeZone(String address, Context mContext) {
       Date Result = new Date();
       LatLng mLatLng1 = getGeoPoint(address, mContext);
       if (mLatLng1 == null) {
           return Result;
       }
       if (android.os.Build.VERSION.SDK_INT > 10) {
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);
       }
       try {
           // The placeholders take the latitude and then the longitude of the geocoded point.
           String urlMap = outsideHost("http://api.geonames.org") + "/timezoneJSON?lat=%s&lng=%s&username=YOUR_GEONAMES_USERNAME";
           String urlMapFull = String.format(urlMap, "" + mLatLng1.latitude, "" + mLatLng1.longitude);

           HttpClient httpClient = getNewHttpClient();
           HttpResponse response = httpClient.execute(new HttpGet(urlMapFull));
           InputStream is = response.getEntity().getContent();

           Header contentEncoding = response.getFirstHeader("Content-Encoding");
           if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
               is = new GZIPInputStream(is);
           }
           int ch;
           StringBuilder sb = new StringBuilder();
           while ((ch = is.read()) != -1) {
               sb.append((char) ch);
           }
           is.close();
           JSONObject jRoot = new JSONObject();
           jRoot = new JSONObject(sb.toString());
           MyLog.i(urlMapFull,sb.toString());
           String STime = "";
           try {
               STime = jRoot.getString("time");
               Result = NOTE.convertStringToDate(STime, "yyyy-MM-dd HH:mm");
           }
           catch (Exception e) {
               MyLog.e("ERROR Parse JSON GEO POINT",e.toString());
               Result = new Date();
           }
       }
       catch (Exception e) {
           MyLog.e("ERROR getTimeZone",e.toString());
           Result = new Date();
       }
       return Result;
   }

   /**
    * The one setting of the outside hosts (Google Maps, geonames): null sends each request to its
    * real host; runs and tests set the stand-in's base (scheme and authority) for all of them.
    */
   public static String OutsideBase = null;

   private static String outsideHost(String realHost) {
       return OutsideBase == null ? realHost : OutsideBase;
   }

}
