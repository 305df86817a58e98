/*
 * Polls a device over SNMP for its port indexes and port operational status, and sorts the ports
 * into five states. It reports ten counts: the ports now in each state, and the ports that entered
 * each state since the last poll. computeMeasures resets the per-poll lists, walks portIndexOid
 * into portTable, walks the status OID through getFromSnmp into statusTable, classifies each key
 * and passes the counts to addNewMeasure. It then saves this poll's port sets as the prev lists.
 * The _infoDD lists keep key/state pairs for the detail class, and firstTime stops the first
 * successful poll from reporting any port as new.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaPortStatesTest extends EgSnmpGenericTest
{
	private static String portIndexOid =".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.1"  ;

	private static String FCPortOperStatusOid = ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.4";

	ArrayList onlinePort_infoDD = new ArrayList();		//Ports in Online state.
	ArrayList offlinePort_infoDD = new ArrayList();	//Ports in Offline state.
	ArrayList faultyPort_infoDD = new ArrayList();		//Ports in Faulty state.
	ArrayList testingPort_infoDD = new ArrayList();	//Ports in Testing state.
	ArrayList unknownPort_infoDD = new ArrayList();		//Ports in Unknown state.
	ArrayList newOnlinePort_infoDD=new ArrayList();
	ArrayList newOfflinePort_infoDD=new ArrayList();
	ArrayList newFaultyPort_infoDD=new ArrayList();
	ArrayList newTestingPort_infoDD=new ArrayList();
	ArrayList newUnknownPort_infoDD=new ArrayList();
	ArrayList  prevOfflinePorts=new ArrayList();
	ArrayList prevFaultyPorts=new ArrayList();
	ArrayList prevTestingPorts=new ArrayList();
	ArrayList prevUnknownPorts=new ArrayList();
	ArrayList prevOnlinePorts=new ArrayList();
	/**
	 * Stays true until a poll reaches addNewMeasure; polls that return early or throw leave it,
	 * and the prev lists, as they were.
	 */
	private boolean firstTime = true;
    /**
     * The constructor clears it when only_online_ports is absent, blank, or "No" in any letter
     * case; any other value, such as "Yes", keeps it true.
     */
    private boolean showOnlyOnlinePort = true;
    

	public FaPortStatesTest(String args[])
	{
		super(args);
		// Matches the ten values computeMeasures adds: online, offline, faulty, testing and
		// unknown, then the same five for new ports.
		setMeasureCount(10);
		String param = getValueForParam("only_online_ports");
        if ((param == null) || (param.trim().length() == 0) || (param.trim().equalsIgnoreCase("No"))){
            showOnlyOnlinePort = false;
        }        
	}

    /**
     * Replaces only the ten detail lists; firstTime and the prev lists survive, so the next poll
     * still compares against the last saved sets.
     */
    public void freeTest(){
	onlinePort_infoDD = new ArrayList();
	offlinePort_infoDD = new ArrayList();	
	faultyPort_infoDD = new ArrayList();		
	testingPort_infoDD = new ArrayList();	
	unknownPort_infoDD = new ArrayList();	
	newOnlinePort_infoDD=new ArrayList();	
	newOfflinePort_infoDD=new ArrayList();	
	newFaultyPort_infoDD=new ArrayList();	
	newTestingPort_infoDD=new ArrayList();	
	newUnknownPort_infoDD=new ArrayList();
    }
	public void computeMeasures(Hashtable hashtable)
	{
		Hashtable portTable = new Hashtable();
		Hashtable statusTable = new Hashtable();
		int unknownPorts = 0;
		int offlinePorts = 0;
		int onlinePorts = 0;
		int faultyPorts = 0;
		int testingPorts = 0;
		int newUnknownPorts = 0;
		int newOnlinePorts = 0;
		int newOfflinePorts = 0;
		int newTestingPorts = 0;
		int newFaultyPorts = 0;

		ArrayList tempOfflinePorts=new ArrayList();
		ArrayList tempFaultyPorts=new ArrayList();
		ArrayList tempTestingPorts=new ArrayList();
		ArrayList tempUnknownPorts=new ArrayList();
		ArrayList tempOnlinePorts = new ArrayList();

		// Fresh lists are made before the SNMP calls, so a poll that returns early leaves them
		// empty and the detail methods upload nothing.
		onlinePort_infoDD = new ArrayList();
		offlinePort_infoDD = new ArrayList();	
		faultyPort_infoDD = new ArrayList();		
		testingPort_infoDD = new ArrayList();	
		unknownPort_infoDD = new ArrayList();	
		newOnlinePort_infoDD=new ArrayList();	
		newOfflinePort_infoDD=new ArrayList();	
		newFaultyPort_infoDD=new ArrayList();	
		newTestingPort_infoDD=new ArrayList();	
		newUnknownPort_infoDD=new ArrayList();
		

		// if portIndexOid snmp cmd failed..then return
		// else get Hashtable.
		if(runSnmpCmdForOid(portIndexOid)==false ) 
		return;
		if(lhs == null || lhs.length ==0 ) 
		return;
		

		
		try
		{
			
			// rhs must have at least lhs.length entries; a repeated key keeps the last value seen.
			for(int j =0;j<lhs.length ;j++)
			portTable.put(lhs[j],rhs[j]);

			// snmp walk on the status oid and construct Table containing 
			// key as a key in above table and returns value
			statusTable = getFromSnmp(FCPortOperStatusOid);
			// With no status rows, no measures are added for this poll.
			if(statusTable.size() == 0)
				return;

			Enumeration enumeration = portTable.keys();

			// Hashtable enumeration order is unspecified, so the pair order in the detail lists
			// can differ between polls.
			while(enumeration.hasMoreElements())
			{
				String key = (String)enumeration.nextElement();
				String portName = (String)portTable.get(key);
				Double dbl = statusTable.get(key) != null ? (Double)statusTable.get(key) : new Double(-5);
				// Status is compared as Double text, so 1 becomes "1.0"; the -5 used for an
				// unparsable or missing value matches no branch and the port is skipped.
				String portState = dbl.toString();
				portState = portState.trim();

				if(portState.equals("1.0"))
				{
					// the port is online
					onlinePorts +=1;
					onlinePort_infoDD.add(key);
					onlinePort_infoDD.add("Online");
					tempOnlinePorts.add(key);
					// Example: prevOnlinePorts holds A and B and this poll finds A and C online,
					// so only C is added and newOnlinePorts ends at 1.
					if(firstTime==false)
					{
						if(prevOnlinePorts==null)
						{
							newOnlinePorts++;
							newOnlinePort_infoDD.add(key);
							newOnlinePort_infoDD.add("Online");
						}
						else if(prevOnlinePorts.contains(key)==false)
						{
							newOnlinePorts++;
							newOnlinePort_infoDD.add(key);
							newOnlinePort_infoDD.add("Online");
						}
					}


				}
				else if(portState.equals("2.0"))
				{
					// Offline state
					if(showOnlyOnlinePort==false) {
					    // When only online ports are wanted, the offline count is forced to -5 and
					    // no offline pairs are kept, so three offline ports report -5, not 3. The
					    // key still goes to tempOfflinePorts, and new-offline pairs are still
					    // recorded.
					    offlinePorts +=1;
					    offlinePort_infoDD.add(key);
					    offlinePort_infoDD.add("Offline");
					}
                    else offlinePorts = -5;
 
					tempOfflinePorts.add(key);
					if(firstTime==false)
					{
						if(prevOfflinePorts==null)
						{
							newOfflinePorts++;
							newOfflinePort_infoDD.add(key);
							newOfflinePort_infoDD.add("Offline");
						}
						else if(prevOfflinePorts.contains(key)==false)
						{
							newOfflinePorts++;
							newOfflinePort_infoDD.add(key);
							newOfflinePort_infoDD.add("Offline");
						}
					}
					

				}
				else if(portState.equals("3.0"))
				{
					testingPorts +=1;
					testingPort_infoDD.add(key);
					testingPort_infoDD.add("Testing");
					tempTestingPorts.add(key);
					if(firstTime==false)
					{
						if(prevTestingPorts==null)
						{
							newTestingPorts++;
							newTestingPort_infoDD.add(key);
							newTestingPort_infoDD.add("Testing");
						}
						else if(prevTestingPorts.contains(key)==false)
						{
							newTestingPorts++;
							newTestingPort_infoDD.add(key);
							newTestingPort_infoDD.add("Testing");
						}
					}
					
				}
				else if(portState.equals("4.0"))
				{
					faultyPorts +=1; 
					faultyPort_infoDD.add(key);
					faultyPort_infoDD.add("Faulty");
					tempFaultyPorts.add(key);
					if(firstTime==false)
					{
						if(prevFaultyPorts==null)
						{
							newFaultyPorts++;
							newFaultyPort_infoDD.add(key);
							newFaultyPort_infoDD.add("Faulty");
						}
						else if(prevFaultyPorts.contains(key)==false)
						{
							newFaultyPorts++;
							newFaultyPort_infoDD.add(key);
							newFaultyPort_infoDD.add("Faulty");
						}
					}
					
				}
				else if(portState.equals("0.0"))
				{
					// the port state is unknown
					unknownPorts +=1;
					unknownPort_infoDD.add(key);
					unknownPort_infoDD.add("Unknown");
					tempUnknownPorts.add(key);
					if(firstTime==false)
					{
						if(prevUnknownPorts==null)
						{
							newUnknownPorts++;
							newUnknownPort_infoDD.add(key);
							newUnknownPort_infoDD.add("Unknown");
						}
						else if(prevUnknownPorts.contains(key)==false)
						{
							newUnknownPorts++;
							newUnknownPort_infoDD.add(key);
							newUnknownPort_infoDD.add("Unknown");
						}
					}
					
				}

			} // End while loop

			ArrayList list = new ArrayList();
			list.add(new Double(onlinePorts));
			list.add(new Double(offlinePorts));
			list.add(new Double(faultyPorts));
			list.add(new Double(testingPorts));
			list.add(new Double(unknownPorts));
			list.add(new Double(newOnlinePorts));
			list.add(new Double(newOfflinePorts));
			list.add(new Double(newFaultyPorts));
			list.add(new Double(newTestingPorts));
			list.add(new Double(newUnknownPorts));
			addNewMeasure(list);
			firstTime=false;
			// Clones of this poll's sets become the baseline for the next poll's new-port checks.
			// A port missing from this poll drops out of the baseline, so if it returns later it
			// counts as new again.
			prevOfflinePorts=(ArrayList)tempOfflinePorts.clone();
			prevFaultyPorts=(ArrayList)tempFaultyPorts.clone();
			prevTestingPorts=(ArrayList)tempTestingPorts.clone();
			prevUnknownPorts=(ArrayList)tempUnknownPorts.clone();
			prevOnlinePorts=(ArrayList)tempOnlinePorts.clone();		

		}
		catch(Exception e)
		{
			// Any exception in the loop or in addNewMeasure lands here and is only printed; lists
			// already filled in this poll keep what they hold.
			System.out.println("The ERROR in FaPortLinkStTest_ex is :::" + e);
		}

		return;
	} // end function

	/**
	 * Walks oid and maps each lhs key to its rhs value parsed as a double, storing -5 when parsing
	 * fails; for example, rhs "4" maps to 4.0. A failed or empty walk returns an empty table,
	 * which computeMeasures treats as no data.
	 */
	private Hashtable getFromSnmp(String oid)
	{
		Hashtable ht = new Hashtable();
		double val = 0;
		if(runSnmpCmdForOid(oid)==false) return ht;
		if(lhs == null || lhs.length ==0 ) return ht;

		for(int j =0;j<lhs.length;j++)
		{
			try
			{
				val = Double.parseDouble(rhs[j]);
				ht.put(lhs[j],new Double(val));
			}
			catch(Exception ex)
			{
				ht.put(lhs[j],new Double(-5));
			}

		}

		return ht;
	}



	public static void main(String args[])
	{
		// Runs a single poll with the command-line arguments and an empty table.
		FaPortStatesTest cpuTest = new FaPortStatesTest(args); 
		Hashtable hashtable = new Hashtable(); 
		cpuTest.computeMeasures(hashtable);
	}// end main
} // end class

//(onlinePorts, offlinePorts, faultyPorts, testingPorts, unknownPorts,newOnlinePorts ,newOfflinePorts,newFaultyPorts,newTestingPorts,newUnknownPorts)
