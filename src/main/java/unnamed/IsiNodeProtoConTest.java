/*
 * Reports per-node connected and active client counts for the protocol names configured in
 * connected_protocol and active_protocol. The constructor turns each parameter into a comma-joined
 * list of stat keys and reads the OneFS version once. computeMeasures uses that version to pick
 * the query syntax and runs both queries plus "isi status" on the remote host. It parses each node
 * row into values matched to protocol names by position. It then merges connected and active
 * counts into one two-value measure per "node~protocol" key, using -5 where one side is missing,
 * and passes each to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p> Title: IsiNodeProtoConTest.java  </p>
 * <p> Description: This class collects per-node connected and active client counts for the configured protocols.
 * It fetches data from "isi statistics query " command
 * </p>
 *
 */
public class IsiNodeProtoConTest extends EgSnmpGenericTest {
	String cmdToExecute="";
    private boolean isSudo = false;
    boolean isFirstCommand = true;
    String oneFSVersion = "";	
	String oneFSClusterName = "";
	/**
	 * Keeps the "no matching keys" info message to one log per instance.
	 */
	boolean isFirst = true;
	/**
	 * Protocol names in configured order; the j-th value column of a connected query row belongs
	 * to the j-th name here.
	 */
	ArrayList connInfo = new ArrayList();
	ArrayList activeInfo = new ArrayList();
	/**
	 * Comma-joined stat keys for the connected query, built once in the constructor.
	 */
	String connProtocolCmd = "";
	String activeProtocolCmd = "";
	
