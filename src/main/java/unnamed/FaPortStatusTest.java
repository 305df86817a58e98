/*
 * Counts switch ports by link status read over SNMP, and records each port's operational state as
 * text. computeMeasures first reads the port index table into a map. It then fetches the link
 * status and oper state tables through getFromSnmp, all keyed by the same SNMP index. A port with
 * link status 1, 2 or 3 raises the Enabled, Disabled or Loopback count and appends its id and
 * state name to the matching list. The counts become measures, and the three lists are published
 * in portStatusDD for the detail writer to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaPortStatusTest extends EgSnmpGenericTest
{
	private static String portIndexOid=".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.1";
	private static String FaPortLinkStatusOid = ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.6";
	private static String FaPortOperStatusOid = ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.4";
	
	/**
	 * Each list holds flat pairs: a port id followed by its state name, so a size of 2n means n
	 * ports. computeMeasures only appends to them; freeTest swaps in new lists.
	 */
	ArrayList enabledPort_infoDD = new ArrayList();
	ArrayList disabledPort_infoDD = new ArrayList();
	ArrayList loopbackPort_infoDD = new ArrayList();
	
	/**
	 * Maps Enabled, Disabled and Loopback to the three lists above; FaPortStatusTest_DD reads it
	 * by the text after the '+' in its info key.
	 */
	public Hashtable portStatusDD;
	
	public FaPortStatusTest(String[] argv)
	{
		super(argv);
		setMeasureCount(1);
	}
	
	/**
	 * Replaces the lists and the map so the next run starts empty; without this the lists still
	 * hold the previous run's pairs.
	 */
	public void freeTest()
	{
		enabledPort_infoDD = new ArrayList();
		disabledPort_infoDD = new ArrayList();
		loopbackPort_infoDD = new ArrayList();
		
		portStatusDD = new Hashtable();
	}
	
	public void computeMeasures(Hashtable measure_baseline)
	{
		Hashtable portName_h 			= new Hashtable(); //portName	
		Hashtable portLinkStatus_h 		= new Hashtable();
		Hashtable portOperstate_h 		= new Hashtable();
		Hashtable measures_h 			= new Hashtable(); //port count per link status
		portStatusDD 					= new Hashtable();  		
		Hashtable portIndex_h 			= new Hashtable();
		Hashtable portAdminStatus_h 	= new Hashtable();
		Hashtable enabledPort_infoH 	= new Hashtable();
		Hashtable disabledPort_infoH 	= new Hashtable();
		Hashtable loopbackPort_infoH 	= new Hashtable();
		
		int portNameInfo = 0;
		int portOperstateInfo = 0;
		int portDisplayNameInfo = 0;
		int portAdminStateInfo = 0;
		
		int enabledPortCount = 0;
		int disabledPortCount = 0;
		int loopbackPortCount = 0;
		
			// runSnmpCmdForOid leaves its rows in the inherited lhs and rhs arrays; they are
			// copied into portName_h here because each later query refills the same arrays.
			boolean ran = runSnmpCmdForOid(portIndexOid);
			System.out.println("Result "+ran);
			if (!ran || lhs == null || lhs.length == 0)
			{
		  	    return;
			}
			// A non-numeric oper state makes parseInt throw; the catch below prints it, and the
			// remaining ports, the published lists and the measures of this run are skipped.
			try {
				for(int i = 0; i < lhs.length; i++) {
			    		portName_h.put(lhs[ i ], rhs[ i ]);
				}
			portLinkStatus_h=getFromSnmp(FaPortLinkStatusOid);
			portOperstate_h=getFromSnmp(FaPortOperStatusOid);
			
		
			System.out.println("Names : "+portName_h);
			System.out.println("portLinkStatus : "+portLinkStatus_h);
			
				// Hashtable key order is unspecified, so the order within each list does not
				// follow the port index.
				Enumeration portindexEnum = portName_h.keys();	
				System.out.println("Enumeration :"+portindexEnum);
				while (portindexEnum.hasMoreElements()){
					String port_id = (String) portindexEnum.nextElement();
					String portName = (String) portName_h.get(port_id);
					String portLinkStatus=(String)portLinkStatus_h.get(port_id);
					String portOperstate=(String)portOperstate_h.get(port_id);
					
					System.out.println("PortOperstate\t"+portOperstate);
					// A port missing from the oper state table gives null here, and is given an
					// oper state outside 0 to 4.
					int PortOperstateStatus=(portOperstate == null) ? -1 : Integer.parseInt(portOperstate);					
					
					// Ports absent from the link status table are neither counted nor listed.
					if (portLinkStatus == null) continue;
					if (portLinkStatus.equals("1") || portLinkStatus.equals("2") || portLinkStatus.equals("3"))
					{
						if (portLinkStatus.equals("1"))enabledPortCount++;
						else if (portLinkStatus.equals("2"))disabledPortCount++;
						else if (portLinkStatus.equals("3"))loopbackPortCount++;
					}					
					
					// An oper state outside 0 to 4, including the -1 for a missing one, leaves
					// OperState as an empty string. For example, port 5 with link status 1 and
					// oper state 1 adds 5 and OnLine to the enabled list.
					if (portLinkStatus.equals("1"))
					{
						String OperState="";
						switch(PortOperstateStatus)
						{
							case 0: OperState="UnKnown";
							break;
							case 1: OperState="OnLine";
							break;
							case 2: OperState="OffLine";
							break;
							case 3: OperState="Testing";
							break;
							case 4: OperState="Faulty";
							break;
							default: break;
						}
						
						enabledPort_infoDD.add(port_id);
						enabledPort_infoDD.add(OperState);						
						// The count is rewritten on each matching port, so it ends at the total; a
						// status with no ports never gets a key and produces no measure.
						measures_h.put("Enabled", new Double(enabledPortCount));						
					}else if (portLinkStatus.equals("2"))
					{
						String OperState="";
						switch(PortOperstateStatus)
						{
							case 0: OperState="UnKnown";
							break;
							case 1: OperState="OnLine";
							break;
							case 2: OperState="OffLine";
							break;
							case 3: OperState="Testing";
							break;
							case 4: OperState="Faulty";
							break;
							default: break;
						}
						
						disabledPort_infoDD.add(port_id);
						disabledPort_infoDD.add(OperState);							
						measures_h.put("Disabled", new Double(disabledPortCount));
					} 
					else if (portLinkStatus.equals("3"))
					{
						String OperState="";
						switch(PortOperstateStatus)
						{
							case 0: OperState="UnKnown";
							break;
							case 1: OperState="OnLine";
							break;
							case 2: OperState="OffLine";
							break;
							case 3: OperState="Testing";
							break;
							case 4: OperState="Faulty";
							break;
							default: break;
						}
						
						loopbackPort_infoDD.add(port_id);
						loopbackPort_infoDD.add(OperState);							
						measures_h.put("Loopback", new Double(loopbackPortCount));
					}
				}
				
				System.out.println("No of Enabled Links : "+enabledPortCount);
				System.out.println("No of Ports which are with disabled links : "+disabledPortCount);
				System.out.println("No of Ports which are with Loopback Links : "+loopbackPortCount);
				
				System.out.println("Details of Enabled Ports "+enabledPort_infoDD);
				System.out.println("Details of Disabled Ports : "+disabledPort_infoDD);
				System.out.println("Details of Loopback Ports : "+loopbackPort_infoDD);
				
				portStatusDD.put("Enabled", enabledPort_infoDD);
				portStatusDD.put("Disabled", disabledPort_infoDD);
				portStatusDD.put("Loopback", loopbackPort_infoDD);
				
				// Each status becomes its own one-value measure named Enabled, Disabled or
				// Loopback.
				Enumeration en =  measures_h.keys();
				while (en.hasMoreElements())
				{
					String status = (String) en.nextElement();
					Double measureValue = (Double) measures_h.get(status);
					ArrayList al_measure = new ArrayList();
					al_measure.add(measureValue);
					System.out.println("info  : "+status+"" +" ArrayList "+""+al_measure);
					addNewMeasure(status, al_measure);
				}
			} 
			catch (Exception e)
			{
				System.out.println("The ERROR :::::::::::::"+e);
			}
	}
	
	
	/**
	 * Returns a map from index to trimmed value, or an empty map when the query fails or returns
	 * nothing; a row whose trim throws is printed and left out.
	 */
	private Hashtable getFromSnmp(String oid)
	{	
		Hashtable inh = new Hashtable(); 
		if (!runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0)
		{
	  	    return inh;
		}
		for (int i=0; i<lhs.length; i++)
		{
			try
			{
				String p = rhs[ i ].trim();
				inh.put(lhs[ i ],p);	
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return inh;
		
	} 
	
	/**
	 * Runs one pass with the command-line arguments and an empty baseline.
	 */
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		new FaPortStatusTest(args).computeMeasures(ht);
	}

}
