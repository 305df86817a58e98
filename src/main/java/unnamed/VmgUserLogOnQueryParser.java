package unnamed;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * VM-guest counterpart of UserLogOnQueryParser. The group policy and security log queries are run
 * inside the guest through VmgUserLogOnThread (which goes through VmgUserLogVmcommands and
 * VmCommands), so every query output is a flat list of lines. The caches, the per-user result
 * tables and their getters are the ones of UserLogOnQueryParser; the record IDs are kept here.
 */
public class VmgUserLogOnQueryParser extends UserLogOnQueryParser {

	// Key suffixes of the per-VM ID table, the same as in VmgLogOnDetTest ("vm1:grpPolicy")
	private static final String GP_policystr = "grpPolicy";
	private static final String SecurityLogstr = "secPolicy";

	private static final String grpPolicyLog = "Microsoft-Windows-GroupPolicy/Operational";
	private static final String secPolicyLog = "Security";

	private VmgLogOnDetTest test = null;
	private VmGuest vmGuest = null;
	private String keyUser = "";
	private String strVmName = "";

	private String grpPolicyID = "";
	private String secPolicyID = "";

	private boolean isDebug = false;

	public VmgUserLogOnQueryParser(VmgLogOnDetTest test) {
		super(grpPolicyLog, secPolicyLog);
		this.test = test;
		if (test != null) {
			this.isDebug = test.debugOn;
			this.timeOut = test.timeOut;
		}
	}

	/**
	 * Used for the first run on a VM: executeQueryFirstTime reads the newest record of both logs.
	 */
	public VmgUserLogOnQueryParser(VmGuest vmGuest, String keyUser, String strVmName, VmgLogOnDetTest test) {
		this(test);
		this.vmGuest = vmGuest;
		this.keyUser = keyUser;
		this.strVmName = strVmName;
	}

	/**
	 * Used for the incremental runs: the record IDs are the watermarks saved by the previous run.
	 */
	public VmgUserLogOnQueryParser(String grpPolicyID, String secPolicyID, VmGuest vmGuest, String keyUser,
			String strVmName, VmgLogOnDetTest test) {
		this(vmGuest, keyUser, strVmName, test);
		this.grpPolicyID = grpPolicyID;
		this.secPolicyID = secPolicyID;
	}

	/**
	 * Reads only the newest event of the group policy log and of the security log inside the guest.
	 * The returned table holds the two record IDs under "vmname:grpPolicy" and "vmname:secPolicy";
	 * an ID stays "" when its query times out or returns nothing.
	 */
	public Hashtable executeQueryFirstTime() {

		Hashtable idValHash = new Hashtable();

		ArrayList grpPolicyOutput = null;
		ArrayList secPolicyOutput = null;

		try {

			VmgUserLogOnThread q1 = new VmgUserLogOnThread("gpfirsttime", vmGuest, test);
			VmgUserLogOnThread q2 = new VmgUserLogOnThread("secfirsttime", vmGuest, test);

			ArrayList tempFinalList = null;
			if (checkForTimeout(q1))
				tempFinalList = q1.output;

			// The security output is already parsed by the worker into ~!~ fields.
			if (checkForTimeout(q2))
				secPolicyOutput = q2.output;

			if (tempFinalList != null && tempFinalList.size() > 0) {
				grpPolicyOutput = getParsedGPLogOutput(tempFinalList);
			}

			if (isDebug) {
				System.out.println("[VmgUserLogOnQueryParser] first time parsed GPolicy Output ->" + grpPolicyOutput
						+ " for the VM ->" + strVmName + " user ->" + keyUser);
				System.out.println("[VmgUserLogOnQueryParser] first time parsed Security log Output ->"
						+ secPolicyOutput + " for the VM ->" + strVmName + " user ->" + keyUser);
			}

			if (grpPolicyOutput != null && grpPolicyOutput.size() > 0) {
				String output = (String) grpPolicyOutput.get(0);
				if (output != null && output.trim().length() > 0) {
					StringTokenizer st = new StringTokenizer(output.trim(), "~!~");
					if (st.countTokens() > 0)
						grpPolicyID = st.nextToken();
				}
			}

			if (secPolicyOutput != null && secPolicyOutput.size() > 0) {
				String output = (String) secPolicyOutput.get(0);
				if (output != null && output.trim().length() > 0) {
					StringTokenizer st = new StringTokenizer(output.trim(), "~!~");
					if (st.countTokens() > 0)
						secPolicyID = st.nextToken();
				}
			}

			idValHash.put(strVmName + ":" + GP_policystr, grpPolicyID);
			idValHash.put(strVmName + ":" + SecurityLogstr, secPolicyID);

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error [VmgUserLogOnQueryParser] [executeQueryFirstTime] message ->" + errMsg);
		}

		if (isDebug)
			System.out.println("[VmgUserLogOnQueryParser] idValHash ->" + idValHash + " for the VM ->" + strVmName);

		return idValHash;
	}

