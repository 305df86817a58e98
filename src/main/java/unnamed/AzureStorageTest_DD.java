/*
 * Turns the per-account detail maps of AzureStorageTest into detail lines and uploads them.
 * Cur_status_dd emits location, creation time and account type joined by fieldSep; Pri_status_dd
 * emits the primary region and Sec_status_dd the secondary region. Each method strips a leading
 * "+" from info to get the account name, looks that name up in its map, puts "N/A" in place of a
 * null or empty field, adds one line and then calls uploadResults. An empty map or a missing or
 * short entry returns before the upload. An exception during the lookup is printed, and the upload
 * still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*****************************************************************************
 *                    AzureStorageTest_DD class 
 *****************************************************************************/

public class AzureStorageTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;
    AzureStorageTest azureObj = null;
    /**
     * Set to true and never changed here, so every debug print in this class runs.
     */
    private boolean isDebugOn = true;

                /**************************************************************
				* constructor for AzureStorageTest_DD class                   *
				**************************************************************/		
   public AzureStorageTest_DD(String configFile)
   {
         super(configFile);
   }

   public  void Cur_status_dd( String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName ,String info, String msmtHost,String msmtTime, String state,EgTest test)
   {

	   String instanceKey = info;

	   try {
		   // Drops the optional leading "+" so the key matches the account names used as map keys;
		   // a null info throws here and ends up in the catch below.
		   if (instanceKey.startsWith("+"))
			   instanceKey = instanceKey.substring(1);

		   // Throws ClassCastException, caught below, if test is not an AzureStorageTest.
		   azureObj = (AzureStorageTest)test;
		   Hashtable tmpHash = azureObj.curStorageHtDD;

		   // Returning from inside the try skips uploadResults as well.
		   if (tmpHash == null || tmpHash.size() == 0)
			   return;

		   ArrayList templist = (ArrayList) tmpHash.get(instanceKey);
		   
		    if (isDebugOn)
			   System.out.println("[AzureStorageTest_DD] [cur_status_dd] list -->"+templist);
            // Needs all three fields: index 0 is the location, 1 the creation time, 2 the account
            // type.
            if (templist == null || templist.size() <3)
				return;
			String tmpLocation = (String) templist.get(0);
			if (tmpLocation == null || tmpLocation.length() == 0)
				tmpLocation = "N/A";
			else
				tmpLocation = tmpLocation.trim();

			String tmpCreationTime = (String) templist.get(1);
			if(tmpCreationTime == null || tmpCreationTime.length() == 0)
				tmpCreationTime = "N/A";
			else
				tmpCreationTime = tmpCreationTime.trim();

			String tmpAccType = (String) templist.get(2);
			if (tmpAccType == null || tmpAccType.length() == 0)
				tmpAccType= "N/A";
			else
				tmpAccType = tmpAccType.trim();
			
			// Example: location " East Asia ", a blank creation time and type "Standard" give
			// "East Asia" + fieldSep + "N/A" + fieldSep + "Standard".
			String dd = tmpLocation+fieldSep+tmpCreationTime+fieldSep+tmpAccType;
			if(isDebugOn)
				 System.out.println("[AzureStorageTest_DD] [current status_dd]==>"+dd);
				addLine(dd);

	   }catch (Exception ignore) {
		   ignore.printStackTrace();
	   }
	   	     // Runs after the detail block whether that block finished or threw; an upload failure
	   	     // is logged without the exception details.
	   	     try
	         {
		             uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime, state);
		             if( uploadStatus == true){
					
		             }
	         }catch(Exception e){ 
                     logToErrorFile("Error","Exception while uploading");

	         }


		

		
    }
	
	public  void Pri_status_dd( String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName ,String info, String msmtHost,String msmtTime, String state,EgTest test)
   {
	   
	   String instanceKey = info;

	   try {
		   if (instanceKey.startsWith("+"))
			   instanceKey = instanceKey.substring(1);

		   azureObj = (AzureStorageTest)test;
		   Hashtable tmpHash = azureObj.priStorageHtDD;

		   if (tmpHash == null || tmpHash.size() == 0)
			   return;

		   ArrayList templist = (ArrayList) tmpHash.get(instanceKey);
		   if (isDebugOn)
		        System.out.println("[AzureStorageTest_DD][pri_status_dd] list -->"+templist);
            // Only element 0, the primary region, is used.
            if (templist == null || templist.size() < 1)
				return;
			String tmpPriStoragestatus_dd  = (String) templist.get(0);
			if (tmpPriStoragestatus_dd == null || tmpPriStoragestatus_dd.length() == 0)
				tmpPriStoragestatus_dd = "N/A";
			else
				tmpPriStoragestatus_dd = tmpPriStoragestatus_dd.trim();

		   	addLine(tmpPriStoragestatus_dd);

	   }catch (Exception ignore) {
		   ignore.printStackTrace();
	   }
	   	     try
	         {
		             uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime, state);
		             if( uploadStatus == true){
					
		             }
	         }catch(Exception e){ 
                     logToErrorFile("Error","Exception while uploading");

	         }


		

		
    }

	public  void Sec_status_dd( String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName ,String info, String msmtHost,String msmtTime, String state,EgTest test)
   {

	   String instanceKey = info;

	   try {
		   if (instanceKey.startsWith("+"))
			   instanceKey = instanceKey.substring(1);

		   azureObj = (AzureStorageTest)test;
		   Hashtable tmpHash = azureObj.secStorageHtDD;

		   if (tmpHash == null || tmpHash.size() == 0)
			   return;
		  
		   ArrayList templist = (ArrayList) tmpHash.get(instanceKey);
		  
		    if (isDebugOn)
			   System.out.println("[AzureStorageTest_DD] [sec_status_dd] list -->"+templist);
            // Only element 0, the secondary region, is used.
            if (templist == null || templist.size() < 1)
				return;
			String tmpSecStoragestatus_dd  = (String) templist.get(0);
			if (tmpSecStoragestatus_dd == null || tmpSecStoragestatus_dd.length() == 0)
				tmpSecStoragestatus_dd = "N/A";
			else
				tmpSecStoragestatus_dd = tmpSecStoragestatus_dd.trim();

			if (isDebugOn)
			    System.out.println("[AzureStorageTest_DD] [sec_status_dd] addLine -->"+tmpSecStoragestatus_dd);
		   	addLine(tmpSecStoragestatus_dd);

	   }catch (Exception ignore) {
		   ignore.printStackTrace();
	   }
	   	     try
	         {
		             uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime, state);
		             if( uploadStatus == true){
					
		             }
	         }catch(Exception e){ 
                     logToErrorFile("Error","Exception while uploading");

	         }


		

		
    }

}
