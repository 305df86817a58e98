/*
 * Reads five cumulative hit counters by SNMP on each run and reports, per protocol, how much each
 * counter grew since the previous run. The current readings are then stored in the prev fields,
 * which carry state from one run to the next. The first run has no baseline, so it reports -5 for
 * every protocol.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwWebHitsTest extends EgSnmpGenericTest
{
	/**
	 * -5 means no baseline; a failed read is also stored as -5, so the run after it reports -5 for
	 * that counter as well.
	 */
	double prevHttpHits = -5; 
	double prevFtpHits = -5; 
	double prevPop3Hits = -5; 
	double prevImapHits = -5; 
	double prevSmtpHits = -5; 
	
/**
This constructor passes params to the base test.
SNMP port, version and community name are retrieved from params and stored for later use in the test
*/

	public CyberFwWebHitsTest(String [] params)
	{
		super(params);
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true; 
	}

/**
This method is called for every execution of the test.
The hit counters are cumulative, so the difference to the previous execution is reported
*/
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			double httpHits = -5; 
			double ftpHits = -5; 
			double pop3Hits = -5; 
			double imapHits = -5; 
			double smtpHits = -5;
			
			double diffHttpHits = -5; 
			double diffFtpHits = -5; 
			double diffPop3Hits = -5; 
			double diffImapHits = -5; 
			double diffSmtpHits = -5;
			
			httpHits=getMeasure(".1.3.6.1.4.1.21067.2.1.2.7");
			ftpHits=getMeasure(".1.3.6.1.4.1.21067.2.1.2.8");
			pop3Hits=getMeasure(".1.3.6.1.4.1.21067.2.1.2.9.1");
			imapHits=getMeasure(".1.3.6.1.4.1.21067.2.1.2.9.2");
			smtpHits=getMeasure(".1.3.6.1.4.1.21067.2.1.2.9.3");
			
			
			
			// For example, prev 100 and current 130 give 30; a failed current read (-5) gives
			// -105, which the clamp below turns into -5.
			if(prevHttpHits >= 0)
				diffHttpHits=httpHits -prevHttpHits;
			if(prevFtpHits >= 0)
				diffFtpHits=ftpHits -prevFtpHits;
			if(prevPop3Hits >= 0)
				diffPop3Hits=pop3Hits -prevPop3Hits;
			if(prevImapHits >= 0)
				diffImapHits=imapHits -prevImapHits;
			if(prevSmtpHits >= 0)
				diffSmtpHits=smtpHits -prevSmtpHits;
			
			// A drop in a counter, or a failed read, would give a negative growth value, which is
			// reported as -5 instead.
			if(diffHttpHits<0)
				diffHttpHits=-5;
			if(diffFtpHits<0)
				diffFtpHits=-5;
			if(diffPop3Hits<0)
				diffPop3Hits=-5;
			if(diffImapHits<0)
				diffImapHits=-5;
			if(diffSmtpHits<0)
				diffSmtpHits=-5;
			
			
			ArrayList tmp=new ArrayList();		
			tmp.add(new Double(diffHttpHits));
			addNewMeasure("HTTP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(diffFtpHits));
			addNewMeasure("FTP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(diffPop3Hits));
			addNewMeasure("POP3",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(diffImapHits));
			addNewMeasure("IMAP",tmp);
			
			tmp=new ArrayList();		
			tmp.add(new Double(diffSmtpHits));
			addNewMeasure("SMTP",tmp);
			
			
			// The readings are stored only after all five measures are added, so an exception
			// earlier in the run leaves the old baseline in place.
			this.prevHttpHits=httpHits;
			this.prevFtpHits=ftpHits;
			this.prevPop3Hits=pop3Hits;
			this.prevImapHits=imapHits;
			this.prevSmtpHits=smtpHits;
						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public double getMeasure(String oid)
	{
			String ls="";
		
				boolean status= runSnmpCmdForOid(oid);
				
				double mVal =-5;
				if(status){
				for(int index=0;index<lhs.length;index++)
				{						
					try
					{
						// As in the other tests, the last rhs entry wins, and -5 stands for a
						// failed request or an unparseable value.
						mVal =Double.parseDouble(rhs[index]);
					}
					catch(Exception e)
					{
						mVal =-5;
						e.printStackTrace();
					}
									
				}
				}
			return mVal;
	}
}
