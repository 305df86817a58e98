/*
 * Reads a set of per-access-point SNMP table columns, joins them by table index into one raw
 * 16-value list per AP name, and turns those lists into 15 reported measures per AP. Rates come
 * from comparing each poll with preHash, the raw lists kept from the previous call. The first
 * call, or any AP missing from the previous poll, yields -5 values. Missing, blank or unparseable
 * readings travel as -5 throughout. As a side effect it fills ddHash with per-AP radio/MAC lines
 * that RZDApInfoTest_DD reads back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RZDApInfoTest extends EgSnmpGenericTest {

	/**
	 * Raw per-AP lists from the previous computeMeasures call, keyed by AP name. It stays empty
	 * until a poll has found at least one AP, and while it is empty every reported measure is -5.
	 */
	private Hashtable preHash = new Hashtable();
	/**
	 * 1024 * 1024, so dividing a byte delta by it gives megabytes.
	 */
	protected static final double BYTES_TO_MB = 1048576;
	/**
	 * Matches the 15 values in each list passed to addNewMeasure.
	 */
	private static final int RUCKUS_AP_MEASURE_COUNT = 15;
	/**
	 * Static, so it is shared by every instance. It starts empty so the constructor can tell it
	 * has not yet been loaded.
	 */
	private static String fieldSep = new String("");
	/**
	 * Maps an AP name to its list of "radio-mac" lines, each ending in fieldSep. RZDApInfoTest_DD
	 * reads it through the test object.
	 */
	public Hashtable ddHash = new Hashtable();
	public ArrayList ddList = new ArrayList();
	private static String lock = new String("x");

	public RZDApInfoTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RUCKUS_AP_MEASURE_COUNT);
		isNewDynamicInfoTest = true;
		// The outer check skips locking once the separator is set. The inner check, made under the
		// lock, makes sure only the first thread to get in loads it.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ti_obj = new EgTesterInfo("agent");
					fieldSep = ti_obj.getDDSeparator1();
				}
			}
		}

	}

	/**
	 * Runs one poll with fixed arguments and an empty input table. Since preHash starts empty,
	 * every measure it reports is -5.
	 */
	public static void main(String[] args) {
		String str[] = { "-host", "192.168.8.247", "-port", "NULL", "-SnmpPort", "161", "-SnmpVersion", "v1",
				"-snmpCommunity", "public" };

		RZDApInfoTest obj = new RZDApInfoTest(str);

		Hashtable inputMeasures = new Hashtable();

		obj.computeMeasures(inputMeasures);
	}

	public void computeMeasures(Hashtable inputMeasures) {

		Hashtable apMeasures = new Hashtable();
		try {

			Hashtable apHash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.1");// apNameList
			Hashtable CpuUtil15pktList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.13");// CpuUtil15pkt
			Hashtable totalMemoryList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.15");// totalMemory
			Hashtable apStatusList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.3");// apStatus
			Hashtable freeMemoryList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.29");// freeMemory
			Hashtable totalRxBytesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.27");// totalRxBytes
			Hashtable totalTxBytesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.28");// totalTxBytes
			Hashtable totalVoltageList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.25");// totalVoltage
			Hashtable cpuUtilizationList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.21");// cpuUtilization
			Hashtable freeVirtualMemoryList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.26");// freeVirtualMemory
			Hashtable cpuUtilization5minList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.22");// cpuUtilization5min
			Hashtable txCtrlFramesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.52");// txCtrlFrames
			Hashtable rxCtrlFramesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.49");// rxCtrlFrames
			Hashtable txDataFramesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.51");// txDataFrames
			Hashtable txFailFramesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.48");// txFailFrames
			Hashtable rxCRCErrorFramesList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.61");// rxCRCErrorFrames
			Hashtable rxRcvFrameList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.62");// rxRcvFrame
			// These two columns are walked by their own keys further down, not by AP index.
			Hashtable macList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.1");// apMacList
			Hashtable radioTypeList = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.3");// apRadioTypeList

			int index = 1;
			Enumeration e = apHash.keys();
			while (e.hasMoreElements()) {

				String key = (String) e.nextElement();
				String apName = (String) apHash.get(key);
				// A blank name, or the "-5" placeholder from getMeasure, is replaced by a
				// generated name. index counts only generated names, giving AccessPoint-1,
				// AccessPoint-2 and so on in enumeration order. If two rows end up with the same
				// name, the later one replaces the earlier one in apMeasures.
				if (apName == null || apName.trim().length() == 0 || apName.equalsIgnoreCase("-5")) {
					apName = "AccessPoint-" + index;
					index++;
				}
				// A name written as space-separated hex bytes is rewritten as colon-separated hex,
				// so it can match a MAC converted the same way below.
				if (apName.startsWith("0x")) {
					apName = changeMyMacId(apName);
				}
				String cpuUtil15pktStr = (String) CpuUtil15pktList.get(key);
				String totalMemoryStr = (String) totalMemoryList.get(key);
				String apStatusStr = (String) apStatusList.get(key);
				String freeMemoryStr = (String) freeMemoryList.get(key);
				String totalRxBytesStr = (String) totalRxBytesList.get(key);
				String totalTxBytesStr = (String) totalTxBytesList.get(key);
				String totalVoltageStr = (String) totalVoltageList.get(key);
				String cpuUtilizationStr = (String) cpuUtilizationList.get(key);
				String freeVirtualMemoryStr = (String) freeVirtualMemoryList.get(key);
				String cpuUtilization5minStr = (String) cpuUtilization5minList.get(key);
				String txCtrlFramesStr = (String) txCtrlFramesList.get(key);
				String rxCtrlFramesStr = (String) rxCtrlFramesList.get(key);
				String txDataFramesStr = (String) txDataFramesList.get(key);
				String txFailFramesStr = (String) txFailFramesList.get(key);
				String rxCRCErrorFramesStr = (String) rxCRCErrorFramesList.get(key);
				String rxRcvFrameStr = (String) rxRcvFrameList.get(key);
				double cpuUtil15pktDouble = -5, totalMemoryDouble = -5, apStatusDouble = -5, freeMemoryDouble = -5;
				double totalRxBytesDouble = -5, totalTxBytesDouble = -5, totalVoltageDouble = -5,
						cpuUtilizationDouble = -5;
				double freeVirtualMemoryDouble = -5, cpuUtilization5minDouble = -5, txCtrlFramesDouble = -5,
						rxCtrlFramesDouble = -5;
				double txDataFramesDouble = -5, txFailFramesDouble = -5, rxCRCErrorFramesDouble = -5,
						rxRcvFrameDouble = -5;

				double num = getValue(cpuUtil15pktStr);
				double num1 = getValue(totalMemoryStr);
				double num2 = getValue(apStatusStr);
				double num3 = getValue(freeMemoryStr);
				double num4 = getValue(totalRxBytesStr);
				double num5 = getValue(totalTxBytesStr);
				double num6 = getValue(totalVoltageStr);
				double num7 = getValue(cpuUtilizationStr);
				double num8 = getValue(freeVirtualMemoryStr);
				double num9 = getValue(cpuUtilization5minStr);
				double num10 = getValue(txCtrlFramesStr);
				double num11 = getValue(rxCtrlFramesStr);
				double num12 = getValue(txDataFramesStr);
				double num13 = getValue(txFailFramesStr);
				double num14 = getValue(rxCRCErrorFramesStr);
				double num15 = getValue(rxRcvFrameStr);

				// Raw layout, kept as the previous poll's snapshot. Indexes 4 and 5 hold the rx
				// and tx byte counters.
				ArrayList myList = new ArrayList();
				myList.add(new Double(num)); // 0 cpuUtil15pktDouble
				myList.add(new Double(num1)); // 1 totalMemoryDouble
				myList.add(new Double(num2)); // 2 apStatusDouble
				myList.add(new Double(num3)); // 3 freeMemoryDouble
				myList.add(new Double(num4)); // 4 totalRxBytesDouble
				myList.add(new Double(num5)); // 5 totalTxBytesDouble
				myList.add(new Double(num6)); // 6 totalVoltageDouble
				myList.add(new Double(num7)); // 7 cpuUtilizationDouble
				myList.add(new Double(num8)); // 8 freeVirtualMemoryDouble
				myList.add(new Double(num9)); // 9 cpuUtilization5minDouble
				myList.add(new Double(num10)); // 10 txCtrlFramesDouble
				myList.add(new Double(num11)); // 11 rxCtrlFramesDouble
				myList.add(new Double(num12)); // 12 txDataFramesDouble
				myList.add(new Double(num13)); // 13 txFailFramesDouble
				myList.add(new Double(num14)); // 14 rxCRCErrorFramesDouble
				myList.add(new Double(num15)); // 15 rxRcvFrameDouble
				apMeasures.put(apName, myList);

			}
			if (apMeasures != null && !apMeasures.isEmpty() && apMeasures.size() > 0) {
				Enumeration e1 = apMeasures.keys();
				while (e1.hasMoreElements()) {
					String key1 = (String) e1.nextElement();
					ArrayList measureList = (ArrayList) apMeasures.get(key1);
					double cpu_util = (Double) measureList.get(0);
					double total_memory = (Double) measureList.get(1);
					double free_memory = -5;
					double tx_bytes = (Double) measureList.get(4);
					double rx_bytes = (Double) measureList.get(5);
					double traffic_total = -5;
					// A negative counter or a zero divisor gives -5. Example: 200 over 400 gives
					// 50.
					if (tx_bytes < 0 || rx_bytes <= 0) {
						traffic_total = -5;
					} else {
						traffic_total = (tx_bytes / rx_bytes) * 100;
					}
					// Any negative reading is folded to -5.
					if (cpu_util < 0) {
						cpu_util = -5;
					}
					if (total_memory < 0) {
						total_memory = -5;
					}
					String r_util = "";

					// Radio lines are built only for APs with a positive CPU reading. Each such AP
					// gets a fresh ddList. It is stored under key1 on every macList row, so key1
					// ends up in ddHash even when no row matches.
					if (cpu_util > 0) {
						ddList = new ArrayList();
						Enumeration r_util_key = macList.keys();

						while (r_util_key.hasMoreElements()) {
							String rkey = (String) r_util_key.nextElement();
							String apMac = (String) macList.get(rkey);
							if (apMac.equalsIgnoreCase("-5")) {
								apMac = "-";
							}
							if (apMac.startsWith("0x")) {
								apMac = changeMyMacId(apMac);
							}
							String apRadioType = (String) radioTypeList.get(rkey);
							String apRadio = "";
							// Codes 0 to 4 and the -5 placeholder get fixed labels. Any other
							// integer becomes "Radio" plus the number, e.g. "7" gives "Radio7". A
							// non-numeric code throws, which the outer catch handles by ending the
							// whole call.
							if (apRadioType.equalsIgnoreCase("0")) {
								apRadio = "Radio11bg";
							} else if (apRadioType.equalsIgnoreCase("1")) {
								apRadio = "Radio11a";
							} else if (apRadioType.equalsIgnoreCase("2")) {
								apRadio = "Radio11ng";
							} else if (apRadioType.equalsIgnoreCase("3")) {
								apRadio = "Radio11na";
							} else if (apRadioType.equalsIgnoreCase("4")) {
								apRadio = "Radio4";
							} else if (apRadioType.equalsIgnoreCase("-5")) {
								apRadio = "-";
							} else {
								int RadioTypeInt = Integer.parseInt(apRadioType);
								apRadio = "Radio" + RadioTypeInt;
							}
							// For example, radio "Radio11a" and MAC "0:1a" give "Radio11a-0:1a"
							// followed by the separator. A line is kept only when the MAC string
							// equals the AP's name key.
							String radioWithMac = apRadio + "-" + apMac + fieldSep;
							if (radioWithMac != null && key1.equals(apMac)) {
								ddList.add(radioWithMac);
							}
							ddHash.put(key1, ddList);
						}
					}
					// Becomes true only after an earlier call stored a non-empty snapshot.
					if (preHash != null && !preHash.isEmpty() && preHash.size() > 0) {
						String interfaceIPList = "";
						// These indexes follow the raw layout comments above.
						double apStatus = (Double) measureList.get(2);
						double free_virtual_memory = (Double) measureList.get(8);
						double bytes_out = (Double) measureList.get(5);
						double bytes_in = (Double) measureList.get(4);
						double tx_control_frm = (Double) measureList.get(10);
						double rx_control_frm = (Double) measureList.get(11);
						double data_tx_frm = (Double) measureList.get(12);
						double fail_tx_frm = (Double) measureList.get(13);
						double crc_tx_frm = (Double) measureList.get(14);
						double rx_rcv_frm = (Double) measureList.get(15);
						double p_in = -5, p_out = -5, bytes_out_old = -5, bytes_in_old = -5;
						double bytesIn_rate = -5, bytesOut_rate = -5;
						double tx_control_frm_old = -5, rx_control_frm_old = -5, data_tx_frm_old = -5,
								fail_tx_frm_old = -5, crc_tx_frm_old = -5, rx_rcv_frm_old = -5;
						// For an AP absent from the previous poll, the old values stay at -5, so
						// every rate below comes out as -5.
						if ((preHash.containsKey(key1))) {
							ArrayList value_1 = (ArrayList) preHash.get(key1);
							bytes_out_old = (Double) value_1.get(5);
							bytes_in_old = (Double) value_1.get(4);
							tx_control_frm_old = (Double) value_1.get(10);
							rx_control_frm_old = (Double) value_1.get(11);
							data_tx_frm_old = (Double) value_1.get(12);
							fail_tx_frm_old = (Double) value_1.get(13);
							crc_tx_frm_old = (Double) value_1.get(14);
							rx_rcv_frm_old = (Double) value_1.get(15);
						}
						// A status of 1 is reported as 100. Any other value passes through
						// unchanged.
						if (apStatus == 1) {
							apStatus = 100;
						}
						if (free_virtual_memory < 0) {
							free_virtual_memory = -5;
						}
						// A missing old value, or a counter that went down (reset or wrap), gives
						// -5. Example: old 1048576, new 4194304 and timeSinceLastTest 3 give
						// 3145728 / 1048576 / 3 = 1 MB per second, rounded.
						if (bytes_out_old < 0 || bytes_out < bytes_out_old) {
							bytesOut_rate = -5;
						} else {
							bytesOut_rate = Math.round((bytes_out - bytes_out_old) / BYTES_TO_MB / timeSinceLastTest);
						}
						if (bytes_in_old < 0 || bytes_in < bytes_in_old) {
							bytesIn_rate = -5;
						} else {
							bytesIn_rate = Math.round((bytes_in - bytes_in_old) / BYTES_TO_MB / timeSinceLastTest);
						}
						if (bytes_in_old < 0 || bytes_in < bytes_in_old) {
							p_in = -5;
						} else {
							// The same delta expressed in KB per second. Example: 30720 bytes over
							// 10 seconds gives 30720 / 1024 / 10 = 3.
							p_in = Math.round((bytes_in - bytes_in_old) / 1024 / timeSinceLastTest);
						}
						if (bytes_out_old < 0 || bytes_out < bytes_out_old) {
							p_out = -5;
						} else {
							p_out = Math.round((bytes_out - bytes_out_old) / 1024 / timeSinceLastTest);
						}

						// Each frame counter is turned into a per-second rate with the same -5
						// rules as the byte counters.
						tx_control_frm = getDiff(tx_control_frm, tx_control_frm_old);
						rx_control_frm = getDiff(rx_control_frm, rx_control_frm_old);
						data_tx_frm = getDiff(data_tx_frm, data_tx_frm_old);
						fail_tx_frm = getDiff(fail_tx_frm, fail_tx_frm_old);
						crc_tx_frm = getDiff(crc_tx_frm, crc_tx_frm_old);
						rx_rcv_frm = getDiff(rx_rcv_frm, rx_rcv_frm_old);

						// Reported order: cpu, total memory, status, free virtual memory, traffic
						// ratio, KB out, KB in, MB out, MB in, then the six frame rates, 15 values
						// in all.
						ArrayList myList = new ArrayList();
						myList.add(new Double(cpu_util));
						myList.add(new Double(total_memory));
						myList.add(new Double(apStatus));
						myList.add(new Double(free_virtual_memory));
						myList.add(new Double(traffic_total));
						myList.add(new Double(p_out));
						myList.add(new Double(p_in));
						myList.add(new Double(bytesOut_rate));
						myList.add(new Double(bytesIn_rate));
						myList.add(new Double(tx_control_frm));
						myList.add(new Double(rx_control_frm));
						myList.add(new Double(data_tx_frm));
						myList.add(new Double(fail_tx_frm));
						myList.add(new Double(crc_tx_frm));
						myList.add(new Double(rx_rcv_frm));
						System.out.println(targetHost + "," + entity + ",Key1==>," + key1 + ",measureList===>"
								+ myList + ",reportingName:" + reportingName);
						addNewMeasure(key1, myList);
					} else {
						// With no previous snapshot, 15 values of -5 keep the reported shape the
						// same as a normal poll.
						ArrayList myList = new ArrayList();
						for (int j1 = 0; j1 < 15; j1++) {
							myList.add(new Double(-5));
						}
						addNewMeasure(key1, myList);
					}
				}
				// A shallow copy is enough here because each poll builds new lists. A poll that
				// finds no APs skips this step, so the older snapshot stays in place.
				preHash = (Hashtable) apMeasures.clone();
			}

		} catch (Exception e) {
			// Any exception stops the rest of the loop. Measures already added remain, and preHash
			// is not updated.
			logToErrorFile("Error :", entity + ",error occured in computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Splits on spaces and decodes each token with Integer.decode, which accepts a 0x prefix. Each
	 * byte is printed as unpadded hex joined by colons, e.g. "0x0A 0x1B" gives "a:1b". A token
	 * that is not a number throws to the caller.
	 */
	private String changeMyMacId(String hexMac) {
		String apMac = hexMac;
		int i = 0;
		String strB = "";
		StringTokenizer st2 = new StringTokenizer(apMac, " ");
		while (st2.hasMoreElements()) {
			int str2int = Integer.decode(st2.nextToken());
			if (i == 0) {
				strB = Integer.toHexString(str2int);
			} else {
				strB = strB + ":" + Integer.toHexString(str2int);
			}
			i++;
		}
		return strB;
	}

	/**
	 * Gives a per-second rate, or -5 when there is no old value or the counter went down. Example:
	 * new 500, old 200 and a time of 60 give round(300 / 60) = 5.
	 */
	private double getDiff(double n1, double o_n2) {
		double diff = -5;
		if (o_n2 < 0 || n1 < o_n2) {
			diff = -5;
		} else {
			diff = Math.round((n1 - o_n2) / timeSinceLastTest);
		}
		return diff;
	}

	/**
	 * A null or blank string gives -5. An unparseable string also gives -5 and prints a stack
	 * trace. The "-5" placeholder parses to -5 as well.
	 */
	private double getValue(String str) {
		double val = -5;
		try {
			if ((str != null) && (str.trim().length() > 0)) {
				val = Double.parseDouble(str);
			}
		} catch (Exception e) {
			val = -5;
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Runs the walk and reads the lhs/rhs arrays it fills. Entries whose left side starts with "."
	 * are skipped, and a blank right side is stored as "-5". A failed command gives an empty
	 * table, and a repeated left side keeps its last value.
	 */
	public Hashtable getMeasure(String oid) {
		boolean status = runSnmpCmdForOid(oid);
		String number = "";
		String value = "";
		Hashtable hash = new Hashtable();
		try {
			if (status) {
				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith(".")) {
						continue;
					}
					number = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value = (rhs[i]).trim();
					} else {
						value = "-5";
					}
					hash.put(number, value);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", entity + ",error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hash;
	}

}
