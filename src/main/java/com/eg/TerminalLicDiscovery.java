/*
 * Discovers servers on a host and returns them as lines of the form
 * "type:hostName:port=type,hostIp,hostName,port,no", preceded by a format header. startTest parses
 * a fixed-order flag string. It then either probes each requested port over a socket, or, when
 * called from agent discovery, inspects the local Windows features and the WSNM service, adds
 * entries for what it finds and merges in results from AgentDiscoveryHelper. The agent-discovery
 * inspection is throttled through the static lastRuntime, which every instance shares, so within
 * one JVM it runs no more than once per five minutes.
 */
package com.eg;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TerminalLicDiscovery
{
	String hostName = null;
	String serverType = null;
	String hostIp = null ;
	/**
	 * Ports to probe, filled by startTest from the -port value; "1494:2598" gives {1494, 2598}.
	 */
	int[] portNos = null;
	String[] output = null;
	
	/**
	 * Set at construction and refreshed just before the five-minute throttle check against
	 * lastRuntime.
	 */
	public long currentRuntime = System.currentTimeMillis();
	/**
	 * Time of the last agent-discovery inspection, static so the throttle applies across
	 * instances; starting at 0 lets the first call run.
	 */
	public static long lastRuntime = 0L;
	public static ArrayList prev_list = new ArrayList();
	EgUtilities egu = EgUtilities.createInstance();
	
	int timeOut = 0;

	public static void main( String[] args)
	{
		TerminalLicDiscovery t =new TerminalLicDiscovery();
		String res[] = t.startTest("-timeout 2000 -server Atg_server -hostIp 192.168.10.28 -hostName mf -port 1494");

		for(int i=0; i<res.length; i++){
			System.out.println(res[i]);
		}
	}
	
	/**
	 * Tokens must come in exactly this order: -timeout n -server type -hostIp ip -hostName name
	 * -port ports. A wrong flag prints a message and returns null. Too few tokens make nextToken
	 * throw NoSuchElementException, and a non-numeric timeout or port throws
	 * NumberFormatException.
	 */
	public String[] startTest(String arguments)
	{

		
		String fromAgentDiscovery = "false";
		String isPortBased = "false";
		String isNonPortBased = "false";
		String isDependencyBased = "false";

			
		boolean doPortScan = true;		

		StringTokenizer st = new StringTokenizer(arguments, " ");
		int tokensCount = st.countTokens();
		if(new String(st.nextToken()).equals("-timeout"))
		{
			timeOut = Integer.parseInt(st.nextToken());

			if(new String(st.nextToken()).equals("-server"))
			{
				serverType = new String(st.nextToken());

				if(new String(st.nextToken()).equals("-hostIp"))
				{
					hostIp = new String(st.nextToken());

					if(new String(st.nextToken()).equals("-hostName"))
					{
						String hostName1 = new String(st.nextToken());

						if(new String(st.nextToken()).equals("-port"))
						{		
							StringTokenizer pt;
						
								String port = st.nextToken();

								// A port value of NULL, in any case, returns only a header line,
								// and that header lacks the isPassive field the normal header
								// carries.
								if(port.equalsIgnoreCase("NULL")){
									output = new String[1];
									output[0] = "Format:name=serverType,hostIp,hostName,portNo";
                                                                        return output;
                                                                }
							
								if(port.indexOf(":") != -1)
								{
									pt = new StringTokenizer( port , ":" );
									int cnt = pt.countTokens();
									portNos = new int[cnt];
									for(int i=0; i<cnt; i++)
										portNos[i] = Integer.parseInt(pt.nextToken().trim());
								}
								else
								{
									portNos = new int[1];
									portNos[0] = Integer.parseInt(port.trim());
								}
								
								// The ten required tokens plus the eight optional ones make
								// eighteen, but this block is entered once there are more than
								// twelve tokens, so a count from thirteen to seventeen runs out
								// and nextToken throws.
								if(st.hasMoreTokens() && tokensCount>12){																	
									if(!new String(st.nextToken()).equals("-fromAgentDiscovery"))
									{
										System.out.println("please pass the proper argument");
										return null;								
									}							
									fromAgentDiscovery = new String(st.nextToken());								
									if(!new String(st.nextToken()).equals("-isPortBased"))
									{
										System.out.println("please pass the proper argument");
										return null;								
									}							
									isPortBased = new String(st.nextToken());								
									if(!new String(st.nextToken()).equals("-isNonPortBased"))
									{
										System.out.println("please pass the proper argument");
										return null;								
									}
									isNonPortBased = new String(st.nextToken());
									if(!new String(st.nextToken()).equals("-isDependencyBased"))
									{
										System.out.println("please pass the proper argument");
										return null;
									}
									isDependencyBased = new String (st.nextToken());
								}
							
								

								// Agent discovery replaces socket probing of the requested ports
								// entirely.
								if(fromAgentDiscovery!=null && fromAgentDiscovery.equals("true"))
									doPortScan = false;
							ArrayList al = new ArrayList();
							// The header is always the first element of a non-null result.
							al.add("Format:name=serverType,hostIp,hostName,portNo,isPassive");
							int[] port2check={1494,2598};
							if(doPortScan)
							{								
								PortDiscovery portDis = new PortDiscovery();													
								outerloop:
								for(int i=0; i<portNos.length; i++)
								{
									if(hostIp!=null && portDis.doesSocketExist(hostIp, portNos[i]))
									{
										if(serverType.equalsIgnoreCase("Terminal_server"))
										{										
											for(int j=0; j<port2check.length; j++)
											{
												if(portDis.doesSocketExist(hostIp, port2check[j]))
												{
													// For Terminal_server, an open 1494 or 2598 ends the
													// whole scan, so no entry is added for this or any
													// later port; entries from earlier ports stay.
													break outerloop;
												}
											}
										}										
									     //Component name is taken from the server type as of now
									     if(serverType.equalsIgnoreCase("VMWareView_RDS")){
									    	 // A VMWareView_RDS port is reported only if 22443 or
									    	 // 4172 is also reachable on the host.
									    	 if(portDis.doesSocketExist(hostIp,22443)||portDis.doesSocketExist(hostIp,4172)){
									    		 al.add(""+serverType+":"+hostName1+":"+portNos[i]+"="+serverType+","+hostIp+","+hostName1+","+portNos[i]+","+"no");
									    	 }
									     }else{
									    	 al.add(""+serverType+":"+hostName1+":"+portNos[i]+"="+serverType+","+hostIp+","+hostName1+","+portNos[i]+","+"no");
									     }
									}
								}
							}
							
							
							if(fromAgentDiscovery!=null && fromAgentDiscovery.equals("true")){
								currentRuntime = System.currentTimeMillis();
								// Skips the inspection if no more than 300000 ms (five minutes)
								// have passed since the last one; lastRuntime is updated at the
								// end of this block even when the host is not Windows.
								if(currentRuntime - lastRuntime > 300000){
									String osName = System.getProperty("os.name").toLowerCase();
									// Proceeds for lower-cased OS names containing "win" or
									// starting with "microsoft".
									if(osName!=null && osName.indexOf("win")>=0 || osName.startsWith("microsoft") || osName.startsWith("win")){
									
										boolean isRDSHost = false;
										boolean isTerminalLicensing = false;
										boolean isWSNMRunning = false;
										ArrayList rdsDiscovery = egu.getExecOutputLinesForPSCommand("Import-module servermanager; Get-WindowsFeature|where-object{$_.Installed -eq $True}|format-list DisplayName", "Get-WindowsFeature", 30);
										
										// Only the first element of the result is read, as a list
										// of output lines; a line such as "DisplayName : Remote
										// Desktop Licensing" yields the text after its first
										// colon, compared ignoring case.
										if(rdsDiscovery!=null && rdsDiscovery.size()>=2){
											ArrayList list1 = (ArrayList) rdsDiscovery.get(0);
											if(list1!=null){
												for(int i=0;i<list1.size();i++){
													String tmp = (String) list1.get(i);
													if(tmp!=null && tmp.indexOf(":")>=0){
														tmp = tmp.substring(tmp.indexOf(":")+1).trim();
													
														if(tmp!=null && tmp.length()>0){
															if(tmp.equalsIgnoreCase("Remote Desktop Session Host")){
																isRDSHost = true;	
															}
															if(tmp.equalsIgnoreCase("Remote Desktop Licensing")){
																isTerminalLicensing = true;
															}
														}
													}
												}
											}
										}
										
										ArrayList execResult1 = egu.getExecOutputLines("sc query \"WSNM\"");
										if(execResult1!=null && execResult1.size()>=2){
											ArrayList list1 = (ArrayList) execResult1.get(0);
											if(list1!=null){
												for(int i=0;i<list1.size();i++){
													String tmp = (String) list1.get(i);
													tmp = tmp.trim();
													// The WSNM service counts as running when any line
													// of the sc query output contains both STATE and
													// RUNNING.
													if(tmp!=null && tmp.indexOf("STATE")>-1 && tmp.indexOf("RUNNING")>-1){
														isWSNMRunning = true;
														break;
													}
												}
											}
										}

										//*************** Checking for Terminal Licensing server ****************//
										if(isTerminalLicensing){
											al.add("TerminalLicensing_server"+":"+hostName1+":"+"135"+"="+"TerminalLicensing_server"+","+hostIp+","+hostName1+","+"135"+","+"no");
										}
										//*************** Checking for Terminal server ****************//
										if(isRDSHost){
											// Without WSNM running, the host is reported as
											// Terminal_server on 3389 only if neither 1494 nor
											// 2598 is open; with WSNM running it is reported as
											// VMWareView_RDS on 4172. When an entry is added, the
											// serverType field is overwritten and keeps that
											// value; otherwise the type from the arguments is
											// passed to AgentDiscoveryHelper.
											if(!isWSNMRunning){
												boolean portExists = false;
												PortDiscovery portDis = new PortDiscovery();													
												for(int i=0; i<port2check.length; i++)
												{
													if(portDis.doesSocketExist(hostIp, port2check[i]))
													{
														portExists = true;
														break;											
													}
												}
												// No Terminal server is configured when one of the checked ports is open
												if(!portExists){
													al.add("Terminal_server"+":"+hostName1+":"+"3389"+"="+"Terminal_server"+","+hostIp+","+hostName1+","+"3389"+","+"no");
													serverType = "Terminal_server";
												}
											}						
											else{
												al.add("VMWareView_RDS"+":"+hostName1+":"+"4172"+"="+"VMWareView_RDS"+","+hostIp+","+hostName1+","+"4172"+","+"no");															
												serverType = "VMWareView_RDS";
											}
											AgentDiscoveryHelper tmpobj = new AgentDiscoveryHelper();											
											// Helper results are appended only when the flag is
											// true or yes in any case, and al.contains skips
											// strings already present, so an entry found twice
											// appears once.
											if(isNonPortBased!=null && (isNonPortBased.equalsIgnoreCase("true") || isNonPortBased.equalsIgnoreCase("yes"))){
												ArrayList nonPortBased = tmpobj.componentDiscover(serverType,hostName1,hostIp);										
												if(nonPortBased!=null){
													for(int i=0;i<nonPortBased.size();i++){
														String tmp = (String)nonPortBased.get(i);
														if(tmp!=null && !al.contains(tmp)){
															al.add(tmp);			
														}					
													}
												}
											}
											if(isDependencyBased!=null && (isDependencyBased.equalsIgnoreCase("true") || isDependencyBased.equalsIgnoreCase("yes"))){
												ArrayList dependent = tmpobj.discoverDependentComponents(serverType,hostName1,hostIp,true);									
												if(dependent!=null){
													for(int i=0;i<dependent.size();i++){
														String tmp = (String)dependent.get(i);
														if(tmp!=null && !al.contains(tmp)){
															al.add(tmp);			
														}					
													}
												}
											}
										}
									}			
									
									lastRuntime = System.currentTimeMillis();
								}
							}
							
							// Copies the list in insertion order into the returned array.
							String strArr[] = new String[al.size()];
							for(int i=0;i<al.size();i++){
								strArr[i] = (String) al.get(i);
							}
							return strArr;
						}
						else{
							System.out.println("please pass the proper argument");
							return null;									
						}
					}
					else{
						System.out.println("please pass the proper argument");
						return null;								
					}
				}
				else{
					System.out.println("please pass the proper argument");
					return null;						
				}
			}
			else{
				System.out.println("please pass the proper argument");
				return null;					
			}
		}
		else{
			System.out.println("please pass the proper argument");
			return null;
		}
	}
	
}
