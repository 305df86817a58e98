/*
 * Reports two status values for one OVM server, run state and maintenance mode, as a single row.
 * It reads them from the server's status table after collectMeasures and getMetrics, and emits
 * -5.0 for anything missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OVMSvrStatusTest extends OVMServerBase
{
	
	public OVMSvrStatusTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable ut) 
	{
		collectMeasures();
		
		OVMServers oServer = getMetrics();
		
		if(oServer == null)
		{
			System.out.println(reportingName + " [OVMSvrStatusTest] oServer is null so return");
			return;
		}
			
		Hashtable ht_HostStatusDetails = oServer.getOvmServerStatusDetails();
		
		if(this.isDebugEnabled)
		System.out.println(reportingName + " [OVMSvrStatusTest] ht_HostStatusDetails =" + ht_HostStatusDetails);
		
		double runstate = -5.0;
		double maintenancemode = -5.0;	
		
		// A null or empty table still emits a row, with both values at -5.0.
		if(ht_HostStatusDetails == null || ht_HostStatusDetails.size() == 0)
		{
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(runstate));
			measureList.add(new Double(maintenancemode));	
			addNewMeasure(measureList);

			return ;
		}
	
		// The values are passed through unchanged. A key that is missing on its own leaves its
		// value at -5.0.
		Double runstateD = (Double) ht_HostStatusDetails.get("Runstate");
		Double maintenanceModeD = (Double) ht_HostStatusDetails.get("MaintenanceMode");
			
			if( runstateD != null)
				runstate = runstateD.doubleValue();
			
			if(maintenanceModeD != null)
				maintenancemode = maintenanceModeD.doubleValue();
				
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(runstate));
			measureList.add(new Double(maintenancemode));	
			
			if(this.isDebugEnabled)
			System.out.println(reportingName + " [OVMSvrStatusTest] measureList =" + measureList);
			
			addNewMeasure(measureList);
		
	}
	
	public static void main(String[] args) 
	{
		OVMSvrStatusTest test = new OVMSvrStatusTest(args);
		
		test.isDebugEnabled = true;
		
		test.computeMeasures(new Hashtable());
	}
}
