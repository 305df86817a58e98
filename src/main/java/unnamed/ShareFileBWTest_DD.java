/*
 * Turns the bandwidth entries that ShareFileBWTest gathered in allSet into at most ten detail
 * lines, swapping each "~" for the field separator, then uploads them.
 */
package unnamed;

import java.util.ArrayList;

public class ShareFileBWTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public ShareFileBWTest_DD(String args) {
		super(args);
	}	

	public void bandwidth_consumed_dd(String methodName, String measureName, String targetHost,  String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, 
			String state, EgTest eGTest) {
		
		ShareFileBWTest shareF = (ShareFileBWTest)eGTest;        
        // Copying the set into a list lets the loop take entries by index, in the set's own
        // iteration order.
        ArrayList sP = new ArrayList(shareF.allSet);		
		
		if(sP==null || sP.size()==0)
			return;	
		
        int i;
	    String val ="";
	    int size = sP.size();
        // Caps the output at ten lines: with 25 entries, only indexes 0 to 9 are written.
        if(size > 10)
            size = 10;            
        for(i = 0; i < size; i++)
        {	            
            addLine(findAndReplace((String)sP.get(i), "~", fieldSep));
        }
	    	      
	   try {
		   // If the upload throws, uploadStatus keeps its earlier value.
		   uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception _ex) {
			_ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading the EgSysLogAppTest DD contents");
		}
	}
	
}
