/*
 * Turns the per-test detail data gathered on a VmgLogOnDetTest into delimited rows and uploads
 * them, one public *_dd method per kind of detail. Every such method takes the same arguments and
 * casts egTest to VmgLogOnDetTest. It then reads one of that object's Hashtables under the test
 * name, with any leading "+" removed, and appends rows through the inherited addLine before
 * calling uploadResults. An explicit return on missing data ends the method before the upload,
 * while an exception during formatting is caught and the upload still runs. The shared helpers
 * myTokenizer (split and trim) and mySorter (descending numeric order of CSE rows) support the
 * CSE_* methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
This class is responsible for displaying the data parsed for
VMG LOG ON SCENARIO tests in DESIRED Dimension Format
*/

 public class VmgLogOnDetTest_DD extends EgTest_DD{

	/**
	 * Result of the most recent uploadResults call made by any method of this object; each call
	 * overwrites it, and nothing in this class reads it back.
	 */
	boolean uploadStatus = false;

	/**
	 * Only hands displayFileName to the EgTest_DD constructor; this class adds no setup of its
	 * own.
	 */
	public VmgLogOnDetTest_DD(String displayFileName)
	{
		super(displayFileName);
	}		


// PROCESS TIMES OF EVERY CSE
public void CSE_processtime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	// Takes the CSE rows stored under the bare test name, sorts them by their numeric second
	// field, largest first, and adds one output row per CSE; is623Mgr picks a short row keyed by
	// device name, otherwise a longer row keyed by test name.
	Hashtable cesHash_DD = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	
	try
	{
		// If egTest is not a VmgLogOnDetTest, the cast throws; the catch below prints it and the
		// upload step still runs.
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		cesHash_DD  = test.cesHash_DD;
		is623Mgr = test.is623Mgr;
			
		// This return leaves the whole method, so uploadResults is not called when there is no CSE
		// data at all.
		if(cesHash_DD == null || cesHash_DD.size() == 0) return ;
		// The "+" is dropped only for the lookups, e.g. "+h1_on_s1" becomes "h1_on_s1"; the upload
		// below still gets the original testName.
		if(tName.startsWith("+"))   tName = tName.substring(1);

		Hashtable tot_cseDispName = test.tot_cseDispName;

		ArrayList Lines = (ArrayList) cesHash_DD.get(tName );
		if(Lines == null || Lines.size() == 0) return ;
		// mySorter rebuilds each row with fieldSep and rewrites the value as a double, so a stored
		// "5" comes back as "5.0".
		Lines = mySorter(Lines);

		Hashtable myMap1 = null;  // cseName to cse disp Name
		// myMap1 maps CSE name to display name for this test only; when it is absent or lacks a
		// name, the row gets "-5" instead.
		if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(tName ) ) 
		{
			myMap1 = (Hashtable)tot_cseDispName.get(tName );
		}

		// devName is the text before the first "_on_", e.g. "h1_on_s1" gives "h1"; a name without
		// "_on_" comes back whole.
		ArrayList temparr = myTokenizer(tName ,"_on_" );
		String devName = (String)temparr.get(0);
		if(devName == null || devName.length() == 0) return ;
		
		String thelineRead="";
		String cseName ="";
		String cseWaitTime = "";
		String dispName = "";
		String tempStr1= "";
		String tempStr2= "";
		
		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			
			// The split uses fieldSep because mySorter has already joined each row with it.
			ArrayList arr1 = myTokenizer(thelineRead,fieldSep);
				
			if(arr1 == null || arr1.size() < 3) continue;
			tempStr1 = (String)arr1.get(0);

			// After sorting, field 1 is the wait time that decided the order and field 2 is the
			// CSE name used for the display-name lookup.
			cseWaitTime = (String)arr1.get(1);
			cseName = (String)arr1.get(2);
			tempStr2 = (String)arr1.get(3);

			if(myMap1 != null && myMap1.size() > 0 && myMap1.containsKey(cseName) ) {
					dispName = (String)myMap1.get(cseName);
			} else dispName = "-5";

			// For row "a|5.0|c1|x" with fieldSep written as "|", device "h1" and no display name,
			// this branch yields "h1|a|5.0|c1|x|-5".
			if(is623Mgr) 	{		
				temp= devName+fieldSep+thelineRead+fieldSep+dispName;
				if(test.debugOn) System.out.println(" temp =========>"+temp);
				addLine(temp);
			}
			else
			{
				// The same row here becomes "h1_on_s1|a|5.0|c1|x|-5|-5|-5|-5|-5|-5": the test
				// name, the four row fields, the display name and five trailing "-5" columns.
				temp= tName+fieldSep+thelineRead+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
				addLine(temp);
			}
		} // for loop

						
		}//End of Try block
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached after normal completion or after a caught exception, so rows added before a
		// failure are still uploaded.
		try
		{
			uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
			// Both branches just return; the outcome survives only in the uploadStatus field.
			if(uploadStatus == true){ 
				return;
			}
			else{ 
				return;
			}
		}
		catch(Exception e)
		{
			// An upload failure is written to the error file and not rethrown, so callers cannot
			// tell it from success.
			logToErrorFile("Error","Exception while uploading");
		}		
	}		

