/*
 * Reports one measure holding the element-wise totals over every request group that
 * GroupMetricsByHReq returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AfNsWebDevicesTest extends AfNsWebBase{
	
	public AfNsWebDevicesTest(String[] args)
	{
		super(args);
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;
	}
	
	public void computeMeasures(Hashtable args)
	{
		// analyze runs outside the try, so its exceptions reach the caller instead of the error
		// log.
		this.analyze();
		try{	
			Hashtable<String, ArrayList> htH = GroupMetricsByHReq();
			if(htH != null && htH.size() > 0)
			{
				ArrayList<Double> retData = new ArrayList<Double>();
				for(Enumeration e = htH.elements(); e.hasMoreElements();)
				{
					ArrayList<Double> curTmp = (ArrayList<Double>)e.nextElement();
					if(curTmp == null || curTmp.size() != 4)
						continue;
					// The first valid row is copied rather than reused, so the sums below leave
					// htH's lists unchanged. For example, rows [1,2,3,4] and [10,20,30,40] give
					// [11,22,33,44].
					if(retData.isEmpty())
					{
						retData = new ArrayList<Double>(curTmp);
						continue;
					}
					retData.set(0, retData.get(0) + curTmp.get(0));
					retData.set(1, retData.get(1) + curTmp.get(1));
					retData.set(2, retData.get(2) + curTmp.get(2));
					retData.set(3, retData.get(3) + curTmp.get(3));
				}
				// If no row had exactly four values, the list stays empty and no measure is added.
				if(retData.size() == 4){
					addNewMeasure(retData);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebDevicesTest]-",e.toString());
		}
	}

}
