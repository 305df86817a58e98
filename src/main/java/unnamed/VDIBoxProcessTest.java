/*
 * Configures and runs per-pattern process monitoring on a remote host. The constructor reads host,
 * credentials, port, user and process parameters, and splits the process list into display names
 * and lowercase patterns. computeMeasures lazily builds a VDIBoxProcessGeneric using "ssh" and
 * asks it for one result string per pattern. Each result is reported as a measure under the
 * matching name. At most every 30 minutes it also forces the helper to re-read the processor
 * count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDIBoxProcessTest extends GenericTest {
	
	private String	vdi_in_a_box_host		= "";
	private String	vdi_in_a_box_user		="";
	private String	vdi_in_a_box_pwd		= "";
	private int		sshPort			= 22;
	
	VDIBoxProcessGeneric processG = null;
	String user = null;	
	ArrayList userList = null;
	ArrayList list = new ArrayList();
	
	public int listLength = 0;
	
	/**
	 * Time of the last forced processor recount; -1 means no run yet, so the first call always
	 * forces one.
	 */
	long lastRunTime = -1;
	long timecheck = 30*(EgConfigInfo.msecPerMin);
	
	public String[] names;
	public String[] patterns;
	
	public int patternCount = 0;
	
	public VDIBoxProcessTest(String[] argv) {
		super(argv);

		setMeasureCount(measureCount); //This is important !!
		isNewDynamicInfoTest = true;

		String temp = null;
		
		temp = this.getValueForParam("VDI_in_a_box_host");
		if (temp != null) {
			if (temp.trim().length() > 0) {
				temp = temp.trim();
				// The values "null", "none" and "$unconfigured", compared ignoring case, count as
				// unset and leave the default in place; the other connection parameters follow the
				// same rule.
				if ((!temp.equalsIgnoreCase("null")) && (!temp.equalsIgnoreCase("none")) && (!temp.equalsIgnoreCase("$unconfigured"))) {
					this.vdi_in_a_box_host = temp;
				}
			}
		}

		temp = this.getValueForParam("VDI_in_a_box_username");
		if (temp != null) {
			if (temp.trim().length() > 0) {
				temp = temp.trim();
				if ((!temp.equalsIgnoreCase("null")) && (!temp.equalsIgnoreCase("none")) && (!temp.equalsIgnoreCase("$unconfigured"))) {
					this.vdi_in_a_box_user = temp;
				}
			}
		}

		temp = this.getValueForParam("VDI_in_a_box_password");
		if (temp != null) {
			if (temp.trim().length() > 0) {
				temp = temp.trim();
				if ((!temp.equalsIgnoreCase("null")) && (!temp.equalsIgnoreCase("none")) && (!temp.equalsIgnoreCase("$unconfigured"))) {
					this.vdi_in_a_box_pwd = temp;
				}
			}
		}

		temp = this.getValueForParam("ssh_port");
		if (temp != null) {
			if (temp.trim().length() > 0) {
				temp = temp.trim();
				if ((!temp.equalsIgnoreCase("null")) && (!temp.equalsIgnoreCase("none")) && (!temp.equalsIgnoreCase("$unconfigured"))) {
					try {
						this.sshPort = Integer.parseInt(temp);
					} 
					catch (Exception e) {
						// A port that does not parse falls back to 22.
						this.sshPort = 22;
					}
				}
			}
		}
		
        user = getValueForParam("user");
        if(user != null && user.trim().length() > 0)  {

			user = user.trim();
				
			// "none" turns user filtering off; any other value is split at '#' into the user list,
			// so "root#apache" gives two users.
			if(user.equalsIgnoreCase("none")) {
				user = null;
				userList = null;
			}
			else {

				userList = new ArrayList();

				StringTokenizer strtok = new StringTokenizer(user,"#");
				int len = strtok.countTokens();

				for (int i = 0; i < len; i++) {
					userList.add(strtok.nextToken());
				}
			}
		}
		
		temp = getValueForParam("process");		
		if(temp != null && temp.trim().length() > 0)  {

			temp = temp.trim();				

			// The process parameter is '#'-separated, with each entry written as "name:pattern".
			StringTokenizer strtok = new StringTokenizer(temp,"#");
			int len = strtok.countTokens();

			for (int i = 0; i < len; i++) {
				list.add(strtok.nextToken());
			}
		}
		
		listLength = list.size();  
		names = new String[listLength];
		patterns = new String[listLength];
		
		patternCount = 0;
	
		String pName = null;
		String pPattern = null;
		
		for(int i=0; i<listLength; i++) {

			// An entry counts only if there is text on both sides of a colon, and it is split at
			// the first colon, so "Web:httpd:*" gives name "Web" and pattern "httpd:*"; a failing
			// entry leaves null in both arrays.
			if(new StringTokenizer((String)list.get(i),":").countTokens() > 1) {

				String entry = (String)list.get(i);
					
					int idx1 = entry.indexOf(":");
					
					pName = entry.substring(0,idx1);
					pPattern = entry.substring(idx1+1);
				
				pName = pName.trim();	
				names[i] = pName;
				patterns[i] = pPattern.toLowerCase();
				patternCount++;
			}
		}
		
		// With no valid entry, the error is logged and the constructor ends early, but the object
		// is still built.
		if (patternCount == 0) {				
			errorMsg = "There is no pattern to execute the Test for " +vdi_in_a_box_host;
			logToErrorFile("ERROR",entity,errorMsg);
			return;
		}

    }
	
	//Compute the required measures.
	public void computeMeasures(Hashtable params) {
		try {
			// The helper is created and initialised on the first call and reused afterwards.
			if (processG == null) {
				processG = new VDIBoxProcessGeneric("ssh", vdi_in_a_box_host, sshPort, vdi_in_a_box_user, vdi_in_a_box_pwd);
				processG.initValues(listLength,user,userList,patterns);
			}

			ArrayList results = null;
			
			long test = System.currentTimeMillis();
			// The processor recount is forced on the first run and whenever timecheck (30 minutes)
			// has passed since the last forced one.
			if(lastRunTime <= 0 || test-lastRunTime >= timecheck) {

				lastRunTime = test;	
				processG.setnumprocs(true);
			}
		
			results = processG.getActualResultsOnLinux();
		
			if (results == null) return;
			
			int len = results.size();
			
			// An empty result list records zero measures and ends the run.
			if(len <= 0)  {

				for (int i = 0; i < names.length; i++) {

					ArrayList resMeasures = new ArrayList();
				
					resMeasures.add(new Double(0));
					resMeasures.add(new Double(0));
					resMeasures.add(new Double(0));

					addNewMeasure(names[i],resMeasures);

					return;
				}
			}
			
			double cpu =  0.0;
			double mem =  -5.0;
			double num =  -5.0;   

			String temp;
			ArrayList res;

			// Row i is reported under names[i], so the helper must return rows in pattern order;
			// rows without exactly three '#'-separated fields are skipped.
			for(int i=0; i<len; i++) {

				temp = (String)results.get(i);

				if(temp == null || temp.trim().length() == 0) continue;

				StringTokenizer st = new StringTokenizer(temp,"#");
				if(st.countTokens() != 3) continue;

				// The three fields are parsed in order into cpu, mem and num. A field that fails
				// to parse becomes 0.0 for the first and -5.0 for the others, and a blank field
				// keeps the value from the previous row.
				temp = st.nextToken();
				
				if(temp != null && temp.trim().length() > 0) {

					temp = temp.trim();				

					try {
						cpu = Double.parseDouble(temp);
					} catch (Exception ex) {
						cpu = 0.0;
					}
				}

				temp = st.nextToken();

				if(temp != null && temp.trim().length() >0) {

					temp = temp.trim();				

					try {
						mem = Double.parseDouble(temp);
					} catch (Exception ex) {
						mem = -5.0;
					}
				}

				temp = st.nextToken();

				if(temp != null && temp.trim().length() >0) {

					temp = temp.trim();				

					try {
						num = Double.parseDouble(temp);
					} catch (Exception ex) {
						num = -5.0;
					}
				}

				res = new ArrayList();
				res.add(new Double(cpu));
				res.add(new Double(mem));
				res.add(new Double(num));

				addNewMeasure(names[i],res);

			}
		}
		catch (Exception e) {
			String ei = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ei);
		}
    }

    /**
     * Runs one measurement from the command line with empty parameters.
     */
    public static void main(String[] args) {

		VDIBoxProcessTest et = new VDIBoxProcessTest(args);
		et.computeMeasures(new Hashtable());
    }
}
