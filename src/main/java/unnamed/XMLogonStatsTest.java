/*
 * Probes a web server's login flow each run: a timed GET of the login page, then, if that page
 * looks valid, a timed form POST of the configured credentials, followed by a logout request and
 * connection shutdown. The constructor builds every URL once from the target host, port, ssl flag
 * and three paths read from eg_tests.ini, so computeMeasures only reuses them. One HttpClient
 * instance carries both requests and the logout, so any cookies it stores are shared across them.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XMLogonStatsTest extends GenericTest {

    String ssl = "";
    String loginUrl = "";
    String userName = "";
    String passWord = "";
    String baseUrl = "";
    /**
     * Host header value in target:port form, used only by logout.
     */
    String Host = "";
    String loginAuthUrl = "";
    String logoutUrl = "";

    public XMLogonStatsTest(String fields[]) {
        super(fields);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        userName = getValueForParam("user_name");
        // An empty user_name parameter falls back to the username parameter.
        if (userName == null || userName.equals("")) {
            userName = getValueForParam("username");
        }
        passWord = getValueForParam("password");
        ssl = getValueForParam("ssl");
        if (targetHost != null && targetHost.length() > 0) {
            // ssl true or yes selects https with default port 4443, anything else http with
            // default port 80; a port written as the text NULL counts as unset.
            if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
                if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
                    portNo = "4443";
                }
                baseUrl = "https://" + targetHost + ":" + portNo;
            } else {
                if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
                    portNo = "80";
                }
                baseUrl = "http://" + targetHost + ":" + portNo;
            }
        }
        // Missing credentials end the constructor before the URLs are built, so loginUrl,
        // loginAuthUrl and logoutUrl stay empty strings.
        if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
            logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
            return;
        }
        // Paths from the ini file are appended to baseUrl; if targetHost was empty, baseUrl is
        // empty and the paths are used as given.
        IniFile iniConfig = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String xmloginReferer = iniConfig.getValue("XenMobile10Fields", "login_referer");
        String xmlLoginPage = iniConfig.getValue("XenMobile10Fields", "login_url");
        String xmlLogOutPage = iniConfig.getValue("XenMobile10Fields", "logout_url");
        loginUrl = baseUrl + xmloginReferer;
        loginAuthUrl = baseUrl + xmlLoginPage;
        logoutUrl = baseUrl + xmlLogOutPage;
        Host = targetHost + ":" + portNo;
    }

    public void computeMeasures(Hashtable fields) {
        // Defaults stand for failure: availability 0 and latency -5, so any step that is not
        // reached or throws reports these.
        double loginLatency = -5D;
        double authenticationLatency = -5D;
        double totalTime = -5D;
        double loginAvailabiity = 0.0D;
        double authenticationAvailability = 0.0D;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            if (baseUrl.startsWith("https")) {
                // https targets use the client returned by WebClientDevWrapper.wrapClient in place
                // of the plain one.
                httpClient = WebClientDevWrapper.wrapClient(httpClient);
            }
            HttpGet groupsPage = new HttpGet(loginUrl);
            // Timing covers execute only; the body is read after endTime, so downloading the page
            // body is not counted.
            long startTime = System.currentTimeMillis();
            HttpEntity groupsEntity = httpClient.execute(groupsPage).getEntity();
            long endTime = System.currentTimeMillis();
            String groupPageResponse = EntityUtils.toString(groupsEntity);
            if (groupPageResponse == null || groupPageResponse.length() == 0) {
                logToErrorFile("Error:", entity, "XenMobile Login Failed");
            } else if (groupPageResponse.indexOf("Error report") < 0) {
                loginAvailabiity = 1.0D;
                double diff = endTime - startTime;
                // Converts milliseconds to seconds: 250 ms gives 0.25.
                loginLatency = diff / 1000D;
                ArrayList params = new ArrayList();
                params.add(new BasicNameValuePair("login", userName));
                params.add(new BasicNameValuePair("password", passWord));
                HttpPost postrequest = new HttpPost(loginAuthUrl);
                postrequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
                // The /XMAPP7 suffix is the marker XMLoginTest looks for, and log lines containing
                // it are skipped by that parser.
                postrequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
                postrequest.setHeader("Referer", loginUrl);
                postrequest.setEntity(new UrlEncodedFormEntity(params));
                startTime = System.currentTimeMillis();
                HttpResponse postresponse = httpClient.execute(postrequest);
                HttpEntity entity1 = postresponse.getEntity();
                endTime = System.currentTimeMillis();
                String authPageResponse = EntityUtils.toString(entity1);
                // Only HTTP 200 counts as authenticated; any other status keeps the defaults, and
                // an error is logged only when the body is also empty.
                if (postresponse != null && postresponse.getStatusLine().getStatusCode() == 200) {
                    authenticationAvailability = 1.0D;
                    diff = endTime - startTime;
                    authenticationLatency = diff / 1000D;
                } else if (postresponse == null || authPageResponse == null || authPageResponse.length() == 0) {
                    logToErrorFile("Error:", entity, "XenMobile Login Authendication Failed");
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including exceptions, so a logout is attempted and the
            // connection manager shut down even after a failed login.
            logout(httpClient);
            disconnect(httpClient);
        }
        // Total is reported only when both steps were timed, for example 0.25 s plus 0.4 s gives
        // 0.65; otherwise it stays -5.
        if (loginLatency >= 0.0D && authenticationLatency >= 0.0D) {
            totalTime = loginLatency + authenticationLatency;
        }
        ArrayList measures = new ArrayList();
        // Measure order: login availability, login latency, authentication availability,
        // authentication latency, total time.
        measures.add(new Double(loginAvailabiity));
        measures.add(new Double(loginLatency));
        measures.add(new Double(authenticationAvailability));
        measures.add(new Double(authenticationLatency));
        measures.add(new Double(totalTime));
        addNewMeasure(measures);
    }

    /**
     * Sends a GET to logoutUrl with the current millisecond time appended, so each request URL
     * differs; failures are logged, not thrown.
     */
    private void logout(DefaultHttpClient httpClient) {
        try {
            HttpGet logginout = new HttpGet(logoutUrl + System.currentTimeMillis());
            logginout.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            logginout.setHeader("Accept-Encoding", "gzip, deflate");
            logginout.setHeader("Accept-Language", "en-US,en;q=0.5");
            logginout.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
            logginout.setHeader("X-Requested-With", "XMLHttpRequest");
            logginout.setHeader("Host", Host);
            logginout.setHeader("Referer", loginUrl);
            httpClient.execute(logginout).getEntity();
        } catch (Exception ex) {
            logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
        }
    }

    /**
     * Shuts down the client's connection manager, after which that client cannot send again;
     * computeMeasures creates a new client each run.
     */
    public void disconnect(DefaultHttpClient httpClient) {
        try {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            logToErrorFile("Error:", entity, "Unable to close the xenmobile connection");
        }
    }
}
