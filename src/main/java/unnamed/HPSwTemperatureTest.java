/*
 * Polls three SNMP walks (a member list, entity names and temperatures) and adds one temperature
 * measure for each entity whose index appears among the member-list values. computeMeasures drives
 * the poll. getMeasure and getMeasures each call runSnmpCmdForOid and then read the inherited lhs
 * and rhs arrays straight away, so each walk's result must be copied out before the next walk
 * runs. A missing or blank temperature is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPSwTemperatureTest extends EgSnmpGenericTest {

	
	public HPSwTemperatureTest(String[] args) {
		super(args);
		
		setMeasureCount(1);
		// read parameters
		 snmpPortNo = getValueForParam("snmpPort");
	    snmpVersion = getValueForParam("snmpVersion");
	    community =	getValueForParam("snmpCommunity");
		isDynamicInfoTest=true;
		
	}

	/**
	 * Never reset, so the "no entity" info line is written at most once for the life of this
	 * instance.
	 */
	boolean isFirst=true;
	 public void computeMeasures(Hashtable h) {
		try {
			ArrayList mList1=getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");
			Hashtable mList2=getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");
			Hashtable mList3=getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.12");
			
			// With no entity names there is nothing to match, so the poll ends without adding any
			// measure.
			if(mList2==null || mList2.size()==0){
				if(isFirst){
					logToErrorFile("Info :",
					"HPSwTemperatureTest No entity available for targetHost:",
							targetHost);
					isFirst=false;
				}
				return;
			}
			
			Enumeration enume=mList2.keys();
			
			// Members are numbered by their position in mList1, so the first index listed gets
			// "-Member1", the next "-Member2".
			while(enume.hasMoreElements()){
				String index=(String)enume.nextElement();
				// mList1 holds the values of the first walk, not its keys, so an entity row
				// qualifies only when its key string equals one of those values.
				if(mList1.contains(index)){
					String entityStr=(String)mList2.get(index);
					// A row missing from the temperature walk gives null here, which getDouble
					// turns into -5.0, the same value the "-5" placeholder from getMeasures parses
					// to.
					String tempStr=(String)mList3.get(index);
					
					double temp=getDouble(tempStr);
					
					ArrayList MeasureList = new ArrayList();
					MeasureList.add(new Double(temp));
					
					System.out.println(entity + " MeasureList=====>"
							+ MeasureList);
					// The member suffix is added only when more than one member is listed. For
					// example, with mList1 ["101","205"], index "205" is at position 1 and is
					// reported as "<name>-Member2"; with one member the plain entity name is used.
					if(mList1!=null && mList1.size()>1){
						addNewMeasure(entityStr+"-Member"+(mList1.indexOf(index)+1),MeasureList);
					}else{
						addNewMeasure(entityStr,MeasureList);
					}
				}
			}
			
			
		} catch (Exception e) {
			logToErrorFile("Error :",
					"HPSwTemperatureTest Exception occured in computeMeasure for targetHost:",
							targetHost);
			e.printStackTrace();
		}

	}//end of computeMeasures

	 public Hashtable getMeasures(String oidList) {
			
			// Keys are the trimmed lhs entries and values are the trimmed rhs entries, with null
			// or blank values stored as "-5". A later duplicate key overwrites an earlier one. A
			// failed walk returns an empty table.
			boolean isExecuted = runSnmpCmdForOid(oidList);
			Hashtable map=new Hashtable();
			String key = "";
			String value = "";
			try {
				if (isExecuted) {
					
					for (int i = 0; i < lhs.length; i++) {
						key = lhs[i].trim();
						// -5 marks a missing value
						value = ((rhs[i] != null && rhs[i].trim().length() > 0) ? rhs[i]
								.trim()
								: "-5");
						
						map.put(key, value);
					}
				}

			} catch (Exception e) {
				logToErrorFile("Error:",
						"HPSwTemperatureTest error occured in getMeasures",
						e.toString());
				e.printStackTrace();
			}
			
			return map;
		}
	 
	 public ArrayList getMeasure(String oidList) {
			
			boolean isExecuted = runSnmpCmdForOid(oidList);
			ArrayList map=new ArrayList();
			String key = "";
			
			try {
				if (isExecuted) {
					
					for (int i = 0; i < lhs.length; i++) {
						// Raw rhs values are kept in walk order without trimming, including nulls;
						// this order sets the Member numbers in computeMeasures.
						key = rhs[i];
						
						map.add(key);
					}
				}

			} catch (Exception e) {
				logToErrorFile("Error:",
						"HPSwTemperatureTest error occured in getMeasure",
						e.toString());
				e.printStackTrace();
			}
			
			return map;
		}
	 
	 /**
	  * Null or empty input gives -5.0. Non-numeric text throws NumberFormatException, which
	  * computeMeasures catches, so the remaining entities of that poll are skipped.
	  */
	 public double getDouble(String data){
			double doubleVal = -5.0;
			if (data != null && data.length() > 0) {
				doubleVal = Double.parseDouble(data);
			}
			return doubleVal;
			
		}
	 
	/**
	 * Runs one poll with the command-line parameters.
	 */
	public static void main(String[] args) {
		HPSwTemperatureTest h=new HPSwTemperatureTest(args);
		h.computeMeasures(new Hashtable());

	}

}
