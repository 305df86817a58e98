package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDControllerTest
   Super Class : XDTestBase

   Fetches state of Delivery Controller and also the details of Host & VM machine on which the controller
   is running.

*/
public class XDControllerTest extends XDTestBase
{
   //variables
   public Hashtable ddHash = new Hashtable();
   private boolean isFarmServer = true;

   //Constructor
   public XDControllerTest(String args[])
   {
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
     
      //Logic to skip processing on slave nodes 
      String strVal = getValueForParam("isFarmServer");
      if (strVal != null)
      {
         strVal = strVal.trim();
         if (strVal.equalsIgnoreCase("No") || strVal.equalsIgnoreCase("false"))
            this.isFarmServer = false;
         else
            this.isFarmServer = true;
      }
   }

   //Free resources
   @Override
   public void freeTest()
   {
      ddHash = new Hashtable();
   }

   /* 
      Data Collection/Processing Section
   */
   @Override
   public void computeMeasures(Hashtable oldValuesHash)
   {
      try
      {
         // Rebuilt each run so controllers absent from this output drop out of the detail lookup.
         ddHash = new Hashtable();

         //Collect data
         collectMetrics();
         if ((outputHash == null) || (outputHash.size() == 0))
            return;

         ArrayList lstCtrlInfo = (ArrayList)outputHash.get(reportingName + ":" + "Controllers");
         if ((lstCtrlInfo == null) || (lstCtrlInfo.size() == 0))
            return;

         int cnt = lstCtrlInfo.size();
         
         //Populate Controller info into ddHash container for reporting on the same through DD
         for (int nCnt = 0; nCnt < cnt; nCnt++)
         {
            ArrayList lstCtrlRow = (ArrayList)lstCtrlInfo.get(nCnt);
            if ((lstCtrlRow == null) || (lstCtrlRow.size() < 3))
               continue;

            String hostName = (String)lstCtrlRow.get(0);
            
            // With farm processing off, only the row for this host is used, matched ignoring case.
            if (!this.isFarmServer && !(hostFQDN.equalsIgnoreCase(hostName)))
                continue;
                
            String ctrlState = (String)lstCtrlRow.get(1);
            String regDeskCount = (String)lstCtrlRow.get(2);

            String dbServer = "N/A";
            String imgDbSvr = "N/A";
            // Sessions default to "N/A" here, while other fields are read only as far as the row
            // has columns.
            String sessions = "N/A";
			int nCtrlSize = lstCtrlRow.size();
			if(nCtrlSize >= 4) {
                dbServer = (String)lstCtrlRow.get(3);
				
				if(nCtrlSize >= 5) {
					imgDbSvr = (String)lstCtrlRow.get(4);
					
					if(nCtrlSize >= 6) {
						sessions = (String)lstCtrlRow.get(5);
						// "#" separators become commas so the session list shows as one comma
						// separated detail value.
						sessions = replace(sessions, "#", ",");
					}
				}
			}

            double nCtrlState = getControllerState(ctrlState);
            double nRegDeskCount = getRegDesktops(regDeskCount);

            //Populate controller info into ddHash 
            ArrayList lstVal = new ArrayList();
            lstVal.add(dbServer);
            lstVal.add(imgDbSvr);
            lstVal.add(sessions);
            // The list order, database server, image database server, sessions, must match the
            // reads in the detail lookup.
            ddHash.put(hostName, lstVal);

            //Create a metrics row to be printed for measure file
            ArrayList lstMetricRow = new ArrayList();

            lstMetricRow.add(new Double(nCtrlState));
            lstMetricRow.add(new Double(nRegDeskCount));
            addNewMeasure(hostName, lstMetricRow);
         }
      }
      catch (Exception ex)
      {
         String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
         logToErrorFile("ERROR", this.entity, errorMsg);
      }
   }

   private int getRegDesktops(String strCount)
   {
      int nCount = 0;
      if ((strCount == null) || (strCount.length() <= 0))
         return nCount;

      strCount = strCount.trim();
      try
      {
         // A count that does not parse as an integer, e.g. "12.0", is reported as 0.
         nCount = Integer.parseInt(strCount);
      }
      catch (Exception ex)
      {
         nCount = 0;
      }
      return nCount;
   }

   /* 
      Private functions to convert controller state string to integer value
   */
   
   //Function name : getControllerState
   //Input is Controller State string
   //Output is Integer value for the same
   private int getControllerState(String ctrlState)
   {
      // Null, empty and unrecognised states give -5, kept apart from the four named states 1 to 4.
      int nCtrlSt = -5;
     
      if ((ctrlState == null) || (ctrlState.length() == 0))
        return nCtrlSt;

      if (ctrlState.equalsIgnoreCase("Active"))
         nCtrlSt = 1;
      else if (ctrlState.equalsIgnoreCase("On"))
         nCtrlSt = 2;
      else if (ctrlState.equalsIgnoreCase("Failed"))
         nCtrlSt = 3;
      else if (ctrlState.equalsIgnoreCase("Off"))
         nCtrlSt = 4;

      return nCtrlSt;
   }   

   /**
    * Replaces every occurrence of the pattern, e.g. "a#b#" with "#" to "," gives "a,b,"; an empty
    * pattern never ends the loop.
    */
   private String replace(String str, String pattern, String replace)
   {
      StringBuffer tempBuff = new StringBuffer();
     
      while (str.indexOf(pattern) > -1)
      {
         String temp = str.substring(0, str.indexOf(pattern)) + replace;
         tempBuff.append(temp);
         str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
      }
     
      if (str.length() > 0)
         tempBuff.append(str);
     
      return tempBuff.toString();
   }

}
