/*
 * Builds detail-diagnosis output for a machine test. Each public method serves one measure: it
 * reads that measure's table from the CtxXcXDFMachTest instance it is given, and setUploadData
 * turns the matching rows into field-separated lines through addLine. uploadResults is then
 * called. Each table maps a key to a list of rows, and each row is a list of strings, of which the
 * first 17 are used. The methods differ only in which table they read and which label they pass,
 * and the key is the info argument with any leading "+" removed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDFMachTest_DD extends EgTest_DD {
    /**
     * When true, an info key of "All" or an OS-group key ending in ":All" expands to rows from
     * many table keys. While false, every key is looked up exactly.
     */
    private boolean reportDDForAllInfo = false;

    /**
     * Holds the result of the latest uploadResults call from any method below, and each call
     * overwrites it.
     */
    boolean uploadStatus = false;

    public CtxXcXDFMachTest_DD(String licKey) {
        super(licKey);
    }

    /**
     * Rows for this measure come from failedToStartHash. The parameters go to uploadResults by
     * position, and targetHost is accepted but not forwarded.
     */
    public void Failed_to_start_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;

		try {

			// A testObj that is not a CtxXcXDFMachTest throws here. The empty catch below swallows
			// it, and uploadResults is still called with no lines added.
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.failedToStartHash;

			// Returning inside the try leaves the whole method, so an empty or null table also
			// skips the upload step below.
			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			// Table keys are looked up without the "+" prefix that info may carry: "+Server OS
			// Machines:All" becomes "Server OS Machines:All".
			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1,info.length());
			}

			setUploadData(allDDData, ddKey,"FailedToStart");

		 } catch (Exception e){}

		// This runs even after an exception in the block above, with whatever lines were added
		// before that exception.
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Same steps as Failed_to_start_dd, reading stuckOnBootHash and passing the "StuckOnBoot"
	 * label.
	 */
	public void Stuck_on_boot_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;

		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.stuckOnBootHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1,info.length());
			}

			setUploadData(allDDData, ddKey,"StuckOnBoot");
		} catch (Exception e){}


		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same steps as Failed_to_start_dd, reading unregisteredHash and passing the "Unregistered"
	 * label.
	 */
	public void Unregistered_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;


		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.unregisteredHash;

			if (allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if (info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "Unregistered");

		} catch (Exception e){}

		
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
			
	/**
	 * Same steps as Failed_to_start_dd, reading maximumLoadHash and passing the "MaxCapacity"
	 * label.
	 */
	public void Maximum_load_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;


		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.maximumLoadHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "MaxCapacity");

		} catch (Exception e){}


		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same steps and the same "FailedToStart" label as Failed_to_start_dd, so only the table,
	 * recentFailedToStartDDHash, differs.
	 */
	public void Recently_failed_to_start_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;
		
		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.recentFailedToStartDDHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "FailedToStart");

		} catch (Exception e){}


		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Stuck_on_boot_dd, but reads recentStuckOnBootDDHash.
	 */
	public void Recently_stuck_on_boot_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;

		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;

			Hashtable allDDData = test.recentStuckOnBootDDHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if (info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "StuckOnBoot");

		} catch (Exception e){}


		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,  state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Unregistered_dd, but reads recentUnregisteredDDHash.
	 */
	public void Recently_unregistered_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;

		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;
			Hashtable allDDData = test.recentUnregisteredDDHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "Unregistered");

		} catch (Exception e){}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Maximum_load_dd, but reads recentMaxLoadDDHash.
	 */
	public void Recently_maximum_load_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		Object resultArr = null;


		try
		{
			CtxXcXDFMachTest test = (CtxXcXDFMachTest) testObj;
			Hashtable allDDData = test.recentMaxLoadDDHash;

			if(allDDData == null || allDDData.size() == 0)
			{
				return;
			}

			String ddKey = info;
			if(info.startsWith("+"))
			{
				ddKey = info.substring(1, info.length());
			}

			setUploadData(allDDData, ddKey, "MaxCapacity");

		} catch (Exception e){}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception mainExc)
		{
			mainExc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}



	/**
	 * Appends one line per selected row and picks one of three cases by testName. The first two
	 * are the plain "All" key and an OS-group key ending in ":All", both only while
	 * reportDDForAllInfo is true. The third is an exact table lookup.
	 */
	private void setUploadData(Hashtable allDDData, String testName, String errorString)
	{
		// Any exception, such as a row entry that is not a String, is printed by the final catch
		// and stops the remaining rows. Lines already added stay.
		try
		{
			// "All" in any letter case walks every key. Hashtable enumeration order is
			// unspecified, so the order of lines across keys is not fixed.
			if(testName.equalsIgnoreCase("All") && reportDDForAllInfo)
			{
				Enumeration enume = allDDData.keys();

				while(enume.hasMoreElements())
				{
					String key = (String)enume.nextElement();
					ArrayList dataList = (ArrayList)allDDData.get(key);

					if(dataList == null || dataList.size() == 0)
					{
						continue;
					}

					int size = dataList.size();
					for(int i=0;i< size;i++)
					{
						ArrayList hostData = (ArrayList)dataList.get(i);

						// Rows with fewer than 17 entries are skipped rather than failing on a
						// missing index, and entries past the seventeenth are ignored.
						if(hostData == null || hostData.size() < 17)
						{
							continue;
						}
						String ddName = (String)hostData.get(0);
						String errorMsg = (String)hostData.get(1);
						String targetDDCount = (String)hostData.get(2);
						String assignedCount = (String)hostData.get(3);
						String inProgressCount = (String)hostData.get(4);
						String unregisteredCount = (String)hostData.get(5);
						String failedToRegisterCount = (String)hostData.get(6);
						String badCount = (String)hostData.get(7);
						String maintCount = (String)hostData.get(8);
						String activeSessionsCount = (String)hostData.get(9);
						String failedSessionsCount = (String)hostData.get(10);
						String containerId = (String) hostData.get(11);
						String containerName = (String)hostData.get(12);
						String ctxStuckOnBootCount = (String)hostData.get(13);
						String ctxRegCount = (String)hostData.get(14);
						String ctxAvgLoadValue = (String)hostData.get(15);
						String ctxMachPowerState = (String)hostData.get(16);

						// Joins the 17 fields in index order with fieldSep, giving 16 separators
						// per line. A null field is written as the text "null" by string
						// concatenation.
						String str = ddName+fieldSep+errorMsg+fieldSep+targetDDCount+fieldSep+assignedCount+fieldSep+inProgressCount+fieldSep+unregisteredCount+fieldSep+failedToRegisterCount+fieldSep+badCount+fieldSep+maintCount+fieldSep+activeSessionsCount+fieldSep+failedSessionsCount+fieldSep+containerId+fieldSep+containerName+fieldSep+ctxStuckOnBootCount+fieldSep+ctxRegCount+fieldSep+ctxAvgLoadValue+fieldSep+ctxMachPowerState;
						addLine(str);
					}
				}
				return;
			}

			boolean hasWindowsServerInfo = false;
			boolean hasWindowsDesktopInfo = false;
			boolean hasAllInfo = false;

			// The two server spellings are treated alike, and so are the two client spellings, so
			// "Windows Server OS:All" and "Server OS Machines:All" both select the server group.
			if(testName.equalsIgnoreCase("Windows Server OS:All") || testName.equalsIgnoreCase("Server OS Machines:All") )
			{
				hasWindowsServerInfo = true;
				hasAllInfo = true;
			}
			else if(testName.equalsIgnoreCase("Windows Client OS:All") || testName.equalsIgnoreCase("Desktop OS Machines:All"))
			{

				hasWindowsDesktopInfo = true;
				hasAllInfo = true;
			}

			// Without the flag, an ":All" key falls through to the exact lookup below and matches
			// only if the table holds that literal key.
			if(hasAllInfo && reportDDForAllInfo)
			{
					Enumeration enume = allDDData.keys();

					while(enume.hasMoreElements())
					{
						String key = (String)enume.nextElement();

						// The server group skips keys with either client prefix. Keys with neither
						// a server nor a client prefix are kept in both groups.
						if(hasWindowsServerInfo && (key.startsWith("Windows Client OS:") || key.startsWith("Desktop OS Machines:")))
						{
							continue;
						}

						// The client group skips keys with either server prefix, the mirror of the
						// check above.
						if(hasWindowsDesktopInfo && (key.startsWith("Windows Server OS:") || key.startsWith("Server OS Machines:")))
						{
							continue;
						}

						ArrayList dataList = (ArrayList)allDDData.get(key);

						if(dataList == null || dataList.size() == 0)
						{
							continue;
						}

						int size = dataList.size();

						for(int i = 0; i < size; i++)
						{
							ArrayList hostData = ( ArrayList )dataList.get(i);

							if(hostData == null || hostData.size() < 17)
							{
								continue;
							}

							String ddName = (String)hostData.get(0);
							String errorMsg = (String)hostData.get(1);
							String targetDDCount = (String)hostData.get(2);
							String assignedCount = (String)hostData.get(3);
							String inProgressCount = (String)hostData.get(4);
							String unregisteredCount = (String)hostData.get(5);
							String failedToRegisterCount = (String)hostData.get(6);
							String badCount = (String)hostData.get(7);
							String maintCount = (String)hostData.get(8);
							String activeSessionsCount = (String)hostData.get(9);
							String failedSessionsCount = (String)hostData.get(10);
							String containerId = (String) hostData.get(11);
							String containerName = (String)hostData.get(12);
							String ctxStuckOnBootCount = (String)hostData.get(13);
							String ctxRegCount = (String)hostData.get(14);
							String ctxAvgLoadValue = (String)hostData.get(15);
							String ctxMachPowerState = (String)hostData.get(16);

							String str = ddName+fieldSep+errorMsg+fieldSep+targetDDCount+fieldSep+assignedCount+fieldSep+inProgressCount+fieldSep+unregisteredCount+fieldSep+failedToRegisterCount+fieldSep+badCount+fieldSep+maintCount+fieldSep+activeSessionsCount+fieldSep+failedSessionsCount+fieldSep+containerId+fieldSep+containerName+fieldSep+ctxStuckOnBootCount+fieldSep+ctxRegCount+fieldSep+ctxAvgLoadValue+fieldSep+ctxMachPowerState;
							addLine(str);
						}
					}
					return;
			}

			/* Other than ALL info start */
			ArrayList dataList = (ArrayList)allDDData.get(testName);

			// A missing key or an empty list adds nothing, and the caller still calls
			// uploadResults.
			if(dataList == null || dataList.size() == 0)
			{
				return;
			}

			int size = dataList.size();

			for(int i = 0;i < size;i++)
			{
				ArrayList hostData = (ArrayList)dataList.get(i);
				if(hostData == null || hostData.size() < 17)
				{
					continue;
				}

				String ddName = (String)hostData.get(0);
				String errorMsg = (String)hostData.get(1);
				String targetDDCount = (String)hostData.get(2);
				String assignedCount = (String)hostData.get(3);
				String inProgressCount = (String)hostData.get(4);
				String unregisteredCount = (String)hostData.get(5);
				String failedToRegisterCount = (String)hostData.get(6);
				String badCount = (String)hostData.get(7);
				String maintCount = (String)hostData.get(8);
				String activeSessionsCount = (String)hostData.get(9);
				String failedSessionsCount = (String)hostData.get(10);
				String containerId = (String) hostData.get(11);
				String containerName = (String)hostData.get(12);
				String ctxStuckOnBootCount = (String)hostData.get(13);
				String ctxRegCount = (String)hostData.get(14);
				String ctxAvgLoadValue = (String)hostData.get(15);
				String ctxMachPowerState = (String)hostData.get(16);

				String str = ddName+fieldSep+errorMsg+fieldSep+targetDDCount+fieldSep+assignedCount+fieldSep+inProgressCount+fieldSep+unregisteredCount+fieldSep+failedToRegisterCount+fieldSep+badCount+fieldSep+maintCount+fieldSep+activeSessionsCount+fieldSep+failedSessionsCount+fieldSep+containerId+fieldSep+containerName+fieldSep+ctxStuckOnBootCount+fieldSep+ctxRegCount+fieldSep+ctxAvgLoadValue+fieldSep+ctxMachPowerState;
				addLine(str);
			}
		  } catch (Exception gen_exec){ gen_exec.printStackTrace();}
	}
}
