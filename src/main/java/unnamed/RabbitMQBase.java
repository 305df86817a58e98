package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONObject;

import com.eg.Base64Coder;

/**
 * Common part of the RabbitMQ tests: reads the management REST API ("http(s)://host:port/api/..."),
 * keeps the list of cluster nodes in a file so that another node can be tried when the configured
 * one does not answer, and holds the helpers the tests share.
 */
public class RabbitMQBase extends GenericTest {

	protected String rabbitMQHost = null;
	protected String rabbitMQPort = null;
	protected String userName = "";
	protected String passWord = "";
	protected boolean isSsl = false;
	protected boolean isCluster = false;
	/**
	 * Cluster nodes as "node#port" (node is "name@host"), read by readClusterNodesFromFile.
	 */
	protected ArrayList rabMQNodeList = new ArrayList();
	protected boolean isFirstTime = true;
	/**
	 * Minutes since the node file was last written.
	 */
	protected double timeToAccessLogFile = 0;
	protected String logMessage = null;
	protected String detailedEnable = null;
	protected boolean isDetailedEnable = false;
	protected String ddLimits = null;
	protected int ddLimit = 10;
	/**
	 * Joins the parts of a descriptor, e.g. node:vhost:host.
	 */
	protected static final String fielSepar = ":";
	/**
	 * Separates the fields of a detailed diagnosis line.
	 */
	protected static String fieldSep = new String("");
	private static String sync0 = new String("x");
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	private static final SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss a");

