/*
 * Runs a PowerShell inventory script at most about once per measure period for each reportingName.
 * It parses the script's sectioned text output into tables of rows, keyed by row name, and
 * publishes them in static hashtables keyed by reportingName so that other instances with the same
 * reportingName can read them. The constructor reads credentials and registers a shared lock
 * object and a last-run timestamp for the reportingName. collectMetrics takes that lock, compares
 * the elapsed time with 90% of measurePeriod and, when enough time has passed, calls
 * executePSScript. In the output, each section starts at an exact header line and its data rows
 * are split on "#~#" and padded with "-" to a fixed column count.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Every instance reads and writes the static tables under its own reportingName, so instances with
 * the same reportingName overwrite each other's results and read each other's.
 */
public class ScvmmTestBase extends GenericTest {
   /**
    * Local copy of the last run time in milliseconds. It is reloaded from lastTimeHash before each
    * check, so a run by any instance with the same reportingName counts for all of them.
    */
   private long lastTime = 0;	
   /**
    * Global lock that serializes creation of the per-reportingName entries in syncStringHash and
    * lastTimeHash while instances are being constructed.
    */
   private static String sync  = new String( "Scvmm_Sync" ) ;	
   /**
    * The constructor always replaces this initial value with the object stored in syncStringHash,
    * so all instances sharing a reportingName synchronize on one object.
    */
   public String lockstr = new String( "Scvmm" ) ;	
   /**
    * Maps reportingName to its lock object. The shown code adds an entry once per name and never
    * removes it.
    */
   public static Hashtable syncStringHash = new Hashtable();
   /**
    * Maps reportingName to a Long holding the last run time in milliseconds. A value of 0 makes
    * the elapsed time in collectMetrics the whole epoch time, so the next call runs the script.
    */
   private static Hashtable lastTimeHash = new Hashtable();
   /**
    * An empty username makes executePSScript run the script directly instead of through the
    * eGRunAs runner with these three credentials.
    */
   public String username = "";
   public String password = "";
   public String domainName = "";
   /**
    * Keys are reportingName, a colon and a section label, for example "vm1:Hosts". Each value is a
    * Hashtable that maps a row name to that row's column list.
    */
   public static Hashtable scvmmOutputHash = new Hashtable();
   /**
    * reportingName maps to a table of host group name to the list of cluster rows whose column 14
    * names that group.
    */
   public static Hashtable scvmmHostGrpClusterHash = new Hashtable();
   /**
    * reportingName maps to a table of cluster name (column 7 of a host row) to the list of host
    * rows in that cluster.
    */
   public static Hashtable scvmmClusterHostHash = new Hashtable();
   /**
    * reportingName maps to a table of host group name (column 6 of a host row) to the list of host
    * rows in that group.
    */
   public static Hashtable scvmmGroupHostHash = new Hashtable();
   /**
    * reportingName maps to a table of host name (column 3 of a VM row) to the list of VM rows on
    * that host.
    */
   public static Hashtable scvmmHostVMsHash = new Hashtable();
   /**
    * Static, so when the constructor switches it to the signed-script path, the change applies to
    * every instance.
    */
   public static String command = EgInstallInfo.getInstallDir() + "/lib/scvmm_info.ps1";
   public static String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
	
   // Constructor
   public ScvmmTestBase(String[] args)
   {
       super(args);
       // Without this lock, two instances constructed at the same time could each create a
       // different lock object for one reportingName and would no longer exclude each other.
       synchronized(sync)
		{
			if(syncStringHash.get(reportingName) == null)
			{
			   // new String gives a distinct object, so code that synchronizes on an equal
			   // interned string elsewhere does not share this lock.
			   String clsstr  = new String( reportingName ) ;	
			   syncStringHash.put(reportingName,clsstr);
			   // Starts the shared timestamp at 0 so the first collectMetrics runs the script.
			   lastTimeHash.put(reportingName,new Long(0));
			}
			// Whether the entry was just created or already existed, this instance now locks on
			// the shared object.
			lockstr  = (String)syncStringHash.get(reportingName);
						
		}
      // A missing value, or "null" or "none" in any case after trimming, leaves the field empty.
      // Otherwise the value is stored untrimmed.
      String user = getValueForParam("username");
      if(user !=null && !user.trim().equalsIgnoreCase("Null") && !user.trim().equalsIgnoreCase("None")){
           this.username = user;
           // A usable username also sets the static flag AgentDiscovery.isToRunDiscovery to true.
           AgentDiscovery.isToRunDiscovery = true;
      }
      String pwd = getValueForParam("password");
      if(pwd !=null && !pwd.trim().equalsIgnoreCase("Null") && !pwd.trim().equalsIgnoreCase("None")){
           this.password = pwd;
      }
      String domain = getValueForParam("domain");
      if(domain !=null && !domain.trim().equalsIgnoreCase("Null") && !domain.trim().equalsIgnoreCase("None")){
           this.domainName = domain;
      }
      if (EgMainAgent.isPSSignedScriptEnabled){
          command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/scvmm_info.ps1";
      }
      // lastTime is still 0 here, so this writes 0 over any timestamp already stored for this
      // reportingName. The next collectMetrics by any instance with that name therefore runs the
      // script.
      setLastExectionTime();
   }
   