	/**
	 * Incremental pass: fetches every group policy event above the group policy watermark and every
	 * winlogon logon event (4624) above the security watermark, then moves the group policy
	 * watermark to the newest record read. The group policy records go to cachedGPOutputs (parsed,
	 * newest first); the security records go to cachedSectyOutputs keyed by "domain\\user".
	 */
	public boolean executeGPAndSecNextTime() {

		cachedGPOutputs = new ArrayList();
		cachedSectyOutputs = new Hashtable();

		ArrayList secPolicyOutput = null;

		try {

			VmgUserLogOnThread q3 = new VmgUserLogOnThread("gpNxttime", grpPolicyID, vmGuest, test);
			VmgUserLogOnThread q4 = new VmgUserLogOnThread("secNxttime", secPolicyID, vmGuest, test);

			if (isDebug) {
				System.out.println("[VmgUserLogOnQueryParser] group policy ID ->" + grpPolicyID + " security ID ->"
						+ secPolicyID + " for the VM ->" + strVmName);
			}

			ArrayList tempFinalList = null;
			if (checkForTimeout(q3))
				tempFinalList = q3.output;

			if (checkForTimeout(q4))
				secPolicyOutput = q4.output;

			if (isDebug) {
				System.out.println("[VmgUserLogOnQueryParser] [executeGPAndSecNextTime] group policy output ->"
						+ tempFinalList);
				System.out.println("[VmgUserLogOnQueryParser] [executeGPAndSecNextTime] security log ouput ->"
						+ secPolicyOutput);
			}

			if (tempFinalList != null && tempFinalList.size() > 0) {

				ArrayList parsedLogList = getParsedGPLogOutput(tempFinalList);

				if (parsedLogList != null && parsedLogList.size() > 0) {

					int size = parsedLogList.size();

					for (int i = 0; i < size; i++) {

						String logText = (String) parsedLogList.get(i);

						if (logText == null || logText.length() == 0)
							continue;

						logText = logText.trim();

						// Newest first (/rd:true): entry 0 gives the next watermark.
						if (i == 0) {
							StringTokenizer st = new StringTokenizer(logText, "~!~");
							if (st.countTokens() > 0)
								grpPolicyID = st.nextToken();
						}

						cachedGPOutputs.add(logText);
					}
				}
			}

			if (isDebug)
				System.out.println("[VmgUserLogOnQueryParser] cachedGPOutputs ->" + cachedGPOutputs);

			if (secPolicyOutput != null && secPolicyOutput.size() > 0) {

				int secPolicyLen = secPolicyOutput.size();

				for (int i = 0; i < secPolicyLen; i++) {

					String secPolicyData = (String) secPolicyOutput.get(i);

					if (secPolicyData == null || secPolicyData.trim().length() == 0)
						continue;

					secPolicyData = secPolicyData.trim();

					// recordId, eventID, TargetUserSid, TargetLogonId, TargetUserName,
					// TargetDomainName, SystemTime, ProcessId, NewProcessId
					ArrayList secLogList = myTokenizer(secPolicyData, "~!~");

					if (secLogList.size() >= 9) {

						String user = (String) secLogList.get(4);
						String domain = (String) secLogList.get(5);

						String key = domain + "\\" + user;

						ArrayList prevLogList = (ArrayList) cachedSectyOutputs.get(key);

						if (prevLogList == null)
							prevLogList = new ArrayList();

						prevLogList.add(secPolicyData);

						cachedSectyOutputs.put(key, prevLogList);
					}
				}
			}

			if (isDebug)
				System.out.println("[VmgUserLogOnQueryParser] cachedSectyOutputs ->" + cachedSectyOutputs);

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgUserLogOnQueryParser] [executeGPAndSecNextTime] errMsg ->" + errMsg);
			return false;
		}

