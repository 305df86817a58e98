/*
 * Parses an Apache configuration into per-virtual-host directives and emits one measure row per
 * address and directive, with descriptor "address~M~directive". A local agent uses the parser
 * built in the constructor. Perfmon and ssh/rexec modes replace it with a parser bound to the
 * target host. Directive names starting with "<" are skipped. An empty or null parse result flags
 * a configuration error, and so does any agentless mode without perfmon, ssh or rexec.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

 public class ApacheVirtualHostTest_cf extends GenericTest{
	String configFile = "";
	ApacheParser ap = null;

	public ApacheVirtualHostTest_cf(String sArgs[]) {
		super(sArgs);
		this.setMeasureCount(2);
		this.configFile = this.getValueForParam("ApacheConfig_File");
		// Built once and reused on every local run; the remote branches overwrite it each run.
		ap = new ApacheParser(this.configFile);
		this.setConfigInfoTestFlag(true);

	}

   /**
	* Get raw samples and finish the computation
	* parms is the hashtable of raw samples
	*/
	public void computeMeasures(Hashtable parms){

		Hashtable result = new Hashtable();
		ArrayList tempMeasures = new ArrayList();
		if (meAgentless == false) {
			ap.parseConfig();
			result = ap.getAllVirtualHostInfo();
		} else if( isPerfmon ) {

			ap = new ApacheParser(this.configFile, "perfmon", targetHost);
			ap.parseConfig();
			result = ap.getAllVirtualHostInfo();

		} else if(isSSH == true || isRexec == true ) {
			// A user or password of "none", ignoring case, ends the run with a configuration error
			// and no measures.
			if ( aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none") ) {
				errorMsg = "Apache Server info is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}
			String connectionMethod = "";
			if ( isSSH == true ) {
			    connectionMethod = "ssh";
			} else if ( isRexec == true ) {
			    connectionMethod = "rexec";
			}

			ap = new ApacheParser(this.configFile, connectionMethod, targetHost, sshPort, aluser, alpassword );
			ap.parseConfig();


			result = ap.getAllVirtualHostInfo();
		}

		if ( (result == null) || (result.isEmpty()) ) {
			configError = true;
			return;
		}

		Set virtualHostSet = result.keySet();
		Iterator virtualHostSetIterator = virtualHostSet.iterator();
		while(virtualHostSetIterator.hasNext()){
			String dipAndPort = (String)virtualHostSetIterator.next();
			Hashtable virtualHostInfo = (Hashtable)result.get(dipAndPort);
			Iterator virtualHostInfoItr = virtualHostInfo.keySet().iterator();
			StringTokenizer st = new StringTokenizer(dipAndPort.trim(), " ");
			while(st.hasMoreTokens()) {
				String dip = st.nextToken();
				// The directive iterator is restarted for each address, so every address on the
				// same key gets the same measures.
				virtualHostInfoItr = virtualHostInfo.keySet().iterator();
				while(virtualHostInfoItr.hasNext()) {
					String name = (String)virtualHostInfoItr.next();
					name=name.trim();
					if (name.startsWith("<"))
						continue;
					addNewMeasure(dip.trim()+"~M~"+name,(ArrayList)virtualHostInfo.get(name));
				}
			}


		}
	}

	public static void main(String args[]){
        ApacheVirtualHostTest_cf obj = new ApacheVirtualHostTest_cf(args);
        obj.computeMeasures(new Hashtable());
    }

 }
