/*
 * Produces three measures per key from the device-active table for the current reportingName. It
 * also keeps the raw lists in ddHash for CtxNsIsIcaDevATest_DD, which reads the domain and user
 * names from elements 0 and 1. ddHash is cleared at the start of each run and in freeTest, so it
 * only holds the latest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaDevATest extends CtxNsIsTestBase {
	/* Instance variables */
	public Hashtable ddHash = new Hashtable();
	
	/* Constructor */
	public CtxNsIsIcaDevATest(String[] args) 	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/* freeTest */
	public void freeTest()
	{
		// Empties ddHash in place, and the detail-diagnosis class reads the same object.
		ddHash.clear();
	}
	
	/* Measure computation method */
	public void computeMeasures(Hashtable hash)	{
		try {
			// Clearing before collection means that a run which returns early leaves ddHash empty.
			ddHash.clear();
			collectMetrics();
			Hashtable deviceActiveHash = null;
			
			if (icaDeviceActiveHash != null && icaDeviceActiveHash.containsKey(reportingName))
				deviceActiveHash = (Hashtable) icaDeviceActiveHash.get(reportingName);
			
			if (deviceActiveHash == null || deviceActiveHash.size() == 0) {
				System.out.println("[CtxNsIsIcaDevATest] deviceActiveHash object is null or length is zero. So return!");
				return;
			}
			
			Enumeration enumKeys = deviceActiveHash.keys();
			while (enumKeys.hasMoreElements()) {
				String key = (String) enumKeys.nextElement();
				ArrayList devList = (ArrayList) deviceActiveHash.get(key);
				
				// Elements 2 to 4 are read here, and 0 and 1 in the detail class, so at least 5
				// elements are needed.
				if (devList == null || devList.size() < 5)
					continue;
				
				// The raw list is stored before the defaults below are applied, so the detail
				// class sees the original nulls.
				ddHash.put(key, devList);
				
				// These keep -5 when the matching element is null.
				double inColor = -5;
				double outColor = -5;
				double audio = -5;
				Double inColorDouble = (Double) devList.get(2);
				Double outColorDouble = (Double) devList.get(3);
				Double audioDouble = (Double) devList.get(4);
				
				if (inColorDouble != null)
					inColor = inColorDouble.doubleValue();
				
				if (outColorDouble != null)
					outColor = outColorDouble.doubleValue();
				
				if (audioDouble != null)
					audio = audioDouble.doubleValue();
				
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(inColor));
				dataList.add(new Double(outColor));
				dataList.add(new Double(audio));
				
				addNewMeasure(key, dataList);
			}
		} catch (Exception e) {
			System.out.println("[CtxNsIsIcaDevATest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsIcaDevATest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
