/*
 * Runs searchgc.vbs with cscript.exe to query a Global Catalog for a user in a DNS domain, and
 * records three measures: whether the catalog answered as a Global Catalog, whether the user was
 * found, and the search time. The constructor takes the user and the domain from parameters, each
 * with a fallback parameter name. computeMeasures resolves the domain when it is missing,
 * validates both arguments, runs the command through methodForCmdExec and parses the name=value
 * lines it prints.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class GlbCtgSearchTest extends GenericTest{

	/**
	 * A domain name may hold only letters, digits, dots, underscores, colons and hyphens; any
	 * other character stops the run before a command is built.
	 */
	private static final Pattern DOMAIN_NAME_PATTERN = Pattern.compile("[A-Za-z0-9._:-]+");

	private String Username = null;
	private String UserDnsDomain = null;
	
	public static void main(String args[]) throws Exception
	{
		GlbCtgSearchTest glb = new GlbCtgSearchTest(args);
		glb.computeMeasures(new Hashtable());
	}
	
	public GlbCtgSearchTest(String args[]) {
		super(args);
		setMeasureCount(3);
		
		Username = this.getValueForParam("Username");
		if(Username == null) {
			Username = this.getValueForParam("User");
		}
		UserDnsDomain = this.getValueForParam("UserDnsDomain");
		if(UserDnsDomain == null) {
			UserDnsDomain = this.getValueForParam("dns_name");
		}
	}
	/**
	 * Returns the first element of the execution output as the list of lines, or null when the
	 * output has fewer than two elements or that first list is null or empty.
	 */
	public ArrayList methodForCmdExec(String cmd) {
		 EgUtilities util = EgUtilities.createInstance();
		 ArrayList drives = util.getExecOutputLines(cmd);
                 if((drives == null) || (drives.size() < 2)) {
                         System.out.println(cmd + "command failed to execute");
                         return null;
                 } else {
			ArrayList metrics = (ArrayList)drives.get(0);
			if( ( metrics == null) || (metrics.size()<=0) ) {
                        	 System.out.println("The command  " + cmd + " is not in expected format");
                         	return null;
			} else {
				return metrics;
			}
		}
	}

	public void computeMeasures(Hashtable entities){
                ArrayList cmdList;
		ArrayList metric;
                String cmdStr = null;
                String outLine = null;
		int size = 0;
		// -5 marks a measure that has no value, and it stays in place when the output has no
		// usable lines.
		double isGlbctg = -5;
                double user_found = -5;
                double search_time = -5;
		boolean isGCdou = false;

		// Fallback order for the domain is the parameter value, then the canonical name of the
		// target host, then the USERDNSDOMAIN environment variable; the value "none" counts as
		// missing.
		if(UserDnsDomain == null || UserDnsDomain.equalsIgnoreCase("none") || UserDnsDomain.length() == 0) {
			UserDnsDomain = getServerFQDNName();
			if(UserDnsDomain == null || UserDnsDomain.length() == 0)
				UserDnsDomain=System.getenv("USERDNSDOMAIN");
		}
        
		if(UserDnsDomain != null && !UserDnsDomain.equalsIgnoreCase("none") && UserDnsDomain.length() != 0) {
			// String.valueOf turns a null user name into the text null, which is then quoted like
			// any other name.
			String userArg = quoteArgument(String.valueOf(Username));
			if(!DOMAIN_NAME_PATTERN.matcher(UserDnsDomain).matches() || userArg == null) {
				System.out.println("Invalid domain name or user name for Global Catalog Search");
				return;
			}
			cmdStr = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/searchgc.vbs" + " " + UserDnsDomain + " " + userArg ;	
			
			cmdList=methodForCmdExec(cmdStr);
			if(cmdList == null) {
				return;
			}
			size = cmdList.size();
			
		for(int i =0;i<size;i++)
		{
		 	outLine = ( String )cmdList.get(i);
			if( ( outLine == null ) || ( outLine.length() ==0 ) ){
                                continue ;
                        }
                        outLine =outLine.trim();
                        if( outLine.startsWith("Microsoft")  || outLine.startsWith("Copyright")) {
                        	continue;
			}
			System.out.println("outLine :" + outLine);
			// isGCdou changes only on an isGC line, so User found and Search time lines are read
			// only after an isGC value of 1 has been seen.
			if(outLine.startsWith("isGC")) {
                            isGCdou = runval(outLine.substring(outLine.indexOf("=")+1,outLine.length())); 
                        }
			// While isGCdou is false, each remaining line resets all three measures to 0. For
			// example, the lines isGC=1, User found=1 and Search time=0.25 give 1, 1 and 0.25,
			// while isGC=0 gives 0, 0 and 0.
			if(isGCdou) { 
                        isGlbctg = 1;
                        System.out.println("isGlbctg ==>"+ isGlbctg);
                        if(outLine.startsWith("User found")) { 
                                 if(runval(outLine.substring(outLine.indexOf("=")+1,outLine.length()))){
                                 user_found = 1;
                                 } else 
                                 user_found = 0;
                        } else if(outLine.startsWith("Search time")) {
                                 search_time = Double.parseDouble(outLine.substring(outLine.indexOf("=")+1,outLine.length()));
                         }
                        } else {
			 isGlbctg =0;
                         user_found =0;
                         search_time =0;
        	 }
		}
		metric = new ArrayList();
        	metric.add( new Double(isGlbctg));
         	metric.add( new Double(user_found));
                metric.add( new Double(search_time));
                addNewMeasure(metric);
		}else {
                System.out.println("domain name is none for Global Catalog Search");
                }
	}
	/**
	 * Returns the value wrapped in double quotes, so bob becomes "bob", or returns null if the
	 * value holds a double quote, a percent sign or a control character.
	 */
	private static String quoteArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '%' || Character.isISOControl(c)) {
				return null;
			}
		}
		return "\"" + value + "\"";
	}

	/**
	 * A non-numeric value makes Double.parseDouble throw out of this method, and 1.0 counts as 1.
	 */
	private boolean runval(String val) {
		// returns true if the value parses to 1
		boolean flag=false;
		double tmpval=0;
		tmpval = Double.parseDouble(val);
		System.out.println("value ==>"+tmpval);
		if(tmpval==1)
			flag=true;
		else flag=false;
		return flag;
	}

	/**
	 * getServerFQDNName()
	 * Resolves the canonical (fully qualified) host name of the target host.
	 * Returns an empty string if the host cannot be resolved.
	 */
	private String getServerFQDNName() {
		String FQDN = "";
		try {
			FQDN = InetAddress.getByName(this.targetHost).getCanonicalHostName().trim();
		} catch (UnknownHostException ex) {
			FQDN = "";
			System.out.println("[GlbCtgSearchTest] Please verify the host name " + this.targetHost + " : " + ex);
		}
		return FQDN;
	}	
}
