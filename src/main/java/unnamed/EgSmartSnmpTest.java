/*
 * Reads SNMP connection settings from the test parameters once, in the constructor, then walks an
 * OID subtree with snmpgetsubtree and splits each returned "oid=value" line into an index part and
 * a value part. The constructor fills the public fields (version, community or v3 credentials,
 * port, transport, timeout, context, engine ID flag), falling back to defaults where parameters
 * are absent. runSnmpCmdForOid builds its argument list from those fields, so it must run after
 * construction. It overwrites the shared lhs and rhs arrays on every call, and freeTest clears
 * them. Subclasses supply computeMeasures and read lhs and rhs after a successful walk.
 */
package unnamed;

import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class respresents functionality common for all SNMP tests
 * 
 */


public abstract class EgSmartSnmpTest extends EgSmartTest {
	protected ArrayList al_measureNames;
	protected ArrayList al_oids;
	public String community = "public";
	public String username="none";
	public String authPass="none";
	public String authType="none";
	public String snmpVersion="v1";
	public String encryptType="none";
	public String encryptPass="none";
	public boolean isEncryptionEnabled=false;
	public String str_Context="";
	public String engineIDVal ="";
	public String snmpWalkCmd = "snmpgetsubtree";	
    /**
     * After a walk that returns entries, lhs[i] and rhs[i] come from the same output line, so the
     * two arrays stay parallel and equal in length.
     */
    public String lhs[];//OID index parts (left of '=') and values (right of '=') from the snmpgetsubtree output
    public String rhs[];
    public String snmpPortNo="161";
    public String transportLayer="udp";
    public String mibName;
    
    private boolean isWindowsOS = false;
    private EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Passed to every snmpgetsubtree call and to the shared EgUtilities instance; the constructor
     * may replace the default of 10.
     */
    int timeOut = 10;
    

    
    /**
     * Only the community matters for "v1" and "v2"; any other version string is treated as v3 and
     * reads user, authentication and optional encryption settings, with both passwords decrypted
     * through EgCrypt.
     */
    public EgSmartSnmpTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		community = getValueForParam("snmpCommunity");
		snmpVersion=getValueForParam("snmpversion");
		// Defaulting here means the equalsIgnoreCase calls below and in runSnmpCmdForOid never see
		// a null version.
		if (null == snmpVersion) {
			snmpVersion = "v1";
		}
		
