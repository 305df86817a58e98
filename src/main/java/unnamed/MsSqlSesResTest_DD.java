/*
 * Supplies the drill-down detail for four measures of MsSqlSesResTest: memory usage, CPU time,
 * wait time and IO wait time. Each method reads one Hashtable from the test, keyed by instance
 * name, and finds the list of detail lines for the instance named in info. It adds every line with
 * addLine and then calls uploadResults once. The four methods share a single structure and differ
 * only in the table they read and the text they log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlSesResTest_DD extends EgTest_DD {
	
	/**
	 * Overwritten by every upload from any of the four methods. It holds only the result of the
	 * latest one.
	 */
	boolean uploadStatus = false;
	int count = 0;

	public MsSqlSesResTest_DD(String aName) {
		super(aName);
		System.out.println("MsSqlSesResTest_DD started");
	}
	
	/**
	 * test must be a MsSqlSesResTest, or the cast throws and is only logged.
	 */
	public void Avg_Mem_Usage_dd(String methodName, String measureName,
			String targetHost,String reportingName,String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {
			Hashtable ddMemHashtable = ((MsSqlSesResTest) test).ddMemHashtable;
			String key = "";
			// Instances are looked up without the leading "+", so "+db1" reads key "db1"; an
			// info with no "+" looks up the empty key.
			if (info.startsWith("+"))
				key = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddMemHashtable.get(key);
			if (null != ddList) {
				// No upload happens in two cases: when the instance has no entry in the table, and
				// when its entry is an empty list.
				if (ddList.size() < 1)
					return;
				for (int i = 0; i < ddList.size(); i++) {
					addLine((String) ddList.get(i));
				}
				// The lines must all be added before uploadResults is called so that they go into
				// this upload. info is passed on with its "+" intact, even though the lookup key
				// drops it.
				uploadStatus = uploadResults(methodName,
						measureName, reportingName, portNo,
						siteName, info, msmtHost,
						msmtTime, state);
			
				if (uploadStatus) {
					
				}
			}
		} catch (Exception e) {
			// A cast failure, a null info or a non-String line lands here. Each is printed and
			// swallowed, so the caller never sees it.
			System.out
					.println("Exception in MsSqlSesResTest_DD.Avg_Mem_Usage_dd():"
							+ e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Follows the same flow as Avg_Mem_Usage_dd but reads ddCpuHashtable. The test must again be a
	 * MsSqlSesResTest.
	 */
	public void Avg_Cpu_Time_dd(String methodName, String measureName,
			String targetHost,String reportingName,String portNo,
			String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {

			Hashtable ddCpuHashtable = ((MsSqlSesResTest) test).ddCpuHashtable;
			String key = "";
			// "+db1" looks up "db1", while an info with no "+" looks up the empty key.
			if (info.startsWith("+"))
				key = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddCpuHashtable.get(key);
			if (null != ddList) {
				if (ddList.size() < 1)
					return;
				for (int i = 0; i < ddList.size(); i++) {
					addLine((String) ddList.get(i));
				}
				uploadStatus = uploadResults(methodName,
						measureName, reportingName, portNo,
						siteName, info, msmtHost,
						msmtTime, state);
			
				if (uploadStatus) {
					
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception in MsSqlSesResTest_DD.Avg_cpu_time_dd():"
							+ e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same lookup and upload steps over ddWaitTimeHashtable. A missing or empty entry
	 * leaves uploadStatus at its last value.
	 */
	public void Avg_Wait_Time_dd(String methodName, String measureName,
			String targetHost,String reportingName,String portNo,
			String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {

			Hashtable ddWaitTimeHashtable = ((MsSqlSesResTest) test).ddWaitTimeHashtable;
			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddWaitTimeHashtable.get(key);
			if (null != ddList) {
				if (ddList.size() < 1)
					return;
				for (int i = 0; i < ddList.size(); i++) {
					addLine((String) ddList.get(i));
				}
				uploadStatus = uploadResults(methodName,
						measureName, reportingName, portNo,
						siteName, info, msmtHost,
						msmtTime, state);
			
				if (uploadStatus) {
					
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception in MsSqlSesResTest_DD.Avg_wait_time_dd():"
							+ e.toString());
			e.printStackTrace();
		}
	}
	

	/**
	 * Reads ddIOWaitTimeHashtable with the same rules as the other three methods. Its error log
	 * text matches that of Avg_Wait_Time_dd.
	 */
	public void Avg_io_time_dd(String methodName, String measureName, String targetHost,String reportingName,
							String portNo, String siteName,String info, 
							String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			Hashtable ddIOWaitTimeHashtable = ((MsSqlSesResTest) test).ddIOWaitTimeHashtable;
			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, info.length());
			ArrayList ddList = (ArrayList) ddIOWaitTimeHashtable.get(key);
			if (null != ddList) {
				if (ddList.size() < 1)
					return;
				for (int i = 0; i < ddList.size(); i++) {
					addLine((String) ddList.get(i));
				}
				uploadStatus = uploadResults(methodName,
						measureName, reportingName, portNo,
						siteName, info, msmtHost,
						msmtTime, state);
			
				if (uploadStatus) {
					
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception in MsSqlSesResTest_DD.Avg_wait_time_dd():"
							+ e.toString());
			e.printStackTrace();
		}
	}
	
}