// ERRORS OF CSE
public void CSE_error_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{

	// Works like CSE_processtime_dd but reads the rows stored under "<test name>:Error" and always
	// writes the longer row keyed by test name, whatever is623Mgr holds.
	Hashtable cesHash_DD = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		cesHash_DD  = test.cesHash_DD;
		is623Mgr = test.is623Mgr;
			
		if(cesHash_DD == null || cesHash_DD.size() == 0) return ;
		if(tName.startsWith("+"))  	tName = tName.substring(1);

		Hashtable tot_cseDispName = test.tot_cseDispName;
	
		// The ":Error" suffix keeps error rows apart from the process-time rows stored under the
		// bare test name in the same Hashtable.
		ArrayList Lines = (ArrayList) cesHash_DD.get(tName +":Error");
		if(Lines == null || Lines.size() == 0) return ;
		// Error rows are also ordered by their numeric second field, largest first, so that field
		// must parse as a number.
		Lines = mySorter(Lines);

		Hashtable myMap1 = null;  // cseName to cse disp Name
		if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(tName) ) {
			myMap1 = (Hashtable)tot_cseDispName.get(tName);
		}
		
		String thelineRead="";
		String cseName ="";
		String errStr = "";
		String dispName = "";
		String tempStr1= "";

		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			
			ArrayList arr1 = myTokenizer(thelineRead,fieldSep);
				
			// Rows with fewer than three fieldSep fields are skipped.
			if(arr1 == null || arr1.size() < 3) continue;
			tempStr1 = (String)arr1.get(0);
			// errStr and tempStr1 are read but not used; the whole trimmed row is copied into the
			// output instead.
			errStr = (String)arr1.get(1);
			cseName = (String)arr1.get(2);

			if(myMap1 != null && myMap1.size() > 0 && myMap1.containsKey(cseName) ) {
					dispName = (String)myMap1.get(cseName);
			} else dispName = "-5";

			if(test.debugOn) System.out.println(" [VmgLogOnDetTest_DD]line ->"+thelineRead+" and dispName =>"+dispName);
			// No is623Mgr check here: error rows always start with the full test name and end with
			// the display name and five "-5" columns.
			temp= tName+fieldSep+thelineRead+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		// As in the other methods, this upload runs even if the loop above was cut short by an
		// exception.
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
	
}		

