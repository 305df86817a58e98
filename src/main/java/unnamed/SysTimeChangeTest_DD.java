/*
 * Uploads the rows that SysTimeChangeTest collected in eventLogDDList as detail lines, with one
 * line of eight fields per event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Uploads the details of the system time change events.
 */
public class SysTimeChangeTest_DD extends EgTest_DD {

	boolean uploadStatus=false;

	public SysTimeChangeTest_DD(String id) {
		super(id);
	}

	public void System_time_change_dd(String  methodName, String  measureName, String  targetHost, String  reportingName, 
		String  portNo, String  siteName, String  info, String  msmtHost, String  msmtTime, 
		String  state, EgTest test) {

		try{
			ArrayList eventLogDDList = ((SysTimeChangeTest)test).eventLogDDList;
			// When there are no rows, the method returns before uploadResults is called.
			if(eventLogDDList == null || eventLogDDList.size()==0) return;

			String temp1="";

			for(int j=0;j<eventLogDDList.size();++j){
				temp1 = (String)eventLogDDList.get(j);
 				// An empty row ends the loop, so any rows after it are not sent.
 				if(temp1==null || temp1.trim().length()==0) break;
 				StringTokenizer  st = new StringTokenizer(temp1, "~*~");
				// Only the first eight tokens are used. Rows with fewer tokens are dropped.
				if(st.countTokens() >=8 ) {
					String field1=st.nextToken(), field2=st.nextToken(), field3=st.nextToken(), field4=st.nextToken(), field5=st.nextToken(), field6=st.nextToken(), field7=st.nextToken(), field8=st.nextToken();
					addLine(field1 + fieldSep + field2 + fieldSep + field3 + 
							fieldSep + field4 + fieldSep + field5 + fieldSep + field6 + 
							fieldSep + field7 + fieldSep + field8);
				}  
			}
		}catch (Exception e) {
			e.printStackTrace();			
		}
		// The upload still runs if building the lines threw part way through, so the lines added
		// before the error are sent.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception ee) {
			ee.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
