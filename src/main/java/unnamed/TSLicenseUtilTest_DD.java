/*
 * Builds detail-report lines from the tables that TSLicenseUtilTest filled in its last
 * computeMeasures run, then uploads them. Both handlers drop the first character of siteName to
 * get the measure key. The tables must therefore still hold that run's entries, because freeTest
 * empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TSLicenseUtilTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent upload and is left unchanged when uploadResults throws.
	 */
	boolean uploadStatus = false;

	public TSLicenseUtilTest_DD(String obj)
    {
        super(obj);
    }

	public void Cal_type_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test){
			TSLicenseUtilTest tsActual = (TSLicenseUtilTest)test;
        	
			// The remaining text must equal a measure key such as "P_Volume_KeyPackId_5" to find
			// its entry.
			String type = siteName.substring(1);
        	Hashtable ddHash = tsActual.ddCalTypeHash;
        	
        	if(ddHash == null || ddHash.size() == 0)
        		return;
        	
        	ArrayList list = (ArrayList)ddHash.get(type);
        	
        	if(list == null || list.size() < 3)
        		return;
        	
        	String keyPackType = (String)list.get(0);
        	String calType = (String)list.get(1);
        	String ddExtra = (String)list.get(2);
        	// Eight fields: key pack type, cal type, three dashes, ddExtra, then two dashes.
        	String lineItems = keyPackType + fieldSep + calType + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + ddExtra + fieldSep + "-" + fieldSep + "-";
        	
        	addLine(lineItems);
        	
        	try {
	            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        }
	        catch(Exception e){
	            e.printStackTrace();
	            logToErrorFile("Error","Exception while uploading");
	        }
	}
	
	public void Issued_license_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test)
	{
		TSLicenseUtilTest tsActual = (TSLicenseUtilTest)test;
        	
		String type = siteName.substring(1);
		Hashtable ddHash = tsActual.keyPackHash;
		
		if(ddHash == null || ddHash.size() == 0)
    		return;
		
		ArrayList list = (ArrayList)ddHash.get(type);
    	
    	if(list == null || list.size() < 2)
    		return;
    	
    	String keyPackId = (String)list.get(0);
    	String keyPackType = (String)list.get(1);
		
		ddHash = tsActual.ddUsersHash;
		
		if(ddHash == null || ddHash.size() == 0)
    		return;
		
		// Second lookup: the key pack id taken from keyPackHash selects its user lists in
		// ddUsersHash. One line is added per user, and a single upload follows.
		list = (ArrayList)ddHash.get(keyPackId);
    	
    	if(list == null || list.size() == 0)
    		return;
    	
    	for(int i = 0; i < list.size(); i++){
    		ArrayList details = (ArrayList)list.get(i);
    		// Index 0 repeats the known key pack id, so fields 1 to 6 are read and the key pack
    		// type is appended last.
    		if(details == null || details.size() < 7)
    			continue;
    		
    		String user = (String)details.get(1);	
    		String product = (String)details.get(2);
    		String cal = (String)details.get(3);
    		String note = (String)details.get(4);
    		String lic = (String)details.get(5);
    		String status = (String)details.get(6);
    		String lineItems = keyPackId + fieldSep + 
    						   user + fieldSep +
    						   product + fieldSep +
    						   cal + fieldSep +
    						   note + fieldSep +
    						   lic + fieldSep +
    						   status + fieldSep +
    						   keyPackType;
    		addLine(lineItems);
        	
    	}
    	
    	
    	try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
	

	
}
