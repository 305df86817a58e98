/*
 * Turns the detail rows that DropQueueTest left in queue_dd into lines joined by fieldSep and
 * uploads them. Queue_size_dd must run after that test's computeMeasures on the same object,
 * because it casts the passed test to DropQueueTest and reads its field directly.
 */
package unnamed;

import java.util.ArrayList;

public class DropQueueTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public DropQueueTest_DD(String errorLog) {
		super(errorLog);
	}

	public void Queue_size_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName, String info, String msmtHost, String msmtTime,String state, EgTest test){
		try {
			ArrayList queueMeasures = ((DropQueueTest)test).queue_dd;
			String line = "";
			ArrayList ddMeasures = null;
			if( queueMeasures != null && queueMeasures.size() > 0 ) {
				for(int i=0;i<queueMeasures.size();i++) {
					// Each row must be a list of at least twelve strings; only the first twelve
					// are joined, and a shorter row throws and goes to the error log before any
					// upload.
					ddMeasures = (ArrayList)queueMeasures.get(i);
					String measure1 = (String)ddMeasures.get(0);
					String measure2 = (String)ddMeasures.get(1);
					String measure3 = (String)ddMeasures.get(2);
					String measure4 = (String)ddMeasures.get(3);
					String measure5 = (String)ddMeasures.get(4);
					String measure6 = (String)ddMeasures.get(5);
					String measure7 = (String)ddMeasures.get(6);
					String measure8 = (String)ddMeasures.get(7);
					String measure9 = (String)ddMeasures.get(8);
					String measure10 = (String)ddMeasures.get(9);
					String measure11 = (String)ddMeasures.get(10);
					String measure12 = (String)ddMeasures.get(11);
					line = measure1+fieldSep+
					measure2+fieldSep+
					measure3+fieldSep+
					measure4+fieldSep+
					measure5+fieldSep+
					measure6+fieldSep+
					measure7+fieldSep+
					measure8+fieldSep+
					measure9+fieldSep+
					measure10+fieldSep+
					measure11+fieldSep+
					measure12;
					System.out.println("DropQueueTest ddLine  is "+ line);
					addLine(line);
				}
			}
			// The upload runs once, after all lines are added, and it also runs when queue_dd is
			// empty or null.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			logToErrorFile("Error","DropQueueTest_DD.Server_load_dd-->"+e.toString());
		}
	}
}
