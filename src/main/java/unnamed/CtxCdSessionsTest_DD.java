/*
 * Turns per-state session tables held on a CtxCdSessionsTest instance into detailed-diagnosis
 * lines, then uploads them. Each public *_dd method reads one hashtable field from the instance,
 * removes a leading "+" from info, and passes the result to setUploadData. setUploadData selects
 * rows by that key and appends one fieldSep-joined line per row through the inherited addLine. The
 * method then calls the inherited uploadResults and stores its result in the shared uploadStatus
 * field. The line building always happens before the upload call, so lines built for the current
 * call are in place before uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdSessionsTest_DD extends EgTest_DD {

	/**
	 * Controls setUploadData. When false, "All" and the four OS group keys are not expanded and
	 * are looked up as ordinary table keys, so they only match a key spelled exactly that way.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Holds the result of the most recent uploadResults call from any of the *_dd methods, so it
	 * reflects the last method run, not a specific session state.
	 */
	boolean uploadStatus = false;

	/**
	 * Only passes str on to the EgTest_DD constructor; the class adds no setup of its own.
	 */
	public CtxCdSessionsTest_DD(String str) {
		super(str);
	}

	// CtxCdSessionsTest Active sessions
	public void Active_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                       String state, EgTest inst) {
		
		Object obj = null;
		// Any exception in this first block, such as a failed cast of inst, is caught and dropped,
		// and control goes on to the upload block below.
		try {

			// inst must be a CtxCdSessionsTest, or the cast throws; the throw is caught below, and
			// no lines are added.
			Hashtable htHashList = ((CtxCdSessionsTest)inst).activeSessionsHash;   
			// A null or empty table returns at once, so uploadResults is not called for this state
			// at all.
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			// A leading "+" on info is dropped before the value is used as a table key, so "+All"
			// and "All" select the same rows. uploadResults still gets info unchanged.
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			// The third argument labels the session state. The stripped key decides which rows
			// become lines.
			setUploadData(htHashList, delimitedIds, "Active");

		} catch (Exception ex) {}

		try {
			// targetHost is not forwarded to uploadResults. The other nine strings are passed in their
			// original order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			// An upload failure is printed and logged; it is not rethrown to the caller.
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Connected sessions
	public void Connected_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                          String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Same flow as the active-sessions method, but reads connectedSessionsHash and passes
			// the label "Connected".
			Hashtable htHashList = ((CtxCdSessionsTest)inst).connectedSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			// An empty or "+"-stripped info that matches no key yields no lines, but uploadResults
			// below still runs.
			setUploadData(htHashList, delimitedIds, "Connected");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Disconnected sessions
	public void Disconnected_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                             String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads the field disconnectedSesssionsHash; the rest of the flow matches the other
			// *_dd methods.
			Hashtable htHashList = ((CtxCdSessionsTest)inst).disconnectedSesssionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Disconnected");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Pareparing sessions
	public void Pareparing_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                           String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads preparingSessionsHash. The method name and the "Preparing" label differ in
			// spelling, and callers must use the method name as written.
			Hashtable htHashList = ((CtxCdSessionsTest)inst).preparingSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Preparing");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Reconnecting sessions
	public void Reconnecting_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                             String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads reconnectingSessionsHash and labels the rows "Reconnecting".
			Hashtable htHashList = ((CtxCdSessionsTest)inst).reconnectingSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Reconnecting");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Non-brokered sessions
	public void Non_brokered_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                             String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads nonBrokeredSessionsHash; the label passed on is "Non-Brokered" with a capital
			// B.
			Hashtable htHashList = ((CtxCdSessionsTest)inst).nonBrokeredSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Non-Brokered");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Pending sessions
	public void Pending_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                        String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads pendingSessionsHash and labels the rows "Pending".
			Hashtable htHashList = ((CtxCdSessionsTest)inst).pendingSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Pending");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Other sessions
	public void Other_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                      String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads otherSessionsHash and labels the rows "Other".
			Hashtable htHashList = ((CtxCdSessionsTest)inst).otherSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Other");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	// CtxCdSessionsTest Unknown sessions
	public void Unknown_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			                        String state, EgTest inst) {
		
		Object obj = null;
		try {

			// Reads unknownSessionsHash and labels the rows "Unknown".
			Hashtable htHashList = ((CtxCdSessionsTest)inst).unknownSessionsHash;   
			if(htHashList == null || htHashList.size() == 0) {
				return;
			}
			
			String delimitedIds = "";
			if (info.startsWith("+")) {
				delimitedIds = info.substring(1, info.length());
			} else {
				delimitedIds = info;
			}

			setUploadData(htHashList, delimitedIds, "Unknown");

		} catch (Exception ex) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


	/**
	 * Each table value is a list of rows, and each row is a list of strings. Only rows with at
	 * least 19 entries are turned into a line; shorter or null rows are skipped without notice.
	 */
	private void setUploadData(Hashtable hsHashList, String controller, String id) {
		try {
			// Matches "All" in any letter case, but only expands to every key when
			// reportDDForAllInfo is true.
			if(controller.equalsIgnoreCase("All") && reportDDForAllInfo) {
				Enumeration enumVal = hsHashList.keys();
				while(enumVal.hasMoreElements()) {
					// Keys are cast to String, so a non-String key throws and the outer catch ends
					// the whole method. Hashtable key order is unspecified, so line order is not
					// stable.
					String tempCtrllrName = (String)enumVal.nextElement();
					ArrayList tmLt = (ArrayList)hsHashList.get(tempCtrllrName);
					if(tmLt != null && tmLt.size() != 0) {
						int listSize = tmLt.size();
						for(int i=0; i<listSize; i++) {
							ArrayList tempLt = (ArrayList)tmLt.get(i);
							// Index 18 is the highest one read, so 19 is the minimum size that
							// avoids an IndexOutOfBoundsException.
							if(tempLt != null && tempLt.size() >= 19) {
								String col0 = (String)tempLt.get(0);
								String col2 = (String)tempLt.get(2);
								String col3 = (String)tempLt.get(3);
								String col4 = (String)tempLt.get(4);
								String col5 = (String)tempLt.get(5);
								String col6 = (String)tempLt.get(6);
								String col7 = (String)tempLt.get(7);
								String col8 = (String)tempLt.get(8);
								String col9 = (String)tempLt.get(9);
								String col10 = (String)tempLt.get(10);
								String col11 = (String)tempLt.get(11);
								String col12 = (String)tempLt.get(12);
								String col13 = (String)tempLt.get(13);
								String col14 = (String)tempLt.get(14);
								String col15 = (String)tempLt.get(15);
								String col16 = (String)tempLt.get(16);
								String col18 = (String)tempLt.get(18);

								// Joins 16 fields: column 0, columns 2 to 13, then 15, 16 and 18.
								// Columns 1, 14 and 17 are left out. A null column becomes the
								// text "null" in the line.
								addLine(col0 + fieldSep + col2 + fieldSep +  col3 + fieldSep + col4 + fieldSep + col5 + fieldSep + col6 
										+ fieldSep + col7 + fieldSep + col8 + fieldSep + col9 + fieldSep + col10 + fieldSep + col11 
										+ fieldSep + col12 + fieldSep + col13 + fieldSep + col15 + fieldSep + col16 + fieldSep + col18);

							}
						}
					}
				}
			} else {
				// setting the data for the selected controller or Windows OS group

				boolean isWSOSDT = false;
				boolean isWSOS = false;
				boolean isWCOS = false;
				// The group names match in any letter case. Both server spellings set isWSOS, both
				// client spellings set isWCOS, and either one marks the key as a group.
				if(controller.equalsIgnoreCase("Windows Server OS:All") || controller.equalsIgnoreCase("Server OS Machines:All") ) {
					isWSOS = true;
					isWSOSDT = true;
				} else if(controller.equalsIgnoreCase("Windows Client OS:All") || controller.equalsIgnoreCase("Desktop OS Machines:All")) {
					isWCOS = true;
					isWSOSDT = true;
				}

				// This branch is used when the key is not a group key or the flag is off. The key
				// is then looked up literally, so "Server OS Machines:All" with the flag off only
				// matches a key with exactly that text.
				if( !isWSOSDT || !reportDDForAllInfo) {
					ArrayList tmLt = (ArrayList)hsHashList.get(controller);
					if(tmLt != null && tmLt.size() != 0) {
						int listSize = tmLt.size();
						for(int i=0; i<listSize; i++) {
							ArrayList tempLt = (ArrayList)tmLt.get(i);
							if(tempLt != null && tempLt.size() >= 19) {
								String col0 = (String)tempLt.get(0);
								String col2 = (String)tempLt.get(2);
								String col3 = (String)tempLt.get(3);
								String col4 = (String)tempLt.get(4);
								String col5 = (String)tempLt.get(5);
								String col6 = (String)tempLt.get(6);
								String col7 = (String)tempLt.get(7);
								String col8 = (String)tempLt.get(8);
								String col9 = (String)tempLt.get(9);
								String col10 = (String)tempLt.get(10);
								String col11 = (String)tempLt.get(11);
								String col12 = (String)tempLt.get(12);
								String col13 = (String)tempLt.get(13);
								String col14 = (String)tempLt.get(14);
								String col15 = (String)tempLt.get(15);
								String col16 = (String)tempLt.get(16);
								String col18 = (String)tempLt.get(18);

								addLine(col0 + fieldSep + col2 + fieldSep +  col3 + fieldSep + col4 + fieldSep + col5 + fieldSep + col6 
										+ fieldSep + col7 + fieldSep + col8 + fieldSep + col9 + fieldSep + col10 + fieldSep + col11 
										+ fieldSep + col12 + fieldSep + col13 + fieldSep + col15 + fieldSep + col16 + fieldSep + col18);

							}
						}
					}
				} else {
					// Group expansion walks every key and keeps all keys except those of the
					// opposite group. Example: for "Server OS Machines:All", the key "Desktop OS
					// Machines:x" is skipped, while "Server OS Machines:y" and a plain key like
					// "Site1" are both kept.
					Enumeration enumVal = hsHashList.keys();
					while(enumVal.hasMoreElements()) {
						String tempCtrllrName = (String)enumVal.nextElement();
						// The prefix tests are case-sensitive, unlike the equalsIgnoreCase group
						// match above, so a key like "desktop os machines:x" is not skipped.
						if((isWSOS && (tempCtrllrName.startsWith("Windows Client OS:") || tempCtrllrName.startsWith("Desktop OS Machines:")))
								|| (isWCOS && (tempCtrllrName.startsWith("Windows Server OS:") || tempCtrllrName.startsWith("Server OS Machines:")))) {
							continue;
						}
						ArrayList tmLt = (ArrayList)hsHashList.get(tempCtrllrName);
						if(tmLt != null && tmLt.size() != 0) {
							int listSize = tmLt.size();
							for(int i=0; i<listSize; i++) {
								ArrayList tempLt = (ArrayList)tmLt.get(i);
								if(tempLt != null && tempLt.size() >= 19) {
									String col0 = (String)tempLt.get(0);
									String col2 = (String)tempLt.get(2);
									String col3 = (String)tempLt.get(3);
									String col4 = (String)tempLt.get(4);
									String col5 = (String)tempLt.get(5);
									String col6 = (String)tempLt.get(6);
									String col7 = (String)tempLt.get(7);
									String col8 = (String)tempLt.get(8);
									String col9 = (String)tempLt.get(9);
									String col10 = (String)tempLt.get(10);
									String col11 = (String)tempLt.get(11);
									String col12 = (String)tempLt.get(12);
									String col13 = (String)tempLt.get(13);
									String col14 = (String)tempLt.get(14);
									String col15 = (String)tempLt.get(15);
									String col16 = (String)tempLt.get(16);
									String col18 = (String)tempLt.get(18);

									addLine(col0 + fieldSep + col2 + fieldSep +  col3 + fieldSep + col4 + fieldSep + col5 + fieldSep + col6 
											+ fieldSep + col7 + fieldSep + col8 + fieldSep + col9 + fieldSep + col10 + fieldSep + col11 
											+ fieldSep + col12 + fieldSep + col13 + fieldSep + col15 + fieldSep + col16 
											+ fieldSep + col18);
								}
							}
						}
					}
				}
			}



		} catch (Exception ex) {
			// Any failure part-way through is printed only. Lines already added by addLine stay in
			// place, and later rows are not processed.
			ex.printStackTrace();
		}
	}
}
