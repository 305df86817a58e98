/*
 * Reads the per-second counters listed in counters for every instance of the SQL Server
 * performance object held in object, and reports one row of values per instance. computeMeasures
 * chooses one of two paths: a local read through EgJNIUtil when meAgentless is false, or a remote
 * perfmon read by NetBIOS name when isPerfmon is set. Both paths return a value matrix indexed by
 * instance and then by counter. Every failure path calls stopTest, which stops and drops the
 * shared egutil so that the next call builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlRepMergeTest extends GenericTest{

    private String object = "SQLServer:Replication Merge";
    private static final String[] counters = {
	"Conflicts/sec",
	"Downloaded Changes/sec",
	"Uploaded Changes/sec"
	    };	

    
    private com.egurkha.util.EgJNIUtil egutil = null;

    /**
     * A named instance "INST1" turns the object into "MSSQL$INST1:Replication Merge", which is
     * firstobj + instance + restobj.
     */
    private static final String firstobj = "MSSQL$"; 
    private static final String restobj = ":Replication Merge";

    private String instance = "";

    /**
     * Ensures the object name is rewritten on the first computeMeasures call only, so the prefix
     * and suffix are never applied twice.
     */
    private boolean isvalidTest = false;


    public MsSqlRepMergeTest(String[] params) {
	super(params);
	instance = getValueForParam("instance");
	setMeasureCount(measureCount);
    }

    public void stopTest() {
	if(null != egutil) {
	    egutil.stop();
	    egutil = null;
	}
    }

    public void computeMeasures(Hashtable ipp) {
	String[] instances = null;

	if(false == isvalidTest) {
	    // "default" or "none", in any case, keeps the plain "SQLServer:Replication Merge" object
	    // name.
	    if(!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
		object = firstobj+instance+restobj;
	    }
	    isvalidTest = true;
	}
	
	ArrayList measures = new ArrayList();
	double[][] value = (double[][])null;
	// When meAgentless is true and isPerfmon is false, neither branch runs and value stays null,
	// so the run ends in the error branch below.
	if(!meAgentless) {
	    if(null == egutil) {
		egutil = new EgJNIUtil();
	    }
	    instances = egutil.discoverInstances(object);
	    if(instances == null) {
	    	if(isPassive) {
	    		isDynamicInfoTest = true;
	    	}
		stopTest();
		return;
	    }
	    value = egutil.getCounterValue(object,instances,counters);
	} else if (isPerfmon) {
	    checkNbt();
	    if(nbtName == null) {
		errorMsg = "Failed to get the NETBios name for  "+
		    targetHost;
		setErrorMessage(errorMsg);
		if(isPassive) {
		    // A passive test still reports a row: one -5.0 for each of measureCount measures.
		    for(int i=0; i< measureCount; ++i) {
			measures.add(new Double(-5.0));
		    }
		    addNewMeasure(measures);
		}
		stopTest();
		return;
	    }
	    if(null == egutil) {
		EgJNIUtil.isHostAvailable(nbtName);
		egutil = new EgJNIUtil();
	    }
	    instances = egutil.discoverPdhInstancesWithTotal(object,nbtName);
	    if(instances == null) {
	    	if(isPassive) {
                isDynamicInfoTest = true;
            }
		stopTest();
		return;
	    }
	    value = egutil.getCounterValue(object,instances,counters,nbtName,"perfmon");
	}

	if(value == null || value.length == 0) {
	    setErrorMessage("No counter values are available in MsSqlRepMergeTest for "+
			    targetHost);
	    if(isPassive) {
		for(int i=0; i< measureCount; ++i) {
		    measures.add(new Double(-5.0));
		}
		addNewMeasure(measures);
	    }
	    stopTest();
	    return;
	}

	// Row i of value is taken to belong to instances[i], and each row must have at least
	// counters.length entries, or an ArrayIndexOutOfBoundsException escapes.
	for(int i = 0; i < instances.length; i++) {
	    ArrayList list = new ArrayList();
	    for(int j = 0; j < counters.length; j++) {
		double tvalue = value[i][j];
		list.add(new Double(tvalue));
	    }
	    addNewMeasure(instances[i], list);
	}
	
    }

 
}