	public IsiNodeProtoConTest(String avgs[]) {
		super(avgs);		
		// Two measures per instance: connected count first, then active count, matching the list
		// built in computeMeasures.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String sudoUser = getValueForParam("use_sudo");
		if(sudoUser != null && (sudoUser.equalsIgnoreCase("true") || sudoUser.equalsIgnoreCase("yes"))){
			isSudo = true;
		}else{
			isSudo = false;
		}
		needAgentlessDD = true;	
		if(isSudo) {
			// The version is read once at construction, so it stays fixed for this instance's
			// lifetime.
			oneFSVersion = getOneFSVersion("sudo isi version");
		}else {
			oneFSVersion = getOneFSVersion("isi version");
		}
		String connectedProtocol = getValueForParam("connected_protocol");
		String activeProtocol = getValueForParam("active_protocol");
		StringBuffer connectedBuffer = new StringBuffer();
		StringBuffer activeBuffer = new StringBuffer();
		// StringTokenizer treats "~#~" as a set of delimiter characters, so any '~' or '#' splits
		// names. "nfs~#~smb" yields
		// "node.clientstats.connected.nfs,node.clientstats.connected.smb" once the trailing comma
		// is cut.
		StringTokenizer st = new StringTokenizer(connectedProtocol, "~#~");
		while(st.hasMoreTokens()) {
			String attr = st.nextToken();
			connectedBuffer.append("node.clientstats.connected." +attr+ ",");
			connInfo.add(attr);
		}
		String str = connectedBuffer.toString();
		int lastIndex = str.lastIndexOf(",");
		// Removes the trailing comma; an empty parameter leaves no comma, so the empty string is
		// kept as is.
		connProtocolCmd = lastIndex >= 0 ? str.substring(0, lastIndex) : str;
		
		StringTokenizer activeSt = new StringTokenizer(activeProtocol, "~#~");
		while(activeSt.hasMoreTokens()) {
			String attr = activeSt.nextToken();
			activeBuffer.append("node.clientstats.active." +attr+ ",");
			activeInfo.add(attr);
		}
		String str1 = activeBuffer.toString();
		int lastIndexAct = str1.lastIndexOf(",");
		// Same trailing-comma removal as above; an empty active_protocol is kept as is as well.
		activeProtocolCmd = lastIndexAct >= 0 ? str1.substring(0, lastIndexAct) : str1;
		
	}
	
	
	@Override
	public void computeMeasures(Hashtable argsTbl) {
		try{		
			String connProtocolCmd1 = "";
			String actProtocolCmd1 = "";
			String isiStatusCmd1 = "";
			
        	if(isSudo) {
    			// "v7" output takes --nodes=all --stats=, while "v8" takes "current list --keys=";
    			// only the prefix is checked, so "v8.1" counts as v8.
    			if(oneFSVersion.startsWith("v7")) {
    	        	connProtocolCmd1 = "sudo isi statistics query --nodes=all --stats=" + connProtocolCmd;
    	        	actProtocolCmd1 = "sudo isi statistics query --nodes=all --stats=" + activeProtocolCmd;
    	        	isiStatusCmd1 = "sudo isi status";
    			}else if(oneFSVersion.startsWith("v8")) {
    	        	connProtocolCmd1 = "sudo isi statistics query current list --keys=" + connProtocolCmd;
    	        	actProtocolCmd1 = "sudo isi statistics query current list --keys=" + activeProtocolCmd;
    	        	isiStatusCmd1 = "sudo isi status";
    			}
        	}else {
    			if(oneFSVersion.startsWith("v7")) {
    	        	connProtocolCmd1 = "isi statistics query --nodes=all --stats=" + connProtocolCmd;
    	        	actProtocolCmd1 = "isi statistics query --nodes=all --stats=" + activeProtocolCmd;
    	        	isiStatusCmd1 = "isi status";
    			}else if(oneFSVersion.startsWith("v8")) {
    	        	connProtocolCmd1 = "isi statistics query current list --keys=" + connProtocolCmd;
    	        	actProtocolCmd1 = "isi statistics query current list --keys=" + activeProtocolCmd;
    				isiStatusCmd1 = "isi status";
    			}        		
        	}
        	
        	ArrayList connCmdOutputArrayList = getCmdOutput(connProtocolCmd1);
        	ArrayList actCmdOutputArrayList = getCmdOutput(actProtocolCmd1);
        	ArrayList nodeListArrayList = getCmdOutput(isiStatusCmd1);
        	
        	String nodePrefix = "";
    		// The prefix runs from after the first colon to the trimmed line length. "Cluster
    		// Name: abc" has its colon at 12 and length 17, so the prefix is " abc" with a leading
    		// space. When the status output is null, the prefix stays empty and keys look like
    		// "-1".
    		if(nodeListArrayList != null) {
    			String firstline = (String)nodeListArrayList.get(0);
    			int colonIndex = firstline.indexOf(":");
    			nodePrefix = firstline.substring(colonIndex + 1, firstline.trim().length());    		
    		}
    		
    		
        	// Both query outputs are needed. If either is null or empty, no measures are added
        	// this pass.
        	if(connCmdOutputArrayList == null || connCmdOutputArrayList.size() == 0 
        			|| actCmdOutputArrayList == null || actCmdOutputArrayList.size() == 0) {
        		if(isFirst) {
	       			 logToErrorFile("Info", "IsiNodeProtoConTest : configured protocol does not match queriable keys ", targetHost);
	    			 isFirst = false;
        		}
				return;
			}
    		
        	Hashtable connNodeHash = new Hashtable();
        	Hashtable actNodeHash = new Hashtable();
   		    if (connCmdOutputArrayList != null && connCmdOutputArrayList.size() > 0) {    			
    			for(int i=0; i<connCmdOutputArrayList.size(); i++) {
    				String connRowStr = (String)connCmdOutputArrayList.get(i);
    				
    				// Skips header, separator, blank and average rows so that only node rows are
    				// parsed.
    				if(connRowStr.trim().toLowerCase().startsWith("nodeid") || (connRowStr.trim()).startsWith("-----") || connRowStr.trim().length() <= 0 
    						 || (connRowStr.trim()).toLowerCase().startsWith("average")) {
    					continue;
    				}
    				
    				//Tokenize row
                    StringTokenizer tokenizer = new StringTokenizer(connRowStr, " ");
                    int count = 1;  
            		String instance = "";
                    ArrayList valuesArrayList = new ArrayList();
            
                    while(tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            // The first token is the node id and the rest are values. Row "1 3 0"
                            // with prefix " abc" gives key " abc-1" and values ["3", "0"]. A
                            // repeated node id overwrites the earlier row.
                            if(count == 1) {
                        	if(nodePrefix != null) {
                        		instance = nodePrefix + "-" + token;
                        	} else 
                        		instance = "Node" + " -"+ token;            	
                            }  else {
                        	valuesArrayList.add(token);            		
                            }
                            count = count +1 ;                                 
                     }
                     
                     connNodeHash.put(instance, valuesArrayList);                    
    			}
    		}
   		    
    		Hashtable connTotalHash = new Hashtable();
    		Enumeration connKeys = connNodeHash.keys();
    		while(connKeys.hasMoreElements()) {
    			String node = (String)connKeys.nextElement();
    			
        		ArrayList valuesArrayList = (ArrayList)connNodeHash.get(node);        		
        		
        		String connStr = "";

    			// If a row has more values than configured names, connInfo.get throws and the
    			// catch ends the pass.
    			for(int j=0; j<valuesArrayList.size(); j++) {
    				String value = (String)valuesArrayList.get(j);
    				String info = (String)connInfo.get(j);
    				// Builds keys like " abc-1~nfs", which join connected and active values for
    				// the same node and protocol.
    				String nodeInfo = node + "~" + info;
    				ArrayList valueArr = new ArrayList();
    				valueArr.add(value);
    				
    				connTotalHash.put(nodeInfo, valueArr);
    			}
			}
        	
   		    if (actCmdOutputArrayList != null && actCmdOutputArrayList.size() > 0) {    			
    			for(int i=0; i<actCmdOutputArrayList.size(); i++) {
    				String actRowStr = (String)actCmdOutputArrayList.get(i);
    				
    				if(actRowStr.trim().toLowerCase().startsWith("nodeid") || (actRowStr.trim()).startsWith("-----") || actRowStr.trim().length() <= 0 
    						 || (actRowStr.trim()).toLowerCase().startsWith("average")) {
    					continue;
    				}
    				
    				//Tokenize row
                    StringTokenizer tokenizer = new StringTokenizer(actRowStr, " ");
                    int count = 1;  
            		String instance = "";
                    ArrayList valuesArrayList = new ArrayList();
            
                    while(tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            if(count == 1) {
                        	if(nodePrefix != null) {
                        		instance = nodePrefix + "-" + token;
                        	} else 
                        		instance = "Node" + " -"+ token;            	
                            }  else {
                        	valuesArrayList.add(token);            		
                            }
                            count = count +1 ;                                 
                     }
                     
                     actNodeHash.put(instance, valuesArrayList);                    
    			}
    		}
   		    
    		Hashtable actTotalHash = new Hashtable();
    		Enumeration actKeys = actNodeHash.keys();
    		while(actKeys.hasMoreElements()) {
    			String node = (String)actKeys.nextElement();
    			
        		ArrayList valuesArrayList = (ArrayList)actNodeHash.get(node);        		
        		
        		String actStr = "";

    			for(int j=0; j<valuesArrayList.size(); j++) {
    				String value = (String)valuesArrayList.get(j);
    				// Active values are matched to activeInfo by position, in the same way as the
    				// connected values above.
    				String info = (String)activeInfo.get(j);
    				String nodeInfo = node + "~" + info;
    				ArrayList valueArr = new ArrayList();
    				valueArr.add(value);
    				
    				actTotalHash.put(nodeInfo, valueArr);
    			}
			}    		
    		
 
    		//Merge above HTs onto DD metrics and push to mm flow
    		Hashtable totalProtocolHash = new Hashtable();
    		Enumeration actEntries = actTotalHash.keys();
    		// Active entries pick up their connected value when the key exists there; otherwise
    		// connected is "-5".
    		while(actEntries.hasMoreElements()) {
    			String nodeInfo = (String)actEntries.nextElement();
    			ArrayList activeRow = (ArrayList)actTotalHash.get(nodeInfo);
    			
    			if(connTotalHash.containsKey(nodeInfo)) {
    				ArrayList connectedRow = (ArrayList)connTotalHash.get(nodeInfo);
    				String connected = (String)connectedRow.get(0);
    				String active = (String)activeRow.get(0);
    				ArrayList valueToPush = new ArrayList();

    				valueToPush.add(connected);
    				valueToPush.add(active);
    				totalProtocolHash.put(nodeInfo, valueToPush);
    			} else {
    				String active = (String)activeRow.get(0);
    				ArrayList valueToPush = new ArrayList();
    				
    				valueToPush.add("-5");
    				valueToPush.add(active);
    				totalProtocolHash.put(nodeInfo, valueToPush);
    			}
    		}
    		
    		Enumeration connEntries = connTotalHash.keys();
    		// Keys present in both tables were already merged above, so only connected-only keys
    		// are added here, with active set to "-5".
    		while(connEntries.hasMoreElements()) {
    			String nodeInfo = (String)connEntries.nextElement();
    			ArrayList connectedRow = (ArrayList)connTotalHash.get(nodeInfo);
    			
    			if(actTotalHash.containsKey(nodeInfo)) {
    				continue;
    			} else {
    				String connected = (String)connectedRow.get(0);
    				ArrayList valueToPush = new ArrayList();

    				valueToPush.add(connected);
    				valueToPush.add("-5");
    				totalProtocolHash.put(nodeInfo, valueToPush);
    			}
    		}
    		Enumeration totalHashEnum = totalProtocolHash.keys();
    		while (totalHashEnum.hasMoreElements()) {
    			String str = (String)totalHashEnum.nextElement();
    			ArrayList keyValueArrayList = (ArrayList)totalProtocolHash.get(str);
    			
    			String key = str;
    			double connectedCount =  -5;
        		String connectedText = (String)keyValueArrayList.get(0);
    			// A non-numeric value throws here, ending the loop; keys already passed to
    			// addNewMeasure stay added.
    			connectedCount = Double.parseDouble(connectedText);
    			
    			String activeText = (String)keyValueArrayList.get(1);
    			
    			ArrayList measureList = new ArrayList();
    			
				measureList.add(new Double(connectedCount));
				// The Double(String) constructor parses the active text, so it throws on
				// non-numeric text just as the line above does.
				measureList.add(new Double(activeText));
				
				System.out.println(entity +" MeasureList :" + measureList);
				
				// Each key is reported with [connected, active], matching the measure count set in
				// the constructor.
				addNewMeasure(key, measureList);
    		 }
   		    
    	} catch(Exception e) {
        	logToErrorFile("Exception :",
			"Exception occured while getting protocol connection output from "
			+ targetHost,
			e.toString());
    	}
	}
	
	
	/**
	 * Returns the token after "OneFS", matched case-insensitively, so "X OneFS v8.1 Y" gives
	 * "v8.1". Null output or an exception gives "v7". Output with no such token gives "". If
	 * "OneFS" is the last token, nextToken throws, and the result is "v7".
	 */
	private String getOneFSVersion(String cmd){
		ArrayList cmdOutputArrayList = new ArrayList();
		String value = "";
		try{
			cmdOutputArrayList = getCmdOutput(cmd);
			if(cmdOutputArrayList != null){
				String fs = (String)cmdOutputArrayList.get(0);
				StringTokenizer st = new StringTokenizer(fs, " ");   
				String fsValue = "";
				while(st.hasMoreTokens()){
					String str = st.nextToken();
					if(str.equalsIgnoreCase("OneFs"))
						fsValue = st.nextToken();
				}
				value = fsValue;
			}else{
				value = "v7";
			}
		}catch(Exception e){
			 logToErrorFile("Exception ",
						"IsiNodeBase Exception occured in getOneFSVersion method for",
						 targetHost);
			 value = "v7";
		}	    	
		return value;
	}	
	
