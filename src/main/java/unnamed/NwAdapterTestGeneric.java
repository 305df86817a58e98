package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * This class is Generic for finding the network adapters on remote servers.
 * 
 */
public class NwAdapterTestGeneric extends TestGeneric
{

	public static int timoutFactor = 5;

	public NwAdapterTestGeneric(String protocol, String host, int port, String user, String passwd)
	{
		super(protocol, host, port, user, passwd, timoutFactor);
	}


//	Sample Results:
//	=========================================================================================
//	$ /sbin/ifconfig
//	eth1      Link encap:Ethernet  HWaddr 00:60:52:05:05:a3
//	UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1
//	RX packets:13820810 errors:0 dropped:18 overruns:0 frame:0
//	TX packets:59450 errors:0 dropped:0 overruns:0 carrier:0
//	collisions:0 txqueuelen:1000
//	RX bytes:1057988108 (1008.9 MiB)  TX bytes:7692163 (7.3 MiB)
//	Interrupt:17 Base address:0x2000
// 
//	eth2      Link encap:Ethernet  HWaddr 00:15:f2:0a:d8:04
//	UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1
//	RX packets:19212963 errors:0 dropped:7667 overruns:0 frame:0
//	TX packets:1227250 errors:0 dropped:0 overruns:0 carrier:0
//	collisions:0 txqueuelen:1000
//	RX bytes:2095419111 (1.9 GiB)  TX bytes:1349215111 (1.2 GiB)
//	Interrupt:18 Base address:0xd000
// 
//	lo        Link encap:Local Loopback
//	inet addr:127.0.0.1  Mask:255.0.0.0
//	UP LOOPBACK RUNNING  MTU:16436  Metric:1
//	RX packets:231087 errors:0 dropped:0 overruns:0 frame:0
//	TX packets:231087 errors:0 dropped:0 overruns:0 carrier:0
//	collisions:0 txqueuelen:0
//	RX bytes:1266542553 (1.1 GiB)  TX bytes:1266542553 (1.1 GiB)
// 
//	$ lspci | grep 'Ethernet controller' | cut -d':' -f1,3
//	0000:01:04.0 Ethernet controller
//	0000:01:04.1 Ethernet controller
	@SuppressWarnings({ "unchecked"})
	public Hashtable getActualResultsOnLinux()
	{
		String adapterName = "";
		String adapterInfo = "";
		String defaultValue = "-";

		ArrayList adatpers = new ArrayList();
		boolean matchFound = false;
		Hashtable results = new Hashtable();


		try
		{

			/*
			 * As the results of lspci command are used to get the Bus ID of
			 * consistent name (to map the interface name to actual *bus address
			 * connected to the interface)
			 * 
			 * $ lspci | grep 'Ethernet controller' | cut -d':' -f1,3
			 * 0000:01:04.0 Ethernet controller 0000:01:04.1 Ethernet controller
			 * 
			 * eth1 : 0000:01:04.0 eth2 : 0000:01:04.1
			 */


			//first get the list of consistent names and bus ids
			cmdToExec = new String("/sbin/lspci | grep 'Ethernet controller' | cut -d':' -f1,3");
			ArrayList busList = this.execCommand(cmdToExec);

			if (busList == null)
			{
				busList = new ArrayList();
			}

			//Now get the adapter names/addresses if any
			cmdToExec = new String("/sbin/ifconfig");
			ArrayList adapters = this.execCommand(cmdToExec);

			// Only when ifconfig yields nothing is "ip addr" tried, and its output uses a
			// different layout, so it is parsed by a separate method.
			if (adapters == null || adapters.size() == 0)
			{
				//not able to get response from the ifconfig
				//try the alternative if you are in Linux.
				cmdToExec = new String("ip addr");
				adapters = this.execCommand(cmdToExec);

				//check if you got results from ip adress command
				if (adapters == null || adapters.size() == 0)
				{
					return null;
				}

				//execute the ip adress output to extract required information
				results = executeIpAddressCommand(adapters, busList);
				return results;
			}

			int adapterCt = adapters.size();

			for (int i = 0; i < adapterCt; i++)
			{
				String eachLine = (String) adapters.get(i);

				if (eachLine == null || eachLine.length() == 0)
				{
					//line is empty or it is null
					continue;
				}

				// ifconfig starts each interface block in column zero and indents its detail
				// lines, so an unindented line marks a new interface and flushes the previous one.
				if (!eachLine.startsWith(" "))
				{
					//new interface info starting..

					if (adatpers.size() != 0)
					{
						//store the details onto results in the same interface/address order
						results.put(adapterName, adatpers);
						//reset to make room for the next set of details
						adatpers = new ArrayList();
					}

					// The loopback entry and its detail lines are skipped; the interface before
					// "lo" is stored by the flush above.
					if (eachLine.startsWith("lo"))
					{
						//skip the loopback interface details
						while (i + 1 < adapterCt)
						{
							String nextLine = (String) adapters.get(i + 1);
							if (nextLine != null && nextLine.length() != 0 && !nextLine.startsWith(" "))
							{
								break;
							}
							i++;
						}
						continue;
					}

					//take the interface name and occurrence of physical address
					eachLine = eachLine.trim();
					// Name is everything before the first space and info is the last word of the
					// header, which for the sample "eth1 ... HWaddr 00:60:52:05:05:a3" is the MAC
					// address; a header with no space throws and ends the scan.
					adapterName = eachLine.substring(0, eachLine.indexOf(" ")).trim();
					adapterInfo = eachLine.substring(eachLine.lastIndexOf(" ") + 1).trim();

				} else
				{
					//check if it is all about the nw connection
					eachLine = eachLine.trim();
					
					if(eachLine.startsWith("UP"))
					{
						/* UP BROADCAST RUNNING MULTICAST  MTU:1500  Metric:1 */
						StringTokenizer st = new StringTokenizer(eachLine, " ");
						
						while(st.hasMoreTokens())
						{
							String token = st.nextToken();
							
							// Per running interface the list holds, in order: "RUNNING", the
							// header's last word, then bus details or "-".
							if(token.equals("RUNNING"))
							{
								//of it is running, then only add, otherwise no need
								adatpers.add(token);
								
								adatpers.add(adapterInfo);
								
								/*
								 * Just parsing the detailed bus information from lspci, for the required 
								 * consistent name, and attaching the information to the results.
								 * 
								 * $ lspci | grep 'Ethernet controller' | cut -d':' -f1,3
								 * 0000:01:04.0 Ethernet controller
								 * 0000:01:04.1 Ethernet controller
								 * 
								 * eth1 : 0000:01:04.0
								 * eth2 : 0000:01:04.1
								 */

								int consistentNumber = 0;
								
								// StringTokenizer treats "eth" as a set of delimiter characters,
								// not a prefix, so "eth1" yields "1"; a name such as "bond0" is
								// split on its 'h'-free letters only where they are e, t or h, and
								// any non-numeric remainder sets the number to -1 so it matches no
								// bus.
								st = new StringTokenizer(adapterName, "eth");
								
								if(st.hasMoreTokens())
								{
									String number = st.nextToken();
									try
									{
										consistentNumber = Integer.parseInt(number);
									}
									catch(Exception ignore)
									{
										consistentNumber = -1;
									}
								}

								for(int k = 0; k < busList.size(); k++)
								{
									String bus = (String)busList.get(k);
									
									st = new StringTokenizer(bus, ":");
									
									if(st.hasMoreTokens())
									{
										String number = st.nextToken();
										int busId = -1;
										try
										{
											busId = Integer.parseInt(number);
										}
										catch(Exception ignore)
										{
											//initialized already with bad value
										}
										
										// The interface number is matched against the first
										// colon-separated lspci field plus one offset: eth1 pairs
										// with a line whose first field parses to 2, so with the
										// sample "0000:01:04.0" (first field 0) no match happens
										// and "-" is stored instead.
										if(busId >= 0 && consistentNumber + 1 == busId)
										{									
											//Would need the lspci output in the format: "busDetails Description"
											adatpers.add(st.nextToken()); 
											//clear up the busId just read, once it is used
											//so that no need to compare all the busIds if one is done already
											//i.e., remove the element at index from the list..
											
											busList.remove(k);
											
											matchFound = true;							
											break;
										}
									}
								}
								
								// matchFound is shared across interfaces, so it must be reset here
								// after each use or the next adapter would skip its default.
								if(!matchFound)
								{
									adatpers.add(defaultValue);	
								}
								else
								{
									matchFound = false;
								}


							}//end if running

						}//end loop - inner


					}//end if of up status; ignore others
				}
			}

			//store the details of the last interface block
			if (adatpers.size() != 0)
			{
				results.put(adapterName, adatpers);
			}

		} catch (Exception exp)
		{
			exp.printStackTrace();

		} 
		// The last interface block is stored after the loop.
		return results;
	}


