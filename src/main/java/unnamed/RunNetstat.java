/*
 * Collects the TCP connection table of the host the agent runs on, or of a remote target through
 * RunNetstatAgentless, and splits each connection into local and remote address, port, queue sizes
 * and state. The constructor picks the netstat command and output format from the OS name and
 * checks ipconfig output for IPv6 support. runNetstat then runs netstat at most once per cache
 * period, parses each row by the token layout of that OS into static parallel lists shared by
 * every instance, and then calls getLocalIpPorts and getRemoteIpPorts to split the addresses into
 * IPs and ports.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;


/**
 * The class is responsible for running netstat command on target host.
 *
 */
public  class RunNetstat extends GenericTest
{

	/**
	 * Static parallel lists rebuilt by each parse: the same index in al_local, al_remote,
	 * al_sendQ, al_receiveQ and al_state_local describes one connection row.
	 */
	protected static ArrayList al_local = null;
	protected static ArrayList al_remote = null;
	protected static ArrayList al_sendQ = null;
	protected static ArrayList al_receiveQ = null;
	protected static ArrayList al_state_local = null;
	/**
	 * Filled from al_local and al_remote by getLocalIpPorts and getRemoteIpPorts, so they are only
	 * valid after a parse has run.
	 */
	public static ArrayList al_localIps = null;
	public static ArrayList al_localPorts = null;
	public static ArrayList al_remoteIps = null;
	public static ArrayList al_remotePorts = null;

	public String str_os = null;
	private String str_cmd = null;
	/**
	 * Time in milliseconds of the last netstat run, shared by all instances so the cache period
	 * holds across the whole process.
	 */
	private static long lastUpdateTime = 0;
	private static long maxUpdatePeriod = EgMainAgent.netstatCacheTime;
	protected boolean isWindows = false, isLinux = false, isSun = false, isAixHp = false;
	private static String syncString = "RunNetstat";
	protected EgUtilities egutil = null;
	private String cmd = "ipconfig";
	protected boolean ipV6 = false;
	XCmdGeneric xcmdG = null;
	RunNetstatHelper helper = null;
	RunNetstatAgentless rnal = null;

	/**
	 * Runs a command and returns its standard output lines, which is element 0 of the exec result;
	 * element 1 holds error lines, which are only printed. Returns null when the exec result is
	 * null or has fewer than two elements.
	 */
	private ArrayList runCommand(String cmd) {
 	   ArrayList al_retval = null;
 	   EgUtilities egutil = EgUtilities.createInstance();
 	   ArrayList tmp = egutil.getExecOutputLines(cmd);
 	   if(tmp == null || tmp.size() < 2) {
 	       return al_retval;
 	   }
 	   al_retval = (ArrayList)tmp.get(0);
 	   ArrayList errMsg = (ArrayList)tmp.get(1);
 	   if(errMsg != null && errMsg.size() > 0) {
 	       String s_errMsg = errMsg.toString();
 	       System.out.println("errMsg=====>" + s_errMsg);
 	   }

 	   return al_retval;
 	}

   public RunNetstat(String args[]) {

   	  super(args);

      str_os = getValueForParam("os");
   	  if(!(meAgentless)) {


       // On the agent's own host the local OS name replaces the "os" parameter, lowercased so the
       // substring checks below match, e.g. "Windows Server" becomes "windows server" and matches
       // "win".
       str_os = System.getProperty("os.name").toLowerCase();
       egutil = EgUtilities.createInstance();

       // Scans ipconfig output; a line such as "IPv6 Address . . : fe80::1%4" has "::" after its
       // first colon and sets ipV6, which later adds a tcpv6 netstat run on Windows.
       ArrayList al_retval = runCommand(cmd);
  	   int size = (al_retval == null) ? 0 : al_retval.size();
  	   for(int i=0; i<size; i++) {
  	       String ll = (String)al_retval.get(i);

  	       //skip the "Windows ..." header lines; an IP entry holding "::" means IPv6 is supported
  	       if (!ll.startsWith("Windows") && (ll.indexOf("IP") != -1) && (ll.substring(ll.indexOf(":") + 1).indexOf("::") != -1)) {
  	           ipV6 = true;
  	       }
  	   }
      } else
      {
      	rnal = new RunNetstatAgentless(args);

      }

      //run the command to know about open ports on the system !
	  if(!meAgentless) {

	      // The first matching OS decides both the command and the flag that selects the parser.
	      // If nothing matches, str_cmd stays null and no flag is set.
	      if (str_os.indexOf("win") != -1) {
	      	str_cmd = "netstat -an -p tcp";
	      	isWindows = true;
	      } else if (str_os.indexOf("lin") != -1) {
	      	str_cmd = "netstat -tan";
	      	isLinux = true;
	      } else if (str_os.indexOf("sunos") != -1) {
	      	str_cmd = "netstat -an -P tcp";
	      	isSun = true;
	      } else if ((str_os.indexOf("hp-ux") != -1) || (str_os.indexOf("aix") != -1)) {
	      	str_cmd = "netstat -an";
	      	isAixHp = true;
	      }
	  }
   }


