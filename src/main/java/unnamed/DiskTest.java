/*
 * Collects per-drive disk usage and disk read/write measures for a target host and stores each
 * drive's five values in the inherited result sets, keyed by siteName, the two separators and the
 * drive name. executeTest picks one path per run: a perfmon path through DiskTestHelper (with a
 * remote VBScript supplying percent usage on w2k/2003), SSH paths for solaris, linux, aix and hpux
 * that parse '#'-separated lines from DiskGeneric, or a native JNI path when the test is not
 * agentless. The native path keeps shared state in fields: getDriveData, returnCounters and
 * returnDiskStats fill the drive arrays, query handles and latest readings that getDiskStats and
 * the per-drive loop then read. Each path that stores values ends by calling updateAllResultSets,
 * and stopTest resets driveCount to NONE and releases handles so the next run re-reads the drive
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The DiskTest class is responsible for performing the Disk test
 * and getting the associated behavior from the JNI dll
 */

public class DiskTest extends EgTest {

    //data members
    public static int NONE = -1;
    /**
     * Positions of the five output fields within each drive's result row; they match
     * numOutputFields = 5 and are passed to every addValueToResultSet call.
     */
    private static int diskPctUsageIndex = 0;
    private static int diskReadIndex = 1;
    private static int diskWriteIndex = 2;
    private static int diskReadKBytesIndex = 3;
    private static int diskWriteKBytesIndex = 4;

    /**
     * Passed as the timeout argument to executeRemoteCommand when running the disk VBScript on the
     * remote host.
     */
    private static long maxTimeout  = 30000; 
    	
    /**
     * Perfmon helper, created lazily in executeTest; every perfmon failure path sets it to null,
     * so the next run builds a new one and resets discCount, forcing a fresh drive list.
     */
    DiskTestHelper helper = null;

    /**
     * Parallel per-drive arrays for the native path: names and total space come from getDriveData,
     * free space from returnDiskStats, and all are indexed by the same drive position.
     */
    private String driveNames[];
    private double totalDiskSpaceAvail[];
    private double freeDiskSpace[];
    /**
     * Latest read/write rates and KB figures; executeTest overwrites them per row or per run, so
     * they hold only the most recent reading.
     */
    private double readValue;
    private double writeValue;
    private double diskReadKBytes;
    private double diskWriteKBytes;
    /**
     * NONE means the drive count is unknown; the native path calls getDrives again whenever it
     * sees this value.
     */
    public int driveCount = NONE;
    /**
     * NONE means no native query is open; stopTest calls closeHandle only when this holds a real
     * handle.
     */
    public long queryHandle = NONE;
    public long hRead;
    public long hWrite;
    public long hDiskReadBytes;
    public long hDiskWriteBytes;

    /**
     * Result-set key reused across drives in executeTest; getDriveData declares a local int of the
     * same name that hides it.
     */
    private String index;
    /**
     * Passed to each native call; the constructor sets it to null after getDrives, and the native
     * path assigns a fresh instance before getDiskStats.
     */
    public Boolean lock = new Boolean(true);

    //methods
    //native methods
    public native int getDrives(Boolean b);

    /**
     * Releases the native query handle together with the four counter handles stored by
     * returnCounters.
     */
    public native void closeHandle(long q, long hRead,long hWrite, long hDiskReadBytes,long hDiskWriteBytes);

    /**
     * Returns true when the native query for the stored handles succeeds; only then does the
     * native path publish per-drive values.
     */
    public native boolean getDiskStats(long q, long hRead,long hWrite, long hDiskReadBytes,long hDiskWriteBytes, Boolean b);
    
    private DiskGeneric diskGeneric = null;

    /**
     * Builds a test from the command-line arguments and runs a single collection cycle.
     */
    public static void main(String[] args)
    {
        DiskTest test = new DiskTest(args);
        test.executeTest();

    } //main

