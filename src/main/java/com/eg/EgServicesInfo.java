package com.eg;

/**
 * Writes to the services file (eg_services.ini) of a role whether the services are to be shown
 * by the nick names of the hosts (UseNicks in NICK_SETTINGS).
 */
public class EgServicesInfo {

	private String fileName;

	public EgServicesInfo(String whoami) {
		fileName = new EgConfigInfo(whoami).getServicesFile(whoami);
	}

	public void setNick() {
		setUseNicks(true);
	}

	public void unsetNick() {
		setUseNicks(false);
	}

	private void setUseNicks(boolean use) {
		IniFile f = new IniFile(fileName, true);
		f.setValue("NICK_SETTINGS", "UseNicks", use ? "true" : "false");
		f.saveFile();
	}
}