	/**
	 * Executes and process the results of 'ip addr' command on the linux system for networks.
	 * 
	 * command > ip addr
	 * 
	 * result example:
	 *         1: lo: <LOOPBACK,UP,10000> mtu 16436 qdisc noqueue link/loopback 00:00:00:00:00:00 brd
	 *         00:00:00:00:00:00 inet 127.0.0.1/8 brd 127.255.255.255 scope host lo inet6 ::1/128
	 *         scope host valid_lft forever preferred_lft forever 2: eth0: <BROADCAST,MULTICAST,UP,10000>
	 *         mtu 1500 qdisc pfifo_fast qlen 1000 link/ether 00:19:99:bf:72:b2 brd ff:ff:ff:ff:ff:ff
	 *         inet 10.192.2.73/24 brd 10.192.2.255 scope global eth0 inet6 fe80::219:99ff:febf:72b2/64
	 *         scope link valid_lft forever preferred_lft forever
	 * 
	 */
	public Hashtable executeIpAddressCommand(ArrayList cmdOutput, ArrayList busList)
	{
		String adapterName = "";
		String defaultValue = "-";
		String busDtls = "-";

		ArrayList adatpers = new ArrayList();
		boolean matchFound = false;
		Hashtable results = new Hashtable();


		try
		{

/*			we have cmd output of 'ip addr' as an arraylist
			1: lo: <LOOPBACK,UP,10000> mtu 16436 qdisc noqueue
			link/loopback 00:00:00:00:00:00 brd 00:00:00:00:00:00
			inet 127.0.0.1/8 brd 127.255.255.255 scope host lo
			inet6 ::1/128 scope host
			valid_lft forever preferred_lft forever
			2: eth0: <BROADCAST,MULTICAST,UP,10000> mtu 1500 qdisc pfifo_fast qlen 1000
			link/ether 00:19:99:bf:72:b2 brd ff:ff:ff:ff:ff:ff
			inet 10.192.2.73/24 brd 10.192.2.255 scope global eth0
			inet6 fe80::219:99ff:febf:72b2/64 scope link
			valid_lft forever preferred_lft forever
*/
			// where the following line can be considered as a token and can be parsed.
			
			String nwAdapterInfo = "";

			if (cmdOutput == null || cmdOutput.size() == 0)
			{
				return null;
			}
			
			int cmdOutputCt = cmdOutput.size();

			for (int i = 0; i < cmdOutputCt; i++)
			{
				String eachLine = (String) cmdOutput.get(i);

				if (eachLine == null || eachLine.trim().length() == 0)
				{
					//line is empty or it is null
					continue;
				}

				// A "link/ether" line closes one adapter record: state, MAC, and bus details, or "-"
				// when no bus matched, so records have three entries.
				if(eachLine.indexOf("link/ether") >= 0)
				{
					/*
					 *  2: eth0: <BROADCAST,MULTICAST,UP,10000> mtu 1500 qdisc pfifo_fast qlen 1000
					 *   link/ether 00:19:99:bf:72:b2 brd ff:ff:ff:ff:ff:ff...
					 *  
					 */
					StringTokenizer st = new StringTokenizer(eachLine);
					
					int tokenCt = st.countTokens();
					
					if(tokenCt >= 2)
					{
						st.nextToken();
						String macAddress = st.nextToken();
						
						if(macAddress == null || macAddress.trim().length() == 0)
						{
							continue;
						}
						
						macAddress = macAddress.trim();
						
						//the network state and adapterName are already got
						//from the previous line, so collect them with the bus info
						adatpers.add(nwAdapterInfo);
						adatpers.add(macAddress);
						// busDtls is only used when this adapter matched a bus.
						if(matchFound == false)
						{
							adatpers.add(defaultValue);
						}
						else
						{
							adatpers.add(busDtls);
							matchFound = false;
						}
						
						if(adatpers.size() != 0)
						{
							results.put(adapterName, adatpers);
							adatpers = new ArrayList();
						}
						
					}//end if
					else
					{
						continue;
					}
					
				} //end if of ether address line
				else
				{
					/*
					 * find out if it is the interface line with the flags, mtu and state
					 */
					if(eachLine.indexOf("MULTICAST") > 0 || eachLine.indexOf("BROADCAST") > 0 || eachLine.indexOf("mtu") > 0)
					{
						eachLine = eachLine.trim();
						
						// Any header containing "lo" anywhere is skipped, which also drops names
						// or flags containing those letters, not just the loopback.
						if(eachLine.indexOf("lo") >= 0)
						{
							//not needed
							continue;
						}
						
						// "2: eth0: <...>" split on ':' gives " eth0" as the second token.
						StringTokenizer st = new StringTokenizer(eachLine, ":");
						
						if(st.countTokens() >= 2)
						{
							st.nextToken();
							adapterName = st.nextToken().trim();
							
							int len = eachLine.indexOf("state");
							
							String actual = "";
							
							if(len >= 0)
							{
								// Skips "state " to read the next word; only adapters whose state
								// word is UP get a bus lookup.
								actual = eachLine.substring(len + "state ".length(), eachLine.length());
								
								if(actual == null || actual.trim().length() == 0)
								{
									continue;
								}
								
								st = new StringTokenizer(actual);
								
								// countTokens() is never negative, so this branch always runs; an
								// empty tail was already rejected above.
								if(st.countTokens() >= 0)
								{
									nwAdapterInfo = st.nextToken().trim();
									
									if(nwAdapterInfo.equalsIgnoreCase("UP"))
									{
										/*
										 * Just parsing the detailed bus information from lspci, for the required 
										 * consistent name, and attaching the information to the results.
										 * 
										 * $ lspci | grep 'Ethernet controller' | cut -d':' -f1,3
										 * 0000:01:04.0 Ethernet controller
										 * 0000:01:04.1 Ethernet controller
										 * 
										 * eth1 : 0000:01:04.0
										 * eth2 : 0000:01:04.1
										 */

										int consistentNumber = 0;
										
										st = new StringTokenizer(adapterName, "eth");
										
										if(st.hasMoreTokens())
										{
											String number = st.nextToken();
											consistentNumber = -1;
											try
											{
												consistentNumber = Integer.parseInt(number);
											}
											catch(Exception ignore)
											{
												//keeps the bad value
											}
										}
										
										for(int k = 0; k < busList.size(); k++)
										{
											String bus = (String)busList.get(k);
											
											st = new StringTokenizer(bus, ":");
											
											if(st.hasMoreTokens())
											{
												String number = st.nextToken();
												int busId = -1;
												try
												{
													busId = Integer.parseInt(number);
												}
												catch(Exception ignore)
												{
													//index already initialized
												}
												
												if(busId >= 0 && consistentNumber + 1 == busId)
												{									
													//Would need the lspci output in the format: "busDetails Description"
													busDtls = st.nextToken();
													//clear up the busId just read, once it is used
													//so that no need to compare all the busIds if one is done already
													//i.e., remove the element at index from the list..	
													busList.remove(k);
													matchFound = true;												
													break;
												}
											}
										}
									}
									else
									{
										//Network may be down or what ever... do nothing
										continue;
									}
									
								}
								else
								{
									continue;
								}
								
							}
							
							
						}
						else
						{
							continue;
						}
					}
					else
					{
						continue;
					}
					
				}
			}

		} catch (Exception exp)
		{
			exp.printStackTrace();

		}
		return results;
	}

