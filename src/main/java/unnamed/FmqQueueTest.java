/*
 * Takes the same construction parameters as the other FMQ tests and asks getFMQMetrics for
 * "queuetest" data. The returned table is read with each key as a queue name, and each queue's
 * two-value list is added as a measure under that name. Queues whose entries are null or of
 * another size are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FmqQueueTest extends EgFmqTest
{
    private String st_adminName	= "";
    private String st_adminPassword	= "";
    private String st_tcf = "";
    private String st_acf = "";
    
    private String st_pp;
    private String st_fmqInstallDir;
    private String st_dsa_client_cert;
    private String st_dsa_ca_cert;
    private String st_enc_dsa_client_key;
    private String st_default_jsse_keys;
    private String st_serverMode;
    private String st_keyStore;
    private String st_svrBinDir;
    
    
    public FmqQueueTest(String args[])
    { 
      super(args);
      setMeasureCount(2);
      // These four parameters are trimmed directly and must be present, or the constructor throws
      // NullPointerException.
      this.st_adminName=getValueForParam("adminId").trim();
      this.st_adminPassword = getValueForParam("adminPassword").trim();
      this.st_tcf = getValueForParam("tcf").trim();
      this.st_acf = getValueForParam("acf").trim();
	  this.st_pp=getValueForParam("passphrase");
	  // Defaults apply only to passphrase and serverMode; the other parameters stay null when
	  // absent.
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
        Hashtable metricHt=getFMQMetrics(this.st_adminName,this.st_adminPassword,this.st_tcf,this.st_acf,
		this.targetHost,this.portNo,
        "queuetest",this.st_serverMode,this.st_fmqInstallDir, 
		this.st_pp, 
		this.st_default_jsse_keys,this.st_dsa_client_cert,
		this.st_dsa_ca_cert,this.st_enc_dsa_client_key,
		this.st_keyStore,this.st_svrBinDir);
		if(metricHt == null) return;
        // Every key of the table is treated as a queue name. Hashtable enumeration order is
        // unspecified, so per-queue measures are added in no fixed order.
        Enumeration qNames=metricHt.keys();
        while(qNames.hasMoreElements())
  		{
  			String qName = (String)qNames.nextElement();
			ArrayList ar=(ArrayList)metricHt.get(qName);
			if(ar==null)
			{
				continue;
			}
			// Only two-value lists are reported, which matches the measure count set in the
			// constructor.
			if(ar.size()==2) this.addNewMeasure(qName, ar);
			ar = null;
  		}
		qNames = null;
		metricHt=null;
    }
  }
