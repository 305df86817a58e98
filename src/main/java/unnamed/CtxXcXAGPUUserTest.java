/*
 * Collects per-process GPU figures for each user session and rolls them up per user.
 * computeMeasures first rebuilds the user-to-session table through setClientNameWithUserName. It
 * then runs the GPU process tool, either locally through the cached CtxXcXAGPUs runner or on the
 * target through XCmdGeneric, and parses its device and process lines. Process rows are grouped by
 * session id and summed per user. Each user with processes gets one measure list through
 * addNewMeasure and a list of per-process rows in ddHash, which CtxXcXAGPUUserTest_DD reads to
 * write detail lines.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the GPU usage of the processes for each user.
 */
public class CtxXcXAGPUUserTest extends GenericTest {
	
	/**
	 * User name -> list of per-process rows from the last pass, read directly by
	 * CtxXcXAGPUUserTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();
	//Hashtable that stores user name and its corresponding session Ids
	private Hashtable userWithSessionIdHash = new Hashtable();
	private boolean isReportByDomainName = false;
	/**
	 * Set to false once the tool prints the driver-not-loaded message; nothing here sets it back,
	 * so from then on every computeMeasures call returns at once.
	 */
	private boolean isNvidiaRunning = true;
	private EgUtilities egUtil = null;
	private XCmdGeneric xcmdG = null;
	/**
	 * Pass counters for remote mode: the executable presence check runs only when a counter is 0,
	 * and the counter resets after reaching a randomized limit, so the check repeats every few
	 * passes.
	 */
	private int gpuCheckCount = 0;
	private int tsClientCheckCt = 0;
	/**
	 * Base for getRandom; with 12 the reset limit is scaled between 6 (0.5x) and 18 (1.5x) by the
	 * random factor.
	 */
	private static int maxCheckCt = 12;

