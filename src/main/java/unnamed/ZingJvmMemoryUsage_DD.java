/*
 * Produces the detailed-diagnosis output for the percentage-used measure of a ZingJvmMemoryUsage
 * test. It fetches the detail rows for the given key, writes each row as one line with fields
 * joined by fieldSep and the PID first, and then uploads the lines. Nothing is uploaded when the
 * key matches no rows.
 */
package unnamed;

import java.util.ArrayList;

public class ZingJvmMemoryUsage_DD extends EgTest_DD {

	private boolean uploadStatus = false;

	public ZingJvmMemoryUsage_DD(String applnName) {

		super(applnName);
	}


	public void Percentage_used_dd(String methodName,
                               String measureName,
                               String targetHost,
                               String reportingName,
                               String portNo,
                               String siteName,
                               String key,
                               String msmtHost,
                               String msmtTime,
                               String state,
                               EgTest test)
	{
		// The test passed in must be a ZingJvmMemoryUsage; any other type throws
		// ClassCastException.
		ZingJvmMemoryUsage trueTest =  (ZingJvmMemoryUsage) test;
		ArrayList  resultList = trueTest.getDDList(key);

		ArrayList detailsPerLine = null;
		StringBuffer strBuf = null;
		if (resultList != null && resultList.size() != 0) {
                 int size = resultList.size();

				 for (int i = 0; i < size; i++) {
					              detailsPerLine = (ArrayList) resultList.get(i);
								  if (detailsPerLine != null && detailsPerLine.size() > 0) {
                                               strBuf = new StringBuffer();

										  if (detailsPerLine.size() > 0) {
											        String pid = (String) detailsPerLine.get(0);
													strBuf.append(pid);
									
												    // Every field after the PID is preceded by fieldSep,
												    // so a nine-field row gives eight separators.
												    for (int k = 1; k < detailsPerLine.size(); k++) {
													       String tmpStr = (String) detailsPerLine.get(k);
														   strBuf.append(fieldSep);
														   strBuf.append(tmpStr);
													}
									     }

										 if (strBuf != null && strBuf.length() > 0) {
                                                   addLine(strBuf.toString());
										 }

										 

								  }
				 }
				
                 // Upload runs once after all lines are added; a failure is printed and
                 // uploadStatus keeps its previous value.
                 try {
                  uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,key,msmtHost,msmtTime,state);
                 } catch(Exception e) {
	                 e.printStackTrace();
                 } 

				 
		}
        
	}
}
