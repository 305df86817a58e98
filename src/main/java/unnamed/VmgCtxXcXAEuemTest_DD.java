/*
 * Turns per-rule detail data held by a VmgCtxXcXAEuemTest into text lines and uploads them. Each
 * public *_dd method takes the rule name, which may start with '+', and the owning test. It looks
 * up a prepared entry in one of the test's Hashtables (ddHash, CSEListHash_dd, tot_file_DD or
 * reconnectHash), appends lines through the inherited addLine, then calls the inherited
 * uploadResults with its ten identifying arguments. A return inside the first try block leaves the
 * method before the upload, while an exception is caught and the upload still follows. The
 * duration methods order their entries with mySorter and split strings with myTokenizer, which
 * cuts on a whole multi-character delimiter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxXcXAEuemTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the latest uploadResults call made by any *_dd method on this instance;
	 * each call overwrites it.
	 */
	boolean uploadStatus =false;

	public VmgCtxXcXAEuemTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits one line for this rule from the test's ddHash and uploads it. The entry must hold at
	 * least nine strings, written in the order 0,1,2,4,6,5,7,8,3 and joined by fieldSep. For
	 * example [a,b,c,d,e,f,g,h,i] becomes a,b,c,e,g,f,h,i,d, and items past index 8 are dropped.
	 */
	public void No_of_sessions_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		try
		{
			Hashtable<String, ArrayList<String>> mdHashDD = ((VmgCtxXcXAEuemTest)egTest).ddHash;
			// A missing or empty map returns here, which also skips the upload below; only
			// exceptions fall through to it.
			if( mdHashDD == null || mdHashDD.size() == 0 )
				return;			

			String rName = ruleName;
			// Only one leading '+' is removed, so "+Rule" and "Rule" look up the same key.
			if( ruleName.startsWith( "+" ) )
				rName =  ruleName.substring( 1, ruleName.length() );

			ArrayList<String> arr = mdHashDD.get( rName );
			// With fewer than nine items the method ends with no line and no upload.
			if( arr == null || arr.size()<9 )
				return;
			String p0 = arr.get(0);
			String p1 = arr.get(1);
			String p2 = arr.get(2);
			String p3 = arr.get(3);
			String p4 = arr.get(4);
			String p5 = arr.get(5);
			String p6 = arr.get(6);
			String p7 = arr.get(7);
			String p8 = arr.get(8);
			
			addLine( p0 + fieldSep + p1 + fieldSep + p2+ fieldSep + p4+ fieldSep + p6+ fieldSep + p5 + fieldSep + p7 + fieldSep + p8 + fieldSep +p3);
		}
		catch(Exception e)
		{
			// A failed cast of egTest or a failed lookup lands here, and the upload block below
			// still runs.
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}
		
		try
		{
			// Uploads whatever lines addLine has collected so far, which may be none if an
			// exception stopped the first block early.
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}

	}



	/**
	 * Writes one line per duration entry of the rule's CSEListHash_dd record. The map key is the
	 * rule name with '+' removed and trimmed, while the policy written into each line is only the
	 * text before the first "_on_". For example "+PolA_on_host1" looks up "PolA_on_host1" and
	 * writes "PolA".
	 */
	public void GP_duration_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		ArrayList<String> list = null;
		String tCSEList = ruleName;
		try
		{
			if( tCSEList.startsWith( "+" ) )
				tCSEList = tCSEList.substring(1);


			if( tCSEList == null || tCSEList.length() == 0 )
				return;

			tCSEList = tCSEList.trim();

			// For non-empty input myTokenizer returns at least one item, so get(0) is the whole
			// name when "_on_" is absent. A name made only of spaces trims to empty, the list is
			// empty, and get(0) throws into the catch below.
			ArrayList<String> tArr = myTokenizer( tCSEList, "_on_" );

			String policyName =  tArr.get(0);
			if( policyName == null || policyName.length() == 0 )
				return;
			
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.CSEListHash_dd;

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] detail of GP policy ->" +listOfCSE_displayName + " for the realInfo =>" +tCSEList );

			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			// Record layout read by this class: index 0 is the list of "~!~"-separated duration
			// entries and index 1 is a Hashtable mapping keys to display names. Other methods read
			// indexes 3 to 6 of the same record.
			ArrayList myList= listOfCSE_displayName.get( tCSEList );
			if( myList == null || myList.size() < 2 )
			{
				System.out.println( "[VmgCtxXcXAEuemTest_DD] myList size less than 2" + " for the realInfo =>" +tCSEList);
				return;
			}			

			ArrayList cseList=(ArrayList) myList.get(0);
			Hashtable displayName=(Hashtable) myList.get( 1 );

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] cseList  and display name hash->" +cseList + " and =>" +displayName + " for the realInfo =>" +tCSEList);

			// An empty display-name table also stops the method, even when duration entries exist,
			// and the upload is skipped.
			if( cseList == null || cseList.size() == 0 || displayName == null || displayName.size() == 0 )
			{
				System.out.println( "[VmgCtxXcXAEuemTest_DD] cseList size is zero " + " realInfo =>" +tCSEList );
				return;
			}

			// mySorter returns a new list ordered largest duration first, with each entry rejoined
			// by fieldSep and the duration printed as a double, so 1500 becomes "1500.0".
			ArrayList sL =mySorter(cseList);

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] this is sorted list cseList =>" +sL + "  for realInfo =>" +tCSEList );

			int sz = sL.size();
			for( int i=0; i<sz ; i++ )
			{				
				String tTrxName= (String) sL.get( i );
				if( tTrxName == null || tTrxName.length() == 0 )
					continue;

				tTrxName = tTrxName.trim();
				// Each sorted entry is split on fieldSep into name, duration, day, hour and a
				// display-name key. Entries with fewer than five parts are skipped.
				ArrayList<String> list1=myTokenizer( tTrxName, fieldSep );


				if( list1 == null || list1.size() < 5 )
					continue;

				String tCSEName = list1.get(0);
				String avgTD = list1.get(1);
				String day= list1.get(2);
				String hour= list1.get(3);
				String dName= list1.get(4);
				// The fifth field is replaced by its display name. An unknown key gives null,
				// which becomes "none" below.
				dName=(String) displayName.get( dName );
				// A non-numeric duration throws NumberFormatException, which ends the whole loop;
				// lines already added stay and are still uploaded. Example: 1500.0 becomes 1.5
				// before round is asked for two decimals.
				double duration=(Double.parseDouble( avgTD ))/1000 ;// converting the time in second
				double tmp=duration;
				avgTD=round( tmp, 2 );

				if( dName == null || dName.length() == 0 )
				{
					dName = "none";
				}
			
				// getValidValue is applied with a limit of 128 for the entry name and 2000 for the
				// display name before they go into the line.
				tCSEName = EgTest.getValidValue( tCSEName, 128 );
				dName = EgTest.getValidValue( dName, 2000 );


				// Thirteen fields joined by fieldSep: the policy, eight literal "-5" values, then
				// name, seconds, day field, display name and the fourth sorted field. Moving one
				// field shifts every later column.
				String tDataDD = policyName 
						+ fieldSep
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep 
						+ "-5"
						+ fieldSep
						+ tCSEName
						+ fieldSep 
						+ avgTD
						+ fieldSep 
						+ day
						+ fieldSep 
						+ dName
						+ fieldSep 
						+ hour;
				if( vCXET_DD.isDebugOn )
					System.out.println( "[VmgCtxXcXAEuemTest_DD] add line data ->" + tDataDD + " realInfo =>" +tCSEList );
				addLine( tDataDD );

			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}

	}

