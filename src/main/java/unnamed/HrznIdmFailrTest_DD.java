/*
 * Turns the failed-event rows held by an HrznIdmFailrTest in its failedEventHash into
 * separator-joined lines, then calls the inherited uploadResults. Each public method handles one
 * event tag: it reads the list stored under reportingName, a colon and that tag, joins the first
 * seven String entries of each row with fieldSep, and passes each line to addLine before the
 * upload call. All methods write the shared fields idmObj and uploadStatus, and these keep their
 * values from one call to the next. A missing or empty map or list ends a call before the upload,
 * while an exception thrown while lines are built is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznIdmFailrTest_DD extends EgTest_DD
{
	/**
	 * Holds the value returned by the most recent uploadResults call made by any method here; it
	 * is never reset at the start of a call.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of every method from its testObj argument and read for
	 * failedEventHash and isDebugOn; it stays set between calls.
	 */
	HrznIdmFailrTest idmObj = null;

    /**
    * constructor
    * @param     overview
    */
    public HrznIdmFailrTest_DD(String overview)
    {
        // The overview text is handed unchanged to EgTest_DD; this class adds no setup of its own.
        super(overview);
    }


    /**
     * adds the LAUNCH_ERROR rows stored under the given key prefix and uploads the results
     */
    public void Launch_error_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	// All the line building sits in one try, so a failure at any step falls through to the
    	// upload block below; a return inside this try, however, leaves the method with no upload
    	// at all.
    	try
    	{
    		// If testObj is not an HrznIdmFailrTest, the cast throws before the assignment, so
    		// idmObj keeps the object from an earlier call. A null testObj casts without error,
    		// and the next line then throws a NullPointerException instead.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		// A null or empty map returns from the whole method, so uploadResults is not called
    		// and uploadStatus keeps its earlier value.
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		// With info "+Site1" this yields "Site1"; only one leading plus is dropped, so "++x"
    		// yields "+x".
    		String eventSecName = info;
    		// A null info throws here. The exception is caught below, and the upload
    		// then still runs with the raw info.
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// The key is reportingName, a colon and the tag, so "svr1" looks up
    		// "svr1:LAUNCH_ERROR"; a null reportingName gives the literal key "null:LAUNCH_ERROR"
    		// rather than an exception.
    		ArrayList aList = (ArrayList)details.get(reportingName+":LAUNCH_ERROR");
    		// An absent or empty list for this tag also returns before the upload, even if the map
    		// holds lists for other tags.
    		if((aList == null) ||(aList.size() == 0))
    			return;
    	
    		// The whole list, every row included, is printed only when the test object's debug
    		// flag is on.
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] LAUNCH_ERROR aList==>"+aList);
        
			// The bound is read once, so rows appended to the list while the loop runs are not
			// visited.
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
	 	
				// Null rows and rows with fewer than seven entries are skipped without notice;
				// entries past the seventh are ignored.
				if((line == null) ||(line.size() < 7))
				continue;
			
				// Each cast throws if an entry is not a String, which ends the loop; lines already
				// passed to addLine are not undone, and the upload still runs.
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location 		= (String)line.get(5);
				String pid = (String)line.get(6);

				// The seven entries are joined in row order with fieldSep, and a null entry is
				// written as the text "null". With separator S, the row [a,b,c,d,e,f,g] becomes
				// aSbScSdSeSfSg.
				addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
			}
    	}
        catch(Exception ex)
        {
        	// Failures here go to standard error only; logToErrorFile is used only for upload
        	// failures.
        	ex.printStackTrace();
        }

		try
		{
			// uploadResults gets reportingName in the third position, and targetHost is not
			// forwarded. uploadStatus keeps its previous value if this call throws or is skipped
			// by an early return.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			// Only a fixed message is logged; the exception's own text and stack trace are not
			// recorded.
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the CONNECTOR_UNREACHABLE rows stored under the given key prefix and uploads the results
     */
    public void Connector_unreachable_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// Because this assignment happens before any check, idmObj refers to the test object
    		// of the last call whose cast succeeded, whichever event method made it.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		// This check and the list check below are the only exits that skip the upload; any
    		// exception thrown between them still leads to uploadResults.
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// Only the list under this method's own tag is read; rows stored under the other tags
    		// in the same map are left for their own methods.
    		ArrayList aList = (ArrayList)details.get(reportingName+":CONNECTOR_UNREACHABLE");

    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] CONNECTOR_UNREACHABLE aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// A list of five rows with one short row gives four lines, because each surviving
				// row yields exactly one addLine call.
				if((line == null) ||(line.size() < 7))
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
				
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// A successful call replaces uploadStatus with its result, so after this method the
			// field reflects this upload and not an earlier one.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the LOGIN_ERROR rows stored under the given key prefix and uploads the results
     */
    public void Login_error_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// A testObj of another type leaves idmObj unchanged, so the debug flag checked below
    		// may come from a previous test object.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// The lookup is an exact string match, so the tag's case and the colon must match the
    		// stored key; "svr1:login_error" would not be found.
    		ArrayList aList = (ArrayList)details.get(reportingName+":LOGIN_ERROR");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] LOGIN_ERROR aList==>"+aList);
		// An empty list never gets here, because of the return above, so at least one row is
		// visited.
		int listSize = aList.size();
    		for(int i=0; i<listSize; i++)
    		{
    			ArrayList line = (ArrayList)aList.get(i);
    		
    			// The seven-entry minimum matches the fixed indexes 0 to 6 read below, which keeps
    			// get from going out of range.
    			if((line == null) ||(line.size() < 7))
    			continue;
    		
    			String fileDnldStatus	= (String)line.get(0);
    			String arrangedLine	= (String)line.get(1);
    			String purpose	= (String)line.get(2);
    			String tID			= (String)line.get(3);
    			String msgType		= (String)line.get(4);
    			String location	= (String)line.get(5);
				String pid = (String)line.get(6);

    		// Lines are added one at a time as rows are read, so the order of lines follows the
    		// order of the stored list.
    		addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
    			
    		}	
    	}
        catch(Exception ex)
        {
        	// After this catch, control reaches the upload block whatever step failed, as long as
        	// no return ran first.
        	ex.printStackTrace();
        }

		try
		{
			// targetHost, though accepted as a parameter, is not among the arguments passed here.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the DIRECTORY_SYNC_FAILURE rows stored under the given key prefix and uploads the results
     */
    public void Dirctry_sync_failed_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// The cast and field read come first because both early exits below depend on the map
    		// taken from idmObj.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// A reportingName with its own colon, such as "a:b", gives the key
    		// "a:b:DIRECTORY_SYNC_FAILURE"; the key is never split or checked.
    		ArrayList aList = (ArrayList)details.get(reportingName+":DIRECTORY_SYNC_FAILURE");
		if((aList == null) ||(aList.size() == 0))
			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] DIRECTORY_SYNC_FAILURE aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// A null row is tested before size is called, which avoids a NullPointerException
				// for null entries in the list.
				if((line == null) ||(line.size() < 7))
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// One line per row goes to addLine; nothing here counts or returns how many lines were
			// added.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
				
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// A failing upload is caught below and leaves uploadStatus unchanged, so callers
			// reading the field cannot tell it from an earlier success.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the IDP_DISCOVERY_FAILURE rows stored under the given key prefix and uploads the results
     */
    public void Idp_discovery_failed_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state ,EgTest testObj)
    {
    	try
    	{
    		// All nine event methods share this pattern, so a change to the row layout has to be
    		// made in each of them.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// The list is read from the map and not copied, so this loop walks the same list
    		// object the test object keeps.
    		ArrayList aList = (ArrayList)details.get(reportingName+":IDP_DISCOVERY_FAILURE");		
    		if((aList == null) ||(aList.size() == 0))
    			return;			
        
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] IDP_DISCOVERY_FAILURE aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);

				// Rows that fail this test add no line, so one bad row does not stop the rows
				// after it.
				if((line == null) ||(line.size() < 7))
				continue;
				
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// The entries are joined in the fixed order 0 to 6; reordering the row layout changes
			// the order of fields in every line.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// The upload runs once per method call, after all rows, and not once per row.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the PASSWORD_LOCKOUT rows stored under the given key prefix and uploads the results
     */
    public void Password_lockout_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// A successful cast here replaces idmObj even if a later step fails, so the field
    		// points to this call's test object from now on.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// The same map is read by every event method, and each method reads only the key built
    		// with its own tag.
    		ArrayList aList = (ArrayList)details.get(reportingName+":PASSWORD_LOCKOUT");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] PASSWORD_LOCKOUT aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// The count check is on the number of entries, not their content, so seven empty
				// strings pass and give a line of separators only.
				if((line == null) ||(line.size() < 7))
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// For a row of seven empty strings, the line holds six separators and no other text.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
				
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// An early return for an empty map or list means this assignment never runs for that
			// call.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the PASSWORD_RESET rows stored under the given key prefix and uploads the results
     */
    public void Password_reset_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// A null testObj passes the cast, and reading failedEventHash then throws, so the
    		// upload below still runs with nothing added.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// Example: reportingName "svr1" reads "svr1:PASSWORD_RESET", and rows stored under
    		// "svr1:PASSWORD_LOCKOUT" are not touched here.
    		ArrayList aList = (ArrayList)details.get(reportingName+":PASSWORD_RESET");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] PASSWORD_RESET aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// Rows with more than seven entries pass, and only their first seven entries are
				// used.
				if((line == null) ||(line.size() < 7))
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// Every entry is cast to String before the join, so a non-String value ends the loop
			// at the cast instead of being converted to text.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
				
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// The measurement arguments are passed unchanged apart from targetHost, which is left
			// out.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the REDIRECT_DENIED rows stored under the given key prefix and uploads the results
     */
    public void Redirect_denied_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// The debug flag read below comes from this same object, so debug output follows the
    		// test object passed to this call.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// Example: with reportingName "svr1" this reads "svr1:REDIRECT_DENIED"; if that key is
    		// absent, the method returns with no upload.
    		ArrayList aList = (ArrayList)details.get(reportingName+":REDIRECT_DENIED");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] REDIRECT_DENIED aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
				
				// Skipped rows are not logged even when debug is on, apart from the earlier print
				// of the whole list.
				if((line == null) ||(line.size() < 7))
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// The line is built from locals cast from the row, so changing a field's position
			// means changing both the index and the join.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
				
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// Here too the result overwrites uploadStatus only when uploadResults returns without
			// throwing.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the TLS_CONNECTION_FAILED rows stored under the given key prefix and uploads the results
     */
    public void Tls_connctn_failed_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// The class-cast and null-pointer cases are handled by the catch below, which still
    		// leads on to the upload.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		// A null info throws on startsWith here, which is caught, so the upload then runs with
    		// no lines added by this call.
    		if (eventSecName.startsWith("+"))eventSecName = eventSecName.substring(1);

    		// "TLS_CONNECTION_FAILED" and "TLS_CONNECTION_DROPPED" are separate keys, so each of
    		// the two TLS methods reads only its own list.
    		ArrayList aList = (ArrayList)details.get(reportingName+":TLS_CONNECTION_FAILED");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] TLS_CONNECTION_FAILED aList==>"+aList);
        
			int listSize = aList.size();
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// The size test runs before any get, so a six-entry row is skipped rather than
				// raising an IndexOutOfBoundsException.
				if((line == null) ||(line.size() < 7))
				continue;	
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// A null in any of the seven entries still yields a line, with "null" written in that
			// field.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);	
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// The upload arguments match those of the other methods, so these rows go to the same
			// uploadResults call with this method's measureName.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /**
     * adds the TLS_CONNECTION_DROPPED rows stored under the given key prefix and uploads the results
     */
    public void Tls_connctn_dropped_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// The shared idmObj is replaced on every call, so calls made at the same time on one
    		// instance would overwrite each other's idmObj.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

    		String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    			eventSecName = eventSecName.substring(1);

    		// An exact-match key lookup; trailing spaces in reportingName become part of the key
    		// and make the lookup miss.
    		ArrayList aList = (ArrayList)details.get(reportingName+":TLS_CONNECTION_DROPPED");
        
    		if((aList == null) ||(aList.size() == 0))
    			return;	
        
    		if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] TLS_CONNECTION_DROPPED aList==>"+aList);
        
			int listSize = aList.size();   		
			for(int i=0; i<listSize; i++)
			{
				ArrayList line = (ArrayList)aList.get(i);
			
				// Null rows and short rows are passed over without a message, so a list of only
				// bad rows yields no lines yet still reaches the upload.
				if((line == null) ||(line.size() < 7))			
				continue;
			
				String fileDnldStatus	= (String)line.get(0);
				String arrangedLine	= (String)line.get(1);
				String purpose	= (String)line.get(2);
				String tID			= (String)line.get(3);
				String msgType		= (String)line.get(4);
				String location	= (String)line.get(5);
				String pid = (String)line.get(6);

				// Each row adds one line with six separators between its seven fields.
				addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
			}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// This upload runs even if the loop above stopped early on a bad cast, with whatever
			// lines were added before the failure.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			logToErrorFile("Error","Exception while uploading");
		}
    }

	/**
     * adds the FAILED_EVENTS rows stored under the given key prefix and uploads the results
     */
    public void Failed_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest testObj)
    {
    	try
    	{
    		// As in the other methods, a failed cast keeps the previous idmObj, and the rest of
    		// the try is skipped.
    		idmObj = (HrznIdmFailrTest)testObj;
    		Hashtable details = idmObj.failedEventHash;
    		if((details == null) ||(details.size() == 0))
    		{
    			if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] details is null so return!");
    			return ;  		
    		}

	    	String eventSecName = info;
    		if (eventSecName.startsWith("+"))
    		eventSecName = eventSecName.substring(1);

    		// This tag reads the list stored under reportingName plus ":FAILED_EVENTS", which is
    		// separate from the more specific tags read by the other methods.
    		ArrayList aList = (ArrayList)details.get(reportingName+":FAILED_EVENTS");
    		if((aList == null) ||(aList.size() == 0))
    			return;	
    	
	    	if(idmObj.isDebugOn) System.out.println("[HrznIdmFailrTest_DD] FAILED_EVENTS aList==>"+aList);
    	
    	    int listSize = aList.size();
    		for(int i=0; i<listSize; i++)
    		{
    			ArrayList line = (ArrayList)aList.get(i);
    			// The null test runs first, so size is never called on a null row.
    			if((line == null) ||(line.size() < 7))
    			continue;
    			
    			String fileDnldStatus	= (String)line.get(0);
    			String arrangedLine	= (String)line.get(1);
    			String purpose	= (String)line.get(2);
    			String tID			= (String)line.get(3);
    			String msgType		= (String)line.get(4);
    			String location	= (String)line.get(5);
				String pid = (String)line.get(6);

			// The join uses the same seven-field order as every other method, so all event kinds
			// produce lines of the same layout.
			addLine(fileDnldStatus +fieldSep+arrangedLine +fieldSep+purpose +fieldSep+tID +fieldSep+msgType +fieldSep+location  +fieldSep+pid);
    				
    		}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

		try
		{
			// As in the other methods, reportingName takes the third argument position, and the
			// result replaces uploadStatus only when the call returns normally.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,	info, msmtHost, msmtTime, state);
		}
		catch (Exception exx)
		{
			// The message gives no event tag, so a failed upload logged here cannot be told apart
			// from one in another method.
			logToErrorFile("Error","Exception while uploading");
		}
    }
}
