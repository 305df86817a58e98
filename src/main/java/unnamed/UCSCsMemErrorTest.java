/*
 * Reports memory array error counters for the server named by reportingName. computeMeasures calls
 * collectMetrics, then converts this server's list from serversMemArrayErrorsStatsHash with
 * getValueAsHashtable. For each entry it reads four counters (ECC single-bit, ECC multi-bit,
 * mismatch, address parity), each with a total and five windows from 15 minutes to two weeks. Each
 * counter becomes its own measure, named after the shortened entry key plus a suffix, carrying six
 * values. No detailed-diagnosis table is kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsMemErrorTest extends UCSTestBase {

    
    public UCSCsMemErrorTest(String[] mxluns){
	super(mxluns);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
    }
    
   @Override
   public void computeMeasures(Hashtable performanceHash){
	try{
	    // Runs before serversMemArrayErrorsStatsHash is read below.
	    collectMetrics();
	    
	    ArrayList al_memErrorStatsInfo = null;
	    
	    
	    // Only this server's entry is used, looked up by reportingName.
	    if(serversMemArrayErrorsStatsHash.containsKey(reportingName)){
		al_memErrorStatsInfo = (ArrayList)serversMemArrayErrorsStatsHash.get(reportingName);
	    }
	    
	    Hashtable ht_memErrorStatsInfo = null;
	    
	    // An empty list is treated like a missing one.
	    if(al_memErrorStatsInfo != null && al_memErrorStatsInfo.size() > 0){
		ht_memErrorStatsInfo = getValueAsHashtable(al_memErrorStatsInfo);
	    }
	    
	    
	    
	    // No stats for this server means no measures this pass.
	    if(ht_memErrorStatsInfo == null || ht_memErrorStatsInfo.size() == 0){
		return;
	    }
	    
	    
	    String equipmentChassisDn    = null;
	    
	    Hashtable chassisPowerGroup    = null;
	    
	    Object dummy = null;
	    
	    String eccSinglebitErrors    = null;
	    String eccSinglebitErrors15Min    = null;
	    String eccSinglebitErrors1Hour    = null;
	    String eccSinglebitErrors1Day    = null;
	    String eccSinglebitErrors1Week    = null;
	    String eccSinglebitErrors2Weeks    = null;
	    String eccMultibitErrors    = null;
	    String eccMultibitErrors15Min    = null;
	    String eccMultibitErrors1Hour    = null;
	    String eccMultibitErrors1Day    = null;
	    String eccMultibitErrors1Week    = null;
	    String eccMultibitErrors2Weeks    = null;
	    String mismatchErrors    = null;
	    String mismatchErrors15Min    = null;
	    String mismatchErrors1Hour    = null;
	    String mismatchErrors1Day    = null;
	    String mismatchErrors1Week    = null;
	    String mismatchErrors2Weeks    = null;
	    String addressParityErrors    = null;
	    String addressParityErrors15Min    = null;
	    String addressParityErrors1Hour    = null;
	    String addressParityErrors1Day    = null;
	    String addressParityErrors1Week    = null;
	    String addressParityErrors2Weeks    = null;
	    
	    
	    
	    double deccSinglebitErrors= (double)0;
	    double deccSinglebitErrors15Min= (double)0;
	    double deccSinglebitErrors1Hour= (double)0;
	    double deccSinglebitErrors1Day= (double)0;
	    double deccSinglebitErrors1Week= (double)0;
	    double deccSinglebitErrors2Weeks= (double)0;
	    double deccMultibitErrors= (double)0;
	    double deccMultibitErrors15Min= (double)0;
	    double deccMultibitErrors1Hour= (double)0;
	    double deccMultibitErrors1Day= (double)0;
	    double deccMultibitErrors1Week= (double)0;
	    double deccMultibitErrors2Weeks= (double)0;
	    double dmismatchErrors= (double)0;
	    double dmismatchErrors15Min= (double)0;
	    double dmismatchErrors1Hour= (double)0;
	    double dmismatchErrors1Day= (double)0;
	    double dmismatchErrors1Week= (double)0;
	    double dmismatchErrors2Weeks= (double)0;
	    double daddressParityErrors= (double)0;
	    double daddressParityErrors15Min= (double)0;
	    double daddressParityErrors1Hour= (double)0;
	    double daddressParityErrors1Day= (double)0;
	    double daddressParityErrors1Week= (double)0;
	    double daddressParityErrors2Weeks= (double)0;
	    
	    
	    
	    Enumeration enm_chassisPowerInfo = ht_memErrorStatsInfo.keys();

	    // Key order from a Hashtable is unspecified, so measures arrive in no fixed order. An
	    // exception for one entry ends the loop through the outer catch, and later entries get no
	    // measures.
	    while(enm_chassisPowerInfo.hasMoreElements()){
		equipmentChassisDn = (String)enm_chassisPowerInfo.nextElement();
		if(equipmentChassisDn == null || equipmentChassisDn.length() == 0){
		    continue;
		}
		chassisPowerGroup = (Hashtable)ht_memErrorStatsInfo.get(equipmentChassisDn);
		dummy = null;
		// An entry with no attributes is skipped and gets no measures.
		if(chassisPowerGroup == null || chassisPowerGroup.size() == 0){
		    continue;
		}
		
		//collecting stats info..start
		eccSinglebitErrors = (String)chassisPowerGroup.get("eccSinglebitErrors");
		// A missing attribute yields null, which is passed on to getDoubleValue as it is.
		eccSinglebitErrors15Min = (String)chassisPowerGroup.get("eccSinglebitErrors15Min");
		eccSinglebitErrors1Hour = (String)chassisPowerGroup.get("eccSinglebitErrors1Hour");
		eccSinglebitErrors1Day = (String)chassisPowerGroup.get("eccSinglebitErrors1Day");
		eccSinglebitErrors1Week = (String)chassisPowerGroup.get("eccSinglebitErrors1Week");
		eccSinglebitErrors2Weeks = (String)chassisPowerGroup.get("eccSinglebitErrors2Weeks");
		eccMultibitErrors = (String)chassisPowerGroup.get("eccMultibitErrors");
		eccMultibitErrors15Min = (String)chassisPowerGroup.get("eccMultibitErrors15Min");
		eccMultibitErrors1Hour = (String)chassisPowerGroup.get("eccMultibitErrors1Hour");
		eccMultibitErrors1Day = (String)chassisPowerGroup.get("eccMultibitErrors1Day");
		eccMultibitErrors1Week = (String)chassisPowerGroup.get("eccMultibitErrors1Week");
		eccMultibitErrors2Weeks = (String)chassisPowerGroup.get("eccMultibitErrors2Weeks");
		mismatchErrors = (String)chassisPowerGroup.get("mismatchErrors");
		mismatchErrors15Min = (String)chassisPowerGroup.get("mismatchErrors15Min");
		mismatchErrors1Hour = (String)chassisPowerGroup.get("mismatchErrors1Hour");
		mismatchErrors1Day = (String)chassisPowerGroup.get("mismatchErrors1Day");
		mismatchErrors1Week = (String)chassisPowerGroup.get("mismatchErrors1Week");
		mismatchErrors2Weeks = (String)chassisPowerGroup.get("mismatchErrors2Weeks");
		addressParityErrors = (String)chassisPowerGroup.get("addressParityErrors");
		addressParityErrors15Min = (String)chassisPowerGroup.get("addressParityErrors15Min");
		addressParityErrors1Hour = (String)chassisPowerGroup.get("addressParityErrors1Hour");
		addressParityErrors1Day = (String)chassisPowerGroup.get("addressParityErrors1Day");
		addressParityErrors1Week = (String)chassisPowerGroup.get("addressParityErrors1Week");
		addressParityErrors2Weeks = (String)chassisPowerGroup.get("addressParityErrors2Weeks");
		
		//collecting stats info..end
		
		
		
		deccSinglebitErrors =  getDoubleValue(eccSinglebitErrors);
		// Every string, null ones included, goes through getDoubleValue. The six values per
		// counter keep the window order of the reads above.
		deccSinglebitErrors15Min =  getDoubleValue(eccSinglebitErrors15Min);
		deccSinglebitErrors1Hour =  getDoubleValue(eccSinglebitErrors1Hour);
		deccSinglebitErrors1Day =  getDoubleValue(eccSinglebitErrors1Day);
		deccSinglebitErrors1Week =  getDoubleValue(eccSinglebitErrors1Week);
		deccSinglebitErrors2Weeks =  getDoubleValue(eccSinglebitErrors2Weeks);
		deccMultibitErrors =  getDoubleValue(eccMultibitErrors);
		deccMultibitErrors15Min =  getDoubleValue(eccMultibitErrors15Min);
		deccMultibitErrors1Hour =  getDoubleValue(eccMultibitErrors1Hour);
		deccMultibitErrors1Day =  getDoubleValue(eccMultibitErrors1Day);
		deccMultibitErrors1Week =  getDoubleValue(eccMultibitErrors1Week);
		deccMultibitErrors2Weeks =  getDoubleValue(eccMultibitErrors2Weeks);
		dmismatchErrors =  getDoubleValue(mismatchErrors);
		dmismatchErrors15Min =  getDoubleValue(mismatchErrors15Min);
		dmismatchErrors1Hour =  getDoubleValue(mismatchErrors1Hour);
		dmismatchErrors1Day =  getDoubleValue(mismatchErrors1Day);
		dmismatchErrors1Week =  getDoubleValue(mismatchErrors1Week);
		dmismatchErrors2Weeks =  getDoubleValue(mismatchErrors2Weeks);
		daddressParityErrors =  getDoubleValue(addressParityErrors);
		daddressParityErrors15Min =  getDoubleValue(addressParityErrors15Min);
		daddressParityErrors1Hour =  getDoubleValue(addressParityErrors1Hour);
		daddressParityErrors1Day =  getDoubleValue(addressParityErrors1Day);
		daddressParityErrors1Week =  getDoubleValue(addressParityErrors1Week);
		daddressParityErrors2Weeks =  getDoubleValue(addressParityErrors2Weeks);
		
		// Keeps only the part between the first and the last '/': for "a/b/c/d" the name becomes
		// "b/c", dropping the leading and trailing segments. When any '/' is present, the key
		// needs at least two. With exactly one, as in "a/b", the start index 2 passes the end
		// index 1, substring throws, and the outer catch ends the pass. A key without '/' is used
		// whole.
		if(equipmentChassisDn.indexOf("/") > -1){
		    equipmentChassisDn = equipmentChassisDn.substring( equipmentChassisDn.indexOf("/")+1 
			 ,equipmentChassisDn.lastIndexOf("/"));
		}
		
		

		// The four measure names per entry share the shortened key and differ only by suffix, for
		// example "b/c:MismatchErrors".
		String measureName1 = equipmentChassisDn + ":EccSinglebitErrors";
		String measureName2 = equipmentChassisDn + ":EccMultibitErrors";
		String measureName3 = equipmentChassisDn + ":MismatchErrors";
		String measureName4 = equipmentChassisDn + ":AddressParityErrors";
		
		//Preparing measures info in Array List
		ArrayList measureList = new ArrayList();
		// Position 0 is the total, then 15 minutes, 1 hour, 1 day, 1 week and 2 weeks. All four
		// lists below use this order.
		measureList.add(new Double(deccSinglebitErrors));
		measureList.add(new Double(deccSinglebitErrors15Min));
		measureList.add(new Double(deccSinglebitErrors1Hour));
		measureList.add(new Double(deccSinglebitErrors1Day));
		measureList.add(new Double(deccSinglebitErrors1Week));
		measureList.add(new Double(deccSinglebitErrors2Weeks));
		
		addNewMeasure(measureName1 , measureList);
		
		// A new list for each counter, so adds for the next counter never change a list already
		// passed to addNewMeasure.
		measureList = new ArrayList();
		measureList.add(new Double(deccMultibitErrors));
		measureList.add(new Double(deccMultibitErrors15Min));
		measureList.add(new Double(deccMultibitErrors1Hour));
		measureList.add(new Double(deccMultibitErrors1Day));
		measureList.add(new Double(deccMultibitErrors1Week));
		measureList.add(new Double(deccMultibitErrors2Weeks));
		
		addNewMeasure(measureName2 , measureList);
		
		measureList = new ArrayList();
		measureList.add(new Double(dmismatchErrors));
		measureList.add(new Double(dmismatchErrors15Min));
		measureList.add(new Double(dmismatchErrors1Hour));
		measureList.add(new Double(dmismatchErrors1Day));
		measureList.add(new Double(dmismatchErrors1Week));
		measureList.add(new Double(dmismatchErrors2Weeks));
		
		addNewMeasure(measureName3 , measureList);
		
		measureList = new ArrayList();
		measureList.add(new Double(daddressParityErrors));
		measureList.add(new Double(daddressParityErrors15Min));
		measureList.add(new Double(daddressParityErrors1Hour));
		measureList.add(new Double(daddressParityErrors1Day));
		measureList.add(new Double(daddressParityErrors1Week));
		measureList.add(new Double(daddressParityErrors2Weeks));
		
		addNewMeasure(measureName4 , measureList);
    
	    }//end of while loop

	}
	catch(Exception e){

	    // Prints a short message to standard output, then logs the full stack trace under entity.
	    // Entries the loop had not reached get no measures.
	    System.out.println("[UCSCsMemErrorTest] Exception occured while calling the computeMeasures method " + e);
	        String errMsg = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", entity, errMsg);
	    e.printStackTrace();
	}
    }
    
    public static void main(String[] args){
	// The command-line arguments are passed as the mxluns array. computeMeasures never reads the
	// empty table it is given.
	UCSCsMemErrorTest es = new UCSCsMemErrorTest(args);
	Hashtable performanceHash = new Hashtable();
	es.computeMeasures(performanceHash);
    }
}
