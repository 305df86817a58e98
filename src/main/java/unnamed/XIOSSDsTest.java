/*
 * Collects fourteen measures per SSD of an XtremIO cluster and keeps three text details per SSD
 * for detail diagnosis. debugComputeMeasures walks the SSD name-to-href table from getSSDs, builds
 * a query href for each, and calls getSSDData. That call returns fourteen Doubles followed by the
 * RAID group id, the failure reason and two link health states. The Doubles become a measure row
 * named "<rg id>/<ssd name>", and the three text values are joined with the shared separator and
 * stored in ssdDDHashtable under the same name. The detail-diagnosis handler later reads them from
 * that table. freeTest clears the table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 Class Description :  Measure : provides ssds data
*/
public class XIOSSDsTest  extends XtremIOBase {
    /**
     * Maps a measure name such as "rg1/ssd7" to a one-element list holding the joined detail
     * string. It is public because the detail-diagnosis handler reads it straight off the test
     * instance.
     */
    public Hashtable ssdDDHashtable =new Hashtable();
    /**
     * Static and shared by all instances; it starts empty and is filled once from the agent's
     * detail-diagnosis separator in the constructor.
     */
    private static  String fieldSep = new String("");
    /**
     * Used only as the lock object for that one-time setup of fieldSep.
     */
    private static  String fieldSepLock = new String("x");
    /**
     * Number of Double measures; getSSDData places the four text values right after them, at
     * indexes 14 to 17.
     */
    private static final int XTREM_IO_SSDS_MEASURE_COUNT =14;

