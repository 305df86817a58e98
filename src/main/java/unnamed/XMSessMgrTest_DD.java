package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMSessMgrTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public XMSessMgrTest_DD(String datalabel_javadoc) {
		// Calling super class's constructor with the name of this class
		super(datalabel_javadoc);
	}

	/*
    * <METHOD>
    *   <NAME>no_of_devices_dd</NAME>
    *   <RETURN_TYPE>void</RETURN_TYPE>
    *   <DESC>This discovery method adds the device details discovered for the given key</DESC>
    *   <ARG>
    *     <NAME>key</NAME>
    *     <TYPE>String</TYPE>
    *     <DESC>Key of the discovered devices; a leading "+" is stripped before the lookup.</DESC>
    *     <DEFAULTVALUE></DEFAULTVALUE>
    *   </ARG>
    * </METHOD>
    */
	 
     public void no_of_devices_dd(String methodName, String measureName, String targetHost,
        String reportingName, String portNo, String siteName, String key,
        String msmtHost, String msmtTime, String state, EgTest obj) {
        try {
        	String sessKey=null;
            Hashtable hstSess = ((XMSessMgrTest)obj).devicesDD;
            //Check whether the hastable correctly got data or not
            if (hstSess == null || hstSess.size() == 0) {
                // An empty or missing device table returns here, before the upload below runs;
                // only a failed lookup or parse still reaches the upload.
                return;
            }
            // The lookup key is the part after a leading "+"; sessKey is set only when the key
            // starts with "+".
            if(key.startsWith("+")){
            	sessKey=key.substring((1));
            }
            if(hstSess.get(sessKey) != null){
            	ArrayList list = (ArrayList)hstSess.get(sessKey);
            	if(list != null && list.size() > 0){
            		for(int count = 0; count < list.size(); count++){
            			String strData = (String)list.get(count);
            			// Single quotes and commas are removed from every entry before it is
            			// added, so "Dev,01 'A'" is added as "Dev01 A".
            			if(strData.indexOf("\'") > -1){
            				strData = replace(strData, "\'","");
            			}
            			if(strData.indexOf(",") > -1){
            				strData = replace(strData, ",","");
            			}
            			addLine(strData.trim());
            		}
            	}
            }
        } catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", errMsg);
        }
        // The upload has its own try block, so an exception while reading the device list is
        // logged and the results are still uploaded.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key, msmtHost, msmtTime, state);
            //Check for the upload status
            if (!uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

   /**
    * Removes or substitutes every occurrence of pattern. s stays 0 because source is cut after
    * each match, e.g. replace("a,b,c", ",", "") gives "abc".
    */
   private String replace(String source, String pattern, String replace) {
		int s = 0; 
		int e = 0;
		StringBuffer result = new StringBuffer();
		// loop over matches
		while ((e = source.indexOf(pattern)) > -1) {
			result.append(source.substring(s, e) + replace);
			source = source.substring(e + pattern.length(), source.length());
		}
		// tack on trailing chunk
		if (source.length() > 0)
			result.append(source);
		return result.toString();
	}
}
