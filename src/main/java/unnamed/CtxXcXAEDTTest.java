/*
 * Collects per-session network statistics from an external command, turns its running counters
 * into per-poll differences, and reports them grouped by a name taken from a helper executable's
 * session list. computeMeasures drives each poll: getSessionIdWithUserName maps session ids to two
 * names, the command from getCtxSessionCmd is run and its output parsed into 13 values per
 * session, getDiffValue subtracts the sample kept in prevSessionHash, and the groups go to
 * addNewMeasure. ddHash is rebuilt on every poll with one detail row per session. freeTest clears
 * it, and stopTest drops the stored sample so the next poll starts without a baseline.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAEDTTest extends GenericTest {

    private String citrixHome = "";
    private String cmd = "";
    private int tsClientCheckCt = 0;
    /**
     * Base for getRandom when deciding how often the agentless path re-checks that the helper
     * executable is on the remote host; getRandom(12) gives a threshold of about 6 to 18 polls.
     */
    private static final int maxCheckCt = 12;
    // by default, it's true
    private boolean isReportByDomainName = true;
    /**
     * While true, the next computeMeasures resolves the command path again; it is set back to true
     * whenever resolution gives an empty command, so a missing executable is looked for on every
     * poll.
     */
    private boolean isFistTime = true;

    /**
     * Raw 13-value lists from the last poll that produced records, keyed by "sessionId@userName";
     * they are the baseline for counter differences and are emptied whenever a poll finds no
     * sessions or no complete records.
     */
    private Hashtable prevSessionHash = new Hashtable();
    /**
     * Keyed by the grouping name; each value is a list of 17-element rows: session id, the 13
     * differenced values, then local, remote and external address, with "-" for each address when
     * none was recorded.
     */
    public Hashtable ddHash = new Hashtable();

    /**
     * A citrix_home of "null" or "none" in any case counts as empty so getCtxSessionCmd searches
     * the standard locations; Report_by_domain_name turns the flag on only for "yes" or "true" in
     * any case, and any other value or a missing one turns it off.
     */
    public CtxXcXAEDTTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String tmp = getValueForParam("citrix_home");
		if (tmp == null || tmp.trim().equalsIgnoreCase(
				"null")
				|| tmp.trim().equalsIgnoreCase(
						"none"))
			citrixHome = "";
		else
			citrixHome = tmp;
		
		String reportByNameTmp = getValueForParam("Report_by_domain_name");
        if (reportByNameTmp == null || (!reportByNameTmp.equalsIgnoreCase("yes") && !reportByNameTmp.equalsIgnoreCase("true"))) {
        	isReportByDomainName = false;
        } else {
        	isReportByDomainName = true;
        }
	}

	public void freeTest() {
		// Assigns a new table rather than clearing the old one, so a caller still holding the
		// previous ddHash keeps its contents.
		ddHash = new Hashtable();
	}


	public void stopTest() {
		prevSessionHash = new Hashtable();
	}

	public void computeMeasures(Hashtable mysqlHash) {
		// Reset first so detail rows only ever describe the current poll, even when the method
		// returns early.
		ddHash = new Hashtable();
		ArrayList outList = new ArrayList();
		
		try {
			// step 1: get the sessionIds with userNames
			Hashtable sessionWithUserNameHash = getSessionIdWithUserName();
			// With no sessions, the baseline is dropped, so any session that comes back is treated
			// as new and gets -5 counters.
			if (sessionWithUserNameHash == null || sessionWithUserNameHash.size() == 0) {
				prevSessionHash = new Hashtable();
				return;
			}

			// step 2: execute the ctxsession.exe
			if (isFistTime) {
				cmd = getCtxSessionCmd(citrixHome);
				System.out.println("[CtxXcXAEDTTest] command =" + cmd);
				isFistTime = false;
			}

			if (cmd == null || cmd.length() == 0) {
				System.out.println("[CtxXcXAEDTTest] command is NULL");
				// Putting the flag back means an executable installed later is picked up on a
				// later poll.
				isFistTime = true;
				return;
			}
			

			// The returned list holds output lines at index 0 and error lines at index 1; any
			// error line aborts the poll and leaves prevSessionHash unchanged.
			ArrayList cmdOut = EgUtilities.createInstance().getExecOutputLines(cmd);
			if (cmdOut != null && cmdOut.size() > 1) {
				ArrayList errorList = (ArrayList) cmdOut.get(1);
				if (errorList != null && errorList.size() > 0) {
					// error...
					String errorMessage = errorList.toString();
					logToErrorFile("ERROR", "CtxXcXAEDTTest",
					"Could not execute " + cmd
							+ " command.");
					logToErrorFile("ERROR", "CtxXcXAEDTTest",
							errorMessage);
					return;
				}
				
				outList = cmdOut.get(0) != null? (ArrayList) cmdOut.get(0) : new ArrayList();
			}
			
			// Empty output ends the poll but keeps the baseline, unlike the no-session case above.
			if (outList == null || outList.size() == 0) {
				System.out.println("[CtxXcXAEDTTest] outList is NULL !!");
				return;
			}
			
			//step 3: get the metrics from ctxsession.exe command
			Hashtable metricsHash = new Hashtable();
			ArrayList metricList = null;
			
			// These accumulators hold the current session's values until an "ICA Statistics" line
			// stores them as one record; -5 from parseDoubleValue marks a value that could not be
			// read.
			double bw = 0.0;
			double rtt = 0.0;
			double flowWindow = 0.0;
			double congWin = 0.0;
			
			double sent = 0.0;
			double rcvd = 0.0;
			double retransmit = 0.0;
			
			double lostSent = 0.0;
			double lostRcvd = 0.0;
			
			double sentACK1 = 0.0;
			double rcvdACK1 = 0.0;
			
			double sentACK2 = 0.0;
			double rcvdACK2 = 0.0;
			
			String sessionId = "";
			String localAddr = "";
			String remoteAddr = "";
			String externalAddr = "";
			
			boolean isValidSession = false;
			// isFound false means the parser is inside a statistics block, where metric lines are
			// read; it starts true so nothing is read before the first block header.
			boolean isFound = true;
			
			// Every label below comes from EgLangInfo.getAgentCommandSearch, and each output line
			// is matched against the returned text, so the prefixes tested are those it returns.
			String bandwidthCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Bandwidth");
			
			
			String rttCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"RTT");
			
			String flowWindowCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Flow Window");
			
			String congWinCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Congestion Window");
			
			String sentCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Sent");
			
			String rcvdCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Rcvd");
			
			String reTransmitCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Retransmitted");
			
			String lostSentCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Lost Sent");
			
			String sentLostCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Sent Lost");
			
			String lostRcvdCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Lost Rcvd");
			
			String rcvdLostCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Rcvd Lost");
			
			String sentACKCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Sent ACKs");
			
			String rcvdACKCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Rcvd ACKs");
			
			String sessionCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Session");
			
			String udpStatsCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"UDP Statistics");
			
			String edtStatsCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"EDT Statistics");
			
			String edtReliableStatsCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"EDT Reliable Statistics");
			
			String icaStatsCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"ICA Statistics");
			
			String naksCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"NAKs");
			
			String localAddrCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Local Address");
			
			String remoteAddrCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Remote Address");
			
			String externalAddrCmd = EgLangInfo
			.getAgentCommandSearch("ctxsession.exe",
					"Client Address");
			
			String tmp = "";
			
			Hashtable extAddrHash = new Hashtable();
			
			int outListSize = outList.size();
			// A line-driven state machine: a Session line opens a record, address and metric lines
			// fill the accumulators, and an "ICA Statistics" line closes it; lines seen while no
			// valid session is open are ignored.
			for (int oi = 0; oi < outListSize; oi++) {
				String line = (String) outList.get(oi);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				String trimmedLine = line.trim();
				if (trimmedLine.startsWith(sessionCmd)) {
					// A session counts only when "UDP" and "ICA" appear on the Session line itself
					// or on the line after it; in the second case that line is consumed by
					// advancing oi and the id is read from the colon-terminated form.
					if (trimmedLine.indexOf("UDP") > -1 && trimmedLine.indexOf("ICA") > -1) {
						isValidSession = true;
						sessionId = getSessionId(trimmedLine, false);
					} else {
						if (oi + 1 < outListSize) {
						String nextLine = (String)outList.get(oi + 1);
						if (nextLine.indexOf("UDP") > -1 && nextLine.indexOf("ICA") > -1) {
							isValidSession = true;
							sessionId = getSessionId(trimmedLine, true);
							oi = oi + 1;
						} else {
							isValidSession = false;
						}
						}
					}
				} else if (isValidSession) {
					if (trimmedLine.startsWith(localAddrCmd)) {
						ArrayList tokenList = myTokenizer(trimmedLine, ":");
						if (tokenList != null && tokenList.size() >= 2) {
							localAddr = (String) tokenList.get(1);
						}
					
					} else if (trimmedLine.startsWith(remoteAddrCmd)) {
						ArrayList tokenList = myTokenizer(trimmedLine, ":");
						if (tokenList != null && tokenList.size() >= 2) {
							remoteAddr = (String) tokenList.get(1);
						}
					} else if (trimmedLine.startsWith(externalAddrCmd)) {
						ArrayList tokenList = myTokenizer(trimmedLine, ":");
						if (tokenList != null && tokenList.size() >= 2) {
							externalAddr = (String) tokenList.get(1);
						}
					} else if (trimmedLine.startsWith(edtReliableStatsCmd) || trimmedLine.startsWith(edtStatsCmd) || trimmedLine.startsWith(udpStatsCmd)) {
						isFound = false;
					} else if (trimmedLine.startsWith(icaStatsCmd)) {
						// Closing the record stops metric parsing and ignores lines until the next
						// Session line; a session id absent from the user map skips the store
						// step.
						isFound = true;
						isValidSession = false;
						
						ArrayList uList = (ArrayList)sessionWithUserNameHash.get(sessionId);
						if (uList == null) {
							continue;
						}
						String userName = (String)uList.get(0);
						if (userName == null) {
							continue;
						}
						// must be unique
						String sessionUserName = sessionId + "@" + userName;
						// create metrics
						metricList = new ArrayList();
						// The order of these 13 values is fixed: 0 bandwidth, 1 rtt, 2 flow
						// window, 3 congestion window, 4 sent, 5 rcvd, 6 retransmitted, 7 lost
						// sent, 8 lost rcvd, 9–12 the two ACK pairs; getDiffValue and
						// getAggregatedValue index by it.
						metricList.add(new Double(bw));
						metricList.add(new Double(rtt));
						metricList.add(new Double(flowWindow));
						metricList.add(new Double(congWin));
						
						metricList.add(new Double(sent));
						metricList.add(new Double(rcvd));
						metricList.add(new Double(retransmit));
						
						metricList.add(new Double(lostSent));
						metricList.add(new Double(lostRcvd));
						
						metricList.add(new Double(sentACK1));
						metricList.add(new Double(rcvdACK1));
						
						metricList.add(new Double(sentACK2));
						metricList.add(new Double(rcvdACK2));
						metricsHash.put(sessionUserName, metricList);
						
						// save incoming addresses
						ArrayList addrList = new ArrayList();
						addrList.add(localAddr.trim());
						addrList.add(remoteAddr.trim());
						addrList.add(externalAddr.trim());
						extAddrHash.put(sessionUserName, addrList);
						
						// reset values for a new record
						bw = 0.0;
						rtt = 0.0;
						flowWindow = 0.0;
						congWin = 0.0;
						sent = 0.0;
						rcvd = 0.0;
						retransmit = 0.0;
						lostSent = 0.0;
						lostRcvd = 0.0;
						rcvdACK1 = 0.0;
                        sentACK1 = 0.0;
                        sentACK2 = 0.0;
                        rcvdACK2 = 0.0;
                        
						// Clearing the id and addresses keeps one record's values from showing up
						// in the next session's entry.
						sessionId = "";
						localAddr = "";
						remoteAddr = "";
						externalAddr = "";
					}
					
					// Reached only while a valid session is open, since the outer branch requires
					// isValidSession; the "ICA Statistics" line itself sets isFound true and so is
					// not parsed here.
					if (!isFound) {
						if (trimmedLine.startsWith(bandwidthCmd)) {
							ArrayList tokenList = getStringTokenizer(trimmedLine);
							if (tokenList == null) {
								continue;
							}
							int tListSize = tokenList.size();
							tmp = "";
							String rttStr = "";
							// Six-token form: token 1 divided by 1000 and token 4 divided by
							// 1000000; e.g. 2000000 and 45000 give bw 2000 and rtt 0.045. A -5
							// parse failure is left as is.
							if (tListSize == 6) {
								
								// bandwidth
								tmp = (String)tokenList.get(1);
								rttStr = (String)tokenList.get(4);
								bw = parseDoubleValue(tmp);
								if (bw >= 0) {
									bw = bw / 1000.00;
								}
								rtt = parseDoubleValue(rttStr);
								if (rtt >= 0) {
									rtt = rtt / 1000000.00;
								}
							} else if (tListSize == 14) {
								
								// bandwidth
								bw = parseDoubleValue((String)tokenList.get(1));
								// Zero or a failed parse (-5) skips unit scaling.
								if (bw > 0) {
									tmp = (String)tokenList.get(2);
									if (tmp != null) {
										tmp = tmp.toLowerCase().trim();
										if (tmp.startsWith("gbps")) {
											bw = bw * 1000.00 * 1000.00;
										} else if (tmp.startsWith("mbps")) {
											bw = bw * 1000.00;
										} else if (tmp.startsWith("bps")) {
											bw = bw / 1000.00;
										}
									}
								}
								// rtt
								rtt = parseDoubleValue((String)tokenList.get(12));
								// rtt in ms is divided by 1000 and in us by 1000000, so 45 ms
								// gives 0.045; any other unit is kept unchanged.
								if (rtt > 0) {
									tmp = (String)tokenList.get(13);
									if (tmp != null) {
										tmp = tmp.toLowerCase().trim();
										// convert it to seconds
										if (tmp.startsWith("ms")) {
											rtt = rtt / 1000.00;
										} else if (tmp.startsWith("us")) {
											rtt = rtt / 1000000.00;
										}
									}
								}
							}
						} else if (trimmedLine.startsWith(flowWindowCmd)) {
							ArrayList tokenList = getStringTokenizer(trimmedLine);
							if (tokenList == null || tokenList.size() < 6) {
								continue;
							}
							// Whitespace tokens of a line like "Flow Window: 64 Congestion Window:
							// 32" put the two numbers at indexes 2 and 5.
							String flowWindowTmp = (String)tokenList.get(2);
							String congWinTmp = (String)tokenList.get(5);
							
							flowWindow = parseDoubleValue(flowWindowTmp);
							congWin = parseDoubleValue(congWinTmp);
						} else if (trimmedLine.startsWith(sentCmd) && trimmedLine.indexOf(rcvdCmd) > -1 && trimmedLine.indexOf(reTransmitCmd) > -1) {
							// sent
							ArrayList tokenList = myTokenizer(trimmedLine, " ");
							if (tokenList == null || tokenList.size() < 6) {
								continue;
							}
							String sentStr = (String)tokenList.get(1);
							String rcvdStr = (String)tokenList.get(3);
							String reTransmitStr = (String)tokenList.get(5);
							
							sent = parseDoubleValue(sentStr);
							rcvd = parseDoubleValue(rcvdStr);
							retransmit = parseDoubleValue(reTransmitStr);
						} else if (trimmedLine.startsWith(sentCmd) && trimmedLine.indexOf(sentLostCmd) > -1 && trimmedLine.indexOf(rcvdLostCmd) > -1) {
							ArrayList tokenList = getStringTokenizer(trimmedLine);
							if (tokenList == null || tokenList.size() < 12) {
								continue;
							}
							
							sent = parseDoubleValue((String)tokenList.get(1));
							lostSent = parseDoubleValue((String)tokenList.get(4));
							rcvd = parseDoubleValue((String)tokenList.get(7));
							lostRcvd = parseDoubleValue((String)tokenList.get(10));
							
						} else if (trimmedLine.startsWith(lostSentCmd)) {
							// lost sent
							ArrayList tokenList = myTokenizer(trimmedLine, " ");
							if (tokenList == null || tokenList.size() < 6) {
								continue;
							}
							// For a line like "Lost Sent 4 Lost Rcvd 1" the values are at indexes
							// 2 and 5.
							String lostSentStr = (String)tokenList.get(2);
							String lostRcvdStr = (String)tokenList.get(5);
							lostSent = parseDoubleValue(lostSentStr);
							lostRcvd = parseDoubleValue(lostRcvdStr);
						} else if (trimmedLine.startsWith(sentACKCmd)) {
							ArrayList tokenList = getStringTokenizer(trimmedLine);
							if (tokenList == null) {
								continue;
							}
							String sentACK1Str = "";
							String rcvdACK1Str = "";
							String sentACK2Str = "";
							String rcvdACK2Str = "";
							
							int tSize = tokenList.size();
							// Ten tokens put the four ACK values at 2, 4, 7, 9 and twelve tokens
							// at 2, 5, 8, 11; any other count leaves the strings empty, so all
							// four become -5.
							if (tSize == 10) {
								sentACK1Str = (String)tokenList.get(2);
								rcvdACK1Str = (String)tokenList.get(4);
								
								sentACK2Str = (String)tokenList.get(7);
								rcvdACK2Str = (String)tokenList.get(9);
							} else if (tSize == 12) {
								sentACK1Str = (String)tokenList.get(2);
								rcvdACK1Str = (String)tokenList.get(5);
								
								sentACK2Str = (String)tokenList.get(8);
								rcvdACK2Str = (String)tokenList.get(11);
							}
							
							sentACK1 = parseDoubleValue(sentACK1Str);
							rcvdACK1 = parseDoubleValue(rcvdACK1Str);
							
							sentACK2 = parseDoubleValue(sentACK2Str);
							rcvdACK2 = parseDoubleValue(rcvdACK2Str);
							
						}
					}
				}
			}
			
			// No complete record means nothing to compare against, so the baseline is dropped.
			if (metricsHash == null || metricsHash.size() == 0) {
				prevSessionHash = new Hashtable();
				return;
			}
			
			// step 4: get different value
			
			Hashtable diffValueHash = getDiffValue(metricsHash, prevSessionHash);
			prevSessionHash = (Hashtable)metricsHash.clone();
			
			Hashtable ddTmpHash = new Hashtable();
			String sessionUserId = "";
			Enumeration enumeration = diffValueHash.keys();
			while (enumeration.hasMoreElements()) {
				sessionUserId = (String) enumeration.nextElement();
				if (sessionUserId == null || sessionUserId.trim().length() == 0) {
					continue;
				}
				
				// Splitting at the first "@" recovers the session id, which is used to look up
				// both names again.
				int index = sessionUserId.indexOf("@");
				if (index == -1) {
					continue;
				}
				String sessionIdTmp = sessionUserId.substring(0, index);
				
				ArrayList arrList = (ArrayList)sessionWithUserNameHash.get(sessionIdTmp);
				if (arrList == null) {
					continue;
				}
				String userName = (String)arrList.get(0);
				// This is the second element stored by getSessionIdWithUserName, which is the
				// third semicolon-separated field of the helper's output line, lowercased there.
				String domainName = (String)arrList.get(1);
				if (userName == null || domainName == null) {
					continue;
				}
				
				// strip the domain prefix when not reporting by domain name
				if (!isReportByDomainName) {
					int pos = domainName.indexOf("\\");
		            if (pos >= 0) {
		                domainName = domainName.substring(pos + 1);
		            }
				} 
				
				metricList = (ArrayList)diffValueHash.get(sessionUserId);
				if (metricList == null || metricList.size() == 0) {
					continue;
				}
				
				// ddTmpHash collects each session's differenced list per grouping name, for the
				// aggregated measures in step 5.
				ArrayList metricListToMap = (ArrayList)ddTmpHash.get(domainName);
				if (metricListToMap == null) {
					metricListToMap = new ArrayList();
				}
				
				metricListToMap.add(metricList);
				ddTmpHash.put(domainName, metricListToMap);
				
				// get addresses
				ArrayList addrList = (ArrayList)extAddrHash.get(sessionUserId);

				if (addrList == null || addrList.size() == 0) {
					addrList = new ArrayList();
					addrList.add("-");
					addrList.add("-");
					addrList.add("-");
				}
				// The copy receives the session id at the front and the three addresses at the
				// end, so the list held in ddTmpHash keeps exactly 13 values.
				ArrayList metricListCloned = (ArrayList)metricList.clone();
				metricListCloned.add(0, sessionIdTmp);
				metricListCloned.addAll(addrList);
				// add into ddHash
				ArrayList existingList = (ArrayList)ddHash.get(domainName);
				if (existingList == null) {
					existingList = new ArrayList();
				}
				
				existingList.add(metricListCloned);
				ddHash.put(domainName, existingList);
			}
			
			if (ddTmpHash == null || ddTmpHash.size() == 0) {
				return;
			}
			
			// step 5: now aggregate the values per user
			Enumeration enumTmp = ddTmpHash.keys();
			while (enumTmp.hasMoreElements()) {
				ArrayList measureList = new ArrayList();
				tmp = (String) enumTmp.nextElement();
				if (tmp == null || tmp.trim().length() == 0) {
					continue;
				}
				
				metricList = (ArrayList)ddTmpHash.get(tmp);
				if (metricList == null || metricList.size() == 0) {
					continue;
				}
				
				// One session is reported as is; several go through getAggregatedValue. The
				// session count is then put in front, giving 14 values per name, e.g. two sessions
				// send 2.0 followed by the aggregated 13.
				if (metricList.size() > 1) {
					measureList = getAggregatedValue(metricList);
				} else if (metricList.size() == 1) {
					measureList = (ArrayList)metricList.get(0);
				}
				
				// add sessions count
				
				measureList.add(0, (double) metricList.size());
				// log to debug file				
				System.out.println("[CtxXcXAEDTTest] addNewMeasure - " + tmp + " , " + measureList);
				addNewMeasure(tmp, measureList);
			} 
		} catch (Exception ex) {
			// Any exception during the poll is logged and ends it; the tables may hold whatever
			// was built before the failure.
			String errorMessage = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorMessage);
		}
	}

	/**
	 * Without a home directory it checks the ProgramFiles(x86) location before the ProgramFiles
	 * one; an unset variable gives a path starting with "null", which fails the exists check. An
	 * empty string is returned when nothing is found, which computeMeasures treats as "retry next
	 * poll".
	 */
	private String getCtxSessionCmd(String citrixHome) {
		String commandStr = "";
		if (citrixHome == null || citrixHome.trim().length() == 0) {
			String path1 = System.getenv("ProgramFiles")
					+ "/Citrix/System32/ctxsession.exe";
			String path2 = System.getenv("ProgramFiles(x86)")
					+ "/Citrix/System32/ctxsession.exe";
			File file = new File(path2);
			if (file.exists()) {
				commandStr = path2;
			} else if (!file.exists()) {
				file = new File(path1);
				if (file.exists()) {
					commandStr = path1;
				} else {
					System.out
							.println("[CtxXcXAEDTTest]File is not found in "
									+ path1 + " and also in " + path2 + " !!");
				}
			}
		} 
		
		else {
			// One trailing slash or backslash is removed so the appended "/System32/..." path does
			// not contain a doubled separator.
			if (citrixHome.endsWith("/")) {
				citrixHome = citrixHome.substring(0, citrixHome.lastIndexOf("/"));
			}

			if (citrixHome.endsWith("\\")) {
				citrixHome = citrixHome.substring(0, citrixHome.lastIndexOf("\\"));
			}
			
			File file = new File(citrixHome + "/System32/ctxsession.exe");
			if (file.exists()) {
				commandStr = citrixHome + "/System32/ctxsession.exe";
			} else {
				System.out.println("[CtxXcXAEDTTest]File is not found - " + citrixHome + "/ctxsession.exe");
			}
		}
		
		if (commandStr != null && commandStr.trim().length() > 0) {
			// Quoting keeps a path with spaces as one argument, and "-v" is appended, e.g.
			// "C:/Apps/System32/ctxsession.exe" becomes the quoted path followed by -v.
			commandStr = "\"" + commandStr + "\" -v";
		}
		
        return commandStr;
    }
	
	/**
	 * Bandwidth and rtt are averaged, and the other 11 values summed, over the session lists; e.g.
	 * bw 1000 and 3000 give 2000, while sent 50 and 70 give 120. The divisor is the number of
	 * entries in metricList. An input of one entry or fewer returns an empty list, so
	 * computeMeasures calls this only for more than one.
	 */
	private ArrayList getAggregatedValue(ArrayList metricList) {
        ArrayList aggValue = new ArrayList();
        
        if (metricList == null || metricList.size() <= 1) {
            return aggValue;
        }
        
        int metricListSize = metricList.size();
        ArrayList valueList = null;
        // new list
        double bw = 0.0;
        double rtt = 0.0;
        double flowWindow = 0.0;
        double congesWin = 0.0;
        double sent = 0.0;
        double rcvd = 0.0;
        double reTransmit = 0.0;
        double lostSent = 0.0;
        double lostRcvd = 0.0;
        double sentAck1 = 0.0;
        double rcvdAck1 = 0.0;
        double sentAck2 = 0.0;
        double rcvdAck2 = 0.0;
        
        for (int sl = 0; sl < metricListSize; sl++) {
            valueList = (ArrayList) metricList.get(sl);
            // Lists shorter than 13 are skipped because the reads below index up to 12.
            if (valueList == null || valueList.size() < 13) {
                continue;
            }
 
            bw += getValue((Double)valueList.get(0));
            rtt += getValue((Double)valueList.get(1));
            flowWindow += getValue((Double)valueList.get(2));
            congesWin += getValue((Double)valueList.get(3));
            
            sent += getValue((Double) valueList.get(4));
            rcvd += getValue((Double) valueList.get(5));
            reTransmit += getValue((Double) valueList.get(6));
            
            lostSent += getValue((Double) valueList.get(7));
            lostRcvd += getValue((Double) valueList.get(8));
            
            sentAck1 += getValue((Double) valueList.get(9));
            rcvdAck1 += getValue((Double) valueList.get(10));
            
            sentAck2 += getValue((Double) valueList.get(11));
            rcvdAck2 += getValue((Double) valueList.get(12));
        } 
        
        // new value
        aggValue.add(new Double(bw / (double)metricListSize));
        aggValue.add(new Double(rtt / (double)metricListSize));
        
        aggValue.add(new Double(flowWindow));
        aggValue.add(new Double(congesWin));
        
        aggValue.add(new Double(sent));
        aggValue.add(new Double(rcvd));
        aggValue.add(new Double(reTransmit));
        
        aggValue.add(new Double(lostSent));
        aggValue.add(new Double(lostRcvd));
        
        aggValue.add(new Double(sentAck1));
        aggValue.add(new Double(rcvdAck1));
        
        aggValue.add(new Double(sentAck2));
        aggValue.add(new Double(rcvdAck2));
        
        return aggValue;
    }
	
	/**
	 * Null and negative values count as 0, so -5 markers from the first poll or failed parses add
	 * nothing to sums or averages.
	 */
	private double getValue(Double val) {
		double tmp = 0.0;
		if (val != null) {
			tmp = val.doubleValue();
		}
		
		if (tmp < 0) {
			tmp = 0.0;
		}

		return tmp;
	}
	
	/**
	 * -5 is returned for null, blank or unparsable text and marks "no value" for later steps; one
	 * trailing comma is removed first, so "1234," parses as 1234.
	 */
	private double parseDoubleValue(String strVal) {
		double d = -5.0;
		if (strVal == null || strVal.trim().length() == 0) {
			return d;
		}
		
		try {
			if (strVal.endsWith(",")) {
				strVal = strVal.substring(0, strVal.length() - 1);
			}
			
			d = EgLangInfo.getDoubleValue(strVal.trim());
		} catch (Exception ex) {
			// swallow it
		}

		return d;
	}
	
	
	/**
	 * Locally the helper runs through EgCtxClient; agentless, it runs on the host named by
	 * checkNbt, and that remote result must have at least two elements, with lines taken from
	 * index 0. Each lowercased line splits on ";" into session id, a name and a third field. Lines
	 * are kept only when neither the id nor the third field is "-", the name contains "ica-", and
	 * both fields are non-empty. A repeated id keeps the last line's values.
	 */
	private Hashtable getSessionIdWithUserName() {
		Hashtable sessionIdWithUserName = new Hashtable();
		ArrayList outList = new ArrayList();
		if (!meAgentless) {
			String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost" ;			
			EgCtxClient ctxClient = new EgCtxClient(cmd);
			ctxClient.execute();
			outList = ctxClient.getLines();
        } else {
        	checkNbt();
         	if (nbtName == null)
        		return new Hashtable();
      		XCmdGeneric xcmd = new XCmdGeneric(nbtName);
            // The remote copy of the helper is checked only when the counter is 0; because the
            // threshold is drawn afresh on each poll by getRandom, the check recurs after a
            // varying number of polls.
            if (tsClientCheckCt == 0) {
                if (!xcmd.checkForExeOnRemote("TSClientUserNames.exe")) {
                            xcmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
                 }
             }
                    tsClientCheckCt++;
                    if (tsClientCheckCt >= getRandom(maxCheckCt)) {
                        tsClientCheckCt = 0;
                     }
            ArrayList arl = xcmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
            if (arl == null || arl.size() < 2)
                        return new Hashtable();
            outList = (ArrayList) arl.get(0);
        }
		
        if (outList == null || outList.size() == 0) {
        	return new Hashtable();
        }
		
        int outListSize = outList.size();
		for (int i = 0; i < outListSize; i++) {
        	String line = (String)outList.get(i);
        	if (line == null || line.trim().length() == 0) {
        		continue;
        	}
        	
        	String tmp = line.trim().toLowerCase();
        	ArrayList tokenList = new ArrayList();
        	StringTokenizer token = new StringTokenizer(tmp, ";");
        	if (token.countTokens() >= 3) {
        		String sessionId = token.nextToken();
        		String userName = token.nextToken();
        		String ipAddress = token.nextToken();
        		
        		if (sessionId.equals("-") || ipAddress.equals("-")) {
        			continue;
        		}
        		
        		if (userName == null || userName.trim().length() == 0) {
        			continue;
        		}
        		
        		// only ICA sessions are of interest
        		if (userName.indexOf("ica-") == -1) {
        			continue;
        		}
        		
        		if (ipAddress == null || ipAddress.trim().length() == 0) {
        			continue;
        		}
        		
        		tokenList = new ArrayList();
        		tokenList.add(userName);
        		tokenList.add(ipAddress);
        		sessionIdWithUserName.put(sessionId, tokenList);
        	}
        }
        
        return sessionIdWithUserName;
    }
	
	/**
	 * Produces a new table with cloned lists; keys only in the previous sample are dropped.
	 * Indexes 0–3 are levels and pass through unchanged. With no previous entry, indexes 4–12
	 * become -5 because nothing can be differenced yet.
	 */
	private Hashtable getDiffValue(Hashtable currTmpHash, Hashtable prevTmpHash) {
		Hashtable returnHash = new Hashtable();
		if (currTmpHash == null) {
			return new Hashtable();
		}
		if (prevTmpHash == null || prevTmpHash.size() == 0) {
			prevTmpHash = new Hashtable();
		}

		Enumeration enumeration = currTmpHash.keys();
		String key = "";
		ArrayList currTmpList = null;
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			if (key == null || key.trim().length() == 0) {
				continue;
			}

			currTmpList = (ArrayList) currTmpHash.get(key);
			if (currTmpList == null || currTmpList.size() < 13) {
				continue;
			}
			
			currTmpList = (ArrayList) currTmpList.clone();
			ArrayList prevTmpList = (ArrayList) prevTmpHash.get(key);
			if (prevTmpList == null) {
				// no previous sample, counters cannot be diffed yet
				currTmpList.set(4, new Double(-5));
				currTmpList.set(5, new Double(-5));
				currTmpList.set(6, new Double(-5));
				
				currTmpList.set(7, new Double(-5));
				currTmpList.set(8, new Double(-5));
				
				currTmpList.set(9, new Double(-5));
				currTmpList.set(10, new Double(-5));
				currTmpList.set(11, new Double(-5));
				currTmpList.set(12, new Double(-5));
			} else {
				prevTmpList = (ArrayList) prevTmpList.clone();
				if (prevTmpList != null && currTmpList.size() >= 13 && prevTmpList.size() >= 13) {
			
					// note: if value is less than 0, it should be ignored
					double min = 4;
					double max = 13;
					double currValue = 0;
					double prevValue = 0;
					for (int i = (int) min; i < max; i++) {
						currValue = ((Double) currTmpList.get(i)).doubleValue();
						prevValue = ((Double) prevTmpList.get(i)).doubleValue();

						double diff = 0;
						// A negative value or a drop below the previous sample gives 0 instead of
						// a negative difference; e.g. sent 100 then 150 gives 50, but 100 then 40
						// gives 0.
						if (currValue >= 0 && prevValue >= 0 && currValue >= prevValue) {
							diff = currValue - prevValue;
						}

						currTmpList.set(i, new Double(diff));
					}
				}
			}
			returnHash.put(key, currTmpList);
		}

		return returnHash;
	}

	/**
	 * Returns a value between half and one and a half times the input; with 12 and a fraction r
	 * from EgMainAgent.getRandom, the result is 6 + r × 12, truncated to a whole number.
	 */
	public long getRandom(int value) {

		double maxVal = (double) value * 1.5;
		double minVal = (double) value * .5;
		return (long) (minVal + EgMainAgent.getRandom() * (maxVal - minVal));
	}
	
	/**
	 * Without isNextLine, the first whitespace token that parses as an integer becomes the id;
	 * with it, the id is the text between the last space and the last colon, so "Session 5:" gives
	 * "5". The parse-and-print round trip turns "05" into "5", and a failed parse leaves "".
	 */
	private String getSessionId(String line, boolean isNextLine) {
		String sessionId = "";
		if (line == null || line.trim().length() == 0) {
			return "";
		}
		
		if (!isNextLine) {
			StringTokenizer token = new StringTokenizer(line);
			while (token.hasMoreTokens()) {
				try {
					int tmpId = Integer.parseInt(token.nextToken());
					sessionId = tmpId + "";
					return sessionId;
				} catch (NumberFormatException nex) {
					// not a number, try the next token
				}
			}
		} else {
			String tmp = line.substring(line.lastIndexOf(" "), line.lastIndexOf(":"));
			try {
				int tmpId = Integer.parseInt(tmp.trim());
				sessionId = tmpId + "";
			} catch (Exception ex) {
				// swallow it
			}
		}
		
		return sessionId;
	}
	
	/**
	 * Splits on every occurrence of the exact delimiter text, trims each piece and keeps empty
	 * pieces, so "a::b" on ":" gives ["a", "", "b"]; non-empty input always yields at least one
	 * element, and null or empty input yields an empty list.
	 */
	private ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList retToken = new ArrayList();
		int start = 0;
		int end = 0;
		String extract = null;
		end = str.indexOf(delim);
		while (end >= 0) {
			extract = str.substring(start, end);
			retToken.add(extract.trim());
			start = end + delim.length();
			end = str.indexOf(delim, start);
		}
		extract = str.substring(start);
		retToken.add(extract.trim());

		return retToken;
	}
	
	/**
	 * Splits on any whitespace and never returns null; blank or null input gives an empty list,
	 * and runs of spaces produce no empty tokens, unlike myTokenizer.
	 */
	private ArrayList getStringTokenizer(String lineStr) {
		ArrayList tokenList = new ArrayList();
		if (lineStr == null || lineStr.trim().length() == 0) {
			return tokenList;
		}

		StringTokenizer st = new StringTokenizer(lineStr.trim());
		String tmp = "";
		while (st.hasMoreTokens()) {
			tmp = st.nextToken();
			if (tmp == null) {
				continue;
			}

			tmp = tmp.trim();
			if (tmp.length() == 0) {
				continue;
			}

			tokenList.add(tmp);
		}

		return tokenList;
	}
}
