/*
 * Measures reachability of the Salesforce web site and of its login form. computeMeasures times a
 * POST to the home page, then times a form login with the configured email and password. It
 * reports five values in this order: page availability, page time, login availability, login time
 * and total time. Each check returns a 'seconds@availability' string, which computeMeasures splits
 * at '@'. A failed check yields zeros for both of its values, and the total is the sum of the two
 * times.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SfWebAccTest extends GenericTest {

        /**
         * Read from the email and password parameters and sent in the login form.
         */
        private String username = "";
        private String password = "";

        public SfWebAccTest(String testData[]) {
                super(testData);
                setMeasureCount(measureCount);

                username = getValueForParam("email");
                password = getValueForParam("password");
                // Bad credentials are only logged here. The login check still runs and reports an
                // unavailable login if the site rejects them.
                if (username == null || username.trim().length() == 0
                                || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
                        logToErrorFile(
                                        "Error", entity, "User Name is not valid ..");
                else if (password == null || password.trim().length() == 0
                                || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
                        logToErrorFile("Error", entity, "Password is not valid ..");

        }

        public void computeMeasures(Hashtable testData) {

                // All values start at 0, so a check that fails or returns no '@' reports zeros.
                ArrayList alMeasure = new ArrayList();
                double pageLoadTime = 0;
                double pageLoadTimeAvail = 0;
                double loginTime = 0;
                double loginAvail = 0;
                double totalTime = 0;

                try {
                        String ret = checkAvail();
                        if (ret != null && ret.length() > 0 && ret.indexOf("@") > -1) {
                                pageLoadTime = Double.parseDouble(ret.substring(0, ret.indexOf("@")));
                                pageLoadTimeAvail = Double.parseDouble(ret.substring(ret.indexOf("@") + 1,
                                                ret.length()));
                        }

                        // checkAvail always returns two appended doubles, so parsing its result
                        // cannot throw. The login check therefore runs even when the page was
                        // unavailable.
                        String ret1 = SfHttpLogin();
                        if (ret1 != null && ret1.length() > 0 && ret1.indexOf("@") > -1) {
                                loginTime = Double.parseDouble(ret1.substring(0, ret1.indexOf("@")));
                                loginAvail = Double.parseDouble(ret1.substring(ret1.indexOf("@") + 1,
                                                ret1.length()));
                        }

                        // For example, 0.734 s for the page and 1.2 s for the login give a total
                        // of 1.934. A failed check adds 0.
                        totalTime = pageLoadTime + loginTime;

                } catch (Exception e) {
                        String str = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, str);
                }

                // The measures are added even after an exception, with whatever values had been
                // set by then.
                alMeasure.add(new Double(pageLoadTimeAvail));
                alMeasure.add(new Double(pageLoadTime));
                alMeasure.add(new Double(loginAvail));
                alMeasure.add(new Double(loginTime));
                alMeasure.add(new Double(totalTime));
                addNewMeasure(alMeasure);

        }

        /**
         * This method is used to check the availability of the website and return
         * the response time and availability
         * 
         * @return String
         */

        private String checkAvail() {

                String USER_AGENT = "Mozilla/5.0";
                String url = "http://www.salesforce.com/in/?ir=1";

                double avail = 0;
                double respTime = 0;

                try {

                        // Timing starts before the connection opens, so it covers connecting,
                        // sending the request and getting the status line from getResponseCode.
                        long starttime = System.currentTimeMillis();

                        URL obj = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                        con.setRequestMethod("POST");
                        con.setRequestProperty("User-Agent", USER_AGENT);
                        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

                        int respCode = con.getResponseCode();

                        // A success or a redirect left unfollowed (such as http to https) counts as
                        // available; an error code does not.
                        if (respCode >= HttpURLConnection.HTTP_OK && respCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                                avail = 1;

                                // A 400-or-higher status leaves both values at 0. Otherwise
                                // milliseconds become seconds; for example, 734 ms gives 0.734,
                                // and 0 ms gives 0.
                                long endtime = System.currentTimeMillis();
                                if ((endtime - starttime) > 0)
                                        respTime = (endtime - starttime) / 1000.0;
                                else
                                        respTime = 0;
                        }

                } catch (Exception e) {
                        String str = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, str);
                }

                StringBuffer sb = new StringBuffer();
                sb.append(respTime).append("@").append(avail);

                return sb.toString();
        }

        /**
         * Posts the login form and counts the login as available when a Location header of the
         * response holds a 'sid=' value. It returns 'seconds@availability' in the same format as
         * checkAvail.
         */
        private String SfHttpLogin() {

                double timeTaken = 0;
                double availability = 0;

                try {
                        String strRedirect = "";
                        String url = "https://login.salesforce.com/";

                        // The Location header is read from this response itself. A fresh client is
                        // used per call and shut down by disconnectClient after the headers are
                        // read.
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(url);

                        // add header
                        httppost.setHeader("Accept",
                                        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                        httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
                        httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
                        httppost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) "
                                        + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
                        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        httppost.setHeader("Origin", "https://login.salesforce.com");
                        httppost.setHeader("Referer", "https://login.salesforce.com/?locale=in");
                        httppost.setHeader("Host", "login.salesforce.com");
                        httppost.setHeader("Connection", "keep-alive");

                        // Both 'un' and 'username' carry the configured email, and 'pw' carries
                        // the password. Every other field is sent with the fixed value shown.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                        nameValuePairs.add(new BasicNameValuePair("pqs", "?locale=in"));
                        nameValuePairs.add(new BasicNameValuePair("un", username));
                        nameValuePairs.add(new BasicNameValuePair("width", "1366"));
                        nameValuePairs.add(new BasicNameValuePair("height", "768"));
                        nameValuePairs.add(new BasicNameValuePair("hasRememberUn", "true"));
                        nameValuePairs.add(new BasicNameValuePair("startURL", ""));
                        nameValuePairs.add(new BasicNameValuePair("loginURL", ""));
                        nameValuePairs.add(new BasicNameValuePair("loginType", ""));
                        nameValuePairs.add(new BasicNameValuePair("useSecure", "true"));
                        nameValuePairs.add(new BasicNameValuePair("local", ""));
                        nameValuePairs.add(new BasicNameValuePair("lt", "standard"));
                        nameValuePairs.add(new BasicNameValuePair("qs", ""));
                        nameValuePairs.add(new BasicNameValuePair("locale", "in"));
                        nameValuePairs.add(new BasicNameValuePair("oauth_token", ""));
                        nameValuePairs.add(new BasicNameValuePair("oauth_callback", ""));
                        nameValuePairs.add(new BasicNameValuePair("login", ""));
                        nameValuePairs.add(new BasicNameValuePair("serverid", ""));
                        nameValuePairs.add(new BasicNameValuePair("display", "page"));
                        nameValuePairs.add(new BasicNameValuePair("username", username));
                        nameValuePairs.add(new BasicNameValuePair("pw", password));
                        nameValuePairs.add(new BasicNameValuePair("Login", ""));
                        nameValuePairs.add(new BasicNameValuePair("rememberUn", "on"));

                        // The pairs are sent URL-encoded, matching the Content-Type header set
                        // above.
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Timing starts just before execute, so building the form is not counted.
                        long starttime = System.currentTimeMillis();
                        HttpResponse response = httpclient.execute(httppost);

                        Header[] arrHeader = response.getHeaders("Location");
                        // Success means a Location header carries a "sid=" value ending before an
                        // "&" or at the end of the URL. If "sid=" is missing, substring(-1, ...)
                        // throws, the exception is caught, and the login counts as unavailable.
                        for (int iLoop = 0; iLoop < arrHeader.length; iLoop++) {
                                strRedirect = arrHeader[iLoop].getValue().toString();

                                int frm = strRedirect.indexOf("sid=");
                                int amp = strRedirect.indexOf("&", frm);
                                // The result keeps the 'sid=' prefix, so it is never empty once
                                // found. For example, '...?sid=abc&x=1' gives 'sid=abc', and
                                // '...?sid=abc' runs to the end of the value.
                                String sessionId = strRedirect.substring(frm, amp >= 0 ? amp : strRedirect.length());

                                // With several matching Location headers, the last one sets the
                                // time taken.
                                if (sessionId != null && sessionId.length() > 0) {
                                        availability = 1;
                                        long endtime = System.currentTimeMillis();

                                        if ((endtime - starttime) > 0)
                                                timeTaken = (endtime - starttime) / 1000.0;
                                        else
                                                timeTaken = 0;
                                }

                        }
                        // Shuts down the client's connection manager once all Location headers
                        // have been read.
                        disconnectClient(httpclient);

                } catch (Exception e) {
                        // Any failure is logged, and the values set so far are returned.
                        String str = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, str);
                }

                StringBuffer sb = new StringBuffer();
                sb.append(timeTaken).append("@").append(availability);

                return sb.toString();
        }

        /**
         * Shuts down the given client's connection manager if one is passed. A failure is logged,
         * not thrown.
         */
        public void disconnectApps(DefaultHttpClient httpclient) {
                try {
                        if (httpclient != null)
                                httpclient.getConnectionManager().shutdown();

                } catch (Exception ex) {

                        logToErrorFile("Error", entity,
                                        "unable to close the connection for App controller application test class");
                }
        }

        /**
         * Builds the test from the command-line arguments and runs one measurement pass with an
         * empty testData table.
         */
        public static void main(String[] args) {

                SfWebAccTest ei = new SfWebAccTest(args);
                Hashtable testData = new Hashtable();
                ei.computeMeasures(testData);
                return;
        }

        private String getHost(String url) {

                if (url == null || url.length() == 0)
                        return "";

                int doubleslash = url.indexOf("//");
                if (doubleslash == -1)
                        doubleslash = 0;
                else
                        doubleslash += 2;

                int end = url.indexOf('/', doubleslash);
                end = end >= 0 ? end : url.length();

                return url.substring(doubleslash, end);
        }

        /**
         * Fetches and parses a page with Jsoup. Any exception makes it return null instead of
         * throwing.
         */
        private Document getUrlDocument(String url) {
                Document doc = null;
                try {
                        doc = Jsoup.connect(url).get();
                } catch (Exception e) {
                        doc = null;
                }
                return doc;
        }

        /**
         * Shuts down the client's connection manager if one is given. A failure is logged with a
         * fixed message and not thrown.
         */
        public void disconnectClient(DefaultHttpClient httpclient) {
                try {
                        if (httpclient != null)
                                httpclient.getConnectionManager().shutdown();

                } catch (Exception ex1) {
                        logToErrorFile("Error", entity,
                                        "Unable to close the connection for Salesforce - LicenseUsage Test");
                }
        }

}
