/*
 * Runs the eg_citrix.bat script and turns its output into per-server Citrix farm measures plus a
 * farm "Summary". The script runs either on the remote host through XCmdGeneric, after being
 * copied there if missing, or locally from the install lib directory. Output is read as sections
 * opened by eg__online, eg__offline and eg__load marker lines. These fill a server-to-state table
 * and a server-to-load table. Each server in the state table then gets [drain flag, availability,
 * load level], and the positive values are averaged into the Summary entry.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSrvrTest extends GenericTest{

	private EgUtilities egutil = null;
	String svrIp = null;
	private static String ctxCmd = EgInstallInfo.getInstallDir() + "/lib/eg_citrix.bat";
	/**
	 * Used only as the key for looking up localized search strings in the output.
	 */
	private static String realCmd = "query farm";
	XCmdGeneric xcmdG = null;
	/**
	 * Counts computeMeasures cycles per instance so that the remote check for the script runs on
	 * cycle 0 and then every maxCheckCt-th cycle.
	 */
	public int checkCt = 0;
	public static int maxCheckCt = 24;

	/**
	 * Creates a new <code>CtxSrvrTest</code> instance.
	 *
	 * @param argStr a <code>String[]</code> value
	 */
	public CtxSrvrTest(String[] argStr){

		super(argStr);

		if(meAgentless == false){
			egutil = EgUtilities.createInstance();
		}
		setMeasureCount(3);
		
		svrIp = getValueForParam("serverIp");

		// Only records an error message; computeMeasures does not check svrIp.
		if (svrIp == null || svrIp.length() == 0){
			setErrorMessage("CtxSrvrTest: no svrIp specified");
			return;
		}	

	}

	/**
	 * Method computeMeasures
	 *
	 *
	 * @param measuresTable a <code>Hashtable</code> value
	 */
	@Override
	public void computeMeasures(Hashtable measuresTable) {

		double isOnline = 0;
		double sessionsCount = 0;
		double loadLevel = 0;
		double avail = 0;
		int foundOnline = 0;
		int foundOffline = 0;
		int foundLoadEval = 0;
		String serverName = null;
		String state = "";
		int itemsCt = 0;
		Hashtable stateTbl = new Hashtable();
		Hashtable loadLevelTbl = new Hashtable();
		ArrayList statesList = null;
		ArrayList loadLevelList = null;
		ArrayList al = null;
		String exeResult = null;
		ArrayList cmdList = null;
		String commandOutput = "";

		if (isPerfmon == true) {		
			checkNbt();

			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return;
			} else if (xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}

			//check if the bat file exists on the remote host, if not copy it
			// do the check every maxCheckCt-th cycle
			if (checkCt == 0 && xcmdG.checkForExeOnRemote("eg_citrix.bat") == false) {
				xcmdG.copyExeToRemote(ctxCmd, true);
			}
			checkCt++;
			if (checkCt >= maxCheckCt) {
				checkCt = 0;
			}
			
			cmdList = xcmdG.executeRemoteCommand("eg_citrix.bat");



		} else if (meAgentless == false) {
			cmdList = egutil.getExecOutputLines(ctxCmd);
		}

		if (cmdList == null || cmdList.size() < 2) {
			System.out.println("Failed to run" + ctxCmd);
			setErrorMessage("CtxSrvrTest: Failed to run " + ctxCmd);
			return;
		}

		try {

		
			ArrayList cmdList0 = (ArrayList)cmdList.get(0);

		
			if  (cmdList0 == null || cmdList0.size() <= 0) {
				return;
			}

			int cmdList0Size = cmdList0.size();
			String cStr = null;
				
			String failedTo = EgLangInfo.getAgentCommandSearch(realCmd, "failed to");
			String invalid = EgLangInfo.getAgentCommandSearch(realCmd, "invalid");
			String serverNameStr = EgLangInfo.getAgentCommandSearch(realCmd, "Server Name");
			String youMustBe = EgLangInfo.getAgentCommandSearch(realCmd, "you must be");


			for (int i=0; i < cmdList0Size; i++){
				cStr = (String)cmdList0.get(i);
				cStr = cStr.trim();


				// A line that starts with one of the localized error prefixes ends parsing, and
				// any data already collected is still used.
				if (cStr.toLowerCase().startsWith(failedTo) || cStr.toLowerCase().startsWith(invalid)|| cStr.toLowerCase().startsWith(youMustBe)){  
					break;
				} else if (cStr.length() <= 0){
					continue;
				} else if(cStr.startsWith("eg__online")){
					foundOnline = 1;
					foundOffline = 0;
					foundLoadEval = 0;
				} else if(cStr.startsWith("eg__offline")){
					foundOffline = 1;
					foundOnline = 0;
					foundLoadEval = 0;
				} else if(cStr.startsWith("eg__load")){
					foundLoadEval = 1;
					foundOnline = 0;
					foundOffline = 0;
				} else if(cStr.startsWith("Ok")){
                 continue;
				} else if (cStr.startsWith(serverNameStr)){
					continue;
				} else if(cStr.startsWith("-")){
					continue;
				} else if(foundOnline == 0 && foundOffline == 0 && foundLoadEval == 0){
					continue;
				} else{  // have the actual data
					itemsCt++;
					StringTokenizer sT = new StringTokenizer(cStr);
					serverName = sT.nextToken();
					serverName = serverName.trim();

					if (foundOnline == 1) {
						// A trailing "D" on an online line marks drain mode and is stored as
						// "OND"; plain online lines are stored as "ON".
						if (cStr.endsWith("D")) { // drain mode
							stateTbl.put(serverName, "OND");
						} else {
							stateTbl.put(serverName, "ON");
						}
					} else if(foundOffline == 1) {
						stateTbl.put(serverName, "OF");
					} else if(foundLoadEval == 1) {
						// A load line needs a second token. Without one, nextToken throws, and the
						// outer catch ends the cycle with no measures added.
						String tk = sT.nextToken();
						loadLevelTbl.put(serverName, tk);
					}
				}		
			}	// end for

			// itemsCt counts data lines from all three sections, so load-only output still gets
			// past this check.
			if (itemsCt == 0) {  // if no valid parsed items
				return;
			}

			int sSize = stateTbl.size();
			int lSize = loadLevelTbl.size();
			String ipKey = null;
			String state1 = null;
			int kLoadLevel = 0;

			

			Enumeration sE = stateTbl.keys();

			int index = 0;
			String csvStr = null;
			double summary = 0.0;
			double totalLoadLevel = 0.0;
			double totalAvail = 0.0;
			double totalEnt = 0;


			// Only servers in the state table are reported; load values for servers missing from
			// it are dropped.
			if (sSize > 0){
				while (sE.hasMoreElements() == true){

					al = new ArrayList();
	
					ipKey = (String)sE.nextElement();
					state1 = (String)stateTbl.get(ipKey);
					if (state1 == null){
						continue;
					}

					// The first measure is 1 only for a server in drain mode. Example: "OND" with
					// load "2500" gives [1, 100, 25.0], and a load that does not parse gives 0.
					if(state1.equals("OND")){
						isOnline = 1;
						avail = 100;
						String kLoadLevelStr = (String)loadLevelTbl.get(ipKey);
						if(kLoadLevelStr != null){
						try{
						kLoadLevel = Integer.parseInt(kLoadLevelStr);
						}catch(Exception e){
						kLoadLevel = 0;
						}
						}else{
						kLoadLevel = 0;
						}
						al.add(new Double(isOnline));
						al.add(new Double(avail));
						loadLevel = kLoadLevel / 100.0;
						al.add(new Double(loadLevel));
					} else if(state1.equals("ON")){
						isOnline = 0;
						avail = 100;
						String kLoadLevelStr = (String)loadLevelTbl.get(ipKey);
						if(kLoadLevelStr != null){
						try{
						kLoadLevel = Integer.parseInt(kLoadLevelStr);
						}catch(Exception e){
						kLoadLevel = 0;
						}
						}else{
						kLoadLevel = 0;
						}
						al.add(new Double(isOnline));
						al.add(new Double(avail));
						loadLevel = kLoadLevel / 100.0;
						al.add(new Double(loadLevel));
					} else if(state1.equals("OF")){
						isOnline = 0;
						avail = 0;//out of service
						loadLevel = 0;
						al.add(new Double(0));
						al.add(new Double(avail));
						al.add(new Double(0));
					}

					addNewMeasure(ipKey,al);
					totalEnt++;
					// Only positive values are summed, but every reported server counts in
					// totalEnt.
					totalLoadLevel += (loadLevel > 0) ? loadLevel : 0;
					totalAvail += (avail > 0) ? avail : 0;

				} // while

					// We can't take AVERAGE of the servers if total Entities is 0, so we will set the AVERAGE as -5 (N/A)
					
					if(totalEnt <= 0 ){
					totalAvail = -5;
					totalLoadLevel = -5;
					}else {
					// Example: two "ON" servers with loads 2500 and 5000 give availability 200/2 =
					// 100 and load level 75/2 = 37.5.
					totalAvail =  (totalAvail > 0) ? (totalAvail / totalEnt) : totalAvail;
					totalLoadLevel =  (totalLoadLevel > 0) ? (totalLoadLevel / totalEnt) : totalLoadLevel;
					}
					
					ArrayList summarylist = new ArrayList();
					// The Summary's first measure is always -5, because drain mode has no
					// farm-level value.
					summarylist.add(new Double(-5));
					summarylist.add(new Double(totalAvail));/* AVAILABILITY of the Citrix Server Farm */
					summarylist.add(new Double(totalLoadLevel));/* LOADLEVEL of the Citrix Server Farm */
					addNewMeasure("Summary",summarylist);
			} 

		} catch (Exception ex1) {
			// Measures added before an exception stay in place; the exception is only printed.
			ex1.printStackTrace();
		}
		
	}//end of computeMeasures
	//test driver for above method
	public static void main(String[] args) {
		CtxSrvrTest fte = new CtxSrvrTest(args);
		Hashtable hash = new Hashtable();
		fte.computeMeasures(hash);
	}
}
