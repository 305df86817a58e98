/*
 * Measures whether the OVM manager web service answers and how long connecting takes. The
 * constructor builds an ESX3iInfo from test parameters, treating blank, "none" and "null" as
 * absent for the user, password and manager host. computeMeasures opens a new OVMServerConnection,
 * times getConnection, always disconnects, and emits availability and response time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OVMWebServiceTest extends GenericTest
{
	ESX3iInfo ovmInfo = null;
	private boolean isDebugEnabled = false;

	public OVMWebServiceTest(String[] args)
	{
		super(args);
		String ovmServerName = getValueForParam("Oracle_vm_mgr");
		String usrname = getValueForParam("Oracle_vm_mgr_user");
		String pss = getValueForParam("Oracle_vm_mgr_pass");
		String sslP = getValueForParam("ssl");
		String webPortP = getValueForParam("webPort");
		
		ovmInfo = new ESX3iInfo(reportingName);
		ovmInfo.isOVMServer = true;
		
		if(usrname == null || usrname.length() == 0 || usrname.equalsIgnoreCase("none") || usrname.equalsIgnoreCase("null"))
			ovmInfo.setESX3i(false);
		else
		{
			ovmInfo.setRootUser(usrname);
			ovmInfo.setEsx3i(true);
		}
		
		if(pss == null || pss.length() == 0 || pss.equalsIgnoreCase("none") || pss.equalsIgnoreCase("null"))
			;
		else
		{
			// A password is decrypted with EgCrypt before being stored; an absent one leaves the
			// password unset.
			pss = EgCrypt.decrypt(pss);
			ovmInfo.setRootPassword(pss);
		}
		
		// Without a manager parameter, the target host itself is the manager. Otherwise the target
		// host is kept separately as the ESX host IP.
		if(ovmServerName == null || ovmServerName.length() <= 0 || ovmServerName.equalsIgnoreCase("none") 
				|| ovmServerName.equalsIgnoreCase("null") )
			ovmInfo.setOVMMgrHostIP(targetHost.trim());
		else
		{
			ovmServerName = ovmServerName.trim();
			
			ovmInfo.setOVMMgrHostIP(ovmServerName);
			ovmInfo.setEsxHostIp(targetHost);
		}
		
		
		// Only blank and "none" are skipped for ssl and webPort; the string "null" is passed
		// through.
		if(sslP == null || sslP.length() == 0 || sslP.equalsIgnoreCase("none"))
			;
		else
		{
			ovmInfo.setSsl(sslP);
		}
		
		if(webPortP == null || webPortP.length() == 0 || webPortP.equalsIgnoreCase("none"))
			;
		else
		{
			ovmInfo.setWebPort(webPortP);
		}
			
		setMeasureCount(measureCount);
	}
	
	
	public void computeMeasures(Hashtable ht_servicesData) 
	{
		
		OVMServerConnection con = new OVMServerConnection(ovmInfo);
		
		double available = -5.0;
		
		double responseTime = -5.0;
		
		
		// Only the getConnection call is timed. For example, 350 ms gives a response time of 0.35.
		long tm1 = System.currentTimeMillis();
		
		boolean isConneced = con.getConnection();
		
		long tm2 = System.currentTimeMillis();
		
		if(isDebugEnabled)
			System.out.println(reportingName + " OVMWebServiceTest isConneced = " + isConneced);
		
		if(isConneced)
		{
			available = 100.0;
			// Elapsed milliseconds are converted to seconds, keeping the fractional part.
			responseTime = (tm2-tm1)/1000.0;
		}
		else
			available = 0.0;
		
		con.disConnect();
		
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(available));
		measureList.add(new Double(responseTime));
		
		if(isDebugEnabled)
		System.out.println(reportingName + " OVMWebServiceTest measureList = " + measureList);
		
		addNewMeasure(measureList);			
	}
	
	
	public static void main(String[] args) 
	{
		OVMWebServiceTest test = new OVMWebServiceTest(args);
		test.isDebugEnabled = true;
		test.computeMeasures(new Hashtable());
	}
}
