/*
 * Checks each configured site by sending one HTTP GET with Windows domain credentials
 * (NTCredentials) and reporting five measures for it. The constructor splits comma-separated
 * parameters into parallel arrays through myTokens. computeMeasures pairs each URL with its user,
 * password, validity string and domain, where a single value serves every URL, and hands each
 * site's label and the list from getinfoDetails to addNewMeasure. getinfoDetails builds a new
 * client on each call, times the request and searches the body for the validity string. It closes
 * the response and the client before returning.
 */
package unnamed;

import java.net.URI;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class SpConnectivityTest extends GenericTest {
    /**
     * Shared by every myTokens call, so each call replaces the tokenizer left by the previous one.
     */
    StringTokenizer st;
    /**
     * Parallel input arrays; each stays null when its own parameter, or any parameter read before
     * it, is missing or blank.
     */
    String[] sharePoint_url = null;
    String[] user_name = null;
    String[] Url_password = null;
    String[] validity_string = null;
    String[] Domain_name = null;

    public SpConnectivityTest(String[] paramEntries) {
        super(paramEntries);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest= true;
        String temp_Url = getValueForParam("SITE_URLs");
        // Parameters are read in a nested chain: a blank value logs one error and leaves that
        // array and every later one null, so only the first missing input is reported.
        if (!(temp_Url == null || temp_Url.trim().length() <= 0)) {
            sharePoint_url = myTokens(temp_Url, ",");
            String temp_domain_user = getValueForParam("User_name");
            if (!(temp_domain_user == null || temp_domain_user.trim().length() <= 0)) {
                user_name = myTokens(temp_domain_user, ",");
                String temp_domain_password = getValueForParam("Password");
                if (!(temp_domain_password == null || temp_domain_password.trim().length() <= 0)) {
                    Url_password = myTokens(temp_domain_password, ",");
                    String temp_validity_string = getValueForParam("validity_string");
                    if (!(temp_validity_string == null || temp_validity_string.trim().length() <= 0)) {
                        validity_string = myTokens(temp_validity_string, ",");
                        String temp_Domain_name = getValueForParam("Domain_name");
                        if (!(temp_Domain_name == null || temp_Domain_name.trim().length() <= 0)) {
                            // The literal value none yields a null array, because myTokens returns
                            // null for an empty line; computeMeasures then counts 0 domains and
                            // sends an empty domain.
                            Domain_name = !temp_Domain_name.equals("none") ? myTokens(temp_Domain_name, ",") : myTokens("", ",");
                        } else
                            logToErrorFile("ERROR", entity, "Domain name input is empty");
                    } else
                        logToErrorFile("ERROR", entity, "Content validity string input is empty");
                } else
                    logToErrorFile("ERROR", entity, "Password input is empty");
            } else
                logToErrorFile("ERROR", entity, "User Name input is empty");
        } else
            logToErrorFile("ERROR", entity, "Site Url input is empty");
    }

    /**
     * Called when it is time for the test to compute its measurement(s)
     */
    @Override
    public void computeMeasures(Hashtable hTable) {
        // In agentless mode this method returns at once and adds no measures.
        if (meAgentless)
            return;
        try {
            // If any required array is null, reading its length throws, and the outer catch logs
            // the exception, so no site is measured.
            int no_of_url = sharePoint_url.length;
            int no_of_username = user_name.length;
            int no_of_password = Url_password.length;
            int no_of_validityString = validity_string.length;
            int no_of_domain_name = Domain_name == null ? 0 : Domain_name.length;
            if (sharePoint_url != null && no_of_url > 0 && user_name != null && no_of_username > 0 && Url_password != null && no_of_password > 0 && validity_string != null && no_of_validityString > 0) {
                // Each per-URL input must have either one value shared by all URLs or exactly one
                // value per URL, and the domain list may also be absent. For 3 URLs, 1 user and 3
                // passwords pass, but 2 users fail and nothing is measured.
                if (no_of_url >= 1 && (no_of_username == no_of_url || no_of_username == 1) && (no_of_password == no_of_url || no_of_password == 1) && (no_of_validityString == no_of_url || no_of_validityString == 1) &&
                        (no_of_domain_name == no_of_url || no_of_domain_name == 1 || no_of_domain_name == 0)) {

                    for (int i = 0; no_of_url > i; i++) {
                        String url = sharePoint_url[i];
                        String[] URL = myTokens(url, ":");
                        String UserName = "";
                        String PassWord = "";
                        String ValidityString = "";
                        String DomainName = "";
                        if (URL.length > 2) {
                            // The label is everything before the first colon and the URL is
                            // everything after it, so a port colon later in the URL stays part of
                            // the URL.
                            String info = url.substring(0, url.indexOf(":"));
                            String SharePointURL = url.substring(url.indexOf(":") + 1, url.length());
                            UserName = no_of_username == 1 ? user_name[0] : user_name[i];
                            PassWord = no_of_password == 1 ? Url_password[0] : Url_password[i];
                            ValidityString = no_of_validityString == 1 ? validity_string[0] : validity_string[i];
                            // With no domain list the domain stays empty, which the credentials
                            // below receive as an empty domain.
                            if (no_of_domain_name == 1)
                                DomainName = Domain_name[0];
                            else if (no_of_url == no_of_domain_name)
                                DomainName = Domain_name[i];
                            else
                                DomainName = "";

                            // Every return path of getinfoDetails fills five entries in the same
                            // order: availability, response code, response time, content validity
                            // and content length.
                            ArrayList measures = getinfoDetails(SharePointURL, UserName, PassWord, ValidityString, DomainName);
                            addNewMeasure(info, measures);
                        } else
                            logToErrorFile("ERROR", entity, "URL format of input is Inccorect " + url);
                    }
                } else
                    logToErrorFile("ERROR", entity, "Please check the inputs in test configuration");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Exception Occured in SpConnectivityTest and the Exception is " + e);
        }
    }

    /**
     * Sends one GET to url and returns availability (100 or 0), status code, response time,
     * content validity (100 or 0) and body size in KB. Values that could not be measured stay at
     * -5, and availability stays at 0. Connection, lookup and other failures return that list
     * rather than throwing, but exceptions from closing the response or the client still
     * propagate.
     */
    public ArrayList getinfoDetails(String url, String user, String pwd, String ValidityString, String domain) throws Exception {
        ArrayList Measures = new ArrayList();
        CloseableHttpResponse response1 = null;
        double responsetime = -5.0;
        double responsecode = -5.0;
        double contentvalidity = -5.0;
        double contentlength = -5.0;
        double webavailability = 0.0;
        CloseableHttpClient httpclient = null;
        try {
            if (url.startsWith("https")) {
                // For https, use the platform's default SSLContext with its standard certificate validation.
                SSLContext sslcontext = SSLContexts.createDefault();
                SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(sslcontext,SSLConnectionSocketFactory.
                        BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // Build a CloseableHttpClient object from the HttpClients factory just with custom SSL factory.
                httpclient = HttpClients.custom().setSSLSocketFactory(factory).build();
            } else {
                // The plain-http client is given zero retries, so a failed request is reported
                // once instead of being sent and timed again.
                httpclient = HttpClients.custom().setRetryHandler(new DefaultHttpRequestRetryHandler(0, false)).build();
            }
            // Create CredentialsProvider object that holds the credentials.
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            // The credentials are offered only to the host and port of the configured URL. The
            // workstation name is left empty.
            URI siteUri = URI.create(url);
            // URI.getPort returns -1 when the URL names no port, and AuthScope treats -1 as any
            // port on that host.
            credsProvider.setCredentials(new AuthScope(siteUri.getHost(), siteUri.getPort()), new NTCredentials(user, pwd, "", domain));
            // The HttpClientContext carries the credentials provider for the request.
            HttpClientContext context = HttpClientContext.create();
            context.setCredentialsProvider(credsProvider);
            HttpGet request1 = new HttpGet(url);
            request1.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36");
            try {
                // The elapsed wall-clock milliseconds cover connecting, any authentication
                // exchange and receiving the response headers; the body is read later and is not
                // counted.
                long starttime = System.currentTimeMillis();
                response1 = httpclient.execute(request1, context);
                responsetime = System.currentTimeMillis() - starttime;
            } catch (HttpHostConnectException e) {
                // The connection failed before any response arrived, so availability is 0 and the
                // other four values stay at -5.
                Measures.add(new Double(webavailability));
                Measures.add(new Double(responsecode));
                Measures.add(new Double(responsetime));
                Measures.add(new Double(contentvalidity));
                Measures.add(new Double(contentlength));
                System.err.println("HttpHostConnectException --->>> " + Measures);
                logToErrorFile("ERROR", entity, "HttpHostConnectException  " + e);
                e.printStackTrace();
                return Measures;
            } catch (UnknownHostException e) {
                String ExceptionE = e.toString();
                // Keeps the text from the first colon onward, so java.net.UnknownHostException:
                // host becomes ": host".
                ExceptionE = ExceptionE.substring(ExceptionE.indexOf(':'), ExceptionE.length());
                logToErrorFile("ERROR", entity, "Incorrect URL  " + ExceptionE);
                e.printStackTrace();
                Measures.add(new Double(webavailability));
                Measures.add(new Double(responsecode));
                Measures.add(new Double(responsetime));
                Measures.add(new Double(contentvalidity));
                Measures.add(new Double(contentlength));
                System.err.println("UnknownHostException -->> " + Measures);
                return Measures;
            }

            // Consuming HttpResponse's entity and get the HTML response back into the String.
            HttpEntity respEntity = null;
            if (response1 != null) {
                respEntity = response1.getEntity();
                responsecode = response1.getStatusLine().getStatusCode();
            }
            // Only a response code of 200 (or 0) counts as available
            if (responsecode == 200 || responsecode == 0) {
                webavailability = 100;
                if (respEntity != null) {
                    String content = EntityUtils.toString(respEntity);
                    // A plain case-sensitive substring search over the whole decoded body.
                    contentvalidity = content.indexOf(ValidityString) > -1 ? 100 : 0;
                    byte[] bytes = content.getBytes("UTF-8");
                    // Integer division truncates to whole kilobytes before widening to double:
                    // 3000 bytes gives 2, and any body under 1024 bytes gives 0.
                    contentlength = bytes.length / 1024;
                }
            }
            Measures.add(new Double(webavailability));
            Measures.add(new Double(responsecode));
            // Milliseconds become seconds rounded to two places, so 1234 ms is reported as 1.23.
            Measures.add(new Double(getDecimalPoint(responsetime / 1000)));
            Measures.add(new Double(contentvalidity));
            Measures.add(new Double(contentlength));
            // Consuming the entity releases the connection, and it does nothing when no entity was
            // received.
            EntityUtils.consume(respEntity);
        } catch (Exception e) {
            // Any other failure, including one while reading the body, returns whatever was
            // measured so far, such as a real status code with validity and size still at -5.
            logToErrorFile("ERROR", entity, "Exception Occured in Measure calculation SpConnectivityTest and the Exception occurred " + e);
            e.printStackTrace();
            Measures.add(new Double(webavailability));
            Measures.add(new Double(responsecode));
            Measures.add(new Double(responsetime));
            Measures.add(new Double(contentvalidity));
            Measures.add(new Double(contentlength));
            System.err.println("Exception --->>> " + Measures);
            return Measures;
        } finally {
            // The nested finally ensures the client is closed even if closing the response throws.
            try {
                if (response1 != null)
                    response1.close();
            } finally {
                if (httpclient != null)
                    httpclient.close();
            }
        }
        return Measures;
    }

    public static double getDecimalPoint(double aStart) {
        // US symbols force a dot as the decimal separator, which Double.parseDouble requires; a
        // comma locale would make the parse fail. For example, 1.234 formats as 1.23 and parses
        // back to 1.23.
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(aStart));
    }

    public String[] myTokens(String line, String delimiter) {
        String[] elements = null;
        // A null or empty line or delimiter returns null rather than an empty array.
        if (line != null && line.length() > 0 && delimiter != null && delimiter.length() > 0) {
            // Consecutive delimiters produce no token, so a,,b gives two elements, not three.
            st = new StringTokenizer(line, delimiter);
            int count = st.countTokens();
            elements = new String[count];
            for (int i = 0; i < count; i++) {
                elements[i] = st.nextToken().trim();
                // A token made only of spaces, as in a, ,b, becomes the placeholder -, so its slot
                // is kept rather than left blank.
                if (elements[i].equals("") || elements[i] == null || elements[i].trim().length() == 0)
                    elements[i] = "-";
            }
            return elements;
        } else
            return elements;
    }
}
