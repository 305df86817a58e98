package com.eg;

/**
 * The settings of the agent's download of new tests from the manager: where the downloaded
 * classes and jars go (INSTALL/lib/) and the file recording what was downloaded and when
 * (INSTALL/agent/config/eg_testupdate.ini). The other settings are those of EgConfigInfo.
 */
public class EgUDConfigInfo extends EgConfigInfo {

	/** Folder the downloaded tests go to, ending with '/'. */
	public static String agentTestDir;
	/** File recording the tests downloaded. */
	public static String testUpdateAgtFile;

	static {
		setUpdatePaths();
	}

	public EgUDConfigInfo(String whoami) {
		super(whoami);
		setUpdatePaths();
	}

	private static synchronized void setUpdatePaths() {
		agentTestDir = optEgurkha + "/lib/";
		testUpdateAgtFile = egAgentConfigDir + "eg_testupdate.ini";
	}
}
