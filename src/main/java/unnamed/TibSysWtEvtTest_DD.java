/*
 * Produces the detail lines for one wait class from the table that TibSysWtEvtTest.computeMeasures
 * filled on the passed test object. It writes one line per event with idx, name, wait delta,
 * time-waited delta and average time per wait, then calls uploadResults. The lines depend on
 * computeMeasures having run since the last freeTest, because otherwise the table is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibSysWtEvtTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last uploadResults call.
	 */
	boolean uploadStatus = false;
	
	private TibSysWtEvtTest obj = null;
	
	public TibSysWtEvtTest_DD(String debug) {
		super(debug);
	}

	
	/*
	 * Writes the wait event details of the wait class given in info from the test object and uploads them.
	 */
	public void  Avg_time_per_wait_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testclass) {

		try{
			// The cast assumes testclass is a TibSysWtEvtTest, and a failure lands in the silent
			// catch below before the upload.
			obj = (TibSysWtEvtTest)testclass;
			Hashtable sysWaitEvntDDHash  = obj.sysWaitEvntDDHash;
			String newKey = null;
			String key="";
			// info is expected as "+<wait class>". Without the "+", key stays empty and no lines
			// are written, but the upload still runs.
			if (info.startsWith("+")){
    			key = info.substring(1, info.length());
			}
			newKey=key;
				
			Hashtable tempHashTable = null;
			if(sysWaitEvntDDHash!=null && sysWaitEvntDDHash.size()>0){
				// A class with no qualifying events has no entry, so no lines are written for it.
				tempHashTable = (Hashtable)sysWaitEvntDDHash.get(new String(newKey));
			}
			if(tempHashTable!=null && tempHashTable.size()>0){
				Enumeration eventNames = tempHashTable.keys();
				String evntName="";
				ArrayList lessDataPoints=null;
				String event="";
				while(eventNames.hasMoreElements()){
					lessDataPoints=(ArrayList)tempHashTable.get((String)eventNames.nextElement());
					if(lessDataPoints!=null){
						evntName=(String)lessDataPoints.get(0);
						String evntClass=(String)lessDataPoints.get(1);
						// These indexes follow the order in which computeMeasures filled the list:
						// name, class, wait delta, time delta, average, idx.
						double totWait = (Double)lessDataPoints.get(2);
						double timeWaited = (Double)lessDataPoints.get(3);
						double diffAvgTimePerWait = (Double)lessDataPoints.get(4);
						event = ((String)lessDataPoints.get(5)).trim();
						
						// Fields appear in the order idx, name, wait delta, time waited, average,
						// separated by fieldSep.
						addLine(event+fieldSep+evntName+fieldSep+totWait+fieldSep+timeWaited+fieldSep+diffAvgTimePerWait);
					}
				}
			}
			
		
		}catch(Exception ex){
			
		}
		// The upload runs even when building the lines threw, since that exception is swallowed
		// above.
		try{
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