		return true;
	}

	/**
	 * For each logon record of the security log it keeps the logon time (ms) per user in
	 * startupScriptHash and runs the follow-up guest queries: mpnotify (npHash), user profile
	 * (upHash), group policy logon script (gpHash) and userinit (usrInitHash). Each worker's result is
	 * stored per user when it is non-empty. Afterwards the security watermark is moved to the newest
	 * record of the security log.
	 */
	public boolean executeScriptFrmSecurtiy(ArrayList secPolicyOutput) {

		ArrayList npQList = new ArrayList();
		ArrayList upQList = new ArrayList();
		ArrayList gpQList = new ArrayList();
		ArrayList usrInitList = new ArrayList();

		startupScriptHash = new Hashtable();
		npHash = new Hashtable();
		upHash = new Hashtable();
		gpHash = new Hashtable();
		usrInitHash = new Hashtable();

		try {

			int size = secPolicyOutput.size();

			for (int i = 0; i < size; i++) {

				String secPolicyData = (String) secPolicyOutput.get(i);

				if (secPolicyData == null || secPolicyData.trim().length() == 0)
					continue;

				secPolicyData = secPolicyData.trim();

				StringTokenizer st = new StringTokenizer(secPolicyData, "~!~");

				if (st.countTokens() < 9) {
					continue;
				}

				String recId = st.nextToken();
				// event id
				st.nextToken();

				String sid = st.nextToken();
				String logonId = st.nextToken();
				String user = st.nextToken();
				String domain = st.nextToken();
				String logonTime = st.nextToken();
				String processId = st.nextToken();
				// new process id
				st.nextToken();

				long logonTimeInMs = convertTimeToLong(logonTime);

				String key = domain + "\\" + user;

				ArrayList scriptList = (ArrayList) startupScriptHash.get(key);

				if (scriptList == null)
					scriptList = new ArrayList();

				scriptList.add(new Long(logonTimeInMs));

				startupScriptHash.put(key, scriptList);

				VmgUserLogOnThread temp = new VmgUserLogOnThread(recId, processId, "NPQuery", key, vmGuest, test);
				npQList.add(temp);

				temp = new VmgUserLogOnThread(logonTime, "", "GPQuery", key, vmGuest, test);
				gpQList.add(temp);

				temp = new VmgUserLogOnThread(logonTimeInMs, processId, logonId, "Userinit", key, vmGuest, test);
				usrInitList.add(temp);

				temp = new VmgUserLogOnThread(logonTime, sid, "UserProfileQuery", key, vmGuest, test);
				upQList.add(temp);

				collectResults(npQList, npHash, "NPQuery");
				collectResults(upQList, upHash, "UserProfileQuery");
				collectResults(gpQList, gpHash, "GPQuery");
				collectResults(usrInitList, usrInitHash, "Userinit");
			}

			if (isDebug) {
				System.out.println("[VmgUserLogOnQueryParser] npHash ->" + npHash + " for the VM ->" + strVmName);
				System.out.println("[VmgUserLogOnQueryParser] upHash ->" + upHash + " for the VM ->" + strVmName);
				System.out.println("[VmgUserLogOnQueryParser] gpHash ->" + gpHash + " for the VM ->" + strVmName);
				System.out.println("[VmgUserLogOnQueryParser] usrInitHash ->" + usrInitHash + " for the VM ->" + strVmName);
			}

			updateLastSecRecrdID();

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgUserLogOnQueryParser] [executeScriptFrmSecurtiy] error message ->" + errMsg);
		}

		return true;
	}

	/**
	 * Waits for every worker in the list (each one finished or timed out) and adds the non-empty
	 * result of each to the user's list in resultHash.
	 */
	private void collectResults(ArrayList threadList, Hashtable resultHash, String queryFormat) {

		while (threadList.size() > 0) {

			VmgUserLogOnThread temp = (VmgUserLogOnThread) threadList.get(0);

			if (checkForTimeout(temp)) {

				String tempRes = null;

				if (queryFormat.equalsIgnoreCase("NPQuery"))
					tempRes = temp.NPDifftime;
				else if (queryFormat.equalsIgnoreCase("UserProfileQuery"))
					tempRes = temp.UPDifftime;
				else if (queryFormat.equalsIgnoreCase("GPQuery"))
					tempRes = temp.GPDifftime;
				else if (queryFormat.equalsIgnoreCase("Userinit"))
					tempRes = temp.totalUserInit;

				if (tempRes != null && tempRes.length() > 0) {

					String userId = temp.getUserName();

					ArrayList resultList = (ArrayList) resultHash.get(userId);

					if (resultList == null)
						resultList = new ArrayList();

					resultList.add(tempRes);

					resultHash.put(userId, resultList);
				}
			}

			threadList.remove(0);
		}
	}

	/**
	 * Moves the security watermark to the newest record of the security log inside the guest.
	 * The watermark stays as it is when the query times out or returns nothing.
	 */
	public void updateLastSecRecrdID() {

		try {

			VmgUserLogOnThread q2 = new VmgUserLogOnThread("secfirsttime", vmGuest, test);

			if (checkForTimeout(q2)) {

				ArrayList secOutput = q2.output;

				if (isDebug)
					System.out.println("[VmgUserLogOnQueryParser] last security record ->" + secOutput
							+ " for the VM ->" + strVmName);

				if (secOutput != null && secOutput.size() > 0) {

					String output = (String) secOutput.get(0);

					if (output != null && output.trim().length() > 0) {

						StringTokenizer st = new StringTokenizer(output.trim(), "~!~");
						if (st.countTokens() > 0)
							secPolicyID = st.nextToken();
					}
				}
			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgUserLogOnQueryParser] [updateLastSecRecrdID] error message ->" + errMsg);
		}
	}

	public String getGPLastRecID() {
		return grpPolicyID;
	}

	public String getSecurityLastRecID() {
		return secPolicyID;
	}

	/**
	 * Returns the SystemTime of the last Event parsed from the group policy output, "" if none
	 * parsed, and null when the output holds nothing.
	 */
	public String getParsedGPQueryFirstTime(ArrayList gpRawData) {

		String timeStampVal = "";

		try {

			ArrayList formattedOutput = getFormattedOutput(gpRawData);

			if (formattedOutput == null || formattedOutput.size() == 0)
				return null;

			int eventLen = formattedOutput.size();

			for (int i = 0; i < eventLen; i++) {

				String grpLog = (String) formattedOutput.get(i);

				if (grpLog == null || grpLog.trim().length() == 0)
					continue;

				grpLog = grpLog.trim();

				try {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(grpLog));
					Document dc = db.parse(is);

					NodeList nodes = dc.getElementsByTagName("Event");

					for (int j = 0; j < nodes.getLength(); j++) {

						Element eventElement = (Element) nodes.item(j);

						if (eventElement == null)
							continue;

						timeStampVal = getElementValue(eventElement, "TimeCreated", "SystemTime");
					}

				} catch (Exception ex) {
					System.out.println("[" + this.getClass().getName() + "]  Error in  readData() " + ex);
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[VmgUserLogOnQueryParser] [getParsedGPQueryFirstTime] errMsg ->" + errMsg);
		}

		return timeStampVal;
	}

	/**
	 * Parses each group policy event of the guest output into one ~!~ record of 30 fields, the
	 * layout of UserLogOnQueryParser.getParsedGPLogOutput: 0 record id, 1 time, 2 level, 3 event id,
	 * 4 activity id, 5 policy elapsed time, 6 computer, 7 user, 8 notification type, 9 session id,
	 * 10 operation, 11 operation ms, 12 DC discovery ms, 13 CSE ms, 14 CSE error code, 15 CSE name,
	 * 16 CSE id, 17 session, 18 description, 19 background flag, 20 async flag, 21 CN name,
	 * 22 principal domain, 23 DC name, 24 DC domain, 25 interactive-session parameter,
	 * 26 bandwidth, 27 slow-link flag, 28 threshold, 29 link description. A value not found is the
	 * text "null". The GPO IDs and names of 5312 events go to the test's gpoIdHash.
	 */
	public ArrayList getParsedGPLogOutput(ArrayList tempFinalList) {

		ArrayList resultList = new ArrayList();
		Document dc;

		try {

			ArrayList formattedOutput = getFormattedOutput(tempFinalList);

			if (formattedOutput == null || formattedOutput.size() == 0)
				return null;

			int eventLen = formattedOutput.size();

			for (int i = 0; i < eventLen; i++) {

				String eventId = null;
				String recId = null;
				String level = null;
				String systemTimeStamp = null;
				String machineName = null;
				String activityId = null;

				String user = null;

				String policyProcessingElapsedTime = null;
				String notificationType = null;
				String sessionId = null;
				String operationName = null;
				String operationTimeElapsed = null;
				String dcDiscoveryTimeElapsed = null;
				String cseElapsedTime = null;
				String cseStatus = null;
				String cseName = null;
				String cseId = null;
				String session = null;
				String errMsg = null;

				String isBackgroundPolicyProcessing = null;
				String isAsyncPolicyProcessing = null;

				String user_CN_Name = null;
				String userDomainName = null;
				String dcServerName = null;
				String dcDomainName = null;

				String interactiveSession = null;
				String usedBandwidthInKbps = null;
				String isSlowLink = null;
				String recommendedBandwithInKbps = null;
				String policyProcessingResult = null;

				String grpLog = (String) formattedOutput.get(i);

				if (grpLog == null || grpLog.length() == 0)
					continue;

				grpLog = grpLog.trim();

				if (grpLog.indexOf("&lt;") > -1 || grpLog.indexOf("&gt;") > -1) {
					grpLog = replace(grpLog, "&lt;", "<");
					grpLog = replace(grpLog, "&gt;", ">");
				}

				try {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(grpLog));
					dc = db.parse(is);

					NodeList nodes = dc.getElementsByTagName("Event");

					for (int j = 0; j < nodes.getLength(); j++) {

						Element eventElement = (Element) nodes.item(j);

						if (eventElement == null)
							continue;

						eventId = getXmlParsing(eventElement, "EventID");
						level = getXmlParsing(eventElement, "Level");
						recId = getXmlParsing(eventElement, "EventRecordID");
						activityId = getElementValue(eventElement, "Correlation", "ActivityID");
						machineName = getXmlParsing(eventElement, "Computer");
						systemTimeStamp = getElementValue(eventElement, "TimeCreated", "SystemTime");

						NodeList dataNodeLst = eventElement.getElementsByTagName("Data");

						for (int k = 0; k < dataNodeLst.getLength(); k++) {

							Node node = dataNodeLst.item(k);

							if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
								continue;

							Element dataElement = (Element) node;

							String logDetailType = dataElement.getAttribute("Name");

							if (logDetailType == null || logDetailType.trim().length() == 0 || dataElement.getFirstChild() == null)
								continue;

							logDetailType = logDetailType.trim();

							if (logDetailType.equalsIgnoreCase("PrincipalSamName"))
								user = dataElement.getFirstChild().getNodeValue().toLowerCase();
							else if (logDetailType.equalsIgnoreCase("PolicyElaspedTimeInSeconds"))
								policyProcessingElapsedTime = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("NotificationType"))
								notificationType = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("SessionId"))
								sessionId = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("OperationDescription"))
								operationName = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds"))
								operationTimeElapsed = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds"))
								dcDiscoveryTimeElapsed = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds"))
								cseElapsedTime = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("ErrorCode"))
								cseStatus = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("CSEExtensionName"))
								cseName = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("CSEExtensionId"))
								cseId = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("Session"))
								session = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("DescriptionString"))
								errMsg = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("IsBackgroundProcessing"))
								isBackgroundPolicyProcessing = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("IsAsyncProcessing"))
								isAsyncPolicyProcessing = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("PrincipalCNName"))
								user_CN_Name = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("PrincipalDomainName"))
								userDomainName = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("DCName"))
								dcServerName = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("DCDomainName"))
								dcDomainName = dataElement.getFirstChild().getNodeValue();
							else if ("5017".equalsIgnoreCase(eventId) && logDetailType.equalsIgnoreCase("Parameter"))
								interactiveSession = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("BandwidthInkbps"))
								usedBandwidthInKbps = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("IsSlowLink"))
								isSlowLink = dataElement.getFirstChild().getNodeValue();
							else if (logDetailType.equalsIgnoreCase("ThresholdInkbps"))
								recommendedBandwithInKbps = dataElement.getFirstChild().getNodeValue();
							else if ("5314".equalsIgnoreCase(eventId) && logDetailType.equalsIgnoreCase("LinkDescription"))
								policyProcessingResult = dataElement.getFirstChild().getNodeValue();
							else if ("5312".equalsIgnoreCase(eventId) && logDetailType.equalsIgnoreCase("GPOInfoList")) {

								NodeList gpoLst = eventElement.getElementsByTagName("GPO");

								if (gpoLst == null)
									continue;

								for (int m = 0; m < gpoLst.getLength(); m++) {

									node = gpoLst.item(m);
									if (node == null)
										continue;

									Element gpoElement = (Element) node;

									String id = gpoElement.getAttribute("ID");
									String gpoName = getXmlParsing(gpoElement, "Name");

									if (id == null || id.trim().length() <= 0 || gpoName == null
											|| gpoName.trim().length() <= 0)
										continue;

									if (test != null)
										test.gpoIdHash.put(id.trim(), gpoName.trim());
								}
							}
						}

						resultList.add(recId + "~!~" + systemTimeStamp + "~!~" + level
								+ "~!~" + eventId + "~!~" + activityId + "~!~" + policyProcessingElapsedTime + "~!~"
								+ machineName + "~!~" + user + "~!~" + notificationType + "~!~"
								+ sessionId + "~!~" + operationName + "~!~" + operationTimeElapsed + "~!~"
								+ dcDiscoveryTimeElapsed + "~!~" + cseElapsedTime + "~!~" + cseStatus + "~!~" + cseName
								+ "~!~" + cseId + "~!~"
								+ session + "~!~" + errMsg + "~!~" + isBackgroundPolicyProcessing + "~!~"
								+ isAsyncPolicyProcessing + "~!~" + user_CN_Name + "~!~" + userDomainName + "~!~"
								+ dcServerName + "~!~" + dcDomainName + "~!~" + interactiveSession + "~!~"
								+ usedBandwidthInKbps + "~!~" + isSlowLink + "~!~" + recommendedBandwithInKbps
								+ "~!~" + policyProcessingResult);
					}

				} catch (Exception ex) {
					System.out.println("[" + this.getClass().getName() + "]  Error in  readData() " + ex);
					ex.printStackTrace();
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[VmgUserLogOnQueryParser] [getParsedGPLogOutput] errMsg ->" + errMsg);
		}

		return resultList;
	}

	/**
	 * Joins the guest output lines into one string per event; a new event starts at each line
	 * beginning with "<Event xmlns=". Lines before the first event become one leading entry.
	 * Returns null on empty input.
	 */
	private ArrayList getFormattedOutput(ArrayList input) {

		ArrayList formattedOutput = new ArrayList();

		try {

			if (input == null || input.size() == 0)
				return null;

			int eventXmlCount = 0;
			int[] eventXmlIdxList = new int[input.size()];

			for (int i = 0; i < input.size(); i++) {
				String log = (String) input.get(i);
				if (log != null && log.startsWith("<Event xmlns=")) {
					eventXmlCount++;
					eventXmlIdxList[eventXmlCount - 1] = i;
				}
			}

			String grpLog = "";

			if (eventXmlIdxList[0] != 0) {
				for (int k = 0; k < eventXmlIdxList[0]; k++)
					grpLog = grpLog + " " + input.get(k);
				formattedOutput.add(new String(grpLog));
			}

			for (int i = 0; i < eventXmlCount; i++) {

				grpLog = " ";

				int end = (i + 1 == eventXmlCount) ? input.size() : eventXmlIdxList[i + 1];

				for (int k = eventXmlIdxList[i]; k < end; k++)
					grpLog = grpLog + " " + (String) input.get(k);

				formattedOutput.add(new String(grpLog));
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgUserLogOnQueryParser] [getFormattedOutput] errMsg ->" + errMsg);
		}

		return formattedOutput;
	}

	/**
	 * Returns the attribute from the last matching element that has it; null when none has.
	 */
	private String getElementValue(Element eventElement, String key, String attribute) {

		String value = null;

		try {

			NodeList eventNodeLst = eventElement.getElementsByTagName(key);

			if (eventNodeLst == null)
				return null;

			for (int j = 0; j < eventNodeLst.getLength(); j++) {

				Node evtNode = eventNodeLst.item(j);
				if (evtNode == null || evtNode.getNodeType() != Node.ELEMENT_NODE)
					continue;

				value = ((Element) evtNode).getAttribute(attribute);

				if (value == null || value.trim().length() == 0)
					value = null;
			}

		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return value;
	}

	/**
	 * Returns the trimmed value of the first child node of the first matching element.
	 */
	private String getXmlParsing(Element eventElement, String key) {

		String value = null;

		try {
			NodeList eventNodeLst = eventElement.getElementsByTagName(key);
			if (eventNodeLst != null) {
				int eventNodeLstLength = eventNodeLst.getLength();

				for (int j = 0; j < eventNodeLstLength; j++) {

					Element evtElement = (Element) eventNodeLst.item(j);
					if (evtElement == null)
						continue;

					NodeList cNodeList = evtElement.getChildNodes();
					if (cNodeList != null) {
						int cNodeLstLength = cNodeList.getLength();

						for (int k = 0; k < cNodeLstLength; k++) {

							Node cNode = cNodeList.item(k);
							if (cNode == null)
								continue;

							value = cNode.getNodeValue();

							if (value == null || value.trim().length() == 0)
								return null;

							return value.trim();
						}
					}
				}
			}

		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return value;
	}

	/**
	 * Converts an event-log timestamp ("2020-01-01T10:00:00.1234567Z") to epoch milliseconds;
	 * -1 when it cannot be parsed.
	 */
	private long convertTimeToLong(String logonTime) {

		long logonTimeInMs = 0;

		try {

			String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

			String localTime = logonTime.substring(0, logonTime.lastIndexOf(".") + 4);
			localTime = localTime + logonTime.substring(logonTime.indexOf("Z"));

			DateFormat dfLT = new SimpleDateFormat(pattern);

			Date currTime = dfLT.parse(localTime);

			logonTimeInMs = currTime.getTime();

		} catch (Exception e) {
			System.out.println(e);
			logonTimeInMs = -1;
		}

		return logonTimeInMs;
	}

	/**
	 * Waits until the worker reports done (true) or timeOut has elapsed; a worker still running
	 * then is interrupted and stopped (false). Only on true may the worker's output be read.
	 */
	private boolean checkForTimeout(VmgUserLogOnThread obj) {

		long sleepTime = 250;
		long totalSleepTime = 0;

		do {
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;

			suspendForPeriod(sleepTime);

			if (obj.done)
				return true;

			totalSleepTime += sleepTime;

			if (totalSleepTime >= timeOut)
				break;

			if ((timeOut - totalSleepTime) < sleepTime)
				sleepTime = timeOut - totalSleepTime;

		} while (sleepTime > 0);

		obj.interrupt();
		Thread.yield();
		obj.stop();
		System.err.println(" [VmgUserLogOnQueryParser] totalSleepTime -:" + totalSleepTime + " timeOut :" + timeOut
				+ " for thread ->" + obj.getName() + " VM ->" + strVmName);

		return false;
	}
}
