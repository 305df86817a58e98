/*
 * Adds a detail line for port state measures and then uploads them. Each of the four handlers
 * casts the test object to FcSwPortStateTest and drops the first character of info to get a row
 * key. It looks that key up in two tables on the test, one holding a value and one holding its id.
 * When both tables exist, it adds one line of id, field separator and value, then calls
 * uploadResults with the measurement fields. Any exception, such as a failed cast or a null info,
 * is logged and ends the call.
 */
package unnamed;

import java.util.Hashtable;

public class FcSwPortStateTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call from any of the handlers.
	 */
	boolean uploadStatus = false;
	private FcSwPortStateTest sensor = null;
	
	public FcSwPortStateTest_DD(String dataDir) {
        super(dataDir);
    } 

	/**
	 * Uses the ddState and ddStateId tables. A key missing from either table puts the text 'null'
	 * in that part of the line, because string concatenation turns a null reference into it.
	 */
	public void Port_state_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
        String siteName, String info, String msmtHost, String msmtTime,
        String state, EgTest test) 
	{   
        try {
        	FcSwPortStateTest obj = (FcSwPortStateTest)test ;
            // The first character of the info is dropped to get the row key. For example,
            // "x12" gives "12". A null or empty info throws, which is logged and nothing is
            // uploaded.
            String nthIndex = (info.substring(1, info.length()));
            Hashtable ddState = obj.ddState;
            Hashtable ddStateId = obj.ddStateId;  
            
            // If either table is null, the detail line is skipped but the upload still happens.
            if(ddState != null && ddStateId != null)
            {
            	String p_state = (String)ddState.get(nthIndex);
        		String p_stateId = (String)ddStateId.get(nthIndex);
        		addLine(p_stateId+fieldSep+p_state);
            }
            // uploadResults receives the measurement fields but not targetHost or the test object.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost
                     ,msmtTime,state);
            if (uploadStatus){
               return;
            }
        } //end of try
        catch (Exception e) {
            logToErrorFile("[FcSwPortStateTest_DD].State_dd()", "Exception while uploading " + e.toString());
            return;
        } //end of catch
    } //end of fn.port state dd

        
	/**
	 * Same steps as Port_state_dd, using the ddStatus and ddStatusId tables.
	 */
	public void Port_status_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test) 
	{   
		try {
			FcSwPortStateTest obj = (FcSwPortStateTest)test ;
		    String nthIndex = (info.substring(1, info.length()));
		    Hashtable ddStatus = obj.ddStatus;
		    Hashtable ddStatusId = obj.ddStatusId;  
		    
		    if(ddStatus != null && ddStatusId != null)
		    {
		    	String p_status = (String)ddStatus.get(nthIndex);
				String p_statusId = (String)ddStatusId.get(nthIndex);
				addLine(p_statusId+fieldSep+p_status);
		    }
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost
		             ,msmtTime,state);
		    if (uploadStatus){
		       return;
		    }
		} //end of try
		catch (Exception e) {
		    logToErrorFile("[FcSwPortStateTest_DD].Status_dd()", "Exception while uploading " + e.toString());
		    return;
		} //end of catch
	} //end of fn.port status dd

	/**
	 * Same steps as Port_state_dd, using the ddControl and ddContId tables, with the same null and
	 * missing-key behaviour.
	 */
	public void Control_status_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test) 
	{   
		try {
			FcSwPortStateTest obj = (FcSwPortStateTest)test ;
		    String nthIndex = (info.substring(1, info.length()));
		    Hashtable ddControl =  obj.ddControl ;
		    Hashtable ddContId = obj.ddContId;  
		    
		    if(ddControl != null && ddContId != null)
		    {
		    	String p_control = (String)ddControl.get(nthIndex);
				String p_controlId = (String)ddContId.get(nthIndex);
				addLine(p_controlId+fieldSep+p_control);
		    }
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost
		             ,msmtTime,state);
		    if (uploadStatus){
		       return;
		    }
		} //end of try
		catch (Exception e) {
		    logToErrorFile("[FcSwPortStateTest_DD].Control_status_dd()", "Exception while uploading " + e.toString());
		    return;
		} //end of catch
	} //end of fn port control status dd
	
	/**
	 * Same steps as Port_state_dd, using the ddHardware and ddHwId tables, with the same null and
	 * missing-key behaviour.
	 */
	public void Hardware_state_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test) 
	{   
		try {
			FcSwPortStateTest obj = (FcSwPortStateTest)test ;
		    String nthIndex = (info.substring(1, info.length()));
		    Hashtable ddHardware =  obj.ddHardware;
		    Hashtable ddHwId = obj.ddHwId;  
		    
		    if(ddHardware != null && ddHwId != null)
		    {
		    	String p_hardware = (String)ddHardware.get(nthIndex);
				String p_hwId = (String)ddHwId.get(nthIndex);
				addLine(p_hwId+fieldSep+p_hardware);
		    }
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost
		             ,msmtTime,state);
		    if (uploadStatus){
		       return;
		    }
		} //end of try
		catch (Exception e) {
		    logToErrorFile("[FcSwPortStateTest_DD].Hardware_state_dd()", "Exception while uploading " + e.toString());
		    return;
		} //end of catch
	} //end of Hardware state dd

}
