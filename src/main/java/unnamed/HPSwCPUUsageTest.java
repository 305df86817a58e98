/*
 * Reports CPU usage for each member entity of the target through SNMP. computeMeasures walks four
 * OID trees and keeps only entities whose index appears among the member list values. Each kept
 * entity adds two values, one from each usage OID, under its name, with a member suffix when there
 * is more than one member. getMeasures maps each walked index to its trimmed value, getMeasure
 * lists only the values, and getDouble parses a string with -5 for null or empty input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPSwCPUUsageTest extends EgSnmpGenericTest {
	/**
	 * Limits the no-entity message to one log entry per instance.
	 */
	boolean isFirst =true;
	public HPSwCPUUsageTest(String[] arg)
	{
		super(arg);
		// Two measures per descriptor, matching the two values added to each list.
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}
	@Override
	public void computeMeasures(Hashtable ht)
	{
		try
		{
			ArrayList memberNoList = getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");//indexes of the member entities
			Hashtable entityNames =  getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");//ENTITY-MIB::entPhysicalName
			Hashtable cpuUsage =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.6");//HH3C-ENTITY-EXT-MIB::h3cEntityExtCpuUsage
			Hashtable cpuUsageInterval =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.20");
			
			if(entityNames == null || entityNames.size() == 0)
			{
				if(isFirst){
					logToErrorFile("Info :", "HPSwCPUUsageTest No entity available for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration eNames = entityNames.keys();
			String iid = "";
			String entName = "";
			String usage ="";
			String usage5min ="";
			
			
			// Member numbers follow each entity's position in the member list, so a given entity
			// keeps its number between runs.
			while (eNames.hasMoreElements()) 
			{
				iid = (String)eNames.nextElement();
				// memberNoList holds the values returned by the member OID, and iid is an index
				// from the name walk. An entity is reported only when its index equals one of
				// those values.
				if(memberNoList.contains(iid))
				{
					
					entName = (String)entityNames.get(iid);
					usage = (String)cpuUsage.get(iid);
					usage5min = (String)cpuUsageInterval.get(iid);
					
					// getDouble gives -5 when an index has no usage entry. A non-numeric value
					// throws, and the outer catch then ends the whole loop. The round trip through
					// a string feeds the Double(String) constructor.
					usage =  getDouble(usage)+"";
					usage5min =  getDouble(usage5min)+"";
					
					ArrayList list = new ArrayList();
					list.add(new Double(usage));
					list.add(new Double(usage5min));
					
					System.out.println(entity + " MeasureList=====>" + list);
					
					// Example: member values "5","9" and iid "9" give the descriptor
					// name+"-Member2". With a single member, the plain entity name is used.
					if(memberNoList.size()>1) addNewMeasure(entName+"-Member"+(memberNoList.indexOf(iid)+1),list);
					else addNewMeasure(entName,list);
				}
			}
			
		}
		catch(Exception e) 
		{
			logToErrorFile("Error:", "HPSwCPUUsageTest Exception occured in computeMeasure", e.toString());
			e.printStackTrace();
		}	
	}	
	/**
	 * Reads the inherited lhs and rhs arrays that runSnmpCmdForOid fills, pairing them by
	 * position. A null or blank value is stored as "-5", and a failed command returns an empty
	 * table.
	 */
	public Hashtable getMeasures(String arg)
	{
		boolean resultSet = runSnmpCmdForOid(arg); 
		int i = 0;
		Hashtable ht = new Hashtable();
		
		String iid= "",iValue="";
		try
		{	
			if(resultSet)
			{
				for (i = 0; i < lhs.length; i++) 
				{
					iid = lhs[i].trim();
					if(rhs[i] != null && rhs[i].trim().length() > 0)iValue = rhs[i].trim();
					else iValue = "-5";
					
					ht.put(iid,iValue);
				}
			}
                  }
		  catch(Exception e) 
                  {
			logToErrorFile("Error:", "HPSwCPUUsageTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return ht;
	}
	/**
	 * Keeps only the right-hand values, nulls included, in walk order. indexOf on this list later
	 * gives the member numbers.
	 */
	public ArrayList getMeasure(String arg)
	{
		boolean resultSet = runSnmpCmdForOid(arg); 
		int i = 0;
		ArrayList al = new ArrayList();
		
		String iid= "";
		try
		{	
			if(resultSet)
			{
				for (i = 0; i < lhs.length; i++) 
				{
					al.add(rhs[i]);
				}
			}
                  }
		catch(Exception e) 
                {
                	logToErrorFile("Error:", "HPSwCPUUsageTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return al;
	}
	/**
	 * A non-numeric string throws NumberFormatException to the caller.
	 */
	public double getDouble(String arg)
	{
		double value= -5;
		if(arg !=null && arg.length()>0)value = Double.parseDouble(arg);
                return value;
	}
	public static void main(String[] args) {
		HPSwCPUUsageTest st = new HPSwCPUUsageTest(args);
		st.computeMeasures(new Hashtable());
	}

}//class
