/*
 * Reports each SuperIO line of the sensor listing in hardwareListHash under reportingName as its
 * own row of voltage, temperature and fan columns through addNewMeasure. computeMeasures calls
 * addNewMeasure once per line, filling only the column that matches the line's kind.
 * collectMeasureValues must fill hardwareListHash first, and the results argument is never read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OHMmbSensorTest extends OpenHwMonitorBase {    

    public OHMmbSensorTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest  = true;
    }

    @Override
    public void computeMeasures(Hashtable results) {
        // Declared once, but the branch below resets all three for every line, so no value carries
        // over between lines.
        double voltage = -5;
        double temp = -5;
        double fan = -5;
        try{
            collectMeasureValues();
            if(hardwareListHash == null || hardwareListHash.size() == 0 || !hardwareListHash.containsKey(reportingName)){
                if(isDebugOn){
                    System.out.println("[OHMmbSensorTest] there is no output in hardwareListHash ->"+hardwareListHash);
                }
                return;
            }
            ArrayList hardwareList = (ArrayList)hardwareListHash.get(reportingName);
            if(isDebugOn){
                System.out.println("[OHMmbSensorTest] HardwareList ->"+hardwareList);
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
                if(output.startsWith("SuperIO")){
                    String tempInfo = "";
                    // Splits at the last colon into the name and its reading; a line with no
                    // colon, or with it only at position 0, is skipped.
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
                        StringTokenizer st1 = new StringTokenizer(tempInfo,":");
                        String info = "";
                        // When the name has exactly three colon-separated parts, the key is the
                        // device after the first backslash, cut before '#', plus the second part.
                        // Otherwise info stays empty and the line is still reported under the
                        // empty key. Example: "SuperIO\chip#1:Fan:F" gives "chip:Fan".
                        if(st1.countTokens() == 3){                            
                            info = st1.nextToken();
                            if(info.indexOf("\\") > -1){
                                info = info.substring(info.indexOf("\\")+1);
                                if(info.indexOf("#") > -1){
                                    info = info.substring(0,info.indexOf("#"));
                                }                           
                            }
                            if(info == null || info.length() == 0)
                                continue;                             
                            info = info.trim()+":"+st1.nextToken().trim();
                        }
                        // The reading is parsed before its kind is known; if getDoubleValue
                        // throws, the outer catch logs it and no later line is processed.
                        double value = EgLangInfo.getDoubleValue(tempValue);
                        // Only the matching column gets the value and the others are reset to -5;
                        // a line matching none of these tags reports -5 in every column.
                        if(tempInfo.indexOf("Voltage") > -1){
                            voltage = value;
                            temp = -5;
                            fan = -5;
                        }else if(tempInfo.indexOf("Temperature") > -1){
                            voltage = -5;
                            temp = value;
                            fan = -5;
                        }else if(tempInfo.indexOf("Fan") > -1){
                            voltage = -5;
                            temp = -5;
                            fan = value;
                        }else{
                            voltage = -5;
                            temp = -5;
                            fan = -5;
                        }
                        // Column order is voltage, temperature, fan; lines that share a key each
                        // make their own addNewMeasure call.
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(voltage));
                        measureList.add(new Double(temp));
                        measureList.add(new Double(fan));
                        if(isDebugOn){
                            System.out.println("[OHMmbSensorTest]  info ->"+info+"measureList ->"+ measureList);
                        }
                        addNewMeasure(info,measureList);
                    }
                }
            }
        }catch(Exception ex){
            String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity,"Error",errorMsg);
        }
    }
    

    /**
     * Runs one pass with the command-line arguments; the empty Hashtable is not read.
     */
    public static void main(String[] args) {
        OHMmbSensorTest mst = new OHMmbSensorTest(args);
        mst.computeMeasures(new Hashtable());
    }  
}
