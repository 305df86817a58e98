package com.eg;

/**
 * Writes to the specifications file (eg_specs.ini) of a role whether the tests are to be shown
 * by the nick names of the hosts (UseNicks in NICK_SETTINGS).
 */
public class EgSpecsInfo2 {

	private String fileName;

	public EgSpecsInfo2(String whoami) {
		new EgConfigInfo(whoami);
		fileName = ("agent".equals(whoami) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + EgConfigInfo.egSpecsConfigFile;
	}

	public void useNicks() {
		setUseNicks(true);
	}

	public void dontUseNicks() {
		setUseNicks(false);
	}

	private void setUseNicks(boolean use) {
		IniFile f = new IniFile(fileName, true);
		f.setValue("NICK_SETTINGS", "UseNicks", use ? "true" : "false");
		f.saveFile();
	}
}
