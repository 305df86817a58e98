/*
 * Reads subscription-wide limits and current usage from one document and reports fourteen values
 * in a single measure row. It also gathers [name, status] lists of hosted (cloud) services and
 * storage accounts for AzureSubcripTest_DD. computeMeasures builds the URL from SUBSCRIPTION_REST,
 * fetches the document and flattens it into a map, converts each needed element with
 * getmeasureValue, and derives four usage percentages. The two lists are cleared at the start of
 * each run and by freeTest. Each list is filled only when its current count is above zero, and
 * stays empty otherwise.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

/*********************************************************************************
 * @description : Fetches the no. of the Cloud services and Storage accounts in *
 * Azure environment                                                            *
 *                                                                              *
 ********************************************************************************/

public class AzureSubcripTest extends AzureTestBase
{
     
    /**
     * Format string with one %s slot; computeMeasures passes it to createUrl and reads the URL
     * back with getUrl.
     */
    private String SUBSCRIPTION_REST = "https://management.core.windows.net/%s";
    /**
     * Each element is a two-item list [name, status]: cloud services here, storage accounts in
     * CurntStoAcc_DD.
     */
    public ArrayList CurntCloudSrv_DD = new ArrayList();
	public ArrayList CurntStoAcc_DD = new ArrayList();


         /***************************************************************
          * Constructor for AzureSubcripTest class                       *
		  ***************************************************************/
		  
    public AzureSubcripTest(String[] args)
    {
        super(args);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
         CurntCloudSrv_DD  = new ArrayList();
	     CurntStoAcc_DD = new ArrayList();
        	
    }
	
    public void computeMeasures(Hashtable inParams)
    { 
       
       double Unused_Measurestatus = -5.0;
       double Unused_CPU = -5.0;
       double Unused_Networks = -5.0; 
       double Unused_Diskss = -5.0;
       double Unused_Devices = -5.0; 
	   double Unused_AtitInter = -5.0;
       double Unused_CurrentCloud_Srv = -5.0;
       double Used_CPU = -5.0;
       double Used_Resources = -5.0; 
       double Used_users = -5.0;
       double Used_Devices = -5.0;
       double Usd_CPU = -5.0;
       double Usd_Resources = -5.0;
       double Usd_User=-5.0;
       double Usd_Devices = -5.0;
	   // Cleared first, so a run that finds no services reports none instead of the previous run's
	   // list.
	   CurntCloudSrv_DD = new ArrayList();
	   CurntStoAcc_DD = new ArrayList();
        try
        {
           //Creating the Url to fetch the subscription info
		   createUrl(SUBSCRIPTION_REST);
            String url = getUrl();
            // Without a URL nothing is fetched and no measure row is added.
            if(url == null || url.length() == 0)
            {
                return;
            }
            url = url.trim();
	       Document doc = collectMeasures();
            if(doc == null)
            {
                return;
            }
			// Map from element name to its text, read by getmeasureValue with names such as
			// MaxCoreCount.
			Hashtable output = parsingValuesFromRoot(doc);
			
			if (output == null || output.size() == 0)
			{
				System.err.println("["+entity+"] parsing values from subscription output is ->"+output);
				return;
			}
		   // Each value is -5 when its element is missing or blank, or when converting it throws.
		   double dMaxCPU = getmeasureValue(output,"MaxCoreCount");
		  
           double dMaxResources = getmeasureValue(output,"MaxStorageAccounts");
		   
           double dMaxUser = getmeasureValue(output,"MaxHostedServices");//Max Hosted Services

           double dMaxDevices = getmeasureValue(output,"MaxVirtualNetworkSites"); //Max Virtual Network Sites
		   
		   double dMaxLocalNet = getmeasureValue(output,"MaxLocalNetworkSites");

		   double dMaxDnsServers = getmeasureValue(output,"MaxDnsServers");

		   double dCurCPU = getmeasureValue(output,"CurrentCoreCount");

           double dCurResources = getmeasureValue(output,"CurrentStorageAccounts");

           double dCurUser = getmeasureValue( output,"CurrentHostedServices");

           double dCurDevices = getmeasureValue( output,"CurrentVirtualNetworkSites");

           //Used % 
		   
		   if (dMaxCPU >= 0 && dCurCPU >= 0)
           Usd_CPU = (dCurCPU*100)/dMaxCPU;

           // Each percentage, like the core one above, is current*100/max. It is computed only
           // when both values are non-negative, and otherwise stays at -5. Example: 5 cores in use
           // out of 20 gives 25; a missing CurrentStorageAccounts leaves the storage percentage at
           // -5.
           if (dMaxResources >= 0 && dCurResources >= 0)
		   Usd_Resources = (dCurResources*100)/dMaxResources ;

           if(dMaxUser >= 0 && dCurUser >= 0)
		   Usd_User = (dCurUser*100)/dMaxUser;//user

           if( dMaxDevices >= 0 && dCurDevices >= 0)
		   Usd_Devices = (dCurDevices*100)/dMaxDevices;//Devices_Virtual Network Sites

		   
		   // Fixed order: six maxima (cores, storage accounts, hosted services, virtual network
		   // sites, local network sites, DNS servers), then four current counts (cores, storage
		   // accounts, hosted services, virtual network sites), then the four percentages in the
		   // same order.
		   ArrayList measureList = new ArrayList(measureCount);

		   measureList.add(new Double(dMaxCPU));
		   measureList.add(new Double(dMaxResources));
		   measureList.add(new Double(dMaxUser));
		   measureList.add(new Double(dMaxDevices));
		   measureList.add(new Double(dMaxLocalNet));
		   measureList.add(new Double(dMaxDnsServers));
		   measureList.add(new Double(dCurCPU));
		   measureList.add(new Double(dCurResources));
		   measureList.add(new Double(dCurUser));
		   measureList.add(new Double(dCurDevices));
		   measureList.add(new Double(Usd_CPU));
		   measureList.add(new Double(Usd_Resources));
		   measureList.add(new Double(Usd_User));
		   measureList.add(new Double(Usd_Devices));

		   // A list is fetched only when the subscription reports at least one such service; an
		   // unknown count of -5 also skips it.
		   if (dCurUser > 0)
			   getCloudServices();
		   
		   if (dCurResources > 0)
		      getStorageServices();
	
           if(isDebugOn) {
			   System.out.println("["+entity+"] Current Storage Account for DD ==>"+CurntStoAcc_DD );
			   System.out.println("["+entity+"] Current cloud Services for DD ==>"+CurntCloudSrv_DD );
			   System.out.println("["+entity+"] measure ==>"+measureList);
		    }
		    // A single row added without an instance name, unlike the per-account rows of
		    // AzureStorageTest.
		    addNewMeasure(measureList);
				
          }catch( Exception e )
          {
                 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
                 logToErrorFile("Error",entity,errorMsg);
         }
    }

