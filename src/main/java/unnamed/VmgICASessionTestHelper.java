package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Helper of VmgICASessionTest: takes the outputs of the ICA session commands of a guest
 * (VmgICASessionTest.exe, VmgCtxXcXAFrame.vbs, CtxXcXAInfo.vbs, VmgCtxXcXASessionDetails.vbs).
 *
 * VmgICASessionTest.exe "1 1" gives the session measures of the guest, read with the rules of
 * HDXChannelTest, which runs the same command. CtxXcXAInfo.vbs gives the controller and the
 * registration state of the VDA for vdaHash, read with the rules of CtxXcXAInfoTest and
 * VmgCtxVDAStatusTestHelper. The layouts of VmgCtxXcXAFrame.vbs and VmgCtxXcXASessionDetails.vbs
 * are not read by any file of the agent, so cqiHash and the HDX values of geoInfoHash are not
 * filled from them here.
 */
public class VmgICASessionTestHelper {

	private VmgICASessionTest test = null;
	/**
	 * Divisor turning the tool's bps figures into Kbps, as in HDXChannelTest.
	 */
	private double bpsToKbps = 1000;

	public VmgICASessionTestHelper(VmgICASessionTest test) {
		this.test = test;
	}

	public void parseWindowsOutput(ArrayList sessionOut, ArrayList frameOut, ArrayList vdaOut, ArrayList sessionDetailsOut, Hashtable optionsHash) {
		VmGuest vmg = (VmGuest) optionsHash.get("vmg");
		if (vmg == null) {
			System.out.println("[VmgICASessionTestHelper][VmGuest is null.............]");
			return;
		}
		String vmName = vmg.getVmName();
		try {
			String desc = test.getDescriptorToReport(vmg);

			ArrayList measures = getSessionMeasures(sessionOut, vmName);
			if (measures != null) {
				test.addNewMeasure(desc, measures);
			}

			ArrayList vdaList = getVdaStatusList(vdaOut);
			if (vdaList != null) {
				test.vdaHash.put(vmName, vdaList);
			}
		} catch (Exception e) {
			test.logToErrorFile("ERROR", "VmgICASessionTestHelper", EgInstallInfo.getStackTraceAsString(e));
			System.out.println("[" + test.entity + "] Exception while parsing the ICA session output of " + vmName + " : " + e);
		}
	}

