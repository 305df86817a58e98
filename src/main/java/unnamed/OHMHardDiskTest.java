/*
 * Parses the HDD lines of the sensor listing in hardwareListHash under reportingName and reports a
 * temperature column and a load column per disk through addNewMeasure. The first pass keys each
 * reading by the disk part of its name and tags it as Temperature or Load. The second pass reduces
 * each disk's list to one row. collectMeasureValues must run first to fill hardwareListHash, and
 * the results argument is never read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OHMHardDiskTest extends OpenHwMonitorBase {

    public OHMHardDiskTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest  = true;
    }

    @Override
    public void computeMeasures(Hashtable results) {

        Hashtable hddSensorHash = new Hashtable();
        try{
            collectMeasureValues();
            if(hardwareListHash == null || hardwareListHash.size() == 0 || !hardwareListHash.containsKey(reportingName)){
                if(isDebugOn){
                    System.out.println("[OHMHardDiskTest] there is no output in hardwareListHash ->"+hardwareListHash);
                }
                return;
            }
            ArrayList hardwareList = (ArrayList)hardwareListHash.get(reportingName);
            if(isDebugOn){
                System.out.println("[OHMHardDiskTest] HardwareList ->"+hardwareList);
            }
            if(hardwareList == null || hardwareList.size() == 0){
                return;
            }
            int cntMax = hardwareList.size();
            for(int i=0;i<cntMax;i++){
                String output = (String)hardwareList.get(i);
                if(output == null || output.length() == 0){
                    continue;
                }
                output = output.trim();
                if(output.startsWith("HDD")){
                    String tempInfo = "";
                    // Splits at the last colon into the sensor name and its reading; a line with
                    // no colon, or with it only at position 0, is skipped.
                    int lastIndex = output.lastIndexOf(":");
                    if(lastIndex > 0){
                        tempInfo = output.substring(0,lastIndex);
                        if(tempInfo == null || tempInfo.length() == 0){
                            continue;
                        }
                        tempInfo = tempInfo.trim();
                        String tempValue = output.substring(lastIndex+1);
                        if(tempValue == null || tempValue.length() == 0){
                            continue;
                        }
                        tempValue = tempValue.trim();
                        String pathString = "";
                        // A name without a colon carries no path, so that line is skipped.
                        int pathEnd = tempInfo.indexOf(":");
                        if(pathEnd < 0){
                            continue;
                        }
                        pathString = tempInfo.substring(0, pathEnd);
                        String keyString = "";                        
                        if (pathString != null && pathString.length() > 0) {
                            // The key is the text between the first backslash and the first colon,
                            // or from the start when there is no backslash, so every sensor of one
                            // disk shares a key. Example: "HDD\disk:Temperature:T" is keyed under
                            // "disk".
                            keyString = pathString.substring(pathString.indexOf("\\") + 1);
                        }                           
                        if(keyString == null || keyString.length() == 0)
                            continue;                        
                        // "name#.../N" becomes "name_N" when N is numeric
                        int recentIndex = keyString.indexOf("#");
                        if(recentIndex > 0){ 
                            String frontString = keyString.substring(0,recentIndex);
                            String endString = "";
                            int tempRecentIndex1 = recentIndex;
                            String pattern = "/";
                            // The slash index is relative to the text after '#', so adding the '#'
                            // index plus 2 starts just past the slash. Example: "disk#x/0" becomes
                            // "disk_0"; a non-numeric tail leaves the key as it is.
                            recentIndex = keyString.substring(recentIndex+1).lastIndexOf(pattern);
                            if(recentIndex > 0){
                                String core = keyString.substring((recentIndex+tempRecentIndex1)+2);
                                if(core != null && core.length() > 0){
                                    core = core.trim();
                                    try{
                                        Integer.parseInt(core);
                                        keyString = frontString + "_" +core;
                                    }catch(Exception e){}
                                }
                            }
                        }
                        // Only Temperature and Load are tagged, with Temperature tested first.
                        // Other readings are stored bare and fill no column unless their text
                        // starts with a tag word.
                        if(tempInfo.indexOf("Temperature") > -1){
                            tempValue = "Temperature="+tempValue;
                        }else if(tempInfo.indexOf("Load") > -1){
                            tempValue = "Load="+tempValue;
                        }                       
                        if(hddSensorHash.containsKey(keyString)){
                            ArrayList al = (ArrayList)hddSensorHash.get(keyString);
                            al.add(tempValue);
                            hddSensorHash.put(keyString,al);
                        }else{
                            ArrayList al = new ArrayList();
                            al.add(tempValue);
                            hddSensorHash.put(keyString,al);
                        }                        
                    }
                }
            }
        }catch(Exception ex){
            String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity,"Error",errorMsg);
        }
        // Runs even after a caught exception, using whatever the first pass stored.
        Enumeration en = hddSensorHash.keys();
        while(en.hasMoreElements()){
            String info = (String)en.nextElement();
            // An empty key, list or value returns from the method. Disks the Hashtable would
            // enumerate later, in no defined order, then go unreported.
            if(info == null || info.length() == 0){
                return;
            }
            ArrayList al = (ArrayList)hddSensorHash.get(info);
            if(al == null || al.size() == 0){
                return;
            }
            // -5 marks a missing reading; when one disk has several temperatures or loads, the
            // last one in the list is reported.
            double temp = -5;
            double load = -5;            
            for(int i=0;i<al.size();i++){
                String value = (String)al.get(i);
                if(value == null || value.length() == 0){
                    return;
                }
                value = value.trim();
                if(value.startsWith("Temperature")){
                    temp = getMeasureValue(value);
                }else if(value.startsWith("Load")){
                    load = getMeasureValue(value);
                }                              
            }
            // Columns are temperature, then load.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(temp));
            measureList.add(new Double(load));            
            if(isDebugOn){
                System.out.println("[OHMHardDiskTest]  key ->"+info+"measureList ->"+ measureList);
            }
            addNewMeasure(info,measureList);
        }
    }
    /**
     * Parses the text after the first '=', or the whole string when there is none, and returns -5
     * if EgLangInfo.getDoubleValue throws.
     */
    private double getMeasureValue(String value){
        double returnValue = -5;
        value = value.substring(value.indexOf("=")+1).trim();
        try{
            returnValue = EgLangInfo.getDoubleValue(value);
        }catch(Exception e){}
        return returnValue;
    }
    /**
     * Runs one pass with the command-line arguments; the empty Hashtable is not read.
     */
    public static void main(String[] args) {
        OHMHardDiskTest hdt = new OHMHardDiskTest(args);
        hdt.computeMeasures(new Hashtable());
    }  
}
