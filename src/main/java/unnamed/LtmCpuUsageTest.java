/*
 * Reports one value for each row of an SNMP table, plus an averaged "Summary" row. computeMeasures
 * walks a name column and a value column into Hashtables keyed by row index. It publishes "CPU - "
 * plus the row's name with its parsed value, and keeps a running sum and count for the summary.
 * The isFirst field limits the empty-walk error to one log entry for each test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmCpuUsageTest extends EgSnmpGenericTest{

	/**
	 * Cleared after the first empty walk, so later empty polls on the same object write nothing to
	 * the error file.
	 */
	boolean isFirst = true;

	public LtmCpuUsageTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam( "snmpPort" );	
		snmpVersion = getValueForParam( "snmpVersion" );	
		community = getValueForParam( "snmpCommunity" );				
		setMeasureCount(1);
		isNewDynamicInfoTest = true;	
	}
	
	public void computeMeasures(Hashtable parms) {
		Hashtable measureTable = getMeasure(".1.3.6.1.4.1.3375.2.1.7.5.2.1.2");
		Hashtable conError = getMeasure(".1.3.6.1.4.1.3375.2.1.7.5.2.1.11");
		String instance = "";
		String parName = "";
		
		if(measureTable == null || measureTable.size() == 0){
			if(isFirst)
				logToErrorFile("Error :", "LtmCpuUsageTest error occured in Compute Measures for ",targetHost);
			isFirst = false;
		}
		
		double summary = 0;
		double count = 0;
		Enumeration eles = measureTable.keys();
		while(eles.hasMoreElements()){
			
			instance = (String)eles.nextElement();
			parName = (String)measureTable.get(instance);
			String fifteen = (String)conError.get(instance);
			// A missing or blank value is reported as -5 and left out of the average. A
			// non-numeric value is also reported as -5, but it adds 0 to the sum and still raises
			// the count.
			if(fifteen == null || fifteen.trim().length() == 0){				
				fifteen = "-5";				
			} else {
				double fifteenValue = 0;
				try{
					fifteenValue = Double.parseDouble(fifteen);
				} catch(Exception e){
					fifteenValue = 0;
					fifteen = "-5";
				}
				summary = summary + fifteenValue;
				count = count +1;
			}			
			
			String instanceDesc = "CPU - "+parName;
			ArrayList al = new ArrayList();	
			// Non-numeric text that was not blank was replaced by "-5" above, so this conversion
			// succeeds.
			al.add(new Double(fifteen));				
			System.out.println("[LtmCpuUsageTest]info====      >"+instanceDesc + "  measure::      " +al);
			addNewMeasure(instanceDesc, al);
		}	
		
		// The summary needs a positive sum. For example, values 30, 50 and one non-numeric entry
		// give (30+50+0)/3 ≈ 26.67. Results above 100 are capped at 100.
		if(summary > 0 && count > 0){
			double averageValue = summary / count;			
			if(averageValue > 100)
				averageValue = 100;
			ArrayList al = new ArrayList();	
			al.add(new Double(averageValue));
			addNewMeasure("Summary", al);
		}
	}
	
	/**
	 * Walks one OID and pairs lhs[i] with rhs[i], skipping keys that start with ".". A failed walk
	 * yields an empty table.
	 */
	public Hashtable getMeasure(String oid){
		boolean execSucess =  runSnmpCmdForOid(oid);
		Hashtable st = new Hashtable();
		String key = "";
		String val = "";
		if(execSucess)
		{
			for(int i=0;i<lhs.length;i++)
			{					
				if(!lhs[i].startsWith(".")){
					st.put(lhs[i],rhs[i]);	
				}
			}
		}
		return st;
	}

	public static void main(String[] args) {
		String[] params = { "-host", "192.168.8.247",
			"-port", "NULL",
			"-snmpPort", "161",
			"-snmpversion", "v1",
			"-snmpCommunity", "public"
		};
		LtmCpuUsageTest ecut = new LtmCpuUsageTest(params);
		ecut.computeMeasures(new Hashtable());
	}

}
