/*
 * Runs a vSphere discovery on its own thread and then exposes the result through resultList and
 * the done flag. discovervSphere connects with the given URL and credentials and reads a set of
 * properties for every HostSystem. It skips hosts that are not connected and collects vmk0
 * addresses from the console and regular vnic lists. Each host is classed as Esx or Vdi by
 * counting the guest OS names of its VMs. The outcome is a list of "Esx Server:name=ip1~ip2" or
 * "Vdi Server:name=ip" strings, which writeDiscDetails parses and writes into a vCenter mapping
 * ini file.
 */
package unnamed;

import com.eg.EgConfigFilesSync;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.vmware.vim25.ArrayOfHostVirtualNic;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.HostIpConfig;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.HostVirtualNicSpec;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineConfigInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The constructor starts the thread, so a caller only creates the object and then polls done
 * before reading resultList.
 */
public class eGAgentVCDiscoveryThread extends Thread
{
	/**
	 * Stays false until run has finished, whether discovery succeeded or threw.
	 */
	public volatile boolean done = false;
	String urlStr = "";
	String userName = "";
	String password = "";

	/**
	 * Starts empty and is replaced once by run; if discovery throws, it stays empty.
	 */
	public ArrayList resultList = new ArrayList();

	public eGAgentVCDiscoveryThread( String urlStr , String userName , String password )
	{
		this.urlStr = urlStr;
		this.userName = userName;
		this.password = password;

		// start() comes after the field assignments, so run sees the URL and credentials that were
		// passed in.
		start();
	}

	public void run()
	{
		try
		{
			resultList = discovervSphere( urlStr , userName , password );
			// done is set on both paths so a poller never waits forever; it is volatile and set
			// after resultList, so a poller that sees it also sees the results.
			done = true;
		}
		catch( Exception e )
		{
			// No result list is assigned on this path, so a poller sees done with the initial
			// empty list.
			System.out.println( "Failed to connect to esxserver " + e );
			done = true;
		}
	}

