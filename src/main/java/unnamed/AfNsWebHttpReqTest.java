/*
 * Reports one measure per request group from GroupMetricsByHReq, using only the first two of each
 * group's four values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AfNsWebHttpReqTest extends AfNsWebBase{
	public AfNsWebHttpReqTest(String[] args){
		super(args);
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;
	}

	public void computeMeasures(Hashtable args)
	{
		// analyze sits outside the try, so only grouping and measure errors are logged.
		this.analyze();
		try{
			Hashtable<String, ArrayList> retHash = GroupMetricsByHReq();
			if(retHash == null || retHash.size() <= 0)
				return;
			String key;
			for(Enumeration<String> e = retHash.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();
				ArrayList<Double> retList = retHash.get(key);
				if(retList == null || retList.size() != 4)
					continue;
				// subList(0, 2) keeps indices 0 and 1, so a row [5,7,9,11] is reported as [5,7].
				// The copy keeps the measure apart from the grouped list.
				addNewMeasure(key, new ArrayList<Double>(retList.subList(0, 2)));
			}
		}
		catch(Exception e){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebHttpReqTest]-",e.toString());
		}
	}

}
