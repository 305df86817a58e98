/*
 * Collects per-node statistics and the cluster name by running isi commands on the target host
 * over SSH or rexec. It publishes the parsed results in static tables keyed by reportingName. The
 * constructor reads use_sudo, registers a per-reportingName lock and start time, and asks the host
 * for its OneFS version. collectMetrics lets only one instance per reportingName collect within
 * each 90% of measurePeriod. collectMeasures then parses the statistics table into parallel lists
 * in totalHash and calls collectClusterName, which fills cluNameHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiNodeStBase extends GenericTest {

	/**
	 * Maps reportingName to the latest parsed statistics table. It is shared by every instance, so
	 * all instances with one reportingName see the same collection.
	 */
	protected static Hashtable totalHash = new Hashtable();
	/**
	 * Maps reportingName to the boxed time of the last collection, which is 0 until the first one.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	protected static Hashtable cluNameHash = new Hashtable();

	/**
	 * Guards the creation of the per-reportingName lock entries in syncHash.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to the String object used as that name's lock, so all instances with the
	 * same name lock on one object.
	 */
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("Isilon_NodeSt");
	private long lastTime = 0;
	
	private boolean isSudo = false;
	String oneFSVersion = "";
	
	public IsiNodeStBase(String[] args) {
		super(args);
		
		// Only "true" or "yes", in any case, turn on the sudo prefix; a missing parameter leaves
		// it off.
		String sudo = this.getValueForParam("use_sudo");
		if ( sudo != null && (sudo.equalsIgnoreCase("true") || sudo.equalsIgnoreCase("yes") )){
			isSudo = true;
		}else{
			isSudo = false;
		}
		
		needAgentlessDD = true;

		synchronized (gSync) {
			// The first instance for a name stores a fresh String as its lock, distinct from any
			// equal string elsewhere. It also records lastTime 0, so the first collectMetrics call
			// for that name collects.
			if ((String) syncHash.get(this.reportingName) == null) {
				String tmpname = new String(this.reportingName);
				syncHash.put(this.reportingName, tmpname);
				setLastExectionTime();
			}
			sync = (String) syncHash.get(this.reportingName);
		}
		if ( isSudo){
			oneFSVersion =  getOneFSVersion("sudo isi version");
		}else{
			oneFSVersion =  getOneFSVersion("isi version");
		}		
	}

	private void setLastExectionTime() {
		lastTimeHash.put(this.reportingName, new Long(lastTime));
	}

	/**
	 * Precondition: the constructor has run for this reportingName. Otherwise the lookup returns
	 * null and unboxing throws.
	 */
	private void getLastExectionTime() {
		lastTime = ((Long) lastTimeHash.get(this.reportingName)).longValue();
	}

	public void collectMetrics() {
		synchronized (sync) {
			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			long difftime = currTime - lastTime;
			// Example: with measurePeriod 300000, scheduleTime is 270000. A call 280000 ms after
			// the last collection collects, and one at 200000 reuses the stored tables.
			long scheduleTime = (long) (measurePeriod * 0.9);

			boolean bCollectData = false;
			final int iSkipMinutes = 0;
			

			if (difftime >= scheduleTime) {
				bCollectData = true;
				// The time is stored before collecting and again afterwards, all inside the lock.
				// The second store makes the next interval count from when collection finished.
				lastTime = currTime;
				setLastExectionTime();
			}

			if (bCollectData) {

				collectMeasures();

				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}

	}

	public void collectMeasures() {
		try {

			String cmd = "";
			
				
				// A version that starts with neither "v7" nor "v8" leaves cmd empty.
				if ( isSudo){
					
						if ( oneFSVersion.startsWith("v7")){
							cmd = "sudo isi statistics system --nodes";
						}else if(oneFSVersion.startsWith("v8")){
							cmd = "sudo isi statistics system -n all";
						} 
				}else{
					
					if ( oneFSVersion.startsWith("v7")){
						cmd = "isi statistics system --nodes";
					}else if(oneFSVersion.startsWith("v8")){
						cmd = "isi statistics system -n all";
					} 
			}

			ArrayList nodeDetails = getNodeState(cmd);
			Hashtable hash = new Hashtable();

			if (nodeDetails != null) {
				ArrayList tokList = new ArrayList();
				ArrayList nodeNameList = new ArrayList();
                ArrayList cpuUtilList = new ArrayList();
                ArrayList diskStatList = new ArrayList();
                ArrayList inName_outName_list = new ArrayList();
				
				int size = nodeDetails.size();
				// The output needs at least two lines. With fewer, get(pos - 1) throws and the
				// catch stores an empty table for this name.
				int pos = size -1;
				
				String pos0str = (String) nodeDetails.get(pos);
				String pos1str = (String) nodeDetails.get(pos - 1);
				
				int realsize = size;
				// Trims a trailing "Total" line and a "---" line before it. For example, 6 lines
				// ending in "---" and then "Total" leave realsize 4. Only the last two lines are
				// checked.
				if ( pos0str.startsWith("Total") &&  pos1str.startsWith("---") ){
					realsize = size - 2;
				}else if ( pos0str.startsWith("Total") &&  ! pos1str.startsWith("---")){
					realsize = size - 1; 
				}else if ( ! pos0str.startsWith("Total") &&  pos1str.startsWith("---")){
					realsize = size - 1; 
				} else if ( ! pos0str.startsWith("Total") &&  ! pos1str.startsWith("---")){
					realsize = size ; 
				}
				int tokens_ct = 0;
				for (int i = 0; i < realsize; i++) {					
					
					if ( i > 1){
						String nodeDetailInfo = (String) nodeDetails.get(i);

						
						if ((nodeDetailInfo != null)
								&& (nodeDetailInfo.trim().length() > 0)) {
							
							StringTokenizer stoken = new StringTokenizer(nodeDetailInfo," ");
							tokens_ct = stoken.countTokens();
							
							while (stoken.hasMoreTokens()) {								
								tokList.add(stoken.nextToken());
							}
							
						}
					}					
				}
                 
				int tmp_ct  = 0 ;
				if ( tokens_ct > 0)
					tmp_ct = tokens_ct;
				// Walks the flat list in strides of tokens_ct, so every row must have the same
				// token count. With 8 tokens per row, the first row gives node at 0, CPU at 1 and
				// tail indices 4 to 7, and tmp_ct then moves to 16 for the next row. An empty list
				// skips the loop.
				for ( int j = 0; j < tokList.size();j = j + tokens_ct){
					
					// Each row adds one entry to the node and CPU lists and two entries, in column
					// order, to each throughput list, so node k's pair sits at 2k and 2k+1.
					nodeNameList.add( (String)tokList.get(j) );
					cpuUtilList.add( (String)tokList.get(j+1) );
					// the last four columns of each row hold network and disk throughput
					inName_outName_list.add( (String) tokList.get(tmp_ct - 4));
					inName_outName_list.add( (String) tokList.get(tmp_ct - 3));
                    diskStatList.add( (String) tokList.get(tmp_ct - 2));
                    diskStatList.add( (String) tokList.get(tmp_ct - 1));
					tmp_ct = tmp_ct + tokens_ct;
				}
					
				ArrayList protocolIdxList = new ArrayList();
				ArrayList protocolNameList = new ArrayList();
				ArrayList protocolValueList = new ArrayList();
				ArrayList protocolNameListTmp = new ArrayList();
				ArrayList totalProtocolNameValueList = new ArrayList();
				ArrayList totalProtocolNamesList = new ArrayList();
				
				for (int i = 0; i < realsize; i++) {
					
					String nodeDetailInfo = (String) nodeDetails.get(i);
					if ((nodeDetailInfo != null) && (nodeDetailInfo.trim().length() > 0)) {

						StringTokenizer stoken =  new StringTokenizer(nodeDetailInfo, " ");
						
						if (i == 0) {
							int tok_pos = 1;
							while (stoken.hasMoreTokens()) {
								String headerToken = stoken.nextToken();
								
										// Every header column other than the six fixed ones is a
										// protocol column, and its 1-based position is kept as a
										// string for getProtocolMeasures. Example: "Node CPU SMB
										// NFS NetIn NetOut DiskIn DiskOut" yields positions "3"
										// and "4" with names SMB and NFS.
										if ( ! headerToken.equalsIgnoreCase("Node") && ! headerToken.equalsIgnoreCase("CPU")
												&& ! headerToken.equalsIgnoreCase("NetIn") && ! headerToken.equalsIgnoreCase("NetOut")
												&& ! headerToken.equalsIgnoreCase("DiskIn") && ! headerToken.equalsIgnoreCase("DiskOut")) {
												protocolIdxList.add("" + tok_pos + "");
												protocolNameList.add(headerToken );
											}
									tok_pos++;
								}
							}
						if ( i >1){
							protocolNameListTmp = (ArrayList) protocolNameList.clone();
							protocolValueList = getProtocolMeasures(stoken, protocolIdxList );
						}
						if (protocolValueList !=null){
							for (int k = 0; k < protocolValueList.size() ; k++){
								totalProtocolNameValueList.add(protocolValueList.get(k));
							}
						}
						if (protocolNameListTmp != null && (protocolNameListTmp.size() > 0) ){
							for (int j = 0; j < protocolNameListTmp.size() ; j++){
							 totalProtocolNamesList.add(protocolNameListTmp.get(j));
							}
						}
						
				}
				}
				hash.put("NodeList", nodeNameList);
				hash.put("CPUList", cpuUtilList);
				hash.put("ProtocolList", totalProtocolNamesList );
				hash.put("ProtocolValue", totalProtocolNameValueList );
				hash.put("NwThruputList",inName_outName_list);
				hash.put("DiskIO",diskStatList);
				
			}
			
		
			// The table is replaced even when nodeDetails is null, and it then holds no lists.
			totalHash.put(this.reportingName, hash);
		} catch (Exception e) {
			totalHash.put(this.reportingName, new Hashtable());
			System.out.println(this.entity + " Exception occured with IsiNodeStBase");
			e.printStackTrace();
		}
		// Runs whether the statistics parse succeeded or failed.
		collectClusterName();
	}
	
	public void collectClusterName() {
		try {

			String cmd = "";
			if ( isSudo){
				cmd = "sudo isi status";				
			}else{
				cmd = "isi status";
			}
			ArrayList clusterNameDetails = getNodeState(cmd);
			ArrayList clusterNameList = new ArrayList();
			Hashtable clusterHash = new Hashtable();
		
			if (clusterNameDetails != null) {
			
				// Only the first output line is read: its second ':'-separated field, trimmed, is
				// the cluster name, so "Cluster Name: c1" gives "c1". Empty output makes get(0)
				// throw, and the catch then leaves cluNameHash unchanged.
				String nodeDetailInfo = (String) clusterNameDetails.get(0);
				int tok_pos = 1;
				StringTokenizer stoken =  new StringTokenizer(nodeDetailInfo, ":");
					while (stoken.hasMoreTokens()) {
						 String headerToken = stoken.nextToken();
						 headerToken = headerToken.trim();
						 if ( tok_pos == 2){
							 clusterNameList.add( headerToken );
						 }
						 
						tok_pos++;
					}
				clusterHash.put("ClusterName",clusterNameList);
			}
			cluNameHash.put(this.reportingName, clusterHash);
		} catch (Exception e) {
			System.out.println(this.entity + " Exception occured with IsiNodeStBase");
			e.printStackTrace();
		}
	}
	
	private String getOneFSVersion(String cmd) {
		String value = "";
		try {
			  final ArrayList nodeDetails =  getNodeState(cmd);
			  
			  if (nodeDetails != null) {
				  // Takes the token after "OneFS", in any case, on the first line, so tokens "X
				  // OneFS v8 Y" give "v8". With no such token the result is "". A null result,
				  // empty output, or "OneFS" as the last token give "v7".
				  final String nodeDetailInfo = (String) nodeDetails.get(0);
				  final StringTokenizer stoken = new StringTokenizer(nodeDetailInfo," ");
				  String headerToken ="";
				  while (stoken.hasMoreTokens()) {
					  headerToken = stoken.nextToken();
					  
					  if (headerToken.equalsIgnoreCase("OneFs") ) {
						  value = stoken.nextToken();
					  }    
				  }
			  }else{
				  value = "v7";
			  }
		} catch (Exception e) {
			logToErrorFile("Exception ", "IsiNodeBase Exception occured in getOneFSVersion method for" , this.targetHost);
			value = "v7";
		}
		return value;
		
	}

	private ArrayList getNodeState(String cmd) {

		ArrayList cmdOutputArrayList =   new ArrayList();
		String transport = "";
		String node = "";
		try {
			// Returns null here for a blank host. When no transport matches, the empty list below
			// is returned.
			if (this.targetHost == null || this.targetHost.equals("")) {
				return null;
			}

			
				node = this.targetHost;
			

			// A transport is picked only when isSSH or isRexec is set: alos "linux" selects ssh
			// and "rexec" selects rexec. A "none" value is logged but does not stop the call.
			if ((this.isSSH || this.isRexec)) {

				if (this.alos.equalsIgnoreCase("none")
						|| this.aluser.equalsIgnoreCase("NONE")) {
					this.errorMsg = "IsiNodeStBase  is configured in Agentless and os/aluser can't  be NONE for "
							+ this.targetHost;
					this.logToErrorFile("ERROR", this.entity, this.errorMsg);
				}

				if (this.alos.equalsIgnoreCase("linux")) {
					transport = "ssh";
				} else if (this.alos.equalsIgnoreCase("rexec")) {
					transport = "rexec";
				}

			}
			
			
				if (transport.equalsIgnoreCase("ssh")) {
					if (EgMainAgent.bUseJavaSshForRemoteAgent) {
						
						final EgJavaSSH javaSsh = new EgJavaSSH(node,
								this.sshPort, this.aluser, this.alpassword,
								this.timeout);
						
						final ArrayList msrAndErrColln = javaSsh.executeCommand(cmd);
					
						ArrayList errString = new ArrayList();
						// Element 0 is the output and element 1 the error lines. Errors are
						// logged, but the output is still returned.
						if (msrAndErrColln != null) {
							cmdOutputArrayList = (ArrayList) msrAndErrColln
									.get(0);
							errString = (ArrayList) msrAndErrColln.get(1);

							if (errString != null && errString.size() > 0) {
								logToErrorFile("ERROR :", this.reportingName,
										"Error Message :"+ errString);
								System.out.println("Result Message  :"+ cmdOutputArrayList + "      Error Message  :"  + errString);
							}

						}
					} else {
						
						cmdOutputArrayList = EgSSHUtil.getExecResults(node,
								this.sshPort, this.aluser, this.alpassword,
								cmd);
						if (cmdOutputArrayList != null) {
							System.out.println( "cmdOutputArrayList " +cmdOutputArrayList);
						}
					}
				} else if (transport.equalsIgnoreCase("rexec")) {
					cmdOutputArrayList = EgRexecUtil.getExecResults(node,
							this.sshPort, this.aluser, this.alpassword,
							cmd);
				
			
			}
		} catch (Exception e) {
			System.out.println("Exception occured with IsiNodeStBase");
			e.printStackTrace();
		}
		
		System.out.println( this.entity + " cmdOutputArrayList :" + cmdOutputArrayList);
		return cmdOutputArrayList;
	}
	
	/**
	 * Consumes the rest of stoken, so it needs a tokenizer that has not been read yet. Tokens at
	 * the 1-based positions in idxList are kept in order, so positions "3" and "4" over "1 12 5 7"
	 * give 5 and 7.
	 */
	private ArrayList getProtocolMeasures( StringTokenizer stoken, ArrayList idxList) {
		ArrayList valueList = new ArrayList();
		int tok_pos = 1;
		while (stoken.hasMoreTokens()) {
			String valueToken = stoken.nextToken();
			if ( idxList.contains("" + tok_pos + "") ){
				valueList.add(valueToken);
			}
			tok_pos++;
		}
		return valueList;
	}
}
