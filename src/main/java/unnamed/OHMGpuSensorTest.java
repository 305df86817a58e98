/*
 * Parses the GPU lines of the sensor listing in hardwareListHash under reportingName, groups the
 * readings by GPU and sensor category, and reports each group through addNewMeasure. Each group
 * gets voltage, clock, temperature, load and fan columns. The first pass builds gpuSensorHash from
 * each line's name and value, tagging the value with its kind, and the second pass turns each
 * group into one row. collectMeasureValues must fill hardwareListHash first, and the results
 * argument is never read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OHMGpuSensorTest extends OpenHwMonitorBase{

    public OHMGpuSensorTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest  = true;
    }

    @Override
    public void computeMeasures(Hashtable results) {
        Hashtable gpuSensorHash = new Hashtable();
        try{
            collectMeasureValues();
            if(hardwareListHash == null || hardwareListHash.size() == 0 || !hardwareListHash.containsKey(reportingName)){
                if(isDebugOn){
                    System.out.println("[OHMGpuSensorTest] there is no output in hardwareListHash ->"+hardwareListHash);
                }
                return;
            }
            ArrayList hardwareList = (ArrayList)hardwareListHash.get(reportingName);
            if(hardwareList == null || hardwareList.size() == 0){
                return;
            }
            
            if(isDebugOn){
                System.out.println("[OHMGpuSensorTest] HardwareList ->"+hardwareList);
            }
            int cntMax = hardwareList.size();
            for(int i=0;i<cntMax;i++){
                String output = (String)hardwareList.get(i);
                if(output == null || output.length() == 0){
                    continue;
                }
                // Trimmed before the prefix test, so leading spaces do not hide a GPU line.
                output = output.trim();
                if(output.startsWith("GPU")){
                    String tempInfo = "";
                    // Splits at the last colon: the part before names the sensor and the part
                    // after is its reading. A line with no colon, or with it only at position 0,
                    // is skipped.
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
                        // StringTokenizer drops empty tokens, so doubled colons count as one
                        // separator. Example: "GPU\dev:Load:Core" yields "GPU\dev", "Load" and
                        // "Core", giving the key "dev:Load"; the third token is not part of the
                        // key.
                        StringTokenizer st1 = new StringTokenizer(tempInfo,":");
                        String info = "";
                        // Only lines whose name has exactly three colon-separated parts get a GPU
                        // key; any other line is stored under the empty key, which the
                        // reporting loop skips.
                        if(st1.countTokens() == 3){                            
                            info = st1.nextToken();
                            // Keeps the device part after the first backslash, trimmed; an empty
                            // result skips the line.
                            if(info.indexOf("\\") > -1){
                                info = info.substring(info.indexOf("\\")+1).trim();
                            }
                            if(info == null || info.length() == 0)
                                continue;
         

                            // "name#.../N" becomes "name_N" when N is numeric
                            int index = info.indexOf("#");
                            if(index > 0){
                                String frontString = info.substring(0,index);
                                String endString = "";
                                int tempRecentIndex1 = index;
                                String pattern = "/";
                                // The slash is searched after '#', so its index is relative, and
                                // adding the '#' index plus 2 lands just past it. Example:
                                // "dev#x/1" becomes "dev_1"; a non-numeric part after the slash
                                // leaves the key unchanged.
                                index = info.substring(index+1).lastIndexOf(pattern);
                                if(index > 0){
                                    String core = info.substring(index+tempRecentIndex1+2);
                                    if(core != null &&  core.length() > 0){
                                        core = core.trim();
                                        try{
                                            Integer.parseInt(core);
                                            info = frontString+"_"+core;
                                        }catch(Exception e){}
                                    }
                                }
                            }

                            info = info+":"+st1.nextToken().trim();
                        }
                        
                        // Tags are tested on the whole name in this order and the first match
                        // wins. A value matching none is stored bare and fills no column later
                        // unless it starts with a tag word.
                        if(tempInfo.indexOf("Voltage") > -1){
                            tempValue = "Voltage="+tempValue;
                        }else if(tempInfo.indexOf("Clock") > -1){
                            tempValue = "Clock="+tempValue;
                        }else if(tempInfo.indexOf("Temperature") > -1){
                            tempValue = "Temperature="+tempValue;
                        }else if(tempInfo.indexOf("Load") > -1){
                            tempValue = "Load="+tempValue;
                        }else if(tempInfo.indexOf("Fan") > -1){
                            tempValue = "Fan="+tempValue;
                        }                       
                        if(gpuSensorHash.containsKey(info)){
                            ArrayList al = (ArrayList)gpuSensorHash.get(info);
                            al.add(tempValue);
                            gpuSensorHash.put(info,al);
                        }else{
                            ArrayList al = new ArrayList();
                            al.add(tempValue);
                            gpuSensorHash.put(info,al);
                        }
                        
                    }
                }
            }
        }catch(Exception ex){
            String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity,"Error",errorMsg);
        }
        // Runs even when the first pass failed, reporting whatever groups were stored before the
        // exception.
        Enumeration en = gpuSensorHash.keys();
        while(en.hasMoreElements()){
            String info = (String)en.nextElement();
            if(info == null || info.length() == 0){
                // An empty key is skipped; an empty list or value returns from the method, so
                // later GPUs are never reported.
                continue;
            }
            ArrayList al = (ArrayList)gpuSensorHash.get(info);
            // Hashtable enumeration order is not defined, so which groups are reported before such
            // a return varies.
            if(al == null || al.size() == 0){
                return;
            }
            // -5 marks a kind with no value in the group; a kind seen twice keeps the last value
            // in the list.
            double voltage = -5;
            double clock = -5;
            double temp = -5;
            double load = -5;
            double fan = -5;
            
            for(int i=0;i<al.size();i++){
                String value = (String)al.get(i);
                if(value == null || value.length() == 0){
                    return;
                }
                value = value.trim();
                if(value.startsWith("Voltage")){
                    voltage = getMeasureValue(value);
                }else if(value.startsWith("Clock")){
                    clock = getMeasureValue(value);
                }else if(value.startsWith("Temperature")){
                    temp = getMeasureValue(value);
                }else if(value.startsWith("Load")){
                    load = getMeasureValue(value);
                }else if(value.startsWith("Fan")){
                    fan = getMeasureValue(value);
                }                              
            }
            // All five columns are always sent, in the order voltage, clock, temperature, load,
            // fan.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(voltage));
            measureList.add(new Double(clock));
            measureList.add(new Double(temp));
            measureList.add(new Double(load));
            measureList.add(new Double(fan));              
            if(isDebugOn){
                System.out.println("[OHMGpuSensorTest] key ->"+info+" measureList ->"+ measureList);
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
        OHMGpuSensorTest st = new OHMGpuSensorTest(args);
        st.computeMeasures(new Hashtable());
    }  
}
