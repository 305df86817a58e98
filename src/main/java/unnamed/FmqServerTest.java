/*
 * Fetches the "servertest" list of twelve values through getFMQMetrics and reports twelve
 * measures. Most values pass through unchanged. The pubsub pair at positions 2–3 and the ptp pair
 * at positions 7–8 become rates: the change since the previous call, divided by timeSinceLastTest.
 * The previous counts are kept in fields between calls. The first call reports -1 for both pairs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FmqServerTest extends EgFmqTest
{

   
    private String st_adminName	= "";
    private String st_adminPassword	= "";
    private String st_tcf="";
    private String st_acf="";
    
    /**
     * -1 means no baseline yet. The first call stores the current counts here and reports -1 for
     * that pair.
     */
    private double d_prevptpreads = -1;
    private double d_prevptpwrites = -1;
    private double d_prevpubsubreads = -1;
    private double d_prevpubsubwrites = -1;
    
    private String st_pp;
    private String st_fmqInstallDir;
    private String st_dsa_client_cert;
    private String st_dsa_ca_cert;
    private String st_enc_dsa_client_key;
    private String st_default_jsse_keys;
	private String st_serverMode;
	private String st_keyStore;
	private String st_svrBinDir;
    
    
    public FmqServerTest(String args[])
    { 
       super(args);
	   this.setMeasureCount(12);
       this.st_adminName=getValueForParam("adminId").trim();
       this.st_adminPassword = getValueForParam("adminPassword").trim();
       this.st_tcf = getValueForParam("tcf").trim();
       this.st_acf = getValueForParam("acf").trim();
	   this.st_pp=getValueForParam("passphrase");
	   if(this.st_pp==null) this.st_pp="passphrase";
	   this.st_keyStore=getValueForParam("trustStore");
	   this.st_default_jsse_keys = getValueForParam("jsseKeys");
	   this.st_dsa_client_cert = getValueForParam("dsaClientCert");
	   this.st_dsa_ca_cert = getValueForParam("dsaCaCert");
	   this.st_enc_dsa_client_key = getValueForParam("encDsaClientKey");
	   this.st_serverMode=getValueForParam("serverMode");
	   if(this.st_serverMode==null) this.st_serverMode="tcp";
	   this.st_fmqInstallDir=getValueForParam("homeDir");
	   this.st_svrBinDir=getValueForParam("svrBinDir");
    }

    public void computeMeasures(Hashtable argHashTable) 
    {
        Hashtable metricHt=getFMQMetrics(this.st_adminName,
		this.st_adminPassword,this.st_tcf,this.st_acf,
        this.targetHost,this.portNo,
        "servertest",this.st_serverMode,this.st_fmqInstallDir, 
		this.st_pp, 
		this.st_default_jsse_keys,this.st_dsa_client_cert,
		this.st_dsa_ca_cert,this.st_enc_dsa_client_key,
		this.st_keyStore,this.st_svrBinDir);
		if(metricHt == null) return;
		
        ArrayList ar=(ArrayList)metricHt.get("servertest");
		if(ar==null)
		{
			return;
		}
        
        try 
		{
			double sz;
			ArrayList list = new ArrayList();
	
			// Each element is cast to Double and unboxed. An element of another type throws
			// ClassCastException, which the catch below handles by adding no measure.
			sz=(Double)ar.get(0);
			list.add(new Double(sz));
			sz=(Double)ar.get(1);
			list.add(new Double(sz));
			
			//pubsubreads and writes
			double x1=(Double)ar.get(2);
			double x2=(Double)ar.get(3);
			// Only the reads field is checked, so a negative stored reads count keeps the pair in
			// first-sample mode.
			if (d_prevpubsubreads < 0)
			{
				list.add(-1.0);
				list.add(-1.0);
				d_prevpubsubreads = x1;
				d_prevpubsubwrites = x2;
			}
			else
			{
				
				double diff1 = -1, diff2 = -1;
				if (this.timeSinceLastTest > 0 )
				{
					// For example, a previous count of 100, a current count of 160 and
					// timeSinceLastTest of 30 give a rate of 2.0.
					diff1 = (x1-d_prevpubsubreads)/timeSinceLastTest;
					diff2 = (x2-d_prevpubsubwrites)/timeSinceLastTest;
				}	
				// A negative change in either counter, such as after a counter reset, reports -1
				// for both. The baseline is still updated, so the next interval measures from the
				// new value.
				if(diff1>=0 && diff2>=0)
				{
					list.add(new Double(diff1));
					list.add(new Double(diff2));
				}
				else 
				{
					list.add(-1.0);
					list.add(-1.0);
				}
				d_prevpubsubreads = x1;
				d_prevpubsubwrites = x2;
			}
			
			sz=(Double)ar.get(4);
			list.add(new Double(sz));
			sz=(Double)ar.get(5);
			list.add(new Double(sz));
			sz=(Double)ar.get(6);
			list.add(new Double(sz));
			
			
			//ptpreads and writes
			x1=(Double)ar.get(7);
			x2=(Double)ar.get(8);
			// Same baseline and rate logic as the pubsub pair, using positions 7 and 8 and their
			// own fields.
			if (d_prevptpreads < 0)
			{
				list.add(-1.0);
				list.add(-1.0);
				d_prevptpreads=x1;
				d_prevptpwrites=x2;
			}
			else
			{
				
				double diff1 = -1, diff2 = -1;
				if (this.timeSinceLastTest > 0 )
				{
					diff1 = (x1-d_prevptpreads)/timeSinceLastTest;
					diff2 = (x2-d_prevptpwrites)/timeSinceLastTest;
				}	
				if(diff1>=0 && diff2>=0)
				{
					list.add(new Double(diff1));
					list.add(new Double(diff2));
				}
				else 
				{
					list.add(-1.0);
					list.add(-1.0);
				}
				d_prevptpreads = x1;
				d_prevptpwrites = x2;
			}
			
			sz=(Double)ar.get(9);
			list.add(new Double(sz));
			sz=(Double)ar.get(10);
			list.add(new Double(sz));
			sz=(Double)ar.get(11);
			list.add(new Double(sz));
			
			if(list.size()==12) this.addNewMeasure(list);
       } 
	   catch (Exception e) {
			e.printStackTrace();
	   		return;
	   }//end of try
	   ar = null;
	   metricHt = null;
    }
	
	
 }
