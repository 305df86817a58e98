/*
 * Reports one row of host CPU facts for an OVM server: total processors, cores per socket,
 * processor speed and utilization percentage. It also builds a per-VM CPU share table that
 * OVMCpuDetailsTest_DD reads. Both come from the OVMServers snapshot returned by getMetrics after
 * collectMeasures. The table in ht_VmCpuUtilData is replaced on each run and cleared by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMCpuDetailsTest extends OVMServerBase
{
	/**
	 * Maps each running VM name to its utilization times 100 divided by the host processor count.
	 */
	Hashtable ht_VmCpuUtilData = null; //Used in DD

	public OVMCpuDetailsTest(String[] args)
	{
	  super(args);

    setMeasureCount(measureCount);
	}

  public void freeTest()
	{
		ht_VmCpuUtilData = null;
	}

  public void computeMeasures(Hashtable p_ht)
  {

    collectMeasures();
    OVMServers oSvr = getMetrics();

		if(oSvr == null) {
				System.out.println(reportingName + " [OVMCpuDetailsTest] oServer is null so return");
				return;
		}

		Hashtable _ht_HostCpuDetails = oSvr.getOvmServerCpuDetails();
    Hashtable _ht_HostVmDetails = oSvr.getOvmServerVmDetails();
    
		if(isDebugEnabled) {
			System.out.println(reportingName + " [OVMCpuDetailsTest]  ht_HostCpuDetails = "+_ht_HostCpuDetails);
			System.out.println(reportingName + " [OVMCpuDetailsTest]  ht_HostVmDetails = "+_ht_HostVmDetails);
		}

		// Created before the empty check, so when host data is missing the DD side sees an empty
		// table, not the previous run's.
		ht_VmCpuUtilData = new Hashtable();

      double d_procCount = -5, d_procCoresPerSocket = -5, d_procSpeed=-5, d_cpuUtilized=-5; 
		// Without host CPU details, a row of four -5 values is added and no VM shares are
		// computed.
		if(_ht_HostCpuDetails == null || _ht_HostCpuDetails.size() == 0) {
      ArrayList measureList = new ArrayList();
      measureList.add(new Double(d_procCount));
      measureList.add(new Double(d_procCoresPerSocket));
      measureList.add(new Double(d_procSpeed));
      measureList.add(new Double(d_cpuUtilized));
      addNewMeasure(measureList); 
      return;
		}

    Double d_procCntObj = (Double) _ht_HostCpuDetails.get("Total_processor");
    Double d_procCoresPerSocketObj = (Double) _ht_HostCpuDetails.get("Cores_per_socket");
    Double d_procSpeedObj = (Double) _ht_HostCpuDetails.get("Processor_speed");
    Double d_cpuUtilObj = (Double) _ht_HostCpuDetails.get("Cpu_utilized");
    if(d_procCntObj != null) d_procCount = d_procCntObj.doubleValue();	
    if(d_procCoresPerSocketObj != null) d_procCoresPerSocket = d_procCoresPerSocketObj.doubleValue();	
    if(d_procSpeedObj != null) d_procSpeed = d_procSpeedObj.doubleValue();	
    if(d_cpuUtilObj != null) d_cpuUtilized = d_cpuUtilObj.doubleValue();	

		// Fraction to percent: 0.25 becomes 25, and -5 stays as it is.
		if(d_cpuUtilized >= 0) d_cpuUtilized *=100;

		if(_ht_HostVmDetails != null) {
			Enumeration e = _ht_HostVmDetails.keys(); ///VM names
			while(e.hasMoreElements()) {
				String  vmName = (String) e.nextElement();
				if(vmName == null) continue;
				Hashtable ht_details = (Hashtable)_ht_HostVmDetails.get(vmName); 
				if(ht_details == null) continue;

				String runState = (String) ht_details.get("Runstate");
				// Only VMs whose Runstate equals "running", in any letter case, are counted.
				if(runState == null || !(runState.equalsIgnoreCase("running"))) continue;
				Double d_cpuUtil = (Double) ht_details.get("Cpuutilization");

				double dcpuUtil = 0;
				if(d_cpuUtil != null) dcpuUtil = d_cpuUtil.doubleValue();
				// A missing VM value counts as 0, and a share needs a positive processor count:
				// 1.6 with 8 processors gives 160 / 8 = 20.0.
				if(dcpuUtil >= 0 && d_procCount > 0) {
					ht_VmCpuUtilData.put(vmName, new Double((dcpuUtil*100)/d_procCount));	
				}
			}
		}

	 	ArrayList measureList = new ArrayList();
    measureList.add(new Double(d_procCount));
    measureList.add(new Double(d_procCoresPerSocket));
    measureList.add(new Double(d_procSpeed));
    measureList.add(new Double(d_cpuUtilized));
		if(isDebugEnabled) System.out.println(reportingName+" [OVMCpuDetailsTest] measureList ="+measureList);
    addNewMeasure(measureList); 
	} 
  	
  public static void main(String[] args)
  {
	  OVMCpuDetailsTest oct = new OVMCpuDetailsTest(args);
    oct.isDebugEnabled = true;
    oct.computeMeasures(new Hashtable());
	} 
}
