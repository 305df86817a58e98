/*
 * Runs a farm load query that lists each server's load and reports per-server load measures from
 * its output. On the first call the target host's short name is resolved and the command is built;
 * both are then cached for later cycles. In perfmon mode the command runs on the remote host
 * through XCmdGeneric, which is built from the NetBIOS name. Otherwise it runs locally through
 * EgUtilities, unless the test is agentless. Output lines before the localized "Server Name"
 * header are skipped, and each later data line gives one server's measures.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSrvrLoadTest extends GenericTest{

	private EgUtilities egutil = null;
	/**
	 * Used to build execCmd; oldjniCmd is used only as the lookup key for the localized header
	 * text.
	 */
	private static String jniCmd = "query farm /load /continue";
	private static String oldjniCmd = "query farm /load";
	private String execCmd = null;
	private String hName = null;
	XCmdGeneric xcmdG = null;
	/**
	 * Creates a new <code>CtxSrvrLoadTest</code> instance.
	 *
	 * @param argStr a <code>String[]</code> value
	 */
	public CtxSrvrLoadTest(String[] argStr){

		super(argStr);

		if(meAgentless == false){
			egutil = EgUtilities.createInstance();
		}
		setMeasureCount(measureCount);

		this.isNewDynamicInfoTest=true;

	}

	/**
	 * Method computeMeasures
	 *
	 *
	 * @param measuresTable a <code>Hashtable</code> value
	 */
	@Override
	public void computeMeasures(Hashtable measuresTable) {

		// hName stays non-null once set, even as "" after a failed lookup, so the host name is
		// resolved only once. Example: a target resolving to "srv1.dom.local" gives "query farm
		// /load /continue /servers srv1".
		if(hName == null){
			hName = getServerHostName();
			execCmd = jniCmd + " /servers " + hName;
		}
		String exeResult = null;
		String commandOutput = "";
		ArrayList cmdList = null;
		if (isPerfmon == true) {		
			checkNbt();

			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				// Clearing xcmdG makes the next cycle build a new XCmdGeneric once a NetBIOS name
				// is found.
				xcmdG = null;
				return;
			} else if (xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}

			cmdList = xcmdG.executeRemoteCommand(execCmd);

		} else if (meAgentless == false) {
			cmdList = egutil.getExecOutputLines(execCmd);
		}

		// The result must hold at least two lists; only the first one (the output lines) is
		// parsed.
		if (cmdList == null || cmdList.size() < 2) {
			System.out.println("Failed to run" + execCmd);
			setErrorMessage("CtxSrvrLoadTest: Failed to run " + execCmd);
			return;
		}
		

		try {
			ArrayList cmdList0 = (ArrayList)cmdList.get(0);
			ArrayList cmdList1 = (ArrayList)cmdList.get(1);

			if  (cmdList0 == null || cmdList0.size() <= 0) {
				return;
			}

			int cmdList0Size = cmdList0.size();
			String cStr = null;
			int foundVerbose = 0;
			String fStr = EgLangInfo.getAgentCommandSearch(oldjniCmd, "Server Name");

			for (int i=0; i < cmdList0Size; i++){

				cStr = (String)cmdList0.get(i);
				cStr = cStr.trim();
				// A line counts as the header when its trimmed text starts with the localized
				// "Server Name" string; parsing of data starts on the line after it.
				if (foundVerbose == 0){
					if (cStr.startsWith(fStr) == true) { // found the starting line
						foundVerbose = 1;
					}
				}else {
					if (cStr.startsWith("-")){
						continue;
					}else if (cStr.length() == 0){
						continue;
					}else{  // parsing the line
						StringTokenizer sTok = new StringTokenizer(cStr);
						// The first token is the server name and the second is the load value;
						// lines with fewer than two tokens are ignored.
						if (sTok.countTokens() >= 2){
							String serverName = sTok.nextToken();
							serverName = serverName.trim();
							String countStr = sTok.nextToken();
							countStr = countStr.trim();
							ArrayList al = new ArrayList();
							double loadVal = 0.0;
							try{
								// If the value does not parse, the empty catch leaves al empty,
								// and the server is still reported with no values.
								loadVal = EgLangInfo.getDoubleValue(countStr);

								al.add(new Double(loadVal));

								if( measureCount > 1){
									// The measures are [load, in service, full, high capacity].
									// Example: a load of 10000 gives [10000, 1, 1, 0], and 99999
									// gives [99999, 0, 0, 0].
									if(loadVal == 99999){
										//"Out of Service"
										al.add(new Double(0.0));
										al.add(new Double(0.0));
										al.add(new Double(0.0));

									}else{

										al.add(new Double(1.0));

										if(loadVal == 10000){
											//"Full" Load
											al.add(new Double(1.0));
										}else{
											al.add(new Double(0.0));
										}

										if(loadVal == 20000){
											//"High Capacity Host"
											al.add(new Double(1.0));
										}else{
											al.add(new Double(0.0));
										}
									}
								}
							} catch (Exception ex){ }
							addNewMeasure(serverName,al);


						}
					}
				}//endif
			}//endfor
		}catch(Exception ex){
			System.out.println("[CtxSrvrLoadTest] Exception occured while calling the computerMeasures method : "+ex);
			String stebuf = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stebuf);
			ex.printStackTrace();
		}


	}


	/**
	 * Method getServerHostName.
	 *    returns the host name of the server managed by the agent
	 *
	 * @return a <code>String</code> value.
	 *		the server host name, if failed, return ""
	 */
	private String getServerHostName() {

		String hName = "";
		try {
			InetAddress inetAddress = InetAddress.getByName(targetHost);
			hName = inetAddress.getHostName();
			// getHostName returns the address text when reverse lookup fails. The equality check
			// keeps a dotted IP string from being cut at its first dot.
			if (hName.indexOf(".") > 0 && !hName.equals(inetAddress.getHostAddress())) {
				hName = hName.substring(0, hName.indexOf("."));
			}
		}catch (UnknownHostException ex) {
			// Returns "" on failure, and that value is cached by computeMeasures.
			hName = "";
			System.out.println("[CtxSrvrLoadTest] Please verify the host name "+targetHost+" : "+ex);
			ex.printStackTrace();
		}
		return hName;
	}
}
