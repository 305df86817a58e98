/*
 * Sends the lines a VmMessagesLogTest kept for one level as detailed diagnosis: the level is
 * looked up, each line is added with its length capped, and the collected lines are uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class VmMessagesLogTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public VmMessagesLogTest_DD(String fileName) {
        super(fileName);
    }

     public void No_of_lines_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String ddName, String msmtHost, String msmtTime, String state, EgTest egTest){
    	VmMessagesLogTest testObj = (VmMessagesLogTest)egTest;

    	try{
    		// The first character of ddName is dropped; the remainder must equal a level key in
    		// ddLines.
    		String ddKey = ddName.substring(1);

      		ArrayList lines = (ArrayList)testObj.ddLines.get(ddKey);

      		// This return leaves the method, so nothing is uploaded when the level has no lines.
      		if(lines == null || lines.size() == 0)
      		        return;

		int numLines = lines.size();

      		for(int i=0; i<numLines; i++){
       			String msg = (String)lines.get(i);

       			// Lines over 2000 characters keep their first 1999.
       			if(msg.length() > 2000)
      			msg = msg.substring(0,1999);

       			addLine(msg);
      		}
    	}catch(Exception ex){
	}

    	// Exceptions while adding lines are swallowed, and the upload is still attempted; its
    	// result is kept in uploadStatus.
    	try{
     		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
    		                    siteName, ddName, msmtHost, msmtTime, state);
    	}catch(Exception ex){
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
    	}
     }
}
