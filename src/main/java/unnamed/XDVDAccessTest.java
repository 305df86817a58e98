/*
 * Runs a ping utility against each powered-on virtual desktop listed in the controller output and
 * reports delay, loss and availability for each one. The constructor reads the packet, timeout and
 * reporting options. computeMeasures gets the desktop list from getVDInfo and calls executeTest
 * for each desktop; executeTest builds the command, runs it through getMeasures and parses the
 * output lines with toParseForWindows. The parser writes its results into the shared minDelay,
 * avgDelay, lossPct and availability fields, so desktops are handled one at a time. Each result is
 * added as a measure under the desktop name, which gets extra columns as prefixes when the
 * reporting flags are set.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDVDAccessTest extends XDTestBase {

	/**
	 * Defaults used when the matching parameter is absent or empty; they become the interval,
	 * size, count and wait arguments of the ping command.
	 */
	int size = 1000;
	int numPac = 10;
	int packetInterval = 100;
	int timeOut = 1000;
	int availability;

	/**
	 * Reset to -1 at the start of each toParseForWindows call and overwritten as matching output
	 * lines are found.
	 */
	double minDelay, avgDelay, lossPct;
	private boolean reportByGroupName = false, reportByControllerName = false;
	private boolean isReportUnavailability = true;

	public XDVDAccessTest(String Entity[]) {
		super(Entity);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Only "yes" or "true", in any case, turn the flag on; a missing or other value leaves it
		// off.
		String rByGrpname = getValueForParam("Report_by_groupname");
		if (rByGrpname != null && (rByGrpname.equalsIgnoreCase("yes") || rByGrpname.equalsIgnoreCase("true")))
			reportByGroupName = true;
		else
			reportByGroupName = false;

		String rByControllerName = getValueForParam("Report_by_controllername");
		if (rByControllerName != null
				&& (rByControllerName.equalsIgnoreCase("yes") || rByControllerName.equalsIgnoreCase("true")))
			reportByControllerName = true;
		else
			reportByControllerName = false;

		String pkt_size = getValueForParam("packetSize");
		// A non-numeric value makes Integer.parseInt throw NumberFormatException out of the
		// constructor.
		if (pkt_size != null && pkt_size.length() != 0)
			size = Integer.parseInt(pkt_size);
		String pkt_cnt = getValueForParam("packetCount");
		if (pkt_cnt != null && pkt_cnt.length() != 0)
			numPac = Integer.parseInt(pkt_cnt);
		String tmeout = getValueForParam("timeout");
		if (tmeout != null && tmeout.length() != 0)
			timeOut = Integer.parseInt(tmeout);
		String pktInterval = getValueForParam("packetInterval");
		if (pktInterval != null && pktInterval.length() != 0)
			packetInterval = Integer.parseInt(pktInterval);

		String temp = getValueForParam("reportUnavailability");
		// Only "false" or "no" turn unavailability reporting off; a missing or empty value keeps
		// the default true.
		if (temp != null && temp.length() != 0) {
			if (temp.equalsIgnoreCase("false") || temp.equalsIgnoreCase("no"))
				isReportUnavailability = false;
			else
				isReportUnavailability = true;
		}
	}

	public void computeMeasures(Hashtable inputData) {

		initTest();
		Object guestdt = null;
		int beans;
		ArrayList VdInfo = getVDInfo();
		// With no usable desktops the pass ends without adding any measure.
		if (VdInfo == null || VdInfo.size() == 0) {
			System.out.println("[XDVDAccessTest] output of  guestdt object is null");
			return;
		}
		beans = VdInfo.size();

		for (int i = 0; i < beans; i++) {
			ArrayList vdInfoSingle = (ArrayList) VdInfo.get(i);
			if (vdInfoSingle == null || vdInfoSingle.size() < 5)
				continue;

			// Entries from getVDInfo hold the id, the ping address, the power status, column 7 and
			// column 15 of the controller row, in that order, so the values read at indexes 3 and
			// 4 come from those two columns.
			String entityName = ((String) vdInfoSingle.get(0)).trim();
			String ipAddress = ((String) vdInfoSingle.get(1)).trim();
			String poweron = ((String) vdInfoSingle.get(2)).trim();
			String vdgroup = ((String) vdInfoSingle.get(3)).trim();
			String upcontroller = ((String) vdInfoSingle.get(4)).trim();

			ArrayList metVals = executeTest(ipAddress);
			// toParseForWindows returns an empty list for a fully lost desktop when unavailability
			// reporting is off, so such a desktop gets no measure.
			if (metVals == null || metVals.size() == 0)
				continue;

			if (reportByGroupName == true)
				entityName = vdgroup + ":" + entityName;

			// The controller prefix is applied after the group prefix, so with both flags on a
			// name becomes e.g. "c->g:vd1".
			if (reportByControllerName == true)
				entityName = upcontroller + "->" + entityName;
			addNewMeasure(entityName, metVals);
		}

	}

	private ArrayList getVDInfo() {
		ArrayList VDGuestsInfo = new ArrayList();

		try {
			collectMetrics();
			// Every exit returns a list, which is empty when nothing qualifies.
			if (outputHash == null || outputHash.size() == 0)
				return VDGuestsInfo;
			// collecting the information regarding the vms
			ArrayList vms = (ArrayList) controllerOutputHash.get(reportingName + ":VirtualDesktops");
			if (vms == null || vms.size() == 0)
				return VDGuestsInfo;

			// iterating over vms information to get the details
			int count = vms.size();
			for (int i = 0; i < count; i++) {

				ArrayList vm = (ArrayList) vms.get(i);

				// Rows shorter than eight columns are skipped; column 15 is read only when the row
				// has at least sixteen columns, otherwise machineIp stays empty and the row is
				// dropped below.
				if (vm == null || vm.size() < 8)
					continue;
				String vdinstanceuId = (String) vm.get(0);
				String machineName = (String) vm.get(1);
				String ipAddress = (String) vm.get(2);
				String dgroup = (String) vm.get(3);
				String powerStatus = (String) vm.get(4);
				String logonStatus = (String) vm.get(5);
				String connStatus = (String) vm.get(6);
				String vdInstanceStatus = (String) vm.get(7);

				String machineIp = "";
				if (vm.size() >= 16)
					machineIp = (String) vm.get(15);
				// A row is kept only when column 15 is non-blank, the id is non-empty, the power
				// column equals "on" ignoring case, and the address is non-empty and not "-".
				if (machineIp == null || machineIp.trim().length() == 0 || vdinstanceuId == null
						|| vdinstanceuId.length() <= 0 || powerStatus == null || !powerStatus.equalsIgnoreCase("on")
						|| ipAddress == null || ipAddress.length() <= 0 || ipAddress.equals("-"))
					continue;

				ArrayList VDctrlResult = new ArrayList();
				VDctrlResult.add(vdinstanceuId);
				VDctrlResult.add(ipAddress);
				VDctrlResult.add(powerStatus);
				VDctrlResult.add(vdInstanceStatus);
				VDctrlResult.add(machineIp);

				VDGuestsInfo.add(VDctrlResult);

			}
		} catch (Exception e) {
			// A failure stops the scan; the error is logged and the rows gathered so far are still
			// returned.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
		return VDGuestsInfo;
	}

	public ArrayList executeTest(String ip)
	{
		String inst = EgInstallInfo.getInstallDir();
		// With the defaults the command ends in "-t 100 -s 1000 -n 10 -w 1000 -i" after the
		// address, and the utility is run from the bin folder of the install directory.
		String cmd = inst + "\\" + "bin" + "\\nfping.exe " + ip + " -t " + packetInterval + " -s " + size + " -n "
				+ numPac + " -w " + timeOut + " -i";
		ArrayList metrics = null;

		metrics = getMeasures(cmd);
		return toParseForWindows(metrics);
	}// end of execute

	private ArrayList getMeasures(String command) {
		ArrayList outputArray = EgUtilities.createInstance().getExecOutputLines(command);
		ArrayList lines;
		// Element 0 of the exec result holds the output lines; fewer than two elements or no lines
		// yields null, which toParseForWindows turns into four -1 values.
		if (outputArray == null || outputArray.size() < 2) {
			System.out.println(command + "command failed to execute");
			return null;
		}
		lines = (ArrayList) outputArray.get(0);
		if (lines == null || lines.size() <= 0) {
			System.out.println("The command  " + command + " is not in expected format");
			return null;
		}
		return lines;
	}

	public ArrayList toParseForWindows(ArrayList metrics)
	{

		// -1 marks a value the output did not supply, and -5 marks a line that was found but could
		// not be parsed.
		lossPct = -1;
		minDelay = -1;
		avgDelay = -1;
		ArrayList result = new ArrayList();
		if (metrics == null || metrics.size() == 0) {
			ArrayList resultrs = new ArrayList();
			resultrs.add(new Double(-1));
			resultrs.add(new Double(-1));
			resultrs.add(new Double(-1));
			resultrs.add(new Double(-1));
			return resultrs;
		}
		try {

			for (int ind = 0; ind < metrics.size(); ind++) {
				String line = (String) metrics.get(ind);
				if (line == null)
					continue;
				// For a line ending "(20% loss)", splitting on '%' keeps the text before "20%",
				// and its second '(' token, "20", becomes lossPct.
				if (line.indexOf("% loss") >= 0) {
					StringTokenizer token = new StringTokenizer(line, "%");
					if (token.countTokens() < 2)
						continue;
					line = token.nextToken();
					if (line.indexOf("(") < 0)
						continue;
					token = new StringTokenizer(line, "(");
					if (token.countTokens() < 2)
						continue;
					String aline = token.nextToken();
					line = token.nextToken();
					try {
						lossPct = Double.parseDouble(line);
					} catch (Exception e) {
						lossPct = -5;
						continue;
					}
				} else if (line.indexOf("Minimum =") >= 0 && line.indexOf("Maximum =") >= 0) {

					// For "Minimum = 250ms, Maximum = 300ms, Average = 270ms" the '=' tokens are
					// "Minimum ", " 250ms, Maximum ", " 300ms, Average " and " 270ms"; the second
					// and fourth go to getVal, giving 0.25 and 0.27.
					StringTokenizer token = new StringTokenizer(line, "=");
					if (token.countTokens() < 4)
						continue;
					String aline = token.nextToken();
					line = token.nextToken().trim();
					aline = token.nextToken();
					String bline = token.nextToken().trim();

					minDelay = getVal(line);
					avgDelay = getVal(bline);
				} else
					continue;
			}

			// Only a loss of exactly 100 gives availability 0; any other value, including -1 when
			// no loss line was seen, gives 100.
			if (lossPct == 100)
				availability = 0;
			else
				availability = 100;

			ArrayList resultSet = new ArrayList();
			if (!isReportUnavailability && lossPct == 100)
				return resultSet;

			// Result order is average delay, minimum delay, loss percentage, availability.
			resultSet.add(new Double(avgDelay));
			resultSet.add(new Double(minDelay));
			resultSet.add(new Double(lossPct));
			resultSet.add(new Double(availability));

			return resultSet;
		} catch (Exception e) {
			ArrayList resultSet = new ArrayList();

			if (minDelay <= 0)
				resultSet.add(new Double(-1));
			if (avgDelay <= 0)
				resultSet.add(new Double(-1));
			if (lossPct <= 0) {
				resultSet.add(new Double(-1));
				availability = -1;
			}
			resultSet.add(new Double(availability));
			return resultSet;
		}
	}

	/**
	 * Takes the leading number, without any trailing unit or comma, and divides by 1000, e.g.
	 * "250ms," and "250 ms" give 0.25.
	 */
	private double getVal(String str) {
		StringTokenizer token = new StringTokenizer(str);
		// A blank string has no tokens and returns -5, the same marker as an unparsable number.
		if (token.countTokens() < 1)
			return -5;
		str = token.nextToken().replaceAll("[^0-9.]+$", "");
		try {
			return Double.parseDouble(str) / (1000);
		} catch (Exception e) {
			return -5;
		}
	}

}
