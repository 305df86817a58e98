/*
 * Reads six NTDS replication performance counters from a Windows host and reports them as one row
 * of six measures. computeMeasures takes one of two paths: with isPerfmon set it resolves the
 * host's NetBIOS name and queries that host, and otherwise, when meAgentless is false, it queries
 * the local machine. Both paths first check the OS name and skip collection on the Windows
 * versions IsIt2008OS matches. The EgJNIUtil helper is created lazily, kept between runs and
 * released by stopTest, which every early exit calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReplicationTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static String object = "NTDS";
	/**
	 * The order of these names fixes the positions in the returned value array, so the index
	 * fields below must match it.
	 */
	private static String[] ctrs = new String[] { "DRA Inbound Objects Applied/sec", "DRA Inbound Properties Applied/sec", "DRA Inbound Objects Filtered/sec", "DRA Inbound Properties Filtered/sec", "DRA Outbound Objects Filtered/sec", "DRA Pending Replication Synchronizations" };

	private static int in_Obj_Appld_rate_Index = 0;
	private static int in_Prop_Appld_rate_Index = 1;
	private static int in_Obj_Filtrd_rate_Index = 2;
	private static int in_Prop_Filtrd_rate_Index = 3;
	private static int out_Obj_Filtrd_rate_Index = 4;
	private static int pending_Rep_Sync_Index = 5;

	private String index;
	private String osName = "";

	public ReplicationTest(String[] args) {
		super(args);
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
		isDynamicInfoTest = true;
		setMeasureCount(6);
		// Each flag takes the following argument as its value and skips past it.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-host")) {
				i++;
				targetHost = args[i]; // host Name
			}
			else if (args[i].equalsIgnoreCase("-port")) {
				i++;
				portNo = args[i]; // port no
			}
		}

	}

	public void computeMeasures(Hashtable pack) {
		initTest();
		double[] vals = null;
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets();
				return;
			}
			// The OS name for the remote path comes from the inherited alos field.
			osName = alos;

			// This path releases the helper but does not call updateAllResultSets, unlike the
			// failure exits.
			if (IsIt2008OS(osName)) {
				stopTest();
				return;
			}

			// The helper is built once and reused on later runs until stopTest sets it back to
			// null.
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			if (egPerfUtil != null) {
				vals = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
			}
		}
		else if (!meAgentless) {
			// Starts from the JVM's os.name and replaces it with the helper's answer when that is
			// not blank.
			osName = System.getProperties().getProperty("os.name");
			String os = new WindowsOsHelper(reportingName, meAgentless).setOs();
			if (os != null && os.trim().length() > 0) {
				osName = os.trim();
			}
			if (IsIt2008OS(osName)) {
				stopTest();
				return;
			}
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			if (egPerfUtil != null) {
				vals = egPerfUtil.getCounterValue(object, ctrs);
			}
		}
		// This also catches agentless mode, where neither branch runs and vals stays null.
		if (vals == null || (vals != null && vals.length < 6)) {
			stopTest();
			updateAllResultSets();
			return;
		}
		// Any negative reading becomes -1, for example -3 gives -1 and 2.5 stays 2.5.
		double m_Obj_Appld_Per_Sec = vals[in_Obj_Appld_rate_Index] < 0 ? -1 : vals[in_Obj_Appld_rate_Index];
		double m_Prop_Appld_Per_Sec = vals[in_Prop_Appld_rate_Index] < 0 ? -1 : vals[in_Prop_Appld_rate_Index];
		double m_Obj_Filtrd_Per_Sec = vals[in_Obj_Filtrd_rate_Index] < 0 ? -1 : vals[in_Obj_Filtrd_rate_Index];
		double m_Prop_Filtrd_Per_Sec = vals[in_Prop_Filtrd_rate_Index] < 0 ? -1 : vals[in_Prop_Filtrd_rate_Index];
		double m_Obj_Filtrd_Out = vals[out_Obj_Filtrd_rate_Index] < 0 ? -1 : vals[out_Obj_Filtrd_rate_Index];
		// The pending count is truncated to an int, so 4.9 becomes 4, and is stored as a Double
		// again below.
		int m_Pending_Rep_Sync = (int) (vals[pending_Rep_Sync_Index] < 0 ? -1 : vals[pending_Rep_Sync_Index]);
		ArrayList replicationError = new ArrayList();
		replicationError.add(new Double(m_Obj_Appld_Per_Sec));
		replicationError.add(new Double(m_Prop_Appld_Per_Sec));
		replicationError.add(new Double(m_Obj_Filtrd_Per_Sec));
		replicationError.add(new Double(m_Prop_Filtrd_Per_Sec));
		replicationError.add(new Double(m_Obj_Filtrd_Out));
		replicationError.add(new Double(m_Pending_Rep_Sync));
		addNewMeasure(replicationError);
	}

	/**
	 * After this the next computeMeasures builds a fresh helper.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	// True for Windows versions from 2008/Vista onwards, for which this test is skipped
	private boolean IsIt2008OS(String os) {
		boolean isOs = false;
		if (os != null && os.length() > 0) {
			String s = os.toLowerCase().trim();
			// This is a case-insensitive substring test, so "Windows Server 2012 R2" gives true
			// and "Windows Server 2003" gives false.
			if (s.indexOf("2008") > -1 || s.indexOf("vista") > -1 || s.indexOf("windows 7") > -1 || s.indexOf("windows 8") > -1 || s.indexOf("windows 10") > -1 || s.indexOf("2012") > -1 || s.indexOf("2016") > -1 || s.indexOf("2019") > -1)

				isOs = true;
		}
		return isOs;
	}

	public static void main(String[] args) {
		ReplicationTest replTest = new ReplicationTest(args);
		replTest.executeTest();
	}

}
