/*
 * Reports per-key host CPU figures as percentages. After collectMetrics fills the shared measure
 * table, computeMeasures reads the reportingName:HostCpu table and emits one single-column measure
 * for each key that contains a hyphen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class XenCpuCPStateTest extends XenGuestTestBase {

    public Hashtable hostCpuHash = new Hashtable();
    
	public XenCpuCPStateTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	
    /**
     * A failed collectMetrics call is only logged; the table is still read, and a missing table
     * ends the run with no measures.
     */
    public void computeMeasures(Hashtable ht) {
		hostCpuHash = new Hashtable();
        try {
		    boolean isUpd = collectMetrics();
			if (isUpd==false) System.out.println("[XenCpuCPStateTest] Error in getting metrics ==>" + hostCpuHash);
			
            
            hostCpuHash = (Hashtable) measureListTable.get(reportingName + ":HostCpu");
            if (hostCpuHash==null) return;
		    Iterator iter = hostCpuHash.keySet().iterator();
		    while(iter.hasNext()) {
		        String key = iter.next().toString();
		        // Keys without a hyphen are skipped.
		        if (key.indexOf("-")== -1) continue;
		        // Stored fractions are scaled to percentages, so 0.25 becomes a measure of 25.0.
		        double value = ((Double) hostCpuHash.get(key)).doubleValue() * 100;
 		        ArrayList colList = new ArrayList();
		        colList.add(new Double(value));
		        addNewMeasure(key,colList);
		    }
            
		
		} catch(Exception e) {
			System.out.println("[XenCpuCPStateTest] Exception occured while calling the computeMeasures method "+e);
        	logToErrorFile("ERROR","XenCpuCPStateTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
    }
    public static void main(String args[]){
        new XenCpuCPStateTest(args).computeMeasures(new Hashtable());
    }
}
