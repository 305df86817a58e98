/*
 * Base for agentless LPAR tests that query a managed server over SSH. The constructor resolves the
 * management server, user and password, falling back to the hmc_ parameters. It then binds to an
 * ESX3iInfo held per reportingName in a static table, so every test instance with the same
 * reporting name shares and updates one record. The query methods build lshwres commands from that
 * record and run them through getAgentlessMetrics. They split each output line on colons for HMC
 * or commas for IVM and return the tokens in a Hashtable under a key built from the reporting
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LparTestBase extends GenericTest{
	
	/**
	 * Class-wide lock around the check-and-insert on syncHash and esxHash, so two constructors for
	 * the same reporting name cannot both create entries.
	 */
	private static String globalSync = new String("lparServer");//static lock used for only sync block
	/**
	 * Replaced in the constructor by the per-reporting-name lock object from syncHash; the initial
	 * value is held only until then.
	 */
	private String sync = new String ("lpar");//local lock used for only sync block
	
	
	//Shared server info for this reporting name
	public ESX3iInfo esx = null;
	
	
	/**
	 * Static map from reporting name to its shared ESX3iInfo.
	 */
	public static Hashtable esxHash = new Hashtable();
	
	 // synchronize using this object
	public static Hashtable syncHash = new Hashtable(); 
	
	
	/*------------------------------------------------------
	  -- Class constructor
	  -----------------------------------------------------*/
	public LparTestBase(String parameters[]) 
	{
		super(parameters);
		//needed to enable DD for these agentless test types
		needAgentlessDD = true;
		String realName = getValueForParam("real_ServerName");
		String managedBy = getValueForParam("is_managed_by");//hmc or ivm
		String Server   = getValueForParam("management_server");
		// A missing, empty or "none" management_server falls back to hmc_server; the user and the
		// password follow the same rule.
		if(Server==null || Server.length() ==0 || Server.equalsIgnoreCase("none"))
			Server = getValueForParam("hmc_server");
		
		String User = getValueForParam("management_user");
		if(User==null || User.length() ==0 || User.equalsIgnoreCase("none"))
			User = getValueForParam("hmc_user");
		String pwd = getValueForParam("management_password");
		if(pwd==null || pwd.length() ==0 || pwd.equalsIgnoreCase("none"))
			pwd = getValueForParam("hmc_password");
		
		String domain = getValueForParam("domain");
		String adminUser   = getValueForParam("admin_user");
		String adminPwd = getValueForParam("admin_password");
		String SSL = getValueForParam("ssl");
		getValueForParam("sshPort");
		
		// The first constructor for a reporting name stores a fresh String copy of the name as its
		// lock, plus a new ESX3iInfo. The copy is a distinct object, so each name has its own
		// lock. Later instances reuse both.
		synchronized (globalSync) {
			if ( ((String)syncHash.get(reportingName))==null )
			{
				String temp = new String(reportingName);
				syncHash.put(reportingName, temp);
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
			
			}
		 sync = (String) syncHash.get(reportingName);
		}//end sync(globalsync)
		
		// Reading esxHash under the per-name lock orders this read with writes that other
		// instances make under the same lock.
		synchronized (sync) 
		{
			esx = (ESX3iInfo) esxHash.get(reportingName);
		}//end sync(sync) static lock
	
	//RealName is passed by the user then use it else use the LparName in the esx
	if(realName!=null && realName.length()>0 && !realName.equalsIgnoreCase("none") &&!realName.equalsIgnoreCase("null"))//If given by user
	{
		// A real name other than empty, none or null (any case) is trimmed and quoted; otherwise
		// the reporting name is quoted and used instead.
		realName = realName.trim();
		realName = quoteServerName(realName);
		esx.setRealServerName(realName);
	}
	
	else{
		
		realName=this.reportingName;
		realName = quoteServerName(realName);
		esx.setRealServerName(realName);

	}
	// "IVM" matches through equalsIgnoreCase, but indexOf is case-sensitive, so "ivm-srv" matches
	// while "my-IVM" does not. Everything else, including a missing value, sets isHmc. That flag
	// picks the comma or colon format in the query methods.
	if(managedBy!=null && managedBy.length() > 0 && ((managedBy.equalsIgnoreCase("ivm")) || (managedBy.indexOf("ivm") > -1)))
	{
		esx.isIvm = true;
	}
	else//If it is hmc
	{
		esx.isHmc = true;
		
	}
	
	// These setters write into the shared record, so a later instance that supplies a value
	// replaces the value an earlier instance set for the same reporting name.
	if(Server!=null && Server.length() > 0 && !Server.equalsIgnoreCase("none") )
		esx.setEsxHostIp(Server);
	// A usable user sets esx3i to true; without one it is set to false.
	if(User!=null && User.length() > 0 && !User.equalsIgnoreCase("none") )
	{
		esx.setRootUser(User);
		esx.setEsx3i(true);
	}
	else
		esx.setEsx3i(false);
	
	if(pwd!=null && pwd.length() > 0 && !pwd.equalsIgnoreCase("none") )
		esx.setRootPassword(pwd);
	if(SSL!=null && SSL.length() > 0 && !SSL.equalsIgnoreCase("none") )
		esx.setSsl(SSL);
	if (domain != null && domain.length() != 0)//optional parameter
		esx.setAdminDomain(domain);
	if (adminUser != null && adminUser.length() != 0)//optional parameter
		esx.setAdminUser(adminUser);
	if (adminPwd != null && adminPwd.length() != 0)//optional parameter
		esx.setAdminPassword(adminPwd);
	
	esx.isLpar = true;
	esx.isItInsideViewTest=false;
	//assign to the local object to the global ones
	synchronized (sync) { esxHash.put(reportingName, esx); }
	
	}

	/**
	 * Wraps name in double quotes and backslash-escapes \, ", $ and `, the characters a POSIX
	 * shell still interprets inside double quotes, so the name reaches lshwres as one literal
	 * argument. Example: my"srv$1 becomes "my\"srv\$1".
	 */
	private static String quoteServerName(String name)
	{
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c == '\\' || c == '"' || c == '$' || c == '`')
				sb.append('\\');
			sb.append(c);
		}
		sb.append('"');
		return sb.toString();
	}

	
	
	/**
	 * Opens a new EgJavaSSH connection on every call, using the shared record's host and
	 * credentials. The result of executeCommand must have at least two entries, and only entry 0
	 * is read, as a list of lines. Returns the trimmed non-null lines. Returns null when fewer
	 * than two entries come back, entry 0 is null or empty, any line starts with FATAL ERROR:, or
	 * an exception is thrown.
	 */
	public ArrayList getAgentlessMetrics(String command)
	{			
		try {				
			EgJavaSSH ssh = new EgJavaSSH(esx.getEsxHostIp(),sshPort,esx.getRootUser(),esx.getRootPassword(),alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
			
			ArrayList outerArray = null;
			
			outerArray =ssh.executeCommand(command);
			if (outerArray != null && outerArray.size() >= 2)
			{
				//Split the input.
				ArrayList temp = (ArrayList) outerArray.get(0);
			
				int size = 0;
				if (temp != null && temp.size() != 0) {
					size = temp.size();
				}
				else
					return null;
				ArrayList anotherList = new ArrayList();
				String currentLine = "";
				for (int j = 0; j < size; j++)
				{
						
					currentLine = (String) temp.get(j);
					
					if(currentLine!=null)
					{
						currentLine = currentLine.trim();
						if(currentLine.startsWith("FATAL ERROR:")){
	 						return null; 
	 					}
						anotherList.add(currentLine);
					}
				}
				return anotherList;
			
			}
			//if the output arraylist has fewer than two entries
			else
			{
				System.out.println("Failed to execute" + command);
				return null;
			}			
		
		}
		catch (Exception e) {
			System.out.println("Problem while executing the command in" + esx.getEsxHostIp() + "" + getClass());
			e.printStackTrace();
		}
		
		
		return null;

	}
	
	public Hashtable serverMemory()
	{
		String command="";
		ArrayList arrayList=new ArrayList();
		Hashtable outputMap=new Hashtable();
		
		command="lshwres -r mem -m "+esx.getRealServerName()+" --level sys -F curr_avail_sys_mem:installed_sys_mem:sys_firmware_mem";
		// IVM output separates -F fields with commas and HMC output with colons; the tokenizer
		// below must use the same separator.
		if(esx.isIvm==true)
		{
			command="lshwres -r mem -m "+esx.getRealServerName()+" --level sys -F curr_avail_sys_mem,installed_sys_mem,sys_firmware_mem";
		}
		
		
		try
		{
			ArrayList response=getAgentlessMetrics(command);
			if(response==null || response.size()==0)
			{
				return null;
			}
			int size=response.size();
			String	currentLine	= "";
			StringTokenizer strToken=null;
			
			for(int i=0;i<size;i++)
			{
				currentLine = (String) response.get(i);
				if(currentLine==null || currentLine.length()==0)
					continue;
				else{
					currentLine=currentLine.trim();
				}
				// StringTokenizer merges adjacent separators, so an empty field yields no token
				// and the later values shift left in the list.
				if(esx.isIvm==true)
					strToken	= new StringTokenizer(currentLine,",");
				else
					strToken	= new StringTokenizer(currentLine,":");
				while(strToken.hasMoreTokens())
				{
					String token = strToken.nextToken();
					if (token == null)
						continue;
					arrayList.add(token.trim());
				}
								
			}
			outputMap.put(reportingName + ":" + "ServerMemory", arrayList);
			return outputMap;			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return null;
	}
	
	/**
	 * Unlike serverMemory, this keeps one inner list per output line and stores them under
	 * esx.reportingName:LparMemory, the shared record's name rather than this test's field.
	 * Example: lpar1:3:512:1024:2048 becomes [lpar1, 3, 512, 1024, 2048].
	 */
	public Hashtable LparMemory()
	{
		String command="";
		Hashtable outputMap=new Hashtable();
		
		command="lshwres -m "+esx.getRealServerName()+" -r mem --level lpar -F lpar_name:lpar_id:curr_min_mem:curr_mem:curr_max_mem";
		if(esx.isIvm==true)
		{
			command="lshwres -m "+esx.getRealServerName()+" -r mem --level lpar -F lpar_name,lpar_id,curr_min_mem,curr_mem,curr_max_mem";
		}
		
		
		try
		{
			ArrayList response=getAgentlessMetrics(command);
			if(response==null || response.size()==0)
			{
				return null;
			}
			int size=response.size();
			String	currentLine	= "";
			StringTokenizer strToken=null;
			
			ArrayList arrayList=new ArrayList();
			
			for(int i=0;i<size;i++)
			{
				currentLine = (String) response.get(i);
				if(currentLine==null || currentLine.length()==0)
					continue;
				else{
					currentLine=currentLine.trim();
				}
				if(esx.isIvm==true)
					strToken	= new StringTokenizer(currentLine,",");
				else
					strToken	= new StringTokenizer(currentLine,":");
				ArrayList ar=new ArrayList();
				while(strToken.hasMoreTokens())
				{
					String token = strToken.nextToken();
					if (token == null)
						continue;
					ar.add(token.trim());
				}
				arrayList.add(ar);					
			}
			outputMap.put(esx.reportingName + ":" + "LparMemory", arrayList);
			return outputMap;			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return null;
	}

	/**
	 * Uses the same per-line parsing as LparMemory for the processor query, keyed
	 * esx.reportingName:PartitionMode. Example: 2:lpar2:shared gives [2, lpar2, shared]. Returns
	 * null on no output or on any exception.
	 */
	public Hashtable getPartitionProcessMode()
	{
		String command = "lshwres -r proc -m "+esx.getRealServerName()+" --level lpar -F lpar_id:lpar_name:curr_proc_mode";
		if(esx.isIvm==true)
		{
			command="lshwres -r proc -m "+esx.getRealServerName()+" --level lpar -F lpar_id,lpar_name,curr_proc_mode";
		}
		ArrayList arrayList=new ArrayList();
		Hashtable outputMap =new Hashtable();
		try {
			
			ArrayList response=getAgentlessMetrics(command);
			if(response==null || response.size()==0)
			{
				return null;
			}
			int size=response.size();
			String	currentLine	= "";
			StringTokenizer strToken=null;
			
			for(int i=0;i<size;i++)
			{
				currentLine = (String) response.get(i);
				if(currentLine==null || currentLine.length()==0)
					continue;
				else{
					currentLine=currentLine.trim();
				}
				if(esx.isIvm==true)
					strToken	= new StringTokenizer(currentLine,",");
				else
					strToken	= new StringTokenizer(currentLine,":");
				ArrayList ar=new ArrayList();
				while(strToken.hasMoreTokens())
				{
					String token = strToken.nextToken();
					if (token == null)
						continue;
					ar.add(token.trim());
				}
				arrayList.add(ar);					
			}
			outputMap.put(esx.reportingName + ":" + "PartitionMode", arrayList);
			return outputMap;			
		}
		
		catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;

	
	}
}
