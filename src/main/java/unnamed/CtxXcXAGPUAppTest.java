/*
 * Collects GPU usage per process for the user sessions on a host and publishes it as one measure
 * per executable, along with detail rows for the drill-down handler. computeMeasures first calls
 * setClientNameWithUserName to map session ids to user names. It then runs GpuPerProcessV1.exe,
 * either locally or on the remote host through XCmdGeneric when the test is agentless. It parses
 * the device lines and the "Process Details=" lines into two tables, grouping process ids by
 * executable name and mapping each process id to its fields. For each executable, it sums the
 * numbers of the processes whose session maps to a user, adds one measure, and stores the
 * per-process rows in ddHash, which CtxXcXAGPUAppTest_DD reads.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAGPUAppTest extends GenericTest {
	/**
	 * Maps a process display name, which is the same name used for the measure, to a list of
	 * per-process rows. Each row holds pid, session id, user, input fields 5, 6, 7, 3 and 4 as
	 * Doubles, the raw process name and the GPU id. It is replaced at the start of each
	 * computeMeasures run and in freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps a lowercased session id to its user name. Process rows whose session id is not in this
	 * table are dropped.
	 */
	private Hashtable sessionIdWithUserHash = new Hashtable();
	private boolean isReportByDomainName=false;
	/**
	 * This is set to false when the tool reports that the driver failed to load. No method here
	 * sets it back to true, so every later computeMeasures call returns at once.
	 */
	private boolean isNvidiaRunning=true;
	
	
	private EgUtilities egUtil = null;
	private XCmdGeneric xcmdG = null;
	
	/**
	 * These counters are per-host check counters. The remote exe's presence is checked, and the
	 * exe copied if missing, only on a run where the counter is 0. The counter resets once it
	 * reaches a random threshold from getRandom(maxCheckCt).
	 */
	private int gpuCheckCount = 0;
	private int tsClientCheckCt = 0;
	private static int maxCheckCt = 12;
	
	public CtxXcXAGPUAppTest(String[] strArr) {
		super(strArr);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		// Report_by_domain_name set to "yes" or "true", in any case, keeps the domain prefix in
		// user names.
		String temp = getValueForParam("Report_by_domain_name");
		if(temp!=null && (temp.equalsIgnoreCase("yes")||temp.equalsIgnoreCase("true"))){
			isReportByDomainName=true;
		}
		else{
			isReportByDomainName=false;
		}
		
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable listW2K) {
		 
		if(!isNvidiaRunning) {
			System.out.println("[CtxXcXAGPUAppTest] NVIDIA is not installed [OR] Failed During Library Initialize : Driver Not Loaded. So return!");
			return;
		}
		
		// Resetting ddHash here means that an early return below leaves no detail from the
		// previous cycle.
		ddHash = new Hashtable();
		ArrayList outList = new ArrayList();
		
		try{
			// The session map must be built before parsing, because each process is kept only if
			// its session id maps to a user.
			setClientNameWithUserName();
			if(sessionIdWithUserHash==null || sessionIdWithUserHash.size()==0) {
				System.out.println("[CtxXcXAGPUAppTest] No active user found. So return!");
				return;
			}
			
			if(meAgentless==false){
				String cmdStr = EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe wide";
				CtxXcXAGPUs egCtxClient = new CtxXcXAGPUs(cmdStr);
				egCtxClient.execute();
				outList = egCtxClient.getLines();
			} 
			else {
				checkNbt();
				if(nbtName==null){
					System.out.println("[CtxXcXAGPUAppTest] Failed to get the NETBios name for  "+targetHost);
					xcmdG = null;
					return ;
				}

				if(xcmdG==null){
					xcmdG = new XCmdGeneric(nbtName);
				}			
				if(gpuCheckCount==0 && !xcmdG.checkForExeOnRemote("GpuPerProcessV1.exe")){
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe",true);
				}
				//Execute GpuPerProc
				gpuCheckCount++;
				if(gpuCheckCount >= getRandom(maxCheckCt)){
					gpuCheckCount = 0;
				}
				outList = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "GpuPerProcessV1.exe wide");
				// On the remote path, the first element of a result of two or more elements is
				// itself the list of output lines.
				if(outList != null && outList.size() >= 2){
					outList = (ArrayList) outList.get(0);
				}
			}
			
			
			if (outList == null || outList.size() == 0) {
				System.out.println("[CtxXcXAGPUAppTest] outList is NULL or size is ZERO. So return!");
				return;
			}
			String sLine = "";

			// Process the output of GpuPerProcessV1.exe: the device name and PCI bus ID form the GPU id,
			// each "Process Details=" line holds the details of one process.

			String deviceName = "";
			String pciBusID = "";
			String token = "#~#";
			String gpuUUID = "";
			String tmpStr = "";
			int stIndex = -1;
			int edIndex = -1;
			double tmpValue1 = -5;
			String keyStr = "";
			ArrayList lineList = null;
			ArrayList tmpList = null;
			Hashtable exeHash = new Hashtable();
			Hashtable prHash = new Hashtable();
			ArrayList prList = null;
			String tmpStr1 = "";

			double prCount = -5;
			double prPercentMin = -5;
			double prPercentAvg = -5;
			double prPercentMax = -5;
			double prUserMin = -5;
			double prUserAvg = -5;
			double prUserMax = -5;
			long minVal = -1;
			long maxVal = -1;
			String prExeName = "";
			double parseVal = -5;
			double parseVal1 = -5;
			double parseVal2 = -5;
			double parseVal3 = -5;
			double parseVal4 = -5;

			int procCount = outList.size();
			for (int i = 0; i < procCount; i++) {
				sLine = (String) outList.get(i);
				if (sLine == null || sLine.trim().length() == 0) {
					continue;
				}

				sLine = sLine.trim();

				if (sLine.indexOf("Failed During Library Initialize : Driver Not Loaded") >= 0) {
					isNvidiaRunning = false;
				}

				tmpList = null;

				// The value is everything after the first colon of the line.
				stIndex = sLine.indexOf("Device Name");
				edIndex = sLine.indexOf(":");
				if (stIndex >= 0) {
					if (edIndex > 0) {
						deviceName = sLine.substring(edIndex + 1).trim();
					}
					continue;
				}

				// Only the first colon is cut, so "PCI Bus ID : 00000000:0B:00.0" yields
				// "00000000:0B:00.0".
				stIndex = sLine.indexOf("PCI Bus ID");
				edIndex = sLine.indexOf(":");
				if (stIndex >= 0) {
					if (edIndex > 0) {
						pciBusID = sLine.substring(edIndex + 1).trim();
					}
					continue;
				}

				stIndex = sLine.indexOf("Process Details=");
				edIndex = sLine.indexOf("=");
				if (stIndex >= 0) {
					if (edIndex >= 0) {
						tmpStr = sLine.substring(edIndex + 1); // extract all PR# details

						if (tmpStr == null || tmpStr.trim().length() == 0) {
							continue;
						}

						// For example, "1234#~#2#~#C:\Apps\Foo.exe#~#..." yields the PID "1234",
						// the session "2" and the exe key "foo.exe" after lowercasing and path
						// stripping. Lines with fewer than 8 fields are skipped.
						lineList = myTokenizer(tmpStr.trim(), token);

						// Process Details=PID#~#SessionID#~#ExeName#~#... (at least 8 fields)

						if (lineList == null || lineList.size() < 8) {
							continue;
						}
						
						prExeName = ((String) lineList.get(0));  // PID

						if (prExeName == null || prExeName.trim().length() == 0) {
							continue;
						}

						prExeName = prExeName.trim();
						
						// The session id is only checked for being non-empty here; it is read
						// again from lineList during aggregation.
						tmpStr = ((String) lineList.get(1));  // SessionID

						if (tmpStr == null || tmpStr.trim().length() == 0) {
							continue;
						}

						tmpStr = tmpStr.trim();
						
						tmpStr = ((String) lineList.get(2));  // Exe Name

						if (tmpStr == null || tmpStr.trim().length() == 0) {
							continue;
						}

						tmpStr = tmpStr.trim();
						
						tmpStr = tmpStr.toLowerCase();
						
						// Strip the path from the exe name
						edIndex = tmpStr.lastIndexOf("\\");
						if (edIndex > 0) {
							tmpStr = tmpStr.substring(edIndex + 1);
						}
						
						// Group the PIDs by exe name and keep the details per PID
						tmpList = (ArrayList) exeHash.get(tmpStr);
						if (tmpList == null) {
							tmpList = new ArrayList();
						}
						tmpList.add(prExeName);
						exeHash.put(tmpStr, tmpList);
						prHash.put(prExeName, lineList);
						
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			
			if (exeHash == null || exeHash.size() == 0) {
				return;
			}
				
			// UUID
			if (deviceName.trim().length() > 0 && pciBusID.trim().length() > 0) {
				gpuUUID = deviceName + ":" + pciBusID;
			} else {
				gpuUUID = "";
			}
		
			Enumeration keys = exeHash.keys();
			while(keys.hasMoreElements()) {
				keyStr = (String) keys.nextElement();
				
				prList = (ArrayList) exeHash.get(keyStr);
				
				if (prList == null || prList.size() == 0) {
					continue;
				}
				
				prCount = 0.0;
				prPercentMin = 0.0;
				prPercentAvg = 0.0;
				prPercentMax = 0.0;
				prUserMin = 0.0;
				prUserAvg = 0.0;
				prUserMax = 0.0;
				minVal = -1;
				maxVal = -1;
				
				String prUserName = "";
				
				ArrayList prDetailList = new ArrayList();

				ArrayList dataList = null;
				int liCount = prList.size();
				for(int j = 0; j < liCount; j++) {
					dataList = (ArrayList) prHash.get((String) prList.get(j));
					if(dataList == null || dataList.size() < 8) {
						continue;
					}
					
					long prId = (long) getDoubleValue((String)dataList.get(0));  // PID
					
					String sessionStr = (String) dataList.get(1);  // SessionID
					
					// This drops processes in sessions that setClientNameWithUserName filtered out
					// or never saw.
					prUserName = (String) sessionIdWithUserHash.get(sessionStr);
					if(prUserName == null || prUserName.trim().length() == 0 ) {
						continue;
					}
					
					tmpValue1 = (long) getDoubleValue(sessionStr);
					
					tmpStr1 = (String)dataList.get(2);  // Process Name
					
					// Fields 3 to 7 become -5 when they are blank or unparsable, and then clamp to
					// 0 in the block below.
					parseVal = getDoubleValue((String)dataList.get(3));
					
					parseVal1 = getDoubleValue((String)dataList.get(4)); 
					
					parseVal2 = getDoubleValue((String)dataList.get(5)); 
					
					parseVal3 = getDoubleValue((String)dataList.get(6)); 
					
					parseVal4 = getDoubleValue((String)dataList.get(7)); 
					
					// A PID that fails to parse gives -5 and the process is skipped.
					if(prId >= 0){
						// Treat negative values as zero
						if( parseVal < 0){
							parseVal = 0;
						}
						if( parseVal1 < 0){
							parseVal1 = 0;
						}
						if( parseVal2 < 0){
							parseVal2 = 0;
						}
						if( parseVal3 < 0){
							parseVal3 = 0;
						}
						if( parseVal4 < 0){
							parseVal4 = 0;
						}

						// The measures are sums over the exe's processes, not true minimums or
						// averages. For example, two processes with field 5 equal to 10 and 20
						// give a prPercentMin of 30.
						prPercentMin = prPercentMin + parseVal2;
						prPercentAvg = prPercentAvg + parseVal3;
						prPercentMax = prPercentMax + parseVal4;
						prUserMin = prUserMin + parseVal;
						prUserAvg = prUserAvg + parseVal1;
						prCount ++;
						
						ArrayList dlist = new ArrayList();
						
						dlist.add(new Long(prId));  // pid
						dlist.add(new Long(sessionStr));  // session ID
						dlist.add(prUserName);
						dlist.add(new Double(parseVal2));  
						dlist.add(new Double(parseVal3));  
						dlist.add(new Double(parseVal4));  
						dlist.add(new Double(parseVal));  
						dlist.add(new Double(parseVal1));  
						dlist.add(tmpStr1);
						dlist.add(gpuUUID);
						
						prDetailList.add(dlist);
						
					}
				}
				
				dataList = null;
				
				// An exe with no surviving process produces neither a measure nor detail rows.
				if(prCount <=0) {
					continue;
				}

				
				tmpStr1 = keyStr;

				// With process descriptions on, "foo.exe" becomes "foo". It is then replaced by
				// its description from processNameDescHash, if there is one.
				if(EgMainAgent.isShowProcessDesc){
					edIndex = tmpStr1.lastIndexOf(".");
					if(edIndex >0){
						tmpStr1 = tmpStr1.substring(0,edIndex);
					}
					
					tmpStr = (String) EgMainAgent.processNameDescHash.get(tmpStr1.toLowerCase());
					if(tmpStr!=null && tmpStr.trim().length()>0){
						tmpStr1 = tmpStr;
					}
				}
				
				// The detail key equals the measure name, so the drill-down can find the rows from
				// the measure's info.
				ddHash.put(tmpStr1,prDetailList);
				
				
				// The measure values, in order, are: process count, then sums of fields 5, 6, 7, 3
				// and 4.
				ArrayList dataArr = new ArrayList();
				dataArr.add(new Double(prCount));
				dataArr.add(new Double(prPercentMin));
				dataArr.add(new Double(prPercentAvg));
				dataArr.add(new Double(prPercentMax));
				dataArr.add(new Double(prUserMin));
				dataArr.add(new Double(prUserAvg));
				
				addNewMeasure(tmpStr1, dataArr);
				
			}
			
		} catch (Exception e) {
			// Any exception ends the cycle. Measures and detail rows that were already added stay
			// in place.
			logToErrorFile("ERROR", "CtxXcXAGPUAppTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds sessionIdWithUserHash from TSClientUserNames.exe output lines of the form
	 * "sessionID;sessionName;userName". Whole lines are lowercased, so the stored names are
	 * lowercase too.
	 */
	private void setClientNameWithUserName() {
		
		sessionIdWithUserHash = new Hashtable();
		ArrayList outList = new ArrayList();
		
		if(meAgentless==false){
			String cmdStr = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient egCtxClient = new EgCtxClient(cmdStr);
			egCtxClient.execute(com.eg.EgConfigInfo.msecPerMin);
			outList = egCtxClient.getLines();
			
		} 
		else {
			
			///////// Agent less code ////////
			checkNbt();
			if(nbtName==null){
				System.out.println("[CtxXcXAGPUAppTest] Failed to get the NETBios name for  "+targetHost);
				xcmdG = null;
				return ;
			}

			if(xcmdG==null){
				xcmdG = new XCmdGeneric(nbtName);
			}
			
			if(tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe")){
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
			}
			//Execute TSClientUserNames
			tsClientCheckCt++;
			if(tsClientCheckCt >= getRandom(maxCheckCt)){
				tsClientCheckCt = 0;
			}
			outList = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
			// Fewer than two result elements is treated as no output.
			if(outList == null || outList.size() < 2){
				outList = null;
			}
			else{
				outList = (ArrayList) outList.get(0);
			}
			
		}
		
		if (outList == null || outList.size() == 0) {
			return;
		}
		int cnt = outList.size();
		String line = "";
		String sessionID,userName,largeScaleUserName;
		StringTokenizer st;		
		for(int i=0; i<cnt;i++){
			line = (String)outList.get(i);

			if (line == null || line.trim().length() == 0) {
				continue;
			}
			line = line.trim();
			line = line.toLowerCase();	
			// Each line: sessionID;sessionName;userName
			st= new StringTokenizer(line, ";");
			// Lines with fewer than three ';'-separated tokens are skipped.
			if(st.countTokens() < 3){
				continue;
			}
			sessionID = st.nextToken();
			userName = st.nextToken().toLowerCase();
			largeScaleUserName = st.nextToken();

			if (sessionID == null || sessionID.trim().length() == 0) {
				continue;
			}
						
			// filter user names only those starting with ICA
			if ((entity.equalsIgnoreCase("CtxXcXAGPUAppTest") && !userName.startsWith("ica-"))) {
				continue;
			}
			if (entity.equalsIgnoreCase("VTGPUAppTest") && (userName.startsWith("ica-") || userName.startsWith("rdp-") || userName.startsWith("console") || userName.startsWith("services"))) {
				continue;
			}
			else if(entity.equalsIgnoreCase("TermGPUAppTest") && (userName.startsWith("ica-") || userName.indexOf("wdica")>0 || (userName.startsWith("vmware-rds") || userName.indexOf("vmware-rds")>0) ) ){
				continue;
			}
			
			if (userName == null || userName.equals("-")) {
				continue;
			}

			if (largeScaleUserName == null || largeScaleUserName.equals("-")) {
				continue;
			}

			// Unless domain reporting is on, "corp\alice" becomes "alice".
			if(isReportByDomainName==false){
				int idx = largeScaleUserName.indexOf("\\");
				if(idx>0){
					largeScaleUserName = largeScaleUserName.substring(idx+1);
				}
			}
			sessionIdWithUserHash.put(sessionID,largeScaleUserName);
		}
		
	}
	
	/**
	 * Returns a threshold spread around base. For base 12 and a random factor r, it returns
	 * (long)(6 + 12*r), so r = 0.5 gives 12.
	 */
	public long getRandom(int base){
		double min = base * 0.5;
		double max = base * 1.5;
		
		long rand = (long)(min + (EgMainAgent.getRandom() * (max - min)));
		return rand;
	}

	
	/**
	 * Splits on the whole token string rather than on its characters, trimming each piece and
	 * keeping empty pieces. For example, "1#~##~#a" gives ["1", "", "a"]. Empty input gives an
	 * empty list.
	 */
	private ArrayList myTokenizer(String inLine, String inToken) {
		if (inLine == null || inLine.length() == 0) {
			return new ArrayList();
		}
		
		ArrayList tmpList = new ArrayList();
		String tmpStr = null;
		
		int curPos = 0;
		int nextPos = inLine.indexOf(inToken);
		while (nextPos >= 0) {
			tmpStr = inLine.substring(curPos, nextPos);
			tmpList.add(tmpStr.trim());
			curPos = nextPos + inToken.length();
			nextPos = inLine.indexOf(inToken, curPos);
		}
		tmpList.add(inLine.substring(curPos).trim());

		return tmpList;
	}

	/**
	 * Returns -5 for null, blank or unparsable input. Callers clamp that value to 0 or treat it as
	 * an invalid PID.
	 */
	private double getDoubleValue(String inStr){
		
		if(inStr==null || inStr.trim().length()==0){
			return -5;
		}
		
		double val = -5;
		try{
			val = EgLangInfo.getDoubleValue(inStr);
		}
		catch(Exception e){
			val = -5;
		}
		return val;
	}

	
	
}
