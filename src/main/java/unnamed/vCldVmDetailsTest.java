/*
 * Reports four values for each VM of each organization, reading them from the per-VM property
 * tables returned by the inherited getOrganizationDetails, under the instance name
 * organization/VM. No connection or previous poll is involved; each call reports whatever the
 * inherited collection currently holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldVmDetailsTest extends vCloudCellBase {
	
	// Class Constructor
	public vCldVmDetailsTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	
	@Override
	public void computeMeasures(Hashtable hashMeasure) {				
		double status = -5;
		double noOfCpus = -5;
		double memorySize = -5;
		double hardDiskSize = -5;
		
		
		// Nothing is reported until the inherited collection flag is set.
		if (!isvCloudDataCollected()) {
			System.out.println(reportingName + " [vCldVmDetailsTest] isvCloudDataCollected is false so return");
			return;
		}


		// data structure to get the vCloud data collected by vcloud main parser.
		ArrayList vCloudData = getOrganizationDetails();
		if (vCloudData == null || vCloudData.size() == 0) {
			System.out.println(reportingName + " [vCldVmDetailsTest] no Organization so return");
			return;
		}
		
		int organi = vCloudData.size();
		for (int o = 0; o < organi; o++) {
			vCloudOrganization orgDetails = (vCloudOrganization) vCloudData.get(o);
			if (orgDetails == null) {
				continue;
			}
			String orgName = orgDetails.getOrganizationName();
			if (orgName == null) {
				continue;
			}

			Hashtable vmDetails = orgDetails.getVmDetails();

			if (vmDetails == null || vmDetails.size() == 0) {
				continue;
			}
			String measuredInstance = "";
			String vmName = "";
			for (Enumeration eve = vmDetails.keys(); eve.hasMoreElements();) {
				vmName = (String) eve.nextElement();
				if (vmName == null)
					continue;
				Hashtable vmProps = (Hashtable) vmDetails.get(vmName);
				if (vmProps == null || vmProps.size() == 0) {
					continue;
				}
				// The organization and VM names are joined with a slash, so organization orgA and
				// VM vm1 give orgA/vm1.
				measuredInstance = orgName + "/" + vmName;
				status = -5;
				noOfCpus = -5;
				memorySize = -5;
				hardDiskSize = -5;
				// A missing or null property leaves its value at -5. Status must be stored as an
				// Integer and the other three as Double, or the casts throw ClassCastException,
				// which this method does not catch.
				if (vmProps.containsKey("Status")) {
					Integer tValue = (Integer) vmProps.get("Status");
					if (tValue != null) {
						status = tValue.intValue();
					}
				}
				if (vmProps.containsKey("NoOfCpus")) {
					Double tValue = (Double) vmProps.get("NoOfCpus");
					if (tValue != null) {
						noOfCpus = tValue.doubleValue();
					}
				}
				if (vmProps.containsKey("MemorySize")) {
					Double tValue = (Double) vmProps.get("MemorySize");
					if (tValue != null) {
						memorySize = tValue.doubleValue();
					}
				}
				if (vmProps.containsKey("HardDiskSize")) {
					Double tValue = (Double) vmProps.get("HardDiskSize");
					if (tValue != null) {
						// The stored value is divided by 1024, so 20480 becomes 20.
						hardDiskSize = tValue.doubleValue() / 1024d;
					}
				}

				// add measures on the basis of vm and corresponding instance
				ArrayList tmpBean = new ArrayList(measureCount);
				tmpBean.add(new Double(status));
				tmpBean.add(new Double(noOfCpus));
				tmpBean.add(new Double(memorySize));
				tmpBean.add(new Double(hardDiskSize));
				addNewMeasure(measuredInstance, tmpBean);
			}
		}
	}

	public static void main(String[] args) {
		vCldVmDetailsTest obj = new vCldVmDetailsTest(args);
		obj.computeMeasures(new Hashtable());
	}


}
