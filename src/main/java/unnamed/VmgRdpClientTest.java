/*
 * Measures round-trip latency and packet loss from a virtual guest to each RDP or Horizon-brokered
 * client connected to it, and reports them per user. The constructor reads the ping settings and
 * the reportUnavailability flag from test parameters. computeMeasuresFor requires exactly one
 * logged-on user and, optionally, a desktop OS. findClients runs a session-listing command and
 * groups the parsed login records by client IP. findMeasures pings that single IP through
 * getMeasuresFor, and findAndSendMeasuresByUsers merges the values per user and emits them with
 * addNewMeasure, recording each user's client IP in rdpCilentIpAddressHt_DD for the
 * detailed-diagnosis class.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgRdpClientTest extends VmgTestBase{
	
	/**
	 * Client type codes accepted by findClients; any other value makes it return an empty table.
	 */
	public final static short CLIENT_TYPE_ICA = 1;
	public final static short CLIENT_TYPE_RDP = 2;
	
	/**
	 * Slot positions in the three-element String array built for each login record in findClients;
	 * the client IP is kept as the table key, not in the array.
	 */
	public final static short INDEX_CLIENT_TYPE = 0;
	public final static short INDEX_DOMAIN_NAME = 1;
	public final static short INDEX_USER_NAME = 2;
	public final static short INDEX_IP_ADDRESS = 3;
	
	/**
	 * Ping settings passed to get_nfping_Command; each default holds when its parameter is absent
	 * or empty.
	 */
	int size = 1000;
	int numPac = 10;
	int packetInterval = 50;
	int timeOut = 1000;
	boolean displayDomain = true;
	/**
	 * When false, a client that lost every packet is left out instead of being reported with 100%
	 * loss.
	 */
	private boolean isReportUnavailability = true;
	
	/**
	 * Maps each reported measure name (user, "_on_", VM name) to that user's client IP; rebuilt by
	 * freeTest and read by VmgRdpClientTest_DD.
	 */
	public Hashtable rdpCilentIpAddressHt_DD = new Hashtable();
	
	public VmgRdpClientTest(String args[]) {
		super(args);
		
		// Four values are emitted per user: session count, average latency, minimum latency and
		// loss percentage.
		setMeasureCount(4);
		
		// Integer.parseInt throws NumberFormatException on a non-numeric value and nothing here
		// catches it, so construction fails.
		String pSize = getValueForParam("packetSize");
		if (pSize != null && pSize.length() != 0) {
			size = Integer.parseInt(pSize);
		}
		
		String pktCount = getValueForParam("packetCount");
		if (pktCount != null && pktCount.length() != 0) {
			numPac = Integer.parseInt(pktCount);
		}
			
		String timeOutStr = getValueForParam("timeout");
		if (timeOutStr != null && timeOutStr.length() != 0) {
			timeOut = Integer.parseInt(timeOutStr);
		}
		
		String pktInt = getValueForParam("packetInterval");
		if(pktInt != null && pktInt.length() != 0) {
			packetInterval = Integer.parseInt(pktInt);
		}
		
		String repUnavFlg = getValueForParam("reportUnavailability");
		if (repUnavFlg != null && repUnavFlg.length() != 0) {
			// Only "false" or "no", in any case, disable the flag; any other non-empty value
			// enables it.
			if (repUnavFlg.equalsIgnoreCase("false") || repUnavFlg.equalsIgnoreCase("no")) {
				isReportUnavailability = false;
			} else {
				isReportUnavailability = true;
			}
		}
		
		isDynamicInfoTest = true;
	}

	/**
	 * Always returns true and reads neither argument.
	 */
	public boolean parse(ArrayList al, Hashtable htClient_IP) {
		return true;
	}
	
	public void freeTest() {
		// A fresh table drops the client IPs recorded by the previous run.
		rdpCilentIpAddressHt_DD = new Hashtable();
	}
	
	public void computeMeasuresFor(VmGuest vmgObj) {
		
		if(vmgObj == null ) {
			
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[VmgRdpClientTest][computeMeasuresFor]vmg object is null......");
			}
			return;
		}
		
		// Guests that do not satisfy isOperatingSystem(0) return without producing any measure.
		if(vmgObj.isOperatingSystem(0)) {
			
			if(!vmgObj.isLoggedOn()) {
				System.out.println("[VmgRdpClientTest][computeMeasuresFor][" + vmgObj.getVmName() + "=" + vmgObj + "]No one is logged on.......");
				return;
			}
			
			// Measurement continues only with exactly one logged-on user; findMeasures applies the
			// same rule to client IPs.
			if(vmgObj.getLoggedOnUsers().size() > 1) {
				System.out.println("[VmgRdpClientTest][computeMeasuresFor][" + vmgObj.getVmName() + "=" + vmgObj + "]" +
						"More than one user logged on.......");
				return;
			}
			
			// With the global flag set, a guest whose OS name is not a desktop OS is skipped
			// unless desktop experience is enabled; missing OS info counts as an empty name with
			// desktop experience off.
			if (EgMainAgent.isReportVmWithoutUserName) {
				VmGuestOsInfo guestOsInfoObj = vmgObj.getOsInfo();
				
				String osName = "";
				boolean desktopExp = false;
				if (guestOsInfoObj == null) {
					osName = "";
					desktopExp = false;
				} else {
					osName = guestOsInfoObj.getOsName();
					desktopExp = guestOsInfoObj.getDesktopExperienceEnabled();
				}
				
				if (!isDesktopOperatingSystem(osName) && !desktopExp) {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[VmgRdpClientTest][computeMeasuresFor][" + vmgObj.getVmName() + "=" + vmgObj + "] vm os is " + osName + " .so we dont report metrics for this vm.......");
					}
					return;
				}
			}
			
			// The result maps each client IP to a list of String[3] login records.
			Hashtable htClient_IP = findClients(CLIENT_TYPE_RDP, vmgObj);
			if(htClient_IP == null || htClient_IP.size() == 0) {
				return;
			}
			
			// Computing measures once for each ip address in the list.
			Hashtable htMeasures = findMeasures(htClient_IP, vmgObj);
			if(htMeasures == null || htMeasures.size() == 0) {
				if (VmConstants.isDebugEnabled()) 
					System.out.println("[VmgRdpClientTest][computeMeasuresFor]htMeasures=" + htMeasures);
				return;
			}
			
			//updating the above measures for each username.
			findAndSendMeasuresByUsers(htClient_IP, htMeasures, vmgObj);
		}
	}
	
	@SuppressWarnings("deprecation")
	public Hashtable findClients(short type, VmGuest vmgObj) {
		// An empty table is returned for an invalid type or missing output; callers treat it the
		// same as having no clients.
		Hashtable htRes = new Hashtable();
		String cmd = "";
		String clientType = "";
		if(type == CLIENT_TYPE_ICA) {
			clientType = "ica";
		} else if(type == CLIENT_TYPE_RDP) {
			clientType = "rdp";
		} else {
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + getClass().getName() + "]" +
				"Given client type " + type + " is invalid.");
			}
			return htRes;
		}
		// "vmware" in any case selects the Horizon View commands; missing OS info or a null value
		// falls back to "Unknown", which selects the RDP command.
		String brokeredBy    = "Unknown";
		if(vmgObj.getOsInfo() != null) {
			brokeredBy = vmgObj.getOsInfo().getBrokeredBy();
		}
		if(brokeredBy == null){
			brokeredBy = "Unknown";
		}
		CommandInfo cmdInfo = null;
		ArrayList out = null;
		String vmgIpAddress = vmgObj.getIpAddress();
			
			// When the agent runs on Windows and the guest's IP is one of the agent's own
			// addresses, the command runs locally instead of through the guest.
			if(isMyOsWindows && 
					eGAgentIpAddressList != null &&
					vmgIpAddress != null &&
					eGAgentIpAddressList.contains(vmgIpAddress) && 
					vmgObj.isOperatingSystem(0)) {
				
				if (brokeredBy.equalsIgnoreCase("vmware")) {
				
					cmdInfo = VmCommands.getVmgHrznViewClientTestCmdForLocalhost(vmgObj, clientType);
				} else {
					
					cmdInfo = VmCommands.getVmgRdpClientTestCmdForLocalhost(vmgObj, clientType);
				}
				if (esx != null) {
					
					out = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
				}
				else {
					
					out = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
				}
			} else {
				if (brokeredBy.equalsIgnoreCase("vmware")) {
								
					cmdInfo = VmCommands.getHrznViewClientCommand(vmgObj, clientType);
				} else {
					
					cmdInfo = VmCommands.get_ts_users_Command(vmgObj, clientType);
				}
				// Guests with a "wmi" or "tcp" inside view run the command through
				// getVmgTestResult; others go through the ESXi helper if esxi is set, else the ESX
				// helper.
				if((vmgObj.getInsideView().equalsIgnoreCase("wmi") || vmgObj.getInsideView().equalsIgnoreCase("tcp")) && vmgObj.isOperatingSystem(0)){					
					
					out = getVmgTestResult(vmgObj, cmdInfo);
				} else {
					
					if (esxi != null) {
						out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmgObj, cmdInfo);
					} else {
						out = VmHelper.getVmHelper().getCommandOutput(esx, vmgObj, cmdInfo);
					}
				}
			}
		if (VmConstants.isDebugEnabled()) {
			System.out.println("[" + getClass().getName() + "]" +
					"[" + vmgObj + "][findClients]" +
					"output=" + out);
		}
		if(out == null) {
			return htRes;
		}
		int len = out.size();
		if(len <= 0) {
			return htRes;
		}

		String strLine = "";
		String ipaddr = "";
		
		int idx = -1;
		
		Object value = null;
		Hashtable htUserNameAll = new Hashtable();
		String[] saInfo = null;
		
		for(int i = 0; i < len; i++) {
			
			strLine = (String)out.get(i);
			
			if(strLine == null || 
					strLine.length() == 0) {
				continue;
			}
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + getClass().getName() + "]" +
						"[" + vmgObj + "]" +
						"strLine=" + strLine);
			}
			ArrayList alLoginInfo = myTokenizer(strLine, "#*#");
			// Lines with fewer than four fields are skipped; fields after the fourth are ignored.
			if(alLoginInfo == null || alLoginInfo.size() < 4) {
				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + getClass().getName() + "]" +
							"[" + vmgObj + "]" +
							"Invalid number of tokens in " + alLoginInfo);
				}
				continue;
			}
			
			ipaddr = "";
			saInfo = new String[3];
			
			String strUsername = (String)alLoginInfo.get(0);
			// A field with no "=" or starting with "=" (idx 0) leaves its slot null.
			idx = strUsername.indexOf("=");
			if(idx > 0) {
				saInfo[INDEX_CLIENT_TYPE] = strUsername.substring(idx + 1).trim();
			} 
			
			strUsername = (String)alLoginInfo.get(1);
			idx = strUsername.indexOf("=");
			if(idx > 0) {
				saInfo[INDEX_DOMAIN_NAME] = strUsername.substring(idx + 1).trim();
			}
			
			strUsername = (String)alLoginInfo.get(2);
			idx = strUsername.indexOf("=");
			if(idx > 0) {
				saInfo[INDEX_USER_NAME] = strUsername.substring(idx + 1).trim();
			}
			
			strUsername = (String)alLoginInfo.get(3);
			idx = strUsername.indexOf("=");
			if(idx > 0) {
				ipaddr = strUsername.substring(idx + 1).trim();
			}
			
			if(ipaddr.length() == 0 || ipaddr.equalsIgnoreCase("0.0.0.0")) {
				continue;
			}
			
			// Several sessions from the same IP are appended to one list under that key.
			value = htUserNameAll.get(ipaddr);
	    	if(value == null) {
	    		
	    		ArrayList al1 = new ArrayList();
	    		al1.add(saInfo);
	    		htUserNameAll.put(ipaddr, al1);
	    	} else {
	    		ArrayList alUsernames = (ArrayList)value;
	    		alUsernames.add(saInfo);
	    	}
	    	if (VmConstants.isDebugEnabled()) {
	    		System.out.println("[" + getClass().getName() + "]" +
						"[" + vmgObj + "]" +
						"alLoginInfo=" + alLoginInfo);
	    	}
		}
		return htUserNameAll;
	}
	
	public Hashtable findMeasures(Hashtable htClient_IP, VmGuest vmgObj) {
		if (VmConstants.isDebugEnabled()) {
			System.out.println("[" + getClass().getName() + "]" +
					"[" + vmgObj + "]" +
					"[findMeasures]" +
					"htClients=" + htClient_IP);
		}
		Hashtable htMeasures = new Hashtable();
		
		if(htClient_IP == null) {
			return htMeasures;
		}
		
		int size = htClient_IP.size();
		if(size <= 0) {
			return htMeasures;
		}
		
		// More than one client IP returns null rather than an empty table; computeMeasuresFor
		// treats both as nothing to report.
		if(size > 1) {
			System.out.println("[VmgRdpClientTest][computeMeasuresFor][" + vmgObj.getVmName() + "=" + vmgObj + "]" +
					"More than one user logged on.......");
			return null;
		}
			
		Enumeration eIPAddresses = htClient_IP.keys();
		String strIPAddress = "";		
		Hashtable htUserNames = new Hashtable();
		Double[] measures = null;
		
		while(eIPAddresses.hasMoreElements()) {
			strIPAddress = (String)eIPAddresses.nextElement();
			if(strIPAddress != null && strIPAddress.equals("0.0.0.0")) {
				continue;
			}
			
			// IPs whose ping produced no usable result are left out of the returned table.
			measures = getMeasuresFor(strIPAddress, vmgObj);
			if(measures == null) {
				continue;
			}
			
			htUserNames.put(strIPAddress, measures);
		}
		return htUserNames;
	}
	
	public Double[] getMeasuresFor(String ipAddr, VmGuest vmgObj) {
		CommandInfo cmd = VmCommands.get_nfping_Command(vmgObj, ipAddr, packetInterval, size, numPac, timeOut);
		ArrayList out = null;
		
		// Output is routed the same way as the remote branch of findClients.
		if((vmgObj.getInsideView().equalsIgnoreCase("wmi") || vmgObj.getInsideView().equalsIgnoreCase("tcp")) && vmgObj.isOperatingSystem(0)){					
			out = getVmgTestResult(vmgObj, cmd);
		} else {
			if (esxi != null) {
				out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmgObj, cmd);
			} else {
				out = VmHelper.getVmHelper().getCommandOutput(esx, vmgObj, cmd);
			}
		}
		if (VmConstants.isDebugEnabled()) {
			System.out.println("[" + getClass().getName() + "]" +
					"[" + vmgObj + "]" +
					"[getMeasuresFor]out=" + out);
		}
		if(out == null) {
			return null;
		}
		if(out.size() == 0){
			return null;
		}
		// -5 marks a value the output did not supply. The caller drops any IP with a negative
		// value, unless it lost every packet and unavailability is reported.
		double lossP=-5, minLatency=-5, avgLatency=-5;
		for(int i=0; i<out.size(); i++){
			String str = (String) out.get(i);
			if(str != null){
				// The summary line is split on commas into sent, received and loss parts, and each
				// count is read after its "="; for "Sent = 10, Received = 7, Lost = 3 (30% loss)"
				// this gives sent 10 and received 7.
				if(str.indexOf("% loss") >= 0){
			        StringTokenizer st = new StringTokenizer(str, ",");
			        if(st.countTokens() >= 3) {
			        	String strPktSent = st.nextToken();
			        	strPktSent = strPktSent.trim();
			        	String strPktRecv = st.nextToken();
			        	strPktRecv = strPktRecv.trim();
			        	String strLoss = st.nextToken();
			        	strLoss = strLoss.trim();
			        	int pktSent = -5, pktRecv = -5;
			        	st = new StringTokenizer(strPktSent, "=");
			        	if(st.countTokens() >= 2){
			        		st.nextToken();
			        		String tmp = st.nextToken();
			        		tmp = tmp.trim();
			        		try{
			            	 pktSent = Integer.parseInt(tmp);
			        		}catch(Exception e4){
			        			pktSent = -5;
			        		}
			        	}
			        	st = new StringTokenizer(strPktRecv, "=");
			        	if(st.countTokens() >= 2){
			        		st.nextToken();
			        		String tmp = st.nextToken();
			        		tmp = tmp.trim();
			        		try{
			            	 pktRecv = Integer.parseInt(tmp);
			        		}catch(Exception e4){
			        			pktRecv = -5;
			        		}
			        	}
			        	// Loss is set only when sent is positive and received parsed; received at
			        	// or above sent gives 0, otherwise lossP stays -5.
			        	if(pktSent > 0 && pktRecv >= 0){
			        		if(pktRecv >= pktSent){
			        			lossP = 0.0d;
			        		}else{
			        			// Adding 0.0d forces floating division: sent 10, received 7 gives
			        			// 100 * (3 / 10.0) = 30.0.
			        			lossP = 100.0d * ((pktSent-pktRecv)/(pktSent+0.0d));
			        		}
			        	}    	 
			        }
			       }else if(str.indexOf("Minimum =") >= 0 &&
			        		str.indexOf("Maximum =") >= 0){			        	
			        // Splitting on "=" puts the minimum in token 1 and the average in token 3,
			        // skipping token 2; for "Minimum = 1ms, Maximum = 5ms, Average = 3ms" getVal
			        // turns "1ms, Maximum" into 0.001 and "3ms" into 0.003.
			        StringTokenizer st = new StringTokenizer(str, "=");
			        if(st.countTokens() >= 4) {
			         st.nextToken();
			         String strMin = st.nextToken();
			         strMin = strMin.trim();
			         st.nextToken();
			         String strAvg = st.nextToken();
			         strAvg = strAvg.trim();
			         minLatency = getVal(strMin);
			         avgLatency = getVal(strAvg);
			        }
			       }
			   }
		   }
		
		// With unavailability not reported, a client that lost every packet yields null and is
		// omitted by findMeasures.
		if(!isReportUnavailability && lossP==100.0){
			return null;
		}
		
		// Order is minimum, average, loss; any value the output did not supply stays -5.
		Double[] dResult = new Double[3];
		dResult[0] = new Double(minLatency);
		dResult[1] = new Double(avgLatency);
		dResult[2] = new Double(lossP);
		
		return dResult;
	}
	
	/**
	 * Merges the per-IP ping values into per-user totals, then emits one measure set per user;
	 * returns false when no user is left to report.
	 */
	public boolean findAndSendMeasuresByUsers(Hashtable htClient_IP, Hashtable htMeasures, VmGuest vmgObj) {
		
		if(htClient_IP == null){
			return false;
		}
		Hashtable htUser_Measures = new Hashtable();
		Hashtable htUser_IP = new Hashtable();
		Double[] uMeasures = null;
		double users = 		0;
		double minLatency = 	0;
		double avgLatency = 	0; 
		double lossP = 			0;
		double minLat = 		0;
		double avePLat = 		0;
		double avgPLoss = 		0;
		String strIPAddress = 	"";
		Enumeration eIPAddresses = htClient_IP.keys();
		while( eIPAddresses.hasMoreElements() ) {
			strIPAddress = (String)eIPAddresses.nextElement();
			
			// Getting the list of user names recorded at current ip address
			ArrayList alUserNamesForThisIP = (ArrayList)htClient_IP.get(strIPAddress);
			if (alUserNamesForThisIP == null) {
				continue;
			}
			
			// Getting measures recorded for this ip address
			Double[] measures = (Double[])htMeasures.get(strIPAddress);
			if(measures == null) {
				continue;
			}
			
			minLatency= measures[0];
			avgLatency= measures[1];
			lossP= measures[2];
			
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + getClass().getName() + "]" +
						"[" + vmgObj + "]" +
						"[findAndSendMeasuresByUsers]" +
						"minDelay=" + minLatency + ";avgDelay=" + avgLatency + 
						";lossPct=" + lossP);
			}
			//If the values are invalid, unless the client lost every packet and unavailability is reported
			if((minLatency < 0 || avgLatency < 0 || lossP < 0)
					&& !(isReportUnavailability && lossP == 100)) {
				// For example, a loss of 100 with both latencies at -5 passes when unavailability
				// is reported, and those -5 latencies are carried into the user's values.
				continue;
			}
		
			//Lookng for who are all used for current IP Address and putting the data into respective
			//hashtable(htUser_Measures) based on username
			int len = alUserNamesForThisIP.size();
			for(int k=0; k < len; k++) {
				
				uMeasures = null;
				// Each entry is a String[3] record built by findClients.
				String[] saUserNamesForThisIP = (String[])(alUserNamesForThisIP.get(k));
				if (saUserNamesForThisIP == null) {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[" + getClass().getName() + "]" +
								"[" + vmgObj + "]" +
								"[findAndSendMeasuresByUsers]" +
								"loginInfo is null");
					}
					continue;
				}
				String userName = "";
				if(saUserNamesForThisIP[INDEX_USER_NAME].length() == 0) {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[" + getClass().getName() + "]" +
								"[" + vmgObj + "]" +
								"[findAndSendMeasuresByUsers]" +
								"loginInfo[INDEX_USER_NAME].length()==0");
					}
					continue;
				}
				
				//Picking up the user name, prefixed with the domain name when configured
				if(displayDomain) {
					if(saUserNamesForThisIP[INDEX_DOMAIN_NAME].length() == 0) {
						userName = saUserNamesForThisIP[INDEX_USER_NAME];
					} else {
						// Domain "CORP" and user "alice" give "CORP\alice".
						userName = saUserNamesForThisIP[INDEX_DOMAIN_NAME] + "\\" + saUserNamesForThisIP[INDEX_USER_NAME];
					}
				} else {
					userName = saUserNamesForThisIP[INDEX_USER_NAME];
				}
				
				//Getting the measures for this client
				uMeasures = (Double[])htUser_Measures.get(userName);
			
				// Getting measures for the first time for this client
				if(uMeasures == null) {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[" + getClass().getName() + "]" +
								"[" + vmgObj + "]" +
								"[findAndSendMeasuresByUsers]" +
								"First time for " + userName);
					}
					// Layout is count, minimum latency, summed average latency and summed loss;
					// the sums are divided by the count before emitting.
					uMeasures = new Double[4];
					uMeasures[0] = new Double(1);
					uMeasures[1] = measures[0];
					uMeasures[2] = measures[1];
					uMeasures[3] = measures[2];
					htUser_Measures.put(userName, uMeasures);
					//Putting the IP address of the current client
					htUser_IP.put(userName, strIPAddress);
				// Updating measures for the duplicate client
				} else {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[" + getClass().getName() + "]" +
								"[" + vmgObj + "]" +
								"[findAndSendMeasuresByUsers]" +
								"Not first time for " + userName);
					}
					users = uMeasures[0];
					users++;
					minLat =   uMeasures[1];
					avePLat = uMeasures[2];
					avgPLoss = uMeasures[3];
					
					uMeasures[0] = new Double(users);
					// Keeps the smallest minimum latency across the user's sessions.
					if (minLatency < minLat) {
						uMeasures[1] = new Double(minLatency);
					}
					// Averages 0.004 and 0.006 sum to 0.010 with a count of 2, emitted later as
					// 0.005.
					uMeasures[2] = new Double(avePLat + avgLatency);
					uMeasures[3] = new Double(avgPLoss + lossP);
				}
			}
		}
		if(htUser_Measures == null) {
			return false;
		}
		// Returns false when no user survived the filtering above.
		int usersN = htUser_Measures.size();
		if(usersN <= 0) {
			return false;
		}

		// Making the measures for the more than one user and then computing the average values.
		Enumeration eUserSet = htUser_Measures.keys();
		String userName = "";
		Double[] measures = null;
		ArrayList listMeasures;
		double dClients = 0;
		String uMeasure ="";
		// Measure names take the form user plus this suffix, such as "CORP\alice_on_vm1".
		String strSuffixForUsernameJM = "_on_" + vmgObj.getVmName();
		
		while(eUserSet.hasMoreElements()){
			userName = (String)eUserSet.nextElement();
			measures = (Double[])htUser_Measures.get(userName);
			if(measures == null) {
				if (VmConstants.isDebugEnabled()) {	
					System.out.println("[" + getClass().getName() + "]" +
							"[" + vmgObj + "]" +
							"[findAndSendMeasuresByUsers]" +
							"measures is null for " + userName);
				}
				continue;
			}
			listMeasures = new ArrayList();
			// Retrieving the average values from the measures for the current client
			dClients = measures[0];
			minLatency  = measures[1];
			avgLatency  = measures[2] / dClients;
			lossP  = measures[3] / dClients;
			
			// Emission order is count, average, minimum, loss, which differs from the storage
			// order.
			listMeasures.add(new Double(dClients));
			listMeasures.add(new Double(avgLatency));
			listMeasures.add(new Double(minLatency));
			listMeasures.add(new Double(lossP));
			
			uMeasure = userName + strSuffixForUsernameJM;
			// Only the user part is lowercased; the VM-name suffix keeps its case.
			if(EgMainAgent.isShowUsernameInLowercase){
				uMeasure = userName.toLowerCase() + strSuffixForUsernameJM;
			}
			
			if (VmConstants.isDebugEnabled()) {	
				System.out.println("[" + getClass().getName() + "]" +
						"[" + vmgObj + "]" +
						"[measureList]" +
						uMeasure + "=" + listMeasures);
				System.out.println("[" + getClass().getName() + "]" +
						"[" + vmgObj + "]" +
						"[htClientIPAdd]" +
						htUser_IP);				
			}
			if(htUser_IP != null) {
				String currClientIP = (String)htUser_IP.get(userName);
				if(currClientIP != null && currClientIP.trim().length() > 0) {
					// Stored under the same name passed to addNewMeasure, so VmgRdpClientTest_DD
					// can find it by that name.
					rdpCilentIpAddressHt_DD.put(uMeasure, currClientIP);
				}
				currClientIP = null;
			}
			addNewMeasure(uMeasure, listMeasures);
		}
		return true;
	}

	// Get the double value from the given string
	private double getVal(String str) {
		// Takes the first whitespace-separated token, strips trailing non-numeric characters,
		// parses it and divides by 1000, so "3ms" becomes 0.003; empty or unparsable input gives
		// -5.
		StringTokenizer stmp = new StringTokenizer(str);
		if(stmp.countTokens() < 1) {
			return -5;
		}
		str = stmp.nextToken().replaceAll("[^0-9.]+$", "");
		try {
			return (EgLangInfo.getDoubleValue(str)/1000);
		} catch(Exception e){
			return -5;
		}
	}

	/**
	 * Splits on the whole delimiter string and keeps empty fields, so "a#*##*#b" gives
	 * ["a","","b"], unlike StringTokenizer, which would split on each character; null or empty
	 * input gives null.
	 */
	public ArrayList myTokenizer(String strInput, String delim) {
		if(strInput == null || strInput.length() == 0) {
			return null;
		}
		ArrayList alOut = new ArrayList();
		String sTmp = null;
		int idx1 = 0, idx2;
		int len = delim.length();
		idx2 = strInput.indexOf(delim);
		while(idx2 >= 0) {
			sTmp = strInput.substring(idx1, idx2);
			alOut.add(sTmp);
			idx1 = idx2 + len;
			idx2 = strInput.indexOf(delim, idx1);
		}
		sTmp = strInput.substring(idx1);
		alOut.add(sTmp);
		return alOut;
	}
	
	public static void main(String[] args){
		VmgRdpClientTest obj = new VmgRdpClientTest(args);		
		obj.computeMeasures(new Hashtable());
	}
}
