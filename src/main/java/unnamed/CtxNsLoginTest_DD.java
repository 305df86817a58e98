/*
 * Turns the per-session attribute lists collected by a CtxNsLoginTest into delimited detail rows,
 * then uploads them. Each public method handles one group of tables (current, new or logged-out
 * sessions). It casts the passed test, picks the ICA, VPN or DTLS table by matching the info
 * string, and appends one fieldSep-joined row per usable entry through addLine before calling
 * uploadResults. The two private helpers turn blank or zero addresses and ports into "-" in the
 * VPN rows. The logout method also removes each reported key from the test's sessionStartTimeHash,
 * which changes state the test object holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsLoginTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods;
	 * each call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the test argument at the start of every method, and it keeps pointing at the
	 * last test after the method returns.
	 */
	private CtxNsLoginTest ctxNsLoginObj = null;

	/**
	 * Only forwards the host name to the EgTest_DD constructor; the fields keep their initial
	 * values until a method runs.
	 */
	public CtxNsLoginTest_DD(String hostName) {
		super(hostName);
	}

	/**
	 * Builds rows for the current-session tables, then uploads. The targetHost parameter is not
	 * forwarded to uploadResults, while the other identifying parameters are.
	 */
	public void Current_sessions_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			// If test is not a CtxNsLoginTest, the cast throws ClassCastException. The catch below
			// logs it, and the upload step still runs with no rows added.
			ctxNsLoginObj = (CtxNsLoginTest) test;

			String type = info;
			// The leading "+" is stripped only for matching against the type names, so "+X"
			// compares as "X". The untouched info string is what reaches uploadResults.
			if (info.startsWith("+")) {
				type = info.substring(1, info.length());
			}

			// The comparisons ignore case, and the branches are tried in order ICA, VPN, DTLS. If
			// info matches none of them, no rows are added, but the upload still happens.
			if (type.equalsIgnoreCase(ctxNsLoginObj.icaInfo)) {
				Hashtable icaSessions = ctxNsLoginObj.currentSessionsDDHash;
				// A null or empty table returns from the whole method, so the upload step below is
				// skipped for this call as well.
				if (icaSessions == null || icaSessions.size() == 0) {
					return;
				}

				// Hashtable key enumeration has no defined order, so the order of the added rows
				// can differ between runs.
				Enumeration enums = icaSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) icaSessions.get(key);
					// Entries shorter than seven elements are skipped silently. Any elements past
					// index 6 are ignored in the ICA layout.
					if (matchAttribs == null || matchAttribs.size() < 7) {
						continue;
					}

					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					// These casts expect String/Integer at fixed positions. A mismatch throws
					// ClassCastException, which ends the loop: rows already added remain and the
					// upload still runs.
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);

					String userName = "";
					if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						userName = domain + "\\" + user;
					} else {
						userName = user;
					}

					// Fixed constant values, the same for every row, written in the columns that
					// have no source data in the attribute list.
					String bandwidth = "-5";
					String appName = "-1";
					String receivedBytes = "-5";
					String sentBytes = "-5";
					String latency = "-5";
                                    
					// ICA row of eleven fields. The ports are concatenated straight from the
					// Integer objects, and the addresses are written as stored, without the "-"
					// normalisation the VPN branch applies.
					String line = userName
							+ fieldSep
							+ clientIP
							+ fieldSep
							+ clientPortInt
							+ fieldSep
							+ serverIP
							+ fieldSep
							+ serverPortInt
							+ fieldSep
							+ gatewayIP
							+ fieldSep
							+ bandwidth
							+ fieldSep
							+ appName
							+ fieldSep
							+ receivedBytes
							+ fieldSep
							+ sentBytes
							+ fieldSep
							+ latency;
                                        
					// Adds one row for each entry that passed the size check.
					addLine(line);
				}
			} else if (type.equalsIgnoreCase(ctxNsLoginObj.vpnInfo)) {
				// VPN tables use a longer, thirteen-element attribute layout and a different row
				// shape from the ICA and DTLS branches.
				Hashtable vpnSessions = ctxNsLoginObj.vpnCurrentSessionsDDHash;
				if (vpnSessions == null || vpnSessions.size() == 0) {
					return;
				}

				Enumeration enums = vpnSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) vpnSessions.get(key);
					// Indices 0 to 12 are read below, so anything shorter is skipped rather than
					// throwing IndexOutOfBoundsException.
					if (matchAttribs == null || matchAttribs.size() < 13) {
						continue;
					}

					String userName = (String) matchAttribs.get(0);
					String domainName = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);
					Integer gatewayPortInt = (Integer) matchAttribs.get(7);
					String natIP = (String) matchAttribs.get(8);
					String intranetIP = (String) matchAttribs.get(9);
					String loginIPAddress = (String) matchAttribs.get(10);
					Integer loginPortInt = (Integer) matchAttribs.get(11);
					String tunnelMode = (String) matchAttribs.get(12);

					clientIP = getValidateIpAddress(clientIP);
					getValidatePort(clientPortInt);

					serverIP = getValidateIpAddress(serverIP);
					getValidatePort(serverPortInt);

					gatewayIP = getValidateIpAddress(gatewayIP);
					// The gateway and login ports are converted to strings here, so a null or 0
					// port appears as "-", e.g. 443 becomes "443" and 0 becomes "-".
					String gatewayPort = getValidatePort(gatewayPortInt);

					natIP = getValidateIpAddress(natIP);
					intranetIP = getValidateIpAddress(intranetIP);
					loginIPAddress = getValidateIpAddress(loginIPAddress);
					String loginPort = getValidatePort(loginPortInt);

					String bandwidth = "-5";
					String receivedBytes = "-5";

					// VPN row of eleven fields. User and domain appear unjoined at the two ends,
					// and the client and server address and port are not part of this row.
					String line = userName 
									+ fieldSep + gatewayIP
									+ fieldSep	+ gatewayPort
									+ fieldSep + loginIPAddress 
									+ fieldSep + loginPort 
									+ fieldSep + tunnelMode 
									+ fieldSep + bandwidth 
									+ fieldSep + receivedBytes
									+ fieldSep + natIP
									+ fieldSep + intranetIP 
									+ fieldSep + domainName;
                                        
					addLine(line);
				}
            }else if (type.equalsIgnoreCase(ctxNsLoginObj.dtlsIcaInfo)) {
                // DTLS sessions use the same seven-element layout and row shape as the ICA branch,
                // only reading their own table.
                Hashtable dtlsVpnCurrentSessions = ctxNsLoginObj.dtlsCurrentSessionsDDHash;
                if (dtlsVpnCurrentSessions == null || dtlsVpnCurrentSessions.size() == 0) {
                	return;
                }
                Enumeration enums = dtlsVpnCurrentSessions.keys();
                
                while (enums.hasMoreElements()) {
                	String key = (String) enums.nextElement();
                	
                	ArrayList matchAttribs = (ArrayList) dtlsVpnCurrentSessions.get(key);
                	if (matchAttribs == null || matchAttribs.size() < 7) {
                		continue;
                	}
					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
                    Integer clientPortInt = (Integer) matchAttribs.get(3);
                    String serverIP = (String) matchAttribs.get(4);
                    Integer serverPortInt = (Integer) matchAttribs.get(5);
                    String gatewayIP = (String) matchAttribs.get(6);
                    
                    String userName = "";
                    if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
                    	userName = domain + "\\" + user;
                    } else {
                    	userName = user;
                    }

                    String bandwidth = "-5";
                    String appName = "-1";
                    String receivedBytes = "-5";
                    String sentBytes = "-5";
                    String latency = "-5";
                                    
                    // Same eleven-column order as the ICA row, so both kinds of row line up column
                    // for column.
                    String line = userName + fieldSep + clientIP + fieldSep + clientPortInt + fieldSep + serverIP
					+ fieldSep + serverPortInt	+ fieldSep + gatewayIP	+ fieldSep + bandwidth + fieldSep + appName
					+ fieldSep + receivedBytes + fieldSep + sentBytes + fieldSep + latency;
                    addLine(line);
                }
            }
		} catch (Exception ex) {
			// Any exception while building rows is logged here and swallowed, so control falls
			// through to the upload attempt.
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		try {
			// Reached after the row loop finishes, after a caught exception, or when no type
			// matched. The early returns for empty tables bypass it.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			// Upload failures are only logged; the caller gets no return value or exception to act
			// on.
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Current_sessions_dd, reading the new-session tables instead. Row layouts, size
	 * checks and upload handling match that method branch for branch.
	 */
	public void New_sessions_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			ctxNsLoginObj = (CtxNsLoginTest) test;

			String type = info;
			if (info.startsWith("+")) {
				type = info.substring(1, info.length());
			}

			if (type.equalsIgnoreCase(ctxNsLoginObj.icaInfo)) {
				// The only difference from the current-session ICA branch is which table is read.
				Hashtable icaSessions = ctxNsLoginObj.newSessionsDDHash;
				if (icaSessions == null || icaSessions.size() == 0) {
					return;
				}

				Enumeration enums = icaSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) icaSessions.get(key);
					if (matchAttribs == null || matchAttribs.size() < 7) {
						continue;
					}

					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);

					String userName = "";
					if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						userName = domain + "\\" + user;
					} else {
						userName = user;
					}

					String bandwidth = "-5";
					String appName = "-1";
					String receivedBytes = "-5";
					String sentBytes = "-5";
					String latency = "-5";

					String line = userName
							+ fieldSep
							+ clientIP
							+ fieldSep
							+ clientPortInt
							+ fieldSep
							+ serverIP
							+ fieldSep
							+ serverPortInt
							+ fieldSep
							+ gatewayIP
							+ fieldSep
							+ bandwidth
							+ fieldSep
							+ appName
							+ fieldSep
							+ receivedBytes
							+ fieldSep
							+ sentBytes
							+ fieldSep
							+ latency;

					addLine(line);
				}
			} else if (type.equalsIgnoreCase(ctxNsLoginObj.vpnInfo)) {
				// VPN new-session entries use the same thirteen-element layout as the
				// current-session VPN table.
				Hashtable vpnSessions = ctxNsLoginObj.vpnNewSessionsDDHash;
				if (vpnSessions == null || vpnSessions.size() == 0) {
					return;
				}

				Enumeration enums = vpnSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) vpnSessions.get(key);
					if (matchAttribs == null || matchAttribs.size() < 13) {
						continue;
					}

					String userName = (String) matchAttribs.get(0);
					String domainName = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);
					Integer gatewayPortInt = (Integer) matchAttribs.get(7);
					String natIP = (String) matchAttribs.get(8);
					String intranetIP = (String) matchAttribs.get(9);
					String loginIPAddress = (String) matchAttribs.get(10);
					Integer loginPortInt = (Integer) matchAttribs.get(11);
					String tunnelMode = (String) matchAttribs.get(12);

					clientIP = getValidateIpAddress(clientIP);
					getValidatePort(clientPortInt);

					serverIP = getValidateIpAddress(serverIP);
					getValidatePort(serverPortInt);

					gatewayIP = getValidateIpAddress(gatewayIP);
					String gatewayPort = getValidatePort(gatewayPortInt);

					natIP = getValidateIpAddress(natIP);
					intranetIP = getValidateIpAddress(intranetIP);
					loginIPAddress = getValidateIpAddress(loginIPAddress);
					String loginPort = getValidatePort(loginPortInt);

					String bandwidth = "-5";
					String receivedBytes = "-5";

					String line = userName 
									+ fieldSep + gatewayIP
									+ fieldSep	+ gatewayPort
									+ fieldSep + loginIPAddress 
									+ fieldSep + loginPort 
									+ fieldSep + tunnelMode 
									+ fieldSep + bandwidth 
									+ fieldSep + receivedBytes
									+ fieldSep + natIP
									+ fieldSep + intranetIP 
									+ fieldSep + domainName;

					addLine(line);
				}
			
            }else if (type.equalsIgnoreCase(ctxNsLoginObj.dtlsIcaInfo)) {
                // DTLS new-session entries use the seven-element ICA layout.
                Hashtable dtlsVpnNewSessions = ctxNsLoginObj.dtlsNewSessionsDDHash;
                if (dtlsVpnNewSessions == null || dtlsVpnNewSessions.size() == 0) {
                    return;
                }

                Enumeration enums = dtlsVpnNewSessions.keys();

                while (enums.hasMoreElements()) {
                    String key = (String) enums.nextElement();

                    ArrayList matchAttribs = (ArrayList) dtlsVpnNewSessions.get(key);

                    if (matchAttribs == null || matchAttribs.size() < 7) {
                        continue;
                    }

					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
                    Integer clientPortInt = (Integer) matchAttribs.get(3);
                    String serverIP = (String) matchAttribs.get(4);
                    Integer serverPortInt = (Integer) matchAttribs.get(5);
                    String gatewayIP = (String) matchAttribs.get(6);

                    String userName = "";
                    if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
                    	userName = domain + "\\" + user;
                    } else {
                    	userName = user;
                    }

                    String bandwidth = "-5";
                    String appName = "-1";
                    String receivedBytes = "-5";
                    String sentBytes = "-5";
                    String latency = "-5";
                                    
                    String line = userName + fieldSep + clientIP + fieldSep + clientPortInt + fieldSep + serverIP
					+ fieldSep + serverPortInt	+ fieldSep + gatewayIP	+ fieldSep + bandwidth + fieldSep + appName
					+ fieldSep + receivedBytes + fieldSep + sentBytes + fieldSep + latency;
                   
                    addLine(line);
                }
            }
		} catch (Exception ex) {
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports logged-out sessions. Besides adding rows, it removes each processed key from the
	 * test's sessionStartTimeHash, so it changes state that the test object keeps between calls.
	 */
	public void Logout_sessions_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			ctxNsLoginObj = (CtxNsLoginTest) test;

			String type = info;
			if (info.startsWith("+")) {
				type = info.substring(1, info.length());
			}

			if (type.equalsIgnoreCase(ctxNsLoginObj.icaInfo)) {
				Hashtable icaSessions = ctxNsLoginObj.sessionsLogoutDDHash;
				if (icaSessions == null || icaSessions.size() == 0) {
					return;
				}

				Enumeration enums = icaSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) icaSessions.get(key);
					// Logout ICA entries carry two more elements than current or new ones:
					// disconnect time at index 7 and reason at index 8.
					if (matchAttribs == null || matchAttribs.size() < 9) {
						continue;
					}

					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);
					String disconnectTime = (String) matchAttribs.get(7);
					String disconnectReason = (String) matchAttribs.get(8);

					String userName = "";
					if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						userName = domain + "\\" + user;
					} else {
						userName = user;
					}

					// The start-time entry for the same key is dropped once a logout is reported.
					// Removing a key that is not present leaves the Hashtable unchanged.
					ctxNsLoginObj.sessionStartTimeHash.remove(key);

					String bandwidth = "-5";
					// In logout rows appName is "-5", whereas the current and new session rows use
					// "-1".
					String appName = "-5";
					String latency = "-5";

					// Logout ICA row of twelve fields: the disconnect time and reason sit between
					// the gateway address and the constant columns.
					String line = userName
							+ fieldSep
							+ clientIP
							+ fieldSep
							+ clientPortInt
							+ fieldSep
							+ serverIP
							+ fieldSep
							+ serverPortInt
							+ fieldSep
							+ gatewayIP
							+ fieldSep
							+ disconnectTime
							+ fieldSep
							+ disconnectReason
							+ fieldSep
							+ bandwidth
							+ fieldSep
							+ appName
							+ fieldSep
							+ latency;

					addLine(line);
				}
			} else if (type.equalsIgnoreCase(ctxNsLoginObj.vpnInfo)) {
				Hashtable vpnSessions = ctxNsLoginObj.vpnSessionsLogoutDDHash;
				if (vpnSessions == null || vpnSessions.size() == 0) {
					return;
				}

				Enumeration enums = vpnSessions.keys();
				while (enums.hasMoreElements()) {
					String key = (String) enums.nextElement();
					ArrayList matchAttribs = (ArrayList) vpnSessions.get(key);
					// Indices 0 to 14 are read, with the disconnect time, reason and session
					// duration at 12 to 14. Shorter entries are skipped.
					if (matchAttribs == null || matchAttribs.size() < 15) {
						continue;
					}

					String userName = (String) matchAttribs.get(0);
					String domainName = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
					Integer clientPortInt = (Integer) matchAttribs.get(3);
					String serverIP = (String) matchAttribs.get(4);
					Integer serverPortInt = (Integer) matchAttribs.get(5);
					String gatewayIP = (String) matchAttribs.get(6);
					Integer gatewayPortInt = (Integer) matchAttribs.get(7);
					String natIP = (String) matchAttribs.get(8);
					String intranetIP = (String) matchAttribs.get(9);
					String loginIPAddress = (String) matchAttribs.get(10);
					Integer loginPortInt = (Integer) matchAttribs.get(11);
					String disconnectTime = (String) matchAttribs.get(12);
					String disconnectReason = (String) matchAttribs.get(13);
					String sessionDuration = (String) matchAttribs.get(14);

					clientIP = getValidateIpAddress(clientIP);
					getValidatePort(clientPortInt);

					serverIP = getValidateIpAddress(serverIP);
					getValidatePort(serverPortInt);

					gatewayIP = getValidateIpAddress(gatewayIP);
					String gatewayPort = getValidatePort(gatewayPortInt);

					natIP = getValidateIpAddress(natIP);
					intranetIP = getValidateIpAddress(intranetIP);
					loginIPAddress = getValidateIpAddress(loginIPAddress);
					String loginPort = getValidatePort(loginPortInt);

					// Happens only after all fifteen elements were read and cast, so an entry that
					// fails a cast keeps its start-time record.
					ctxNsLoginObj.sessionStartTimeHash.remove(key);

					// Eleven fields like the other VPN rows, but the disconnect time, reason and
					// duration take the columns that hold tunnel mode, bandwidth and received
					// bytes there.
					String line =	userName
									+ fieldSep + gatewayIP
									+ fieldSep	+ gatewayPort
									+ fieldSep + loginIPAddress 
									+ fieldSep + loginPort 
									+ fieldSep + disconnectTime
									+ fieldSep + disconnectReason 
									+ fieldSep + sessionDuration 
									+ fieldSep + natIP
									+ fieldSep + intranetIP 
									+ fieldSep + domainName;
                                        
					addLine(line);
				}
            }else if (type.equalsIgnoreCase(ctxNsLoginObj.dtlsIcaInfo)) {
                Hashtable dtlsVpnSessionsLogout = ctxNsLoginObj.dtlsSessionsLogoutDDHash;
                if (dtlsVpnSessionsLogout == null || dtlsVpnSessionsLogout.size() == 0) {
                    return;
                }
                Enumeration enums = dtlsVpnSessionsLogout.keys();
                while (enums.hasMoreElements()) {
                	String key = (String) enums.nextElement();
                	ArrayList matchAttribs = (ArrayList) dtlsVpnSessionsLogout.get(key);
                	if (matchAttribs == null || matchAttribs.size() < 9) {
                		continue;
                	}
					String user = (String) matchAttribs.get(0);
					String domain = (String) matchAttribs.get(1);
					String clientIP = (String) matchAttribs.get(2);
                    Integer clientPortInt = (Integer) matchAttribs.get(3);
                    String serverIP = (String) matchAttribs.get(4);
                    Integer serverPortInt = (Integer) matchAttribs.get(5);
                    String gatewayIP = (String) matchAttribs.get(6);
                    String disconnectTime = (String) matchAttribs.get(7);
                    String disconnectReason = (String) matchAttribs.get(8);

                    String userName = "";
                    if (domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
                    	userName = domain + "\\" + user;
                    } else {
                    	userName = user;
                    }

                    // DTLS logouts clear the same shared sessionStartTimeHash as the ICA and VPN
                    // logout branches.
                    ctxNsLoginObj.sessionStartTimeHash.remove(key);

                    String bandwidth = "-5";
                    String appName = "-5";
                    String latency = "-5";

                    // Same twelve-column layout as the ICA logout row.
                    String line = userName + fieldSep + clientIP + fieldSep + clientPortInt + fieldSep + serverIP
					+ fieldSep + serverPortInt  + fieldSep + gatewayIP  + fieldSep + disconnectTime
					+ fieldSep + disconnectReason + fieldSep + bandwidth + fieldSep + appName + fieldSep + latency;
                                        
                    addLine(line);
                }
            }
		} catch (Exception ex) {
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	private String getValidateIpAddress(String ipAddress) {
		if (ipAddress != null && ipAddress.trim().length() != 0
				&& !ipAddress.equalsIgnoreCase("0.0.0.0")) {
			return ipAddress;
		}

		return "-";
	}

	/**
	 * Maps a port to its decimal string, or "-" for null or 0. Any other value, including a
	 * negative one, is written as is, e.g. 8080 becomes "8080".
	 */
	private String getValidatePort(Integer port) {
		if (port == null) {
			return "-";
		}

		int portInt = port.intValue();
		if (portInt == 0) {
			return "-";
		}

		return (portInt + "");
	}
}
