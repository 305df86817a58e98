/*
 * Uploads per-guest line data for eight measures, one public method per measure, each reading its
 * own map field on a VmgWinServiceTest object. Every method follows the same path. It strips one
 * leading '+' from the sender name to get the map key, calls clear(), and fetches that key's list
 * of lines. It then passes each line through findAndReplace with ';' and fieldSep, hands the
 * result to addLine, and finally calls uploadResults. A missing or empty list ends the method
 * before any upload, and upload exceptions are logged rather than thrown.
 */
package unnamed;

import java.util.ArrayList;

public class VmgWinServiceTest_DD extends EgTest_DD
{

    /**
     * Passes testName straight to the EgTest_DD constructor; nothing else is set up here.
     */
    public VmgWinServiceTest_DD(String testName)
    {
        super(testName);
    }



    /**
     * Overwritten by the uploadResults call of every method, so it keeps only the latest outcome;
     * it stays unchanged when a method returns early or the upload throws.
     */
    boolean uploadStatus = false;


    /**
     * testObj must be a VmgWinServiceTest or the cast below throws ClassCastException, and a null
     * senderName fails at startsWith with NullPointerException.
     */
    public void New_automatic_services_started_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        // Only one leading '+' is dropped: "+vm01" becomes "vm01", "++vm01" becomes "+vm01", and
        // "vm01" is used unchanged.
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	// clear() runs before the lookup, so it takes effect even when the method then returns
    	// early because no lines exist for this guest.
    	clear();
    	
    	ArrayList lines = (ArrayList)test.dd_auto_service_run.get(vmName);
    	
    	// Null means the map has no entry for vmName; the method returns without adding lines or
    	// uploading.
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;
   		
    	for (int i=0; i < numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		// The New_ methods echo every raw line to standard output before adding it; the Tot_
    		// methods skip this echo.
    		System.out.println(line);
    		// Lines are added in list order, each first passed through findAndReplace with ';' and
    		// fieldSep before going to addLine.
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	// senderName is passed with its '+' still on; only the map lookup above uses the
	    	// stripped vmName.
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}
	    	
	    }catch (Exception ex)
	    {
			// The exception is swallowed after a fixed log message, so the caller never learns the
			// upload failed and uploadStatus keeps its earlier value.
			logToErrorFile("Error", "Exception while uploading");
	    }
    }



    /**
     * Same flow as New_automatic_services_started_dd, reading dd_auto_service_stop instead.
     */
    public void New_automatic_services_stopped_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	// The value fetched for vmName must be an ArrayList, or this cast throws
    	// ClassCastException.
    	ArrayList lines = (ArrayList)test.dd_auto_service_stop.get(vmName);
    	
    	if (lines == null) return;

    	int numLines = lines.size();
    	// An empty list is treated like a missing one: nothing is added and no upload is made.
    	if (numLines == 0) return;
   		
    	for (int i=0; i < numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		System.out.println(line);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}

	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }


    /**
     * Same steps again, drawing the lines from dd_manual_service_run.
     */
    public void New_manual_services_started_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	// The key is the stripped name, so entries must be stored without the '+' prefix to be
    	// found.
    	ArrayList lines = (ArrayList)test.dd_manual_service_run.get(vmName);
    	
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;
   		
    	for (int i=0; i < numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		System.out.println(line);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	// uploadResults runs only after every line of the list has been added by the loop
	    	// above.
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}

	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }
    
    /**
     * Same steps again, drawing the lines from dd_manual_service_stop.
     */
    public void New_manual_services_stopped_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	ArrayList lines = (ArrayList)test.dd_manual_service_stop.get(vmName);
    	
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;
   		
    	for (int i=0; i < numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		System.out.println(line);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}

	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }


    /**
     * First of the four Tot_ variants, reading dd_total_auto_service_run; they match the New_
     * methods except that lines are not printed to standard output.
     */
    public void Tot_automatic_services_started_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	//Get the data for the guest
    	ArrayList lines = (ArrayList)test.dd_total_auto_service_run.get(vmName);
    	 	
    	//If there is no data then return
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines==0) return;
    	
    	for (int i=0; i<numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		// Same per-line conversion as the New_ methods, just without the echo.
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
	    	
	    try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}
	    	
	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }

    /**
     * Reads dd_total_auto_service_stop; otherwise identical to Tot_automatic_services_started_dd.
     */
    public void Tot_automatic_services_stopped_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	//Get the data for the guest
    	ArrayList lines = (ArrayList)test.dd_total_auto_service_stop.get(vmName);
 
    	//If there is no data then return
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;

    	for (int i=0; i<numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}

	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }

    /**
     * Reads dd_total_manual_service_run, with the same early returns on a missing or empty list.
     */
    public void Tot_manual_services_started_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	//Get the data for the guest
    	ArrayList lines = (ArrayList)test.dd_total_manual_service_run.get(vmName);

    	//If there is no data then return
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;
   		
    	for (int i=0; i<numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
	    	
	    try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}
	    	
	    }catch (Exception ex)
	    {
			logToErrorFile("Error", "Exception while uploading");
	    }
    }


    /**
     * Last of the eight handlers, reading dd_total_manual_service_stop with the same early returns
     * and error handling.
     */
    public void Tot_manual_services_stopped_dd( String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String senderName,
                          String dbmsType,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest testObj )
    {
    	VmgWinServiceTest test = (VmgWinServiceTest)testObj;
    	String vmName = senderName;
        if (senderName.startsWith("+"))
            vmName = senderName.substring(1, senderName.length());
        
    	clear();
    	
    	//Get the data for the guest
    	ArrayList lines = (ArrayList)test.dd_total_manual_service_stop.get(vmName);

    	//If there is no data then return
    	if (lines == null) return;

    	int numLines = lines.size();
    	if (numLines == 0) return;

    	for (int i=0; i<numLines; i++)
    	{
    		String line = (String)lines.get(i);
    		this.addLine (findAndReplace(line , ";" , fieldSep ));
    	}
    	
    	try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, senderName, dbmsType, msmtHost, msmtTime, state);
	    	if (uploadStatus == true)
	    	{

	    	}

	    }catch (Exception ex)
	    {
			// This log entry is the only trace of a failed upload for this measure.
			logToErrorFile("Error", "Exception while uploading");
	    }
    }

}
