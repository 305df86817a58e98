/*
 * Turns the catalog rows gathered by collectMetrics into nine measures per catalog and a matching
 * ten-entry text row, which CtxCdCatalogTest_DD reads back through the public ddHash.
 * computeMeasures reads the reportingName+":Catalogs" list from ctxCdOutputHash and maps coded
 * values such as session support, cache type and provisioning type to readable text. It counts
 * machines per catalog from the reportingName+":BrokerMachines" list, grouped by
 * getBrokerMachineDetails. Each catalog gets one key: its name, prefixed with "Desktop OS
 * Machines:" or "Server OS Machines:" when reporting by machine type. The measures and the text
 * row share that key so the detail lookup can find the row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdCatalogTest extends CtxCdSiteTestBase
{
    /**
     * Maps a catalog key to its ten texts in the order catalog name, Uid, reporting type, session
     * type, cache type, provisioning type, image name, image tag, zone name, VDA machine id;
     * CtxCdCatalogTest_DD reads them by index, so both sides must keep this order.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * The constructor always overwrites this, so the initial true never survives construction.
     */
    private boolean isReportByMachineType = true;    
    
    //constructor
    public CtxCdCatalogTest(String [] argumentArray)
    {       
        super(argumentArray);
               
        setMeasureCount(measureCount);
        super.isNewDynamicInfoTest = true;
        super.needAgentlessDD = true;
        
        // Only a trimmed, case-insensitive "true" or "yes" turns machine-type keys on; a missing
        // parameter or any other value, such as "1", turns them off.
        String reportByMachineType = getValueForParam("Report_by_machine_type"); 
        if ( reportByMachineType != null && (reportByMachineType.trim().equalsIgnoreCase("true") ||
                    reportByMachineType.trim().equalsIgnoreCase("yes")))
            isReportByMachineType = true;
        else
            isReportByMachineType = false;  
    }             
    
    
    /**
     * Replaces the table with an empty one, so a detail lookup made afterwards finds no row.
     */
    public void freeTest()
    {
        ddHash = new Hashtable();
    }
    public void computeMeasures(Hashtable htSrcData)
    {
        try
        {
            // Reset before collecting so catalogs gone since the last run leave no old text rows,
            // and any early return below leaves the table empty.
            ddHash = new Hashtable();
            collectMetrics();                       
            
            // With no collected output, or no catalog list under this reporting name, the run
            // reports nothing.
            if (ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
                return ;

            ArrayList catalogList = (ArrayList)ctxCdOutputHash.get(reportingName+":Catalogs");

            if (catalogList == null || catalogList.size() == 0)
                return ;

            //get BrokerMachineDetails
            Hashtable brokerMachineDetailsHash = getBrokerMachineDetails();

            int countOfCatalogs = catalogList.size();
            ArrayList catalogDetailsList = null;
            for (int indexForCatalogs = 0; indexForCatalogs < countOfCatalogs; indexForCatalogs ++)
            {
                catalogDetailsList = (ArrayList)catalogList.get(indexForCatalogs);
                // A row needs at least 17 entries because indexes 0 to 16 are read below; null or
                // shorter rows are skipped and get no measures or text.
                if (catalogDetailsList == null || catalogDetailsList.size() < 17)
                    continue ;

                String catalogName = (String)catalogDetailsList.get(0);
                String allocationType = (String)catalogDetailsList.get(1);
                String totalMachines = (String)catalogDetailsList.get(2);
                String assignedMachines = (String)catalogDetailsList.get(3);
                String connectedMachines = (String)catalogDetailsList.get(4);
                String disconnectedMachines = (String)catalogDetailsList.get(5);
                String                 TotalNoOfSessions = (String)catalogDetailsList.get(6);;
                String  InUseNoOfSessions = (String)catalogDetailsList.get(7);
                String  inMaintenance = (String)catalogDetailsList.get(8);
                String  ImageName = (String)catalogDetailsList.get(9);
                String  ImageTag = (String)catalogDetailsList.get(10);
                String  cacheType = (String)catalogDetailsList.get(11);
                String  ProvisioningType = (String)catalogDetailsList.get(12);
                String  SessionSupport = (String)catalogDetailsList.get(13);
                String  Uid = (String)catalogDetailsList.get(14);
                String  ZoneName = (String)catalogDetailsList.get(15);
                String  VdaMachineId = (String)catalogDetailsList.get(16);
                
//Forming reportingType and sessionType based on sessionSupport value
                String reportingType = "-", sessionType = "-";
                // Any value other than SingleSession, compared case-insensitively, is treated as a
                // server OS catalog with multiple sessions.
                if (SessionSupport.equalsIgnoreCase("SingleSession"))
                {
                    reportingType = "Desktop OS Machines";
                    sessionType = "Single Session";
                }
                else
                {
                    reportingType = "Server OS Machines";
                    sessionType = "Multiple Sessions";
                }

// Forming cacheType
                if ( cacheType.equalsIgnoreCase("OnLocal"))
                    cacheType = "On local disk";
                else if ( cacheType.equalsIgnoreCase("OnPvd"))
                    cacheType = "Personal vDisk";
                else if ( cacheType.equalsIgnoreCase("Discard"))
                    cacheType = "Discard";

//forming ProvisioningType
                if ( ProvisioningType.equalsIgnoreCase("PVS"))
                    ProvisioningType = "Provisioning Services";
                else if ( ProvisioningType.equalsIgnoreCase("MCS"))
                    ProvisioningType = "Machine Creation Services";
                else if ( ProvisioningType.equalsIgnoreCase("Manual"))
                    ProvisioningType = "Manual";


                // Cache and provisioning codes other than the three each branch knows pass through
                // unchanged. getAllocationType returns an int that widens to double here, so
                // "Random" gives 3.0 and an unknown value gives 0.0.
                double iCatalogAllocationType = getAllocationType(allocationType);
                double  iTotalMachines = getDoubleValueOfString(totalMachines);
                double iAssignedMachines = getDoubleValueOfString(assignedMachines);
                double iConnectedMachines = getDoubleValueOfString(connectedMachines);
                double iDisconnectedMachines = getDoubleValueOfString(disconnectedMachines);
                double iNoOfSessions = getDoubleValueOfString(TotalNoOfSessions);
                double iNoOfInUseSessions = getDoubleValueOfString(InUseNoOfSessions);
                double iMachinesInMaintenance = getBooleanValueOfString(inMaintenance);
                double  iDiscoveredMachines = 0.0;

                // Discovered machines is the number of broker rows whose catalog name equals this
                // one exactly; for example two broker rows for CatA give 2.0 whatever the catalog
                // row reports as its total, and a catalog with no broker row gives 0.0.
                ArrayList machineDetailsList = (ArrayList)brokerMachineDetailsHash.get(catalogName);
                if ( machineDetailsList != null)
                    iDiscoveredMachines = machineDetailsList.size();

//key for common measures, Text Info
                String key = catalogName;
                // With machine-type reporting a single-session catalog CatA is keyed "Desktop OS
                // Machines:CatA"; without it the key is just "CatA", so two catalogs with the same
                // name replace each other's text row.
                if (isReportByMachineType)
                    key = reportingType + ":" + catalogName;

                //creating array list for texts, to be sent to new dynamic place holders
                ArrayList listOfDynamicTexts = new ArrayList();
                listOfDynamicTexts.add(catalogName);//catalogName 
                listOfDynamicTexts.add(Uid);
                listOfDynamicTexts.add(reportingType);//desktop os machine/ server os machine
                listOfDynamicTexts.add(sessionType);//single session / multiple session
                listOfDynamicTexts.add(cacheType);//on local disk/ on pvd/discard
                listOfDynamicTexts.add(ProvisioningType);
                listOfDynamicTexts.add(ImageName);
                listOfDynamicTexts.add(ImageTag);
                listOfDynamicTexts.add(ZoneName);
                listOfDynamicTexts.add(VdaMachineId);
                ddHash.put(key, listOfDynamicTexts);

                // Nine values in a fixed order: allocation type, maintenance flag, total,
                // assigned, connected and disconnected machines, total and in-use sessions, then
                // discovered machines, filed by addNewMeasure under the same key as the text row.
                ArrayList listOfMeasures = new ArrayList();
                listOfMeasures.add(new Double(iCatalogAllocationType));
                listOfMeasures.add(new Double(iMachinesInMaintenance ));
                listOfMeasures.add(new Double(iTotalMachines ));                    
                listOfMeasures.add(new Double(iAssignedMachines ));
                listOfMeasures.add(new Double(iConnectedMachines));
                listOfMeasures.add(new Double(iDisconnectedMachines ));
                listOfMeasures.add(new Double(iNoOfSessions));
                listOfMeasures.add(new Double(iNoOfInUseSessions));
                listOfMeasures.add(new Double(iDiscoveredMachines));
                addNewMeasure(key, listOfMeasures);                
            }           
        }
        catch(Exception e)
        {
            // Any failure, such as a value of the wrong type in a row, ends the loop for all
            // remaining catalogs and is only printed.
            e.printStackTrace();
        }
    }//compute measures etc   


    /**
     * Compares case-insensitively: Static gives 1, Permanent 2, Random 3, and null, empty or any
     * other text 0.
     */
    private int getAllocationType(String allocationType)
    {
        int typeOfAllocation = 0;
        if (allocationType == null || allocationType.length() == 0)
            return typeOfAllocation;

        if ( allocationType.equalsIgnoreCase("Static"))
            typeOfAllocation = 1;
        else if (allocationType.equalsIgnoreCase("Permanent"))
            typeOfAllocation = 2;
        else if (allocationType.equalsIgnoreCase("Random"))
            typeOfAllocation = 3;

        return typeOfAllocation;
    }//getAllocationType

    /**
     * Groups VDA machine ids by catalog name in list order: rows (CatA, v1), (CatA, v2), (CatB,
     * v3) of name and id give CatA to [v1, v2] and CatB to [v3]. Null rows or rows under 4 entries
     * are skipped, and a missing or empty list gives an empty table rather than null.
     */
    private Hashtable getBrokerMachineDetails()
    {
        Hashtable brokerMachineDetailsHash = new Hashtable();
        ArrayList brokerMachineDetailsList = (ArrayList)ctxCdOutputHash.get(reportingName+":BrokerMachines");
        if ( brokerMachineDetailsList == null || brokerMachineDetailsList.size() == 0)
            return brokerMachineDetailsHash;

        ArrayList tempBrokerMachinesList = null;
        int countOfBrokerMachines = brokerMachineDetailsList.size();
        for ( int indexForBrokerMachines = 0; indexForBrokerMachines < countOfBrokerMachines; indexForBrokerMachines ++)
        {
            tempBrokerMachinesList = (ArrayList)brokerMachineDetailsList.get(indexForBrokerMachines);
            if ( tempBrokerMachinesList == null || tempBrokerMachinesList.size() < 4)
                continue ;

            String catalogName = (String)tempBrokerMachinesList.get(0);
            String  machineId = (String)tempBrokerMachinesList.get(1);
            String  assignedMachineId = (String)tempBrokerMachinesList.get(2);
            String  VdaMachineId = (String)tempBrokerMachinesList.get(3);

            ArrayList machinesForCatalog = (ArrayList) brokerMachineDetailsHash.get(catalogName);
            if ( machinesForCatalog == null)
            {
                machinesForCatalog = new ArrayList();
                machinesForCatalog.add(VdaMachineId);
            }
            else
                machinesForCatalog.add(VdaMachineId);

            brokerMachineDetailsHash.put(catalogName, machinesForCatalog);
        }
        return brokerMachineDetailsHash;
    }

}//CtxCdCatalogTest
