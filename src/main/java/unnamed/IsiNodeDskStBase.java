/*
 * Collects per-drive statistics for cluster nodes. It runs shell commands on the target host over
 * SSH or rexec and stores the parsed columns in static tables keyed by reportingName, so every
 * instance with the same reportingName shares one result. The constructor reads the sudo and
 * node-filter settings, registers one lock object per reportingName and probes the software
 * version. collectMetrics serialises instances on that lock and runs collectMeasures only when at
 * least 90% of measurePeriod has passed since the last run recorded for that name. collectMeasures
 * gets node ids over SNMP, filters them, parses drive output per node and then calls
 * collectClusterName to fill cluNameHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract  class IsiNodeDskStBase extends EgSnmpGenericTest{
	/**
	 * Maps reportingName to a table whose "driveStat" entry is one flat list of up to seven tokens
	 * per accepted drive line, covering every included node.
	 */
	protected static Hashtable totalHash = new Hashtable();
        /**
         * Last collection time in milliseconds per reportingName, so the throttle in
         * collectMetrics applies across all instances that share the name.
         */
        private static Hashtable lastTimeHash = new Hashtable();
        /**
         * Maps reportingName to a table whose "ClusterName" entry holds the second colon-separated
         * field of the status output's first line.
         */
        protected static Hashtable cluNameHash = new Hashtable();
        /**
         * Guards creation of the per-name lock strings in syncHash, so two constructors cannot
         * register different locks for one reportingName.
         */
        private static String gSync = new String("gSync");
        /**
         * Holds one String per reportingName; instances synchronise on the stored object itself,
         * not on an equal string of their own.
         */
        private static Hashtable syncHash = new Hashtable();
        private String sync = new String("Isilon_NodeDiskSt");
        /**
         * Starts at 0, and the first registration stores this 0, so the first collectMetrics call
         * sees the full current time as elapsed and collects at once.
         */
        private long lastTime = 0;
        private boolean isSudo = false;
        private String includeNodes = "";
        private String excludeNodes = "";
        String oneFSVersion = "";
	
	public IsiNodeDskStBase(String concInfos[]) {
		super(concInfos);
		String tempUseSudo = getValueForParam("use_sudo");
		// Only "true" or "yes", in any case, switches on the sudo prefix for every command this
		// class runs.
		if(tempUseSudo != null && (tempUseSudo.equalsIgnoreCase("true") || tempUseSudo.equalsIgnoreCase("yes"))) isSudo = true; 
		else isSudo = false;
		String tempIncludeNodes = getValueForParam("include_nodes");
		String tempExcludeNodes = getValueForParam("exclude_nodes");
		// A blank or missing setting falls back to "all" or "none"; collectMeasures treats that
		// pair as "no filtering".
		if(tempIncludeNodes != null && tempIncludeNodes.trim().length() > 0)
			includeNodes = tempIncludeNodes.trim();
		else
			includeNodes = "all";
		if(tempExcludeNodes != null && tempExcludeNodes.trim().length() > 0)
			excludeNodes = tempExcludeNodes.trim();
		else
			excludeNodes = "none";

		needAgentlessDD = true;
                synchronized(gSync) {
                     // Only the first instance for a reportingName creates the lock and seeds
                     // lastTimeHash with 0, which getLastExectionTime depends on.
                     if( (String)syncHash.get(reportingName) == null) {
                        String s = new String(reportingName);
                        syncHash.put(reportingName,s);
                        setLastExectionTime();
                     }
                sync = (String)syncHash.get(reportingName);
                }
                // The version is probed once per instance at construction and selects the drive
                // command syntax later.
                if(isSudo)
        		   oneFSVersion = getOneFSVersion("sudo isi version");
		else
		   oneFSVersion = getOneFSVersion("isi version");
	}

	private void setLastExectionTime() {
           lastTimeHash.put(reportingName,new Long(lastTime));
        }

       private void getLastExectionTime() {
          // The unboxing needs an entry for reportingName, which the constructor always stores
          // before any call can reach here.
          lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
       }
	
	public void collectMetrics() {
               // Holding the shared per-name lock across the check and the collection lets only
               // one instance per reportingName collect in a given window.
               synchronized(sync) {
                    getLastExectionTime();
                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = currentTime - lastTime;
                    // Elapsed time is in milliseconds, so with measurePeriod 300000 the threshold
                    // is 270000. A call 280000 ms after the last run collects; a call 200000 ms
                    // after it does nothing.
                    long pollDuration = (long)(measurePeriod * 0.9);
                    boolean doCollect = false;
                    if (elapsedTime >= pollDuration) {
                        doCollect = true;
                        // The start time is recorded first, then replaced after collection, so the
                        // next window is counted from when collection finished.
                        lastTime = currentTime;
                        setLastExectionTime();
                    }
                   if (doCollect) {
                      collectMeasures();
                      lastTime = System.currentTimeMillis();
                      setLastExectionTime();
                   }
                }
        }
	
	
	public void collectMeasures(){       
          try {
          ArrayList nodeList = new ArrayList();
		// If this SNMP query fails, the method returns before collectClusterName, so neither
		// shared table is updated on this run.
		boolean Result = runSnmpCmdForOid(".1.3.6.1.4.1.12124.1.1.6");
		if(!Result) return;
		// Only the first returned value is used; it is split on commas into node ids.
		String Result1 = rhs[0].trim();
          
         //collect all nodeIds in the cluster
		StringTokenizer st = new StringTokenizer(Result1,",");
		while(st.hasMoreTokens()){								
			nodeList.add(st.nextToken());
		}
          //Collect IncludeNode and ExcludeNode details from configuration file
		 ArrayList includeNodeList = new ArrayList();
        // With no filtering, the cluster's full node list is copied as it stands.
        if(includeNodes.equalsIgnoreCase("all") && excludeNodes.equalsIgnoreCase("none")) {
		   includeNodeList = (ArrayList)nodeList.clone(); 
		}
		else {
		   includeNodeList = getNodeListFromConfig(nodeList,includeNodes,excludeNodes);
		}
		// An empty filtered list leaves totalHash as it was, so the previous run's data stays
		// visible to readers.
		if(includeNodeList != null && includeNodeList.size() > 0) {
		Hashtable tempHash = new Hashtable();
		ArrayList driveStatList = new ArrayList();
		for(int i=0;i<includeNodeList.size();i++) {
			String nodeId = (String)includeNodeList.get(i);
			String driveStatCmd = "";
			if(isSudo){
				// A version starting with neither "v7" nor "v8" leaves the command as an empty
				// string.
				if(oneFSVersion.startsWith("v7"))
				driveStatCmd = "sudo isi statistics drive --nodes "+nodeId;
				else if(oneFSVersion.startsWith("v8"))
				driveStatCmd = "sudo isi statistics drive -n "+nodeId;
			}
			else {
				if(oneFSVersion.startsWith("v7"))
				driveStatCmd = "isi statistics drive --nodes "+nodeId;
				else if(oneFSVersion.startsWith("v8"))
				driveStatCmd = "isi statistics drive -n "+nodeId;
			} 
			ArrayList driveStatOut = getDriveThroughput(driveStatCmd);
			// ilastLine is the exclusive end of the data rows. Example: with 10 lines ending in
			// "---" and "Total", it becomes 8, and rows 2 to 7 are parsed. Output shorter than two
			// lines throws at the next lines; the outer catch then abandons every remaining node.
			int ilastLine = driveStatOut.size();
			String lastLine = (String)driveStatOut.get(driveStatOut.size()-1);
			String secondLastLine = (String)driveStatOut.get(driveStatOut.size()-2);
			// skip the trailing "Total" line and separator, if present
			if(lastLine.startsWith("Total") && secondLastLine.startsWith("---")) ilastLine = driveStatOut.size()-2;
			else if(lastLine.startsWith("Total") && !secondLastLine.startsWith("---")) ilastLine = driveStatOut.size()-1;
			else if(!lastLine.startsWith("Total") && secondLastLine.startsWith("---")) ilastLine = driveStatOut.size()-1;
			 if(driveStatOut != null){
	              // Rows 0 and 1 are skipped as heading lines.
	              for(int i1=2;i1<ilastLine;i1++){
	    	          int k = 1;
	    	          String driveInfo = (String)driveStatOut.get(i1); 
						// A line containing "UNKNOWN" contributes nothing.
						if (driveInfo.indexOf("UNKNOWN") == -1) {
							StringTokenizer st2 = new StringTokenizer(driveInfo, " ");
							while (st2.hasMoreTokens()) {
	        	    	          	 String token = st2.nextToken();
							// keep only the selected columns of each drive line
							if (k ==1 || k==3 || k==4 || k==5 || k==6 || k==7 || k==10) {
								driveStatList.add(token); 		 	            	     
							}
	                   		k++;
						}
	   				}
	   			 }
	   		  }
                    }
                 // Entries from all nodes go into one list with no per-node marker.
                 tempHash.put("driveStat", driveStatList);
                 // The whole entry for reportingName is replaced, not merged, on each successful
                 // run.
                 totalHash.put(reportingName, tempHash);
		System.out.println(entity+" Total Hash ==>"+totalHash);
		}
		}catch(Exception ne) {
		System.out.println(entity+" Exception occured with IsiNodeDskStBase");
		ne.printStackTrace();
		}
        // This runs after drive collection even when that collection threw, but not after the
        // early return at the failed SNMP query.
        collectClusterName();
	} 

         /**
          * Takes the first output line, splits it on ':' and keeps the second field trimmed;
          * "Name: abc" gives ["abc"]. Null output still stores an empty table, so readers find no
          * "ClusterName" key.
          */
         public void collectClusterName() {
            try {
                 String clusterStatCmd = "";
                 if(isSudo)
		    clusterStatCmd = "sudo isi status";
		 else
		    clusterStatCmd = "isi status"; 
		 ArrayList clusterStatOut = getDriveThroughput(clusterStatCmd);
		 ArrayList clusterStatList = new ArrayList();
                 Hashtable tempHash = new Hashtable();
	         if(clusterStatOut != null){
	             String clusterInfo = (String)clusterStatOut.get(0); 
		     StringTokenizer st = new StringTokenizer(clusterInfo, ":");
	             int k = 1;
	             while (st.hasMoreTokens()) {
        	    	        String token = st.nextToken().trim();
			        if(k == 2) clusterStatList.add(token);
        	     		k = k +1;
                     }
		     tempHash.put("ClusterName", clusterStatList);
		 }
		 cluNameHash.put(reportingName,tempHash);
		}
		catch(Exception eee) {
		System.out.println(entity+" Exception occured with IsiNodeDskStBase");
	        eee.printStackTrace();
		}
           
        }

        /**
         * Takes the token after the first word that equals "OneFs" in any case, so "x OneFS v8.1
         * y" gives "v8.1". With no such word the result is "". Null output, or "OneFs" as the last
         * token (nextToken then throws), gives "v7".
         */
        private String getOneFSVersion(String driveThroughputCmd) {
	        String oneFSVersion = "";
		try {  
		    ArrayList driveThroughput = getDriveThroughput(driveThroughputCmd);
		    StringTokenizer st;
		    if(driveThroughput != null){
			     String cmdOutput = (String)driveThroughput.get(0);
			     st = new StringTokenizer(cmdOutput," ");
			     String tempOnefsversion = "";
			     while(st.hasMoreTokens()){
			              String token = st.nextToken();
				      if(token.equalsIgnoreCase("OneFs")) tempOnefsversion = st.nextToken();
			     }

			     oneFSVersion = tempOnefsversion;
		    }
		    else oneFSVersion = "v7";
		}catch(Exception ee) {
	           logToErrorFile("Exception ","IsiNodeBase Exception occured in getOneFSVersion method for",targetHost);
		   oneFSVersion = "v7";
		}
                return oneFSVersion;
        }
	
	
	/**
	 * Returns null for a blank targetHost. It returns an empty list when neither isSSH nor isRexec
	 * is set, or when alos is neither linux nor rexec. Otherwise it returns the remote output
	 * lines, or an empty list if an exception is caught.
	 */
	private ArrayList getDriveThroughput(String baseCommand){
		ArrayList cmdOutputArrayList = new ArrayList();
		try {
		String os = "";
			if(targetHost == null || targetHost.equals("")) {
			return null;
		    }
		  if(isSSH || isRexec) {
	             // A "none" os or user is only logged; execution continues and then matches
	             // neither remote branch.
	             if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
                        errorMsg = "IsiNodeDskStBase  is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
                        logToErrorFile("ERROR",entity,errorMsg);
	          }
          	
		     if(alos.equalsIgnoreCase("linux")) os = "ssh";
		     else if(alos.equalsIgnoreCase("rexec")) os = "rexec";
		
		  }
		  if(os.equalsIgnoreCase("ssh")) {
	        	  if(EgMainAgent.bUseJavaSshForRemoteAgent) {
			    EgJavaSSH javaSSH = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, timeout);
			    ArrayList tempCmdOutputArrayList;
			    // Index 0 of the result holds output lines and index 1 holds error lines; error
			    // lines are logged and printed but not returned.
			    ArrayList result = javaSSH.executeCommand(baseCommand);
			    tempCmdOutputArrayList = new ArrayList();
			    if (result != null) {
	                       cmdOutputArrayList = (ArrayList)result.get(0);
                              tempCmdOutputArrayList = (ArrayList)result.get(1);
                              if(tempCmdOutputArrayList != null && tempCmdOutputArrayList.size() > 0) {
                                         logToErrorFile("ERROR :",reportingName,"Error Message :" +tempCmdOutputArrayList);
				         System.out.println("Result Message  :" +cmdOutputArrayList+"      Error Message  :" +tempCmdOutputArrayList);
                               }
			    }
			  }
			   else  {                    
				   cmdOutputArrayList = EgSSHUtil.getExecResults(targetHost ,sshPort,aluser,alpassword, baseCommand);
				   	if(cmdOutputArrayList != null) {
					System.out.println("cmdOutputArrayList "+cmdOutputArrayList);
					}
			}
		  }
		  else if(os.equalsIgnoreCase("rexec")) {
			   cmdOutputArrayList = EgRexecUtil.getExecResults(targetHost ,sshPort,aluser,alpassword, baseCommand);
		  }	
		}catch(Exception ee){
			  System.out.println("Exception occured with IsiNodeDskStBase");
                          ee.printStackTrace();
			}
		System.out.println("DiskSt Base Class ArrayList ==> "+cmdOutputArrayList);
		return  cmdOutputArrayList;
		
	}
	


	    /**
	     * Handles three include/exclude combinations; "all" with "none" returns an empty list, and
	     * collectMeasures never calls this for that pair. Included ids are not checked against the
	     * cluster's node list.
	     */
	    private ArrayList getNodeListFromConfig(ArrayList nodeList,String IncNode,String ExcNode)  {
		     ArrayList nodeListA = new ArrayList();
		try {
		     if(!IncNode.equalsIgnoreCase("all") && ExcNode.equalsIgnoreCase("none")) {
			    nodeListA = filterNodes(IncNode);
		     }
		     else if(!IncNode.equalsIgnoreCase("all") && !ExcNode.equalsIgnoreCase("none")) {
		            ArrayList nodeListB = filterNodes(ExcNode);
		            nodeListA = filterNodes(IncNode);
			    for(int i=0;i<nodeListB.size();i++) {
			         String nodeId = (String)nodeListB.get(i);
			         if(nodeListA.contains(nodeId)) nodeListA.remove(nodeId);
			    }
		     }
		     else if(IncNode.equalsIgnoreCase("all") && !ExcNode.equalsIgnoreCase("none")) {
		           ArrayList nodeListB = filterNodes(ExcNode);
			   for(int i=0;i<nodeListB.size();i++) {
			        String nodeId = (String)nodeListB.get(i);
			        // In this case excluded ids are removed from the caller's nodeList in place
			        // before it is cloned.
			        if(nodeList.contains(nodeId)) nodeList.remove(nodeId);
                           } 
			  nodeListA = (ArrayList)nodeList.clone();
		     } 
		 }catch(Exception ee) {
		   logToErrorFile("Exception :","IsiNodeDskStBase Exception occured in getNodeListFromConfig() for ",targetHost);
		 }
                 return nodeListA;
                }

      /**
       * Expands comma-separated ids and inclusive ranges without duplicates: "1,3-5,3" gives [1,
       * 3, 4, 5]. A reversed range such as "5-3" adds nothing. A non-numeric range throws, and the
       * ids collected before it are returned.
       */
      public ArrayList filterNodes(String Nodes) {
	     ArrayList nodeList = new ArrayList();
             try {
                     StringTokenizer st = new StringTokenizer(Nodes,",");
                     while(st.hasMoreTokens()) {
		             String nodeId = st.nextToken();
		             if(nodeId.indexOf("-") > -1) {
		                   StringTokenizer st2 = new StringTokenizer(nodeId,"-");
			           int start = Integer.parseInt(st2.nextToken());
			           int end = Integer.parseInt(st2.nextToken());
			           for(int i = start;i<=end;i++) {
			              if(!nodeList.contains(""+i)) nodeList.add(""+i);
			           }
		            }
			    else {
			         if(!nodeList.contains(nodeId)) nodeList.add(nodeId);
			    }
		     }
	    }catch(Exception ee) {			
		logToErrorFile("Exception :","IsiNodeDskStBase Exception occured in filterNodes() for ",targetHost);
              }
            return(nodeList);
       } 
}
