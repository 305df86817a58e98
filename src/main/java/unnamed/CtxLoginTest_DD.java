/*
 * Turns the login and logout entries held on a CtxLoginTest into delimited result lines and
 * uploads them. Each method casts the passed test, walks its list, joins fields with fieldSep into
 * one line per entry, passes it to addLine, then calls uploadResults with the measurement
 * arguments. The test's is56Mgr, is61Mgr and showMgrTime flags pick the columns, and sdsHash or
 * prevSdsHash supply five extra columns. The logout method removes the entries it uses from
 * showMgrTimeHash, prevSdsHash and totalIdleHash, so those maps shrink as lines are written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxLoginTest_DD extends EgTest_DD {
	/**
	 * Set from each uploadResults call; if the call throws, it keeps its earlier value.
	 */
	boolean uploadStatus = false;

	public CtxLoginTest_DD(String test_name) {
		super(test_name);
	}

	/**
	 * Each entry must hold at least two "~" separators, or it is skipped. For example,
	 * "alice~srv1~10:05" gives time "10:05", the first column "alice" and the SDS key
	 * "alice~srv1".
	 */
	public void New_logins_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		CtxLoginTest test_obj = (CtxLoginTest) test;
		if ((test_obj.logins == null) || (test_obj.logins.size() == 0)) {
			return;
		}

		ArrayList logins_lst = null;
		// A missing map is replaced by an empty one, so every non-56 line falls back to "-"
		// columns.
		Hashtable sdsHash = test_obj.sdsHash;
		if (sdsHash == null) {
			sdsHash = new Hashtable();
		}
		logins_lst = test_obj.logins;
		int loginsCnt = logins_lst.size();

		for (int i = 0; i < loginsCnt; i++) {
			String dt = (String) logins_lst.get(i);
			String cpy_dt = dt;
			String host = null;
			String dt_time = null;

			// the last "~" field is the login time
			int idx = dt.lastIndexOf("~");
			if (idx >= 0) {
				dt_time = dt.substring(idx + 1);
				dt = dt.substring(0, idx);
			} else {
				continue;
			}

			idx = dt.lastIndexOf("~");
			if (idx >= 0) {
				host = dt.substring(0, idx);
				host = EgTest.getValidValue(host, 128);
			} else {
				continue;
			}

			String dt_str1 = "-1";
			String dt_no_sec = null;
			if (test_obj.showMgrTime) {
				// The parsed time is replaced by the value stored under the whole original entry.
				dt_time = (String) test_obj.showMgrTimeHash.get(cpy_dt);
			}
			String sds_ky = cpy_dt.substring(0, cpy_dt.lastIndexOf("~"));
			// With is56Mgr the line has only three columns. Otherwise five SDS columns follow,
			// read from list positions 1 to 5 (position 0 is not used), with "-" when the key is
			// absent or the list has fewer than six items.
			if (test_obj.is56Mgr) {
				dt_no_sec = host + fieldSep + dt_time + fieldSep + dt_str1;
			} else {
				if (sdsHash.containsKey(sds_ky)) {
					ArrayList sds_data = (ArrayList) sdsHash.get(sds_ky);
					String cpu = "-";
					String loginHr = "-";
					String acctLanId = "-";
					String office = "-";
					String app = "-";

					// Accessing SDS DATA
					if (sds_data != null && sds_data.size() >= 6) {
						cpu = (String) sds_data.get(1);
						loginHr = (String) sds_data.get(2);
						office = (String) sds_data.get(3);
						acctLanId = (String) sds_data.get(4);
						app = (String) sds_data.get(5);
					}

					dt_no_sec = host + fieldSep + dt_time + fieldSep + dt_str1
							+ fieldSep + cpu + fieldSep + office + fieldSep
							+ loginHr + fieldSep + acctLanId + fieldSep + app;
				} else {
					dt_no_sec = host + fieldSep + dt_time + fieldSep + dt_str1
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-";
				}

			}
			// Unless is61Mgr is set, two more "-1" columns are added, matching the idle columns of
			// the logout lines.
			if (!test_obj.is61Mgr) {
				dt_no_sec += fieldSep + "-1" + fieldSep + "-1";
			}
			addLine(dt_no_sec);
		}
		try {
			// Upload runs even when every entry was skipped; a failure is passed to
			// logToErrorFile, which writes it to the agent's error log.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading: " + e);
		}
		return;
	}

	public void Sessions_logging_out_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		CtxLoginTest test_obj = (CtxLoginTest) test;
		if ((test_obj.logoutUsers == null) || (test_obj.logoutUsers.size() == 0)
				|| (test_obj.times == null) || (test_obj.times.size() == 0)) {
			return;
		}
		// The users and times lists are read in parallel, so a size mismatch ends the call before
		// any upload.
		if (test_obj.times.size() != test_obj.logoutUsers.size())
			return;

		ArrayList u_lst = test_obj.logoutUsers;
		int loginsCnt = u_lst.size();

		for (int i = 0; i < loginsCnt; i++) {
			String dt = (String) u_lst.get(i);
			Double loginTime = (Double) test_obj.times.get(i);
			// An entry whose time is null produces no line.
			if (loginTime != null) {
				// Each entry needs three "~"-separated tokens (user~host~session), or nextToken
				// throws.
				StringTokenizer st = new StringTokenizer(dt, "~");
				String user = st.nextToken().trim();
				String host = st.nextToken();
				String session = st.nextToken().trim();
				String time = round(loginTime, 4);

				user = EgTest.getValidValue(user, 128);

				// The entry is rebuilt with the trimmed, validated user, so lookups in
				// showMgrTimeHash and totalIdleHash need keys in that same form.
				dt = user + "~" + host + "~" + session;

				String dt_no_sec = null;
				String dt_time = session;
				if (test_obj.showMgrTime) {
					dt_time = (String) test_obj.showMgrTimeHash.get(dt);
					test_obj.showMgrTimeHash.remove(dt);
				}
				String sds_ky = user + "~" + host;

				if (test_obj.is56Mgr) {
					dt_no_sec = user + fieldSep + dt_time + fieldSep + time;
				} else {
					if (test_obj.prevSdsHash.containsKey(sds_ky)) {
						ArrayList sds_data = (ArrayList) test_obj.prevSdsHash
								.get(sds_ky);
						String cpu = "-";
						String loginHr = "-";
						String acctLanId = "-";
						String office = "-";
						String app = "-";
						// Accessing SDS DATA
						if (sds_data != null && sds_data.size() >= 6) {
							cpu = (String) sds_data.get(1);
							loginHr = (String) sds_data.get(2);
							office = (String) sds_data.get(3);
							acctLanId = (String) sds_data.get(4);
							app = (String) sds_data.get(5);
						}

						dt_no_sec = user + fieldSep + dt_time + fieldSep + time
								+ fieldSep + cpu + fieldSep + office
								+ fieldSep + loginHr + fieldSep + acctLanId
								+ fieldSep + app;
						test_obj.prevSdsHash.remove(sds_ky);
					} else {
						dt_no_sec = user + fieldSep + dt_time + fieldSep + time
								+ fieldSep + "-" + fieldSep + "-" + fieldSep
								+ "-" + fieldSep + "-" + fieldSep + "-";
					}
				}
				// Idle time is capped at the session time, and its share is a percentage capped at
				// 100. For example, time "120" with idle 150 gives 120 and 100, while idle 30
				// gives 25. With no idle entry, both values stay -5.
				if (!test_obj.is61Mgr) {
					double totalIdel = -5;
					double perctIdel = -5;
					if (test_obj.totalIdleHash.containsKey(dt)) {
						totalIdel = (Double) test_obj.totalIdleHash.get(dt);
						Double loginTimeDouble = test_obj
								.convertToDouble(time);
						if (totalIdel > loginTimeDouble) {
							totalIdel = loginTimeDouble;
						}
						if (loginTimeDouble != 0.0)
							perctIdel = (totalIdel / loginTimeDouble) * 100;
						else
							// no session time, so no idle percentage
							perctIdel = 0.0;
						if (perctIdel > 100)
							perctIdel = 100;
						test_obj.totalIdleHash.remove(dt);
					}
					String perctIdelStr = round(perctIdel, 2);
					// totalIdel is a double, so it is written as, for example, "-5.0" or "120.0".
					dt_no_sec = dt_no_sec + fieldSep + totalIdel + fieldSep
							+ perctIdelStr;
				}
				addLine(dt_no_sec);
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading: " + e);
		}
		return;
	}
}
