/*
 * Counts mobile devices by health and staleness using a script run through a shell console. The
 * console path comes from the `XChgExtensionShellPath` parameter or, failing that, from scanning
 * the PATH value printed by "set". Each output line is a semicolon-separated device record. OK,
 * not-OK and stale devices are counted, and matching records are kept in public lists for detailed
 * diagnosis. These lists keep growing across `computeMeasures` calls until `freeTest` replaces
 * them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class XchgASyncDeviceTest extends GenericTest {
	private String cmd;
	/**
	 * 7 days gives 604800000. The value stays 0 when the parameter is empty or absent; the 30-day
	 * value applies only when the text is not a number.
	 */
	private long inactive_days; // in milliseconds
	/**
	 * Each list holds the field lists of device rows; the stale list can repeat rows also held in
	 * the OK or not-OK lists.
	 */
	public ArrayList dd_okDeviceList = new ArrayList();
	public ArrayList dd_notokDeviceList = new ArrayList();
	public ArrayList dd_staleDeviceList = new ArrayList();
	private EgUtilities util;
	private String consolePath;
	private boolean ok_device_dd_flag;

	public XchgASyncDeviceTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		util = EgUtilities.createInstance();

		this.consolePath = this.getValueForParam("XChgExtensionShellPath");
		// "none", empty or missing falls back to searching PATH; that can leave `consolePath`
		// null.
		if (consolePath == null || consolePath.length() == 0
				|| consolePath.equalsIgnoreCase("none"))
			this.consolePath = findShellPath();

		String ageParam = this.getValueForParam("Inactive_device_age_in_days");
		if (ageParam != null && ageParam.trim().length() > 0) {
			try {
				// Days converted to milliseconds to compare directly with
				// `System.currentTimeMillis` differences.
				this.inactive_days = (Long.valueOf(ageParam.trim())) * 1000L * 60L * 60L * 24L;
			} catch (NumberFormatException e) {
				this.inactive_days = 30L * 1000L * 60L * 60L * 24L; // 30 days in milliseconds
			}
		}

		String okFlag = this.getValueForParam("Show_dd_for_ok_status_device");
		if (okFlag != null && okFlag.trim().length() > 0)
			this.ok_device_dd_flag = okFlag.trim().equalsIgnoreCase("Yes")
					|| okFlag.trim().equalsIgnoreCase("true");

		cmd = EgInstallInfo.getInstallDir()
				+ "/lib/ActiveSyncDeviceStats.ps1";
		
		// The signed-script setting swaps in the script copy under bin/PSSignedScripts.
		if(EgMainAgent.isPSSignedScriptEnabled ) {
			cmd = EgInstallInfo.getInstallDir()
					+ "/bin/PSSignedScripts/lib/ActiveSyncDeviceStats.ps1";
		}
		
		if (debug) {
			System.out.println("[XchgASyncDeviceTest] consolePath :"
					+ consolePath);
			System.out.println("[XchgASyncDeviceTest] ok_device_dd_flag :"
					+ ok_device_dd_flag);
		}
	}

	@Override
	public void  freeTest() {
		dd_okDeviceList = new ArrayList();
		dd_notokDeviceList = new ArrayList();
		dd_staleDeviceList = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable h_table) {
		try {

	    	// The result holds the output lines at index 0 and the error lines at index 1; fewer
	    	// than two entries end the run.
	    	ArrayList output_error = util.getExecOutputLinesForPSCommand(consolePath,
	                        cmd);

	     	if(output_error == null || output_error.size() < 2)
	     		return;
	     	
	        ArrayList readOutput = (ArrayList) output_error.get(0);
	        ArrayList error = (ArrayList) output_error.get(1);
	        
	        // Script errors are logged, but any output is still processed.
	        if(error != null && error.size() > 0){
	        	String errorStr = error.toString();
	        	logToErrorFile("ERROR", "XchgASyncDeviceTest:" + reportingName, errorStr);
	        }
	        
	        if(debug)
	        	System.out.println("[XchgASyncDeviceTest] outList :" + readOutput);
	        
			if (readOutput == null)
				return;

			double ok_device_count = 0;
			double not_ok_device_count = 0;
			double stale_device_count = 0;

			String line = null;
			long installTime = 0;

			int size = readOutput.size();
			
			ArrayList a_fields = null;
			String deviceStatus ;
			String installDate ;
			long currentTime = System.currentTimeMillis();

			for (int i = 0; i < size; i++) {
				line = (String)readOutput.get(i);
				
				if(line == null || line.trim().length() == 0)
					continue;

				// Position-preserving split, so field indices stay fixed even when some fields are
				// empty.
				a_fields = myTokenizer(line.trim(), ";");
				
				// Rows with fewer than 13 fields are ignored; field 6 is the status and field 10
				// the install date.
				if(a_fields == null || a_fields.size() < 13)
					continue;
				
				if(debug)
					System.out.println("[XchgASyncDeviceTest] [" + a_fields.size() + "] :" + a_fields);

				deviceStatus = (String) a_fields.get(6);
				installDate = (String) a_fields.get(10);

				// Only "DeviceOk" (any case) counts as OK; other statuses are always listed, and
				// OK rows only when `ok_device_dd_flag` is set.
				if (deviceStatus.equalsIgnoreCase("DeviceOk")) {
					ok_device_count++;
					if (ok_device_dd_flag)
						dd_okDeviceList.add(a_fields);
				} else {
					not_ok_device_count++;
					dd_notokDeviceList.add(a_fields);
				}

				installTime = convertInstallDate(installDate);

				// A date that fails to parse (-1) is never stale. Staleness is independent of
				// status: with a 30-day threshold, a device installed 31 days ago counts as stale.
				if (installTime >= 0) {
					if ((currentTime - installTime) > inactive_days) {
						stale_device_count++;
						dd_staleDeviceList.add(a_fields);
					}
				}
			}

			// Measure order is OK count, not-OK count, stale count.
			ArrayList a_measure = new ArrayList();
			a_measure.add(new Double(ok_device_count));
			a_measure.add(new Double(not_ok_device_count));
			a_measure.add(new Double(stale_device_count));
			
			if(debug)
	        	System.out.println("[XchgASyncDeviceTest] measureList :" + a_measure);

			addNewMeasure(a_measure);
			
			
		} catch (Exception ex) {
			logToErrorFile("ERROR", "[XchgASyncDeviceTest]",EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Parses month/day/year with 12-hour time and an AM/PM marker, using a US locale and the JVM's
	 * default time zone. A fresh formatter is built per call. It returns epoch milliseconds, or -1
	 * on a parse failure.
	 */
	private long convertInstallDate(String eventDate) {
		long result = -1;

		String regex = "MM/dd/yyyy hh:mm:ss aa";
		SimpleDateFormat sdf = null;
		try {
			eventDate = eventDate.trim();
			Locale us = Locale.US;
			sdf = new SimpleDateFormat(regex,
					us);
			result = (sdf.parse(eventDate)).getTime();
		} catch (ParseException ex) {
			ex.printStackTrace();
			System.out.println(ex);
			result = -1;
		}
		return result;
	}

	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty ones: "a;;b" gives
	 * ["a","","b"], where `StringTokenizer` would drop the middle field. Null or empty input gives
	 * an empty list.
	 */
	private static ArrayList myTokenizer(String data_in, String delimiter) {

		if (data_in == null || data_in.length() == 0)
			return (new ArrayList());

		ArrayList Strings_vector = new ArrayList();
		String s = null;
		int startindex = 0;

		int index = data_in.indexOf(delimiter);
		while (index >= 0) {
			s = data_in.substring(startindex, index).trim();
			Strings_vector.add(s);
			startindex = index + delimiter.length();
			index = data_in.indexOf(delimiter, startindex);
		}

		s = data_in.substring(startindex).trim();
		Strings_vector.add(s);

		return Strings_vector;
	}

	/**
	 * Runs "set" locally, or remotely via `nbtName` when agentless. It returns the console file
	 * path derived from the first PATH entry containing the install-folder marker, or null with an
	 * error message when none matches.
	 */
	public String findShellPath() {

		Hashtable myhash = null;
		String exchangeServerPath = null;
		String line = null;
		ArrayList readOutput = null;
		String cmd = "set";
		
		if (!meAgentless) {
			
			readOutput = EgUtilities.createInstance().getExecOutputLines(
					cmd);
			
		} else {
			if (myhash == null) {
			
				readOutput = (new XCmdGeneric(nbtName))
						.executeRemoteCommand(cmd);
				
			}
			
		}
		
		// The command result is [output lines, error lines]; the error part is not used.
		if(readOutput == null || readOutput.size() < 2)
			return null;

		ArrayList error = (ArrayList) readOutput.get(1);
		ArrayList readOutputAl = (ArrayList) readOutput.get(0);
			

		int size = readOutputAl.size();
		String adsysVal;

		int m_int = 0;


		adsysVal = "";

		String pathStr = null;

		for (int ii = 0; ii < size; ii++) {
			line = (String) readOutputAl.get(ii);
			// "path=" is matched in any case, but the marker text is case-sensitive.
			if (line.toLowerCase().startsWith("path=")
					&& line.indexOf("Exchange Server") >= 0) {
				int pos = line.indexOf("=");
				if (pos < 0)
					continue;

				pathStr = line.substring(pos + 1);
				StringTokenizer st = new java.util.StringTokenizer(pathStr,
						";");
				int cnt = st.countTokens();
				for (int x = 0; x < cnt; x++) {
					String tempString = st.nextToken();
					int tinpos = tempString.indexOf("Exchange Server");
					int tinpos2 = tempString.toLowerCase().indexOf("bin");

					// Both found past position 0: the entry is used as is. Marker only: the entry
					// is cut right after the marker and "\bin" is inserted before the file name.
					// The "bin" check is case-insensitive and can match anywhere in the entry.
					if (tinpos > 0 && tinpos2 > 0) {
						exchangeServerPath = tempString + "\\exshell.psc1";
						System.out.println("[XchgASyncDeviceTest] Found path 1 " + exchangeServerPath);	
						return exchangeServerPath;
					} else if (tinpos > 0) {
						tempString = tempString.substring(0,
								tinpos + "Exchange Server".length());
						exchangeServerPath = tempString + "\\bin\\exshell.psc1";
						System.out.println("[XchgASyncDeviceTest] Found path " + exchangeServerPath);	
						return exchangeServerPath;
					}
				}
			}
		}
		
		readOutputAl = null;
		// Reached when no PATH entry qualifies; the constructor then keeps a null `consolePath`.
		this.errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null;
	}
}
