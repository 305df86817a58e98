/*
 * Reports one measure row per OVM control domain of the server, keyed by domain name: CPU count,
 * CPU utilization as a percentage, and memory. collectMeasures runs first, then getMetrics
 * supplies the OVMServers snapshot, whose control-domain table maps each name to a detail table.
 * Missing values are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMControlDomTest extends OVMServerBase
{
	public OVMControlDomTest(String[] args)
	{
	  super(args);

    setMeasureCount(measureCount);
	}

  public void computeMeasures(Hashtable p_ht)
  {

    collectMeasures();
    OVMServers oSvr = getMetrics();
		if(oSvr == null) {
			System.out.println(reportingName + " [OVMControlDomTest] oServer is null so return ");
			return;
		}

	  Hashtable ht_controlDomainDt = oSvr.getOvmServerCtrDomainDetails();
    if(isDebugEnabled) System.out.println(reportingName+" [OVMControlDomTest] ht_controlDomainDt ="+ht_controlDomainDt);
		// No domains means no rows are added at all.
		if(ht_controlDomainDt ==  null || ht_controlDomainDt.size() == 0) return;

		Enumeration e = ht_controlDomainDt.keys();

    while(e.hasMoreElements()) {
			String  ctrDomName = (String) e.nextElement();
			if(ctrDomName == null) continue;

			Hashtable ht_details = (Hashtable)ht_controlDomainDt.get(ctrDomName); 
			if(isDebugEnabled) System.out.println(reportingName+" [OVMControlDomTest] ht_details ="+ht_details);

      double d_cpuCount=-5, d_memory=-5, d_cpuUtilized=-5; 
			// A domain without details still gets a row of three -5 values.
			if(ht_details == null || ht_details.size() == 0)
       {
          ArrayList measureList = new ArrayList();
         	measureList.add(new Double(d_cpuCount));
         	measureList.add(new Double(d_cpuUtilized));
         	measureList.add(new Double(d_memory));
          addNewMeasure(ctrDomName, measureList); 
          continue;
			} 
			
       	Double d_cpuCntObj = (Double) ht_details.get("Cpu_count");
       	Double d_cpuUtilObj = (Double) ht_details.get("Cpu_utilized");
       	Double d_memoryObj = (Double) ht_details.get("Memory");
       if(isDebugEnabled) System.out.println(reportingName+" [OVMControlDomTest] d_cpuCount ="+d_cpuCntObj+"  d_memory ="+d_memoryObj);

       if(d_cpuCntObj != null) d_cpuCount = d_cpuCntObj.doubleValue();	
       if(d_cpuUtilObj != null) d_cpuUtilized = d_cpuUtilObj.doubleValue();	
       if(d_memoryObj != null) d_memory = d_memoryObj.doubleValue();	

			 // Utilization arrives as a fraction, so 0.42 becomes 42; the -5 marker is left
			 // unscaled.
			 if(d_cpuUtilized >= 0) d_cpuUtilized *=100;
       	// The order is count, utilization, memory, matching the empty-details row above.
       	ArrayList measureList = new ArrayList();
       	measureList.add(new Double(d_cpuCount));
       	measureList.add(new Double(d_cpuUtilized));
       	measureList.add(new Double(d_memory));
       if(isDebugEnabled) System.out.println(reportingName+" [OVMControlDomTest] ctrDomName ="+ctrDomName+"\tmeasureList = "+measureList);
      
			// As in the empty case, this measure is added under the domain name.
			addNewMeasure(ctrDomName, measureList);
			} 
   }
	 
 public static void main(String[] args)
 {
	 OVMControlDomTest gt = new OVMControlDomTest(args);
   gt.isDebugEnabled = true;
   gt.computeMeasures(new Hashtable());
	} 
}
