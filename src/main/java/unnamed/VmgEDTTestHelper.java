/*
 * Turns the text output of a per-VM session statistics command into per-cycle measures and
 * per-session detail rows. parseWindowsOutput checks the guest and the output, then hands the
 * lines to getCurrentSessionDetails, which walks them as a state machine, fills a session-id keyed
 * table of 13 values and appends 17-element detail rows to test.ddHash under the measure name.
 * getDiffValue turns the counter columns into deltas against the table stored in
 * test.previousUserSessionDetailsHash for the same VM name on the previous call. The per-session
 * values are then summed into 14 numbers for test.addNewMeasure, with -5.0 marking an unavailable
 * value throughout.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgEDTTestHelper {
	/**
	 * Owner of the shared state this helper reads and writes: previousUserSessionDetailsHash
	 * across calls, ddHash for detail rows, and addNewMeasure for results.
	 */
	private VmgEDTTest test = null;
	
	public VmgEDTTestHelper(VmgEDTTest test){
		this.test = test;
	}
	public boolean validateVmGuest(VmGuest vmg){
		boolean valid = true;
		// A null guest is logged and rejected, so parseWindowsOutput returns without touching any
		// state.
		if(vmg == null) {
			System.out.println("["+getClass().getName()+"][VmGuest is null.............]");
			valid = false;
		}
		return valid;
	}
	/**
	 * Returns false when the output is empty or reports a failure.
	 * 
	 * @param out
	 * @param vmName
	 * @return
	 */
	public boolean validateOutput(ArrayList out, String vmName){
		boolean valid = true;
		// A null or empty list is logged with the VM name and rejected before any line is
		// inspected.
		if(out != null && out.size() != 0){
			for(int i = 0; i < out.size(); i++){
				String line = (String) out.get(i);
				line = line.trim();
				// Lines are trimmed before the prefix test; the first matching line rejects the
				// whole output and ends the scan.
				if(line.startsWith("Failed to") || line.startsWith("The system cannot") ||
						line.startsWith("Couldn't connect")){
					valid = false;
					break;
				}
			}
		}else {
			System.out.println("["+getClass().getName()+"][out is null for "+vmName+"]");
			return false;
		}
		return valid;
	}
	/**
	 * Measures reported, in order:
	 * 
	 * 		1. user_delta_session_count
			2. user_delta_bandwidth
			3. user_delta_latency
			4. user_delta_flow_addr 
			5. user_delta_flow_user_addr 
			6. user_delta_sent 
			7. user_delta_received
			8. user_delta_re_transmit
			9. user_delta_sent_lost 
			10. user_delta_received_lost
			11. user_delta_sent_ack_count 
			12. user_delta_ack_received_count 
			13. user_delta_received_ack
			14. user_delta_sent_ack 
			
	 * @param params
	 * @param out
	 * @param measureName
	 */
	public void parseWindowsOutput(Hashtable params, ArrayList out, String measureName){
		// Any exception is printed and swallowed, so no measure is added for that call.
		try{
			VmGuest vmg = (VmGuest)params.get("vmg");
			boolean valid = validateVmGuest(vmg);
			if(!valid) return;
			String vmName = vmg.getVmName();
			valid = validateOutput(out,vmName);
			if(!valid) return;
			
			// Null on the first call for a VM; getDiffValue then treats every session as new.
			Hashtable previousUserSessionDetailsHash = (Hashtable)test.previousUserSessionDetailsHash.get(vmName);
			Hashtable currentUserSessionDetailsHash = getCurrentSessionDetails(out, measureName);
			if(currentUserSessionDetailsHash == null || currentUserSessionDetailsHash.size() == 0){
				// Dropping the stored table when nothing parsed means every session on the next
				// call is treated as new, with counter deltas of -5.0.
				test.previousUserSessionDetailsHash.remove(vmName);
				return;
			}
			// The diff must run before the stored table is replaced, since it compares against the
			// previous call's values.
			Hashtable userSessionDetailsHash = getDiffValue(currentUserSessionDetailsHash,previousUserSessionDetailsHash);
			
			// The clone keeps the raw current values, not the deltas, as the baseline for the next
			// call; getDiffValue works on list copies, so these lists stay raw.
			Hashtable tempHash = (Hashtable)currentUserSessionDetailsHash.clone();
			test.previousUserSessionDetailsHash.put(vmName,tempHash);
			// Each sum starts at the -5.0 "not available" marker and switches to 0.0 only when a
			// session contributes a non-negative value. For example, sent deltas of 50 and -5.0
			// give 50; two -5.0 values leave -5.0.
			double user_delta_session_count = -5.0;
			double user_delta_bandwidth = -5.0;
			double user_delta_latency = -5.0;
			double user_delta_flow_addr = -5.0;
			double user_delta_flow_user_addr = -5.0;
			double user_delta_sent = -5.0;
			double user_delta_received = -5.0;
			double user_delta_re_transmit = -5.0;
			double user_delta_sent_lost = -5.0;
			double user_delta_received_lost = -5.0;
			double user_delta_sent_ack_count = -5.0;
			double user_delta_ack_received_count = -5.0;
			double user_delta_received_ack = -5.0;
			double user_delta_sent_ack = -5.0;
			
			// One pass per session in the diff table; sessions that getDiffValue skipped (blank id
			// or short list) are not counted.
			for(Enumeration e = userSessionDetailsHash.keys();e.hasMoreElements();){
				if(user_delta_session_count < 0) user_delta_session_count = 0.0;
				user_delta_session_count += 1;
				ArrayList tempList = (ArrayList)userSessionDetailsHash.get((String)e.nextElement());
				// getValue maps null or negative entries to -5.0. Indices 0–3 are the current
				// readings, while 4–12 are deltas from getDiffValue.
				double bandwidth = getValue((Double)tempList.get(0));
				double latency = getValue((Double)tempList.get(1));
				double flowAddr = getValue((Double)tempList.get(2));
				double flowUserAddr = getValue((Double)tempList.get(3));
				double sent = getValue((Double)tempList.get(4));
				double received = getValue((Double)tempList.get(5));
				double reTransmit = getValue((Double)tempList.get(6));
				double sentLost = getValue((Double)tempList.get(7));
				double receivedLost = getValue((Double)tempList.get(8));
				double sentAckCount = getValue((Double)tempList.get(9));
				double ackReceivedCount = getValue((Double)tempList.get(10));
				double receivedAck = getValue((Double)tempList.get(11));
				double sentAck = getValue((Double)tempList.get(12));
				
				/* Aggregate the statistics of all user sessions; 
				 * negative values are not available and skipped.
				 */
				if(bandwidth >= 0){
					if(user_delta_bandwidth < 0) user_delta_bandwidth = 0.0;
					user_delta_bandwidth+= bandwidth;
				}
				// Latency is summed over sessions, not averaged.
				if(latency >= 0){
					if(user_delta_latency < 0) user_delta_latency = 0.0;
					user_delta_latency+= latency;					
				}
				if(flowAddr >= 0){
					if(user_delta_flow_addr < 0) user_delta_flow_addr = 0.0;
					user_delta_flow_addr+= flowAddr;								
				}
				if(flowUserAddr >= 0){
					if(user_delta_flow_user_addr < 0) user_delta_flow_user_addr = 0.0;
					user_delta_flow_user_addr+= flowUserAddr;								
				}
				if(sent >= 0){
					if(user_delta_sent < 0) user_delta_sent = 0.0;
					user_delta_sent+= sent;								
				}
				if(received >= 0){
					if(user_delta_received < 0) user_delta_received = 0.0;
					user_delta_received+= received;									
				}
				if(reTransmit >= 0){
					if(user_delta_re_transmit < 0) user_delta_re_transmit = 0.0;
					user_delta_re_transmit+= reTransmit;								
				}
				if(sentLost >= 0){
					if(user_delta_sent_lost < 0) user_delta_sent_lost = 0.0;
					user_delta_sent_lost+= sentLost;								
				}
				if(receivedLost >= 0){
					if(user_delta_received_lost < 0) user_delta_received_lost = 0.0;
					user_delta_received_lost+= receivedLost;									
				}
				if(sentAckCount >= 0){
					if(user_delta_sent_ack_count < 0) user_delta_sent_ack_count = 0.0;
					user_delta_sent_ack_count+= sentAckCount;								
				}
				if(ackReceivedCount >= 0){
					if(user_delta_ack_received_count < 0) user_delta_ack_received_count = 0.0;
					user_delta_ack_received_count+= ackReceivedCount;								
				}
				if(receivedAck >= 0){
					if(user_delta_received_ack < 0) user_delta_received_ack = 0.0;
					user_delta_received_ack+= receivedAck;
				}
				if(sentAck >= 0){
					if(user_delta_sent_ack < 0) user_delta_sent_ack = 0.0;
					user_delta_sent_ack+= sentAck;
				}			
			}
			// The count stays at -5.0 when the diff table is empty, so no measure is reported. The
			// list order matches the measure order in the Javadoc above.
			if(user_delta_session_count > 0){
				ArrayList vmgList = new ArrayList();
				vmgList.add(new Double(user_delta_session_count));
				vmgList.add(new Double(user_delta_bandwidth));
				vmgList.add(new Double(user_delta_latency));
				vmgList.add(new Double(user_delta_flow_addr));
				vmgList.add(new Double(user_delta_flow_user_addr));
				vmgList.add(new Double(user_delta_sent));
				vmgList.add(new Double(user_delta_received));
				vmgList.add(new Double(user_delta_re_transmit));
				vmgList.add(new Double(user_delta_sent_lost));
				vmgList.add(new Double(user_delta_received_lost));
				vmgList.add(new Double(user_delta_sent_ack_count));
				vmgList.add(new Double(user_delta_ack_received_count));
				vmgList.add(new Double(user_delta_received_ack));
				vmgList.add(new Double(user_delta_sent_ack));						
				test.addNewMeasure(measureName,vmgList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Parses the per-session UDP ICA statistics and records the
	 * session details for the detailed diagnosis.
	 * 
	 * @param out
	 * @return
	 */
	private Hashtable getCurrentSessionDetails(ArrayList out,String measureName){
		Hashtable currentSessionDetailsHash = new Hashtable();
		try{
			double bandwidth = 0;
			double latency = 0;
			String sessionId = "";
			String localAddress = "";
			String remoteAddress = "";
			String clientAddress = "";
			double flowWindowA = 0;
			double flowWindowB = 0;
			double sent = 0;
			double rcvd = 0;
			double retransmitted = 0;
			double sentLost = 0;
			double rcvdLost = 0;
			double sentACK1 = 0;
			double sentACK2 = 0;
			double sentACK3 = 0;
			double sentACK4 = 0;

			// 1 while inside a session block that had UDP and ICA on its Session line or the line
			// after it; only then are detail lines read.
			int validFlag = 0;
			int size = out.size();
			for(int i = 0; i < size; i++){
				String line = (String) out.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();
				if(line.startsWith("Session")){
					/**
					 * Session ID 4 [10.11.124.217(1079) ==> 10.11.124.106 UDP         ICA
					 * OR 
					 * Session ID 5 [IPv6 ==> UDP        ICA
					 * OR
					 * Session ID 5
					 * [IPv6 ==> UDP        ICA as the line with the statistics.  It is possible that the line
					 * may not include UDP ICA" or even ICA".  But should find the next line
					 * to find out if that is the session with the required columns.
					 */
					if(line.indexOf("UDP") > -1 && line.indexOf("ICA") > -1){
						validFlag = 1;
						sessionId = getSessionId(line,false);
						continue;
					}else {
						// Otherwise the markers may sit on the following line; when the Session
						// line is the last line, the flag keeps its previous value.
						if(i+1 < size) {
							String nextLine = (String)out.get(i+1);
							if(nextLine.indexOf("UDP") > -1 && nextLine.indexOf("ICA") > -1){
								validFlag = 1;
								sessionId = getSessionId(line,true);
								// The marker line is consumed here so it is not parsed again as a
								// detail line.
								i++;
								continue;
							}else{
								//This is the session with other then UDP ICA.
								validFlag = 0;
								continue;
							}//end of if-else
						}//end of if
					}//end of if-else
				}else if(validFlag == 1){
					if(line.startsWith("Local Address")){
						ArrayList tempArray = myTokenizer(line,":");
						if(tempArray != null && tempArray.size() >= 2){
							localAddress = (String) tempArray.get(1);
						}
						continue;
					}else if(line.startsWith("Remote Address")){
						ArrayList tempArray = myTokenizer(line,":");
						if(tempArray != null && tempArray.size() >= 2){
							remoteAddress = (String) tempArray.get(1);
						}
						continue;
					}else if(line.startsWith("Client Address")){
						ArrayList tempArray = myTokenizer(line,":");
						if(tempArray != null && tempArray.size() >= 2){
							clientAddress = (String) tempArray.get(1);
						}
						continue;
					}else if(line.startsWith("Bandwidth")){
						ArrayList tempArray = getStringTokenizer(line);
						if(tempArray == null) continue;
						int cnt = tempArray.size();
						String val1 = "", val2 = "";
						// Six whitespace tokens: bandwidth at index 1 is divided by 1000 and
						// latency at index 4 by 1,000,000. Negative readings are kept as parsed.
						if(cnt == 6){
							val1 = (String)tempArray.get(1);
							val2 = (String)tempArray.get(4);
							bandwidth = EgLangInfo.getDoubleValue(val1);
							if(bandwidth >= 0){
								bandwidth = bandwidth/1000; // Converted in to Kbps
							}
							latency = EgLangInfo.getDoubleValue(val2);
							if(latency >= 0){
								latency = latency/1000000;
							}
						}else if(cnt == 14){
							val1 = (String)tempArray.get(1);
							String unit1 = "";
							double tempVal = EgLangInfo.getDoubleValue(val1);
							bandwidth = tempVal;
							if(tempVal > 0){
								unit1 = (String)tempArray.get(2);
								if(unit1 != null){
									tempVal = bandwidth;
									unit1 = unit1.toLowerCase().trim();
									// Gbps is scaled by 1,000,000, Mbps by 1000 and bps divided by
									// 1000. Any other unit leaves the number unchanged, e.g. "2
									// Mbps" becomes 2000.
									if(unit1.startsWith("gbps")){
										bandwidth = tempVal*1000*1000; // TO Kbps
									}else if(unit1.startsWith("mbps")){
										bandwidth = tempVal*1000; // TO Kbps
									}else if(unit1.startsWith("bps")){
										bandwidth = tempVal/1000; // TO Kbps
									}
								}
							}
							val2 = (String)tempArray.get(12);
							tempVal = EgLangInfo.getDoubleValue(val2);
							latency = tempVal;
							if(latency > 0){
								String unit2 = (String)tempArray.get(13);
								if(unit2 != null){
									unit2 = unit2.toLowerCase().trim();
									// ms is divided by 1000 and us by 1,000,000, e.g. "150 ms"
									// becomes 0.15; any other unit leaves the number as is.
									if(unit2.startsWith("ms")){
										latency = tempVal/1000; // To SECONDS
									}else if(unit2.startsWith("us")){
										latency = tempVal/1000000; // To SECONDS
									}
								}
							}
						}
						continue;
					}else if(line.startsWith("Flow Window")){
						ArrayList tempArray = getStringTokenizer(line);
						// Needs at least six tokens; the two window values sit at indices 2 and 5.
						if(tempArray == null || tempArray.size() < 6) continue;
						String val1 = (String)tempArray.get(2);
						String val2 = (String)tempArray.get(5);
						flowWindowA = EgLangInfo.getDoubleValue(val1);
						flowWindowB = EgLangInfo.getDoubleValue(val2);
						continue;
					}else if(line.indexOf("Sent") >= 0 && line.indexOf("Rcvd") >= 0 && line.indexOf("Retransmitted") >= 0){
						// Split on a single space; myTokenizer keeps empty pieces between adjacent
						// spaces, so indices 1, 3 and 5 assume single spacing.
						ArrayList tempArray = myTokenizer(line," ");
						if(tempArray == null || tempArray.size() < 6) continue;
						String val1 = (String)tempArray.get(1);
						String val2 = (String)tempArray.get(3);
						String val3 = (String)tempArray.get(5);
						sent = EgLangInfo.getDoubleValue(val1);
						rcvd = EgLangInfo.getDoubleValue(val2);
						retransmitted = EgLangInfo.getDoubleValue(val3);
						continue;
					}else if(line.startsWith("Sent") && line.indexOf("Sent Lost") > -1 && line.indexOf("Rcvd Lost") > -1){
						/**
						 * Line format:
						 * Sent                15      Sent Lost            0         Rcvd           1189      Rcvd Lost            0
						 * 
						 */						
						ArrayList tempArray = getStringTokenizer(line);
						int cnt= tempArray.size();
						// Needs at least 12 whitespace tokens; values are read from 1, 4, 7 and
						// 10. This overwrites sent and rcvd if an earlier line set them.
						if(tempArray == null || tempArray.size() < 12) continue;
						String val1 = (String)tempArray.get(1);
						String val2 = (String)tempArray.get(4);
						String val3 = (String)tempArray.get(7);
						String val4 = (String)tempArray.get(10);
						sent = EgLangInfo.getDoubleValue(val1);
						sentLost = EgLangInfo.getDoubleValue(val2);
						rcvd = EgLangInfo.getDoubleValue(val3);
						rcvdLost = EgLangInfo.getDoubleValue(val4);						
						continue;
					}else if(line.startsWith("Lost Sent")){
						ArrayList tempArray = myTokenizer(line," ");
						// Split on single spaces like the Sent/Rcvd line; lost counts at indices 2
						// and 5.
						if(tempArray == null || tempArray.size() < 6) continue;
						String val1 = (String)tempArray.get(2);
						String val2 = (String)tempArray.get(5);
						sentLost = EgLangInfo.getDoubleValue(val1);
						rcvdLost = EgLangInfo.getDoubleValue(val2);
						continue;
					}else if(line.startsWith("Sent ACKs")){
						ArrayList tempArray = getStringTokenizer(line);
						if(tempArray == null) continue;
						String val1 = "";
						String val2 = "";
						String val3 = "";
						String val4 = "";
						int cnt = tempArray.size();
						// Only 10- and 12-token layouts pick values; for other counts all four
						// strings stay empty before conversion.
						if(cnt == 10){
							val1 = (String)tempArray.get(2);
							val2 = (String)tempArray.get(4);
							val3 = (String)tempArray.get(7);
							val4 = (String)tempArray.get(9);
						} else if (cnt == 12) {
							val1 = (String)tempArray.get(2);
							val2 = (String)tempArray.get(5);
							val3 = (String)tempArray.get(8);
							val4 = (String)tempArray.get(11);
						}
						sentACK1 = EgLangInfo.getDoubleValue(val1);
						sentACK2 = EgLangInfo.getDoubleValue(val2);
						sentACK3 = EgLangInfo.getDoubleValue(val3);
						sentACK4 = EgLangInfo.getDoubleValue(val4);

					}else if(line.startsWith("ICA Statistics")){
						// "ICA Statistics" ends a session block: everything read since the Session
						// line is emitted, so detail lines after it belong to no session.
						ArrayList resultList = new ArrayList();
						resultList.add(new Double(bandwidth));
						resultList.add(new Double(latency));						
						resultList.add(new Double(flowWindowA));
						resultList.add(new Double(flowWindowB));
						resultList.add(new Double(sent));
						resultList.add(new Double(rcvd));
						resultList.add(new Double(retransmitted));
						resultList.add(new Double(sentLost));
						resultList.add(new Double(rcvdLost));
						resultList.add(new Double(sentACK1));
						resultList.add(new Double(sentACK2));
						resultList.add(new Double(sentACK3));
						resultList.add(new Double(sentACK4));
						// Detail row of 17 entries: id, three addresses, then the 13 raw values.
						// VmgEDTTest_DD reads it by these positions.
						ArrayList ddList = new ArrayList();
						ddList.add(sessionId);
						ddList.add(localAddress);
						ddList.add(remoteAddress);
						ddList.add(clientAddress);
						ddList.addAll(resultList);
						ArrayList tempList = (ArrayList)test.ddHash.get(measureName);
						if(tempList == null || tempList.size() == 0) tempList = new ArrayList();
						tempList.add(ddList);
						// A repeated session id replaces the earlier table entry, but both rows
						// stay in ddHash.
						currentSessionDetailsHash.put(sessionId,resultList);	
						test.ddHash.put(measureName,tempList);
						// Every per-session value is reset so that the next block starts from
						// zeros and needs its own Session line.
						sessionId = "";
						localAddress = "";
						remoteAddress = "";
						clientAddress = "";
						bandwidth = 0;
						latency = 0;						
						flowWindowA = 0;
						flowWindowB = 0;
						sent = 0;
						rcvd = 0;
						retransmitted = 0;
						sentLost = 0;
						rcvdLost = 0;
						sentACK1 = 0;
						sentACK2 = 0;
						sentACK3 = 0;
						sentACK4 = 0;
						validFlag = 0;
					}
				}
			}
		}catch(Exception e){
			// An exception ends parsing but returns the sessions collected so far.
			e.printStackTrace();
		}
		return currentSessionDetailsHash;
	}
	/**
	 * Null or any negative value collapses to the -5.0 marker, so callers test only for a negative
	 * value.
	 */
	private double getValue(Double val){
		double value = -5.0;
		if(val != null) value = val.doubleValue();
		if(value < 0) value = -5.0;
		return value;
	}
	/**
	 * Returns a new table keyed by session id: indices 0–3 are copied from current, and 4–12
	 * become deltas against the previous table.
	 */
	private Hashtable getDiffValue(Hashtable current, Hashtable previous){
		Hashtable diffValHash = new Hashtable();
		if(current == null) return new Hashtable();
		if(previous == null || previous.size() == 0) previous = new Hashtable();
		String sessionId = "";
		ArrayList currList = null,prevList = null, diffList = null;

		for(Enumeration enum1 = current.keys(); enum1.hasMoreElements();){
			sessionId = (String) enum1.nextElement();
			// Blank ids and lists shorter than 13 are left out of the result.
			if(sessionId == null || sessionId.trim().length() == 0) continue;
			currList = (ArrayList) current.get(sessionId);
			if(currList == null || currList.size() < 13) continue;
			// Copying keeps the caller's current lists unmodified, since those lists become the
			// next call's baseline.
			currList = (ArrayList)currList.clone();
			diffList = currList;
			prevList = (ArrayList)previous.get(sessionId);
			// A session not seen last time has no baseline, so all nine counters become -5.0.
			if(prevList == null){
				diffList.set(4,new Double(-5.0));
				diffList.set(5,new Double(-5.0));
				diffList.set(6,new Double(-5.0));
				diffList.set(7,new Double(-5.0));
				diffList.set(8,new Double(-5.0));
				diffList.set(9,new Double(-5.0));
				diffList.set(10,new Double(-5.0));
				diffList.set(11,new Double(-5.0));
				diffList.set(12,new Double(-5.0));
			}else{
				prevList = (ArrayList) prevList.clone();
				if(prevList != null && diffList.size() >= 13 && prevList.size() >= 13){
					double currVal = -5.0,prevVal = -5.0, diff = -5.0;
					// Counter delta, e.g. previous 100 and current 150 give 50; current 80 after
					// 100, or either side negative, gives -5.0.
					for(int i = 4; i < 13; i++){
						currVal = ((Double)diffList.get(i)).doubleValue();
						prevVal = ((Double)prevList.get(i)).doubleValue();
						diff = -5.0;
						if(currVal >= 0 && prevVal >= 0){
							if(currVal >= prevVal) diff = currVal - prevVal;
						}
						diffList.set(i,new Double(diff));
					}
				}
			}
			diffValHash.put(sessionId,diffList);
		}	
		return diffValHash;
	}
	/**
	 * With flag false the first integer token is the id, e.g. 4 in "Session ID 4 [..."; with flag
	 * true the id lies between the last space and the last colon, or the line end without a colon.
	 */
	private String getSessionId(String line,boolean flag){
		String sessionId = "";
		if(line == null || line.trim().length() == 0) return "";
		if(flag == false){
			StringTokenizer tokens = new StringTokenizer(line);
			while(tokens.hasMoreTokens()){
				try{
					int val = Integer.parseInt(tokens.nextToken());
					sessionId = val+"";
					break;
				}catch(NumberFormatException nfe){
					continue;
				}
			}
		}else{
			// Text from the last space up to the last colon, or to the line end. For "Session ID
			// 5" this is " 5", giving "5"; a non-integer leaves the id empty.
			String temp = line.substring(line.lastIndexOf(" "),line.lastIndexOf(":") > -1 ? line.lastIndexOf(":") : line.length());
			try{
				int val = Integer.parseInt(temp.trim());
				sessionId = val+"";
			}catch(Exception nfe){}

		}
		return sessionId;
	}
	/**
	 * Splits on the exact delimiter string and trims each piece, keeping empty pieces, e.g. "a::b"
	 * with ":" gives ["a", "", "b"]. A non-empty line always yields at least one element.
	 */
	private ArrayList myTokenizer(String line, String delimiter){
		if(line == null || line.length() == 0) return new ArrayList();
		ArrayList result = new ArrayList();
		int startIndex = 0, endIndex = 0;
		endIndex = line.indexOf(delimiter);
		String tempVal = null;
		while(endIndex >= 0){
			tempVal = line.substring(startIndex,endIndex).trim();
			result.add(tempVal);
			startIndex = endIndex + delimiter.length();
			endIndex = line.indexOf(delimiter,startIndex);
		}
		result.add(line.substring(startIndex).trim());
		return result;
	}

	/**
	 * Whitespace tokens with no empty entries; a null or blank line gives an empty list, never
	 * null.
	 */
	private ArrayList getStringTokenizer(String line){

		ArrayList list = new ArrayList();
		if(line == null || line.trim().length() == 0) return list;
		StringTokenizer st = new StringTokenizer(line.trim());
		String str = "";
		while(st.hasMoreTokens()){
			str = st.nextToken();
			if(str == null) continue;
			str = str.trim();
			if(str.length() == 0) continue;
			list.add(str);
		}
		return list;
	}
	
}
