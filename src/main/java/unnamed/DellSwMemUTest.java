/*
 * Reports four memory values per stack unit from three SNMP walks that share row indexes. The
 * second walk supplies the indexes and each unit's label. At each index, the values from the
 * memPercent walk and the usedMemory walk are parsed, and two more values are derived from them.
 * getMeasure fills blank values with "-5".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwMemUTest extends EgSnmpGenericTest {
	
	public DellSwMemUTest(String args[]) {
		super(args);
		setMeasureCount(DELLSWMEMUTEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}
	boolean 		isFirst                  = true;
	/**
	 * Computes the memory measures of each stack unit from the results of
	 * SNMP walks (retrieved using the getMeasure method).
	 */
	public void computeMeasures(Hashtable localHashtable) {
		
		try {
			Hashtable <String,String> usedMemory = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.6.1.4");
			Hashtable <String,String> totalmemory = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
			Hashtable <String,String> memPercent = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.8.1.5");	
			
			if(totalmemory == null || totalmemory.size() == 0)
			{
				if(isFirst) 
				{
					logToErrorFile("Info :","DellSwMemUTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
	
			double percentage =0.0;
		
			Enumeration <String> enum1 = totalmemory.keys();
			while(enum1 !=null && enum1.hasMoreElements())
			{
				String oidinfo="";
				String oidindex =enum1.nextElement();
				String oidinfo1 = totalmemory.get(oidindex);
				oidinfo = usedMemory.get(oidindex);
			
				// An index missing from either table gives null, and parsing it throws; the catch
				// then ends the loop, with earlier units already reported.
				double usedMem = Double.parseDouble(memPercent.get(oidindex));
				double totalMem = Double.parseDouble(oidinfo);
		
				double freeMem = 0;
				double usedPercent = 0;
				// With totalMem 2048 and usedMem 25, freeMem is 2048 * 25 / 100 = 512 and
				// usedPercent is 2048 - 512 = 1536. A "-5" fill-in on either side makes both
				// derived values -5, while totalMem and usedMem are still reported as parsed.
				if (totalMem >=0 && usedMem >=0){
					freeMem = (totalMem * usedMem)/100;
					usedPercent = totalMem - freeMem;
				}
				else{
					freeMem = -5;
					usedPercent = -5;
				}	
				
				String unitid ="Stack-Unit "+oidinfo1;
				ArrayList measureList=new ArrayList();
				// The four values go in this order, one for each of the
				// DELLSWMEMUTEST_MEASURECOUNT slots.
				measureList.add(new Double(totalMem));
				measureList.add(new Double(freeMem));
				measureList.add(new Double(usedPercent));
				measureList.add(new Double(usedMem));
				addNewMeasure(unitid,measureList);
				System.out.println("[DellSwMemUTest]MeasureList====>"+measureList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Walks the given OID and maps each left hand side value to its right
	 * hand side value, using "-5" for empty values.
	 * 
	 * @param oid
	 *            the OID to walk
	 * @return the Hashtable of results, empty if the walk failed
	 */
	
	
	
	public Hashtable getMeasure( String oid ){
		
		// Maps each lhs to the rhs at the same position, or to "-5" when that rhs is blank; the
		// table stays empty when runSnmpCmdForOid returns false.
		boolean               oidval                   = runSnmpCmdForOid(oid);;
		String                oidinfo                  = "";
		String                oidindex                 = "";
		Hashtable <String,String> property_table = new Hashtable <String,String>();
		
		try{
			 
			if(oidval){
				
					for (int i = 0; i < lhs.length; i++) {
						oidinfo = lhs[i];
							if(rhs[i] != null && rhs[i].trim().length() > 0)
							{
								oidindex = rhs[i];
							}else {
								oidindex = "-5";
							}
						
							property_table.put(oidinfo, oidindex);
					}
					
			}
				
			
			
		
		}catch (Exception e)
		{
			logToErrorFile("Error:","DellSwMemUTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		
		return property_table;
		
		
	}
	public static void main(String[] args)
	{
		new DellSwMemUTest(args).computeMeasures(new Hashtable());
	}
	private static final int DELLSWMEMUTEST_MEASURECOUNT = 4;
}
