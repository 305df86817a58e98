package unnamed;

import com.microsoft.aad.adal4j.AuthenticationContext;
import com.microsoft.aad.adal4j.AuthenticationResult;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the SharePoint Online tests that use its web API directly: a logon of the Office 365
 * user to Azure AD for the SharePoint site (https://host of the test), then a call of the site's
 * REST API (/_api/web) with the token. The results of one check, shared by the tests of a
 * reporting name for a measure period, are:
 * SPOLoginTest: authenticationStatus and loginStatus (100 done, 0 failed), authenticationTime,
 * loginTime and totalLoginTim (seconds);
 * SPOHealthStatusTest: the site's answer headers X_SharePointHealthScore, SPRequestDuration and
 * SPIisLatency (ms).
 *
 * Parameters: O365_User_Name, O365_Password (or SPO_domain_user, SPO_domain_password), tenant_id
 * (default: the domain of the user), client_id (the Azure AD application the logon is for),
 * Proxy_Host, Proxy_Port.
 */
public class SPOAPIContentBase extends GenericTest
{
	private static final String AUTHORITY = "https://login.microsoftonline.com/";
	private static final int TIMEOUT = 60000;

	// reporting name -> (test name -> Hashtable of results), and -> time of the last check
	private static Hashtable reportingHash = new Hashtable();
	private static Hashtable htLastTime = new Hashtable();
	private static final String syncFlag = new String("spoapi");

	protected String spoUser = null;
	protected String spoPassword = null;
	protected String tenantId = null;
	protected String clientId = null;
	protected String prxyHost = null;
	protected String prxyPort = null;

	public SPOAPIContentBase(String[] args)
	{
		super(args);
		spoUser = getValueForParam("O365_User_Name");
		if (spoUser == null) {
			spoUser = getValueForParam("SPO_domain_user");
		}
		spoPassword = getValueForParam("O365_Password");
		if (spoPassword == null) {
			spoPassword = getValueForParam("SPO_domain_password");
		}
		if (spoPassword != null) {
			spoPassword = EgCrypt.decrypt(spoPassword);
		}
		tenantId = getValueForParam("tenant_id");
		if ((tenantId == null || tenantId.trim().length() == 0 || tenantId.equalsIgnoreCase("none")) && spoUser != null && spoUser.indexOf('@') > 0) {
			tenantId = spoUser.substring(spoUser.indexOf('@') + 1);
		}
		clientId = getValueForParam("client_id");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
	}

	/**
	 * The results for the test of that name (see above); null when there are none.
	 */
	public Hashtable getResult(String name)
	{
		Hashtable results;
		synchronized (syncFlag) {
			Long last = (Long) htLastTime.get(reportingName);
			long now = System.currentTimeMillis();
			if (last == null || (now - last.longValue()) >= 0.9 * measurePeriod) {
				htLastTime.put(reportingName, new Long(now));
				reportingHash.put(reportingName, check());
			}
			results = (Hashtable) reportingHash.get(reportingName);
		}
		return results == null ? null : (Hashtable) results.get(name);
	}

	private Proxy getProxy()
	{
		if (prxyHost == null || prxyHost.trim().length() == 0 || prxyHost.equalsIgnoreCase("none")) {
			return null;
		}
		try {
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(prxyHost.trim(), Integer.parseInt(prxyPort.trim())));
		} catch (Exception e) {
			return null;
		}
	}

	private Hashtable check()
	{
		Hashtable all = new Hashtable();
		Hashtable login = new Hashtable();
		Hashtable health = new Hashtable();
		all.put("SPOLoginTest", login);
		all.put("SPOHealthStatusTest", health);

		double authStatus = 0, authTime = -5, loginStatus = 0, loginTime = -5, totalTime = -5;
		String resource = "https://" + targetHost;
		long start = System.currentTimeMillis();
		String token = null;
		ExecutorService service = Executors.newFixedThreadPool(1);
		try {
			AuthenticationContext context = new AuthenticationContext(AUTHORITY + tenantId, false, service);
			Proxy proxy = getProxy();
			if (proxy != null) {
				context.setProxy(proxy);
			}
			Future future = context.acquireToken(resource, clientId, spoUser, spoPassword, null);
			AuthenticationResult result = (AuthenticationResult) future.get();
			token = result.getAccessToken();
			authStatus = 100;
		} catch (Exception e) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "SharePoint Online logon of " + spoUser + " failed : " + e.toString());
		} finally {
			service.shutdown();
		}
		authTime = (System.currentTimeMillis() - start) / 1000.0;

		if (token != null) {
			long loginStart = System.currentTimeMillis();
			HttpURLConnection con = null;
			try {
				URL url = new URL(resource + "/_api/web");
				Proxy proxy = getProxy();
				con = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
				con.setConnectTimeout(TIMEOUT);
				con.setReadTimeout(TIMEOUT);
				con.setRequestProperty("Authorization", "Bearer " + token);
				con.setRequestProperty("Accept", "application/json;odata=verbose");
				int code = con.getResponseCode();
				loginTime = (System.currentTimeMillis() - loginStart) / 1000.0;
				if (code == HttpURLConnection.HTTP_OK) {
					loginStatus = 100;
				} else {
					logToErrorFile("ERROR", entity + ":" + reportingName, "SharePoint Online site " + resource + " answered " + code);
				}
				putHeader(health, con, "X-SharePointHealthScore", "X_SharePointHealthScore");
				putHeader(health, con, "SPRequestDuration", "SPRequestDuration");
				putHeader(health, con, "SPIisLatency", "SPIisLatency");
			} catch (Exception e) {
				logToErrorFile("ERROR", entity + ":" + reportingName, "SharePoint Online site " + resource + " could not be read : " + e.toString());
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			totalTime = (System.currentTimeMillis() - start) / 1000.0;
		}

		login.put("authenticationStatus", new Double(authStatus));
		login.put("authenticationTime", new Double(authTime));
		login.put("loginStatus", new Double(loginStatus));
		login.put("loginTime", new Double(loginTime));
		login.put("totalLoginTim", new Double(totalTime));
		return all;
	}

	private void putHeader(Hashtable ht, HttpURLConnection con, String header, String key)
	{
		String value = con.getHeaderField(header);
		double d = -5;
		if (value != null) {
			try {
				d = Double.parseDouble(value.trim());
			} catch (Exception e) {
			}
		}
		ht.put(key, new Double(d));
	}
}
