/*
 * Runs the external snmpwalk tool against a host and parses its numeric output into parallel
 * arrays of index keys and values for subclasses to turn into measures. The constructor reads the
 * SNMP settings once, applies defaults, and appends a timeout to the command prefix. Each call to
 * runSnmpCmdForOid builds one command line for the configured version, runs it, and replaces lhs
 * and rhs. Subclasses implement computeMeasures and read lhs and rhs after a walk returns true.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class EgSnmpGenericTestNew extends GenericTest
{
	public String community = "public";
	public String snmpWalkCmd = "snmpwalk";
	private boolean isWindowsOS = false;
	/**
	 * Filled by the last walk: lhs[i] is the index key left after removing the walked OID, and
	 * rhs[i] is the value at the same position; both are null until a walk reaches the parsing
	 * step.
	 */
	public String lhs[];
	public String rhs[];
	private EgUtilities egutil = EgUtilities.createInstance();
	public String snmpPortNo = "161";
	public String mibName;
	public String username = null;
	public String authPass = null;
	public String authType = null;
	public String snmpVersion = "v1";
	public String encryptType = null;
	public String encryptPass = null;
	public String transportLayer = "udp";
	public boolean isEncryptionEnabled = false;
	/**
	 * Passed to snmpwalk after -n in both v3 command forms; the constructor sets it from the
	 * context parameter.
	 */
	public String str_Context="";
	
	public EgSnmpGenericTestNew(String reportinfo[])
	{
		super(reportinfo);


		snmpPortNo = getValueForParam("snmpPort");
		community = getValueForParam("snmpCommunity");

		snmpVersion = getValueForParam("snmpversion");
		// A null or none version becomes v1 and v2 stays v2; any other value, v1 included, reads
		// the v3 credentials, though the command builders test for v1 before reaching the v3 form.
		if ( (snmpVersion != null) && (! snmpVersion.equalsIgnoreCase("none"))) {
			if (snmpVersion.equalsIgnoreCase("v2") ) {
				snmpVersion = "v2";
			}else{
				username  = getValueForParam("username");
				authPass = getValueForParam("authpass");

				if(authPass != null)
					authPass = EgCrypt.decrypt(authPass);

				authType  = getValueForParam("authtype");
				String strEncryptFlag = getValueForParam("encryptflag");
				if(strEncryptFlag != null)
					isEncryptionEnabled = new Boolean(strEncryptFlag).booleanValue();

				if(isEncryptionEnabled)
				{
					encryptType = getValueForParam("encrypttype");
					encryptPass = getValueForParam("encryptpassword");
					if(encryptPass != null)
						encryptPass = EgCrypt.decrypt(encryptPass);

					if(encryptType == null) encryptType = "des";
					else if(encryptPass == null) encryptPass = "none";
				}

				if(username == null)  username = "none";
				else if(authPass == null) authPass = "none";
				else if(authType == null) authType = "md5";

			}
		}else{
			snmpVersion = "v1";
		}

		// Detected by a case-insensitive search for win in os.name.
		String os = System.getProperty("os.name");
		os = os.toLowerCase();
		if ( os.indexOf("win") >= 0 )
			isWindowsOS = true;

		// Without a configured port the default port is used
		if ( (snmpPortNo == null) || (snmpPortNo.equals("")) )
		{
			snmpPortNo = "161";
		}

		if ( (community == null) || (community.equals("")) )
			community = "public";

		// A port that is not an integer falls back to 161, for example "16x1" becomes "161".
		try{
			Integer.parseInt(snmpPortNo);
		}catch(NumberFormatException nfe){
			snmpPortNo = "161";
			nfe.printStackTrace();
		}

		// Timeout comes from the timeout parameter, else the SNMPTIMEOUT system property, else 10;
		// unparsable text keeps 10. With 10 the prefix becomes "snmpwalk -t 10 ".
		String timeoutstr = getValueForParam("timeout");
		int timeout = 10;
		if ( timeoutstr != null )
		{
			try { timeout = Integer.parseInt(timeoutstr); }catch(Exception e) {}
		}else{
			timeoutstr = System.getProperty("SNMPTIMEOUT");
			if ( timeoutstr != null )
			{
				try { timeout = Integer.parseInt(timeoutstr); }catch(Exception e) {}
			}
		}
		str_Context = getValueForParam("context");
		// An empty or none context is passed as a literal pair of double quotes so the -n option
		// still receives an argument.
		if(str_Context == null || str_Context.length()==0 || str_Context.equalsIgnoreCase("none"))
			str_Context = "\"\"";
		snmpWalkCmd = snmpWalkCmd + " -t " + timeout + " ";
		egutil.setTimeout(timeout);
	}

	/**
	 * Walks mibName on targetHost and returns true only if at least one matching row was parsed;
	 * returns false at once when mibName is null or toEnd is set.
	 */
	public boolean runSnmpCmdForOid(String mibName)
	{
		if ( (mibName == null) || (toEnd) ) return false;

		startTime = System.currentTimeMillis();
		int count = 0;
		lhs = null;
		rhs = null;

		ArrayList vlist = new ArrayList();
		ArrayList klist = new ArrayList();
		String errorStr = "";
		String snmpcmdstr = "";
		if(snmpVersion.equalsIgnoreCase("v1"))
		{
			// -O nfq prints each row as the full numeric OID, a space, and the bare value, which
			// the parsing loop below relies on.
			snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -O nfq " + targetHost + " " + community + " " + mibName);
			snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;

		}
		else if(snmpVersion.equalsIgnoreCase("v2"))
		{
			snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -O nfq -v 2c " + targetHost + " " + community + " " + mibName);
			snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;

		}
		else
		{
			// v3 commands carry no community; the encryption flag chooses between authNoPriv and
			// authPriv, and only authPriv adds -x and -X.
			if(!isEncryptionEnabled)
			{
				snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -v 3 -O nfq -u " + username + " -a " + authType + " -l authNoPriv -A " + authPass + " -n " +str_Context+" " + targetHost + " " + mibName);
				snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
			}
			else
			{
				snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -v 3 -O nfq -u " + username + " -a " + authType + " -l authPriv -A " + authPass + " -x " + encryptType + " -X " + encryptPass+ " -n " +str_Context+" " + targetHost + " " + mibName);
				snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
			}
		}
		this.mibName=mibName;
		ArrayList snmpoutputll = egutil.getExecOutputLines(snmpcmdstr);
		// Element 0 is read as the output lines and element 1 as a second list; when fewer than
		// two lists come back the method returns without calling updateAllResultSets, unlike the
		// empty-output case below.
		if ( (snmpoutputll == null) || (snmpoutputll.size() < 2) )
		{
			if(snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2"))
			{
				errorMsg = new String("Failed to run " + snmpcmdstr + " for " + reportingName + " with community " + community + " and MIB=" + this.mibName);
				System.out.println("From EgSnmpTest :" + errorMsg);
			}
			else
			{
				errorMsg = new String("Failed to run " + snmpWalkCmd + " for " + reportingName + " and MIB=" + this.mibName);
				System.out.println("From EgSnmpTest :" + errorMsg);
			}
			return false;
		}

		ArrayList outputll = (ArrayList)snmpoutputll.get(0);
		ArrayList errorll = (ArrayList)snmpoutputll.get(1);
		if ( (outputll == null) || (outputll.size() <= 0) )
		{
			if(snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2"))
			{
				errorMsg = new String("Failed to run " + snmpWalkCmd + " for " + reportingName + " with community " + community + " and MIB=" + this.mibName);
				System.out.println("From EgSnmpTest :" + errorMsg);
			}
			else
			{
				errorMsg = new String("Failed to run " + snmpWalkCmd + " for " + reportingName + " and MIB=" + this.mibName);
				System.out.println("From EgSnmpTest :" + errorMsg);
			}
			updateAllResultSets();
			return false;
		}

		int lisize = outputll.size();
		for (int i=0; i<lisize; i++)
		{
			String lhsout = ((String)outputll.get(i)).trim();
			// Keeps only rows under the walked OID with a space-separated value.
			if ( (lhsout.indexOf("No Such Object available") >= 0) || (!lhsout.startsWith(mibName)) )
				continue;

			int lind = lhsout.indexOf(" ");
			if (lind < 0)
				continue;

			String lhs = lhsout.substring(0, lind);
			String rhs = lhsout.substring(lind+1);
			// For mibName 1.3.6.1.2.1.2.2.1.2 and the row 1.3.6.1.2.1.2.2.1.2.3 "eth0", removing
			// the OID leaves .3, and dropping the leading dot gives the key 3.
			String key = replace(lhs, mibName, "");
			if (key.length() > 0)
				key = new String(key.substring(1));

			// a quoted value may continue on the following output lines
			if(rhs.startsWith("\""))
			{
				// A last quote at index 0 means only the opening quote is present, so following
				// lines are joined with spaces until a closing quote appears: "hello then world"
				// yields "hello world", and substring(1, 12) gives hello world.
				int cind = rhs.lastIndexOf("\"");
				while((cind <= 0) && ((i+1) < lisize))
				{
					i ++;
					String key1 = (String)outputll.get(i);
					if(key1 == null) break;

					rhs = rhs + " " + key1;
					cind = rhs.lastIndexOf("\"");
				}

				rhs = new String(rhs.substring(1, cind));
			}
			vlist.add(rhs);
			klist.add(key);
			count ++;
		}

		// Copied into String arrays in insertion order, so the key and value of each row share one
		// index.
		Object objv[] = vlist.toArray();
		this.rhs = new String[objv.length];
		for (int i=0; i < objv.length; i++)
			this.rhs[i] = objv[i].toString();

		Object objk[] = klist.toArray();
		this.lhs = new String[objk.length];
		for (int i=0; i < objk.length; i++)
			this.lhs[i] = objk[i].toString();

		if (this.lhs.length > 0)
			return true;

		return false;
	}

	/**
	 * Same walk and parsing as the one-argument form, but against the host named by failObject; it
	 * skips the null and toEnd checks and does not set startTime.
	 */
	public boolean runSnmpCmdForOid(String mibName, String failObject)
	{
		int count = 0;
		lhs = null;
		rhs = null;

		ArrayList vlist = new ArrayList();
		ArrayList klist = new ArrayList();
		String errorStr = "";
		String snmpcmdstr  = "";

		if(snmpVersion.equalsIgnoreCase("v1"))
		{
			snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -O nfq " + failObject + " " + community + " " + mibName);
			snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
		}
		else if(snmpVersion.equalsIgnoreCase("v2"))
		{
			snmpcmdstr = new String(snmpWalkCmd + " -p " + snmpPortNo + " -O nfq -v 2c " + failObject + " " + community + " " + mibName);
			snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
		}
		else
		{
			if(!isEncryptionEnabled)
			{
				snmpcmdstr  = new String(snmpWalkCmd + " -p " + snmpPortNo + " -v 3 -O nfq -u " + username + " -a " + authType + " -l authNoPriv -A " + authPass + " -n " + str_Context +" "+ failObject + " " + mibName);
				snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
			}
			else
			{
				snmpcmdstr  = new String(snmpWalkCmd + " -p " + snmpPortNo + " -v 3 -O nfq -u " + username + " -a " + authType + " -l authPriv -A " + authPass + " -x " + encryptType + " -X " + encryptPass+ " -n " + str_Context +" "+ failObject + " " + mibName);
				snmpcmdstr = EgInstallInfo.getBinDir() + snmpcmdstr;
			}
		}
		this.mibName=mibName;
		ArrayList snmpoutputll = egutil.getExecOutputLines(snmpcmdstr);
		if ( (snmpoutputll == null) || (snmpoutputll.size() < 2) )
		{
			errorMsg = new String("Failed to run " + snmpWalkCmd + " for " + failObject +" with community " + community + " and MIB=" + this.mibName);
			System.out.println("From EgSnmpTest :" + errorMsg);
			return false;
		}

		ArrayList outputll = (ArrayList)snmpoutputll.get(0);
		ArrayList errorll = (ArrayList)snmpoutputll.get(1);
		if ( (outputll == null) || (outputll.size() <= 0) )
		{
			errorMsg = new String("Failed to run " + snmpWalkCmd + " for " + failObject  +" with community " + community + " and MIB=" + this.mibName);
			System.out.println("From EgSnmpTest :" + errorMsg);
			updateAllResultSets();
			return false;
		}

		int lisize = outputll.size();
		for (int i=0; i<lisize; i++)
		{
			String lhsout = ((String)outputll.get(i)).trim();
			if ( (lhsout.indexOf("No Such Object available") >= 0) || (!lhsout.startsWith(mibName)) )
				continue;

			int lind = lhsout.indexOf(" ");
			if (lind < 0)
				continue;

			String lhs = lhsout.substring(0, lind);
			String rhs = lhsout.substring(lind+1);
			String key = replace(lhs, mibName, "");
			if (key.length() > 0)
				key = new String(key.substring(1));

			// a quoted value may continue on the following output lines
			if(rhs.startsWith("\""))
			{
				int cind = rhs.lastIndexOf("\"");
				while((cind <= 0) && ((i+1) < lisize))
				{
					i ++;
					String key1 = (String)outputll.get(i);
					if(key1 == null) break;

					rhs = rhs + " " + key1;
					cind = rhs.lastIndexOf("\"");
				}

				rhs = new String(rhs.substring(1, cind));
			}
			vlist.add(rhs);
			klist.add(key);
			count ++;
		}

		Object objv[] = vlist.toArray();
		this.rhs = new String[objv.length];
		for (int i=0; i < objv.length; i++)
			this.rhs[i] = objv[i].toString();

		Object objk[] = klist.toArray();
		this.lhs = new String[objk.length];
		for (int i=0; i < objk.length; i++)
			this.lhs[i] = objk[i].toString();

		if (this.lhs.length > 0)
			return true;

		return false;
	}

	/**
	 * Removes or substitutes every occurrence by rescanning from the start after each change, so
	 * replace("a.b.a", "a", "") returns ".b.".
	 */
	public String replace(String mainStr, String oldStr, String newStr)
	{
		do
		{
			int oldindex = mainStr.indexOf(oldStr);
			if (oldindex != -1)
				mainStr = mainStr.substring(0, oldindex) + newStr + mainStr.substring(oldindex+oldStr.length());
			else
				break;
		} while(true);

		return mainStr;
	}

	@Override
	public void freeTest()
	{
		lhs = null;
		rhs = null;
	}

	/**
	 * Subclasses fill mretval, typically from the lhs and rhs arrays of a successful walk.
	 */
	@Override
	public abstract void computeMeasures(Hashtable mretval);
}
