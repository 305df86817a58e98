/*
 * Builds the detail diagnosis for the OWA connectivity measure from the error lines
 * XChgOwaConnTest gathered in its last run. It joins the test object's ddErrorList entries into
 * one space-separated line, adds it and uploads it. computeMeasures clears that list unless the
 * Result line read as a failure, and freeTest clears it too, so this runs usefully only between
 * those calls.
 */
package unnamed;

import java.util.ArrayList;

/**                                                                                                                                                                 
* DD for XChgOwaConnTest test .Performs detail diagnosis for XChgOwaConnTest test.
**/                                                                                                                                                                 
public class XChgOwaConnTest_DD extends EgTest_DD{
    
	boolean uploadStatus = false;
        public XChgOwaConnTest_DD(String timeFormat){
                super(timeFormat);
        }
       
    public void Owa_connection_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String iName,String msmtHost,String msmtTime,String state,EgTest testObject){       
    
		java.util.ArrayList owaErrorList = ((XChgOwaConnTest)testObject).ddErrorList; 		
		if (owaErrorList == null || owaErrorList.size() == 0){
			
			return;
		}	 
			
		String toUpload = "";
		for (int i = 0, sz = owaErrorList.size(); i < sz; i++){
			toUpload += " " + (String)owaErrorList.get(i);
		}
		// Blank entries only, e.g. two empty strings giving "  ", trim to nothing and upload no
		// line.
		if (toUpload == null || toUpload.trim().length() == 0){
			return;
		}
		addLine(toUpload.trim());	
		
		try{
                    // An exception here leaves uploadStatus at its previous value.
                    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,iName,msmtHost,msmtTime,state);
        }catch(Exception ex){
        	ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading" + " [XChgOwaConnTest_DD]");
        }

	}
    
}
