package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * User logons of the SAP application server, read from its user list (TH_USER_LIST) through the
 * Java Connector 3.x. Reported for all users (ALL), for SAP GUI users (GUI, user type 4) and for
 * the other user types (OTHERS): logged in users, their sessions, users who logged on since the
 * previous run and users who logged out since the previous run. The detailed diagnosis (for ALL)
 * lists the logged in users and the users who logged out.
 */
public class AsAbapUsrLgnJco3Test extends AsAbapJco3Base
{
	private static final String ALL = "ALL";
	private static final String GUI = "GUI";
	private static final String OTHERS = "OTHERS";
	private static String sync0 = new String("x");

	/**
	 * user_client -> [client, sessions it had, terminal, logon time, instance] of each user who
	 * logged out since the previous run
	 */
	public Hashtable ht_DDLogouts = new Hashtable();
	/**
	 * one list for each logged in user: instance, user, system, system number, client, terminal,
	 * transaction, logon time, host, IP address, sessions, logons of the user
	 */
	public ArrayList loggedInDDList = new ArrayList();

	protected Hashtable jco3MeasureHashtable = new Hashtable();

	/**
	 * user_client -> [user type key, client, sessions, terminal, logon time, instance] of the
	 * previous run
	 */
	private Hashtable prevUsers = null;

	public AsAbapUsrLgnJco3Test(String args[])
	{
		super(args);
		setMeasureCount(4);
		isDynamicInfoTest = true;
		instanceName = getInstanceName();
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	/**
	 * The user type key counted under the descriptor: ALL for ALL, 4 for GUI, OTHERS for the rest.
	 */
	public String getTypeKeyForDescriptor(String descriptor)
	{
		if (descriptor == null) {
			return null;
		}
		String desc = descriptor.startsWith("+") ? descriptor.substring(1) : descriptor;
		if (desc.equalsIgnoreCase(GUI)) {
			return "4";
		}
		if (desc.equalsIgnoreCase(ALL)) {
			return ALL;
		}
		return OTHERS;
	}

	private String value(JCoTable tbl, String field)
	{
		try {
			String v = tbl.getString(field);
			if (v != null && v.trim().length() > 0) {
				return v.trim();
			}
		} catch (Exception e) {
		}
		return "-";
	}

	public void computeMeasures(Hashtable dataHash)
	{
		jco3MeasureHashtable = new Hashtable();
		ht_DDLogouts = new Hashtable();
		loggedInDDList = new ArrayList();

		JCoFunction function = getFunction("TH_USER_LIST");
		if (function == null) {
			return;
		}
		try {
			setSessID();
			executeFunction(function, false);
		} catch (Exception e) {
			printOut("Error : Exception while executing TH_USER_LIST : " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while executing TH_USER_LIST : " + e.toString());
			endSession();
			return;
		}
		endSession();

		JCoTable userList = null;
		try {
			userList = function.getTableParameterList().getTable("USRLIST");
		} catch (Exception e) {
			// Older function versions return the rows in LIST rather than USRLIST.
			userList = function.getTableParameterList().getTable("LIST");
		}

		String sid = thisServer;
		String sysNum = sysnr == null ? "-" : sysnr;
		String instName = instanceName == null ? "-" : instanceName;
		if (instanceName != null && instanceName.split("_").length >= 3) {
			sid = instanceName.split("_")[instanceName.split("_").length - 2];
			sysNum = instanceName.split("_")[instanceName.split("_").length - 1];
		}

		// user_client -> [user type key, client, sessions, terminal, logon time, instance]
		Hashtable users = new Hashtable();
		// user_client -> detail list of the user
		Hashtable userRows = new Hashtable();
		for (int i = 0; i < userList.getNumRows(); i++) {
			userList.setRow(i);
			String user = value(userList, "BNAME");
			String mandt = value(userList, "MANDT");
			String key = user + "_" + mandt;
			String typeKey = value(userList, "TYPE").equals("4") ? "4" : OTHERS;
			String zeit = value(userList, "ZEIT");
			if (zeit.length() == 6) {
				zeit = zeit.substring(0, 2) + ":" + zeit.substring(2, 4) + ":" + zeit.substring(4, 6);
			}
			ArrayList info = (ArrayList) users.get(key);
			if (info == null) {
				info = new ArrayList();
				info.add(typeKey);
				info.add(mandt);
				info.add(new Long(0));
				info.add(value(userList, "TERM"));
				info.add(zeit);
				info.add(instName);
				users.put(key, info);

				ArrayList row = new ArrayList();
				row.add(instName);
				row.add(user);
				row.add(sid);
				row.add(sysNum);
				row.add(mandt);
				row.add(value(userList, "TERM"));
				row.add(value(userList, "TCODE"));
				row.add(zeit);
				row.add(value(userList, "HOSTADDR").equals("-") ? value(userList, "TERM") : value(userList, "HOSTADDR"));
				row.add(value(userList, "HOSTADDR"));
				row.add("0");
				row.add("0");
				userRows.put(key, row);
			}
			long sessions = ((Long) info.get(2)).longValue() + 1;
			info.set(2, new Long(sessions));
			ArrayList row = (ArrayList) userRows.get(key);
			row.set(10, String.valueOf(sessions));
			row.set(11, String.valueOf(sessions));
		}

		double[][] counts = new double[3][4];
		Enumeration keys = users.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ArrayList info = (ArrayList) users.get(key);
			int t = info.get(0).equals("4") ? 1 : 2;
			long sessions = ((Long) info.get(2)).longValue();
			boolean isNew = prevUsers != null && !prevUsers.containsKey(key);
			int[] ds = {0, t};
			for (int k = 0; k < ds.length; k++) {
				int d = ds[k];
				counts[d][0]++;
				counts[d][1] += sessions;
				if (isNew) {
					counts[d][2]++;
				}
			}
			loggedInDDList.add(userRows.get(key));
		}
		if (prevUsers != null) {
			keys = prevUsers.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (users.containsKey(key)) {
					continue;
				}
				ArrayList info = (ArrayList) prevUsers.get(key);
				int t = info.get(0).equals("4") ? 1 : 2;
				counts[0][3]++;
				counts[t][3]++;
				ArrayList logout = new ArrayList();
				logout.add(info.get(1));
				logout.add(info.get(2));
				logout.add(info.get(3));
				logout.add(info.get(4));
				logout.add(info.get(5));
				ht_DDLogouts.put(key.substring(0, key.lastIndexOf("_")), logout);
			}
		}

		String[] descriptors = {ALL, GUI, OTHERS};
		for (int d = 0; d < 3; d++) {
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(counts[d][0]));
			measureList.add(new Double(counts[d][1]));
			// new logons and logouts need a previous run to compare with
			measureList.add(new Double(prevUsers == null ? -5 : counts[d][2]));
			measureList.add(new Double(prevUsers == null ? -5 : counts[d][3]));
			jco3MeasureHashtable.put(descriptors[d], measureList);
		}
		prevUsers = users;
		printOut("User logon measures : " + jco3MeasureHashtable);
	}

	public Hashtable getMeasureHashtable()
	{
		return jco3MeasureHashtable;
	}

	public void freeTest()
	{
		ht_DDLogouts = new Hashtable();
		loggedInDDList = new ArrayList();
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		AsAbapUsrLgnJco3Test test = new AsAbapUsrLgnJco3Test(args);
		test.computeMeasures(new Hashtable());
		test.printOut("Logged in users : " + test.loggedInDDList);
	}
}
