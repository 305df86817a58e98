package unnamed;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Base of the NetApp unified storage (7-mode filer) tests: opens a Manage ONTAP connection to the
 * filer from the test's parameters, runs ONTAP API calls and reads performance counters.
 */
public class NAUSDBase extends GenericTest {

	private static final int majorVersion = 1;
	private int minorVersion = 0;

	private String user = "none";
	private String password = "none";
	private String vFilerName = "none";
	/** 1 = login/password, 2 = hosts.equiv file, 3 = Windows RPC. */
	private int authMech = 1;
	private boolean isSSL = false;
	private int apiPort = 0;
	/** Seconds. */
	private int apiTimeout = 120;

	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public NAUSDBase(String[] args) {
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

		value = getValueForParam("vFilerName");
		if (value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("none")) {
			vFilerName = value.trim();
			// vfiler tunneling needs ONTAPI 1.7
			minorVersion = 7;
		}
	}

	/**
	 * A connection to the filer, or null when none can be made (no credentials, unknown host).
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
			logToErrorFile("ERROR", "NAUSDBase", "UnknownHostException upon trying to create server connection to " + targetHost + " : " + e.toString());
			return null;
		}
		server.setStyle(authMech);
		if (authMech != 2)
			server.setAdminUser(user, password);
		server.setTransportType(isSSL ? 2 : 1);
		if (minorVersion == 7)
			server.setVfilerTunneling(vFilerName);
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
	 * Reads the given counters of a performance object ("perf-object-get-instances"). Returns
	 * instance name -> list of the counter values (Long, null when the filer did not give it) in
	 * the order of the counters, followed by the time stamp (seconds) of the sample. Only the
	 * given instances are read, all of them when instances is null. The table is empty when the
	 * counters could not be read.
	 */
	protected Hashtable getPerfInstance(NaServer server, String[] counters, String objectName, String[] instances) {
		Hashtable result = new Hashtable();
		try {
			NaElement request = new NaElement("perf-object-get-instances");
			request.addNewChild("objectname", objectName);
			NaElement counterElem = new NaElement("counters");
			for (int i = 0; i < counters.length; i++) {
				counterElem.addNewChild("counter", counters[i]);
			}
			request.addChildElem(counterElem);
			if (instances != null) {
				NaElement instElem = new NaElement("instances");
				for (int i = 0; i < instances.length; i++) {
					instElem.addNewChild("instance", instances[i]);
				}
				request.addChildElem(instElem);
			}
			Object output = execONTAPIlog(server, request);
			if (output instanceof Exception) {
				logToErrorFile("INFO", "NAUSDBase", "perf-object-get-instances " + objectName + " failed: " + output.toString());
				return result;
			}
			NaElement res = (NaElement) output;
			if (res == null)
				return result;
			Long timestamp = null;
			try {
				timestamp = new Long(Long.parseLong(res.getChildContent("timestamp").trim()));
			} catch (Exception e) {
				timestamp = new Long(System.currentTimeMillis() / 1000);
			}
			NaElement instancesElem = res.getChildByName("instances");
			if (instancesElem == null)
				return result;
			List instanceList = instancesElem.getChildren();
			for (Iterator it = instanceList.iterator(); it.hasNext();) {
				NaElement instance = (NaElement) it.next();
				String name = instance.getChildContent("name");
				if (name == null)
					continue;
				Hashtable values = new Hashtable();
				NaElement countersElem = instance.getChildByName("counters");
				if (countersElem != null) {
					List counterList = countersElem.getChildren();
					for (Iterator ci = counterList.iterator(); ci.hasNext();) {
						NaElement counter = (NaElement) ci.next();
						String cname = counter.getChildContent("name");
						String cvalue = counter.getChildContent("value");
						if (cname == null || cvalue == null)
							continue;
						try {
							values.put(cname, new Long(Long.parseLong(cvalue.trim())));
						} catch (NumberFormatException e) {
						}
					}
				}
				ArrayList list = new ArrayList();
				for (int i = 0; i < counters.length; i++) {
					list.add(values.get(counters[i]));
				}
				list.add(timestamp);
				result.put(name, list);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "NAUSDBase", EgInstallInfo.getStackTraceAsString(e));
		}
		return result;
	}

	/**
	 * Element by element difference current - previous of two counter lists (Doubles); an element
	 * is null when either value is missing or the counter went back (reset).
	 */
	protected ArrayList getDiffList(ArrayList current, ArrayList previous) {
		ArrayList diff = new ArrayList();
		for (int i = 0; i < current.size(); i++) {
			Object cur = current.get(i);
			Object prev = (previous != null && i < previous.size()) ? previous.get(i) : null;
			if (!(cur instanceof Number) || !(prev instanceof Number)) {
				diff.add(null);
				continue;
			}
			double d = ((Number) cur).doubleValue() - ((Number) prev).doubleValue();
			diff.add(d < 0 ? null : new Double(d));
		}
		return diff;
	}

	/**
	 * numerator / denominator, or -5 when either is missing or the denominator is 0.
	 */
	protected Double divide(Object numerator, Object denominator) {
		if (!(numerator instanceof Number) || !(denominator instanceof Number))
			return new Double(-5);
		double den = ((Number) denominator).doubleValue();
		if (den == 0)
			return new Double(-5);
		return new Double(((Number) numerator).doubleValue() / den);
	}

	/** Debug line, with time and level, for the test's output. */
	protected void printOut(String level, String message) {
		System.out.println(MY_SDF.format(new Date()) + " [" + level + "] [" + this.getClass().getName() + "] " + message);
	}
}