	/**
	 * Executes the ifconfig command and gets
	 * details of all the Network adapters of
	 * device.
	 * 
	 * command > /usr/sbin/ifconfig -a
	 * 
	 * result example:
	 *         lo0: flags=1000849<UP,LOOPBACK,RUNNING,MULTICAST,IPv4> mtu 32906 index 1
	 *         inet 127.0.0.1 netmask ff000000 nwe0: flags=1000843<UP,BROADCAST,RUNNING,MULTICAST,IPv4> mtu 1500 index 2
	 *         inet 192.168.10.32 netmask ffffff00 broadcast 192.168.10.255
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getActualResultsOnSolaris()
	{
		String nwStatus = "-";
		String macAddress = "-";

		ArrayList adatpers = new ArrayList();
		Hashtable actualResults = new Hashtable();

		try
		{
			ArrayList adapters = this.getAdapterForSolaris();

			if (adapters == null || adapters.size() == 0)
			{
				//Couldn't get adapter details for the system
				return null;
			}
			
			macAddress = this.getMacAddressForSolaris();

			int adaptersCt = adapters.size();

			// The adapter list alternates name and status, so it is walked in pairs; an odd-length
			// list would throw on the last get and be swallowed by the catch.
			for (int i = 0; i < adaptersCt; i = i + 2)
			{
				adatpers = new ArrayList();
				String adapterName = (String) adapters.get(i);
				adatpers.add((String) adapters.get((i + 1)));
				// Every Solaris adapter receives the same MAC, taken from one arp lookup of the
				// host name.
				adatpers.add(macAddress);
				adatpers.add(nwStatus);

				actualResults.put(adapterName, adatpers);
			}

		} catch (Exception exp)
		{
			exp.printStackTrace();
		}
		
		return actualResults;
	}

	private ArrayList getAdapterForSolaris()
	{
		ArrayList results = new ArrayList();
		
		cmdToExec = new String("/usr/sbin/ifconfig -a");
		ArrayList cmdOutput = this.execCommand(cmdToExec);

		//lo0: flags=1000849<UP,LOOPBACK,RUNNING,MULTICAST,IPv4> mtu 32906 index 1
		//inet 127.0.0.1 netmask ff000000 nwe0: flags=1000843<UP,BROADCAST,RUNNING,MULTICAST,IPv4> mtu 1500 index 2
		//inet 192.168.10.32 netmask ffffff00 broadcast 192.168.10.255

		if (cmdOutput == null || cmdOutput.size() == 0)
		{
			return results;
		}
		
		int cmdOutputCt = cmdOutput.size();

		for (int i = 0; i < cmdOutputCt; i++)
		{
			String adapterInfo = "-";
			String adapterStatus = "-";
			String eachLine = (String) cmdOutput.get(i);

			int colonLoc = eachLine.indexOf(":");

			// Only lines whose first colon is past column zero are treated as headers; indented
			// "inet" lines normally have no colon.
			if (colonLoc > 0)
			{
				adapterInfo = eachLine.substring(0, colonLoc);

				int colonPos = eachLine.indexOf("RUNNING");

				if (colonPos > 0)
				{
					adapterStatus = "RUNNING";
				}
				results.add(adapterInfo);
				results.add(adapterStatus);
			}
		}

		return results;
	}
	
	/**
	 * Get the adapter's MAC adress with the command 
	 * 
	 * $ arp `hostname`
	 * 
	 * and taking the address that follows "at" in the first line of the output.
	 */
	private String getMacAddressForSolaris()
	{
		String macAddresss = "-";
		
		cmdToExec = new String("/usr/sbin/arp `hostname`");
		
		ArrayList arpContent = this.execCommand(cmdToExec);
		
		if(arpContent == null || arpContent.size() == 0)
		{
			return macAddresss;
		}
		
		String adapterContent = (String)arpContent.get(0);
		
		int index = adapterContent.indexOf(" at ");
		
		if(index > 0)
		{
			// Skips " at " and keeps the next word; "at" must stand as a separate word.
			macAddresss = adapterContent.substring(index + " at ".length()).trim();
			
			if(macAddresss.indexOf(" ") > -1)
			{
				macAddresss = macAddresss.substring(0, macAddresss.indexOf(" "));
			}
		}
		
		return macAddresss;
	}

