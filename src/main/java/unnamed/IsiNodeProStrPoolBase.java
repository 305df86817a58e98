/*
 * Runs the cluster's protocol statistics command over SSH or rexec, with sudo when the use_sudo
 * parameter is "true" or "yes", and stores the results in static tables shared by every instance
 * in the JVM. collectMetrics lets one collection run per reportingName per window. collectMeasures
 * parses each data row into five numbers keyed by a composite instance id and puts them in
 * totalHash. It then calls collectClusterName, which stores the text after the first colon of the
 * "isi status" first line in cluNameHash. The constructor must run first, because it seeds the
 * last-run time that collectMetrics reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p> Title: IsiNodeProStrPoolBase.java  </p>
 * <p> Description: This class collects per-protocol statistics from the "isi statistics protocol" command
 * and the cluster name from the "isi status" command
 * </p>
 *
 */
public class IsiNodeProStrPoolBase extends  GenericTest {
    /**
     * Maps reportingName to a Hashtable of instance id to a list of five Doubles; each successful
     * pass replaces the whole inner table.
     */
    protected static Hashtable totalHash = new Hashtable();
    /**
     * Maps reportingName to the Long millisecond time of the last collection, shared by all
     * instances reporting under that name.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Maps reportingName to a Hashtable holding one key, "ClusterName", whose value is the parsed
     * name list.
     */
    protected static Hashtable cluNameHash = new Hashtable();
    /**
     * Global lock guarding syncHash; new String gives a distinct object, so no interned literal
     * shares its monitor.
     */
    private static String gSync = new String("gSync");
    /**
     * Maps reportingName to the lock object that all instances with that name synchronize on in
     * collectMetrics.
     */
    private static Hashtable syncHash = new Hashtable();
    private String sync = new String("Isilon_Protocol");
    /**
     * Per-instance copy of the shared last-run time; it is reloaded from lastTimeHash before every
     * check.
     */
    private long lastTime = 0;
    private boolean isSudo = false;
    String oneFSVersion = "";
    
    
    public IsiNodeProStrPoolBase(String avgs[]) {
		super(avgs);
	    String sudoUser = getValueForParam("use_sudo");
    	if(sudoUser != null && (sudoUser.equalsIgnoreCase("true") || sudoUser.equalsIgnoreCase("yes"))){
    		isSudo = true;
    	}else{
    		isSudo = false;
    	}
        // Only the first instance for a reportingName creates the lock and seeds the time with 0,
        // so a later instance neither swaps the lock nor resets the time.
        synchronized(gSync) {
        	//If no 'same host' instance was found then only have a synchronization object
        	if((String)syncHash.get(reportingName) == null) {
        		String newSync = new String(reportingName);
        		syncHash.put(reportingName, newSync);
        		setLastExectionTime();
        	}
        	sync = (String)syncHash.get(reportingName);
        }
    }
	private void setLastExectionTime(){
		lastTimeHash.put(reportingName,new Long(lastTime));
	} 
	
