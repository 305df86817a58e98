package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDBrokerMachineTest_DD
   Super class : EgTest_DD

   Dynamic Discovery class sends the Brokered machine information fetched along with the
   last entity's(i.e., XDBrokerMachineTest) dynamic instance's corresponding measures into
   the database. Also, upload the collected data.

*/
public class XDBrokerMachineTest_DD extends EgTest_DD
{

   boolean uploadStatus=false;

   //constructor
   public XDBrokerMachineTest_DD(String className)
   {
      super(className);
   }

   /***********************************************************
         Function Name : Powerstate_dd

         Description for Arguments :
         param 'deviceId' to param 'key' : same as super class
         param 'callingObj' : XDBrokerMachineTest object
   ***********************************************************/

   public void Powerstate_dd(String methodName, String measureName,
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
         // The calling object must be a broker machine test; any other type throws here, the line
         // is skipped, and the upload below still runs.
         XDBrokerMachineTest objXDBrokerMachineTest = (XDBrokerMachineTest)callingObj;
         ddHash = objXDBrokerMachineTest.ddHash; 

         if ((ddHash == null) || (ddHash.size() == 0))
            return;
      
         String id = valueName;
         // A leading "+" on the instance name is dropped so it matches the id stored by the test.
         if (valueName.startsWith("+"))
            id = valueName.substring(1,valueName.length());

         lstValue = (ArrayList)ddHash.get(id);
         // Fewer than five values means the entry cannot fill all detail columns, so no line is
         // added.
         if ((lstValue == null) || (lstValue.size() < 5))
            return;

         String catalogName = (String)lstValue.get(0);
         String userName = (String)lstValue.get(1);
         String tag = (String)lstValue.get(2);
         String ctxName = (String)lstValue.get(3);
         String ctxVal = (String)lstValue.get(4);

         // Column order must follow the list built by the test: catalog, user, tag, context name,
         // context value.
         addLine(catalogName + fieldSep + userName + fieldSep + tag + fieldSep + ctxName + fieldSep + ctxVal);
 
      }
      catch(Exception ex)
      { }
   
      try
      {
         // The upload runs whether or not a detail line was added, so the measures are sent even
         // when detail lookup fails.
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
