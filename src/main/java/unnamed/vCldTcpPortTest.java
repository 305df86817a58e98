/*
 * Counts netstat connections whose local address is the target host on port 443 and records
 * remote-end details for the detail class. computeMeasures picks the data source: on an agent it
 * filters lists already held by this object; agentless, it unpacks nine lists from
 * getNetStatOutput. filter emits one two-value measure row and fills the two public detail
 * collections, which persist until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldTcpPortTest extends vCldNetStatBase
{

	/**
	 * Holds one [remoteIp, remotePort] list per matched connection. filter appends to it on each
	 * call, and only freeTest empties it.
	 */
	public ArrayList ht_webCurrentConn_DD=new ArrayList();
	/**
	 * Maps each remote IP seen more than once to the port from its latest match.
	 */
	public Hashtable ht_webUniqueConn_DD=new Hashtable();

	public vCldTcpPortTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void freeTest()
	{	
		ht_webCurrentConn_DD=new ArrayList();
		ht_webUniqueConn_DD=new Hashtable();
	}

	public void computeMeasures(Hashtable iht)
	{
		// Only a message is printed here; the method still goes on to filter.
		if(!isNetstatExecuted())
			System.out.println(" [vCldvSphConnStTest]  netstat not executed so return");

		if(!meAgentless)
		{
			// On an agent, filter() works on the netstat lists held by this object.
			filter(iht);
			return;
		}//end of if(!meAgentless)
		// Agentless: the netstat lists to filter are passed in as arguments.
		ArrayList alTemp=getNetStatOutput();
		// Agentless output needs at least nine lists, taken in the order filter's parameters
		// expect: local, remote, send queue, receive queue, state, local IPs, local ports, remote
		// IPs, remote ports.
		if((alTemp==null)||(alTemp.size()<9))
		{	
			return;
		}
		filter(iht,(ArrayList)alTemp.get(0),(ArrayList)alTemp.get(1),(ArrayList)alTemp.get(2),(ArrayList)alTemp.get(3),(ArrayList)alTemp.get(4),(ArrayList)alTemp.get(5),(ArrayList)alTemp.get(6),(ArrayList)alTemp.get(7),(ArrayList)alTemp.get(8));
	}

	public void filter(Hashtable iht)
	{
		filter(iht,al_local,al_remote,al_sendQ,al_receiveQ,al_state_local,al_localIps,al_localPorts,al_remoteIps,al_remotePorts);
	}//end of filter(Hashtabel):void


	public void filter(Hashtable iht,ArrayList al_local , ArrayList al_remote , ArrayList al_sendQ, ArrayList al_receiveQ, ArrayList al_state_local,ArrayList al_localIps, ArrayList al_localPorts, ArrayList al_remoteIps, ArrayList al_remotePorts)
	{
		//===========================
		// For processing results
		//===========================
		String sLocal=null;
		String sRemote=null;
		String sRemoteIp=null;
		String sRemotePort=null;

		String targetPort="443";
		String targetHost=this.targetHost;	
		String server_port="";
		if((targetHost!= null )&&( targetHost.length()>0))
			server_port=targetHost+":"+targetPort;

		double establishedCount=-5.0;
		double URL_Count=-5.0;

		ArrayList uniqueRemoteIP=new ArrayList();
		if ((al_local!=null) && al_local.size()>0)
		{
			
			int iSize=al_local.size();
			// Counts start at 0 only when a local list exists. With a null or empty list, both
			// stay -5.0 in the emitted row.
			establishedCount=0;
			URL_Count=0;
			for (int iLoop = 0; iLoop < iSize; iLoop++)
			{
				sLocal=(String)al_local.get(iLoop)	;
				if(sLocal==null)
					continue;

				if(sLocal.trim().equalsIgnoreCase(server_port))
				{		
					establishedCount++;				
					sRemoteIp=null; 
					// The lists are parallel, so a connection's remote IP and port sit at the same
					// index as its local address. A shorter list yields null, and a missing port
					// becomes "".
					if((al_remoteIps!=null)&&(al_remoteIps.size()>iLoop))
						sRemoteIp=(String)al_remoteIps.get(iLoop);

					sRemote=null;
					if((al_remote!=null)&&(al_remote.size()>iLoop))
						sRemote=(String)al_remote.get(iLoop);

					sRemotePort=null;
					if((al_remotePorts!=null)&&(al_remotePorts.size()>iLoop))
						sRemotePort=(String)al_remotePorts.get(iLoop);

					if(sRemotePort==null)
						sRemotePort="";
					if(sRemoteIp!=null)
					{
						// Repeat IPs are counted. Example: remote IPs A, A, B, A give
						// establishedCount 4 and URL_Count 2. A ends up mapped to the port of its
						// fourth entry, and all four pairs go into the current-connection list.
						if(uniqueRemoteIP.contains(sRemoteIp))
						{ 	
							URL_Count++;
							ht_webUniqueConn_DD.put(sRemoteIp,sRemotePort);
						}

						uniqueRemoteIP.add(sRemoteIp);

						ArrayList al_dd=new ArrayList();
						al_dd.add(sRemoteIp);
						al_dd.add(sRemotePort);
						ht_webCurrentConn_DD.add(al_dd);
					}
				
				}//end of if(sLocal.trim().equalsIgnoreCase(server_port))
			}//end of for(int iLoop=0;iLoop<iSize;iLoop++)

		}//end of if((al_local!=null) && al_local.size()>0)

		ArrayList temp=new ArrayList();
		temp.add(new Double(establishedCount));
		temp.add(new Double(URL_Count));

		addNewMeasure(temp);

	}//end of filter

	public static  void main(String m[])
	{
		new vCldTcpPortTest(m).computeMeasures(new Hashtable());
	}//end of main
}//end of class
