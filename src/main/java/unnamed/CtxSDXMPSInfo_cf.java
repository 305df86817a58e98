/*
 * Reads the management service summary list that collectMetrics stores in mpsHash under
 * reportingName and reports it as a single row of text values. A list with fewer than 11 entries
 * gives no row. Null or empty fields are shown as '-', and any exception, such as a non-String
 * entry, sets configError instead of adding a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDXMPSInfo_cf extends CtxSDXTestBase
{    
	public CtxSDXMPSInfo_cf(String[] args)
		{
			super(args);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(false);
		}

	public void computeMeasures(Hashtable params)
	{
		 try{
			collectMetrics();
			
			ArrayList result = null;

			if((mpsHash!=null)&&(mpsHash.containsKey(reportingName)))
			{
				result = (ArrayList) mpsHash.get(reportingName);
			}
			
			// exit if result is null or incomplete
			if((result==null)||(result.size()<11))
			{
				return;
			}
		
			// Each of the first 11 entries is cast to String, so a number at any of these indexes
			// throws ClassCastException.
			String hostName = (String)result.get(0);
			String cpuName = (String)result.get(1);
			String singerCPU = (String)result.get(2);
			String numberOfCPUs = (String)result.get(3);
			String clockSpeed = (String)result.get(4);
			String cpuUsgage = (String)result.get(5);
			String memoryTotal = (String)result.get(6);
			String freeMemory = (String)result.get(7);
			String usedMemory = (String)result.get(8);
			String allocMemory = (String)result.get(9);
			String upTime = (String)result.get(10);
			
			if((hostName==null)||(hostName.length()==0))
			{
				hostName = "-";
			}

			if((cpuName==null)||(cpuName.length()==0))
			{
				cpuName = "-";
			}

			if((singerCPU==null)||(singerCPU.length()==0))
			{
				singerCPU = "-";
			}

			if((numberOfCPUs==null)||(numberOfCPUs.length()==0))
			{
				numberOfCPUs = "-";
			}

			if((clockSpeed==null)||(clockSpeed.length()==0))
			{
				clockSpeed = "-";
			} 

			if((cpuUsgage==null)||(cpuUsgage.length()==0))
			{
				cpuUsgage = "-";
			}

			if((memoryTotal==null)||(memoryTotal.length()==0))
			{
				memoryTotal = "-";
			}

			if((usedMemory==null)||(usedMemory.length()==0))
			{
				usedMemory = "-";
			}

			if((allocMemory==null)||(allocMemory.length()==0))
			{
				allocMemory = "-";
			}

			if((upTime==null)||(upTime.length()==0))
			{
				upTime = "-";
			}

				
               // Row order runs host name, CPU details, memory figures, then uptime; only position
               // identifies each value.
               ArrayList measureV = new ArrayList();
				
				measureV.add(hostName);
				measureV.add(cpuName);
				measureV.add(singerCPU);
				measureV.add(numberOfCPUs);
				measureV.add(clockSpeed);
				measureV.add(cpuUsgage);
	            measureV.add(memoryTotal);
				measureV.add(usedMemory);
				measureV.add(allocMemory);
				measureV.add(upTime);
				
				addNewMeasure(measureV);

		 }catch(Exception ex){
			 System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time" + ex);
			 configError = true;
		 }
	}


	/**
	 * Runs one pass with an empty parameter table.
	 */
	public static void main(String[] args)
	{
	new CtxSDXMPSInfo_cf(args).computeMeasures(new Hashtable());
	}	

}
