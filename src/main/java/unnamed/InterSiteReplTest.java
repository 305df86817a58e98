/*
 * Reports the rates of compressed directory replication traffic between sites, in KB/s, as one
 * two-value measure. `computeMeasures` takes the two byte counters from the "NTDS" object. It
 * reads them remotely through perfmon by NetBIOS name when `isPerfmon` is set, and otherwise
 * locally through the agent. Hosts whose OS name matches any marker in `IsIt2008OS` return before
 * any read. `stopTest` releases the cached `EgJNIUtil` handle on every early exit, so the next run
 * builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class InterSiteReplTest extends GenericTest {
    
    // variables needed for the counter retrieval.
    
    private EgJNIUtil egPerfUtil = null;
    
    private static String object = "NTDS";
    
    private static String ctrs[] = {"DRA Inbound Bytes Compressed (Between Sites, After Compression)/sec",
                                    "DRA Outbound Bytes Compressed (Between Sites, After Compression)/sec"};
    
    private static int in_rate_Index = 0, out_rate_Index = 1;
    
    private String index;
    
    private String osName = "";
    
    public InterSiteReplTest(String args[]){
        	
        super(args);
        
        // A dynamic-info test whose measure rows each hold exactly two values, which must match
        // the two items passed to `addNewMeasure`.
        this.isDynamicInfoTest = true;
        this.index = new String(this.siteName + siteAndInfoSeparator + this.infoFieldSeparator);
        
        this.setMeasureCount(2);
        // `++i` takes the value after each flag, so a flag given as the last argument has no value
        // to read.
        for (int i=0; i<args.length; i++)
        {
          if (
          args[i].equalsIgnoreCase("-host"))
        
            this.targetHost = args[++i];
          else if (args[i].equalsIgnoreCase("-port"))
            this.portNo = args[++i];
          
        }
        
    }
    
    /**
     * The `ht` argument is not read; all inputs come from the fields set by the constructor and
     * `initTest`.
     */
    public void computeMeasures(Hashtable ht) {
        
        this.initTest();
        
        double rowValues[] = null;
        
            // The perfmon branch is checked first. An agentless, non-perfmon test takes neither
            // branch, leaves `rowValues` null and ends in the empty-flush path.
            if (isPerfmon) {//only for perfmon
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    this.stopTest();
                    this.updateAllResultSets();
                    return;
                }
                
                // For a remote perfmon target the OS name comes from the inherited `alos` field,
                // not from the local JVM.
                osName = this.alos;
                
                // A matching OS releases the handle and returns without flushing results or adding
                // a measure, so nothing is reported for that host.
                if (this.IsIt2008OS(osName)) {
                    this.stopTest();
                    return;
                }
                
                //here try to ping host......
                if (egPerfUtil == null) {
                	EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                
                if(egPerfUtil != null) {
                    rowValues = egPerfUtil.getCounterValue(object, ctrs, nbtName, "perfmon");
                }
            }
            
            else if (! this.meAgentless) {
                
                // The JVM's `os.name` is the fallback; a non-blank OS name from
                // `WindowsOsHelper.setOs()` replaces it.
                osName = System.getProperties().getProperty("os.name");
                
                WindowsOsHelper windowsOsHelper = new WindowsOsHelper(this.reportingName,this.meAgentless);
                
                String logicalOs = windowsOsHelper.setOs();
                
                if (logicalOs != null && logicalOs.trim().length() > 0) {
                    
                    osName = logicalOs.trim();
                    
                }
                
                if (this.IsIt2008OS(osName)) {
                    this.stopTest();  
                    return;    
                }
                
                if(egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                
                if (egPerfUtil != null) {    
                    rowValues = egPerfUtil.getCounterValue(object, ctrs);
                }
            }
            
            // Fewer than two values counts as a failed read: the handle is released and the result
            // sets are flushed with no new measure.
            if (rowValues == null || rowValues.length < 2) {
                this.stopTest();
                this.updateAllResultSets();
                return;
            }
            
            double inrate = rowValues[0];
            double outrate = rowValues[1];
            
            // negative counter values are reported as -1
            
            inrate = (inrate < 0.0)?-1:inrate;
            outrate = (outrate < 0.0)?-1:outrate;
            
            inrate = (inrate < 0.0)?-1:convertToKbytes(inrate);
            
            outrate = (outrate < 0.0)?-1:convertToKbytes(outrate);
            
            // List order must match `ctrs`: inbound rate first, then outbound.
            ArrayList a = new ArrayList();
            a.add(new Double(inrate));
            a.add(new Double(outrate));
            
            addNewMeasure(a);
    }
    
    public void stopTest() {
        
        if(this.egPerfUtil != null) {
            this.egPerfUtil.stop();
        }
        
        this.egPerfUtil = null;
    }
    
    public static void main(String argv[]) {
	
	// main block for testing.
	
	InterSiteReplTest task = new InterSiteReplTest(argv);
	
	// Runs one collection pass for manual testing.
	task.executeTest();
		
    }
    
    /**
     * Turns a bytes value into kilobytes by dividing by 1024, so 1536 gives 1.5; any negative
     * input gives -1.
     */
    private double convertToKbytes(double bytes) {
        
        if (bytes < 0.0) {
            return -1;
        }
        
        return bytes/1024;
        
    }
    
    /**
     * Case-insensitive substring test on the trimmed name; for example "Windows Server 2012 R2"
     * contains "2012" and returns true. A null or empty name returns false.
     */
    private boolean IsIt2008OS(String osName) {
        boolean is2008=false;
        if (osName != null && osName.length() > 0) {
            osName= osName.toLowerCase().trim();
            if (osName.indexOf("2008") > -1 || osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("windows 8") > -1 || osName.indexOf("windows 10") > -1 || osName.indexOf("2012") > -1 || osName.indexOf("2016") > -1 || osName.indexOf("2019") > -1)
                is2008=true;
        }
        
        return is2008;
    }	
    
}
