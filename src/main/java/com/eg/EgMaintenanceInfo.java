package com.eg;

import java.util.Hashtable;

/**
 * The maintenance periods the manager set (eg_maintenance.ini): one subject per component
 * (reportingName, or reportingName:port), its variables naming the periods, each value
 * "yyyy/MM/dd HH:mm-yyyy/MM/dd HH:mm" in the agent's time. They are read when the object is built, after the file has been
 * downloaded, and again when the file changed on disk since.
 */
public class EgMaintenanceInfo {

	private Hashtable periods = new Hashtable();
	private java.io.File file;
	private long lastModified = -1;

	public EgMaintenanceInfo(String whoami) {
		file = new java.io.File(new EgConfigInfo(whoami).getMaintenancePeriodsFile(whoami));
		load();
	}

	private synchronized void load() {
		if (file.lastModified() == lastModified) {
			return;
		}
		lastModified = file.lastModified();
		Hashtable periods = new Hashtable();
		IniFile ini = new IniFile(file.getPath());
		String[] components = ini.getSubjects();
		for (int i = 0; i < components.length; i++) {
			Hashtable entries = new Hashtable();
			String[] vars = ini.getVariables(components[i]);
			for (int j = 0; j < vars.length; j++) {
				entries.put(vars[j], ini.getValue(components[i], vars[j]));
			}
			periods.put(components[i], entries);
		}
		this.periods = periods;
		System.out.println("[EgMaintenanceInfo] " + periods.size() + " components with maintenance periods");
	}

	/**
	 * True when now falls in one of the periods of the component (the port counts unless it is "NULL").
	 */
	public boolean isUnderMaintenance(String reportingName, String portNo) {
		load();
		String key = (portNo == null || portNo.equals("NULL")) ? reportingName : reportingName + ":" + portNo;
		Hashtable entries = (Hashtable)periods.get(key);
		if (entries == null) {
			return false;
		}
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
		long now = System.currentTimeMillis();
		for (java.util.Enumeration e = entries.elements(); e.hasMoreElements(); ) {
			String period = (String)e.nextElement();
			int sep = period.indexOf('-', period.indexOf(' '));
			try {
				if (sep > 0 && format.parse(period.substring(0, sep).trim()).getTime() <= now
						&& now < format.parse(period.substring(sep + 1).trim()).getTime()) {
					return true;
				}
			} catch (Exception ex) {
				System.out.println("[EgMaintenanceInfo] bad period " + period + " of " + key);
			}
		}
		return false;
	}
}
