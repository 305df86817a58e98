/*
 * Runs an external command-line tool against the storage target at most once per measure period
 * per reporting name, and parses its text output into three shared tables. The constructor builds
 * the command and registers a lock and a last-run time for reportingName. collectMetrics checks
 * the shared last-run time under that lock before calling setMeasures. setMeasures walks the
 * output line by line with a set of flags. It first collects node-level counters into a list,
 * then, once a volume or cluster section starts, builds per-name lists of volume and cluster
 * counters, which are stored in public static tables keyed by reportingName.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**********************************************************************************
 * Queries the cluster and obtains a list of all available performance counters
 *
 */
public class LHStorageBase extends GenericTest {

	/**
	 * Shared by all instances, so instances with the same reportingName follow one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable(); //Hashtable for lastTime of each Entity
	/**
	 * A distinct String object used only as the global lock for registering entries in syncHash.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps each reportingName to the one String object that every instance with that name locks in
	 * collectMetrics.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Replaced in the constructor by the shared lock for reportingName; until then it is a
	 * separate per-instance object.
	 */
	private String sync = new String("storage");
	/**
	 * Local copy of the shared last-run time, refreshed from lastTimeHash at the start of each
	 * collectMetrics call.
	 */
	private long lastTime = 0;
    String cmd = null;
    String userName = "";
    String passWord = "";
    String Storage_IP = "";
    /**
     * Falls back to 60 when the timeout parameter is missing or not a whole number.
     */
    private long timeOut = 60;
    String time_secs = "";
    String cliPath = "";
    String OsName = null;
    private EgUtilities util;
    private boolean isFirst = false;
    
    //These hold the parsed values of each reportingName
    public static Hashtable nsmHashTable = new Hashtable();
    /**
     * Each value here, and in volumeHashtable, is a table from an entity name to its list of
     * counter values; nsmHashTable instead holds one flat list per reportingName.
     */
    public static Hashtable ClusterHashTable = new Hashtable();
    public static Hashtable volumeHashtable = new Hashtable();
    
