/*
 * Reports hold-queue statistics for a mail host that is reached remotely. The test runs only in
 * agentless mode over SSH or rexec, and only when neither the user nor the password is NONE. A
 * PostfixHelper built from the connection settings returns a table from getHoldQueueStats(). The
 * "measures" list in that table gives one row of eleven summary values. The "ddMeasures" list is
 * kept in queue_dd for the detailed-diagnosis pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HoldQueueTest extends GenericTest{

	/**
	 * HoldQueueTest_DD reads this after computeMeasures() has replaced it.
	 */
	public ArrayList queue_dd = new ArrayList();
	private String useSUDO = "";
	private boolean isUseSUDO = false;
	
	public HoldQueueTest(String[] parms) {
		super(parms);
		needAgentlessDD = true;
		useSUDO = getValueForParam("useSUDO");
	}
	
	public void computeMeasures(Hashtable snmpData) {
		try{
			if(targetHost == null || targetHost.equals(""))return;
			// Only the exact strings "true" and "yes" turn sudo on; other spellings, such as
			// "TRUE", leave it off.
			if(useSUDO != null && (useSUDO.equals("true")|| 
					useSUDO.equals("yes"))){
				isUseSUDO = true;
			}
			
			if(!meAgentless){
				System.out.println("HoldQueueTest  will be executed in agentless mode alone");
				return;
			}

			if(isSSH || isRexec){
				// The check ignores case, so "None" is rejected as well.
				if(alpassword.equalsIgnoreCase("none")||aluser.equalsIgnoreCase("NONE")){
					errorMsg = "HoldQueueTest is configured in Agentless "+
					"and os/aluser can't  be NONE for "+targetHost;
					logToErrorFile("ERROR",entity,errorMsg);
					return;
				}
			}else return;

			String requestType = "";
			if(isSSH) requestType = "ssh";
			else if (isRexec) requestType = "rexec";
			
			PostfixHelper pfxHelper = new PostfixHelper(requestType,targetHost,
					sshPort,aluser,alpassword);

			pfxHelper.setSudoFlag(isUseSUDO);
			
			//To get HOLDQUEUE summary
			Hashtable retHash = pfxHelper.getHoldQueueStats();
			
			// A null or empty table ends the cycle with no upload, and queue_dd keeps its earlier
			// value.
			if(retHash == null || retHash.size()==0){
				return;
			}

			ArrayList qSummary = (ArrayList)retHash.get("measures");
			//To get the HOLD Queue detail(destination domain wise)
			queue_dd = (ArrayList)retHash.get("ddMeasures");
			
			// Entries 0 to 10 are parsed in order. A shorter list or a non-numeric entry throws,
			// and the outer catch prints the trace, so nothing is uploaded.
			if((qSummary!= null) && (qSummary.size() > 0)){
				
				Double IncomingHQ = Double.valueOf(((String)qSummary.get(0)).trim());
				Double IncomingHQMsgSize = Double.valueOf(((String)qSummary.get(1)).trim());
				Double IncomingHQOldestAge = Double.valueOf(((String)qSummary.get(2)).trim());
				Double IncomingHQYoungnestAge = Double.valueOf(((String)qSummary.get(3)).trim());
				
				Double ActiveHQ = Double.valueOf(((String)qSummary.get(4)).trim());
				Double ActiveHQMsgSize = Double.valueOf(((String)qSummary.get(5)).trim());
				Double ActiveHQOldestAge = Double.valueOf(((String)qSummary.get(6)).trim());
				Double ActiveHQYoungnestAge = Double.valueOf(((String)qSummary.get(7)).trim());		
				
				Double DeferredHQ = Double.valueOf(((String)qSummary.get(8)).trim());
				Double DeferredQMsgSize = Double.valueOf(((String)qSummary.get(9)).trim());
				Double DeferredQOldestAge = Double.valueOf(((String)qSummary.get(10)).trim());
				
				ArrayList measureList = new ArrayList();
				measureList.add(IncomingHQ);
				measureList.add(IncomingHQMsgSize);
				measureList.add(IncomingHQOldestAge);
				measureList.add(IncomingHQYoungnestAge);
				measureList.add(ActiveHQ);
				measureList.add(ActiveHQMsgSize);
				measureList.add(ActiveHQOldestAge);
				measureList.add(ActiveHQYoungnestAge);
				measureList.add(DeferredHQ);
				measureList.add(DeferredQMsgSize);
				measureList.add(DeferredQOldestAge);
				
				System.out.println("Going to upload measures for HoldQueueTest ");
				// The list order is the measure order: four incoming values, four active values,
				// then three deferred values.
				addNewMeasure(measureList);
				System.out.println("Measures uploaded  for HoldQueueTest ");
			}
		}catch(Exception e){
			System.out.println("Exception occured with HoldQueueTest ______");
			e.printStackTrace();
		}
	}

}
