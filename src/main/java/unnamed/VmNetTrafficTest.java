/*
 * Turns per-VM network counters from a virtualized host into traffic measures for each port group,
 * keyed as switch:portgroup. computeMeasures fetches raw data through inherited getters and hands
 * it to parseOutput. parseOutput first seeds port groups with zero rates via getSwitchPortGroups.
 * It then maps each VM's port group to its switch with getSwitchName, converts the VM's counters
 * to rates and sums them per group. Along the way it fills four public tables of per-VM rates
 * above the limits, which VmNetTrafficTest_DD reads, plus a map of VMs per group. computeMeasures
 * rebuilds all of these on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmNetTrafficTest extends VmEsx3iBase
{
	/**
	 * Rows of [vmid, packets transmitted per second] for VMs at or above packetLimit, keyed by
	 * switch:portgroup. The next three tables use the same layout for data transmitted, data
	 * received and packets received. All four are replaced by computeMeasures and freeTest, and
	 * VmNetTrafficTest_DD reads them between those calls.
	 */
	public Hashtable PctTransmittedDt 	= new Hashtable();
	public Hashtable DataTransmittedDt 	= new Hashtable();
	public Hashtable DataRecvedDt 		= new Hashtable();
	public Hashtable PctRecvedDt		= new Hashtable();

	/**
	 * Set by the constructor to true only when show_Other_Port_Groups is yes or true, case
	 * ignored. It is passed to getSwitchPortGroups, where it picks element 0 of each switch's list
	 * when true and element 2 when false.
	 */
	boolean showOtherPortGroups = false;
	/**
	 * Seconds that parseOutput divides packet counts by to get per-second rates.
	 */
	int measureTime = 20;

	/**
	 * Compared inclusively against each VM's converted data rate (counter value times 8 divided by
	 * 1024) before a row enters DataTransmittedDt or DataRecvedDt; Data_limit replaces it.
	 */
	double dataLimit =1.0;   //data rate threshold
	/**
	 * Compared inclusively against per-second packet rates before a row enters the packet tables;
	 * Packet_limit replaces it.
	 */
	double packetLimit = 5.0; //per sec 

    //hashTable to Ensure that only the Port Groups that have
    //a VM connected to will be displayed in the test results
    private Hashtable ht_isVMAvail = new Hashtable();
	
	/**
	 * Cleared only when Show_PortGroups_With_VMs is no or false, case ignored. While it is true,
	 * computeMeasures drops every group that has no VM in ht_isVMAvail, including zero-rate groups
	 * seeded by getSwitchPortGroups.
	 */
	boolean showPortGrpsWithVMs = true;
	
	/**
	 * Reads options through the inherited getValueForParam; an option that is absent keeps its
	 * field default.
	 */
	public VmNetTrafficTest (String [] param)
    {
    	super(param);
		
		String shrOthPortGrps = getValueForParam("show_Other_Port_Groups");

		if (shrOthPortGrps != null)
		{
			showOtherPortGroups = true;
			// A missing option, or any value other than yes or true, leaves showOtherPortGroups
			// false.
			if (shrOthPortGrps.equalsIgnoreCase("yes") || shrOthPortGrps.equalsIgnoreCase("true"))
			{
				showOtherPortGroups = true;
			}
			else
			{
				showOtherPortGroups = false;
			}
		}
		else
		{
			showOtherPortGroups = false;
		}

		// Any exception while reading this option is swallowed, leaving showPortGrpsWithVMs true.
		try {
            String showPortGrpsWithVMsStr = getValueForParam("Show_PortGroups_With_VMs");

            if( showPortGrpsWithVMsStr != null ) {
                if(showPortGrpsWithVMsStr.equalsIgnoreCase("no") || showPortGrpsWithVMsStr.equalsIgnoreCase("false") )
                    showPortGrpsWithVMs = false;
            }
        } catch(Exception ex){
        }

		//
		// packet limit and data limit:
		// if defined, the test will report only if the packet/data count is above the limit defined
		//
		String pkt_limit = getValueForParam ("Packet_limit");
		String data_limit = getValueForParam ("Data_limit");

		// Values are trimmed before parsing, so " 10 " yields 10.0; an empty string keeps the
		// default.
		if ((pkt_limit != null) && (pkt_limit.length() > 0))
		{
			try { packetLimit = Double.parseDouble (pkt_limit.trim ()); } catch (Exception any)
			{
				packetLimit = 5.0;
			}
		}

		if ((data_limit != null) && (data_limit.length () > 0))
		{
			// A Data_limit that fails to parse sets 5.0, which differs from the field's initial
			// 1.0.
			try { dataLimit = Double.parseDouble (data_limit.trim ()); } catch (Exception any)
			{
				dataLimit = 5.0;
			}
		}
		isNewDynamicInfoTest = true;
		setMeasureCount( measureCount );

    }


	/**
	 * Replaces only the four per-VM tables with empty ones; ht_isVMAvail and the options stay as
	 * they are.
	 */
	public void freeTest()
	{
		PctTransmittedDt = new Hashtable();
		DataTransmittedDt = new Hashtable();
		DataRecvedDt = new Hashtable();
		PctRecvedDt = new Hashtable();
	}

    /**
     * Emits one measure per switch:portgroup with the four rates that parseOutput summed. The
     * tables are reset before getData, so a failed fetch leaves them empty and adds no measures.
     */
    public void computeMeasures(Hashtable prevTestData)
    {
    	Hashtable currTestData = null;
    	PctTransmittedDt = new Hashtable();
		DataTransmittedDt = new Hashtable();
		DataRecvedDt = new Hashtable();
		PctRecvedDt = new Hashtable();

		boolean getDataSucc = getData();
		//Re-instantiating the ht
        ht_isVMAvail = new Hashtable();

		// ht_isVMAvail has just been emptied, which has to happen before parseOutput because that
		// method only appends to it. A stale map would keep groups of earlier VMs listed.
		if( getDataSucc ){
			//
			//--- port groups are reported together with their switch names.
			//--- showOtherPortGroups decides whether unused port groups are listed as well.
    	    //
			Hashtable vmNetworkDt = getVmNetworkIDDetails ();
			// Nested as key, then VM id, then a table of counter name to Double; parseOutput walks
			// it in that order.
			Hashtable vmRateDt = getVmNetworkPerfDetails();

			//
			//-- the format is the following.-- <switch><port groups under switch>, <port groups used by VMs and VM counts>
			//
			// we need to parse the vmNetworkDt, vmRateDt and return the data in the above format.
			//
		
			Hashtable HostSwitchDt = getHostSwitchDetails ();
				
			// Maps switch:portgroup to [packets received/s, data received, packets transmitted/s,
			// data transmitted]. Seeded groups on which no VM rates landed keep four zeros.
			Hashtable rateDt = parseOutput (vmNetworkDt, vmRateDt, HostSwitchDt, showOtherPortGroups);
			String key = null;
			if(rateDt != null && rateDt.size() > 0)
			{
				Enumeration keys = rateDt.keys ();
				while (keys.hasMoreElements())
				{
					ArrayList lats = new ArrayList ();
					key = (String)keys.nextElement ();
					ArrayList rateDetails = (ArrayList)rateDt.get (key);
                    boolean hasVMS = true;
                    ArrayList vmList = null;

                    // With the option on, a group is emitted only if parseOutput recorded at least
                    // one VM on it that had rate data. For example, a seeded group with zeros and
                    // no VMs is skipped here, but it is reported with zeros when the option is
                    // off.
                    if( showPortGrpsWithVMs )
                    {
                        if( ht_isVMAvail != null && ht_isVMAvail.containsKey(key) ) {                           
                            vmList = (ArrayList) ht_isVMAvail.get(key);
                            if( vmList != null && vmList.size() > 0 ) {
                                // has vms associated. display the data
                            } else {
                                hasVMS = false;
                            }                           
                        } else {
                            hasVMS = false;
                        }
                    }
					// Lists built by getSwitchPortGroups and parseOutput hold four values, in the
					// order given in the comment above main.
					if (rateDetails != null && rateDetails.size () == 4)
					{
						if( hasVMS ) {                            
                            addNewMeasure(key, rateDetails);
						}
					}
				}
			}
		}
    }

	/**
	 * Returns the first switch whose value list holds, at element 0, the port group key formed by
	 * prefixing networkID; for example, "VM Network" becomes "key-vim.host.PortGroup-VM Network".
	 * Hashtable enumeration order is unspecified, so if two switches list the same key, either one
	 * may be returned. Returns "-" when nothing matches or the table is null or empty.
	 */
	public String getSwitchName (Hashtable HostSwitchDt, String networkID)
	{
		String switchName = "-";
		String netID = "key-vim.host.PortGroup-"+networkID;
		if (HostSwitchDt != null && HostSwitchDt.size () > 0)
		{
			Enumeration keys = HostSwitchDt.keys();
			while (keys.hasMoreElements())
			{
				String key = (String)keys.nextElement ();
				ArrayList switchDt = (ArrayList)HostSwitchDt.get (key);
				if (switchDt != null && switchDt.size () > 0)
				{
					ArrayList netIDlist = (ArrayList)switchDt.get (0);
					if (netIDlist != null && netIDlist.size () > 0 && netIDlist.contains (netID))
					{
						return (key);
					}
				}
			}
		}
		return (switchName);
	}
	
	/**
	 * Walks networkDt (VM id to key to port group id), resolves each port group to
	 * switch:portgroup, and looks up that VM's counters in rateDt under the same key. A VM
	 * contributes only when rateDt holds both the key and the VM id. The result holds the seeded
	 * keys plus any new key met here, such as "-:pg" for a group that no switch lists.
	 */
	public Hashtable parseOutput (Hashtable networkDt, Hashtable rateDt, Hashtable HostSwitchDt, boolean useAllPortGroups)
	{
		Hashtable rateDetails = new Hashtable ();
		Hashtable HostSwitchPortGroups = new Hashtable ();
		
		ArrayList rateDtLst = null;
		String port_grps = "";
		Double tmpVal = null;

		//
		// get a list of all port groups by switch......
		//

		HostSwitchPortGroups = getSwitchPortGroups (HostSwitchDt, useAllPortGroups);   // format is switch:portgroup  - {packets received, data received, packets transmitted, data transmitted}

		if (networkDt != null && networkDt.size () > 0)  // format is VmId, Key:port group id 
		{
			Enumeration vms = networkDt.keys ();
			String vmid = "";
			while (vms.hasMoreElements ())
			{
				vmid = (String)vms.nextElement ();
				Hashtable tmp = (Hashtable)networkDt.get (vmid); // format is key, portGroupId
				if (tmp != null && tmp.size () > 0)
				{
					Enumeration keys = tmp.keys ();
					String key = "";
					while (keys.hasMoreElements ())
					{
						key = (String)keys.nextElement (); // key
						port_grps = (String)tmp.get (key); // get PortGroup
						if (port_grps != null && port_grps.length () != 0)
						{
							String switchName = getSwitchName (HostSwitchDt, port_grps);
							if (switchName != null && switchName.length () != 0)
							{
								// For example, switch "vSwitch0" and group "VM Network" give
								// "vSwitch0:VM Network", the key form used by the seeds and by
								// VmNetTrafficTest_DD.
								switchName = switchName +":"+port_grps;
								if (rateDt != null && rateDt.size () > 0 && rateDt.containsKey (key)) // rateDt - key, vmid, counter, value
								{
									Hashtable perfDt = (Hashtable)rateDt.get (key);
									if (perfDt != null && perfDt.size () > 0 && perfDt.containsKey (vmid))
									{
										Hashtable dt2 = (Hashtable)perfDt.get (vmid); // counter, value
										if (dt2 != null && dt2.size () > 0)
										{	
						
											Enumeration counters = dt2.keys ();
											String counterNm = "";

							                // Counters missing from dt2 leave these at 0.0. If
							                // several counter names fall into the same category,
							                // the last one enumerated wins.
							                double pktTransmissions = 0.0;
							                double netTransmissions = 0.0;
							                double pktReceives      = 0.0;
							                double netReceives      = 0.0;

											while (counters.hasMoreElements ())
											{
												counterNm = (String)counters.nextElement ();
												tmpVal = (Double)dt2.get (counterNm);
												//
												//-- the packet rates are averaged over the 20 second sample,
												//-- whereas the data rates are converted to bits and divided by 1024
												//
					                    		counterNm = counterNm.toLowerCase ();
												// Matching ignores case and works by substring, and
												// each longer "network ..." pattern contains the
												// shorter one, so the shorter one alone decides. For
												// example, a data counter of 256 becomes 256 * 8 /
												// 1024 = 2.0.
												if ((counterNm.indexOf ("network data transmit rate") >= 0) ||
															(counterNm.indexOf ("data transmit rate") >= 0))
												{
													netTransmissions = tmpVal.doubleValue () * 8.0;
													netTransmissions = netTransmissions/1024.0;
												}
												else if ((counterNm.indexOf ("network data receive rate") >= 0) ||
																(counterNm.indexOf ("data receive rate") >= 0))
												{
													netReceives = tmpVal.doubleValue () * 8.0;
													netReceives = netReceives/1024.0;
												}
												else if ((counterNm.indexOf ("network packets transmitted") >= 0) ||
																(counterNm.indexOf ("packets transmitted") >= 0))
												{
													pktTransmissions = tmpVal.doubleValue ();
													// For example, 200 packets with measureTime 20 give
													// 10.0 per second.
													pktTransmissions = pktTransmissions/measureTime;
												}
												else if ((counterNm.indexOf ("network packets received") >= 0) ||
																(counterNm.indexOf ("packets received") >= 0))
												{
													pktReceives = tmpVal.doubleValue ();
													pktReceives = pktReceives/measureTime;
												}

											} // end of counters

                                            // Records the VM under its group for the filter in
                                            // computeMeasures. A VM reached through two keys on
                                            // the same group is added twice.
                                            if( ht_isVMAvail != null && ht_isVMAvail.containsKey( switchName ) ) {
                                                ArrayList vmAList = (ArrayList) ht_isVMAvail.get( switchName );
                                                if( vmAList == null || vmAList.size() == 0 ) {
                                                    vmAList = new ArrayList();
                                                }
                                                vmAList.add( vmid );
                                                ht_isVMAvail.put( switchName, vmAList );
                                            } else {
                                                ArrayList vmAList = new ArrayList();
                                                vmAList.add( vmid );
                                                ht_isVMAvail.put( switchName, vmAList );
                                            }

											// Read before the sums change. It is null for a group
											// that was not seeded, such as "-:pg" or a group
											// outside the list chosen by getSwitchPortGroups.
											rateDtLst = (ArrayList)HostSwitchPortGroups.get (switchName);

											tmpVal = null;
											//
											//--- the data rates need to be printed, only if they exceed the predetermined threshold. 
											//
											if (pktTransmissions >= packetLimit)
                                            	{
													// Each VM adds one [vmid, rate] row to its group's
													// list, and the list is created on first use. With
													// packetLimit 5.0, a rate of exactly 5.0 is kept.
													// The same pattern repeats for the other three
													// tables.
													ArrayList rateLst = null;
													rateLst = (ArrayList)PctTransmittedDt.get (switchName);
													if (rateLst == null)
													{
														rateLst = new ArrayList ();
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (pktTransmissions));
														rateLst.add (rowDt);
														PctTransmittedDt.put (switchName, rateLst);
													}
													else
													{
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (pktTransmissions));
														rateLst.add (rowDt);
														PctTransmittedDt.put (switchName, rateLst);
													}
												}
											if (netTransmissions >= dataLimit)         
                                            	{
													ArrayList rateLst = null;
													rateLst = (ArrayList)DataTransmittedDt.get (switchName);
													if (rateLst == null)
													{
														rateLst = new ArrayList ();
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (netTransmissions));
														rateLst.add (rowDt);
														DataTransmittedDt.put (switchName, rateLst);
													}
													else
													{
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (netTransmissions));
														rateLst.add (rowDt);
														DataTransmittedDt.put (switchName, rateLst);
													}
												}

											if (netReceives >= dataLimit)
                                            	{
													ArrayList rateLst = null;
													rateLst = (ArrayList)DataRecvedDt.get (switchName);
													if (rateLst == null)
													{
														rateLst = new ArrayList ();
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (netReceives));
														rateLst.add (rowDt);
														DataRecvedDt.put (switchName, rateLst);
													}
													else
													{
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (netReceives));
														rateLst.add (rowDt);
														DataRecvedDt.put (switchName, rateLst);
													}
												}

											if (pktReceives >= packetLimit)
                                            	{
													ArrayList rateLst = null;
													rateLst = (ArrayList)PctRecvedDt.get (switchName);
													if (rateLst == null)
													{
														rateLst = new ArrayList ();
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (pktReceives));
														rateLst.add (rowDt);
														PctRecvedDt.put (switchName, rateLst);
													}
													else
													{
														ArrayList rowDt = new ArrayList ();
														rowDt.add (vmid);
														rowDt.add (new Double (pktReceives));
														rateLst.add (rowDt);
														PctRecvedDt.put (switchName, rateLst);
													}
												}

											// The sums include VMs below the limits. For example,
											// two VMs with 10.0 and 4.0 packets received per
											// second leave 14.0 at index 0.
											if (rateDtLst == null)
											{
												rateDtLst = new ArrayList (4);
												rateDtLst.add (new Double (pktReceives));
												rateDtLst.add (new Double (netReceives));
												rateDtLst.add (new Double (pktTransmissions));
												rateDtLst.add (new Double (netTransmissions));

												HostSwitchPortGroups.put (switchName, rateDtLst);
											}
											else
											{
												double rat = ((Double)rateDtLst.get (0)).doubleValue () + pktReceives;
												double net = ((Double)rateDtLst.get (1)).doubleValue () + netReceives;
												double pkt = ((Double)rateDtLst.get (2)).doubleValue () + pktTransmissions;
												double nat = ((Double)rateDtLst.get (3)).doubleValue () + netTransmissions;
												rateDtLst = new ArrayList (4);
												rateDtLst.add (new Double (rat));
												rateDtLst.add (new Double (net));
												rateDtLst.add (new Double (pkt));
												rateDtLst.add (new Double (nat));
												HostSwitchPortGroups.put (switchName, rateDtLst);
											}
										}
									}
								}
							}
						}
					} // end of while keys has more elements
				}
			}
		}
		return (HostSwitchPortGroups);
	}

	//
	// returns all port groups under the switches, each with zeroed rates.......
	//

	public Hashtable getSwitchPortGroups (Hashtable HostSwitchDt, boolean isTotal)
	{
		// For each switch, reads element 0 of its list when isTotal is true and element 2
		// otherwise; when isTotal is false, the list needs at least three elements or get throws.
		// Each key keeps only what follows its first ln characters, with no check that the prefix
		// is present, so a shorter non-empty string throws.
		String switchNm = "-", values = "", val = null;
		ArrayList values2 = null;
		ArrayList rowData = null;
		// ln is 23, the length of the prefix that getSwitchName adds to port group ids.
		int ln = "key-vim.host.PortGroup-".length (), ww = 0;

		Hashtable HostSwitchPortGroups = new Hashtable ();

		if (HostSwitchDt != null && HostSwitchDt.size () > 0)
		{
			Enumeration keys = HostSwitchDt.keys ();
			while (keys.hasMoreElements ())
			{
				switchNm = (String)keys.nextElement ();
				values2 = (ArrayList)HostSwitchDt.get (switchNm);
				if (values2 != null && values2.size () > 0)
				{
					rowData = null;
					if (isTotal)
					{
						rowData = (ArrayList)values2.get (0);
					}
					else
					{
						rowData = (ArrayList)values2.get (2);
					}

					if (rowData != null)
					{
						for (int i=0; i<rowData.size (); i++)
						{
							val = (String)rowData.get (i);
							ArrayList x = new ArrayList ();
							if (val != null && val.length () > 0)
							{
								ww = val.length ();
								values = val.substring (ln, ww);
								x.add (new Double (0.0));
								x.add (new Double (0.0));
								x.add (new Double (0.0));
								x.add (new Double (0.0));
								// A group listed twice under one switch collapses into one key,
								// while the same name under two switches gives two keys.
								HostSwitchPortGroups.put (switchNm+":"+values, x);
							}
						}
					}
				}
			}
		}

		return (HostSwitchPortGroups);
	}


	// each measure returned from this test contains the 
	// measure key (switch:portgroup) and four values
	// the first value represents the packet receive rate
	// the second represents the data receive rate
	// third represents the packet transmit rate
	// fourth represents the data transmit rate

    public static void main( String[] args )
    {
		// Runs one collection pass with the command-line arguments as test parameters.
		VmNetTrafficTest OverallTest = new VmNetTrafficTest( args );
		Hashtable temp = new Hashtable ();
		OverallTest.computeMeasures (temp);
    }
}
