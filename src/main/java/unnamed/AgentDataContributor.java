package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMUtils;
import com.eg.apm.EgApmFilesSync;
import com.eg.jtm.BTMConstants;

import java.util.UUID;

/**
 * Keeps the GUIDs of the monitored JVMs in the agent apm guid file (subject
 * APM_GUID_MAPPING_WITH_NICK, nick -> GUID), where APMUtils.readJvmGUID reads them. Started by
 * AgentDiscovery as a daemon thread next to the other APM contributors.
 */
public class AgentDataContributor extends Thread {

	private static EgMainAgent parent = null;
	private static final String GUID_SUBJECT = "APM_GUID_MAPPING_WITH_NICK";
	protected final String loggerDispStr = "[AgentDataContributor]";

	public AgentDataContributor() {
	}

	public AgentDataContributor(EgMainAgent parentObj) {
		parent = parentObj;
		setDaemon(true);
		setName("AgentDataContributor");
	}

	/**
	 * Returns the GUID stored for nick. When there is none and create is true, a new GUID is made,
	 * stored for nick and returned; otherwise null is returned.
	 */
	public String getGUID(boolean create, String nick) {
		if (nick == null || nick.length() == 0) {
			return null;
		}
		String guid = APMUtils.readJvmGUID(nick);
		if ((guid != null && guid.length() > 0) || !create) {
			return guid;
		}
		String guidFile = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_GUID_FILEPATH;
		IniFile ini = EgApmFilesSync.getInstance(guidFile);
		try {
			// read again under the file lock: another thread may have stored one meanwhile
			guid = ini.getValue(GUID_SUBJECT, nick);
			if (guid == null || guid.length() == 0) {
				guid = UUID.randomUUID().toString();
				ini.setValue(GUID_SUBJECT, nick, guid);
				ini.saveFile();
			}
		} catch (Exception e) {
			System.out.println(loggerDispStr + " Unable to store the GUID for " + nick + " in " + guidFile + " : " + e);
		} finally {
			EgApmFilesSync.releaseInstance(ini);
		}
		return guid;
	}
}