// WARNINGS OF CSE
public void CSE_warn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	// Same steps as CSE_error_dd, applied to the rows stored under "<test name>:Warning".
	Hashtable cesHash_DD = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		cesHash_DD  = test.cesHash_DD;
		is623Mgr = test.is623Mgr;
			
		if(cesHash_DD == null || cesHash_DD.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);

		Hashtable tot_cseDispName = test.tot_cseDispName;
	
		// The ":Warning" suffix selects warning rows from the same Hashtable that holds the error
		// and process-time rows.
		ArrayList Lines = (ArrayList) cesHash_DD.get(tName +":Warning");
		if(Lines == null || Lines.size() == 0) return ;
		Lines = mySorter(Lines);

		Hashtable myMap1 = null;  // cseName to cse disp Name
		if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(tName) ) {
			myMap1 = (Hashtable)tot_cseDispName.get(tName);
		}
		
		String thelineRead="";
		String cseName ="";
		String errStr = "";
		String dispName = "";
		String tempStr1= "";

		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			
			ArrayList arr1 = myTokenizer(thelineRead,fieldSep);
				
			if(arr1 == null || arr1.size() < 3) continue;
			tempStr1 = (String)arr1.get(0);
			errStr = (String)arr1.get(1);
			cseName = (String)arr1.get(2);

			if(myMap1 != null && myMap1.size() > 0 && myMap1.containsKey(cseName) ) {
					dispName = (String)myMap1.get(cseName);
			} else dispName = "-5";

			if(test.debugOn) System.out.println(" [VmgLogOnDetTest_DD]line ->"+thelineRead+" and dispName =>"+dispName);
			// Warning rows take the same eleven-part layout as error rows: test name, four row
			// fields, display name and five "-5".
			temp= tName+fieldSep+thelineRead+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{ 
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
	
}		

	/**
	 * Splits str at every occurrence of delim and trims each piece, keeping empty pieces; e.g. "a
	 * _on_ b_on_" with "_on_" gives ["a", "b", ""]. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str,String delim)
	{
		if(str == null || str.length() == 0) 	return (new ArrayList()) ; 
		ArrayList finalList = new ArrayList();
		String mstr1 = null;
		int imdx1 = 0;
		int imdx2 = 0;
		try {
			imdx1 = str.indexOf(delim);
			while(imdx1 >= 0) 
			{
				mstr1 = str.substring(imdx2,imdx1);
				mstr1 = mstr1.trim();
				finalList.add (mstr1);
				// Resume the search just past the delimiter found, so a delimiter longer than one
				// character is skipped whole.
				imdx2 = imdx1 + delim.length();
				imdx1 = str.indexOf(delim,imdx2);
			}
			// The text after the last delimiter is always added, so n delimiters give n+1 pieces
			// and a string without the delimiter gives one piece.
			mstr1 = str.substring(imdx2);
			mstr1 = mstr1.trim();
			finalList.add(mstr1);
		} catch(Exception e) { e.printStackTrace(); }

		return finalList;
	}
	

/**
 * Adds at most one duration row for the test, read from totalTrimHash under "<test name>~NPQ"; the
 * five methods after it differ only in key suffix and the column that holds the value.
 */
public void Net_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		// With is623Mgr set, this return ends the method before any upload.
		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		// Only a non-empty duration adds a row; a missing key adds nothing, yet the upload below
		// still runs.
		String duration = (String)totalTrimHash.get(tName+"~NPQ");
		if(duration != null && duration.length() > 0) {
			// Every duration row has 11 fields, and only one of them holds a value. Here duration is
			// the 5th field. The methods that follow place it 6th (~UPQ), 7th (~GPQ), 8th (~GPSQ),
			// 9th (~PRESHL) and 10th (~SHL). The rest are "-5".
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		e.printStackTrace();
	}
	try	{
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
		return;
		}
		else{ 
			return;
		}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}		

/**
 * Same as Net_duration_dd, but reads the duration under "<test name>~UPQ".
 */