	/**
	 * Executes 'ifconfig -a' command and 
	 * get the Network adpaters details from the system
	 * in the following format:
	 * 
	 * lo0: flags=2002000849<UP,LOOPBACK,RUNNING,MULTICAST,IPv4> mtu 8232 index 1
	 * inet 127.0.0.1 netmask ff000000 
	 * en0: flags=6080863<UP,BROADCAST,NOTRAILERS,RUNNING,SIMPLEX,MULTICAST,GROUPRT,64BIT,CHECKSUM_OFFLOAD(ACTIVE),PSEG,LARGESEND>
	 *  mtu 1500 index 2 inet 10.0.2.107 netmask 255.255.255.0 broadcast 10.0.2.255 inet 10.192.2.158 netmask
	 *  255.255.255.0 broadcast 10.192.2.255
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getActualResultsOnAix() {

		String macAddress = "-";

		Enumeration adaperList = null;

		Hashtable actualResults = new Hashtable();

		try {
			String name = null;
			String nwAdapterInfo = null;

			//This will return only effective adapter names - 
			//which are RUNNING in the system
			Hashtable adaperListHTable = getAdapterDetails();

			if (adaperListHTable == null) {
				//looks like some problem in getting the details of the cmd
				//Unable to process the updates
				System.out.println("No adapter found..........");
				return null;

			} else {

				adaperList = adaperListHTable.keys();

				while (adaperList.hasMoreElements()) {

					name = (String) adaperList.nextElement();

					// next is adapter status
					nwAdapterInfo = (String) adaperListHTable.get(name);

					// add the status to the result
					ArrayList results = new ArrayList();
					results.add(nwAdapterInfo);

					// Only names containing "en" are stored; others get placeholders but never
					// reach actualResults.
					if (name.indexOf("en") != -1)
					{

						StringTokenizer st = new StringTokenizer(name, "en");

						int consistentNumber = -1;

						if (st.hasMoreTokens()) {
							// "en0" tokenized on the characters e and n gives "0"; a non-numeric
							// remainder throws and ends the whole AIX scan.
							consistentNumber = Integer.parseInt(st.nextToken());
						}

						/*
						 * $ entstat -d ent0 | grep 'Hardware Address:' 
						 * Hardware Address: 00:30:55:fe:80:1f 
						 */

