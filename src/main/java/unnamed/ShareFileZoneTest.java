/*
 * Reports ShareFile zone measures: it authenticates through ShareFileCommon, fetches zone details
 * and reports four values, which are the total zone count, the private count, the public count and
 * the sum of zone sizes. Per-zone detail strings are sorted into ddpubliZoneList and
 * ddprivateZoneList, which ShareFileZoneTest_DD reads to build diagnosis rows. The constructor
 * fixes the URLs and credentials. Each computeMeasures call appends to the lists, and freeTest
 * empties them for the next cycle.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class ShareFileZoneTest extends GenericTest
{
	public String subdomain = "";
	public String subdomainStr = "";
	public String username = "";
	public String password = "";
	public String clientId = "";
	public String clientSecret = "";
	public String hostname = "";
	public String eGtestDateAndTime = "";
	String ssl = "true";
	private String prxyHst = "";
	private String prxyPort = "";
	private String prxyUsr = "";
	private String prxyPass = "";
	ShareFileCommon devBase = null;
	ArrayList ddpubliZoneList = new ArrayList();
	ArrayList ddprivateZoneList = new ArrayList();

	public ShareFileZoneTest(String args[])
	{
		super(args);
				
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		this.username = this.getValueForParam("emailID");
		this.password = this.getValueForParam("password");
		ssl = this.getValueForParam("ssl");
		//proxy code
		this.prxyHst = this.getValueForParam("proxy_Host");
		this.prxyPort = this.getValueForParam("proxy_Port");
		this.prxyUsr = this.getValueForParam("proxy_Username");
		this.prxyPass = this.getValueForParam("proxy_Password");
		// The subdomain is the host up to its first dot: "acme.example.com" gives "acme". A host
		// with no dot, or with a dot at position 0, is used whole.
		int index = targetHost.indexOf(".");
		if(index > 0)
			subdomainStr = targetHost.substring(0, index);
		else
			subdomainStr = targetHost;
		if(targetHost != null && targetHost.length() > 0)
		{
			// Only "true" or "yes" (any case) selects https; null or any other value selects http.
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				hostname = "https://" + targetHost;
				subdomain = "https://" + subdomainStr;
			}
			else
			{
				hostname = "http://" + targetHost;
				subdomain = "http://" + subdomainStr;
			}
		}
		
		// The client id and secret come from the SHAREFILEIDS section of eg_tests.ini under the
		// install directory, not from the test parameters.
		IniFile ftch_clientId = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		this.clientId = ftch_clientId.getValue("SHAREFILEIDS", "clientID");
		this.clientSecret = ftch_clientId.getValue("SHAREFILEIDS", "secretID");
		// Missing credentials are only logged; construction continues.
		if(username == null || username.length() == 0 || password == null || password.length() == 0)
			logToErrorFile(entity,"Error", "ShareFile - Please enter username and password");
		devBase = new ShareFileCommon();
		
	}//end of constructor
	
	@Override
	public void computeMeasures(Hashtable hProperty_Map)
	{
		try
		{
			double zoneCount,private_zoneCount,public_zoneCount,sumSize_AllZones;
			private_zoneCount = 0.0;
			public_zoneCount = 0.0;
			sumSize_AllZones = 0.0;
			zoneCount=0.0;

			devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);

			String jsonAccess = devBase.authenticate(hostname ,clientId ,clientSecret ,username,password );
			
			// StringTokenizer splits on each '~' and '!' character, not on the three-character
			// sequence. The tokens are the status, then a message, then the access token when the
			// status is "true".
			StringTokenizer stnk = new StringTokenizer(jsonAccess,"~!~");
			if(stnk.countTokens()>= 2)
			{
				String status = stnk.nextToken();
				String errMsg = stnk.nextToken();
				if(status.equalsIgnoreCase("true"))
				{
					String accessToken = stnk.nextToken();
					
						// Keys in the returned map hold a zone type and size joined by "~!~". Each
						// value is the detail string that ShareFileZoneTest_DD later splits into
						// name, used size, quota and type.
						Hashtable zoneDetailsMap = devBase.zoneDetails(accessToken,subdomain);
						if(zoneDetailsMap != null && zoneDetailsMap.size() != 0)
						{
							// Every key is counted, including types that are neither public nor
							// private, so this total can exceed private plus public.
							zoneCount = zoneDetailsMap.size();
							
							Set list = zoneDetailsMap.keySet();
							
							Iterator itr = list.iterator();
							while(itr.hasNext())
							{
								String zoneKey = (String) itr.next();
								StringTokenizer tk_key = new StringTokenizer(zoneKey,"~!~");
								String zoneType = tk_key.nextToken();
								String size = tk_key.nextToken();
								// For example, the key "public~!~2048" adds 2048 to the size sum
								// and puts its value in the public list. A non-numeric size
								// throws, and the catch ends the cycle with no measures, although
								// entries already added stay in the lists.
								double size_=Double.parseDouble(size);
								sumSize_AllZones = sumSize_AllZones + size_;
								
								if(zoneType.equalsIgnoreCase("public"))
								{
									String msg =(String) zoneDetailsMap.get(zoneKey);
									ddpubliZoneList.add(msg);
									public_zoneCount += 1.0;
								}
								else if (zoneType.equalsIgnoreCase("private"))
								{
									String msg =(String) zoneDetailsMap.get(zoneKey);
									ddprivateZoneList.add(msg);
									private_zoneCount += 1.0;
								}
							}	
							ArrayList measureList = new ArrayList();
							// The measure order is total, private, public, then the size sum.
							measureList.add(new Double(zoneCount));

							measureList.add(new Double(private_zoneCount));
							measureList.add(new Double(public_zoneCount));
							measureList.add(new Double(sumSize_AllZones));
							addNewMeasure(measureList);
							
						}//for checking zoneDetails empty or not.
					
				}//for checking authentication error
			}//for checking accessToken available or not
		}//end of try block
		catch(Exception e)
		{
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, msg);
		}//end of catch block
	}//end of computemeasure method

	@Override
	public void freeTest()
	{
		// computeMeasures only appends, so fresh lists keep one cycle's zones from piling onto the
		// next.
		ddpubliZoneList = new ArrayList();
		ddprivateZoneList = new ArrayList();
	}//end of freeMethod
}//end of ShareFileZoneTest class.
