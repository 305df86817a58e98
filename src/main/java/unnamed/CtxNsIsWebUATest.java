/*
 * Builds one three-measure row per user agent for the current reportingName from userAgentsHash
 * after collectMetrics has run, and records the agent's family, category and OS in ddHash for
 * CtxNsIsWebUATest_DD. Missing numbers become -5 and positive data bandwidth is divided by 1024;
 * unlike the service and URL tests there is no version check and no filtering. freeTest replaces
 * ddHash so each cycle starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebUATest extends CtxNsIsWebTestBase {

	public Hashtable ddHash = new Hashtable();//used for dynamic dims of this test 

	public CtxNsIsWebUATest(String[] params){
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}  

	//overridden method of EgTest class
	public void freeTest(){
		ddHash = new Hashtable();//used for dynamic dims
	} 

	// method to compute the current measures 
	public void computeMeasures(Hashtable TestDataHash) {	
		try {
			collectMetrics();

			Hashtable resultHash = null;
			if(userAgentsHash!=null&&userAgentsHash.containsKey(reportingName)) resultHash = (Hashtable)userAgentsHash.get(reportingName);
			if(resultHash==null||resultHash.size()==0) return;

			Enumeration keys = resultHash.keys(); 
			while(keys.hasMoreElements()) {
				String userAgent = (String)keys.nextElement();
				ArrayList values = (ArrayList)resultHash.get(userAgent);

				//UA Family, Hit Count, Data BW, Page View Time
				if(values!=null&&values.size()>=6){

					// Lists shorter than six are skipped; indexes 0, 4 and 5 must be String and
					// 1-3 Double or null, otherwise the caught ClassCastException ends the loop
					// for this run.
					String uaFamily   =(String)values.get(0);
					Double hitCount   =(Double)values.get(1);
					Double dataBW     =(Double)values.get(2);
					Double pvTime     =(Double)values.get(3);
					String categorie  =(String)values.get(4);
					String os         =(String)values.get(5);

					ArrayList dimensionValues = new ArrayList();
					dimensionValues.add(uaFamily);
					dimensionValues.add(categorie);
					dimensionValues.add(os);
					ddHash.put(userAgent,dimensionValues);

					//missing values become -5
					double hits     = hitCount!=null?hitCount.doubleValue():-5;
					double dataBwValue = dataBW!=null?dataBW.doubleValue():-5;
					double pageView = pvTime!=null?pvTime.doubleValue():-5;

					// convert bw values to KB 
					if(dataBwValue>0.0) dataBwValue   = getParseDoubleValue((dataBwValue/1024),2);

					// Row order is hits, data bandwidth, page view time; -5 and 0 pass through
					// unscaled.
					ArrayList measureValues = new ArrayList();
					measureValues.add(new Double(hits)); 
					measureValues.add(new Double(dataBwValue));
					measureValues.add(new Double(pageView));

					addNewMeasure(userAgent,measureValues);
				}	
			}
		} catch(Exception io) {
			System.out.println("[CtxNsIsWebUATest] Exception occured while calling the computeMeasures method " + io);
			logToErrorFile("ERROR", "CtxNsIsWebUATest", EgInstallInfo.getStackTraceAsString(io));
			io.printStackTrace();
		}
	}
}
