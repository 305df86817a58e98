/*
 * Walks three SNMP table columns and reports one two-value measure per task row, named by the
 * task-name column. getMeasure queries a single column and maps each returned row key (lhs) to its
 * value (rhs). computeMeasures iterates the keys of the name column and looks up the same key in
 * the size and CPU tables, so rows are joined by key. A missing size or CPU value becomes -5, and
 * rows with blank names are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SNMP based CPU task test
 * extends EgSnmpGenericTest
 * */
class MPCPUTaskTest extends EgSnmpGenericTest
{
	boolean isFirst;
	private static final int MPCPUTASKTEST_MEASURE = 2;

	/**
	 * Constructor
	 * @param _args test arguments
	 * */
	public MPCPUTaskTest(String[] _args)
	{
		super(_args);
		isFirst=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Two values per task, matching the size and CPU entries added to each list.
		setMeasureCount(MPCPUTASKTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable configurationHT)
	{
		try
		{
			Hashtable currTask = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.4.1.1");
			Hashtable sizeTask = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.4.1.8");
			Hashtable cpuTask = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.4.1.6");

			// When the name column returns nothing, one info line is logged and no measures are
			// added.
			if(currTask==null || currTask.isEmpty() || currTask.size()==0)
			{
				logToErrorFile("Info:",entity+",no data available for Info",targetHost);
				return;
			}
			else
			{
				Enumeration enumCurrTask = currTask.keys();

				while(enumCurrTask!=null && enumCurrTask.hasMoreElements())
				{
					String key = (String)enumCurrTask.nextElement();
					String currName = (String)currTask.get(key);
					// getMeasure always returns a table, so these lookups give null only when the
					// key is absent from that column.
					String size = (String)sizeTask.get(key);
					String cpu = (String)cpuTask.get(key);
					if((currName!=null) && (currName.trim().length()!=0))
					{
						if(size == null || size.trim().length()==0)
							size = "-5";
						if(cpu == null || cpu.trim().length()==0)
							cpu = "-5";
						
						ArrayList currList = new ArrayList();
						// A non-numeric size or CPU string throws here; the outer catch then ends
						// the loop, so the remaining rows are not reported.
						currList.add(new Double(size));
						currList.add(new Double(cpu));

						addNewMeasure(currName,currList);
					}
				}
			}			
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}
	}
	public Hashtable getMeasure(String var)
	{

		boolean resultFlag = runSnmpCmdForOid(var);
		Hashtable storeTaskDetails = new Hashtable();
		String tk = "";
		String name = "";
		try
		{
			if (resultFlag==true)
			{
				for (int i=0; i < lhs.length; i++)
				{
					// Row keys that begin with "." are dropped; every other lhs is stored with its
					// rhs as the value.
					if(!lhs[i].startsWith("."))
					{
						storeTaskDetails.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in getMeasure",e.toString());
			e.printStackTrace();
		}
		return storeTaskDetails;
	}
	public static void main(String args[])
	{
		String[] _args={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};

		MPCPUTaskTest nhacpu = new MPCPUTaskTest(_args);
		nhacpu.computeMeasures(new Hashtable());
	}
}
