package com.eg;

import java.util.Hashtable;

/**
 * The maintenance periods the manager set (eg_maintenance.ini): one subject per component, its
 * variables naming the periods. They are read when the object is built, after the file has been
 * downloaded.
 */
public class EgMaintenanceInfo {

	private Hashtable periods = new Hashtable();

	public EgMaintenanceInfo(String whoami) {
		IniFile ini = new IniFile(new EgConfigInfo(whoami).getMaintenancePeriodsFile(whoami));
		String[] components = ini.getSubjects();
		for (int i = 0; i < components.length; i++) {
			Hashtable entries = new Hashtable();
			String[] vars = ini.getVariables(components[i]);
			for (int j = 0; j < vars.length; j++) {
				entries.put(vars[j], ini.getValue(components[i], vars[j]));
			}
			periods.put(components[i], entries);
		}
		System.out.println("[EgMaintenanceInfo] " + periods.size() + " components with maintenance periods");
	}
}