	/**
	 * Reads the VmgICASessionTest.exe output the way HDXChannelTest does: lines starting with
	 * "_Server" are skipped, only Console session lines with '=' after the first character count,
	 * and the fields after '=' are separated by '#'. A line with at least 23 fields fills A to W,
	 * one with 30 or more also X to DD; a shorter line leaves every measure at -5. The guest is
	 * reported under one descriptor, so the first Console line is used. The 31 values follow the
	 * order of HDXChannelTest. Returns null when no Console line is found.
	 */
	private ArrayList getSessionMeasures(ArrayList out, String vmName) {
		if (out == null || out.size() == 0) {
			return null;
		}
		int size = out.size();
		for (int j = 0; j < size; j++) {
			String str = (String) out.get(j);
			if (str == null) {
				continue;
			}
			str = str.trim();
			if (str.length() == 0) {
				continue;
			}
			if (str.startsWith("_Server")) {
				continue;
			}
			if (str.indexOf("Console") == -1) {
				continue;
			}
			if (str.indexOf("=") <= 0) {
				continue;
			}

			String sessionName = null;
			int index = str.indexOf("=");
			if (str.indexOf("(") > 0 && str.indexOf(")") > 0) {
				sessionName = str.substring(str.indexOf("(") + 1, str.indexOf(")")).trim();
			}
			str = str.substring(index + 1);
			if (str == null || str.length() == 0) {
				continue;
			}

			String aa = "", bb = "", cc = "", dd = "", ee = "", ff = "", gg = "", hh = "", ii = "", jj = "";
			String kk = "", ll = "", mm = "", nn = "", oo = "", pp = "", qq = "", rr = "", ss = "", tt = "";
			String uu = "", vv = "", ww = "", xx = "", yy = "", zz = "", aaa = "", bbb = "", ccc = "", ddd = "";

			StringTokenizer st = new StringTokenizer(str, "#");
			int cnt = st.countTokens();
			if (cnt >= 23) {
				aa = st.nextToken().trim();  //A.  Client Rx Bandwidth
				bb = st.nextToken().trim();  //B.  Client Tx Bandwidth
				cc = st.nextToken().trim();  //C. Roundtrip Latency
				dd = st.nextToken().trim();  //D. Session Reliability Rx Bandwidth
				ee = st.nextToken().trim();  //E.  Maximum Session Reliability Rx Bandwidth
				ff = st.nextToken().trim();  //F.  Session Reliability Tx Bandwidth
				gg = st.nextToken().trim();  //G.  Maximum Session Reliability Tx Bandwidth
				hh = st.nextToken().trim();  //H.  Session Reliability Roundtrip Latency
				ii = st.nextToken().trim();  //I.  Audio Rx Bandwidth
				jj = st.nextToken().trim();  //J.  Client Compressed Rx Bandwidth
				kk = st.nextToken().trim();  //K.  EUEM Summary Samples
				ll = st.nextToken().trim();  //L.  EUEM Summary Processed
				mm = st.nextToken().trim();  //M.  EUEM Avg Server Latency
				nn = st.nextToken().trim();  //N.  EUEM Samples
				oo = st.nextToken().trim();  //O. EUEM Processed
				pp = st.nextToken().trim();  //P.  EUEM Avg Server Latency
				qq = st.nextToken().trim();  //Q.  Active Sessions
				rr = st.nextToken().trim();  //R.  Client Statistics Samples
				ss = st.nextToken().trim();  //S.  Client Statistics Processed
				tt = st.nextToken().trim();  //T.  Connections
				uu = st.nextToken().trim();  //U.  Reconnections
				vv = st.nextToken().trim();  //V.  Device Redirection Rx Bandwidth (bps)
				ww = st.nextToken().trim();  //W.  Device Redirection Tx Bandwidth (bps)
				// The seven extra counters are read only when all of them are there.
				if (cnt >= 30) {
					xx = st.nextToken().trim();  //X. Multimedia Rx Bandwidth (bps)
					yy = st.nextToken().trim();  //Y. RecvBps
					zz = st.nextToken().trim();  //Z. SentBps
					aaa = st.nextToken().trim();  //AA. Client Tx Raw Bandwidth (bps)
					bbb = st.nextToken().trim();  //BB. Client Compressed Tx Bandwidth (bps)
					ccc = st.nextToken().trim();  //CC. Printing Rx Raw Bandwidth (bps)
					ddd = st.nextToken().trim();  //DD. Printing Tx Bandwidth (bps)
				}
			}

			double d1 = toKbps(parseDoubleValue(aa));
			double d2 = toKbps(parseDoubleValue(bb));
			double d4 = toKbps(parseDoubleValue(dd));
			double d5 = toKbps(parseDoubleValue(ee));
			double d6 = toKbps(parseDoubleValue(ff));
			double d7 = toKbps(parseDoubleValue(gg));
			double d8 = toKbps(parseDoubleValue(hh));
			double d9 = toKbps(parseDoubleValue(ii));
			double d10 = toKbps(parseDoubleValue(jj));
			double d11 = toKbps(parseDoubleValue(kk));
			double d12 = toKbps(parseDoubleValue(ll));
			// M and N are counts and are not converted
			double d13 = parseDoubleValue(mm);
			double d14 = parseDoubleValue(nn);
			double d15 = toKbps(parseDoubleValue(oo));
			double d16 = toKbps(parseDoubleValue(pp));
			double d17 = toKbps(parseDoubleValue(qq));
			double d18 = toKbps(parseDoubleValue(rr));
			double d19 = parseDoubleValue(ss);
			// T is reported both raw and converted
			double d20 = parseDoubleValue(tt);
			double d20Kbps = toKbps(d20);
			double d21 = toKbps(parseDoubleValue(uu));
			double d22 = toKbps(parseDoubleValue(vv));
			double d23 = toKbps(parseDoubleValue(ww));
			double d24 = toKbps(parseDoubleValue(xx));
			double d25a = toKbps(parseDoubleValue(yy));
			double d26 = toKbps(parseDoubleValue(zz));
			double d27 = toKbps(parseDoubleValue(aaa));
			double d28 = toKbps(parseDoubleValue(bbb));
			double d29 = toKbps(parseDoubleValue(ccc));
			double d30 = toKbps(parseDoubleValue(ddd));

			// L as a percentage of Y; 0 when either is zero, -5 when either is missing.
			double d25 = 0.0;
			if (d12 < 0 || d25a < 0) {
				d25 = -5;
			} else if (d12 > 0 && d25a > 0) {
				d25 = (d12 / d25a) * 100;
			}

			ArrayList measures = new ArrayList();
			measures.add(new Double(d1));
			measures.add(new Double(d2));
			measures.add(new Double(d20Kbps));
			measures.add(new Double(d4));
			measures.add(new Double(d5));
			measures.add(new Double(d6));
			measures.add(new Double(d7));
			measures.add(new Double(d8));
			measures.add(new Double(d9));
			measures.add(new Double(d10));
			measures.add(new Double(d11));
			measures.add(new Double(d12));
			measures.add(new Double(d13));
			measures.add(new Double(d14));
			measures.add(new Double(d15));
			measures.add(new Double(d16));
			measures.add(new Double(d17));
			measures.add(new Double(d18));
			measures.add(new Double(d19));
			measures.add(new Double(d20));
			measures.add(new Double(d21));
			measures.add(new Double(d22));
			measures.add(new Double(d23));
			measures.add(new Double(d24));
			measures.add(new Double(d25a));
			measures.add(new Double(d25));
			measures.add(new Double(d26));
			measures.add(new Double(d27));
			measures.add(new Double(d28));
			measures.add(new Double(d29));
			measures.add(new Double(d30));

			System.out.println("[" + test.entity + "] ICA session " + sessionName + " of " + vmName + " has " + cnt + " counters");
			return measures;
		}
		System.out.println("[" + test.entity + "] No Console session line in the ICA session output of " + vmName);
		return null;
	}

