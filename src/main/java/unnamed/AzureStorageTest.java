/*
 * Reads the storage-services document stored in measureHashTable under "StorageServices:" plus the
 * reporting name, and turns each storage account in it into one measure row of four numeric status
 * codes, keyed by the account name. Next to each row it keeps three public detail maps, keyed by
 * the same name, which AzureStorageTest_DD reads. computeMeasures rebuilds these maps on every run
 * and freeTest empties them, so a detail lookup sees only the latest run. Null or blank status
 * text becomes -5 throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

/*******************************************************************
 * @description : Fetches the status of the Storage Accounts in Azure *
 *******************************************************************/

public class AzureStorageTest extends AzureTestBase {

    /**
     * Maps an account name to [location, creation time, account type]; the next two map the name
     * to a one-element list holding the primary or secondary geo region.
     */
    public Hashtable curStorageHtDD = new Hashtable();
	public Hashtable priStorageHtDD = new Hashtable();
	public Hashtable secStorageHtDD = new Hashtable();

	
		/**********************************************************
		* Constructor for AzureStorageTest class                 *
		**********************************************************/
    public AzureStorageTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

    }

     public void freeTest() {
		curStorageHtDD = new Hashtable();
		priStorageHtDD = new Hashtable();
		secStorageHtDD = new Hashtable();
        
    }
	
    public void computeMeasures(Hashtable inParams) {
        double Measurestatus = -5.0;
        double Alert = -5.0;
        double CurStorageStatus = -5.0;
        double PrimaryStatus = -5.0;
        double SecondaryStatus = -5.0;
        // Fresh maps on each run, so an account that is gone since the last run leaves no stale
        // detail behind.
        curStorageHtDD = new Hashtable();
		priStorageHtDD = new Hashtable();
		secStorageHtDD = new Hashtable();

        ArrayList measureList = null;
        Hashtable tempHash = null;

        try {
            //Collecting the storage service details
			collectMeasureValues();
			
			// Returns with no measure rows if nothing was collected for this reporting name.
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("StorageServices:"+reportingName)) {
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			}
			
			Document doc = (Document) measureHashTable.get("StorageServices:"+reportingName);
			
			if (doc == null) {
                return;
            }
						
			// Each element is a Hashtable for one StorageService, read below by keys such as
			// "StorageService:ServiceName".
			ArrayList storageList = parsingValues(doc,"StorageService");
			 if (isDebugOn)
			    System.out.println("["+entity+"] StorageService List==>"+storageList);
			if (storageList == null || storageList.size() == 0)
			    return; 
			 int sz = storageList.size();
			for (int i = 0 ; i < sz; i++) {
			    // Reset for each account so a value from the previous account never carries over.
			    Alert = -5.0;
				CurStorageStatus = -5.0;
				PrimaryStatus = -5.0;
				SecondaryStatus = -5.0;
				Measurestatus = -5.0;
		
			 tempHash = (Hashtable) storageList.get(i);
			 if(isDebugOn)
			     System.out.println("["+entity+"] StorageService hashtable==>"+tempHash);
				if (tempHash == null || tempHash.size() == 0)
					continue;

				String StorageName = (String) tempHash.get("StorageService:ServiceName");
				if(isDebugOn)
				   System.out.println("["+entity+"] StorageName==>"+StorageName);
				// An account without a name is skipped, since the name is both the row key and the
				// detail-map key.
				if (StorageName == null || StorageName.length() ==0)
					continue;

				StorageName = StorageName.trim();

				String strCurStatus = (String) tempHash.get("StorageServiceProperties:Status");
				 CurStorageStatus = getCurStorageStatus(strCurStatus);
				
				String strPrimaryStatus = (String) tempHash.get("StorageServiceProperties:StatusOfPrimary");
				PrimaryStatus = getStorageStatus(strPrimaryStatus);

				String strSecondaryStatus = (String) tempHash.get("StorageServiceProperties:StatusOfSecondary");
				 SecondaryStatus = getStorageStatus(strSecondaryStatus);

				// Alert becomes 1 only when the account is Created (2) and its primary or
				// secondary is Available (1); any other combination leaves it at -5. Example:
				// Created, primary Unavailable, secondary Available gives 2, 2, 1 and an Alert of
				// 1.
				if (CurStorageStatus == 2 && (PrimaryStatus == 1 || SecondaryStatus == 1))
					Alert = 1;

				// Fixed order: alert, current status, primary status, secondary status;
				// measureCount only sets the initial capacity.
				measureList = new ArrayList(measureCount);
				measureList.add(new Double(Alert));
				measureList.add(new Double(CurStorageStatus));
				measureList.add(new Double(PrimaryStatus));
				measureList.add (new Double(SecondaryStatus));

                String strLocation = (String) tempHash.get("StorageServiceProperties:Location");
				String strCreationTime = (String) tempHash.get("StorageServiceProperties:CreationTime");
				String strAccountType = (String) tempHash.get("StorageServiceProperties:AccountType");

				String strGeoPri = (String) tempHash.get("StorageServiceProperties:GeoPrimaryRegion");
				String strGeoSec = (String) tempHash.get("StorageServiceProperties:GeoSecondaryRegion");

				ArrayList curStorageListDD = new ArrayList();
				ArrayList priStoragelistDD = new ArrayList();
				ArrayList secStoragelistDD = new ArrayList();

				curStorageListDD.add(strLocation);
				curStorageListDD.add(strCreationTime);
				curStorageListDD.add(strAccountType);

				priStoragelistDD.add(strGeoPri);
				secStoragelistDD.add(strGeoSec);

				// A duplicate account name overwrites the earlier entry in all three maps.
				curStorageHtDD.put(StorageName, curStorageListDD);
				priStorageHtDD.put(StorageName, priStoragelistDD);
				secStorageHtDD.put(StorageName, secStoragelistDD);

				if(isDebugOn) {
				   System.out.println("["+entity+"] info StorageName ==>["+StorageName+"] measureList ==>["+measureList+"]");
				   System.out.println("["+entity+"] DD meausres =>"+curStorageListDD+" \n "+priStoragelistDD+" \n "+secStoragelistDD);
			    }
				addNewMeasure(StorageName,measureList);
			}
			
        } catch (Exception e) {
               // An exception ends the loop; rows added before it stay, and the stack trace is
               // written to the error file.
               String errorMsg = EgInstallInfo.getStackTraceAsString(e);
               logToErrorFile("Error",entity,errorMsg);

        }

    }

	/**
	 * Trims the text and compares it without regard to case: Available gives 1, Unavailable gives
	 * 2, any other text 0, and null or empty -5. Example: " available " gives 1.
	 */
	private double getStorageStatus(String statusText) {
		 double status = -5.0;
		try {
			if (statusText == null || statusText.length() == 0)
				return status;
			statusText = statusText.trim();
			
			if (statusText.equalsIgnoreCase("Available"))
				status = 1;
			else if (statusText.equalsIgnoreCase("Unavailable"))
				status = 2;
			else
				status = 0;
		}catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Maps the account's lifecycle state, trimmed and compared without regard to case: Creating 1,
	 * Created 2, Deleting 3, Deleted 4, Changing 5, ResolvingDns 6, any other text 0, null or
	 * empty -5.
	 */
	private double getCurStorageStatus(String statusText) {

		double status = -5.0;
		try {

			if (statusText == null || statusText.length() == 0)
				return status;

			statusText = statusText.trim();
			if (statusText.equalsIgnoreCase("Creating"))
				status = 1;
			else if (statusText.equalsIgnoreCase("Created"))
				status = 2;
			else if (statusText.equalsIgnoreCase("Deleting"))
				status = 3;
			else if (statusText.equalsIgnoreCase("Deleted"))
				status = 4;
			else if (statusText.equalsIgnoreCase("Changing"))
				status = 5;
			else if (statusText.equalsIgnoreCase("ResolvingDns"))
				status = 6;
			else
				status = 0;
			return status;
		}catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return status;
	}

	
      /*****************************************************************************
	   *  Testing Purpose by using from command prompt                               *
       *****************************************************************************/

     public static void main(String[] args)
     {
                // Runs one collection from the command line with an empty parameter table.
                AzureStorageTest test = new AzureStorageTest(args);
                test.computeMeasures(new Hashtable());
     }

}
