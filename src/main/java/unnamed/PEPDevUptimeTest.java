/*
 * Reports device uptime and reboots from one SNMP value. The last uptime is kept in a file, one
 * per reporting name, under the install's agent/logs directory, so the comparison survives
 * restarts. computeMeasures parses the value into days, hours and minutes and appends three
 * measures to the inherited measures list: a reboot flag (1 or 0), the uptime gained since the
 * stored value (or the new uptime after a reboot), and the uptime in minutes. writeDoubleToFile
 * and readDoubleFromFile store and load that single double, and each run with a positive uptime
 * overwrites it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PEPDevUptimeTest extends EgSnmpGenericTest {
	private static String oid = ".1.3.6.1.4.1.23695.200.1.1.1.2.2.0";
	private double currSysuptime = 0;
	private double prevSysuptime = 0;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File file = null;
	/**
	 * Field initializers run after super(strArgs), so the path uses reportingName as the
	 * superclass constructor left it.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/deviceuptime_" + reportingName + ".log";
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

	public PEPDevUptimeTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(3);
		file = new File(installdir);

	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		Double uptimeMinutes = null;
		int dd = 0;
		int hh = 0;
		int mm = 0;
		int ss = 0;
		double sysuptime = 0;
		file.lastModified();

		try {
			boolean gotSnimpData = runSnmpCmdForOid(oid);

			if (!gotSnimpData)
				return;
			if (gotSnimpData) {
				// uptime arrives as "<day part>:<min>:<sec>", the day part may hold days and hours
				String day_hour_other = rhs[0].trim();
				StringTokenizer Token = new StringTokenizer(day_hour_other, ":");
				int tokenCount = Token.countTokens();
				// Any other token count leaves every part at 0, so the run reports -5 for all
				// three measures.
				if (tokenCount == 3) {
					String day = Token.nextToken();
					String min = Token.nextToken();
					String sec = Token.nextToken();
					System.out.println(entity + " -  day = " + day + "mm = " + min + "ss = " + sec);
					try {
						if (day.indexOf("day") != -1) {
							StringTokenizer Token1 = new StringTokenizer(day, " ");
							if (Token1.countTokens() == 2) {
								day = Token1.nextToken();
								if (day.startsWith("\"")) {
									day = day.substring(1);
								}
								String hour = Token1.nextToken();
								dd = Integer.parseInt(day);
								// If the hour token contains "s", only the characters after its
								// first four are parsed; otherwise, only those after its first
								// three.
								if (hour.indexOf("s") != -1) {
									hh = Integer.parseInt(hour.substring(4));
								} else {
									hh = Integer.parseInt(hour.substring(3));
								}
							}
							mm = Integer.parseInt(min);
							if (sec.endsWith("\"")) {
								ss = Integer.parseInt(sec.substring(0, sec.trim().length() - 1));
							} else {
								ss = Integer.parseInt(sec);
							}
						} else {
							if (day.startsWith("\"")) {
								hh = Integer.parseInt(day.substring(1));
							} else {
								hh = Integer.parseInt(day);
							}
							mm = Integer.parseInt(min);
							if (sec.endsWith("\"")) {
								ss = Integer.parseInt(sec.substring(0, sec.trim().length() - 1));
							} else {
								ss = Integer.parseInt(sec);
							}
							dd = 0;
						}
						System.out
								.println(entity + "_Day " + dd + "_hour " + hh + "_min " + mm + "_sec " + ss);
					} catch (Exception e) {
						// A parse failure zeroes every part, which again leads to -5 for all three
						// measures.
						hh = 0;
						dd = 0;
						mm = 0;
						ss = 0;
					}

				}

				// Seconds are parsed but not added: 1 day, 2 hours and 3 minutes give 86400 + 7200
				// + 180 = 93780 seconds, reported as 1563 minutes.
				sysuptime = dd * 24 * 60 * 60 + hh * 60 * 60 + mm * 60;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sysuptime <= 0) {
			currSysuptime = 0;
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			addNewMeasure(measures);
			return;
		} else if (currSysuptime == 0 && !file.exists()) {
			currSysuptime = sysuptime;
			measures.add(new Double(0));
			measures.add(new Double(-5));
			uptimeMinutes = currSysuptime / 60;
			measures.add(uptimeMinutes);
			addNewMeasure(measures);
			writeDoubleToFile(currSysuptime);

			return;
		} else if (!file.exists()) {
			currSysuptime = sysuptime;
			measures.add(new Double(0));
			measures.add(new Double(-5));
			uptimeMinutes = currSysuptime / 60;
			measures.add(uptimeMinutes);
			addNewMeasure(measures);
			writeDoubleToFile(currSysuptime);

			return;
		} else if (file.exists()) {
			currSysuptime = sysuptime;
			// readDoubleFromFile returns 0 when reading fails, so a failed read counts the whole
			// uptime as gain.
			prevSysuptime = readDoubleFromFile();
		}

		// a smaller uptime than the stored one means the device was rebooted
		if (currSysuptime < prevSysuptime) {

				measures.add(new Double(1));
				measures.add(new Double(currSysuptime));
				uptimeMinutes = currSysuptime / 60;
				measures.add(uptimeMinutes);

		} else {

			measures.add(new Double(0));
			// For example, a stored 93780 and a current 94380 give a gain of 600 seconds.
			measures.add(new Double(currSysuptime - prevSysuptime));
			uptimeMinutes = currSysuptime / 60;
			measures.add(uptimeMinutes);

		}
		prevSysuptime = currSysuptime;
		writeDoubleToFile(currSysuptime);
		addNewMeasure(measures);

	}

	private void writeDoubleToFile(double value) {
		try {
			// FileOutputStream truncates the file, so afterwards it holds exactly one 8-byte
			// double.
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeDouble(value);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			}

			catch (Exception ec) {
			}

			dos = null;
		}
	}

	private double readDoubleFromFile() {
		double ret = 0;
		try {
			if (file.exists()) {
				dis = new DataInputStream(new FileInputStream(file));
				ret = dis.readDouble();
			} else {
				ret = -5;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ec) {
			}

			dis = null;
		}

		return ret;
	}

	public static void main(String[] args) {
		PEPDevUptimeTest hst = new PEPDevUptimeTest(args);
		hst.computeMeasures(new Hashtable());
	}

}
