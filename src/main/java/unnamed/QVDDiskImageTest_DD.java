/*
 * Turns the disk image lines that QVDDiskImageTest kept in ddDiskImageList into detail rows and
 * uploads them. No_of_DI_dd casts the test object, reformats each usable line through addLine with
 * fieldSep between fields, then calls uploadResults once for the whole batch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** This class implements the detail work for QVDDiskImageTest.
 * This holds the dynamic detail for Disk images.
 *
 */
public class QVDDiskImageTest_DD extends EgTest_DD {
	private QVDDiskImageTest testObj = null;
	boolean uploadStatus = false;
	
	public QVDDiskImageTest_DD(String TestName){
		super(TestName);
	}
	
	public void No_of_DI_dd(String methodName, String measureName, String targetHost,
			   String reportingName, String portNo, String siteName,
			   String info, String msmtHost, String msmtTime, String state,
			   EgTest testObjRef) {
		testObj = ((QVDDiskImageTest) testObjRef);
		ArrayList diList = testObj.ddDiskImageList;
		if(diList != null && diList.size() != 0) {
            int listSize = diList.size();
            for(int i = 0; i < listSize; i++) {
            	String newLine = (String) diList.get(i);
            	if ((newLine != null) && (newLine.trim().length() != 0)) {
					newLine = newLine.trim();
					
					// Add using string tokenizer
					StringTokenizer strToken = new StringTokenizer(newLine);
					int tokenCount = strToken.countTokens();
					// Lines with fewer than seven whitespace-separated tokens are skipped, and any
					// tokens past the seventh are not used.
					if(tokenCount >= 7){
						String id 		 = strToken.nextToken();
						String desc 	 = strToken.nextToken();
						String noHost 	 = strToken.nextToken();
						String noVM   	 = strToken.nextToken();
						// The fifth to seventh tokens are joined back with single spaces into one
						// field, so each row ends up with five fields.
						String noWants   = strToken.nextToken() + " " +
										   strToken.nextToken() + " " +
										   strToken.nextToken();

						StringBuffer sb = new StringBuffer();
						sb.append(id);
						sb.append(fieldSep);
						sb.append(desc);
						sb.append(fieldSep);
						sb.append(noHost);
						sb.append(fieldSep);
						sb.append(noVM);
						sb.append(fieldSep);
						sb.append(noWants);
						
						newLine = sb.toString();
						addLine(newLine);
					}
            	}
            }
            
            // Upload runs once, after every row is queued and only when the list was non-empty; an
            // exception is printed and not rethrown.
            try{
            	uploadStatus= uploadResults(methodName, measureName,
		                    				 reportingName, portNo, siteName, 
		                    				 info, msmtHost, msmtTime,state);
				if (uploadStatus) {
				}
			} catch (Exception e){
				e.printStackTrace();
			}
        }
	}
	
}
