/*
 * Wraps an SNMP subtree walk for one OID in a test class. The constructor turns option/value pairs
 * into community, version, v3 credentials, port, transport and timeout fields. runSnmpCmdForOid
 * then builds a positional argument array for snmpgetsubtree, walks the OID, and retries on the
 * parent OID when nothing comes back. It splits the rows into the parallel arrays lhs (OID
 * suffixes) and rhs (values), or writes errorMsg when no rows match. freeTest drops both arrays.
 */
package unnamed;

import com.eg.snmpgetsubtree;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgSnmpTest extends EgTest
{
	/**
	 * Used for v1/v2 walks and shown, encrypted, in the failure message.
	 */
	public String community					= "public";
	public String username					= "none";
	public String authPass					= "none";
	public String authType					= "none";
	/**
	 * Only "v1" and "v2" pick the short argument layout; any other value gets the v3 layout, but
	 * v3 options are parsed only when this is "v3".
	 */
	public String snmpVersion					= "v1";
	public String encryptType					= "none";
	public String encryptPass					= "none";
	/**
	 * Switches between the 19-entry and 23-entry v3 argument layouts and gates the -encrypttype,
	 * -encryptpassword and -data_over_tcp options.
	 */
	public boolean isEncryptionEnabled				= false;
	public String str_Context					= "";
	/**
	 * Holds only "yes" or "no" once -engineid is parsed, never the engine id itself; it stays
	 * empty otherwise.
	 */
	public String engineIDVal					= "";
	public String snmpWalkCmd					= "snmpgetsubtree";
	private	com.egurkha.util.EgUtilities egutil		= com.egurkha.util.EgUtilities.createInstance();
	/**
	 * Parallel to rhs: lhs[k] is the OID suffix for the value rhs[k], and both are null after a
	 * failed walk or freeTest.
	 */
	public String[] lhs;
	public String[] rhs;
	public String snmpPortNo					= "161";
	public String transportLayer					= "udp";
	
	public String mibName;

	public int timeOut 						= 10;
	
		/**
		 * Option names match case-insensitively, and each option consumes the next argument as its
		 * value. A missing value prints usage and returns early, leaving the later defaults, such
		 * as the transport layer and the utility timeout, unset.
		 */
		public EgSnmpTest(String[] args)
	{
		super(args);
		timeOut = 10; 
		String dataOverTcp = "";
		int timeoutSet = 0; 

        if ((args.length < 2) || !(args[0].equalsIgnoreCase("-host")))
        {
        	System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");
        }
		targetHost = new String(args[1]);

		// The first pass reads only -snmpversion, so the second pass already knows whether v3-only
		// options apply, wherever the version appears on the line.
		if (args.length > 2)
            for (int i = 2; i < args.length; i++)
            		if (args[i].equalsIgnoreCase("-snmpversion"))
            		{
            			i++;
                        if(i >= args.length)
                        {
						   System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");	
                           return;
                        }else
						   snmpVersion = new String(args[i]); 
					}

	
		// read the optional parameters
		if (args.length > 2)
        	for (int i = 2; i < args.length; i++)
        		if (args[i].equalsIgnoreCase("-port"))
                {
        			i++;
                    if(i >= args.length)
                    {
						System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");	
						return;
                    }else
        				portNo = new String(args[i]);
                }
        		else if (args[i].equalsIgnoreCase("-snmpPort"))
                {
        			i++;
                    if(i >= args.length){
						System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");	
						return;
                    }else
            			snmpPortNo = new String(args[i]);
                }
				else if (args[i].equalsIgnoreCase("-snmpCommunity"))
                {
        			i++;
                    if(i >= args.length){
						System.err.println("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");	
						return;
                    }else
                    community = new String(args[i]);
                }
				else if (args[i].equalsIgnoreCase("-timeout"))
                {
        			i++;
                    if(i<args.length) {
						// A non-numeric -timeout value throws NumberFormatException out of the
						// constructor, unlike the property fallback below.
						timeOut= Integer.parseInt(args[i]);
						timeoutSet=1;
                    }   
                }
				else if (snmpVersion.equalsIgnoreCase("v3")) 
				{
					if (args[i].equalsIgnoreCase("-username"))
                    {
						i++;
                        if(i >= args.length)
                        {
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
							return;
                        }else
							username = new String(args[i]);
                    }
					else if (args[i].equalsIgnoreCase("-authpass"))
					{
						i++;
                        if(i >= args.length)
						{
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
							return;
						}else
						{
							// The password arrives encrypted on the command line and is stored
							// decrypted; it is re-encrypted only for the error message.
							authPass = EgCrypt.decrypt(new String(args[i]));
						}
					}	
					else if (args[i].equalsIgnoreCase("-authtype"))
					{
						i++;
						if(i >= args.length){
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
							return;
						}else
							authType = new String(args[i]);
					}
					else if (args[i].equalsIgnoreCase("-encryptflag"))
					{
						i++;
						if(i >= args.length){
							System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
							return;
						}else
							isEncryptionEnabled = new Boolean(args[i]).booleanValue();
					}
					else if (args[i].equalsIgnoreCase("-engineid"))
					{
						i++;
						if(i >= args.length)
						{
								System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
								return;
						}else
						{
							String engineId = new String(args[i]);
							// The engine id text is reduced to a flag: empty or "no" gives "no",
							// anything else "yes".
							if (engineId == null || engineId.length() == 0 || engineId.equalsIgnoreCase("no"))
								engineIDVal = "no" ;
							else
								engineIDVal = "yes" ;
						}
					}else if (args[i].equalsIgnoreCase("-context"))
					{
						i++;
						if(i >= args.length)
						{
								System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
								return;
						}else
						{
							str_Context = new String(args[i]);
							// "none" is accepted as the way to pass an empty context.
							if (str_Context == null || str_Context.length() == 0 || str_Context.equalsIgnoreCase("none"))
								str_Context = "" ;
						}
					}
					// Runs in the same iteration after the chain above, so these options count
					// only when -encryptflag true came earlier in the arguments. Otherwise they
					// fall through unread and their values are scanned as options.
					if(isEncryptionEnabled)
					{
						if (args[i].equalsIgnoreCase("-encrypttype"))
						{
							i++;
							if(i >= args.length)
							{
								System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
								return;
							}else
								encryptType = new String(args[i]);
						}
						else if (args[i].equalsIgnoreCase("-encryptpassword"))
						{
							i++;
							if(i >= args.length)
							{
								System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");	
								return;
							}else
								encryptPass = EgCrypt.decrypt(new String(args[i]));
						}
					      else if (args[i].equalsIgnoreCase("-data_over_tcp"))
                                                {
                                                        i++;
                                                        if(i >= args.length)
                                                        {
                                                                System.err.println("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid -n <str_Context> no transporLayer");       
                                                                return;
                                                        }else
                                                                dataOverTcp = new String(args[i]);
                                                }
					}
				}
		// fall back to the SNMPTIMEOUT system property when no -timeout was given
		if(timeoutSet==0){
			String timeOutStr = System.getProperty("SNMPTIMEOUT");
			if(timeOutStr != null){
				// A property that is not an integer silently falls back to 10 seconds.
				int timeOutInt = 10; 
				try{
					timeOutInt = Integer.parseInt(timeOutStr);					
				}catch(NumberFormatException nfe){
				}
				
				timeOut= timeOutInt;
			}
		}

		// Only "true" or "yes", after trimming, select TCP; since dataOverTcp is read only in the
		// encrypted v3 branch, every other run uses UDP.
		if (dataOverTcp != null && (dataOverTcp.trim().equalsIgnoreCase("true") || dataOverTcp.trim().equalsIgnoreCase("yes"))) 
                {
                        transportLayer = "tcp";
                }else
                {
                        transportLayer = "udp";
                }
				
		egutil.setTimeout(timeOut);
				
	}

	
/**
 * Returns true when at least one row under mibName was parsed into lhs and rhs, else false. On
 * false, lhs and rhs are left null and errorMsg holds the reconstructed command.
 */
public boolean runSnmpCmdForOid(String mibName)
{
		if(null == mibName||toEnd)
		return false;
		String[] args = null;
		// record when the walk for the current mib started
		startTime=System.currentTimeMillis();
		// A scalar instance such as 1.3.6.1.2.1.1.5.0 is walked as 1.3.6.1.2.1.1.5, so its ".0"
		// row comes back as suffix "0".
		if (mibName.endsWith(".0")){			
			mibName = mibName.substring(0, mibName.lastIndexOf(".0"));
		}

				if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2"))
		{
			
			// Layout v1/v2, 10 entries: the OID sits at index 8, the index the parent retry
			// rewrites.
			args = new String[10];
			args[0] = "-p";	
			args[1] = ""+snmpPortNo;
			args[2] = "-c";
			args[3] = community;
			args[4] = "-o";
			args[5] = "-v";
			if (snmpVersion.equalsIgnoreCase("v1"))
				args[6] = "1";
			else
				args[6] = "2";
			args[7] = targetHost;
			args[8] = mibName;
			args[9] = transportLayer;
		}
		else 
		{
			if (!isEncryptionEnabled) {
				// Layout v3 without privacy, 19 entries: the OID sits at index 14 and authPass at
				// 12.
				args = new String[19];
				args[0] = "-o";
				args[1] = "-w";
				args[2] = "2";
				args[3] = "-v";
				args[4] = "3";
				args[5] = "-p";	
				args[6] = ""+snmpPortNo;
				args[7] = "-u";
				args[8] = username;
				args[9] = "-a";
				args[10] = authType;
				args[11] = "-A";
				args[12] = authPass;
				args[13] = targetHost;
				args[14] = mibName;
				args[15] = "-n";
				args[16] = str_Context;
				args[17] = engineIDVal;
				args[18] = transportLayer;
			}
			else {
				// Layout v3 with privacy, 23 entries: the OID sits at index 18, authPass at 12 and
				// encryptPass at 16.
				args = new String[23];
				args[0] = "-o";
				args[1] = "-w";
				args[2] = "2";
				args[3] = "-v";
				args[4] = "3";
				args[5] = "-p";	
				args[6] = ""+snmpPortNo;
				args[7] = "-u";
				args[8] = username;
				args[9] = "-a";
				args[10] = authType;
				args[11] = "-A";
				args[12] = authPass;
				args[13] = "-x";
				args[14] = encryptType;
				args[15] = "-X";
				args[16] = encryptPass;
				args[17] = targetHost;
				args[18] = mibName;
				args[19] = "-n";
				args[20] = str_Context;
				args[21] = engineIDVal;
				args[22] = transportLayer;
			}
		}

		snmpgetsubtree snmpWalk = new snmpgetsubtree(args, timeOut);
		ArrayList snmpResult = snmpWalk.getSubTree();
		
		String snmpResultStr1 = "";
		String snmpResultStr = "";
		//If no result then try with parent oid... 
		if(snmpResult.size() == 0){			
			String new_mibName = mibName;
			//to get the parent mib
			new_mibName = new_mibName.substring(0, new_mibName.lastIndexOf("."));
			
			if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2"))
				args[8] = new_mibName;
			else 
			{
				if (!isEncryptionEnabled)
					args[14] = new_mibName;
				else 
					args[18] = new_mibName;
			}

			snmpWalk = new snmpgetsubtree(args, timeOut);
			ArrayList parentResult = snmpWalk.getSubTree();
			
			//get the token which equals input oid
			if(parentResult!=null && parentResult.size()>0)
			{
				int size = parentResult.size();
				for (int i=0;i<size;i++) 
				{
					String result = (String)parentResult.get(i);
					StringTokenizer t = new StringTokenizer(result,"=");
					while(t.hasMoreTokens())
					{
						// Parent rows are kept only when some '='-separated token equals the
						// stripped OID exactly, so siblings under the parent are dropped.
						if(t.nextToken().equalsIgnoreCase(mibName))
						{
							snmpResult.add(result);
						}
					}				
				}								
			}		
		}
				
		lhs = null;
		rhs = null;
		//List used to store the MIB OID's
		ArrayList l1=new ArrayList();
		//List used to store the MIB values
		ArrayList l2 =new ArrayList();
		// Saved after the ".0" strip, so the error message shows the OID actually walked.
		this.mibName=mibName;

		if (snmpResult != null && snmpResult.size() > 0)
		{
			int size = snmpResult.size();

			int i = 0;
			while (i < size)
			{
				String result = (String)snmpResult.get(i);
				result = result.trim();
				// Rows outside the requested subtree are skipped, and so are rows without '='.
				if (result.startsWith(mibName))
				{
					int indx 		= result.indexOf('=');

					if (indx >= 0)
					{
						String lhsKey = result.substring(0, indx);
						String rhsVal = result.substring(indx+1);
						
						// Removes every occurrence of the OID text, then the leading dot. For
						// example, "1.3.6.1.2.1.2.2.1.2.3" with mibName "1.3.6.1.2.1.2.2.1.2"
						// becomes ".3" and then "3"; an exact match leaves an empty key.
						lhsKey = replace(lhsKey, mibName,"");
						if (lhsKey.length() > 0)
							lhsKey = new String(lhsKey.substring(1));
												
						if (rhsVal.startsWith("\""))
						{
							// endIndx <= 0 means the only quote is the opening one at index 0, so
							// the value spans further rows.
							int endIndx = rhsVal.lastIndexOf("\"");
							
							// a quoted value may continue on the following lines
							 while(endIndx<=0 && i+1<size){
								 // Advancing i here consumes the continuation rows, so the outer
								 // loop does not parse them again. For example, "\"line one"
								 // followed by "line two\"" becomes "line one line two".
								 result = (String)snmpResult.get(++i);
								 if(result==null) break;
								 rhsVal=rhsVal+" "+result;
								 endIndx = rhsVal.lastIndexOf("\"");
							 }
							
							// Strips the surrounding quotes, or only the opening one if the rows
							// ran out without a closing quote.
							rhsVal = new String(endIndx > 0 ? rhsVal.substring(1, endIndx) : rhsVal.substring(1));
						}
						
						l2.add(rhsVal);
						l1.add(lhsKey);					
					}
				}
				i++;
			}
			
			Object[] rhsobject=l2.toArray();
			
			rhs=new String[rhsobject.length];
			
			for(i=0;i<rhsobject.length;i++)			
			{
				rhs[i] = rhsobject[i].toString();
			}
			
			Object[] object=l1.toArray();
			lhs=new String[object.length];
			for(i=0;i<object.length;i++)			
			{
				lhs[i] = object[i].toString();
			}
			
			
			// Rows that all fail the prefix or '=' checks still give empty arrays and a false
			// result, with no errorMsg set.
			if (lhs.length > 0)
			return true;
			return false;
		}
		// The command text is built only for the error message. Entries in args are rewritten in
		// place, and these rewrites use the index layout chosen above. Index 12 is authPass. Index
		// 16 is the context without encryption and encryptPass with it. Index 20 is the context
		// with encryption. In the v1/v2 layout index 3 is the community, shown encrypted.
		StringBuffer cmd = new StringBuffer("java com/eg/snmpgetsubtree");
		for (int i = 0; i < args.length; i++)
		{
			cmd.append(" ");
			if (snmpVersion.equalsIgnoreCase("v3"))
			{
				if ((str_Context != null) && (str_Context.trim().length() == 0))
				{
					if (!isEncryptionEnabled && (i == 16))
						args[i] = "\"\"";
					else if (isEncryptionEnabled && (i == 20))
						args[i] = "\"\"";
				}

				// An engine flag never set by -engineid is shown as "no".
				if ((engineIDVal == null) || (engineIDVal.trim().length() == 0))
				{
					if (!isEncryptionEnabled && (i == 17))
						args[i] = "no";
					else if (isEncryptionEnabled && (i == 21))
						args[i] = "no";
				}

				// Index 12 holds authPass in both v3 layouts; a blank password shows as a quoted
				// space, and any other is encrypted before display.
				if ( (authPass != null) && (authPass.trim().length() == 0) && (i == 12))
					args[i] = "\" \"";
				if ( (authPass != null) && (authPass.trim().length() > 0) && (i == 12))
					args[i] = EgCrypt.encrypt(args[i]);

				if (isEncryptionEnabled )
				{
					if ( (encryptPass != null) && (encryptPass.trim().length() == 0) && (i == 16))
						args[i] = "\" \"";
					if ( (encryptPass != null) && (encryptPass.trim().length() > 0) && (i == 16))
						args[i] = EgCrypt.encrypt(args[i]);
				}
			}
			else if ((args.length == 10) && (i == 3) && (args[i] != null))
				args[i] = EgCrypt.encrypt(args[i]);
			
			cmd.append(args[i]);
		}		
				
		// reportingName and errorMsg are not declared here, so the superclass supplies them.
		errorMsg = new String("Failed to run " + cmd + " for " + reportingName + 
				" with community " + EgCrypt.encrypt(community) + " and MIB=" + this.mibName);
		System.out.println("From EgSnmpTest :" + errorMsg);
		
		return false;
	}
	
	/**
	 * Replaces every occurrence of pattern, working from the end of inStr, so each replacement
	 * changes only text after the next match to the left. Match positions found in the unchanged
	 * inStr stay valid in outStr. Example: replace("a.b.a", "a", "") finds index 4, then 0, and
	 * returns ".b.".
	 */
	public String replace(String inStr, String pattern, String replaceBy) {
		
		StringBuffer outStr = new StringBuffer(inStr);
		
		// loop from last 
		int start = inStr.length();
		int patlen = pattern.length();
		int indx;
		
		while ((indx = inStr.lastIndexOf(pattern, start-1)) > -1) {
			outStr.replace(indx, indx+patlen, replaceBy);
			start = indx;
		}
		
		return outStr.toString();
	}
	
	@Override
	public void freeTest() 
	{
		lhs = null;
		rhs = null;
	}
}
