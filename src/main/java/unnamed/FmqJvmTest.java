/*
 * Reads connection, credential and key-file parameters once, at construction. Each computeMeasures
 * call passes them to the inherited getFMQMetrics with the key "memorytest". The list stored under
 * that key is added as one measure only when it holds exactly three values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FmqJvmTest extends EgFmqTest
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
    
    public FmqJvmTest(String args[])
    { 
       super(args);
	   setMeasureCount(3);
       // trim runs on these four values directly, so each of these parameters must be present; a
       // null would throw NullPointerException in the constructor.
       this.st_adminName=getValueForParam("adminId").trim();
       this.st_adminPassword = getValueForParam("adminPassword").trim();
       this.st_tcf = getValueForParam("tcf").trim();
       this.st_acf = getValueForParam("acf").trim();
	   this.st_pp=getValueForParam("passphrase");
	   // If the parameter is absent, the passphrase defaults to "passphrase" and serverMode to
	   // "tcp". The remaining parameters stay null when absent.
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
        "memorytest",this.st_serverMode,this.st_fmqInstallDir, 
		this.st_pp, 
		this.st_default_jsse_keys,this.st_dsa_client_cert,
		this.st_dsa_ca_cert,this.st_enc_dsa_client_key,
		this.st_keyStore,this.st_svrBinDir);
		// A null table or a missing "memorytest" entry adds no measure, and the test is not
		// stopped.
		if(metricHt == null) return;
		
        ArrayList ar=(ArrayList)metricHt.get("memorytest");
		if(ar==null)
		{
			return;
		}
		// A list of any size other than three is dropped without notice.
		if(ar.size()==3) this.addNewMeasure(ar);
		metricHt=null;
		ar = null;
        
    }
}