		if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
			community = getValueForParam("snmpCommunity");
			if(null == community) {
				community = "none";
			}
		} else {           //for snmp version v3

			username = getValueForParam("username");
			String authPassStr = getValueForParam("authpass");
			if(authPassStr != null) {
			     authPass = EgCrypt.decrypt(authPassStr);
			}
			authType = getValueForParam("authtype");
			
			String isEncryptionEnabledStr = getValueForParam("encryptflag");
			if(isEncryptionEnabledStr != null) {
				// Boolean parsing gives true only for "true" in any case, so "yes" leaves
				// encryption off, unlike the data_over_tcp and engineid flags below.
				isEncryptionEnabled = new Boolean(isEncryptionEnabledStr).booleanValue();
			}
			
			//getting the encryptType and encryptionPassword if encryptFlag is enabled.
			if (isEncryptionEnabled) {
				encryptType = getValueForParam("encrypttype");
				String encryptPassStr = getValueForParam("encryptpassword");
				if(encryptPassStr != null) {
					encryptPass = EgCrypt.decrypt(encryptPassStr);
				}
				
				if(encryptType == null) {
					encryptType = "des";	//default says "des"
				} else if(encryptPass == null) {
					encryptPass = "none";
				}		
			}
		
			// Validate the parameters for snmp version: v3
			if(username == null) {
				username = "none";
			} else if(authPass == null) {
				authPass = "none";
			} else if(authType == null) {
				authType = "md5";
			}
		}		

		// A missing port or community is only logged; construction carries on.
		if ( (snmpPortNo == null) || (snmpPortNo.equals("")) )
			logToErrorFile("ERROR", entity, "snmpPort not defined");
		if ( (community == null) || (community.equals("")) )
			logToErrorFile("ERROR", entity, "snmpCommunity not defined");

		// A port that does not parse falls back to 161; parseInt also throws NumberFormatException
		// for null, so a missing port ends up as 161 too.
		try {
			Integer.parseInt(snmpPortNo);
		} catch (NumberFormatException e) {
			snmpPortNo = "161";
			e.printStackTrace();
		}
		
		//timeout is taken from the test parameters, else from the SNMPTIMEOUT
		//system property, else the default of 10 is used
		
		String timeoutStr = getValueForParam("timeout");
		timeOut = 10;
		// The test parameter wins over the SNMPTIMEOUT property, and a non-numeric value in either
		// gives 10; for example "30" gives 30 and "abc" gives 10.
		if (null != timeoutStr) {
			int myInt = 10;
			try {
				myInt = Integer.parseInt(timeoutStr);
			} catch(Exception E) {
				// keep the default if the value is not a number
			}
			timeOut = myInt;
		}
        else {
			String property = System.getProperty("SNMPTIMEOUT");
			if (property != null) {
				int myInt = 10;
				try {
					myInt = Integer.parseInt(property);
				} catch(Exception E) {
					// keep the default if the value is not a number
				}
				timeOut = myInt;
			}
		}

		// setting whether UDP or TCP for SNMP walk command
			String isEGMibsRunningOverTCPStr = getValueForParam("data_over_tcp");
		// "true" or "yes", trimmed and in any case, selects tcp; any other value, or no value,
		// gives udp.
		if (isEGMibsRunningOverTCPStr != null) {
			if (isEGMibsRunningOverTCPStr.trim().equalsIgnoreCase("true") ||
				isEGMibsRunningOverTCPStr.trim().equalsIgnoreCase("yes")) {
				transportLayer = "tcp";
			} else {
				transportLayer = "udp";
			}
		} else {
			transportLayer = "udp";
		}
		
		//engineID flag for snmp v3, passed to snmpgetsubtree as "yes" or "no".
		String engineIDStr = getValueForParam("engineid");
		if(engineIDStr != null) {
			if(engineIDStr.trim().equalsIgnoreCase("true") || engineIDStr.trim().equalsIgnoreCase("yes")) {
				engineIDVal = "yes";
			} else {
				engineIDVal = "no";
			}
		} else {
			engineIDVal = "no"; // Default
		}
		
		//Context option for SNMP version 3.
		str_Context = getValueForParam("context");
		// Absent, empty or "none" (in any case) all become the empty string, which is still passed
		// after "-n".
		if(str_Context == null || str_Context.length() == 0 || str_Context.equalsIgnoreCase("none")) {
			str_Context = "";
		}
		
		if ((System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)) {
    		isWindowsOS = true;
    	}
    	
    	// The utility instance gets the same timeout that the walks use.
    	egutil.setTimeout(timeOut);
	}

	/**
	 * Returns true only when at least one output line matching the OID was parsed into lhs and
	 * rhs. Otherwise it stores a printable command in errorMsg and returns false, leaving lhs and
	 * rhs null.
	 */
	public boolean runSnmpCmdForOid(String oid) {
		if (oid == null)
			return false;
		
		// A trailing ".0" is dropped so the OID names the object itself; for example
		// "1.3.6.1.2.1.1.1.0" becomes "1.3.6.1.2.1.1.1".
		if (oid.endsWith(".0")) {
			oid = oid.substring(0, oid.lastIndexOf(".0"));
		}
		ArrayList tempAl = null;
		String[] paramsList = null;
		
		if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
            // In this layout the OID sits at index 8; the parent retry below overwrites that slot.
            paramsList = new String[]{"-p",""+snmpPortNo,"-c",community,"-o","-v",((snmpVersion.equalsIgnoreCase("v1")) ? "1":"2"),targetHost,oid,transportLayer};
        } else {
            if (!isEncryptionEnabled) {
                // Without encryption the OID sits at index 14, the context at 16 and the engine ID
                // flag at 17; the retry and the failure message below depend on these positions.
                paramsList = new String[]{"-o", "-w", "2", "-v", "3", "-p", ""+snmpPortNo, "-u", username, "-a", authType, "-A", authPass, targetHost , oid, "-n", str_Context, engineIDVal, transportLayer};
            } else {
                // With encryption the OID moves to index 18, the context to 20, the engine ID flag
                // to 21 and the encryption password to 16.
                paramsList = new String[] {"-o", "-w", "2", "-v", "3", "-p", ""+snmpPortNo, "-u", username, "-a", authType, "-A", authPass, "-x", encryptType, "-X", encryptPass, targetHost, oid, "-n", str_Context, engineIDVal, transportLayer};
            }
        }	

		snmpgetsubtree egsnmp = new snmpgetsubtree(paramsList, timeOut);
		tempAl = egsnmp.getSubTree();
		String temp = "";
		
		// If nothing came back, the last OID component is dropped and the parent is walked. For
		// example, "1.3.6.1.2.1.1.5" becomes "1.3.6.1.2.1.1", and only parent lines that have an
		// '='-separated token equal to the OID, ignoring case, are appended to tempAl.
		if (tempAl.size()==0) {
			// nothing found for the OID itself: walk its parent and keep the entries for this OID
			String leafOid = oid;
			String parentOid = leafOid.substring(0, leafOid.lastIndexOf("."));
			if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
				paramsList[8] = parentOid;
			} else {
				if (!isEncryptionEnabled) {
					paramsList[14] = parentOid;
				} else {
					paramsList[18] = parentOid;
				}
			}
			egsnmp = new snmpgetsubtree(paramsList, timeOut);
			ArrayList parentAl = egsnmp.getSubTree();
			
			String leafEntry = "";
			if (parentAl!=null  && parentAl.size()>0) {
				int parentAlSize = parentAl.size();
				for (int parentAlLoop = 0; parentAlLoop < parentAlSize; parentAlLoop++) {
					temp = (String) parentAl.get(parentAlLoop);
					// A line such as "1.3.6.1.2.1.1.5=host" is kept for OID "1.3.6.1.2.1.1.5"
					// because its first token matches.
					StringTokenizer strTokParent = new StringTokenizer(temp,"=");
					while (strTokParent.hasMoreTokens()) {
						String lhsTok = strTokParent.nextToken();
						if (lhsTok.equalsIgnoreCase(oid) ) {
							leafEntry = temp;
							tempAl.add(leafEntry);
						}
					}
				}
			}
		}		

		// Resetting here means a call that finds nothing leaves lhs and rhs null instead of
		// keeping the previous call's data.
		lhs = null;
		rhs = null;
		ArrayList tempLHS = new ArrayList();
		ArrayList tempRHS = new ArrayList();
		// Holds the OID after ".0" stripping; the failure message reports it.
		mibName = oid;
		
		if(tempAl != null && tempAl.size() > 0) {
			int tempAlSize = tempAl.size();
			String snmpGetSubTreeLine = "";
	        for(int tempAlLoop=0; tempAlLoop < tempAlSize; tempAlLoop++) {                           
	            snmpGetSubTreeLine = ((String)tempAl.get(tempAlLoop)).trim();
	            // This is a plain text prefix test on the trimmed line.
	            if(snmpGetSubTreeLine.startsWith(oid)) {
	                int eqPosition = snmpGetSubTreeLine.indexOf('=');
	                if(eqPosition >= 0) {
	                    String LHS=snmpGetSubTreeLine.substring(0,eqPosition);
	                    String RHS=snmpGetSubTreeLine.substring(eqPosition + 1);
	                    // Removing the OID and the separator after it leaves the index. For
	                    // example, "1.3.6.1.2.1.2.2.1.2.3=eth0" with OID "1.3.6.1.2.1.2.2.1.2"
	                    // gives lhs "3" and rhs "eth0"; an exact OID match gives lhs "".
	                    LHS=replace(LHS,oid,"");
	                    if (LHS.length() > 0) {
	                    	LHS = new String(LHS.substring(1));
	                    }
	                    if (RHS.startsWith("\"")) {
	                    	// quoted value may continue on the following lines
	                    	int indexOfQuote = RHS.lastIndexOf("\"");
	                    	// lastIndexOf returning 0 means the only quote found is the opening
	                    	// one, so the following lines are appended with a space until a
	                    	// closing quote appears. Advancing tempAlLoop here keeps those
	                    	// continuation lines from being parsed as entries of their own.
	                    	while(indexOfQuote <= 0 && ++tempAlLoop < tempAlSize) {
	                    		snmpGetSubTreeLine = (String)tempAl.get(tempAlLoop);
	                    		if (snmpGetSubTreeLine == null)
	                    			break;
	                    		RHS = RHS + " " + snmpGetSubTreeLine;
	                    		indexOfQuote = RHS.lastIndexOf("\"");
	                    	}
	                    	// If no closing quote is ever found, the value runs to the end
	                    	// of the collected text.
	                    	RHS = new String(indexOfQuote > 0 ? RHS.substring(1, indexOfQuote) : RHS.substring(1));
	                    }
	                    tempRHS.add(RHS);
	                    tempLHS.add(LHS);
	                }
	            }
	        }
	        // Copies the parsed lists into the public String arrays that subclasses index.
	        Object[] rhsArray = tempRHS.toArray();
	        this.rhs = new String[rhsArray.length];
	        for (int rhsLoop=0; rhsLoop < rhsArray.length; rhsLoop++) {
	        	this.rhs[rhsLoop] = rhsArray[rhsLoop].toString();
	        }
	        
	        Object[] lhsArray = tempLHS.toArray();
	        this.lhs = new String[lhsArray.length];
	        for (int lhsLoop=0; lhsLoop < lhsArray.length; lhsLoop++) {
	        	this.lhs[lhsLoop] = lhsArray[lhsLoop].toString();
	        }
	        
			
			if (this.lhs.length > 0)
				return true;
			else 
				return false;
		} else {
        	// Builds a readable command line for the error message. For v3, an empty context and
        	// empty passwords are shown as quoted placeholders, and non-empty passwords at index
        	// 12 and index 16 (the latter only with encryption) are shown through EgCrypt.encrypt.
        	StringBuffer buf=new StringBuffer("java com/eg/snmpgetsubtree");
        	for (int count=0; count<paramsList.length; count++) {
        		buf.append(" ");
        		if (snmpVersion.equalsIgnoreCase("v3")) {
	        		if ( (null != str_Context) && ((str_Context.trim().length() == 0))) {
	        			if (!isEncryptionEnabled && (count == 16)) {
	        				paramsList[count] = "\"\"";
	        			} else if (isEncryptionEnabled && (count == 20)) {
	        				paramsList[count] = "\"\"";
	        			}
	        		}
	        		if ( (null == engineIDVal) && ((engineIDVal.trim().length() == 0))) {
	        			if (!isEncryptionEnabled && (count == 17)) {
	        				paramsList[count] = "no";
	        			} else if (isEncryptionEnabled && (count == 21)) {
	        				paramsList[count] = "no";
	        			}
	        		}
	        		if ((null != authPass) && ((authPass.trim().length() == 0)) && (count == 12)) {
	        			paramsList[count] = "\" \"";
        			}
	        		if ( (null != authPass) && ((authPass.trim().length() > 0)) && (count == 12)) {
	        			paramsList[count] = EgCrypt.encrypt(paramsList[count]);
        			}
	        		if (isEncryptionEnabled) {
		        		if ((null != encryptPass) && ((encryptPass.trim().length() == 0)) && (count == 16)) {
		        			paramsList[count] = "\" \"";
		    			}
		        		if ( (null != encryptPass) && ((encryptPass.trim().length() > 0)) && (count == 16)) {
		        			paramsList[count] = EgCrypt.encrypt(paramsList[count]);
		    			}		
	        		}
        		}
        		buf.append(paramsList[count]);
        	}
			// The message names the community field even for v3, where it keeps whatever the
			// constructor read.
			errorMsg = new String("Failed to run " + buf + " for " + this.reportingName +
				" with community " + this.community + " and MIB=" + this.mibName);
            System.out.println("From EgSmartSnmpTest :"+errorMsg);
			return false;
		}
	}
	
    /** Replace all occurrences of the string "search"
     * with the string "replace" within the string "source".
     */
    public String replace(String source, String search, String replace) {
        // Each pass rebuilds source around the first remaining match; for example,
        // replace("a.b.a","a","") gives ".b.".
        int startindex;
        do {
            startindex = source.indexOf(search);
            if (startindex != -1) {
                String before = source.substring(0, startindex);
                String join = before + replace;
                source = join + source.substring(startindex + search.length());
            }
        } while (startindex != -1);
        return source;
    }	
	
	/**
	 * Prints only when the debug flag is set.
	 */
	protected void sop(String str) {
		if (this.debug) {
			System.out.println(str);
		}
	}    

    @Override
    public abstract void computeMeasures(Hashtable htTestParams);
	@Override
	public void freeTest() {
		// Drops the parsed arrays so the next run starts without the previous walk's data.
		lhs = null;
        rhs = null;		
	}
}
