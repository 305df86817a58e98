/*
 * Gathers Exchange DAG health data by running the XchgDAGDetails.ps1 script through the Exchange
 * management shell. It sorts the output lines by prefix into three static tables keyed by
 * reportingName. collectMetrics throttles this: under a lock shared by all instances, it loads the
 * last run time for reportingName from a static table, runs the script only when most of a measure
 * period has passed, and stores the time back. The constructor fixes the shell path and seeds the
 * time table, which collectMetrics needs before its first call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * DAG Base Test
 */
public class XChg13DAGBase extends GenericTest {
	private long lastTime = 0;
	/**
	 * One lock for all instances, so only one DAG collection runs at a time in the process.
	 */
	private static String sync = new String("trr");
	private boolean isCollectDataStatus = false;
	/**
	 * Last collection time per reportingName; instances with the same reportingName share one
	 * throttle through it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private String cmd = "" ;
	private String consolePath = "" ;
	private EgUtilities util = EgUtilities.createInstance();

	/**
	 * Each table maps reportingName to its script output lines with one prefix. They are public
	 * and static so they can be read outside this instance.
	 */
	public static Hashtable dagHealthSummaryHash = new Hashtable();
	public static Hashtable dagHealthDetailsHash = new Hashtable();
	public static Hashtable dagMemberHealthHash = new Hashtable();

	public XChg13DAGBase( String tArgs[] ){
		super( tArgs );
		consolePath = getValueForParam("XChgExtensionShellPath");
		cmd =  EgInstallInfo.getInstallDir() + "/lib/XchgDAGDetails.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XchgDAGDetails.ps1";
		if( consolePath == null || consolePath.trim().length() == 0 || consolePath.equalsIgnoreCase("none")){
			consolePath = findShellPath();
		}
		// Stores lastTime 0 for this reportingName. getObjects unboxes this entry and throws a
		// NullPointerException without it, and the 0 makes the first collectMetrics call run the
		// script.
		fillObjects();
	}
	
	// Runs the DAG script at most once per measure period for each reporting name
	public void collectMetrics(){
		synchronized( sync ){
			getObjects();
			// Example: with measurePeriod 300000, a call 280000 after the last run passes the
			// 270000 threshold and collects; a call at 200000 does not, and the tables stay as
			// they are.
			long crTime = System.currentTimeMillis();
			long timeDiff = ( crTime - lastTime );
			isCollectDataStatus = false;
			if( timeDiff >= ( 0.9*measurePeriod ) ){
				isCollectDataStatus = true;
				lastTime = crTime;
			}
			if( isCollectDataStatus ){
				getDAGHealthInformation();
				// Saves the new lastTime so later calls under this reportingName see it.
				fillObjects();
			}
		}
	}
	
	private void fillObjects(){
		lastTimeHash.put( reportingName, new Long( lastTime ) );
	}
	
	private void getObjects(){
		Long tmp = ( Long ) lastTimeHash.get( reportingName );
		lastTime = tmp.longValue();
	}		
	
	private void getDAGHealthInformation(){
		ArrayList lines = util.getExecOutputLinesForPSCommand( consolePath, cmd );
		// With no output, the three tables get empty lists for this reportingName, so readers see
		// no lines instead of the previous run's.
		if( lines == null || lines.size() < 2 ){
			clearObjects();
			return ;
		}
	    
		ArrayList valuesList = ( ArrayList ) lines.get(0) ;
		ArrayList errorsList = ( ArrayList ) lines.get(1) ;
		
		// Errors are logged, but the output lines are still parsed.
		if( errorsList != null && errorsList.size() > 0  ){
			String tmp = errorsList.toString();
			logToErrorFile( "ERROR", "[XChg13DAGBase] " + reportingName , tmp );
		}
		
		String tok = "";
		ArrayList summaryDetails = new ArrayList();
		ArrayList detailsDetails = new ArrayList();
		ArrayList memberHealthDetails = new ArrayList();
		// Matching lines are kept whole, prefix included, after trimming; lines with other
		// prefixes are dropped.
		for(int i = 0, size = valuesList.size(); i < size; i ++ ){
			tok = ( String ) valuesList.get(i);
			if( tok == null || tok.length() == 0 )
				continue ;
			tok = tok.trim();
			if( tok.startsWith( "DAG Health Summary" ) ){
				summaryDetails.add( tok );
			}
			else if( tok.startsWith( "DAG Health Details" ) ){
				detailsDetails.add( tok );
			}
			else if( tok.startsWith( "DAG Member Health" ) ){
				memberHealthDetails.add( tok );
			}
		}
		
		// Each run replaces this reportingName's lists entirely.
		dagHealthSummaryHash.put( reportingName, summaryDetails );
		dagHealthDetailsHash.put( reportingName, detailsDetails );
		dagMemberHealthHash.put( reportingName, memberHealthDetails );
	}
	
	private void clearObjects(){
		dagHealthSummaryHash.put( reportingName, new ArrayList() );
		dagHealthDetailsHash.put( reportingName, new ArrayList() );
		dagMemberHealthHash.put( reportingName, new ArrayList() );
	}
	
	//Find the exchange server bin path from env variable for exchange
	public String findShellPath(){
	
		// Returns the exshell.psc1 path from the first PATH entry holding 'Exchange Server' after
		// its start, or null. An error message is set when 'set' output was read but no entry
		// matched.
		ArrayList lists = null ;
		String cmdLine = "set" ;
		XCmdGeneric remoteCmd = null ;

		if( !meAgentless ){
			lists = EgUtilities.createInstance().getExecOutputLines( cmdLine );	
		}
		else if( remoteCmd == null ){
	    	remoteCmd = new XCmdGeneric( nbtName ) ;
	    	lists = remoteCmd.executeRemoteCommand( cmdLine );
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
								System.out.println("[XChg13DAGBase] Found path 1 "+sToken);
								return sToken;
							}
							else if(eIndex > 0){
								val  = sToken.substring( 0, eIndex + "Exchange Server".length() ) ;
								val = val + "\\bin\\exshell.psc1" ;
						
								System.out.println("[XChg13DAGBase] Found path "+val);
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
	
	/**
	 * Splits str on each occurrence of the whole delimiter string and trims each piece, keeping
	 * empty fields, which StringTokenizer drops. Example: 'a || b ||' with '||' gives [a, b, ''].
	 * Null or empty str gives an empty list. The delimiter must be non-empty, since an empty one
	 * is found at the same index forever.
	 */
	protected ArrayList myTokenizer( String str, String delimiter ){
		if( str == null || str.length() == 0 )
			return new ArrayList();
		ArrayList retValue = new ArrayList();
		String tok = null;
		int lastIndex = 0;
		int startIndex = str.indexOf( delimiter );
		while( startIndex >= 0  ){
			tok = str.substring( lastIndex, startIndex ).trim();
			retValue.add( tok );
			lastIndex = startIndex + delimiter.length();
			startIndex = str.indexOf( delimiter, lastIndex );
		}	
		tok = str.substring( lastIndex ).trim();
		retValue.add( tok );
		return retValue;		
	}	
}
