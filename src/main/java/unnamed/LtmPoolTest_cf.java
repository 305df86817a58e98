/*
 * Reads six SNMP table columns, each into a map keyed by row id, and reports one configuration row
 * for each entry whose first-column value is neither blank nor "-". getMeasure runs one walk per
 * OID through the inherited runSnmpCmdForOid and copies the inherited lhs and rhs arrays into a
 * Hashtable. computeMeasures joins the six maps on the same key and turns numeric codes into
 * labels by their position in fixed lists. It then hands each row to addNewMeasure, named by its
 * first-column value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LtmPoolTest_cf extends EgSnmpGenericTest{

	private static final int F5POOLTEST_MEASURE=6; 


	/**
	 * The SNMP port, version and community are read through getValueForParam from the -snmpPort,
	 * -snmpVersion and -snmpCommunity arguments, after super(args) has been given them.
	 */
	public LtmPoolTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);

		snmpPortNo =  getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(F5POOLTEST_MEASURE);
	}

	/**
	 * Runs one pass with a fixed argument set and an empty threshold table.
	 */
	public static void main(String args[]){
		String[] args1={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		LtmPoolTest_cf ppt=new LtmPoolTest_cf(args1);
		ppt.computeMeasures(new Hashtable());
	}//main

	/* 
	 * This method will be used to fetch the metric value from the target server
	 */
	public void computeMeasures(Hashtable testThresholds){
		try {
			
			String OID_get_poolDesc="".concat(".1.3.6.1.4.1.3375.2.2.5.1.2.1.1");
			String OID_get_poolMethods="".concat(".1.3.6.1.4.1.3375.2.2.5.1.2.1.2");
			String OID_get_poolDesc1="".concat(".1.3.6.1.4.1.3375.2.2.5.1.2.1.23");
            String OID_get_poolActiveMemberCnt= ".1.3.6.1.4.1.3375.2.2.5.1.2.1.4";
			String OID_get_poolAvailableMemberCnt = ".1.3.6.1.4.1.3375.2.2.5.1.2.1.6";
			String OID_get_actionOnService = ".1.3.6.1.4.1.3375.2.2.5.1.2.1.3";
			

			// Each call walks one column, and all six are fetched before any check, so an empty
			// first column still costs six walks.
			Hashtable poolDesc=getMeasure(OID_get_poolDesc);

			Hashtable poolMethods=getMeasure(OID_get_poolMethods);   

			Hashtable poolDesc1=getMeasure(OID_get_poolDesc1); 
			
			Hashtable poolActiveMemberCnt=getMeasure(OID_get_poolActiveMemberCnt);
			Hashtable poolAvailableMemberCnt=getMeasure(OID_get_poolAvailableMemberCnt);
			Hashtable actionOnService=getMeasure(OID_get_actionOnService);
			
			// Only the first column decides whether there is data. If another map is empty, its
			// get returns null for every key, and parseInt(null) then throws, so that label
			// becomes "-".
			if(poolDesc==null||poolDesc.isEmpty() || poolDesc.size()==0){
			
                logToErrorFile("Info:",entity + "," + "No data available for Info",targetHost);
				return;
			}
		
			// Rows follow the key order of the first column's Hashtable, not the order of the SNMP
			// walk.
			Enumeration enum1 = poolDesc.keys();

			/* computing metric from the hashtable */

			while(enum1!=null&&enum1.hasMoreElements())
			{
				String id=(String)enum1.nextElement();
				String poolStatus=(String)poolDesc.get(id);
				String poolMethodsVal=(String)poolMethods.get(id);
				String poolDescVal1=(String)poolDesc1.get(id);
				String activeMemberCntVal=(String)poolActiveMemberCnt.get(id);
				String availableMemberCntVal=(String)poolAvailableMemberCnt.get(id);
				String actionOnServiceVal=(String)actionOnService.get(id);
				
				
				ArrayList infoList=new ArrayList();
				// Skips rows whose value is blank or is the "-" placeholder that getMeasure stores
				// for blank values.
				if(poolStatus.trim().equals("-")||(poolStatus==null)||(poolStatus.trim().length()==0)) {
					continue;
				}

				String poolMethod="";
				try{
					// The code indexes the 18-entry list below, so 0 gives "Round robin" and 17
					// gives "Ratio session". A number outside 0..17 gives "-", and text that does
					// not parse reaches the catch and also gives "-".
					int poolMethodInt=Integer.parseInt(poolMethodsVal);
					ArrayList poolMethodList=new ArrayList();
					poolMethodList.add("Round robin");
					poolMethodList.add("Ratio member");
					poolMethodList.add("Least connection member");
					poolMethodList.add("Observed member");
					poolMethodList.add("Predictive member");
					poolMethodList.add("Ratio node address");
					poolMethodList.add("Leastconn node address");
					poolMethodList.add("Fastest node address");
					poolMethodList.add("Observed node address");
					poolMethodList.add("Predictive node address");
					poolMethodList.add("Dynamic ratio");
					poolMethodList.add("Fastest app response");
					poolMethodList.add("Least sessions");
					poolMethodList.add("Dynamic ratio member");
					poolMethodList.add("l3Address");
					poolMethodList.add("WeightedLeastConnMember");
					poolMethodList.add("WeightedLeastConnNodeAddress");
					poolMethodList.add("Ratio session");

					if(poolMethodInt>=0 && poolMethodInt<poolMethodList.size())
					{
						poolMethod = (String)poolMethodList.get(poolMethodInt);
					}
					else
					{
						poolMethod="-";
					}

				}
				catch(Exception e){
					poolMethod="-";
					e.printStackTrace();
				}
				
				String actionOnSer="";
				try{
					// The available-member value indexes a 13-entry label list: 0 gives "Unused HA
					// action" and 12 gives "Go offline downlinks restart". Any other number, or a
					// non-number, gives "-".
					int actionOnServiceInt=Integer.parseInt(availableMemberCntVal);
					ArrayList actionOnSerList=new ArrayList();
					actionOnSerList.add("Unused HA action");
					actionOnSerList.add("Reboot");
					actionOnSerList.add("Restart");
					actionOnSerList.add("Failover");
					actionOnSerList.add("Go active");
					actionOnSerList.add("No action");
					actionOnSerList.add("Restart all");
					actionOnSerList.add("Failover abort tm");
					actionOnSerList.add("Go offline");
					actionOnSerList.add("Go offline restart");
					actionOnSerList.add("Go offline abort tm");
					actionOnSerList.add("Go offline downlinks");
					actionOnSerList.add("Go offline downlinks restart");

					if(actionOnServiceInt>=0 && actionOnServiceInt<actionOnSerList.size())
					{
						actionOnSer = (String)actionOnSerList.get(actionOnServiceInt);
					}
					else
					{
						actionOnSer="-";
					}

				}
				catch(Exception e){
					actionOnSer="-";
					e.printStackTrace();
				}
				
				try{
					// Codes 0 to 3 become labels. Any other whole number keeps its digits because
					// the switch has no default, and a non-number becomes "-".
					int outactionOnSerInt=Integer.parseInt(actionOnServiceVal);
					switch(outactionOnSerInt){
				    case 0:actionOnServiceVal = "None";break;
				    case 1:actionOnServiceVal = "Reset";break;
				    case 2:actionOnServiceVal = "Drop";break;
				    case 3:actionOnServiceVal = "Reselect";break;
				    }
				}
				catch(Exception e){
					actionOnServiceVal="-";
					e.printStackTrace();
				}
				// The five values are added in a fixed order: method label, the .23 column value,
				// active-member count, label from the available-member list, and service label.
				infoList.add(poolMethod);
				infoList.add(poolDescVal1);
				infoList.add(activeMemberCntVal);
				infoList.add(actionOnSer);
				infoList.add(actionOnServiceVal); 
				addNewMeasure(poolStatus,infoList);
			}//while
		} catch (Exception e) {
            // An exception escaping the loop ends the pass. Rows already handed to addNewMeasure
            // are not undone here.
            logToErrorFile("Error:",entity + "," + "Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}//computeMeasures


	/* 
	 * Method to fetch metric value from the target server
	 * using snmp.
	 * Parameter OID is passed for get method.
	 *
	 */
	private Hashtable getMeasure(String OID){
		// Never returns null: a failed walk gives an empty map, and an exception part-way through
		// keeps the entries put so far.
		Hashtable ht = new Hashtable();
		String lhs1=null;
		String rhs1=null;

		boolean  successValue= runSnmpCmdForOid(OID);

		try{

			if(successValue)
			{
				for(int i=0;i<lhs.length;i++)
				{
					// Only entries whose lhs does not start with "." are kept. A null or blank rhs
					// is stored as "-", and a repeated lhs keeps the last value.
					if(!(lhs[i].startsWith(".")))
					{
						lhs1=lhs[i];
						if(rhs[i]!=null && rhs[i].trim().length()>0)
						{
							rhs1=rhs[i];
						}
						else
						{
							rhs1="-";
						}

						ht.put(lhs1,rhs1);
					}
				}
			}
		}catch(Exception e){

            logToErrorFile("Error:",entity + "," + "Error occur in the getMeasure",e.toString());
			e.printStackTrace();

		}
		return ht;
	}

}
