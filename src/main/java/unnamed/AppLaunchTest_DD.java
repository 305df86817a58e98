package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Title: AppLaunchTest_DD.java</p>
 *
 * <p>Description: This class has the code for running AppLaunch Data Dissection scripts. </p>
 *
 */
public class AppLaunchTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AppLaunchTest_DD(String testName) {
	  super (testName);
	}

	/**
	 * Writes one line per process record for the prom range, or for every range when the range is
	 * "Total", then uploads. Returns without uploading when ddHash is empty or the named range has
	 * no records.
	 */
	public void No_of_processes_dd(String methodName, String measureName,
					String targetHost, String reportingName, String portNo, String siteName,
					String info, String msmtHost, String msmtTime, String state,
                    EgTest etest) {
		AppLaunchTest egEventLogTest = (AppLaunchTest) etest;

		Hashtable ddHash = egEventLogTest.ddHash;
		if(ddHash==null || ddHash.size()==0) {
			//Hashtable is null or empty
			return;
		}

		//Get the other hashtables required for processing
		Hashtable sessionIdUsernameHash = egEventLogTest.sessionIdUsernameHash;
		// Missing lookup tables become empty ones, so every lookup below yields the "-" default
		// instead of failing.
		if(sessionIdUsernameHash==null)
			sessionIdUsernameHash = new Hashtable();

		Hashtable sessionIdSessionNameHash = egEventLogTest.sessionIdSessionNameHash;
		if(sessionIdSessionNameHash==null)
			sessionIdSessionNameHash = new Hashtable();

		Hashtable clientInfoHash = egEventLogTest.clientInfoHash;
		if(clientInfoHash==null)
			clientInfoHash = new Hashtable();

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		// A leading "+" is dropped so the range matches the ddHash keys; the original info
		// is still passed to the upload.
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		ArrayList alDataToReturn;
		int alSize;

		// "Total" is matched ignoring case and gathers records from every range key, in Hashtable
		// enumeration order.
		if(egPromRange.equalsIgnoreCase("Total")) {
			//Total of all proms. Data has to be picked up from all.
			Enumeration eHash = ddHash.keys();
			while (eHash.hasMoreElements()) {
				//Get the next key
				String keyStr = (String) eHash.nextElement();

				//Now retrieve the corresponding value. This is basically an ArrayList.
				ArrayList al = (ArrayList) ddHash.get(keyStr);

				//Check the list
				if(al==null || al.size()==0) {
					//ArrayList is empty
					continue;
				}

				//ArrayList is not empty. Look for the required content
				alSize = al.size();
				for (int i = 0; i < alSize; i++) {
					ArrayList processAL = (ArrayList) al.get(i);
					// Each record needs eight string fields: range, status, session id, job id,
					// process name, exit code, up time, licence time. Shorter records are skipped.
					if(processAL==null || processAL.size()<8) {
						continue;
					}

					String promRange = (String)processAL.get(0);
					String promStatus = (String)processAL.get(1);
					String sessionId = (String)processAL.get(2);
					String jobID = (String)processAL.get(3);
					String processName = (String)processAL.get(4);
					String exitCode = (String)processAL.get(5);
					String upTime = (String)processAL.get(6);
					String licTime = (String)processAL.get(7);

					String username = (String)sessionIdUsernameHash.get(sessionId);
					if(username==null || username.trim().length()==0)
						username = "-";

					String sessionName = (String)sessionIdSessionNameHash.get(sessionId);
					if(sessionName==null || sessionName.trim().length()==0)
						sessionName = "-";

					String clientDate = "-";
					String clientTime = "-";
					String timeZone = "-";
					String clientName = "-";
					String dll = "-";

					alDataToReturn = (ArrayList) clientInfoHash.get(sessionId);
					// Client details apply only when the list has all five entries: date, time,
					// time zone, client name and dll; otherwise each stays "-".
					if(alDataToReturn!=null && alDataToReturn.size()>=5) {
						clientDate = (String)alDataToReturn.get(0);
						clientTime = (String)alDataToReturn.get(1);
						timeZone = (String)alDataToReturn.get(2);
						clientName = (String)alDataToReturn.get(3);
						dll = (String)alDataToReturn.get(4);
					}

					// -5 marks an up time that could not be parsed, so the line is still written.
					double uptimeVal = -5;
					try {
						uptimeVal = EgLangInfo.getDoubleValue(upTime);
					} catch (Exception ex) {
					}

					// The field order here sets the column order of the uploaded line;
					// processName, promStatus and licTime are not written.
					String lineStr = username + fieldSep +
							sessionName + fieldSep +
							sessionId + fieldSep +
							jobID + fieldSep +
							exitCode + fieldSep +
							uptimeVal + fieldSep +
							clientTime + fieldSep +
							timeZone + fieldSep +
							clientDate + fieldSep +
							clientName + fieldSep +
							dll;
					addLine(lineStr);
				} //End of for to run thru the ArrayList
			} //End of while to run thru all elements of the Enumeration
		}
		else {
			//Retrieve data corresponding to the specified prom range
			ArrayList al = (ArrayList) ddHash.get(egPromRange);

			//Check the list
			if(al==null || al.size()==0) {
				//ArrayList is empty
				return;
			}

			//ArrayList is not empty. Look for the required content
			alSize = al.size();
			// Same record handling as the "Total" branch, limited to the one range.
			for (int i = 0; i < alSize; i++) {
				ArrayList processAL = (ArrayList) al.get(i);
				if(processAL==null || processAL.size()<8) {
					continue;
				}

				String promRange = (String)processAL.get(0);
				String promStatus = (String)processAL.get(1);
				String sessionId = (String)processAL.get(2);
				String jobID = (String)processAL.get(3);
				String processName = (String)processAL.get(4);
				String exitCode = (String)processAL.get(5);
				String upTime = (String)processAL.get(6);
				String licTime = (String)processAL.get(7);

				String username = (String)sessionIdUsernameHash.get(sessionId);
				if(username==null || username.trim().length()==0)
					username = "-";

				String sessionName = (String)sessionIdSessionNameHash.get(sessionId);
				if(sessionName==null || sessionName.trim().length()==0)
					sessionName = "-";

				String clientDate = "-";
				String clientTime = "-";
				String timeZone = "-";
				String clientName = "-";
				String dll = "-";

				alDataToReturn = (ArrayList) clientInfoHash.get(sessionId);
				if(alDataToReturn!=null && alDataToReturn.size()>=5) {
					clientDate = (String)alDataToReturn.get(0);
					clientTime = (String)alDataToReturn.get(1);
					timeZone = (String)alDataToReturn.get(2);
					clientName = (String)alDataToReturn.get(3);
					dll = (String)alDataToReturn.get(4);
				}

				double uptimeVal = -5;
				try {
					uptimeVal = EgLangInfo.getDoubleValue(upTime);
				} catch (Exception ex) {
				}

				String lineStr = username + fieldSep +
						sessionName + fieldSep +
						sessionId + fieldSep +
						jobID + fieldSep +
						exitCode + fieldSep +
						uptimeVal + fieldSep +
						clientTime + fieldSep +
						timeZone + fieldSep +
						clientDate + fieldSep +
						clientName + fieldSep +
						dll;
				addLine(lineStr);
			} //End of for to run thru the ArrayList
		} //End of else to retrieve data specific to required prom range

		// An upload failure is logged and the method returns; lines already added are not removed.
		try {
			//Upload
			uploadStatus = uploadResults(methodName, measureName,
										reportingName, portNo, siteName,
										info, msmtHost, msmtTime,
										state);

			if(uploadStatus) {
				//Uploaded Successfully
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

}
