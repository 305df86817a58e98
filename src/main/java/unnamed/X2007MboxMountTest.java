/*
 * Reports whether each Exchange mailbox database is mounted. It runs a Get-MailboxDatabase
 * pipeline through the Exchange management shell and parses the formatted list output. The shell
 * path comes from the XChgExtensionShellPath parameter or, when that is blank or 'none', from
 * findShellPath, which searches the PATH value printed by 'set'. computeMeasures walks the output
 * lines in order, remembers the latest StorageGroup and Name, and adds one measure of 100 or 0 at
 * each Mounted line.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test class for exchange mailbox mount info
 */

public class X2007MboxMountTest extends GenericTest {
	
	/**
	 * Together with CommandArgs2, which the constructor appends once, this makes the shell print
	 * each database as Name, Server, StorageGroup and Mounted lines of the form 'Key : value', in
	 * that order.
	 */
	private String CommandToRun = "Get-MailboxDatabase -Status" ;
	private String CommandArgs2 = " | FL Name,Server,StorageGroup,Mounted" ;
	
	private String XChgServerName ;
	private String XChgExtensionShellPath ;
	private EgUtilities util ;

	public X2007MboxMountTest( String tArgs[] ){
	    super( tArgs ) ;
	    // One measure per database: its mount state.
	    setMeasureCount( 1 ) ;
	    XChgExtensionShellPath = getValueForParam("XChgExtensionShellPath");
	    isDynamicInfoTest = true ;
	    CommandToRun += CommandArgs2 ;
	}
	
