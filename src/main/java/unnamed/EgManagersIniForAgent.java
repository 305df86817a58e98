package unnamed;

import com.eg.EgManagerInfo;
import com.eg.EgManagersIniCommon;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/** This class represents a singleton for the managers.ini handling for the 
 * intelligent agent
*/

public class EgManagersIniForAgent extends EgManagersIniCommon {
	/**
	 * Single shared instance, created lazily under the lock in getInstance.
	 */
	private static EgManagersIniForAgent managerIni = null;
	/**
	 * Lock shared by creation and reload, so a reload cannot run while the instance is being
	 * built.
	 */
	private static String somethingToSyncOn = new String("me");
	private EgManagersIniForAgent() { super("agent"); loadFile(); }

	/**
	 * Returns the instance of the EgManagersIniForAgent class
	 * @return The EgManagersIniForAgent instance
	 */
	public static EgManagersIniForAgent getInstance() {
		synchronized (somethingToSyncOn) {
			if (managerIni == null) {
				managerIni = new EgManagersIniForAgent();
			}
		}
		// Returned outside the lock; the field is set once and never cleared.
		return managerIni;
	}

	/**
	 * loads the file managers.ini for intelligent agent into memory 
	 * and stores it in a Hash table
	 */
	public void loadFile() {
		int primaryPort = 0;
		int portToUse   = 0;
		int counter     = 0;
		int randomIndex = 0;
		int totalAgents = 0;
		String IPToUse  = "";
		EgManagerInfo mgrInfo = null;
		String[] IPs = null;

		// A fresh table is built on every load, so managers dropped from the file disappear;
		// entries of the previous load are looked up below so their URL state carries over.
		Hashtable newManagers = new Hashtable();
		mgrInfo 			= null;
		IniFile iniFile 	= new IniFile(egManagersFile);
		String[] agentList 	= iniFile.getVariables("ASSIGNED_AGENTS");
		String[] primary 	= iniFile.getVariables("PRIMARY");

		// proceed only if exactly one primary manager is found

		if (primary.length == 1) {
		// primary will always have one value. so no loop

				// get the primary host name 
				String server = primary[0];

				// get other information from this INI file
				boolean authentication = new Boolean(iniFile.getValue(server, "authentication")).booleanValue();
				boolean proxy = new Boolean(iniFile.getValue(server, "proxy")).booleanValue();
				boolean ssl = new Boolean(iniFile.getValue(server, "ssl")).booleanValue();
				boolean encryption = new Boolean(iniFile.getValue(server, "encryption")).booleanValue();
				boolean isRunning = new Boolean(iniFile.getValue(server,"isRunning")).booleanValue();
				String natUrl = iniFile.getValue(server,"natUrl");
				// A missing or empty natUrl is stored as "none".
				if (natUrl == null || natUrl.equals("")) natUrl = "none";
				HashSet agents = null;

				// find the agents to be reported to for this manager
				
				agents = new HashSet();
				if (agentList != null) {
				for (int k=0; k<agentList.length; k++) {

					//see which managers are assigned to this agent 				
					String assignedManager = iniFile.getValue("ASSIGNED_AGENTS", agentList[k]);

					// Each assigned agent's value names its manager; only agents naming this
					// server are grouped under it.
					if (assignedManager.equals(server)) {
						agents.add(agentList[k]);
					}
				}
				}
				// now create the EgManagerInfo object and return
				try {
				    mgrInfo = new EgManagerInfo(true, server, agents,
						authentication, proxy, ssl, encryption,
						iniFile.getValue(server, "url"),
						iniFile.getValue(server, "proxyHost"),
						iniFile.getValue(server, "proxyPort"),
						iniFile.getValue(server, "proxyUser"),
						iniFile.getValue(server, "proxyPassword"), 
                        isRunning,natUrl);
				
					EgManagerInfo oldInfo = (EgManagerInfo)otherManagers.get(server);

					// A server present in the previous load has an old entry, so its URL
					// choice and failure state carry over.
					if (oldInfo == null) {
						mgrInfo.setValidUrlForAgent();
					}			
					else {
						mgrInfo.setValidUrl(oldInfo.getURL(),oldInfo.checkIfBothIpsFailed()); 
					}
					// Keyed by server name, so a secondary with the same name as the primary
					// replaces it.
					newManagers.put(server, mgrInfo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}

		// now read the SECONDARY ones
		String[] secondary = iniFile.getVariables("SECONDARY");

		// proceed only if secondaries are available
		if (secondary != null && secondary.length > 0) {
			// Secondaries are stored with the first constructor argument false, marking them as
			// not primary.
			for (int k=0; k<secondary.length; k++) {
				String IP=null;

				String server = secondary[k];
				// get other information from this INI file
				boolean authentication = new Boolean(iniFile.getValue(server, "authentication")).booleanValue();
				boolean proxy = new Boolean(iniFile.getValue(server, "proxy")).booleanValue();
				boolean ssl = new Boolean(iniFile.getValue(server, "ssl")).booleanValue();
				boolean encryption = new Boolean(iniFile.getValue(server, "encryption")).booleanValue();
				boolean isRunning = new Boolean(iniFile.getValue(server,"isRunning")).booleanValue();
				String natUrl = iniFile.getValue(server,"natUrl");
				if (natUrl == null || natUrl.equals("")) natUrl = "none";
				HashSet agents = null;

				// find the agents to be reported to for this manager
				
				agents = new HashSet();
				if (agentList != null) {
				for (int m=0; m<agentList.length; m++) {

					//see which managers are assigned to this agent 				
					String assignedManager = iniFile.getValue("ASSIGNED_AGENTS", agentList[m]);

					if (assignedManager.equals(server)) {
						agents.add(agentList[m]);
					}
				}
				}
				// now create the EgManagerInfo object
				try {
					mgrInfo = new EgManagerInfo(false, server, agents,
						authentication, proxy, ssl, encryption,
						iniFile.getValue(server, "url"),
						iniFile.getValue(server, "proxyHost"),
						iniFile.getValue(server, "proxyPort"),
						iniFile.getValue(server, "proxyUser"),
						iniFile.getValue(server, "proxyPassword"),
						isRunning,natUrl);
					
					EgManagerInfo oldInfo = (EgManagerInfo)otherManagers.get(server);
					
					if (oldInfo == null) {
						mgrInfo.setValidUrlForAgent();
					}			
					else {
						mgrInfo.setValidUrl(oldInfo.getURL(),oldInfo.checkIfBothIpsFailed());
					}
					newManagers.put(server, mgrInfo);
				} catch (Exception ex) {ex.printStackTrace();}
			}
		}
		otherManagers = newManagers;
		//this check is redundant. better to check in getManagerToReport
		if (otherManagers.size() == 0) {
            
        }    
	}

	/**
	 * removes existing contents of file managers.ini into otherManagers. Reloads it from the file.
	 */
	public void reloadManagersIni() {
		synchronized (somethingToSyncOn) {
			loadFile();
		}
	}

	/**
	 * Gets the manager information for this instance
	 * @param initUseIP ip address to use to connect to manager
	 */	
	public EgManagerInfo getManagerToReport(String initUseIP) {

		// A null address means no manager can be chosen.
		if (initUseIP == null) return null;
	
		// first wait if some other entity is reloading the file
		waitIfFileIsBeingReloaded();

		// reload the most recent file from disk
		reloadManagersIni();

		Vector vect = new Vector();
		String toCheck = ":";
		String split = EgInstallInfo.ipV6Identifier;
		String useIP = initUseIP;
		// IPv6 addresses carry a prefix and a different separator; the prefix is removed before
		// splitting.
		if (useIP.indexOf(split) >= 0) {
			toCheck = EgInstallInfo.ipV6Sep;
			useIP = useIP.substring(split.length());
		}

		int posn = useIP.indexOf(toCheck);

		while (posn > -1) {
			vect.add(useIP.substring(0,posn));
			useIP = useIP.substring(posn+1);
			posn = useIP.indexOf(toCheck);
		}
		vect.add(useIP);
		boolean reportPrimary = false;
		// The first manager with at least one assigned agent is returned; Hashtable order decides
		// which one if there are several.
		for (Enumeration enumeration = otherManagers.elements(); enumeration.hasMoreElements();) {
			EgManagerInfo managerInfo = (EgManagerInfo)enumeration.nextElement();
			HashSet aa = managerInfo.getAA();

			if (aa != null && aa.size() != 0) reportPrimary = true;

			if (reportPrimary) {
				return managerInfo;
			}
		}

		// If no manager has assigned agents, any one of them is returned; null only when none were
		// loaded.
		if (otherManagers != null && otherManagers.size() != 0) 
			return ((EgManagerInfo)otherManagers.elements().nextElement());
		else {
			return null;
		}

	}

	/**
	 * Gets a list of all managers other then the primary one
         * @param initUseIP ip address to use to connect to manager
	 * @return A list of EgManagerInfo objects
	 */
	public ArrayList getOtherManagersToReport(String initUseIP) {

		// wait if some other entity is reloading the file
		waitIfFileIsBeingReloaded();

		ArrayList returnList = new ArrayList();

		// get the main manager's IP 
		EgManagerInfo primary = getManagerToReport(initUseIP);
		String primaryIP = null;
		if (primary != null) primaryIP = primary.getManagerIP();

		// go through the other managers list and add them to the return list
		for (Enumeration enumeration = otherManagers.elements(); enumeration.hasMoreElements();) {
			EgManagerInfo managerInfo = (EgManagerInfo)enumeration.nextElement();
			if (primary != null) {
				// Skips every manager sharing the chosen manager's IP, not only the chosen entry.
				if (managerInfo.getManagerIP().equals(primaryIP)) continue;
			}
			returnList.add(managerInfo);
		}

		return returnList;
	}
}
