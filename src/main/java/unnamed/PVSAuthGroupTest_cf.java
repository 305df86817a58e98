/*
 * Lists authorization groups and their members by running mcli.exe through a run-as wrapper and
 * parsing its "key: value" output lines. The constructor reads the tool folder and domain
 * credentials and builds the runAs prefix once. Each computeMeasures call first resolves mcli_path
 * through setRealCmd, then runs "get authgroup" to collect group names, then runs "get
 * authgroupusage" for each group. Each name/role pair becomes a configuration measure whose value
 * is the role text. An error line or empty output sets configError.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSAuthGroupTest_cf extends GenericTest {

	/**
	 * Full path to mcli.exe, rebuilt by setRealCmd on every computeMeasures call.
	 */
	private String mcli_path = "";

	/**
	 * Raw MCLI_path parameter. setRealCmd may cut a trailing separator from it in place.
	 */
	private String paramCmd ="";

	/**
	 * Prefix placed before every mcli command. Domain values left empty leave blank fields in it.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	EgUtilities egu = EgUtilities.createInstance();


	public PVSAuthGroupTest_cf(String[] parameterArr) {

		super(parameterArr);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);

		paramCmd  = this.getValueForParam("MCLI_path") ;

		// Blank, NONE and NULL values keep the empty default. The same rule applies to the
		// password and domain name below.
		String val = this.getValueForParam("domain_user") ;
		if(val != null && val.length() > 0 && !val.equalsIgnoreCase("NONE") && !val.equalsIgnoreCase("NULL") )
		{
			domainUser = val;
		}

		val = this.getValueForParam("domain_password") ;
		if (val != null && val.length() > 0 && !val.equalsIgnoreCase("NONE") && !val.equalsIgnoreCase("NULL")) {
			domainPwd = val;  
		}

		val = this.getValueForParam("domain_name");
		if (val!= null && val.length() > 0 && !val.equalsIgnoreCase("NONE") && !val.equalsIgnoreCase("NULL")) {
			domainName = val;
		}

		// Only the EgCrypt.oldencrypt form of the password is placed in the command.
		// computeMeasures appends the quoted mcli command after this prefix.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "+ EgCrypt.oldencrypt(domainPwd) +
			" "+domainName+" " ;
	}

	public void computeMeasures(Hashtable props ) {

		
		// Must run first, because every command below is built from mcli_path.
		setRealCmd () ;

	
		String instanceName = "";
		String gettype = "get authgroup";

		// The tool path and its arguments are quoted together and placed after the runAs prefix.
		ArrayList res = getMeasures(runAs + "\""+mcli_path+" "+gettype+"\""); 
		boolean valueOk = true;
		if (res != null && res.size() != 0) {
			
			ArrayList instanceArr = new ArrayList();

			
			for(int i = 0 ; i < res.size(); i++ ){ 
				String line = (String)res.get(i);
				if(line == null || line.length() == 0) {
					continue;
				}
                // Banner and record-header lines carry no data.
                if (line.startsWith("Executing") || line.startsWith("Get succeeded")
                		|| line.startsWith("Record")) {
                	continue;
                }
                
				String tmpLine = line.trim() ;
				// An error marker anywhere on a line stops parsing, and the whole run is flagged
				// as a configuration error.
				if (tmpLine.startsWith("***Error,") || tmpLine.indexOf("***Error,") > -1) {
					valueOk = false;
					break;
				}
				int idx = tmpLine.indexOf(":") ;
				// idx > 0 requires a key before the colon. Only authGroupName lines add groups:
				// "authGroupName: Admins" adds "Admins", and "authGroupName:" with nothing after
				// it adds "-".
				if (idx > 0) {

					String tmp = "";
					if(tmpLine.startsWith("authGroupName:")) {
						tmp = tmpLine.substring(idx+1);
						String tmpInstance = "-";
						if (tmp == null || tmp.length() == 0) {
							tmpInstance = "-";
						} else {
							tmpInstance = tmp.trim();
						}
						instanceArr.add(tmpInstance);
					}
				}
			}
			if (valueOk == false) {
				configError = true;
				return;
			}
		

			valueOk = true;
			int size1=instanceArr.size();
			for(int j = 0 ; j < size1; j++ ){ 
				instanceName = (String)instanceArr.get(j);
				// Groups with an empty name are skipped and not queried.
				if (instanceName == null || instanceName.length() == 0) {
					continue;
				}

				// Per-group usage query, with the group name passed as the authGroupName
				// parameter.
				gettype = "get authgroupusage -p authGroupName="+instanceName;
				res = getMeasures(runAs + "\""+mcli_path+" "+gettype+"\"");
				
				// Empty output for any group ends the whole run, so the groups after it are not
				// queried.
				if (res == null || res.size() == 0) {
					configError = true;
					return;
				}

				ArrayList dataArr = new ArrayList();
				ArrayList statusArr = new ArrayList() ;
				int size2 = res.size();
				for(int i = 0 ; i < size2; i++ ){ 
					String line = (String)res.get(i);
					if(line == null || line.length() == 0) {
						continue;
					}
                    if (line.startsWith("Executing") || line.startsWith("Get succeeded")
                    		|| line.startsWith("Record")) {
                    	continue;
                    }

					String tmpLine = line.trim() ;
					if (tmpLine.startsWith("***Error,") || tmpLine.indexOf("***Error,") > -1) {
						valueOk = false;
						break;
					}
					int idx = tmpLine.indexOf(":");
					if (idx > 0) {
						String tmp = "";
						
						// name and role lines are collected into two parallel lists, which are
						// paired by position below.
						if(tmpLine.startsWith("name:")) {
							tmp = tmpLine.substring(idx+1);
							String tmpInstance = "-";
							if (tmp == null || tmp.length() == 0) {
								tmpInstance = "-";
							} else {
								tmpInstance = tmp.trim();
							}
							dataArr.add(tmpInstance);
						} else if(tmpLine.startsWith("role:")) {
							tmp = tmpLine.substring(idx+1);
							String tmpInstance = "-";
							if (tmp == null || tmp.length() == 0) {
								tmpInstance = "-";
							} else {
								tmpInstance = tmp.trim();
							}
							statusArr.add(tmpInstance);
						}
					}	
				}
				if (valueOk == false) {
					configError = true;
					return;
				}
			

				int size3 = dataArr.size();
				// Rows are added only when the two lists have the same length; on a mismatch the
				// group adds no rows.
				if( size3 == statusArr.size() ) {
					for (int i = 0 ; i  < size3 ; i++ ) {
						String name = (String)dataArr.get(i);
						String status = (String)statusArr.get(i);
						// Known role codes become titles, so 300 becomes Collection Administrator.
						// Any other value is reported as the tool printed it.
						if (status.equals("100")) {
							status ="Farm Administrator" ;
						} else if (status.equals("200")) {
							status ="Site Administrator" ;
						} else if (status.equals("300")) {
							status ="Collection Administrator" ;
						} else if (status.equals("400")) {
							status ="Collection Operator" ;
						}
						ArrayList dataList = new ArrayList();
						dataList.add(status);
						// The instance key joins the group and the member, so group Admins with
						// member user1 gives Admins_user1.
						this.addNewMeasure(instanceName + "_"+name, dataList);
					}	
				}
			}

		} else {
			configError = true;
		} 
	}

	/**
	 * Returns element 0 of the getExecOutputLines result, cast to the list of output lines. It
	 * returns null when that result has fewer than two elements or when the lines are empty.
	 * Callers treat null as a configuration error.
	 */
	private ArrayList getMeasures(String cmdStr) {

		ArrayList res = egu.getExecOutputLines(cmdStr);

		if (res == null || res.size() < 2)
			return null;

		ArrayList lines = (ArrayList) (res.get(0));

		if (lines == null || lines.size() <= 0)
			return null;

		return lines;
	}


	/**
	 * A usable MCLI_path parameter takes priority. Otherwise the folder comes from the helper's
	 * shared cache keyed by reportingName. On a cache miss the cache is filled by the
	 * PvsMcliPath.vbs lookup, run locally, or against the NetBIOS name when the test is agentless
	 * with perfmon.
	 */
	private void setRealCmd() {

		String realPathName = "" ;

		if(paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && 
				!paramCmd.equalsIgnoreCase("default")  && !paramCmd.equalsIgnoreCase("null") ) {

			// A trailing separator is cut at the last backslash, or else at the last slash, so
			// C:\PVS\ becomes C:\PVS before \mcli.exe is appended.
			if(paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int idx = paramCmd.lastIndexOf("\\") ;
				if(idx > 0) {
					paramCmd = paramCmd.substring(0,idx) ;
				} else {
					idx = paramCmd.lastIndexOf("/") ;
					if(idx > 0) {
						paramCmd = paramCmd.substring(0,idx) ;
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe" ;

		} else {
		String path = null ;
		if (meAgentless == false) {
			path = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName) ;
			if (path == null) {
				CitrixHomeHelper ch = new CitrixHomeHelper (reportingName, meAgentless);
				ch.getPathFromRegistry ("PvsMcliPath.vbs");
				path = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName) ;
				if (path != null) {
					realPathName = path ;
				}
			} else {
				realPathName = path ;
			}
		} else {
			if (isPerfmon == true) {
				checkNbt ();
				// On this return mcli_path keeps whatever value it had before this call.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage (errorMsg) ;
					return ;
				} else {
					path = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName) ;
					if (path == null) {
						CitrixHomeHelper ch = new CitrixHomeHelper (nbtName, reportingName, true);
						ch.getPathFromRegistry ("PvsMcliPath.vbs");
						path = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName) ;
						if (path != null) {
							realPathName = path ;
						}
					} else {
						realPathName = path ;
					}
				}
			}
		}
		// If no folder is found, realPathName stays empty and mcli_path becomes just \mcli.exe.
		mcli_path = realPathName + "\\mcli.exe" ;
		}
	
}

	/**
	 * Prints a fixed greeting only; it does not run the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
