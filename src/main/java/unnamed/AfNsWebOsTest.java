/*
 * Runs analyze, then adds one measure per group returned by GroupMetricsByOS, taking only groups
 * of exactly three values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AfNsWebOsTest extends AfNsWebBase{
	public AfNsWebOsTest(String[] args){
		super(args);		
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;
	}

	public void computeMeasures(Hashtable args)
	{
		// analyze is outside the try, so only grouping and measure errors are logged with the
		// WebOSTest tag.
		this.analyze();
		try{
			Hashtable<String, ArrayList> htH=GroupMetricsByOS();
			if(htH != null && htH.size() > 0)
			{
				String desc=null;
				ArrayList<Double> aList;
				for(Enumeration<String> eObj = htH.keys();eObj.hasMoreElements(); )
				{
					desc=eObj.nextElement();
					aList= htH.get(desc);
					// Groups of any other size are skipped without a log entry.
					if(aList != null && aList.size() ==3)
					{
						this.addNewMeasure(desc, aList);
					}
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebOSTest]-",e.toString());
		}
	}

}
