/*
 * Reads a per-port settings table over SNMP as seven column walks that share a row index, turns
 * coded values into readable text and reports one measure per port. computeMeasures calls
 * getMeasure once per column. Each call fills a Hashtable from the inherited lhs/rhs arrays after
 * runSnmpCmdForOid. The name column's keys then decide which rows are reported. The constructor
 * marks the test as configuration info, sets the measure count and copies the SNMP port, version
 * and community parameters, which must be in place before any walk runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PROCURPortTest_cf extends EgSnmpGenericTest
{

	/**
	 * Set false after the first empty-walk message, so that message is logged once per instance
	 * rather than on every poll.
	 */
	boolean isFirst=true;
	private static final int PROCURTrunkPortTest_MeasureCount = 7;
	
	public PROCURPortTest_cf(String[] args)
	{
		super( args);

		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam ("snmpVersion");
		community = getValueForParam ("snmpCommunity");

		setMeasureCount (PROCURTrunkPortTest_MeasureCount);
	}
	
	/**
	 * Runs a single poll with SNMP v1 on port 161; computeMeasures does not read the Hashtable
	 * passed to it.
	 */
	public static void main(String args[])
	{
		String [] newArgs ={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		PROCURPortTest_cf porttestprocur = new PROCURPortTest_cf(newArgs);
		Hashtable h = new Hashtable();
		porttestprocur.computeMeasures(h);
	}
	
	public void computeMeasures (Hashtable testConfig)
	{
	
		try
		{
			Hashtable portName = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.1");
			Hashtable duplex = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.5");
			Hashtable portspeed = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.10");		
			Hashtable portRole = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.6");
			Hashtable portStatus = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.7");
			Hashtable portwan = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.9");
			Hashtable linkMode = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.3.1.1.11");
			
			// The name column drives the loop; if its walk failed or returned nothing, no port is
			// reported this cycle.
			if( portName == null || portName.size() == 0)
			{
				if( isFirst )
				{
					logToErrorFile("Info:",entity + ",occur for get Hashtable Value",targetHost);
					isFirst = false;
				}
				return;
				}
				// Advances only when a port lacks a usable name, so the first two unnamed ports
				// become Port-1 and Port-2 whatever their row indexes are.
				int portcount = 1;
				for(Enumeration enumer = portName.keys(); enumer.hasMoreElements(); )
				{
					// Hashtable enumeration does not follow row order, so generated names need not
					// match index order.
					String portindex = (String)enumer.nextElement();
					String portnam = (String)portName.get(portindex);
					String portdup = (String)duplex.get(portindex);
					String portspe = (String)portspeed.get(portindex);
					String portrole=(String)portRole.get(portindex);
					String portstat=(String)portStatus.get(portindex);
					String porteal=(String)portwan.get(portindex);
					String mlink=(String)linkMode.get(portindex);
					
					
					// "-" is the placeholder getMeasure stores for an empty value.
					if(portnam==null|| portnam.length()==0 || portnam.equalsIgnoreCase("-")){
						portnam="Port-"+portcount;
						portcount++;
					}
								
					// Codes other than 1 and 2 are kept as the raw string.
					if(portdup.equalsIgnoreCase("1")){
						portdup = "Half duplex";
					} else if(portdup.equalsIgnoreCase("2")){
						portdup = "Full duplex";
					}
					
					if(portspe==null || portspe.length()==0 || portspe.equalsIgnoreCase("-")){
						portspe="-";
					}else{
						// A code outside 1 to 11 leaves the numeric string unchanged, while "6"
						// becomes "Full duplex 1000Mbits". A non-numeric value throws
						// NumberFormatException, which ends the poll for all remaining ports.
						switch(Integer.parseInt(portspe)){
						case 1:
							portspe="Half duplex 10Mbits";
							break;
						case 2:
							portspe="Half duplex 100Mbits";
							break;
						case 3:
							portspe="Full duplex 10Mbits";
							break;
						case 4:
							portspe="Full duplex 100Mbits";
							break;
						case 5:
							portspe="Auto neg";
							break;
						case 6:
							portspe="Full duplex 1000Mbits";
							break;
						case 7:
							portspe="Auto 10Mbits";
							break;
						case 8:
							portspe="Auto 100Mbits";
							break;
						case 9:
							portspe="Auto 1000Mbits";							
							break;
						case 10:
							portspe="Full duplex 10Gbits";
							break;
						case 11:
							portspe="Auto 10-100Mbits";
							break;
						}
					}
					
					if(portrole.equalsIgnoreCase("1")){
						portrole="Master";
					} else if(portrole.equalsIgnoreCase("2")){
						portrole="End node";
					} else if(portrole.equalsIgnoreCase("3")){
						portrole="Auto Detected";
					}
					
					if(portstat.equalsIgnoreCase("1")){
						portstat="Enable";
					} else if(portstat.equalsIgnoreCase("2")){
						portstat="Disable";
					}
					
					// Here code 1 maps to Disable and 2 to Enable, the reverse of the status
					// column above.
					if(porteal.equalsIgnoreCase("1")){
						porteal="Disable";
					} else if(porteal.equalsIgnoreCase("2")){
						porteal="Enable";
					}
					
					// The list order fixes the measure order: duplex, speed, role, status, the
					// column mapped just above, then the last column's raw value.
					ArrayList al = new ArrayList();
					al.add(portdup);
					al.add(portspe);
					al.add(portrole);
					al.add(portstat);
					al.add(porteal);
					al.add(mlink);
					
					addNewMeasure(portnam, al);
				}
		}
		catch( Exception e)
		{
			// Measures already passed to addNewMeasure before the exception remain.
			logToErrorFile( "Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * On success, copies the inherited parallel arrays lhs (row index) and rhs (value) into a map,
	 * skipping entries whose lhs starts with "." and storing "-" for a null or empty value. A
	 * failed walk yields an empty map, never null.
	 */
	private Hashtable getMeasure(String oid)
	{
	  Hashtable returnOid=new Hashtable();
	  String key=null,value=null;
	  if(runSnmpCmdForOid(oid))
	  {
		for(int i=0;i<lhs.length;i++)
		{
		  if(!lhs[i].startsWith("."))
		  {
			key=lhs[i];
			value=rhs[i];
			if(value==null || value.length()==0)
				value="-";
			// A repeated key overwrites the earlier value.
			returnOid.put(key,value);
		  }
		}
	  }
	  return returnOid;
	}

}
