/*
 * Gathers descriptive details about one SQL Server instance and reports them as a single measure
 * row. computeMeasures queries the master database for uptime, product name, version, language,
 * server name, edition, collation and clustering. It then finds the installation directory, either
 * by running a VBScript locally or on a remote Windows host, or by scanning the "ps" output
 * locally or over SSH or rexec. The constructor's parameters choose the remote protocol and port.
 * The checkCt counter carries over between collection runs, so the remote script-presence check
 * runs only on every fifth call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlServerInfo_cf extends SqlDbCollection
{

     /**
      * Passed to setMeasureCount; seven matches the row built when the install-directory lookup
      * contributes exactly one value.
      */
     private  int measureCount = 7;
	 private  EgUtilities egUtilities;
	 private String strFileName;
     /**
      * Counts remote collection calls so the script-presence check runs only when it is zero; it
      * wraps back to zero at maxCheckCt.
      */
     private int checkCt = 0;
	private static int maxCheckCt = 5;
	
	
	/**
	 * Reads the isSSH, isRexec, alos and sshPort parameters after the superclass has parsed args,
	 * because getValueForParam is called only after super(args).
	 */
	public SqlServerInfo_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		egUtilities = EgUtilities.createInstance();
		
		// Command line for the local Windows install-directory lookup, run later by getMeasures.
		strFileName =  "cscript "+EgInstallInfo.getInstallDir () + "/lib/sql-svr-install-dir.vbs";
		
		String strSSH = getValueForParam("isSSH");
		String strRexec = getValueForParam("isRexec");
		String strAlos = getValueForParam("alos");
		String strPort = getValueForParam("sshPort");
		
		// Only "true" or "yes" (any case, surrounding spaces ignored) turn SSH on; any other value
		// leaves the inherited flag untouched.
		if(strSSH != null && (strSSH.trim().equalsIgnoreCase("true") || strSSH.trim().equalsIgnoreCase("yes") ))
		{
			this.isSSH = true;
		}
		if(strRexec != null && (strRexec.trim().equalsIgnoreCase("true") || strRexec.trim().equalsIgnoreCase("yes") ))
		{
			this.isRexec = true;
		}
		
		if(strAlos != null)
		{
			this.alos = strAlos.trim();
		}
		// A missing or non-numeric sshPort falls back to 7077; for example "22" gives 22 and "abc"
		// gives 7077.
		if(strPort != null)
		{
			try
			{
				this.sshPort = Integer.parseInt(strPort) ;
			}
			catch (Exception  e)
			{
				this.sshPort = 7077 ;
			}
		}
		else
		{
			this.sshPort = 7077 ;
		}
			
	}
			
	/**
	 * Runs the local VBScript and returns the first element of the execution result, used as the
	 * list of output lines, or null when the result has fewer than two elements.
	 */
	private ArrayList getMeasures()
	{
		ArrayList processList = egUtilities.getExecOutputLines(strFileName);		
		if (processList == null || processList.size() < 2)
		{
			System.out.println("Cannot run the executable " + strFileName);
			return null;
		}
		return (ArrayList)processList.get(0);
	
	}


	
	/**
	 * Builds one row in a fixed order: server name, product name plus edition, version, language,
	 * install-directory value(s), collation, clustered flag. It returns without adding a row when
	 * the connection fails, the uptime is too short or no NetBIOS name is found.
	 */
	@Override
	public void computeMeasures(Hashtable obj)
	{
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		ArrayList measureList = new ArrayList();

		try
		{

			// Connects to the master database; a null connection ends the run with no row and no
			// configError flag.
			conn = getConnection(driver, targetHost, portNo, "master", username, password, domain, instance, ssl, timeoutSecs);

			if (conn == null)
			{
				return;
			}


			try
			{
				st = conn.createStatement();
			}
			catch (Exception se)
			{
				se.printStackTrace();
				configError = true;
				closeConn(conn);
				return;
			}


			if (st == null)
			{
				configError = true;
				return;
			}

			String strRes = "";
			double uptimeValue = 0;
			double dbAlerts = 0d;

			// DateDiff with SS yields seconds, so the value is scaled by 1000 before comparing
			// with measurePeriod. For example, 120 seconds of uptime becomes 120000, which is
			// skipped when measurePeriod is 300000.
			rs = st.executeQuery("Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info");
			while (rs.next())
			{
				uptimeValue = stringToDouble(rs.getString(1));
			}
			closeRs(rs);

			// skip when the server has not been up longer than the measure period
			if (uptimeValue * 1000 <= measurePeriod)
			{
				closeStmt(st);
				closeConn(conn);
				configError = true;
				return;
			}


			// Each requested xp_msver property comes back as its own row; column 4 holds the text
			// value, so al1 receives name, version and language at indexes 0 to 2 in that order.
			rs = st.executeQuery("exec xp_msver 'ProductName','ProductVersion','Language'");
			String strVal = "";
			ArrayList al1 = new ArrayList();


			while (rs.next())
			{


				strVal = rs.getString(4);
				if (strVal == null)
				{
					strVal = "-";
				}
				al1.add(strVal);

			}

			rs.close();

			// Appends server name, edition, collation and a True/False clustered flag at al1
			// indexes 3 to 6, which the row-building lines below read by position.
			rs = st.executeQuery("select SERVERPROPERTY('ServerName'),SERVERPROPERTY('Edition'),SERVERPROPERTY('Collation'),SERVERPROPERTY('IsClustered')");
			rs.next();

			al1.add(rs.getString(1));
			al1.add(rs.getString(2));
			al1.add(rs.getString(3));
			if (rs.getString(4).equals("0"))
			{
				al1.add("False");
			}
			else
			{
				al1.add("True");
			}

			rs.close();

			measureList.add(al1.get(3)); // server name
			measureList.add(al1.get(0) + " " + al1.get(4)); // product name and edition
			measureList.add(al1.get(1)); // product version
			measureList.add(al1.get(2)); // language

			ArrayList resultList = null ;
																																																							
		   	System.out.println("meAgentless::" + meAgentless);
		   	// Mode 1 means the output is "key=value" lines from the VBScript; mode 0 means a
		   	// single install path taken from process listing output.
		   	int mode = 1;
		   	
		   	if (!meAgentless)
		   	{
		   		String osName = System.getProperty("os.name");
		   		System.out.println(entity + " ::osName:" + osName + " :targetHost:" + targetHost+" Time::" + new Date());
		   		System.out.println(entity + " ::osName:" + osName + " :targetHost:" + targetHost+" Time::" + new Date());
		   		
		   		if (osName != null && osName.trim().length() > 0)
		   		{
		   			osName = osName.trim().toUpperCase();
		   			// Any OS name not starting with WIN or MICROSOFT is treated as Linux-like. An
		   			// empty os.name leaves resultList null, so "-" is reported.
		   			if(!(osName.startsWith("WIN") || osName.startsWith("MICROSOFT")))
		   			{
		   				mode = 0;

		   				resultList = getLinuxOutput();

		   			}
		   			else
		   			{
		   				resultList = getMeasures(); //windows

		   			}
		   		}

					
		   	}
		   	else if(isPerfmon)
		   	{
		   		// checkNbt sets nbtName; without it the method returns before any row is added.
		   		checkNbt();
		   		if (nbtName != null && nbtName.length() > 0)
		   		{
		   			mode = 1;
		   										
		   			XCmdGeneric objCmd = new XCmdGeneric(targetHost);
		   			String fileRemote = EgInstallInfo.getInstallDir() + "/lib/sql-svr-install-dir.vbs";
		   			try
		   			{
		   				// The copy check runs on calls 1, 6, 11 and so on, because checkCt wraps
		   				// from 5 back to 0.
		   				if (checkCt == 0)
		   				{
		   					if (!objCmd.checkForExeOnRemote("sql-svr-install-dir.vbs"))
		   					{
		   						objCmd.copyExeToRemote(fileRemote, true);
		   					}
		   				}
		   				checkCt++;
		   				if(checkCt >= maxCheckCt)
		   				{
		   					checkCt = 0;
		   				}
		   				
		   			}
		   			catch (Exception e)
		   			{
		   				e.printStackTrace();
		   			}
		   			mode = 1;
		   			// The remote command's first element is taken as the list of output lines,
		   			// matching the shape getMeasures uses locally.
		   			resultList = objCmd.executeRemoteCommand("cscript " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "sql-svr-install-dir.vbs");
		   			if(resultList != null && resultList.size() > 0)
		   			{
		   				resultList = (ArrayList)resultList.get(0);
		   			}
		   		}
		   		else
		   		{		   			            		            
		   			return;
		   		}
			}   // SSH and Rexec
		   	else if((this.isSSH) || (this.isRexec))
		   	{
		   		mode = 0;
		   		String protocol = "";
		   		if(this.isSSH)
		   		{
		   			protocol = "ssh";
		   		}
		   		else if (this.isRexec)
		   		{
		   			protocol = "rexec";
		   		}
		   			// Agentless mode with neither perfmon nor SSH/rexec skips every branch,
		   			// leaving resultList null and reporting "-".
		   			this.alos = this.alos.toUpperCase();
		   			
		   			resultList = getRemoteLinuxOutput(protocol,targetHost,this.sshPort,this.aluser,this.alpassword);
		   	}
																	
					// A null or empty result adds exactly one "-" so that collation and clustered
					// stay in their usual positions.
					if(resultList == null || resultList.size() == 0)
					{
						measureList.add("-");
					}
					else
					{
						if(mode != 0)
						{
	
							int prListSize = resultList.size();
							String resLine = "";
							for(int i = 0; i < prListSize; i++)
							{
								resLine = (String)resultList.get(i);
	
								// Only lines with "=" after the first character count. For
								// example, "Dir=  X " adds "X" and "Dir=" adds "-". Each
								// qualifying line adds one value, so the row can hold more or
								// fewer than seven entries.
								int ind = resLine.indexOf("=");
								if(ind > 0)
								{
									resLine = resLine.substring(ind + 1).trim();
	
									if (resLine.length() == 0)
									{
										resLine = "-";
									}
									measureList.add(resLine);
	
								}
							}
						}
						else
						{
							if(resultList != null && resultList.size() > 0)
							{
								measureList.add((String)resultList.get(0));
							}
							else
							{
								measureList.add("-");
							}
						}
					}
						// These are appended last, after however many install-directory values
						// were added.
						measureList.add(al1.get(5)); // collation
						measureList.add(al1.get(6)); // clustered
		

					System.out.println("measureList = " + measureList);
					addNewMeasure(measureList);

		}
		catch (Exception se)
		{
			se.printStackTrace();
			logToErrorFile( "Error :", entity + " computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName+ " Port :"+portNo+" Instance : "+ instance , se.toString());
		
		   	
		}
		finally
		{
			// Closes whatever is still open on every path, including the early returns above; the
			// close errors are ignored.
			try
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (Exception rsE)
					{
					}
				}

				if (st != null)
				{
					try
					{
						st.close();
					}

					catch (Exception stE)
					{
					}

				}
				if (conn != null)
				{
					try
					{
						conn.close();
					}

					catch (Exception connE)
					{
					}

				}

			}
			catch (Exception fine)
			{
				fine.printStackTrace();
			}
		}

	}

	/**
	 * Runs "ps -aef | grep mssql" locally and returns a one-element list holding the path before
	 * "/bin/" in the first token containing "/bin/sqlservr". It returns an empty list when the
	 * output is null and null on an exception.
	 */
	private ArrayList getLinuxOutput()
	{
	
       	 ArrayList resultList = new ArrayList()   ;
       	
       	try
       	{
       		ArrayList processList = new ArrayList();
       		String strCmd = "ps -aef | grep mssql";

       		EgUtilities objUtil = EgUtilities.createInstance();

       		System.out.println("Before executing command :"+strCmd);
       		processList = objUtil.getCommandOutputLines(strCmd, true);
       		System.out.println("Command executed ");

       		System.out.println(entity + " ArrayList values are "+processList);

       		String strLine = "";

       		if (processList != null)
       		{

       			StringTokenizer objSt;
       			String temp="";

       			for (int i = 0; i < processList.size(); i++)
       			{
       				strLine =(String) processList.get(i);
       				objSt = new StringTokenizer(strLine," ");
       				while (objSt.hasMoreTokens())
       				{
       					temp = objSt.nextToken();
       					// For a token such as "/opt/mssql/bin/sqlservr", the substring before
       					// "/bin/" gives "/opt/mssql".
       					if(temp.indexOf("/bin/sqlservr") > -1)
       					{
       						
       						System.out.println("/bin/sqlservr::"+temp);
       						
       						
       						 temp=temp.substring(0,temp.indexOf("/bin/"));
       						 
       						  // Setting i past the end stops the outer loop once break leaves the
       						  // token loop, so only the first match is used.
       						  i=processList.size();
       						 break;
       					}	
       				}
       				
       			}
       			
       			// When no token matches, temp holds the last token read, or "" if there were no
       			// lines, and that value is added.
       			resultList.add(temp);
       			
       		}
       	}
       	catch(Exception e)
       	{
       		e.printStackTrace();
       		return null;
       	}
       	
    	
   	System.out.println("ResList::"+resultList);
   	
    return resultList;					   	
		}
	
	
	/**
	 * The same ps-and-parse logic as getLinuxOutput, but it runs the command on the target over
	 * SSH (Java SSH or EgSSHUtil) or rexec, chosen by the protocol string.
	 */
	private  ArrayList getRemoteLinuxOutput(String protocolIn,String hostIn,int portIn,String userIn,String passwordIn)
	  {
		  String protocol=protocolIn,host=hostIn;
		  int port=portIn;
		  String user=userIn,password=passwordIn;
			ArrayList resultList = new ArrayList();
			
			  int flagSsh=0;
			  int flagRexec=0;
			  if(protocol.equalsIgnoreCase("ssh"))
			  {
				  flagSsh=1;
			  }
			  
			  else if(protocol.equalsIgnoreCase("rexec"))
			  {
				  flagRexec=1;
			  }
			  
			  String command="ps -aef |grep mssql";

	      	  ArrayList outdata = null;
	      	try
	      	{
	      		if(flagSsh ==1) 
	      		{
	      		// The Java SSH result is used only when it has exactly two elements, and its first
	      		// element is taken as the output lines; otherwise outdata stays null.
	      		if(EgMainAgent.bUseJavaSshForRemoteAgent)
	      		{
	      			EgJavaSSH javaSSH =new EgJavaSSH(host,port,user,password,alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
	      			ArrayList javaSSHRes =javaSSH.executeCommand(command);
	      			if (javaSSHRes != null && javaSSHRes.size() == 2)
	      			{
	      				outdata = (ArrayList)javaSSHRes.get(0);
	      			}
	      		}
	      		else
	      		{
				  outdata = EgSSHUtil.getExecResults(host,port,user,password,command);
	      		}
				  
	      		}
				  
			  else if(flagRexec ==1)
			  {
				  outdata = EgRexecUtil.getExecResults(host,port,user,password,command);
				
			  }
			  // A null outdata makes this size check throw, and the catch below then logs the
			  // error and yields null just as an empty result does.
			  if(outdata.size()<= 0)
			  {
        		  System.out.println("Problem while executing the command "+command+" for "+host);
       		      logToErrorFile("ERROR  :",entity,"Problem while executing the command "+command+" for "+host);
              	  outdata = null;
			  }
	      	}
      	 	catch(Exception e)
          	{
      	 		e.printStackTrace();
      		 	System.out.println("Problem while executing the command "+command+" for "+host);
      		 	logToErrorFile("ERROR  :",entity,"Problem while executing the command "+command+" for "+host);
          		outdata = null;
      	  	}
      
      	  System.out.println("getRemoteLinuxOutput outdata====>"+outdata);
      	  if (outdata == null)
			{
				return null;
			}
			String strVal = "";
			String strLine="";
			// Takes the first token containing "/bin/sqlservr" and keeps the part before "/bin/",
			// stopping both loops at the first match.
			for (int i = 0; i < outdata.size(); i++)
			{
				strLine = (String)outdata.get(i);
				StringTokenizer objSt = new StringTokenizer(strLine, " ");
				while (objSt.hasMoreTokens())
				{
					strVal = objSt.nextToken();
					if(strVal.indexOf("/bin/sqlservr") > -1)
					{
						
	    				System.out.println("/bin/sqlservr::"+strVal);
						
	    				strVal=strVal.substring(0,strVal.indexOf("/bin/"));
						 
	    				i=outdata.size();
						 break;
					}	
				}
				
			}
			
			resultList.add(strVal);
	    	
		
		
		System.out.println("ResList::"+resultList);
		
		 return resultList;			
	  }






	/**
	 * Builds the collector from the command-line arguments and runs one collection with an empty
	 * table.
	 */
	public static void main(String[] args)
	{
		SqlServerInfo_cf objData = new SqlServerInfo_cf(args);

		Hashtable temp = new Hashtable();
		objData.computeMeasures(temp);
	}
	
}
