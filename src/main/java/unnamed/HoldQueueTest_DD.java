/*
 * Builds detailed-diagnosis lines from the queue_dd rows that HoldQueueTest left behind. The first
 * twelve strings of each row are joined with fieldSep into one line and added with addLine.
 * uploadResults() then sends the lines, and its outcome is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class HoldQueueTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public HoldQueueTest_DD(String fieldSeparator) {
		super(fieldSeparator);
	}

	public void Queue_size_dd(String methodName,String measureName , String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest snmpobj) {

		try {
			// snmpobj must be the HoldQueueTest whose computeMeasures() has just run; any other
			// type throws, and the exception is logged.
			HoldQueueTest holdTest = (HoldQueueTest)snmpobj;
			ArrayList DD_data = holdTest.queue_dd;

			if(DD_data !=null && DD_data.size()>0){
				for(int idx = 0;idx<DD_data.size();idx++){
					// Each row needs at least twelve entries. A shorter row throws, which skips
					// the upload for the whole call.
					ArrayList tempList = (ArrayList)DD_data.get(idx);

					String field1 = (String)tempList.get(0);
					String field2 = (String)tempList.get(1);
					String field3 = (String)tempList.get(2);
					String field4 = (String)tempList.get(3);
					String field5 = (String)tempList.get(4);
					String field6 = (String)tempList.get(5);
					String field7 = (String)tempList.get(6);
					String field8 = (String)tempList.get(7);
					String field9 = (String)tempList.get(8);
					String field10 = (String)tempList.get(9);
					String field11 = (String)tempList.get(10);
					String field12 = (String)tempList.get(11);
					
					String dmsLine = field1+fieldSep+field2+
					fieldSep+field3+fieldSep+field4+fieldSep+field5+fieldSep+field6+fieldSep+field7+
					fieldSep+field8+fieldSep+field9+fieldSep+field10+fieldSep+field11+fieldSep+field12;
					
				System.out.println("HoldQueueTest ddLine  is "+ dmsLine);
				this.addLine(dmsLine);
				}
			}
			// targetHost is not passed on to the upload
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		}
		catch (Exception e) {
			logToErrorFile("Error","HoldQueueTest_DD.Server_load_dd-->"+e.toString());
		}
	}
				
}
