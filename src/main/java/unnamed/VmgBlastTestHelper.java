/*
 * Parses the command output gathered for one virtual guest into remote-display performance
 * measures and records them in the owning test object. parseWindowOutput checks the guest and
 * output first. It then picks one of two output layouts and collects raw counters by name into a
 * table. From the second call per entity on, it turns cumulative byte counters into rates using
 * the previous call's table and the elapsed time. Every path that passes the checks hands a list
 * of measures to the test. Each call ends by storing its table and start time as the baseline for
 * the next call, and a delimited client-detail string per entity.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One instance serves one test object. Per-entity history lives in the test's tables, not here;
 * the only state kept between calls is the last measure list built.
 */
public class VmgBlastTestHelper {

	/**
	 * Owning test. It supplies the descriptor lookup, measureCount, the per-entity time,
	 * previous-data and client-detail tables, and the addNewMeasure sink. A null test makes the
	 * first use inside parseWindowOutput throw, and the catch there only prints the trace.
	 */
	private VmgBlastTest test = null;
	/**
	 * Replaced with a fresh list on each reporting path before the list goes to addNewMeasure, so
	 * this class never changes a list it has already handed over. The field only keeps the most
	 * recent one.
	 */
	ArrayList measureList=new ArrayList();

	public VmgBlastTestHelper(VmgBlastTest t) {
		this.test = t;

	}

