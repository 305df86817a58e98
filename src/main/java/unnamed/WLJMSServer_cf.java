/*
 * Collects per-server JMS figures from an admin server and passes them on one JMS server at a
 * time. The constructor resolves the credentials, the target, and the admin host and port once.
 * Each computeMeasures call picks a local jar command or a JSP request, fixes the URL and
 * protocol, and fetches lines through returnValues. In the reply, info-tagged lines name a JMS
 * server and measure-tagged lines carry its values, which are grouped in runs of 23 for
 * addNewMeasure.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJMSServer_cf extends GenericTest {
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
	 * Changes to t3s when the ssl parameter parses as true; only the local command receives it.
	 */
	private String			protocol					= "t3";

	private String			tempHost					= "";
	private String reportAndTestName = null;
	/**
	 * Keeps the URL and protocol printout to the first computeMeasures call on this instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	/**
	 * These are the real query target of both collection paths.
	 */
	private String adminServerHost=null;
	private String adminServerPort= null;

	public WLJMSServer_cf( String[] args )
	{
		super( args );
		// Built after super(args) so that every log line of this test is prefixed with reporting
		// name and entity.
		reportAndTestName=reportingName+":"+entity;
		try
		{
			setMeasureCount( 24 );
			setConfigInfoTestFlag( true );

			user = getValueForParam( "user" );
			password = getValueForParam( "password" );
			s_useWarFile = getValueForParam( "useWarFile");
			host = getValueForParam( "trgtHost" );
			port = getValueForParam( "port" );
			weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
			encryptPass = getValueForParam( "encryptPass" );
			// With encryptPass true, the encrypted password replaces the plain one for all later
			// use.
			if( encryptPass != null && encryptPass.equalsIgnoreCase( "true" ) )
			{
				password = EgCrypt.encrypt( password, true );
			}
			ssl = getValueForParam( "ssl" );
			url = getValueForParam( "url" );

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort =getValueForParam("adminServerPort");

			// Blank or "none" values fall back to trgtHost and port; for example, adminServerPort
			// "none" with port 7001 gives 7001.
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
			// Errors are only logged, so the fields set before the failure remain in use.
			logToErrorFile( "ERROR", reportAndTestName, e.getMessage() );
		}
	}

	@SuppressWarnings("rawtypes")
	public void computeMeasures( Hashtable args )
	{
		try
		{
			// A null useWarFile, or "Yes" or "true" in any case, keeps the JSP path; anything else
			// switches to the local command.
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
			// Only "true" in any case turns SSL on, which also forces t3s.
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

			ArrayList measureList;

			measureList = returnValues();
			// A null list means a failed or refused fetch and sets configError.
			if( measureList != null )
			{
				int len = measureList.size();
				int i = -1;
				ArrayList measureVal = new ArrayList();
				String tempString = null;
				// name of the JMS server the following measures belong to
				String descriptor = null;
				int lenString = -1;
				int cnt = 0;

				while( ++i < len )
				{
					// Info lines, after their 9-character marker, name the current JMS server.
					// Measure lines, after their 12-character marker, are kept as they are, so an
					// empty value stays an empty string rather than "-".
					tempString = ((String) measureList.get( i )).trim();
					lenString = tempString.length();
					if( tempString.startsWith( "[eG_Info]" ) )
					{
						descriptor = tempString.substring( 9, lenString );
					}
					else if( tempString.startsWith( "[eG_Measure]" ) )
					{
						tempString = tempString.substring( 12, lenString );

						measureVal.add( tempString );
						++cnt;
					}
					// This runs after every line, but cnt only reaches 23 just after a measure is
					// added; the batch then goes out under the latest name, and a shorter trailing
					// batch is never passed on.
					if( cnt == 23 )
					{
						cnt = 0;
						System.out.println( reportAndTestName+ " =====> " + descriptor + " = " + measureVal );
						addNewMeasure( descriptor, measureVal );
						measureVal = new ArrayList();
					}
				}

			}
			else
			{
				configError = true;
				System.out.println( "ConfigError : " + reportAndTestName+ " =====>  measureList = "+measureList );
			}
		}
		catch(Exception e)
		{
			// Any exception during fetching or parsing marks the test as misconfigured for this
			// pass.
			this.configError=true;
			System.out.println("Exception: "+this.entity+".computeMeasures():"+e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	// gets the Weblogic server details
	@SuppressWarnings("unchecked")
	private ArrayList returnValues()
	{
		// Returns the unparsed reply lines, or null on invalid local-command arguments or any
		// exception.
		ArrayList valuesSet = new ArrayList();
		try
		{

			// useWarFile is false then use local java command.
			if( b_useWarFile == false )
			{

				// Blank host, port or user, or a null password, stops the local path before any
				// command is run.
				if( this.host == null || this.host.trim().length() == 0 || this.port == null
						|| this.port.trim().length() == 0 || this.user == null || this.user.trim().length() == 0
						|| this.password == null)
				{
					logToErrorFile( "Error", "getWLJMSServer_cf.computeMeasures", "Invalid arguments " + this.host + " "
							+ this.port + " " + this.user );
					return null;

				}
				

				final WLCommandExecute wLCommandExecute = new WLCommandExecute( );
				System.out.println( reportAndTestName + "  ===> calling WLCommandExecute  " );

				// The command receives the admin host and port, the possibly encrypted password,
				// and the resolved protocol.
				valuesSet = wLCommandExecute.executeProgramWL( weblogicJarLoc, adminServerHost, adminServerPort, user, password,
						protocol, "getWLJMSServer_cf" );


				
			 
			}
			//else use WAR file to hit jsp
			else
			{


				System.out.println( reportAndTestName+ "  ===> calling jsp"  );


				final HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);

                // Only the password is URL-encoded before it is appended to the query string.
                String new_url = url + "/" + jspPath + "?" + "host=" + this.adminServerHost + "&" +
                        "port=" + this.adminServerPort + "&" + "userName=" + this.user + "&" +
                        "password=" + EgURLEncoder.encode(password, "UTF-8") + "&" + "method=getWLJMSServer_cf";

                // The printed copy masks the password so that the line can be pasted into a
                // browser without exposing it.
                String dummy_url = url + "/" + jspPath + "?" + "host=" + this.adminServerHost + "&" +
						"port=" + this.adminServerPort + "&" + "userName=" + this.user + "&" +
						"password=" + "*********" + "&" + "method=getWLJMSServer_cf";

                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + dummy_url);
				// The SSL flag and the inherited timeout go with the request.
				valuesSet = hitJSP.hitJSP( new_url, "WLJMSServer_cf", isSsl, timeout );
			}

		}
		// Catching and logging the exceptions.
		catch( final Exception e )
		{
			System.out.println("Exception: WLJMSServer_cf.returnValues():"+e.toString());
			e.printStackTrace();
			return null;
		}
		return valuesSet;
	}

	public static void main(String[] args)
	{
		// Builds the test from command-line arguments and runs one pass; the empty table is not
		// read.
		WLJMSServer_cf obj = new WLJMSServer_cf(args);
		obj.computeMeasures(new Hashtable());
	}

}
