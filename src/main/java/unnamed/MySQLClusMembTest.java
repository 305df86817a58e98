/*
 * Turns cluster member rows into per-member measure pairs. debugComputeMeasures calls
 * collectMetrics, then reads the table stored under the key reportingName:portNo:db and, for each
 * row under MemberStatus, reports a status score and a primary flag keyed by member id.
 * memberInstanceList keeps every id seen across calls, so a member absent from a later poll is
 * reported with the pair (5, -5) on each poll where it stays absent. When the table has no
 * MemberStatus entry, one unkeyed pair (-5, -5) is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLClusMembTest extends EgMySQLCluBase {

	public Hashtable stateHash = new Hashtable();
	/**
	 * Grows for the life of the object: ids are added here but never removed.
	 */
	public ArrayList memberInstanceList = new ArrayList();
	
	/**
	 * Constructor
	 */
	public MySQLClusMembTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Debug for compute Measures of the metric
	 */
	public void debugComputeMeasures(Hashtable str_content, boolean isDebug) {
		collectMetrics();
		
		// A null or empty table reports nothing at all for this poll.
		Hashtable memberListHash = getData(reportingName + ":" + portNo + ":" + db);
		
		printOut("memberListHash :"+memberListHash);
		
		ArrayList measureList = new ArrayList();
		
		if(memberListHash!=null && memberListHash.size()>0){
			if(memberListHash.containsKey("MemberStatus")){
				ArrayList membersList = (ArrayList)memberListHash.get("MemberStatus");
				printOut("membersList :"+membersList);
				
				if(membersList!=null && membersList.size()>0){
					
					ArrayList measurePassList = new ArrayList();
					
					for(int iter=0 ; iter < membersList.size() ; iter++){
						// Each row must hold at least six elements: index 1 is read as host, 2 as
						// member id, and 4 and 5 as the two role strings.
						ArrayList individualMemberList = (ArrayList)membersList.get(iter);
						printOut("individualMemberList :"+individualMemberList);
						
						double membershipStatusMeasure = 0.0;
						double memberStatusMeasure = 0.0;
						
						String hostName = (String)individualMemberList.get(1);
						String memberId = (String)individualMemberList.get(2);
						String memberStatus = (String)individualMemberList.get(3);
						String memberRole = (String)individualMemberList.get(4);
						String configuredRole = (String)individualMemberList.get(5);
						
						if(!memberInstanceList.contains(memberId)){
							memberInstanceList.add(memberId);
						}
						
						printOut("memberInstanceList :"+memberInstanceList);
						
						if(configuredRole.equalsIgnoreCase("PRIMARY"))
							membershipStatusMeasure = 1.0;
						
						// Example: element 4 "RECOVERING" and element 5 "SECONDARY" give the pair
						// [3.0, 0.0]. A string matching none of the five names leaves 0.0, the
						// same as UNREACHABLE.
						if(memberRole.equalsIgnoreCase("ONLINE"))
							memberStatusMeasure = 4.0;
						else if(memberRole.equalsIgnoreCase("RECOVERING"))
							memberStatusMeasure = 3.0;
						else if(memberRole.equalsIgnoreCase("OFFLINE"))
							memberStatusMeasure = 2.0;
						else if(memberRole.equalsIgnoreCase("ERROR"))
							memberStatusMeasure = 1.0;
						else if(memberRole.equalsIgnoreCase("UNREACHABLE"))
							memberStatusMeasure = 0.0;
						
						ArrayList membernewList = new ArrayList();
						membernewList.add(new Double(memberStatusMeasure));
						membernewList.add(new Double(membershipStatusMeasure));
						
						if(!isDebug)
							addNewMeasure(memberId, membernewList);
						
						measurePassList.add(memberId);
						
						printOut("measurePassList :"+measurePassList);
						
						printOut("Adding  measure info: "+memberId+",measureList "+membernewList);
					}
					
					// Compares every id ever seen with the ids of this poll. In a one-shot run
					// from main the two sets match, so nothing is added here.
					for(int j=0;j<memberInstanceList.size();j++){
						String removedinstance = (String)memberInstanceList.get(j);
						
						if(!measurePassList.contains(removedinstance)){
							
							printOut("removed node :"+removedinstance);
							
							ArrayList removedList = new ArrayList();
							removedList.add(new Double(5));
							removedList.add(new Double(-5));
							
							addNewMeasure(removedinstance,removedList);
						}
					}
				}	
			}else{
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				if(!isDebug)
					addNewMeasure(measureList);
				
				printOut("measureList :"+measureList);
			}
		} 
	}
	
	/**
	 * compute Measures of the metric
	 */
	public void computeMeasures(Hashtable str_content) {		
		debugComputeMeasures(str_content,false);
	}	
	
	public static void main(String[] args) {
		MySQLClusMembTest test = new MySQLClusMembTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
	}
	
}