   public static void main(String args[]) {

      RunNetstat rn = new RunNetstat(args);
      rn.runNetstat();
   }


   /**
    * In local mode this always returns null and leaves results in the static lists. In agentless
    * mode it returns the nine lists from RunNetstatAgentless in a fixed order.
    */
   public ArrayList runNetstat() {

   	 ArrayList ipv6_output_lines = null;
   	 if((!meAgentless)) {

   	   ArrayList output_lines = null;

       long currentTime = System.currentTimeMillis();
	   	 // Checked once without the lock and again inside it, so concurrent callers within the
	   	 // same period skip the run. Example: with a cache time of 60000 and a last run at 1000, a
	   	 // call at 30000 sees 29000 < 60000 and returns null, keeping the earlier lists.
	   	 if (currentTime - lastUpdateTime >= maxUpdatePeriod) {
		     	synchronized (syncString) {

					   if (currentTime - lastUpdateTime >= maxUpdatePeriod) {
			   		      	// The period is re-read on each run, so a changed netstatCacheTime
			   		      	// takes effect from the next refresh.
			   		      	maxUpdatePeriod = EgMainAgent.netstatCacheTime;
			   		 		lastUpdateTime = System.currentTimeMillis();
		          	   try {
				      	if (!meAgentless) {
					      	output_lines = egutil.getExecOutputLines(str_cmd);

							if (isWindows && ipV6) {
								//the output for this command has to be appended to what was obtained
								//for the earlier netstat so that we get IPV6 as well as IPV4 details
								ipv6_output_lines = runCommand("netstat -an -p tcpv6");
							}

				       	} else if (isPerfmon) {
				       		if (nbtName == null) {
				       			synchronized (nbtMap) {
				       				if (nbtMap.containsKey(targetHost)) {
				       					nbtName = (String)nbtMap.get(targetHost);
				       				} else {
				       					getNBTName(targetHost);
				       					if (nbtName != null) {
				       						nbtMap.put(targetHost, nbtName);
				       					}
				       				}
				       			}
				       		}
				       		if (nbtName == null) {
				       			errorMsg = "Failed to get the NETBios name for  " + targetHost;
				       			setErrorMessage(errorMsg);
				       			return null;
				       		}

				       		//get the output from the windows agent
				       		if (xcmdG == null) {
				       			xcmdG = new XCmdGeneric(nbtName);
				       		}
				       		output_lines = xcmdG.executeRemoteCommand(str_cmd);

					} else if (isLinux || isSun || isAixHp) {
						if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
							errorMsg = "remote user / remote password can't be none for " + targetHost;
			       			setErrorMessage(errorMsg);
			       			return null;
						}
						if (helper == null) {
							String commType = "";
							if (isSSH) {
								commType = "ssh";
							} else if (isRexec) {
								commType = "rexec";
							}
							helper = new RunNetstatHelper(commType, targetHost, sshPort, aluser, alpassword);
						}

						output_lines = helper.execCommand(str_cmd);
					}

	      if (output_lines == null) {
	      	errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
	       	setErrorMessage(errorMsg);
	       	return null;
	      }
	      // The exec result must carry both the output and the error element; element 0 holds the
	      // rows.
	      if (output_lines.size() < 2) {
	      	errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
	       	setErrorMessage(errorMsg);
	       	return null;
	      }
	      //get the outputlines here
	      ArrayList rows = null;
	      if (meAgentless && (isLinux || isSun || isAixHp)) {
	      	//we know that rows is stored there
	      	rows = output_lines;
	      } else {
	      	rows = (ArrayList)output_lines.get(0);
	      }

	      if (rows == null)
	      return null;

		   // append the IPV6 output lines to the IPV4 output lines as the checks are to be performed on the
		   // unified output (windows only)
		   ArrayList unifiedRows = new ArrayList();
		   // IPv4 rows come first and IPv6 rows follow, so all rows pass through the same parser.
		   if (rows.size() > 0) {
		       for (int t=0;t<rows.size();t++) {
		           unifiedRows.add((String)rows.get(t));
		       }
		   }
		   if (isWindows && ipV6 && (ipv6_output_lines != null) && (ipv6_output_lines.size() > 0)) {
		       for (int t=0;t<ipv6_output_lines.size();t++) {
		           unifiedRows.add((String)ipv6_output_lines.get(t));
		       }
		   }

		   // Fresh lists are assigned rather than cleared, so a reader holding the previous lists
		   // keeps a complete earlier snapshot.
		   al_local  = new ArrayList();
		   al_remote = new ArrayList();
		   al_state_local = new ArrayList();

		   al_sendQ = new ArrayList();
		   al_receiveQ = new ArrayList();

			    int rowCount = unifiedRows.size();
			    for (int i=0; i<rowCount; i++) {

					String str1 = (String)unifiedRows.get(i);

		   	        if (str1 == null) {
		   		      continue;
		   	        }

					// Rows containing a dash run are separator lines and are dropped.
					if (str1.indexOf("------") == -1) {
						StringTokenizer strTok = new StringTokenizer(str1 , " ");


						if (isWindows) {



							if (strTok.countTokens() == 4) {
								strTok.nextToken();
								al_receiveQ.add("0");
								al_sendQ.add("0");
								al_local.add(strTok.nextToken());
								al_remote.add(strTok.nextToken());
								al_state_local.add(strTok.nextToken());
							} else if (strTok.countTokens() == 5) {
								strTok.nextToken();
								//receive
								al_receiveQ.add("0");
								//send
								al_sendQ.add("0");
								al_local.add(strTok.nextToken());
								al_remote.add(strTok.nextToken());
								al_state_local.add(strTok.nextToken());
							}

						} else if (isLinux) {

								if (strTok.countTokens() != 6) {
									continue;
								}
								String str = strTok.nextToken();
								if (str.equalsIgnoreCase("Active")) {
									continue;
								}
								//receive
								al_receiveQ.add(strTok.nextToken());

								//send
								al_sendQ.add(strTok.nextToken());
								String localStr2 = strTok.nextToken();
								if (localStr2.startsWith("::ffff:")) {
									localStr2 = localStr2.substring(localStr2.indexOf("::ffff:") + 7);
								}
								al_local.add(localStr2);
								String remStr = strTok.nextToken();
								if (remStr.startsWith("::ffff:")) {
									remStr = remStr.substring(remStr.indexOf("::ffff:") + 7);
								}
								al_remote.add(remStr);
								al_state_local.add(strTok.nextToken());
						} else if (isSun) {

						    // Solaris rows have 7 tokens: local, remote, a skipped column, send
						    // queue, another skipped column, receive queue and state.
						    if (strTok.countTokens() != 7) {
								continue;
							}
							al_local.add(strTok.nextToken());
							al_remote.add(strTok.nextToken());
							strTok.nextToken();
							//send
							al_sendQ.add(strTok.nextToken());
							strTok.nextToken();
							//receive
							al_receiveQ.add(strTok.nextToken());
							al_state_local.add(strTok.nextToken());
						} else if (isAixHp) {

							if (strTok.countTokens() != 6) {
								continue;
							}
							String str = strTok.nextToken();
							// AIX and HP-UX rows must have a first token containing "tcp", which
							// drops headings and other protocols of six tokens.
							if (str.equalsIgnoreCase("Active") || str.indexOf("tcp") == -1) {
								continue;
							}
							//receive
							al_receiveQ.add(strTok.nextToken());
							//send
							al_sendQ.add(strTok.nextToken());
							al_local.add(strTok.nextToken());
							al_remote.add(strTok.nextToken());
							al_state_local.add(strTok.nextToken());

						}
				} //outer if ends
			}// for ends here

		  	// Must run after the parse loop, because both methods read al_local and al_remote.
		  	getLocalIpPorts();
		  	getRemoteIpPorts();

      		return null;

	    } catch(Exception e) {
       	 	System.out.println("runNetstat : Caught here : " + e);
       	  	e.printStackTrace();
       	  	return null;
        }

        }
        } //end the sync block
       }  //time check ends
	    return null;
     } else {
      	ArrayList netstat_retval = new ArrayList();
		if (rnal != null) {

			rnal.runNetstat();

			// Any missing list makes the whole result null. When rnal itself is null, an empty
			// list is returned instead.
			if (rnal.al_local == null || rnal.al_remote == null || rnal.al_sendQ == null || rnal.al_receiveQ == null || rnal.al_state_local == null ||  rnal.al_localIps == null || rnal.al_localPorts == null || rnal.al_remoteIps == null || rnal.al_remotePorts == null) {
				return null;
			}

			netstat_retval.add(rnal.al_local);
			netstat_retval.add(rnal.al_remote);
			netstat_retval.add(rnal.al_sendQ);
			netstat_retval.add(rnal.al_receiveQ);
			netstat_retval.add(rnal.al_state_local);
			netstat_retval.add(rnal.al_localIps);
			netstat_retval.add(rnal.al_localPorts);
			netstat_retval.add(rnal.al_remoteIps);
			netstat_retval.add(rnal.al_remotePorts);

		}
		return netstat_retval;
	}

   } //runnetstat ends here

 public void getLocalIpPorts() {
    String local = "";

	al_localIps  = new ArrayList();
	al_localPorts = new ArrayList();

	if (isWindows || isLinux) {
		// getting local IPs
	  for (int i = 0; i< al_local.size(); i++) {

		local = (String)al_local.get(i);

		String localIP = "";
		String localPort = "";
		int local_idx = local.lastIndexOf(":");

		if(local_idx >= 0)
		{
		 localIP = local.substring(0,local_idx);
		 localPort= local.substring(local_idx  + 1);

		}
        //ipv6 addresses are enclosed in [..]


		int inbIdx = localIP.indexOf("[");
		String ip_new;
		if(inbIdx >=0)
		{
			ip_new=localIP.substring(inbIdx + 1);
			if(ip_new.indexOf("]")!=-1)
			{
				ip_new=ip_new.substring(0,ip_new.indexOf("]"));
				int idx1 = ip_new.indexOf("%");
				if(idx1 >= 0)
				{
					//for handling linux link local address format
					ip_new = ip_new.substring(0, idx1);
					al_localIps.add(ip_new);
					al_localPorts.add(localPort);
				}
				else
				{
					al_localIps.add(ip_new);
					al_localPorts.add(localPort);
				}

			} else
			{
				continue;
			}
		} else
		{
			al_localIps.add(localIP);
			al_localPorts.add(localPort);

			continue;
		}

	  } //for ends

	} else if (isSun || isAixHp) {
		// getting local IPs
		String localIP = null;
		String localPort = null;

		int localidx = 0;
		for (int i = 0; i< al_local.size(); i++) {
			local = (String) al_local.get(i);
			//Just getting the Local IPs and Ports
			localidx = local.lastIndexOf(".");
			localIP = local.substring(0,localidx);
			localPort= local.substring(localidx  + 1);


			al_localIps.add(localIP);
			al_localPorts.add(localPort);
		}
	}
 }//getLocalIpPorts--
  /**
   * Mirrors getLocalIpPorts for remote addresses, with two differences. The bracketed IP is read
   * from index 1 up to "]", so "[::]:0" gives "::" and "0". Solaris and AIX/HP entries without a
   * dot are skipped, so these lists can be shorter than al_remote.
   */
  public void getRemoteIpPorts() {
    String remote = "";

	al_remoteIps  = new ArrayList();
	al_remotePorts = new ArrayList();

	if (isWindows || isLinux) {
		// getting remote IPs

	  for (int i = 0; i< al_remote.size(); i++) {
		remote = (String)al_remote.get(i);
				String remoteIP = "";
		String remotePort = "";
		if(remote.indexOf(":") != -1)
		{
		 remoteIP = remote.substring(0,remote.lastIndexOf(":"));
		 remotePort = remote.substring(remote.lastIndexOf(":") + 1);
		}
		//ipv6 addresses are enclosed in [..]

		if(remoteIP.indexOf("[") != -1)
		{
			String ip_new=null;
			ip_new=remoteIP.substring(1,remoteIP.indexOf("]"));
			int idx1 = ip_new.indexOf("%");

			if(idx1 != -1)
			{
			 ip_new=ip_new.substring(0,idx1);
			 al_remoteIps.add(ip_new);
			 al_remotePorts.add(remotePort);
			} else
			{
				al_remoteIps.add(ip_new);
				al_remotePorts.add(remotePort);
			}
		} else
		{
			al_remoteIps.add(remoteIP);
			al_remotePorts.add(remotePort);
		}
	  }

	} else if (isSun || isAixHp) {
		// getting remote IPs
		String remoteIP = null;
		String remotePort = null;
		int remoteidx = 0;
		for (int i = 0; i< al_remote.size(); i++) {
			remote = (String)al_remote.get(i);
			remoteidx = remote.lastIndexOf(".");
			if (remoteidx != -1)
			{
			 remoteIP = remote.substring(0,remoteidx);
			 remotePort= remote.substring(remoteidx  + 1);
			 al_remoteIps.add(remoteIP);
			 al_remotePorts.add(remotePort);
			}
		}
	}
 }//getRemoteIpPorts--

}
