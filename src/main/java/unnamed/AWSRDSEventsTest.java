/*
 * Turns per-instance RDS event data into one row of thirteen category counts per id, and keeps the
 * raw event lists for each category. computeMeasures asks the AWSRDSBase helper built in the
 * constructor to collect data. It takes a shallow copy of the helper's id-to-category table, fills
 * the thirteen public tables for each id, and hands a list of counts to addNewMeasure.
 * AWSRDSEventsTest_DD later reads those public tables to upload each instance's event text. So
 * computeMeasures must run before those methods, and freeTest empties what they would read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSRDSEventsTest extends AWSEc2CloudBase {

    /**
     * Each table maps an id from the status table to the ArrayList of event strings for one
     * category. An id is present only when its category key existed with a non-null list. The
     * tables are public because AWSRDSEventsTest_DD reads them through a cast.
     */
    public Hashtable ht_availEvents = new Hashtable();
    public Hashtable ht_bckupEvents = new Hashtable();
    public Hashtable ht_configChnge = new Hashtable();
    public Hashtable ht_creation    = new Hashtable();
    public Hashtable ht_deletion    = new Hashtable();
    public Hashtable ht_failover    = new Hashtable();
    public Hashtable ht_failure     = new Hashtable();
    public Hashtable ht_lowstorage  = new Hashtable();
    public Hashtable ht_maintn      = new Hashtable();
    public Hashtable ht_notifictn   = new Hashtable();
    public Hashtable ht_redreplic   = new Hashtable();
    public Hashtable ht_recovery    = new Hashtable();
    public Hashtable ht_restore     = new Hashtable();

    private String serviceName = "RDS_Events";
    /**
     * Built once in the constructor; while it is null, computeMeasures returns with all tables
     * empty.
     */
    AWSRDSBase rdsBase = null;

    /**
     * The body runs after super(argv), so the inherited cInfo and reportingName are read from
     * parent state before the data-collecting helper is created from them.
     */
    public AWSRDSEventsTest(String argv[]){
        super(argv);
        isNewDynamicInfoTest = true;
        rdsBase = new AWSRDSBase(cInfo, reportingName);
    }

    
    /**
     * Rebuilds every category table from scratch on each call, so entries from an earlier run
     * never survive. Ids missing from the new status table also disappear from the tables.
     */
    public void computeMeasures(Hashtable dummyExtInfo)
    {
        // A count keeps -5.0 when its category key is absent or maps to null. This keeps it apart
        // from a real count of 0, which comes from an empty list.
        double availEventCount      =-5.0;
        double bckupEventCount      =-5.0;
        double configChngeCount     =-5.0;
        double createEventCount     =-5.0;
        double deletionEventCount   =-5.0;
        double failoverEventCount   =-5.0;
        double failureEventCount    =-5.0;
        double lowstorageEventCount =-5.0;
        double maintainEventCount   =-5.0;
        double notifyEventCount     =-5.0;
        double redreplicEventCount  =-5.0;
        double recoveryEventCount   =-5.0;
        double restoreEventCount    =-5.0;

        // The tables are reset before any early return below. A failed or empty collection
        // therefore leaves them empty, and the upload methods in AWSRDSEventsTest_DD skip
        // uploading.
        ht_availEvents = new Hashtable();
        ht_bckupEvents = new Hashtable();
        ht_configChnge = new Hashtable();
        ht_creation    = new Hashtable();
        ht_deletion    = new Hashtable();
        ht_failover    = new Hashtable();  
        ht_failure     = new Hashtable();
        ht_lowstorage  = new Hashtable();
        ht_maintn      = new Hashtable();
        ht_notifictn   = new Hashtable();
        ht_redreplic   = new Hashtable();
        ht_recovery    = new Hashtable();
        ht_restore     = new Hashtable();		

		ArrayList eventList = null;
		Hashtable eventsFilterHT = new Hashtable();
        Hashtable evtsTbl = null;
        String id = null;

        if(rdsBase == null)
            return;

        // The status table is read only when collectAWSData returns true; on false, evtsTbl stays
        // null and the method returns below.
        if(rdsBase.collectAWSData()){
            Hashtable evtsTblTmp = rdsBase.getStatusOfRDS();
            // Hashtable.clone copies only the outer mapping, so the inner category tables and
            // event lists are the helper's own objects and are stored in the category tables
            // without copying.
            if(evtsTblTmp != null)
                evtsTbl = (Hashtable)evtsTblTmp.clone();
		}

       // Returns without adding any measure when nothing was collected or no ids came back.
       if((evtsTbl == null) || (evtsTbl.size() == 0)) {
            return;
        }		

        if(evtsTbl != null){
            Enumeration e1;
            e1 = evtsTbl.keys();
            // Keys are visited in Hashtable enumeration order, which is unspecified, so the order
            // in which rows are added per id is not stable.
            while(e1.hasMoreElements()){
                // Counts are reset per id so that a category found for one id does not carry its
                // count over to the next.
                availEventCount      =-5.0;
                bckupEventCount      =-5.0;
                configChngeCount     =-5.0;
                createEventCount     =-5.0;
                deletionEventCount   =-5.0;
                failoverEventCount   =-5.0;
                failureEventCount    =-5.0;
                lowstorageEventCount =-5.0;
                maintainEventCount   =-5.0;
                notifyEventCount     =-5.0;
                redreplicEventCount  =-5.0;
                recoveryEventCount   =-5.0;
                restoreEventCount    =-5.0;

                id = (String)e1.nextElement();
                // If an id maps to null, every category check is skipped and a row of thirteen
                // -5.0 values is still added for it. A value that is not a Hashtable throws
                // ClassCastException.
                eventsFilterHT = (Hashtable)evtsTbl.get(id);
                if(eventsFilterHT != null){
                    // Keys are matched exactly, case and spaces included. Worked case: an inner
                    // table holds "backup" with two strings and "failure" with an empty list. That
                    // id gets backup count 2.0 and failure count 0.0, both lists are stored, and
                    // the other eleven counts stay -5.0.
                    if(eventsFilterHT.containsKey("availability")){
                        eventList = (ArrayList)eventsFilterHT.get("availability");
                        if(eventList != null){
                            availEventCount = eventList.size();
                            ht_availEvents.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("backup")){
                        eventList = (ArrayList)eventsFilterHT.get("backup");
                        if(eventList != null){
                            bckupEventCount = eventList.size();
                            ht_bckupEvents.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("configuration change")){
                        eventList = (ArrayList)eventsFilterHT.get("configuration change");
                        if(eventList != null){
                            configChngeCount = eventList.size();
                            ht_configChnge.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("creation")){
                        eventList = (ArrayList)eventsFilterHT.get("creation");
                        if(eventList != null){
                            createEventCount = eventList.size();
                            ht_creation.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("deletion")){
                        eventList = (ArrayList)eventsFilterHT.get("deletion");
                        if(eventList != null){
                            deletionEventCount = eventList.size();
                            ht_deletion.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("failover")){
                        eventList = (ArrayList)eventsFilterHT.get("failover");
                        if(eventList != null){
                            failoverEventCount = eventList.size();
                            ht_failover.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("failure")){
                        eventList = (ArrayList)eventsFilterHT.get("failure");
                        if(eventList != null){
                            failureEventCount = eventList.size();
                            ht_failure.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("low storage")){
                        eventList = (ArrayList)eventsFilterHT.get("low storage");
                        if(eventList != null){
                            lowstorageEventCount = eventList.size();
                            ht_lowstorage.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("maintenance")){
                        eventList = (ArrayList)eventsFilterHT.get("maintenance");
                        if(eventList != null){
                            maintainEventCount = eventList.size();
                            ht_maintn.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("notification")){
                        eventList = (ArrayList)eventsFilterHT.get("notification");
                        if(eventList != null){
                            notifyEventCount = eventList.size();
                            ht_notifictn.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("read replica")){
                        eventList = (ArrayList)eventsFilterHT.get("read replica");
                        if(eventList != null){
                            redreplicEventCount = eventList.size();
                            ht_redreplic.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("recovery")){
                        eventList = (ArrayList)eventsFilterHT.get("recovery");
                        if(eventList != null){
                            recoveryEventCount = eventList.size();
                            ht_recovery.put(id,eventList);
                        }
                    }
                    if(eventsFilterHT.containsKey("restoration")){
                        eventList = (ArrayList)eventsFilterHT.get("restoration");
                        if(eventList != null){
                            restoreEventCount = eventList.size();
                            ht_restore.put(id,eventList);
                        }
                    }
                }
                // Each count's slot is set by this add order, which differs from the order in
                // which categories are checked. For the case above the list is eight -5.0 values,
                // then 2.0, -5.0, -5.0, 0.0, -5.0. Reordering these lines moves counts into other
                // slots.
                ArrayList values = new ArrayList();
                values.add (new Double (createEventCount));
                values.add (new Double (availEventCount));
                values.add (new Double (configChngeCount));
                values.add (new Double (lowstorageEventCount));
                values.add (new Double (notifyEventCount));
                values.add (new Double (redreplicEventCount));
                values.add (new Double (recoveryEventCount));
                values.add (new Double (restoreEventCount));
                values.add (new Double (bckupEventCount));
                values.add (new Double (maintainEventCount));
                values.add (new Double (failoverEventCount));
                values.add (new Double (failureEventCount));
                values.add (new Double (deletionEventCount));
                addNewMeasure(id,values); 
            }
        }
    }
    
    /**
     * Replaces all thirteen tables with new empty ones, so any AWSRDSEventsTest_DD method called
     * afterwards finds an empty table and uploads nothing.
     */
    public void freeTest(){
        ht_availEvents = new Hashtable();
        ht_bckupEvents = new Hashtable();
        ht_configChnge = new Hashtable();
        ht_creation    = new Hashtable();
        ht_deletion    = new Hashtable();
        ht_failover    = new Hashtable();  
        ht_failure     = new Hashtable();
        ht_lowstorage  = new Hashtable();
        ht_maintn      = new Hashtable();
        ht_notifictn   = new Hashtable();
        ht_redreplic   = new Hashtable();
        ht_recovery    = new Hashtable();
        ht_restore     = new Hashtable();		
    }




    /**
     * Runs a single computeMeasures pass, using the command-line arguments and an empty table
     * argument.
     */
    public static void main (String argv[]){
        AWSRDSEventsTest test = new AWSRDSEventsTest(argv);
        test.computeMeasures(new Hashtable());
    }
}
