/*
 * Builds the detail report for the Number_of_GC measure: it fetches detail lines from the
 * JVMGCTest instance, converts their commas to fieldSep, adds each as a report line and uploads
 * them.
 */
package unnamed;

import java.util.Vector;

public class JVMGCTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public JVMGCTest_DD (String resultsDir){
        super(resultsDir);
    }

    public void Number_of_GC_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost ,String msmtTime, String state,  EgTest inst){

        // the measure key is the user name without its first character
        String measureKey = info.substring(1);

        Vector result = ((JVMGCTest)inst).getDDMeasures(measureKey);

        int size=0;

        // No detail lines means nothing is added or uploaded.
        if (result == null) {
            return;
        }

        size=result.size();


        for(int i = 0 ; i < size ; i++){
            addLine(findAndReplace((String)result.get(i), ",", fieldSep));
        }

        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime, state);
            if(uploadStatus)
              System.out.println("uploadStatus true");
        }catch(Exception e){
            // Upload errors are printed and logged, not rethrown.
            e.printStackTrace();
            logToErrorFile("Error","Number_of_GC Exception while uploading");
        }

    }
}
