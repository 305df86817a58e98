/*
 * Runs an LDAP base search against a directory server's cache monitor entry in a separate JVM and
 * turns the cache counters it prints into three measures: hit ratio percent, pages in per interval
 * time and pages out per interval time. computeMeasures builds the command through prepareCmd and
 * prepareCmd1, runs it, parses the counters and compares them with the values kept from the
 * previous run. The counter fields and b_firstTime persist across calls, so a successful run after
 * construction or after a failure only stores a baseline and reports -1 for all three measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class NsDbCacheTest extends GenericTest   
{
	/**
	 * Passed as the -b base of a base-scope search for objectClass=*.
	 */
	private String s_search = "cn=monitor,cn=ldbm";
	/**
	 * "none", in any case, means no -D or -w option is added in prepareCmd.
	 */
	private String s_dn = "none";
	private String s_pwd = "none";
	private String errorMsg = " ";
	private EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * The current counters start at 0 and the previous ones at -1. Values are parsed as long but
	 * kept as double, so the ratio and rates divide in floating point.
	 */
	private double d_dbchehits = 0,
				   d_dbcachetries = 0, 
				   d_dbcachepagein = 0,
				   d_dbcachepageout = 0,
				   d_pdbchehits = -1,
				   d_pdbcachetries = -1, 
				   d_pdbcachepagein = -1,
				   d_pdbcachepageout = -1;
	/**
	 * While true, the next successful parse only records a baseline and reports -1.
	 */
	private boolean b_firstTime = true;

	public NsDbCacheTest(String p_args[])
	{
		super(p_args);
	   	setMeasureCount(3);  // 3 measures for NsDbCacheTest:- % DB hit ratio , Cache page in per second, cache page out per second
	   	s_dn = getValueForParam("distinguishedname");	
	   	s_pwd = getValueForParam("password");
	}
	
	public void computeMeasures(Hashtable arguments)
	{
		try
		{
			String cmd  = prepareCmd();
			ArrayList output_stm = egutil.getExecOutputLines(cmd); // the size is 2 in case of success.
			
			// The result must hold two lists: index 0 is taken as the search output and index 1 as
			// its error lines. Any other shape returns without adding measures.
			if(output_stm.size() != 2)
			{
					b_firstTime = true;
					return;
			}

			ArrayList res = (ArrayList)output_stm.get(0);
			ArrayList errorLine = (ArrayList)output_stm.get(1);
			String line;
			if (res == null || errorLine == null)
			{
					b_firstTime = true;
					return;
			}

			// Any output line counts as success. Otherwise the first error line decides which
			// failure is reported.
			if(res.size()!=0)
			{
				
				boolean b_dbchehits = false,
						b_dbcachetries = false, 
						b_dbcachepagein = false,
						b_dbcachepageout = false;
	
				for(int i=0;i<res.size();i++)
				{
					line=(String)res.get(i);
					
					// Output lines look like "key: value". Lines without a colon are skipped, and
					// a value that is not a whole number throws into the catch below, which
					// reports -1.
					StringTokenizer st = new StringTokenizer(line,":");
					if(st.countTokens() > 1)
					{
						String key = st.nextToken();
						key.trim();
						if(key.equals("dbcachehits"))
						{
							d_dbchehits = Long.parseLong(st.nextToken().trim());
							b_dbchehits = true;
						}
						else if(key.equals("dbcachetries"))
						{
							d_dbcachetries = Long.parseLong(st.nextToken().trim());
							b_dbcachetries = true;
						}
						else if(key.equals("dbcachepagein"))
						{
							d_dbcachepagein = Long.parseLong(st.nextToken().trim());
							b_dbcachepagein = true;
						}
						else if(key.equals("dbcachepageout"))
						{
							d_dbcachepageout = Long.parseLong(st.nextToken().trim());
							b_dbcachepageout = true;
						}
	
						// If a counter never appears, its field keeps the previous run's value, so
						// its delta for this run is 0.
						if(b_dbchehits && b_dbcachetries && b_dbcachepagein && b_dbcachepageout)
							break;			// we got all the tokens ...
					}
				}
				
				ArrayList<Double> measures = new ArrayList<Double>();
				if(b_firstTime)
				{
					b_firstTime = false;
					measures.add(new Double(-1));
					measures.add(new Double(-1));
					measures.add(new Double(-1));
				}
				else
				{	
					System.out.println("NsDbCacheTest");
					System.out.println("dbchehits: c: " + d_dbchehits + "  p: " + d_pdbchehits);
					System.out.println("dbcachetries: c: " + d_dbcachetries + "  p: " + d_pdbcachetries);
					System.out.println("dbcachepagein: c: " + d_dbcachepagein + "  p: " + d_pdbcachepagein);
					System.out.println("dbcachepageout: c: " + d_dbcachepageout + "  p: " + d_pdbcachepageout);
					// Deltas since the last run, for example hits 1500 to 1800 and tries 2000 to
					// 2400. That gives 300/400*100 = 75 percent hit ratio.
					double t_dbchehits = d_dbchehits - d_pdbchehits,
						   t_dbcachetries = d_dbcachetries - d_pdbcachetries, 
						   t_dbcachepagein = d_dbcachepagein - d_pdbcachepagein,
						   t_dbcachepageout = d_dbcachepageout - d_pdbcachepageout;
					// A counter that went down cannot give a valid interval, so all three measures
					// are -1. The lower values are still stored below as the new baseline.
					if(t_dbchehits < 0 || t_dbcachetries < 0 || t_dbcachepagein < 0 || t_dbcachepageout < 0)
					{
						measures.add(new Double(-1));
						measures.add(new Double(-1));
						measures.add(new Double(-1));
						
					}
					else
					{
						// With no cache tries in the interval there were no misses, so the ratio
						// is reported as 100.
						if(t_dbcachetries == 0) 
						   measures.add(new Double(100));
						else
						   measures.add(new Double((t_dbchehits/t_dbcachetries)*100));

						// timeSinceLastTest comes from the parent class. A pagein delta of 600
						// over 60 gives 10. A non-positive interval reports -1 for both rates.
						if(timeSinceLastTest > 0)
						{  
							measures.add(new Double(t_dbcachepagein/timeSinceLastTest));
							measures.add(new Double(t_dbcachepageout/timeSinceLastTest));
						}
						else	
						{
							measures.add(new Double(-1));
							measures.add(new Double(-1));
						}
					}		
				}	
				// Runs after every successful parse, including the baseline and negative-delta
				// cases, so the next call has something to diff against.
				d_pdbchehits = d_dbchehits;
				d_pdbcachetries = d_dbcachetries; 
				d_pdbcachepagein = d_dbcachepagein;
				d_pdbcachepageout = d_dbcachepageout;
				
				addNewMeasure(measures);			
				measures = null;
				return;
			}
			else
			{
				// An empty error list throws here and is handled by the catch. A null first entry
				// returns with no measures and no state change.
				String errMsg = (String)errorLine.get(0);
				if(errMsg == null)			
					return;
				
				// A client connection failure reports -1 for all measures and clears the previous
				// counters, forcing a fresh baseline.
				if (errMsg.indexOf("client connection failed!") >= 0)
				{
					errorMsg = new String("Connection to the server failed");
					System.out.println(errorMsg);
					b_firstTime = true;
					ArrayList<Double> measures = new ArrayList<Double>();
					measures.add(new Double(-1));
					measures.add(new Double(-1));
					measures.add(new Double(-1));
					addNewMeasure(measures);			
					measures = null;		
					d_pdbchehits = -1;
					d_pdbcachetries = -1; 
					d_pdbcachepagein = -1;
					d_pdbcachepageout = -1;
					return;
				}

				System.out.println(" in else line ="+ errMsg);	// just log the message in the log file...
				// Any other error text is reported as a missing directory object, with the same -1
				// measures and reset.
				errorMsg = new String(targetHost+":"+portNo + ": Object specified may be not existing in the directory");
				System.out.println(errorMsg);
				b_firstTime = true;
				ArrayList<Double> measures = new ArrayList<Double>();
				measures.add(new Double(-1));
				measures.add(new Double(-1));
				measures.add(new Double(-1));
				addNewMeasure(measures);			
				System.out.println(measures);
				measures = null;		
				d_pdbchehits = -1;
				d_pdbcachetries = -1; 
				d_pdbcachepagein = -1;
				d_pdbcachepageout = -1;
				return;
			}
		}
		catch(Exception e)
		{	
			// there can be problems with reading from the DS.
			errorMsg =  new String("Exception while executing NsDbCacheTest for target: " + targetHost);
			// Parse failures and failures running the command land here. The previous counters are
			// not cleared, but b_firstTime still forces a new baseline.
			System.out.println(errorMsg);
			b_firstTime = true;
			ArrayList<Double> measures = new ArrayList<Double>();
			measures.add(new Double(-1));
			measures.add(new Double(-1));
			measures.add(new Double(-1));
			addNewMeasure(measures);			
			return;
		}
	}

	/**
	 * Builds a command that starts a Java runtime from java.home with this process's class path
	 * and the properties from prepareCmd1, running unnamed.EgLdap against targetHost and portNo.
	 */
	private String prepareCmd()
	{
		String cmd = null;
		String cmd1 = prepareCmd1();
		String cp = System.getProperty("java.class.path");
		cp = " -cp \"" + cp + "\" ";
		String java_home = System.getProperty("java.home");
		String javaVersion = System.getProperty("java.version");
		String jexe = "java";
		String disableCoreDumpOpt = null;
		// Versions are compared as strings, for example "11.0.2" is above "10.0" and "1.8.0" is
		// above "1.7", which picks the crash-dump options added to the java executable.
		boolean b_java15Plus = (javaVersion.compareTo("1.5") > 0 ? true : false);		 
		String os = System.getProperty("os.name").toLowerCase();	
		if (javaVersion.compareTo("10.0") > 0)
		{
			disableCoreDumpOpt="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if (os.indexOf("win") >= 0)
				disableCoreDumpOpt="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
		}
		else if (javaVersion.compareTo("1.7") > 0)
		{
			disableCoreDumpOpt="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if (os.indexOf("win") >= 0)
				disableCoreDumpOpt="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
		}
		else if (javaVersion.compareTo("1.6") > 0)
		{
			disableCoreDumpOpt="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if (os.indexOf("win") >= 0)
				disableCoreDumpOpt="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		}
		if (disableCoreDumpOpt != null)
			jexe = jexe + " " + disableCoreDumpOpt;
		String m_osName = (new EgAgentTimer(null,null,null)).getOSName();
		boolean b_jre15Exists = true;
		// On Windows, -client is added only when this directory exists under the install
		// directory.
		if (!new File(EgInstallInfo.getInstallDir() + "/jre/bin/client").exists())
			b_jre15Exists = false;
		if (m_osName.equalsIgnoreCase("Linux") || m_osName.equalsIgnoreCase("Solaris") || m_osName.equalsIgnoreCase("AIX") || m_osName.equalsIgnoreCase("HPUX"))
		{
			if (m_osName.equalsIgnoreCase("AIX"))
				java_home += "/bin/" + jexe;
			else
			{
				if (b_java15Plus)
					java_home += "/bin/" + jexe + " -client";
				else
					java_home += "/bin/" + jexe;
			}
		}
		else if (m_osName.startsWith("Windows"))
		{
			if (b_java15Plus && b_jre15Exists)
				java_home += "\\bin\\" + jexe + " -client";
			else
				java_home += "\\bin\\" + jexe ;
		}
		
		if (m_osName.equalsIgnoreCase("Linux") || m_osName.equalsIgnoreCase("Solaris") || m_osName.equalsIgnoreCase("HPUX") || m_osName.equalsIgnoreCase("AIX"))
		{
			cmd = java_home + cp + cmd1;
		}
		else if (m_osName.startsWith("Windows"))
			cmd = "cmd.exe /c " + java_home + cp + cmd1;

		boolean viaCmd = m_osName.startsWith("Windows");
		// On Windows the command runs through cmd.exe, so the host and bind DN are passed through
		// NsDirTest.winArg. Elsewhere the DN is wrapped in plain double quotes.
		cmd = cmd + " unnamed.EgLdap -h " + (viaCmd ? NsDirTest.winArg(String.valueOf(targetHost)) : targetHost) + " -p "+ portNo + " -b \"" + s_search + "\" -s base objectClass=*";
		s_dn.trim();
		s_pwd.trim();

		if(s_dn != null && !s_dn.equalsIgnoreCase("none"))
			cmd += viaCmd ? " -D " + NsDirTest.winArg(s_dn) : " -D \"" + s_dn+"\"";
		// The password goes out only in encrypted form, never as typed.
		if(s_pwd != null && !s_pwd.equalsIgnoreCase("none"))
			cmd += " -w " + EgCrypt.encrypt(s_pwd); // encrypted (hex digits, no quotes needed); EgLdap decrypts it
		return cmd;
	}

	/**
	 * Copies a fixed set of this JVM's system properties (boot library path, java.home,
	 * java.version, ext dirs, boot class path) into -Dkey="value" options for the child JVM.
	 */
	private String prepareCmd1()
	{
		String retVal = "", key = "", value="";
		Properties prop = System.getProperties(); 
		for(Enumeration vEnum1 = prop.propertyNames(); vEnum1.hasMoreElements(); )
		{   
			key = (String)vEnum1.nextElement();
			value = (String)prop.get(key);
			// Keys containing "separator" and empty values are skipped. One trailing backslash is
			// stripped so the value does not end right before the closing quote.
			if((key.indexOf("separator")) >= 0 || value.equals(""))
				continue;
			else if(value.endsWith("\\"))
				value = value.substring(0,value.length()-1);
			if((key.indexOf("sun.boot.library.path") >= 0) ||
			  (key.indexOf(") java.runtime.version") >= 0) ||
				(key.indexOf("java.home") >= 0)			  ||
			 		(key.indexOf("java.version") >= 0)			  ||
			 		(key.indexOf("java.ext.dirs") >= 0)			  ||
					(key.indexOf("sun.boot.class.path") >= 0)
		   ) 
			{
		 		// Everything is ok
			}
			else 
				continue;

			// The first option has no leading space. Later ones are space-separated, and an empty
			// result adds nothing to the command.
			if(retVal.equals(""))
			{
				retVal = "-D"+key+"=\""+value+"\"";
			}
			else
			{
				retVal = retVal + " -D"+key+"=\""+value+"\"";
			}
		}
		return retVal;
	}

}
