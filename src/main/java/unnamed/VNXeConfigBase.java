/*
 * Builds the shared setup for storage-array tests that drive the uemcli command-line tool. The
 * constructor reads the test parameters and replaces missing ones with defaults. It then assembles
 * cmdPath (tool path, address and credentials) plus a masked copy for logging, sets the shared
 * field separator once per process and fills the static VNXE_CMDS table of short keys to CLI
 * object paths. Subclasses run commands and pass the output lines to getCLIData, which uses
 * removeStartsNumber and getAttributeVale to turn key = value lines into per-object lists;
 * checkStateStr turns health codes into readable text. The print and log helpers prefix messages
 * with the entity and reporting name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class VNXeConfigBase extends GenericTest
{
   EgUtilities egu;

   /**
    * Placeholder stored when a measure has no value; subclasses also start health states at this
    * value.
    */
   protected static final double DEFAULT_MINUS_FIVE        = -5.00;
   protected static final double BYTES_TO_GB               = 1024.00 * 1024.00 * 1024.00;
   protected static final double KB_TO_GB                  = 1024.00 * 1024.00;
   protected static final double KB_TO_MB                  = 1024.00;
   protected static final double MICROSEC_TO_MILLISEC      = 1000.00;
   /**
    * 3600 seconds per hour; unlike its neighbours this is an instance field, not static.
    */
   protected final long          SECONDS_TO_HOURS          = 60 * 60;

   protected static String       myDatePattern             = "dd/MM/yy hh:mm:ss a";
   protected static SimpleDateFormat mySDF                 = new SimpleDateFormat( myDatePattern );
   /**
    * Filled by the first constructor that finds it empty, then shared by every instance and used
    * to join detail fields.
    */
   protected static String       fieldSep                  = new String( "" );

   /**
    * Lock object that guards the one-time setting of fieldSep.
    */
   protected static String       sync0                     = new String( "x" );
   
   protected String spaIP    = "";
   protected String username = "";
   protected String password = "";
   protected String cliPath  = "";
   protected String sysOS    = "";
   protected String strTimeout = "";
   /**
    * Command timeout handed to the exec helper; it stays 300 unless the timeout parameter parses
    * as a long.
    */
   protected long tmp_timeout = 300;
   
   protected int egTestFreq = 0; 
   
   /**
    * Static and shared by all tests; each constructor puts the same key/command pairs again, so
    * the table's contents do not depend on which instance filled it.
    */
   protected static final Hashtable<String, String> VNXE_CMDS = new Hashtable<String, String>();
   
   protected String vnxeVersion = "1600";
   
   	/**
   	 * Full command prefix with the password in clear; cmdPathDebug is the same text with the
   	 * password replaced by asterisks for printing.
   	 */
   	protected String cmdPath = null;
   	protected String cmdPathDebug = null;
   	protected int intervalCLI = 60;
   	protected int num_DD_Messages = 10;
   	
   	/**
   	 * Label used in log lines; it switches to Unity when any version other than 1600 is
   	 * configured.
   	 */
   	protected String systemName = " VNXe ";
   
   protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
   
   protected final static String HYPHEN = "-";

   public VNXeConfigBase( String args[])
   {
      super( args);
      
      String methodNamePrefix = methodNameTemplate("VNXeConfigBase");
      
      isNewDynamicInfoTest = true;
      needAgentlessDD = true;
      fixedTestPeriod   = true;
      egu         = EgUtilities.createInstance( true);
      
      spaIP = targetHost;
      
      username = getValueForParam("username");
      password = getValueForParam("password");
      cliPath = getValueForParam("unisphere_cli_path");
      strTimeout =  getValueForParam("timeout");
      vnxeVersion = getValueForParam("vnxe_Version");
      
      // The literal string none is kept as the placeholder, so an absent username still reaches
      // cmdPath as "-u none".
      if(username == null || username.equalsIgnoreCase("none") || username.trim().length() == 0)
		{
			printOut(methodNamePrefix+"Username is null or empty, asign default value : "+username);
			putErrorMessageToLogfile(methodNamePrefix+"Username is null or empty, asign default value : "+username);
			username = "none";
		}
		
		if(password == null || password.equalsIgnoreCase("none") || password.trim().length() == 0)
		{
			password = "none";
			printOut(methodNamePrefix+"Password is null or empty, asign default value : "+password);
			putErrorMessageToLogfile(methodNamePrefix+"Password is null or empty, asign default value : "+password);
		}
		
		// An empty path is later given a trailing separator, so on Unix-like systems the tool is
		// looked up as /uemcli.
		if(cliPath == null || cliPath.equalsIgnoreCase("none") || cliPath.trim().length() == 0)
		{
			printOut(methodNamePrefix+"Unisphere path is null or empty : "+cliPath);
			putErrorMessageToLogfile(methodNamePrefix+"Unisphere path is null or empty : "+cliPath);
			cliPath = "";
		}
		
		// Only the value 1600 (any case) keeps the VNXe label; any other non-empty value, such as
		// 3200, switches the label to Unity.
		if(vnxeVersion == null || vnxeVersion.equalsIgnoreCase("none") || vnxeVersion.trim().length() == 0)
		{
			printOut(methodNamePrefix+"Storage version is null or empty, assign version 1600 : "+vnxeVersion);
			putErrorMessageToLogfile(methodNamePrefix+"Storage version is null or empty, assign version 1600 : "+vnxeVersion);
			vnxeVersion = "1600";
		}else if(!vnxeVersion.equalsIgnoreCase("1600"))
		{
			systemName = " Unity ";
		}
		
		// Example: timeout=120 gives 120, while timeout=2m fails to parse, prints the stack trace
		// and falls back to 300.
		if(strTimeout == null || strTimeout.trim().length() == 0 || strTimeout.equalsIgnoreCase("none"))
		{
			tmp_timeout = 300;
		}else
		{
			try{
				tmp_timeout = Long.parseLong(strTimeout);
			}catch(Exception ex){
				tmp_timeout = 300;
				ex.printStackTrace();
			}
		}
		
		if(spaIP == null){
			spaIP = "";
		}

		// If the OS name is missing the constructor returns here, so cmdPath stays null, fieldSep
		// may stay empty and this instance does not fill VNXE_CMDS.
		sysOS = System.getProperty("os.name");
		if(sysOS == null)
		{
			putErrorMessageToLogfile(methodNamePrefix+"Operating System Name not Found");
			return;
		}
		sysOS = sysOS.trim().toUpperCase();
		
      
		// On Windows the path gets a backslash ending and the executable name is quoted, so a path
		// with spaces stays one argument.
		if(sysOS.trim().startsWith("WIN"))
		{
			cliPath.replace('/','\\');
    		if(!cliPath.endsWith("\\"))
    		{
    			cliPath = cliPath + "\\";
    		}
    		cmdPath = "\"" + cliPath +"uemcli" +"\"" +" -d " + spaIP + " -u " + username + " -p "+password;
  			// For DebugMessages
  			cmdPathDebug = "\"" + cliPath +"uemcli" +"\"" +" -d " + spaIP + " -u " + username + " -p"+" ********** ";
  			printOut(methodNamePrefix + "Command line path for Windows OS : "+cmdPathDebug);
		}else
		{
			// On other systems backslashes become slashes, a trailing slash is ensured and the
			// command is left unquoted.
			cliPath = cliPath.replace('\\','/');
    		if(!cliPath.endsWith("/"))
    		{
    			cliPath = cliPath + "/";
    		}
    		cmdPath = cliPath +"uemcli" +" -d " + spaIP + " -u " + username + " -p "+password;
    		// For DebugMessages
  			cmdPathDebug = cliPath +"uemcli" +" -d " + spaIP + " -u " + username + " -p"+" ********** ";
  			printOut(methodNamePrefix + "Command line path for Linux OS : "+cmdPathDebug);
		}
		
		// Double-checked under sync0: the outer test skips the lock once the separator is set, and
		// the inner test stops two racing constructors from both fetching it.
		if(fieldSep.length() == 0)
      {
         synchronized( sync0){
           if(fieldSep.length() == 0)
            fieldSep = new EgTesterInfo("agent").getDDSeparator1();
         }
      }
      
		printOut(methodNamePrefix + "Storage IP : "+spaIP);
		printOut(methodNamePrefix + "Username : "+username);
		printOut(methodNamePrefix + "Unisphere path : "+cliPath);
		printOut(methodNamePrefix + "Timeout : "+tmp_timeout);
		printOut(methodNamePrefix + systemName + "Version : "+vnxeVersion);
		
		// Each value is a CLI object path plus the show -detail action, meant to follow cmdPath
		// after a space.
		VNXE_CMDS.put("battery","/env/bat show -detail");
		VNXE_CMDS.put("diskShow","/env/disk show -detail");
		VNXE_CMDS.put("dpe","/env/dpe show -detail");
		VNXE_CMDS.put("ethernet","/net/port/eth show -detail");
		VNXE_CMDS.put("fan","/env/fan show -detail");
		VNXE_CMDS.put("fc","/net/port/fc show -detail");
		VNXE_CMDS.put("host","/remote/host show -detail");
		VNXE_CMDS.put("initiator","/remote/initiator show -detail");
		VNXE_CMDS.put("ioModule","/env/iomodule show -detail");
		VNXE_CMDS.put("iscsi","/net/iscsi/node show -detail");
		VNXE_CMDS.put("lun","/stor/prov/luns/lun show -detail");
		VNXE_CMDS.put("memory","/env/mm show -detail");
		VNXE_CMDS.put("powerSupply","/env/ps show -detail");
		VNXE_CMDS.put("SAS","/net/port/sas show -detail");
		VNXE_CMDS.put("SP","/env/sp show -detail");
		VNXE_CMDS.put("SSD","/env/ssd show -detail");
		VNXE_CMDS.put("storagePool","/stor/config/pool show -detail");
		VNXE_CMDS.put("storageDG","/stor/config/dg show -detail");
		VNXE_CMDS.put("VMFS","/stor/prov/vmware/vmfs show -detail");
		VNXE_CMDS.put("VM","/virt/vmw/vm show -detail");
		VNXE_CMDS.put("System","/sys/general show -detail");
		VNXE_CMDS.put("SysInfo","/sys/info show -detail");
		VNXE_CMDS.put("License","/sys/lic show -detail");
		VNXE_CMDS.put("ESRS","/sys/support/esrs show -detail");
		VNXE_CMDS.put("ManagementInterface","/net/if show -detail");
		VNXE_CMDS.put("EXS","/virt/vmw/esx show -detail");
		VNXE_CMDS.put("RemoteSystem","/remote/sys show -detail");
		VNXE_CMDS.put("AlertSetting","/event/alert/conf show -detail");
   }
   
   
   /**
    * Maps the health strings printed by the CLI to labels without the numeric code. Null or blank
    * input returns a hyphen, and any string not listed comes back unchanged. For example, "OK (5)"
    * gives Normal, while "OK (6)" stays as is.
    */
   protected String checkStateStr(String state)
	{
		
		if(state == null || state.trim().length() == 0)
		{
			return HYPHEN;
		}
		
		if(state.equalsIgnoreCase("OK (5)"))
		{
			state = "Normal";
		}else if(state.equalsIgnoreCase("OK BUT (7)"))
		{
			state = "Normal but needs attention";
		}else if(state.equalsIgnoreCase("Unknown (0)"))
		{
			state = "Unknown";
		}else if(state.equalsIgnoreCase("Degraded/Warning (10)"))
		{
			state = "Degraded/Warning";
		}else if(state.equalsIgnoreCase("Minor failure (15)"))
		{
			state = "Minor failure";
		}else if(state.equalsIgnoreCase("Major failure (20)"))
		{
			state = "Major failure";
		}else if(state.equalsIgnoreCase("Critical failure (25)"))
		{
			state = "Critical failure";
		}else if(state.equalsIgnoreCase("Non-recoverable error (30)"))
		{
			state = "Non-recoverable error";
		}
		return state;
	}
	
	/**
	 * Groups CLI output into records. A line whose key equals compareStr[0] closes the current
	 * record and starts a new list of hyphens sized to compareStr, and each key matching
	 * compareStr[j] fills slot j with its value. A finished record whose first slot was filled is
	 * stored under that first value, or under name when name is given, so later records then
	 * overwrite earlier ones. Empty input gives an empty table; any exception gives null.
	 */
	Hashtable getCLIData(ArrayList outArrayList,String[] compareStr,String name)
	{
		String methodNamePrefix = methodNameTemplate("getCLIData");
		Hashtable measureHt = new Hashtable();
		ArrayList curList = null;
		try
		{
			if(outArrayList == null || outArrayList.size() == 0)
				return measureHt;
				
				for(int i = 0; i < outArrayList.size(); i++)
				{
					String tmpLine = (outArrayList.get(i)+"");
					
					// Example: lines "1: ID = dpe_1" and "Health state = OK (5)" with compareStr
					// {ID, HEALTH STATE} give {dpe_1=[dpe_1, OK (5)]}.
					tmpLine = removeStartsNumber(tmpLine);
					tmpLine = tmpLine.trim();
					
					printOut(methodNamePrefix + "Line ----> "+tmpLine);
					
					String upperLine = tmpLine.toUpperCase();
					
					// Lines without '=' (headers, separators) carry no attribute and are skipped.
					if(upperLine.indexOf("=") == -1)
					{
						continue;
					}
					
					// The key is the uppercased text before the first '='; the match below ignores
					// case anyway.
					String tmpKey = upperLine.substring(0,upperLine.indexOf("=")).trim();
					
					for(int j = 0; j < compareStr.length; j++)
					{
						
						if(tmpKey.equalsIgnoreCase(compareStr[0]))
						{
							// Start line Checking
							if(curList != null && curList.size() > 0 && !curList.get(0).toString().equalsIgnoreCase(HYPHEN))
							{
								if(name == null)
								{
									measureHt.put(curList.get(0),curList);
								}else
								{
									measureHt.put(name,curList);
								}
							}
							
							curList = setDefaultValueToList(compareStr.length);
						}
						
						if(tmpKey.equalsIgnoreCase(compareStr[j]))
						{
							curList.set(j,getAttributeVale(tmpLine));
							break;
						}
					}
				}
				
				// Flushes the last record, which no following start line closes.
				if(curList != null && curList.size() > 0 && !curList.get(0).toString().equalsIgnoreCase(HYPHEN))
				{
					if(name == null)
					{
						measureHt.put(curList.get(0),curList);
					}else
					{
						measureHt.put(name,curList);
					}
				}
				return measureHt;
			}catch(Exception ex)
			{
				printOutStackTrace(methodNamePrefix+"Error in adding measure",ex);
				return null;
			}
	}
	
	/**
	 * Returns size hyphens, one placeholder per expected attribute; size 0 gives an empty list.
	 */
	ArrayList setDefaultValueToList(int size)
	{
		ArrayList tmpAL = new ArrayList();
		for(int i = 0; i < size; i++)
		{
			tmpAL.add(HYPHEN);
		}
		return tmpAL;
	}
	
	/**
	 * Takes everything after the first '=' and trims it; a line with no '=' or an empty value
	 * gives a hyphen. Example: "ID = dpe_1" gives dpe_1, and "Name =" gives -.
	 */
	String getAttributeVale(String line)
	{
		if(line == null || line.trim().length() == 0)
		{
			return HYPHEN;
		}
		
		String tmpStr = line.lastIndexOf("=") > -1 ?line.substring(line.indexOf("=")+1,line.length()) : HYPHEN;
		tmpStr = tmpStr.trim().length() == 0 ? HYPHEN : tmpStr;		
		return tmpStr.trim();
	}
	
	/**
	 * Drops a record prefix such as "1:" from the key part of a key = value line. The key is cut
	 * at the first '=', only the text after its first ':' is kept, and the text from the last '='
	 * onward is appended. Example: "1: ID = dpe_1" gives " ID = dpe_1", and "a:b=c=d" gives "b=d".
	 * Lines with no '=' or no ':' before it are returned as they are.
	 */
	String removeStartsNumber(String line)
	{
		if(line == null || line.trim().length() == 0)
		{
			return line;
		}
		
		String retStr = "";
		
		if(line.lastIndexOf("=") > -1)
		{
			String tmpStr = line.substring(0,line.indexOf("="));
			if(tmpStr.indexOf(":") > -1)
			{
				// Consider only after : 
				retStr = tmpStr.substring(tmpStr.indexOf(":")+1,tmpStr.length())+""+line.substring(line.lastIndexOf("="),line.length());
			}else
			{
				retStr = line;
			}
		}else
		{
			retStr = line;
		}
		return retStr;
	}
	
   /**
    * Builds the "[name] :" prefix put on a method's log lines.
    */
   protected String methodNameTemplate( String methodName ){
      return "[" + methodName + "] :";
   }
   
   public void printOut( String message)
   {
     printOut( message, true);
   }
   
   /**
    * With userFlag false nothing is printed, which lets callers pass a debug flag to make a
    * message optional.
    */
   public void printOut( String message, boolean userFlag)
   {
     if( userFlag)
     { 
        System.out.println( " >> [ "+ entity + " ] : [ " +  reportingName + " ] : [ " + mySDF.format( new Date()) + " ] : >> " + message);
     }
   }
   
   /**
    * The three log helpers differ only in the severity label passed to logToErrorFile.
    */
   public void putErrorMessageToLogfile( String errorStr)
   {
     logToErrorFile( "ERROR :", reportingName + " : " + entity, errorStr);
   }

   public void putInfoMessageToLogfile( String infoStr)
   {
     logToErrorFile( "INFO :", reportingName + " : " +  entity, infoStr);
   }
   
   public void putWarningMessageToLogfile( String warningStr)
   {
     logToErrorFile( "WARNING :",  reportingName + " : " + entity, warningStr);
   }
      
   /**
    * Renders the full stack trace into a string so it can go to both stdout and the error log; if
    * rendering fails, only the exception's toString is used.
    */
   public void printOutStackTrace( String INFO, Exception ex)
   {
      String messageOut = "[StackTrace] :"+ INFO + " :";
      StringWriter sw = null;
      PrintWriter pw = null;
      String strTemp = null;
      try
      {
         sw = new StringWriter();
         pw = new PrintWriter(sw);
         ex.printStackTrace(pw);
         strTemp = sw.toString();
         pw.close();
      }
      catch(Exception e)
      {
         strTemp = ex.toString();
      }
      printOut( messageOut + strTemp);
      putErrorMessageToLogfile( messageOut + strTemp);
   }
}