    /**
     * DiskTest constructor
     *
     */
    public DiskTest(String[] args) {
        // The base constructor runs first, so targetHost set by the loop below replaces any value
        // it assigned.
        super(args);
       
        // Five fields per drive: percent used, reads, writes, read KB and write KB, matching the
        // index constants.
        numOutputFields = 5;

        //check to see if "-host" is specified and set the targetHost
        for(int count = 0; count < args.length; count++) {
            // "-host" must be followed by its value; count is advanced to consume that value so it
            // is not tested as a flag itself.
            if(args[count].equalsIgnoreCase("-host")) {
                count++;
                targetHost = args[count];
            }
        }

        // Only non-agentless runs load the native library; System.loadLibrary maps "DiskTest" to
        // the platform library name, such as DiskTest.dll on Windows.
        if(!meAgentless) {
            System.loadLibrary("DiskTest");
            lock = new Boolean(true);
            //get the number of drives
            driveCount = getDrives(lock);
            // getDrives returns -1 on failure; driveCount then stays NONE, so executeTest's native
            // path retries getDrives before querying.
            if(driveCount == -1) {
                System.out.println("DiskTest:getDrives() cannot return driveInfo");
                errorMsg = "DiskTest:getDrives() cannot return driveInfo";
            }
            lock = null;
        }
    }


    /**
     * Rebuilds the drive arrays from s and mem, which must hold at least s.length entries; for
     * example " C:\DATADRIVE" trims to "C:\DATADRIVE", the first backslash is at 2, and the stored
     * name becomes "C:". freeDiskSpace is reallocated to the new count, so free-space readings
     * must arrive after this call.
     */
    public void getDriveData(String[] s, double mem[]) {
        driveCount = s.length;
        driveNames = new String[driveCount];
        totalDiskSpaceAvail = new double[driveCount];
        int index = 0;
        for(int count = 0; count < driveCount; count++) {
            driveNames[count] = s[count];
            //to remove the 'space' on the drive name
            driveNames[count] = driveNames[count].trim();

            //to remove the drive alias e.g. C:\DATADRIVE
            index = driveNames[count].indexOf("\\");
            if(index != -1) {
                driveNames[count] = driveNames[count].substring(0, index);
            }

            totalDiskSpaceAvail[count] = mem[count];
        }
        freeDiskSpace = new double[driveCount];
    }


    /**
     * Copies driveCount free-space values and converts byte counts to KB, for example 2048 bytes
     * becomes 2.0; a negative byte count is stored as 0. A null mem ends in the catch block, which
     * prints the exception and leaves earlier rates unchanged.
     */
    public void returnDiskStats(double[] mem, double readVal, double writeVal, double readBytes, double writeBytes) {

        try {
            if(mem == null)
                System.out.println("mem is null in returnDiskStats ..");
            // Allocates the array only when getDriveData has not, sizing it from mem; mem must
            // still hold at least driveCount entries.
            if(freeDiskSpace == null) {
                freeDiskSpace = new double[mem.length];
            }

            for(int count = 0; count < driveCount; count++) {
                freeDiskSpace[count] = mem[count];
            }

            readValue = readVal;
            writeValue = writeVal;

            //set the read and write KBytes values
            if(readBytes >=0)
                diskReadKBytes =  readBytes / 1024D;
            else
                diskReadKBytes = 0;
            if(writeBytes >=0)
                diskWriteKBytes =  writeBytes / 1024D;
            else
                diskWriteKBytes = 0;
        }
        catch(Exception e) {
            System.out.println(e);

        }

    }

    /**
     * Stores the query and counter handles that later getDiskStats and closeHandle calls receive;
     * queryHandle then no longer equals NONE, which lets stopTest close it.
     */
    public void returnCounters(long q, long hRead,long hWrite, long hDiskReadBytes,long hDiskWriteBytes)
      {
                queryHandle = q;
                this.hRead = hRead;
                this.hWrite = hWrite;
                this.hDiskReadBytes = hDiskReadBytes;
                this.hDiskWriteBytes = hDiskWriteBytes;
    }

