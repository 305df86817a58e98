/*
 * Turns per-group failure tables held by a CtxXcXDCFConnTest object into separator-joined lines
 * and uploads them, once under the caller's measure settings and, when a site is configured, again
 * under a site-specific test name. Each of the five public entry points picks one table from the
 * test object, strips a leading "+" from measureList to get a group key, and passes the table to
 * setUploadData, which calls addLine for each selected row and keeps a copy of each line in
 * siteDataList. The entry point then calls uploadResults, and only if that succeeds and the site
 * flag is set does it pass the kept lines to addLine again and call uploadResults a second time.
 * The fields obj, siteDataList and uploadStatus are overwritten by every call, and setUploadData
 * reads obj, so obj must be assigned before setUploadData runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Relies on testName, fieldSep, addLine, uploadResults and logToErrorFile, none of which is
 * declared here, so they come from EgTest_DD.
 */
public class CtxXcXDCFConnTest_DD extends EgTest_DD {

	/**
	 * Copies of the lines passed to addLine during the latest setUploadData call, filled only when
	 * the site flag is set, so the same lines can be passed to addLine again before the site
	 * upload.
	 */
	private ArrayList siteDataList = new ArrayList();
	/**
	 * The test object from the latest call; setUploadData reads its site flag, so it must be
	 * assigned before setUploadData runs.
	 */
	private CtxXcXDCFConnTest obj = null ;
	
	/**
	 * Result of the latest uploadResults call; a false result from the first upload ends the call
	 * before the site upload.
	 */
	boolean uploadStatus = false ;

    public CtxXcXDCFConnTest_DD(String s) {
        super(s);
    }

