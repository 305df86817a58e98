/*
 * Reports one health value per storage pool. It runs a storage-pool health command on the target
 * host over SSH or rexec and parses the text output. computeMeasures groups indented drive lines
 * under the pool header line above them, maps each header's status to a number and adds one
 * measure per pool. It also stores each pool's drive lines, with fields joined by fieldSep, in
 * ddHash under the pool name. IsiStrPoolStatTest_DD reads that table to write detail lines for a
 * pool, so computeMeasures has to run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiStrPoolStatTest extends EgSnmpGenericTest {

	boolean isFirst = true;
	/**
	 * Shared by all instances; filled once from the agent's separator setting and then reused.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that guards the one-time fill of fieldSep.
	 */
	private static String syncLock = new String("x");
	/**
	 * Maps each pool name to its list of drive lines. Each pass replaces a pool's entry, and an
	 * entry stays until the same pool name is put again.
	 */
	public Hashtable ddHash = new Hashtable();
	String cmdToExecute = "";
	String oneFSVersion = "";
	private boolean isSudo = false;
	
	public IsiStrPoolStatTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
		// A use_sudo value of "true" or "yes", in any case, prefixes the command with sudo.
		String useSudo = getValueForParam("use_sudo");
		if( useSudo != null && ( useSudo.equalsIgnoreCase("true") || useSudo.equalsIgnoreCase("yes") ) )
        	isSudo = true;
        else
        	isSudo = false;
		needAgentlessDD = true;
		// Checked again inside the lock, so only the first constructor to get there reads the
		// separator, even when several run at once.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
        }	
	}
	
	@Override
	public void computeMeasures(Hashtable iHash) {
		try {
			if( isSudo )
				cmdToExecute = "sudo isi storagepool health --verbose";
			else
				cmdToExecute = "isi storagepool health --verbose";
			
			// getCmdOutput returns null for an empty target host; the null check below handles
			// that.
			ArrayList cmdOutputArrayList = getCmdOutput( cmdToExecute );
			Hashtable strHash = new Hashtable();
			
			if( cmdOutputArrayList != null && cmdOutputArrayList.size()>0 ) {
				String strpName = "";
				for ( int i = 0; i < cmdOutputArrayList.size() ; i++ ) {
					String value = (String) cmdOutputArrayList.get(i);
				   	ArrayList strOutList = new ArrayList();
				   	StringTokenizer pTokenizer = new StringTokenizer( value , " ");
				   	// A line with exactly two tokens and no leading space is a pool header, "name
				   	// status", kept whole as the key. An indented line with more than four tokens
				   	// is a drive line and is added under the most recent header.
				   	if( pTokenizer.countTokens() == 2 && !value.startsWith(" ") ) {
				   	    strpName = value;
				    } else if( value.startsWith(" ") && pTokenizer.countTokens() > 4 ) {
				   	    if( strHash.containsKey( strpName ) ) {
				   		    strOutList = (ArrayList) strHash.get( strpName );
				   		    strOutList.add( value );
				   		    strHash.put( strpName , strOutList );
				   	    } else {
				   		    strOutList.add( value );
				   		    strHash.put( strpName , strOutList );
				    	}
				    } 
				}
			}
			// Only headers followed by at least one drive line reach strHash, so a pool with no
			// drive lines gets no measure. An empty result is logged once.
			if( strHash == null || strHash.size() == 0 ) {
				if( isFirst ) {
				    logToErrorFile("Info :", "IsiStrPoolStatTest, No Storage pool found for ", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration poolEnum = strHash.keys();
			while( poolEnum.hasMoreElements() ) {
				String str = (String) poolEnum.nextElement();
				ArrayList strValList = (ArrayList) strHash.get( str );
				
				String errorMsg = "";
				// The header is split at its first space into pool name and status, e.g. "p1 ok"
				// gives "p1" and "ok".
				String strpName = str.substring(0 , str.indexOf(" ")).trim();
				String sPoolStatus = str.substring( str.indexOf(" ") , str.length() ).trim();
				double healthVal = -5.0D;
				
				// After an exact "ok" (0), the status letters are tested in the order u, s, m, r,
				// d (1 to 5). A status holding several letters takes the first match, e.g. one
				// with both s and d gives 2. No match gives -5.
				if( sPoolStatus != null ) {
					sPoolStatus = sPoolStatus.toLowerCase().trim();
					if ( sPoolStatus.equalsIgnoreCase("ok") )
				    	healthVal = 0.0D; 
					else if ( sPoolStatus.indexOf("u") > -1)
				    	healthVal = 1.0D;
					else if ( sPoolStatus.indexOf("s") > -1)
				    	healthVal = 2.0D;
					else if ( sPoolStatus.indexOf("m") > -1)
					    healthVal = 3.0D;
					else if ( sPoolStatus.indexOf("r") > -1)
				    	healthVal = 4.0D;
					else if ( sPoolStatus.indexOf("d") > -1)
						healthVal = 5.0D;
					else healthVal = -5.0D;
				}
				ArrayList tmpAList = new ArrayList();
				for(int i = 0; i < strValList.size(); i++ ) {
					String tmpVal = (String) strValList.get(i);
					tmpVal = tmpVal.trim();
					// Only the first three tokens are used: drive name, state (turned into text by
					// getState) and id/bus. Any later tokens are dropped.
					StringTokenizer sTokenizer = new StringTokenizer( tmpVal , " " );
				    int idx = 1;
				    String nodeDrvName = "";
				    String nodeDrvStr = "";
				    String nodeDrvIdBusId = "";
				    while( sTokenizer.hasMoreTokens() ) {
					    String str1 = sTokenizer.nextToken();
					    if( idx == 1 )
				        	nodeDrvName = str1;
				        if( idx == 2 ) 
				        	nodeDrvStr = getState( str1 );
				   	    if( idx == 3 )
				    	    nodeDrvIdBusId = str1;
				   	    idx++;
				    }
				    // Fields are joined with fieldSep, so each stored line carries three fields
				    // for the detail writer.
				    tmpVal = nodeDrvName + fieldSep + nodeDrvStr + fieldSep + nodeDrvIdBusId;
				    if( tmpVal != null ) 
				    	tmpAList.add( tmpVal );
				}
				ddHash.put( strpName , tmpAList );
				ArrayList mList = new ArrayList();
				mList.add( new Double( healthVal ) );
				System.out.println( entity + " MeasureList :" + mList );
				addNewMeasure( strpName , mList );
			}
		} catch( Exception ex ) {
			logToErrorFile("Exception :", "IsiStrPoolStatTest Exception occured in computeMeasures() for "+targetHost, ex.toString());
		}
	}
	/**
	 * Uses the same letter order as the pool status mapping but returns a label; "-" when no
	 * letter matches.
	 */
	private String getState( String sPoolState ) {
		String nodeDrvState = "";
		try {
			if ( sPoolState != null && sPoolState.trim().length() > 0 )
				   sPoolState = sPoolState.toLowerCase().trim();
			if ( sPoolState.equalsIgnoreCase("ok") )
				nodeDrvState = "OK"; 
			else if ( sPoolState.indexOf("u") > -1)
			    nodeDrvState = "Too few nodes";
			else if ( sPoolState.indexOf("s") > -1)
				nodeDrvState = "Nodes or drives are smartfailed";
			else if ( sPoolState.indexOf("m") > -1)
				nodeDrvState = "Missing drives";
			else if ( sPoolState.indexOf("r") > -1)
				nodeDrvState = "Nodes or drives need repair";
			else if ( sPoolState.indexOf("d") > -1)
				nodeDrvState = "Nodes or drives are down";
			else  nodeDrvState = "-";
		} catch( Exception ex) {
			logToErrorFile("Exception :", "IsiStrPoolStatTest Exception occured in getState() for",targetHost);
		}
		return nodeDrvState;
	}
	//Runs the command on the target host over ssh or rexec
	private ArrayList getCmdOutput(String cmdToExecute) {
		// The result is null when the target host is empty and an empty list when no protocol
		// applies.
		ArrayList cmdOutputArrayList = new ArrayList();
		try {
			String osProtocol = "";
			if (targetHost == null || targetHost.equals( "" ) ) {
					return null;
			}
			if( isSSH || isRexec ) {
				// A NONE os or user is logged as an error, but the command is still attempted.
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") ) {
						errorMsg ="IsiStrPoolStatTest is configured in Agentless and os/aluser can't  be NONE for "+ targetHost;
						logToErrorFile("ERROR",entity,errorMsg );
				}
				// alos picks the protocol: "linux" selects ssh, "rexec" selects rexec, and
				// anything else runs nothing.
				if (alos.equalsIgnoreCase("linux"))
					osProtocol = "ssh";
				else if (alos.equalsIgnoreCase("rexec"))
					 osProtocol = "rexec";
			}
			if ( osProtocol.equalsIgnoreCase("ssh") ) {
			     // An agent-wide switch picks the Java SSH client. Its result holds output lines
			     // at index 0 and error lines at index 1, and the error lines are logged when
			     // present.
			     if ( EgMainAgent.bUseJavaSshForRemoteAgent ) {
			    	EgJavaSSH jSSH = new EgJavaSSH(targetHost,sshPort,aluser,alpassword);
	 			    ArrayList tmpArr = jSSH.executeCommand(cmdToExecute);
	 			    ArrayList tmpArr1 = new ArrayList();
	 			    if( tmpArr != null ) {
	 				    cmdOutputArrayList = (ArrayList) tmpArr.get( 0 );
	 			    	tmpArr1 = (ArrayList) tmpArr.get(1);
	 	 			   	if( tmpArr1 != null && tmpArr1.size() > 0 ) {
	 	 				   logToErrorFile("ERROR :", reportingName, "Error Message :" +tmpArr1);
	 	 				   System.out.println("Result Message  :" +cmdOutputArrayList + "      Error Message  :"+tmpArr1 );
	 	 			   }
	 			   }
			     } else {
				     cmdOutputArrayList = EgSSHUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmdToExecute);
				     if( cmdOutputArrayList != null )
				    	 System.out.println("cmdOutputArrayList "+cmdOutputArrayList );
			     }
	 		} else if ( osProtocol.equalsIgnoreCase("rexec") )
			      cmdOutputArrayList = EgRexecUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmdToExecute);
			System.out.println( entity +" cmdOutputArrayList :"+ cmdOutputArrayList );
		} catch (Exception ex ) {
			logToErrorFile("Exception :", "IsiStrPoolStatTest Exception occured in getCmdOutput() for "+targetHost, ex.toString());
		}
		
		return cmdOutputArrayList;
	}
	/**
	 * Runs a single pass with the given command-line arguments.
	 */
	public static void main(String[] args) {
		Hashtable iHash = new Hashtable();
		IsiStrPoolStatTest sp = new IsiStrPoolStatTest(args);
		sp.computeMeasures(iHash);
	}

}
