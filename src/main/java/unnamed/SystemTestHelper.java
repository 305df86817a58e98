/*
 * Reads Windows perfmon counters for the Memory, System, Processor and VM Processor objects
 * through EgJNIUtil handles, on the local machine or on a remote host. The constructors choose the
 * processor object name from the OS name, set isLocalSystem and create the handles. Every getter
 * calls initHandles first, so the getters still work after removeHandles. Remote reads pass
 * targetHost and "perfmon", and local reads omit them. getListOfProcessors supplies the instance
 * names that getProcMeasures and getVMMeasures expect.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class SystemTestHelper {
    /**
     * Each handle serves one counter object; initHandles creates all four together and
     * removeHandles clears all four together.
     */
    EgJNIUtil memUtil   = null;
    EgJNIUtil sysUtil   = null;
    EgJNIUtil procUtil  = null;
    EgJNIUtil vmUtil = null;
    EgJNIUtil egUtil5 = null ;

    String targetHost;
    public boolean done = false;
    private String memoryObject = "Memory";
    private String systemObject = "System";
    private String processorObject = "Processor";
    /**
     * The VM processor object name does not change with the OS name, unlike processorObject.
     */
    private String vmProcessorObject = "VM Processor";
    String[] instances;    
    private String[] memCounters = {
	"Committed Bytes",
	"Available Bytes",
	"Pages/sec",
    };

    private String[] sysCounters = {
	"Processor Queue Length",
    };
    private String[] procCounters = {
	"% Processor Time",
	"% User Time",
    };
    private String[] vmCounters = {
        "CPU stolen time",
    };
    private String[] counters;


    Vector values = null ;
    int  count = 0;
    public boolean isLocalSystem = false;
    
    /**
     * Remote constructor that matches substrings of the lowercased OS name; "Windows Server 2012
     * R2" contains "2012" and switches to "Processor Information", while "Windows Server 2003"
     * keeps "Processor".
     */
    public SystemTestHelper(String host, String osName) {
	targetHost = host;
	String name = osName.toLowerCase();
	if(name.indexOf("2008") > -1 || name.indexOf("vista") > -1 ||
	   name.indexOf("windows 7") > -1 ||  name.indexOf("2012") > -1 ||
	   name.indexOf("windows 8") > -1  || name.indexOf("windows 10") > -1 ||
	   name.indexOf("2016") > -1 || name.indexOf("2019") > -1 ) {
	    processorObject = "Processor Information";
	}
	isLocalSystem = false;
	initHandles();
    }

     /**
      * Local constructor that leaves targetHost null.
      */
     public SystemTestHelper(String osName) {
	 isLocalSystem = true;
	String name = osName.toLowerCase();
	if(name.indexOf("2008") > -1 || name.indexOf("vista") > -1 ||
	     name.indexOf("windows 7") > -1 || name.indexOf("2012") > -1 ||
	     name.indexOf("windows 8") > -1 || name.indexOf("windows 10") > -1 ||
	     name.indexOf("2016") > -1 || name.indexOf("2019") > -1) {
	    processorObject = "Processor Information";
	}
	initHandles();
    }

    /**
     * If any handle is null, all four are replaced; for a remote host, isHostAvailable is called
     * before the handles are created.
     */
    public void initHandles() {
	if(memUtil == null  || sysUtil == null   || 
	   procUtil == null || vmUtil == null )  {
	    if(isLocalSystem == false)
		EgJNIUtil.isHostAvailable(targetHost);

	    memUtil   = new EgJNIUtil();
	    sysUtil   = new EgJNIUtil();
	    procUtil  = new EgJNIUtil();
	    vmUtil =  new EgJNIUtil();
	}
    }
      
    public int getLocalProcessors() {
	int count  = 0;
	count = EgJNIUtil.getProcessors() ;
	return count;
    }
      
    /**
     * Returns non-total processor instance names, or null if none are found. For a local system,
     * remote discovery is skipped, so instances starts out null.
     */
    public String[] getListOfProcessors() {
	Vector v = new Vector();
	String[] instances = null;
	int cnt   = 0;

	initHandles();
	  
	if(isLocalSystem == false) 
	    instances = EgJNIUtil.discoverPdhInstances(processorObject,targetHost);
      
	if(instances == null) {
	    // The fallback to "Processor" changes processorObject permanently, so later
	    // getProcMeasures calls also read the older object.
	    if(processorObject.equalsIgnoreCase("Processor Information")) {
		processorObject = "Processor";
		instances = EgJNIUtil.discoverPdhInstances(processorObject,targetHost);
	    }
	    if(instances == null) return null;
	}
	if(instances !=  null) {
	    for(int j = 0; j < instances.length; j++) {
		// Total instances are matched against their localized names, so {"0","1","_Total"} becomes
		// {"0","1"}.
		if(instances[j].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")) ||
		   instances[j].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("0,_Total"))) {
		} else {
		    v.add(instances[j]);
		}
	    }
	}

	int size = v.size();
	String[] inst = new String[size];
	for(cnt = 0; cnt < size; cnt++) {
	    String data = (String)v.get(cnt); 
	    inst[cnt]   =  data;
	}
	return inst;
    }
      
    public double[] getMemMeasures() {
	double[] values = null;   
	initHandles();
	if(memUtil != null) {
	    if(isLocalSystem == false)
		values = memUtil.getCounterValue(memoryObject,memCounters,targetHost,"perfmon");
	    else
		values = memUtil.getCounterValue(memoryObject,memCounters);
	}
	return values;
    }
      
    public double[] getSysMeasures() {
	double[] values = null;   
  
	initHandles();
  
	if(isLocalSystem == false)
	    values = sysUtil.getCounterValue(systemObject,sysCounters,targetHost,"perfmon");
	else
	    values = sysUtil.getCounterValue(systemObject,sysCounters);
	return values;
    }
  
    /**
     * Reads the processor counters for each given instance in one call, using the current
     * processorObject, which getListOfProcessors may have changed.
     */
    public double[][] getProcMeasures(String[] instances) {
	double[][] perfvalues = null;
  
	initHandles();
	if(isLocalSystem == false) {
	    if(procUtil != null) {
		perfvalues = procUtil.getCounterValue(processorObject,instances,procCounters,targetHost,"perfmon");
	    }
	} else {
	    if(procUtil != null) {
		perfvalues = procUtil.getCounterValue(processorObject,instances,procCounters);
	    }
	}
	return perfvalues;
    }

    /**
     * Reads the VM processor counters for the given instances, using the same remote and local
     * split as getProcMeasures.
     */
    public double[][] getVMMeasures(String[] instances) {
        double[][] perfvalues = null;
  
        initHandles();
        if(isLocalSystem == false) {
            if(vmUtil != null) {
                perfvalues = vmUtil.getCounterValue(vmProcessorObject,instances,vmCounters,targetHost,"perfmon");
            }
        } else {
            if(vmUtil != null) {
                perfvalues = vmUtil.getCounterValue(vmProcessorObject,instances,vmCounters);
            }
        }
        return perfvalues;
    }

    /**
     * Stops the native handles, and the next getter call then creates new ones through
     * initHandles.
     */
    public void removeHandles() {
	if(memUtil != null || sysUtil != null || procUtil != null ||vmUtil != null) {
	    memUtil.stop();
	    sysUtil.stop();
	    procUtil.stop();
	    vmUtil.stop();
	}
	// Clearing all four fields makes initHandles rebuild the handles on its next call.
	vmUtil = null;
	procUtil = null;
	sysUtil  = null;
	memUtil  = null;
    }
}
