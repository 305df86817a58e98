package unnamed;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Base of the NetApp clustered ONTAP tests (NetClu*): opens a Manage ONTAP connection to the
 * cluster management address (the target host) from the test's parameters, runs ONTAP API calls
 * and holds the helpers that turn counter samples into rates.
 */
public class NAUSDCluBase extends GenericTest {

	private static final int majorVersion = 1;
	private int minorVersion = 0;

	private String user = "none";
	private String password = "none";
	/** 1 = login/password, 2 = hosts.equiv file, 3 = Windows RPC. */
	private int authMech = 1;
	private boolean isSSL = false;
	private int apiPort = 0;
	/** Seconds. */
	private int apiTimeout = 120;

	/**
	 * Value of a counter or measure that could not be had.
	 */
	protected static final Double NADbl = new Double(-5);

	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public NAUSDCluBase(String[] args) {
		super(args);

		String value = getValueForParam("user");
		if (value != null && value.trim().length() > 0)
			user = value.trim();
		value = getValueForParam("password");
		if (value != null && value.trim().length() > 0)
			password = value.trim();

		value = getValueForParam("Authentication_Mechanism");
		if (value != null) {
			if (value.trim().equalsIgnoreCase("HOSTS.EQUIV FILE"))
				authMech = 2;
			else if (value.trim().equalsIgnoreCase("WINDOWS RPC"))
				authMech = 3;
			else
				authMech = 1;
		}

		value = getValueForParam("Use_SSL");
		isSSL = (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes")));

		value = getValueForParam("API_Port");
		if (value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("default")) {
			try {
				apiPort = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				apiPort = isSSL ? 443 : 80;
			}
		} else {
			apiPort = isSSL ? 443 : 80;
		}

		value = getValueForParam("timeout");
		if (value != null && value.trim().length() > 0) {
			try {
				apiTimeout = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				apiTimeout = 120;
			}
		}
	}

	/**
	 * A connection to the cluster, or null when none can be made (no credentials, unknown host).
	 */
	protected NaServer getConnection() {
		if (authMech != 2 && user.equalsIgnoreCase("none") && password.equalsIgnoreCase("none")) {
			printOut("ERROR", "Not creating connection due to no user and password being specified");
			return null;
		}
		NaServer server = null;
		try {
			server = new NaServer(targetHost, majorVersion, minorVersion);
		} catch (UnknownHostException e) {
			logToErrorFile("ERROR", "NAUSDCluBase", "UnknownHostException upon trying to create server connection to " + targetHost + " : " + e.toString());
			return null;
		}
		server.setStyle(authMech);
		if (authMech != 2)
			server.setAdminUser(user, password);
		server.setTransportType(isSSL ? 2 : 1);
		server.setPort(apiPort);
		server.setTimeout(apiTimeout);
		printOut("DEBUG", "Connection created to " + targetHost + ":" + apiPort);
		return server;
	}

	protected void closeConnection(NaServer server) {
		if (server != null) {
			server.close();
			printOut("DEBUG", "Connection closed");
		}
	}

	/**
	 * Runs one ONTAP API call; returns the answer, or null when the call fails (the failure is
	 * logged).
	 */
	protected NaElement execONTAPI(NaServer server, NaElement elem) {
		Object output = execONTAPIlog(server, elem);
		if (output instanceof Exception) {
			logToErrorFile("ERROR", entity, "Executing " + elem.getName() + " on " + targetHost + " failed: " + output.toString());
			return null;
		}
		return (NaElement) output;
	}

	/**
	 * Runs one ONTAP API call; returns the answer (NaElement), or the exception the call threw so
	 * that the caller can tell the API errors (NaAPIFailedException errno) apart.
	 */
	protected Object execONTAPIlog(NaServer server, NaElement elem) {
		if (server == null)
			return new Exception("No connection to " + targetHost);
		try {
			printOut("DEBUG", "Executing " + elem.getName());
			NaElement output = server.invokeElem(elem);
			return output;
		} catch (Exception e) {
			printOut("ERROR", "Executing " + elem.getName() + " failed: " + e.toString());
			return e;
		}
	}

	/**
	 * Element by element difference current - previous of two counter lists (Doubles). An element
	 * is NADbl when either value is missing or unavailable, or when the counter went back (reset).
	 */
	protected ArrayList getDiffList(ArrayList current, ArrayList previous) {
		ArrayList diff = new ArrayList();
		if (current == null)
			return diff;
		for (int i = 0; i < current.size(); i++) {
			Object cur = current.get(i);
			Object prev = (previous != null && i < previous.size()) ? previous.get(i) : null;
			if (!(cur instanceof Number) || !(prev instanceof Number)) {
				diff.add(NADbl);
				continue;
			}
			double c = ((Number) cur).doubleValue();
			double p = ((Number) prev).doubleValue();
			if (c < 0 || p < 0 || c < p) {
				diff.add(NADbl);
				continue;
			}
			diff.add(new Double(c - p));
		}
		return diff;
	}

	/**
	 * numerator / denominator; NADbl when either is missing or unavailable, or the denominator is
	 * 0.
	 */
	protected Double divide(Object numerator, Object denominator) {
		if (!(numerator instanceof Number) || !(denominator instanceof Number))
			return NADbl;
		double num = ((Number) numerator).doubleValue();
		double den = ((Number) denominator).doubleValue();
		if (num < 0 || den <= 0)
			return NADbl;
		return new Double(num / den);
	}

	/**
	 * Number in the text, or -5 when it is not one.
	 */
	protected double stringtoDouble(String value) {
		if (value == null)
			return -5;
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The text with every occurrence of find replaced by replace.
	 */
	protected String findAndReplaceString(String str, String find, String replace) {
		if (str == null || find == null || find.length() == 0 || replace == null)
			return str;
		StringBuffer result = new StringBuffer();
		int start = 0;
		int pos = str.indexOf(find);
		while (pos >= 0) {
			result.append(str.substring(start, pos)).append(replace);
			start = pos + find.length();
			pos = str.indexOf(find, start);
		}
		result.append(str.substring(start));
		return result.toString();
	}

	/** Debug line, with time and level, for the test's output. */
	protected void printOut(String level, String message) {
		System.out.println(MY_SDF.format(new Date()) + " [" + level + "] [" + this.getClass().getName() + "] " + message);
	}
}
