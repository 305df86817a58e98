/*
 * Reports CPU usage per process through SNMP. computeMeasures walks the process-name and
 * process-CPU OIDs and looks up each name index in the usage table. It adds a one-value list under
 * the process name, either for every process or only for those with usage above zero, as the
 * Show_Process parameter selects. getMeasures turns each walk into an index-to-value table, and
 * getDouble parses values with -5 for null or empty input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPSwProcessTest extends EgSnmpGenericTest {
	/**
	 * Limits the no-process message to one log entry per instance.
	 */
	boolean isFirst =true;
	String showProc = "";
	/**
	 * Set from Show_Process: "all" in any case reports every process, and any other value reports
	 * only processes with usage above zero.
	 */
	boolean showAllProcess = true;
	public HPSwProcessTest(String[] arg)
	{
		super(arg);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		showProc = getValueForParam("Show_Process");
		if(showProc.equalsIgnoreCase("all"))showAllProcess = true;
		else showAllProcess = false;
		isDynamicInfoTest = true;
	}
	@Override
	public void computeMeasures(Hashtable ht)
	{
		try
		{	
			Hashtable procNames =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.4.1.1.2");//process names
			Hashtable cpuUsage =  getMeasures(".1.3.6.1.4.1.25506.2.6.1.4.1.1.3");//process CPU usage
			
			if(procNames == null || procNames.size() == 0)
			{
				if(isFirst){
					logToErrorFile("Info :", "HPSwProcessTest No process available for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration eNames = procNames.keys();
			String iid = "";
			String procName = "";
			String usage ="";
			double dUsage = -5; 
			while (eNames.hasMoreElements()) 
			{
				procName = "";
				iid = (String)eNames.nextElement();
				
				// A process with no usage entry gets -5 from getDouble, and so does one whose
				// value was stored as "-5" by getMeasures. The filter then drops it when not
				// showing all processes.
				usage = (String)cpuUsage.get(iid);
				
				dUsage =  getDouble(usage);
				
				if(!showAllProcess)
				{
					// The test is strictly greater than zero, so a process at exactly zero usage
					// is skipped as well.
					if(dUsage>0){
						procName = (String)procNames.get(iid);
					}
					else continue;
				}
				else procName = (String)procNames.get(iid);
				
				ArrayList list = new ArrayList();
				list.add(new Double(dUsage));
				
				System.out.println(entity + " MeasureList=====>" + list);
				
				// Each kept process adds a single-value list under its name from the process-name
				// walk.
				addNewMeasure(procName,list);
					
			}
			
			
			
		}
		catch(Exception e) 
		{
			logToErrorFile("Error :", "HPSwProcessTest Exception occured in computeMeasure for targetHost:", targetHost);
			e.printStackTrace();
		}	
	}	
	/**
	 * Pairs the inherited lhs and rhs arrays by position. A null or blank value becomes "-5", and
	 * a failed command returns an empty table.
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
			logToErrorFile("Error:", "HPSwProcessTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return ht;
	}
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
                	logToErrorFile("Error:", "HPSwProcessTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return al;
	}
	/**
	 * Returns -5 for null or empty input and throws NumberFormatException for non-numeric text,
	 * which the computeMeasures catch then logs.
	 */
	public double getDouble(String arg)
	{
		double value= -5;
		if(arg !=null && arg.length()>0)value = Double.parseDouble(arg);
                return value;
	}
	public static void main(String[] args) {
		HPSwProcessTest st = new HPSwProcessTest(args);
		st.computeMeasures(new Hashtable());
	}
}//class
