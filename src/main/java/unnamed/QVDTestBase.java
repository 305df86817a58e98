/*
 * Runs a set of "qa" commands and keeps their filtered output lines in static tables keyed by
 * reportingName. Other classes read these tables. All instances with the same reportingName share
 * one ESX3iInfo, one last-run time, one lock string and one label, all created by the first
 * constructor for that name. The constructor copies the test parameters into that shared
 * ESX3iInfo. collectMetrics lets the commands run at most once per 90% of measurePeriod.
 * setMeasures then runs each command through getCommandOutput, either locally or over SSH when
 * meAgentless is set.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class QVDTestBase extends GenericTest {
	/**
	 * Holds the time of the latest measurement for each reportingName, so the throttle in
	 * collectMetrics applies across every instance with that name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps each reportingName to one String instance that serves as that name's lock object
	 * through lockstr.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable esxHash = new Hashtable();	
	public static Hashtable vmHash = new Hashtable();
	public String lockstr = new String("qvd");	
	private String vm = new String("QVD_Server");
	private static String sync = new String("gs");
	/**
	 * Counts the reportingNames registered so far, giving each new name a distinct label such as
	 * QVD_Server_0 or QVD_Server_1, stored in vmHash.
	 */
	public static int qvdCount=0; 
	public ESX3iInfo esx = null;
	private long lastTime = 0L;
	public boolean reportbyuser = false;
	/**
	 * Each result table maps reportingName to the filtered lines of one command, written by
	 * setMeasures; clientIPHash instead maps a VM name to its client IP.
	 */
	public static Hashtable hostListHash=new Hashtable();
	public static Hashtable hostCountersHash=new Hashtable();
	public static Hashtable vmListHash=new Hashtable();
	public static Hashtable vmCountersHash=new Hashtable();
	public static Hashtable diskImageHash=new Hashtable();
	public static Hashtable osfListHash=new Hashtable();
	public static Hashtable clientIPHash=new Hashtable();
	
	public QVDTestBase(String[] args) {
	
		super(args);

		needAgentlessDD = true;

			String qvdroot = getValueForParam("qvd_user");
			String qvdpwd = getValueForParam("qvd_password");
			getValueForParam("sshPort");
			String winhost = targetHost;
			String domain = getValueForParam("domain");
			String user = getValueForParam("admin_user");
			String passwd = getValueForParam("admin_password");
			String report = getValueForParam("Report_By_User");
			 String insideview = getValueForParam("Inside_view_using");
			 // Inside_view_using wins; Inside_view_by is read only when that parameter is absent
			 // (null), not when it is empty.
			 if(insideview == null) {
				 insideview = getValueForParam("Inside_view_by");
			 }
			 String ignoreNt = getValueForParam("ignore_winNT");
			 
			String ignore_vms = getValueForParam("ignore_vms");
			
			// An unset, empty or "none" ignore_vms falls back to ignore_vms_inside_view.
			if( ignore_vms == null || ignore_vms.length() == 0 || ignore_vms.equalsIgnoreCase("none"))
				ignore_vms = getValueForParam("ignore_vms_inside_view");
			String exclude_vms = getValueForParam("exclude_vms");
			
			 // Under the class-wide lock, only the first instance for a reportingName creates its
			 // entries, so later instances reuse the same ESX3iInfo and lock string.
			 synchronized (sync){
			if ((String)syncStringHash.get(reportingName) == null) {
				String name = new String(reportingName);				
				syncStringHash.put(reportingName, name);	
			String vmname = new String("QVD_Server" + "_"+qvdCount); 	
			qvdCount++;
			vmHash.put(reportingName, vmname);
			lastTimeHash.put(reportingName, new Long(0));
			esxHash.put(reportingName, new ESX3iInfo (reportingName));
		}
			lockstr = (String)syncStringHash.get(reportingName);
			 }
		synchronized (lockstr){
		esx = (ESX3iInfo)esxHash.get(reportingName);
			}
			
	
		
		// An empty or "none" qvd_user turns ESX3i off; any other value becomes the root user that
		// getCommandOutput uses for SSH.
		if(qvdroot == null || qvdroot.length() == 0 || qvdroot.equalsIgnoreCase("none")){
			esx.setESX3i(false);			
			}
		else {
      esx.setRootUser(qvdroot);
      esx.setEsx3i(true);
		}
		if(qvdpwd == null || qvdpwd.length() == 0 || qvdpwd.equalsIgnoreCase("none")){
			}
		else {
			esx.setRootPassword(qvdpwd);		
		}
			
		if(winhost == null || winhost.length() == 0 || winhost.equalsIgnoreCase("none"))
		{			
		}
		else
		esx.setEsxHostIp(winhost);
		if(domain == null || domain.length() == 0 || domain.equalsIgnoreCase("none") )
		{
			
		}
		else {
      esx.setWindowsAdminDomain(domain);
			
		}
		if(user == null || user.length() == 0)
		{
			
		}
		else {
      esx.setWindowsAdminUser(user);
		}
		if(passwd == null || passwd.length() == 0)
		{
					
		}
		else{
      esx.setWindowsAdminPassword(passwd);
		}
		// The same domain, user and password are also passed to the second set of admin setters;
		// these checks treat "none" as a real value.
		if(domain == null || domain.length() == 0)
		{			
		}
		else {
      esx.setAdminDomain(domain);			
		}
		if(user == null || user.length() == 0)
		{}
		else {
			esx.setAdminUser(user);
		}
		if(passwd == null || passwd.length() == 0)
		{					
		}
			else{
				esx.setAdminPassword(passwd);
			}
			if(report != null && (report.equalsIgnoreCase("yes") || report.equalsIgnoreCase("true"))){
				reportbyuser = true;
			}
			// Only exe, wmi or tcp, in any letter case, are passed on; any other value leaves the
			// inside view as it was.
			if(insideview != null){
				if(insideview.equalsIgnoreCase("exe")){
					esx.setInsideView("exe");
				}
				else if(insideview.equalsIgnoreCase("wmi")){
					esx.setInsideView("wmi");
				}
				else if(insideview.equalsIgnoreCase("tcp")){
					esx.setInsideView("tcp");
				}
			}
			if(ignoreNt != null && ignoreNt.length() != 0 && !ignoreNt.equalsIgnoreCase("none"))
				esx.setToIgnoreWindowsNt(ignoreNt);
			if(ignore_vms != null && ignore_vms.length() > 0 && !ignore_vms.equalsIgnoreCase("none"))
				esx.setIgnoreVms(ignore_vms);
			// Keeps the comma-separated names lower-cased and trimmed and skips "none" tokens, so
			// "VM1, Vm2" yields [vm1, vm2].
			if(exclude_vms != null && exclude_vms.length() > 0 && !exclude_vms.equalsIgnoreCase("none")){
				ArrayList<String> vmList = new ArrayList<String>();
				StringTokenizer tokenizer = new StringTokenizer(exclude_vms,",");
				if(tokenizer.countTokens() > 0){
					while(tokenizer.hasMoreTokens()){
						String vm = tokenizer.nextToken();
						if(vm != null && vm.length() > 0 && !vm.equalsIgnoreCase("none"))
							vmList.add(vm.toLowerCase().trim());
					}
				}
				esx.setExcludeVms(vmList);
			}
			esx.isQVD = true;
			esx.reportingName = reportingName;
			
			// Writes this instance's lastTime, still 0 here, into the shared table, so the next
			// collectMetrics for this reportingName measures at once.
			setLastExectionTime();
			// From here vm is the shared label String for reportingName, so collectMetrics locks
			// the same object in every instance with that name.
			vm = (String)vmHash.get(reportingName);
	}
	
	public void collectMetrics()
	{
	
		synchronized (vm) {
			getLastExectionTime();
			
		long curTime = System.currentTimeMillis();
		long timeDiff = (curTime - lastTime);	
		boolean measure = false;
		
		// With measurePeriod 300000 ms the gap must be at least 270000 ms; a stored time of 0
		// always passes.
		if (timeDiff >= (long)(0.9 * measurePeriod))
		{
			measure = true;
			lastTime = curTime;	
			// Stores the new time before any command runs, so another instance entering the lock
			// next sees it and skips.
			setLastExectionTime();
		}
		
		
		if (measure == true)
		{				
		
		setMeasures();
		}
		}

	}
	
	

	
	/**
	 * Each set method overwrites its own table entry for reportingName; the commands run one after
	 * another while the vm lock is held.
	 */
	private void setMeasures(){
		setQvdDiskImageList();
		setQvdHostList();
		setQvdHostCounters();
		setQvdOsfList();
		setQvdVmList();
		setQvdVmCounters();
		setClientIPList();
	}
	
	private void setQvdDiskImageList(){
		ArrayList vmDiskImgList = getCommandOutput("qa di list");
		ArrayList validList = getValidList(vmDiskImgList);
	
		// A failed or empty command stores an empty list, so the previous result is not kept.
		if(validList != null && validList.size() != 0)
		{
			diskImageHash.put(reportingName, validList);
		}
		else
		{
			diskImageHash.put(reportingName, new ArrayList());
		}
	}
	private void setQvdHostList(){
		ArrayList vmHostStatusList = getCommandOutput("qa host list");
		ArrayList validList = getValidList(vmHostStatusList);
	
		if(validList != null && validList.size() != 0)
		{
			hostListHash.put(reportingName, validList);
		}
		else
		{
			hostListHash.put(reportingName, new ArrayList());
		}
	}
	
	private void setQvdHostCounters(){
		ArrayList vmHostStatusList = getCommandOutput("qa host counters");
		ArrayList validList = getValidList(vmHostStatusList);
	
		if(validList != null && validList.size() != 0)
		{
			hostCountersHash.put(reportingName, validList);
		}
		else
		{
			hostCountersHash.put(reportingName, new ArrayList());
		}
	}
	private void setQvdOsfList(){
		ArrayList vmTypesList = getCommandOutput("qa osf list");
		ArrayList validList = getValidList(vmTypesList);
	
		if(validList != null && validList.size() != 0)
		{
			osfListHash.put(reportingName, validList);
		}
		else
		{
			osfListHash.put(reportingName, new ArrayList());
		}
	}
	
	private void setQvdVmList(){
		
		ArrayList vmStatusList = getCommandOutput("qa vm list");
		ArrayList validList = getValidList(vmStatusList);
	
		if(validList != null && validList.size() != 0)
		{
			vmListHash.put(reportingName, validList);
		}
		else
		{
			vmListHash.put(reportingName, new ArrayList());
		}
	}
	
	private void setClientIPList() {
		ArrayList vmStatusList = getCommandOutput("qa vm propget clientip");
		if (vmStatusList == null || vmStatusList.size() <= 0) {
			return;
		}
		int totalVMs = vmStatusList.size();
		for (int i = 0; i < totalVMs; i++) {
			String eachVMDetails = (String)vmStatusList.get(i);
			if (eachVMDetails == null || eachVMDetails.trim().length() == 0) {
				continue;
			}
			eachVMDetails = eachVMDetails.trim();
			int index = eachVMDetails.indexOf("=");
			if (index == -1) {
				continue;
			}
			String valuePart = eachVMDetails.substring(0, index);
			int endIndex = valuePart.indexOf("clientip");
			if (endIndex < 0) {
				continue;
			}
			String vmName = valuePart.substring(0, endIndex);
			String ipString = eachVMDetails.substring(index + 1);
			vmName = vmName.trim();
			ipString = ipString.trim();
			QVDTestBase.clientIPHash.put(vmName, ipString);
		}
	}
	
     
	private void setQvdVmCounters(){
		ArrayList vmStatusList = getCommandOutput("qa vm counters");
		ArrayList validList = getValidList(vmStatusList);
	
		if(validList != null && validList.size() != 0)
		{
			vmCountersHash.put(reportingName, validList);
		}
		else
		{
			vmCountersHash.put(reportingName, new ArrayList());
		}
	}
	
	/**
	 * Drops null and blank lines and any trimmed line that starts with Id, ---- or Virtual
	 * (case-sensitive), so [" 1 vm1 ", "", "Id Name"] gives [1 vm1].
	 */
	private ArrayList getValidList(ArrayList inList){
		ArrayList validList = new ArrayList();
		String content = null;
		if(inList == null || inList.size() == 0){
			return validList;
		}
		int len = inList.size();
		for(int i=0; i<len; i++){
			content = (String)inList.get(i);
			if(content == null || content.trim().length() == 0){
				continue;
			}
			content = content.trim();
			if(content.startsWith("Id")){
			continue;
			 }
			if(content.startsWith("----")){
			 continue;
			 }
			if(content.startsWith("Virtual")){
			 continue;
			 }
			validList.add(content);
		}
		
		return validList;
	}

	/**
	 * Returns the command's output lines, or null on any failure; the set methods treat null as no
	 * data.
	 */
	public ArrayList getCommandOutput(String command)
	{
		
		try
		{
			
		// Local runs return the first part as it is, untrimmed; agentless runs connect over SSH
		// with the host, port and root credentials held in esx.
		if(!meAgentless)
		{
			EgUtilities util = EgUtilities.createInstance();
			ArrayList outlist = util.getExecOutputLines(command);
			if (outlist == null || outlist.size() < 2) {
				return null;
			}
			// only a two-part result carries the output lines, in its first part
			if (outlist.size() != 2) {
				return null;
			}
			return (ArrayList)outlist.get(0);
		}
		else
		{		
			ArrayList javaSSHOutList = null;
			try {				
				EgJavaSSH javaSSH = new EgJavaSSH(esx.getEsxHostIp(),esx.getSSHPort(),esx.getRootUser(),esx.getRootPassword(), EgMainAgent.TIME_OUT_JavaSsh);
				javaSSHOutList = javaSSH.executeCommand(command);
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		 
		    //process the List returned for the executed command.
		    if ((javaSSHOutList == null) || (javaSSHOutList.size() < 2)) {
		     	 System.out.println("[QVDTestBase] Failed to execute" +command);
			     return null;
		    }
					
			ArrayList cmdOutList = (ArrayList) javaSSHOutList.get(0);	
			
			if(cmdOutList == null || cmdOutList.size() == 0)
			{
				return null;
			}
			int len = cmdOutList.size();
			ArrayList cmdOutput = new ArrayList();
			String content = "";
			for(int i=0; i<len; i++){
				content = (String)cmdOutList.get(i);
				if(content != null){
               content = content.trim();
               // One line starting with FATAL ERROR: makes the whole result null; null lines are
               // dropped and the rest are trimmed.
               if(content.startsWith("FATAL ERROR:")){
               		return null;
               }
               cmdOutput.add(content);
				}
			}
			return cmdOutput;
		}
	
		}catch(Exception e)
		{
			System.out.println("[QVDTestBase] Problem while executing the command in"+esx.getEsxHostIp() +""+ this.getClass() );
			e.printStackTrace();
		}	
		
		return null;
	}
	
	private void setLastExectionTime()
	{	
		lastTimeHash.put(reportingName,new Long(lastTime));
		esxHash.put(reportingName,esx);		
	}

		/**
		 * Reloads the shared state for reportingName and relies on the constructor having filled
		 * all three tables for that name.
		 */
		private void getLastExectionTime()
	{
		lastTime = ((Long)(lastTimeHash.get(reportingName))).longValue();			
		esx = (ESX3iInfo)esxHash.get(reportingName);
		lockstr = (String)syncStringHash.get(reportingName);
	}
	
	public static void main(String args[])
	{
	QVDTestBase test = new QVDTestBase(args);
    test.collectMetrics();
	
	
	}

}
