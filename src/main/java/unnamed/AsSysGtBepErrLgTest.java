/*
 * Turns the map fetched under "bep" into two measures per key, TotalCount then TotalRate, and adds
 * one measure row per key. With no data it adds a single "ALL" row instead. computeMeasures runs
 * the shared path with adding enabled, while main runs it with adding disabled, so a local run
 * only prints what it would add.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * TotalCount and TotalRate measures of the bep error log, per error component and package
 */

public class AsSysGtBepErrLgTest extends AsSysGtErrLogBase {

    ArrayList includedUsersList = new ArrayList();
    ArrayList excludedUsersList = new ArrayList();
    ArrayList newIncludeList    = new ArrayList();

    /**
     * Constructor passes to the base constructor
     * @param args
     *
     */

    public AsSysGtBepErrLgTest(String[] args) {
        super(args);
        isDynamicInfoTest = true;
        // Two matches the two values each row carries, in the order of msrLists.
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    /**
     *
     * @param arrayMeasure
     * Compute the measures for this test
     */
    @Override
    public void computeMeasures(Hashtable arrayMeasure) {
        // The arrayMeasure argument is not used; all input comes from getData.
        debugComputeMeasures(true);
    }

    public void debugComputeMeasures(boolean uploadResults) {
        try {

            ArrayList data = null;
            //fetch the bep error data from the base
            Hashtable hashValue = getData("bep");

            printOut("hashvalue : " + hashValue);
            printOut("AsSysGtBepErrLgTest : Done with getdata from base");
            // A null or empty map still yields one row, keyed "ALL", holding 0 and then -5.
            if (hashValue == null || hashValue.size() == 0) {
                ArrayList nullList = new ArrayList();
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        nullList.add(new Double(0));
                    } else {
                        nullList.add(new Double(-5));
                    }
                }

                if (uploadResults) {
                    this.addNewMeasure("ALL", nullList);
                }
                return;
            }

            String userId = null;
            Hashtable tempHash = null;
            String fieldName = null;
            Double fieldValue = null;
            String msrString = null;

            ArrayList msrLists = new ArrayList();
            msrLists.add("TotalCount");
            msrLists.add("TotalRate");
            Enumeration e = hashValue.keys();
            while (e.hasMoreElements()) {
                String userKey = (String) e.nextElement();
                printOut("Got data for error component and package "+userKey);
                tempHash = (Hashtable)hashValue.get(userKey);

                ArrayList aList = new ArrayList();
                for (int j=0;j < msrLists.size(); j++) {
                    // A missing measure becomes NaDbl, so each row always keeps two entries in a
                    // fixed order. A stored value that is not a Double makes the cast throw, which
                    // ends the loop at the catch below and skips the remaining keys.
                    fieldValue = (Double)tempHash.get((String)msrLists.get(j));
                    if (fieldValue == null) fieldValue = NaDbl;

                    aList.add(fieldValue);
                }

                printOut("Adding measures for error component and package "+userKey+" : "+aList.toString());
                if (uploadResults)   {
                    this.addNewMeasure(userKey,aList);
                }

            }



        } catch (Exception e) {
            printOut("Exception in AsSysGtBepErrLgTest computeMeasure method "+e.getMessage());


            logToErrorFile("ERROR", entity + " : " + reportingName,
                                   "Exception in AsSysGtBepErrLgTest computeMeasure method"+e.getMessage());
        }
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
          if (args[i].equalsIgnoreCase("-password")) {
              args[i + 1] = EgCrypt.decrypt(args[i + 1]);
              break;
          }
        }
        // Passing false means only the printOut trace is produced and no measure is added.
        new AsSysGtBepErrLgTest(args).debugComputeMeasures(false);
    }
}
