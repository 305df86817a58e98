/*
 * Counts the network connections whose remote endpoint matches a configured VC login point and
 * reports one measure per login point. computeMeasures picks the connection lists to use. When
 * meAgentless is false it uses the lists inherited from the base class. Otherwise it unpacks nine
 * lists from getNetStatOutput. The filter methods then build an "IP:port" table from getVCHosts,
 * count the matching remote entries, and pass each count to addNewMeasure as a one-element list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldVCConnStTest extends vCldNetStatBase
{
	public vCldVCConnStTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable ht_Parameters)
	{
		// Nothing is measured until the inherited netstat step has run, so the method returns
		// before any measure is added.
		if (!isNetstatExecuted())
		{
			System.out.println(" [vCldVCConnStTest]  netstat not executed so return");
			return;
		}

		if (!meAgentless)
		{
			filter( ht_Parameters );
		}
		else
		{
			ArrayList str_netStatOutputFormat = getNetStatOutput();
			
			if (str_netStatOutputFormat != null)
			{
				// filter reads indexes 0 through 8, so shorter output is dropped here with no
				// measures rather than failing on a missing index.
				if( str_netStatOutputFormat.size() < 9 ){
					return;
				}
				
				// The positions must line up with filter's parameter order: local, remote, sendQ,
				// receiveQ, state, localIps, localPorts, remoteIps, remotePorts.
				filter(ht_Parameters, (ArrayList)str_netStatOutputFormat.get(0), (ArrayList)str_netStatOutputFormat.get(1), 
						  (ArrayList)str_netStatOutputFormat.get(2), (ArrayList)str_netStatOutputFormat.get(3),
						  (ArrayList)str_netStatOutputFormat.get(4), (ArrayList)str_netStatOutputFormat.get(5),
						  (ArrayList)str_netStatOutputFormat.get(6), (ArrayList)str_netStatOutputFormat.get(7),
						  (ArrayList)str_netStatOutputFormat.get(8) );
			}
		}
		
	}
	/**
	 * Forwards the inherited lists in the same positional order that the agentless branch uses.
	 */
	public void filter(Hashtable ht_Parameters)
	{
		filter(ht_Parameters, al_local, al_remote, al_sendQ, al_receiveQ, al_state_local,
				 al_localIps, al_localPorts, al_remoteIps, al_remotePorts);
	}
	public void filter(Hashtable ht_Parameters, ArrayList al_local, ArrayList al_remote, 
					   ArrayList al_sendQ, ArrayList al_receiveQ, ArrayList al_state_local,
						 ArrayList al_localIps, ArrayList al_localPorts, ArrayList al_remoteIps, 
						 ArrayList al_remotePorts)
	{
		ArrayList al_RemoteIp = null;
		ArrayList al_RemotePort = null;
	
		// With no remote entries, nothing is counted and no measure is added, not even zero counts
		// for the configured login points.
		if (al_remote == null || al_remote.size() == 0)
		{
			
			return;
		}

		Hashtable ht_vCHosts = getVCHosts();
		Hashtable ht_vCLoginPoints = new Hashtable();
		
		if( ht_vCHosts != null && ht_vCHosts.size() > 0 ){
			
			Enumeration temp = ht_vCHosts.keys();
			while( temp.hasMoreElements() ){
				String key = (String)temp.nextElement();
				if( key == null )
					continue;
				Hashtable ht_VcProperties = (Hashtable)ht_vCHosts.get( key );
				if( ht_VcProperties == null )
					continue;
				// A VC host entry without VCIP produces no login point. The port falls back to 443
				// when VCPort is absent or null.
				if( !ht_VcProperties.containsKey("VCIP") )
					continue;
			        String VCIP = (String)ht_VcProperties.get("VCIP");
				if( VCIP == null )
					continue;
				String VCPort = "443";
				if( ht_VcProperties.containsKey("VCPort") ){
					VCPort = (String)ht_VcProperties.get("VCPort");
				}
				if( VCPort == null )
					VCPort = "443";
				
				// The key must match the remote entries exactly as text. For example, VCIP "vc1"
				// with no VCPort gives "vc1:443".
				String key_temp = VCIP+":"+VCPort;
				// Seeding every key with 0 makes each configured login point report, even when no
				// connection matches it.
				ht_vCLoginPoints.put( key_temp, new Integer(0) );
			}
		}
		

		// Each matching remote entry adds one, so duplicate entries count separately. Three
		// entries of "vc1:443" give a count of 3.
		for (int i = 0; i < al_remote.size(); i++)
		{
			
			String tmp = (String)al_remote.get(i);
			if(tmp == null )
				continue;
			if( !ht_vCLoginPoints.containsKey( tmp ) )
				continue;
			Integer count = (Integer)ht_vCLoginPoints.get( tmp );
			int value = 0;
			if( count != null ){
				value = count.intValue();
			}
			value++;
			ht_vCLoginPoints.put( tmp, new Integer(value) );
		}

		// Hashtable enumeration order is undefined, so the order of the measures is not fixed.
		Enumeration temp = ht_vCLoginPoints.keys();
		ArrayList al_temp = null;
		while( temp.hasMoreElements() ){
			al_temp = new ArrayList();
			String key = (String)temp.nextElement();
			if( key == null )
				continue;
			Integer value = (Integer)ht_vCLoginPoints.get( key );
			// The value is -5 only if the count is null. Each key was seeded with an Integer and
			// later replaced only with Integers.
			int pValue = -5;
			if( value != null ){
				pValue = value.intValue();
			}
			al_temp.add( new Double(pValue) );
			addNewMeasure( key, al_temp );
			
		}


	}

	public static void main(String[] args)
	{
		// Runs a single collection with an empty parameter table.
		vCldVCConnStTest test = new vCldVCConnStTest(args);
		Hashtable ht_Parameters = new Hashtable();
		test.computeMeasures(ht_Parameters);
	}

}