   /**
    * Runs the script only if the time since the last shared run is at least 0.9 * measurePeriod.
    * For example, with measurePeriod 300000 the threshold is 270000: a call 280000 ms after the
    * last run executes the script, while a call 200000 ms after it does nothing.
    */
   public void collectMetrics()
   {
        synchronized(lockstr)
		{  
			// Reads the time last stored by any instance with this reportingName, not just this
			// instance's own value.
			getLastExectionTime();
			long timeDiff = System.currentTimeMillis() - lastTime;
			double checkTime = 0.9 * measurePeriod;
			if(timeDiff >= (0.9 * measurePeriod))
			{
				executePSScript();
				// The timestamp is taken after the script returns and is stored even when
				// executePSScript logged an error, because that method catches its own exceptions.
				lastTime  = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
   }
   
   /**
    * Publishes this instance's lastTime for its reportingName. collectMetrics calls it while
    * holding lockstr.
    */
   private void setLastExectionTime() 
	 {
		 lastTimeHash.put(reportingName, new Long(lastTime));
	 }
	 private void getLastExectionTime()
	 {
		 // The entry exists because the constructor created it for this reportingName before any
		 // call here.
		 lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();	
	 }
   
   /**
    * Runs the script, either directly or through the runner, and reads its output as a list whose
    * element 0 holds stdout lines and element 1 holds stderr lines. It then slices stdout into
    * sections by header line and builds row tables. At the end it publishes them in
    * scvmmOutputHash and the four relationship tables.
    */
   private void executePSScript(){
       ArrayList sysOut = null;
       ArrayList data = null;
       try{
           EgUtilities egUtil = EgUtilities.createInstance();
           if (this.username.length() > 0){
               String executionPolicy = "ByPass";
               // Signed-script mode uses the RemoteSigned execution policy. Otherwise the script
               // runs with ByPass.
               if (EgMainAgent.isPSSignedScriptEnabled)
                   executionPolicy = "RemoteSigned";
               // The runner receives the password encrypted with EgCrypt.oldencrypt as a
               // command-line argument.
               String encryptedPassword = EgCrypt.oldencrypt(this.password);
               // Argument order is runner, user, encrypted password, domain, then the PowerShell
               // command line. An empty domainName leaves two adjacent spaces in that position.
               String cmdStr = ScvmmTestBase.eGRunAs + " " + this.username + " " + encryptedPassword + " " + this.domainName + " powershell.exe -InputFormat none -ExecutionPolicy " + executionPolicy + " -command ";
               // The script path is wrapped in double quotes so that an install directory
               // containing spaces stays one argument to -command.
               String execCommand = cmdStr +"\"" + ScvmmTestBase.command + "\"";
               // the password is masked before the command is printed
               System.out.println("[ScvmmTestBase] execCommand is "+execCommand.replace(" " + encryptedPassword + " ", " ******** "));
               data = egUtil.getExecOutputLinesFromeGRunas(execCommand);
           }else{
               data = egUtil.getExecOutputLinesForPSCommand(ScvmmTestBase.command);
           }

           if(data!=null && data.size()>0)
               sysOut = (ArrayList)data.get(0);
           if(data!=null && data.size() >1){
               ArrayList sysErr = (ArrayList)data.get(1);
               // Any stderr line stops processing before parsing. The tables published by the
               // previous run stay in place because clearObjects is not called on this path.
               if(sysErr!=null && sysErr.size()>0){
                   String errStr = sysErr.toString();
                   logToErrorFile("ERROR", "ScvmmTestBase","Could not execute powershell command. Please ensure that Powershell SDK is installed.");
                   logToErrorFile("ERROR", "ScvmmTestBase",errStr);
                   return ;
               }
           }
           // Empty stdout publishes empty tables so that readers see no data rather than the
           // previous run's rows.
           if(sysOut == null || sysOut.size() == 0 ){
                System.out.println("[ScvmmTestBase] outList is "+" NULL!!");
                clearObjects();
                return ;
           }
           int totlSize = sysOut.size();
           
           // ArrayList.indexOf uses equals, so a header must be a whole line that matches exactly.
           // For example, "SCVMHost" does not match the "SCVMHostGroup" line. Each section's rows
           // start two lines after its header and stop before the index of the header that follows
           // it in the loops below.
           int hostGrpStart = sysOut.indexOf("SCVMHostGroup");
           
           int hostClsStart = sysOut.indexOf("SCVMHostCluster");
           
           int hostsStart = sysOut.indexOf("SCVMHost");
           
           int vmsStart = sysOut.indexOf("SCVMs");
           // The VM section ends at the MAC address pool header, the same line that starts the
           // next section.
           int vmsEnd = sysOut.indexOf("SCVMM MAC Address Pool");
           
           int macAddrStart = sysOut.indexOf("SCVMM MAC Address Pool");
           
           int loadBalStart = sysOut.indexOf("SCVMM Load Balancer");
           
           int confProStart  = sysOut.indexOf("SCVMM Configuration Provider");
           // The configuration provider section ends where the port profile section begins.
           int confProEnd = sysOut.indexOf("SCVMM Port Profile");
           
           int po_strt = sysOut.indexOf("SCVMM Port Profile");

           int logNetStart = sysOut.indexOf("SCVMM Logical Network");
           int logNetEnd = sysOut.indexOf("SCVMM Virtual Networks");
           
           // Host network adapter rows run from this header to the load balancer header. The
           // Virtual Networks section ends here.
           int llentDiscStart = sysOut.indexOf("SCVMM Host Network Adapter");
           // hostGrpClusterHash groups cluster rows by host group and is published to
           // scvmmHostGrpClusterHash. It is a different table from hostGrpCLusterHash below, which
           // holds one row per cluster name.
           Hashtable hostGrpClusterHash = new Hashtable();
           Hashtable hostGrpHash = new Hashtable();
           Hashtable hostGrpHosts = new Hashtable();
           Hashtable hostClusterHosts = new Hashtable();
           // Host group rows are padded to 3 columns and keyed by column 0. If a name repeats, the
           // later row replaces the earlier one. Lines that are blank or whitespace-only make
           // getValueOfString return null and are skipped.
           for (int i = hostGrpStart + 2; i < hostClsStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),3);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0  || name.trim().equals("-"))
                                    continue ;
                                hostGrpHash.put(name,array);
			}
          
           Hashtable hostGrpCLusterHash = new Hashtable();
           // Cluster rows are padded to 15 columns, so reading column 14 is always in range. A "-"
           // there, whether printed by the script or added as padding, means no host group.
           for (int i = hostClsStart + 2; i < hostsStart; i++) 
			{	
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),15);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0 || name.trim().equals("-"))
                                    continue ;
                                hostGrpCLusterHash.put(name,array);
                                String hgName = (String)array.get(14);
                                if(hgName== null || hgName.trim().length() == 0 || hgName.trim().equals("-"))
                                    continue ;
                                ArrayList hostsArray = (ArrayList)hostGrpClusterHash.get(hgName);
                                if(hostsArray== null)
                                    hostsArray = new ArrayList();
                                hostsArray.add(array);
                                hostGrpClusterHash.put(hgName, hostsArray);
			}
           scvmmHostGrpClusterHash.put(reportingName, hostGrpClusterHash);
           
           Hashtable hostHash = new Hashtable();
           for (int i = hostsStart + 2; i < vmsStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                // Host rows are padded to 48 columns. Column 6 is the host group,
                                // column 7 is the cluster, and column 47 is the comma-separated VM
                                // list read by getVMCount.
                                ArrayList array = getValueOfString(nextLine.trim(),48);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0 || name.trim().equals("-"))
                                    continue ;
                                hostHash.put(name,array);
                                String hg = (String)array.get(6);
                                if(hg!= null && hg.trim().length() > 0  && !hg.trim().equals("-")){
                                    hg = hg.trim();
                                    ArrayList hgtmpArr = (ArrayList)hostGrpHosts.get(hg);
                                    if(hgtmpArr == null)
                                        hgtmpArr = new ArrayList();
                                    hgtmpArr.add(array);
                                    hostGrpHosts.put(hg,hgtmpArr);
                                }
                                hg = (String)array.get(7);
                                if(hg!= null && hg.trim().length() > 0 && !hg.trim().equals("-")){
                                    ArrayList hgtmpArr = (ArrayList)hostClusterHosts.get(hg);
                                    if(hgtmpArr == null)
                                        hgtmpArr = new ArrayList();
                                    hgtmpArr.add(array);
                                    hostClusterHosts.put(hg,hgtmpArr);
                                }
			}
           scvmmClusterHostHash.put(reportingName, hostClusterHosts);
           scvmmGroupHostHash.put(reportingName, hostGrpHosts);
           
           Hashtable vmHash = new Hashtable();
           Hashtable hostVMHash = new Hashtable();
           
           for (int i = vmsStart + 2; i < vmsEnd; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                // VM rows are padded to 31 columns. Column 3 names the host, which
                                // groups the row into hostVMHash.
                                ArrayList array = getValueOfString(nextLine.trim(),31);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0 || name.trim().equals("-"))
                                    continue ;
                                
                                vmHash.put(name,array);
                                String host = (String)array.get(3);
                                if(host!= null && host.trim().length() > 0 && !host.trim().equals("-")){
                                    host = host.trim();
                                    ArrayList hostArr = (ArrayList)hostVMHash.get(host);
                                    if(hostArr== null)
                                        hostArr = new ArrayList();
                                    hostArr.add(array);
                                    hostVMHash.put(host, hostArr);
                                    
                                }
			}
           scvmmHostVMsHash.put(reportingName, hostVMHash);
           
           Hashtable macPoolsHash = new Hashtable();
           
           // MAC pool rows run until the Logical Network header and are padded to 10 columns.
           for (int i = macAddrStart + 2; i < logNetStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),10);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0 || name.trim().equals("-"))
                                    continue ;
                                macPoolsHash.put(name,array);
			}
           
           Hashtable logNetHash = new Hashtable();
           
           // Logical network rows run until the Virtual Networks header and are padded to 8
           // columns.
           for (int i = logNetStart + 2; i < logNetEnd; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),8);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String name  = (String)array.get(0);
                                if(name== null || name.trim().length() == 0 || name.trim().equals("-"))
                                    continue ;
                                logNetHash.put(name,array);
			}
          
           Hashtable virtNwHash = new Hashtable();
           
           // Virtual network rows are grouped by column 1, not keyed uniquely, so several rows can
           // share one key and all of them are kept in order.
           for (int i = logNetEnd + 2; i < llentDiscStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),6);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String key = (String)array.get(1);
                                if(key== null || key.trim().length() == 0 || key.trim().equals("-"))
                                    continue ;
                                ArrayList tInfArr = (ArrayList)virtNwHash.get(key);
                                if(tInfArr== null || tInfArr.size() == 0)
                                    tInfArr = new ArrayList();
                                tInfArr.add(array);
                                virtNwHash.put(key,tInfArr);
			}
          
           Hashtable hostNwGrpHash = new Hashtable();
           
           // Host network adapter rows are padded to 7 columns and grouped by column 4. Rows whose
           // column 4 is "-" are dropped.
           for (int i = llentDiscStart + 2; i < loadBalStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),7);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String virN  = (String)array.get(4);
                                if(virN== null || virN.trim().length() == 0 || virN.trim().equals("-"))
                                    continue ;
                                ArrayList hnNwArray = (ArrayList)hostNwGrpHash.get(virN);
                                if(hnNwArray== null || hnNwArray.size() == 0)
                                    hnNwArray = new ArrayList();
                                hnNwArray.add(array);
                                hostNwGrpHash.put(virN,hnNwArray);
			}
           
           Hashtable loadBalHash = new Hashtable();
           
           // Load balancer rows end at the configuration provider header and are keyed by column
           // 0. A later duplicate replaces the earlier row.
           for (int i = loadBalStart + 2; i < confProStart; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),8);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String key = (String)array.get(0);
                                if(key== null || key.trim().length() == 0 || key.trim().equals("-"))
                                    continue ;
                                loadBalHash.put(key,array);
			}
          
           Hashtable confProHash = new Hashtable();
                                        
           for (int i = confProStart + 2; i < confProEnd; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),7);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String key = (String)array.get(0);
                                if(key== null || key.trim().length() == 0 || key.trim().equals("-"))
                                    continue ;
                                confProHash.put(key,array);
			}
           
           Hashtable portProfileHash = new Hashtable();
                                       
           // The port profile section is treated as the last one and runs to the end of stdout.
           for (int i = po_strt + 2; i < totlSize; i++) 
			{
                                String nextLine = (String)sysOut.get(i);
                                if(nextLine == null || nextLine.length() == 0 )
                                    continue;
                                ArrayList array = getValueOfString(nextLine.trim(),10);
                                if(array == null || array.size() == 0)
                                    continue ;
                                String key = (String)array.get(0);
                                if(key== null || key.trim().length() == 0 || key.trim().equals("-"))
                                    continue ;
                                portProfileHash.put(key,array);
			}
           // These tables are published only after every loop finishes. An exception raised
           // earlier leaves scvmmOutputHash with the previous run's values, while any relationship
           // tables already put above keep this run's values.
           scvmmOutputHash.put(reportingName+":HostGroup", hostGrpHash);
           scvmmOutputHash.put(reportingName+":HostCluster", hostGrpCLusterHash);
           scvmmOutputHash.put(reportingName+":Hosts", hostHash);
           scvmmOutputHash.put(reportingName+":VirtualMachines", vmHash);
           scvmmOutputHash.put(reportingName+":MACAddressPools", macPoolsHash);
           scvmmOutputHash.put(reportingName+":LoadBalancer", loadBalHash);
           scvmmOutputHash.put(reportingName+":Configuration Provider", confProHash);
           scvmmOutputHash.put(reportingName+":Port Profiles", portProfileHash);
           scvmmOutputHash.put(reportingName+":LogicalNetworks", logNetHash);
           scvmmOutputHash.put(reportingName+":VirtualNetworks", virtNwHash);
           scvmmOutputHash.put(reportingName+":HostNetworks", hostNwGrpHash);
         
       }catch(Exception e){
           // Any exception, such as a failed cast of an output element, is logged with its stack
           // trace, and no table is cleared.
           logToErrorFile("ERROR", "ScvmmTestBase",EgInstallInfo.getStackTraceAsString(e));
       }
   }
   /**
    * Publishes empty tables under every key that executePSScript writes, so that each reader gets
    * an empty Hashtable rather than a missing entry.
    */
   private void clearObjects(){
            scvmmOutputHash.put(reportingName+":HostGroup", new Hashtable());
           scvmmOutputHash.put(reportingName+":HostCluster", new Hashtable());
           scvmmOutputHash.put(reportingName+":Hosts", new Hashtable());
           scvmmOutputHash.put(reportingName+":VirtualMachines", new Hashtable());
           scvmmOutputHash.put(reportingName+":MACAddressPools", new Hashtable());
           scvmmOutputHash.put(reportingName+":LogicalNetworks", new Hashtable());
           scvmmOutputHash.put(reportingName+":HostNetworks", new Hashtable());
           scvmmOutputHash.put(reportingName+":VirtualNetworks", new Hashtable());
           scvmmOutputHash.put(reportingName+":LoadBalancer", new Hashtable());
           scvmmOutputHash.put(reportingName+":Configuration Provider", new Hashtable());
           scvmmOutputHash.put(reportingName+":Port Profiles", new Hashtable());
           scvmmHostGrpClusterHash.put(this.reportingName, new Hashtable());
           scvmmClusterHostHash.put(this.reportingName, new Hashtable());
           scvmmGroupHostHash.put(this.reportingName, new Hashtable());
           scvmmHostVMsHash.put(this.reportingName, new Hashtable());
   }
  /**
   * Splits a line on "#~#" and pads the result with "-" up to maxLen columns. Longer rows are kept
   * whole. For example, "a #~# b" with maxLen 3 gives ["a", "b", "-"]. It returns null only when
   * the tokenizer gives no tokens, which happens only for an empty line.
   */
  private ArrayList getValueOfString(String inLine,int maxLen){
      ArrayList returnValues = new ArrayList();
      try{
                int initCount = 0;
                ArrayList tokens = myTokenizer(inLine,"#~#");
                if(tokens== null || tokens.size() == 0)
                    return null ;
                initCount  = tokens.size();
                for(int j=0;j<initCount ; j++){
                    String value = (String)tokens.get(j);
                    // Tokens are never null because myTokenizer adds only trimmed substrings, so
                    // every token is kept and column positions do not shift.
                    if(value != null ){
                        returnValues.add(value);
                    }
                }
                // pad missing columns with "-"
                if(initCount < maxLen){
                    int diffCount = maxLen - initCount;
                    for(int k=0;k<diffCount;k++)
                         returnValues.add("-");
                }
            }catch(Exception e){
                logToErrorFile("ERROR", "CtxCdSiteTestBase",EgInstallInfo.getStackTraceAsString(e));
            }
            return returnValues;
  }
  /**
   * Splits on the literal separator, not a regular expression, and trims every field. Empty fields
   * are kept, so "x#~##~#y" gives ["x", "", "y"] and a trailing separator adds a final "". Null or
   * empty input gives an empty list.
   */
  public ArrayList myTokenizer(String inString, String separator)
        {
            if(inString ==null || inString.length() ==0)
                return new ArrayList();
            ArrayList vTokens = new ArrayList();
            // Get the total length of the string.
            int totalLen = inString.length();
            String value = null;

            // Now get the index position of the separator.
            int startIndex = 0;
            int endIndex = inString.indexOf(separator);
            // Now iterate till no further separator is found
            while (endIndex >= 0)
            {
                // Now extract the components and put them in an array.
                String component = inString.substring(startIndex, endIndex);
                value = component.trim();
                vTokens.add(value);

                // Now increment the start index position and find the index of the next separator.
                startIndex = endIndex + separator.length();
                endIndex = inString.indexOf(separator, startIndex);
            }
            // After the last separator, the rest of the string becomes the final field, so input
            // without a separator yields a single trimmed token.
            value = inString.substring(startIndex, totalLen);
            vTokens.add(value.trim());

            
            return vTokens;
        }
  /**
   * Returns 1.0 for "true" in any case and 0.0 for everything else, including null or blank input.
   */
  public double booleanValueOfString(String inString){
      double returnValue = 0.0 ;  //False
      try{
          if(inString== null || inString.trim().length()==0)
              return returnValue;
       // The emptiness check trims but parseBoolean gets the untrimmed text, so " true" gives 0.0.
       boolean bvalue = Boolean.parseBoolean(inString);
       if(bvalue)
           returnValue = 1.0; //True
      }catch(Exception e){
          returnValue = 0.0;
          e.printStackTrace();
      }
      return returnValue ;
  }
  
  /**
   * This counts VMs as the comma-separated entries in column 47 of each host row. Rows shorter
   * than 48 columns are skipped. A column holding "-" counts as no VMs. For example, "vm1,vm2"
   * adds 2.
   */
  public int getVMCount(ArrayList hostList){
    int retValue= 0 ;
    try{
        if(hostList == null)
            return retValue ;
        int hlSize = hostList.size();
        for(int i=0;i<hlSize ; i++){
           ArrayList hList = (ArrayList)hostList.get(i);
           // Rows built by executePSScript for the host section are always padded to at least 48
           // columns. The length check therefore matters only for lists from other sources.
           if(hList== null || hList.size() < 48)
               continue;
           String vmStr = (String)hList.get(47);
           if(vmStr != null && vmStr.length() != 0 && !vmStr.trim().equals("-")){
                vmStr = vmStr.trim();
                // StringTokenizer skips empty tokens, so "vm1,,vm2" counts 2 and a trailing comma
                // adds nothing.
                StringTokenizer strTok = new StringTokenizer(vmStr, ",") ;
                retValue = retValue + strTok.countTokens();
           } 
        }        
    }catch(Exception e){
        e.printStackTrace();
    }
    return retValue;
  }
}
