/*
 * Logs in to ShareFile with configured credentials and turns the returned per-user file records
 * into file and folder totals and growth percentages. The constructor builds the base URL and
 * subdomain from targetHost and the ssl flag, and reads the client id and secret from
 * eg_tests.ini. computeMeasures then authenticates through a shared ShareFileCommon helper, walks
 * the file table and emits one measure row. Totals from the previous successful run are kept in
 * fields to compute growth. freeTest resets the two lists read by ShareFileFAFTest_DD.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ShareFileFAFTest extends GenericTest {

	/**
	 * Previous run's summed file size, used as the baseline for file growth; zero means no
	 * baseline yet.
	 */
	double previousFileCnt = 0.0;
	double previousFolderSize = 0.0;
	ArrayList ddLeastActiveFolderList = new ArrayList();
	ArrayList ddMostActiveFolderList = new ArrayList();

	public String subdomain = "";
	public String subdomainStr = "";
	public String username = "";
	public String password = "";
	public String clientId = "";
	public String clientSecret = "";
	public String hostname = "";
	String ssl = "true";
	public long daysInput = 0;
	private String prxyHst="";
	private String prxyPort="";
	private String prxyUsr="";
	private String prxyPass="";

	/**
	 * Single helper reused by every computeMeasures call for proxy setup, authentication, file
	 * listing and rounding.
	 */
	ShareFileCommon devBase = null;
	public ShareFileFAFTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		username = getValueForParam("emailID");
		password = getValueForParam("password");
		ssl	= getValueForParam("ssl");
		// A non-numeric days value makes the constructor throw.
		daysInput = Long.parseLong(getValueForParam("days"));

		prxyHst = getValueForParam("proxy_Host");
		prxyPort = getValueForParam("proxy_Port");
		prxyUsr = getValueForParam("proxy_Username");
		prxyPass = getValueForParam("proxy_Password");

		// The text before the first dot becomes the subdomain, e.g. "abc.example.com" gives "abc";
		// a host with no dot, or a leading dot, is used as is.
		int pos = targetHost.indexOf(".");
		if(pos > 0) subdomainStr = targetHost.substring(0,pos);
		else subdomainStr = targetHost;

		if(this.targetHost != null && this.targetHost.length() > 0) {
			// Only "true" or "yes" in any case selects https; any other value, including null,
			// falls back to http.
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				hostname = "https://" + this.targetHost;
				subdomain =  "https://" + subdomainStr;
			}
			else{
				hostname = "http://" + this.targetHost;
				subdomain =  "http://" + subdomainStr;
			}
		}
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+
				"/agent/config/eg_tests.ini");
		clientId = iniFile.getValue("SHAREFILEIDS","clientID");
		clientSecret = iniFile.getValue("SHAREFILEIDS","secretID");

		// Missing credentials are only logged; construction continues and authentication is still
		// attempted later.
		if(username == null || username.length() == 0 || password == null || password.length() == 0){
			logToErrorFile(entity,"Error", "ShareFile - Please enter username and password");
		}
		devBase = new ShareFileCommon();
	}


	@Override
	public void computeMeasures(Hashtable hashTable) {

		try{
			int success_pass = 0;

			double file_size = 0.0;
			double folder_size_growth = 0.0;
			devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);
			String responseLoginstr = devBase.authenticate(hostname, clientId,
					clientSecret, username,password);

			// The login reply is a "~!~"-separated string: status, a skipped token, then the
			// account id.
			StringTokenizer stk = new StringTokenizer(responseLoginstr,"~!~");
			if(stk.countTokens() >= 2)
			{	
				String connect_status = stk.nextToken();
				stk.nextToken();

				if(connect_status.equalsIgnoreCase("true")){
					// The count check admits two tokens, but the account id is the third; a
					// two-token success reply throws here and is handled by the outer catch.
					String account_id = stk.nextToken();

					Hashtable hash = devBase.getUserFiles(account_id,subdomain);
					Hashtable fileDetailsHt = (Hashtable) hash.get("file");	

					if(fileDetailsHt != null && fileDetailsHt.size() > 0 ){
						Iterator itr = fileDetailsHt.keySet().iterator();
						while(itr.hasNext()){
							String FileUserId = (String) itr.next();
							ArrayList fileParentList = (ArrayList) fileDetailsHt.get(FileUserId);
							if(fileParentList != null && fileParentList.size() > 0) 
							{
								// Counts one per file record across all users; this becomes the
								// fourth measure.
								success_pass += fileParentList.size();
								for(int j = 0; j < fileParentList.size(); j++)
								{
									ArrayList arrayList = new ArrayList();
									String filecount = (String) fileParentList.get(j);

									StringTokenizer tk = new StringTokenizer(filecount,"~!~");
									// First token is a file size added to the total, and the
									// second is rounded to two places before being added to the
									// folder total.
									file_size += Double.parseDouble(tk.nextToken());
									String folder_size = devBase.round(tk.nextToken(),2);
									folder_size_growth += Double.parseDouble(folder_size);
									String createWhen = tk.nextToken();
									long numdays = devBase.convertegTestDateTimeToShareFileFormat(daysInput,testDateAndTime);
								}
							}
						}
						double a1 = file_size;
						double a3 = folder_size_growth;
						double folder_growth_percent = 0.0, file_growth_percent = 0.0;
						// Growth is only reported when a baseline exists and the total rose, and
						// it is taken over the new total, e.g. 80 then 100 gives (100-80)/100*100
						// = 20; a drop gives 0.
						if(previousFileCnt != 0 && (file_size - previousFileCnt) > 0)
						{
							file_growth_percent =  (file_size - previousFileCnt)/(file_size) * 100 ;
						}
						// The baseline moves every time measures are produced, so growth always
						// compares consecutive successful runs.
						previousFileCnt = file_size;
						if(previousFolderSize != 0 && (folder_size_growth - previousFolderSize) > 0)
						{
							folder_growth_percent =  (folder_size_growth - previousFolderSize)/(folder_size_growth) * 100 ;
						}
						previousFolderSize = folder_size_growth;
						ArrayList measures = new ArrayList();
						// Order matters to the consumer: file total, file growth, folder total,
						// record count, folder growth, then three fixed -5 values.
						measures.add(new Double(a1));
						measures.add(new Double(file_growth_percent));
						measures.add(new Double(a3));
						measures.add(new Double(success_pass));
						measures.add(new Double(folder_growth_percent));
						measures.add(new Double("-5"));
						measures.add(new Double("-5"));
						measures.add(new Double("-5"));

						addNewMeasure(measures);
					}
				}
			}
		}
		catch(Exception e){
			String stErr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stErr);
		}
	}

	public void freeTest(){
		ddLeastActiveFolderList = new ArrayList();
		ddMostActiveFolderList  = new ArrayList();
	}

}
