/*
 * Gathers a list of services from a remote Unix host by running one or two shell commands per
 * operating system and parsing their text output. Each method builds a table from service key to a
 * six-element list whose slots are filled with "-" where that system gives no value. A method
 * returns null when its main command yields no lines, an empty or partial table when parsing finds
 * nothing or fails midway, and otherwise the full table. Commands go out through the connection
 * set up by the superclass constructor, with cmdToExec set before each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ServicesInfoGeneric extends TestGeneric {
	/**
	 * Passed as the last superclass constructor argument; being static and non-final, a change
	 * affects every instance created after it.
	 */
	public static int timoutFactor = 5;

	
	public ServicesInfoGeneric(String conType,String host,int port, String userName, String password){
		super(conType,host,port,userName,password,timoutFactor);
	}
	/**
	 * ServicesInfo_cf#
	 * Name, Status
	 * Linux
	 */
	public Hashtable getActualResultsOnLinux(){
		Hashtable serviceInfo = new Hashtable();
		
		try{
			cmdToExec = new String("/sbin/service --status-all");
			
			ArrayList svcStatusAll = execCommand(cmdToExec);
		
			// Null means the command gave no output, while an empty table means output was seen
			// but no line matched.
			if(svcStatusAll == null || svcStatusAll.size() == 0){
				return null;
			}
			
			String serviceName = null;
			String bootTime = "";
			String description = "";
		
			for (int i = 0,j = svcStatusAll.size(); i < j ; i++) {
				String temp = (String) svcStatusAll.get(i);
				ArrayList individualServInfo = new ArrayList();
				temp = temp.trim();
				
				int indexOfspace = -1;
				
				// A line with no space, such as a lone service name, is skipped.
				if(temp.indexOf(" ") > -1){
					indexOfspace = temp.indexOf(" ");
				}
			
				if(indexOfspace != -1){
					String status = "";
				
					// Only lines ending in "stopped" or "running..." are kept; for "sshd (pid 812)
					// is running..." the name is "sshd" and the status "Running".
					if(temp.endsWith("stopped")){
						serviceName = temp.substring(0,indexOfspace).trim();
						status = "Stopped";
					}else if(temp.endsWith("running...")){
						serviceName = temp.substring(0,indexOfspace).trim();
						status = "Running";
					}else{
						continue;
					}

					// Slot order is name, four placeholders, status; a repeated name replaces the
					// earlier entry.
					individualServInfo.add(serviceName);
					individualServInfo.add("-");
					individualServInfo.add("-");
					individualServInfo.add("-");
					individualServInfo.add("-");
					individualServInfo.add(status);
		
					serviceInfo.put(serviceName,individualServInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return serviceInfo;
	}
	
	/**
	 * ServicesInfo_cf#
	 * Name_Protocol, Server program, User
	 * Solaris
	 */
	public Hashtable getActualResultsOnSolaris(){
		Hashtable serviceInfo = new Hashtable();
		try{
			String serviceName = null;
			String internalServiceName = null;
			String bootTime = "-";
			String description = null;
			String boolInternalService = "-";
			String internalSrvName = "-"; 
		
			// Lists non-comment, non-internal inetd.conf lines that mention tli.
			cmdToExec = new String("cat /etc/inet/inetd.conf | egrep -v '#|internal' | grep 'tli'");
			ArrayList inetdConf = execCommand(cmdToExec);
		
			if(inetdConf == null || inetdConf.size() == 0){
				return null;
			}
		
			String splitter = null;
		
			for (int l = 0,m = inetdConf.size(); l < m ; l++) {
				ArrayList individualServInfo = new ArrayList();
				String temp = (String) inetdConf.get(l);
				// These prefixes are tested before trimming, so an indented comment line is still
				// parsed.
				if(temp.startsWith("#")||temp.startsWith("/")){
					continue;
				}
		
				temp = temp.trim();
				// Tokens are taken by position: first is the service, third is appended to it,
				// fifth is the user and sixth the server program; a line with fewer than six
				// tokens throws and the catch below ends the loop with the entries gathered so
				// far.
				StringTokenizer st = new StringTokenizer(temp);
				String tempServiceName = st.nextToken();
				st.nextToken();

				String tempInternalServiceName = tempServiceName + "_" + st.nextToken();
				st.nextToken();
				String userName = st.nextToken();
				String serverProgram = st.nextToken();

				individualServInfo.add(tempInternalServiceName);
				individualServInfo.add(serverProgram);
				individualServInfo.add(bootTime);
				individualServInfo.add(userName);
				individualServInfo.add(boolInternalService);
				individualServInfo.add(internalSrvName);
				serviceInfo.put(tempInternalServiceName, individualServInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return serviceInfo;
	}
	
	/**
	 * ServicesInfo_cf#
	 * Name, Path, Status
	 * Aix
	 */
	public Hashtable getActualResultsOnAix(){
		Hashtable serviceInfo = new Hashtable();
		try{
			String serviceName = "";
			String bootTime = "";
			String description = "";
			
			// Drops the header line and turns runs of spaces into single colons so each line
			// splits on ":".
			cmdToExec = new String("lssrc -a | grep -v 'PID' | tr -s ' ' ':'");
			ArrayList servSrcA = execCommand(cmdToExec);
		
			if(servSrcA == null || servSrcA.size() == 0){
				return null;
			}	
		
			cmdToExec = new String("lssrc -S");
			ArrayList servSrcS = execCommand(cmdToExec);
		
			// Missing subsystem definitions are not fatal; every path then falls back to "-".
			if(servSrcS == null || servSrcS.size() == 0){
				servSrcS = new ArrayList();
			}
		
			Hashtable hashForBootTime = new Hashtable();
		
			for (int l = 0,m = servSrcS.size(); l < m ; l++) {
		
				String temp1 = "";
				String temp = (String) servSrcS.get(l);
				temp = temp.trim();
		
				if(temp == null || temp.length() == 0 || temp.startsWith("#")){
					continue;
				}
		
				// The path is the first of the second to fourth colon-separated fields that starts
				// with "/"; for "a:b:/x/y" the key is "a" and the value "/x/y", and if none does
				// the fourth field is stored and later rejected.
				StringTokenizer st2 = new StringTokenizer(temp,":");
				String keyString = st2.nextToken().trim();
				String bootTimeString = st2.nextToken().trim();
		
				if(!bootTimeString.startsWith("/")){
					bootTimeString = st2.nextToken();
		
					if(!bootTimeString.startsWith("/")){
						bootTimeString = st2.nextToken();
					}
				}
		
				String returnValue = bootTimeString;
				hashForBootTime.put(keyString,returnValue);
			}
		
			for (int l = 0,m = servSrcA.size(); l < m ; l++) {
				String temp = (String) servSrcA.get(l);
				temp = temp.trim();
		
				StringTokenizer st3 = new StringTokenizer(temp,":");
				int sizeOfeachString = 0;
				ArrayList individualServInfo = new ArrayList();
				sizeOfeachString = st3.countTokens();
		
				// The first token becomes the name and the loop leaves the last token in
				// description; a single-token line is skipped.
				if (sizeOfeachString > 1 ){
					serviceName = st3.nextToken();
					int count = 2;
		
					while(count <= sizeOfeachString){
						description = st3.nextToken();
						count++;
					}
		
					String bootPathString = "";
		
					if(hashForBootTime.containsKey(serviceName)){
						bootPathString = ((String) hashForBootTime.get(serviceName)).trim();
					}
		
					// Anything not starting with "/" is shown as "-".
					if(bootPathString == null || bootPathString.length() == 0 || !bootPathString.startsWith("/")){
						bootPathString = "-";
					}
		
					individualServInfo.add(serviceName);
					individualServInfo.add(bootPathString);
					individualServInfo.add("-");
					individualServInfo.add("-");
					individualServInfo.add("-");
					individualServInfo.add(description);
		
					serviceInfo.put(serviceName,individualServInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return serviceInfo;
	}
	
	/**
	 * ServicesInfo_cf#
	 * Name, Path
	 * Hp-Ux
	 */
	public Hashtable getActualResultsOnHPUnix(){
		Hashtable serviceInfo = new Hashtable();
				
		try{
			String serviceName = null;
			String bootTime = "-";
			String cpuID = "-";
			String status = "-";
			String protocol = "-";
			// Strips comments from /etc/services, takes each first column and asks whereis for its
			// locations, one output line per name.
			cmdToExec = new String("cat /etc/services | sed 's/#.*//' | awk '{print $1}' | grep -v '^$' | xargs whereis");
			ArrayList etcServ = execCommand(cmdToExec);
		
			if(etcServ == null || etcServ.size() == 0){
				return null;
			}	
		
			for(int a = 0,b = etcServ.size();a<b;a++){
				String temp = (String)etcServ.get(a);
				temp = temp.trim();
		
				if(temp == null || temp.length() == 0){
					continue;
				}
		
				StringTokenizer st4 = new StringTokenizer(temp,":");
				int countTokens = st4.countTokens();
				String hpServiceName = st4.nextToken().trim();
				String bootString = "";
				String temp1 = "";
				String desc = "";
		
				// Output looks like "name: /path1 /path2"; the text after the first colon is kept,
				// or stays empty when there is none.
				if(countTokens > 1){
					temp1 = st4.nextToken().trim();
					desc = temp1;
				}
		
				int desIndex = temp1.indexOf(":");
		
				if(desIndex > 0){ 
					temp1 = temp1.substring(desIndex+1);
				}
		
				bootString = temp1.trim();
		
				if(bootString.length() == 0){
					bootString = "-";
				}else{
					bootString = bootString.trim();
				}
		
				// The first space-separated path wins; with no paths the "-" set above is kept.
				st4 = new StringTokenizer(desc," ");
		
				if(st4.countTokens() > 0){
					bootString = st4.nextToken();
				}
		
				// Manual pages are not treated as programs: "/usr/share/man/man1/x.1" splits into
				// five parts whose third is "man", so it becomes "-", while "/usr/sbin/inetd" has
				// only three parts and is kept.
				st4 = new StringTokenizer(bootString,"/");	
		
				if(st4.countTokens() > 3){
					String bootTmp1 = st4.nextToken(); 
					String bootTmp2 = st4.nextToken();
					String bootTmp3 = st4.nextToken();
		
					if(bootTmp3.equals("man")){
						bootString = "-";
					}
				}
		
				ArrayList individualServInfo = new ArrayList();
				// Slot order is name, path, then four "-" placeholders.
				individualServInfo.add(hpServiceName);
				individualServInfo.add(bootString);
				individualServInfo.add(bootTime);
				individualServInfo.add(cpuID);
				individualServInfo.add(protocol);
				individualServInfo.add(status);
				serviceInfo.put(hpServiceName, individualServInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return serviceInfo;
	}
	
	/**
	 * ServicesInfo_cf#
	 * Not supported on Tru64
	 */
	public Hashtable getActualResultsOnTru64(){
			// The caller treats this null as a configuration error.
			return null;
	}
	
	public static void main(String[] args){
		ServicesInfoGeneric obj_ServicesInfoGeneric = new ServicesInfoGeneric("ssh","192.168.10.76",512,"demo_user","<password>");
		obj_ServicesInfoGeneric.getActualResultsOnHPUnix();/*To test*/
	}	
}
