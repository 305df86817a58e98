/*
 * Reports memory for each member entity of the target through SNMP. computeMeasures walks the
 * member list, entity names, memory size and memory usage percentage. For each entity whose index
 * appears among the member values, it adds total MB, free MB and used percent. The descriptor is
 * the entity name, with a member suffix when there is more than one member. getMeasures,
 * getMeasure and getDouble turn the SNMP walk results into tables, lists and numbers, with -5
 * standing for a missing value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPSwMemUtilTest extends EgSnmpGenericTest {
	boolean isFirst =true;
	public HPSwMemUtilTest(String[] arg)
	{
		super(arg);
		// Three measures per descriptor: total MB, free MB and used percent, in that order.
		setMeasureCount(3);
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
			Hashtable memoryTotal =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.10");//HH3C-ENTITY-EXT-MIB::h3cEntityExtMemSize
			Hashtable memoryUsage =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.8");//HH3C-ENTITY-EXT-MIB::h3cEntityExtMemUsage
			
			if(entityNames == null || entityNames.size() == 0)
			{
				if(isFirst){
					logToErrorFile("Info :", "HPSwMemUtilTest No entity available for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration eNames = entityNames.keys();
			String iid = "";
			String entName = "";
			String total ="";
			String utilized ="";
			// The member number comes from the entity's position in memberNoList.
			while (eNames.hasMoreElements()) 
			{
				iid = (String)eNames.nextElement();
				// An entity is reported only when its name-walk index equals one of the values
				// from the member OID.
				if(memberNoList.contains(iid))
				{
					// Used and free stay -5 whenever the total is negative, which includes the -5
					// returned for a missing total.
					double dTotal = -5, dUtilizedPerc = -5 ,dUtilized = -5,dFree = -5;
					
					entName = (String)entityNames.get(iid);
					total = (String)memoryTotal.get(iid);
					utilized = (String)memoryUsage.get(iid);
					
					dTotal = getDouble(total);
					dUtilizedPerc = getDouble(utilized);
					// Example: a total of 536870912 bytes gives 512 MB. At 40 percent used, that
					// is 204.8 MB used and 307.2 MB free.
					if(dTotal >= 0){
						dTotal = dTotal/(1024d*1024d);//convert to MB 
						dUtilized = (dTotal * dUtilizedPerc)/100;
						dFree = dTotal - dUtilized;
					}
					
					ArrayList list = new ArrayList();
					list.add(new Double(dTotal));
					list.add(new Double(dFree));
					// The percentage is listed as read and is not recomputed from the MB values.
					list.add(new Double(dUtilizedPerc));
					
					System.out.println(entity + " MeasureList=====>" + list);
					
					// The member number is the one-based position of iid in memberNoList. With a
					// single member, the plain entity name is used.
					if(memberNoList.size()>1) addNewMeasure(entName+"-Member"+(memberNoList.indexOf(iid)+1),list);
					else addNewMeasure(entName,list);
				}
			}
			
		}
		catch(Exception e) 
		{
			logToErrorFile("Error:", "HPSwMemUtilTest Exception occured in computeMeasure", e.toString());
			e.printStackTrace();
		}	
	}	
	/**
	 * Pairs the inherited lhs and rhs arrays by position after the walk. A null or blank value
	 * becomes "-5", and a failed command leaves the table empty.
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
			logToErrorFile("Error:", "HPSwMemUtilTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return ht;
	}
	/**
	 * Returns only the walk's values in walk order, nulls included; indexOf on this list supplies
	 * the member numbers.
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
                	logToErrorFile("Error:", "HPSwMemUtilTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return al;
	}
	/**
	 * Returns -5 for null or empty input and throws NumberFormatException for non-numeric text.
	 */
	public double getDouble(String arg)
	{
		double value= -5;
		if(arg !=null && arg.length()>0)value = Double.parseDouble(arg);
                return value;
	}
	public static void main(String[] args) {
		HPSwMemUtilTest st = new HPSwMemUtilTest(args);
		st.computeMeasures(new Hashtable());
	}
}//class
