/*
 * Turns the per-user APM session variable listings gathered by collectMeasures into six measures
 * per login name: total sessions, Citrix sessions, MB in, MB out, packets in and packets out.
 * computeMeasures walks each user's lines. It uses getValueList to pull the login name and
 * cumulative traffic counters, and getDDLine to build one detail row per session or Citrix
 * resource. The results are summed per login name in a table that is rebuilt each cycle. Traffic
 * is reported as growth since the previous cycle, kept in prevHash, so the first cycle with
 * sessions reports -5 for traffic. Detail rows pile up in two public tables, read by
 * F5ApmUserStatTest_DD, until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmUserStatTest extends F5ApmPerfBase {
	/**
	 * Makes the "no session" info line appear once per test instance rather than on every empty
	 * cycle.
	 */
	private boolean isFirst = true;
	/**
	 * Maps each login name to the six-entry totals list of the last cycle that had sessions; its
	 * cumulative counters are subtracted from the current ones.
	 */
	private Hashtable prevHash = new Hashtable();
	private static double BYTE_TO_MB = 1024.0 * 1024.0;
	/**
	 * Column separator for detail rows, shared by all instances; an empty value means it has not
	 * been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that serialises the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Maps each login name to the detail rows of Citrix resources assigned in its sessions; rows
	 * are appended every cycle and only dropped by freeTest.
	 */
	public Hashtable ddCitrixSessionHash = new Hashtable();
	/**
	 * Maps each login name to one detail row per counted session, Citrix or not, plus rows for
	 * extra Citrix resources as described in computeMeasures.
	 */
	public Hashtable ddF5SessionHash = new Hashtable();

	public F5ApmUserStatTest(String[] args) {
		super(args);
		// The six measures, in order: total sessions, Citrix sessions, MB in, MB out, packets in,
		// packets out.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
		// Double-checked load: the outer test skips the lock once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTI = new EgTesterInfo("agent");
					fieldSep = egTI.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Compute the test measures
	 * 
	 * @param hashData
	 *            Hashtable containing all the data from the current test cycle
	 */
	public void computeMeasures(Hashtable hashData) {
		try {
			// Fills totalHash; the entry under reportingName maps each user key to its list of
			// session variable lines.
			collectMeasures();
			Hashtable sessionHash = (Hashtable) totalHash.get(reportingName);

			// With no sessions the method returns before prevHash is touched, so the next cycle
			// with sessions still compares against the last non-empty one.
			if (sessionHash == null || sessionHash.size() == 0) {

				if (isFirst) {
					logToErrorFile("Info :", "F5ApmUserStatTest Currently no session available for ", targetHost);
					isFirst = false;
				}
				return;
			}

			double totBytesIn = -5.0;
			double totBytesOut = -5.0;
			double totPktsIn = -5.0;
			double totPktsOut = -5.0;
			// Totals for this cycle keyed by trimmed login name, each as [total sessions, Citrix
			// sessions, bytes in, bytes out, packets in, packets out]; user keys sharing a login
			// name are summed into one entry.
			Hashtable measureHash = new Hashtable();

			Enumeration userEnum = sessionHash.keys();
			while (userEnum.hasMoreElements()) {
				String user = (String) userEnum.nextElement();
				ArrayList sessionList = (ArrayList) sessionHash.get(user);
				// Set once the user has an allowed Citrix assignment or a counted non-Citrix
				// session; from then on, further non-Citrix assignment lines for this user are
				// ignored.
				String citrxUser = "";
				// Number of Citrix assignment lines already handled for this user (lines naming
				// remote_desktop.citrix without the word allow).
				int assCnt = 0;
				// Citrix assignment lines already turned into detail rows; getDDLine skips them,
				// so each call reports the next resource.
				ArrayList userSessionList = new ArrayList();
				if (sessionList != null && sessionList.size() > 0) {
					String lastCtxUser = "";
					double totCnt = 0;
					for (int i = 0; i < sessionList.size(); i++) {
						double citrxCnt = 0;
						String sessionLine = (String) sessionList.get(i);
						int assignedIdx = sessionLine.indexOf("session.assigned");
						if (assignedIdx > -1) {
							int citrixIdx = sessionLine.indexOf("remote_desktop.citrix");
							int allowIdx = sessionLine.indexOf("allow");
							// A Citrix assignment line: the first one counts a session, and each
							// later one only adds a Citrix resource to the same login name.
							if (citrixIdx > -1 && allowIdx < 0) {
								// Built before sessionLine is added to userSessionList, so the row
								// carries this line's resource, the first Citrix assignment not
								// yet consumed.
								String ddLine = getDDLine(sessionList, userSessionList);
								// Only the user's first Citrix assignment counts a session and
								// adds traffic; a user with three such lines gives total sessions
								// 1, Citrix sessions 3 and three Citrix detail rows.
								if (assCnt == 0) {
									totCnt++;
									citrxCnt++;
									ArrayList valueList = getValueList(sessionList);
									if (valueList != null && valueList.size() > 0) {
										String logName = (String) valueList.get(0);
										if (logName != null) {
											logName = logName.trim();
										}
										double bytesIn = ((Double) valueList.get(1)).doubleValue();
										double bytesOut = ((Double) valueList.get(2)).doubleValue();
										double pktsIn = ((Double) valueList.get(3)).doubleValue();
										double pktsOut = ((Double) valueList.get(4)).doubleValue();
										// An earlier session, from this or another user key,
										// already reported this login name: add one session, one
										// Citrix session and this session's counters to its
										// totals.
										if (measureHash != null && measureHash.containsKey(logName)) {
											ArrayList sList = (ArrayList) measureHash.get(logName);
											double totSess = ((Double) sList.get(0)).doubleValue() + 1;
											double citxSess = ((Double) sList.get(1)).doubleValue() + 1;
											totBytesIn = ((Double) sList.get(2)).doubleValue() + bytesIn;
											totBytesOut = ((Double) sList.get(3)).doubleValue() + bytesOut;
											totPktsIn = ((Double) sList.get(4)).doubleValue() + pktsIn;
											totPktsOut = ((Double) sList.get(5)).doubleValue() + pktsOut;
											ArrayList measureList = new ArrayList();
											measureList.add(new Double(totSess));
											measureList.add(new Double(citxSess));
											measureList.add(new Double(totBytesIn));
											measureList.add(new Double(totBytesOut));
											measureList.add(new Double(totPktsIn));
											measureList.add(new Double(totPktsOut));
											measureHash.put(logName, measureList);

											if (ddCitrixSessionHash != null && ddCitrixSessionHash.containsKey(logName)) {
												ArrayList infoList = (ArrayList) ddCitrixSessionHash.get(logName);
												infoList.add(ddLine);
												ddCitrixSessionHash.put(logName, infoList);
											} else {
												ArrayList infoLines = new ArrayList();
												infoLines.add(ddLine);
												ddCitrixSessionHash.put(logName, infoLines);
											}
										} else {
											// First sighting of this login name in the cycle, so
											// the totals start from this user's own counts and
											// counters.
											ArrayList measureList = new ArrayList();
											measureList.add(new Double(totCnt));
											measureList.add(new Double(citrxCnt));
											measureList.add(new Double(bytesIn));
											measureList.add(new Double(bytesOut));
											measureList.add(new Double(pktsIn));
											measureList.add(new Double(pktsOut));
											measureHash.put(logName, measureList);

											ArrayList infoList = new ArrayList();
											infoList.add(ddLine);
											ddCitrixSessionHash.put(logName, infoList);
										}

										// Every counted session also gets a row in the F5 detail
										// table.
										if (ddF5SessionHash != null && ddF5SessionHash.containsKey(logName)) {
											ArrayList infoList = (ArrayList) ddF5SessionHash.get(logName);
											infoList.add(ddLine);
											ddF5SessionHash.put(logName, infoList);
										} else {
											ArrayList infoLines = new ArrayList();
											infoLines.add(ddLine);
											ddF5SessionHash.put(logName, infoLines);
										}

										// Remembered so that later Citrix assignment lines of this
										// user add to this login name's Citrix count.
										lastCtxUser = logName;
									}

									assCnt++;
									// Marks the line as consumed so the next getDDLine call moves
									// on to the next Citrix resource.
									userSessionList.add(sessionLine);
								} else {
									// A later Citrix assignment of the same user: only the Citrix
									// session count grows, while total sessions and traffic stay
									// as they are, because the counters belong to the one session.
									if (measureHash != null && measureHash.containsKey(lastCtxUser)) {
										ArrayList sList = (ArrayList) measureHash.get(lastCtxUser);
										double citxSess = ((Double) sList.get(1)).doubleValue() + 1;

										// The stored list is updated in place.
										sList.set(1, new Double(citxSess));
										measureHash.put(lastCtxUser, sList);

										if (ddCitrixSessionHash != null && ddCitrixSessionHash.containsKey(lastCtxUser)) {
											ArrayList infoList = (ArrayList) ddCitrixSessionHash.get(lastCtxUser);
											infoList.add(ddLine);
											ddCitrixSessionHash.put(lastCtxUser, infoList);
										} else {
											ArrayList infoLines = new ArrayList();
											infoLines.add(ddLine);
											ddCitrixSessionHash.put(info, infoLines);
										}
										userSessionList.add(sessionLine);
									}
								}
							} else {
								// Non-Citrix or allowed-Citrix assignment lines are only
								// considered until the user is marked in citrxUser.
								if (!citrxUser.equals(user)) {
									int citIdx = sessionLine.indexOf("remote_desktop.citrix");

									// An allowed Citrix assignment marks the user without counting
									// a session.
									if (citIdx > -1) {
										citrxUser = user;
									} else {
										// Counts one non-Citrix session; the Citrix session count
										// is carried over, or 0 for a new login name.
										totCnt++;
										double citxSess = 0;
										String ddLine = getDDLine(sessionList, userSessionList);
										ArrayList valueList = getValueList(sessionList);
										if (valueList != null && valueList.size() > 0) {
											String logName = (String) valueList.get(0);
											if (logName != null) {
												logName = logName.trim();
											}
											double bytesIn = ((Double) valueList.get(1)).doubleValue();
											double bytesOut = ((Double) valueList.get(2)).doubleValue();
											double pktsIn = ((Double) valueList.get(3)).doubleValue();
											double pktsOut = ((Double) valueList.get(4)).doubleValue();

											if (measureHash != null && measureHash.containsKey(logName)) {
												ArrayList sList = (ArrayList) measureHash.get(logName);
												double totSess = ((Double) sList.get(0)).doubleValue() + 1;
												citxSess = ((Double) sList.get(1)).doubleValue();
												totBytesIn = ((Double) sList.get(2)).doubleValue() + bytesIn;
												totBytesOut = ((Double) sList.get(3)).doubleValue() + bytesOut;
												totPktsIn = ((Double) sList.get(4)).doubleValue() + pktsIn;
												totPktsOut = ((Double) sList.get(5)).doubleValue() + pktsOut;
												ArrayList measureList = new ArrayList();
												measureList.add(new Double(totSess));
												measureList.add(new Double(citxSess));
												measureList.add(new Double(totBytesIn));
												measureList.add(new Double(totBytesOut));
												measureList.add(new Double(totPktsIn));
												measureList.add(new Double(totPktsOut));
												measureHash.put(logName, measureList);

												// Non-Citrix sessions get detail rows only in the F5
												// table.
												if (ddF5SessionHash != null && ddF5SessionHash.containsKey(logName)) {
													ArrayList infoList = (ArrayList) ddF5SessionHash.get(logName);
													infoList.add(ddLine);
													ddF5SessionHash.put(logName, infoList);
												} else {
													ArrayList infoLines = new ArrayList();
													infoLines.add(ddLine);
													ddF5SessionHash.put(logName, infoLines);
												}
											} else {
												ArrayList measureList = new ArrayList();
												measureList.add(new Double(totCnt));
												measureList.add(new Double(citxSess));
												measureList.add(new Double(bytesIn));
												measureList.add(new Double(bytesOut));
												measureList.add(new Double(pktsIn));
												measureList.add(new Double(pktsOut));
												measureHash.put(logName, measureList);

												ArrayList infoList = new ArrayList();
												infoList.add(ddLine);
												ddF5SessionHash.put(logName, infoList);
											}
										}
										// Marks the user so the non-Citrix session is counted
										// once, however many other assignment lines follow.
										citrxUser = user;
									}
								}
							}
						}
					}
				} else {
					// A user key with a null or empty list is only reported on standard output.
					System.out.println(entity + " Empty Session List !!!!!!");
				}
			}

			// Second phase: turn cumulative counters into per-cycle deltas and report one row per
			// login name.
			if (measureHash != null && measureHash.size() > 0) {
				Enumeration meaEnum = measureHash.keys();
				while (meaEnum.hasMoreElements()) {
					String loginName = (String) meaEnum.nextElement();
					ArrayList measList = (ArrayList) measureHash.get(loginName);
					double totSess = ((Double) measList.get(0)).doubleValue();
					double citxSess = ((Double) measList.get(1)).doubleValue();
					// After the first non-empty cycle, only login names also present last time are
					// reported; a login name that has just appeared is skipped until the next
					// cycle.
					if (prevHash != null && prevHash.size() > 0) {
						if (prevHash.containsKey(loginName)) {
							ArrayList prevMList = (ArrayList) prevHash.get(loginName);
							totBytesIn = ((Double) measList.get(2)).doubleValue();
							totBytesOut = ((Double) measList.get(3)).doubleValue();
							totPktsIn = ((Double) measList.get(4)).doubleValue();
							totPktsOut = ((Double) measList.get(5)).doubleValue();

							double prevTotBytesIn = ((Double) prevMList.get(2)).doubleValue();
							double prevTotBytesOut = ((Double) prevMList.get(3)).doubleValue();
							double prevTotPktsIn = ((Double) prevMList.get(4)).doubleValue();
							double prevTotPktsOut = ((Double) prevMList.get(5)).doubleValue();

							// Bytes in going from 10,485,760 to 31,457,280 gives 20,971,520 here,
							// which is reported below as 20 MB.
							double bytesIn = getDiffVal(totBytesIn, prevTotBytesIn);
							double bytesOut = getDiffVal(totBytesOut, prevTotBytesOut);
							double pktsIn = getDiffVal(totPktsIn, prevTotPktsIn);
							double pktsOut = getDiffVal(totPktsOut, prevTotPktsOut);
							// Only positive values are divided, so a zero delta stays 0.
							if (bytesIn > 0) {
								bytesIn = bytesIn / BYTE_TO_MB;
							}
							if (bytesOut > 0) {
								bytesOut = bytesOut / BYTE_TO_MB;
							}

							ArrayList measureList3 = new ArrayList();
							measureList3.add(new Double(totSess));
							measureList3.add(new Double(citxSess));
							measureList3.add(new Double(bytesIn));
							measureList3.add(new Double(bytesOut));
							measureList3.add(new Double(pktsIn));
							measureList3.add(new Double(pktsOut));
							System.out.println(entity + " measureList3 :" + measureList3);
							addNewMeasure(loginName, measureList3);
						}
					} else {
						// First cycle with sessions: session counts are reported, and traffic is
						// -5 because there is nothing to subtract yet.
						ArrayList measureList4 = new ArrayList();
						measureList4.add(new Double(totSess));
						measureList4.add(new Double(citxSess));
						measureList4.add(new Double(-5.0));
						measureList4.add(new Double(-5.0));
						measureList4.add(new Double(-5.0));
						measureList4.add(new Double(-5.0));
						addNewMeasure(loginName, measureList4);
					}
				}
				// Keeps this cycle's cumulative totals, not the deltas, for the next comparison.
				prevHash = (Hashtable) measureHash.clone();
			}
		} catch (Exception e) {
			// An exception ends this cycle after the stack trace; measures already added stay, and
			// prevHash keeps its old contents if the failure comes before the copy.
			e.printStackTrace();
		}
	}
	/**
	 * Builds a detail row from one user's lines: client IP, profile, server name, server port,
	 * "Citrix" or "Other", and the Citrix resource or "-", joined with fieldSep. Lines in
	 * userSessionList are skipped, so the resource comes from the first Citrix assignment line not
	 * yet consumed. For the other keys, the last matching line wins. Each value is the text from
	 * the last space to the end of the line, leading space included.
	 */
	private String getDDLine(ArrayList sessionList, ArrayList userSessionList) {
		String userDDLine = "";
		try {
			String clientIp = "";
			String profile = "";
			String serverName = "";
			String serverPort = "";
			String sessionName = "";
			String citrixSession = "";
			int citFound = 0;
			for (int l = 0; l < sessionList.size(); l++) {
				String line = (String) sessionList.get(l);
				line = line.trim();
				if (userSessionList.contains(line)) {
					continue;
				} else {
					int idx = line.indexOf("session.access.profile ");
					if (idx > -1) {
						// Each key is matched with a trailing space, so the line always contains a
						// space and lastIndexOf cannot return -1 here.
						String str = line.substring(line.lastIndexOf(" "), line.length());
						if (str != null) {
							profile = str;
						} else {
							profile = "-";
						}
					}
					idx = line.indexOf("session.user.clientip ");
					if (idx > -1) {
						String str = line.substring(line.lastIndexOf(" "), line.length());
						if (str != null) {
							clientIp = str;
						} else {
							clientIp = "-";
						}
					}
					idx = line.indexOf("session.server.network.name ");
					if (idx > -1) {
						String str = line.substring(line.lastIndexOf(" "), line.length());
						if (str != null) {
							serverName = str;
						} else {
							serverName = "-";
						}
					}
					idx = line.indexOf("session.server.network.port ");
					if (idx > -1) {
						String str = line.substring(line.lastIndexOf(" "), line.length());
						if (str != null) {
							serverPort = str;
						} else {
							serverPort = "-";
						}
					}

					int assignedIdx = line.indexOf("session.assigned");
					if (assignedIdx > -1) {
						// Only the first unconsumed Citrix assignment line supplies the resource.
						if (citFound == 0) {
							int citrixIdx = line.indexOf("remote_desktop.citrix");
							int allowIdx = line.indexOf("allow");
							if (citrixIdx > -1 && allowIdx < 0) {
								citFound = 1;
								String str = line.substring(line.lastIndexOf(" "), line.length());
								if (str != null) {
									citrixSession = str;
								} else {
									citrixSession = "-";
								}
							}
						}
					}

				}
			}
			// A row with a Citrix resource is typed "Citrix"; otherwise the type is "Other" and
			// the resource column is "-".
			if (citrixSession != null && citrixSession.trim().length() > 0) {
				userDDLine = clientIp + fieldSep + profile + fieldSep + serverName + fieldSep + serverPort + fieldSep + "Citrix" + fieldSep + citrixSession;
			} else {
				userDDLine = clientIp + fieldSep + profile + fieldSep + serverName + fieldSep + serverPort + fieldSep + "Other" + fieldSep + "-";
			}
		} catch (Exception e) {
			// On failure the row is returned empty.
			e.printStackTrace();
		}
		return userDDLine;
	}

	/**
	 * Empties both detail tables; computeMeasures only ever appends to them.
	 */
	public void freeTest() {
		ddCitrixSessionHash = new Hashtable();
		ddF5SessionHash = new Hashtable();

	}
	/**
	 * Difference between two cumulative counter readings, or 0 when the counter went down or the
	 * previous reading is negative; 120 after 100 gives 20, and 50 after 100 gives 0.
	 */
	private double getDiffVal(double latestValue, double previousValue) {
		double measure = 0.0D;
		try {
			if (latestValue >= previousValue && previousValue >= 0) {
				measure = latestValue - previousValue;
			}
		} catch (Exception e) {
			measure = 0.0D;
		}
		return measure;
	}

	/**
	 * Scans all of a user's lines and returns [login name, bytes in, bytes out, packets in,
	 * packets out]. A missing counter stays 0, a missing login name stays empty, and a later
	 * matching line overrides an earlier one.
	 */
	private ArrayList getValueList(ArrayList sessionList) {
		ArrayList valueList = new ArrayList();
		try {
			String loginName = "";
			double bytesIn = 0.0D;
			double bytesOut = 0.0D;
			double pktsIn = 0.0D;
			double pktsOut = 0.0D;

			for (int l = 0; l < sessionList.size(); l++) {
				String line = (String) sessionList.get(l);
				line = line.trim();

				int idx = line.indexOf("session.stats.bytes.in ");
				if (idx > -1) {
					String str = line.substring(line.lastIndexOf(" "), line.length());
					if (str != null) {
						// The extracted text keeps its leading space, which Double.parseDouble
						// ignores.
						bytesIn = getDoubleVal(str);
					} else {
						bytesIn = 0.0D;
					}
				}
				idx = line.indexOf("session.stats.bytes.out ");
				if (idx > -1) {
					String str = line.substring(line.lastIndexOf(" "), line.length());
					if (str != null) {
						bytesOut = getDoubleVal(str);
					} else {
						bytesOut = 0.0D;
					}
				}
				idx = line.indexOf("session.stats.packets.in ");
				if (idx > -1) {
					String str = line.substring(line.lastIndexOf(" "), line.length());
					if (str != null) {
						pktsIn = getDoubleVal(str);
					} else {
						pktsIn = 0.0D;
					}
				}
				idx = line.indexOf("session.stats.packets.out ");
				if (idx > -1) {
					String str = line.substring(line.lastIndexOf(" "), line.length());
					if (str != null) {
						pktsOut = getDoubleVal(str);
					} else {
						pktsOut = 0.0D;
					}
				}
				idx = line.indexOf("session.logon.last.logonname ");
				if (idx > -1) {
					String str = line.substring(line.lastIndexOf(" "), line.length());
					if (str != null) {
						loginName = str;
					} else {
						loginName = "-";
					}
				}

			}
			valueList.add(loginName);
			valueList.add(new Double(bytesIn));
			valueList.add(new Double(bytesOut));
			valueList.add(new Double(pktsIn));
			valueList.add(new Double(pktsOut));
		} catch (Exception e) {
			// A failure during the scan returns an empty list, because the entries are only added
			// after the loop; callers treat that as no data.
			e.printStackTrace();
		}
		return valueList;
	}

	/**
	 * Parses a counter value, giving 0 for null, blank or unparsable text.
	 */
	private double getDoubleVal(String val) {
		double retVal = 0.0D;
		try {
			if (val != null && val.trim().length() > 0) {
				retVal = Double.parseDouble(val);
			} else {
				retVal = 0.0D;
			}
		} catch (Exception e) {
			retVal = 0.0D;
		}
		return retVal;
	}

	/**
	 * Runs one cycle on its own; computeMeasures ignores the table passed in and gathers its own
	 * data.
	 */
	public static void main(String args[]) {
		F5ApmUserStatTest test = new F5ApmUserStatTest(args);
		Hashtable hashData = new Hashtable();
		test.computeMeasures(hashData);
	}

}