	/**
	 * Requires an entry for reportingName, which the constructor guarantees; otherwise unboxing a
	 * null entry throws.
	 */
	private void getLastExectionTime(){
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	
	public void collectMetrics(){
		// only the first thread for 'same host' should run after measure period
		// elapsed
		synchronized (sync) {
			getLastExectionTime();
			long currentTime = System.currentTimeMillis();
			long timeElapsed = currentTime - lastTime;
			// With measurePeriod 300000, the threshold is 270000, so a run 280000 ms after the
			// last one proceeds. The starting time of 0 lets the first call always proceed.
			long minTimeElapsed=(long)(0.90 * measurePeriod);
			boolean firstHost = false; 
			if (timeElapsed >= minTimeElapsed ) {
				firstHost = true;
				// The time is stored before collecting and again after it, so the next window is
				// counted from when this collection finished.
				lastTime = currentTime;
				setLastExectionTime();
			} 
			if(firstHost) {
				collectMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();				
			}
		}
	}
	
	/**
	 * Every failure is caught here and printed. It then ends the pass, leaving totalHash and the
	 * cluster name as they were.
	 */
	public void collectMeasures(){
		
        try {
           
            String nodeState = "";
            String command = "";
            if (isSudo) {
                    command = "sudo isi statistics protocol";
            } else {
                    command = "isi statistics protocol";
            }
            System.out.println("Reporting Name:" + reportingName + " " + entity +" Sudo Mode :" +isSudo + " Command for execution :" + command);

            ArrayList cmdOutputArrayList = getCmdOutput(command);
            
            System.out.println(entity +" Node State List == >" + cmdOutputArrayList);

           
        	
        	Hashtable protoIpNameHash = new Hashtable();
        	if (cmdOutputArrayList != null && cmdOutputArrayList.size() > 0) {

        		// Starts at 2 to skip the two header lines. Each non-blank row must have at least
        		// nine whitespace-separated tokens, or get throws and the pass ends.
        		for(int j=2; j<cmdOutputArrayList.size(); j++) {
        			String rowString = (String)cmdOutputArrayList.get(j);

        			ArrayList rowArrayList = new ArrayList();

        			//Tokenize row
        			StringTokenizer rowTokenizer = new StringTokenizer(rowString);
        			while(rowTokenizer.hasMoreTokens()) {
        				rowArrayList.add(rowTokenizer.nextToken());
        			}

        			//Populate values for each stat

        			if (rowArrayList != null && rowArrayList.size() > 0) {
        				// the first five columns are the measures, the next four form the instance id
        				String statStr0 = (String)rowArrayList.get(0);
        				String statStr1 = (String)rowArrayList.get(1);
        				String statStr2 = (String)rowArrayList.get(2);
        				String statStr3 = (String)rowArrayList.get(3);
        				String statStr4 = (String)rowArrayList.get(4);
                        String idPart0 = (String)rowArrayList.get(5);
        				String idPart1 = (String)rowArrayList.get(6);
        				String idPart2 = (String)rowArrayList.get(7);
        				String idPart3 = (String)rowArrayList.get(8);
        				        				        				
        				// Columns 5 to 8 "p1", "p2", "p3" and "p4" give the id "p1^p2/p3:p4".
        				String instanceId = idPart0 + "^" + idPart1 + "/" + idPart2 + ":" + idPart3 ;
        				
        				// A measure keeps -5 unless its column parses as a double.
        				double value0 = -5;
        				double value1 = -5;
        				double value2 = -5;
        				double value3 = -5;
        				double value4 = -5;
                       
        				if (statStr0 != null && statStr0.trim().length() > 0 ) {
        					value0 = getDoubleValue(statStr0);
        				}
        				if (statStr1 != null && statStr1.trim().length() > 0 ) {
        					value1 = getDoubleValue(statStr1);
        				}
        				if (statStr2 != null && statStr2.trim().length() > 0 ) {
        					value2 = getDoubleValue(statStr2);
        				}
        				if (statStr3 != null && statStr3.trim().length() > 0 ) {
        					value3 = getDoubleValue(statStr3);
        				}
        				if (statStr4 != null && statStr4.trim().length() > 0 ) {
        					value4 = getDoubleValue(statStr4);
        				}
        				ArrayList measureList = new ArrayList();
        				
        	        	measureList.add(new Double(value0));
        	        	measureList.add(new Double(value1));
        	        	measureList.add(new Double(value2));
        	        	measureList.add(new Double(value3));
        	        	measureList.add(new Double(value4));
        	        	// A later row with the same instance id replaces the earlier one.
        	        	protoIpNameHash.put(instanceId, measureList);
        			}
        		}

        		// An empty or null result leaves the previous table for this reportingName in
        		// place.
        		totalHash.put(reportingName, protoIpNameHash);
        	}
			// Runs even when the statistics output was null.
			collectClusterName();
		}
        catch (Exception ex) {
            System.out.println(entity+" Exception occured with IsiNodeStBase");
            ex.printStackTrace();

        }
	} 
	
	
	/**
	 * "Cluster Name: abc" yields ["abc"]. A first line with no colon gives an empty list. Null
	 * output stores an empty Hashtable. An empty output list throws on get(0), and cluNameHash is
	 * then left unchanged.
	 */
	public void collectClusterName(){
		
        try {
           
            String nodeState = "";
            String command = "";
            if (isSudo) {
                    command = "sudo isi status";
            } else {
                    command = "isi status";
            }
            System.out.println("Reporting Name:" + reportingName + " " + entity +" Sudo Mode :" +isSudo + " Command for execution :" + command);

            ArrayList cmdOutputArrayList = getCmdOutput(command);
            
            
            
            ArrayList valueList = new ArrayList();
        	
        	Hashtable clusterNameHash = new Hashtable();        	
           	if (cmdOutputArrayList != null) {
        		
        		String clusterString = (String)cmdOutputArrayList.get(0);
        	    String value = "";
        		StringTokenizer tokenizer = new StringTokenizer(clusterString, ":");
        		
        	    int count = 1;
        		while(tokenizer.hasMoreTokens()) {
        			
        			String token = tokenizer.nextToken().trim();
        			  if (count == 2 ) {
        				  value = token;
        				  valueList.add(value);
        			  }
        			  count = count +1;	
        		}
        		System.out.println(entity +" Cluster Name: " + valueList);
        		
        		clusterNameHash.put("ClusterName", valueList) ;
        		
            }
           	
           	cluNameHash.put(reportingName, clusterNameHash);
        		
        	
		}
        catch (Exception ex) {
            System.out.println(entity+" Exception occured with IsiNodeStBase");
            ex.printStackTrace();

        }
	}
	
	/**
	 * Returns null when no targetHost is set. alos "linux" selects SSH and "rexec" selects rexec.
	 * Any other value returns the empty list. On an exception, the list already assigned is
	 * returned.
	 */
	private ArrayList getCmdOutput(String command){
	    ArrayList cmdOutputArrayList = new ArrayList();                    
        
        try{
            String sshTransport = "";
            if (targetHost == null || targetHost.equals("")) {
            	return null;
            }
    		if (isSSH || isRexec ) {
        		// Only logs; execution continues with whatever transport alos selects.
        		if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
        			errorMsg = "IsiNodeProStrPoolBase  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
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
     	        	EgJavaSSH javaSsh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, timeout);
     				ArrayList resultsll = new ArrayList();
     				resultsll = javaSsh.executeCommand(command);
     				cmdOutputArrayList = new ArrayList();
     				if (resultsll != null){
				    		// The Java SSH result holds stdout lines at index 0 and stderr lines
				    		// at index 1. Errors are logged, but the stdout list is still
				    		// returned.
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
        } catch(Exception ex){
            System.out.println("Exception occured with IsiNodeStBase");
            ex.printStackTrace();

        }
        System.out.println(entity+" cmdOutputArrayList :" +cmdOutputArrayList);
        return cmdOutputArrayList;
    }
		

	/**
	 * Returns -5 for null or unparsable input, so "12.5" gives 12.5 and "abc" gives -5 with a
	 * logged error.
	 */
	private double getDoubleValue(String str) {
		double value = -5;

		try {
			if ( str != null) { 
			   value = Double.parseDouble(str);
			}
		} catch (Exception ex) {
			logToErrorFile("Exception :", "IsiNodeProStrPoolBase Exception occured in getDouble() for", targetHost);			
			value = -5;
		}

		

		return value;

	} 
	
	/**
	 * Runs one collectMeasures pass directly, without the window check in collectMetrics.
	 */
	public static void main(String[] args){
		IsiNodeProStrPoolBase test=new IsiNodeProStrPoolBase(args);
         test.collectMeasures();
        
	}		
}
