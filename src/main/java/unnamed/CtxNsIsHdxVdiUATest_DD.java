/*
 * Builds and uploads the detailed-diagnosis line for one session from the details
 * CtxNsIsHdxVdiUATest stored in ddHash. The info argument names the desktop:sessionGuid key, and
 * the stored 23-value list is read by position. Numbers are normalized and the fields are joined
 * with fieldSep before uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsHdxVdiUATest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsHdxVdiUATest obj = null;

	public CtxNsIsHdxVdiUATest_DD(String testName) {
		super(testName);
	}

	public void Bandwidth_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		try {

			obj = (CtxNsIsHdxVdiUATest) testObj;
			Hashtable hash = obj.ddHash;
			if (hash == null || hash.size() == 0)
				return;

			String li = "";
			// A leading plus sign is stripped before lookup, so +d1:g1 finds the entry d1:g1. A
			// null info throws here; the catch logs it and the upload still runs.
			String key = info;

			if(key.startsWith("+")) {
				key = key.substring(1);
			}

			ArrayList aList = (ArrayList) hash.get(key);

			// A missing or short entry returns without uploading.
			if (aList == null || aList.size() < 23)
				return;

			String deskName = (String) aList.get(0);
			String userid = (String) aList.get(1);
			String sessionid = (String) aList.get(2);
			String starttime = (String) aList.get(3);
			Double dura = (Double) aList.get(4);
			String endtime = (String) aList.get(5);
			String icaprotocolversion = (String) aList.get(6);
			String hostid = (String) aList.get(7);
			String stationip = (String) aList.get(8);
			String netscaler = (String) aList.get(9);
			String sessionuid = (String) aList.get(10);
			String islan = (String) aList.get(11);
			String udt = (String) aList.get(12);
			Double ala = (Double) aList.get(13);
			String classictohtml = (String) aList.get(14);
			Double tc = (Double) aList.get(15);
			Double sc = (Double) aList.get(16);
			String encoder = (String) aList.get(17);
			String decoder = (String) aList.get(18);
			String rec = (String) aList.get(19);
			String wap = (String) aList.get(20);
			Double cap = (Double) aList.get(21);
			Double con = (Double) aList.get(22);

			double d = -5;
			if (dura != null)
				d = dura.doubleValue();

			// Seconds to minutes as in the other handlers: 1800 gives 30.0, and a missing value
			// gives about -0.0833.
			double duration = d / 60;

			// The remaining Double fields fall back to -5 when absent.
			double avgBand = -5;
			if (ala != null)
				avgBand = ala;

			double srn = -5;
			if (sc != null)
				srn = sc;

			double trn = -5;
			if (tc != null)
				trn = tc;

			double cappes = -5;
			if (cap != null)
				cappes = cap;

			double cons = -5;
			if (con != null)
				cons = con;

			// Index 6 is written before index 5 here, so the field order differs from the stored
			// list.
			li = deskName + fieldSep + userid + fieldSep + sessionid + fieldSep
					+ starttime + fieldSep + duration + fieldSep
					+ icaprotocolversion + fieldSep + endtime
					+ fieldSep + hostid + fieldSep + stationip + fieldSep
					+ netscaler + fieldSep + sessionuid + fieldSep + islan
					+ fieldSep + udt + fieldSep + avgBand + fieldSep
					+ classictohtml + fieldSep + trn + fieldSep + srn
					+ fieldSep + encoder + fieldSep + decoder + fieldSep + rec
					+ fieldSep + wap + fieldSep + cappes + fieldSep + cons;

			this.addLine(li);

		} catch (Exception e) {
			logToErrorFile("Error", " CtxNsIsHdxVdiUATest_DD " + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
