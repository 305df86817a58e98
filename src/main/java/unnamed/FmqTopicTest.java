/*
 * Collects two values per FMQ topic on each run and keeps the matching detail rows for
 * FmqTopicTest_DD. The constructor reads and defaults the same parameters as the thread test.
 * computeMeasures calls getFMQMetrics under "topictest", which yields a table keyed by topic name,
 * and adds each two-value list as a measurement labelled with its key. It also refreshes v_dd
 * through getDDData(portNo), and getv_dd hands that vector to the detail class, so the detail rows
 * always belong to the latest computeMeasures call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FmqTopicTest extends EgFmqTest{
	
	
	public FmqTopicTest(String [] args){
		super(args);
		
		setMeasureCount(2);
		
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
	
	/**
	 * Although declared after the constructor, these initializers run right after super(args) and
	 * before the rest of the constructor body, so the values the constructor assigns are kept.
	 */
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
	/**
	 * Detail rows from the latest run; null before the first run and after a run whose metric
	 * fetch returned null.
	 */
	private Vector v_dd = null;
	
	@Override
	public void computeMeasures(Hashtable cacheref) {
		
		Hashtable mainHashtable = getFMQMetrics(
				st_adminName, 
				st_adminPassword, 
				st_tcf, 
				st_acf, 
				targetHost, 
				portNo, 
				"topictest", 
				st_serverMode, 
				st_fmqInstallDir,
				st_pp, 
				st_default_jsse_keys, 
				st_dsa_client_cert, 
				st_dsa_ca_cert,
				st_enc_dsa_client_key, 
				st_keyStore, 
				st_svrBinDir
			);	
		
		if(mainHashtable == null)
		{
			// Cleared so the detail class reports nothing instead of rows left over from an
			// earlier run.
			v_dd = null;
			return;
		}
		
		//now get data for table data
		v_dd = getDDData(portNo); 
		
		// Each key is a topic name and becomes the measurement's label; lists not holding exactly
		// two values are skipped.
		Enumeration topicsEnum = mainHashtable.keys();
		while(topicsEnum.hasMoreElements())
		{
			String st_key = (String)topicsEnum.nextElement();
			ArrayList mainArrayList = (ArrayList)mainHashtable.get(st_key);
			
			if(mainArrayList != null)
			{
				if(mainArrayList.size() == 2)
					addNewMeasure(st_key, mainArrayList);
				
				mainArrayList = null;
			}
		}
	}
	
	public Vector getv_dd()
	{
		return v_dd;
	}
}