	/**
	 * Only a null guest fails; none of the guest's own fields are checked here.
	 */
	public boolean validateVmGuest(VmGuest vmgObj) {
		if (vmgObj == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	/**
	 * Returns false for null or empty output, after logging, and for output with a failure line.
	 * The caller stops parsing in that case.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		// A null list and an empty one are treated alike: both are logged with the guest name and
		// rejected.
		if (out == null || out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][out is null" + " for " + vmName + "]");
			return false;
		} else {
			boolean isValid = true;
			String line;
			// Stops at the first line whose trimmed text starts with one of the three error
			// prefixes, so one such line anywhere, even after valid data, rejects all the output.
			// Every element must be a non-null String, or the cast or trim throws to the caller.
			for (int i = 0; i < out.size(); i++) {
				line = (String) out.get(i);
				line = line.trim();
				if (line.startsWith("Failed to") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")) {
					isValid = false;
					break;
				}
			}
			return isValid;
		}
	}

	/**
	 * vmgHash must hold the guest under the key "vmg". out is the raw counter output and
	 * horzntClntDetails is the separate client-detail output. Nothing is returned: results go to
	 * test.addNewMeasure and the test's tables. Any exception is printed and ends the call, and
	 * table updates already made stay in place.
	 */
	public void parseWindowOutput(ArrayList out, Hashtable vmgHash, ArrayList horzntClntDetails) {
		try {
			// Raw values from this call, keyed by counter name. They are diffed against the
			// previous call's table and then stored as that table for the next call.
			Hashtable ht_currData = new Hashtable();
			// Taken once, in milliseconds. It becomes the entity's stored run time at the end, and
			// the next call's elapsed time is measured from it.
			long currentRuntime = System.currentTimeMillis();
			VmGuest vmgObj = (VmGuest) vmgHash.get("vmg");
			if (!validateVmGuest(vmgObj)) {
				return;
			}
			String vmName = vmgObj.getVmName();
			if (!validateOutput(out, vmName)) {
				return;
			}
			// Key for every per-entity table in the test, so any guests that map to the same
			// descriptor share one history.
			String entityToReport = test.getDescriptorToReport(vmgObj);
			int arylen = out.size();
			// -5 marks a value as unavailable. Each measure keeps it unless a matching counter is
			// parsed and, for rates, a previous sample and a positive elapsed time exist.
			double rtt = -5;
			double fps = -5;
			double bandwidth = -5;
			double throughput = -5;
			boolean isOlderVersion = false;
			String line = "";
			String s6 = "";
			String s7 = "";
			String s8 = "";
			String s9 = "";
			String s2 = "";
			String s1 = "";
			double s1d = -5;
			double s4d = -5;
			double s7d = -5;
			double s8d = -5;
			double s9d = -5;
			double s10d = -5;
			double s11d = -5;
			double s12d = -5;
			double s13d = -5;
			double s14d = -5;
			double s15d = -5;
			double s16d = -5;
			double s17d = -5;
			double s18d = -5;
			double s19d = -5;
			double s20d = -5;
			double s21d = -5;
			double s22d = -5;
			double s23d = -5;
			double s24d = -5;
			double s25d = -5;
			double s26d = -5;
			double s27d = -5;
			double s28d = -5;
			double s29d = -5;
			double s30d = -5;
			double s31d = -5;
			double s32d = -5;
			double s33d = -5;
			double s34d = -5;
			double s35d = -5;
			double s36d = -5;
			double s37d = -5;
			double s38d = -5;
			double s39d = -5;

			// This first pass only decides the layout. A line containing the per-session marker
			// text means the older single-line layout, and the search stops at the first such
			// line.
			for (int i = 0; i < arylen; i++) {
				line = (String) out.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				if (line.trim().indexOf("Blast Perf SID") > -1) {
					isOlderVersion = true;
					break;
				}
			}
			System.out.println("[VmgBlastTestHelper] isOlderVersion ->" + isOlderVersion);
			if (isOlderVersion) {
				// Older layout: each marker line with an '=' after its first character carries
				// four '#'-separated values, in the order bandwidth, frames per second, round-trip
				// time and throughput. For example "...=100#30#2000000#512" stores 100, 30,
				// 2000000 and 512. A line with any other token count is ignored, and a later
				// marker line overwrites the values of an earlier one.
				for (int i = 0; i < arylen; i++) {
					line = (String) out.get(i);
					if (line == null || line.length() == 0) {
						continue;
					}
					line = line.trim();
					if ((line.indexOf("Blast Perf SID") > -1) && (line.indexOf("=") > 0)) {
						int idx = line.indexOf("=") + 1;
						line = line.substring(idx);
						// StringTokenizer drops empty fields, so "100##30#2#5" still counts as
						// four tokens and reads as 100, 30, 2, 5.
						StringTokenizer tz = new StringTokenizer(line, "#");
						int tn = tz.countTokens();
						double dbltempval = -5;
						if (tn == 4) {
							dbltempval = EgLangInfo.getDoubleValue(tz.nextToken()); // Bandwidth
							ht_currData.put("Bandwidth", new Double(dbltempval));
							dbltempval = EgLangInfo.getDoubleValue(tz.nextToken()); // Frames per second
							ht_currData.put("fps", new Double(dbltempval));
							dbltempval = EgLangInfo.getDoubleValue(tz.nextToken()); // Round trip time
							ht_currData.put("rtt", new Double(dbltempval));
							dbltempval = EgLangInfo.getDoubleValue(tz.nextToken()); // Throughput
							ht_currData.put("Throughput", new Double(dbltempval));
						}
					}
				}
			} else {
				// Newer layout: each counter group is found by its header text anywhere in the
				// line. Its values follow the first '=', are split on '#', and are read in a fixed
				// order per group. Lines matching no header are ignored.
				for (int i = 0; i < arylen; i++) {
					line = (String) out.get(i);
					if (line == null || line.length() == 0) {
						continue;
					}
					line = line.trim();
					// The header checks are substring tests and the first match in this chain
					// wins, so a line containing two headers is read only by the earlier branch.
					if (line.indexOf("VMware Blast Audio Counters") > -1) {
						// The '=' must come after the first character; a line starting with '=' is
						// skipped as if it had no values.
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tokenizer = new StringTokenizer(line, "#");
							double dbltempval = -5;
							// Each pass reads two tokens, received then transmitted; "=1024#2048"
							// stores 1024 and 2048. An odd token count makes nextToken throw
							// NoSuchElementException, which the outer catch takes, so nothing is
							// reported for the call. With four or more tokens, later pairs
							// overwrite earlier ones.
							while (tokenizer.hasMoreTokens()) {
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Audio Received Bytes", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Audio Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast CDR Counters") > -1) {
						// Same two-token received/transmitted pattern as the audio group; the
						// other two-token groups below follow it as well.
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // CDR Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("CDR Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // CDR Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("CDR Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Clipboard Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tokenizer = new StringTokenizer(line, "#");
							int nooftoks = tokenizer.countTokens();
							double dbltempval = -5;
							while (tokenizer.hasMoreTokens()) {
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Clipboard Received Bytes", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Clipboard Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast HTML5 MMR counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tokenizer = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tokenizer.hasMoreTokens()) {
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("HTML5 Received Bytes", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("HTML5 Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Imaging Counters") > -1) {
						// Imaging lines carry six tokens per pass: received bytes, transmitted
						// bytes, dirty frames per second, poll rate, the rate stored as "FBC
						// Rate", and frames per second. The count must be a multiple of six, or
						// nextToken throws as above.
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tokenizer = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tokenizer.hasMoreTokens()) {
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Imaging Received Bytes", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Imaging Transmitted Bytes", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Dirty frames per second", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Poll Rate", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("FBC Rate", new Double(dbltempval));
								line = tokenizer.nextToken();
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Frames per second", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast RTAV Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // RTAV Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("RTAV Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // RTAV Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("RTAV Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Serial Port and Scanner Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // Serial Port Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Serial Port Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Serial Port Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Serial Port Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Session Counters") > -1) {
						// Session lines also carry six tokens per pass: received and transmitted
						// bytes, then uplink jitter, round-trip time, packet loss and estimated
						// bandwidth. The last four are stored raw here and scaled or filtered
						// later.
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // Session Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Session Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Session Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Session Transmitted Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Jitter (Uplink)
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Jitter (Uplink)", new Double(dbltempval));
								line = tz.nextToken(); // RTT (Uplink)
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("RTT (Uplink)", new Double(dbltempval));
								line = tz.nextToken(); // Packet loss (Uplink)
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Packet Loss (Uplink)", new Double(dbltempval));
								line = tz.nextToken(); // Estimated bandwidth (Uplink)
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Estimated Bandwidth (Uplink)", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Skype for Business Control Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // Skype Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Skype Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Skype Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Skype Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Thin-Print Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // Thin-Print Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Thin-Print Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Thin-Print Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Thin-Print Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast USB Counters") > -1) {
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // USB Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("USB Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // USB Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("USB Transmitted Bytes", new Double(dbltempval));
							}
						}
					} else if (line.indexOf("VMware Blast Windows Media MMR Counters") > -1) {
						// Last recognised group; its two values feed the final two rates in the
						// list.
						if (line.indexOf("=") > 0) {
							int idx = line.indexOf("=") + 1;
							line = line.substring(idx);
							StringTokenizer tz = new StringTokenizer(line, "#");
							double dbltempval = -5;
							while (tz.hasMoreTokens()) {
								line = tz.nextToken(); // Media Rec Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Media Received Bytes", new Double(dbltempval));
								line = tz.nextToken(); // Media Trans Bytes
								dbltempval = EgLangInfo.getDoubleValue(line.trim());
								ht_currData.put("Media Transmitted Bytes", new Double(dbltempval));
							}
						}
					}
				}
			}

			// The stored time is read under the same monitor taken by the write at the end of the
			// call. It stays -5 when the entity has no stored time, which is what marks a first
			// run.
			long lastRuntime = -5;
			synchronized (vmName) {
				if (test.ht_lastTestRuntimeHash.containsKey(entityToReport)) {
					Long tmpval = (Long) test.ht_lastTestRuntimeHash.get(entityToReport);
					if (tmpval != null) {
						lastRuntime = (tmpval).longValue();
					}
				}
			}

			long timeElapsed = -5;
			// Only an entity that has a stored time gets computed measures; a first run takes the
			// else branch and reports placeholders.
			if (lastRuntime > 0) {
				// The elapsed time is set only when the clock moved forward, so it is either
				// positive or -5. At -5 every rate comes out -5 through getDiffValue, while the
				// non-diffed values below are unaffected.
				if (currentRuntime > 0 && lastRuntime > 0 && currentRuntime > lastRuntime) {
					timeElapsed = currentRuntime - lastRuntime;
				}
				// When previous data is missing or null, ht_prevData stays null, every prevVal
				// becomes -5, and so every rate becomes -5.
				Hashtable ht_prevData = null;
				Object tmpval = null;
				if (test.ht_PreviousData != null && test.ht_PreviousData.containsKey(entityToReport)) {
					tmpval = test.ht_PreviousData.get(entityToReport);
					if (tmpval != null) {
						ht_prevData = (Hashtable) tmpval;
					}
				}
				double dbl = 0;
				tmpval = null;
				// Each parsed key is routed to its own variable, so the table's undefined
				// enumeration order does not change the result. Keys are matched ignoring case.
				Enumeration en = ht_currData.keys();
				String tmpName = null;
				while (en.hasMoreElements()) {
					tmpName = (String) en.nextElement();
					if (tmpName == null) {
						continue;
					}
					if (tmpName.equalsIgnoreCase("Bandwidth")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						// Bandwidth is copied only when non-negative; a negative parsed value
						// leaves -5.
						if (dbl >= 0) {
							bandwidth = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("fps")) {
						// Frames per second from the older layout is copied as parsed, negative
						// values included.
						tmpval = ht_currData.get(tmpName);
						if (tmpval != null) {
							fps = ((Double) tmpval).doubleValue();
						}
					} else if (tmpName.equalsIgnoreCase("rtt")) {
						tmpval = ht_currData.get(tmpName);
						if (tmpval != null) {
							rtt = ((Double) tmpval).doubleValue();
						}
						// A non-negative round-trip time is scaled by one millionth, so 2000000
						// becomes 2.0.
						if (rtt >= 0) {
							rtt = rtt * 0.000001;
						}
					} else if (tmpName.equalsIgnoreCase("Throughput")) {
						tmpval = ht_currData.get(tmpName);
						if (tmpval != null) {
							throughput = ((Double) tmpval).doubleValue();
						}
						// A non-negative throughput is multiplied by 8 and divided by 1024, so 512
						// becomes 4.0.
						if (throughput >= 0) {
							throughput = ((throughput * 8) / 1024);
						}
					} else if (tmpName.equalsIgnoreCase("Audio Received Bytes")) {
						// Cumulative counters pass their current and previous raw values to
						// getDiffValue. A counter absent from the previous table gets prevVal -5,
						// and so a rate of -5 for this call.
						Object value = ht_currData.get(tmpName);
						Object value1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							value1 = ht_prevData.get(tmpName);
						}

						double currVal = -5;
						double prevVal = -5;
						currVal = value != null ? ((Double) value).doubleValue() : -5;
						prevVal = value1 != null ? ((Double) value1).doubleValue() : -5;
						s1d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Audio Transmitted Bytes")) {
						Object value = ht_currData.get(tmpName);
						Object value1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							value1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = value != null ? ((Double) value).doubleValue() : -5;
						prevVal = value1 != null ? ((Double) value1).doubleValue() : -5;
						s4d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("CDR Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = (objValue != null) ? ((Double) objValue).doubleValue() : -5;
						prevVal = (objValue1 != null) ? ((Double) objValue1).doubleValue() : -5;
						s7d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("CDR Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = (objValue != null) ? ((Double) objValue).doubleValue() : -5;
						prevVal = (objValue1 != null) ? ((Double) objValue1).doubleValue() : -5;
						s8d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Clipboard Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = (objValue != null) ? ((Double) objValue).doubleValue() : -5;
						prevVal = (objValue1 != null) ? ((Double) objValue1).doubleValue() : -5;
						s9d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Clipboard Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = (objValue != null) ? ((Double) objValue).doubleValue() : -5;
						prevVal = (objValue1 != null) ? ((Double) objValue1).doubleValue() : -5;
						s10d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("HTML5 Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s11d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("HTML5 Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s12d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Dirty frames per second")) {
						// The four imaging gauges (dirty frames, poll rate, FBC rate, frames per
						// second) are reported as parsed, not diffed, and only when non-negative.
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s13d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("Poll Rate")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s14d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("FBC Rate")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s15d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("Frames per second")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s16d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("Imaging Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s17d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Imaging Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s18d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("RTAV Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s19d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("RTAV Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s20d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Serial Port Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s21d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Serial Port Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s22d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Session Received Bytes")) {
						// The session byte totals are diffed like the other counters, unlike the
						// four uplink values that follow.
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s23d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Session Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s24d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Jitter (Uplink)")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						// Uplink jitter is divided by 1000 when non-negative, so 250 becomes 0.25;
						// uplink round-trip time below is scaled the same way.
						if (dbl >= 0) {
							s25d = dbl / 1000;
						}
					} else if (tmpName.equalsIgnoreCase("RTT (Uplink)")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s26d = dbl / 1000;
						}
					} else if (tmpName.equalsIgnoreCase("Packet Loss (Uplink)")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						// Packet loss and estimated bandwidth are copied as parsed when
						// non-negative, without scaling.
						if (dbl >= 0) {
							s27d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("Estimated Bandwidth (Uplink)")) {
						tmpval = ht_currData.get(tmpName);
						dbl = -5;
						if (tmpval != null) {
							dbl = ((Double) tmpval).doubleValue();
						}
						if (dbl >= 0) {
							s28d = dbl;
						}
					} else if (tmpName.equalsIgnoreCase("Skype Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s29d = getDiffValue(currVal, prevVal, timeElapsed);

					} else if (tmpName.equalsIgnoreCase("Skype Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s30d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Thin-Print Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s31d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Thin-Print Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s32d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("USB Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s33d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("USB Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s34d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Media Received Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s35d = getDiffValue(currVal, prevVal, timeElapsed);
					} else if (tmpName.equalsIgnoreCase("Media Transmitted Bytes")) {
						Object objValue = ht_currData.get(tmpName);
						Object objValue1 = null;
						if (ht_prevData != null && ht_prevData.containsKey(tmpName)) {
							objValue1 = ht_prevData.get(tmpName);
						}
						double currVal = -5;
						double prevVal = -5;
						currVal = objValue != null ? ((Double) objValue).doubleValue() : -5;
						prevVal = objValue1 != null ? ((Double) objValue1).doubleValue() : -5;
						s36d = getDiffValue(currVal, prevVal, timeElapsed);
					}
				}
				// The list length depends on test.measureCount. Below 4 the list is empty. From 4
				// to 35 it holds the four older-layout values. At 36 or more it holds those four
				// plus the 32 newer-layout values, 36 in all. An older-layout run reports the 32
				// as -5, and a newer-layout run reports the first four as -5.
				measureList = new ArrayList();
				if(test.measureCount>=4)
				{
				measureList.add(new Double(bandwidth));
				measureList.add(new Double(fps));
				measureList.add(new Double(rtt));
				measureList.add(new Double(throughput));
				}
				
				if (test.measureCount >= 36) {
					// The order of these adds fixes each measure's position; inserting or
					// reordering shifts every later value the test receives.
					measureList.add(new Double(s1d));
					measureList.add(new Double(s4d));
					measureList.add(new Double(s7d));
					measureList.add(new Double(s8d));
					measureList.add(new Double(s9d));
					measureList.add(new Double(s10d));
					measureList.add(new Double(s11d));
					measureList.add(new Double(s12d));
					measureList.add(new Double(s13d));
					measureList.add(new Double(s14d));
					measureList.add(new Double(s15d));
					measureList.add(new Double(s16d));
					measureList.add(new Double(s17d));
					measureList.add(new Double(s18d));
					measureList.add(new Double(s19d));
					measureList.add(new Double(s20d));
					measureList.add(new Double(s21d));
					measureList.add(new Double(s22d));
					measureList.add(new Double(s23d));
					measureList.add(new Double(s24d));
					measureList.add(new Double(s25d));
					measureList.add(new Double(s26d));
					measureList.add(new Double(s27d));
					measureList.add(new Double(s28d));
					measureList.add(new Double(s29d));
					measureList.add(new Double(s30d));
					measureList.add(new Double(s31d));
					measureList.add(new Double(s32d));
					measureList.add(new Double(s33d));
					measureList.add(new Double(s34d));
					measureList.add(new Double(s35d));
					measureList.add(new Double(s36d));
				}
				// The list is handed over even when it is empty because measureCount is below 4.
				test.addNewMeasure(entityToReport,measureList);
			} else {
				// First run, or no stored time: exactly measureCount entries of -5. A count of
				// zero or less sends an empty list.
				measureList = new ArrayList();
				for (int k = 0; k < test.measureCount; k++) {
					measureList.add(new Double(-5));
				}
				test.addNewMeasure(entityToReport,measureList);
			}
			// The current table and start time are saved after reporting on both paths, so even a
			// first run leaves a baseline for the next call.
			lastRuntime = currentRuntime;
			synchronized (vmName) {
				if (ht_currData != null) {
					test.ht_PreviousData.put(entityToReport, ht_currData);
				}
				if (test.ht_lastTestRuntimeHash != null) {
					test.ht_lastTestRuntimeHash.put(entityToReport, new Long(lastRuntime));
				}
			}
			// Client details are parsed on every call that passed the checks, first run or not,
			// and stored per entity. A null or empty detail list stores an empty string.
			String horznViewClientDet_DropDown_Values = getHorizonClientDetailsDDValues(horzntClntDetails);
			test.hrznClientDet_DDHash.put(entityToReport, horznViewClientDet_DropDown_Values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns two cumulative byte counts taken timeElpased milliseconds apart into (bytes * 8 /
	 * 1024) per millisecond. For example curr 20480, prev 10240 and elapsed 1000 give 10240 * 8 /
	 * 1024000 = 0.08. Equal counts, or a count that went down, give 0 rather than a negative rate.
	 */
	private double getDiffValue(double currVal, double prevVal, long timeElpased) {
		double divfVal = 0;
		try {
			divfVal = 0;
			// A negative previous value or elapsed time means there is no usable history, and -5
			// is returned rather than 0 so the measure reads as unavailable.
			if (prevVal < 0 || timeElpased < 0) {
				return -5;
			}
			if (currVal >= prevVal) {
				currVal = currVal - prevVal;
				divfVal = currVal;
			}
			if (divfVal > 0) {
				divfVal = (divfVal * 8.0d) / (1024.0d * timeElpased);
			}
		} catch (Exception e) {
			// On an exception the trace goes to the test's error log under test.entity, and the
			// value computed so far is returned.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errStr);
		}
		return divfVal;
	}

	/**
	 * Builds a 15-field detail string from the client-detail lines. A line whose trimmed text
	 * starts with a known name is split on runs of exactly three spaces, and its third field is
	 * kept as the value.
	 */
	private String getHorizonClientDetailsDDValues(ArrayList out) {
		String value = "";
		try {
			if (out == null || out.size() == 0) {
				return value;
			}
			String ClntType = "";
			String ClntProtocol = "";
			String ClntID = "";
			String ClntIPADD = "";
			String ClntMachine = "";
			String ClntTimeZone = "";
			String ClntVersion = "";
			String ClntLunchType = "";
			String BrokFarmID = "";
			String BrokRmtIP = "";
			String BrokerDNS = "";
			String GatewyIP = "";
			String GatewyHost = "";
			String GatewyLcn = "";
			String BrokerURL = "";
			String line = "";
			int arylen = out.size();
			ArrayList str;
			for (int i = 0; i < arylen; i++) {
				line = (String) out.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				// A later matching line overwrites an earlier one, so each field comes from the
				// last match. For example "ViewClient_Type   T   abc" splits into
				// [ViewClient_Type, T, abc] and yields abc. A line with fewer than three fields
				// leaves the field unchanged, empty unless set before.
				if (line.startsWith("ViewClient_Type")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Type toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntType = (String) str.get(2);
						System.out.println("ClntType => " + ClntType);
					}
				} else if (line.startsWith("ViewClient_Protocol")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Protocol toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntProtocol = (String) str.get(2);
						System.out.println("ClntPrtcol => " + ClntProtocol);
					}
				} else if (line.startsWith("ViewClient_Client_ID")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Client_ID toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntID = (String) str.get(2);
						System.out.println("ClntID => " + ClntID);
					}
				} else if (line.startsWith("ViewClient_IP_Address")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_IP_Address toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntIPADD = (String) str.get(2);
						System.out.println("ClntIPADD => " + ClntIPADD);
					}
				} else if (line.startsWith("ViewClient_Machine_Name")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Machine_Name toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntMachine = (String) str.get(2);
						System.out.println("ClntMachine => " + ClntMachine);
					}
				} else if (line.startsWith("ViewClient_Windows_Timezone")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Windows_Timezone toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntTimeZone = (String) str.get(2);
						System.out.println("ClntTimeZone => " + ClntTimeZone);
					}
				} else if (line.startsWith("ViewClient_Client_Version")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Client_Version toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntVersion = (String) str.get(2);
						System.out.println("ClntVrsn => " + ClntVersion);
					}
				} else if (line.startsWith("ViewClient_Launch_SessionType")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Launch_SessionType toke list =>" + str);
					if (str != null && str.size() >= 3) {
						ClntLunchType = (String) str.get(2);
						System.out.println("ClntLunchType => " + ClntLunchType);
					}
				} else if (line.startsWith("ViewClient_Broker_Farm_ID")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_Farm_ID toke list =>" + str);
					if (str != null && str.size() >= 3) {
						BrokFarmID = (String) str.get(2);
						System.out.println("BrokFarmID => " + BrokFarmID);
					}
				} else if (line.startsWith("ViewClient_Broker_Remote_IP_Address")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_Remote_IP_Address toke list =>" + str);
					if (str != null && str.size() >= 3) {
						BrokRmtIP = (String) str.get(2);
						System.out.println("BrokRmtIP => " + BrokRmtIP);
					}
				} else if (line.startsWith("ViewClient_Broker_DNS_Name")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_DNS_Name toke list =>" + str);
					if (str != null && str.size() >= 3) {
						BrokerDNS = (String) str.get(2);
						System.out.println("BrokerDNS => " + BrokerDNS);
					}
				} else if (line.startsWith("ViewClient_Broker_Gateway_IP_Address")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_Gateway_IP_Address toke list =>" + str);
					if (str != null && str.size() >= 3) {
						GatewyIP = (String) str.get(2);
						System.out.println("GatewyIP => " + GatewyIP);
					}
				} else if (line.startsWith("ViewClient_Broker_GatewayHost")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_GatewayHost toke list =>" + str);
					if (str != null && str.size() >= 3) {
						GatewyHost = (String) str.get(2);
						System.out.println("GatewyHost => " + GatewyHost);
					}
				} else if (line.startsWith("ViewClient_Broker_GatewayLocation")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_GatewayLocation toke list =>" + str);
					if (str != null && str.size() >= 3) {
						GatewyLcn = (String) str.get(2);
						System.out.println("GatewyLcn => " + GatewyLcn);
					}
				} else if (line.startsWith("ViewClient_Broker_URL")) {
					str = myTokenizer(line, "   ");
					System.out.println("ViewClient_Broker_URL toke list =>" + str);
					if (str != null && str.size() >= 3) {
						BrokerURL = (String) str.get(2);
						System.out.println("BrokerURL => " + BrokerURL);
					}
				}
			}
			// When the gateway location is "External", ignoring case, the reported client address
			// is replaced by the broker's remote address; any other location keeps the client's
			// own address.
			if (GatewyLcn != null && GatewyLcn.trim().length() > 0) {
				GatewyLcn = GatewyLcn.trim();
				if (GatewyLcn.equalsIgnoreCase("External")) {
					ClntIPADD = BrokRmtIP;
				}
			}
			// Fields are joined in a fixed order with "~!~" and no trailing separator. Empty
			// fields still take their slot, so consumers can split by position; reordering here
			// breaks them.
			value = ClntType + "~!~" + ClntProtocol + "~!~" + ClntID + "~!~" + ClntIPADD + "~!~" + ClntMachine + "~!~" + ClntTimeZone + "~!~" + ClntVersion + "~!~" + ClntLunchType + "~!~"
					+ BrokFarmID + "~!~" + BrokRmtIP + "~!~" + BrokerDNS + "~!~" + GatewyIP + "~!~" + GatewyHost + "~!~" + GatewyLcn + "~!~" + BrokerURL;
		} catch (Exception e) {
			// On an exception value is still the empty string, since the join is the last step
			// that sets it.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Splits on the whole delim string, not on each of its characters as StringTokenizer does,
	 * trims each piece and keeps empty pieces. With three spaces, "a   b      c" gives [a, b, "",
	 * c]. A null or empty line gives an empty list, and a line without delim gives one trimmed
	 * element.
	 */
	public static ArrayList myTokenizer(String line, String delim) {
		if (line == null || line.length() == 0) {
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		StringBuffer segment = null;
		int dpos = 0;
		int spos = 0;
		String tkValue = null;
		try {
			dpos = line.indexOf(delim);
			while (dpos >= 0) {
				tkValue = line.substring(spos, dpos);
				list.add(tkValue.trim());
				// The search resumes past the whole delimiter, so four spaces leave one extra
				// space in the next piece, which the trim removes.
				spos = dpos + delim.length();
				dpos = line.indexOf(delim, spos);
			}
			// The tail after the last delimiter is always added, so n delimiters give n+1
			// elements, and a trailing delimiter gives a final empty one.
			tkValue = line.substring(spos);
			list.add(tkValue.trim());
		} catch (Exception ex) {
			// A failure is printed to standard error and the pieces collected so far are returned.
			String errStr = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println(errStr);
		}
		return list;
	}
}
