/*
 * Collects per-queue JMS figures from an admin server and passes them on one queue at a time. The
 * constructor reads the connection parameters once. It falls back to the target host and port when
 * no admin host or port is given. Each computeMeasures call then chooses between a local command
 * run against a jar and an HTTP(S) request to a JSP, settles the URL and protocol, and calls
 * returnValues. The reply is a flat list of lines: an info-tagged line names a queue, and the
 * measure-tagged lines after it are that queue's values, passed to addNewMeasure in groups of 17.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJMSQueues_cf extends GenericTest {
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String			host						= "";
	private String			port						= "";
	/**
	 * These defaults are replaced in the constructor by the looked-up parameter values.
	 */
	private String			user						= "weblogic";				// Defaulting to weblogic
	private String			password					= "weblogic";
	private String			url							= "";

	private int				version						= 0;
	private boolean			isSsl						= false;
	private String			s_useWarFile				= "Yes";
	private boolean			b_useWarFile				= true;
	private String			weblogicJarLoc				= "";
	private String			encryptPass					= "";
	private String			ssl							= "";						// Defaulting to false

	/**
	 * Starts as t3 and becomes t3s when the ssl parameter parses as true; only the local-command
	 * path passes it on.
	 */
	private String			protocol					= "t3";
	private String			tempHost					= "";
	private String reportAndTestName = null;
	/**
	 * Keeps the URL and protocol printout to the first computeMeasures call on this instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	/**
	 * Both the local command and the JSP query are aimed at these, not at host and port directly.
	 */
	private String adminServerHost=null;
	private String adminServerPort= null;

	public WLJMSQueues_cf( String[] args )
	{
		super( args );
		// Built right after super(args) so that every log line of this test carries the reporting
		// name and entity.
		reportAndTestName=reportingName+":"+entity;
		try
		{
			setMeasureCount( 18 );
			setConfigInfoTestFlag( true );
			user = getValueForParam( "user" );
			password = getValueForParam( "password" );
			s_useWarFile = getValueForParam( "useWarFile");
			host = getValueForParam( "trgtHost" );
			port = getValueForParam( "port" );
			weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
			encryptPass = getValueForParam( "encryptPass" );
			// When encryptPass is true, password is replaced by its encrypted form before any use,
			// so both collection paths send that form.
			if( encryptPass != null && encryptPass.equalsIgnoreCase( "true" ) )
			{
				password = EgCrypt.encrypt( password, true );
			}
			ssl = getValueForParam( "ssl" );
			url = getValueForParam( "url" );


			adminServerHost = getValueForParam("adminServerHost");

			adminServerPort =getValueForParam("adminServerPort");
			if(adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
				adminServerHost = host;
				System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else{
				System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}

			if(adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
				adminServerPort = port;
				System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else{
				System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
            }


			System.out.println( reportAndTestName+ "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port
					+ "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url  );
		}
		catch(Exception e)
		{
			// A failure here is only logged, so the object is still built with whatever fields
			// were set before the exception.
			logToErrorFile( "ERROR", reportAndTestName, e.getMessage() );
		}
	}

	@SuppressWarnings("rawtypes")
	public void computeMeasures( Hashtable args ) {
		try
		{
			// A missing useWarFile, or "Yes" or "true" in any case, selects the JSP path; any
			// other value, such as "No", selects the local command.
			if( s_useWarFile == null || s_useWarFile.equalsIgnoreCase( "Yes" ) || s_useWarFile.equalsIgnoreCase( "true" ) ) {
				b_useWarFile = true;
			}else{
				b_useWarFile = false;
				//local command execution
				weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
				if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
				{
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println( reportAndTestName+ " weblogicJarLoc  " + weblogicJarLoc  );
			}
			
			
			// The Boolean constructor yields true only for "true" in any case, so "yes" or "1"
			// leave SSL off.
			if (ssl!=null)
				isSsl = new Boolean(ssl).booleanValue();
			if(isSsl){
				protocol="t3s";
			}
			if( url == null || url.equals("") || url.equalsIgnoreCase( "none" ) )
			{
				tempHost = IPV6Helper.getValidIPAddress(host);
				if( isSsl )
				{
					url = "https://" + tempHost + ":" + port;
					protocol="t3s";	
				}else{
					url = "http://" + tempHost + ":" + port;
					protocol="t3";
				}
			}
			if(isFirstTimeForDisplay){
				System.out.println("URL :" + url +"");
				System.out.println( reportAndTestName+ " : protocol "+protocol+"  isSsl"+isSsl  );
				isFirstTimeForDisplay = false;
			}

			// A null result means the arguments were invalid or the fetch threw, and it is
			// reported as configError.
			ArrayList measureList = returnValues();

			if( measureList != null )
			{
				int len = measureList.size();
				int i = -1;
				ArrayList measureVal = new ArrayList();
				String tempString = null;
				// name of the queue the following measures belong to
				String descriptor = null;
				int lenString = -1;
				int cnt = 0;

				while( ++i < len ) {
					// Each line is trimmed first. An info line sets the current queue name from
					// the text after its 9-character marker. A measure line adds the text after
					// its 12-character marker, and stores an empty remainder as "-".
					tempString = ((String) measureList.get( i )).trim();
					lenString = tempString.length();
					if( tempString.startsWith( "[eG_Info]" ) ) {
						descriptor = tempString.substring( 9, lenString );
					} else {
						if( tempString.startsWith( "[eG_Measure]" ) ) {
							tempString = tempString.substring( 12, lenString );
							if(tempString == null || tempString.length() == 0){
								tempString = "-";
							}
							measureVal.add( tempString );
							++cnt;
						}
						// After 17 values the batch is handed over under the latest name and a
						// fresh list is started, so a trailing batch of fewer than 17 values is
						// never passed on.
						if( cnt == 17 ) {
							cnt = 0;
							System.out.println( reportAndTestName+ " =====> " + descriptor + " = " + measureVal );
							addNewMeasure( descriptor, measureVal );
							measureVal = new ArrayList();
						}
					}
				}
			}
			else
			{
				configError = true;
				System.out.println( "ConfigError : " + reportAndTestName+ " =====>  measureList = "+measureList );
			}
		}
		catch(Exception e) {
			// Any exception, including a ClassCastException from a non-String list element, marks
			// configError and ends the pass.
			this.configError=true;
			System.out.println("Exception: "+this.entity+".computeMeasures():"+e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	// gets the Weblogic queue details
	private ArrayList returnValues()
	{
		// Returns the raw output lines from whichever source is chosen, or null when the
		// local-command arguments are invalid or either call throws.
		ArrayList valuesSet = new ArrayList();
		try
		{
			// useWarFile is false then use local java command.
			if( b_useWarFile == false )
			{
				// The local path needs non-blank host, port and user and a non-null password;
				// otherwise it logs them and returns null.
				if( this.host == null || this.host.trim().length() == 0 || this.port == null
						|| this.port.trim().length() == 0 || this.user == null || this.user.trim().length() == 0
						|| this.password == null)
				{
					logToErrorFile( "Error", reportAndTestName, "Invalid arguments " + this.host + " "
							+ this.port + " " + this.user );
					return null;

				}

				final WLCommandExecute wLCommandExecute = new WLCommandExecute( );
				System.out.println( reportAndTestName + "  ===> calling WLCommandExecute  " );

				// The same method name, getWLJMSQueues_cf, is sent on both paths.
				valuesSet = wLCommandExecute.executeProgramWL( weblogicJarLoc, adminServerHost, adminServerPort, user, password,
						protocol, "getWLJMSQueues_cf" );


			}
			//else use WAR file to hit jsp
			else
			{


				System.out.println( reportAndTestName+ "  ===> calling jsp"  );


				final HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);

                // Only the password is URL-encoded; host, port and user enter the query string as
                // they are.
                String new_url = url + "/" + jspPath + "?" + "host=" + this.adminServerHost + "&" +
                        "port=" + this.adminServerPort + "&" + "userName=" + this.user + "&" +
                        "password=" + EgURLEncoder.encode(password, "UTF-8") + "&" + "method=getWLJMSQueues_cf";

                // This masked copy is the one printed, so the encoded password stays out of this
                // log line.
                String dummy_url = url + "/" + jspPath + "?" + "host=" + this.adminServerHost + "&" +
						"port=" + this.adminServerPort + "&" + "userName=" + this.user + "&" +
						"password=" + "*********" + "&" + "method=getWLJMSQueues_cf";

                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + dummy_url);

				// The SSL flag and the inherited timeout are passed along with the URL.
				valuesSet = hitJSP.hitJSP( new_url, "WLJMSQueues_cf", isSsl, timeout );
			}

		}
		// Catching and logging the exceptions.
		catch( final Exception e )
		{
			System.out.println("Exception: WLJMSQueues_cf.returnValues():"+e.toString());
			e.printStackTrace();
			return null;
		}

		return valuesSet;
	}

	public static void main(String[] args)
	{
		// Runs a single collection from command-line arguments; computeMeasures never reads the
		// empty table it is given.
		WLJMSQueues_cf obj = new WLJMSQueues_cf(args);
		obj.computeMeasures(new Hashtable());
	}

}