public void User_prof_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	
	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		// A missing or empty "~UPQ" value adds no row, yet the upload below still runs.
		String duration = (String)totalTrimHash.get(tName+"~UPQ");
		if(duration != null && duration.length() > 0) {
			// duration is the 6th field of 11.
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		e.printStackTrace();
	}
	try
	{
			uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
			if(uploadStatus == true){ 
			return;
			}
			else{
				return;
			}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Same as Net_duration_dd, but reads the duration under "<test name>~GPQ".
 */
public void GP_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	
	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		String duration = (String)totalTrimHash.get(tName+"~GPQ");
		if(duration != null && duration.length() > 0) {
			// duration is the 7th field of 11.
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		e.printStackTrace();
	}
	try
	{
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Same as Net_duration_dd, but reads the duration under "<test name>~GPSQ" and prints it when
 * debugOn is set.
 */
public void GP_script_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	
	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		String duration = (String)totalTrimHash.get(tName+"~GPSQ");
		if(test.debugOn) System.out.println("QList =>"+duration);
		if(duration != null && duration.length() > 0) {
			// duration is the 8th field of 11.
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		e.printStackTrace();
	}
	try
	{
			 uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
			if(uploadStatus == true){ 
			return;
			}
			else{
				return;
			}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}

/**
 * Same as Net_duration_dd, but reads the duration under "<test name>~PRESHL", and it logs
 * formatting failures differently.
 */
public void Preshell_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		String duration = (String)totalTrimHash.get(tName+"~PRESHL");
		if(duration != null && duration.length() > 0) {
			// duration is the 9th field of 11.
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5"+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		// Unlike the earlier methods, a formatting failure here goes to the error file with the
		// test's entity and full stack trace, not to standard error.
		String dbTrace = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",egTest.entity,dbTrace);
	}
	try
	{
			uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
			if(uploadStatus == true){ 
			return;
			}
			else{
				return;
			}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}	



/**
 * Same as Preshell_duration_dd, but reads the duration under "<test name>~SHL".
 */
public void Shell_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable totalTrimHash = null;
	boolean is623Mgr = false;
	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		totalTrimHash  = test.totalTrimHash;
		is623Mgr = test.is623Mgr;

		if(is623Mgr) return;
			
		if(totalTrimHash == null || totalTrimHash.size() == 0) return ;
		if(tName.startsWith("+"))	tName = tName.substring(1);


		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		String duration = (String)totalTrimHash.get(tName+"~SHL");
		if(duration != null && duration.length() > 0) {
			// duration is the 10th field of 11.
			temp = devName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+duration+fieldSep+"-5";
			addLine(temp);
		}
	}
	catch(Exception e)	// End of Try block
	{
		// Failures are logged with the entity and stack trace, as in Preshell_duration_dd.
		String dbTrace = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",egTest.entity,dbTrace);
	}
	try
	{
			uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
			if(uploadStatus == true){ 
			return;
			}
			else{
				return;
			}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Copies the rows stored for this test in userDisc_DD unchanged apart from trimming; no fields are
 * parsed or added.
 */
public void User_accnt_discvry_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable userDisc_DD = null;
	String tName= testName;
	String temp = "";

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		userDisc_DD = test.userDisc_DD;	
			
		if(userDisc_DD == null || userDisc_DD.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);

		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		// devName only guards against an empty name before the first "_on_"; it is not written
		// into the rows.
		if(devName == null || devName.length() == 0) return ;

		ArrayList Lines = (ArrayList) userDisc_DD.get(tName);
		if(Lines == null || Lines.size() == 0) return ;

		String thelineRead="";
		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			if(test.debugOn) System.out.println("the user account discovery line ===>"+thelineRead);
			temp= thelineRead;
			addLine(temp);
		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Copies the rows stored for this test in ObjFileHash_DD and appends a name to any row whose
 * "{...}" id is found in the test's entry of tot_gpoIdHash.
 */
public void Tot_GP_accesstime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable ObjFileHash_DD = null;
	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		ObjFileHash_DD = test.ObjFileHash_DD;	

		if(ObjFileHash_DD == null || ObjFileHash_DD.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);

		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		ArrayList Lines = (ArrayList) ObjFileHash_DD.get(tName);
		if(Lines == null || Lines.size() == 0) return ;
	
		// gpoIdHash may be null for a test with no ids; rows are then copied without any name
		// added.
		Hashtable gpoIdHash = (Hashtable) test.tot_gpoIdHash.get(tName);

		String thelineRead="";
		String gpoId="";
		String gpoName ="";
		
		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();

			// Both braces must be present; rows without them are copied as they are.
			if(thelineRead.indexOf("{") > -1 && thelineRead.indexOf("}") > -1	) {
		
				// The id keeps both braces, e.g. "3.2~!~{A1}~!~x" gives "{A1}". If the first "}"
				// comes before the first "{", substring throws and the catch below ends the loop.
				gpoId = thelineRead.substring(thelineRead.indexOf("{"), thelineRead.indexOf("}") + 1);	

				if(gpoId != null && gpoId.trim().length() > 0) {
					gpoId = gpoId.trim();
				
					if(gpoIdHash != null && gpoIdHash.containsKey(gpoId)) {

						gpoName = (String)gpoIdHash.get(gpoId);
						if(gpoName != null && gpoName.trim().length() > 0 ) {
							// e.g. "3.2~!~{A1}~!~x" with "{A1}" mapped to "N" becomes
							// "3.2~!~{A1}~!~x~!~N"; a blank name leaves the row as it was.
							thelineRead = thelineRead + "~!~" + gpoName;
						}
					}
				}
			}
			temp= thelineRead;
			addLine(temp);
		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Copies the slow-link rows stored for this test in slowLnkThresh_DD after trimming, one output
 * row per stored row.
 */
public void Is_slow_link_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable slowLnkThresh_DD = null;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		slowLnkThresh_DD    = test.slowLnkThresh_DD;
		
		if(test.debugOn)System.out.println(" details about slow link=>"+slowLnkThresh_DD);
		if(slowLnkThresh_DD == null || slowLnkThresh_DD.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);

		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		// devName is checked but not used in the output; it only stops names with nothing before
		// "_on_".
		if(devName == null || devName.length() == 0) return ;

		ArrayList Lines = (ArrayList) slowLnkThresh_DD.get(tName );
		if(Lines == null || Lines.size() == 0) return ;


		String thelineRead="";
		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			if(test.debugOn)System.out.println("the slow link threshold===>"+thelineRead);
			temp= thelineRead;
			addLine(temp);

		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Copies the rows stored for this test in tot_file_DD after trimming, one output row per stored
 * row.
 */
public void Num_large_files_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String testName,String msmtHost,String msmtTime,String state,EgTest egTest)
{
	Hashtable tot_file_DD = null;

	String tName= testName;
	String temp = "";
	

	try
	{
		VmgLogOnDetTest test = (VmgLogOnDetTest) egTest;
		tot_file_DD    = test.tot_file_DD;	// Hashtable of lists
		
		if(test.debugOn)System.out.println(" dtot_file_DD=>"+tot_file_DD);
		if(tot_file_DD == null || tot_file_DD.size() == 0) return ;
		if(tName.startsWith("+")) 		tName = tName.substring(1);

		ArrayList arr1 = myTokenizer(tName,"_on_");
		String devName = (String)arr1.get(0);
		if(devName == null || devName.length() == 0) return ;

		ArrayList Lines = (ArrayList) tot_file_DD.get(tName );
		if(Lines == null || Lines.size() == 0) return ;
			
		String thelineRead="";
		int listSize = Lines.size();
		for(int i=0;i<listSize;i++) {
			thelineRead = (String)Lines.get(i);
			if(thelineRead == null || thelineRead.length() == 0) continue;
			thelineRead = thelineRead.trim();
			if(test.debugOn)System.out.println("thefiles listeshold===>"+thelineRead);
			temp= thelineRead;
			addLine(temp);
		} //EOF for loop

					
	}	//End of Try block
	catch(Exception e)
	{
		e.printStackTrace();
	}
	try    {
		uploadStatus =  uploadResults(methodName,measureName, reportingName , portNo ,  siteName , testName, msmtHost, msmtTime ,state);
		if(uploadStatus == true){ 
			return;
		}
		else{
			return;
		}
	}
	 catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}		
}		


