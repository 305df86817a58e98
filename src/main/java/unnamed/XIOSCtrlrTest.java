/*
 * Collects thirteen status measures for each storage controller of an XtremIO cluster through its
 * REST API, and only for API versions above 1.0. debugComputeMeasures gets a table of controller
 * names and hrefs from getStorageControllers and turns each href into a query by name and cluster.
 * It then calls getStorageControllerdata, which fetches and parses the JSON and maps each text
 * field to a numeric code through the small state helpers. Each controller gets one row of
 * thirteen values, or thirteen -5 defaults when no data came back. Rows are passed to
 * addNewMeasure except in debug mode, which is how main runs it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSCtrlrTest  extends XtremIOBase {
    /**
     * Both the row size and the loop bounds in debugComputeMeasures depend on this value, so it
     * has to equal the number of values getStorageControllerdata appends.
     */
    private static final int XTREM_IO_STORAGE_CONTROLLERS_MEASURE_COUNT =13;

    public XIOSCtrlrTest(String argArray[]) {
        super(argArray);

        try{
            // A failure here is printed and logged but not thrown, so the object is still built.
            setMeasureCount(XTREM_IO_STORAGE_CONTROLLERS_MEASURE_COUNT);
        }catch(Exception sExp) {
            printOut("Error in constructor " + sExp.toString());
            putErrorMessageToLogfile("Error in constructor " + sExp.toString());
        }
    }

    /**
     * The measures argument is not read here; results go out only through addNewMeasure, and only
     * when bDebug is false.
     */
    public void debugComputeMeasures(java.util.Hashtable measures, boolean bDebug) {
        // Versions 1.0 and below return before any measure is added, so the test reports nothing
        // for them.
        if(xioAPIVersion <=1.0){
            printOut("This test supports EMC XtremIO API version 2 and above only ");
            putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
            return ;
        }

        // Keys are controller names and values are their hrefs; a null or empty table ends the run
        // with a warning.
        Hashtable scHashtable   = getStorageControllers();
        if(scHashtable==null || scHashtable.isEmpty() || scHashtable.size() ==0) {
            printOut("Could not collect the  data ,so test returing ");
            putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
            return ;
        }

        printOut("Storage Controllers Hashtable " + scHashtable, debug);
        Enumeration lunEnum = scHashtable.keys();

        while(lunEnum!=null && lunEnum.hasMoreElements()) {
            String storageControllerName  = (String)lunEnum.nextElement();
            String href= (String)scHashtable.get(storageControllerName);
            // At this point xioAPIVersion is always above 1, because of the early return. So any
            // href containing "/" is cut at its last "/" and given a query, e.g. "a/b/7" becomes
            // "a/b?name=<encoded name>&cluster-name=<encoded cluster>".
            if(href.lastIndexOf("/")>-1 && xioAPIVersion >1 ){
                String tempStr =href;
                String tempHref =tempStr.substring(0,tempStr.lastIndexOf("/"));
                printOut("Temp href :"+tempHref);
                href = tempHref+"?name="+urlEncode(storageControllerName)+"&cluster-name="+urlEncode(monitoredCluster);
            }
            printOut("Storage controllers name  :"+storageControllerName+" href  :"+href);
            // This list is either empty or holds exactly thirteen Doubles in a fixed order, so the
            // copy loop below can index 0 to 12 directly.
            ArrayList datArrayList = getStorageControllerdata(href);
            if(datArrayList !=null && !datArrayList.isEmpty() && datArrayList.size()>0){
                ArrayList measureArrayList = new ArrayList();
                ArrayList tempAList = new ArrayList();
                // Only the first thirteen entries are copied, which keeps the row length equal to
                // the declared measure count.
                for(int i=0;i<XTREM_IO_STORAGE_CONTROLLERS_MEASURE_COUNT;i++) {
                    measureArrayList.add(datArrayList.get(i));
                }
                // In debug mode the values are only computed and printed, and the monitoring
                // framework is not fed.
                if(!bDebug)
                    addNewMeasure(storageControllerName,measureArrayList);

            }else{
                //If value is not available assign default value
                ArrayList measureArrayList = new ArrayList();
                // When fetching or parsing fails, the controller still gets a full row of thirteen
                // -5 values, the same code the mapping helpers use for a missing field.
                for(int i=0;i<XTREM_IO_STORAGE_CONTROLLERS_MEASURE_COUNT;i++) {
                    measureArrayList.add(new Double(-5));
                }
                if(!bDebug)
                    addNewMeasure(storageControllerName,measureArrayList);
                printOut("Storage controller Name  :"+storageControllerName+" measureArrayList(Passing defaultvalues) :"+measureArrayList, true);
            }
        }

    }
    /**
     * Normal entry point; it runs the same path as the debug run but with reporting on.
     */
    public void computeMeasures(java.util.Hashtable measures) {
        debugComputeMeasures(measures, false);
    }

    /**
     * Standalone run from the command line: it builds the test from the arguments and runs in
     * debug mode, so values are printed but never added as measures.
     */
    public static void main(String p[]) {
        XIOSCtrlrTest xios = new XIOSCtrlrTest(p);
        xios.debugComputeMeasures(new Hashtable(),true);
    }
    /**
     * Returns either an empty list, when the response is null, empty or unparsable, or exactly thirteen
     * Doubles in the fixed order below. The caller relies on that order.
     */
    private ArrayList getStorageControllerdata(String href){
        ArrayList retArrayList = new ArrayList();

        String xioJSonStr = null;
        JSONObject jsonObj = null;

        // An empty or null response skips all parsing and returns the empty list.
        xioJSonStr = getJSONDataFromURL(href);
        if(xioJSonStr !=null && xioJSonStr.length()>0){
            JSONParser parser=new JSONParser();
            try {

                // If parsing fails, the trace is printed and the empty list is returned, so the
                // caller reports default values for this controller.
                jsonObj=(JSONObject)parser.parse(xioJSonStr);
            } catch (ParseException pe) {
                pe.printStackTrace();
                return retArrayList;
            }
            // Every field read below comes from the "content" object of the response.
            JSONObject jsonObject=(JSONObject)jsonObj.get("content");
            //1. Health State
            double dValue =healthState((String)jsonObject.get("current-health-state"));
            printOut("Storage controllers current health state:"+dValue);
            retArrayList.add(new Double(dValue));

            // 2. enabled-state
            dValue =scEnabledState((String)jsonObject.get("enabled-state"));
            printOut("Storage controllers enabled state:"+dValue);
            retArrayList.add(new Double(dValue));

            //3.fan-health-state
            dValue =healthState((String)jsonObject.get("fan-health-state"));
            printOut("Storage controllers fan health state:"+dValue);
            retArrayList.add(new Double(dValue));

            //4.fru-lifecycle-state
            dValue =fruLifeCycleState((String)jsonObject.get("fru-lifecycle-state"));
            printOut("Storage controllers fru Life Cycle State:"+dValue);
            retArrayList.add(new Double(dValue));

            //5.internal-sensor-health-state
            dValue =healthState((String)jsonObject.get("internal-sensor-health-state"));
            printOut("Storage controllers internal sensor health state:"+dValue);
            retArrayList.add(new Double(dValue));

            //6.iscsi-daemon-state
            dValue =iscsiDaemonState((String)jsonObject.get("iscsi-daemon-state"));
            printOut("Storage controllers iscsi Daemon State:"+dValue);
            retArrayList.add(new Double(dValue));

            //7.journal-state
            dValue =journalState((String)jsonObject.get("journal-state"));
            printOut("Storage controllers journal State:"+dValue);
            retArrayList.add(new Double(dValue));

            //8.low-ram-level
            dValue =lowRAMLevel((String)jsonObject.get("low-ram-level"));
            printOut("Storage controllers low Ram Level:"+dValue);
            retArrayList.add(new Double(dValue));

            //9.mgmt-link-health-level
            dValue =healthState((String)jsonObject.get("mgmt-link-health-level"));
            printOut("Storage controllers mgmt Link Health:"+dValue);
            retArrayList.add(new Double(dValue));

            //10.remote-journal-health-state
            dValue =journalState((String)jsonObject.get("remote-journal-health-state"));
            printOut("Storage controllers remote Journal Health State:"+dValue);
            retArrayList.add(new Double(dValue));

            //11.temperature-health-state
            dValue =healthState((String)jsonObject.get("temperature-health-state"));
            printOut("Storage controllers temperature Health State:"+dValue);
            retArrayList.add(new Double(dValue));

            //12.voltage-health-state
            dValue =healthState(""+jsonObject.get("voltage-health-state"));
            printOut("Storage controllers voltage Health state:"+dValue);
            retArrayList.add(new Double(dValue));

            //13.mgmt-port-state
            dValue =mgmtPortState(""+jsonObject.get("mgmt-port-state"));
            printOut("Storage controllers mgmt Port State:"+dValue);
            retArrayList.add(new Double(dValue));
        }

        return retArrayList;
    }
    /**
     * The three checks are independent ifs with distinct values, so at most one matches: "UP"
     * gives 0, "down" 1, "unknown" -1. Any other text, like blank input, stays at -5.
     */
    private double mgmtPortState(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else {
            if(str.equalsIgnoreCase("up")) {
                dValue = 0;
            }
            if(str.equalsIgnoreCase("down")) {
                dValue = 1;
            }
            if(str.equalsIgnoreCase("unknown")) {
                dValue = -1;
            }
        }
        return dValue;
    }

    /**
     * Used for both journal-state and remote-journal-health-state: "healthy" in any case gives 0,
     * blank or null gives -5, and any other text gives -1.
     */
    private double journalState(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else if(str.equalsIgnoreCase("healthy")) {
            dValue = 0;
        } else {
            dValue = -1;
        }
        return dValue;
    }

    /**
     * "ok" in any case gives 0, blank or null gives -5, and anything else is treated as a low-RAM
     * condition and gives -1.
     */
    private double lowRAMLevel(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else if(str.equalsIgnoreCase("ok")) {
            dValue = 0;
        } else {
            dValue = -1;
        }
        return dValue;
    }

    /**
     * "healthy" gives 0, "failed" 1, blank or null -5, and any other text -1.
     */
    private double iscsiDaemonState(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else if(str.equalsIgnoreCase("healthy")) {
            dValue = 0;
        } else if(str.equalsIgnoreCase("failed")) {
            dValue = 1;
        } else {
            dValue = -1;
        }
        return dValue;
    }

    /**
     * "enabled" gives 0, "user_disabled" 1, "system_disabled" 2, blank or null -5, and any other
     * text -1.
     */
    private double scEnabledState(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else if(str.equalsIgnoreCase("enabled")) {
            dValue = 0;
        } else if(str.equalsIgnoreCase("user_disabled")) {
            dValue = 1;
        } else if(str.equalsIgnoreCase("system_disabled")) {
            dValue = 2;
        } else {
            dValue = -1;
        }
        return dValue;
    }

    /**
     * Maps the six severity levels to 0 to 5 without regard to case, e.g. "LEVEL_3_WARNING" gives
     * 2. Blank or null gives -5 and unrecognised text gives -1.
     */
    private double healthState(String str) {
        double dValue = -5;
        if(str==null || str.trim().length()==0){
            dValue = -5;
        } else if(str.equalsIgnoreCase("level_1_clear")) {
            dValue = 0;
        } else if(str.equalsIgnoreCase("level_2_unknown")) {
            dValue = 1;
        } else if(str.equalsIgnoreCase("level_3_warning")) {
            dValue = 2;
        } else if(str.equalsIgnoreCase("level_4_minor")) {
            dValue = 3;
        } else if(str.equalsIgnoreCase("level_5_major")) {
            dValue = 4;
        } else if(str.equalsIgnoreCase("level_6_critical")) {
            dValue = 5;
        } else {
            dValue = -1;
        }
        return dValue;
    }

}
