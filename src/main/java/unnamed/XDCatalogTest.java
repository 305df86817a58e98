package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
   Class : XDCatalogTest
   Super Class : XDTestBase

   Fetches all Catalog detals associated with this Delivery Controller.

*/
public class XDCatalogTest extends XDTestBase
{
   //variables
   public Hashtable ddHash = new Hashtable();

   //Constructor
   public XDCatalogTest(String args[])
   {
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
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
         // Rebuilt each run so only catalogs in the current output keep host and VM details.
         ddHash = new Hashtable();

         //Collect data
         collectMetrics();
         if ((outputHash == null) || (outputHash.size() == 0))
            return;

         ArrayList lstCatDeatils = (ArrayList)outputHash.get(reportingName + ":" + "Catalogs");
         if ((lstCatDeatils == null) || (lstCatDeatils.size() == 0))
            return;

         int cnt = lstCatDeatils.size();

         //Variables for 'All' catalog record processing
         double nAllTotalCount = -5;
         double nAllAllocCount = 0;
         double nAllAvailCount = 0;
         double nAllinUseCount = 0;
         double nAllInMaintModeCount = 0;
         double nAllDisconnectedCount = 0;
         double nAllCompletedCount = 0;
         double nAllUnRegCount = -5;
         double nAllFailedCount = -5;
         double nAllPendingCount = 0;
         
         //Populate catalog details into ddHash and also calculate totals for 'All' catalog record
         for (int nCnt = 0; nCnt < cnt; nCnt++)
         {
            ArrayList lstCatRow = (ArrayList)lstCatDeatils.get(nCnt);
            // A catalog row needs nine columns, up to the catalog kind, or it is skipped and left
            // out of the "All" sums.
            if ((lstCatRow == null) || (lstCatRow.size() < 9))
               continue;

            String catalogName = (String)lstCatRow.get(0);
            String allocType = (String)lstCatRow.get(1);
            String total = (String)lstCatRow.get(2);
            String avil = (String)lstCatRow.get(3);
            String inUs = (String)lstCatRow.get(4);
            String maint = (String)lstCatRow.get(5);
            String disco = (String)lstCatRow.get(6);
            String complt = (String)lstCatRow.get(7);
            String catKind = (String)lstCatRow.get(8);

            //Use "N/A" for the following 3 fields in case the input data does not have the same(error condition)
            String isPhysMach = "N/A";
            String hostingServer = "N/A";
            String hypVm = "N/A";
            // The physical machine flag and host details come together; a row of 10 or 11 columns
            // keeps all three as "N/A".
            if (lstCatRow.size() >= 12)
            {
               isPhysMach = (String)lstCatRow.get(9);
               hostingServer = (String)lstCatRow.get(10);
               hypVm = (String)lstCatRow.get(11);
            }

            //Transform string data into numeric data
            double nAllocType = getAllocationType(allocType);
            double nTotal = getDoubleValue(total); 
            double nAvail = getDoubleValue(avil);
            double nInUs = getDoubleValue(inUs);
            double nMaint = getDoubleValue(maint);
            double nDisco = getDoubleValue(disco);
            double nComplt = getDoubleValue(complt);
            double nCatKind = getCatalogKind(catKind);
            double nIsPhysMach = getPhysicalMachine(isPhysMach);
            
            //Populate ddHash with details of physical machines(with parent VM details) 
            //for each catalog which is based on Physical Machines
            if (nIsPhysMach == 1)
            {
               ArrayList lstValue = new ArrayList();
               lstValue.add(hostingServer);
               lstValue.add(hypVm);

               ddHash.put(catalogName, lstValue);
            }

            //Combined count of the third and seventh columns
            double nTotalFailedUnregCount = 0;
            if (nTotal > 0)
               nTotalFailedUnregCount += nTotal;

            if (nDisco > 0)
               nTotalFailedUnregCount += nDisco;

            //Increment values for 'All' catalog
            if (nTotal > 0)
               nAllAllocCount += nTotal;

            if (nAvail > 0)
               nAllAvailCount += nAvail;

            if (nInUs > 0)
               nAllinUseCount += nInUs;

            if (nMaint > 0)
                nAllInMaintModeCount += nMaint;

            if (nDisco > 0)
                nAllDisconnectedCount += nDisco;

            if (nComplt > 0)
             nAllCompletedCount += nComplt;

            if (nTotalFailedUnregCount > 0)
               nAllPendingCount += nTotalFailedUnregCount;
             
            //Create a metrics row to be printed for measure file
            ArrayList lstMetricRow = new ArrayList();
            lstMetricRow.add(new Double(nAllocType));
            lstMetricRow.add(new Double(nTotal));
            lstMetricRow.add(new Double(nAvail));
            lstMetricRow.add(new Double(nInUs));
            lstMetricRow.add(new Double(nMaint));
            lstMetricRow.add(new Double(nDisco));
            lstMetricRow.add(new Double(nComplt));
            lstMetricRow.add(new Double(nCatKind));
            lstMetricRow.add(new Double(nIsPhysMach));
            // The tenth measure is written only when more than nine are configured, keeping each
            // row the length the measure count expects.
            if (measureCount > 9)
               lstMetricRow.add(new Double(nTotalFailedUnregCount));
            
            addNewMeasure(catalogName, lstMetricRow);
         }

         //Create a metrics row to be printed for 'All' catalog in measure file
         ArrayList lstMetricForAll = new ArrayList();
         lstMetricForAll.add(new Double(nAllTotalCount));
         lstMetricForAll.add(new Double(nAllAllocCount));
         lstMetricForAll.add(new Double(nAllAvailCount));
         lstMetricForAll.add(new Double(nAllinUseCount));
         lstMetricForAll.add(new Double(nAllInMaintModeCount));
         lstMetricForAll.add(new Double(nAllDisconnectedCount));
         lstMetricForAll.add(new Double(nAllCompletedCount));
         lstMetricForAll.add(new Double(nAllUnRegCount));
         lstMetricForAll.add(new Double(nAllFailedCount));
         if (measureCount > 9)
            lstMetricForAll.add(new Double(nAllPendingCount));

         addNewMeasure("All", lstMetricForAll);
      }
      catch (Exception ex)
      {
         System.out.println("[XDCatalogTest] Exception occured while calling computeMeasures : " + ex);
      }
   }

   /* 
      Private functions to convert catalog string to integer value
   */

   //Function name : getAllocationType
   //Input is Allocation string for catalog
   //Output is Integer value for the same
   private int getAllocationType(String allocType)
   {
      int nAllocType = 0;
	  
      if ((allocType == null) || (allocType.length() == 0))
	     return nAllocType;

      // Permanent is 1, Random is 2; anything else, including null and empty, is 0.
      if (allocType.equalsIgnoreCase("Permanent"))
         nAllocType = 1;
      else if (allocType.equalsIgnoreCase("Random"))
         nAllocType = 2;
      else 
         nAllocType = 0;

	  return nAllocType;
   }
   
   //Function name : getCatalogKind
   //Input is Kind string for catalog
   //Output is Integer value for the same
   private int getCatalogKind(String catKind)
   {
      int nCatKind = 0;
	  
      if ((catKind == null) || (catKind.length() == 0))
	     return nCatKind;

      // Unknown or missing kinds give 0, which lies outside the 1 to 5 range of the named kinds.
      if (catKind.equalsIgnoreCase("ThinCloned"))
         nCatKind = 1;
      else if (catKind.equalsIgnoreCase("SingleImage"))
         nCatKind = 2;
      else if (catKind.equalsIgnoreCase("PowerManaged"))
         nCatKind = 3;
      else if (catKind.equalsIgnoreCase("Unmanaged"))
         nCatKind = 4;
      else if (catKind.equalsIgnoreCase("PVS"))
         nCatKind = 5;
      else  
         nCatKind = 0;

	  return nCatKind;
   }
   
   //Function name : getPhysicalMachine
   //Input is  string for catalog(whether based on physical machine or otherwise)
   //Output is Integer value for the same
   private int getPhysicalMachine(String isPhysMach)
   {
      int nIsPhysMach = 0;

      if ((isPhysMach == null) || (isPhysMach.length() == 0))
         return 0;

      // Only "True", in any case, counts as physical; "Yes" or other values give 0.
      if (isPhysMach.equalsIgnoreCase("True"))
         nIsPhysMach = 1;

      return nIsPhysMach;
   }

   private double getDoubleValue(String totalCount)
   {
      double nCount = 0.0;

      if ((totalCount == null) || (totalCount.length() == 0))
         return nCount;

      try
      {
         // Surrounding spaces are trimmed; text that does not parse counts as 0, the same as an
         // empty value.
         nCount = Double.parseDouble(totalCount.trim());
      }
      catch(Exception ex)
      {
         nCount = 0.0;
      }

      return nCount;
   }

}
