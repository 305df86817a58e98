/*
 * Reports server state and topic and queue counts from the server data lines of EgTibEMSHelper as
 * nine measures. computeMeasures refreshes the helper with setData and files the State, Topics and
 * Queues lines in a map. It derives the static count of topics and of queues by subtracting the
 * dynamic and temporary counts. It then passes the list to addNewMeasure in the order state code,
 * topic total, dynamic, temporary, static, then the same four for queues.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibEMSServerTest extends GenericTest 
{
    /**
     * Equals the nine values built at the end of computeMeasures.
     */
    private static final int i_measureCount=9;
	//logging support
	private boolean debug=true;
	EgTibEMSHelper tibEMS=null;
   /* Name used in reporting for Debugging/Errors/Warnings */
   String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + this.reportingName  + "] >>";
	
   /**
    * Constructor
    * @param lookUpMap
    */
	public TibEMSServerTest(String[] lookUpMap )
    {
    	super(lookUpMap );
    	setMeasureCount(i_measureCount); 
		tibEMS=new EgTibEMSHelper(lookUpMap); 
       
    }

    /**
     * Parses the output information given by the EgTibEMSHelper class and fills the Measure information to array list.
     */
	public void computeMeasures(Hashtable ht)
    {	try{
		ArrayList measureList=new ArrayList();
		tibEMS.setData();		
		ArrayList serverInfo=tibEMS.getServerData();
		
		HashMap tibEMSHt=new HashMap();
		
		System.out.println(reportAndTestName+" [computeMeasures] :[getServerData] information:"+serverInfo);
		
		// A null or empty listing is logged as an error, and no measures are added.
		if(serverInfo == null || serverInfo.size()==0){
			logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :", "Empty output in getServerData");
			if(debug)
			System.out.println(reportAndTestName+" [computeMeasures] : Empty output in getServerData");
			return;
		}

		String info=null;
		String valChk=null;
		 
		// The first line, at index 0, is skipped; each later line is split at colons, and the
		// first token of the value is kept as the main count.
		for(int i=1;i<serverInfo.size();i++){
			String strVal= (String)serverInfo.get(i);
			if(debug)
			System.out.println(reportAndTestName+" [computeMeasures] : output line is :"+strVal);
			StringTokenizer serverData=new StringTokenizer((String)serverInfo.get(i),":");

			if(serverData != null && serverData.countTokens()>=2){
				info=serverData.nextToken();
				valChk=serverData.nextToken();
				info=info.trim();
				valChk=valChk.trim();
				System.out.println(reportAndTestName+" [computeMeasures] :value :"+valChk);
				
				StringTokenizer value=new StringTokenizer(valChk);
				if(value != null ){
					String actualValue=value.nextToken();

				
				if(info.equalsIgnoreCase("State")){
					tibEMSHt.put("State", actualValue);
				}else if(info.equalsIgnoreCase("Topics")){
					tibEMSHt.put("Topics", actualValue);
					// The dynamic count lies between ( and DYNAMIC, the temporary count between
					// the first comma and TEMPORARY: a value of "120 (20 DYNAMIC, 5 TEMPORARY)"
					// gives 20 and 5, and static = 120 - (20 + 5) = 95.
					String dynTopic=(valChk.substring(valChk.indexOf("(")+1,valChk.indexOf("DYNAMIC"))).trim();
					String tmpTopic=(valChk.substring(valChk.indexOf(",")+1,valChk.indexOf("TEMPORARY"))).trim();
						
					int staticTopic=new Integer(tibEMSHt.get("Topics").toString()).intValue() - (new Integer(dynTopic).intValue()+  new Integer(tmpTopic).intValue());
					
					 System.out.println(reportAndTestName+" [computeMeasures] :dynTopic: "+dynTopic);
					 System.out.println(reportAndTestName+" [computeMeasures] :tmpTopic: "+tmpTopic);
					 System.out.println(reportAndTestName+" [computeMeasures] :staticTopic: "+staticTopic);
					
					tibEMSHt.put("dynTopic",dynTopic);
					tibEMSHt.put("tmpTopic",tmpTopic);
					tibEMSHt.put("staticTopic", new Double(staticTopic));
						
				}else if(info.equalsIgnoreCase("Queues")){
					
					tibEMSHt.put("Queues", actualValue);
				    // Parsed the same way as topics; a missing marker or non-integer text throws,
				    // and the outer catch ends the run without measures.
				    String dynQueues=(valChk.substring(valChk.indexOf("(")+1,valChk.indexOf("DYNAMIC"))).trim();
					String tmpQueues=(valChk.substring(valChk.indexOf(",")+1,valChk.indexOf("TEMPORARY"))).trim();
						
					int staticQueues=new Integer(tibEMSHt.get("Queues").toString()).intValue() - (new Integer(dynQueues).intValue()+  new Integer(tmpQueues).intValue());
					  System.out.println(reportAndTestName+" [computeMeasures] : dynQueues: "+dynQueues);
					  System.out.println(reportAndTestName+" [computeMeasures] : tmpQueues: "+tmpQueues);
					  System.out.println(reportAndTestName+" [computeMeasures] : staticQueues: "+staticQueues);
					
					tibEMSHt.put("dynQueues",dynQueues);
					tibEMSHt.put("tmpQueues",tmpQueues);
					tibEMSHt.put("staticQueues", new Double(staticQueues));
						
				
				   } 
				}
			}
		}
		

		if(debug)
		System.out.println(reportAndTestName+" [computeMeasures] : Test ht:"+tibEMSHt);
		// state is inherited, not declared here; if no State line was read, it is null and the
		// comparison throws into the catch block.
		state= (String)tibEMSHt.get("State");

		// Maps the state to a code, ignoring case: active gives 1, FAULT gives 2, and any other
		// text gives 0.
		if	(state.equalsIgnoreCase("active"))	measureList.add(new Double(1));
		else if(state.equalsIgnoreCase("FAULT"))measureList.add(new Double(2));
		else									measureList.add(new Double(0));
		
		
		// Totals and the dynamic and temporary counts are stored as strings and converted here,
		// while the static counts are already Double.
		measureList.add(new Double((String)tibEMSHt.get("Topics")));
		measureList.add(new Double((String)tibEMSHt.get("dynTopic")));
		measureList.add(new Double((String)tibEMSHt.get("tmpTopic")));
		measureList.add(tibEMSHt.get("staticTopic"));

		measureList.add(new Double((String)tibEMSHt.get("Queues")));
		measureList.add(new Double((String)tibEMSHt.get("dynQueues")));
		measureList.add(new Double((String)tibEMSHt.get("tmpQueues")));
		measureList.add(tibEMSHt.get("staticQueues"));

			
		if(debug)
		System.out.println(reportAndTestName+" [computeMeasures] : Measures:"+measureList);
		
		addNewMeasure(measureList);
		
	}catch (Exception e) {
		System.out.println(reportAndTestName+" [computeMeasures] : Exception :  "+e.toString());
		logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :Exception :", ""+e.toString());
		e.printStackTrace();
		}
	}
	
   /**
	 * This method is used when to test this class from command line . 
	 * @param args
	 */
	public static void main(String args[]){
		
		TibEMSServerTest serverTest = new TibEMSServerTest(args);
		serverTest.computeMeasures(new Hashtable());
	}
}
