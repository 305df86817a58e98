/*
 * Reports whether a MySQL cluster is up and how many members hold the primary and secondary roles.
 * debugComputeMeasures reads the data that collectMetrics and getData supply, and builds a
 * three-value measure of up flag, primary count and secondary count, using -5 where values cannot
 * be determined. Each primary or secondary member also gets a detail line in primaryStatusList or
 * secondaryStatusList, which MySQLClusAvaTest_DD reads. Those lists grow across calls until
 * freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLClusAvaTest extends EgMySQLCluBase {

//To be reinitialized in freeTest.
public ArrayList primaryStatusList = new ArrayList();	
/**
 * Detail lines for members whose role is secondary, each marked read-only.
 */
public ArrayList secondaryStatusList = new ArrayList();

	public MySQLClusAvaTest(String p_strArgs[]) {
		super(p_strArgs);
		setMeasureCount(measureCount);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
	}
	/**
	 * No measure is added when getData returns nothing; otherwise, with debug false, the three
	 * values go to addNewMeasure.
	 */
	public void debugComputeMeasures(Hashtable hashTable , boolean debug)
	   {
		collectMetrics();
		Hashtable memberListHash = getData(reportingName + ":" + portNo +":" + db);
		double primaryCount = 0;
		double secondaryCount = 0;
		double isClusterUp =0;
		double ret  = -5;
		double clusterState = -5;
		ArrayList outhashArrayList = new ArrayList();
		if(memberListHash == null || memberListHash.size() <= 0){
			return;
		}
		if(memberListHash != null && memberListHash.size() >0 ){
			// A missing "Cluster_Status" or "INNODB_Engine" entry yields [-5, -5, -5].
			if(!memberListHash.containsKey("Cluster_Status") || !memberListHash.containsKey("INNODB_Engine")){
				outhashArrayList.add(new Double(ret));
                outhashArrayList.add(new Double(-5));
                outhashArrayList.add(new Double(-5));
			}else{
				printOut("memberListHash :"+memberListHash);
				String isClusterRunning = (String)memberListHash.get("Cluster_Status");
				printOut("isClusterRunning :"+isClusterRunning);
				// A status of "no", in any case, yields [0, -5, -5] and no detail lines.
				if(isClusterRunning.equalsIgnoreCase("no")){
					outhashArrayList.add(new Double(isClusterUp));
					outhashArrayList.add(new Double(-5));
					outhashArrayList.add(new Double(-5));
				}else{
					// A status that is neither "no" nor "Yes" leaves the flag and both counts at
					// 0, giving [0, 0, 0].
					if(isClusterRunning !=null && isClusterRunning.length() > 0 && isClusterRunning.equalsIgnoreCase("Yes")){
						 isClusterUp =1;
						 
						 ArrayList memberStatusHashList =(ArrayList)memberListHash.get("MemberStatus");
						 if(memberStatusHashList != null && memberStatusHashList.size() > 0 ){
							 for(int i = 0 ; i < memberStatusHashList.size() ; i++){
								 // Member lists are read by position: item 1 is the id, 2 the
								 // host, 3 the port and 5 the role. A list shorter than six items
								 // throws out of the method, so no measure is added.
								 ArrayList ddManupulateList = (ArrayList)memberStatusHashList.get(i);
								 String  Member_id= (String)ddManupulateList.get(1);
								 String Member_host= (String)ddManupulateList.get(2);
								 String Member_port= (String)ddManupulateList.get(3);
								 String role= (String)ddManupulateList.get(5);
								 // Role matching ignores case, and other roles are counted in
								 // neither list. Example: roles PRIMARY and SECONDARY give [1, 1,
								 // 1].
								 if(role.equalsIgnoreCase("primary")){
									 String ddLine = getValue(Member_id)+fieldSep+ getValue(Member_host)+fieldSep+getValue(Member_port)+fieldSep+getValue("read-write");
									 printOut("ddline :"+ddLine);
									 primaryStatusList.add(ddLine);
									 primaryCount++;
								 }else if(role.equalsIgnoreCase("secondary")){
									 String ddLine = getValue(Member_id)+fieldSep+ getValue(Member_host)+fieldSep+getValue(Member_port)+fieldSep+getValue("read-only");
									 printOut("ddline :"+ddLine);
									 secondaryStatusList.add(ddLine);
									 secondaryCount++;
								 }
							 }
						 }
					}
					outhashArrayList = new ArrayList();
					outhashArrayList.add(new Double(isClusterUp));
					outhashArrayList.add(new Double(primaryCount));
					outhashArrayList.add(new Double(secondaryCount));
				}
			}
		}
		printOut("Adding measureList "+outhashArrayList);
		if(!debug){
			addNewMeasure(outhashArrayList);
		}
	}
	/**
	 * Trims the value and turns null or blank into "-".
	 */
	private String getValue(String val){
		String returnValue = "-";
		if(val !=null && val.trim().length() !=0 ){
			 returnValue = val.trim();
		}
		return returnValue;
	}	
	/**
	 * Fresh lists keep the next call's detail lines from including earlier members.
	 */
	@Override
	public void freeTest() {
		primaryStatusList = new ArrayList();
		secondaryStatusList = new ArrayList();
	}
	/**
	 * Runs the cycle with debug false, so the measure is added.
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0,false);
	}
	/** the method is useful for quick testing/debugging 
	 *  for the plugin
	 */
	  public static void main(String args[]) {
		    Hashtable empty = new Hashtable();
		    // With debug true, the measure is only printed, but the status lists are still filled.
		    new MySQLClusAvaTest(args).debugComputeMeasures(empty ,true);
		 }

}
