/*
 * Measures guest uptime and keeps per-VM values between runs in a name=value log file. The
 * constructor loads that file into htprevuptimevalue and reads two settings. computeMeasuresFor
 * gets command output for one guest, drops stored entries for VMs the host no longer lists, and
 * hands the output to VmgUptimeTestHelper according to the operating-system code. finishWork
 * rewrites the file from the table, so only the table's contents at that point persist.
 */
package unnamed;

import com.eg.IniFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VmgUptimeTest extends VmgTestBase {
	/**
	 * Maps a VM name to its stored text value; entries are strings both when loaded and when
	 * written.
	 */
	public Hashtable htprevuptimevalue = null;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String reportMgrTime = new String("");
	/**
	 * True unless the reportmanagertime parameter is "no" or "false" in any case; a missing
	 * parameter counts as true.
	 */
	public boolean isReportMgrTime = true;
	public Hashtable ddHash = new Hashtable();
	public boolean firstTime = true;
	private String testInfoFile = null;
	public long isUptime = -1;
	
	public VmgUptimeTest(String args[]) {
		super(args);
		setMeasureCount(3);
		// installdir holds the log file's path, one file per reportingName.
		installdir = (EgInstallInfo.getInstallDir() + "/agent/logs/vmgsysuptime_" + reportingName + ".log");
		testInfoFile = (EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		f = new File(installdir);
		htprevuptimevalue = new Hashtable();
		reportMgrTime = getValueForParam("reportmanagertime");
		if (reportMgrTime == null
				|| (!reportMgrTime.equalsIgnoreCase("no") && !reportMgrTime
						.equalsIgnoreCase("false"))) {
			isReportMgrTime = true;
		} else
			isReportMgrTime = false;
		readDoubleFromFile();
		firstTime = true;
		File uptimeTimeout = new File(testInfoFile);
		IniFile iLoad = new IniFile(testInfoFile);
		String timeoutStr = iLoad.getValue("AGENT_SETTINGS",
				"TimeOutForVmgUptime");
		// The -1 set here is overwritten by the try. A null value still ends at -1 because trim()
		// throws inside the try, and parseLong throws on blank text.
		if (timeoutStr == null || timeoutStr.trim().length() == 0)
			isUptime = -1L;
		try {
			isUptime = Long.parseLong(timeoutStr.trim());
		} catch (Exception e) {
			isUptime = -1L;
		}
		uptimeTimeout = null;
		timeoutStr = null;
	}

	public void finishWork() {
		writeDoubleToFile();
	}

	private void readDoubleFromFile() {
		try {
			if (f.exists()) {
				dis = new DataInputStream(new FileInputStream(f));
				String s = null;
				do {
					if ((s = dis.readLine()) == null)
						break;
					// Each line is split on "=". A line with no "=" throws at the second
					// nextToken, which stops loading but keeps the entries read so far.
					StringTokenizer stk = new StringTokenizer(s, "=");
					String name = stk.nextToken();
					String value = stk.nextToken();
					htprevuptimevalue.put(name, new String(value));
				} while (true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// dis is null when the file does not exist; the resulting exception is swallowed.
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
		dis = null;
	}

	/**
	 * Replaces the whole file with one name=value line per entry, in the table's enumeration
	 * order.
	 */
	private void writeDoubleToFile() {
		try {
			dos = new DataOutputStream(new FileOutputStream(f));
			for (Enumeration en = htprevuptimevalue.keys(); en
					.hasMoreElements();) {
				String name = (String) en.nextElement();
				String value = (String) htprevuptimevalue.get(name);
				String nameval = name + "=" + value;
				dos.writeBytes(nameval);
				dos.writeBytes("\n");
				dos.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception e) {
			}
		}
		dos = null;
	}

	public void computeMeasuresFor(VmGuest vmg) {
		String cmdOutput = vmg.getIpAddress();
		ArrayList out = null;
		ArrayList htvms = null;
		Vector vmvector = null;
		// When the agent runs on Windows and the guest's IP is one of the agent's own addresses, a
		// Windows guest's command is run locally.
		if (isMyOsWindows && eGAgentIpAddressList != null
				&& cmdOutput != null
				&& eGAgentIpAddressList.contains(cmdOutput)
				&& vmg.isOperatingSystem(0)) {
			CommandInfo cmdInfo = VmCommands
					.getVmgUptimeTestCmdForLocalhost(vmg);
			if (esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				out = helper.getCommandOutput(cmdInfo.getCommand());
				htvms = helper.getRegisteredVmGuests(esx);
			} else {
				EsxHelper helper = EsxHelper.getEsxHelper();
				out = helper.getCommandOutput(cmdInfo.getCommand());
				htvms = helper.getRegisteredVmGuests(esxi);
			}
		} else {
			CommandInfo cmdInfo = VmCommands.getVmgUptimeTestCommand(vmg);
			// Under WMI or TCP inside views, these paths leave htvms null, so no pruning happens
			// for such guests.
			if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg
					.getInsideView().equalsIgnoreCase("tcp")))
					&& (vmg.isOperatingSystem(0)))
				try {
					// If this query throws, the method returns before parsing and the guest gets
					// no measure.
					out = getVmgTestResult(vmg, cmdInfo);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			else if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg
					.getInsideView().equalsIgnoreCase("tcp")))
					&& (vmg.isOperatingSystem(1))
					&& (vmg.getUser().trim().length() == 0 || vmg.getUser()
							.equalsIgnoreCase("none")))
				out = getVmgTestResult(vmg, cmdInfo);
			else if (esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				out = helper.getCommandOutput(esx, vmg, cmdInfo);
				htvms = helper.getRegisteredVmGuests(esx);
			} else {
				EsxHelper helper = EsxHelper.getEsxHelper();
				out = helper.getCommandOutput(esxi, vmg, cmdInfo);
				htvms = helper.getRegisteredVmGuests(esxi);
			}
		}
		// A null or empty host list skips pruning, so no stored entry is removed when the host
		// lists no guests.
		Vector vmnamevector = getVMNames(htvms);
		if (htprevuptimevalue != null && htprevuptimevalue.size() > 0) {
			// Iterating a copy of the keys lets entries be removed from the table inside the loop;
			// names are matched ignoring case.
			vmvector = new Vector(htprevuptimevalue.keySet());
		}
		if (vmnamevector != null && vmnamevector.size() > 0 && vmvector != null
				&& vmvector.size() > 0) {
			for (int i = 0; i < vmvector.size(); i++) {
				String vmname = (String) vmvector.get(i);
				boolean flag = false;
				for (int i1 = 0; i1 < vmnamevector.size(); i1++) {
					if (((String) vmnamevector.get(i1))
							.equalsIgnoreCase(vmname)) {
						flag = true;
						break;
					}
				}

				if (!flag) {
					System.out.println(reportingName
							+ "[VmgUptimeTest]  Vm " + vmname
							+ " is currently not available in the server"
							+ " so removed from vmgsysuptime log");
					htprevuptimevalue.remove(vmname);
				}
			}

		}
		Hashtable props = new Hashtable();
		props.put("vmg", vmg);
		VmgUptimeTestHelper helper = new VmgUptimeTestHelper(this);
		// Code 0 goes to the Windows parser and codes 1, 2 and 4 to the Linux parser; any other
		// code is not parsed.
		if (vmg.isOperatingSystem(0))
			helper.parseWindowsOutput(out, props);
		else if (vmg.isOperatingSystem(1)
				|| vmg.isOperatingSystem(2))
			helper.parseLinuxOutput(out, props);
		else if (vmg.isOperatingSystem(4))
			helper.parseLinuxOutput(out, props);
	}

	public boolean parse(ArrayList arraylist, Hashtable hashtable) {
		return true;
	}

	public void freeTest() {
		ddHash = new Hashtable();
		firstTime = false;
	}

	public static void main(String args[]) {
		VmgUptimeTest obj = new VmgUptimeTest(args);
		obj.computeMeasures(new Hashtable());
	}

	/**
	 * Returns null for null input; otherwise returns each non-empty name once, with duplicates
	 * detected case-sensitively.
	 */
	public Vector getVMNames(ArrayList vmlist) {
		Vector vmNames = new Vector();
		if (vmlist == null)
			return null;
		if (vmlist.size() == 0)
			return vmNames;
		int vmgcount = vmlist.size();
		for (int i = 0; i < vmgcount; i++) {
			String vmname = (((VmGuest) vmlist.get(i)).getVmName());
			if (vmname != null && vmname.length() > 0 && !vmNames.contains(vmname))
				vmNames.add(vmname);
		}
		return vmNames;
	}
}
