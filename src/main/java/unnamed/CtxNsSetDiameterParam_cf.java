/*
 * Reports three diameter settings for reportingName from diameterParamSettingsHash as one measure
 * row of three strings, showing "-" for any value that is null or empty. A missing entry, a list
 * shorter than three or any exception sets configError and adds no row; main runs a single pass
 * with the command-line parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the diameter parameter settings collected for the reporting name.
 */

public class CtxNsSetDiameterParam_cf extends CtxNsConfigTestBase {

    public CtxNsSetDiameterParam_cf(String params[]) {
        super(params);
    	setMeasureCount(measureCount);
    	setConfigInfoTestFlag(false);
    }

	/**
	   Reports the three configured values, using "-" for missing ones.
	*/
    @Override
    public void computeMeasures(Hashtable currentSnapshot) {
		try {
			collectMetrics();
            ArrayList valArray = null;
            if(diameterParamSettingsHash != null){
                if(diameterParamSettingsHash.containsKey(reportingName)){
                    valArray = (ArrayList) diameterParamSettingsHash.get(reportingName);
            	}
            }
            // checking the correctness of the arraylist values
            if(valArray==null || valArray.size()<3){
                configError = true;
                return;
            }
            String paramVal = (String) valArray.get(0);
        	String paramName = (String) valArray.get(1);
        	String metricVal = (String) valArray.get(2);

        	String dispParamVal = "-";
        	String dispParamName = "-";
        	String dispMetricVal = "-";

   			if(paramVal!= null && paramVal.length()>0)
   				dispParamVal = paramVal;
   			if(paramName!= null && paramName.length()>0)
   				dispParamName = paramName;
  			if(metricVal!= null && metricVal.length()>0)
   				dispMetricVal = metricVal;

   			ArrayList arr = new ArrayList();
   			arr.add(dispParamVal);
   			arr.add(dispParamName);
   			arr.add(dispMetricVal);
            // The order is value, name, metric value, matching positions 0 to 2 of the input list.
            addNewMeasure(arr);
		}catch(Exception e){
            configError = true;
        }
	} // end computeMeasures

    public static void main(String args[]){
        CtxNsSetDiameterParam_cf obj = new CtxNsSetDiameterParam_cf(args);
    	Hashtable temp = new Hashtable();
    	obj.computeMeasures(temp);
    }
}