	public LHStorageBase(String[] args) {
		super(args);
		Storage_IP = targetHost;
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        cliPath = getValueForParam("CLIPath");		

		//build the command to retrieve storage data
        util = EgUtilities.createInstance();

        // The separator style of cliPath is chosen from the JVM's os.name; without that property
        // the constructor stops here, before the command is built.
        OsName = System.getProperty("os.name");

        if (OsName == null){
        	logToErrorFile("Error", "LHStorageBase constructor", "Operating System Name not Found");
            return;
        }

        OsName = OsName.trim(); // trim off the blank spaces
        OsName= OsName.toUpperCase();

        // On Windows, slashes become backslashes and a trailing backslash is ensured; elsewhere
        // the reverse. This lets the tool name be appended directly, so for example C:/tools
        // becomes C:\tools\.
        if (OsName.trim().startsWith("WIN")) {
            cliPath = cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\")) {
                cliPath = cliPath + "\\";
            }
        } else {
            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/")) {
                cliPath = cliPath + "/";
            }
        }

        time_secs =  getValueForParam("timeout");

        try {
            timeOut = Long.parseLong(time_secs);
        } catch (Exception e) {
            timeOut = 60;
        }        
        
        // The tool path is quoted so a path with spaces stays one argument. The real password goes
        // only into cmd, while the copy printed below is masked.
        cmd = "\"" + cliPath + "cliq" + "\"" + " getPerformanceStats login=" + Storage_IP + " userName=" + userName + " passWord=" + passWord;
        // the password is masked in the logged command
        String maskedCmd = "\"" + cliPath + "cliq" + "\"" + " getPerformanceStats login=" + Storage_IP + " userName=" + userName + " passWord=****";
        System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"cmd::"+maskedCmd);
        // Under the global lock, the first instance for a reportingName registers a fresh String
        // as that name's lock and records a last-run time of 0, so its first collectMetrics call
        // is due at once. Later instances reuse the registered lock.
        synchronized(gSync){
        	if((String)syncHash.get(reportingName)==null){
        		String temp = new String(reportingName);
        		syncHash.put(reportingName, temp);
        		setLastExectionTime();
        	}
        	sync = (String)syncHash.get(reportingName);
        }
	}

	
    public void collectMetrics() {
    	// Holding the per-name lock makes the check and the run one step, so two instances with
    	// the same reportingName cannot both start a run within one period.
    	synchronized(sync){
    		boolean runFlag = true;    		
            getLastExectionTime();
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;
            // A run is due once 90% of measurePeriod has passed: with measurePeriod 300000 the
            // threshold is 270000, so a call 280000 after the last run proceeds and one at 200000
            // is skipped.
            long thresholdPeriod = (long) (0.9 * measurePeriod);
            if (timeDiff >= thresholdPeriod) {
                runFlag = true;
                // The start time is published before the run, so the shared entry already reflects
                // this run while setMeasures is working.
                lastTime = currentTime;
                setLastExectionTime();
            } else {
                runFlag = false;
            }
            
            if (runFlag) {
                if (debug) {
                    System.out.println("Calling every five min for each reportingName:" + reportingName + " Current TIme ::" + new Date().toString());
                }
                //this retrieves all the information and parses it
                setMeasures();
                // The stored time is then reset to the end of the run, so the next period is
                // counted from when parsing finished.
                lastTime = System.currentTimeMillis();
                setLastExectionTime();                
            }    		
    	}          
    }
 
    
	/**
	 * Parses the tool output with a small state machine and publishes three result tables. Before
	 * any VOLUME or CLUSTER line, COUNTER blocks supply node counters to nsmValues. After one,
	 * each NAME line starts an entity whose COUNTER blocks feed volumeTable or clusterTable.
	 */
	private void setMeasures() {
		try{			
			ArrayList metricList = new ArrayList();
			Hashtable volumeTable = new Hashtable();
			Hashtable clusterTable = new Hashtable();
			boolean isVolume = false;
			boolean isCounters = false;
			boolean isVolNames = false;
			ArrayList valuesList = new ArrayList();
			ArrayList nsmValues = new ArrayList();
			boolean flag = false;
			boolean hasName = false;
			boolean isCounter = false;
			boolean newCounter = false;
			String value = null;
			String name = null;
			String counter = null;						
			
			// The result is read as a list whose first element holds the output lines and whose
			// second holds the error lines.
			ArrayList resultList = util.getExecOutputLines(cmd, timeOut, "cliq.exe");
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"outputList::"+resultList);
			if(resultList == null || resultList.size() == 0){
				logToErrorFile("Error :", entity, " Problem in command execution");
				return;
			}							
			ArrayList outList = (ArrayList)resultList.get(0);
			ArrayList errList = (ArrayList)resultList.get(1);
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"outList::"+outList);
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"errList::"+errList);
			if(outList.size() == 0 || outList == null){
				logToErrorFile("Error :", entity, " Problem in command execution:"+errList.get(0).toString());
			}					
			if(outList!=null && outList.size()>0){
				for(int i=0; i< outList.size(); i++){
					String temp = (String)outList.get(i);
					if(temp == null || temp.trim().length() <= 0)
						continue;					
					// Lines are upper-cased and trimmed before matching, so prefixes are tested in
					// upper case and counter names are compared ignoring case.
					temp = temp.toUpperCase().trim();
					
					// A COUNTER line opens a node-level block only before any volume or cluster
					// section. It resets the flags, so a block is accepted only after its own
					// VALUE and NAME lines.
					if(!isVolume && !isVolNames && !isCounters && temp.startsWith("COUNTER")){
						isCounter = true;
						flag = false;
						hasName = false;
					}
					if(isCounter){
						if(temp.startsWith("VALUE")){
							// getString keeps the last whitespace-separated token, so for example
							// "VALUE 12.5" gives "12.5".
							value = getString(temp, " ");							
							flag = true;
						}
						if(temp.startsWith("NAME")){
							counter = getString(temp, " ");
							hasName = true;
						}
					}	
					
					// counter and value are never cleared between blocks, so this test only holds
					// back lines before the first VALUE and NAME. The section detection below sits
					// inside it too, so a VOLUME or CLUSTER line is recognised only after both
					// have been seen.
					if(counter != null && value != null){						
						if(flag && hasName && isCounter){							
							// Only these twelve node counters are kept, appended in the order they
							// appear in the output. The block is then closed, so later NAME lines
							// do not add it again.
							if(counter.equalsIgnoreCase("NsmCpuBusy") || counter.equalsIgnoreCase("NsmCpuIdle") || counter.equalsIgnoreCase("NsmMemoryUtilization") || 
								counter.equalsIgnoreCase("NsmIoReads") || counter.equalsIgnoreCase("NsmIoWrites") || counter.equalsIgnoreCase("NsmIoTotal") || 
								counter.equalsIgnoreCase("NsmReadBytes") || counter.equalsIgnoreCase("NsmWriteBytes") || counter.equalsIgnoreCase("NsmTotalBytes") || 
								counter.equalsIgnoreCase("NsmTotalQDepth") || counter.equalsIgnoreCase("NsmReadLatency") || counter.equalsIgnoreCase("NsmWriteLatency")){	
								if(value == null)
									value = "-5";
								nsmValues.add(new Double(value));
								isCounter = false;
							}							
						}	
						// A VOLUME or CLUSTER line starts or restarts entity mode and clears
						// isCounters, so the next NAME line is read as the entity name rather than
						// a counter name.
						if(temp.startsWith("VOLUME") || temp.startsWith("CLUSTER")){
							isVolume = true;
							isCounters = false;
						}
														
						// Each entity gets a new list, so values from different names never mix.
						if(isVolume && temp.startsWith("NAME") && !isCounters){
							isVolNames = true;
							name = getString(temp, " ");
							valuesList = new ArrayList();
						}						
					    if(isVolume && isVolNames && temp.startsWith("COUNTER"))						             
					         isCounters = true;
					    
					    // Within an entity's counters, a value is recorded when its NAME line
					    // arrives, using the latest VALUE seen, so each VALUE line must come
					    // before its NAME line.
					    if(isVolume && isVolNames && isCounters){						    	
						    if(temp.startsWith("VALUE"))							                
						         value = getString(temp, " ");

						    if(temp.startsWith("NAME")){							                
						         counter = getString(temp, " ");							                
						         newCounter = true;
						    }
						    
						    if(newCounter){					    	
						    	newCounter = false;
					    	
							    // Volume counters go to volumeTable under the entity name; putting
							    // the same list again after each add keeps the entry current.
							    if(counter.equalsIgnoreCase("VolumeIoReads") || counter.equalsIgnoreCase("VolumeIoWrites") || counter.equalsIgnoreCase("VolumeIoTotal") || counter.equalsIgnoreCase("VolumeReadBytes") || counter.equalsIgnoreCase("VolumeWriteBytes")||
							    	counter.equalsIgnoreCase("VolumeTotalBytes") || counter.equalsIgnoreCase("VolumeReadQDepth") || counter.equalsIgnoreCase("VolumeWriteQDepth") || counter.equalsIgnoreCase("VolumeTotalQDepth") ||
							    	counter.equalsIgnoreCase("VolumeReadLatency") || counter.equalsIgnoreCase("VolumeWriteLatency")|| counter.equalsIgnoreCase("VolumeCacheHits")){
							    	// new Double throws on a non-numeric value; the catch then
							    	// skips the publishing step, leaving the previous run's tables
							    	// in place.
							    	valuesList.add(new Double(value));
							    	volumeTable.put(name,valuesList);
							    }
							    
							    // Cluster counters are recorded the same way; an entity with both
							    // kinds would have one shared list in both tables.
							    if(counter.equalsIgnoreCase("ClusterIoReads") || counter.equalsIgnoreCase("ClusterIoWrites") || counter.equalsIgnoreCase("ClusterIoTotal") || counter.equalsIgnoreCase("ClusterReadBytes") || counter.equalsIgnoreCase("ClusterWriteBytes")||
									counter.equalsIgnoreCase("ClusterTotalBytes") || counter.equalsIgnoreCase("ClusterReadQDepth") || counter.equalsIgnoreCase("ClusterWriteQDepth") || counter.equalsIgnoreCase("ClusterTotalQDepth") ||
									counter.equalsIgnoreCase("ClusterReadLatency") || counter.equalsIgnoreCase("ClusterWriteLatency")|| counter.equalsIgnoreCase("ClusterCacheHits")){
							    	valuesList.add(new Double(value));
							    	clusterTable.put(name,valuesList);
							    }
						    }							
					    }					    
					}			
				}
			}
			
			// Each successful parse replaces the previous entries for this reportingName, with
			// empty results when the output held no matching lines.
			nsmHashTable.put(reportingName,nsmValues);
			ClusterHashTable.put(reportingName,clusterTable);
			volumeHashtable.put(reportingName,volumeTable);
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"nsmHashTable::"+nsmHashTable);
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"volumeHashtable::"+volumeHashtable);
			System.out.println(" [LHStorageBase]reporting name:"+reportingName+" targetHost:::"+ targetHost +"Current Time::"+new Date().toString()+"ClusterHashTable::"+ClusterHashTable);
		} catch(Exception e){
			e.printStackTrace();
		}		
	}

    /**
     * Returns the last token of temp split on any character of del, trimmed. A line with no tokens
     * gives an empty string, and null is returned only if tokenizing throws.
     */
    private String getString(String temp, String del) {
        StringTokenizer st = null;
        String ip = "";
        try {
            st = new StringTokenizer(temp, del);                        

            while (st.hasMoreTokens()) {
                ip = st.nextToken();
            }
        }        
        catch (Exception e) {
        	logToErrorFile("Error:", "LHStorageBase.getString", e.toString());
            return null;
        }
        
        return ip.trim();
    }
    
    private void setLastExectionTime(){        
        // Publishes lastTime to the shared table so other instances with the same reportingName
        // see it.
        lastTimeHash.put(reportingName,new Long(lastTime));          
    }
    private void getLastExectionTime(){        
        // Overwrites lastTime with the shared value; an entry for reportingName must already
        // exist, which the constructor's registration provides.
        lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();                  
    }    
	/**
	 * Builds one instance from the command-line arguments and performs a single collection, which
	 * is due immediately for a newly registered reportingName.
	 */
	public static void main(String[] args) {
		
		LHStorageBase temp = new LHStorageBase(args); 
		temp.collectMetrics();
	}
}
