/*
 * Reads twenty firewall service status values by SNMP, one request per value, and reports each
 * under its own service name as a separate one-value measure. Before reporting, the status codes 1
 * and 6 are swapped and every other value passes unchanged. A failed or unparseable read reaches
 * the report as -5. Nothing is kept between runs, so each execution stands alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwServiceTest extends EgSnmpGenericTest
{
	boolean isFirst = true; 
	
/**
This constructor passes params to the base test.
SNMP port, version and community name are retrieved from params and stored for later use in the test
*/

	public CyberFwServiceTest(String [] params)
	{
		super(params);
		// Each addNewMeasure call below carries a list holding exactly one value, matching this
		// count.
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true; 
	}

/**
This method is called for every execution of the test.
It reports the status of each firewall service, with the status values 1 and 6 swapped
*/
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			double serPop3;
			double serImap4; 
			double serSmtp;
			double serFtp;
			double serHttp;
			double serAnti;
			double serAnts;
			double serDns;
			double serHigh;
			double serIdp;
			double serApache;
			double serNtp;
			double serTom;
			double serSsl;
			double serDbase;
			double serGarner;
			double serDgd;
			double serDgdm;
			double serSsh;
			double serDroute;
			
			// Each call blocks on its own SNMP request; when that request fails, getMeasure
			// returns -5 for the value.
			serPop3 = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.1");
			serImap4 = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.2");
			serSmtp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.3");
			serFtp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.4");
			serHttp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.5");
			serAnti = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.6");
			serAnts = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.7");
			serDns = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.8");
			serHigh = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.9");
			serIdp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.10");
			serApache = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.11");
			serNtp = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.12");
			serTom = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.13");
			serSsl = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.14");
			serDbase = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.15");
			// the DGDM status is read but not reported
			serDgdm = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.16");
			// The OIDs ending in .17 to .20 are GARNER, DROUTING, SSHD and DGD, in that order,
			// which differs from the order the variables are declared in.
			serGarner = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.17");
			serDroute = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.18");
			serSsh = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.19");
			serDgd = getMeasure(".1.3.6.1.4.1.21067.2.1.2.10.20");
			
			// The else is needed: with two plain ifs, a 1 would become 6 and then turn straight
			// back into 1. For example 1 gives 6, 6 gives 1, and 3 or -5 stay as they are.
			if(serPop3 == 1)
				serPop3=6;
			else if(serPop3 ==6)
				serPop3=1;
			if(serImap4 == 1)
				serImap4=6;
			else if(serImap4 ==6)
				serImap4=1;
			if(serSmtp == 1)
				serSmtp=6;
			else if(serSmtp ==6)
				serSmtp=1;
			if(serFtp == 1)
				serFtp=6;
			else if(serFtp ==6)
				serFtp=1;
			if(serHttp == 1)
				serHttp=6;
			else if(serHttp ==6)
				serHttp=1;
			if(serAnti == 1)
				serAnti=6;
			else if(serAnti ==6)
				serAnti=1;
			if(serAnts == 1)
				serAnts=6;
			else if(serAnts ==6)
				serAnts=1;
			if(serDns == 1)
				serDns=6;
			else if(serDns ==6)
				serDns=1;
			if(serHigh == 1)
				serHigh=6;
			else if(serHigh ==6)
				serHigh=1;
			if(serIdp == 1)
				serIdp=6;
			else if(serIdp ==6)
				serIdp=1;
			if(serApache == 1)
				serApache=6;
			else if(serApache ==6)
				serApache=1;
			if(serNtp == 1)
				serNtp=6;
			else if(serNtp ==6)
				serNtp=1;
			if(serTom == 1)
				serTom=6;
			else if(serTom ==6)
				serTom=1;
			if(serSsl == 1)
				serSsl=6;
			else if(serSsl ==6)
				serSsl=1;
			if(serDbase == 1)
				serDbase=6;
			else if(serDbase ==6)
				serDbase=1;
			if(serDgdm == 1)
				serDgdm=6;
			else if(serDgdm ==6)
				serDgdm=1;
			if(serGarner == 1)
				serGarner=6;
			else if(serGarner ==6)
				serGarner=1;
			if(serDroute == 1)
				serDroute=6;
			else if(serDroute ==6)
				serDroute=1;
			if(serSsh == 1)
				serSsh=6;
			else if(serSsh ==6)
				serSsh=1;
			if(serDgd == 1)
				serDgd=6;
			else if(serDgd ==6)
				serDgd=1;
			
			
			
			// Each service gets a fresh one-element list, reported under the name passed to
			// addNewMeasure.
			ArrayList tmp=new ArrayList();		
			tmp.add(new Double(serPop3));
			addNewMeasure("POP3",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serImap4));
			addNewMeasure("IMAP4",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serSmtp));
			addNewMeasure("SMTP",tmp);

			tmp=new ArrayList();		
			tmp.add(new Double(serFtp));
			addNewMeasure("FTP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serHttp));
			addNewMeasure("HTTP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serAnti));
			addNewMeasure("ANTIVIRUS",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serAnts));
			addNewMeasure("ANTISPAM",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serDns));
			addNewMeasure("DNS",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serHigh));
			addNewMeasure("HIGH AVAILABILITY",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serIdp));
			addNewMeasure("IDP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serApache));
			addNewMeasure("APACHE",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serNtp));
			addNewMeasure("NTP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serTom));
			addNewMeasure("TOMCAT",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serSsl));
			addNewMeasure("SSL VPN",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serDbase));
			addNewMeasure("DATABASE",tmp);
						
			tmp=new ArrayList();		
			tmp.add(new Double(serGarner));
			addNewMeasure("GARNER",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serDroute));
			addNewMeasure("DROUTING",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serSsh));
			addNewMeasure("SSHD",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(serDgd));
			addNewMeasure("DGD",tmp);
			
			
						
		}
		catch(Exception e)
		{
			// An exception anywhere above skips every measure not yet added in this run; those
			// already added are not taken back here.
			e.printStackTrace();
		}
	}
	
	/**
	 * runSnmpCmdForOid fills the lhs and rhs arrays, and every rhs entry is parsed in turn, so the
	 * result is the last entry's value. For example, rhs {"3"} gives 3.0, while rhs {"abc"} gives
	 * -5.
	 */
	public double getMeasure(String oid)
	{
			String ls="";
		
				boolean status= runSnmpCmdForOid(oid);
				
				// -5 is returned when the request fails or yields no entries.
				double mVal =-5;
				if(status){
				for(int index=0;index<lhs.length;index++)
				{						
					try
					{
						mVal =Double.parseDouble(rhs[index]);
					}
					catch(Exception e)
					{
						// A parse failure sets -5, but a later entry that parses will still
						// overwrite it.
						mVal =-5;
						e.printStackTrace();
					}
									
				}
				}
			return mVal;
	}
}
