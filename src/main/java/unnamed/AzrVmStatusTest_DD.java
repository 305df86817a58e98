/*
 * Turns the VM lists that an AzrVmStatusTest run leaves in its vmHash_dd table into detail rows,
 * then uploads them, with one public method per measure. Each measure method casts the passed test
 * object and strips a leading '+' from info to build the key "<name>:<suffix>". It fetches an
 * ArrayList of delimited strings, splits each entry with myTokenizer on "~!~", and replaces empty
 * fields with N/A. It joins the chosen fields into a row and hands each row to addLine. After the
 * loop it calls uploadResults with the unstripped info, but an absent table or an absent or empty
 * list returns before that call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The six measure methods share one signature and one flow; they differ only in the list suffix
 * they read and the column layout of the rows they build.
 */
public class AzrVmStatusTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from any measure method, so it
	 * reflects only the last call made on this object.
	 */
	boolean uploadStatus = false;
	/**
	 * Holds the test object of the most recent call so that its vmHash_dd and isDebugOn can be
	 * read; each measure method replaces it on entry.
	 */
	AzrVmStatusTest azureObj = null;

	public AzrVmStatusTest_DD( String entity )
	{
		super( entity );
	}

	/**
	 * Reads the "regVMS" list and builds rows laid out as template, "-5", inventory, os, ram, cpu,
	 * disk.
	 */
	public void Registered_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		// The cast is outside the try, so a test object of another type throws ClassCastException
		// to the caller and nothing is uploaded.
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			// The hash keys are stored without the leading '+', so the name is stripped before
			// building the key. The original info is still what gets passed to uploadResults.
			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			// An absent or empty table returns from inside the try, so uploadResults is not
			// reached for this measurement.
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+Reg" gives the key "Reg:regVMS"; a missing key yields null and
			// the early return below.
			ArrayList regVMsList = (ArrayList)vmHash_dd.get( realTestName + ":" + "regVMS");
			
			if( azureObj.isDebugOn )
				System.out.println( "[AzrVmStatusTest_DD] Reg_vms_dd list -->" + regVMsList );

			if( regVMsList == null ||  regVMsList.size() == 0 )
				return;

			// Each row built by this method carries this fixed "-5" as its second column.
			String verifyfor = "-5";
			
			for(int i=0; i < regVMsList.size(); i++)
			{
				String regVMs = (String)regVMsList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] Reg_vms_dd line -->" + regVMs );

				
				// Null or empty entries produce no row; the loop moves on to the next entry.
				if( regVMs == null || regVMs.length() == 0 )
					continue;

				
				// Each entry must split into at least seven fields. With fewer, fields.get throws
				// IndexOutOfBoundsException and the catch below ends the loop. Rows already added
				// stay, and the upload still runs.
				ArrayList fields = myTokenizer( regVMs, "~!~" );
				String templateName    = ((String)fields.get( 0 )).trim();
				// myTokenizer already trims and never stores null, so only an empty field, such as
				// one between two adjacent "~!~" delimiters, becomes "N/A" here.
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";

				String vmInstanceName    = ((String)fields.get( 1 )).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";

				String inventoryName    = ((String)fields.get( 2 )).trim();
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";

				String os   = ((String)fields.get( 3 )).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String ram   = ((String)fields.get( 4 )).trim();
				if( ram == null || ram.length() == 0 )
					ram = "N/A";
				
				String cpu   = ((String)fields.get( 5 )).trim();
				if( cpu == null || cpu.length() == 0 )
					cpu = "N/A";
				
				String disk   = ((String)fields.get( 6 )).trim();
				if( disk == null || disk.length() == 0 )
					disk = "N/A";

						
				// For example, the entry "t1~!~i1~!~inv1~!~Linux~!~4~!~2~!~30" gives t1, -5, inv1,
				// Linux, 4, 2, 30 joined by fieldSep.
				ddLine = templateName + fieldSep + verifyfor + fieldSep + inventoryName + fieldSep + os + fieldSep + ram + fieldSep + cpu + fieldSep + disk ;
				
				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				addLine( ddLine );
			}
		}		
		catch(Exception exp)
		{
			// An exception while building rows is only printed; control falls through to the
			// upload below.
			exp.printStackTrace();	
		}

		try
		{
			// info still carries its leading '+' here; only the lookup key was stripped.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;					
	    	}
		catch( Exception exp )	{
			// Only this fixed message is logged; the exception's own details are not written.
			logToErrorFile( "Error", "Exception while uploading" );
		}

	} //End of the method

	/**
	 * Same flow and row layout as Registered_VMs_dd, but reads the "powerOnVMS" list.
	 */
	public void Powered_ON_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+PowerOn" gives the key "PowerOn:powerOnVMS".
			ArrayList powerOnVMsList = (ArrayList)vmHash_dd.get( realTestName + ":" + "powerOnVMS");
			
			if( azureObj.isDebugOn )
				System.out.println( "[AzrVmStatusTest_DD] powerOnVMSList -->" + powerOnVMsList );

			if( powerOnVMsList == null ||  powerOnVMsList.size() == 0 )
				return;

			String verifyfor = "-5";
				
			for(int i=0; i < powerOnVMsList.size(); i++)
			{
				String powerOnVMs = (String)powerOnVMsList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] powerOnVMSList line -->" + powerOnVMs );

				if( powerOnVMs == null || powerOnVMs.length() == 0 )
					continue;

				// An entry with no "~!~" yields a single field, so the get(1) below throws and
				// ends the loop for all remaining entries.
				ArrayList fields = myTokenizer( powerOnVMs, "~!~" );
				String templateName    = ((String)fields.get( 0 )).trim();
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";

				String vmInstanceName    = ((String)fields.get( 1 )).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";

				String inventoryName    = ((String)fields.get( 2 )).trim();
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";

				String os   = ((String)fields.get( 3 )).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String ram   = ((String)fields.get( 4 )).trim();
				if( ram == null || ram.length() == 0 )
					ram = "N/A";
				
				String cpu   = ((String)fields.get( 5 )).trim();
				if( cpu == null || cpu.length() == 0 )
					cpu = "N/A";
				
				String disk   = ((String)fields.get( 6 )).trim();
				if( disk == null || disk.length() == 0 )
					disk = "N/A";

						
				ddLine = templateName + fieldSep + verifyfor + fieldSep + inventoryName + fieldSep + os + fieldSep + ram + fieldSep + cpu + fieldSep + disk ;
			
				
				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				// addLine is called once per accepted entry, so rows follow the list order.
				addLine( ddLine );
			}			
		}
		catch(Exception exp)
		{
			exp.printStackTrace();	
		}
		
		try
		{
			// Runs even when row building stopped partway, so a partial set of rows can be
			// uploaded.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp )
		{
			
			logToErrorFile( "Error", "Exception while uploading" );
		}

		

	} //End of the method

	/**
	 * Same flow and row layout as Registered_VMs_dd, but reads the "powerOffVMS" list.
	 */
	public void Powered_OFF_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+PowerOff" gives the key "PowerOff:powerOffVMS".
			ArrayList powerOffVMSList = (ArrayList)vmHash_dd.get( realTestName + ":" + "powerOffVMS");
			
			if( azureObj.isDebugOn )
				System.out.println( "[AzrVmStatusTest_DD] powerOffVMSList_dd -->" + powerOffVMSList );

			if( powerOffVMSList == null ||  powerOffVMSList.size() == 0 )
				return;
				
			String verifyfor = "-5";

			for(int i=0; i < powerOffVMSList.size(); i++)
			{
				String powerOffVMs = (String)powerOffVMSList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] powerOffVMSList_dd line -->" + powerOffVMs );

				// Blank entries are skipped rather than turned into an all-N/A row.
				if( powerOffVMs == null || powerOffVMs.length() == 0 )
					continue;

				ArrayList fields = myTokenizer( powerOffVMs, "~!~" );
				String templateName    = ((String)fields.get( 0 )).trim();
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";

				String vmInstanceName    = ((String)fields.get( 1 )).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";

				String inventoryName    = ((String)fields.get( 2 )).trim();
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";

				String os   = ((String)fields.get( 3 )).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String ram   = ((String)fields.get( 4 )).trim();
				if( ram == null || ram.length() == 0 )
					ram = "N/A";
				
				String cpu   = ((String)fields.get( 5 )).trim();
				if( cpu == null || cpu.length() == 0 )
					cpu = "N/A";
				
				String disk   = ((String)fields.get( 6 )).trim();
				if( disk == null || disk.length() == 0 )
					disk = "N/A";

						
				ddLine = templateName + fieldSep + verifyfor + fieldSep + inventoryName + fieldSep + os + fieldSep + ram + fieldSep + cpu + fieldSep + disk ;
				
				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				// Each row is added before the next entry is parsed, so a later bad entry does not
				// remove earlier rows.
				addLine( ddLine );
			}			
		}		
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp )
		{	
			
			logToErrorFile( "Error", "Exception while uploading" );
		}

		
	} //End of the method
	
	/**
	 * Reads the "addedVMS" list, whose entries hold five fields in a different order: inventory,
	 * template, instance, os, manuallyRegVM.
	 */
	public void Added_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+Added" gives the key "Added:addedVMS".
			ArrayList addedVMSList = (ArrayList)vmHash_dd.get( realTestName + ":" + "addedVMS");
			
			if( azureObj.isDebugOn )
			System.out.println( "[AzrVmStatusTest_DD] addedVMSList_dd -->" + addedVMSList );

			if( addedVMSList == null ||  addedVMSList.size() == 0 )
				return;

			String verifyfor = "-5";
				
			for(int i=0; i < addedVMSList.size(); i++)
			{
				String addedVMs = (String)addedVMSList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] addedVMSList_dd line -->" + addedVMs );

				if( addedVMs == null || addedVMs.length() == 0 )
					continue;

				// Only the first five fields are read; extra fields are ignored, and fewer than
				// five throws and ends the loop.
				ArrayList fields = myTokenizer( addedVMs, "~!~" );
				
				String inventoryName  = ((String)fields.get(0)).trim();
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";
				
				
				String templateName   = ((String)fields.get(1)).trim();
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";	
				
				String vmInstanceName  = ((String)fields.get(2)).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";
				
				
				String os  = ((String)fields.get(3)).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String manuallyRegVM  = ((String)fields.get(4)).trim();
				if( manuallyRegVM == null || manuallyRegVM.length() == 0 )
					manuallyRegVM = "N/A";
				
				
				// Rows are laid out as inventory, -5, template, instance, -5, os, manuallyRegVM.
				// The last two joins use the literal "~!~" instead of fieldSep, so
				// "inv~!~tpl~!~vm1~!~Win~!~Yes" gives inv, -5, tpl, vm1 joined by fieldSep,
				// followed by "-5~!~Win~!~Yes".
				ddLine = inventoryName + fieldSep + verifyfor + fieldSep + templateName + fieldSep + vmInstanceName + fieldSep + verifyfor + "~!~" + os + "~!~" + manuallyRegVM  ;

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				addLine( ddLine );
			}			
		}
		
		catch(Exception exp)
		{
		  exp.printStackTrace();	 
				
		}
		
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp )
		{
		
			logToErrorFile( "Error", "Exception while uploading" );
		}

		

	} //End of the method
	
	
	/**
	 * Same flow, field order and row layout as Added_VMs_dd, but reads the "removedVMS" list.
	 */
	public void Removed_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+Removed" gives the key "Removed:removedVMS".
			ArrayList removedVMSList = (ArrayList)vmHash_dd.get( realTestName + ":" + "removedVMS");
			
			if( azureObj.isDebugOn )
			System.out.println( "[AzrVmStatusTest_DD] removedVMSList_dd -->" + removedVMSList );

			if( removedVMSList == null ||  removedVMSList.size() == 0 )
				return;


			String verifyfor = "-5";
				
			for(int i=0; i < removedVMSList.size(); i++)
			{
				String removedVMs = (String)removedVMSList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] removedVMSList_dd line -->" + removedVMs );

				if( removedVMs == null || removedVMs.length() == 0 )
					continue;

				ArrayList fields = myTokenizer( removedVMs, "~!~" );
				
				String inventoryName  = ((String)fields.get(0)).trim();
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";
				
				
				String templateName   = ((String)fields.get(1)).trim();
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";	
				
				String vmInstanceName  = ((String)fields.get(2)).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";
				
				
				String os  = ((String)fields.get(3)).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String manuallyRegVM  = ((String)fields.get(4)).trim();
				if( manuallyRegVM == null || manuallyRegVM.length() == 0 )
					manuallyRegVM = "N/A";
				
				
				// The second and fifth columns both hold the fixed "-5", and os and manuallyRegVM
				// are joined with "~!~" rather than fieldSep.
				ddLine = inventoryName + fieldSep + verifyfor + fieldSep + templateName + fieldSep + vmInstanceName + fieldSep + verifyfor + "~!~" + os + "~!~" + manuallyRegVM  ;
			
				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				addLine( ddLine );
			}			
		}
		
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp )
		{
			
			logToErrorFile( "Error", "Exception while uploading" );
		}

		

	} //End of the method
	
	
	/**
	 * Reads the "otherVMS" list with the same seven-field entries as Registered_VMs_dd, but puts
	 * the instance name in the second column instead of "-5".
	 */
	public void Other_VMs_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj ) 

	{
		azureObj = (AzrVmStatusTest)testObj;
		String ddLine = "";
		try
		{
			String realTestName = info;

			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );

			Hashtable vmHash_dd = azureObj.vmHash_dd;
			if( vmHash_dd == null || vmHash_dd.size() == 0 ) 
				return;

			// For example, info "+Other" gives the key "Other:otherVMS".
			ArrayList otherVMSList = (ArrayList)vmHash_dd.get( realTestName + ":" + "otherVMS");
			
			if( azureObj.isDebugOn )
				System.out.println( "[AzrVmStatusTest_DD] otherVMSList_dd -->" + otherVMSList );

			if( otherVMSList == null ||  otherVMSList.size() == 0 )
				return;

			for(int i=0; i < otherVMSList.size(); i++){
				String otherVMs = (String)otherVMSList.get( i );

				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] otherVMSList_dd line -->" + otherVMs );

				if( otherVMs == null || otherVMs.length() == 0 )
					continue;

				ArrayList fields = myTokenizer( otherVMs, "~!~" );
				String templateName    = ((String)fields.get( 0 )).trim();
				if( templateName == null || templateName.length() == 0 )
					templateName = "N/A";	
				
				String vmInstanceName    = ((String)fields.get( 1 )).trim();
				if( vmInstanceName == null || vmInstanceName.length() == 0 )
					vmInstanceName = "N/A";
				
				String inventoryName    = ((String)fields.get( 2 )).trim();		
				if( inventoryName == null || inventoryName.length() == 0 )
					inventoryName = "N/A";
				
				String os   = ((String)fields.get( 3 )).trim();
				if( os == null || os.length() == 0 )
					os = "N/A";
				
				String ram   = ((String)fields.get( 4 )).trim();
				if( ram == null || ram.length() == 0 )
					ram = "N/A";
				
				String cpu   = ((String)fields.get( 5 )).trim();
				if( cpu == null || cpu.length() == 0 )
					cpu = "N/A";
				
				String disk   = ((String)fields.get( 6 )).trim();
				if( disk == null || disk.length() == 0 )
					disk = "N/A";
								
				
				// For example, "t1~!~i1~!~inv1~!~Linux~!~4~!~2~!~30" gives t1, i1, inv1, Linux, 4,
				// 2, 30 joined by fieldSep.
				ddLine = templateName + fieldSep + vmInstanceName + fieldSep + inventoryName + fieldSep + os + fieldSep + ram + fieldSep + cpu + fieldSep + disk ;
				
				if( azureObj.isDebugOn )
					System.out.println( "[AzrVmStatusTest_DD] temp -->" + ddLine );

				addLine( ddLine );
			}	
		}
		catch(Exception exp)
		{
			exp.printStackTrace();	
		}
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp ){
			
			logToErrorFile( "Error", "Exception while uploading" );
		}

		
	} //End of the method
	
	// Method for tokenizing the strings
		public ArrayList myTokenizer( String text, String del )
		{
			// Splits on the literal delimiter text, not a pattern, and trims each piece. Null or
			// empty text gives an empty list. For example, "a ~!~ b~!~~!~c" gives [a, b, "", c].
			if( text == null || text.length() == 0 )
				return new ArrayList();
			
			// list to store the fields
			ArrayList fields	   = new ArrayList();
			String strTemp	   = null;
			int		 nPos		   = 0;
			int fromIndex	   = 0;
			try
			{
				nPos = text.indexOf( del );
				// Each match adds the trimmed text since the previous delimiter, so adjacent
				// delimiters give an empty field.
				while( nPos >= 0 ) {
					// extract out data
					strTemp = text.substring( fromIndex, nPos ).trim( );
					fields.add( strTemp );
					// Advancing by del.length() moves past the whole delimiter, so the next search
					// starts after all of "~!~" and not inside it.
					fromIndex = nPos + del.length( );
					nPos = text.indexOf( del, fromIndex );
				}
				// The text after the last delimiter, or the whole text when there is none, is the
				// final field, so k delimiters give k+1 fields and a trailing delimiter gives an
				// empty last field.
				strTemp = text.substring( fromIndex ).trim( );
				// keep the last token also inside the list
				fields.add( strTemp );
			}
			catch( Exception e )
			{
				// If an exception occurs, for example from a null del, it is printed and the
				// fields collected so far are returned.
				String errorMsg = EgInstallInfo.getStackTraceAsString( e );
				System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errorMsg);
			}
			
			return fields;
		}

}
