/*
 * Reports the User and Group directives of an Apache configuration as two measures, each "-" when
 * not found. A local agent on a non-Windows OS reads the file named by the ApacheConfig_File
 * parameter with EgHttpdConfig. A local agent on Windows reports "-" for both values. Agentless
 * monitoring over ssh or rexec parses the same file remotely with ApacheParser. Other agentless
 * modes add no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

 public class ApacheUserInfo_cf extends GenericTest{
	String configFile = "";

	public ApacheUserInfo_cf(String sArgs[]) {
		super(sArgs);
		this.setMeasureCount(2);
		configFile = this.getValueForParam("ApacheConfig_File");
		this.setConfigInfoTestFlag(false);
	}

   /**
	* Get raw samples and finish the computation
	* parms is the hashtable of raw samples
	*/
	public void computeMeasures(Hashtable parms){
			try {
				String user = "-";
				String group = "-";
				String osName = System.getProperty("os.name").toLowerCase();

				ArrayList result =  new ArrayList();
				if (meAgentless == false) {
					if (osName != null) {
						// Any OS name containing "win" or "microsoft" skips the file read, so both
						// values stay "-".
						if ( !osName.startsWith("win") && (osName.indexOf("win") < 0) && (osName.indexOf("microsoft") < 0) ) {
							EgHttpdConfig httpdConfig = new EgHttpdConfig();
							httpdConfig.readConfFile(this.configFile);
							if(httpdConfig.configParams.containsKey("User")){
								user = (String)httpdConfig.configParams.get("User");
							}
							if(httpdConfig.configParams.containsKey("Group")) {
								group = (String)httpdConfig.configParams.get("Group");
							}
						}
					}
					result.add(user);
					result.add(group);
					addNewMeasure(result);
					return;

				}

				// Agentless modes other than ssh or rexec return without adding a measure.
				if ( isSSH == false && isRexec == false ) {
					return;
				}
				// Both names are compared ignoring case, so "none" in either the user or the
				// password counts as unset and flags a configuration error.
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

				ApacheParser ap = new ApacheParser(this.configFile, connectionMethod, targetHost, sshPort, aluser, alpassword );
				ap.parseConfig();
				Hashtable userData = ap.getUser();
				if(userData.containsKey("User")) {
					user = (String)userData.get("User");
				}
				if(userData.containsKey("Group")) {
					group = (String)userData.get("Group");
				}
				// User comes first and Group second, matching the measure count of 2 set in the
				// constructor.
				result.add(user);
				result.add(group);
				addNewMeasure(result);
			}
			catch(Exception ex) {
					// Any exception, including a failure to parse the remote file, flags a
					// configuration error and leaves no measure for this run.
					configError = true;
					ex.printStackTrace();
			}
	}

	public static void main(String[] args) {

        ApacheUserInfo_cf obj = new ApacheUserInfo_cf(args);
        obj.computeMeasures(new Hashtable());
    }


 }