    public XIOSSDsTest(String argArray[]) {
        super(argArray);

        try{
            setMeasureCount(XTREM_IO_SSDS_MEASURE_COUNT);
            // The length is checked again inside the lock so that two constructors running at once
            // do not both load the separator.
            if(fieldSep.length() == 0) {
                synchronized (fieldSepLock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo info = new EgTesterInfo("agent");
                        fieldSep = info.getDDSeparator1();
                    }
                }
            }

        }catch(Exception sExp) {
            printOut("Error in constructor " + sExp.toString());
            putErrorMessageToLogfile("Error in constructor " + sExp.toString());
        }
    }

    /**
     * Swaps in a fresh table so that detail strings from an earlier run do not carry over.
     */
    public void freeTest() {
        ssdDDHashtable = new Hashtable();
    }

    public void debugComputeMeasures(Hashtable measures, boolean bDebug) {
        try{
            long sTime =System.currentTimeMillis();
            Hashtable ssdHashtable   = getSSDs();
            printOut("X SSDs  :"+ssdHashtable );

            printOut("ssdHashtable "+ssdHashtable,false);


            Enumeration rgnEnum = ssdHashtable.keys();

            String ssdName ="";
            while(rgnEnum!=null && rgnEnum.hasMoreElements()) {
                ssdName  = (String)rgnEnum.nextElement();
                String ssdHref= (String)ssdHashtable.get(ssdName);
                // Unlike the controller test, nothing here has already required an API version
                // above 1, so this condition can be false. In that case the original href is used
                // as it is.
                if(ssdHref.lastIndexOf("/")>-1 && xioAPIVersion >1 ){
                    String tempStr =ssdHref;
                    String tempHref =tempStr.substring(0,tempStr.lastIndexOf("/"));
                    printOut("Temp href :"+tempHref);
                    ssdHref = tempHref+"?name="+urlEncode(ssdName)+"&cluster-name="+urlEncode(monitoredCluster);
                }
                printOut("SSD Name  :"+ssdName+" href  :"+ssdHref);

                ArrayList measureArrayList = new ArrayList();
                ArrayList datArrayList = getSSDData(ssdHref);
                if(datArrayList !=null && !datArrayList.isEmpty() && datArrayList.size()>0){
                    for(int i=0;i<XTREM_IO_SSDS_MEASURE_COUNT;i++) {
                        // A short list, which getSSDData returns when it fails partway through, or
                        // a non-Double entry is padded with -5, so the row always has fourteen
                        // values.
                        try {
                            measureArrayList.add((Double)datArrayList.get(i));
                        } catch(Exception ex) {
                            measureArrayList.add(new Double(-5));
                        }
                    }
                    String rgId ="";
                    try{
                        // Index 14 holds the RAID group id; if the list is too short, the id is ""
                        // and the measure name becomes "/<ssd name>".
                        rgId =(String)datArrayList.get(XTREM_IO_SSDS_MEASURE_COUNT);
                    }catch(Exception ee3){
                        rgId ="";
                    }
                    // For example, rg id "rg1" and SSD "ssd7" give "rg1/ssd7", which is the key
                    // for both the measure row and the stored detail string.
                    String measureName = rgId +"/"+ssdName;
                    printOut("SSD Name  :"+measureName+" measureArrayList  :"+measureArrayList, true);
                    if(!bDebug)
                        addNewMeasure(measureName,measureArrayList);

                    //DD Arry list Preparation
                    String ssdDeviceMountPoint ="";
                    ArrayList ddArrayList = new ArrayList();

                    // Each of the three text values defaults to "-" only when its index lookup
                    // throws. A JSON null is not caught and ends up as the text "null" in the
                    // joined string.
                    String ssdFailureReason = "-";
                    try{
                        ssdFailureReason = (String)datArrayList.get(XTREM_IO_SSDS_MEASURE_COUNT+1);
                    }catch(Exception ee3){
                        ssdFailureReason ="-";
                    }
                    String ssdLink1HealthState = "-";
                    try{
                        ssdLink1HealthState = (String)datArrayList.get(XTREM_IO_SSDS_MEASURE_COUNT+2);
                    }catch(Exception ee3){
                        ssdLink1HealthState ="-";
                    }
                    String ssdLink2HealthState = "-";
                    try{
                        ssdLink2HealthState = (String)datArrayList.get(XTREM_IO_SSDS_MEASURE_COUNT+3);
                    }catch(Exception ee3){
                        ssdLink2HealthState ="-";
                    }
                    // Joins the failure reason and both link states with fieldSep into a single
                    // detail line.
                    String ddStr = ssdFailureReason+fieldSep+ssdLink1HealthState+fieldSep+ssdLink2HealthState;
                    ddArrayList.add(ddStr);
                    ssdDDHashtable.put(measureName,ddArrayList);
                    printOut("SSD name :"+measureName+" ddArrayList  :"+ddArrayList,true);
                }else{
                    //If value is not available assign default value
                    for(int i=0;i<XTREM_IO_SSDS_MEASURE_COUNT;i++) {
                        measureArrayList.add(new Double(-5));
                    }
                    if(!bDebug)
                        addNewMeasure(ssdName,measureArrayList);
                }
            }
            long eTime =System.currentTimeMillis();
            printOut("Total time(millis) took to this computeMeasure call :"+(eTime-sTime));
        }catch(Exception sExp){
            printOut("Error in debugComputeMeasure "+sExp.toString());
            putErrorMessageToLogfile("Error in debugComputeMeasure "+sExp.toString());
        }
    }

    public void computeMeasures(Hashtable measures) {
        debugComputeMeasures(measures, false);
    }

    public static void main(String p[]) {
        XIOSSDsTest xios = new XIOSSDsTest(p);
        xios.debugComputeMeasures(new Hashtable(),true);

    }
    /**
     * If an exception is thrown partway through, the outer catch logs it and returns whatever was
     * appended so far, which the caller pads out.
     */
    private ArrayList getSSDData(String ssdHref){
        ArrayList retArrayList = new ArrayList();
        try{
            String xioJSonStr = getJSONDataFromURL(ssdHref);
            JSONObject jsonObj = null;
            if(xioJSonStr !=null && xioJSonStr.length()>0){
                JSONParser parser=new JSONParser();
                try {
                    // On a ParseException jsonObj stays null, the "content" lookup below throws,
                    // and the outer catch returns the list still empty.
                    jsonObj=(JSONObject)parser.parse(xioJSonStr);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                JSONObject jsonObject=(JSONObject)jsonObj.get("content");
                double ssdHealthState =ssdHealthStatus((String)jsonObject.get("health-state"));
                printOut("SSD health state :"+ssdHealthState);
                retArrayList.add(new Double(ssdHealthState));

                double ssdEnabledState =ssdEnabledStatus((String)jsonObject.get("enabled-state"));
                printOut("SSD enabled state :"+ssdEnabledState);
                retArrayList.add(new Double(ssdEnabledState));

                //(3.1) SSD RG state
                double ssdRGState =ssdRGStatus((String)jsonObject.get("ssd-rg-state")) ;
                printOut("SSD RG state :"+ssdRGState);
                retArrayList.add(new Double(ssdRGState));

                //(3.2) Storage.Space.Using.Perc,Storage.Space.Unused.Perc
                double ssdSizeInKB = getValueFromJSONObject(jsonObject, "ssd-size-in-kb" ,true);
                double ssdSpaceInuse = getValueFromJSONObject(jsonObject, "ssd-space-in-use");
                // Unused and used space as percentages of the total size. For example, 1000 KB
                // total and 250 in use give 75 for unused and 25 for used, each passed through
                // roundDouble with 2.
                double dValue = roundDouble((((ssdSizeInKB - ssdSpaceInuse)/ssdSizeInKB)*100),2);
                double dValue1 = roundDouble((ssdSpaceInuse/ssdSizeInKB)*100,2);

                // Sizes are reported in GB after kbToGB and roundDouble, while the percentages
                // above are worked out from the raw KB values.
                double ssdSizeInGB =kbToGB(ssdSizeInKB);
                printOut("SSD size in GB   :"+ssdSizeInGB);
                ssdSizeInGB= roundDouble(ssdSizeInGB,2);

                double ssdSpaceInuseInGB =kbToGB(ssdSpaceInuse);
                printOut("SSD space in use in GB   :"+ssdSpaceInuseInGB);
                ssdSpaceInuseInGB =  roundDouble(ssdSpaceInuseInGB,2);
                retArrayList.add(new Double(ssdSizeInGB));
                retArrayList.add(new Double(ssdSpaceInuseInGB));

                retArrayList.add(new Double(dValue));
                retArrayList.add(new Double(dValue1));

                //(3.3) Endurance
                double endureanceRemainingPerc = getValueFromJSONObject(jsonObject, "percent-endurance-remaining", true);
                printOut("Endurance remaining percent :"+endureanceRemainingPerc);
                retArrayList.add(new Double(endureanceRemainingPerc));

                //(3.4) Bandwidth
                double bandwidth =getValueFromJSONObject(jsonObject, "bw");
                printOut("Bandwidth   :"+bandwidth);
                retArrayList.add(new Double(bandwidth));
                double rdBandwidth =getValueFromJSONObject(jsonObject, "rd-bw");
                printOut("Read Bandwidth   :"+rdBandwidth);
                retArrayList.add(new Double(rdBandwidth));
                double wrBandwidth =getValueFromJSONObject(jsonObject, "wr-bw");
                printOut("Write Bandwidth   :"+wrBandwidth);
                retArrayList.add(new Double(wrBandwidth));

                //3.5 IOPS
                double iopsValue =getValueFromJSONObject(jsonObject, "iops");
                printOut("IOPS   :"+iopsValue);
                retArrayList.add(new Double(iopsValue));
                double rdiopsValue =getValueFromJSONObject(jsonObject, "rd-iops");
                printOut("Read IOPS   :"+rdiopsValue);
                retArrayList.add(new Double(rdiopsValue));
                double wriopsValue =getValueFromJSONObject(jsonObject, "wr-iops");
                printOut("Write IOPS   :"+wriopsValue);
                retArrayList.add(new Double(wriopsValue));

                // These four text values follow the fourteen Doubles; the caller reads them by
                // index, so their order must not change.
                String rgId =getRgName(jsonObject,"rg-id");
                retArrayList.add(rgId);
                retArrayList.add((String)jsonObject.get("ssd-failure-reason"));
                retArrayList.add((String)jsonObject.get("ssd-link1-health-state"));
                retArrayList.add((String)jsonObject.get("ssd-link2-health-state"));

            }
        }catch(Exception sExp)  {
            printOut("Error in  getSSDData "+sExp.toString());
            putErrorMessageToLogfile("Error in getSSDData "+sExp.toString());
        }
        return retArrayList;
    }
    /**
     * Only "healthy" in any case gives 0; blank or null gives -5 and every other value gives 1.
     */
    private double ssdHealthStatus(String str) {
        double dValue =-5;
        try{
            if(str ==null || str.trim().length()==0){
                dValue =-5;
            }else if(str.equalsIgnoreCase("healthy")){
                dValue =0;
            }else{
                dValue =1;
            }
        }catch(Exception sExp) {
            printOut("Error in  ssdHealthStatus "+sExp.toString());
            putErrorMessageToLogfile("Error in ssdHealthStatus "+sExp.toString());
        }
        return dValue;
    }

    /**
     * "enabled" gives 0, "disabled" 1, blank or null -5, and any other text 2.
     */
    private double ssdEnabledStatus(String str) {
        double dValue =-5;
        try{
            if(str ==null || str.trim().length()==0){
                dValue =-5;
            }else if(str.equalsIgnoreCase("enabled")){
                dValue =0;
            }else if(str.equalsIgnoreCase("disabled")){
                dValue =1;
            }else{
                dValue =2;
            }
        }catch(Exception sExp) {
            printOut("Error in  ssdEnabledStatus "+sExp.toString());
            putErrorMessageToLogfile("Error in ssdEnabledStatus "+sExp.toString());
        }
        return dValue;
    }
    /**
     * "in_rg" gives 0, blank or null -5, and any other state 1.
     */
    private double ssdRGStatus(String str) {
        double dValue =-5;
        try{
            if(str ==null || str.trim().length()==0){
                dValue =-5;
            }else if(str.equalsIgnoreCase("in_rg")){
                dValue =0;
            }else{
                dValue =1;
            }
        }catch(Exception sExp) {
            printOut("Error in  ssdRGStatus "+sExp.toString());
            putErrorMessageToLogfile("Error in ssdRGStatus "+sExp.toString());
        }
        return dValue;
    }
    /**
     * Reads the second element of the JSON array under paramName as the group name. A null or
     * empty object, a missing key, or an array with fewer than two elements gives "".
     */
    String getRgName(JSONObject jsonObject,String paramName){
        String rgName ="";

        if(jsonObject ==null || jsonObject.isEmpty()){
            printOut("jsonObject is null or empty for the parameter :"+paramName);
            return rgName;
        }

        try{
            JSONArray jsarray=(JSONArray)jsonObject.get(paramName);
            if(jsarray !=null) {
                rgName =(String)jsarray.get(1);
            }
        }catch(Exception sExp) {
            printOut("Error in  getRgName "+sExp.toString());
            putErrorMessageToLogfile("Error in getRgName "+sExp.toString());
        }
        return rgName;
    }

}
