package com.eg;

import java.util.ArrayList;

/**
 * The sessions the agent opened on VMware servers, by server URL, kept in
 * INSTALL/agent/logs/eg_vmsessions.ini: one subject per URL, one variable per session id. They are
 * kept so that sessions left open by an earlier run can be found and ended.
 */
public class VmSessionInfo {

	private static final Object lock = new Object();

	private static String fileName() {
		return EgInstallInfo.getInstallDir() + "/agent/logs/eg_vmsessions.ini";
	}

	public static void setValue(String url, String sessionId, String value) {
		synchronized (lock) {
			IniFile f = new IniFile(fileName(), true);
			f.setValue(url, sessionId, value);
			f.saveFile(true);
		}
	}

	/** The session ids recorded for a URL. */
	public static ArrayList getVariables(String url) {
		synchronized (lock) {
			String[] vars = new IniFile(fileName()).getVariables(url);
			ArrayList list = new ArrayList();
			for (int i = 0; i < vars.length; i++) list.add(vars[i]);
			return list;
		}
	}

	/** Forgets a session of a URL. */
	public static void deleteVariables(String url, String sessionId) {
		synchronized (lock) {
			IniFile f = new IniFile(fileName());
			if (f.getValue(url, sessionId) == null) return;
			f.deleteValue(url, sessionId);
			if (f.getVariables(url).length == 0) f.deleteSubject(url);
			f.saveFile(true);
		}
	}
}
