/*
 * Runs a connectivity cmdlet through a shell console and reports two measures per result block: 1
 * for a Success event, else -5, and the latency. The constructor builds the command and finds the
 * console file, taking the configured path or, failing that, the first matching entry of the Path
 * environment variable. computeMeasures reads the command output as "key : value" lines in order.
 * It builds a name from successive fields, and each latency line emits one named pair. When no
 * console path can be found, every run returns without measures.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ExcActSyncConTest extends GenericTest
{
	private String consolePath = "";
	private String clientAccSer = "";
	private String cmd = "";

	public static void main(String[] args)
	{
		Hashtable hash = new Hashtable();
		GenericTest test = new ExcActSyncConTest(args);
		test.computeMeasures(hash);
	}

	/**
	 * getValueForParam must return non-null for Client_access_server, since equalsIgnoreCase is
	 * called on it directly.
	 */
	public ExcActSyncConTest(String[] args)
	{
		super(args);
		setMeasureCount(2);	
		isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		clientAccSer = getValueForParam("Client_access_server");
		// "None" or "Null" in any case leaves out -ClientAccessServer, so the cmdlet picks its own
		// server.
		if(clientAccSer.equalsIgnoreCase("None") || clientAccSer.equalsIgnoreCase("Null")) {
			cmd = "Test-ActiveSyncConnectivity" + " -MonitoringInstance:$ScriptContext.ManagementGroupName -TrustAnySSLCertificate:$true -LightMode:$false | fl";
		} else {
			cmd = "Test-ActiveSyncConnectivity" + " -ClientAccessServer " + clientAccSer + " -MonitoringInstance :$ScriptContext.ManagementGroupName -TrustAnySSLCertificate:$true -LightMode:$false | fl";
		}
		if (consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")) {
			// findShellPath may return null, which makes computeMeasures skip every run.
			consolePath = findShellPath();
		}
	}

	public void computeMeasures(Hashtable hash)
	{
		double defaultMeasure = -5;

		double val = defaultMeasure;
		
		double respTime = defaultMeasure;
		if (consolePath == null) {
			System.out.println("console path is found to be empty in ExcActSyncConTest. So existing ...");
			return;
		}
		 		
		ArrayList list = runCommandForCmdletObject(consolePath, cmd);
		
		if (list == null || list.size() == 0) {
			return;
		}

		String tokenFinal = "";
		String settrue = "";
		String basemsg = "";
		String itemmsg = "";
		String token = "";

		String finalList = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			token = (String) list.get(i);
			String modValue = "-";
			if (token == null || token.length() == 0) continue;
			token = token.trim();
			// With no colon, indexOf gives -1, so the whole line is taken as the value.
			String temp = token.substring(token.indexOf(":") + 1);
		
			if (temp != null && temp.length() != 0) {
				modValue = temp.trim();
			}
			// The fields must come in order, server, site, scenario, event type and latency,
			// because each builds on the one before.
			if(token.startsWith("ClientAccessServerShortName"))
				basemsg = modValue;
			else if(token.startsWith("LocalSiteShortName"))
				settrue = basemsg + "\\" + modValue;
			else if(token.startsWith("Scenario "))
				itemmsg = settrue + "\\" + modValue;
			else if(token.startsWith("EventType"))
				tokenFinal = itemmsg + ":" + modValue;
			else if(token.startsWith("LatencyInMillisecondsString")) {
				// An empty latency becomes 0, so the name still splits into three parts.
				if (modValue.equalsIgnoreCase("-")) {
					modValue = "0";
				}
				finalList = tokenFinal + ":" + modValue;
				
				// For example "CAS1\Site1\Sync:Success:250" splits into the name, the event and
				// 250; a colon inside any part, or an empty part skipped by the tokenizer, changes
				// the count, and no measure is added.
				StringTokenizer tempList = new StringTokenizer(finalList,":");
				
				if (tempList.countTokens() == 3) {
					String m1_name = tempList.nextToken();
			
					String m2_name = tempList.nextToken();
					double m1;
   					// Success gives 1 and the latency; any other event gives -5 for both.
   					if (m2_name != null && m2_name.trim().equalsIgnoreCase("Success")){
     				    m1 = 1;
					String tempVal = tempList.nextToken();
					if (tempVal != null && tempVal.length() > 0) {						    	    	    	    	    	
					double m4 = EgLangInfo.getDoubleValue(tempVal.trim());				
					// respTime is not reset per block, so a block that skips this line keeps the
					// latency of an earlier block.
					respTime = m4; 
					 }
					} else {
			  			m1 = defaultMeasure;
			  			respTime = defaultMeasure;
					}  
		    
					ArrayList m = new ArrayList();
					m.add(new Double(m1));	
					m.add(new Double(respTime));
					addNewMeasure(m1_name, m);
				}
			}	
	
		}
		

		
	}

	/**
	 * Expects a two-element list of output lines and error lines; error lines are printed but the
	 * output is still returned, and any other shape or exception gives null.
	 */
	private ArrayList runCommandForCmdletObject(String consolePath, String cmdlet)
	{
		ArrayList results = null;
		try{
			ArrayList al =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmdlet);
			if (al != null && al.size() == 2) {
				results = (ArrayList) al.get(0);
				ArrayList err = (ArrayList) al.get(1);
				if (err != null &&  err.size() > 0) {
					String errStr = err.toString();
					System.out.println("Error Message [" + "ExcActSyncConTest"+ "] " + reportingName + " Could not Run cmdlet object  " + cmdlet + " Command :" + errStr);
				}
			}
		} catch(Exception e) {
			results = null;			
		}
		return results;
	}

	/**
	 * Lists the environment with "set", locally or, when meAgentless is true, through XCmdGeneric
	 * on nbtName. The first Path entry holding "Exchange Server" at an index above 0 decides the
	 * result.
	 */
	public String findShellPath() 
	{
		ArrayList processOut = null;
		Process p = null;
		String command = "set";
		ArrayList finalArray = null;
		if(meAgentless == false) {
			 finalArray = EgUtilities.createInstance().getExecOutputLines(command);
		} else if(p == null) {
			XCmdGeneric xcmdHelper = new XCmdGeneric(nbtName);
			finalArray = xcmdHelper.executeRemoteCommand(command);
		}

		// The result must hold both the output list and the error list, else there is nothing to
		// scan.
		if (finalArray == null || finalArray.size() < 2) {
			return null;
		}
		ArrayList errList = (ArrayList) finalArray.get(1);
		ArrayList textArray = (ArrayList) finalArray.get(0);
		String seperator = ";";
		int size = textArray.size();

        int smallestLen = 0;
        String tempMsg = "";
        String token = null; 

        for (int i = 0; i < size; i++) {
        	token = (String) textArray.get(i);
			
  			// Only the Path line that contains "Exchange Server" is examined, and the key is
  			// matched in any case.
  			if ((token.toLowerCase().startsWith("path=") == false) || (token.indexOf("Exchange Server") < 0)) continue;
        	int equalPos = token.indexOf("=");
        	if (equalPos < 0) continue;

        	String val = token.substring(equalPos + 1);
     		StringTokenizer st = new StringTokenizer(val, seperator);

			int count = st.countTokens();
        	
        	for (int j = 0; j < count; j++) {
        		String tempToken = st.nextToken();
        	
        		//check if contains "Exchange server and bin"
        		int serverPos = tempToken.indexOf("Exchange Server");
        		int binPos = tempToken.toLowerCase().indexOf("bin");
        		// For example "C:\Program Files\Exchange Server\V15\bin" gets "\exshell.psc1"
        		// appended; without "bin", "C:\Program Files\Exchange Server\V15" is cut to
        		// "C:\Program Files\Exchange Server" and gets "\bin\exshell.psc1".
        		if ((serverPos > 0) && (binPos > 0)) {
        			String returnStr = tempToken + "\\exshell.psc1";
		        	System.out.println("[" + "ExcActSyncConTest" + "] Found path 1 " + returnStr);
        			return returnStr;
        		} else if (serverPos > 0) {
        			String nextStr = tempToken.substring(0, serverPos + ("Exchange Server").length());
        			String returnStr = nextStr + "\\bin\\exshell.psc1";

		         	System.out.println("[" + "ExcActSyncConTest" + "] Found path " + returnStr);
        			return returnStr;
        		}
        	}        	
        }
        token = null;
		// Reached only when no entry matched; the error message is recorded and null is returned.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
        return null;        
	}
}
