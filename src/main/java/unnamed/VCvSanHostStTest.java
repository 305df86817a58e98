/*
 * Reports one measure per vSAN host entry. For each name in getVCvSanHostStatus, its "vSanHealth"
 * string maps to 1 for healthy and 0 for unhealthy, and to -5 for anything else or when missing.
 * Nothing is reported when no data was collected or the table is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCvSanHostStTest extends VCTestBase
{
	boolean available=false;
	public VCvSanHostStTest(String[] argsTest)
	{
		super(argsTest);
		isNewDynamicInfoTest=true;
		setMeasureCount(measureCount);
	}
	
	public static void main(String[] args)
	{
		VCvSanHostStTest vct = new VCvSanHostStTest(args);
		vct.computeMeasures(new Hashtable());
	}
	
	public void computeMeasures(Hashtable measureClouds)
	{
		available = this.isDataCollected();
		if(!available)
			return;
		ArrayList moList = null;
		Hashtable h_dataStoresStatus = getVCvSanHostStatus();
		if(h_dataStoresStatus == null || h_dataStoresStatus.size()==0)
			return;
		for(Enumeration e=h_dataStoresStatus.keys();e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			if(name==null)
				continue;

			Hashtable h_status = (Hashtable)h_dataStoresStatus.get(name);
			double upstatus = -5;
			double spaceutil = -5;

			if(h_status!=null)
			{
				String tmpstr =(String)h_status.get("vSanHealth");
				if(tmpstr!=null)
				{
					tmpstr=tmpstr.trim();
					// Case and surrounding spaces are ignored, so " Healthy " gives 1.
					if(tmpstr.equalsIgnoreCase("healthy"))
						upstatus=1;
					else if(tmpstr.equalsIgnoreCase("unhealthy"))
						upstatus=0;
					else if(tmpstr.equalsIgnoreCase("unknown"))
						upstatus=-5;
				}
			}

			moList = new ArrayList();
				
			moList.add(new Double(upstatus));
				

			addNewMeasure(name,moList);
		}
	}

	
}