	/**
	 * Returns -5 for a null or empty map or key, a missing key, or blank text. Otherwise it
	 * returns the trimmed text converted by EgLangInfo.getDoubleValue; if that throws, the error
	 * is logged and -5 is returned.
	 */
	private double getmeasureValue(Hashtable output,String key) {
		double dValue = -5.0;
		
		try {

			if (output == null || output.size() == 0 || key == null || key.length() == 0)
				return dValue;

			key = key.trim();
			if (!output.containsKey(key))
				return dValue;

			String tValue = (String) output.get(key);
			if (tValue == null || tValue.trim().length() == 0)
				return -5;

			dValue = EgLangInfo.getDoubleValue(tValue.trim());

		}catch (Exception e){ 
			 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
                 logToErrorFile("Error",entity,errorMsg);
		}
		return dValue;

	}

	/**
	 * Reads the hosted-services document stored under "HostedServices:" plus the reporting name,
	 * and appends [name, status] for each service that has both values; a service missing either
	 * one is skipped.
	 */
	private void getCloudServices() {
		
		try {
			
			collectMeasureValues();
			
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostedServices:"+reportingName)) {
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			}
			
			Document doc = (Document) measureHashTable.get("HostedServices:"+reportingName);
			
			if (doc == null) {
                return;
            }
			
			ArrayList hostedService = parsingValues(doc,"HostedService");
			if(isDebugOn) {
			  System.out.println("["+entity+"] Hosted Service parsing Output==>"+hostedService);
			}
			if (hostedService == null || hostedService.size() ==0)
				return;
			int sz = hostedService.size();
			for (int i = 0; i < sz; i++) {
				Hashtable temp = (Hashtable) hostedService.get(i);
				if (temp == null || temp.size() == 0) 
					continue;
				String srvcName = (String) temp.get("HostedService:ServiceName");
				if (isDebugOn)
				    System.out.println("["+entity+"] HostedService:Cloud ServiceName==>"+srvcName);
				if (srvcName == null || srvcName.length() == 0)
					continue;
				srvcName = srvcName.trim();
				String Status = (String) temp.get("HostedServiceProperties:Status");
				if (Status == null || Status.length() == 0)
					continue;
				Status = Status.trim();
		
				ArrayList temparr = new ArrayList();
				temparr.add(srvcName);
				temparr.add(Status);
										
				CurntCloudSrv_DD.add(temparr);
			}
		
		}catch( Exception e )
          {
                 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
                 logToErrorFile("Error",entity,errorMsg);
         }
	}
	
	/**
	 * Same pattern for storage accounts, except that an account without a status is kept with a
	 * null status, which the detail class shows as N/A. When both fetch methods run,
	 * collectMeasureValues is called twice in one run.
	 */
	private void getStorageServices() {
		
		try {
			
			collectMeasureValues();
			
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("StorageServices:"+reportingName)) {
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			} 
			
			Document doc = (Document) measureHashTable.get("StorageServices:"+reportingName);
			
			if (doc == null) {
                return;
            }
						
			ArrayList storageList = parsingValues(doc,"StorageService");
			 if (isDebugOn)
			    System.out.println("["+entity+"] StorageService List==>"+storageList);
			if (storageList == null || storageList.size() == 0)
			    return; 
			 int sz = storageList.size();
			 Hashtable temp = null;
			for (int i = 0 ; i < sz; i++) {
			 temp = (Hashtable) storageList.get(i);
			 if(isDebugOn)
			     System.out.println("["+entity+"] StorageService hashtable==>"+temp);
				if (temp == null || temp.size() == 0)
					continue;

				String StorageName = (String) temp.get("StorageService:ServiceName");
				
				if (StorageName == null || StorageName.length() ==0)
					continue;

				StorageName = StorageName.trim();

				String strStatus = (String) temp.get("StorageServiceProperties:Status");
				
				ArrayList templistDD = new ArrayList();

				templistDD.add(StorageName);
				templistDD.add(strStatus);

				

				CurntStoAcc_DD.add(templistDD);
								
			}
			
		}catch( Exception e )
          {
                 // An exception stops the loop; accounts appended before it stay in the list.
                 String errorMsg = EgInstallInfo.getStackTraceAsString(e);
                 logToErrorFile("Error",entity,errorMsg);
         }
		
	}
	
	/*****************************************************************************
	* Testing Purpose by using from command prompt                               *
	*****************************************************************************/

     public static void main(String[] args)
     {
                // Runs one collection from the command line with an empty parameter table.
                AzureSubcripTest test = new AzureSubcripTest(args);
                test.computeMeasures(new Hashtable());
     }
}
