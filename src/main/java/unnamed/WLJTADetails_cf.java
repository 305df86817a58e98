/*
 * Collects 17-value measurement records for one monitored target, either through an HTTP request
 * to a server-side page or through a command run against the server jar. The constructor reads the
 * connection parameters once, and falls back to the target host and port when no admin host or
 * port is given. On every call, computeMeasures derives the transport mode, base URL and protocol,
 * then asks returnValues for raw lines. returnValues chooses its path from b_useWarFile, so
 * computeMeasures must set that flag first. computeMeasures keeps only marker-prefixed lines,
 * strips the prefix and passes each complete run of 17 values to addNewMeasure.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJTADetails_cf extends GenericTest
{
	
	/**
	 * Relative page path appended to the base URL on the HTTP path; the method query parameter
	 * selects which data the page returns.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";

	private String host = "";

	private String port = "";

	private String user = "weblogic";

	private String password = "weblogic";

	private String url = "";

	private int version = 0;

	private boolean isSsl = false;

	/**
	 * Raw setting text; computeMeasures turns it into b_useWarFile, which is true for null, "Yes"
	 * or "true" in any case.
	 */
	private String s_useWarFile = "Yes";

	private boolean b_useWarFile = true;

	private String weblogicJarLoc = "";
	
	
	private  String encryptPass = ""; 
	private  String ssl = "";
	
	/**
	 * Starts as t3; computeMeasures switches it to t3s when ssl parses as true, and the command
	 * path receives it.
	 */
	private  String protocol= "t3";
	
	private String tempHost="";;
	
	private String reportAndTestName=null;
	
	 /**
	  * Cleared after the first computeMeasures call, so the URL and protocol are printed once per
	  * instance.
	  */
	 private boolean isFirstTimeForDisplay = true;
	 
	 /**
	  * The constructor sets these to the target host and port when the parameters are null, blank
	  * or "none"; both paths query this address, not host and port.
	  */
	 private String adminServerHost=null;
	 private String adminServerPort=null;

	//get the arguments
	public WLJTADetails_cf(String[] param)
	{
		super(param);
		// Built before the try block, so error logging in the constructor always has a label.
		reportAndTestName=reportingName + ":" + entity;
		try
		{
			// Each record carries 17 values, matching the group size used in computeMeasures.
			setMeasureCount(17);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// When encryptPass is "true" in any case, the password is replaced by the result of
			// EgCrypt.encrypt before either path uses it.
			if(encryptPass!=null && encryptPass.equalsIgnoreCase("true")){
				password = EgCrypt.encrypt(password, true);
			}
			ssl=getValueForParam("ssl");
	    	url= getValueForParam("url");

	    	adminServerHost=getValueForParam("adminServerHost");
			adminServerPort=getValueForParam("adminServerPort");
			
	    	if((adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")))
	    	{
	    		adminServerHost=host;
	    		System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
	    	}else
	    		System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			
	    	if((adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")))
	    	{
	    		adminServerPort=port;
	    		System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
	    	}else
	    		System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
	    	
			System.out
					.println(reportAndTestName+"  Inside constructor "
							+ " =====>  s_useWarFile :" + s_useWarFile
							+ "  trgtHost:" + host
							+ " port :" + port
							+ "  weblogicJarLoc :" + weblogicJarLoc 
							+ "   encryptPass :" + encryptPass 
							+ " ssl :" + ssl
							+ "  url :" + url);
		} catch (Exception e)
		{
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}


	public void computeMeasures(java.util.Hashtable prevMsmt)
	{
		try
		{
			// Re-evaluated on every call; a null setting selects the HTTP path.
			if (s_useWarFile == null
					|| (s_useWarFile.equalsIgnoreCase("Yes")
							|| s_useWarFile.equalsIgnoreCase("true")))
			{
				b_useWarFile = true;
			} else
			{
				b_useWarFile = false;
				// The jar location is re-read here and overrides the constructor value; a null or
				// blank value becomes empty before the separator and weblogic.jar are appended.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0) weblogicJarLoc ="";
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
				weblogicJarLoc = weblogicJarLoc + "/" + "weblogic.jar";
				System.out.println(reportAndTestName+" weblogicJarLoc  "
						+ weblogicJarLoc);
			}

			// Boolean parsing is true only for "true" ignoring case, so "yes" leaves isSsl false;
			// a null ssl keeps the previous value.
			if (ssl != null) isSsl = new Boolean(ssl).booleanValue();
			if(isSsl) protocol = "t3s";
			
			if(url==null || url.equals("") || url.equalsIgnoreCase("none")){
				 tempHost=IPV6Helper.getValidIPAddress(host);
				if(isSsl){
					url = "https://"+tempHost+":"+port;
					protocol = "t3s";
				}
				else{
					url = "http://"+tempHost+":"+port;
					protocol = "t3";
				}
			}
			
			if (isFirstTimeForDisplay)
			{
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName+" : protocol " + protocol + "  isSsl"
						+ isSsl);
				isFirstTimeForDisplay = false;
			}

			// A null result, from invalid arguments or an exception in returnValues, sets
			// configError and no records are added.
			ArrayList measureList = returnValues();
			if (measureList!=null)
			{
				int sz = measureList.size();
				StringBuffer dataBuffer = null;
				String revString = "";
				int grpCnt = -1;
				ArrayList measureGrp = new ArrayList();
				int Cnt = 0;
				for (int i = 0; i < sz; i++)
				{
					// Each element is cast to String; a non-String element throws and is handled
					// by the outer catch.
					revString = ((String) measureList.get(i)).trim();
					String st_len = revString;
					
					int len = revString.length();
					// Lines without the marker prefix are skipped and do not count toward a group.
					if (revString.startsWith("[eG_Measure]"))
					{
						// strip the "[eG_Measure]" prefix
						dataBuffer = new StringBuffer(revString.length());
						// Offset 12 is the marker's length, so the stored value is the rest of the
						// trimmed line.
						dataBuffer.append(st_len.substring(12, len));
						measureGrp.add(dataBuffer.toString());
						Cnt++;
						// For example, 35 marked lines yield two records; the 35th value is left
						// over when the loop ends and is not reported.
						if (Cnt == 17)
						{
							System.out.println(reportAndTestName+" =====>" + measureGrp);

							addNewMeasure(measureGrp);
							measureGrp = new ArrayList();
							Cnt = 0;
						}
					} else
					{
						continue;
					}
				}
			} else
			{
					configError = true;
					System.out.println("ConfigError : " + reportAndTestName + " =====> " + " measureList = " + measureList);
			}

		} catch (Exception e)
		{
			// Records already passed to addNewMeasure during this call remain added.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():"
					+ e.toString());
			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e
					.toString());
			e.printStackTrace();
		}

	}

	private ArrayList returnValues()
	{
		ArrayList values = new ArrayList();
		try
		{
			// The command path needs a non-blank host, port and user and a non-null password;
			// otherwise it logs and returns null.
			if (!b_useWarFile)
			{
				
				if (host == null || host.trim().length()==0 || port == null
						|| port.trim().length()==0 || user == null || user.trim().length()==0 || password == null)
				{
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port
									+ " " + user);
					return null;
				}
				WLCommandExecute jspData = new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
				// The last argument names the data to fetch from the admin host and port over the
				// chosen protocol.
				values = jspData.executeProgramWL(weblogicJarLoc, adminServerHost,
						adminServerPort, user, password, protocol,"getWLJTADetails_cf");
			} else
			{
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hitTest = new HitJSP_cf();
				
				hitTest.setReportAndTestName(reportAndTestName);
				
				// Only the password is URL-encoded as UTF-8; host, port and user are concatenated
				// unchanged.
				String url2Hit = this.url + "/" + this.jspPath + "?host="
						+ adminServerHost + "&port=" + adminServerPort + "&userName="
						+ this.user + "&password="
						+ com.eg.EgURLEncoder.encode(this.password,"UTF-8") + "&method=getWLJTADetails_cf";
				
				// The same URL with the password masked, used only for logging.
				String url2Print = this.url + "/" + this.jspPath + "?host="
						+ adminServerHost + "&port=" + adminServerPort + "&userName="
						+ this.user + "&password=*********&method=getWLJTADetails_cf";
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"
						+ url2Print);
				values = hitTest.hitJSP(url2Hit, "WLJTADetails_cf",isSsl,timeout);
			}
		} catch (Exception e)
		{
			System.out
					.println("Exception: WLJTADetails_cf.returnValues():"
							+ e.toString());
			e.printStackTrace();
			// Any exception yields null rather than a partial list.
			values = null;
		}
		return values;
	}

	/**
	 * Runs one collection cycle from command-line parameters with an empty previous-measurement
	 * table, which computeMeasures does not read.
	 */
	public static void main(String[] args)
	{
		WLJTADetails_cf cls = new WLJTADetails_cf(args);

		cls.computeMeasures(new Hashtable());
	}
}
