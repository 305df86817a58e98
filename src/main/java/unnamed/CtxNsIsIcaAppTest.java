/*
 * Copies the application table for the current reportingName into ddHash and turns elements 1 to 3
 * of each entry into measures. ddHash is cleared at the start of each run and in freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaAppTest extends CtxNsIsTestBase {
	/* Instance variables */
	public Hashtable ddHash = new Hashtable();
	
	/* Constructor */
	public CtxNsIsIcaAppTest(String[] args) 	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/* freeTest */
	public void freeTest()
	{
		ddHash.clear();
	}
	
	/* Measure computation method */
	public void computeMeasures(Hashtable hash)	{
		try {
			ddHash.clear();
			
			collectMetrics();
			Hashtable applicationHash = null;
			if (icaAppHash != null && icaAppHash.containsKey(reportingName))
				applicationHash = (Hashtable) icaAppHash.get(reportingName);
			
			if (applicationHash == null || applicationHash.size() == 0)
				return;
			
			Enumeration enumKeys = applicationHash.keys();
			while (enumKeys.hasMoreElements())	{
				String key = (String) enumKeys.nextElement();
				ArrayList appList = (ArrayList) applicationHash.get(key);
				// The whole list is stored, including element 0, which CtxNsIsIcaAppTest_DD reads
				// as the application name.
				ddHash.put(key, appList);
				
				ArrayList dataList = new ArrayList();
				// Values are passed on as they are, with no -5 default for nulls. A list with
				// fewer than 4 elements throws here and ends the loop for all remaining keys.
				dataList.add( (Double) appList.get(1));
				dataList.add( (Double) appList.get(2));
				dataList.add( (Double) appList.get(3));
				
				addNewMeasure(key, dataList);
			}
		} catch (Exception e) {
			System.out.println("[CtxNsIsIcaAppTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsIcaAppTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
