/*
 * Copies up to ten detail lines from the MsSqlMemoryTest's ddArrayList through addLine, then
 * uploads them with the given reporting values. The count field keeps its value across calls, so
 * once ten lines have been added, later calls add none but still call uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlMemoryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	int count = 0;

	public MsSqlMemoryTest_DD(String testClass) {
		super(testClass);
	}

	public void Memory_grants_pending_dd( String methodName,
										  String measureName,
										  String targetHost,
										  String reportingName,
										  String portNo,
										  String siteName,
										  String info,
										  String msmtHost ,
										  String msmtTime,
										  String state,
										  EgTest test) {
       try {

	// The cast throws ClassCastException if test is not a MsSqlMemoryTest; the catch below prints
	// it and nothing is uploaded.
	ArrayList<String> ddArrayList = ((MsSqlMemoryTest) test).ddArrayList;
	if ( ddArrayList == null || ddArrayList.size() < 1 ) {
			return;
	}


		// at most 10 lines are uploaded over the lifetime of this instance
		for (int i = 0 ;i < ddArrayList.size() && count <10 ; i++) {
			addLine(ddArrayList.get(i));
			count++;
		}
		// Runs on every call that has lines, even after the ten-line limit has been reached.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
    } catch(Exception ex) {
		System.out.println("Exception in MsSqlMemoryTest_DD:"+ ex.toString());
		ex.printStackTrace();
    }
   }

 }
