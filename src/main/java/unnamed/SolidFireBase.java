package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.json.JSONObject;

/**
 * Base of the tests of a NetApp SolidFire storage cluster. They call the Element API, JSON-RPC over
 * HTTPS at the cluster's management address (https://host:port/json-rpc/version), with HTTP basic
 * authentication of a cluster admin.
 *
 * Parameters: username, password, API_Port (443), api_version (8.0), timeout (seconds, 60).
 */
public class SolidFireBase extends GenericTest
{
	protected String username = null;
	protected String password = null;
	protected String apiUrl = null;
	protected int timeout = 60;
	protected String logMessage = "";

	public SolidFireBase(String[] args)
	{
		super(args);
		username = getValueForParam("username");
		password = getValueForParam("password");
		if (password != null) {
			password = EgCrypt.decrypt(password);
		}
		String port = getValueForParam("API_Port");
		if (port == null || port.trim().length() == 0 || port.equalsIgnoreCase("none") || port.equalsIgnoreCase("default")) {
			port = "443";
		}
		String version = getValueForParam("api_version");
		if (version == null || version.trim().length() == 0 || version.equalsIgnoreCase("none") || version.equalsIgnoreCase("default")) {
			version = "8.0";
		}
		String tmo = getValueForParam("timeout");
		if (tmo != null) {
			try {
				timeout = Integer.parseInt(tmo.trim());
			} catch (Exception e) {
			}
		}
		apiUrl = "https://" + targetHost + ":" + port.trim() + "/json-rpc/" + version.trim();
	}

	/**
	 * The request of the ListAccounts method (all accounts)
	 */
	public String generateRequestStringForListAccounts(String methodName)
	{
		JSONObject req = new JSONObject();
		req.put("method", methodName);
		req.put("params", new JSONObject());
		req.put("id", 1);
		return req.toString();
	}

	/**
	 * The request of the GetAccountEfficiency method for the account
	 */
	public String generateRequestStringForGetAccountEfficiency(int accountID)
	{
		JSONObject params = new JSONObject();
		params.put("accountID", accountID);
		JSONObject req = new JSONObject();
		req.put("method", "GetAccountEfficiency");
		req.put("params", params);
		req.put("id", 1);
		return req.toString();
	}

	/**
	 * Posts the request to the API and returns the answer (also an error answer); null when the
	 * cluster could not be reached.
	 */
	public String executeAPIRequest(String request)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(apiUrl).openConnection();
			con.setConnectTimeout(timeout * 1000);
			con.setReadTimeout(timeout * 1000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes("UTF-8")));
			OutputStream os = con.getOutputStream();
			os.write(request.getBytes("UTF-8"));
			os.close();
			int code = con.getResponseCode();
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			if (in == null) {
				putErrorMessageToLogfile("SolidFire API " + apiUrl + " answered HTTP " + code);
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			putErrorMessageToLogfile("Error while calling the SolidFire API " + apiUrl + " : " + e.toString());
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Logs the error of an answer of the method, if it has one; true when it has.
	 */
	public boolean checkForError(String methodName, JSONObject response)
	{
		if (response == null || !response.has("error")) {
			return false;
		}
		Object error = response.get("error");
		String msg = error.toString();
		if (error instanceof JSONObject && ((JSONObject) error).has("message")) {
			msg = ((JSONObject) error).get("message").toString();
		}
		logMessage = "Error from the SolidFire method " + methodName + " : " + msg;
		printOut(logMessage);
		putErrorMessageToLogfile(logMessage);
		logMessage = "";
		return true;
	}

	/**
	 * The number in the text, -5 when there is none
	 */
	public double stringToDouble(String value)
	{
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")) {
			return -5;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}

	public double roundDouble(double value, int places)
	{
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void putErrorMessageToLogfile(String msg)
	{
		logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
	}

	public void putWarningMessageToLogfile(String msg)
	{
		logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
	}

	public void printOut(String msg)
	{
		System.out.println(">> [" + reportingName + "] [" + entity + "] : " + msg);
	}
}
