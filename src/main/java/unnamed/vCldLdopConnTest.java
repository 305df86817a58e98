/*
 * Turns netstat connection lists into one measure per LDAP endpoint: the number of connections
 * whose remote address equals "host:port" for an LDAP host found in the organizations' settings.
 * computeMeasures first calls isNetstatExecuted, which may refresh the shared per-name netstat and
 * LDAP-host tables. It then hands filter either the inherited connection lists or the nine cached
 * lists, and filter counts matches against getLdapHosts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldLdopConnTest extends vCldNetStatBase {
	public vCldLdopConnTest(String[] params) {
		super(params);
		
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	@Override
	public void computeMeasures(Hashtable htParams) {
		
		if(!isNetstatExecuted()) {
			System.out.println(" [vCldLdopConnTest]  netstat not executed so return" );
		}
		
		// In agentless mode the cached output must hold at least nine lists. They are read by
		// position in the order local, remote, send queue, receive queue, state, local IPs, local
		// ports, remote IPs, remote ports; with fewer lists no measure is added.
		if(! meAgentless ){
			filter(htParams) ;
		}else{
			ArrayList al_netStatOutput = getNetStatOutput() ;
			if(al_netStatOutput == null || al_netStatOutput.size() < 9){
				return ;
			}
			
			filter(htParams, 
					(ArrayList)al_netStatOutput.get(0), (ArrayList)al_netStatOutput.get(1), (ArrayList)al_netStatOutput.get(2), (ArrayList)al_netStatOutput.get(3), (ArrayList)al_netStatOutput.get(4),
					(ArrayList)al_netStatOutput.get(5), (ArrayList)al_netStatOutput.get(6), (ArrayList)al_netStatOutput.get(7), (ArrayList)al_netStatOutput.get(8)
				);
		} 
	}
	
	public void filter(Hashtable htParams) {
		filter(htParams, al_local, al_remote, al_sendQ, al_receiveQ, al_state_local,al_localIps, al_localPorts,  al_remoteIps, al_remotePorts) ;
	}

	public void filter(Hashtable htParams,
			ArrayList al_local, ArrayList al_remote, ArrayList al_sendQ, ArrayList al_receiveQ,
			ArrayList al_state_local,
			ArrayList al_localIps, ArrayList al_localPorts, ArrayList al_remoteIps, ArrayList al_remotePorts
	) { 
		String strRemote = null, strState_local = null ;
		
		if(al_remote == null || al_remote.size() == 0) { return ;} 
		
		int ldapPort_default = 443;
		
		Hashtable egmHosts_ht = getLdapHosts() ;
		if( egmHosts_ht == null || egmHosts_ht.size() == 0) return ;
		
		
		// keys are "host:port", initial connection count 0
		Hashtable counts_ht = new Hashtable() ;
		Enumeration hosts_en = egmHosts_ht.keys();
		while( hosts_en.hasMoreElements() ) {
			String host_str = (String) hosts_en.nextElement() ;
			if(host_str == null) continue ;
			
			String port_str= (String)egmHosts_ht.get(host_str) ;
			// A missing port falls back to "389". Every LDAP endpoint starts at 0, so an endpoint
			// with no open connections still gets a measure of 0.
			if(port_str == null) port_str = "389" ;
			
			host_str =host_str+":"+port_str ;
			counts_ht.put(host_str, new Integer(0)) ;
		}
		
		for(int i=0; i< al_remote.size(); i++) { 			
			strRemote = (String)al_remote.get(i) ;
			if(strRemote == null || ! counts_ht.containsKey(strRemote) ) continue ;
			
			Integer count = (Integer) counts_ht.get(strRemote) ;
			int cnt = 0 ;
			if(count != null) cnt = count.intValue() ;
			count = new Integer(++cnt);
			counts_ht.put(strRemote, count) ;
		}
		
		Enumeration en = counts_ht.keys() ;
		Integer count = null ;
		while(en.hasMoreElements()) {
			ArrayList al = new ArrayList() ;
			
			strRemote = (String) en.nextElement() ;
			if(strRemote == null) continue ;
			
			count = (Integer) counts_ht.get(strRemote) ;
			
			// -5 is reported only if a key holds no Integer, which the seeding above does not
			// produce.
			int cnt = -5 ;
			if(count != null ) cnt = count.intValue() ;
			
			al.add( new Double(cnt)) ;
			addNewMeasure(strRemote, al) ;
		}
	}
	
	
	public static void main(String[] args) {
		Hashtable htParams = new Hashtable();
		
		(new vCldLdopConnTest(args)).computeMeasures(htParams)   ;
		
	}

}