	public RabbitMQBase(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		rabbitMQHost = targetHost;
		rabbitMQPort = portNo;

		String value = getValueForParam("username");
		if (value == null)
			value = getValueForParam("user");
		if (value != null && !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null"))
			userName = value;
		value = getValueForParam("password");
		if (value != null && !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null"))
			passWord = value;
		value = getValueForParam("ssl");
		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
			isSsl = true;
		value = getValueForParam("isCluster");
		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
			isCluster = true;

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo theInfo = new EgTesterInfo("agent");
					fieldSep = theInfo.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Reads http(s)://host:port/api/resource with the configured credentials. Returns the body, or
	 * null when the server cannot be reached or does not answer 200.
	 */
	public String getJSONDataFromURL(String resource, String host, String port) {
		String methodName = "[getJSONDataFromURL] :";
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String urlString = (isSsl ? "https://" : "http://") + host + ":" + port + "/api/" + resource;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			if (isSsl && connection instanceof HttpsURLConnection) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init((KeyManager[]) null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier(new MyHostnameVerifier());
			}
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
			connection.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(userName + ":" + passWord));
			connection.setRequestProperty("Accept", "application/json");
			int retcode = connection.getResponseCode();
			if (retcode != HttpURLConnection.HTTP_OK) {
				logMessage = methodName + " Invalid response code " + retcode + " for " + urlString;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder responseBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				responseBuilder.append(line);
			}
			return responseBuilder.toString();
		} catch (Exception e) {
			logMessage = methodName + " Could not read " + urlString;
			printOutStackTrace(logMessage, e);
			logMessage = "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * Returns the value of the parameter as text, or "-" when the object or the value is missing.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String parameter) {
		String methodName = "[getValueFromJSONObject] :";
		String value = null;
		try {
			if (jsonObject == null) {
				printOut("jsonObject is  null or empty for the parameter :" + parameter, debug);
				return "-";
			}
			value = jsonObject.get(parameter) + "";
			if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none"))
				value = "-";
			else
				value = value.trim();
		} catch (Exception e) {
			value = "-";
			logMessage = methodName + " [Error] Object " + parameter + " not found assing default values";
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
		return value;
	}

	/**
	 * Returns the JSON object held under the parameter, or null.
	 */
	protected JSONObject getJSONObject(JSONObject jsonObject, String parameter) {
		String methodName = "[getJSONObject] :";
		JSONObject value = null;
		try {
			if (jsonObject == null) {
				printOut("jsonObject is  null or empty for the parameter :" + parameter, debug);
				return value;
			}
			value = (JSONObject) jsonObject.get(parameter);
		} catch (Exception e) {
			logMessage = methodName + " [Error] Object " + parameter + " not found return null value JSONObject";
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
		return value;
	}

	/**
	 * Text to number; text that is not a number ("-" for a missing value) gives -5.
	 */
	protected double stringToDouble(String value) {
		double result = -5;
		if (value == null)
			return result;
		try {
			result = Double.parseDouble(value.trim());
		} catch (Exception e) {
			result = -5;
		}
		return result;
	}

	/**
	 * Rounds to two decimals without exponent notation, e.g. 3.14159 gives 3.14.
	 */
	protected double removeExpAndRound(double d) {
		double returnValue = 0.0;
		try {
			BigDecimal bd = new BigDecimal(d);
			d = bd.doubleValue();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			returnValue = Double.parseDouble(df.format(d));
		} catch (Exception e) {
			returnValue = d;
		}
		return returnValue;
	}

	/**
	 * File that keeps the cluster nodes of this target.
	 */
	private String getClusterNodesFileName() {
		String dir = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "logs";
		String name = "RabbitMQNodes_" + targetHost + "_" + portNo + ".log";
		name = name.replace(':', '_').replace('/', '_').replace('\\', '_');
		return dir + File.separator + name;
	}

	/**
	 * Writes the cluster nodes ("node#port"), one a line, for readClusterNodesFromFile.
	 */
	protected void writeClusterNodesToFile(ArrayList nodes) {
		String methodName = "[writeClusterNodesToFile] :";
		if (nodes == null || nodes.size() == 0)
			return;
		PrintWriter writer = null;
		String fileName = getClusterNodesFileName();
		try {
			File file = new File(fileName);
			if (file.getParentFile() != null && !file.getParentFile().exists())
				file.getParentFile().mkdirs();
			writer = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
			for (int i = 0; i < nodes.size(); i++) {
				String node = (String) nodes.get(i);
				if (node != null && node.trim().length() > 0)
					writer.println(node.trim());
			}
			printOut(methodName + " Cluster nodes written to " + fileName + " : " + nodes, debug);
		} catch (Exception e) {
			logMessage = methodName + " Could not write " + fileName;
			printOutStackTrace(logMessage, e);
			logMessage = "";
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Fills rabMQNodeList from the file written by writeClusterNodesToFile; it stays empty when
	 * there is no such file.
	 */
	protected void readClusterNodesFromFile() {
		String methodName = "[readClusterNodesFromFile] :";
		rabMQNodeList = new ArrayList();
		String fileName = getClusterNodesFileName();
		File file = new File(fileName);
		if (!file.exists()) {
			printOut(methodName + " No cluster node file " + fileName, debug);
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && line.indexOf("#") > 0 && !rabMQNodeList.contains(line))
					rabMQNodeList.add(line);
			}
		} catch (Exception e) {
			logMessage = methodName + " Could not read " + fileName;
			printOutStackTrace(logMessage, e);
			logMessage = "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Detail lines of the application/client connection tests: the rows of each key (state, name,
	 * reductions, received, sent, ...) sorted by reductions, highest first, at most limit of them,
	 * each joined by the detail separator.
	 */
	protected Hashtable getAppClinSortedDDHT(Hashtable rowsByKey, int limit) {
		return getSortedDDHT(rowsByKey, limit, 2);
	}

	/**
	 * Detail lines of the channel test: the rows of each key (state, connection, reductions, ...)
	 * sorted by reductions, highest first, at most limit of them, each joined by the detail
	 * separator.
	 */
	protected Hashtable getChannelSortedDDHT(Hashtable rowsByKey, int limit) {
		return getSortedDDHT(rowsByKey, limit, 2);
	}

	private Hashtable getSortedDDHT(Hashtable rowsByKey, int limit, final int sortIndex) {
		Hashtable sorted = new Hashtable();
		if (rowsByKey == null)
			return sorted;
		Comparator byValue = new Comparator() {
			public int compare(Object o1, Object o2) {
				double d1 = stringToDouble((String) ((ArrayList) o1).get(sortIndex));
				double d2 = stringToDouble((String) ((ArrayList) o2).get(sortIndex));
				return Double.compare(d2, d1);
			}
		};
		for (Enumeration keys = rowsByKey.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			ArrayList rows = new ArrayList((ArrayList) rowsByKey.get(key));
			Collections.sort(rows, byValue);
			ArrayList lines = new ArrayList();
			for (int i = 0; i < rows.size() && i < limit; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < row.size(); j++) {
					if (j > 0)
						line.append(fieldSep);
					Object field = row.get(j);
					line.append(field == null ? "-" : field.toString());
				}
				lines.add(line.toString());
			}
			sorted.put(key, lines);
		}
		return sorted;
	}

	public void printOut(String message) {
		printOut(message, true);
	}

	public void printOut(String message, boolean printOutLocal) {
		if (printOutLocal) {
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + message);
		}
	}

	public void putErrorMessageToLogfile(String message) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	}

	public void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}

	public void printOutStackTrace(String message, Exception e) {
		String methodName = "[StackTrace] :" + message + " :";
		String stackTraceString = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			stackTraceString = sw.toString();
			pw.close();
		} catch (Exception ex) {
			stackTraceString = e.toString();
		}
		printOut(methodName + e.toString());
		putErrorMessageToLogfile(methodName + stackTraceString);
	}
}