    /*********************************************************************************
     * Uploads the client connection failures, and uploads them again for the site
     * when a site is configured.
     * 
     * Upload Sites MeasureName	Descriptio
     * Client connection failures	ConnectionFailures
     * Machine failures				MachineFailures
     * Configuration Errors			ConfigurationErrors
     * Unavailable licenses			UnavailableLicenses
     * Unavailable Capacity			UnavailableCapacity
     * */
    public void Client_conn_failures_dd (String startTime, String endTime, String extraArg, String measureForAll, 
    		String measureForGroup, String measureForMachType, String measureList, String unitOfMeasurement, String parm1, 
    		String parm2, EgTest objEgTest) 
    {
		// Any exception in this block is ignored and control still falls through to the upload
		// block below.
		try
		{
			// Must run before setUploadData, which checks obj.isCtxSiteConfigured for every row it
			// formats.
			obj = (CtxXcXDCFConnTest)objEgTest ;
			Hashtable hashTableData = obj.clientConnFailHash ;
			// A null or empty table ends the call here, so neither the controller-level nor the
			// site-level upload runs for this measure.
			if(hashTableData == null || hashTableData.size() == 0)
				return ;
			// A leading "+" is stripped to form the group key, so "+Windows Server OS:All" gives
			// the key "Windows Server OS:All" and "All" stays "All".
			String key = measureList ;
			if(measureList.startsWith("+"))
				key = measureList.substring(1,measureList.length()) ;
			setUploadData(hashTableData,key,"ConnectionFailures") ;
		}
		catch(Exception e){}

		try
		{			
			// Reset on every call because a call that reaches the site upload leaves testName set
			// to the site test name.
			testName = "CtxXcXDCFConnTest";
			
			// The first upload passes the caller's arguments through unchanged, including
			// measureList with its "+" still in place.
			uploadStatus = uploadResults(startTime, endTime, measureForAll, measureForGroup, measureForMachType, 
					measureList, unitOfMeasurement, parm1, parm2) ;
			if(uploadStatus == false)
				return ;
			
			// Without a configured site, siteDataList stays empty, so stopping here loses no kept
			// lines.
			if(obj.isCtxSiteConfigured == false)
				return ;
			
			int listSize = siteDataList.size() ;
			String sitePort = "" ;
			// Passes the kept lines to addLine again in the same order as the first pass, before
			// the second uploadResults call.
			for(int j = 0; j < listSize ; j++)
			{
				addLine((String)siteDataList.get(j)) ;
			}

			testName = "CtxXcXDSFConnTest";
			// substring(1) drops the first character, so "+All" with controller host "ctrl01"
			// becomes "+ctrl01:All"; an empty measureList throws here and reaches the catch below.
			String siteMeasureList = "+"+obj.hostNameOfController+":"+measureList.substring(1);
			String siteName = obj.ctxSiteName ;
			sitePort = obj.ctxSitePort ;
			
			// The site name is passed in the slots the first upload fills with measureForAll and
			// unitOfMeasurement, and the site port in the measureForGroup slot.
			uploadStatus = uploadResults(startTime, endTime, obj.ctxSiteName, sitePort, measureForMachType, 
					siteMeasureList, siteName, parm1, parm2) ;
			// A failed site upload is only printed to standard output; only exceptions reach
			// logToErrorFile.
			if(uploadStatus != true)
				System.out.println("failed to upload the measures for "+testName) ;
		}
		catch(Exception e)
		{ 
			// Covers exceptions from either upload and from the string work between them; the
			// stack trace is printed and a generic entry is logged.
			e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /*********************************************************************************
     * Uploads the configuration errors, and uploads them again for the site
     * when a site is configured.
     * 
     * Upload Sites MeasureName	Descriptio
     * Client connection failures	ConnectionFailures
     * Machine failures				MachineFailures
     * Configuration Errors			ConfigurationErrors
     * Unavailable licenses			UnavailableLicenses
     * Unavailable Capacity			UnavailableCapacity
     * */
    public void Config_errors_dd (String startTime, String endTime, String extraArg, String measureForAll, 
    		String measureForGroup, String measureForMachType, String measureList, String unitOfMeasurement, String parm1, 
    		String parm2, EgTest objEgTest) 
    {
		try
		{
			obj = (CtxXcXDCFConnTest)objEgTest ;
			// Same flow as Client_conn_failures_dd, driven by the configuration error table.
			Hashtable hashTableData = obj.configErrorHash ;
			if(hashTableData == null || hashTableData.size() == 0)
				return ;
			String key = measureList ;
			if(measureList.startsWith("+"))
				key = measureList.substring(1,measureList.length()) ;
			setUploadData(hashTableData,key,"ConfigurationErrors") ;
		}
		catch(Exception e){}

		try
		{			
			testName = "CtxXcXDCFConnTest";
			
			uploadStatus = uploadResults(startTime, endTime, measureForAll, measureForGroup, measureForMachType, 
					measureList, unitOfMeasurement, parm1, parm2) ;
			if(uploadStatus == false)
				return ;
			
			if(obj.isCtxSiteConfigured == false)
				return ;
			
			int listSize = siteDataList.size() ;
			String sitePort = "" ;
			for(int j = 0; j < listSize ; j++)
			{
				addLine((String)siteDataList.get(j)) ;
			}

			testName = "CtxXcXDSFConnTest";
			String siteMeasureList = "+"+obj.hostNameOfController+":"+measureList.substring(1);
			String siteName = obj.ctxSiteName ;
			sitePort = obj.ctxSitePort ;
			
			uploadStatus = uploadResults(startTime, endTime, obj.ctxSiteName, sitePort, measureForMachType, 
					siteMeasureList, siteName, parm1, parm2) ;
			if(uploadStatus != true)
				System.out.println("failed to upload the measures for "+testName) ;
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /*********************************************************************************
     * Uploads the machine failures, and uploads them again for the site
     * when a site is configured.
     * 
     * Upload Sites MeasureName	Descriptio
     * Client connection failures	ConnectionFailures
     * Machine failures				MachineFailures
     * Configuration Errors			ConfigurationErrors
     * Unavailable licenses			UnavailableLicenses
     * Unavailable Capacity			UnavailableCapacity
     * */
    public void Machine_failures_dd (String startTime, String endTime, String extraArg, String measureForAll, 
    		String measureForGroup, String measureForMachType, String measureList, String unitOfMeasurement, String parm1, 
    		String parm2, EgTest objEgTest) 
    {
		try
		{
			obj = (CtxXcXDCFConnTest)objEgTest ;
			// Same flow as Client_conn_failures_dd, driven by the machine failure table.
			Hashtable hashTableData = obj.machFailHash ;
			if(hashTableData == null || hashTableData.size() == 0)
				return ;
			String key = measureList ;
			if(measureList.startsWith("+"))
				key = measureList.substring(1,measureList.length()) ;
			setUploadData(hashTableData,key,"MachineFailures") ;
		}
		catch(Exception e){}

		try
		{			
			testName = "CtxXcXDCFConnTest";
			
			uploadStatus = uploadResults(startTime, endTime, measureForAll, measureForGroup, measureForMachType, 
					measureList, unitOfMeasurement, parm1, parm2) ;
			if(uploadStatus == false)
				return ;
			
			if(obj.isCtxSiteConfigured == false)
				return ;
			
			int listSize = siteDataList.size() ;
			String sitePort = "" ;
			for(int j = 0; j < listSize ; j++)
			{
				addLine((String)siteDataList.get(j)) ;
			}

			testName = "CtxXcXDSFConnTest";
			String siteMeasureList = "+"+obj.hostNameOfController+":"+measureList.substring(1);
			String siteName = obj.ctxSiteName ;
			sitePort = obj.ctxSitePort ;
			
			uploadStatus = uploadResults(startTime, endTime, obj.ctxSiteName, sitePort, measureForMachType, 
					siteMeasureList, siteName, parm1, parm2) ;
			if(uploadStatus != true)
				System.out.println("failed to upload the measures for "+testName) ;
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
		}
    }

    /*********************************************************************************
     * Uploads the unavailable capacity, and uploads it again for the site
     * when a site is configured.
     * 
     * Upload Sites MeasureName	Descriptio
     * Client connection failures	ConnectionFailures
     * Machine failures				MachineFailures
     * Configuration Errors			ConfigurationErrors
     * Unavailable licenses			UnavailableLicenses
     * Unavailable Capacity			UnavailableCapacity
     * */
    public void Unavail_capacity_dd (String startTime, String endTime, String extraArg, String measureForAll, 
    		String measureForGroup, String measureForMachType, String measureList, String unitOfMeasurement, String parm1, 
    		String parm2, EgTest objEgTest) 
    {
		try
		{
			obj = (CtxXcXDCFConnTest)objEgTest ;
			// Same flow as Client_conn_failures_dd, driven by the unavailable capacity table.
			Hashtable hashTableData = obj.unavailCapacityHash ;
			if(hashTableData == null || hashTableData.size() == 0)
				return ;
			String key = measureList ;
			if(measureList.startsWith("+"))
				key = measureList.substring(1,measureList.length()) ;
			setUploadData(hashTableData,key,"UnavailableCapacity") ;
		}
		catch(Exception e){}

		try
		{			
			testName = "CtxXcXDCFConnTest";
			
			uploadStatus = uploadResults(startTime, endTime, measureForAll, measureForGroup, measureForMachType, 
					measureList, unitOfMeasurement, parm1, parm2) ;
			if(uploadStatus == false)
				return ;
			
			if(obj.isCtxSiteConfigured == false)
				return ;
			
			int listSize = siteDataList.size() ;
			String sitePort = "" ;
			for(int j = 0; j < listSize ; j++)
			{
				addLine((String)siteDataList.get(j)) ;
			}

			testName = "CtxXcXDSFConnTest";
			String siteMeasureList = "+"+obj.hostNameOfController+":"+measureList.substring(1);
			String siteName = obj.ctxSiteName ;
			sitePort = obj.ctxSitePort ;
			
			uploadStatus = uploadResults(startTime, endTime, obj.ctxSiteName, sitePort, measureForMachType, 
					siteMeasureList, siteName, parm1, parm2) ;
			if(uploadStatus != true)
				System.out.println("failed to upload the measures for "+testName) ;
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
		}
    }
    
    /*********************************************************************************
     * Uploads the unavailable licenses, and uploads them again for the site
     * when a site is configured.
     * 
     * Upload Sites MeasureName	Descriptio
     * Client connection failures	ConnectionFailures
     * Machine failures				MachineFailures
     * Configuration Errors			ConfigurationErrors
     * Unavailable licenses			UnavailableLicenses
     * Unavailable Capacity			UnavailableCapacity
     * */
    public void Unavail_licenses_dd (String startTime, String endTime, String extraArg, String measureForAll, 
    		String measureForGroup, String measureForMachType, String measureList, String unitOfMeasurement, String parm1, 
    		String parm2, EgTest objEgTest) 
    {
		try
		{
			obj = (CtxXcXDCFConnTest)objEgTest ;
			// Same flow as Client_conn_failures_dd, driven by the unavailable license table.
			Hashtable hashTableData = obj.unavailLicHash ;
			if(hashTableData == null || hashTableData.size() == 0)
				return ;
			String key = measureList ;
			if(measureList.startsWith("+"))
				key = measureList.substring(1,measureList.length()) ;
			setUploadData(hashTableData,key,"UnavailableLicenses") ;
		}
		catch(Exception e){}

		try
		{			
			testName = "CtxXcXDCFConnTest";
			
			uploadStatus = uploadResults(startTime, endTime, measureForAll, measureForGroup, measureForMachType, 
					measureList, unitOfMeasurement, parm1, parm2) ;
			if(uploadStatus == false)
				return ;
			
			if(obj.isCtxSiteConfigured == false)
				return ;
			
			int listSize = siteDataList.size() ;
			String sitePort = "" ;
			for(int j = 0; j < listSize ; j++)
			{
				addLine((String)siteDataList.get(j)) ;
			}

			testName = "CtxXcXDSFConnTest";
			String siteMeasureList = "+"+obj.hostNameOfController+":"+measureList.substring(1);
			String siteName = obj.ctxSiteName ;
			sitePort = obj.ctxSitePort ;
			
			uploadStatus = uploadResults(startTime, endTime, obj.ctxSiteName, sitePort, measureForMachType, 
					siteMeasureList, siteName, parm1, parm2) ;
			if(uploadStatus != true)
				System.out.println("failed to upload the measures for "+testName) ;
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading");
		}
    }
    
	/*
	 * Adds one line per data row of the selected groups ("All", all server or all
	 * client groups, or the single group named by key) and keeps the lines for the
	 * site upload when a site is configured.
	 */
	private void setUploadData(Hashtable siteSummaryData, String key, String measureName) 
	{
		// A fresh list on every call keeps lines selected for an earlier measure from being passed
		// to addLine again before a later site upload.
		siteDataList = new ArrayList() ;
		try
		{
			// The match ignores case, so "all" and "ALL" also select every group in the table.
			if(key.equalsIgnoreCase("All"))
			{
				// Hashtable key enumeration order is not specified, so groups may come out in any
				// order, while rows within a group keep their list order.
				Enumeration groupIt = siteSummaryData.keys() ;
				while(groupIt.hasMoreElements())
				{
					String slaveKey = (String) groupIt.nextElement();
					ArrayList groupDataList = (ArrayList) siteSummaryData.get(slaveKey);
					// Groups with a null or empty row list add nothing and do not stop the loop.
					if(groupDataList == null || groupDataList.size() == 0)
						continue ;
					int groupDataListSize = groupDataList.size() ;
					for(int sg = 0 ; sg < groupDataListSize ;sg++)
					{
						ArrayList dataList = (ArrayList) groupDataList.get(sg);
						// A row needs at least 18 entries: shorter rows are skipped and entries
						// past index 17 are ignored; an entry that is not a String throws at its
						// cast and jumps to the catch, leaving earlier lines already added.
						if(dataList == null || dataList.size() < 18)
							continue ;
						
				 		String cntrName = (String) dataList.get(0);  
						String ctrlVersion = (String) dataList.get(1);
						String rowStatus= (String) dataList.get(2);
						String serviceVersion= (String) dataList.get(3);
						String version= (String) dataList.get(4);
						String measure= (String) dataList.get(5);
						String groupName= (String) dataList.get(6);
						String machineType= (String) dataList.get(7);
						String date= (String) dataList.get(8);
						String time= (String) dataList.get(9);
						String slaveName= (String) dataList.get(10);
						String user= (String) dataList.get(11);
						String sessionName= (String) dataList.get(12);
						String xenAppCount= (String) dataList.get(13);
						String passCount= (String) dataList.get(14);
						String failCount= (String) dataList.get(15);
						String avgTime= (String) dataList.get(16);
						String uom= (String) dataList.get(17);
						
						// Joins the 18 fields with 17 copies of fieldSep in list order; a null
						// entry becomes the text "null" through string concatenation.
						String finalDetails = cntrName + fieldSep + ctrlVersion + fieldSep + rowStatus + fieldSep + serviceVersion + fieldSep + version + fieldSep
								+ measure + fieldSep + groupName  + fieldSep + machineType + fieldSep + date + fieldSep + time + fieldSep + slaveName  + fieldSep
								+ user + fieldSep + sessionName + fieldSep + xenAppCount + fieldSep + passCount + fieldSep + failCount + 
								fieldSep + avgTime + fieldSep + uom  ;
						
						addLine(finalDetails) ;		
						// A copy is kept only when the site flag is set, matching the check the
						// caller makes before the site upload.
						if(obj.isCtxSiteConfigured)
							siteDataList.add(finalDetails) ;
						
						continue ;
					}
				}
				// Returns so the group-filter branch below is not evaluated after an "All"
				// selection.
				return ;
			}
			else
			{
				boolean isServerDataOnly = false ;
				boolean isClientDataOnly = false ;
				boolean isSelectedData = false ;
				
				// Either spelling of the server selection matches without regard to case.
				if(key.equalsIgnoreCase("Windows Server OS:All") || key.equalsIgnoreCase("Server OS Machines:All"))
				{
					isServerDataOnly = true ;
					isSelectedData = true ;
				}
				else if(key.equalsIgnoreCase("Windows Client OS:All") || key.equalsIgnoreCase("Desktop OS Machines:All"))
				{
					isClientDataOnly = true ;
					isSelectedData = true ;
				}
				
				// When neither filtered selection matched, the key is looked up as a single group
				// name in the else branch.
				if( isSelectedData)
				{
					
					Enumeration groupIt = siteSummaryData.keys() ;
					while(groupIt.hasMoreElements())
					{
						String slaveKey = (String) groupIt.nextElement();
						// The prefix tests are case-sensitive, and a group key with none of the
						// four prefixes passes both the server and the client filter.
						if(isServerDataOnly == true && (slaveKey.startsWith("Windows Client OS:") || slaveKey.startsWith("Desktop OS Machines:")))
							continue ;
						if(isClientDataOnly == true && (slaveKey.startsWith("Windows Server OS:") || slaveKey.startsWith("Server OS Machines:")))
							continue ;
						// Rows from each group that passes the filter are formatted and kept
						// exactly as in the "All" branch.
						ArrayList groupDataList = (ArrayList) siteSummaryData.get(slaveKey);
						if(groupDataList == null || groupDataList.size() == 0)
							continue ;
						int groupDataListSize = groupDataList.size() ;
						for(int sg = 0 ; sg < groupDataListSize ;sg++)
						{
							ArrayList dataList = (ArrayList) groupDataList.get(sg);
							if(dataList == null || dataList.size() < 18)
								continue ;
							
					 		String cntrName = (String) dataList.get(0);  
							String ctrlVersion = (String) dataList.get(1);
							String rowStatus= (String) dataList.get(2);
							String serviceVersion= (String) dataList.get(3);
							String version= (String) dataList.get(4);
							String measure= (String) dataList.get(5);
							String groupName= (String) dataList.get(6);
							String machineType= (String) dataList.get(7);
							String date= (String) dataList.get(8);
							String time= (String) dataList.get(9);
							String slaveName= (String) dataList.get(10);
							String user= (String) dataList.get(11);
							String sessionName= (String) dataList.get(12);
							String xenAppCount= (String) dataList.get(13);
							String passCount= (String) dataList.get(14);
							String failCount= (String) dataList.get(15);
							String avgTime= (String) dataList.get(16);
							String uom= (String) dataList.get(17);
							
							String finalDetails = cntrName + fieldSep + ctrlVersion + fieldSep + rowStatus + fieldSep + serviceVersion + fieldSep + version + fieldSep
									+ measure + fieldSep + groupName  + fieldSep + machineType + fieldSep + date + fieldSep + time + fieldSep + slaveName  + fieldSep
									+ user + fieldSep + sessionName + fieldSep + xenAppCount + fieldSep + passCount + fieldSep + failCount + 
									fieldSep + avgTime + fieldSep + uom  ;
							
							addLine(finalDetails) ;	
							if(obj.isCtxSiteConfigured)
								siteDataList.add(finalDetails) ;
							continue ;
							
						}
					}
				}
				else
				{
					// The lookup is exact and case-sensitive, unlike the selection checks above,
					// so "windows server os:grp1" does not find a "Windows Server OS:grp1" entry.
					ArrayList groupDataList = (ArrayList) siteSummaryData.get(key);
					// A missing or empty group adds no lines, and the caller still calls
					// uploadResults afterwards.
					if(groupDataList == null || groupDataList.size() == 0)
						return ;
					int groupDataListSize = groupDataList.size() ;
					for(int sg = 0 ; sg < groupDataListSize ;sg++)
					{
						ArrayList dataList = (ArrayList) groupDataList.get(sg);
						if(dataList == null || dataList.size() < 18)
							continue ;
						
				 		String cntrName = (String) dataList.get(0);  
						String ctrlVersion = (String) dataList.get(1);
						String rowStatus= (String) dataList.get(2);
						String serviceVersion= (String) dataList.get(3);
						String version= (String) dataList.get(4);
						String measure= (String) dataList.get(5);
						String groupName= (String) dataList.get(6);
						String machineType= (String) dataList.get(7);
						String date= (String) dataList.get(8);
						String time= (String) dataList.get(9);
						String slaveName= (String) dataList.get(10);
						String user= (String) dataList.get(11);
						String sessionName= (String) dataList.get(12);
						String xenAppCount= (String) dataList.get(13);
						String passCount= (String) dataList.get(14);
						String failCount= (String) dataList.get(15);
						String avgTime= (String) dataList.get(16);
						String uom= (String) dataList.get(17);
						
						String finalDetails = cntrName + fieldSep + ctrlVersion + fieldSep + rowStatus + fieldSep + serviceVersion + fieldSep + version + fieldSep
								+ measure + fieldSep + groupName  + fieldSep + machineType + fieldSep + date + fieldSep + time + fieldSep + slaveName  + fieldSep
								+ user + fieldSep + sessionName + fieldSep + xenAppCount + fieldSep + passCount + fieldSep + failCount + 
								fieldSep + avgTime + fieldSep + uom  ;
						
						addLine(finalDetails) ;		
						if(obj.isCtxSiteConfigured)
							siteDataList.add(finalDetails) ;
						continue ;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Only prints the stack trace, so the caller goes on to upload whatever lines were
			// added before the failure.
			e.printStackTrace();
		}
	}

}
