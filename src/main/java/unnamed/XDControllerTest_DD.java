package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDControllerTest_DD
   Super class : EgTest_DD

   Dynamic Discovery class sends the Controller & corresponding Host & VM machine information
   fetched along with the last entity's(i.e., XDControllerTest) dynamic instance's corresponding
   measures into the database. Also, upload the collected data.

*/
public class XDControllerTest_DD extends EgTest_DD
{

   boolean uploadStatus=false;

   //constructor
   public XDControllerTest_DD(String className)
   {
      super(className);
   }

   /***********************************************************
         Function Name : Controller_state_dd

         Description for Arguments :
         param 'deviceId' to param 'key' : same as super class
         param 'callingObj' : XDControllerTest object
   ***********************************************************/

   public void Controller_state_dd(String methodName, String measureName,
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
         // The calling object must be a controller test; otherwise the detail step is skipped and
         // only the upload runs.
         XDControllerTest objXDControllerTest = (XDControllerTest)callingObj;
         ddHash = objXDControllerTest.ddHash; 

         if ((ddHash == null) || (ddHash.size() == 0))
            return;
      
         String id = valueName;
         // A leading "+" is dropped so the name matches the host name key.
         if (valueName.startsWith("+"))
            id = valueName.substring(1,valueName.length());

         lstValue = (ArrayList)ddHash.get(id);
         if ((lstValue == null) || (lstValue.size() < 3))
            return;

         String dbServer = (String)lstValue.get(0);
         String imgDbServer = (String)lstValue.get(1);
         String sessions = (String)lstValue.get(2);

         // Columns follow the stored list: database server, image database server, sessions.
         addLine(dbServer + fieldSep + imgDbServer + fieldSep + sessions);
 
      }
      catch(Exception ex)
      { }
   
      try
      {
         // Upload runs even when the detail lookup failed, so the measures are still sent.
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