						macAddress = this.getMacAddress("entstat -d ent" + consistentNumber + " | grep 'Hardware Address:'");

						// add mac address to the result
						results.add(macAddress);

						/*
						 * $ lscfg | grep 'ent'
						 *                                           + ent0  ethernet controller  Gigabit Ethernet-SX PCI-X Adapter (14108902)
						 *                                               + ent0  3C:Intel(R) PRO/1000 MT Desktop Adapter
						 *                                           + ent1  Galaxy MM Gigabit Eth PCI-X 2.0 Adapter (14106902)
						 * 
						 * Extracting the manufacturer from the result by process;
						 */

						String manufacturer = this.getManufacturer("/usr/sbin/lscfg | grep '+ ent' ", consistentNumber);
						// add the manufacturer info to the result
						results.add(manufacturer);
						
						actualResults.put(name, results);

					} else {
						//only MAC address placeholder; not added to the results
						results.add("-");
						
						//manufacturer placeholder
						results.add("-");						
					}
				}
			}

		} catch (Exception exp) {
			exp.printStackTrace();

		}
		return actualResults;
	}

	/*
	 * Get the RUNNING Network adapters from the system, except the loopback adapter
	 * 
	 * For example: 
	 * en0 
	 */
	private Hashtable getAdapterDetails() {
		Hashtable adaperList = new Hashtable();

		try {

			//execute the following command line, so that only effective ones only will end up in the result
			cmdToExec = new String("ifconfig -a | grep RUNNING");
			ArrayList cmdOutput = this.execCommand(cmdToExec);

			if (cmdOutput == null || cmdOutput.size() == 0) {
				//looks like some problem in getting the details of the cmd
				//Unable to process the updates
				return null;
			}

			String lineFromCmdOuput = null;

			String name = "";

			int cmdOutputCt = cmdOutput.size();

			for (int i = 0; i < cmdOutputCt; i++) {
				lineFromCmdOuput = (String) cmdOutput.get(i);

				//no need of trailing spaces				
				lineFromCmdOuput = lineFromCmdOuput.trim();

				if (lineFromCmdOuput == null || lineFromCmdOuput.trim().length() == 0) {
					//line is empty or it is null
					continue;
				}

				//take the interface name
				int index = lineFromCmdOuput.indexOf(":");

				if( (index > 0) && !lineFromCmdOuput.startsWith("lo"))
				{
					//ignore loop back adapter
					name = lineFromCmdOuput.substring(0, index);
					// The table keeps one entry per name, so duplicate header lines collapse into
					// one adapter.
					adaperList.put(name, "RUNNING");
				}

			}

		} catch (Exception exp)
		{
			exp.printStackTrace();
		}
		
		return adaperList;

	}
	
	
	//This would return the third token of the first line, i.e. the MAC address
	private String getMacAddress(String command)
	{
		//e.g., $ entstat -d ent0 | grep 'Hardware Address:'		
		//Hardware Address: 00:30:55:fe:80:1f
		cmdToExec = new String(command);
		
		String macAddress = "";
		
		ArrayList lineResults = null;
		
		lineResults = this.execCommand(cmdToExec);
		
		if(lineResults == null || lineResults.size() <= 0)
		{
			return "-";
		}
		
		String result = (String)lineResults.get(0);
		
		result = result.trim();
		
		StringTokenizer st = new StringTokenizer(result);

		// Expects "Hardware Address: <mac>", taking the third token; fewer tokens throw
		// NoSuchElementException to the caller.
		st.nextToken(); 
		
		st.nextToken();
		
		macAddress = st.nextToken();
		
		return macAddress.trim();
	}
	
	
	/*
	 * getManufacturer - This method executes the following command line an return the 
	 * details of MFR of the required Network adapter.
	 * 
	 *  e.g;
	 *  
	 * + ent0             ethernet controller  Gigabit Ethernet-SX PCI-X Adapter (14108902)
	 * + ent0             3C:Intel(R) PRO/1000 MT Desktop Adapter
	 * + ent1             Galaxy MM Gigabit Eth PCI-X 2.0 Adapter (14106902)
	 * 
	 */
	private String getManufacturer(String command, int requiredAdapterNumber)
	{
		cmdToExec = new String(command);
		
		String result = "";
		String manufacturer = "";
		boolean gotTheAdapter = false;
		
		ArrayList lineResults = null;
		
		lineResults = this.execCommand(cmdToExec);
		
		if(lineResults == null || lineResults.size() == 0)
		{
			return "-";
		}
		
		for(int i = 0; i < lineResults.size(); i++)
		{
			result = (String)lineResults.get(i);
						
			result = result.trim();
			
			StringTokenizer st = new StringTokenizer(result);

			//first one is going to be '+'; just remove that token
			
			boolean gotTheAdapterNumber = false;
			
			if(gotTheAdapter == false)
			{
				//Get the manufacture String from the tokens;
				while(st.hasMoreTokens())
				{
					// Per line, the first two tokens are "+" and the entN name; after a match one
					// more token is skipped and the rest are joined as the manufacturer.
					if(gotTheAdapterNumber == false)
					{
						st.nextToken(); //to take '+' out of the token
						String ent = st.nextToken(); //e.g., ent0 or ent1
						//parse the Nw adapter number from the string 
						//so that we can match with the required number
						StringTokenizer eachEnt = new StringTokenizer(ent,"ent");
						
						if(eachEnt.hasMoreTokens())
						{
							try
							{
								int entNumber = Integer.parseInt(eachEnt.nextToken());
								if(entNumber == requiredAdapterNumber)
								{
									//got the required entnumber so get the manufacture details
									gotTheAdapterNumber = true;
									gotTheAdapter = true;
									st.nextToken(); //skip the token after the adapter name
								}
								else
								{
									//continue to look for the other adapter number 
									gotTheAdapterNumber = false;									
								}
							}
							catch (Exception ignore) 
							{
								//leave the exception alone 
								gotTheAdapterNumber = false;
							}							
						}
					}
					else
					{
						//add the remaining tokens to construct manufacture
						manufacturer = manufacturer + " " + st.nextToken();
					}
				}//end of while
			}
			
			//Now if you got the required adapter then no more processing required for the manufacturer
			if(gotTheAdapter == true)
			{
				//Arrived to the required adapter's Manufacturer - Leave the for loop
				manufacturer = manufacturer.trim();
				// Stops at the first line for the required adapter, so a later line for the same
				// ent number is ignored.
				break;
			}

		}//end of for loop
		
		if(gotTheAdapter == false)
		{
			manufacturer = "-";
		}
		
		return manufacturer;
	}

	public Hashtable getActualResultsOnHPUnix()
	{
		String status = "-";

		ArrayList result = new ArrayList();
		Hashtable actualResults = new Hashtable();

		try
		{
			//Now get the adapter details if any !!
			String[] details = this.getHpAdapterDetails();
			
			if(details == null)
			{
				//looks like some problem in getting the details of the cmd
				//Unable to process the updates
				System.out.println("No adapter found..........");
				return null;
			}
			
			String mac = details[0];
			String nwName = details[1];
			String nwStatus = details[2];

			result.add(nwStatus);
			result.add(mac);
			result.add(status);
			actualResults.put(nwName, result);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return actualResults;
	}
	
	
	private String[] getHpAdapterDetails()
	{
		//$ netstat -i
		//Name  Mtu  Network     Address            Ipkts Ierrs    Opkts Oerrs  Coll
		//lan1  1500 203.0.113.0 203.0.113.50       417374     0   363142     0   0
		//lo0   4136 127.0.0.0   127.0.0.1          16436     0    16445     0   0

		//$ lanscan -ai | cut -d ' ' -f1,2 | grep `netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1`

		//Pick the details from the result of the above command output
		cmdToExec = new String("/usr/sbin/lanscan -ai | cut -d ' ' -f1,2 | grep `netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1`");
		
		
		String result = "";

		String[] adapterContent = null;

		ArrayList cmdOutput = this.execCommand(cmdToExec);

		if (cmdOutput == null || cmdOutput.size() == 0)
		{
			//looks like some problem in getting the details of the cmd
			//Unable to process the updates
			return null;
		}
		else
		{
			adapterContent = new String[3];
/*			MAC address
			nwName - interface name
			status of the interface - RUNNING or NOT RUNNING	*/

			for (int i = 0; i < cmdOutput.size(); i++)
			{
				result = (String) cmdOutput.get(i);
				result = result.trim();

				if (result == null || result.length() == 0)
				{
					//no need to proceed further
					continue;
				}

				StringTokenizer st = new StringTokenizer(result, " ");
				
				// Each output line overwrites the same three slots, so only the last non-empty
				// line's adapter is returned.
				adapterContent[0] = st.nextToken();
				adapterContent[1] = st.nextToken();
				
				cmdToExec = new String("/usr/sbin/ifconfig " + adapterContent[1]);
				
				String adapterTypeContent = getStatus(cmdToExec);
				
				adapterContent[2] = adapterTypeContent;
			}
		}
		return adapterContent;
	}
	
	/**
	 * getStatus
	 * 
	 * ifconfig0: flags=1008043<UP,BROADCAST,RUNNING,MULTICAST,SIMPLEX,LINK0> 
	 *         inet 203.0.113.216 netmask fffffc00 broadcast 203.0.113.255   
	 *         lan0:1: flags=1008043<UP,BROADCAST,RUNNING,MULTICAST,SIMPLEX,LINK0>
	 *         inet 203.0.113.60 netmask fffffffc broadcast 203.0.113.63 
	 *         lan0:2: flags=1008043<UP,BROADCAST,RUNNING,MULTICAST,SIMPLEX,LINK0>
	 *         inet 203.0.113.217 netmask fffffff0 broadcast 203.0.113.223 
	 *         lo0: flags=1000948<UP,LOOPBACK,RUNNING,NOARP,MULTICAST,IPv6> 
	 *         inet6 ::1 prefixlen 128 
	 *         inet6 fe80::1 prefixlen 64 loop transmit scope 0x0 
	 *         inet 127.0.0.1 netmask ff000000 
	 *         loop0: flags=200040<SERIALCONSOLE,MULTICAST> 
	 *         serial0: flags=1008842<BROADCAST,NOTRAILERS,RUNNING,NOARP,MULTICAST,SERIAL>
	 * 
	 *         Tokenize the flags with "," for the status 
	 *         
	 */
	private String getStatus(String command)
	{		
		ArrayList result = this.execCommand(command);
		String resultString = null;
		
		if (result == null || result.size() == 0)
		{
			//looks like some problem in getting the details of the cmd
			//Unable to process the updates
			return "-";
		}
		
		for (int i = 0; i < result.size(); i++)
		{
			String r = (String)result.get(i);		
			
			r = r.trim();
			
			if(r == null || r.trim().length() == 0)
			{
				continue;
			}
			
			int index = r.indexOf("<");
			
			if(index > 0)
			{
				r = r.substring(index);
				
				// The substring starts at '<', so the first token here is the flags text up to any
				// further '<', still ending in '>'.
				StringTokenizer st = new StringTokenizer(r, "<");
								
				r = st.nextToken();
			
				st = new StringTokenizer(r, ",");						
				int resultCt = st.countTokens();
	
				for(int j = 0; j < resultCt; j++)
				{
					String token = st.nextToken();
					
					if(token.startsWith("RUNNING"))
					{
						resultString = "RUNNING";
					}
				}
				// Once set, resultString persists, so a RUNNING flag on any earlier line wins over
				// later lines; null is returned if no line has flags.
				if(resultString == null)
				{
					resultString = "NOT RUNNING";
				}
			}			
		}
		return resultString;
	}



	/*
	 * Not supported for tru64 unix
	 */
	public Hashtable getActualResultsOnTru64()
	{
		return null;
	}

	
	public static void main(String[] args)
	{
		NwAdapterTestGeneric nwAdapterTestg = new NwAdapterTestGeneric("ssh","192.168.10.12", 22, "monitor", "<password>");
		Hashtable results = nwAdapterTestg.getActualResultsOnLinux();
		System.out.println(results);
	}
}
