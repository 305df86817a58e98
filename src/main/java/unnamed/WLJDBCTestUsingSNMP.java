/*
 * Reads JDBC connection pool counts over SNMP version 1 for the server listening on a given port.
 * findWlsJdbc maps the port to a server index, the index to a server name, and the name to its
 * pool indexes, then loads the pool names and maximums; findWlsJdbcEntries refreshes the in-use
 * and pending counts. Every walk goes through runSnmpCmdForOid, which overwrites the shared lhs
 * and rhs arrays, so each walk's results must be read before the next walk starts. getMeasures
 * reruns discovery periodically and returns one comma-joined row per pool.
 */
package unnamed;

import com.eg.snmpgetsubtree;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJDBCTestUsingSNMP
{
	private String mibName = "";
	private int timeOut = 10;
	private String community = "public";
	private String snmpWalkCmd = "snmpgetsubtree";
	private String snmpPortNo = "5000";
	
	private static String jdbcPoolNameOid = ".1.3.6.1.4.1.140.600.50.1.5" ;
	private static String jdbcPoolServerOid = ".1.3.6.1.4.1.140.600.50.1.10";
	private static String jdbcMaxOid = ".1.3.6.1.4.1.140.600.50.1.15";
	private static String jdbcCurrInUseOid = ".1.3.6.1.4.1.140.600.50.1.30";
	private static String jdbcPendingConnOid = ".1.3.6.1.4.1.140.600.50.1.35";
		
	private static String listenServerNamesOid = ".1.3.6.1.4.1.140.600.30.1.5";
	private static String listenServerPortsOid = ".1.3.6.1.4.1.140.600.30.1.20";
	
	/**
	 * Filled by the latest walk: lhs holds each entry's index suffix and rhs its value, at
	 * matching positions.
	 */
	private String lhs[];
	private String rhs[];
	/**
	 * Counts calls since the last discovery; getMeasures runs discovery only when this is zero.
	 */
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	
	/**
	 * Aligned with serverPoolIndex, so position i in each array belongs to the same pool; a pool
	 * with no matching walk entry holds null.
	 */
	String jdbcPoolName[];
	String jdbcMax[];
	String jdbcInUse[];
	String jdbcPending[];
	
	ArrayList serverPoolIndex;
	String serverName = null;
	String serverPortIndex = null;
	
	private boolean isWindowsOS = false;
	
	private String errorMsg = null;	
	private String targetHost = null;
	private String portNo = null;
	private String siteName = null;
	private String siteAndInfoSeparator = null;
	private String infoFieldSeparator = null;
	private WLJDBCTest theTest = null;
					
	/**
	 * Stores the connection settings and sets isWindowsOS when the os.name property contains win.
	 */
	public WLJDBCTestUsingSNMP(WLJDBCTest theTest,String targetHost, String portNo, String siteName, String siteAndInfoSeparator, String infoFieldSeparator, String snmpPortNo, String community)
	{
		this.theTest = theTest;
		this.targetHost = targetHost;
		this.portNo = portNo;
		this.siteName = siteName;
		this.siteAndInfoSeparator = siteAndInfoSeparator;
		this.infoFieldSeparator = infoFieldSeparator;
		this.snmpPortNo = snmpPortNo;
		this.community = community;
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("win") >= 0)
		{
			isWindowsOS = true;	
		}
	}

	/**
	 * Discovery runs on calls 1, 14, 27 and so on: reRun climbs to 13, then resets to 0. A failed
	 * discovery returns null with reRun still 0, so the next call retries.
	 */
	public Hashtable getMeasures()
	{
		if (reRun == 0)
		{
			if (!findWlsJdbc())
			{
				return null;
			}
		}
		reRun++;
		if (reRun > reDiscoveryCount)
		{
			reRun = 0;
		}
		
		findWlsJdbcEntries();
						
		// Each key is siteName, then both separators, then the pool name.
		String siteNameAndInfoSeparatator = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
		int failures = 0, emptyLines = 0;
		
		if (serverPoolIndex == null || serverPoolIndex.size() == 0)
		{
			return null;
		}
		
		Hashtable oidToValueHashtable = new Hashtable();
		String key, value;
					
		for (int i = 0; i < serverPoolIndex.size(); i++)
		{								
			key = siteNameAndInfoSeparatator + jdbcPoolName[i];

			// Each value reads max,inuse,pending; a missing entry becomes -1, so a pool with only
			// a maximum of 20 known gives 20,-1,-1.
			int max = parse(jdbcMax[i]);
			
			int inuse = parse(jdbcInUse[i]);
			int pending = parse(jdbcPending[i]);
			
			value = max + "," + inuse + "," + pending;
			
			oidToValueHashtable.put(key,value);						
		}
		return oidToValueHashtable;	
	}	
	
	/**
	 * Each step narrows the previous result, and any empty walk or failed match stops discovery
	 * with false.
	 */
	public boolean findWlsJdbc()
	{
		if (!runSnmpCmdForOid(listenServerPortsOid))
		{
			return false;
		}
		// Finds the first entry whose value equals the port and returns its index suffix.
		this.serverPortIndex = findString(this.portNo,lhs,rhs); 
		
		if (this.serverPortIndex == null)
		{
			return false;
		}
		
		if (!runSnmpCmdForOid(listenServerNamesOid))
		{
			return false;
		}
		// Looks up the server name stored under that index suffix.
		this.serverName = findString(this.serverPortIndex, rhs, lhs);

		if (this.serverName == null)
		{
			return false;
		}
	
		if (!runSnmpCmdForOid(jdbcPoolServerOid))
		{
			return false;
		}
		// Collects every index whose value is the server name; these indexes identify the pools
		// read below.
		this.serverPoolIndex = findIndexString(this.serverName,lhs,rhs); 
		
		if (serverPoolIndex == null)
		{
			return false;
		}
					
		runSnmpCmdForOid(jdbcPoolNameOid);
		this.jdbcPoolName = assignValues();
		runSnmpCmdForOid(jdbcMaxOid);
		this.jdbcMax = assignValues();

		return true;
		
	}
	
	/**
	 * Returns the rhs entry at the first position where lhs equals the given string, or null if
	 * none matches. Callers swap the arrays to search in either direction.
	 */
	private String findString(String stringToCheck, String rhs[], String lhs[])
	{
		int i = 0;
		String ret = null;
		
		while (i < lhs.length)
		{
			if (stringToCheck.equals(lhs[i]))
			{
				ret = new String(rhs[i]);
				break;
			}
			else
			{
				++i;
			}
		}
		return ret;
	}	
	
	/**
	 * Compares against the lhs argument but always adds the field this.lhs at the match; called
	 * with the arrays swapped, this returns the index suffixes whose value matches.
	 */
	public ArrayList findIndexString(String stringToCheck, String rhs[], String lhs[])
	{
		int i = 0;
		ArrayList ret = new ArrayList();
		
		while (i < lhs.length)
		{
			if (stringToCheck.equals(lhs[i]))
			{
				ret.add(this.lhs[i]);				
			}
			++i;
		}
		return ret;
	}	
	
	public void findWlsJdbcEntries()
	{
		runSnmpCmdForOid(jdbcCurrInUseOid);
		this.jdbcInUse = assignValues();
		runSnmpCmdForOid(jdbcPendingConnOid);
		this.jdbcPending = assignValues();
	}
	
	private int parse(String val) 
	{
		int  ret = -1;
		// Null or empty input gives -1; non-numeric text throws NumberFormatException out to the
		// caller.
		if (val == null || val.equals("")) return  ret;
		else
		{
			ret = Integer.parseInt(val);
			return ret;
		}
	}
	
	/**
	 * For each pool index, copies the value of the first walk entry with that suffix. If the walk
	 * failed, lhs is null and every slot stays null.
	 */
	public String[] assignValues()
	{
		String[] finalRet = new String[serverPoolIndex.size()];

		for (int i = 0; i < serverPoolIndex.size(); i++)
		{
			for (int j = 0; lhs != null && j < lhs.length; j++)
			{
				if (lhs[j].equals((String)(serverPoolIndex.get(i))))
				{
					finalRet[i] = new String(rhs[j]);
					break;
				}
			}				
		}
		return finalRet;
	}
	
	/**
	 * Runs one walk with community and port options and parses the lines that begin with the
	 * requested OID.
	 */
	public boolean runSnmpCmdForOid(String mibName)
	{
		String args[] = new String[9];
		args[0] = new String("-p");
		args[1] = new String("" + snmpPortNo);
		args[2] = new String("-c");
		args[3] = community;
		args[4] = new String("-o");
		args[5] = new String("-v");
		args[6] = new String("1");
		args[7] = targetHost;
		args[8] = mibName;	
		
		snmpgetsubtree getsubstree = new snmpgetsubtree(args, timeOut);
		ArrayList line = getsubstree.getSubTree();
		
		// Cleared before parsing so a failed walk leaves no stale values for assignValues.
		this.lhs = null;
		this.rhs = null;
		ArrayList rhsValues = new ArrayList();
		ArrayList lhsValues = new ArrayList();
		this.mibName = mibName;
		
		if (line == null || line.size() <= 0)
		{
			// The community string is shown only through EgCrypt.encrypt in this message.
			this.errorMsg = new String("Failed to run " + this.snmpWalkCmd + " for " + this.targetHost + " with community " + EgCrypt.encrypt(this.community) + " and MIB=" + this.mibName);			
			System.out.println("From EgSnmpTest :" + this.errorMsg);			
			return false;
		}

		int size = line.size();
		int index = -1;
		
		for (int i = 0; i < size; i++)
		{
			String tmp = ((String)line.get(i)).trim();
			
			if (tmp.startsWith(mibName))
			{
				index = tmp.indexOf('=');
				if (index < 0)
				{
					continue;
				}						
				
				// For a line of mibName followed by .7=abc, the OID is stripped to .7, and
				// dropping the first character leaves the suffix 7 with value abc.
				String parameter = tmp.substring(0,index);
				String value = tmp.substring(index+1);				
				parameter = this.replace(parameter,mibName,"");
				index = value.lastIndexOf('\"');

				if (parameter.length() > 0)
				{
					parameter = new String(parameter.substring(1));
				}
								
				// a quoted value may continue on the following lines until its closing quote
				if (value.startsWith("\""))
				{
					while (index <= 0)
					{
						if (++i < size)
						{
							String snmpWalkLine = (String)line.get(i);
							if (snmpWalkLine == null)
							{
								break;
							}
							else
							{
								value = value + " " + snmpWalkLine;
							}
						}
						else
						{
							break;
						}
						index = value.lastIndexOf('\"');
					}
					
					// Keeps the text between the opening quote and the last quote found, joining
					// continuation lines with spaces.
					value = new String(value.substring(1,index));
				}
				rhsValues.add(value);
				lhsValues.add(parameter);
			}			
		}					
					
		Object objArr[] = rhsValues.toArray ();
		this.rhs = new String [objArr.length];
		for(int i = 0; i < objArr.length; i++)
		{	
			rhs [i] = objArr[i].toString();			
		}
		objArr = lhsValues.toArray ();
		this.lhs = new String [objArr.length];
		for(int i=0; i < objArr.length; i++)
		{	
			lhs [i] = objArr[i].toString ();	
		}			
		// Succeeds only when at least one line matched the OID.
		if (this.lhs.length > 0)
		{
			return true;
		}
		else
		{
			return false;
		}		
	}
	
	/**
	 * Replaces every occurrence of old_str, rescanning from the start after each replacement.
	 */
	private String replace(String target_str,String old_str,String new_str)
	{
	    int index = 0;
			
	    do 
		{
			index = target_str.indexOf(old_str);
			if (index != -1) 
			{
		    	target_str = target_str.substring(0,index) + new_str + target_str.substring(index + old_str.length());
			}

		} while (index != -1);

	    return target_str;
	}	
		
	/**
	 * Sleeps until the computed deadline; after an interrupted or short sleep it recomputes the
	 * remaining time and sleeps again.
	 */
	private void suspendForPeriod(long time)
	{
		long waitTill = System.currentTimeMillis() + time;
	
		while (time > 0)
		{
			try 
			{
				Thread.sleep(time);
			} 
			catch (Exception e)
			{
			}
			time = waitTill - System.currentTimeMillis();
		}
	}
}
