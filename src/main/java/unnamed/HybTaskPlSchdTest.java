/*
 * Collects six task-engine scheduler timings per tenant over JMX and reports one measure row per
 * tenant. debugComputeMeasures runs six getAttrs queries, one for each scheduler timing bean. Each
 * query returns a table keyed by tenant, and each tenant maps the attribute "Mean" to a number. It
 * walks the tenants of the first table and reads the same attribute from all six tables through
 * getHashtableData. Outside debug mode it passes the six values to addNewMeasure; when query data
 * is missing it reports the six-element dummy row instead. getDiffList turns the change between a
 * current and a previous table into a per-minute rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybTaskPlSchdTest extends HybrisBase {

    /**
     * Sets how many values make up each measure row, so it must match the six values added per
     * tenant and the size of the dummy row.
     */
    private static final int MEASURE_COUNT = 6;

    // constructor
    public HybTaskPlSchdTest(String[] args) {
        super(args);

        setMeasureCount(MEASURE_COUNT);

        // Integer division turns the period into whole minutes: 300000 gives 5 and 90000 gives 1,
        // while anything under 60000 gives 0, which makes getDiffList return 0.
        long lngMeasurePeriodMin = measurePeriod / (60 * 1000);
        MeasurePeriodMin = new Double( lngMeasurePeriodMin );

    } // constructor


    /**
     * The three tables below hold the previous poll's results; they can serve as the old table for
     * getDiffList.
     */
    private Hashtable oldTenantList = new Hashtable();
    private Hashtable oldTenantLockList = new Hashtable();
    private Hashtable oldTenantTimeList = new Hashtable();
    Double MeasurePeriodMin = null;


    private final static String TOPOLOGY_TYPE="*";

    /**
     * Holds only "Mean", so the per-attribute loop runs once and each tenant gets exactly six
     * values.
     */
    private final static ArrayList attrArrayList = new ArrayList();
    private final static ArrayList attrArrayListNew = new ArrayList();

    private final static ArrayList dummymeasureArrayList = new ArrayList();

    static
    {

        // add the attribute names that you want to query for
        attrArrayList.add("Mean");

        // create the dummy measure if required
        for (int i = 0; i < MEASURE_COUNT ; ++i) {
            // Fills the dummy row with MEASURE_COUNT copies of the not-available value -5.0, which
            // is reported when query data is missing.
            dummymeasureArrayList.add(new Double(-5.0));
        }
    }


    /**
     * In debug mode (bDoingDebug true), per-tenant rows are only printed and not added;
     * tenantAndValues is not read here.
     */
    public void debugComputeMeasures(Hashtable tenantAndValues, boolean bDoingDebug){

        // stores the data from the call to getAttrs()
        Hashtable allTenantsAndValues = null;
        Hashtable allTenantsLockAndValues = null;
        Hashtable allTenantsTimeAndValues = null;
        Hashtable allTenantsCopyTasksAndValues = null;
        Hashtable allTenantsCountTasksAndValues = null;
        Hashtable allTenantsActvtWrkrAndValues = null;


        // this will store the values for an individual tenant
        Hashtable perTenantValues = null;


        // stores the values of the 6 measures for a tenant
        ArrayList measureArrayList = null;


        // The six queries use tenant=* so that a single query returns the beans of every tenant.
        String strObjName = "hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.activateWorkers.time";
        String strObjName2 ="hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.copyTasks.time";
        String strObjName3 = "hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.countTasks.time";
        String strObjName4="hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.deactivateWorkers.time";
        String strObjName5 = "hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.lock.time";
        String strObjName6 ="hybris-metrics:tenant=*,extension=processing,module=taskEngine,name=pooling.scheduler.time";


        // =====================================================================================
        printOut ("Query Filter :"+strObjName);
        // Each getAttrs call opens and closes its own JMX connection, and returns null if
        // connecting, building the query or querying fails.
        allTenantsAndValues = getAttrs (strObjName, attrArrayList);
        allTenantsCopyTasksAndValues = getAttrs(strObjName2,attrArrayList);
        allTenantsCountTasksAndValues = getAttrs(strObjName3,attrArrayList);
        allTenantsActvtWrkrAndValues = getAttrs(strObjName4,attrArrayList);
        allTenantsLockAndValues = getAttrs(strObjName5,attrArrayList);
        allTenantsTimeAndValues = getAttrs(strObjName6,attrArrayList);





        // check if the hashtable returned is null(due to error probably)
        if (allTenantsAndValues == null ||
                allTenantsAndValues.size() == 0 ||
                allTenantsAndValues.isEmpty() ||
                allTenantsCopyTasksAndValues == null ||
                allTenantsCopyTasksAndValues.size() == 0 ||
                allTenantsCopyTasksAndValues.isEmpty() ||
                allTenantsCountTasksAndValues == null ||
                allTenantsCountTasksAndValues.size() == 0 ||
                allTenantsCountTasksAndValues.isEmpty() ||
                allTenantsActvtWrkrAndValues == null ||
                allTenantsActvtWrkrAndValues.size() == 0 ||
                allTenantsActvtWrkrAndValues.isEmpty() ||
                allTenantsLockAndValues == null ||
                allTenantsLockAndValues.size() == 0 ||
                allTenantsLockAndValues.isEmpty()
                ){

            // Reached when the activateWorkers, copyTasks, countTasks, deactivateWorkers or lock
            // result is null or empty. The dummy row is added even in debug mode, because this
            // path does not check bDoingDebug.
            logToErrorFile ("WARNING", (reportingName+":"+entity), "Attributes data hashtable value is null");
            addNewMeasure(dummymeasureArrayList);
            return;
        }



        // Tenants come from the activateWorkers table. A tenant that is absent from another table
        // makes getHashtableData fail on a null table, and the catch below handles that.
        Enumeration enum1 = allTenantsAndValues.keys();


        // go tenant by tenant
        while (enum1.hasMoreElements()){
            String  tenantName = (String) enum1.nextElement();

            // get the value of the tenant from attributes
            perTenantValues = (Hashtable) allTenantsAndValues.get(tenantName);

            //Add tenant value into measureArrayList
            measureArrayList = new ArrayList();

            printOut("Info :" + tenantName);

            // populate the tenantwise data array for all attributes
            for (int i=0 ; i < (attrArrayList.size()) ; ++i){

                String strAttrName = (String) attrArrayList.get(i);
                // Each value starts at -5 so that any value not read before an exception is
                // reported as not available.
                double dblCommitTime = -5;
                double dblRollBackTime = -5;
                double dblRepTime =-5;
                double dblClearTime = -5;
                double dblLockTime = -5;
                double dblLedgTime = -5;

                // get the data of this tenant for the attribute strAttrName
                try{

                    // get the value of a tenant for attribute strAttrName
                    dblCommitTime = getHashtableData( perTenantValues , strAttrName );

                    // get the value for dblRollBackTime
                    perTenantValues = (Hashtable) allTenantsCopyTasksAndValues.get(tenantName);
                    // The second value comes from the copyTasks table. The third, fourth, fifth
                    // and sixth come from countTasks, deactivateWorkers, lock and scheduler time,
                    // in that order.
                    dblRollBackTime = getHashtableData( perTenantValues , strAttrName );


                    // get the value for dblRepTime
                    perTenantValues = (Hashtable) allTenantsCountTasksAndValues.get(tenantName);
                    dblRepTime = getHashtableData( perTenantValues , strAttrName );


                    // get the value for dblClearTime
                    perTenantValues = (Hashtable) allTenantsActvtWrkrAndValues.get(tenantName);
                    dblClearTime = getHashtableData( perTenantValues , strAttrName );

                    // get the value for dblLockTime
                    perTenantValues = (Hashtable) allTenantsLockAndValues.get(tenantName);
                    dblLockTime = getHashtableData( perTenantValues , strAttrName );

                    // get the value for dblLedgTime
                    perTenantValues = (Hashtable) allTenantsTimeAndValues.get(tenantName);
                    dblLedgTime = getHashtableData( perTenantValues , strAttrName );



                }
                catch (Exception ex){
                    // The first value is reset to -5; values read before the failure keep what
                    // they were read as, and the rest stay -5.
                    dblCommitTime = -5.0;
                }

                // Adds the six values in query order, for example [12.0, 3.5, 1.0, -5.0, 0.2,
                // 17.0]; a -5.0 marks a value that is missing or negative.
                measureArrayList.add( new Double(dblCommitTime) );
                measureArrayList.add(new Double(dblRollBackTime));
                measureArrayList.add(new Double(dblRepTime));
                measureArrayList.add(new Double(dblClearTime));
                measureArrayList.add(new Double(dblLockTime));
                measureArrayList.add(new Double(dblLedgTime));

            }


            // Add measure if this is not debug
            if (!bDoingDebug) {
                addNewMeasure(tenantName,measureArrayList);
            }

            printOut("Info  :" + tenantName + "  ,Measure ArrayList  :" + measureArrayList);


        }

        // Save the current number of  List
        oldTenantList = allTenantsAndValues;

        // The previous-poll tables are replaced only when data was present; the missing-data path
        // returns earlier and leaves them unchanged.
        oldTenantLockList = allTenantsActvtWrkrAndValues;
        oldTenantTimeList = allTenantsLockAndValues;




    }


    /**
     *
     *
     * @param tenantAndValues - hashtable having attribute names as keys and measured values as values.
     *
     */
    public  void computeMeasures( Hashtable tenantAndValues ){




        // Runs the full collection with debug off, so each tenant's row is added as a measure.
        debugComputeMeasures( tenantAndValues , false);




    }

    /**
     * Returns the change in one attribute of one tenant between the new and old tables, per
     * minute, rounded to two decimals. Example: new 150, old 100, period 5 minutes gives 50/5 =
     * 10.0. It returns 0.0 when either value is missing, -5 or 0, or when the period is under a
     * minute.
     */
    public double getDiffList( Hashtable allTenantsAndValues , Hashtable oldmeasureList,String tenantName,String strAttrName){
        double t1 = 0.0;
        double t2 = 0.0;
        double dblDiffattr=0.0;

        //Compute the difference between the new and old session list
        Hashtable perTenantValues = (Hashtable) allTenantsAndValues.get(tenantName);
        if ( perTenantValues != null && perTenantValues.size() > 0 ) {
            t1 = getHashtableData(perTenantValues, strAttrName);
        }

        perTenantValues = (Hashtable) oldmeasureList.get(tenantName);
        if (perTenantValues != null && perTenantValues.size() > 0 ) {
            t2 = getHashtableData(perTenantValues, strAttrName);
        }

        // getHashtableData already maps missing and negative values to -5.0, so this test rules
        // out absent data as well as zero readings.
        if ( (t1 != -5.0) && (t2 != -5.0) && (t1 != 0) && (t2 != 0) && (MeasurePeriodMin > 0)){
            dblDiffattr = t1-t2;
            dblDiffattr=roundDouble((dblDiffattr/MeasurePeriodMin),2);
           printOut("dblDiffattr  :" + dblDiffattr+"  ,MeasureperMin  :"+MeasurePeriodMin.toString());
        }

        return dblDiffattr;

    }
    /**
     * Makes five debug passes, 10 ms apart, which print each tenant's values without adding
     * measures.
     */
    public static void main( String[] args ) {
        HybTaskPlSchdTest demo = new HybTaskPlSchdTest(
                args );

        for (int i=0; i < 5; ++i){
            // sleep for sometime to get the right value
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            demo.debugComputeMeasures(new Hashtable(), true);
        }
    }

}