	/**
	 * Builds two tables keyed by "fullDnsName#~#moref value", one for Esx hosts and one for Vdi
	 * hosts, each mapping to that host's address list, then flattens both into strings; any
	 * exception is printed and the entries added so far are returned.
	 */
	public ArrayList discovervSphere( String url , String userName , String password )
	{
		Hashtable		serversList = new Hashtable();
		Hashtable 		vdiserversList = new Hashtable();
		ArrayList		hostConnectionList = null;
		// Address list for the current host; it is reassigned for every host, so each table entry
		// owns its own list.
		ArrayList		hosStrstList = null;
		// set for each host from its DNS host name and, when reported, its domain name
		String			fullDnsName = null;
		ArrayList		listToReturn = new ArrayList();

		try
		{
			Vm25Connection connection = new Vm25Connection();
			// A failed connection returns the empty list right away.
			boolean success = connection.getEsxConnection( new URL(url) , userName , password );

			// .. if the connection fails return with message
			if( ! success ) return listToReturn;

			ObjectContent[] ocs = null;
			String type = "HostSystem";
			// Host property paths fetched in one request; "vm" drives the Esx/Vdi classification
			// and the two vnic paths supply addresses.
			String []hostProps	=	new String []{  "name" , "runtime.connectionState" , "config.network.dnsConfig.hostName" , "config.network.consoleVnic" , "config.network.vnic" , "vm" , "config.network.dnsConfig.domainName" };

			VCHelper vcHelper = new VCHelper( connection );
			ocs= null;
			if( vcHelper != null ) ocs = vcHelper.getObjectContent( type , hostProps );

			if(ocs!=null && ocs.length>0)
			{
				String [] valArray			= null;
				ArrayOfHostVirtualNic vnics = null;	
				List lVnics 				= null;

				for(int i = 0; i < ocs.length; i++)
				{					
					List propset   = ocs[i].getPropSet();
					ManagedObjectReference objHmor = ocs[i].getObj();
					if(propset!=null)
					{
						int l=propset.size();
						// Maps each property name to a list of its non-null values, so a property
						// reported with a null value leaves an empty list under its name.
						Hashtable hmTemp = new Hashtable();						

						for (int j1 = 0; j1 < l; j1++)
						{
							String pid = ((DynamicProperty) propset.get(j1)).getName();
							if( pid != null )
							{
								ArrayList listOfVals = (ArrayList)hmTemp.get( pid );
								if( listOfVals  == null ) listOfVals = new ArrayList();
								Object val = ((DynamicProperty) propset.get(j1)).getVal();
								if( val != null ) listOfVals.add( val );
								hmTemp.put( pid , listOfVals );
							}
						}

						//..If the condition is satisfied we need to discover the host
						String hostName = "";
						boolean esxHost = false;
						String dnsName = "";
						hosStrstList = new ArrayList();
						if(hmTemp!=null && hmTemp.size()>0)
						{
							//.. perform this check only for alive hosts, i.e. check if the host is connected
							//.. to virtual center
							if( hmTemp.containsKey( "runtime.connectionState" ))
							{
								ArrayList valList = (ArrayList)hmTemp.get("runtime.connectionState");
								// The state is compared through its string form; a host in any
								// state other than "connected" is skipped by the continue and
								// lands in neither table.
								HostSystemConnectionState hscs = (HostSystemConnectionState)valList.get(0);
								if( hscs != null )
								{
									String state = hscs + "";
									if( state == null || state.equalsIgnoreCase("connected") )
									{
									}
									else
									{
										System.out.println(" [eGVCDiscovery] vsphere host "+hostName+ " is not connected with vc it will not discover ");
										continue;
									}
								}
							}

							// The "name" value is used only as the fallback address when no vmk0
							// address is found.
							if(hmTemp.containsKey("name"))
							{
								ArrayList valList = (ArrayList)hmTemp.get("name");
								hostName = (String)valList.get(0);
							}

							if(hmTemp.containsKey("config.network.dnsConfig.hostName"))
							{
								ArrayList valList = (ArrayList)hmTemp.get("config.network.dnsConfig.hostName");
								dnsName = (String)valList.get(0);
							}

							// fullDnsName becomes the base of this host's table key.
							fullDnsName = dnsName;
							if( hmTemp.containsKey("config.network.dnsConfig.domainName") )
							{
								ArrayList valList = (ArrayList)hmTemp.get("config.network.dnsConfig.domainName");
								String domainName = (String)valList.get(0);
								if( domainName != null && domainName.length() > 0 )
								{
									// For example, dnsName "esx1" and domainName "lab.local" give
									// "esx1.lab.local". Without a domainName entry this host's
									// dnsName is used.
									fullDnsName = dnsName + "." + domainName;
								}
							}									

							if(hmTemp.containsKey("config.network.consoleVnic"))
							{
								ArrayList valList = (ArrayList)hmTemp.get("config.network.consoleVnic");
								
								vnics = (ArrayOfHostVirtualNic)valList.get(0);
								List vc = null;
								if(vnics!=null)
								{ vc = vnics.getHostVirtualNic();  }

								if(vc!=null)
								{
									for( int ii = 0; ii < vc.size(); ii++ )
									{
										if( ((HostVirtualNic)vc.get(ii)).getDevice().equalsIgnoreCase("vmk0") )
										{
											HostVirtualNicSpec hSpc = ((HostVirtualNic)vc.get(ii)).getSpec();											
											if( hSpc != null )
											{		
												String pgDevice=((HostVirtualNic)vc.get(ii)).getPortgroup();																		
												if(pgDevice!= null && pgDevice.length() > 0){
													if(pgDevice==null||((pgDevice.length() == 0 || (pgDevice.toLowerCase()).indexOf("vmotion")>=0 || (pgDevice.toLowerCase()).indexOf("vsan")>=0))) {}
													else
													{
														HostIpConfig cfg = hSpc.getIp();
														if(cfg!= null)
														{
															String ipAddr = cfg.getIpAddress();
															if(ipAddr != null)
															{
																ipAddr=ipAddr.trim();
																if(ipAddr.startsWith("169.254")){}
																else
																{
																	if(	!hosStrstList.contains(ipAddr)	)
																		hosStrstList.add(ipAddr);
																}
															}
														}
													}									
												}
											}
										}
									}
								}
							}

							//..also take the vmk0 address from the vnic list, skipping vmotion and vsan portgroups
							if(hmTemp.containsKey("config.network.vnic"))
							{
								ArrayList valList = (ArrayList)hmTemp.get("config.network.vnic");
								
								vnics = (ArrayOfHostVirtualNic)valList.get(0);
								List vc = null;
								if(vnics!=null)
								{ vc = vnics.getHostVirtualNic();  }

								if(vc!=null)
								{
									for( int ii = 0; ii < vc.size(); ii++ )
									{
										if( ((HostVirtualNic)vc.get(ii)).getDevice().equalsIgnoreCase("vmk0") )
										{
											HostVirtualNicSpec hSpc = ((HostVirtualNic)vc.get(ii)).getSpec();
											String pgDevice=((HostVirtualNic)vc.get(ii)).getPortgroup();											
											
											if(pgDevice!= null && pgDevice.length() > 0){
												// Same filter as the console vnic block, written as
												// a positive test; because the address list is
												// shared and contains() is checked, an address
												// reported in both lists is kept once.
												if(pgDevice==null||((pgDevice.length() != 0 && (pgDevice.toLowerCase()).indexOf("vmotion")<0 && (pgDevice.toLowerCase()).indexOf("vsan")<0))){	
												
													if( hSpc != null )
													{
														HostIpConfig cfg = hSpc.getIp();
														if(cfg!= null)
														{
															String ipAddr = cfg.getIpAddress();
															if(ipAddr != null)
															{
																ipAddr=ipAddr.trim();
																if(ipAddr.startsWith("169.254")){}
																else
																{
																	if(	!hosStrstList.contains(ipAddr)	)
																		hosStrstList.add(ipAddr);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						

							// Each VM's guest full name is counted as server or other, and the
							// majority decides the class. If the host has no "vm" property,
							// esxHost stays false and the host is filed as Vdi.
							if(hmTemp.containsKey("vm"))
							{
								ArrayList vmArray = (ArrayList)hmTemp.get("vm");
								int noOfServerOs = 0;
								int noOfOtherOs = 0;
								ArrayOfManagedObjectReference vmMor=(ArrayOfManagedObjectReference)vmArray.get(0);
								if(vmMor!=null)
								{
									List mMor = vmMor.getManagedObjectReference();
									if(mMor!=null)
									{
										String vmType = "VirtualMachine";
										String []vmPropNames = new String[]{ "guest" , "config" };	

										ManagedObjectReference[] moMor = (ManagedObjectReference[]) mMor.toArray( new ManagedObjectReference[mMor.size()] );
										ObjectContent[] moc = null;
										if(vcHelper!=null)
										{
											// Fetches "guest" and "config" for all of this host's
											// VMs in one call.
											moc=vcHelper.getObjectContentForSpecifiedMorefs( vmType , moMor , vmPropNames );
										}
										if( moc!=null && moc.length>0)
										{
											GuestInfo guestInfo = null;
											VirtualMachineConfigInfo configInfo = null;

											String guestInfoName = "";
											for(int ii=0;ii<moc.length;ii++)
											{
												// Reset per VM so an earlier VM's name cannot be
												// counted again for a VM that reports none.
												guestInfoName = "";
												List vprops=moc[ii].getPropSet();
												
												if( vprops != null )
												{
													int lengthi=vprops.size();
													for(int i1=0;i1<lengthi;i1++)
													{
														String pid = ((DynamicProperty)vprops.get(i1)).getName();														

														if( pid == null )
														{
														}
														else
														{
															if( pid.equalsIgnoreCase( "guest") )
															{
																guestInfo = (GuestInfo)((DynamicProperty)vprops.get(i1)).getVal();
																if( guestInfo != null ) guestInfoName = guestInfo.getGuestFullName();
																// A null name falls through to the next property, so
																// "config" can still supply a name; the first usable
																// name ends the scan.
																if( guestInfo == null || guestInfoName == null ) continue;
																break;
															}
															else if( pid.equalsIgnoreCase( "config") )
															{
																configInfo = (VirtualMachineConfigInfo)((DynamicProperty)vprops.get(i1)).getVal();
																if( configInfo != null ) guestInfoName = configInfo.getGuestFullName();
																if( configInfo == null || guestInfoName == null ) continue;
																break;
															}
														}
													}

													// VMs with no name are counted in neither total.
													if( guestInfoName != null && guestInfoName.length() > 0 )
													{
														guestInfoName = guestInfoName.toLowerCase();	
														if( guestInfoName != null )
														{	
															// Years and "server" must appear after the first
															// character (index > 0), while the other words may
															// appear anywhere. For example, "microsoft windows
															// server 2016 (64-bit)" counts as server and
															// "microsoft windows 10 (64-bit)" counts as other.
															if(guestInfoName.indexOf("2008")>0
															|| guestInfoName.indexOf("2010")>0
															|| guestInfoName.indexOf("2012")>0
															|| guestInfoName.indexOf("2016")>0
															|| guestInfoName.indexOf("2019")>0
															|| guestInfoName.indexOf("linux")>=0
															|| guestInfoName.indexOf("centos")>=0
															|| guestInfoName.indexOf("server")>0
															|| guestInfoName.indexOf("other")>=0
															|| guestInfoName.indexOf("freebsd")>=0
															)
															{		
																++noOfServerOs;
															}
															else
															{
																++noOfOtherOs ;
															}										
														}
													}	
												}
											}
										}
									}
								}
								// Ties go to Esx, so a host whose VMs give no named guests (0 >=
								// 0) is Esx. For example, 2 server names and 1 other name give
								// Esx.
								if( noOfServerOs >= noOfOtherOs ) esxHost = true;
								else esxHost = false;
							}
						}

						String hostName1 = fullDnsName;
						// Falls back to the "name" property, which is "" if the host did not
						// report one.
						if(hosStrstList == null || hosStrstList.size() == 0)
						{
							//..use the host name
							hosStrstList = new ArrayList();
							hosStrstList.add(hostName);
						}
						// Appending the moref value keeps hosts that share a DNS name apart;
						// within each table the first entry stored for a key is kept.
						String key = hostName1;

						if( objHmor != null )
						{
							key = key + "#~#" + objHmor.getValue();
						}
						if(esxHost)
						{
							if( ! serversList.containsKey( key ))
							{
								serversList.put(key,hosStrstList);
							}
						}
						else
						{
							if( ! vdiserversList.containsKey( key ))
							{
								vdiserversList.put(key,hosStrstList);
							}
						}
					}
				}
			}

			if( serversList 	!= null && serversList.size() > 0 )
			{
				Enumeration servers = serversList.keys();
				while(servers.hasMoreElements())
				{
					String key = (String)servers.nextElement();
					ArrayList vals = (ArrayList)serversList.get(key);
					int indx = key.indexOf("#~#");
					// indx > 0 means a key that starts with "#~#", i.e. an empty DNS name, keeps
					// its suffix.
					if( indx > 0 )
					{
						key = key.substring(0,indx);
					}
					String val = " ";
					
					String ipList = "";
					
					if( vals != null && vals.size() > 0 )
					{
						for( int i = 0; i < vals.size(); i++ )
						{
							String s = (String)vals.get(i);
							if( ipList.length() == 0 )
							{
								ipList =  s;
							}
							else
							{
								ipList = ipList + "~" + s;
							}
						}
						
					}
					else
					{
						ipList = key;
					}
					listToReturn.add("Esx Server:"+key+"="+ipList);
				}
			}
			// Same flattening as the Esx loop, with the "Vdi Server" prefix.
			if( vdiserversList 	!= null && vdiserversList.size() > 0 )
			{
				Enumeration servers = vdiserversList.keys();
				while(servers.hasMoreElements())
				{
					String key = (String)servers.nextElement();
					ArrayList vals = (ArrayList)vdiserversList.get(key);
					int indx = key.indexOf("#~#");
					if( indx > 0 )
					{
						key = key.substring(0,indx);
					}
					String val = " ";
					
					String ipList = "";
					
					if( vals != null && vals.size() > 0 )
					{
						for( int i = 0; i < vals.size(); i++ )
						{
							String s = (String)vals.get(i);
							if( ipList.length() == 0 )
							{
								ipList =  s;
							}
							else
							{
								ipList = ipList + "~" + s;
							}
						}
						
					}
					else
					{
						ipList = key;
					}
					listToReturn.add("Vdi Server:"+key+"="+ipList);
				}
			}

			connection.disconnectEsx();
		}
		catch( Exception e )
		{
			System.out.println(e);
			e.printStackTrace();
		}

		return listToReturn;
	}


	/**
	 * Parses the strings built by discovervSphere and writes one ini entry per string into a
	 * section named after the vCenter host.
	 */
	private void writeDiscDetails( ArrayList listToReturn )
	{
		if( listToReturn != null )
		{
			String vc = urlStr.substring( urlStr.indexOf( "/" ) + 2 );
			String vcHost = vc.substring( 0 , vc.indexOf( ":" ));
			String vcMappingFileName = EgInstallInfo.getInstallDir()+"/agent/logs/eg_vcentermapping.ini";	
			// The instance obtained here is released after saveFile, once every entry is set.
			IniFile inifile = EgConfigFilesSync.getInstance( vcMappingFileName );

			int sz = listToReturn.size();
			PortDiscovery ipd= new PortDiscovery();

			for( int i = 0; i < sz; i++ )
			{				
				String obj = listToReturn.get( i ).toString();
				String hostType = obj.substring(0,obj.indexOf(":"));
				String hostNameComposed =  obj.substring( obj.indexOf(":") + 1 , obj.indexOf("=") );
				String hostName = hostNameComposed;				

				String ip =  obj.substring( obj.indexOf("=") + 1 );	
				ArrayList ips = new ArrayList();
				//..validate ips before adding to the mapping file
				if(ip.indexOf("~")>-1){
					
					StringTokenizer strTKIPS = new StringTokenizer(ip, "~");
					String tmpip = "";
					boolean goodip= false;
					while(strTKIPS.hasMoreTokens()){
						
						tmpip =strTKIPS.nextToken();
						// With several addresses, the first one that doesSocketExist accepts on
						// port 902 is chosen; a single address is used without any check.
						goodip= ipd.doesSocketExist(tmpip, 902);
						if(goodip){
							ip= tmpip;
							break;
							
						}						
					}
					if(!goodip){
						
						//..no reachable ip, take the first one
						ip=ip.substring(0, ip.indexOf("~"));						
					}
				}				
				if(hostType.equals("Esx Server"))
				{
					hostType = "VmEsx_i_server";
				}else if(hostType.equals("Vdi Server")){
					hostType = "VmVdi_i_server";
				}								

				inifile.setValue(vcHost ,hostType+":"+hostName+":NULL" , hostType+","+ip+","+hostName+",NULL"+",false" );				
			}			
			inifile.saveFile();
			EgConfigFilesSync.releaseInstance( inifile );
		}
	}


	public static void main( String args[] )
	{
	}
}
