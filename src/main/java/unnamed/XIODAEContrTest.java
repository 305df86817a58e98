/*
 * Collects health values for the controllers of disk enclosures in one monitored cluster, and
 * keeps a detail string per controller for the companion DD class. debugComputeMeasures takes the
 * name-to-href table from getDAEController and rewrites each href into a query by name and
 * cluster. It then passes the href to daeControllerData, which parses the returned JSON into six
 * numeric measures and one joined detail string. The measures are reported through addNewMeasure.
 * The detail string goes into xioDAEsControllersDDHashtable, which XIODAEContrTest_DD reads and
 * freeTest replaces with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIODAEContrTest
extends XtremIOBase {

    /**
     * Maps a controller name to a one-element list holding its joined detail string. It is public
     * so the DD class can read it, and only controllers whose data parsed get an entry.
     */
    public Hashtable xioDAEsControllersDDHashtable = new Hashtable();
    /**
     * Shared by all instances and loaded once from the agent settings; the empty initial value
     * marks it as not yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String("x"); // For synchronization
    /**
     * Number of numeric measures per controller; daeControllerData returns these first, with the
     * detail string after them at index 6.
     */
    private static final int XTREM_IO_DAE_CONTROLLERS_MEASURE_COUNT = 6;

    public XIODAEContrTest(String arg[]) {
        super(arg);
        try {
            setMeasureCount(XTREM_IO_DAE_CONTROLLERS_MEASURE_COUNT);
            // Checked again inside the lock, so only one of several constructors running together
            // loads the separator. If the loaded value is empty, a later constructor tries again.
            if (fieldSep.length() == 0) {
                synchronized(sync0) {
                    if (fieldSep.length() == 0) {
                        fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                    }
                }
            }
        } catch (Exception e) {
            // Failures are printed and logged but not rethrown, so the object is still built and
            // fieldSep may stay empty.
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }

    /**
     * allowMeasureInMainAlgo is true only when run from main; results are then printed and stored
     * for DD but not passed to addNewMeasure.
     */
    public void debugComputeMeasures(Hashtable productAttribs, boolean allowMeasureInMainAlgo) {
        if (xioAPIVersion <= 1) { // Checking if API version is less than 2, function returns;
            printOut("This test supports EMC XtremIO API version 2 and above only ");
            putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
            return;
        }

        Hashtable daeControllerHT = getDAEController();
        // A missing or empty controller table ends the run with no measures reported for any
        // controller.
        if (daeControllerHT == null || daeControllerHT.isEmpty()  || daeControllerHT.size() == 0) { 
            printOut("Could not collect the DAE controller data ,so test returing ");
            putWarningMessageToLogfile("Could not collect the DAE controller data ,so test returing ");
            return;
        }
        printOut("DAE controller  :" + daeControllerHT,debug);

        // measures followed by the DD string of one DAE controller
        ArrayList daeControllerStringList;
        Enumeration daeControllerKeys;
        daeControllerKeys = daeControllerHT.keys();
        String daeControllerKey;
        String daeControllerHref;
        while(daeControllerKeys != null && daeControllerKeys.hasMoreElements()) {
            daeControllerKey = (String)daeControllerKeys.nextElement();
            daeControllerHref = (String) daeControllerHT.get(daeControllerKey);
            String tmpOriginalHref = null;
            // The version check always holds here because of the early return above. Example: href
            // base/items/7 for key C1 becomes base/items?name=C1&cluster-name=<encoded cluster>,
            // so the record is fetched by name rather than by the trailing segment. An href
            // without a slash is used unchanged.
            if( daeControllerHref.lastIndexOf("/") > -1  && xioAPIVersion > 1 ) {
                tmpOriginalHref = daeControllerHref;
                tmpOriginalHref = tmpOriginalHref.substring(0, tmpOriginalHref.lastIndexOf("/"));
                printOut("Temp href :" + tmpOriginalHref);
                daeControllerHref = tmpOriginalHref + "?name=" + urlEncode(daeControllerKey) + "&cluster-name=" + urlEncode(monitoredCluster);
            }
            printOut("DAE controller Name  :" + daeControllerKey + " href  :" + daeControllerHref );
            daeControllerStringList =daeControllerData(daeControllerHref);
            // An empty list means no text came back or it did not parse. Each of the six measures
            // is then reported as -5 so the controller still shows up, and no DD entry is stored.
            if ((daeControllerStringList == null || daeControllerStringList.isEmpty() || daeControllerStringList.size() <= 0 )){
                ArrayList measureArrayList = new ArrayList();
                for (int k = 0; k < XTREM_IO_DAE_CONTROLLERS_MEASURE_COUNT; k++){
                    measureArrayList.add(new Double(-5));
                }
                if (!allowMeasureInMainAlgo)  addNewMeasure(daeControllerKey, measureArrayList);
                printOut("DAE controller Name   :" + daeControllerKey + " measureArrayList(Passing defaultvalues) :" + measureArrayList, true);
                continue;
            }

            ArrayList measureArrayList = new ArrayList();
            ArrayList ddArrayList = new ArrayList();
            // Copies indexes 0 to 5, which are the numeric values in daeControllerData's fixed
            // order.
            for (int k = 0; k < XTREM_IO_DAE_CONTROLLERS_MEASURE_COUNT; k++){
                measureArrayList.add(daeControllerStringList.get(k));
            }
            // Index 6 is the joined detail string. It is stored even when allowMeasureInMainAlgo
            // is true, and it replaces any earlier entry for the same name.
            ddArrayList.add(daeControllerStringList.get(6));
            xioDAEsControllersDDHashtable.put(daeControllerKey, ddArrayList);
            if (!allowMeasureInMainAlgo)  addNewMeasure(daeControllerKey, measureArrayList);

        }

    }

    @Override
    public void freeTest() {
        // Drops every stored detail string so the next run starts empty; the DD class must read
        // the table before this runs.
        xioDAEsControllersDDHashtable = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable productAttribs) {
        // Normal entry point, where measures are always handed to addNewMeasure.
        debugComputeMeasures(productAttribs,false);
    }

    public static void main(String args[]) {
        // Standalone debug run: builds the test from command-line arguments and runs one
        // collection with measure reporting turned off.
        String arg[] = args;
        Hashtable prdAttr = new Hashtable();
        boolean allowMeasureInMainAlgo = true;
        XIODAEContrTest daeControllerTestObj = new XIODAEContrTest(arg);
        daeControllerTestObj.debugComputeMeasures(prdAttr, allowMeasureInMainAlgo);
    }

    /**
     * Returns an empty list when the URL gives no text or text that does not parse. Otherwise it returns seven entries in a
     * fixed order: enabled state, FRU lifecycle, JBOD connectivity, LCC health, SAS1 state, SAS2
     * state, then the detail string.
     */
    private ArrayList daeControllerData(String daeControllerHref) {
        ArrayList measureArrayList = new ArrayList();
        // Null or empty text skips parsing and returns the empty list.
        String daeControllerStringList =	getJSONDataFromURL(daeControllerHref);
        JSONObject daeControllerobj=null;
        if (daeControllerStringList != null && daeControllerStringList.length()>0){
            JSONParser parser=new JSONParser();
            try{
                daeControllerobj = (JSONObject)parser.parse(daeControllerStringList);
            }catch(ParseException pe){
                // A parse error is printed and an empty list is returned, so the caller reports
                // default values for this controller.
                pe.printStackTrace();
                return measureArrayList;
            }
            // Every field below is read from the nested content object.
            JSONObject contObj=(JSONObject) daeControllerobj.get("content");

            double enablestatus = enabledStatus((String)contObj.get("enabled-state"));
            printOut("DAE controller status :" + enablestatus);
            Double mVal = new Double(enablestatus);
            measureArrayList.add(mVal);

            // This value and the next one both go through the inherited fruLifeCycleState mapping.
            enablestatus =  fruLifeCycleState((String)contObj.get("fru-lifecycle-state"));
            printOut("DAE controller FRU lifecycle state :" + enablestatus);
            mVal = new Double(enablestatus);
            measureArrayList.add(mVal);

            enablestatus = fruLifeCycleState((String)contObj.get("jbod-controller-connectivity-state"));
            printOut("DAE controller JBod connectivity state :" + enablestatus);
            mVal = new Double(enablestatus);
            measureArrayList.add(mVal);


            // Mapped by lccState, which gives 0 to 5 for the six known levels.
            enablestatus = lccState((String)contObj.get("lcc-health-level"));
            printOut("DAE controller LCC health level :" + enablestatus);
            mVal = new Double(enablestatus);
            measureArrayList.add(mVal);


            // SAS port states map to 0 for up, 1 for down, -1 for other text and -5 when missing.
            enablestatus =  xSASStatus((String)contObj.get("sas1-port-state"));
            printOut("DAE controller SAS1 port state :" + enablestatus);
            mVal = new Double(enablestatus);
            measureArrayList.add(mVal);

            enablestatus =  xSASStatus((String)contObj.get("sas2-port-state"));
            printOut("DAE controller SAS2 port state  :" + enablestatus);
            mVal = new Double(enablestatus);
            measureArrayList.add(mVal);

            //DD Data
            String failureReason = (String)contObj.get("failure-reason");
            // The failure reason and the firmware error become '-' when missing, blank or the
            // literal text null, so these fields are never empty in the detail string.
            if (failureReason == null  || failureReason.trim().length() == 0 || failureReason.equalsIgnoreCase("null") ){
                failureReason = "-";
            }
            printOut("DAE controller Failure reason :" + failureReason);

            String fwVersionError = (String)contObj.get("fw-version-error");
            if (fwVersionError == null || fwVersionError.trim().length() == 0 || fwVersionError.equalsIgnoreCase("null") ){
                fwVersionError = "-";
            }
            printOut("Firmware version error  :" + fwVersionError);

            String fruReplaceFailureReason = (String)contObj.get("fru-replace-failure-reason");
            // These three fields become '-' only when missing or blank; a literal null string is
            // kept as it is.
            if( fruReplaceFailureReason == null || fruReplaceFailureReason.equals("") || fruReplaceFailureReason.trim().length() ==0){
                fruReplaceFailureReason = "-";
            }
            printOut("DAE controller FRU replace failure reason :" + fruReplaceFailureReason);

            String sAS1PortRate = (String)contObj.get("sas1-port-rate");
            if( sAS1PortRate == null || sAS1PortRate.equals("") || sAS1PortRate.trim().length() ==0){
                sAS1PortRate = "-";
            }
            printOut("DAE controller SAS port 1 rate :" + sAS1PortRate);

            String sAS2PortRate = (String)contObj.get("sas2-port-rate");
            if( sAS2PortRate == null   || sAS2PortRate.equals("") || sAS2PortRate.trim().length() ==0){
                sAS2PortRate = "-";
            }
            printOut("DAE controller SAS port 2 rate :" + sAS2PortRate);

            String statusLED = (String)contObj.get("status-led");
            if( statusLED == null   || statusLED.equals("") || statusLED.trim().length() ==0){
                statusLED = "-";
            }
            printOut("DAE controller LED status :" + statusLED);

            //All the strings are collected here for DD uploading
            StringBuffer daeContAttr1 = new StringBuffer();
            String daeContAttr = "";
            // Field order is LED, SAS1 rate, SAS2 rate, failure reason, firmware error, FRU
            // replace reason. Example: LED on with every other field missing gives on followed by
            // five '-' fields, with fieldSep between each pair.
            daeContAttr1.append(statusLED + fieldSep + sAS1PortRate + fieldSep + sAS2PortRate + fieldSep + failureReason + fieldSep
                    + fwVersionError + fieldSep + fruReplaceFailureReason);
            daeContAttr = daeContAttr1.toString();
            // Seventh entry, which debugComputeMeasures reads back at index 6.
            measureArrayList.add(daeContAttr);
        }

        return measureArrayList;
    }

    /**
     * Matching ignores case, so 'UP' gives 0 just as 'up' does.
     */
    private double xSASStatus(String sASStatus) {
        double  sASStatusValue = -5;
        if(sASStatus == null ||  sASStatus.trim().length() == 0){
            sASStatusValue = -5;
        } else if(sASStatus.equalsIgnoreCase("up")){
            sASStatusValue = 0;
        } else if(sASStatus.equalsIgnoreCase("down")){
            sASStatusValue = 1;
        } else {
            sASStatusValue = -1;
        }
        return sASStatusValue;

    }
    /**
     * Maps health levels in rising severity, ignoring case; for example, level_4_minor gives 3.
     * Unknown text gives -1, and missing or blank text gives -5.
     */
    private double lccState(String lccState) {
        double  lccStateValue = -5;
        if(lccState == null ||  lccState.trim().length() == 0){
            lccStateValue = -5;
        } else if(lccState.equalsIgnoreCase("level_1_clear")){
            lccStateValue = 0;
        } else if(lccState.equalsIgnoreCase("level_2_unknown")){
            lccStateValue = 1;
        } else if(lccState.equalsIgnoreCase("level_3_warning")){
            lccStateValue = 2;
        } else if(lccState.equalsIgnoreCase("level_4_minor")){
            lccStateValue = 3;
        } else if(lccState.equalsIgnoreCase("level_5_major")){
            lccStateValue = 4;
        } else if(lccState.equalsIgnoreCase("level_6_critical")){
            lccStateValue = 5;
        } else {
            lccStateValue = -1;
        }

        return lccStateValue;

    }
}
