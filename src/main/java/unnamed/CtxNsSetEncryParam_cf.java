/*
 * Reports the encryption setting for reportingName from encryParamSettingsHash as a one-string
 * measure, showing "-" when the value is null or empty. A missing entry, an empty list or any
 * exception, such as a first entry that is not a String, sets configError and adds no row; main
 * runs a single pass with the given parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the encryption parameter setting collected for the reporting name.
 */

public class CtxNsSetEncryParam_cf extends CtxNsConfigTestBase {

    public CtxNsSetEncryParam_cf(String params[]) {
        super(params);
       	setMeasureCount(measureCount);
       	setConfigInfoTestFlag(false);
    }

	/**
	   Reports the configured value, using "-" when it is missing.
	*/
    @Override
    public void computeMeasures(Hashtable currentSnapshot) {
		try {
			collectMetrics();
            ArrayList valArray = null;
            if(encryParamSettingsHash != null){
                if(encryParamSettingsHash.containsKey(reportingName)){
                    valArray = (ArrayList) encryParamSettingsHash.get(reportingName);
            	}
            }
            // checking the correctness of the arraylist values
            if(valArray==null || valArray.size()<1){
                configError = true;
                return;
            }
            String paramVal  = (String) valArray.get(0);
           	String dispParamVal = "-";

   			if(paramVal!= null && paramVal.length()>0)
   				dispParamVal = paramVal;

            ArrayList arr = new ArrayList();
            arr.add(dispParamVal);
            addNewMeasure(arr);
		}catch(Exception e){
        	configError = true;
		}
	} // end computeMeasures

    public static void main(String args[]){
        CtxNsSetEncryParam_cf obj = new CtxNsSetEncryParam_cf(args);
    	Hashtable temp = new Hashtable();
   		obj.computeMeasures(temp);
    }
}
