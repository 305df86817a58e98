package unnamed;

import java.util.ArrayList;

public class AS400UsrMsgQTest_DD extends EgTest_DD {
 
	boolean uploadStatus = false;
	
	public AS400UsrMsgQTest_DD(String testName) { super(testName);	}

	public void No_of_Messages_dd(String connectionID, String outletID, String SessionKey, String key1, String key2, String key3, String key4, String uploadKey, String coreName,String uploadID,EgTest impl) {
    try {
		// Lines are selected by the part of key4 after the first '+', compared as a prefix of each
		// stored "name@..." line.
		AS400UsrMsgQTest as400umq = (AS400UsrMsgQTest)impl;
		ArrayList ddList = as400umq.ddList;
		String pattern = key4.substring(key4.indexOf("+")+1);
		for (int i = 0; i < ddList.size(); i++) {
			String sVal = (String)ddList.get(i);
			
			if (sVal.startsWith(pattern))
			{
				// The pattern name and '@' are stripped so only the message text and its separated
				// fields are uploaded.
				String ddStr=sVal.substring(sVal.indexOf("@")+1);
				if(addLine(ddStr)){}
			}
		}
		
		uploadStatus = uploadResults(connectionID, outletID, key1, key2, key3, key4, uploadKey, coreName, uploadID);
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
