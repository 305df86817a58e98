/*
 * Builds per-task timing rows from five SNMP columns keyed by instance suffix: task id, task
 * group, two time columns and a third column read into taskRTvalue. Each column comes from
 * getMeasure as a suffix-to-value table. computeMeasures walks the id column's keys, forms a
 * display name from group and id, and adds a named row of three numbers. Blank values become -5,
 * and any exception is logged and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class MPTaskTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	private final static int MPTASKTEST_MEASURE = 3;

	public MPTaskTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Three measures per row, added in the order UT, the ".3" column, then ST.
		setMeasureCount(MPTASKTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable measures) {
		try {
			Hashtable<String, String> hTaskAcntTaskIdTable=getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.1");
			Hashtable<String, String> hTaskAcntTaskGroup=getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.2");
			Hashtable<String, String> hTaskAcntUTime=getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.4");
			Hashtable<String, String> hTaskAcntSTime=getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.5");
			Hashtable<String, String> hTaskAcntOpenLoopsTable=getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.3");
			String instanceID,taskIDvalue,taskGroupIDvalue,taskRTvalue,taskUTvalue,taskSTvalue;
			// The id column alone decides whether there is data; every other lookup below returns
			// null for a suffix its column lacks.
			if(hTaskAcntTaskIdTable==null || hTaskAcntTaskIdTable.isEmpty() || hTaskAcntTaskIdTable.size()==0)
			{
				logToErrorFile("Info:", entity+",no data available for Info",targetHost);
				return;
			}
			Enumeration<String> hTaskAcntTaskIdTableEnum = hTaskAcntTaskIdTable.keys();
			while(hTaskAcntTaskIdTableEnum!=null && hTaskAcntTaskIdTableEnum.hasMoreElements())
			{
				String fullName = null;
				instanceID = hTaskAcntTaskIdTableEnum.nextElement();
				taskIDvalue = hTaskAcntTaskIdTable.get(instanceID);
				taskGroupIDvalue = hTaskAcntTaskGroup.get(instanceID);
				taskRTvalue = hTaskAcntOpenLoopsTable.get(instanceID);
				taskUTvalue = hTaskAcntUTime.get(instanceID);
				taskSTvalue = hTaskAcntSTime.get(instanceID);
				
				// Name choice: group "grp" and id "t1" give "grp-t1"; if only one is nonblank,
				// that one is used; if neither is, fullName stays null.
				if(taskIDvalue != null && taskIDvalue.trim().length()>0 && 
						taskGroupIDvalue != null && taskGroupIDvalue.trim().length()>0)
				{
					String fullName1 = taskGroupIDvalue+"-"+taskIDvalue;
					fullName = fullName1;
				}
				else if(taskIDvalue != null && taskIDvalue.trim().length()!=0)
					fullName = taskIDvalue;
				else if(taskGroupIDvalue != null && taskGroupIDvalue.trim().length()!=0)
					fullName = taskGroupIDvalue;
				
				if(taskRTvalue ==null || taskRTvalue.trim().length()==0)
					taskRTvalue = "-5";
				if(taskUTvalue ==null || taskUTvalue.trim().length()==0)
					taskUTvalue = "-5";
				if(taskSTvalue ==null || taskSTvalue.trim().length()==0)
					taskSTvalue = "-5";
					
				ArrayList measureList = new ArrayList();
				// new Double(String) throws on non-numeric text, which exits the loop to the
				// catch, so later tasks are not added.
				measureList.add(new Double(taskUTvalue));
				measureList.add(new Double(taskRTvalue));
				measureList.add(new Double(taskSTvalue));
				
				// A row with no usable name is dropped after its list is built.
				if(fullName!=null && fullName.trim().length()>0){
					addNewMeasure(fullName,measureList);
				}
			}
	    }//end of try	
		catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}
	}//end of compute Method
    
    public Hashtable getMeasure(String oid) {
		boolean isSuccessful = runSnmpCmdForOid(oid);
		Hashtable oidTable = new Hashtable();
		String lhsVal = "";
		String rhsVal = "";
		try{
			if(isSuccessful)
			{
				for(int i=0;i<lhs.length;i++)
				{ 
					lhsVal = lhs[i];
					rhsVal = rhs[i];
					// lhs values beginning with "." are skipped and a repeated key keeps the last
					// rhs. A null rhs makes put throw, which the catch logs before the partial
					// table is returned.
					if(!lhsVal.startsWith("."))
						oidTable.put(lhsVal, rhsVal);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in getmeasure",e.toString());
			e.printStackTrace();
		}
		return oidTable;
    }//end of getMeasures.
    
	public static void main(String[] args) {
		String[] argList = {"-host", "192.168.8.247", "-port",
		"NULL", "-snmpPort", "161", "-snmpversion", "v1","-snmpCommunity", "public"};
		MPTaskTest mptest = new MPTaskTest(argList);
		Hashtable measures = new Hashtable();
		mptest.computeMeasures(measures);
	}	
}//end of class definition
