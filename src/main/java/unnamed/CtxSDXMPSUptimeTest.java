/*
 * Each run turns an uptime text for the reporting name into three measures, and it spots a restart
 * by comparing that uptime with the one saved on the previous run. computeMeasures gets the text
 * through collectMetrics and mpsHash. getNsUptime parses it with myTokenizer into seconds.
 * readDoubleFromFile and writeDoubleToFile keep the previous value as one double in a
 * per-reporting-name file, and that file's modification time also marks when the last sample was
 * taken. When a restart is seen, ddLine is filled for CtxSDXMPSUptimeTest_DD to pick up, and
 * freeTest clears it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CtxSDXMPSUptimeTest extends CtxSDXTestBase {

	/**
	 * Each stream is opened and closed inside a single write or read call and set back to null
	 * afterwards.
	 */
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File logFileObj = null;
	/**
	 * Field initializers run after the superclass constructor, so this uses the reportingName that
	 * constructor leaves, giving one state file per reporting name.
	 */
	private String logFileName = EgInstallInfo.getInstallDir()  + "/agent/logs/SDX_MPS_Uptime_" + reportingName + ".log";

	private boolean isReportMgrTime = true;
	/**
	 * Detail line for a restart just seen, as start~!~end~!~minutes~!~Yes/No. It keeps its value
	 * until freeTest replaces it, and an empty value means there is nothing to report.
	 */
	public String ddLine = "";

	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	* Constructor for creating object.
	* @param argv the command line arguments.
	*/
	public CtxSDXMPSUptimeTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		logFileObj = new File(logFileName);

		// Only "no" or "false", in any case, switch to local-clock timestamps; a missing or other
		// value keeps the dateInfo clock.
		String repmgrTime = getValueForParam("Report_manager_time");
		if(repmgrTime!=null && (repmgrTime.equalsIgnoreCase("no") || repmgrTime.equalsIgnoreCase("false"))) {
			isReportMgrTime = false;
		} else {
			isReportMgrTime = true;
		}
	}

	public void freeTest() {
		ddLine = new String();
	}

	public void computeMeasures(Hashtable eghash) {
        // Both are locals, so old_uptime starts at 0 on every call and only gets the stored value
        // from readDoubleFromFile.
        double current_uptime = 0;
        double old_uptime = 0;
		try {
			collectMetrics();

			ArrayList mpsInfo = null;
			if (mpsHash != null) {
                if (mpsHash.containsKey(reportingName)) {
                    mpsInfo = (ArrayList) mpsHash.get(reportingName);
                }
			}

            // At least 11 entries are required, although only entry 7, the uptime text, is read
            // here.
            if (mpsInfo == null || mpsInfo.size() < 11) {
				return;
			}

			String sys_uptime = (String) mpsInfo.get(7);

			if (sys_uptime == null || sys_uptime.trim().length() == 0) {
				return;
			}

			// A negative result means the text could not be turned into seconds, because
			// getNsUptime starts from -5.
			double ns_sys_uptime = getNsUptime(sys_uptime);
			if (ns_sys_uptime < 0) {
				return;
			}

			// save current uptime and now
			ArrayList metrics = new ArrayList();
			long nowTS;
			// This is read before the file is rewritten below, because its modification time is
			// the time of the previous sample; a missing file gives 0.
			long lastModifiedTS = logFileObj.lastModified();

			current_uptime = ns_sys_uptime;

			// first run: no uptime stored yet
			if (old_uptime == 0 && !logFileObj.exists()) {
				// Measures go in the order flag, seconds, uptime in minutes. With no saved value
				// the middle one is -5, and the current uptime becomes the baseline.
				metrics.add(new Double(1));
				metrics.add(new Double(-5));
				metrics.add(new Double(current_uptime / 60));
				addNewMeasure(metrics);
				writeDoubleToFile(current_uptime);
				return;
			}

			if(logFileObj.exists()) {

				// refer to old_uptime
				old_uptime = readDoubleFromFile();

				// system boot condition
				if(current_uptime < old_uptime) {
					// A smaller uptime than last time means the host restarted, so the flag drops
					// to 0 and the whole current uptime is reported.
					metrics.add(new Double(0));
					metrics.add(new Double(current_uptime));
					metrics.add(new Double(current_uptime/60));

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String lastModifiedDate = null;
					String reportMgrTimeForThisTest = null;
					long reportMgrTimeForThisTestTS = 0;

					long nowTimeTS = System.currentTimeMillis();
					if (isReportMgrTime) {
						// Moves the previous sample time onto the dateInfo clock by subtracting
						// its age from dateInfo's current UTC time.
						nowTS = dateInfo.egetUTCDate() - (nowTimeTS-lastModifiedTS);
						lastModifiedDate = dateInfo.egetDate(nowTS);

						// Restart time is now minus the current uptime in milliseconds; the cast
						// drops fractional seconds.
						reportMgrTimeForThisTestTS = dateInfo.egetUTCDate() - ((long)current_uptime*1000);
						reportMgrTimeForThisTest = dateInfo.egetDate(reportMgrTimeForThisTestTS);
					} else {
						nowTS = lastModifiedTS;
						lastModifiedDate = dateFormat.format(new java.util.Date(lastModifiedTS));

						reportMgrTimeForThisTestTS= nowTimeTS - ((long)current_uptime*1000);
						reportMgrTimeForThisTest = dateFormat.format(new java.util.Date(reportMgrTimeForThisTestTS));
					}

					// Gap in milliseconds between the previous sample and the restart. Example:
					// the file was written at T and this run is at T+900 s with uptime 300 s, so
					// the restart was at T+600 s, tdiff is 600000 and the line records 10.0
					// minutes. A zero or negative gap leaves ddLine unchanged.
					long tdiff = reportMgrTimeForThisTestTS - nowTS;
					System.out.println("[" + entity + "] duration : "+tdiff);

					if (tdiff > 0) {
						double durationInMins = reportMgrTimeForThisTestTS - nowTS;
						durationInMins = durationInMins/1000/60;

						String isMaintenance = "No";
						if (checkMaintenance()) {
							isMaintenance = "Yes";
						}
						ddLine = lastModifiedDate + "~!~" + reportMgrTimeForThisTest + "~!~" + round(durationInMins, 4) + "~!~" + isMaintenance;
					}
				// no uptime reported
				} else if(current_uptime == 0 && old_uptime == 0) {
					// When both readings are zero, all three measures are -5.
					metrics.add(new Double(-5));
					metrics.add(new Double(-5));
					metrics.add(new Double(-5));
				// not reboot condition
				} else {
					double current_uptime_diff = current_uptime - old_uptime;
					// cap the difference at one measure period
					long diff_threshold = measurePeriod / 1000;
					// A zero difference is also replaced by the cap. Example: with measurePeriod
					// 300000 the cap is 300, so differences of 0 or 900 report 300, while 120
					// reports 120.
					if (current_uptime_diff == 0 || current_uptime_diff > diff_threshold) {
						current_uptime_diff = diff_threshold;
					}
					metrics.add(new Double(1));
					metrics.add(new Double(current_uptime_diff));
					metrics.add(new Double(current_uptime/60));
				}
				// Saving after every comparison makes the next run compare against this one and
				// refreshes the file time used as the previous sample time.
				old_uptime = current_uptime;
				writeDoubleToFile(old_uptime);
			} else {
				metrics.add(new Double(1));
				metrics.add(new Double(-5));
				metrics.add(new Double(current_uptime / 60));
				addNewMeasure(metrics);
				writeDoubleToFile(current_uptime);
				return;
			}

			addNewMeasure(metrics);

		}catch(Exception e) {
	    	// Any exception ends the run after logging, and no measures are added for it.
	    	System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method "+e);
	        String exStr = EgInstallInfo.getStackTraceAsString(e);
	    	logToErrorFile("ERROR",entity, exStr);
	    	e.printStackTrace();
		}
	}

	/**
	 * Parses text such as "2 days 3 hours 4 minutes 5 seconds" into seconds. Each unit word takes
	 * the number seen just before it, giving 2*86400 + 3*3600 + 4*60 + 5 = 183845. Returns -5 for
	 * empty text or when an exception escapes before the sum.
	 */
	private double getNsUptime(String sys_uptime) {

		double ns_sys_uptime = -5;

		try {
			if (sys_uptime != null && sys_uptime.trim().length() > 0) {

				String days = "";
				String hours = "";
				String minutes = "";
				String seconds = "";
				sys_uptime = sys_uptime.toLowerCase().trim();
				ArrayList uptime_results = myTokenizer(sys_uptime, " ");

				int iMax = uptime_results.size();
				String prevField = "0";
				for (int c = 0; c < iMax; c++) {
					String uptimeField = (String) uptime_results.get(c);
					if (uptimeField == null || uptimeField.trim().length() == 0) {
						continue;
					}
					uptimeField = uptimeField.trim();
					// Matching uses indexOf, so singular and plural both count and "sec" also
					// matches "seconds". A unit with no number before it gets "0".
					if (uptimeField.indexOf("day") >= 0) {
						days = prevField;
						prevField = "0";
					} else if (uptimeField.indexOf("hour") >= 0) {
						hours = prevField;
						prevField = "0";
					} else if (uptimeField.indexOf("minute") >= 0) {
						minutes = prevField;
						prevField = "0";
					} else if (uptimeField.indexOf("sec") >= 0) {
						seconds = prevField;
						prevField = "0";
					} else {
						// Any non-unit token replaces the pending number, so only the token right
						// before a unit is used.
						prevField = (String) uptime_results.get(c);
					}
				}

				double ns_sys_uptime_days = 0;
				double ns_sys_uptime_hours = 0;
				double ns_sys_uptime_minutes = 0;
				double ns_sys_uptime_seconds = 0;
				if (days != null && days.trim().length() > 0) {
					// A part that does not parse stays 0 instead of failing the whole parse.
					try {
						ns_sys_uptime_days = parseDoubleValue(days.trim());
					}catch(Exception e) {

					}
				}
				if (hours != null && hours.trim().length() > 0) {
					try {
						ns_sys_uptime_hours = parseDoubleValue(hours.trim());
					}catch(Exception e) {

					}
				}
				if (minutes != null && minutes.trim().length() > 0) {
					try {
						ns_sys_uptime_minutes = parseDoubleValue(minutes.trim());
					}catch(Exception e) {

					}
				}
				if (seconds != null && seconds.trim().length() > 0) {
					try {
						ns_sys_uptime_seconds = parseDoubleValue(seconds.trim());
					}catch(Exception e) {

					}
				}

				ns_sys_uptime = (ns_sys_uptime_days * 24 * 60 * 60) + (ns_sys_uptime_hours * 60 * 60) + (ns_sys_uptime_minutes * 60) + ns_sys_uptime_seconds;
			}
		}catch(Exception e) {
            System.out.println("[" + entity + "] Exception occured while calling the getNsUptime method " + e);
            String exStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity, exStr);
            e.printStackTrace();
		}

		return ns_sys_uptime;
	}

	/**
	 * Replaces the file contents with the eight bytes of the double. Errors are only printed, so
	 * the old value and file time may remain.
	 */
	private void writeDoubleToFile(double uptime) {
		try {
			dos = new DataOutputStream(new FileOutputStream(logFileObj));
			dos.writeDouble(uptime);
			dos.flush();
		}
		catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception e) {
			}
			dos = null;
		}
	}

	/**
	 * Returns -5 when the file is absent, and 0 when it exists but holds no readable double, such
	 * as an empty file.
	 */
	private double readDoubleFromFile() {
		double owi = 0;
		try {
			if (logFileObj.exists()) {
				dis = new DataInputStream(new FileInputStream(logFileObj));
				owi = dis.readDouble();
			} else {
				owi = -5;
				return owi;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
			dis = null;
		}
		return owi;
	}

	/**
	 * Splits at every exact occurrence of the separator and trims each piece, so repeated
	 * separators give empty elements: "1  day" yields "1", "", "day". Empty input gives an empty
	 * list.
	 */
	private static ArrayList myTokenizer(String line, String separator) {

		if (line == null || line.length() == 0) {
			return new ArrayList();
		}

		ArrayList results = new ArrayList();
		int sepIndex = 0;
		int spaceIndex = line.indexOf(separator);
		String elem = null;

		while(spaceIndex >= 0) {
			elem = line.substring(sepIndex, spaceIndex).trim();
			results.add(elem);
			sepIndex = spaceIndex + separator.length();
			spaceIndex = line.indexOf(separator, sepIndex);
		}

		elem = line.substring(sepIndex).trim();
		results.add(elem);

		return results;
	}

	/**
	* Main method.
	* @param arg the command line arguments.
	*/
	public static void main(String[] arg) {
		CtxSDXMPSUptimeTest test = new CtxSDXMPSUptimeTest(arg);
		test.computeMeasures(new Hashtable());
	   }
}
