package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Helper of VmgCtxXcXAWemTest: takes the WEM agent log lines of a guest (the output of
 * WemLogRead) for one session and reports them under the session's descriptor.
 *
 * An entry of the log is a time of day followed by "Event ->", "Warning ->" or "Exception ->"
 * (capitalised or lower case); the families are tried in that order and the first one found
 * decides the kind of the entry, as VmgCtxXcXAWemTest_DD.getTimeInMillis cuts them. Warning
 * entries go to warnHash and exception entries to errorHash (keyed by the descriptor, which is
 * what the _DD looks them up by), and their counts are the first two measures, in the order of
 * the _DD methods (No_of_warning, No_of_error, then the step times).
 *
 * The entries of a processing step of the WEM agent follow a line naming the step by its ddHash
 * table ("SQLConfig", "MsUsv", ... as in STEPS, with or without a trailing ":"), up to the next
 * such line; a "delay~!~ms" line closes a step with the time its last entry took. Each step's
 * lines go to ddHash under step + ":" + descriptor, and the time settings of the log to
 * vmDateHash (today as dd/MM/yyyy, first entry PM, AM/PM shown, separator after the hour), as
 * VmgCtxXcXAWemTest_DD reads them. A step time is the sum, in seconds, of the times the _DD shows
 * for the step's entries; -5 for a step the output does not name.
 */
public class VmgCtxXcXAWemTestHelper {

	/** the ddHash tables of the steps, in the order of the step-time measures of the _DD */
	private static final String[] STEPS = { "SQLConfig", "MsUsv", "Environ", "SysUtil", "SysMntr", "Kiosk",
			"Application", "Printer", "Network", "VirtualDrive", "Registry", "Environment", "Port", "IniFile",
			"ExternalTask", "FileSystem", "UserDsn", "FileAssociation" };

	private VmgCtxXcXAWemTest test = null;

	public VmgCtxXcXAWemTestHelper(VmgCtxXcXAWemTest test) {
		this.test = test;
	}

	/**
	 * tmpHash holds the guest under "vmg"; lines are the log lines; descriptor is the
	 * "user_on_vm" descriptor to report; userKey is "vmName:user".
	 */
	public void parseWindowsOutput(Hashtable tmpHash, ArrayList lines, String descriptor, String userKey) {
		try {
			VmGuest vmg = (VmGuest) tmpHash.get("vmg");
			if (vmg == null || lines == null || lines.size() == 0) {
				return;
			}
			if (descriptor == null || descriptor.trim().length() == 0) {
				return;
			}
			descriptor = descriptor.trim();

			ArrayList warnList = new ArrayList();
			ArrayList errorList = new ArrayList();
			int entryCount = 0;
			Hashtable stepHash = new Hashtable();
			ArrayList stepList = null;
			String firstEntry = null;

			int size = lines.size();
			for (int i = 0; i < size; i++) {
				String line = (String) lines.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				// a line naming a step starts its list
				String step = line.endsWith(":") ? line.substring(0, line.length() - 1).trim() : line;
				boolean isStep = false;
				for (int j = 0; j < STEPS.length && !isStep; j++) {
					if (STEPS[j].equalsIgnoreCase(step)) {
						stepList = new ArrayList();
						stepHash.put(STEPS[j], stepList);
						isStep = true;
					}
				}
				if (isStep) {
					continue;
				}
				if (line.startsWith("delay~!~")) {
					if (stepList != null)
						stepList.add(line);
					continue;
				}
				if (stepList != null && getMarker(line) > -1) {
					stepList.add(line);
				}
				if (firstEntry == null && getMarker(line) > 0) {
					firstEntry = line;
				}
				// same order of the marker families as the _DD uses to cut an entry
				if (line.indexOf("Event ->") > -1 || line.indexOf("event ->") > -1) {
					entryCount++;
				} else if (line.indexOf("Warning ->") > -1 || line.indexOf("warning ->") > -1) {
					entryCount++;
					warnList.add(line);
				} else if (line.indexOf("Exception ->") > -1 || line.indexOf("exception ->") > -1) {
					entryCount++;
					errorList.add(line);
				}
			}

			if (test.isDebugOn) {
				System.out.println("[VmgCtxXcXAWemTestHelper] " + descriptor + " entries --->" + entryCount
						+ " warnings --->" + warnList.size() + " errors --->" + errorList.size());
			}

			// output without a single WEM log entry (a failure message of the guest) is not reported
			if (entryCount == 0) {
				System.out.println("[" + test.entity + "] " + test.reportingName + " : no WEM agent log entry in the output for "
						+ descriptor + " so it will return !!!");
				return;
			}

			test.warnHash.put(descriptor, warnList);
			test.errorHash.put(descriptor, errorList);

			int count = test.measureCount;
			if (count < 2) {
				count = 2;
			}
			ArrayList dateList = getDateSettings(firstEntry);
			test.vmDateHash.put(descriptor, dateList);

			ArrayList measures = new ArrayList();
			measures.add(new Double(warnList.size()));
			measures.add(new Double(errorList.size()));
			for (int i = 2; i < count; i++) {
				ArrayList list = (i - 2 < STEPS.length) ? (ArrayList) stepHash.get(STEPS[i - 2]) : null;
				if (list == null) {
					measures.add(new Double(-5));
					continue;
				}
				test.ddHash.put(STEPS[i - 2] + ":" + descriptor, list);
				measures.add(new Double(getStepTime(list, dateList)));
			}
			test.addNewMeasure(descriptor, measures);

			// the user of this VM is now reported; the test skips the log until the user changes
			if (userKey != null && userKey.lastIndexOf(":") > -1) {
				String vmName = userKey.substring(0, userKey.lastIndexOf(":"));
				String user = userKey.substring(userKey.lastIndexOf(":") + 1);
				test.alreadyReportedHash.put(vmName, user);
			}
		} catch (Exception ex) {
			String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
			test.logToErrorFile("ERROR", test.entity, stackTraceAsString);
		}
	}

