/*
 * Builds, for each monitored cluster, a table from node ID to node address that subclasses then
 * query over SNMP. Static tables keyed by reportingName hold that node table, the last collection
 * time and a lock object, so every instance for one cluster shares one collection. collectMetrics
 * takes the lock and calls collectMeasures only once enough of measurePeriod has passed.
 * collectMeasures reads the node IDs over SNMP and gets node addresses from an isi command run
 * through getNodeState. It keeps only the listed nodes and stores the result. The OneFS version
 * read in the constructor picks the interface-list command.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class IsiNodeDskBase extends EgSnmpGenericTest {

	String cmdToExecute = "";
	/**
	 * reportingName to a Hashtable of node ID to address, written by collectMeasures and read by
	 * subclasses.
	 */
	protected static Hashtable totalHash = new Hashtable();	
    /**
     * reportingName to the Long millisecond time of the last collection; seeded with 0 when the
     * first instance for a cluster is built.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    private static String gSync = new String("gSync");
    /**
     * reportingName to the single String object that every instance for that cluster locks on;
     * guarded by gSync.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Replaced in the constructor by the shared object from syncHash, so locking on it serializes
     * collection across all instances of one cluster.
     */
    private String sync = new String("Isilon_DiskStatus");
    private long lastTime = 0;
    private boolean isSudo = false;
    /**
     * Stays true until the status command yields no usable rows; after that every collection goes
     * straight to the interface list.
     */
    boolean isFirstCommand = true;
    String oneFSVersion = "";
    
    public IsiNodeDskBase(String[] tp) {
		super(tp);
		// Only "true" or "yes", in any case, turn sudo on; null or any other value leaves it off.
		String sudoVal = getValueForParam("use_sudo");
        if(sudoVal != null && (sudoVal.equalsIgnoreCase("true") || sudoVal.equalsIgnoreCase("yes")))
        	isSudo = true;
        else
        	isSudo = false;
        
		needAgentlessDD = true;
		// The first instance for a reportingName creates its lock object and seeds lastTimeHash,
		// so getLastExectionTime always finds an entry; later instances reuse both.
		synchronized (gSync) {
            String ip = (String) syncHash.get(reportingName);
            if (ip == null) {
                ip = new String(reportingName);
                syncHash.put(reportingName, ip);
                setLastExectionTime();
            }
            sync = (String) syncHash.get(reportingName);
        }		
		
		if(isSudo)
			oneFSVersion = getOneFSVersion("sudo isi version");
		else
			oneFSVersion = getOneFSVersion("isi version");
	}

	private void setLastExectionTime() {
        lastTimeHash.put(reportingName, lastTime);
    }

    private void getLastExectionTime() {
        // Relies on the entry seeded in the constructor; a missing entry would make the unboxing
        // throw.
        lastTime = (Long) lastTimeHash.get(reportingName);
    }
    
    public void collectMetrics() {
        synchronized (sync) {
            getLastExectionTime();
            long curTime = System.currentTimeMillis();
            long curTimeDiff = curTime - lastTime;
            boolean executeNow = false;

            // With measurePeriod 300000 the threshold is 270000, so a second instance of the same
            // cluster calling 10000 later skips collection and reads the table already in
            // totalHash.
            long measurePeriodToCheck = (long) (measurePeriod * 0.9);

            if (curTimeDiff >= measurePeriodToCheck) {
                executeNow = true;
                lastTime = curTime;
                setLastExectionTime();
            }
            if (executeNow) {
                collectMeasures();
                // Stored again after collecting, so the next period counts from the end of
                // collection.
                lastTime = System.currentTimeMillis();
                setLastExectionTime();
            }
        }
    }
    
	public void collectMeasures() {

        try {

            //------------------------------- Get the node list over SNMP -----------------------------
            ArrayList zoneList = new ArrayList();
            // The first value is read as a comma-separated list of node IDs, used below to drop
            // unlisted nodes; the list stays empty if the query finds nothing.
            boolean isZoneFound = runSnmpCmdForOid(".1.3.6.1.4.1.12124.1.1.6");
            if (isZoneFound) {
                String zoneStr = rhs[0].trim();
                StringTokenizer zoneTokens = new StringTokenizer(zoneStr, ",");
                while (zoneTokens.hasMoreTokens()) {
                    String zoneItem = zoneTokens.nextToken();
                    zoneList.add(zoneItem);
                }
            }
            
            //----------------------------- Get the IP address of each node from the command output ------------------
            if(isSudo)
            	cmdToExecute = "sudo isi status";
            else
            	cmdToExecute = "isi status";
            
            ArrayList cmdOutputArrayList = new ArrayList();
            ArrayList ipOutputList = new ArrayList();
            ArrayList zonList = new ArrayList();
            Hashtable ipOfNodeHash = new Hashtable();
            
            if(isFirstCommand)
            {
	            cmdOutputArrayList = getNodeState(cmdToExecute);
	            if (cmdOutputArrayList != null) {
	                for (int i = 0; i < cmdOutputArrayList.size(); i++) {
	                    String statusLine = (String) cmdOutputArrayList.get(i);
	                    // Keeps rows with "|" and drops the header and rows containing "None",
	                    // "Cluster Total", "n/a" or "NA"; these are case-sensitive substring
	                    // checks, so a row with "NA" anywhere is dropped.
	                    if (statusLine.indexOf("|") > -1 && statusLine.indexOf("None") == -1 && statusLine.indexOf("Cluster Total") == -1
	                    && statusLine.indexOf("n/a") == -1 && statusLine.indexOf("NA") == -1 && ! statusLine.startsWith("ID |IP Address")) {
	                       ipOutputList.add(statusLine);
	                    }
	                }
	                System.out.println(entity + " IP List == >" + ipOutputList);
	                
	                if(ipOutputList != null && ipOutputList.size() > 0){
	                	if (ipOutputList != null ) {
	                        // Starts at 1, so the first kept row is not parsed.
	                        for (int i = 1; i < ipOutputList.size(); i++) {
	                            String strLine = (String) ipOutputList.get(i);
	                            StringTokenizer ipToken = new StringTokenizer(strLine,"|");
	                            int counter = 1;
	                            String node = "";
	                            String ipNode = "";
	                            while(ipToken.hasMoreTokens())
	                            {
	                            	String tokenVal = ipToken.nextToken();
	                            	if(counter == 1)
	                            		node = tokenVal;
	                            	else if(counter == 2)
	                            		ipNode = tokenVal;
	                            	// Runs for every token, so a node ends up mapped to its second
	                            	// field, or to "" when the row has one field; fields are not
	                            	// trimmed, so surrounding spaces stay in both key and value.
	                            	ipOfNodeHash.put(node, ipNode);
	                            	counter ++;
	                            }
	                        }
	                    }             
	                }
	                else
	                {
		            	// With no usable status rows, this falls back to the interface list and
		            	// marks the status command as done. A version starting with neither v7 nor
		            	// v8 leaves the command empty.
		            	String ipCmdToExecute = "";
		            	if(isSudo)
		            	{
		            		if (oneFSVersion.startsWith("v7")) {
		            			ipCmdToExecute = "sudo isi networks list interfaces";
		            		} else if (oneFSVersion.startsWith("v8")) {
		            			ipCmdToExecute = "sudo isi network interfaces list";
		            		}
		            	}
		            	else
		            	{
		            		if (oneFSVersion.startsWith("v7")) {
		            			ipCmdToExecute = "isi networks list interfaces";
		            		} else if (oneFSVersion.startsWith("v8")) {
		            			ipCmdToExecute = "isi network interfaces list";
		            		}
		            	}
		            	ipOfNodeHash = getIpUsingIF(ipCmdToExecute);
		            	isFirstCommand = false;
	                }
	            }	        	
            }
            else
            {
            	String ipCmdToExecute = "";
            	if(isSudo)
            	{
            		if (oneFSVersion.startsWith("v7")) {
            			ipCmdToExecute = "sudo isi networks list interfaces";
            		} else if (oneFSVersion.startsWith("v8")) {
            			ipCmdToExecute = "sudo isi network interfaces list";
            		}
            	}
            	else
            	{
            		if (oneFSVersion.startsWith("v7")) {
            			ipCmdToExecute = "isi networks list interfaces";
            		} else if (oneFSVersion.startsWith("v8")) {
            			ipCmdToExecute = "isi network interfaces list";
            		}
            	}
            	ipOfNodeHash = getIpUsingIF(ipCmdToExecute);
            	isFirstCommand = false;
            }
            
            // Nodes absent from the SNMP list are removed; when that list is empty every node is
            // removed and subclasses get an empty table.
            if(ipOfNodeHash != null && ipOfNodeHash.size() > 0)
            {
            	Enumeration ipEnm = ipOfNodeHash.keys();
            	while(ipEnm.hasMoreElements())
            	{
            		String nodeId = (String)ipEnm.nextElement();
            		if(! zoneList.contains(nodeId))
            			ipOfNodeHash.remove(nodeId);
            	}
            }
            
            // When an exception occurs this line is not reached, and totalHash keeps the previous
            // table for this cluster.
            totalHash.put(reportingName, ipOfNodeHash);
            
        } catch (Exception e) {
            logToErrorFile("Exception :", "Exception occured in collectMeasures() for " + targetHost, e.toString());
        }
    }	
	
	/**
	 * Skips the first two output lines as header and rule, trims trailing summary lines, then maps
	 * each row's node to its address; fewer than two lines give an empty table.
	 */
	private Hashtable getIpUsingIF(String ipCmdToExecute)
	{
		Hashtable ipHash = new Hashtable();
		ArrayList cmdOutputArrayList = getNodeState(ipCmdToExecute);
        
        if(cmdOutputArrayList != null && cmdOutputArrayList.size() >= 2) {
        	String lastStr = (String)cmdOutputArrayList.get(cmdOutputArrayList.size() - 1);
        	String beforeLastStr = (String)cmdOutputArrayList.get(cmdOutputArrayList.size() - 2);
        	int toIndex = cmdOutputArrayList.size();
        	// A final "Total" after a "---" rule drops both lines; "Total" alone drops one; a rule
        	// as second-to-last line drops only the last line.
        	if(lastStr.startsWith("Total") && beforeLastStr.startsWith("---"))
        		toIndex = cmdOutputArrayList.size() - 2;
        	else if(lastStr.startsWith("Total") && !beforeLastStr.startsWith("---"))
        		toIndex = cmdOutputArrayList.size() - 1;
        	else if(!lastStr.startsWith("Total") && beforeLastStr.startsWith("---"))
        		toIndex = cmdOutputArrayList.size() - 1;
        	
        	for (int i = 2; i < toIndex; i++) {
        		String str = (String)cmdOutputArrayList.get(i);
	            StringTokenizer st = new StringTokenizer(str);
	            String ipAddress = "";
		        String nodeOfIp = "";
	            while (st.hasMoreTokens()) {
	                String token = st.nextToken();
	                // The first token, cut at its first colon ("1:ext-1" gives "1"), is the node;
	                // the inner loop consumes the rest, so the address is the row's last token.
	                if(token != null && token.indexOf(":") > 0)
	                	nodeOfIp = token.substring(0, token.indexOf(":"));
	                else
	                	nodeOfIp = token.trim();
	                while(st.hasMoreElements())
	                {
	                	ipAddress = st.nextToken();
	                }
	            }
	            // Rows whose last token is "-", a rule or a total are skipped; a one-token row
	            // keeps an empty address. A node listed on several rows keeps the address from the
	            // last one.
	            if (ipAddress.equalsIgnoreCase("-") || ipAddress.startsWith("---") || ipAddress.toLowerCase().startsWith("total") || ipAddress == null)
	            {
	            	continue;
	            }
         	
	            ipHash.put(nodeOfIp, ipAddress);
	        }
        }
        
        return ipHash;
	}
	
	/**
	 * Reads only the first output line and takes the token after "OneFS" (any case). Null output,
	 * an empty list or "OneFS" as the last token all give "v7"; a first line without it gives "".
	 */
	private String getOneFSVersion(String cmdget) {
        ArrayList cmdOutputArrayList = new ArrayList();
        String oneFSversion = "";
        try {
        	cmdOutputArrayList = getNodeState(cmdget);
            if (cmdOutputArrayList != null) {
                for (int i = 0; i < 1; i++) {
                    String statusLine = (String) cmdOutputArrayList.get(i);
                    StringTokenizer parser = new StringTokenizer(statusLine, " ");
                    while (parser.hasMoreTokens()) {
                        if(parser.nextToken().equalsIgnoreCase("OneFs"))
                        	oneFSversion = parser.nextToken();
                    }
                }
            } else {
            	oneFSversion = "v7";
            }
            return oneFSversion;
        } catch (Exception e) {
            logToErrorFile("Exception ", "IsiNodeBase Exception occured in getOneFSVersion method for", targetHost);
            oneFSversion = "v7";
        }
        return oneFSversion;
    }
	
	/**
	 * Returns null for a blank targetHost. When neither isSSH nor isRexec is set, or alos is
	 * neither linux nor rexec, no command runs and an empty list is returned.
	 */
	private ArrayList getNodeState(String cmdToExecute)
    {   
    	ArrayList cmdOutputArrayList = new ArrayList();    	
    	try {
			    		
			String protocol = "";
			if (targetHost == null || targetHost.equals("")) {
	            return null;
	        }
			if ( isSSH || isRexec){
				
				// A none OS or user is only logged; the method still goes on to pick a protocol.
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")){
						
					errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for "+ targetHost;
					logToErrorFile("ERROR",entity,errorMsg);					
				}
				if (alos.equalsIgnoreCase("linux"))
					protocol = "ssh";
				else if (alos.equalsIgnoreCase("rexec"))
					protocol = "rexec";
			}
			
			if (protocol.equalsIgnoreCase("ssh")) {
			    
				
		        ///////////     JAVASSH		
				
		        if(EgMainAgent.bUseJavaSshForRemoteAgent)
		        {
		            EgJavaSSH obj = new EgJavaSSH(targetHost,sshPort,aluser,alpassword,timeout);
		            // The Java SSH client returns a pair of lists, output then errors; errors are
		            // logged but the output is still used, and a null pair yields an empty list.
		            ArrayList listOfArry = obj.executeCommand(cmdToExecute);
		            ArrayList responseList = new ArrayList();
		            
		            if(listOfArry!=null){
		                responseList = (ArrayList)listOfArry.get(0);
		                ArrayList errorList = (ArrayList)listOfArry.get(1);
		                
		                if (errorList != null && errorList.size() > 0){
		                    logToErrorFile("ERROR :",reportingName, "Error Message :"+errorList);
		                    System.out.println("Result Message  :"+responseList + "      Error Message  :"+errorList);
		                }    
		          	}
		            cmdOutputArrayList = responseList;
		        }
		        else{
		            
			        cmdOutputArrayList =EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword,
			        		cmdToExecute);
		            if ( cmdOutputArrayList != null ){
						System.out.println("cmdOutputArrayList " + cmdOutputArrayList);
		
					}
		        }
			}
		    else if ( protocol.equalsIgnoreCase("rexec")){
		        
		        // rexec is also given sshPort as its port.
		        cmdOutputArrayList = EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword,
		        		cmdToExecute);
		    }
            System.out.println(entity + " cmdOutputArrayList :" + cmdOutputArrayList);
            
            

    	}
		catch (Exception e) {
		// Any exception is printed, and the list held at that point, usually the empty one, is
		// returned.
		System.out.println("Exception occured with IsiNodeStBase");
		e.printStackTrace();
		}	
		
		return cmdOutputArrayList;
		
    }
	

	
	
}
