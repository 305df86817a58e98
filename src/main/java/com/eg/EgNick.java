package com.eg;

/**
 * The nick name of the agent's host, kept in the Nick value of the NICKNAME section of
 * INSTALL/agent/config/eg_nick.ini.
 */
public class EgNick {

	public EgNick() {
	}

	private static String nickFile() {
		return EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
	}

	/** The nick name, or null when none is set. */
	public String getNick() {
		return new IniFile(nickFile()).getValue("NICKNAME", "Nick");
	}

	/** Sets the nick name (kept in lower case). */
	public void setNick(String nick) {
		if (nick == null) return;
		IniFile f = new IniFile(nickFile(), true);
		f.setValue("NICKNAME", "Nick", nick.toLowerCase());
		f.saveFile();
	}
}
