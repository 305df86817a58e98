/*
 * Logs in to a web management console over HTTP or HTTPS, reads its homepage JSON and reports user
 * counts as dynamic measures. The constructor builds the base URL from the target host, port and
 * ssl flag. computeMeasures then runs these steps in order: fetch the login page to get a token,
 * post the credentials, fetch the homepage, log off and shut the client down. Each receiver entry
 * and a "Total" entry become one measure keyed by name. Three hashtables kept on the instance hold
 * the last seen counts, so each run reports the rise since the previous run.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//new Test Object for getting the APP controller Users.
public class ACUserTest extends GenericTest {
	/**
	 * Raw ssl parameter; only "true" or "yes", in any case, selects https.
	 */
	public String ssl = "";
	public String loginUrl = "";
	public String userName = "";
	public String passWord = "";
	/**
	 * Scratch holder for the previous count read back from htpreTotalHash while a delta is
	 * computed for one key; it holds nothing needed between keys.
	 */
	double previousTotalCnt = 0;
	/**
	 * Maps each measure key to its last reported count, stored as the string form of a double such
	 * as "13.0". It lives across computeMeasures calls so that deltas can be taken.
	 */
	Hashtable htpreTotalHash = new Hashtable();
	double previouLocalCnt = 0;
	/**
	 * Only the key "Total" is ever stored here and in htpreExternalHash, holding the last local
	 * and external counts.
	 */
	Hashtable htpreLocalHash = new Hashtable();
	double previousExternalCnt = 0;
	Hashtable htpreExternalHash = new Hashtable();

	/**
	 * Constructor
	 */
	public ACUserTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;    // Mark as Dynamic Details Test
		needAgentlessDD = true; // Dynamic Details can be fetched from Data Display
        //reading the test parameters.
		userName = getValueForParam("username");
        passWord = getValueForParam("password");
        ssl = getValueForParam("ssl");

		//Construct the URL. Protocol - http or https.
		if ((targetHost != null) && (targetHost.length() > 0)) {
			if ((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "443";
				}
				loginUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "80";
				}
				loginUrl = "http://" + targetHost + ":" + portNo;
			}
		}
        //checking for username or password are mandatory fields else it will log the error in log file.
		if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
			logToErrorFile("Error", entity, "XenMobile Sessions - user name or password is not valid");
			return;
		}
	}

	//This method will calculate the dymanic details.
    @Override
    public void computeMeasures(Hashtable hashtable) {

        // A new client is made on each call and shut down by disconnectUser before the method
        // ends. The same client sends every request of the run, so its cookie store carries state
        // from one request to the next.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String In_state = "";
        Hashtable final_htData = new Hashtable();
        try {
            // For https the client is replaced by the wrapped one before any request is made.
            if (loginUrl.startsWith("https")) httpClient = WebClientDevWrapper.wrapClient(httpClient);
            String loginUrlMain = loginUrl + "/ControlPoint/main.html";
            String host = getHost(loginUrlMain);
            String referer = loginUrl + "/ControlPoint/";
            HttpGet httpGet = new HttpGet(loginUrlMain);
            //Setting a request headers of the http object before hit to the server.
            httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
            httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
            httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
            httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
            httpGet.setHeader("Referer", referer);

            //Execute the request on the HTTP object which is interacting with the server.
            org.apache.http.HttpResponse httpresponse = httpClient.execute(httpGet);
            String loginPageReponse = EntityUtils.toString(httpresponse.getEntity());
            String CSRFTOKEN = "";
            //checking the response for the CRSFTOKEN string that is required for futher communications with the server.
            if (loginPageReponse.indexOf("value=\"") > 0) {
                int CSRFTOKEN_Index = loginPageReponse.indexOf("value=\"");
                CSRFTOKEN = loginPageReponse.substring(CSRFTOKEN_Index + 7, CSRFTOKEN_Index + 46);
            } else {
                logToErrorFile(entity, "Error", "not able to get the information from app controller login url");
                disconnectUser(httpClient);
                return;
            }

            String loginUrlBack = loginUrl + "/ControlPoint/rest/newlogin";

            //setting the request headers with values.
            HttpPost httppost = new HttpPost(loginUrlBack);
            httppost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
            httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
            httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
            httppost.setHeader("X-Requested-With", "CloudGateway AJAX");
            httppost.setHeader("content-type", "application/json;charset=UTF-8");
            // The token from the login page is sent on both the login post and the homepage
            // request.
            httppost.setHeader("CG_CSRFTOKEN", CSRFTOKEN);
            httppost.setHeader("Origin", loginUrl);
            httppost.setHeader("Referer", referer);
            httppost.setHeader("Connection", "keep-alive");
            httppost.setHeader("Host", host);
            //building the login body with proper JSON escaping of the credentials.
            JsonObject credentials = new JsonObject();
            credentials.addProperty("adminid", userName);
            credentials.addProperty("password", passWord);
            JsonObject loginJson = new JsonObject();
            loginJson.add("ncglogin", credentials);
            String StrJson = loginJson.toString();
            try {
                StringEntity se = new StringEntity(StrJson);
                se.setContentType("application/json");
                httppost.setEntity(se);
                org.apache.http.HttpResponse httpresponse1 = httpClient.execute(httppost);
                // The login response body is not read, but consuming it frees the connection for
                // the next request on this client.
                httpresponse1.getEntity().consumeContent();
                // The current time in milliseconds goes into the _= query parameter, so each
                // homepage URL is distinct.
                In_state = String.valueOf(System.currentTimeMillis());
                String getTotalUsersUrl = loginUrl + "/ControlPoint/rest/homepage?_=" + In_state + "";
                HttpGet getTotlaUsers = new HttpGet(getTotalUsersUrl);
                getTotlaUsers.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
                getTotlaUsers.setHeader("Accept-Encoding", "gzip,deflate,sdch");
                getTotlaUsers.setHeader("Content-Type", "application/json");
                getTotlaUsers.setHeader("Accept-Language", "en-US,en;q=0.8");
                getTotlaUsers.setHeader("X-Requested-With", "CloudGateway AJAX");
                getTotlaUsers.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
                getTotlaUsers.setHeader("Referer", loginUrlMain);
                getTotlaUsers.setHeader("CG_CSRFTOKEN", CSRFTOKEN);
                httpresponse1 = httpClient.execute(getTotlaUsers);
                String poupRepones = EntityUtils.toString(httpresponse1.getEntity());
                JsonParser parser = new JsonParser();
                //checking for the server reponse if contains, then parsing for the memebers count.
                if (poupRepones != null && poupRepones.length() != 0 && poupRepones.indexOf("totalUsers") != -1) {
                    JsonObject obj = (JsonObject) parser.parse(poupRepones);
                    //getting all the users from the response for total users, Local users, External users counts.
                    String totalUsers = obj.get("totalUsers").getAsString();
                    String localUsers = obj.get("localUsers").getAsString();
                    String externalUsers = obj.get("externalUsers").getAsString();
                    // Packed as "total~!~local~!~external", the same shape as the receiver
                    // entries, so one loop below can split every entry.
                    String HashValues = totalUsers + "~!~" + localUsers + "~!~" + externalUsers;
                    //parsing the poupRepones for the ReceiverStatistics
                    JsonObject jsonObject = obj.get("receiver").getAsJsonObject();
                    // Each member of the receiver object becomes a measure key with its first
                    // letter upper-cased; for example "online" becomes "Online".
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        String key = entry.getKey();
                        //getting all the values from the server reponse for the different receiver status under the recevers.
                        key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
                        String values = entry.getValue().toString();
                        // Example: the value {"users":"4"} loses its quotes and colons to become
                        // {users4}, "users" is found at index 1, and substring(6, 7) yields "4".
                        // The last character dropped is the closing brace.
                        values = replace(replace(values, "\"", ""), ":", "");
                        int index = values.indexOf("users");
                        String users;
                        // Members whose text lacks "users" add no entry. Receiver entries carry
                        // -5.0 in the local and external slots.
                        if (index > 0) {
                            users = values.substring(index + 5, values.length() - 1);
                            users = replace(replace(users, "\"", ""), ":", "");
                            final_htData.put(key, (users + "~!~" + -5D + "~!~" + -5D));
                        }
                    }
                    // This is put after the loop, so a receiver member named "total" is
                    // overwritten by the overall counts.
                    final_htData.put("Total", HashValues);

                } else {
                    logToErrorFile("Info", entity, "User credentials are incorrect (or) No users found");
                    return;
                }
            } catch (Exception error) {
                String errMsg = EgInstallInfo.getStackTraceAsString(error);
                logToErrorFile("Error", entity, errMsg);
            } finally {
                // and now call for log off
                callLogOff(httpClient, loginUrlMain, host);
                // disconnect user
                disconnectUser(httpClient);
            }

            //Looping for the final_htData hashtable caluculating the dynamic details for total users, Local users and External users.
            // Only the "Total" entry carries local and external counts; other entries report -5 for them.

            if (final_htData != null && final_htData.size() > 0) {
                Enumeration eRule = final_htData.keys();
                while (eRule.hasMoreElements()) {
                    double dCurrCnt = 0;
                    double local_previous_cnt = -5;
                    double external_previous_cnt = -5;
                    final String key = (String) eRule.nextElement();
                    String CountArray = (String) final_htData.get(key);
                    String totalReceivercount = "";
                    // StringTokenizer treats '~' and '!' each as a delimiter and skips runs of
                    // them, so "12~!~-5.0~!~-5.0" splits into "12", "-5.0" and "-5.0".
                    StringTokenizer stk = new StringTokenizer(CountArray, "~!~");
                    totalReceivercount = stk.nextToken();
                    dCurrCnt = Double.parseDouble(totalReceivercount);
                    double Total_previous_Cnt;
                    // The delta is the rise since the last run for this key; for example, previous
                    // 10 and current 13 give 3. It is 0 the first time a key is seen, when the
                    // count fell or stayed level, and when the stored previous value was 0. The
                    // current count is saved for the next run in every case.
                    if (this.htpreTotalHash.containsKey(key)) {
                        previousTotalCnt = Double.parseDouble((String) this.htpreTotalHash.get(key));
                        if ((dCurrCnt - previousTotalCnt) > 0 && previousTotalCnt != 0) {
                            Total_previous_Cnt = (dCurrCnt - previousTotalCnt);
                        } else {
                            Total_previous_Cnt = 0;
                        }
                        this.htpreTotalHash.put(key, dCurrCnt + "");
                    } else {
                        this.htpreTotalHash.put(key, dCurrCnt + "");
                        Total_previous_Cnt = 0;
                    }
                    // The same rise-since-last-run rule is applied to the local and external
                    // counts, each with its own history table under the key "Total".
                    if (key.equalsIgnoreCase("Total")) {
                        double local_curre_cnt = Double.parseDouble(stk.nextToken());
                        if (this.htpreLocalHash.containsKey(key)) {
                            previouLocalCnt = Double.parseDouble((String) this.htpreLocalHash.get(key));
                            if ((local_curre_cnt - previouLocalCnt) > 0 && previouLocalCnt != 0) {
                                local_previous_cnt = (local_curre_cnt - previouLocalCnt);
                            } else {
                                local_previous_cnt = 0;
                            }
                            this.htpreLocalHash.put(key, local_curre_cnt + "");
                        } else {
                            this.htpreLocalHash.put(key, local_curre_cnt + "");
                            local_previous_cnt = 0;
                        }
                        double external_curre_cnt = Double.parseDouble(stk.nextToken());
                        if (this.htpreExternalHash.containsKey(key)) {
                            previousExternalCnt = Double.parseDouble((String) this.htpreExternalHash.get(key));
                            if ((external_curre_cnt - previousExternalCnt) > 0 && previousExternalCnt != 0) {
                                external_previous_cnt = (external_curre_cnt - previousExternalCnt);
                            } else {
                                external_previous_cnt = 0;
                            }
                            this.htpreExternalHash.put(key, external_curre_cnt + "");
                        } else {
                            this.htpreExternalHash.put(key, external_curre_cnt + "");
                            external_previous_cnt = 0;
                        }
                    }

                    // Measure values go in a fixed order: total delta, local delta, external
                    // delta.
                    ArrayList<Double> dynamicData = new ArrayList<Double>();
                    dynamicData.add(Total_previous_Cnt);
                    dynamicData.add(local_previous_cnt);
                    dynamicData.add(external_previous_cnt);
                    addNewMeasure(key, dynamicData);
                }
            }
        } catch (Exception error) {
            String errMsg = EgInstallInfo.getStackTraceAsString(error);
            logToErrorFile("Error", entity, errMsg);
        }
    }

    // this method will return hostname from URL
    private String getHost(String LoginUrl) {
        if ((LoginUrl == null) || (LoginUrl.length() == 0)) {
            return "";
        }
        int Pos1 = LoginUrl.indexOf("//");
        if (Pos1 == -1) {
            Pos1 = 0;
        } else {
            Pos1 += 2;
        }
        int Pos2 = LoginUrl.indexOf('/', Pos1);
        if (Pos2 < 0) {
            Pos2 = LoginUrl.length();
        }
        return LoginUrl.substring(Pos1, Pos2);
    }

    // this method will search String and replase it to another String value
    private String replace(String s, String s1, String s2) {
        StringBuffer stringbuffer = new StringBuffer();
        // Each pass appends the text before the next match plus the replacement, then drops
        // everything up to the end of the match. For replace("a:b:c", ":", ""), the loop appends
        // "a" then "b", and the tail "c" is added after it, giving "abc".
        for (; s.indexOf(s1) > -1; s = s.substring(s.indexOf(s1) + s1.length(), s.length())) {
            stringbuffer.append(s.substring(0, s.indexOf(s1)) + s2);
        }
        if (s.length() > 0) {
            stringbuffer.append(s);
        }
        return stringbuffer.toString();
    }

    /**
     * Gracefully calls logout from the Application controller
     */
    private void callLogOff(DefaultHttpClient httpClient, String loginHost, String host) {
        // Let us call a get on the logout to see if this graceful disconnection
        try {
            // Uses the same client as the login, with the main page URL as Referer. Any exception
            // is swallowed, so a failed logout does not stop the disconnectUser call that follows
            // it in the caller.
            String loginUrlMain = loginUrl + "/ControlPoint/Logout";
            HttpGet httpGet = new HttpGet(loginUrlMain);
            httpGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
            httpGet.setHeader("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
            httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
            httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
            httpGet.setHeader("Referer", loginHost);
            httpGet.setHeader("Connection", "keep-alive");
            httpGet.setHeader("Host", host);
            org.apache.http.HttpResponse httpresponse = httpClient.execute(httpGet);
            httpresponse.getEntity();
        } catch (Exception e) {
        }
    }

    // this method will close the connection created for usre
    public void disconnectUser(DefaultHttpClient httpClient) {
        // Shutting down the connection manager closes the client's connections and leaves the
        // client unusable for further requests. It is called both on the early exit after a
        // missing token and in the finally block.
        try {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            logToErrorFile("Error", entity, "unable to close the connection for App controller user test");
        }
    }
}
