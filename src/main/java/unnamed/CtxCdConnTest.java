/*
 * Counts sessions per delivery group from the site data gathered by collectMetrics and keeps each
 * group's connection rows for the detailed diagnosis read by CtxCdConnTest_DD. computeMeasures
 * walks the reportingName+":Delivery Groups" table and finds each group's rows in
 * reportingName+":All Connections" by group Uid. It converts each row with getDDInformation and
 * files the count and rows under the group key. Groups without connections get zeros through
 * setDefaultMeasures. The found flags it shares with setDefaultMeasures decide at the end which
 * type-wide totals are added, so they are reset at the start of every run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdConnTest extends CtxCdODataBase
{
    /**
     * Maps a group key to its list of 22-entry rows from getDDInformation; CtxCdConnTest_DD reads
     * it directly, so keys and column order must match what that class expects.
     */
    public Hashtable newConnHash = new Hashtable();
    
    private boolean isShowSiteWideInfo = true;
    private boolean isReportByMachineType = true;
    /**
     * Set by computeMeasures or setDefaultMeasures when a group of that type is seen, so a type's
     * "All" total is added only when at least one such group exists, even an idle one.
     */
    private boolean isFoundDesktopOSMachines = false;
    private boolean isFoundServerOSMachines = false;
    
    //constructor
    public CtxCdConnTest(String [] argumentArray)
    {       
        super(argumentArray);
    
        super.setMeasureCount(super.measureCount);
        super.isNewDynamicInfoTest = true;
        super.needAgentlessDD = true;
        
        //to show site wide info or not
        String showSiteWideInfo = getValueForParam("Show_site_wide_information"); 
        // Both parameters follow the same rule: only a trimmed, case-insensitive "true" or "yes"
        // enables them, and a missing or other value disables them.
        if ( showSiteWideInfo != null && (showSiteWideInfo.trim().equalsIgnoreCase("true") ||
            showSiteWideInfo.trim().equalsIgnoreCase("yes")))
            isShowSiteWideInfo = true;
        else
            isShowSiteWideInfo = false;
            
        //report by machine type or not
        String reportByMachineType = getValueForParam("Report_by_machine_type"); 
        if ( reportByMachineType != null && (reportByMachineType.trim().equalsIgnoreCase("true") ||
                    reportByMachineType.trim().equalsIgnoreCase("yes")))
            isReportByMachineType = true;
        else
            isReportByMachineType = false;
    }             
    
    
    public void freeTest()
    {
        newConnHash = new Hashtable();
    }
    public void computeMeasures(Hashtable htSrcData)
    {
        try
        {
            // A fresh table each run keeps rows of groups that have since gone from showing; an
            // early return below leaves it empty, so the diagnosis then finds nothing.
            newConnHash = new Hashtable();     
            
            isFoundDesktopOSMachines = false;
            isFoundServerOSMachines = false;
            
            collectMetrics();                       
            
            // With no site output or no delivery groups the run adds no measures at all, not even
            // zero totals.
            if (siteOutputHash == null || siteOutputHash.size() == 0)
                return ;

            Hashtable deliveryGroupsHash  = (Hashtable)siteOutputHash.get(
                reportingName+":Delivery Groups");
            if (deliveryGroupsHash == null || deliveryGroupsHash.size() == 0)
                return ;

            //overall connection counts
            double iOverallServerOSMachinesSessions = 0;
            double iOverallDesktopOSMachinesSessions = 0;
            double iOverallSessions = 0;
            
            // Maps a group Uid to that group's raw connection rows, each expected to hold 23 typed
            // values.
            Hashtable deliveryGroupVsListOfMachines = (Hashtable)siteOutputHash.get(
                reportingName+":All Connections");

            ArrayList deliveryGroupDetailsList = null;
            String groupUid = null;
            String sessionSupport = null;
            ArrayList alDataRetrivedFromCache = null;
            int index = 0;
            int countOfEntriesPresent = 0;
            //Enumerate over delivery groups
            Enumeration keys = deliveryGroupsHash.keys();
            while(keys.hasMoreElements()) 
            {
                String key = (String)keys.nextElement();                         
                if (key == null || key.trim().length() == 0)
                    continue;
                    
                deliveryGroupDetailsList = (ArrayList)deliveryGroupsHash.get(key);
                // Blank keys and groups whose detail list has fewer than 8 entries are skipped
                // without any measure.
                if ( deliveryGroupDetailsList == null || deliveryGroupDetailsList.size() < 8)
                    continue;
                
                //1.get Uid from the list
                groupUid =  (String)deliveryGroupDetailsList.get(1);
  
                //2.get sessionSupport from list                     
                Integer sessionSupportVal = (Integer)deliveryGroupDetailsList.get(5);   
                // getSessionSupport turns the integer code into text, which is then compared with
                // SingleSession and MultiSession.
                sessionSupport = getSessionSupport(sessionSupportVal);
                //3.get list of connections corresponding to this Uid
                
                alDataRetrivedFromCache = (ArrayList)deliveryGroupVsListOfMachines.get(groupUid);     
                // An idle group still reports, with zeros, but the continue skips the newConnHash
                // entry, so its diagnosis has no rows.
                if ( alDataRetrivedFromCache == null || alDataRetrivedFromCache.size() == 0)
                {
                    //no connections, so report default values
                    setDefaultMeasures(groupUid, sessionSupport);
                    continue;
                }                 
                                
                double iCountOfSessionsForGivenDeliveryGroup = 0;
                                                
                //to create-> delivery group VS list of data
                ArrayList listOfSessionDetails = new ArrayList();
                ArrayList tempHashList = null;
                countOfEntriesPresent = alDataRetrivedFromCache.size();
                 //traverse and fill second level DD
                for (index= 0; index< countOfEntriesPresent; index++)
                {                      
                    tempHashList = ((ArrayList)alDataRetrivedFromCache.get(index));
                    // Rows with fewer than 23 entries are neither counted nor shown, because
                    // getDDInformation reads indexes 0 to 22.
                    if (tempHashList == null ||  tempHashList.size() < 23)
                        continue;

                    // Each accepted row counts as one session, so three valid rows give the group
                    // a measure of 3.0.
                    iCountOfSessionsForGivenDeliveryGroup++;
                    //creating one full row for the detailed diagnosis
                    ArrayList connectionDDDataRow = getDDInformation(tempHashList);
                    listOfSessionDetails.add(connectionDDDataRow);
                }  
                
                String keyForCommonData = groupUid;
                // With machine-type reporting, group G1 with SingleSession is keyed "Desktop OS
                // Machines:G1" and adds to the desktop total, while MultiSession becomes "Server
                // OS Machines:G1" and adds to the server total; any other support text keeps the
                // plain Uid and joins neither total. Without machine-type reporting every group
                // adds to one overall total.
                if(isReportByMachineType && sessionSupport != null)
                {
                    if (sessionSupport.equalsIgnoreCase("SingleSession"))
                    {
                        isFoundDesktopOSMachines = true;//Site level flags used at end of function
                        keyForCommonData = "Desktop OS Machines:"+groupUid;
                        iOverallDesktopOSMachinesSessions += iCountOfSessionsForGivenDeliveryGroup; 
                    }
                    else if(sessionSupport.equalsIgnoreCase("MultiSession"))
                    {
                        isFoundServerOSMachines = true;                    
                        keyForCommonData = "Server OS Machines:"+groupUid;
                        iOverallServerOSMachinesSessions += iCountOfSessionsForGivenDeliveryGroup;
                    }              
                }//if(isReportByMachineType)
                else
                    iOverallSessions += iCountOfSessionsForGivenDeliveryGroup;
                
                //store the connection rows for the detailed diagnosis
                newConnHash.put(keyForCommonData, listOfSessionDetails);

                //create list and add all measures
                ArrayList listOfMeasuredData = new ArrayList();
                // One value per group here, whereas setDefaultMeasures adds measureCount zeros for
                // an idle group.
                listOfMeasuredData.add(new Double(iCountOfSessionsForGivenDeliveryGroup));               
                addNewMeasure(keyForCommonData, listOfMeasuredData);
            }              
            
            //add the overall measures
            if ( isReportByMachineType == true)
            {
                ArrayList listOfMeasuredData = new ArrayList();
                
                if ( isFoundDesktopOSMachines == true)
                {
                    listOfMeasuredData.add(new Double(iOverallDesktopOSMachinesSessions));
                    addNewMeasure("Desktop OS Machines:All", listOfMeasuredData);
                }  
                    
                if ( isFoundServerOSMachines == true)
                {
                    // A new list keeps the server total out of the list already handed over for
                    // the desktop total.
                    listOfMeasuredData = new ArrayList();
                    listOfMeasuredData.add(new Double(iOverallServerOSMachinesSessions));
                    addNewMeasure("Server OS Machines:All", listOfMeasuredData);
                }             
            }
            else
            {
                //add iOverallSessions to List of MeasuredData
                    ArrayList listOfMeasuredData = new ArrayList();
                    listOfMeasuredData.add(new Double(iOverallSessions));
                    // Without machine-type reporting a single "All" total is added, 0.0 when no
                    // group had sessions.
                    addNewMeasure("All", listOfMeasuredData);
            }              
        }
        catch(Exception e)
        {
            // Any failure, such as a value of an unexpected type in a row, ends the run and goes
            // to the error log with its stack trace.
            String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, strStackTrace);
        }
    }//compute measures etc
    
    //this function will return arraylist containing all connection information (second level)
    private ArrayList getDDInformation(ArrayList listOfSessionData)
    {
        // Reads 23 typed values and returns 22 display values in a new order: machine, failure
        // category, failure reason, user, client name, session, delivery group, catalog, duration
        // in seconds, protocol, transport, zone, region, site, broker id, client version, client
        // IP, application, key, host, bound, active. A value of the wrong type throws a
        // ClassCastException, which computeMeasures catches.
        String Machine = (String)listOfSessionData.get(0);
        Integer ConnectionFailureInt = (Integer)listOfSessionData.get(1);
        String ClientName = (String)listOfSessionData.get(2);
        String  UserName = (String)listOfSessionData.get(3);
        String  Session = (String)listOfSessionData.get(4);
        String  DeliveryGroup = (String)listOfSessionData.get(5);
        String  Catalog = (String)listOfSessionData.get(6);
        String  Host = (String)listOfSessionData.get(7);
        String  Application = (String)listOfSessionData.get(8);
        String  Key = (String)listOfSessionData.get(9);
        String  ClientVersion = (String)listOfSessionData.get(10);
        String  ClientIPAddress = (String)listOfSessionData.get(11);
        Boolean  Bound = (Boolean)listOfSessionData.get(12);
        Boolean  Active = (Boolean)listOfSessionData.get(13);
        Long  Duration = (Long)listOfSessionData.get(14);
        String  Protocol = (String)listOfSessionData.get(15);
        String  Transport = (String)listOfSessionData.get(16);
        String  Zone = (String)listOfSessionData.get(17);
        String  Region = (String)listOfSessionData.get(18);
        String  Site = (String)listOfSessionData.get(19);
        String  BrokerId = (String)listOfSessionData.get(20);
        String  ClientInfo = (String)listOfSessionData.get(21);
        Integer  ConnectionFailureCount = (Integer)listOfSessionData.get(22);        
        
        // Duration is divided by 1000: 90500 becomes 90.5; null gives 0.0, and zero or negative
        // values are kept as they are.
        double  d = 0.0;
        if (Duration != null)
        {
            d = Duration.longValue();
            if (d > 0)
                d = d/1000;// in seconds    
        }    
                
        //need to format bool to yes/no
        String pBound = "-"; 
        String pActive = "-"; 
        if(Bound != null)
        {
            if (Bound.booleanValue())
                pBound = "Yes";
            else
                pBound = "No";
        }
        
        if(Active != null)
        {
            if (Active.booleanValue())
                pActive = "Yes";
            else
                pActive = "No";
        }
        
        //ConnectionFailureCategory
        int failureCategory = getConnectionFailureCategory(ConnectionFailureInt);
        String pFailureCategory = "-";
       if (failureCategory == 1)
            pFailureCategory = "Client Connection Failure";
        else if (failureCategory == 2)
            pFailureCategory = "Machine Failure";
        else if (failureCategory == 3)
            pFailureCategory = "No Capacity Available";
        else if (failureCategory == 4)
            pFailureCategory = "No License Available";
        else if (failureCategory == 5)
            pFailureCategory = "Configuration Errors";
                
        String pConnectionFailureReason = getConnectionFailureReason(ConnectionFailureInt);
        ArrayList targetList = new ArrayList();
        targetList.add(Machine);//0
        targetList.add(pFailureCategory);//1
        targetList.add(pConnectionFailureReason);//2      
        targetList.add(UserName);//3
        targetList.add(ClientName);//4
        targetList.add(Session);//5
        targetList.add(DeliveryGroup);//6
        targetList.add(Catalog);//7
        targetList.add(new Double(d));//8
        targetList.add(Protocol);//9
        targetList.add(Transport);//10
        targetList.add(Zone);//11
        targetList.add(Region);//12
        targetList.add(Site);//13
        targetList.add(BrokerId);//14
        targetList.add(ClientVersion);//15
        targetList.add(ClientIPAddress);//16
        targetList.add(Application);//17
        targetList.add(Key);//18
        targetList.add(Host);//19
        targetList.add(pBound);//20
        targetList.add(pActive);//21
        
        return targetList;
    }
    
    /**
     * Reports measureCount zeros for an idle group under the same key rule as computeMeasures, and
     * sets the found flags so that type's "All" total still appears. It stores no connection rows,
     * so the diagnosis for this key finds nothing.
     */
    private void setDefaultMeasures(String groupUid, String sessionSupport)
    {
        ArrayList defaultValuesList = new ArrayList();
        for ( int index = 0; index < measureCount; index++)
            defaultValuesList.add(new Double(0));

        String keyForCommonData = groupUid;
        if(isReportByMachineType && sessionSupport != null)
        {
            if (sessionSupport.equalsIgnoreCase("SingleSession"))
            {
                isFoundDesktopOSMachines = true;//Site level flags used at end of function
                keyForCommonData = "Desktop OS Machines:"+groupUid;
            }
            else if(sessionSupport.equalsIgnoreCase("MultiSession"))
            {
                isFoundServerOSMachines = true;                    
                keyForCommonData = "Server OS Machines:"+groupUid;
            }              
        }//if(isReportByMachineType)
        
        addNewMeasure(keyForCommonData, defaultValuesList);
    }//private void setDefaultMeasures(String groupUid, String sessionSupport)
    
    //Main function
    public static void main(String [] args)
    {
        // Stand-alone entry point that only prints a greeting; it does not run the test.
        System.out.println("Hello World!");
    }
}//CtxCdConnTest
