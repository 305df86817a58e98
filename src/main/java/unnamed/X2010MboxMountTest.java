/*
 * Reports, for each mailbox database, whether it is mounted and how much free space its log volume
 * has. It gets this by running the XChgDBMount.ps1 script through the Exchange management shell.
 * The constructor builds the script command with the ServerName parameter and fixes the shell
 * path, taken from the XChgExtensionShellPath parameter or found by findShellPath in the PATH
 * value printed by 'set'. computeMeasures parses each output line as 'name; mounted; space' and
 * adds two measures per database.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Mailbox mount table test. gets the mail box mount information.
 */
public class X2010MboxMountTest extends GenericTest {
	private String consolePath = "";
	private String serverName = "";
	private String cmd = "";
	public X2010MboxMountTest( String tArgs[] ){
		super( tArgs );
		// Two measures per database: mount state, then log free space.
		setMeasureCount( 2 );
		isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		serverName = getValueForParam("ServerName");
		// The script gets the server name as its one argument; the signed copy is used when signed
		// scripts are enabled.
		cmd =  EgInstallInfo.getInstallDir() + "/lib/XChgDBMount.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgDBMount.ps1";
		cmd += " "+ serverName ;
		// The shell path is resolved only here, so if it stays null every computeMeasures call
		// returns at once.
		if( consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")){
			consolePath = findShellPath();
		}
	}
	
	public void computeMeasures( Hashtable prevValues ){
		
		if( consolePath == null ){
			System.out.println( "console path is found to be empty in X2010MboxMountTest. So existing ..." );
			return ;
		}
		
		try{
			EgUtilities util = EgUtilities.createInstance();
			
			ArrayList result = util.getExecOutputLinesForPSCommand( consolePath, cmd );
			
			// A two-element result is taken as [output, errors] and only the output is kept; a
			// result of any other size is used as the output list itself.
			if( result != null && result.size() == 2 )
				result = ( ArrayList ) result.get(0);
			
			if( result == null || result.size() == 0 )
				return ;
			
			String dbName = "";
			String moutnstatus = "";
			String logVol = "";
			String tok = "";
			String error = "";
			// mount and logFreeSpace are not reset per line. A status other than True or False, or
			// a size with no space in it, reuses the previous database's value, or -5 on the first
			// line.
			double mount = -5.0;
			double logFreeSpace = -5.0;
			String logFreeSpaceStr = "";
			// DB1; False; 22.15GB (23792029696 bytes)	
			for ( int i = 0, size = result.size(); i < size; i ++ ){
				tok = ( ( String ) result.get(i) ).trim() ;
				
				if( tok == null || tok.length() == 0 ) continue ;
				StringTokenizer st = new StringTokenizer( tok, ";" ) ;
				// Lines with fewer than three ';' fields are skipped, and fields after the third
				// are ignored.
				if( st.countTokens() < 3 ) continue ;
				
				dbName = st.nextToken().trim() ;
				moutnstatus = st.nextToken().trim() ;
				logVol = st.nextToken().trim() ;
				
				if( moutnstatus.equalsIgnoreCase("True")  )
					mount = 1;
				else if( moutnstatus.equalsIgnoreCase("False") )
					mount = 0.0;
				
				// Example: "22.15GB (23792029696 bytes)" gives the text "22.15GB" here; the unit
				// suffix is dropped before parsing. If the rest does not parse as a double, the
				// exception is printed and the earlier value stays.
				if ( logVol.indexOf( " " ) > -1 ){
					logFreeSpaceStr = logVol.substring( 0, logVol.indexOf( " " ) );
					logFreeSpaceStr = logFreeSpaceStr.trim().replaceAll( "[^0-9.]+$", "" );
				
					try{
						logFreeSpace = Double.parseDouble( logFreeSpaceStr ) ;
					}
					catch( NumberFormatException ne ){
						System.out.println("[X2010MboxMountTest] Exception occured in converting string to double value "+ne);
					}
				}
				ArrayList measures = new ArrayList();
				measures.add( new Double(mount) );
				measures.add( new Double( logFreeSpace ) );
				// The database name from the script is used as the measure name unchanged.
				addNewMeasure( dbName, measures );
			}	
		
		}
		catch( Exception e ){
			System.out.println("[X2010MboxMountTest] Exception occured while calling computeMeasures : "+e);
		}
	}
	
	public static void main(String tArgs[]){
		X2010MboxMountTest x = new X2010MboxMountTest( tArgs );
		x.computeMeasures( new Hashtable() );
	}
	
	//Find the exchange server bin path from env variable for exchange
	public String findShellPath(){
	
		// Builds the exshell.psc1 path from the first PATH entry containing 'Exchange Server'
		// after its start. An entry with 'bin' gets '\exshell.psc1' appended; others are cut after
		// 'Exchange Server' and get '\bin\exshell.psc1'. Returns null when nothing matches.
		ArrayList lists = null ;
		String cmdLine = "set" ;
		XCmdGeneric remoteCmd = null ;

		if( !meAgentless ){
			EgUtilities util = EgUtilities.createInstance();
			lists = util.getExecOutputLines( cmdLine );	
		}
		else if( remoteCmd == null ){
	    	remoteCmd = new XCmdGeneric( nbtName ) ;
	    	lists = remoteCmd.executeRemoteCommand( cmdLine );
		}

		ArrayList errorsList = null ;
		ArrayList valuesList = null ;


		if( lists != null && lists.size() >= 2 ){
		
			// Element 0 holds the output lines and element 1 the error lines.
			errorsList = ( ArrayList ) lists.get(1) ;
			valuesList	= ( ArrayList ) lists.get(0) ;
			int valuesSize = valuesList.size();
			int i = 0 ;
			String val = "" ;
			String token = null ;

			for (int j= 0;j<valuesSize; j++ ){
				val = (String)valuesList.get(j);
				if(val.toLowerCase().startsWith("path=")  && val.indexOf("Exchange Server") >= 0){
					i = val.indexOf("=");
					if( i >= 0 ){
						val = val.substring( i+1 ) ;
						//now we are supposed to get the value of env var
						StringTokenizer st=new StringTokenizer(val,";");
						int no=st.countTokens();
						int eIndex = -1 ; int bIndex = -1 ;
						String sToken = "";

						for(int k=0;k<no;k++)
						{
							sToken = st.nextToken();
							eIndex = sToken.indexOf("Exchange Server");
							bIndex = sToken.toLowerCase().indexOf("bin");
							if(eIndex > 0 && bIndex > 0){
								sToken = sToken+"\\exshell.psc1";
								System.out.println("[X2010MboxMountTest] Found path 1 "+sToken);
								return sToken;
							}
							else if(eIndex > 0){
								val  = sToken.substring( 0, eIndex + "Exchange Server".length() ) ;
								val = val + "\\bin\\exshell.psc1" ;
						
								System.out.println("[X2010MboxMountTest] Found path "+val);
								return val;
							}
						}
				
					}
				}
			}
			errorMsg = "No information found regarding the Exchange Server in the %path% variable" ;
			setErrorMessage( errorMsg ) ;
		}
		return null ;
	}
	
}
