package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDCatalogTest_DD
   Super class : EgTest_DD

   Dynamic Discovery class sends the Catalog & corresponding Host & VM machine information
   fetched along with the last entity's(i.e., XDCatalogTest) dynamic instance's corresponding
   measures into the database. Also, upload the collected data.

*/
public class XDCatalogTest_DD extends EgTest_DD
{

   boolean uploadStatus=false;

   //constructor
   public XDCatalogTest_DD(String className)
   {
      super(className);
   }

   /***********************************************************
         Function Name : Is_physical_machines_dd

         Description for Arguments :
         param 'deviceId' to param 'key' : same as super class
         param 'callingObj' : XDCatalogTest object
   ***********************************************************/

   public void Is_physical_machines_dd(String methodName, String measureName,
                              String targetHost, String reportingName,
                              String portNo, String siteName,
                              String valueName, String msmtHost, 
                              String msmtTime,  String state,
                              EgTest callingObj
                           )
   {
      //variables
      ArrayList lstValue = null;
      Hashtable ddHash = null;
  
      //Detail type Behavior

      try
      {
         // The calling object must be a catalog test; otherwise the detail step is skipped and
         // only the upload runs.
         XDCatalogTest objXDCatalogTest = (XDCatalogTest)callingObj;
         ddHash = objXDCatalogTest.ddHash; 

         if ((ddHash == null) || (ddHash.size() == 0))
            return;
      
         String id = valueName;
         // Dropping a leading "+" makes the instance name match the catalog name used as the key.
         if (valueName.startsWith("+"))
            id = valueName.substring(1,valueName.length());

         lstValue = (ArrayList)ddHash.get(id);
         if ((lstValue == null) || (lstValue.size() < 2))
            return;

         String hostName = (String)lstValue.get(0);      
         String vmName = (String)lstValue.get(1);

         // Host then VM, the order stored by the catalog test.
         addLine(hostName + fieldSep + vmName);
 
      }
      catch(Exception ex)
      { }
   
      try
      {
         // Upload happens even when no detail line was added.
         uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, valueName, msmtHost, msmtTime, state);
         if (!uploadStatus)
            return;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         logToErrorFile("Error", "Exception while uploading");
      } 
   }
}
