/*
 * Samples two counters of the "BE Engine" performance object and reports how much they grew since
 * the previous sample. It reads them in-process through EgJNIUtil, or for an agentless perfmon
 * target remotely by NetBIOS name. Each computeMeasures call converts the byte counter to
 * megabytes, diffs both counters against the values kept from the last call, derives growth per
 * virtual machine and adds the three values as one measure row. The flag field marks the first
 * sample, which has nothing to diff against. stopTest drops the EgJNIUtil handle so the next call
 * builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VMwareBackupTest extends GenericTest {
    EgJNIUtil egPerfUtil = null;
    private static String object="BE Engine";
    /**
     * Order matters: sysValues[0] is treated as the byte counter and sysValues[1] as the machine
     * count below.
     */
    private static String[] counters= {"Total VMware virtual machine Bytes","Total VMware virtual machines"};
    private double totalVMwareVirtualMachineBytes=-5.0;
    private double totalVMwareVirtualMachines=-5.0;
    /**
     * Stays at -5.0 unless both deltas are positive.
     */
    private double dataBackedupPerVirtualMachine=-5.0;

	private double prev_TotalVMwareVirtualMachineBytes_Value = 0;
	private double prev_TotalVMwareVirtualMachines_Value = 0;
    private double curr_TotalVMwareVirtualMachineBytes_Value =-5.0;
	private double curr_TotalVMwareVirtualMachines_Value =-5.0;

    private boolean flag=true;
	
	public VMwareBackupTest(String [] args) {
		super (args);
        // Three, matching the three values added to every measure row.
        this.setMeasureCount(3);
        isDynamicInfoTest = true;
    }
	
	public void computeMeasures (Hashtable ht) {
        double [] sysValues = null;
        if (!meAgentless)
        {
        	if(egPerfUtil == null) {
        		egPerfUtil = new EgJNIUtil ();
        	} 
        	sysValues = egPerfUtil.getCounterValue (object, counters);
        } else if(isPerfmon)
	    {
			// Expected to fill nbtName; a null name stops the test before any counter is read.
			checkNbt();
            
	        if (nbtName == null) {
	            System.out.println ("Failed to get NbtName for " + targetHost);
	            this.stopTest();
	            return;
	        }
	        
	        if(egPerfUtil == null) {
	        	// The return value is ignored; the handle is created whatever the host check
	        	// reports.
	        	EgJNIUtil.isHostAvailable(nbtName);
	    		egPerfUtil = new EgJNIUtil ();
	    	} 
	        
	        if (egPerfUtil != null){
		     	sysValues = egPerfUtil.getCounterValue (object, counters, nbtName, "perfmon");
	        }
	    }
        
       // Also reached when the target is agentless but not perfmon, since sysValues is then still
       // null; stopping leaves flag and the previous values untouched.
       if (sysValues == null    ||  sysValues.length == 0)
        {
            setErrorMessage ("No counter values are available ..." + targetHost);
            this.stopTest();
            return;
        }
        
        ArrayList measures = new ArrayList ();
        
		// 1. Total VMware virtual machine Bytes
		totalVMwareVirtualMachineBytes = sysValues [0]/(1024 * 1024);

		// 2. Total VMware virtual machines
		totalVMwareVirtualMachines = sysValues [1];
		
		
		// Data backed up/Virtual Machine
		curr_TotalVMwareVirtualMachineBytes_Value =  ((flag || totalVMwareVirtualMachineBytes <= prev_TotalVMwareVirtualMachineBytes_Value) ? -5.0 : (totalVMwareVirtualMachineBytes - prev_TotalVMwareVirtualMachineBytes_Value));


		// The baseline is replaced on every sample, even when it fell, so a reset becomes the new
		// base: 100 MB then 150 MB gives 50, and a later 120 MB gives -5.0 with 120 as the new
		// base.
		prev_TotalVMwareVirtualMachineBytes_Value =totalVMwareVirtualMachineBytes;
		
		
		// Same rule for the machine count: 4 then 6 gives 2, while the first call or no increase
		// gives -5.0.
		curr_TotalVMwareVirtualMachines_Value =   ((flag || totalVMwareVirtualMachines <= prev_TotalVMwareVirtualMachines_Value) ? -5.0 : (totalVMwareVirtualMachines - prev_TotalVMwareVirtualMachines_Value));
		
		prev_TotalVMwareVirtualMachines_Value =totalVMwareVirtualMachines;
		
		
		// Requiring both deltas to be positive also avoids dividing by zero: 50 MB over 2 new
		// machines gives 25 MB per machine.
		if(curr_TotalVMwareVirtualMachineBytes_Value > 0 && curr_TotalVMwareVirtualMachines_Value > 0){
			dataBackedupPerVirtualMachine = (curr_TotalVMwareVirtualMachineBytes_Value / curr_TotalVMwareVirtualMachines_Value);
		}else {
			dataBackedupPerVirtualMachine = -5.0;
		}
		
		// 5. Total VMware virtual machine Bytes
		measures.add (new Double(curr_TotalVMwareVirtualMachineBytes_Value));
		
		// 6. Total VMware virtual machines
		measures.add (new Double(curr_TotalVMwareVirtualMachines_Value));

		// 7.Data backed up/Virtual Machine
		measures.add (new Double(dataBackedupPerVirtualMachine));
		
		addNewMeasure(measures);
		
		// Cleared only after a complete sample, so after early returns the next good sample still
		// yields -5.0 deltas.
		flag = false;
	}
	
	public void stopTest () {
		if (egPerfUtil != null) {
			egPerfUtil.stop ();
		}
		// Forces computeMeasures to construct a new EgJNIUtil on its next call.
		egPerfUtil = null;
	}
	
	public static void main(String[] args) throws Exception{
		VMwareBackupTest vm = new VMwareBackupTest(args);
		Hashtable ht = new Hashtable();
		while(true){
			vm.computeMeasures(ht);
			Thread.sleep(1000);
		}
	}
}