	/**
	 * Reads the "VDA.key=value" lines of CtxXcXAInfo.vbs the way CtxXcXAInfoTest and
	 * VmgCtxVDAStatusTestHelper do (key matched after the prefix, value after the first '='), and
	 * builds the 26 entries that VmgICASessionTest_DD reads from vdaHash. Only the controller
	 * (RegisteredDdcFqdn) and the registration state (IsRegistered, also as its number) are in that
	 * output; every other entry is "-", as the DD writes for a guest without VDA data. Returns null
	 * when neither value is found.
	 */
	private ArrayList getVdaStatusList(ArrayList out) {
		if (out == null || out.size() == 0) {
			return null;
		}
		String registeredDdcFqdn = "";
		String isRegistered = "";

		int size = out.size();
		for (int i = 0; i < size; i++) {
			String str = (String) out.get(i);
			if (str == null || str.trim().length() == 0) {
				continue;
			}
			if (str.indexOf("=") < 0) {
				continue;
			}
			str = str.trim();
			String value = str.substring(str.indexOf("=") + 1);
			if (!str.startsWith("VDA")) {
				continue;
			}
			if (str.indexOf("HasValidLicense") > 0) {
				continue;
			} else if (str.indexOf("InHighAvailabilityMode") > 0) {
				continue;
			} else if (str.indexOf("IsRegistered") > 0) {
				isRegistered = value;
			} else if (str.indexOf("RegisteredDdcFqdn") > 0) {
				registeredDdcFqdn = value;
			}
		}

		String controllerDNSName = getValueForString(registeredDdcFqdn);
		String registrationState = getValueForString(isRegistered);
		if (controllerDNSName.equals("-") && registrationState.equals("-")) {
			return null;
		}
		// the number of the registration state, "-" when it is not a number
		String registrationStateNumericalValue = "-";
		if (!registrationState.equals("-")) {
			try {
				EgLangInfo.getDoubleValue(registrationState);
				registrationStateNumericalValue = registrationState;
			} catch (Exception e) {
			}
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < 26; i++) {
			list.add("-");
		}
		list.set(0, controllerDNSName);
		list.set(1, registrationState);
		list.set(11, registrationStateNumericalValue);
		return list;
	}

	/**
	 * Negative (missing) values become -5, others are divided into Kbps.
	 */
	private double toKbps(double val) {
		if (val >= 0) {
			return val / bpsToKbps;
		}
		return -5;
	}

	/**
	 * Returns -5 for null, blank or unparsable text.
	 */
	private double parseDoubleValue(String val) {
		double d = -5d;
		if (val != null && val.trim().length() != 0) {
			try {
				d = EgLangInfo.getDoubleValue(val.trim());
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Missing values are shown as "-".
	 */
	private String getValueForString(String str) {
		if (str == null || str.trim().length() == 0) {
			return "-";
		}
		return str.trim();
	}
}
