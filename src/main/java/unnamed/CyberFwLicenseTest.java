package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects one status measure per licensed module and, when showDD is set, one detail line per
 * module for the detailed diagnosis.
 */
class CyberFwLicenseTest extends EgSnmpGenericTest
{
	boolean isFirst = true; 
	Hashtable ddHash = new Hashtable();
	ArrayList ddList = new ArrayList();
	
	public boolean showDD = true;
	
/**
This constructor passes params to the base test.
SNMP port, version and community name are retrieved from params and stored for later use in the test,
as is the showDD flag that enables the detailed diagnosis
*/
	public CyberFwLicenseTest(String [] params)
	{
		super(params);
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		String val = getValueForParam("showDD");
		// Any value other than "true" or "yes", ignoring case, turns the detailed diagnosis off.
		if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("Yes"))
		{
			showDD = true;
		}
		else
		{
			showDD = false;
		}
		
		isNewDynamicInfoTest = true; 
	}

/**
This method is called for every execution of the test.
It reports the license status of each module and keeps the matching license detail for the detailed diagnosis
*/
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			String avOid="";
			String avDt = "";
			String asOid="";
			String asDt = "";
			String idpOid="";
			String idpDt = "";
			String webfOid="";
			String webfDt="";
			
			avOid=getMeasure(".1.3.6.1.4.1.21067.2.1.3.3.1");
			avDt= getMeasure(".1.3.6.1.4.1.21067.2.1.3.3.2");
			
			asOid=getMeasure(".1.3.6.1.4.1.21067.2.1.3.4.1");
			asDt=getMeasure(".1.3.6.1.4.1.21067.2.1.3.4.2");
			
			idpOid=getMeasure(".1.3.6.1.4.1.21067.2.1.3.5.1");
			idpDt=getMeasure(".1.3.6.1.4.1.21067.2.1.3.5.2");
			
			webfOid=getMeasure(".1.3.6.1.4.1.21067.2.1.3.6.1");
			webfDt=getMeasure(".1.3.6.1.4.1.21067.2.1.3.6.2");
			
			ArrayList tmp=new ArrayList();
			// An empty or missing status is reported as -5; a non-numeric one makes new Double
			// throw, and the catch then skips every later module.
			if(avOid==null || avOid.trim().length()==0)
				avOid="-5";
			tmp.add(new Double(avOid));
			addNewMeasure("Antivirus module",tmp);
			
			if(asOid==null || asOid.trim().length()==0)
				asOid="-5";
			tmp=new ArrayList();
			tmp.add(new Double(asOid));
			addNewMeasure("Antispam module",tmp);
			
			if(idpOid==null || idpOid.trim().length()==0)
				idpOid="-5";
			tmp=new ArrayList();
			tmp.add(new Double(idpOid));
			addNewMeasure("IDP module",tmp);
			
			if(webfOid==null || webfOid.trim().length()==0)
				webfOid="-5";
			tmp=new ArrayList();
			tmp.add(new Double(webfOid));
			addNewMeasure("Webfilter module",tmp);
			
			if (showDD)
			{
				// Detail text is kept only when non-empty, so a module whose detail goes blank
				// keeps the text from an earlier execution until freeTest clears the table.
				if(avDt.trim().length()>0)
				{
					ddList=new ArrayList();
					ddList.add(avDt) ;
					ddHash.put("Antivirus module",ddList);
				}
				if(asDt.trim().length()>0)
				{
					ddList=new ArrayList();
					ddList.add(asDt);
					ddHash.put("Antispam module",ddList);
				}
				if(idpDt.trim().length()>0)
				{
					ddList=new ArrayList();
					ddList.add(idpDt);
					ddHash.put("IDP module",ddList);
				}
				if(webfDt.trim().length()>0)
				{
					ddList=new ArrayList();
					ddList.add(webfDt);
					ddHash.put("Webfilter module",ddList);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void freeTest()
	{
		// Replacing the table drops all detail lines collected so far.
		ddHash = new Hashtable();
	}

	// Returns the value of the last variable in the SNMP response whose name does not start with "."
	public String getMeasure(String oid)
	{
		String ls="";
		
			boolean status= runSnmpCmdForOid(oid);
			String mName="";
			String mVal="";
			if(status){
			// When several names in the response do not start with ".", the last one wins; if none
			// qualifies or the command fails, "" is returned.
			for(int index=0;index<lhs.length;index++)
			{
				if (!lhs[index].startsWith("."))
				{									
					mName=lhs[index];
					mVal =rhs[index];						
				}	
				
			}
			}
		return mVal;
	}
}
