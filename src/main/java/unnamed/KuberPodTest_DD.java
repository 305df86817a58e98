/*
 * Pulls stored detail lines for one measure out of a KuberPodTest and submits them. Each public
 * method strips one leading "+" from info to form a lookup key, casts testcase to KuberPodTest and
 * reads one of its hashtables with that key. List-valued tables contribute every non-blank,
 * trimmed entry through addLine. String-valued tables contribute a single trimmed string.
 * uploadResults then runs with the untrimmed info, and its outcome is stored in the shared
 * uploadStatus field; upload exceptions are logged with logToErrorFile, while any other exception
 * is printed and swallowed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberPodTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call made by any method of this instance.
	 * Methods that return early on an empty table or a missing key never assign it, so after such
	 * a call it still reports an earlier upload's outcome.
	 */
	public boolean uploadStatus = false;
	/**
	 * Passes the test identifier straight to EgTest_DD; this class adds no setup of its own.
	 */
	public KuberPodTest_DD(String repoTestID) {
		super(repoTestID);

	}

	/**
	 * Reads status_DDHash, whose values must be ArrayLists of Strings; a value of any other type
	 * throws ClassCastException, which the outer catch prints. Example: info "+web-1" looks up
	 * "web-1", and a record of ["  Ready ", "", null] adds only "Ready" before the upload.
	 */
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		// lookup key without the leading "+"; the original id is what gets uploaded
		String sKey = info;
		try {
			// A null info throws here. The outer catch handles it, so the method neither adds
			// lines nor uploads.
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			// The cast throws ClassCastException when testcase is not a KuberPodTest, which ends
			// the call in the outer catch with nothing added.
			htStatus = ((KuberPodTest)testcase).status_DDHash;
			// A missing or empty table ends the call before uploadResults, so nothing is added or
			// uploaded for this measure.
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
		
			// A key with no record, or an empty record, likewise returns without uploading.
			if(alRecord == null || alRecord.size() == 0) return;
			// The size is read once and entries are visited in list order, so lines are added in
			// the order the table stores them.
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				// Null and whitespace-only entries are skipped; kept entries are trimmed first, so
				// "  a b  " is added as "a b".
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				// This call passes the original info, leading "+" included, not the trimmed
				// lookup key.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				// Either outcome ends the method here; a false result is only visible through
				// uploadStatus.
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				// Only exceptions thrown by uploadResults reach this handler, after every addLine
				// call above has already run.
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			// Covers a null info, a testcase of the wrong class and wrong value types; the trace
			// is printed and the caller sees a normal return.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same steps as Status_dd, reading list-valued records from nonCpu_Limit_DDHash and returning
	 * without upload when the table or record is empty.
	 */
	public void NonCpu_limit_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).nonCpu_Limit_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

	
	/**
	 * Same steps as Status_dd with nonCpu_Request_DDHash as the source table.
	 */
	public void NonCpu_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).nonCpu_Request_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	


	
	/**
	 * Same list-based steps over nonMemory_Limit_DDHash; each non-blank entry is trimmed and added
	 * before the upload.
	 */
	public void NonMemory_limit_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).nonMemory_Limit_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

	
	/**
	 * Same list-based steps over nonMemory_Request_DDHash.
	 */
	public void NonMemory_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).nonMemory_Request_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Same list-based steps over terminate_Status_DDHash; a key whose record holds only blank or
	 * null entries still reaches uploadResults, with no lines added.
	 */
	public void Faild_termination_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).terminate_Status_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
			
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
	
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Same list-based steps over waiting_Status_DDHash.
	 */
	public void Waiting_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).waiting_Status_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
			
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
		
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Same list-based steps over running_Status_DDHash.
	 */
	public void Running_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		ArrayList alRecord = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).running_Status_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			alRecord = (ArrayList) htStatus.get(sKey);
			
		
			if(alRecord == null || alRecord.size() == 0) return;
			int ialSie=alRecord.size();
			for(int i=0;i<ialSie;i++) {
				
				String line=(String) alRecord.get(i);
				if(line!=null  && line.trim().length() > 0) {
					addLine(line.trim());
				}
				
			}
			
	
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the list-based methods, podInit_DDHash maps each key to one String, which is trimmed
	 * and added only if non-blank. Example: info "+p1" looks up "p1", and a stored " 3 " is added
	 * as "3".
	 */
	public void Initialized_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		String str = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).podInit_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			// A value that is not a String throws ClassCastException here and the outer catch
			// prints it, so no upload happens.
			str = (String) htStatus.get(sKey);
		
			// When the key is missing or its value is blank, no line is added but uploadResults
			// still runs, whereas the list-based methods return early in that case.
			if(str!=null && str.trim().length() > 0)
				addLine(str.trim());
				
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * String-valued variant reading podSchdule_DDHash; only an empty or missing table stops the
	 * upload, not a missing key.
	 */
	public void PodSchedule_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		String str = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).podSchdule_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			str = (String) htStatus.get(sKey);
		
			// A whitespace-only value such as "   " trims to length zero and adds nothing.
			if(str!=null && str.trim().length() > 0)
				addLine(str.trim());
				
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/**
	 * String-valued variant reading pods_Details_DDHash; the upload always receives the original
	 * info, so "+p1" and "p1" share a lookup key but are uploaded differently.
	 */
	public void Pods_age_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		String str = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).pods_Details_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			str = (String) htStatus.get(sKey);
		
			if(str!=null && str.trim().length() > 0)
				addLine(str.trim());
				
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * String-valued variant reading cntnerRestart_DDHash, following the same lookup, add and
	 * upload order as Initialized_state_dd.
	 */
	public void Total_restart_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testcase) {

		Hashtable htStatus = null;
		String str = null;
		String sKey = info;
		try {
			if (sKey.startsWith("+")) {
				sKey = sKey.substring(1);

			}
			htStatus = ((KuberPodTest)testcase).cntnerRestart_DDHash;
			if(htStatus == null || htStatus.size() == 0)
				return;
			
			str = (String) htStatus.get(sKey);
		
			if(str!=null && str.trim().length() > 0)
				addLine(str.trim());
				
			
			try {
				// uploadStatus is overwritten on every call that reaches this point, whatever the
				// earlier methods recorded.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state) ;	
				if(uploadStatus==true) return;
				
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
			}

		} catch (Exception ex) {
			// Prints the trace of a null info, a cast failure or a wrong value type; nothing is
			// rethrown to the caller.
			ex.printStackTrace();
		}
	}
	
	
}
