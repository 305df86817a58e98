package unnamed;

import com.eg.EgManagerInfo;

import java.util.ArrayList;

/**
 * Singleton that keeps, for an agent reporting to a cluster of managers (managers.ini), the
 * manager it currently uploads to, and moves to the next manager of the cluster when the current
 * one cannot be reached.
 */
public class AgentClusterHelper {

	private static AgentClusterHelper helper = null;
	private static String syncS = new String("agentClusterHelper");

	private EgMainAgent parent = null;
	private EgManagerInfo currentManager = null;

	/** true when the last switchManager() moved to another manager. */
	public boolean managerChangeOccured = false;
	/** Switches made since the counter was last reset. */
	public int numberOfTimesTried = 0;
	/** Time (ms) of the last switch to another manager. */
	public long timeWhenManagerChangeOccured = 0;

	private AgentClusterHelper() {
	}

	public static AgentClusterHelper getInstance() {
		synchronized (syncS) {
			if (helper == null) {
				helper = new AgentClusterHelper();
			}
		}
		return helper;
	}

	/** The agent that registered itself through getManagerToUpload(EgMainAgent); may be null. */
	public EgMainAgent getParent() {
		return parent;
	}

	/** The manager currently chosen for uploads; null until one has been chosen. */
	public EgManagerInfo getManagerToUpload() {
		synchronized (syncS) {
			return currentManager;
		}
	}

	/**
	 * Remembers the agent and, when no manager has been chosen yet, picks the one managers.ini
	 * assigns to this agent. Returns null when managers.ini names none.
	 */
	public EgManagerInfo getManagerToUpload(EgMainAgent parent) {
		synchronized (syncS) {
			if (parent != null) {
				this.parent = parent;
			}
			if (currentManager == null) {
				EgManagerInfo mgr = EgManagersIniForAgent.getInstance().getManagerToReport(EgMainAgent.mgrIp);
				if (mgr != null) {
					useManager(mgr);
				}
			}
			return currentManager;
		}
	}

	/**
	 * Moves to the next manager of the cluster. managerChangeOccured tells the caller whether
	 * another manager was taken (retry at once) or all were tried in turn (wait for a manager).
	 */
	public void switchManager() {
		synchronized (syncS) {
			EgManagersIniForAgent managersIni = EgManagersIniForAgent.getInstance();
			ArrayList managers = new ArrayList();
			EgManagerInfo primary = managersIni.getManagerToReport(EgMainAgent.mgrIp);
			if (primary != null) {
				managers.add(primary);
			}
			managers.addAll(managersIni.getOtherManagersToReport(EgMainAgent.mgrIp));
			if (managers.size() < 2 || numberOfTimesTried >= managers.size()) {
				// nothing else to try in this round: the caller waits and the round starts again
				managerChangeOccured = false;
				numberOfTimesTried = 0;
				if (currentManager == null && primary != null) {
					useManager(primary);
				}
				return;
			}
			int index = -1;
			if (currentManager != null) {
				for (int i = 0; i < managers.size(); i++) {
					EgManagerInfo mgr = (EgManagerInfo) managers.get(i);
					if (mgr.getManagerIP().equals(currentManager.getManagerIP())
							&& String.valueOf(mgr.getManagerPort()).equals(String.valueOf(currentManager.getManagerPort()))) {
						index = i;
						break;
					}
				}
			}
			EgManagerInfo next = (EgManagerInfo) managers.get((index + 1) % managers.size());
			System.out.println("[AgentClusterHelper] switching manager to " + next.getManagerIP() + ":" + next.getManagerPort());
			useManager(next);
			managerChangeOccured = true;
			timeWhenManagerChangeOccured = System.currentTimeMillis();
			numberOfTimesTried++;
		}
	}

	/** The manager taken by the last switchManager() (the current one when nothing else could be taken). */
	public EgManagerInfo getNewManagerToReport() {
		synchronized (syncS) {
			return currentManager;
		}
	}

	public void setTimesTried(int times) {
		synchronized (syncS) {
			numberOfTimesTried = times;
		}
	}

	private void useManager(EgManagerInfo mgr) {
		currentManager = mgr;
		EgMainAgent.mgrIp = mgr.getManagerIP();
		EgMainAgent.port = String.valueOf(mgr.getManagerPort());
	}
}
