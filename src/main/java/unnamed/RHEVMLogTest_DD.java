/*
 * Serves the drill-down page for the recent-errors measure. It reads the per-measure line lists
 * that the RHEVMLogTest instance holds in ddResults and uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill down for the recent log errors
 */
public class RHEVMLogTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  /**
   * Contructs a RHEVMLogTest_DD object.
*/
  public RHEVMLogTest_DD(String command)
  { super(command); }

public void Num_recent_errors_dd(String dataEntity, String period, String label, String monGroup, String host, String opType, String dynaMeasures, String test, String timeRange, String tool, EgTest eTest) {
    Hashtable ddResults = null;
    String measureName = null;
    // eTest must be a RHEVMLogTest; any other type throws ClassCastException, and this happens
    // before the try block.
    ddResults = ((RHEVMLogTest) eTest).ddResults;
    if( (ddResults == null) || (ddResults.size() == 0) )
        return;
    try {
        // A leading "+" is dropped so the name matches the ddResults key. Results are uploaded
        // only when that key has at least one line.
        measureName = dynaMeasures;
        if (measureName.startsWith("+"))
        	measureName = measureName.substring(1);
        ArrayList al = (ArrayList)ddResults.get(measureName);
        if( (al == null) || (al.size() == 0) )
        return;
	int l = al.size();
        for(int j=0;j<l;j++){
           addLine((String)al.get(j));
        }
        uploadStatus = uploadResults(dataEntity, period, monGroup, host, opType, dynaMeasures, test, timeRange, tool);
    }catch (Exception ex) {
	    ex.printStackTrace();
	    System.out.println(ex.getMessage());
	    logToErrorFile("Error", "Exception while uploading");
    }
}

}
