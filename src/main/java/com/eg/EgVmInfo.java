package com.eg;

/**
 * What the agent learns about the virtual machines it looks into, kept in
 * INSTALL/agent/logs/eg_vm.ini (subjects such as VMs, VMs_valid_user and Insideview_failed_vms)
 * where the VM tests read it. Each change is written at once.
 */
public class EgVmInfo {

	private static final Object lock = new Object();

	public EgVmInfo() {
	}

	private static String fileName() {
		return EgInstallInfo.getInstallDir() + "/agent/logs/eg_vm.ini";
	}

	public void setValue(String subject, String variable, String value) {
		synchronized (lock) {
			IniFile f = new IniFile(fileName(), true);
			f.setValue(subject, variable, value);
			f.saveFile(true);
		}
	}

	/** Removes the variables of a subject whose names start with prefix. */
	public void deleteVariablesStartWith(String subject, String prefix) {
		if (prefix == null) return;
		synchronized (lock) {
			IniFile f = new IniFile(fileName(), true);
			String[] vars = f.getVariables(subject);
			boolean changed = false;
			for (int i = 0; i < vars.length; i++) {
				if (vars[i].startsWith(prefix)) {
					f.deleteValue(subject, vars[i]);
					changed = true;
				}
			}
			if (changed) f.saveFile(true);
		}
	}
}