	/**
	 * Transport selection matches the base class: "linux" selects SSH and "rexec" selects rexec,
	 * and null is returned only without a targetHost. Here the Java SSH client gets no timeout,
	 * and exceptions go to the error file.
	 */
	private ArrayList getCmdOutput(String command){
	    ArrayList cmdOutputArrayList = new ArrayList();                    
        
        try{
            String sshTransport = "";
            if (targetHost == null || targetHost.equals("")) {
            	return null;
            }
    		if (isSSH || isRexec ) {
        		if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
        			errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
        			logToErrorFile("ERROR", entity, errorMsg);
        		}
        		if (alos.equalsIgnoreCase("linux")) {
        			sshTransport = "ssh";
        		} else if (alos.equalsIgnoreCase("rexec")) {
        			sshTransport = "rexec";
        		}
        	}
        	if (sshTransport.equalsIgnoreCase("ssh")) {
        		 if (EgMainAgent.bUseJavaSshForRemoteAgent) {
     	        	EgJavaSSH javaSsh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
     				ArrayList resultsll = new ArrayList();
     				resultsll = javaSsh.executeCommand(command);
     				cmdOutputArrayList = new ArrayList();
     				if (resultsll != null){
				    		cmdOutputArrayList = (ArrayList)resultsll.get(0);
				    		ArrayList errMessage = (ArrayList)resultsll.get(1);
				    		
				    		if (errMessage != null && errMessage.size() > 0){ 				    						
		 					logToErrorFile("ERROR :", reportingName, "Error Message :" + errMessage);
		 					System.out.println("Result Message  :" + cmdOutputArrayList+"      Error Message  :" + errMessage);
		 		            
         					}	
				    	}
     			} else {
                    cmdOutputArrayList = EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command );
        			if(cmdOutputArrayList != null){
        				System.out.println("cmdOutputArrayList " + cmdOutputArrayList);
        			}
        		}
        	} else if (sshTransport.equalsIgnoreCase("rexec")){
        		cmdOutputArrayList = EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
        	}
            System.out.println(entity+" cmdOutputArrayList :" +cmdOutputArrayList);
        } catch(Exception ex){
            logToErrorFile("Exception :",
    				"IsiNodeProtoConTest Exception occured in getCmdOutput() for "+targetHost,
    				ex.toString());
           

        }
        return cmdOutputArrayList;
    }

	/**
	 * Runs one computeMeasures pass with an empty argument table.
	 */
	public static void main(String[] args){
		IsiNodeProtoConTest test=new IsiNodeProtoConTest(args);
         test.computeMeasures(new Hashtable());
        
	}
}
