/*
 * Reports one row per named slot from four SNMP columns that share an index: the id column drives
 * iteration and names the row, two columns are reported as text, and the status column is turned
 * into a word. getMeasure turns each walk into an index-to-text table with blank values replaced
 * by "-". main runs a single pass against a fixed host with fixed SNMP settings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NscSlotTest_cf extends EgSnmpGenericTest
{
	
	private static final int NSCSLOTTEST_MEASURECOUNT =  4;

	/**
		  * Constructor for the object - NscSlotTest_cf.
		  * @param args The parameter values.
		  */
	public NscSlotTest_cf( String[] args )
	{
		super( args );
		// Marks the test as a configuration-information test.
		setConfigInfoTestFlag(true);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount( NSCSLOTTEST_MEASURECOUNT );
	}

	public static void main( String[] args )
	{
		// The incoming arguments are replaced, so command-line values have no effect.
		args = new String [10];

		args[0] = "-host";
		args[1] = "192.168.8.247";
		args[2] = "-port";
		args[3] = "NULL";
		args[4] = "-snmpPort";
		args[5] = "161";
		args[6] = "-snmpVersion";
		args[7] = "v1";
		args[8] = "-snmpCommunity";
		args[9] = "public";			

		NscSlotTest_cf elmt = new NscSlotTest_cf( args );

		elmt.computeMeasures( new Hashtable() );			
	}
    
	public void computeMeasures( Hashtable ht )
	{
		try
		{
			
			Hashtable NsPilotIdTable = getMeasure(".1.3.6.1.4.1.3224.21.5.1.1");
			Hashtable NsPilotBttNumTable = getMeasure(".1.3.6.1.4.1.3224.21.5.1.4");
			Hashtable NsPilotIntevalTable = getMeasure(".1.3.6.1.4.1.3224.21.5.1.2");
			Hashtable NsPilotStatusTable = getMeasure(".1.3.6.1.4.1.3224.21.5.1.3");

			// An empty id table ends the run after logging, and no rows are reported.
			if((NsPilotIdTable==null) || (NsPilotIdTable.isEmpty()) || NsPilotIdTable.size()==0)
			{
				logToErrorFile("Info:",entity+",No data available for Info",targetHost);
				return;
			}

			Enumeration infoIt=NsPilotIdTable.keys();
			
			while(infoIt!=null && infoIt.hasMoreElements())
			{
	            
				String index = (String)infoIt.nextElement();
				String infoName = (String)NsPilotIdTable.get(index);
				// These lookups give null when a column lacks this index, and the null goes into
				// the row as it is.
				String BttNum = (String)NsPilotBttNumTable.get(index);
				String InevalNum = (String)NsPilotIntevalTable.get(index);
				String Status = (String)NsPilotStatusTable.get(index);
				
				// Ids that are empty or "-" (the placeholder getMeasure uses for blank values) are
				// not reported.
				if(infoName!=null && infoName.trim().length()!=0  && !infoName.equals("-"))
				{
					// Maps status codes 0, 1 and 2 to text and anything else, or a row missing
					// from the status table, to "-".
					if(Status==null)
						Status="-";
					if(Status.trim().equals("0"))
						Status = "Fail";
					else if( Status.trim().equals("1") )
						Status="Good";
					else if( Status.trim().equals("2") )
						Status="Not Installed";
					else
						Status="-";
	        	
					ArrayList measureList = new ArrayList();
		        	measureList.add(BttNum);
					measureList.add(InevalNum);
						measureList.add(Status);
		
					addNewMeasure(infoName, measureList);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}


	/**
     * This function gets the measure for particular oid.
     */
    private Hashtable getMeasure(String oid)
	{
		Hashtable measures=new Hashtable();
        String key=null;
        String val=null;
		boolean opSts=false;

		opSts=runSnmpCmdForOid(oid);
		
		try
		{
			// On a failed walk the table stays empty; rows whose index starts with '.' are
			// skipped.
			if( opSts ){
			
				for( int i=0; i<lhs.length; i++ ) {
					if( !lhs[i].startsWith( "." ))
					{
						key = lhs[i];

						if((rhs[i] != null) && (rhs[i].trim().length() > 0))
							val = rhs[i];
						else
							val = "-";

						//each value is stored as a single string
						measures.put(key, val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in the getMeasures",e.toString());
			e.printStackTrace();
		}
        return measures;
    }

}