///******************if the rule is erroe*************************///

	public void CSE_error_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		// Builds lines only for duration entries whose third field reads "Error" in any case. It
		// uses the same key, record and sorting as GP_duration_dd, but writes a six-field line
		// without the -5 placeholders: policy, name, seconds, day, display name and hour.
		EgDataHandler eh = null;
		ArrayList<String> list = null;
		String tCSEList = ruleName;
		try
		{
			if( tCSEList.startsWith( "+" ) )
				tCSEList = tCSEList.substring(1);


			if( tCSEList == null || tCSEList.length() == 0 )
				return;

			tCSEList = tCSEList.trim();

			ArrayList<String> tArr = myTokenizer( tCSEList, "_on_" );

			String policyName =  tArr.get(0);
			if( policyName == null || policyName.length() == 0 )
				return;
			
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			Hashtable<String, ArrayList> listOfCSE_displayName =vCXET_DD.CSEListHash_dd;

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] error detail of GP policy ->" +listOfCSE_displayName );

			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			ArrayList myList= listOfCSE_displayName.get( tCSEList );
			// A missing record, or one with fewer than two items, returns without uploading.
			if( myList == null || myList.size() < 2 )
				return;			

			ArrayList cseList=(ArrayList) myList.get(0);
			Hashtable displayName=(Hashtable) myList.get( 1 );

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] error cseList  and display name hash->" +cseList + " and =>" +displayName );

			if( cseList == null || cseList.size() == 0 || displayName == null || displayName.size() == 0 )
			{
				return;
			}

			ArrayList sL =mySorter(cseList);

			int sz = sL.size();
			for( int i=0; i<sz ; i++ )
			{				
				String tTrxName= (String) sL.get( i );
				if( tTrxName == null || tTrxName.length() == 0 )
					continue;

				tTrxName = tTrxName.trim();
				ArrayList<String> list1=myTokenizer( tTrxName, fieldSep );


				if( list1 == null || list1.size() < 5 )
					continue;

				String tCSEName = list1.get(0);
				String avgTD = list1.get(1);
				String day= list1.get(2);
				String hour= list1.get(3);
				String dName= list1.get(4);
				dName=(String) displayName.get( dName );
				double duration=(Double.parseDouble( avgTD ))/1000 ;// converting the time in second
				double tmp=duration;
				avgTD=round( tmp, 2 );

				if( dName == null || dName.length() == 0 )
				{
					// A missing display name becomes "N/A" here rather than "none" as in
					// GP_duration_dd.
					dName = "N/A";
				}
				else
				{
					dName = dName.trim();
				}

				if( day == null || day.length() == 0 )
				{
					day = "N/A";
				}
				else
				{
					day = day.trim();
				}

				// Only a day field equal to "Error", ignoring case, gets past this test; "N/A",
				// "none", empty and any other text are skipped. Example: "error" passes and
				// "Warning" does not.
				if( day == null || day.equalsIgnoreCase( "N/A" ) || day.equalsIgnoreCase( "none" ) || !day.equalsIgnoreCase( "Error" )  )
					continue;

				tCSEName = EgTest.getValidValue( tCSEName, 128 );
				dName = EgTest.getValidValue( dName, 2000 );


				// Six fields joined by fieldSep. The day column always carries the trimmed "Error"
				// text exactly as it appeared in the entry.
				String tDataDD = policyName 
						+ fieldSep
						+ tCSEName 
						+ fieldSep 
						+ avgTD
						+ fieldSep 
						+ day 	
						+ fieldSep 
						+ dName 	
						+ fieldSep 
						+ hour;
				if( vCXET_DD.isDebugOn )
					System.out.println( "[VmgCtxXcXAEuemTest_DD] Error line data ->" + tDataDD );
				addLine( tDataDD );

			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			// Unlike the first block, an upload failure here prints the stack trace and logs a
			// fixed message without egTest.entity.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading" );
		}
	}//end of the rule

	///******************if the rule is warn*************************///
	public void CSE_warn_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		// Works like CSE_error_dd but keeps only entries whose third field equals "Warning",
		// ignoring case. Lookup, sorting, "N/A" defaults and the six-field line are the same.
		EgDataHandler eh = null;
		ArrayList<String> list = null;
		String tCSEList = ruleName;
		try
		{
			if( tCSEList.startsWith( "+" ) )
				tCSEList = tCSEList.substring(1);


			if( tCSEList == null || tCSEList.length() == 0 )
				return;

			tCSEList = tCSEList.trim();

			ArrayList<String> tArr = myTokenizer( tCSEList, "_on_" );

			String policyName =  tArr.get(0);
			if( policyName == null || policyName.length() == 0 )
				return;
			
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.CSEListHash_dd;

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] detail of GP policy ->" +listOfCSE_displayName );

			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			ArrayList myList= listOfCSE_displayName.get( tCSEList );
			if( myList == null || myList.size() < 2 )
				return;			

			ArrayList cseList=(ArrayList) myList.get(0);
			Hashtable displayName=(Hashtable) myList.get( 1 );

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] cseList  and display name hash->" +cseList + " and =>" +displayName );

			if( cseList == null || cseList.size() == 0 || displayName == null || displayName.size() == 0 )
			{
				return;
			}

			ArrayList sL =mySorter(cseList);

			int sz = sL.size();
			for( int i=0; i<sz ; i++ )
			{				
				String tTrxName= (String) sL.get( i );
				if( tTrxName == null || tTrxName.length() == 0 )
					continue;

				tTrxName = tTrxName.trim();
				ArrayList<String> list1=myTokenizer( tTrxName, fieldSep );


				if( list1 == null || list1.size() < 5 )
					continue;

				String tCSEName = list1.get(0);
				String avgTD = list1.get(1);
				String day= list1.get(2);
				String hour= list1.get(3);
				String dName= list1.get(4);
				dName=(String) displayName.get( dName );
				double duration=(Double.parseDouble( avgTD ))/1000 ;// converting the time in second
				double tmp=duration;
				avgTD=round( tmp, 2 );

				if( dName == null || dName.length() == 0 )
				{
					dName = "N/A";
				}
				else
				{
					dName = dName.trim();
				}

				if( day == null || day.length() == 0 )
				{
					day = "N/A";
				}
				else
				{
					day = day.trim();
				}

				// Only "Warning" in any case passes; "Warn", "Error", "N/A" and "none" are skipped
				// without adding a line.
				if( day == null || day.equalsIgnoreCase( "N/A" ) || day.equalsIgnoreCase( "none" ) || !day.equalsIgnoreCase( "Warning" )  )
					continue;

				tCSEName = EgTest.getValidValue( tCSEName, 128 );
				dName = EgTest.getValidValue( dName, 2000 );


				String tDataDD = policyName 
						+ fieldSep
						+ tCSEName 
						+ fieldSep 
						+ avgTD
						+ fieldSep 
						+ day 	
						+ fieldSep 
						+ dName 	
						+ fieldSep 
						+ hour;
				if( vCXET_DD.isDebugOn )						
					System.out.println( "[VmgCtxXcXAEuemTest_DD] add line data ->" + tDataDD );
				addLine( tDataDD );

			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading" );
		}
	}//end of der rule


	public void User_accnt_discvry_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		// Copies the strings at index 3 of the rule's CSEListHash_dd record straight into lines.
		// The key is the rule name with one leading '+' removed; unlike the duration methods it is
		// neither trimmed nor split on "_on_".
		String policyName = ruleName;
		try
		{
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			if( policyName.startsWith( "+" ) )
				policyName = policyName.substring(1);

			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.CSEListHash_dd;

			if( vCXET_DD.isDebugOn )
				System.out.println( "[VmgCtxXcXAEuemTest_DD] details ->" +listOfCSE_displayName );

			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			ArrayList myList, tFailedVal;
			myList= listOfCSE_displayName.get( policyName );
			
			// The record must have at least six items even though only index 3 is read here; a
			// shorter record returns before the upload.
			if( myList == null || myList.size() < 6 )
				return;

			tFailedVal=(ArrayList) myList.get( 3 );
			if( tFailedVal == null || tFailedVal.size() == 0 )
				return;

			int sz = tFailedVal.size();
			for( int i=0; i<sz ; i++ )
			{				
				// Each non-empty string is trimmed and added unchanged. A non-String item makes
				// the cast throw and ends the loop, and the upload still runs after that.
				String tmpStr = (String) tFailedVal.get( i );
				if( tmpStr == null || tmpStr.length()==0 )
					continue;
				
				tmpStr = tmpStr.trim();
				if( vCXET_DD.isDebugOn )
					System.out.println(  "the user account discovery line ===>" + tmpStr );
				addLine( tmpStr );
			}
		}
		catch(Exception e)
		{
			// Exceptions in this block are only printed to standard error, not written to the
			// error file.
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading" );
		}
	}
	
	public void Tot_GP_accesstime_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		// Copies the strings at index 5 of the rule's record, each optionally extended with a
		// value looked up in the Hashtable at index 6. The key is the rule name minus one leading
		// '+', and the record needs at least seven items.
		String policyName = ruleName;
		try
		{
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			if( policyName.startsWith( "+" ) )
				policyName = policyName.substring(1);

			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.CSEListHash_dd;


			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			ArrayList myList, tFailedVal;
			myList= listOfCSE_displayName.get( policyName );
			
			if( myList == null || myList.size()<7)
				return;

			tFailedVal=(ArrayList) myList.get( 5 );
			if( tFailedVal == null || tFailedVal.size() == 0 )
				return;

			// Unchecked cast: a non-Hashtable at index 6 throws ClassCastException into the catch
			// below. A null table is allowed and only turns off the extension.
			Hashtable<String, String> obj = (Hashtable<String, String>)myList.get( 6 );
			
			int sz = tFailedVal.size();
			for( int i=0; i<sz ; i++ )
			{				
				String tmpStr = (String) tFailedVal.get( i );
				if( tmpStr == null || tmpStr.length()==0 )
					continue;
				
				tmpStr = tmpStr.trim();
				if( vCXET_DD.isDebugOn )
					System.out.println(  "the acLine ===>" + tmpStr ); 
				// The key runs from the first '{' through the first '}', inclusive. Example:
				// "x{k1}y" gives "{k1}", and if the table maps it to "80" the line becomes
				// "x{k1}y~!~80". If the first '}' comes before the first '{', substring throws and
				// the loop stops.
				if( tmpStr.indexOf( "{" ) > -1 && tmpStr.indexOf( "}" ) > -1)
				{
					// the "{...}" part of the line is the lookup key for the extra value
					String tHashKey = tmpStr.substring( tmpStr.indexOf( "{" ), tmpStr.indexOf( "}" ) + 1 );
					if( tHashKey != null && tHashKey.trim().length()>0 )
					{
						tHashKey = tHashKey.trim();
						if( obj != null && obj.containsKey(tHashKey) )
						{
							String tValue = obj.get( tHashKey );
							if( tValue != null && tValue.trim().length()>0 )
							{
								// The separator "~!~" is written literally here rather than using
								// fieldSep.
								tmpStr = tmpStr + "~!~" + tValue;
							}
						}					
					}
				}//end if
				
				// The line is added whether or not a value was found, so an unmatched key keeps
				// the original text.
				addLine( tmpStr );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading" );
		}
	}

	public void Is_slow_link_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		// Same copy as User_accnt_discvry_dd, but from index 4 of the record; at least six items
		// are required.
		String policyName = ruleName;
		try
		{
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			if( policyName.startsWith( "+" ) )
				policyName = policyName.substring(1);
			
			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.CSEListHash_dd;

			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;

			ArrayList myList, tFailedVal;
			myList= listOfCSE_displayName.get( policyName );
			
			if( myList == null || myList.size() < 6 )
				return;

			tFailedVal=(ArrayList) myList.get( 4 );
			if( tFailedVal == null || tFailedVal.size() == 0 )
				return;

			int sz = tFailedVal.size();
			for( int i=0; i<sz ; i++ )
			{				
				String tmpStr = (String) tFailedVal.get( i );
				if( tmpStr == null || tmpStr.length()==0 )
					continue;
				
				tmpStr = tmpStr.trim();
				if( vCXET_DD.isDebugOn )
					System.out.println(  "the slow link threshold===>" + tmpStr );
				addLine( tmpStr );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading" );
		}
	}

	public void Num_large_files_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		EgDataHandler eh = null;
		// Reads from tot_file_DD rather than CSEListHash_dd. Its value for the rule is a plain
		// list of strings, each trimmed and added as a line. The key is the rule name minus one
		// leading '+', untrimmed and including any "_on_" suffix.
		String tCSEList = ruleName;
		try
		{
			VmgCtxXcXAEuemTest vCXET_DD = ((VmgCtxXcXAEuemTest)egTest);
			
			Hashtable<String, ArrayList> listOfCSE_displayName = vCXET_DD.tot_file_DD;

			// Printed on every call, not gated by isDebugOn.
			System.out.println( " dtot_file_DD=>" + listOfCSE_displayName );
			
			if( listOfCSE_displayName == null || listOfCSE_displayName.size() == 0 )
				return;


			if( tCSEList.startsWith( "+" ) )
				tCSEList = tCSEList.substring(1);

			ArrayList<String> tArr = myTokenizer( tCSEList, "_on_" );

			// policyName is only checked for emptiness and is never written into the lines. A rule
			// starting with "_on_" gives an empty first token, as in "_on_host" giving ["",
			// "host"], and returns before the upload.
			String policyName =  tArr.get(0);
			if( policyName == null || policyName.length() == 0 )
				return;

			ArrayList myList= listOfCSE_displayName.get( tCSEList );
			if( myList == null || myList.size() ==0 )
				return;			

			int sz = myList.size();
			for( int i=0; i<sz ; i++ )
			{				
				String totalfile= (String) myList.get( i );
				if( totalfile == null || totalfile.length() == 0 )
					continue;

				totalfile = totalfile.trim();
				System.out.println( "thefiles listeshold===>" +totalfile );
							
				addLine( totalfile );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading" );
		}
	}

	public void Is_reconnected_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String ruleName,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest egTest ) 		
	{
		// Same single-line reordering as No_of_sessions_dd, with reconnectHash as the source map.
		EgDataHandler eh = null;
		try
		{
			Hashtable<String, ArrayList<String>> mdHashDD = ((VmgCtxXcXAEuemTest)egTest).reconnectHash;
			if( mdHashDD == null || mdHashDD.size() == 0 )
				return;			

			String rName = ruleName;
			if( ruleName.startsWith( "+" ) )
				rName =  ruleName.substring( 1, ruleName.length() );

			ArrayList<String> arr = mdHashDD.get( rName );
			if( arr == null || arr.size()<9 )
				return;
			String p0 = arr.get(0);
			String p1 = arr.get(1);
			String p2 = arr.get(2);
			String p3 = arr.get(3);
			String p4 = arr.get(4);
			String p5 = arr.get(5);
			String p6 = arr.get(6);
			String p7 = arr.get(7);
			String p8 = arr.get(8);
			
			addLine( p0 + fieldSep + p1 + fieldSep + p2+ fieldSep + p4+ fieldSep + p6+ fieldSep + p5 + fieldSep + p7 + fieldSep + p8 + fieldSep +p3);
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}
		
		try
		{
			uploadStatus =uploadResults(methodName,
												measureName,
												targetHost,
												reportingName,
												portNo,
												siteName,
												ruleName,
												msmtHost,
												msmtTime,
												state );
			if( uploadStatus == true )
			{
			}
		}
		catch(Exception e)
		{
			String fMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",egTest.entity, fMsg);
		}

	}
	
	
	/**
	 * Splits on the whole delimiter string taken literally, not on its separate characters as
	 * StringTokenizer would, and trims each piece while keeping empty ones. Example: "a ~!~~!~ b"
	 * with "~!~" yields ["a", "", "b"]. Text without the delimiter yields a one-item list, and
	 * null or empty input yields an empty list.
	 */
	public  ArrayList myTokenizer( String tToTokenize, String delimeter ) 
	{
		if( tToTokenize == null || tToTokenize.length() == 0 )
			return new ArrayList();
		StringTokenizer tTokens=null;
		ArrayList tArrayList = new ArrayList();
		try
		{
			int tp,posi=0;
			while (true)
			{
				String tToken;

				// Searching from posi makes each match start after the previous delimiter; the
				// loop ends when no further match exists.
				if( (tp = tToTokenize.indexOf( delimeter, posi ))<0 )
					break;	
				// add all chars before delimeter found
				tToken = tToTokenize.substring( posi, tp );
				// Advancing by the delimiter's length skips the whole separator, so "_on_" is
				// never split inside itself.
				posi =tp +delimeter.length();
				tArrayList.add( tToken.trim() );
			}
			
			// The text after the last delimiter, even if empty, is always added, so n delimiters
			// give n+1 items and "a~!~" gives ["a", ""].
			String tToken =tToTokenize.substring( posi );
			tArrayList.add( tToken.trim() );
		}
		catch(Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		} 
		return tArrayList;
	}
	
	/**
	 * Parses each "~!~"-separated entry into five parallel arrays, sorts them together by the
	 * numeric second field with the largest first, and rebuilds each entry with fieldSep. Returns
	 * null for null or empty input; every caller checks the list size before calling.
	 */
	private ArrayList mySorter(ArrayList myList)
	{
		if( myList == null || myList.size() == 0 )
			return null;

		double dTime =0;

		ArrayList tList = new ArrayList();
		int sz = myList.size();
		double hr[] = new double[sz];
		String actName[] = new String[sz];
		String stDay[] = new String[sz];
		String showName[] = new String[sz];
		String showHour[] = new String[sz];
		String tLogName="";
		String tActiveProcess="";
		String tVirtualBytes ="";
		String tSaveTrx="";

		for( int j=0; j<sz; j++ )
		{
			String data = (String) myList.get(j);	
			ArrayList<String> list = myTokenizer( data, "~!~" );
			// An entry with fewer than three pieces is skipped, leaving its slot with null strings
			// and 0.0, which still produces an output line below. A non-numeric second piece
			// throws NumberFormatException out to the caller's catch.
			if( list == null || list.size()<3 )
				continue;
			actName[j] = list.get(0);
			hr[j] = Double.parseDouble( list.get(1) );
			stDay[j] = list.get( 2 );
			showName[j] = list.get( 3 );
			showHour[j] = list.get( 4 );
		}

		// For each j, slot j is compared with every earlier slot and swapped whenever it is
		// larger, which keeps slots 0..j in descending order. Trace [1,3,2]: j=1 gives [3,1,2],
		// then j=2 swaps with slot 1 to give [3,2,1]. Equal values are never swapped.
		for( int j=0; j<sz; j++ )
		{
			for( int k=0; k<j; k++ )
			{
				if( hr[j] > hr[k] )	//sorting the first array all other array has sort as the comxparision of first		
				{
					dTime= hr[j];
					hr[j] = hr[k];
					hr[k] =dTime;

					// All four string arrays are swapped along with hr so that each slot's fields
					// stay together.
					tLogName=actName[j];
					actName[j] = actName[k];
					actName[k] =tLogName;

					tActiveProcess=stDay[j];
					stDay[j] = stDay[k];
					stDay[k] =tActiveProcess;

					tVirtualBytes=showName[j];
					showName[j] = showName[k];
					showName[k] =tVirtualBytes;


					tSaveTrx=showHour[j];
					showHour[j] = showHour[k];
					showHour[k] =tSaveTrx;
				}//end of if
			}//end of K

		}//end of j for 

		String tStr = "";
		// Loops over hr.length, the input size, so the output has one line per input entry,
		// including skipped ones. hr is printed as a double string, so 250 becomes "250.0".
		for( int l=0; l<hr.length; l++ )
		{
			tStr = actName[l] + fieldSep + hr[l] + fieldSep + stDay[l] + fieldSep + showName[l] + fieldSep + showHour[l];
			tList.add( "" + tStr );
		}

		return tList;

	}
	
	

}
