/*
 * Builds detail rows for a hosts status test and uploads them. Each public method takes the same
 * upload parameters plus an EgTest, which it casts to VCHostsStatusTest. It reads one host or VM
 * collection from that object, appends one line per entry through addLine, and then calls
 * uploadResults, storing the outcome in uploadStatus. The ESX methods read Hashtables whose keys
 * are host names and whose values are versions. The VM methods read Vectors of "#~#"-joined
 * strings, split them with myTokenizer, and run only when the test's showDDForVM flag is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The helpers addLine, uploadResults and logToErrorFile and the separator fieldSep are used here
 * but not declared in this class, so they come from EgTest_DD or its ancestors.
 */
public class VCHostsStatusTest_DD extends EgTest_DD {
	
	/**
	 * Holds the outcome of the latest uploadResults call made by any method of this object. It
	 * starts false. When an upload throws, it keeps its previous value because the assignment is
	 * skipped.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Passes its argument unchanged to the EgTest_DD constructor; this class sets up no state of
	 * its own here.
	 */
	public VCHostsStatusTest_DD(String tmp) {
		super(tmp);
	}

	/**
	 * Writes one row per entry of the test's curr_htTotalEsxServerDt table, then uploads. Each row
	 * is the literal '-', the host name and the version, joined by fieldSep. A null or empty table
	 * writes no rows but still reaches the upload.
	 */
	public void Total_no_of_esx_servers_dd(String platform, String application, 
						String instanceTool, String instanceServer, String instanceDB, 
						String instanceModule,
						String platformVer, String applicationVer, 
						String buildNum, String machineID, EgTest egTest) 
	{
		
		// The cast throws ClassCastException for any other EgTest subtype. It runs before the try
		// block, so that exception is not caught here and no upload happens.
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		// The table is read straight from the test object, so the rows reflect its contents at the
		// moment this method runs.
		Hashtable curr_htTotalEsxServerDt = testClass.curr_htTotalEsxServerDt;
		
		if(curr_htTotalEsxServerDt != null && curr_htTotalEsxServerDt.size() > 0)
		{
			// Write all the total esx server details to the save file 
			Enumeration  enuTotalEsx= curr_htTotalEsxServerDt.keys();
			
			// Hashtable key enumeration has no defined order, so row order can differ from run to
			// run.
			while(enuTotalEsx.hasMoreElements())
			{
				currHostName = (String)enuTotalEsx.nextElement();
				
				// Hashtable does not accept null keys, so in practice only an empty key takes this
				// branch.
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				// The version is fetched with the full key before any '#~#' suffix is cut off
				// below. Cutting first would look up a key that is not in the table, and the
				// version would then fall back to '-'.
				currESXVersion = (String)curr_htTotalEsxServerDt.get(currHostName);
				
				// Keeps only the text before the first '#~#'. For example, the key 'hostA#~#x' is
				// shown as 'hostA'. Two keys that share that prefix therefore give two rows with
				// the same visible host name.
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				// A missing or empty version is written as '-', so every row has three non-empty
				// columns.
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
	
				// Both values pass through EgTest.getValidValue with 128 as the second argument
				// before being written.
				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				// addLine receives the whole row string. The buffer is replaced right after, so
				// each call carries exactly one row rather than every row so far.
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
				
			}
		}
		
		try
		{
			// Runs even when no rows were added. uploadResults receives the platform, application,
			// instance and version arguments, but not instanceTool or egTest.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			// Any exception from the upload is reduced to a fixed message. Its details are not
			// logged and nothing is rethrown, so the caller cannot tell the upload failed except
			// through uploadStatus keeping its old value.
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Same row building and upload as Total_no_of_esx_servers_dd, but over
	 * curr_htNewTotalEsxServerDt. Here the empty-version check comes before the '#~#' cut; the
	 * order does not matter, since the two steps change different variables.
	 */
	public void Added_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
				
		Hashtable curr_htNewTotalEsxServerDt = testClass.curr_htNewTotalEsxServerDt;
		
		// A null or empty table skips the loop, so this call adds no rows before uploading.
		if(curr_htNewTotalEsxServerDt != null && curr_htNewTotalEsxServerDt.size() > 0)
		{
			Enumeration  enuAddedEsx= curr_htNewTotalEsxServerDt.keys();
			
			while(enuAddedEsx.hasMoreElements())
			{
				currHostName = (String)enuAddedEsx.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				// The lookup again uses the uncut key, which is required for the value to be
				// found.
				currESXVersion = (String)curr_htNewTotalEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
				
				if(currHostName.indexOf("#~#") != -1)
				{
					// For the key 'esx01#~#y' this leaves 'esx01'. A key with no '#~#' is kept
					// whole.
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				// The leading '-' fills the first column; the ESX rows never put the host name
				// there.
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
				
			}
		}
		
		try
		{
			// The upload happens whether or not the loop wrote anything.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}


	}

	/**
	 * Writes the entries of curr_htNewRemovedEsxServerDt as '-', host and version rows, then
	 * uploads. It follows the same steps and fallbacks as the other ESX methods.
	 */
	public void Removed_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htNewRemovedEsxServerDt = testClass.curr_htNewRemovedEsxServerDt;
		
		// With a null or empty table no rows are added, but the upload below still runs.
		if(curr_htNewRemovedEsxServerDt != null && curr_htNewRemovedEsxServerDt.size() > 0)
		{
			Enumeration  enuRemovedEsx= curr_htNewRemovedEsxServerDt.keys();
			
			while(enuRemovedEsx.hasMoreElements())
			{
				currHostName = (String)enuRemovedEsx.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				// The fetch precedes the '#~#' cut, so the stored key matches exactly.
				currESXVersion = (String)curr_htNewRemovedEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
		
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				// A key '' with no stored version would produce the row '-', '-', '-' joined by
				// fieldSep.
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
				
			}
		}
		
		try
		{
			// The result overwrites uploadStatus regardless of which method ran last.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}


	}
	
	
	/**
	 * Writes the entries of curr_htConnectedEsxServerDt as '-', host and version rows, then
	 * uploads, with the same fallbacks as the other ESX methods.
	 */
	public void Connected_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htConnectedEsxServerDt = testClass.curr_htConnectedEsxServerDt;
		
		if(curr_htConnectedEsxServerDt != null && curr_htConnectedEsxServerDt.size() > 0)
		{
			Enumeration  enuConnectedEsx= curr_htConnectedEsxServerDt.keys();
			
			// One row is written per key; since keys are unique, a host appears once unless its
			// keys differ only after '#~#'.
			while(enuConnectedEsx.hasMoreElements())
			{
				currHostName = (String)enuConnectedEsx.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				currESXVersion = (String)curr_htConnectedEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
			
				// The suffix is dropped only for display; the lookup above has already used the
				// full key.
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
			}
		}
		
		try
		{
			// Exceptions from the upload are caught and logged below, so this method never throws
			// from here.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}



		
	}
	
	/**
	 * Writes the entries of curr_htNewConnectedEsxServerDt in the same '-', host, version row
	 * layout, then uploads.
	 */
	public void Newly_Connected_esx_server_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htNewConnectedEsxServerDt = testClass.curr_htNewConnectedEsxServerDt;
		
		if(curr_htNewConnectedEsxServerDt != null && curr_htNewConnectedEsxServerDt.size() > 0)
		{
			Enumeration  enuNewConnectedEsxServerDt= curr_htNewConnectedEsxServerDt.keys();
			
			while(enuNewConnectedEsxServerDt.hasMoreElements())
			{
				currHostName = (String)enuNewConnectedEsxServerDt.nextElement();
				
				// An empty key becomes '-' before the lookup, so the lookup then uses '-' as the
				// key.
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				currESXVersion = (String)curr_htNewConnectedEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
			
				if(currHostName.indexOf("#~#") != -1)
				{
					// With several '#~#' markers, everything from the first one onward is removed;
					// for example, 'h#~#a#~#b' becomes 'h'.
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
				
			}
		}
		
		try
		{
			// uploadStatus reflects only this latest upload.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Writes the entries of curr_htDisConnectedEsxServerDt as '-', host and version rows, then
	 * uploads.
	 */
	public void Disconnected_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htDisConnectedEsxServerDt = testClass.curr_htDisConnectedEsxServerDt;
		
		if(curr_htDisConnectedEsxServerDt != null && curr_htDisConnectedEsxServerDt.size() > 0)
		{
			Enumeration  enuDisconnectedEsxServerDt= curr_htDisConnectedEsxServerDt.keys();
			
			// The enumeration walks the table's keys; the table itself is not modified here.
			while(enuDisconnectedEsxServerDt.hasMoreElements())
			{
				currHostName = (String)enuDisconnectedEsxServerDt.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				currESXVersion = (String)curr_htDisConnectedEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
				
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				// The buffer holds one row at a time, as in the other methods.
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
			}
		}
		
		
		try
		{
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Writes the entries of curr_htNewDisConnectedEsxServerDt in the same row layout, then
	 * uploads.
	 */
	public void Newly_disconnected_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htNewDisConnectedEsxServerDt = testClass.curr_htNewDisConnectedEsxServerDt;
		
		if(curr_htNewDisConnectedEsxServerDt != null && curr_htNewDisConnectedEsxServerDt.size() > 0)
		{
			Enumeration  enuNewDisconnectedEsxServerDt= curr_htNewDisConnectedEsxServerDt.keys();
			
			while(enuNewDisconnectedEsxServerDt.hasMoreElements())
			{
				currHostName = (String)enuNewDisconnectedEsxServerDt.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				// A null value, which a Hashtable cannot store, can only come from a key that is
				// absent; that can happen only after the empty-key replacement above.
				currESXVersion = (String)curr_htNewDisConnectedEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
				
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
			}
		}
		
		try
		{
			// Runs even for an empty table, so an upload with no new rows from this method is
			// possible.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Writes the entries of curr_htNotResponseEsxServerDt as '-', host and version rows, then
	 * uploads.
	 */
	public void Notresponding_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{

		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htNotResponseEsxServerDt = testClass.curr_htNotResponseEsxServerDt;
		
		if(curr_htNotResponseEsxServerDt != null && curr_htNotResponseEsxServerDt.size() > 0)
		{
			Enumeration  enuNotResponseEsxServerDt= curr_htNotResponseEsxServerDt.keys();
			
			while(enuNotResponseEsxServerDt.hasMoreElements())
			{
				currHostName = (String)enuNotResponseEsxServerDt.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				// The lookup uses the key as enumerated, before the suffix cut below.
				currESXVersion = (String)curr_htNotResponseEsxServerDt.get(currHostName);

				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
				
				if(currHostName.indexOf("#~#") != -1)
				{
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
			}
		}
		
		try
		{
			// A failure here leaves uploadStatus at whatever the previous upload set.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}
	
	/**
	 * Writes the entries of curr_htNewNotResponseEsxServerDt in the same row layout, then uploads.
	 * This is the last of the host-table methods.
	 */
	public void Newly_notresponding_esx_servers_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
	
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		String currHostName = "";
		String currESXVersion = "";
		StringBuffer sbBuffer = new StringBuffer();
		
		Hashtable curr_htNewNotResponseEsxServerDt = testClass.curr_htNewNotResponseEsxServerDt;
		if(curr_htNewNotResponseEsxServerDt != null && curr_htNewNotResponseEsxServerDt.size() > 0)
		{
			Enumeration  enuNewNotResponseEsxServerDt= curr_htNewNotResponseEsxServerDt.keys();
			
			while(enuNewNotResponseEsxServerDt.hasMoreElements())
			{
				currHostName = (String)enuNewNotResponseEsxServerDt.nextElement();
				
				if(currHostName == null || currHostName.length() == 0)
				{
					currHostName = "-";
				}
				
				currESXVersion = (String)curr_htNewNotResponseEsxServerDt.get(currHostName);
				
				if(currESXVersion == null || currESXVersion.length() == 0)
				{
					currESXVersion = "-";
				}
				
				if(currHostName.indexOf("#~#") != -1)
				{
					// For example, 'node7#~#z' becomes 'node7' for display.
					currHostName = currHostName.substring(0,currHostName.indexOf("#~#"));
				}

				currHostName = EgTest.getValidValue(currHostName, 128);
				currESXVersion = EgTest.getValidValue(currESXVersion, 128);
				
				sbBuffer.append("-"+fieldSep+currHostName+fieldSep+currESXVersion);
				addLine(sbBuffer.toString());
				sbBuffer = new StringBuffer();
			}
		}
		
		try
		{
			// The upload result is stored for this object, shared with every other method.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Writes one row per entry of curr_VmDetails, then uploads. Each entry is split on '#~#' into
	 * VM name, ESX host and time. The first column is built from the VM name through
	 * getValidIndex.
	 */
	public void Total_no_of_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		// When showDDForVM is false, the method returns before writing rows and without calling
		// uploadResults. In that case uploadStatus keeps its previous value.
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_VmDetails = testClass.curr_VmDetails;
		
		if(curr_VmDetails != null && curr_VmDetails.size() > 0)
		{
			// The size is read once before the loop; entries are then fetched by index in Vector
			// order, so row order follows the Vector.
			int currLength = curr_VmDetails.size();
			String currItem = "";
			
			for(int i=0;i<currLength;i++)
			{
				currItem = (String)curr_VmDetails.get(i);
				// Null entries are skipped silently and produce no row.
				if(currItem != null)
				{
					arrST = new ArrayList();
					// For example, 'vm1 #~# esx1 #~# 10' gives ['vm1', 'esx1', '10'], because each
					// part is trimmed.
					arrST = myTokenizer(currItem,"#~#");
					
					// Resetting the fields per entry stops values from the previous entry leaking
					// into a malformed one.
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					// An entry with fewer than three parts keeps all three fields empty, so it
					// becomes '-', '-', '-'. For example, 'vm1#~#esx1' gives two parts and is
					// written that way. Parts after the third are ignored.
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					// A part can also be empty when two delimiters are adjacent, as in
					// 'vm1#~##~#5'; it is then written as '-'.
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					// All three fields pass through getValidValue with 128 before the index is
					// derived from the name.
					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					// The first column comes from getValidIndex applied to the already processed
					// VM name, unlike the ESX rows, whose first column is the literal '-'.
					strReportlableName = EgTest.getValidIndex(strVMName);

					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
	
				}
			}
		}
		
		try
		{
			// The upload runs only when the showDDForVM check passed, even if the Vector held no
			// usable entries.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	
	/**
	 * Same flow as Total_no_of_vms_dd, but over curr_TemplateDetails: the showDDForVM check, the
	 * three-part split, the '-' fallbacks, the getValidIndex first column, then the upload.
	 */
	public void Template_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_TemplateDetails = testClass.curr_TemplateDetails;
		
		if(curr_TemplateDetails != null && curr_TemplateDetails.size() > 0)
		{
			int currTempVmLength = curr_TemplateDetails.size();
			String currTempVmItem = "";
			
			for(int i=0;i<currTempVmLength;i++)
			{
				currTempVmItem = (String)curr_TemplateDetails.get(i);
				// A null entry yields no row; every other entry always yields exactly one row,
				// even if it is malformed.
				if(currTempVmItem != null)
				{
					arrST = new ArrayList();
					arrST = myTokenizer(currTempVmItem,"#~#");
					
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					// With fewer than three parts, the row becomes '-', '-', '-'.
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					// The index column is derived after getValidValue has run on the name.
					strReportlableName = EgTest.getValidIndex(strVMName);

					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
				}
			}
		}
		try
		{
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Same flow as the other VM methods, reading curr_OrphandDetails.
	 */
	public void Orphaned_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		// Returning here skips both the rows and the upload.
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_OrphandDetails = testClass.curr_OrphandDetails;
		
		if(curr_OrphandDetails != null && curr_OrphandDetails.size() > 0)
		{
			int currOrphLength = curr_OrphandDetails.size();
			String currOrphItem = "";
			
			for(int i=0;i<currOrphLength;i++)
			{
				currOrphItem = (String)curr_OrphandDetails.get(i);
				if(currOrphItem != null)
				{
					arrST = new ArrayList();
					arrST = myTokenizer(currOrphItem,"#~#");
					
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					// For example, 'o1#~#h2#~#t' gives the row values 'o1', 'h2' and 't' before
					// the index is applied to 'o1'.
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					strReportlableName = EgTest.getValidIndex(strVMName);

					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
	
				}
			}
		}
		try
		{
			// The upload result replaces uploadStatus.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	

	/**
	 * Same flow as the other VM methods, reading curr_disconnectedVmDetails.
	 */
	public void Disconnected_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_disconnectedVmDetails = testClass.curr_disconnectedVmDetails;
		
		if(curr_disconnectedVmDetails != null && curr_disconnectedVmDetails.size() > 0)
		{
			int currDisconnectLength = curr_disconnectedVmDetails.size();
			String currDisconnectedItem = "";
			
			for(int i=0;i<currDisconnectLength;i++)
			{
				// The cast assumes every entry is a String; any other element type throws
				// ClassCastException, which is not caught here.
				currDisconnectedItem = (String)curr_disconnectedVmDetails.get(i);
				if(currDisconnectedItem != null)
				{
					arrST = new ArrayList();
					arrST = myTokenizer(currDisconnectedItem,"#~#");
					
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					strReportlableName = EgTest.getValidIndex(strVMName);

					// The row is the index column, the host and the time, joined by fieldSep.
					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
	
				}
			}
		}
		try
		{
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	

	/**
	 * Same flow as the other VM methods, reading curr_invalidVmDetails.
	 */
	public void Invalid_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_invalidVmDetails = testClass.curr_invalidVmDetails;
		
		if(curr_invalidVmDetails != null && curr_invalidVmDetails.size() > 0)
		{
			int currInvalidLength = curr_invalidVmDetails.size();
			String currInvalidItem = "";
			
			for(int i=0;i<currInvalidLength;i++)
			{
				currInvalidItem = (String)curr_invalidVmDetails.get(i);
				if(currInvalidItem != null)
				{
					arrST = new ArrayList();
					arrST = myTokenizer(currInvalidItem,"#~#");
					
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					// Only the first three parts are used; an entry like 'a#~#b#~#c#~#d' is
					// written as 'a', 'b', 'c'.
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					strReportlableName = EgTest.getValidIndex(strVMName);

					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
				}
			}
		}
		
		
		try
		{
			// Errors from the upload are logged only as a fixed message.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	

	/**
	 * Same flow as the other VM methods, reading curr_inaccessVmDetails. This is the last of the
	 * VM methods.
	 */
	public void Inaccess_vms_dd(String platform, String application, 
			String instanceTool, String instanceServer, String instanceDB, 
			String instanceModule,
			String platformVer, String applicationVer, 
			String buildNum, String machineID, EgTest egTest) 
	{
		VCHostsStatusTest testClass = (VCHostsStatusTest)egTest;
		
		if(!testClass.showDDForVM)
		{
			return;
		}
		
		String strVMName = "";
		String strESXHostName = "";
		String strVMTime = "";
		ArrayList arrST = null;
		
		StringBuffer sbBuffer = new StringBuffer();
		
		Vector curr_inaccessVmDetails = testClass.curr_inaccessVmDetails;
		
		if(curr_inaccessVmDetails != null && curr_inaccessVmDetails.size() > 0)
		{
			int currInAccessLength = curr_inaccessVmDetails.size();
			String currInAccessItem = "";
			
			for(int i=0;i<currInAccessLength;i++)
			{
				currInAccessItem = (String)curr_inaccessVmDetails.get(i);
				if(currInAccessItem != null)
				{
					arrST = new ArrayList();
					arrST = myTokenizer(currInAccessItem,"#~#");
					
					strVMName = "";
					strESXHostName = "";
					strVMTime = "";			
					
					// Entries that cannot be split into three parts still produce a row of dashes
					// rather than being dropped.
					if(arrST != null && arrST.size() >= 3)
					{
						strVMName = (String)arrST.get(0);
						strESXHostName = (String)arrST.get(1);
						strVMTime = (String)arrST.get(2);
					}
					
					if(strVMName == null || strVMName.length() == 0)
					{
						strVMName = "-";
					}
					
					if(strESXHostName == null || strESXHostName.length() == 0)
					{
						strESXHostName = "-";
					}
					
					if(strVMTime == null || strVMTime.length() == 0)
					{
						strVMTime = "-";
					}
					
					String strReportlableName = null;

					strVMName = EgTest.getValidValue(strVMName, 128);
					strESXHostName = EgTest.getValidValue(strESXHostName, 128);
					strVMTime = EgTest.getValidValue(strVMTime, 128);
					
					strReportlableName = EgTest.getValidIndex(strVMName);

					sbBuffer.append(strReportlableName+fieldSep+strESXHostName+fieldSep+strVMTime);
					addLine(sbBuffer.toString());
					sbBuffer = new StringBuffer();
				}
			}
		}
		try
		{
			// As in every method, the upload follows the row loop, so rows added here are in place
			// before it runs.
			uploadStatus = uploadResults( platform, application, instanceServer, instanceDB, instanceModule, platformVer, applicationVer, buildNum, machineID);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	// Splits str on every occurrence of delim, trimming each part
	private static ArrayList myTokenizer(String str , String delim)
	{
		// A fresh list is returned on every call, so callers may keep it.
		ArrayList list = new ArrayList();
		
		// A null or empty input gives an empty list, which the callers treat as fewer than three
		// parts.
		if(str == null || str.length() == 0)
		{
			return list;
		}
		
		String temp="";
		int intIndex = -1;
		int tempIndex = 0;
		
		while(true)
		{
			// The search starts at tempIndex, just past the previous delimiter, so each delimiter
			// is consumed once.
			intIndex =  str.indexOf(delim, tempIndex);
			
			if( intIndex >= 0 )
			{
				// Adjacent delimiters yield an empty part. For example, 'a#~##~#b' gives ['a', '',
				// 'b'].
				temp = str.substring(tempIndex,intIndex);
				list.add(temp.trim());
				// For example, in 'a#~#b' the delimiter is found at 1, the part 'a' is added, and
				// tempIndex becomes 4 for the next search.
				tempIndex = intIndex + delim.length();
				temp="";
			}
			else
			{
				// The text after the last delimiter is always added, so 'a#~#' gives ['a', ''] and
				// input with no delimiter gives a single trimmed part.
				list.add(str.substring(tempIndex).trim());
				break;
			}
		}
		
		return list;
	}
}
