/*
 * Reads six VM-state counters from a perfmon object that has no instances, and reports them as one
 * measure row in counter order. This happens only on hosts whose OS name contains "2008". The OS
 * comes from WindowsOsHelper, which uses the NetBIOS name in agentless mode. An unknown OS, a
 * missing NetBIOS name or a failed counter read ends the run without a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* class for Performance Monitoring - VM Summary(Hyper-V Virtual Machine Summary)
*/
public class HvVmSummaryTest extends HypervTestBase {
	private static final String object = "Hyper-V Virtual Machine Summary";
	/**
	 * This order fixes both the arrValues indices read below and the order of values in the
	 * reported row.
	 */
	private static final String counters[] = {"Deleting", "Exporting", "Merging Disks", "Paused", "Running", "Turned Off"};
	public HvVmSummaryTest(String argv[]){
		super(argv);
		setMeasureCount(6);
        isNewDynamicInfoTest = true;
  }

	 public void computeMeasures(Hashtable m_hashMeasures){
		try{
			String strOs = null;
			double[] arrValues = null;
			if(!meAgentless) {
				strOs=new WindowsOsHelper(reportingName, meAgentless).setOs();
			} else {
				checkNbt();
				if(nbtName==null) {
					System.out.println("Failed to get NbtName for " + targetHost);
					// Removes this host's cached OS name so a later run determines it again.
					WindowsOsHelper.osNameHash.remove(reportingName);
					return;
				}
				strOs=new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
			}

			//check for null or length zero
			if(strOs==null || strOs.trim().length()==0){
				return;
			}

			// Any other OS leaves arrValues null, so the method returns at the next check.
			if((strOs != null) && (strOs.indexOf("2008") > -1)){
				arrValues = runPerfmonCountersWithoutInstance(object, counters);
			}

			if(arrValues == null){
				System.out.println("[HvVmSummaryTest] counterValues is null or size is zero");
				return;
			}

			//If performance counter values retrieval of hypervisor is success then
			if(arrValues != null && arrValues.length == 6){
				//OK now get dynamic info for virtual machine counters 
				double deleting=arrValues[0];
				double exporting=arrValues[1];
				double mergingDisk=arrValues[2];
				double paused=arrValues[3];
				double running=arrValues[4];
				double turned=arrValues[5];

				ArrayList valueList = new ArrayList();

				valueList.add(new Double(deleting));
				valueList.add(new Double(exporting));
				valueList.add(new Double(mergingDisk));
				valueList.add(new Double(paused));
				valueList.add(new Double(running));
				valueList.add(new Double(turned));

				addNewMeasure(valueList);
			}
		}catch(Exception e){
			// Exceptions are only printed; no configuration error is flagged.
			System.out.println("Exception occured while " + "HvVmSummaryTest compute measure calling" + e);
		}
	}
	public static void main(String args[]){
		HvVmSummaryTest hvTest = new HvVmSummaryTest(args);
		hvTest.computeMeasures(new Hashtable());
	}
}