/**
 * Splits each row on "~!~" into four fields, orders the rows by the second field read as a double,
 * largest first, and rebuilds each with fieldSep. Returns null for null or empty input.
 */
private ArrayList mySorter(ArrayList allLines)
	{
		if(allLines == null || allLines.size() == 0) return null;

		// line is Key1 value key3 key4
	
		double val = 0.0;

		ArrayList soretArr = new ArrayList();

		int lsize = allLines.size();
		double[] arr= new double[lsize];
		String[] arr1= new String[lsize];
		String[] arr2= new String[lsize];
		String[] arr3= new String[lsize];

		String line="";
		String k1="";
		String k2="";
		String k3="";

		for(int i = 0 ; i < lsize ; i++)
		{
			line = (String)allLines.get(i);
			ArrayList arr4 = myTokenizer(line,"~!~");
				
			// A row with fewer than three pieces leaves its slot unset; the second piece of any
			// other row must parse as a number or Double.parseDouble throws to the caller.
			if(arr4 == null || arr4.size() < 3) continue;

			arr1[i] = (String) arr4.get(0);	
			arr[i] = Double.parseDouble((String) arr4.get(1));		
			arr2[i] = (String) arr4.get(2);
			arr3[i] = (String) arr4.get(3);

		}	
		String tempStringVal = "";

		// Each new element is swapped with every earlier smaller one, which keeps the prefix in
		// descending order; e.g. values 2,1,3 become 3,1,2 and then 3,2,1.
		for(int i = 0 ; i < lsize ; i++) {					
			for(int j = 0 ; j < i ; j++) {							
				if(arr[i] > arr[j] ) {			// to sort it in  Decending order
						val = arr[i];
						arr[i] = arr[j];
						arr[j] = val;

						tempStringVal = arr2[i];
						arr2[i] = arr2[j] ;
						arr2[j] = tempStringVal;

						tempStringVal = arr1[i];
						arr1[i] = arr1[j] ;
						arr1[j] = tempStringVal;

						tempStringVal = arr3[i];
						arr3[i] = arr3[j] ;
						arr3[j] = tempStringVal;
				}
			}
		}
		String tempstring = "";
		for(int i = 0 ; i < arr.length ; i++) {
			// The key is written back as a double, so "7" becomes "7.0"; the other three fields
			// keep their sorted positions with it.
			tempstring = (arr1[i] + fieldSep + arr[i] + fieldSep + arr2[i] + fieldSep + arr3[i]);
			soretArr.add (tempstring);
		}		
		return soretArr;
	}

 }
