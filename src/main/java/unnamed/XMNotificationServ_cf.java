/*
 * Collects notification server settings from a JSON REST API and reports one measure per server.
 * computeMeasures calls apiLogin, which builds the shared certClient and returns a token cut from
 * the login reply. apiResponseData then reuses that client and token to fetch the server list and
 * each server's details, and apiLogOut closes the session. Each JSON value passes through
 * nullCheck, so absent or null values become "-", and twenty values per server go to addNewMeasure
 * under the server's name. The client's connection manager is shut down in a finally block when
 * the run ends.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class XMNotificationServ_cf extends GenericTest {
	/**
	 * A value of "true" or "yes", in any case, selects https; anything else, including null,
	 * selects http.
	 */
	String ssl = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String notificationserverURL = "";
	String certificateReferer = "";
	String logoutUrl = "";
	String Host = "";
	String userName = "";
	String passWord = "";
	/**
	 * Created by apiLogin and then used by apiResponseData and apiLogOut, so a login must come
	 * before any other request; it stays null until the first login.
	 */
	DefaultHttpClient certClient = null;

	public XMNotificationServ_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		// Falls back to the "username" parameter when "user_name" is null or empty.
		userName = getValueForParam("user_name");
		if (userName == null || userName.equals("")) {
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		if (targetHost != null && targetHost.length() > 0) {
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

		// Returning here leaves loginUrl, notificationserverURL and logoutUrl empty.
		if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}

		loginUrl = baseUrl + "/xenmobile/api/v1/authentication/login";
		notificationserverURL = baseUrl + "/xenmobile/api/v1/notificationserver";
		Host = targetHost + ":" + portNo;
		logoutUrl = baseUrl + "/xenmobile/api/v1/authentication/logout";
	}

	public void computeMeasures(Hashtable hashtable) {

		try {

			String id = "";
			String token = "";

			try {

				// An empty token, from a failed login or a reply without auth_token, skips every
				// request and the logout, so the run adds no measures.
				token = apiLogin();

				if (token != null && token.length() > 0) {
					String responseData = apiResponseData(notificationserverURL, token);

					JsonParser js = new JsonParser();
					// A reply that is not a JSON object makes this cast throw; the catch below
					// logs it, and the remaining servers and the logout are skipped.
					JsonObject object = (JsonObject) js.parse(responseData);

					if (object.has("list")) {

						JsonArray jArray = null;
						JsonObject nObject = null;
						JsonObject detailsObject = null;

						jArray = object.get("list").getAsJsonArray();
						if (jArray != null) {
							for (int i = 0; i < jArray.size(); i++) {
								nObject = jArray.get(i).getAsJsonObject();
								String applName = "";
								String serverType = "-";

								if (nObject.has("id")) {
									// The id is read from the list entry and the detail request
									// goes to notificationserverURL/id. A numeric id 5 stays "5",
									// and a string id "\"5\"" loses its quotes in nullCheck, so
									// both request .../notificationserver/5.
									id = nullCheck(nObject.get("id").toString().trim());
									String responseData1 = apiResponseData(notificationserverURL + "/" + id, token);

									js = new JsonParser();
									detailsObject = (JsonObject) js.parse(responseData1);

									// List entries without an "id", or detail replies without
									// "details", produce no measure.
									if (detailsObject.has("details")) {
										String name = "-";
										String server = "-";
										String active = "-";
										String secureChannelProtocol = "-";
										String port = "-";
										String authentication = "-";
										String username = "-";
										String msSecurePasswordAuth = "-";
										String fromName = "-";
										String fromEmail = "-";
										String numOfRetries = "-";
										String timeout = "-";
										String maxRecipients = "-";
										String description = "-";
										String carrierGateway = "-";
										String country = "-";
										String https = "-";
										String key = "-";
										String secret = "-";
										String virtualPhoneNumber = "-";

										// serverType comes from the list entry; every other field
										// comes from this details object.
										JsonObject detailsObject1 = detailsObject.get("details").getAsJsonObject();

										if (detailsObject1.has("name")) {
											name = nullCheck(detailsObject1.get("name").toString().trim());
										}
										if (detailsObject1.has("server")) {
											server = nullCheck(detailsObject1.get("server").toString().trim());
										}
										if (nObject.has("serverType")) {
											serverType = nullCheck(nObject.get("serverType").toString().trim());
										}
										if (detailsObject1.has("active")) {
											// Only a JSON true gives "Yes". A missing key leaves
											// "-", while any other value, including JSON null
											// (turned into "-" by nullCheck), gives "No".
											active = nullCheck(detailsObject1.get("active").toString().trim())
													.toLowerCase();
											active = active.equalsIgnoreCase("true") ? "Yes" : "No";
										}
										if (detailsObject1.has("secureChannelProtocol")) {
											secureChannelProtocol = nullCheck(
													detailsObject1.get("secureChannelProtocol").toString().trim());
										}
										if (detailsObject1.has("port")) {
											port = nullCheck(detailsObject1.get("port").toString().trim());
										}
										if (detailsObject1.has("authentication")) {
											// Same rule as for active, but the values are "True"
											// and "False"; msSecurePasswordAuth below follows it
											// too.
											String auth = nullCheck(detailsObject1.get("authentication").toString().trim())
													.toLowerCase();
											authentication = auth.equalsIgnoreCase("true") ? "True" : "False";
										}
										if (detailsObject1.has("username")) {
											username = nullCheck(detailsObject1.get("username").toString().trim());
										}
										if (detailsObject1.has("msSecurePasswordAuth")) {
											String msse = nullCheck(
													detailsObject1.get("msSecurePasswordAuth").toString().trim())
															.toLowerCase();
											msSecurePasswordAuth = msse.equalsIgnoreCase("true") ? "True" : "False";
										}
										if (detailsObject1.has("fromName")) {
											fromName = nullCheck(detailsObject1.get("fromName").toString().trim());
										}
										if (detailsObject1.has("fromEmail")) {
											fromEmail = nullCheck(detailsObject1.get("fromEmail").toString().trim());
										}
										if (detailsObject1.has("numOfRetries")) {
											numOfRetries = nullCheck(
													detailsObject1.get("numOfRetries").toString().trim());
										}
										if (detailsObject1.has("timeout")) {
											timeout = nullCheck(detailsObject1.get("timeout").toString().trim());
										}
										if (detailsObject1.has("maxRecipients")) {
											maxRecipients = nullCheck(
													detailsObject1.get("maxRecipients").toString().trim());
										}
										if (detailsObject1.has("description")) {
											description = nullCheck(
													detailsObject1.get("description").toString().trim());
										}
										if (detailsObject1.has("carrierGateway")) {
											carrierGateway = nullCheck(
													detailsObject1.get("carrierGateway").toString().trim());
										}
										if (detailsObject1.has("country")) {
											country = nullCheck(detailsObject1.get("country").toString().trim());
										}
										if (detailsObject1.has("https")) {
											https = nullCheck(detailsObject1.get("https").toString().trim());
										}
										if (detailsObject1.has("key")) {
											key = nullCheck(detailsObject1.get("key").toString().trim());
										}
										if (detailsObject1.has("secret")) {
											secret = nullCheck(detailsObject1.get("secret").toString().trim());
										}
										if (detailsObject1.has("virtualPhoneNumber")) {
											virtualPhoneNumber = nullCheck(
													detailsObject1.get("virtualPhoneNumber").toString().trim());
										}

										// The position of each value in this list sets the order
										// in which addNewMeasure receives it. Reordering these
										// adds moves values into other slots.
										ArrayList arrayList = new ArrayList();

										arrayList.add(server);
										arrayList.add(serverType);
										arrayList.add(active);
										arrayList.add(description);
										arrayList.add(secureChannelProtocol);
										arrayList.add(port);
										arrayList.add(authentication);
										arrayList.add(username);
										arrayList.add(msSecurePasswordAuth);
										arrayList.add(fromName);
										arrayList.add(fromEmail);
										arrayList.add(numOfRetries);
										arrayList.add(timeout);
										arrayList.add(maxRecipients);
										arrayList.add(carrierGateway);
										arrayList.add(country);
										arrayList.add(https);
										arrayList.add(key);
										arrayList.add(secret);
										arrayList.add(virtualPhoneNumber);

										// The server name is the measure key; servers without a
										// name all get the key "-".
										addNewMeasure(name, arrayList);
									}
								}
							}
						}
					}
					// Runs only after a non-empty token; its response body is not used.
					apiLogOut(token);
				}

				disconnect(certClient);

			} catch (Exception ex) {
				String errMsg = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error:", entity, errMsg);
			} finally {
				// Shuts the connection manager down even when an exception escaped the steps
				// above; disconnect ignores a null client.
				disconnect(certClient);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, errMsg);
		}
	}

	/**
	 * Posts {"login":userName,"password":passWord} as JSON and assigns a new certClient on each
	 * call. Returns "" when the request fails or the reply lacks "auth_token", logging either
	 * case.
	 */
	private String apiLogin() {
		String token = "";
		HttpEntity httpEntity;
		try {
			certClient = new DefaultHttpClient();
			if (loginUrl.startsWith("https")) {
				// Only https login URLs get the wrapped client; for http the plain client is used.
				certClient = wrapClient(certClient);
			}

			HttpPost httpPost = new HttpPost(loginUrl);
			httpPost.setHeader("accept", "application/json");

			JsonObject loginJson = new JsonObject();
			loginJson.addProperty("login", userName);
			loginJson.addProperty("password", passWord);
			StringEntity requestEntity = new StringEntity(loginJson.toString());
			requestEntity.setContentType("application/json");
			httpPost.setEntity(requestEntity);
			HttpResponse response = certClient.execute(httpPost);
			httpEntity = response.getEntity();
			if (httpEntity != null) {
				String output = EntityUtils.toString(httpEntity);
				// token value starts 13 characters after the "auth_token" key; the last two characters are dropped
				if (output.indexOf("auth_token") > -1) {
					// For a reply {"auth_token":"abc"}, the text after the key plus 13 is abc"}
					// and dropping the last two characters leaves abc.
					token = output.substring(output.indexOf("auth_token") + 13, output.length());
					token = token.substring(0, token.length() - 2);
				} else {
					logToErrorFile("Error in XMNotificationServ_cf Login:", entity, output);
				}
			}
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMNotificationServ_cf Login:", entity, errMsg);
		}
		return token;
	}

	/**
	 * Sends a GET with the token in an "auth_token" header, using the client from apiLogin.
	 * Returns the body text, or "" after logging when the request fails or the response has no
	 * entity.
	 */
	private String apiResponseData(String tempApiURL, String authVal) {
		String responseData = "";
		HttpEntity httpEntity;
		try {

			HttpGet httpGet = new HttpGet(tempApiURL);
			httpGet.setHeader("accept", "application/json");
			httpGet.setHeader("auth_token", authVal);

			HttpResponse response = certClient.execute(httpGet);
			httpEntity = response.getEntity();
			responseData = EntityUtils.toString(httpEntity);
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMNotificationServ_cf:", entity, errMsg);
		}
		return responseData;
	}

	/**
	 * Posts {"login":userName} with the token header and returns the response body, or "" after
	 * logging an error.
	 */
	private String apiLogOut(String authVal) {
		String token = "";
		HttpEntity httpEntity;
		try {

			HttpPost httpPost = new HttpPost(logoutUrl);

			httpPost.setHeader("auth_token", authVal);

			JsonObject logoutJson = new JsonObject();
			logoutJson.addProperty("login", userName);
			StringEntity requestEntity = new StringEntity(logoutJson.toString());
			requestEntity.setContentType("application/json");
			httpPost.setEntity(requestEntity);
			HttpResponse response = certClient.execute(httpPost);
			httpEntity = response.getEntity();
			token = EntityUtils.toString(httpEntity);
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMNotificationServ_cf Logout :", entity, errMsg);
		}
		return token;
	}

	// registers an https scheme on port 4443 that uses the platform's default certificate and host name checks
	private DefaultHttpClient wrapClient(DefaultHttpClient base) {
		try {
			SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 4443));
			// The new client shares base's connection manager, which now holds the added scheme,
			// and base's parameters. On failure this returns null, so the execute call in apiLogin
			// throws and the error is logged there.
			return new DefaultHttpClient(ccm, base.getParams());
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMNotificationServ_cf wrapClient:", entity, errMsg);
			return null;
		}

	}

	/**
	 * Replaces every occurrence of pattern, left to right. For example, ("\"a\"", "\"", "") gives
	 * a. The pattern must not be empty: indexOf("") is always 0, so input would never shrink.
	 */
	private String replace(String input, String pattern, String replace) {
		StringBuffer result = new StringBuffer();
		for (; input.indexOf(pattern) > -1; input = input.substring(
				input.indexOf(pattern) + pattern.length(), input.length()))
			result.append(input.substring(0, input.indexOf(pattern))
					+ replace);
		if (input.length() > 0)
			result.append(input);
		return result.toString();
	}

	public void freeTest() {
	}

	/**
	 * Shutting down the connection manager closes the connections of every client that shares it;
	 * errors are logged, not thrown.
	 */
	public void disconnect(DefaultHttpClient mClient) {
		try {
			if (mClient != null) {
				mClient.getConnectionManager().shutdown();
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}

	/**
	 * Maps null, empty, "null" in any case, and a pair of empty quotes to "-"; otherwise it
	 * removes every double quote. For example, the Gson text "\"smtp\"" becomes smtp.
	 */
	private String nullCheck(String value) {
		String returnValue = "-";
		if (value == null || value.length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("\"\"")) {
			returnValue = "-";
		} else {
			returnValue = replace(value, "\"", "");
		}
		return returnValue;
	}
}