    /**
     * call the native method to get the driveCount and the capacity of each drive again
     * and update the index
     */
    @Override
    public boolean executeTest() {
    	// One row per drive from the perfmon helper; column meaning depends on alos, as handled in
    	// the loop below.
    	double alMeasures[][] = null;
    	
        initTest();

        // Perfmon path; every exit from this block returns, so the later branches never run in
        // perfmon mode.
        if(isPerfmon) {
            // nbtName is read right after checkNbt; null means the NetBIOS name of targetHost
            // could not be found.
            checkNbt();

            if (nbtName == null)   {
               errorMsg = "Failed to get the NETBios name for  " + targetHost;
               logToErrorFile("ERROR", entity, errorMsg);
               // Handles are released before dropping helper so a new helper starts from a clean
               // state on the next run.
               removeJNIFromMemory(); // close the handles...
	       helper=null;
               updateAllResultSets();
               return false;
            }

            // A new helper restarts the drive-list cycle, so the first run after creation always
            // re-reads the drives.
            if (helper == null)   {
               helper = new DiskTestHelper(nbtName, alos);
               discCount = 0;
            }

            // discCount cycles so the drive list is re-read only once every maxDiscCount runs;
            // with maxDiscCount 5, run 1 re-reads, runs 2 to 5 reuse the list, and run 6 resets
            // discCount to 0 and re-reads.
            if (discCount >= maxDiscCount) {
               discCount = 0;
            }

            if (discCount == 0) {
               driveCount = helper.getDriveCount();

               if (driveCount == NONE) {
                  errorMsg = "Failed to get the list of drives for " + targetHost;
                  logToErrorFile("ERROR", entity, errorMsg);
                  removeJNIFromMemory(); // close the handles...
                  helper = null;
                  updateAllResultSets();
                  return false;
               }

               // driveNames is replaced only on re-read runs; between them the previous list is
               // reused and must still line up with the rows of alMeasures.
               driveNames = helper.getDriveStrings();
            
               if (driveNames == null) {               
                  errorMsg = "DiskTest failed to find the drive list for " + targetHost;
                  logToErrorFile("ERROR", entity, errorMsg);
                  updateAllResultSets();
                  removeJNIFromMemory(); // close the handles...
                  helper = null;
                  return false;
               }
            }

            discCount++;

            try {
        		ArrayList s = null;
        		
            	// On w2k and 2003 the percent usage comes from a VBScript run on the remote host;
            	// the script is copied only when checkForExeOnRemote reports it absent. When the
            	// command returns exactly two elements, the first is taken as the list of output
            	// lines; any other result is used as it stands.
            	if(alos.equalsIgnoreCase("w2k") 
            	   || alos.equalsIgnoreCase("2003")){
            		XCmdGeneric cmdGen = new XCmdGeneric(nbtName);
            		String filepath = EgInstallInfo.getInstallDir() + "/lib/eGDisk.vbs";
            		
            		if(!cmdGen.checkForExeOnRemote("eGDisk.vbs"))
            		 cmdGen.copyExeToRemote(filepath, true);
            		
            		s = cmdGen.executeRemoteCommand("cscript.exe eGDisk.vbs //Nologo", maxTimeout);
            		
            		System.out.println("after executing vbscript " + s);
               		if(s != null && s.size() == 2)
               			s = (ArrayList)s.get(0);
               		
            		System.out.println("AL is " + s);
            	}
            	
            	// Row i of the result is read together with driveNames[i], so the helper must
            	// return rows in drive-list order.
            	alMeasures = helper.getAlMeasures(driveNames);

                // errorMsg is logged as it stands; this path does not set a new message.
                if (alMeasures == null) {
                   logToErrorFile("ERROR", entity, errorMsg);
                   updateAllResultSets();
                   removeJNIFromMemory(); // close the handles...
                   helper = null;
                   return false;
                }
                
                String driveInfoASolari = null;
                double usedSpace = 0.0;

                for (int i=0; i<alMeasures.length; i++) {
                	double pctDiskUsage;
                	double readBytes;
                	double writeBytes;	
                	
                	// Non-nt rows hold read rate, write rate, read bytes and write bytes, and
                	// percent usage starts at 0.0 until the script output supplies it; nt rows
                	// carry an extra first column.
                	if(!alos.equalsIgnoreCase("nt")){
                		pctDiskUsage = 0.0;
                		readValue = alMeasures[i][0];
                        writeValue = alMeasures[i][1];
                        readBytes = alMeasures[i][2];
                        writeBytes = alMeasures[i][3];
                	}	
                	else {
                		// The first nt column is subtracted from 100, so a value of 35 gives a
                		// percent usage of 65.
                		pctDiskUsage = 100 - alMeasures[i][0];
	                    readValue =  alMeasures[i][1];
	                    writeValue = alMeasures[i][2];
	                    readBytes = alMeasures[i][3];
	                    writeBytes = alMeasures[i][4];
                	}
                	// Negative rates are clamped to 0 before storing, so no drive reports a
                	// negative read or write rate.
                	if (readValue < 0) {
                        readValue = 0;
                    }
                    if (writeValue < 0) {
                        writeValue = 0;
                    }
                    if(readBytes >=0)
                      diskReadKBytes = readBytes / 1024D;
                    else
                      diskReadKBytes = 0;
                    if(writeBytes >=0)
                       diskWriteKBytes = writeBytes / 1024D;
                    else
                      diskWriteKBytes = 0;


                    // All drives found in one row share that row's read, write and KB values.
                    String drvName = driveNames[i];
                    String key = null;
                    
                    if(!alos.equalsIgnoreCase("nt")) {
	                    // Drops the first character and splits the rest on ':', yielding one drive
	                    // per token; for example "0 C: D:" gives " C: D:", then tokens "C" and
	                    // "D", stored as "C:" and "D:".
	                    key = drvName.substring(1,drvName.length());
	                    if(key != null) {
	                    	   StringTokenizer st = new StringTokenizer(key, ":");
	                    		int len = st.countTokens();
	                    		
	                    		for(int j = 0; j < len; j++){
	                    			String drv = st.nextToken().trim();
	                    			String fullDrv = drv + ":";
	                    			
	                    			if(s != null){
		                    			for(int k = 0; k < s.size(); k++){
		                    				String s1 = (String)s.get(k);
		                    				
		                    				// A null or "Error" line sets -1.0 but the scan
		                    				// continues, so a later line for this drive can still
		                    				// supply the value.
		                    				if(s1 == null || s1.equalsIgnoreCase("Error"))
		                    					pctDiskUsage = -1.0;
		                    				else if(s1.startsWith(fullDrv)){
		                            			StringTokenizer sk = new StringTokenizer(s1, ":");
		                            			sk.nextToken();
		                            			pctDiskUsage = new Double(sk.nextToken());
		                            			break;
		                            		}
		                    			}
	                    			}
	                    			
	                    			if(fullDrv != null) {
		                                index = new String(siteName
			                                                + siteAndInfoSeparator
			                                                + infoFieldSeparator
			                                                + fullDrv);
			
			                         addValueToResultSet(index, diskPctUsageIndex, pctDiskUsage);
			                         addValueToResultSet(index, diskReadIndex, readValue);
			                         addValueToResultSet(index, diskWriteIndex, writeValue);
			                         addValueToResultSet(index, diskReadKBytesIndex, diskReadKBytes);
			                         addValueToResultSet(index, diskWriteKBytesIndex, diskWriteKBytes);
			                        } //end- if

	                    		}
	                        }
                    } else {
                    	// nt names lose their first two characters and last character before ":"
                    	// is appended; for example "0 C:" gives "C" and then "C:".
                    	key = drvName;
                    	key = key.substring(2,key.length()-1);
                    	
                    	if(key != null) {
                    		key = key.trim();
                    		key += ":";
                    	}
                    	
                    	if(key != null) {
                            index = new String(siteName
                                                            + siteAndInfoSeparator
                                                            + infoFieldSeparator
                                                            + key);
        
                             addValueToResultSet(index, diskPctUsageIndex, pctDiskUsage);
                             addValueToResultSet(index, diskReadIndex, readValue);
                             addValueToResultSet(index, diskWriteIndex, writeValue);
                             addValueToResultSet(index, diskReadKBytesIndex, diskReadKBytes);
                             addValueToResultSet(index, diskWriteKBytesIndex, diskWriteKBytes);
                        } //end- if
                    	
                    }

                }
                // Values are flushed once, after every row has been added.
                updateAllResultSets();
                return true;
            }
            catch(Exception e){
	      // Any exception in collection or parsing marks the drive count unknown, releases handles
	      // and drops the helper, so the next run starts from scratch.
	      e.printStackTrace();
              driveCount = NONE;
              updateAllResultSets();
              removeJNIFromMemory(); // close the handles...
              helper = null;
              return false;
            }
        }		
    	else if (isSSH && alos.equalsIgnoreCase("solaris")){
			//User Can't be NONE for Agentless
			if(aluser.equalsIgnoreCase("NONE") ||
			   alpassword.equalsIgnoreCase("none")){
				errorMsg = "DiskTest is configured in Agentless and os/aluser can't " +
				           " be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return false;
			}
			
            // type is always "ssh" here, because this branch is entered only when isSSH is true.
            String type = "";
            if(isSSH) type = "ssh";
 		    else if(isRexec) type = "rexec";
        
            diskGeneric = new DiskGeneric(type, targetHost, sshPort,aluser,alpassword);
            ArrayList vec = null;
            
            try {
            	double memMeasure = 0.0;
            	double swapMeasure = 0.0;
            	double memPageIn = 0.0;
            	double memPageOut = 0.0;
            	double swapSpace = 0.0;
                // Only the Solaris branch calls getDiskRates before reading results; the other
                // Unix branches call their getActualResults method alone.
                diskGeneric.getDiskRates();                
                vec = diskGeneric.getActualResultsOnSolaris();

                // No output means no new values, yet the run still counts as successful.
                if(vec == null) {
                	updateAllResultSets();
                	return true;
                } else {
                    int len = vec.size();

                    for(int i = 0; i < len; i++) {
                    	String ds = (String)vec.get(i);
                    	if(ds != null) {
                    		// Each line holds a drive name and five numbers separated by '#';
                    		// lines with fewer than six tokens are skipped and tokens past the
                    		// sixth are ignored. For example "sd0#12.5#3#4#100#200" stores 12.5,
                    		// 3, 4, 100 and 200 into fields 0 to 4 in that order.
                    		StringTokenizer st = new StringTokenizer(ds, "#");
                    		
                    		
                    		if(st.countTokens() >= 6) {
                    			String driveName = st.nextToken();
                    			// A non-numeric token throws, and the catch block still flushes
                    			// values added for earlier lines and returns false.
                    			double rp = new Double(st.nextToken()).doubleValue();
                    			double rb = new Double(st.nextToken()).doubleValue();
                     			double rk = new Double(st.nextToken()).doubleValue();
                    			double wp = new Double(st.nextToken()).doubleValue();
                    			double wb = new Double(st.nextToken()).doubleValue();
                    			
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskPctUsageIndex, rp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskReadIndex, rb);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskWriteIndex, rk);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskReadKBytesIndex, wp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskWriteKBytesIndex, wb);
                    		}
                    	}
                    }

                    updateAllResultSets();
                	return true;
                	
                } 
            }
            catch(Exception e) {
            	e.printStackTrace();
            	updateAllResultSets();
            	return false;            	
            }       
    	}
    	else if (isSSH && alos.equalsIgnoreCase("linux")){
			//User Can't be NONE for Agentless
			if(aluser.equalsIgnoreCase("NONE") ||
			   alpassword.equalsIgnoreCase("none")){
				errorMsg = "DiskTest is configured in Agentless and os/aluser can't " +
				           " be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return false;
			}			
            String type = "";
            if(isSSH) type = "ssh";
 		    else if(isRexec) type = "rexec";
            // Same line format and field order as the Solaris branch, read from the Linux results.
            diskGeneric = new DiskGeneric(type, targetHost, sshPort,aluser,alpassword);
            ArrayList vec = null;
            
            try {
            	double memMeasure = 0.0;
            	double swapMeasure = 0.0;
            	double memPageIn = 0.0;
            	double memPageOut = 0.0;
            	double swapSpace = 0.0;
                vec = diskGeneric.getActualResultsOnLinux();
                // Empty output is treated as success with nothing stored.
                if(vec == null) {
                	updateAllResultSets();
                	return true;
                } else {
                    int len = vec.size();

                    for(int i = 0; i < len; i++) {
                    	String ds = (String)vec.get(i);
                    	if(ds != null) {
                    		StringTokenizer st = new StringTokenizer(ds, "#");
                    		
                    		// Lines are "name#v1#v2#v3#v4#v5"; shorter lines are skipped, and the
                    		// five numbers fill fields 0 to 4 in order.
                    		if(st.countTokens() >= 6) {
                    			String driveName = st.nextToken();
                    			double rp = new Double(st.nextToken()).doubleValue();
                    			double rb = new Double(st.nextToken()).doubleValue();
                     			double rk = new Double(st.nextToken()).doubleValue();
                    			double wp = new Double(st.nextToken()).doubleValue();
                    			double wb = new Double(st.nextToken()).doubleValue();
                    			
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskPctUsageIndex, rp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskReadIndex, rb);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskWriteIndex, rk);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskReadKBytesIndex, wp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskWriteKBytesIndex, wb);
                    		}
                    	}
                    }

                    updateAllResultSets();
                	return true;                	                
                } 
            }
            catch(Exception e) {
            	e.printStackTrace();
            	updateAllResultSets();
            	return false;            	
            }             
        }	
    	else if (isSSH && alos.equalsIgnoreCase("aix")){
			//User Can't be NONE for Agentless
			if(aluser.equalsIgnoreCase("NONE") ||
			   alpassword.equalsIgnoreCase("none")){
				errorMsg = "DiskTest is configured in Agentless and os/aluser can't " +
				           " be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return false;
			}
			
            String type = "";
            if(isSSH) type = "ssh";
 		    else if(isRexec) type = "rexec";
            // Same flow as the Linux branch, reading the AIX results from DiskGeneric.
            diskGeneric = new DiskGeneric(type, targetHost, sshPort,aluser,alpassword);
            ArrayList vec = null;
            
            try {
            	double memMeasure = 0.0;
            	double swapMeasure = 0.0;
            	double memPageIn = 0.0;
            	double memPageOut = 0.0;
            	double swapSpace = 0.0;

                vec = diskGeneric.getActualResultsOnAix();
                if(vec == null) {
                	updateAllResultSets();
                	return true;
                } else {
                    int len = vec.size();

                    for(int i = 0; i < len; i++) {
                    	String ds = (String)vec.get(i);
                    	if(ds != null) {
                    		StringTokenizer st = new StringTokenizer(ds, "#");
                    		
                    		// Lines need at least six '#'-separated tokens; the name keys the row
                    		// and the five numbers fill fields 0 to 4 in order.
                    		if(st.countTokens() >= 6) {
                    			String driveName = st.nextToken();
                    			double rp = new Double(st.nextToken()).doubleValue();
                    			double rb = new Double(st.nextToken()).doubleValue();
                     			double rk = new Double(st.nextToken()).doubleValue();
                    			double wp = new Double(st.nextToken()).doubleValue();
                    			double wb = new Double(st.nextToken()).doubleValue();
                    			
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskPctUsageIndex, rp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskReadIndex, rb);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskWriteIndex, rk);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskReadKBytesIndex, wp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskWriteKBytesIndex, wb);
                    		}
                    	}
                    }
                    updateAllResultSets();
                	return true;                	                
                } 
            }
            catch(Exception e) {
            	e.printStackTrace();
                updateAllResultSets();
            	return false;            	
            }             
        }	    	
    	else if (isSSH && alos.equalsIgnoreCase("hpux")){
			//User Can't be NONE for Agentless
			if(aluser.equalsIgnoreCase("NONE") ||
			   alpassword.equalsIgnoreCase("none")){
				errorMsg = "DiskTest is configured in Agentless and os/aluser can't " +
				           " be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return false;
			}
			
            String type = "";
            if(isSSH) type = "ssh";
 		    else if(isRexec) type = "rexec";
            
            // This branch keeps its DiskGeneric in a local variable rather than the diskGeneric
            // field.
            DiskGeneric dg = new DiskGeneric(type, targetHost, sshPort,aluser,alpassword);
            ArrayList vec = null;
            
            try {
            	double memMeasure = 0.0;
            	double swapMeasure = 0.0;
            	double memPageIn = 0.0;
            	double memPageOut = 0.0;
            	double swapSpace = 0.0;
            	
                vec = dg.getActualResultsOnHPUnix();
                if(vec == null) {
                	updateAllResultSets();
                	return true;
                } else {
                    int len = vec.size();

                    for(int i = 0; i < len; i++) {
                    	String ds = (String)vec.get(i);
                    	if(ds != null) {
                    		StringTokenizer st = new StringTokenizer(ds, "#");
                    		
                    		// Same six-token format as the other Unix branches; shorter lines are
                    		// skipped and parse errors go to the catch block.
                    		if(st.countTokens() >= 6) {
                    			String driveName = st.nextToken();
                    			double rp = new Double(st.nextToken()).doubleValue();
                    			double rb = new Double(st.nextToken()).doubleValue();
                     			double rk = new Double(st.nextToken()).doubleValue();
                    			double wp = new Double(st.nextToken()).doubleValue();
                    			double wb = new Double(st.nextToken()).doubleValue();
                    			
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskPctUsageIndex, rp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskReadIndex, rb);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                    					           diskWriteIndex, rk);
                           
                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskReadKBytesIndex, wp);

                    			addValueToResultSet(siteName + siteAndInfoSeparator + infoFieldSeparator + driveName,
                                                   diskWriteKBytesIndex, wb);
                    		}
                    	}
                    }
                    updateAllResultSets();
                	return true;                	                
                } 
            }
            catch(Exception e) {
            	e.printStackTrace();
            	updateAllResultSets();
            	return false;            	
            }             
        }
		
        // Reached only when no earlier branch returned: not perfmon and no SSH branch matched the
        // OS.
        if(!meAgentless) {

            try {
                //ensure that the drive count has been retrieved
                if(driveCount == NONE) {
                    // Retries drive discovery when the constructor or an earlier stopTest left the
                    // count unknown; a second failure stops the test and returns false.
                    driveCount = getDrives(lock);
                    if(driveCount == NONE) {
                        System.out.println("Error:DiskTest=" + errorMsg);
                        stopTest();
                        updateAllResultSets();
                        return false;
                    }
                }
                lock = new Boolean(true);
                //reset the values read and write
                writeValue  = 0;
                readValue = 0;
                diskWriteKBytes = 0;
                diskReadKBytes = 0;

                //check to see if the query was successful
                if(getDiskStats(queryHandle, hRead, hWrite, hDiskReadBytes, hDiskWriteBytes, lock)) {
                    double usedSpace;
                    double percentUsedSpace;
                    //update the file system info
                    if(driveNames == null || driveNames.length == 0) {
                        System.out.println("oops driveNames are null  ..");
                    }
                    for(int count = 0; count < driveNames.length; count++) {
                        index = new String(siteName
                                                        + siteAndInfoSeparator
                                                        + infoFieldSeparator
                                                        + driveNames[count]);
                        //calculate the percentage of space used
                        if(totalDiskSpaceAvail[count] <0 || freeDiskSpace[count] <0)
                         usedSpace = -1;
                        else
                         usedSpace = totalDiskSpaceAvail[count] - freeDiskSpace[count];

                        if(usedSpace <0)
                          percentUsedSpace = -1;
                        else
                          percentUsedSpace =  (usedSpace / totalDiskSpaceAvail[count]) * 100.0D;
                         //set the percentage used disk space
                         addValueToResultSet( index, diskPctUsageIndex, percentUsedSpace);
                         // The same read, write and KB values are stored for every drive in this
                         // path.
                         addValueToResultSet(index, diskReadIndex, readValue);
                         addValueToResultSet(index, diskWriteIndex, writeValue);
                         addValueToResultSet(index, diskReadKBytesIndex, diskReadKBytes);
                         addValueToResultSet(index, diskWriteKBytesIndex, diskWriteKBytes);
                    }
                    updateAllResultSets();
                    return true;
                }
                else {
                    // stopTest sets driveCount to NONE and closes the query, so the next run
                    // rediscovers drives and opens fresh handles.
                    System.out.println("getDiskStats failed..... " + errorMsg);
                    //set it to NONE in order to request re-evaluation of drive count later
                    stopTest();
                    updateAllResultSets();
                    return false;
                }

            }

            catch(Exception e) {
                // Handles are kept open here, unlike the getDiskStats failure path.
                System.out.println("error for " + targetHost);
                logToErrorFile("ERROR", entity, targetHost + "   " + errorMsg);
                e.printStackTrace();
                updateAllResultSets();
                return false;
            }
        }
        // Agentless runs that matched no SSH branch return true without storing or flushing any
        // values.
        return true;
    }

    /**
     * Marks the drive count as unknown and releases the native query and perfmon helper handles.
     */
    @Override
    public void stopTest() {
        //set it to NONE in order to request re-evaluation of drive count later
        driveCount = NONE;
        // Only an open native query is closed, and it is marked NONE afterwards, so repeated calls
        // do not close the same handle twice.
        if(!meAgentless && queryHandle != NONE) {
            closeHandle(queryHandle, hRead, hWrite, hDiskReadBytes, hDiskWriteBytes);
            queryHandle = NONE;
        }
        removeJNIFromMemory();
    }
    
   
    /**
     * Acts only in perfmon mode, releasing the helper's handles and dropping the helper so the
     * next run creates a new one.
     */
    public void removeJNIFromMemory() {
   	if (isPerfmon)
   	{
      		if (helper != null) {
			System.out.println("STOPPING HANDLES IN DISK TEST!");
        		helper.removeHandles();
        	}
		helper = null;
   	}
    }
}
