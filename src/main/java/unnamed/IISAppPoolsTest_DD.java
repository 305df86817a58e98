package unnamed;

import java.util.ArrayList;

public class IISAppPoolsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public IISAppPoolsTest_DD(String Instancename) {
		super(Instancename);
	}
	
	public void AppPool_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egobj) {
		
		IISAppPoolsTest appPoolTest = (IISAppPoolsTest)egobj;
        /* Removing the leading character from the name */
		String applName = info.substring(1,info.length());
		
		
		// Clears the previously added detail lines before this pool's message is added.
		clear();

		// Looks up the details recorded by the most recent computeMeasures run of the same test
		// object.
		ArrayList alValue = (ArrayList)appPoolTest.ddstoppedApps.get(applName);
        /* Details are sent only for stopped applications,
         * so return when nothing was recorded for this one */
        if(alValue == null) {           
        	return;
        }
        else if(alValue.size()<1) {    	
        	return;
        }
        else {
        	String message = (String)alValue.get(0);
			//Adding single line message as added below
            addLine(message);
        }
        try{
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	if(uploadStatus)
        	{
        	    return;
        	}
        	else
        	{
        		return;
        	}
        }
        catch(Exception e) {
        	// The upload result is otherwise ignored; only an exception is logged.
        	logToErrorFile("Error", "Exception while uploading");
        }
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
