/*
 * Collects the FRU lifecycle state of each disk enclosure in one monitored cluster as a single
 * numeric measure. It keeps a detail string only for enclosures that report a replace failure
 * reason. debugComputeMeasures walks the table from getDAEs, rewrites each href into a query by
 * name and cluster, and has dAEsdata parse the JSON into the measure plus a detail string or an
 * empty string. Non-empty detail strings go into xioDAEsDDHashtable for XIODAEsTest_DD, and
 * freeTest replaces that table with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This class collects the state of the XtremIO DAEs.
 * EGTest funtion are over ridden here.
 *
 */

public class XIODAEsTest
extends XtremIOBase {


    /**
     * Maps an enclosure name to a one-element list with its detail string; enclosures without a
     * failure reason get no entry.
     */
    public Hashtable xioDAEsDDHashtable = new Hashtable();
    private static String fieldSep = new String("");
    private static String sync0 = new String("x"); // For synchronization
    /**
     * The one numeric measure sits at index 0 of dAEsdata's result, and index 1 holds the detail
     * string.
     */
    private static final int XTREM_IO_DAE_MEASURE_COUNT = 1;

    public XIODAEsTest(String arg[]) {
        super(arg);
        try {
            setMeasureCount(XTREM_IO_DAE_MEASURE_COUNT);
            // Checked again under sync0 so the static separator is loaded once; an empty loaded
            // value leaves a later constructor to try again.
            if (fieldSep.length() == 0) {
                synchronized(sync0) {
                    if (fieldSep.length() == 0) {
                        fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                    }
                }
            }

        } catch (Exception e) {
            // Errors are only logged, and construction still completes.
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }
    // End of XIODAEsTest Constructor

    /**
     * This method contains the logic to collect the JSON data from URL and parse the attribute values and DD values from the
     * response JSON object.
     */
    public void debugComputeMeasures(Hashtable productAttribs, boolean allowMeasureInMainAlgo)  {

        if (xioAPIVersion <= 1) { // Checking if API version is less than 2 ,function returns;
            printOut("This test supports EMC XtremIO API version 2 and above only ");
            putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
            return;
        }//end of if 1

        Hashtable daeHT1 = getDAEs();
        // An absent or empty table ends the run with no measures for any enclosure.
        if (daeHT1 == null || daeHT1.isEmpty()  || daeHT1.size() == 0) {
            printOut("Could not collect the  data ,so test returing ");
            putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
            return;
        }
        // measure followed by the DD string of one DAE
        ArrayList daeStringList;
        Enumeration keys;
        keys = daeHT1.keys();
        String daeKey;
        String real_DAE_URL;
        while(keys != null && keys.hasMoreElements()) {
            daeKey = (String)keys.nextElement();
            real_DAE_URL = (String) daeHT1.get(daeKey);
            // extracting the exact JSON href
            String tempDaeHref = null;
            // The version part is always true here after the early return. Example: base/items/2
            // for enclosure D1 becomes base/items?name=D1&cluster-name=<encoded cluster>.
            if(real_DAE_URL.lastIndexOf("/") > -1  && xioAPIVersion > 1) {
                tempDaeHref = real_DAE_URL;
                tempDaeHref = tempDaeHref.substring(0, tempDaeHref.lastIndexOf("/"));
                printOut("Temp href :" + tempDaeHref);

                real_DAE_URL = tempDaeHref + "?name=" + urlEncode(daeKey) + "&cluster-name=" + urlEncode(monitoredCluster);
            }
            printOut("DAE Name  :" + daeKey + " href  :" + real_DAE_URL);
            daeStringList = dAEsdata(real_DAE_URL);
            // An empty result means missing, unparsable or non-object data; the measure then
            // defaults to -5 and nothing is stored for DD.
            if ((daeStringList == null || daeStringList.isEmpty() || daeStringList.size() <= 0 )){
                ArrayList measureArrayList = new ArrayList();
                for (int k = 0; k < XTREM_IO_DAE_MEASURE_COUNT; k++){
                    measureArrayList.add(new Double(-5));
                }
                if (!allowMeasureInMainAlgo)  addNewMeasure(daeKey, measureArrayList);
                printOut("DAE Name  :" + daeKey + " measureArrayList(Passing defaultvalues) :" + measureArrayList, true);
                continue;
            }

            ArrayList measureArrayList = new ArrayList();// to hold measures
            ArrayList ddArrayList = new ArrayList();// to hold DD string
            String daeAttr = "";
            for (int k = 0; k < XTREM_IO_DAE_MEASURE_COUNT; k++){
                measureArrayList.add((Double)daeStringList.get(k));

            }
            // dAEsdata always adds this second entry after the measure, so index 1 exists. An
            // empty string here means there is no failure reason, and then no DD entry is stored.
            daeAttr = (String)daeStringList.get(1);
            if(daeAttr != null && daeAttr.trim().length() > 0){
                ddArrayList.add(daeAttr);
                xioDAEsDDHashtable.put(daeKey, ddArrayList);
            }
            printOut("DAE Name  :" + daeKey + " measureArrayList  :" + measureArrayList, true);
            printOut("DAE Name  :" + daeKey + " ddArrayList  :" + ddArrayList, true);
            // Skipped when run from main, where allowMeasureInMainAlgo is true.
            if (!allowMeasureInMainAlgo)  addNewMeasure(daeKey, measureArrayList);
        } // end of while1
    } // end of debugComputeMeasures

    @Override
    public void freeTest() {
        // Replaces the table so detail strings from one run are not seen in the next.
        xioDAEsDDHashtable = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable productAttribs) {
        debugComputeMeasures(productAttribs,false);
    }

    public static void main(String args[]) {
        String arg[] = args;
        Hashtable prdAttr = new Hashtable();
        boolean allowMeasureInMainAlgo = true;
        XIODAEsTest daesTestObj = new XIODAEsTest(arg);
        daesTestObj.debugComputeMeasures(prdAttr, allowMeasureInMainAlgo);
    }

    /**
     * This function collects the data from DAE object
     *
     * @param daeSelfHref
     * @return ArrayList of DAE measurements and DD attributes.
     */
    private ArrayList dAEsdata(String daeSelfHref) {

        ArrayList measureArrayList = new ArrayList();// for Measures and DD
        String daesStringList =	getJSONDataFromURL(daeSelfHref);
        JSONObject daeobj=null;
        if (daesStringList != null && daesStringList.length()>0){
            JSONParser parser=new JSONParser();
            Object parsedObj = null;
            try{
                parsedObj = parser.parse(daesStringList);
            }catch(ParseException pe){
                // Only printed. daeobj then stays null, and no data is returned for this DAE.
                pe.printStackTrace();
            }
            // A parse error, a JSON value that is not an object, or a missing or non-object
            // content field each return the empty list.
            if (parsedObj instanceof JSONObject) daeobj = (JSONObject)parsedObj;
            if (daeobj == null || !(daeobj.get("content") instanceof JSONObject)) {
                return measureArrayList;
            }
            JSONObject contObj=(JSONObject) daeobj.get("content");

            String fruState  =(String)contObj.get("fru-lifecycle-state");
            // Mapped by the inherited fruLifeCycleState.
            double daeFruLifeStatus = fruLifeCycleState(fruState);
            printOut("FRU Lifecycle state in string  :" + fruState + "  in number:" + daeFruLifeStatus);
            Double mVal = new Double(daeFruLifeStatus);
            measureArrayList.add(mVal);


            String fruReplaceFailReason = (String)contObj.get("fru-replace-failure-reason");
            // Missing, blank or literal null values become '-'.
            if (fruReplaceFailReason == null || fruReplaceFailReason.trim().length() == 0 || fruReplaceFailReason.equalsIgnoreCase("null") ){
                fruReplaceFailReason = "-";
            }
            printOut("FRU replace failure reason :" + fruReplaceFailReason );

            String statusLEDStr = (String)contObj.get("status-led");
            if (statusLEDStr == null || statusLEDStr.trim().length() == 0 || statusLEDStr.equalsIgnoreCase("null") ){
                statusLEDStr = "-";
            }
            printOut("Status LED  :" + statusLEDStr);
            String daeAttr = "";
            StringBuffer daeAttr1 = new StringBuffer();
            // The detail string is built only when a replace failure reason exists. Example: LED
            // on with reason R gives on, fieldSep, R. With no reason, an empty string is added
            // instead, so the list still has two entries.
            if(!fruReplaceFailReason.equalsIgnoreCase("-")){
                daeAttr1.append(statusLEDStr + fieldSep + fruReplaceFailReason);
                daeAttr = daeAttr1.toString();
                measureArrayList.add(daeAttr);
            } else {
                measureArrayList.add("");
            }


        }
        return measureArrayList;
    }// end of dAEsdata()

}
