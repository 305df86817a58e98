/*
 * Builds drill-down report rows for an app pool worker test from data already held by the test
 * object. Each public report method casts the given EgTest to AppPoolWorkerTest, drops the first
 * character of info to get a pool key, and reads that pool's list of raw strings from one of the
 * test's tables. Rows are split with myTokenizer on ";" or "~!~" and mapped into a report row
 * where unused columns hold "-". They are then appended with addLine to the inherited buffer,
 * which clear() has just emptied, and sent with uploadResults. Upload exceptions are logged, not
 * rethrown. A null table makes a method return with nothing uploaded, and so does a missing or
 * empty pool list in every report but Active_Requests_dd, which still uploads the empty buffer.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Class for DrillDown of the app pool worker tests.
 * 
 */
public class AppPoolWorkerTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call made by any report method on this
	 * instance; it is overwritten on each upload and left unchanged when a method returns before
	 * uploading.
	 */
	boolean uploadStatus = false;

	/**
	 * The test name goes to EgTest_DD unchanged; no report state is set up here, because each
	 * report reads its data from the EgTest passed in at call time.
	 */
	public AppPoolWorkerTest_DD(String sTestName) {
		super(sTestName);
	}

	/**
	 * Method: No_of_processes_dd
	 * 
	 * This method is called when the "No_of_processes_dd" report needs to be displayed from DrillDown
	 */
	public void No_of_processes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egInstance) {

		// egInstance must be an AppPoolWorkerTest; any other EgTest subtype throws
		// ClassCastException here, and null fails at the table check below.
		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		// info carries a one-character prefix before the pool name, so an info of "#Pool1" looks
		// up "Pool1"; a null info throws here, and an empty one throws
		// StringIndexOutOfBoundsException.
		String strPoolName = info.substring(1, info.length());

		// The buffer is emptied before any early return, so an early exit leaves nothing from an
		// earlier report behind.
		clear();

		// Without a process table there is nothing to report, so nothing is uploaded.
		if (appPoolWorkerTestInstance.ddPoolTable == null) {
			return;
		}

		// Each entry is one worker-process line for this pool, with fields separated by ";".
		ArrayList alDataList = (ArrayList) appPoolWorkerTestInstance.ddPoolTable.get(strPoolName);

		if (alDataList == null) {
			return;
		}

		int listsize = alDataList.size();

		if (listsize == 0) {
			return; // no data, so, no need to process further.
		}

		String curRow = null;

		// Null or whitespace-only rows are skipped, rows that split into fewer than 15 tokens are
		// dropped silently, and tokens past the fifteenth are ignored.
		for (int i = 0; i < listsize; i++) {
			curRow = (String) alDataList.get(i);

			if (curRow != null && curRow.trim().length() != 0) {
				final String delim = ";";
				ArrayList alStringTokens = myTokenizer(curRow, delim);

				if (alStringTokens != null && alStringTokens.size() >= 15) {

					// Token order is: 0 instance, 1 display name, 2 pool id, 3 process id, ten
					// counters at 4 to 13, and StartTime at 14. The row written below reorders
					// them, putting StartTime and a "-" before the pool id and filling the columns
					// the other reports use with "-".
					String instance = (String) alStringTokens.get(0);
					String displayinst = (String) alStringTokens.get(1);
					String AppPoolID = (String) alStringTokens.get(2);
					String ProcessId = (String) alStringTokens.get(3);
					String PageFileBytes = (String) alStringTokens.get(4);
					String PrivateBytes = (String) alStringTokens.get(5);
					String RequestsPerSec = (String) alStringTokens.get(6);
					String MaximumWorkingSet = (String) alStringTokens.get(7);
					String WorkingSet = (String) alStringTokens.get(8);
					String IODataOperationsPerSec = (String) alStringTokens.get(9);
					String VirtualBytes = (String) alStringTokens.get(10);
					String PercentProcessorTime = (String) alStringTokens.get(11);
					String Handles = (String) alStringTokens.get(12);
					String ThreadCount = (String) alStringTokens.get(13);
					String StartTime = (String) alStringTokens.get(14);

					// Adding values to buffer
					addLine(instance + fieldSep + displayinst + fieldSep + "-" + fieldSep + "-" +
							fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
							fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
							fieldSep + StartTime + fieldSep + "-" + fieldSep + AppPoolID + fieldSep + ProcessId +
							fieldSep + PageFileBytes + fieldSep + PrivateBytes + fieldSep + RequestsPerSec + fieldSep + MaximumWorkingSet + fieldSep + WorkingSet + fieldSep + IODataOperationsPerSec +
							fieldSep + VirtualBytes + fieldSep + PercentProcessorTime + fieldSep + Handles + fieldSep + ThreadCount + fieldSep + "-"
							);
				} // end of if
			} // end of listsize if

		} // end of for loop

		// The upload runs even when every row was skipped, which sends an empty buffer; any
		// exception is logged with a generic message and swallowed, so the method returns normally
		// either way.
		try {
			uploadStatus = uploadResults(methodName,
					measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Method: AppPool_status_dd
	 * 
	 * This method is called when the "pool status" report needs to be displayed from DrillDown
	 */
	public void AppPool_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egInstance) {
		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		String strPoolName = info.substring(1, info.length());

		clear();

		// Status rows come from ddstoppedApps, not from the process table.
		if (appPoolWorkerTestInstance.ddstoppedApps == null) {
			return;
		}

		ArrayList alDataList = (ArrayList) appPoolWorkerTestInstance.ddstoppedApps.get(strPoolName);

		if (alDataList == null) {
			return;
		}

		if (alDataList.size() < 1) {
			return; // no data, so, no need to process further.
		}

		String curRow = null;

		// Only the first stored entry is used, and it is not tokenized: it goes as-is into the
		// last column after a run of "-" placeholders. A null first entry is appended as the text
		// "null" by string concatenation.
		curRow = (String) alDataList.get(0);

		addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
				+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
				+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
				+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-" + fieldSep + "-" + fieldSep + curRow);

		// Upload and error handling are the same as in No_of_processes_dd.
		try {
			uploadStatus = uploadResults(methodName,
					measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Method: Thrd_wait_dd
	 * 
	 * This method is called when the "thread wait reason" report needs to be displayed from DrillDown
	 */
	public void Thrd_wait_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egInstance) {
		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		String strPoolName = info.substring(1, info.length());

		clear();

		if (appPoolWorkerTestInstance.ddThreadInfo == null) {
			return;
		}

		ArrayList alDataList = (ArrayList) appPoolWorkerTestInstance.ddThreadInfo.get(strPoolName);

		if (alDataList == null) {
			return;
		}

		int listsize = alDataList.size();

		if (listsize == 0) {
			return; // no data, so, no need to process further.
		}

		String curRow = null;

		for (int i = 0; i < listsize; i++) {
			curRow = (String) alDataList.get(i);

			if (curRow != null && curRow.trim().length() != 0) {
				// Thread rows use "~!~" rather than ";", so a ";" inside a field stays part of
				// that field.
				final String delim = "~!~";
				ArrayList alStringTokens = myTokenizer(curRow, delim);

				// Six tokens are needed: object name, thread id, creation time, CPU time, start
				// address and state; any further tokens are ignored.
				if (alStringTokens != null && alStringTokens.size() >= 6) {

					String ObjectName = (String) alStringTokens.get(0);
					String ThreadID = (String) alStringTokens.get(1);
					String ThreadCreationTime = (String) alStringTokens.get(2);
					String ThreadCPUTime = (String) alStringTokens.get(3);
					String ThreadStartAddress = (String) alStringTokens.get(4);
					String ThreadState = (String) alStringTokens.get(5);
					// The raw state is replaced by a sentence. Matching ignores case, so "pagein"
					// and "PageIn" give the same text, and any unlisted value, including an empty
					// token, falls through to the unknown-reason text.
					String ThreadWaitReason = "";
					if (ThreadState.equalsIgnoreCase("Executive")) {
						ThreadWaitReason = "The thread is waiting for the scheduler";
					} else if (ThreadState.equalsIgnoreCase("FreePage")) {
						ThreadWaitReason = "The thread is waiting for a free virtual memory page";
					} else if (ThreadState.equalsIgnoreCase("PageIn")) {
						ThreadWaitReason = "The thread is waiting for a virtual memory page to arrive in memory";
					} else if (ThreadState.equalsIgnoreCase("SystemAllocation")) {
						ThreadWaitReason = "The thread is waiting for system allocation";
					} else if (ThreadState.equalsIgnoreCase("ExecutionDelay")) {
						ThreadWaitReason = "Thread execution is delayed";
					} else if (ThreadState.equalsIgnoreCase("Suspended")) {
						ThreadWaitReason = "Thread execution is suspended";
					} else if (ThreadState.equalsIgnoreCase("UserRequest")) {
						ThreadWaitReason = "The thread is waiting for a user request";
					} else if (ThreadState.equalsIgnoreCase("EventPairHigh")) {
						ThreadWaitReason = "The thread is waiting for event pair high";
					} else if (ThreadState.equalsIgnoreCase("EventPairLow")) {
						ThreadWaitReason = "The thread is waiting for event pair low";
					} else if (ThreadState.equalsIgnoreCase("LpcReceive")) {
						ThreadWaitReason = "The thread is waiting for a local procedure call to arrive";
					} else if (ThreadState.equalsIgnoreCase("LpcReply")) {
						ThreadWaitReason = "The thread is waiting for reply to a local procedure call to arrive";
					} else if (ThreadState.equalsIgnoreCase("VirtualMemory")) {
						ThreadWaitReason = "The thread is waiting for the system to allocate virtual memory";
					} else if (ThreadState.equalsIgnoreCase("PageOut")) {
						ThreadWaitReason = "The thread is waiting for a virtual memory page to be written to disk";
					} else {
						ThreadWaitReason = "The thread is waiting for an unknown reason";
					}

					// Adding values to buffer
					addLine(ObjectName + fieldSep + ThreadID + fieldSep
							+ ThreadCreationTime + fieldSep + ThreadCPUTime
							+ fieldSep + ThreadStartAddress + fieldSep
							+ ThreadWaitReason + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-");
				} // end of if
			} // end of listsize if

		} // end of for loop

		try {
			uploadStatus = uploadResults(methodName,
					measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Method: pool_recycle_dd
	 * 
	 * This method is called when the "pool recycle count" report needs to be displayed from DrillDown
	 */
	public void pool_recycle_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egInstance) {
		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		String strPoolName = info.substring(1, info.length());

		clear();

		if (appPoolWorkerTestInstance.ddPoolRecycle == null) {
			return;
		}

		ArrayList alDataList = (ArrayList) appPoolWorkerTestInstance.ddPoolRecycle.get(strPoolName);

		if (alDataList == null) {
			return;
		}

		int listsize = alDataList.size();

		if (listsize == 0) {
			return; // no data, so, no need to process further.
		}

		String curRow = null;

		for (int i = 0; i < listsize; i++) {
			curRow = (String) alDataList.get(i);

			if (curRow != null && curRow.trim().length() != 0) {
				final String delim = "~!~";
				ArrayList alStringTokens = myTokenizer(curRow, delim);

				// Six tokens are needed: object name, worker, recycle duration and three
				// last-recycle values. The row places them after six "-" columns and puts a "-"
				// between the duration and the last-recycle values.
				if (alStringTokens != null && alStringTokens.size() >= 6) {

					String ObjectName = (String) alStringTokens.get(0);
					String Worker = (String) alStringTokens.get(1);
					String RecDuration = (String) alStringTokens.get(2);
					String LastRecOut = (String) alStringTokens.get(3);
					String LastRecPeriodic = (String) alStringTokens.get(4);
					String LastRecVMLimit = (String) alStringTokens.get(5);

					// Adding values to buffer
					addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							+ ObjectName + fieldSep + Worker + fieldSep
							+ RecDuration + fieldSep + "-" + fieldSep
							+ LastRecOut + fieldSep + LastRecPeriodic
							+ fieldSep + LastRecVMLimit + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-");
				} // end of if
			} // end of listsize if

		} // end of for loop

		try {
			uploadStatus = uploadResults(methodName,
					measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Method: Active_Requests_dd
	 * 
	 * This method is called when the "Active Requests" report needs to be displayed from drilldown.
	 */
	public void Active_Requests_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest egInstance) {

		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		String strPoolName = info.substring(1, info.length());

		// As in the other reports, the buffer is cleared first, so rows from earlier reports are
		// not uploaded along with these.
		clear();
		
		// fetching the pool data stored in the hash
		if(appPoolWorkerTestInstance.activeRequestDDHash == null){
			// no data to process
			return;
		} else {
			// Unlike the other reports, a missing or empty list for this pool does not return
			// early; control falls through to the upload below with the cleared, empty buffer.
			ArrayList alDataList = 	(ArrayList) appPoolWorkerTestInstance.activeRequestDDHash.get(strPoolName);	
			if(alDataList != null && alDataList.size() > 0){
				
				int listSize = alDataList.size();
				String curRow = null;
				
				for (int i = 0; i < listSize; i++) {
					curRow = (String) alDataList.get(i);

					if (curRow != null && curRow.trim().length() != 0) {
						final String delim = "~!~";
						ArrayList alStringTokens = myTokenizer(curRow, delim);

						// Eight tokens are needed: instance, request number, client IP, HTTP verb,
						// URL, query string, duration and start time. The row follows six "-"
						// columns and puts a "-" between the request number and the client IP.
						if (alStringTokens != null && alStringTokens.size() >= 8) {

							String instance = (String) alStringTokens.get(0);
							String RequestNumber = (String) alStringTokens.get(1);
							String ClientIP = (String) alStringTokens.get(2);
							String HttpVerb = (String) alStringTokens.get(3);
							String RequestURL = (String) alStringTokens.get(4);
							String QueryString = (String) alStringTokens.get(5);
							String Duration = (String) alStringTokens.get(6);
							String Start_Time = (String) alStringTokens.get(7);

							// Adding values to buffer
							addLine("-" + fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"+ fieldSep + 
									instance + fieldSep + RequestNumber + fieldSep + "-"
									+ fieldSep + ClientIP + fieldSep + HttpVerb + fieldSep + RequestURL +
									fieldSep + QueryString + fieldSep + Duration + fieldSep + Start_Time +
									fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep 
									+ "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-");
						}
						
					}// end of if

				} // end of for loop
			} // end of data tokenization
			
			// Reached whenever the table exists, so an upload happens even with zero rows; the
			// logged message names this class.
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading [AppPoolWorkerTest_DD]");
				return;
			}
			
		} // end if for data fetching from hash			
	}

	/**
	 * Method: Slow_requests_dd
	 * 
	 * This method is called when the "Slow Requests" report needs to be displayed from drilldown.
	 */
	public void Slow_requests_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest egInstance) {

		AppPoolWorkerTest appPoolWorkerTestInstance = (AppPoolWorkerTest) egInstance;

		// The buffer is cleared here before info is parsed, so a malformed info that throws below
		// still leaves the buffer empty.
		clear();

		// fetching the pool data stored in the hash
		if(appPoolWorkerTestInstance.ddSlowRequestHash == null){
			// no data to process
			return;
		} else {
			String strPoolName = info.substring(1, info.length());
			ArrayList alDataList = 	(ArrayList) appPoolWorkerTestInstance.ddSlowRequestHash.get(strPoolName);
			// Rows come from ddSlowRequestHash in the same eight-token, "~!~"-separated form as
			// Active_Requests_dd and produce the same column layout.
			if(alDataList != null && alDataList.size() != 0){
				
				int listSize = alDataList.size();
				String curRow = null;
				
				for (int i = 0; i < listSize; i++) {
					curRow = (String) alDataList.get(i);

					if (curRow != null && curRow.trim().length() != 0) {
						final String delim = "~!~";
						ArrayList alStringTokens = myTokenizer(curRow, delim);

						if (alStringTokens != null && alStringTokens.size() >= 8) {

							String instance = (String) alStringTokens.get(0);
							String RequestNumber = (String) alStringTokens.get(1);
							String ClientIP = (String) alStringTokens.get(2);
							String HttpVerb = (String) alStringTokens.get(3);
							String RequestURL = (String) alStringTokens.get(4);
							String QueryString = (String) alStringTokens.get(5);
							String Duration = (String) alStringTokens.get(6);
							String Start_Time = (String) alStringTokens.get(7);

							// Adding values to buffer
							addLine("-" + fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"+ fieldSep + 
									instance + fieldSep + RequestNumber + fieldSep + "-"
									+ fieldSep + ClientIP + fieldSep + HttpVerb + fieldSep + RequestURL +
									fieldSep + QueryString + fieldSep + Duration + fieldSep + Start_Time +
									fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + 
									"-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + 
									"-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-");
						}
						
					}// end of if

				} // end of for loop
			
				// Unlike Active_Requests_dd, the upload sits inside the non-empty check, so a pool
				// with no stored rows uploads nothing.
				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					} else {
						return;
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading [AppPoolWorkerTest_DD]");
					return;
				}
			} // end of data tokenization
			
		} // end if for data fetching from hash			
	}
	
	
	/**
	 * Get the ArrayList of data from the given string using the given delimiter and give the arraylist
	 * containing the tokens.
	 */
	private ArrayList myTokenizer(String line, String delim) {

		// A null or empty line gives an empty list rather than null, so the callers' size checks
		// then reject the row.
		if (line == null || line.length() == 0) {
			// invalid data. 
			return new ArrayList();
		}

		ArrayList tokenList = new ArrayList();

		int idx = 0;
		String strToken = null;
		int prevIdx = 0;
		// The scan moves left to right over each occurrence of delim, and the text between matches
		// is trimmed and kept even if empty, so "a; b;;c" split on ";" gives [a, b, , c].
		while (true) {
			idx = line.indexOf(delim, prevIdx);
			if (idx >= 0) {
				strToken = line.substring(prevIdx, idx).trim();
				tokenList.add(strToken);
				// Advancing by delim.length() rather than 1 is what lets the three-character "~!~"
				// separator split correctly.
				prevIdx = idx + delim.length();
			} else {
				break;
			}

		}
		// The text after the last delimiter is always added, so n delimiters give n+1 tokens: "a;"
		// gives [a, ""], and a line with no delimiter gives one token.
		strToken = line.substring(prevIdx).trim();
		tokenList.add(strToken);

		return tokenList;
	}

	/**
	 * Prints a fixed line only; it creates no instance and runs no report.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
