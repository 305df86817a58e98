/*
 * Reports, for each configured UDP port, whether something is listening on it, as 100 for
 * listening and 0 otherwise. The constructor splits the Target_ports input into display names and
 * port numbers. computeMeasures runs 'netstat -an' locally or, for agentless perfmon monitoring,
 * on the remote host. It collects the local ports of the UDP lines, then adds one measure per
 * configured port under its name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDPPortListenerTest extends GenericTest
{
        private static String winOSExecCmd =  "netstat -an";

		private String names[] = null;
		private String ports[] = null;

		public UDPPortListenerTest(String inputs[])
		{
			super(inputs);
			setMeasureCount(measureCount);
			isNewDynamicInfoTest = true ;
			//Get the inputs
			String portsStr = getValueForParam("Target_ports");
			// Entries are comma-separated, and each is either 'name:port' or just 'port'. For
			// example, 'DNS:53, 161' gives names {DNS, 161} and ports {53, 161}.
			if(portsStr != null && portsStr.trim().length()>0)
			{
					StringTokenizer st = new StringTokenizer(portsStr,",");
					ports = new String[st.countTokens()];
					names = new String[st.countTokens()];
					for (int i = 0; i< ports.length ; i++)
					{
						String temp = st.nextToken().trim();
						int index = temp.indexOf(':');
						if(index < 0)
						{
							ports[i] = temp.trim();
							names[i] = temp.trim();
						}
						else
						{
								names[i] = temp.substring(0,index).trim();
								ports[i] = temp.substring(index+1).trim();
					    }
			    }
			}
		}

		@Override
		public void computeMeasures(Hashtable htStats)
		{

			try
			{
				// if inputs are not available or zero length, return

				if( names == null  || ports == null || names.length == 0 || ports.length == 0)
				{
					return ;
				}

				ArrayList infoLines = null;

				// Agentless monitoring is handled only through perfmon; otherwise the method
				// returns without adding any measure.
				if(meAgentless && !isPerfmon)
				{
						return;
				}

				if(!meAgentless)
				{
					// if local, and agent based call the local method
					// its a shell command
					EgUtilities egutil = EgUtilities.createInstance();
					infoLines = egutil.getExecOutputLines(winOSExecCmd);
				}
				else if(isPerfmon)
				{
					// if nbt name was not found, get it
					checkNbt();

					// check for nbt
					if(nbtName == null || nbtName.length() == 0)
					{
						return;
					}

					XCmdGeneric urc = new XCmdGeneric(nbtName);

					infoLines = urc.executeRemoteCommand(winOSExecCmd);
				}

				// check for the info lines
				if(infoLines == null || infoLines.size() < 2)
				{
					return;
				}

				ArrayList statsArray = (ArrayList)infoLines.get(0);

				if(statsArray == null || statsArray.size() == 0)
				{
						return ;
				}

				//Collect the active UDP ports, to validate against the configured port numbers.
				ArrayList activePorts = new ArrayList();
				int count = statsArray.size();

				for(int index = 0; index < count;  index++)
				{
						String eachLine = (String)statsArray.get(index);

						if(eachLine == null || eachLine.trim().length() == 0)
								continue;

						String eachLine1 = eachLine.trim();

						// Only lines starting with 'UDP' are used, which skips header lines and
						// TCP rows.
						if(!eachLine1.startsWith("UDP"))
								continue;
						else
						{
								// this is an active line..
								// get the local ip and port from the same
								StringTokenizer st = new StringTokenizer(eachLine1);
								if(st == null || st.countTokens() < 2)
										continue;

								String protocol = st.nextToken().trim();
								String localAddr = st.nextToken().trim();

								if(localAddr == null || localAddr.trim().length() == 0)
								{
									continue;
								}
						 		localAddr = localAddr.trim();



								// the port number follows the last colon of the local address
								int lastColon = localAddr.lastIndexOf(":");

								if(lastColon < 0)
										continue;

								String localPorts = localAddr.substring(lastColon + 1);

								int lport = -1;
								try
								{
										lport = Integer.parseInt(localPorts);
								}
								catch (Exception ee)
								{
										continue;
								}

								if(lport > 0)
								{
										activePorts.add(new Integer(lport));
								}
						}
				}

				// If no UDP port is found at all, no measure is added, even for configured ports,
				// rather than reporting each of them as 0.
				if(activePorts == null || activePorts.size() == 0)
				{
					return ;
				}

				String aname = "";
				String port = "";

				int pport = -1;

				for(int index = 0; index < names.length; index++)
				{
					int status = -1;
					aname = names[index];
					port = ports[index];
					try
					{
							// A configured port that is not a number, or is 0 or negative,
							// produces no measure for its name.
							pport = Integer.parseInt(port);
					}
					catch (Exception ee)
					{
							continue;
					}

					if(pport > 0)
					{
							if(activePorts.contains(new Integer(pport)))
									status = 100;
							else
									status = 0;

							ArrayList measureValue = new ArrayList();
							measureValue.add(new Double(status));

							addNewMeasure(aname, measureValue);
				  	}

                }
		}
		catch(Exception ex)
		{
			System.out.println("[UDPPortListenerTest] Exception occurred while calling the computeMeasures method " + ex);
			logToErrorFile("ERROR", "UDPPortListenerTest" , EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		return;

	}

	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}
}
