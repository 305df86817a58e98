/*
 * Reads an Apache configuration file and reports one measure for each virtual host, location and
 * module, whose value is that module's settings joined by commas. The constructor builds a parser
 * for the local file. When the test runs agentless over perfmon, SSH or rexec, computeMeasures
 * replaces that parser with a remote one, then parses and walks the nested host, location and
 * module tables it returns. getMeasureValue turns each module's list into the measure text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Lists the modules listed in each Location section of each VirtualHost section
 * Pass the test parameter as ApacheConfig_File=/usr/local/apache2/conf/httpd.conf
 */
public class VirtualHostModules_cf extends GenericTest {

	String configFile = "";
	ApacheParser ap 	= null;

	public VirtualHostModules_cf(String[] args) {
		super(args);
		setMeasureCount(2);
		this.configFile = this.getValueForParam("ApacheConfig_File");
		ap = new ApacheParser(configFile);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable ht) {
		
		Hashtable vhHash = new Hashtable();
		ArrayList modAL = new ArrayList();
		
		// A local agent reuses the parser built in the constructor. An agentless run with none of
		// perfmon, SSH or rexec set leaves vhHash empty, and the check below flags that as a
		// config error.
		if(!meAgentless) {
			ap.parseConfig();
			vhHash = ap.getAllVirtualHostLocationModules() ;
		}
		else if(isPerfmon) {
			
			ap = new ApacheParser(configFile, "perfmon", targetHost);
			ap.parseConfig();
			vhHash = ap.getAllVirtualHostLocationModules() ;
			
		} else if(isSSH || isRexec) {
			
			// A user of NONE or a password of none, in any case, ends the run before any remote
			// parser is built.
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
				errorMsg = "Apache Host Module test is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}
			String meth = "";
			if(isSSH){
				meth = "ssh";
			}else if (isRexec){
				meth = "rexec";
			}
			
			ap = new ApacheParser(configFile, meth, targetHost, sshPort, aluser, alpassword);
			ap.parseConfig();
			vhHash = ap.getAllVirtualHostLocationModules() ;
		}


		// A missing or empty table marks the configuration as in error and adds no measures.
		if(vhHash == null || vhHash.isEmpty())	{
			configError = true;
			return;
		}
		
		for (Enumeration vKeys = vhHash.keys(); vKeys.hasMoreElements();) {
			
			String vKey = (String) vKeys.nextElement();
			Hashtable locHash = (Hashtable)vhHash.get(vKey);
			String locKey = "-";
		
			for (Enumeration lKeys = locHash.keys(); lKeys.hasMoreElements();) {

				locKey = (String) lKeys.nextElement();

				// Location keys beginning with '<' are skipped and produce no measure.
				if(locKey.startsWith("<"))
					continue;

				Hashtable modHash = (Hashtable)locHash.get(locKey);

				for (Enumeration mKeys = modHash.keys(); mKeys.hasMoreElements();) {
	
					String modKey = (String) mKeys.nextElement();
			
					// For example, host 'vh1', location '/status' and module 'm1' give the key
					// 'vh1~M~/status~M~m1'.
					String key = vKey.trim() + "~M~" + locKey.trim() +"~M~" + modKey.trim();	
					String val = getMeasureValue((ArrayList)modHash.get(modKey));
					ArrayList addVl = new ArrayList();
					addVl.add(val);
					addNewMeasure(key, addVl);
					
				}

			}

		}

	}
	
	public String getMeasureValue(ArrayList al){

		// Returns '-' for a missing or empty list; otherwise the values are joined by commas, so
		// ['a','b','c'] becomes 'a,b,c'.
		if(al == null || al.isEmpty())
			return "-";
		
		String val = "-";

		for(int i = 0; i < al.size(); i++) {
		
			String strVal = (String)al.get(i);

			if(i == 0) {
				val = strVal;
			
			} else {
				val = val + "," + strVal;
			}

		}
		return  val;
	}

	public static void main(String[] args) {
		
		new VirtualHostModules_cf(args).computeMeasures(new Hashtable());
	}
}
