/*
 * Uploads, for one message-count measure, the detail lines that AS400UsrMsgQTest stored in its
 * ddList during the same run.
 */
package unnamed;

import java.util.ArrayList;

public class AS400UsrMsgQTest_DD extends EgTest_DD {
 
	boolean uploadStatus = false;
	
	public AS400UsrMsgQTest_DD(String testName) { super(testName);	}

	public void No_of_Messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest impl) {
    try {
		// Lines are selected by the part of info after the first '+', compared as a prefix of each
		// stored "name@..." line.
		AS400UsrMsgQTest as400umq = (AS400UsrMsgQTest)impl;
		ArrayList ddList = as400umq.ddList;
		String pattern = info.substring(info.indexOf("+")+1);
		for (int i = 0; i < ddList.size(); i++) {
			String sVal = (String)ddList.get(i);
			
			if (sVal.startsWith(pattern))
			{
				// Dropping the name@ prefix leaves the message text, job, program and user joined
				// by the DD separator; when info has no '+', indexOf gives -1 and the whole info
				// becomes the pattern.
				String ddStr=sVal.substring(sVal.indexOf("@")+1);
				if(addLine(ddStr)){}
			}
		}
		
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
			return;
		
		
    }    
    catch(Exception e)
    {
    	e.printStackTrace();
		logToErrorFile("Error","Exception while uploading For AS400UsrMsgQTest_DD");
    	}
}
}
