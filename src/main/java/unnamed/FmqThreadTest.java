/*
 * Collects two thread-test values from an FMQ server on each run. The constructor reads the
 * connection, credential, certificate and key parameters once and defaults passphrase to
 * "passphrase" and serverMode to "tcp" when they are absent. computeMeasures passes those fields,
 * with the inherited targetHost and portNo, to getFMQMetrics under the name "threadtest", then
 * records that entry's list as one measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FmqThreadTest extends EgFmqTest{
	
	private String st_adminName = "";
	private String st_adminPassword = "";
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
	
	public FmqThreadTest(String [] args){
		super(args);

		// Two values per run; computeMeasures only accepts a list of exactly this size.
		setMeasureCount(2);
		
		// Unlike passphrase and serverMode, these four are trimmed without a null check, so they
		// are treated as required parameters.
		st_adminName = getValueForParam("adminId").trim();
		st_adminPassword = getValueForParam("adminPassword").trim();	
		st_tcf = getValueForParam("tcf").trim();
		st_acf = getValueForParam("acf").trim();	
		
		st_pp = getValueForParam("passphrase");
		if(st_pp == null)
			st_pp = "passphrase";
		st_keyStore = getValueForParam("trustStore");

		st_default_jsse_keys = getValueForParam("jsseKeys");
		st_dsa_client_cert = getValueForParam("dsaClientCert");
		st_dsa_ca_cert = getValueForParam("dsaCaCert");
		st_enc_dsa_client_key = getValueForParam("encDsaClientKey");
		st_serverMode = getValueForParam("serverMode");
		if(st_serverMode == null)
			st_serverMode = "tcp";
		st_fmqInstallDir = getValueForParam("homeDir");
		st_svrBinDir = getValueForParam("svrBinDir");
	}

	@Override
	public void computeMeasures(Hashtable cacheref) {
		
		Hashtable mainHashtable = getFMQMetrics(st_adminName, st_adminPassword, st_tcf, st_acf, targetHost, portNo, "threadtest", st_serverMode, st_fmqInstallDir,
								st_pp, st_default_jsse_keys, st_dsa_client_cert, st_dsa_ca_cert, st_enc_dsa_client_key, st_keyStore, st_svrBinDir);	

		// A null table means nothing was retrieved, so this run adds no measurement.
		if(mainHashtable == null)
		{
			return;
		}
		
		ArrayList mainArrayList = (ArrayList) mainHashtable.get("threadtest");

		if(mainArrayList != null)
		{
			// A list of any other length is dropped without notice rather than recorded with
			// missing or extra values.
			if(mainArrayList.size() == 2)
				addNewMeasure(mainArrayList);
			
			mainArrayList = null;			
		}
	}
	
}
