/*
 * Produces one measure row per SAP user from the "USERS" table that getData returns. That table
 * maps user names to tables of metric name to Double. Users listed in the Include_users parameter
 * are handled first. They get their data if a key matches ignoring case, or dummyMeasuresList if
 * none does. Every other user in the data is then reported. Each row follows finalMetricsList
 * order and uses NaDbl for a missing metric. computeMeasures runs this with measure creation on,
 * while main runs it with creation off, so main only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapUsrLdTest extends AsAbapSessBase {

    /**
     * Holds trimmed, upper-cased names from Include_users. It stays empty when the parameter is
     * absent or equals "none" in any case.
     */
    ArrayList includedUsersList = new ArrayList();

    public AsAbapUsrLdTest(String[] args) {
        super(args);
        isDynamicInfoTest = true;

        String incUsers = getValueForParam("Include_users");
        if (incUsers != null && !incUsers.equalsIgnoreCase("none")) {
            // Splits on commas, so "abc, Def" becomes [ABC, DEF].
            StringTokenizer scn = new StringTokenizer(incUsers, ",");
            String tmpvar = null;
            while (scn.hasMoreTokens()) {
                tmpvar = scn.nextToken().trim();
                includedUsersList.add(tmpvar.toUpperCase());
            }
            printOut("included users list is " + includedUsersList.toString());
        }

        // The measure count equals finalMetricsList's size, read after the superclass constructor
        // has run.
        setMeasureCount(finalMetricsList.size());
        isNewDynamicInfoTest = true;
    }


    @Override
    public void computeMeasures(Hashtable dataHash) {
        debugComputeMeasures(true);
    }

    public void debugComputeMeasures(boolean createMeasure) {

        Hashtable uhash = getData("USERS");
        System.out.println(uhash);

        printOut("AsAbapUsrLdTest : Done with getdata from base");
        // With no USERS data, nothing is added, not even dummy rows for included users.
        if (uhash == null)
            return;
        ArrayList dataCollectionList = null;
        String uname;
        Hashtable uData = null;
        Double measure;
        
        //For included users, add them regardless of session or not
        boolean found = false;

        for (int i = 0; i < includedUsersList.size(); i++) {
            uname = (String) includedUsersList.get(i);
            found = false;
            // This enumeration is restarted for each included user, so every user searches all
            // data keys.
            Enumeration h = uhash.keys();
            // Tries the upper-cased name first. The scan below replaces that result with the first
            // key that matches ignoring case. For example, the key "jsmith" is found for the
            // included name "JSMITH" even though the direct lookup returned null.
            uData = (Hashtable) uhash.get(uname);

            //Check to see if user had some load 
            while (h.hasMoreElements()) {
                String nextuname = (String) h.nextElement();
                if (nextuname.equalsIgnoreCase(uname)) {
                    uData = (Hashtable) uhash.get(nextuname);
                    found = true;
                    break;
                }
            }

            // Dummy measures are added only when no key matched at all. A key that matches but
            // maps to null produces no row.
            if ((uData == null) && !found) {
                printOut("No activity from included user " + uname + ". Adding dummy measures");
                if (createMeasure)
                    addNewMeasure(uname, dummyMeasuresList);

            } else if (uData != null) {
                dataCollectionList = new ArrayList();
                // Values are collected in finalMetricsList order, so positions line up with the
                // measure count set in the constructor.
                for (int j = 0; j < finalMetricsList.size(); j++) {
                    measure = (Double) uData.get((String) finalMetricsList.get(j));
                    if (measure == null) {
                        measure = NaDbl;
                    }

                    dataCollectionList.add(measure);
                }
                printOut("Adding measures for included user " + uname + " : " + dataCollectionList.toString());
                if (createMeasure)
                    addNewMeasure(uname, dataCollectionList);
            }
        }

        // Second pass over every data key. Only names already reported as included users are
        // skipped.
        Enumeration h = uhash.keys();

        while (h.hasMoreElements()) {
            boolean existingValue = false;
            uname = (String) h.nextElement();
            if (includedUsersList.size() > 0) {
                for (int k = 0; k < includedUsersList.size(); k++) {
                    if (((String) includedUsersList.get(k)).equalsIgnoreCase(uname)) {
                        existingValue = true;
                        break;
                    }
                }

                // When existingValue is true, the name matches an included user ignoring case,
                // and that user's measures were already added above, so it is skipped here.
                if (existingValue) {
                    if (includedUsersList.contains(uname.toUpperCase())) {
                        printOut("Already added measure for included user " + uname);
                        continue;
                    }
                }
            }

            uData = (Hashtable) uhash.get(uname);

            dataCollectionList = new ArrayList();
            for (int j = 0; j < finalMetricsList.size(); j++) {
                measure = (Double) uData.get((String) finalMetricsList.get(j));
                if (measure == null) {
                    measure = NaDbl;
                }

                dataCollectionList.add(measure);
            }

            printOut("Adding measures for user " + uname + " : " + dataCollectionList.toString());
            if (createMeasure)
                addNewMeasure(uname, dataCollectionList);

        }


    }

    /**
     * Replaces only the first value that follows "-password" with its decrypted form before the
     * test is built. The run uses createMeasure false, so data is printed but no measures are
     * added.
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        AsAbapUsrLdTest usrLdTest = new AsAbapUsrLdTest(args);
        usrLdTest.debugComputeMeasures(false);
    }
}