	public static void main(String tArgs[] ){
	    X2007MboxMountTest x = new X2007MboxMountTest( tArgs ) ;
	    Hashtable instances = new Hashtable();
	    x.computeMeasures(instances) ;
	}
	//Find the exchange server bin path from env variable for exchange
	public String findShellPath(){
	
		// Returns the exshell.psc1 path built from the first PATH entry that contains 'Exchange
		// Server' after its start, or null when there is no match or no output.
		ArrayList lists = null ;
		String cmdLine = "set" ;
		XCmdGeneric cmd = null ;

		// Locally 'set' runs in this process; in agentless mode it runs on the host named by
		// nbtName. Either way, element 0 of the result holds the output lines and element 1 the
		// error lines.
		if( !meAgentless ){
			lists = EgUtilities.createInstance().getExecOutputLines( cmdLine );	
		}
		else if( cmd == null ){
	    	cmd = new XCmdGeneric( nbtName ) ;
	    	lists = cmd.executeRemoteCommand( cmdLine );
		}

		ArrayList errorsList = null ;
		ArrayList valuesList = null ;


		if( lists != null && lists.size() >= 2 ){
		
			errorsList = ( ArrayList ) lists.get(1) ;
			valuesList	= ( ArrayList ) lists.get(0) ;
			int valuesSize = valuesList.size();
			int i = 0 ;
			String val = "" ;
			String token = null ;

			for (int j= 0;j<valuesSize; j++ ){
				val = (String)valuesList.get(j);
				// Only the PATH line that mentions 'Exchange Server' is searched, with its prefix
				// matched case-insensitively, and the first matching entry decides the result.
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
							// Example: the entry 'C:\Apps\Exchange Server\bin' gives
							// 'C:\Apps\Exchange Server\bin\exshell.psc1'. The entry
							// 'C:\Apps\Exchange Server\Scripts' has no 'bin', so the next branch
							// cuts after 'Exchange Server' and gives the same result. Entries
							// where the name starts at index 0 are skipped.
							if(eIndex > 0 && bIndex > 0){
								sToken = sToken+"\\exshell.psc1";
								System.out.println("[X2007MboxMountTest] Found path 1 "+sToken);
								return sToken;
							}
							else if(eIndex > 0){
								val  = sToken.substring( 0, eIndex + "Exchange Server".length() ) ;
								val = val + "\\bin\\exshell.psc1" ;
						
								System.out.println("[X2007MboxMountTest] Found path "+val);
								return val;
							}
						}
				
					}
				}
			}
			// Reached only when 'set' output arrived but no entry matched; when no output came
			// back, the method returns null without setting a message.
			errorMsg = "No information found regarding the Exchange Server in the %path% variable" ;
			setErrorMessage( errorMsg ) ;
		}
		return null ;
	}
	
    public void computeMeasures( Hashtable prevValues ){
	    // A blank or 'none' parameter makes the path come from PATH on each call until a search
	    // succeeds, since a null result leaves the field null again.
	    if(XChgExtensionShellPath==null || XChgExtensionShellPath.length() == 0 || XChgExtensionShellPath.equalsIgnoreCase("none")){
	    	XChgExtensionShellPath = findShellPath();
	    }
	    System.out.println("[X2007MboxMountTest] XChg path is "+XChgExtensionShellPath);
	    ArrayList lines = null ;

	    // In agentless mode lines stays null, so the method returns at the check below with no
	    // measures.
	    if( !meAgentless ){
	    	util = EgUtilities.createInstance();
			lines = util.getExecOutputLinesForPSCommand( XChgExtensionShellPath, CommandToRun );
		
	    }
	    if( lines == null || lines.size() < 2 ){	
		System.out.println("command output is null");
		return ;
	    }
	    ArrayList errorsList = null ;
	    ArrayList valuesList	= null ;
		errorsList = ( ArrayList ) lines.get(0) ;
	    // Both names refer to element 0, the output lines; element 1 is not read.
	    valuesList = errorsList ;

	    if( valuesList == null || valuesList.size() == 0 )	return ;

		int valuesSize = valuesList.size();
	
		String sgName = "" ;
		String dbName = "" ;
		String serverName = "";
		String tok = null ;
		double value = -5 ;
		// sgName and dbName carry over between lines. Each Mounted line closes a record and
		// reports it under the most recent Name and StorageGroup seen before it.
		for (int i = 0;i <valuesSize;i++ ){
			tok = (String)valuesList.get(i) ;
			if(tok==null || tok.length() == 0)
				continue;
			tok = tok.trim();
			if( tok.startsWith("StorageGroup")  ){
				sgName = getStringValue( tok );
		    }
		    else if( tok.startsWith("Name") ){
				dbName = getStringValue( tok );
			}
		    else if( tok.startsWith("Mounted") ){
				String mounted = getStringValue(tok);
				value = 100;
				// Any text other than 'True' in any case, including an empty value, reports 0.
				if( mounted.equalsIgnoreCase("True")  ) 
				    value = 100.0 ;
				else 
				    value = 0.0 ;
					
				ArrayList values = new ArrayList();
				values.add( new Double( value ) ) ;
				String name = "";	
				// Example: StorageGroup 'SG1' and Name 'DB1' give 'SG1:DB1'; with no storage group
				// the name is just 'DB1'.
				if( sgName == null || sgName.trim().length() == 0 )
				    name = dbName ;
				else
				    name = sgName + ":" +dbName;

				// A name of 129 or more characters is cut to its first 127.
				if( name != null && name.length() > 128  )
				    name = name.substring(0, 127);

				addNewMeasure( name, values );
			}
	    }
	      
	    return;	
    }
    
    /**
     * Returns the text after the first ':' with any later ':' restored, e.g. 'Server : a:b' gives
     * 'a:b'. StringTokenizer skips empty fields, so a key with nothing after it gives an empty
     * string. Null or empty input gives a single space.
     */
    private String getStringValue( String val ){
		String noVal = " ";
		if( val == null || val.length() == 0 ) return noVal ;
		
		String tok = "" ;
		String value = "" ;
		StringTokenizer st = new StringTokenizer( val, ":" );
		if( st.countTokens() <= 1  ) return value ;
		st.nextToken() ;
		value = st.nextToken();
		if( value == null ) return noVal ;
		while( st.hasMoreTokens() ){
		    value += ":" + st.nextToken() ; 
		}
		return value.trim() ;
    }
    
    /**
     * Parses the text after the key as an int, giving -5 when it is not a number.
     */
    private int getNumValue( String val ){
		String valStr = getStringValue( val ) ;
		if( valStr == null ) return -5 ;
		int r = -5 ;
		try{
			r = Integer.parseInt( valStr ) ;
		}
		catch( Exception ne ){
			r = -5 ;
		}
		return r ;
    }
    
    /**
     * Converts a size to GB. Values ending in 'KB' are divided by 1024*1024, so '2097152KB' gives
     * 2.0; other values ending in 'B' are divided by 1024^3. The KB test must come first because
     * 'KB' also ends in 'B'. Text that fails to parse, or has neither suffix, yields 0.0.
     */
    private double getValueInGB( String val ){
		double kb = 1024 * 1024.0 ;
		double gb = kb * 1024 ;
		double r = 0.0 ;
		String valStr = getStringValue( val ) ;
		if( valStr == null ) return 0.0 ;
		
		double res = 0.0 ;
		if( valStr.endsWith("KB") ){
			 String tStr = valStr.substring(0, valStr.length() - 2) ;
		     try{
				 res = Double.parseDouble( tStr ) ;
				 res /= kb ;
		     }
		     catch( Exception ne ){
				 ne.printStackTrace() ;
		     }
		}
		else if( valStr.endsWith("B") ){
			 String tStr = valStr.substring(0, valStr.length() - 1) ;
		    try{
				 res = Double.parseDouble( tStr ) ;
				 res /= gb ;
		    }
		    catch( Exception ne ){
				 ne.printStackTrace() ;
		    }
		}
		return res;      
    }
}