	public CtxXcXAGPUUserTest(String[] _monConf) {
		super(_monConf);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Any value other than yes or true (case ignored), including a missing parameter, strips
		// the domain part from user names.
		String _reportByDomainNameStr = getValueForParam("Report_by_domain_name");
		if(_reportByDomainNameStr != null && (_reportByDomainNameStr.equalsIgnoreCase("yes") || _reportByDomainNameStr.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		}
		else {
			isReportByDomainName = false;
		} 
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable paramsHash) {

		if(!isNvidiaRunning) {
			System.out.println("[CtxXcXAGPUAppTest] NVIDIA is not installed [OR] Failed During Library Initialize : Driver Not Loaded. So return!");
			return;
		}
		
		// Reset before any early return, so the detail class never sees rows from an earlier pass.
		ddHash = new Hashtable();
		ArrayList procLines = new ArrayList();
		
		try {
			//Get the active user details.
			setClientNameWithUserName();
			// An empty table means no session qualified or the listing failed; either way there is
			// nothing to attribute processes to.
			if(userWithSessionIdHash == null || userWithSessionIdHash.size() == 0) {
				System.out.println("[CtxXcXAGPUUserTest] No active user found. So return!");
				return;
			}
			
			String EgCtxClient = null;
			if(!meAgentless) {
				// In local mode the runner shares its output across instances for the refresh
				// interval, so these lines may come from an earlier run.
				EgCtxClient = EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe wide";
				CtxXcXAGPUs cmd = new CtxXcXAGPUs(EgCtxClient);
				cmd.execute();
				procLines = cmd.getLines();
			} else {
				checkNbt();
				if(nbtName == null) {
					System.out.println("[CtxXcXAGPUUserTest] Failed to get the NETBios name for  " + targetHost);
					xcmdG = null;
					return;
				}
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				// The first pass and each pass after a counter reset check that the executable
				// exists on the target and copy it if not.
				if(gpuCheckCount == 0) {
					//-- Copy Executable
					if(!xcmdG.checkForExeOnRemote("GpuPerProcessV1.exe")) {
						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/GpuPerProcessV1.exe",true);
					}
				}
				gpuCheckCount++;
				if(gpuCheckCount >= (getRandom(maxCheckCt)))
					gpuCheckCount = 0;
					
				procLines = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"GpuPerProcessV1.exe wide"); 
				if(procLines != null && procLines.size() >= 2)
					procLines = (ArrayList)procLines.get(0);
			}
			if(procLines == null || procLines.size() == 0) {
				System.out.println("[CtxXcXAGPUUserTest] outList is NULL or size is ZERO. So return!");
				return;
			}

			String line = "";
			String deviceName = "";
			String pciBusId = "";

			//Session Id -> Ids of the processes running in that session
			Hashtable sessionPidsHash = new Hashtable();
			//Process Id -> tokens of its process details line
			Hashtable pidDetailsHash = new Hashtable();
			
			for(int i = 0 ; i < procLines.size() ; i++) {
				line = (String) procLines.get(i);
				if(line == null || line.trim().length() == 0) 
					continue;
				line = line.trim();
				
				// Only disables later passes; this pass still parses whatever lines follow.
				if(line.indexOf("Failed During Library Initialize : Driver Not Loaded") >= 0) {
					isNvidiaRunning = false;
				}
				
				// Device Name and PCI Bus ID lines use a colon; each later such line overwrites
				// the earlier value, so only the last device seen forms gpuKey.
				int eqIndx = line.indexOf(":");
				if(line.indexOf("Device Name") >= 0) {
					if(eqIndx > 0) {
						deviceName = line.substring(eqIndx + 1).trim();
					}
				}
				else if(line.indexOf("PCI Bus ID") >= 0) {
					if(eqIndx > 0) {
						pciBusId = line.substring(eqIndx + 1).trim();
					}
				}
				else if(line.indexOf("Process Details=") >= 0) {
					eqIndx = line.indexOf("=");
					if(eqIndx < 0)
						continue;
					String tempStr = line.substring(eqIndx + 1);
					if(tempStr == null || tempStr.trim().length() == 0)
						continue;
					// Fields by index: 0 pid, 1 session id, 2 process name, 3 frame buffer, 4
					// latency, 5 GPU use, 6 GPU RAM, 7 encoder use; rows with fewer than 8 fields
					// are dropped.
					ArrayList detailTokens = myTokenizer(tempStr.trim(),"#~#");
					if(detailTokens == null || detailTokens.size() < 8) {
						continue;
					}

					String pId = (String)detailTokens.get(0);
					if(pId == null || pId.trim().length() == 0) 
						continue;
					pId = pId.trim();

					String processSessionId = (String)detailTokens.get(1);
					if(processSessionId == null || processSessionId.trim().length() == 0) 
						continue;
					processSessionId = processSessionId.trim();					
					// Builds session id -> pids; a pid seen twice is listed twice but keeps only
					// its last token list.
					ArrayList pIdAList = (ArrayList)sessionPidsHash.get(processSessionId);
					if(pIdAList == null) {
						pIdAList = new ArrayList();	
					}
					pIdAList.add(pId);
					sessionPidsHash.put(processSessionId,pIdAList);
					pidDetailsHash.put(pId,detailTokens);
				}
			}
			String gpuKey = "";
			// gpuKey stays empty unless both values were found, and the same key goes on every
			// row.
			if(deviceName.trim().length() > 0 && pciBusId.trim().length() > 0) {
				gpuKey = deviceName + ":" + pciBusId;
			}
		
			Enumeration eKeys = userWithSessionIdHash.keys();
			while(eKeys.hasMoreElements()) {

				String userName = (String)eKeys.nextElement();

				ArrayList sessionIdAList = (ArrayList)userWithSessionIdHash.get(userName);
				if(sessionIdAList == null || sessionIdAList.size() == 0)
					continue;

				double processCount = 0;
				double gpuUtilSum = 0;
				double ramUtilSum = 0;
				double encoderUtilSum = 0;
				double frameBufferSum = 0;
				double latencySum = 0;
				ArrayList userAggregation = new ArrayList();
				
				int sessionIdsAlistSize = sessionIdAList.size();
				for(int k2 = 0 ; k2 < sessionIdsAlistSize ; k2++) {

					String k2SessionId = (String)sessionIdAList.get(k2);
					if(k2SessionId == null)
						continue;
					ArrayList pIdAList = (ArrayList)sessionPidsHash.get(k2SessionId);
					if(pIdAList == null || pIdAList.size() == 0)
						continue;
					
					int pLinesSize = pIdAList.size();
					// Counts every pid of the session, including ones skipped below for a negative
					// pid or short tokens.
					processCount += pLinesSize;
					for(int i1 = 0 ; i1 < pLinesSize ; i1++) {
						ArrayList detailTokens = (ArrayList)pidDetailsHash.get((String) pIdAList.get(i1));
						if(detailTokens == null || detailTokens.size() < 8) {
							continue;
						}

						// getDoubleValue returns -5 for empty or unparsable text; a negative pid
						// drops the row and negative metrics become 0, so a blank latency adds 0
						// to the sums.
						long pId = (long)getDoubleValue((String)detailTokens.get(0));
						String pName = (String)detailTokens.get(2);
						double frameBuffer = getDoubleValue((String)detailTokens.get(3));
						double latency = getDoubleValue((String)detailTokens.get(4));
						double gpuUtil = getDoubleValue((String)detailTokens.get(5));
						double ramUtil = getDoubleValue((String)detailTokens.get(6));
						double encoderUtil = getDoubleValue((String)detailTokens.get(7));
						if(pId < 0)
							continue;
						if(frameBuffer < 0) {
							frameBuffer = 0;
						}
						if(latency < 0) {
							latency = 0;
						}
						if(gpuUtil < 0) {
							gpuUtil = 0;
						}
						if(ramUtil < 0) {
							ramUtil = 0;
						}
						if(encoderUtil < 0) {
							encoderUtil = 0;
						}
						
						gpuUtilSum += gpuUtil;
						ramUtilSum += ramUtil;
						encoderUtilSum += encoderUtil;
						frameBufferSum += frameBuffer;
						latencySum += latency;
						
						// Row layout read by CtxXcXAGPUUserTest_DD; it differs from the token
						// order, with GPU use moved to index 3 and the GPU key at index 8.
						ArrayList tempList = new ArrayList();
						tempList.add(new Long(pId));
						// A session id that is not a whole number throws here; the outer catch
						// logs it and the pass ends with only the users handled so far.
						tempList.add(new Long(k2SessionId));
						tempList.add(pName);// Instance Name
						tempList.add(new Double(gpuUtil));
						tempList.add(new Double(ramUtil));
						tempList.add(new Double(encoderUtil));
						tempList.add(new Double(frameBuffer));
						tempList.add(new Double(latency));
						tempList.add(gpuKey);
						userAggregation.add(tempList);					
					}
				}
				// Users whose sessions have no matching processes get neither a measure nor a
				// ddHash entry.
				if(!(sessionIdsAlistSize <= 0) && !(processCount <= 0)) {
					ddHash.put(userName,userAggregation);
					// Measure order: session count (including sessions without GPU processes),
					// process count, then the sums of GPU use, RAM, encoder, frame buffer and
					// latency.
					ArrayList measureHash = new ArrayList();
					measureHash.add(new Double(sessionIdsAlistSize));
					measureHash.add(new Double(processCount));
					measureHash.add(new Double(gpuUtilSum));
					measureHash.add(new Double(ramUtilSum));
					measureHash.add(new Double(encoderUtilSum));
					measureHash.add(new Double(frameBufferSum));
					measureHash.add(new Double(latencySum));
					addNewMeasure(userName,measureHash);
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXAGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds userWithSessionIdHash (user name -> session ids) from the session listing tool; on
	 * any failure the table is left empty, which makes computeMeasures stop.
	 */
	private void setClientNameWithUserName() {
		
		userWithSessionIdHash = new Hashtable();
		ArrayList outList = new ArrayList();
		
		String EgCtxClient = null;
		if(!meAgentless) {
			EgCtxClient = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient client = new EgCtxClient(EgCtxClient);
			client.execute(com.eg.EgConfigInfo.msecPerMin);
			outList = client.getLines();
		} else {
			checkNbt();
			if(nbtName == null) {
				System.out.println("[CtxXcXAGPUUserTest] Failed to get the NETBios name for  " + targetHost);
				xcmdG = null;
				return;
			}
			if(xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
			// Same periodic copy check as the GPU tool, with its own counter.
			if(tsClientCheckCt == 0) {
				//-- Copy Executable
				if(!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe",true);
				}
			}
			tsClientCheckCt++;
			if(tsClientCheckCt >= (getRandom(maxCheckCt)))
				tsClientCheckCt = 0;
			ArrayList xcmdOuputList = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost");
			if(xcmdOuputList == null || xcmdOuputList.size() < 2)
				return;
			outList = (ArrayList)xcmdOuputList.get(0);
		}
		if(outList == null || outList.size() == 0)
			return;
		
		int outListLen = outList.size();
		for(int i = 0 ; i < outListLen ; i++) {

			String line = (String) outList.get(i);
			if(line == null || line.trim().length() == 0) 
				continue;

			// Lines are session;client;user and are lowercased in full, so user keys are
			// lowercase; fields past the third are ignored.
			line = line.trim().toLowerCase();
			StringTokenizer st1 = new StringTokenizer(line, ";");
			if(st1.countTokens() < 3)
				continue;

			String sessionId = st1.nextToken();
			String clientname = st1.nextToken().toLowerCase();
			String tempStr = st1.nextToken();
			
			// Which clients count depends on entity: this test keeps only ica- clients, while the
			// VT and Term entries drop other client kinds; any other entity keeps all.
			if(entity.equalsIgnoreCase("CtxXcXAGPUUserTest")){
				if(!clientname.startsWith("ica-"))
					continue;
			}else if(entity.equalsIgnoreCase("VTGPUUserTest")){
				if(clientname.startsWith("ica-") || clientname.startsWith("rdp-") || clientname.startsWith("console") || clientname.startsWith("services") )
					continue;
			}else if(entity.equalsIgnoreCase("TermGPUUserTest")) {
				if(clientname.startsWith("ica-") || clientname.indexOf("wdica") > 0 || clientname.startsWith("vmware-rds") || clientname.indexOf("vmware-rds") > 0)
					continue;
			}
			// A dash in the client or user field marks a session without that value, so it is
			// skipped.
			if(clientname.equals("-") || tempStr.equals("-"))
				continue;

			if(!isReportByDomainName) {
				int bIndx = tempStr.indexOf("\\");
				if(bIndx > 0) {
					tempStr = tempStr.substring(bIndx + 1);
				}
			}

			// A user with several sessions collects all their ids in one list.
			ArrayList sessionList = (ArrayList)userWithSessionIdHash.get(tempStr);
			if(sessionList == null){
				sessionList = new ArrayList();
			}
			sessionList.add(sessionId);
			userWithSessionIdHash.put(tempStr, sessionList);
		}
	}


	/**
	 * Returns min + r*(max - min) with min = 0.5*base and max = 1.5*base, truncated; for base 12
	 * and r = 0.5 it gives 12.
	 */
	public long getRandom(int _base) {
		double max = _base * 1.5;
		double min = _base * 0.5;
		double factor = max - min;
		double random = min + EgMainAgent.getRandom() * factor;
		return ((long)random);
	}

	/**
	 * Splits on a multi-character delimiter and trims each piece, keeping empty fields: a#~#b#~#
	 * gives a, b and an empty last token.
	 */
	private ArrayList myTokenizer(String line, String delimiter) {
		if(line == null || line.length() == 0) {
			return (new ArrayList());
		}
		ArrayList tokenList = new ArrayList();
		String tempToken = null;
		int i1 = 0, i2 = 0;

		i2 = line.indexOf(delimiter);
		while (i2 >= 0) {
			tempToken = line.substring(i1, i2).trim();
			tokenList.add(tempToken);
			i1 = i2 + delimiter.length();
			i2 = line.indexOf(delimiter, i1);
		}
		tempToken = line.substring(i1).trim();
		tokenList.add(tempToken);
		return (tokenList);
	}
	
	private double getDoubleValue(String _dValStr) {
		// -5 marks a missing or unparsable value; callers treat any negative value as absent.
		double dVal = -5;
		if(_dValStr == null || _dValStr.trim().length() == 0)
			return dVal;
		try {
			dVal = EgLangInfo.getDoubleValue(_dValStr);
		} catch (Exception e) {
			dVal = -5;
		}
		return dVal;
	}
}