	/**
	 * Index of the marker ("Event ->", "Warning ->", "Exception ->", first letter in either case)
	 * the _DD cuts an entry at; -1 for none.
	 */
	private int getMarker(String line) {
		String[] markers = { "Event ->", "event ->", "Warning ->", "warning ->", "Exception ->", "exception ->" };
		for (int i = 0; i < markers.length; i++) {
			if (line.indexOf(markers[i]) > -1)
				return line.indexOf(markers[i]);
		}
		return -1;
	}

	/**
	 * The vmDateHash list of the _DD from the first entry of the log: today as dd/MM/yyyy, whether
	 * the first entry is PM, whether the times show AM/PM, and the character after the hour.
	 */
	private ArrayList getDateSettings(String firstEntry) {
		boolean isPMFirst = false;
		boolean isAMorPMAvail = false;
		String separator = ":";
		if (firstEntry != null) {
			StringTokenizer st = new StringTokenizer(firstEntry.substring(0, getMarker(firstEntry)));
			String time = st.hasMoreTokens() ? st.nextToken() : "";
			String amPm = st.hasMoreTokens() ? st.nextToken() : "";
			isAMorPMAvail = amPm.equalsIgnoreCase("AM") || amPm.equalsIgnoreCase("PM");
			isPMFirst = amPm.equalsIgnoreCase("PM");
			for (int i = 0; i < time.length(); i++) {
				if (!Character.isDigit(time.charAt(i))) {
					separator = time.substring(i, i + 1);
					break;
				}
			}
		}
		ArrayList dateList = new ArrayList();
		dateList.add(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		dateList.add(Boolean.valueOf(isPMFirst));
		dateList.add(Boolean.valueOf(isAMorPMAvail));
		dateList.add(separator);
		return dateList;
	}

	/**
	 * Seconds a step took: the sum of what the _DD shows for its entries (the time to the next
	 * entry, or the closing delay in ms for the last entry; gaps that are not positive count 0).
	 */
	private double getStepTime(ArrayList list, ArrayList dateList) {
		boolean isPMFirst = ((Boolean) dateList.get(1)).booleanValue();
		boolean isAMorPMAvail = ((Boolean) dateList.get(2)).booleanValue();
		String sep = (String) dateList.get(3);
		SimpleDateFormat sdf = new SimpleDateFormat(isAMorPMAvail ? "hh" + sep + "mm" + sep + "ss a" : "HH" + sep + "mm" + sep + "ss");
		int size = list.size();
		long[] times = new long[size];
		long dayShift = 0;
		double total = 0;
		for (int i = 0; i < size; i++) {
			String line = (String) list.get(i);
			try {
				if (line.startsWith("delay~!~")) {
					if (i == size - 1 && i > 0)
						total += Double.parseDouble(line.substring("delay~!~".length()).trim());
					continue;
				}
				String time = line.substring(0, getMarker(line)).trim();
				if (isPMFirst && dayShift == 0 && time.toUpperCase().endsWith("AM"))
					dayShift = 24L * 60 * 60 * 1000;	// the log went past midnight
				times[i] = sdf.parse(time).getTime() + dayShift;
			} catch (Exception e) {
				times[i] = 0;
			}
			if (i > 0 && times[i - 1] != 0 && times[i] > times[i - 1])
				total += times[i] - times[i - 1];
		}
		return total / 1000;
	}
}
