package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDBrokerMachineTest
   Super Class : XDTestBase

   Fetches all Catalog list which are associated with this Delivery Controller.
   Also fetches Power state information for the machines associated with the catalogs.

*/
public class XDBrokerMachineTest extends XDTestBase
{  
   //variables
   public Hashtable ddHash = new Hashtable();
   boolean isReportByCatalogName = false;

   //Constructor
   public XDBrokerMachineTest(String args[])
   {
      // The measure count passed on is the inherited field's current value, so the base
      // constructor decides how many measures each row carries.
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;

      // Only "True" or "Yes", in any case, turn on catalog-qualified ids; a missing, empty or
      // other value keeps plain machine names.
      String reportByCat = getValueForParam("Report_by_catalog");
      if (reportByCat != null && reportByCat.length() > 0 && 
          (reportByCat.equalsIgnoreCase("True") || reportByCat.equalsIgnoreCase("Yes")))
         isReportByCatalogName = true;
      else
         isReportByCatalogName = false;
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
         // A fresh map each run keeps machines that vanished since the last run from being
         // reported through the detail lookup.
         ddHash = new Hashtable();

         //Collect data
         collectMetrics();
         if ((outputHash == null) || (outputHash.size() == 0))
            return;

         // Each element is one row per brokered machine: catalog, machine, power state,
         // registration state, then optionally user, tag and context name and value.
         ArrayList lstBrkMachInfo = (ArrayList)outputHash.get(reportingName + ":" + "BrokerMachines");
         if ((lstBrkMachInfo == null) || (lstBrkMachInfo.size() == 0))
            return;

         int cnt = lstBrkMachInfo.size();

         //Populate Brokered machine info into ddHash container for reporting on the same through DD
         for (int nCnt = 0; nCnt < cnt; nCnt++)
         {
            ArrayList lstBrkMachRow = (ArrayList)lstBrkMachInfo.get(nCnt);
            // Rows with fewer than four columns lack the state fields and are skipped rather than
            // reported half filled.
            if ((lstBrkMachRow == null) || (lstBrkMachRow.size() < 4))
               continue;

            String catalogName = (String)lstBrkMachRow.get(0);
            String brkMachName = (String)lstBrkMachRow.get(1);
            String powerstate = (String)lstBrkMachRow.get(2);
            String registrationState = (String)lstBrkMachRow.get(3);

            //Use "N/A" for the following 4 fields in case the input data does not have the same(error condition)
            String userName = "N/A";
            String tag = "N/A";
            String ctxName = "N/A";
            String ctxVal = "N/A";

            // The optional fields are read only when all four are present; a row of five to seven
            // columns keeps "N/A" for every one of them.
            if (lstBrkMachRow.size() >= 8)
            {
               userName = (String)lstBrkMachRow.get(4);
               tag = (String)lstBrkMachRow.get(5);
               ctxName = (String)lstBrkMachRow.get(6);
               ctxVal = (String)lstBrkMachRow.get(7);
            }

            // With catalog reporting on, the id becomes "catalog:machine", e.g. "Cat1:VM01", so a
            // machine name seen in two catalogs keeps both entries; otherwise the later row
            // overwrites the earlier one.
            String id = brkMachName;
            if (isReportByCatalogName)
               id = catalogName + ":" + brkMachName;
            
            //Populate ddHash with details for each brokered machine info row
            ArrayList lstValue = new ArrayList();
            lstValue.add(catalogName);
            lstValue.add(userName);
            lstValue.add(tag);
            lstValue.add(ctxName);
            lstValue.add(ctxVal);
            
            // The detail lookup reads this list by the same id, so its five-element order must
            // match the reads there.
            ddHash.put(id, lstValue);

            double nPowerstate = getPowerstate(powerstate);
            double nRegState = getRegState(registrationState);

            //Create a metrics row to be printed for measure file
            ArrayList lstMetricRow = new ArrayList();
            lstMetricRow.add(new Double(nPowerstate));
            lstMetricRow.add(new Double(nRegState));
            // Measures are added in the same order as the lookup values: power state first, then
            // registration state.
            addNewMeasure(id, lstMetricRow);
         }
      }
      catch (Exception ex)
      {
         System.out.println("[XDBrokerMachineTest] Exception occured while calling the computeMeasures : " + ex);
      }
   }

   /* 
      Private functions to convert powerstate string to integer value
   */
   
   //Function name : getPowerstate
   //Input is Powerstate string for Brokered machine
   //Output is Integer value for the same
   private int getPowerstate(String powerstate)
   {
      // Null, empty and unrecognised power states all map to 10, the same code as "Unknown".
      int nPower = 10;
	  
      if ((powerstate == null) || (powerstate.length() == 0))
	     return nPower;

      powerstate = powerstate.trim();
      if (powerstate.equalsIgnoreCase("On"))
         nPower = 1;
      else if (powerstate.equalsIgnoreCase("TurningOn"))
         nPower = 2;
      else if (powerstate.equalsIgnoreCase("Resuming"))
         nPower = 3;
      else if (powerstate.equalsIgnoreCase("Suspending"))
         nPower = 4;
      else if (powerstate.equalsIgnoreCase("Suspended"))
         nPower = 5;
      else if (powerstate.equalsIgnoreCase("Off"))
         nPower = 6;
      else if (powerstate.equalsIgnoreCase("TurningOff"))
         nPower = 7;
      else if (powerstate.equalsIgnoreCase("Unmanaged"))
         nPower = 8;
      else if (powerstate.equalsIgnoreCase("Unavailable"))
         nPower = 9;
      else if (powerstate.equalsIgnoreCase("Unknown"))
         nPower = 10;
      else
         nPower = 10;

	  return nPower;
   }

   //Function name : getRegState
   //Input is Registration state string for Brokered machine
   //Output is Integer value for the same
   private int getRegState(String regState)
   {
      // Null, empty and unrecognised registration states all share 3 with "AgentError".
      int nRegState = 3;
	  
      if ((regState == null) || (regState.length() == 0))
	     return nRegState;

      regState = regState.trim();
      if (regState.equalsIgnoreCase("Registered"))
         nRegState = 1;
      else if (regState.equalsIgnoreCase("Unregistered"))
         nRegState = 2;
      else if (regState.equalsIgnoreCase("AgentError"))
         nRegState = 3;
      else
         nRegState = 3;

	  return nRegState;
   }
}
