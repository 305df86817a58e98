/*
 * Reports the cache row from the shared system performance table built by LtmSysPerformanceBase.
 * collectMetrics refreshes totalHash for this reportingName at most once per period. The list
 * stored under "Hit" is then passed to addNewMeasure as it is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class LtmRamCacheTest extends LtmSysPerformanceBase{
	Hashtable ddHash = new Hashtable();
	public LtmRamCacheTest(String args[]){		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;

	}


	public void computeMeasures(Hashtable testThresholds)
	{
		try
		{

			collectMetrics();

			Hashtable metricHash = (Hashtable)totalHash.get(reportingName);
                        
			System.err.println(" [LtmRamCacheTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" metricHash::"+metricHash);
			// Returns with no measure when no parse has yet stored a table for this reportingName,
			// or when the stored table is empty.
			if(metricHash==null || metricHash.size()==0){
				return;
			}
			// Null when the output had no line beginning with "Hit Rate", since only that line
			// creates the "Hit" key.
			ArrayList measureList = (ArrayList) metricHash.get("Hit");


			System.out.println("LtmRamCacheTest:: measureList"+measureList);
			addNewMeasure(measureList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	public static void main(String args[]){
		String[] args1={"-host","192.168.10.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		LtmRamCacheTest vt=new LtmRamCacheTest(args);
		
                
		try{
			vt.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
