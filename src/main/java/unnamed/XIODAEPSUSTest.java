/*
 * Collects power-supply health in the disk enclosures of one monitored cluster, as two numeric
 * measures per unit plus a joined detail string kept for the DD class. debugComputeMeasures walks
 * the name-to-href table from getDAEPSUS, rewrites each href into a query by name and cluster, and
 * lets dAEsPSUSdata parse the returned JSON. The two numbers go to addNewMeasure. The detail
 * string is stored in xioDAEsPSUSDDHashtable for XIODAEPSUSTest_DD, and freeTest replaces that
 * table with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIODAEPSUSTest
extends XtremIOBase {

    /**
     * Maps a unit name to a one-element list holding its detail string; it is public so the DD
     * class can read it.
     */
    public Hashtable xioDAEsPSUSDDHashtable = new Hashtable();
    /**
     * Static and loaded once by the first constructor; the empty value means it is not yet loaded.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x"); // For synchronization
    /**
     * The two numeric measures come first in dAEsPSUSdata's result, with the detail string at
     * index 2.
     */
    private static final int XTREM_IO_DAE_PSUS_MEASURE_COUNT = 2;

    public XIODAEPSUSTest(String arg[]) {
        super(arg);
        try {
            setMeasureCount(XTREM_IO_DAE_PSUS_MEASURE_COUNT);
            // Checked again under the sync0 lock so constructors running together load the
            // separator once. An empty result leaves it for a later constructor to load.
            if (fieldSep.length() == 0) {
                synchronized(sync0) {
                    if (fieldSep.length() == 0) {
                        fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the object is still returned.
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }

    /**
     * When allowMeasureInMainAlgo is true, as in main, measures are printed but not passed to
     * addNewMeasure, while detail strings are still stored.
     */
    public void debugComputeMeasures(Hashtable productAttribs, boolean allowMeasureInMainAlgo) {
        if (xioAPIVersion <= 1) { // Checking if API version is less than 2, function returns;
            printOut("This test supports EMC XtremIO API version 2 and above only ");
            putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
            return;
        }

        Hashtable daePSUSHT1 = getDAEPSUS();
        // With nothing to walk, the run ends without reporting any unit.
        if (daePSUSHT1 == null || daePSUSHT1.isEmpty()  || daePSUSHT1.size() == 0) {
            printOut("Could not collect the  data ,so test returing ");
            putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
            return;
        }

        printOut("DAE PSUS  :" + daePSUSHT1 , debug);

        // measures followed by the DD string of one DAE PSU
        ArrayList daePSUSStringList;
        Enumeration daePSUSKeys;
        daePSUSKeys = daePSUSHT1.keys();
        String daePSUSKey;
        String daePSUSHref;
        while(daePSUSKeys != null && daePSUSKeys.hasMoreElements()) {
            daePSUSKey = (String)daePSUSKeys.nextElement();
            daePSUSHref = (String) daePSUSHT1.get(daePSUSKey);
            String tmpOriginalHref = null;
            // The version part is always true here because of the early return. Example:
            // base/items/4 for unit P1 becomes base/items?name=P1&cluster-name=<encoded cluster>.
            if(daePSUSHref.lastIndexOf("/") > -1  && xioAPIVersion > 1) {
                tmpOriginalHref = daePSUSHref;
                tmpOriginalHref = tmpOriginalHref.substring(0, tmpOriginalHref.lastIndexOf("/"));
                printOut("Temp href :" + tmpOriginalHref);

                daePSUSHref = tmpOriginalHref + "?name=" + urlEncode(daePSUSKey) + "&cluster-name=" + urlEncode(monitoredCluster);
            }
            printOut("DAE PSUS Name  :" + daePSUSKey + " href  :" + daePSUSHref);
            daePSUSStringList =dAEsPSUSdata(daePSUSHref);
            // An empty result comes from missing or unparsable text; both measures then default to
            // -5 and no detail string is stored.
            if ((daePSUSStringList == null || daePSUSStringList.isEmpty() || daePSUSStringList.size() <= 0 )){
                ArrayList measureArrayList = new ArrayList();
                for (int k = 0; k < XTREM_IO_DAE_PSUS_MEASURE_COUNT; k++){
                    measureArrayList.add(new Double(-5));
                }
                if (!allowMeasureInMainAlgo)  addNewMeasure(daePSUSKey, measureArrayList);
                printOut("DAE PSUS Name  :" + daePSUSKey + " measureArrayList(Passing defaultvalues) :" + measureArrayList, true);
                continue;
            }

            ArrayList measureArrayList = new ArrayList();
            ArrayList ddArrayList = new ArrayList();
            for (int k = 0; k < XTREM_IO_DAE_PSUS_MEASURE_COUNT; k++){
                // The cast holds because dAEsPSUSdata puts Double objects at indexes 0 and 1.
                measureArrayList.add((Double)daePSUSStringList.get(k));
            }

            // Index 2 is the joined detail string.
            ddArrayList.add(daePSUSStringList.get(2));
            printOut("DAE PSUS Name  :" + daePSUSKey + " measureArrayList  :" + measureArrayList,true);
            printOut("DAE PSUS Name  :" + daePSUSKey + " ddArrayList  :" + ddArrayList,true);
            xioDAEsPSUSDDHashtable.put(daePSUSKey, ddArrayList);
            if (!allowMeasureInMainAlgo)  addNewMeasure(daePSUSKey, measureArrayList);
        }
    }

    @Override
    public void freeTest() {
        // Starts a fresh table so detail strings from this run are not uploaded on the next one.
        xioDAEsPSUSDDHashtable = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable productAttribs) {
        debugComputeMeasures(productAttribs,false);
    }

    public static void main(String args[]) {
        String arg[] = args;
        Hashtable prdAttr = new Hashtable();
        // Debug entry point that runs one collection with measure reporting turned off.
        boolean allowMeasureInMainAlgo = true;
        XIODAEPSUSTest daepsustestObj = new XIODAEPSUSTest(arg);
        daepsustestObj.debugComputeMeasures(prdAttr, allowMeasureInMainAlgo);
    }

    /**
     * Returns an empty list on empty or unparsable input. Otherwise it returns the enabled state,
     * the FRU lifecycle state and then the joined detail string.
     */
    private ArrayList dAEsPSUSdata(String daePSUSHref) {
        ArrayList measureArrayList = new ArrayList();
        String daePSUSStringList =	getJSONDataFromURL(daePSUSHref);
        JSONObject daePSUSobj=null;

        // Null or empty text skips parsing and gives an empty list.
        if (daePSUSStringList != null && daePSUSStringList.length()>0){
            JSONParser parser=new JSONParser();
            try{
                daePSUSobj = (JSONObject)parser.parse(daePSUSStringList);
            }catch(ParseException pe){
                // Printed, and an empty list is returned so the PSU gets default values.
                pe.printStackTrace();
                return measureArrayList;
            }
            JSONObject contObj=(JSONObject) daePSUSobj.get("content");

            // The enabled state maps to 0 for enabled, 1 for disabled, -1 for other text and -5
            // when missing.
            double PSUSLifStatus = dAEPSUState((String)contObj.get("enabled-state"));
            Double mVal = new Double(PSUSLifStatus);
            measureArrayList.add(mVal);


            String fruLifecycleState = (String)contObj.get("fru-lifecycle-state");
            PSUSLifStatus = fruLifeCycleState(fruLifecycleState);
            printOut("FRU Lifecycle state in string  :" + fruLifecycleState + "   in number:" + PSUSLifStatus);
            mVal = new Double(PSUSLifStatus);
            measureArrayList.add(mVal);


            String failureReason = (String)contObj.get("fru-replace-failure-reason");
            // Only a missing value or the literal text null becomes '-'; a blank string stays
            // blank in the detail line.
            if (failureReason == null || failureReason.equalsIgnoreCase("null") ){
                failureReason = "-";
            }
            printOut("FRU replace failure reason :" + failureReason);

            String statusLED = (String)contObj.get("status-led");
            // The LED, firmware error and power failure fields become '-' when missing, blank or
            // the literal text null.
            if(statusLED == null || statusLED.trim().length() == 0 || statusLED.equalsIgnoreCase("null") ){
                statusLED = "-";
            }
            printOut("Status LED  :" + statusLED);

            String fwVerError = (String)contObj.get("fw-version-error");
            if (fwVerError == null || fwVerError.trim().length() == 0 || fwVerError.equalsIgnoreCase("null") ){
                fwVerError = "-";
            }
            printOut("Firmware version error  :" + fwVerError);

            String powerFailValue = (String)contObj.get("power-failure");
            if (powerFailValue == null || powerFailValue.trim().length() == 0 || powerFailValue.equalsIgnoreCase("null") ){
                powerFailValue = "-";
            }
            printOut("Power failure reason   :" + powerFailValue);

            StringBuffer PSUS1Attr = new StringBuffer();
            String PSUSAttr = "";


            // Field order is LED, FRU replace reason, firmware error, power failure. Example: LED
            // off with the other three missing gives off, -, -, - joined by fieldSep.
            PSUS1Attr.append(statusLED + fieldSep + failureReason + fieldSep + fwVerError + fieldSep + powerFailValue);
            PSUSAttr = PSUS1Attr.toString();
            measureArrayList.add(PSUSAttr);
        }
        return measureArrayList;
    }
    /**
     * This function used to get the health of the DAE PSUS
     */
    private double dAEPSUState(String status) {
        // Matching ignores case, so 'Enabled' gives 0.
        double  daePSUSStatusVal = -5;
        if(status == null ||  status.trim().length() == 0){
            daePSUSStatusVal = -5;
        } else if(status.equalsIgnoreCase("enabled")){
            daePSUSStatusVal = 0;
        } else if(status.equalsIgnoreCase("disabled")){
            daePSUSStatusVal = 1;
        } else {
            daePSUSStatusVal = -1;
        }
        return daePSUSStatusVal;
    }// end dAEPSUState
}
