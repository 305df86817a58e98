/*
 * Reports six configuration values as one measure row, but only when the DB2 server is at version
 * 10.5 or later. The version is fetched on the first computeMeasures call and then cached, and
 * computeValues must succeed before the values are read from datacoll by fixed keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Connection_cf extends IBMDb2ConfigBase {

	/**
	 * Always replaced on the first call, since checkDB2Version starts true.
	 */
	private double db2Version = 10.0 ;
	private boolean checkDB2Version = true ;
	
	
	public Db2Connection_cf(String[] args) {
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable past) {
	
		// Check for db2 version if it is < 10.5 , print message to log and return
		if(checkDB2Version){
			db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName, index);		
			checkDB2Version = false;
		}
		if(db2Version < 10.5){				
			logToErrorFile("INFO",entity + " run from DB2 version 10.5 onwards",reportingName);					
			return;
		}
		
		if(!computeValues()) {
			configError = true;
			return;
		}
		
		// An empty datacoll adds no row; otherwise the six values are added in this fixed order,
		// matching setMeasureCount(6).
		if(datacoll.isEmpty() == false){			
			
			ArrayList measurements = new ArrayList();
			measurements.add(checkNull((String)datacoll.get("max_connections"),null));					
			measurements.add(checkNull((String)datacoll.get("max_connretries"),null));
			measurements.add(checkNull((String)datacoll.get("intra_parallel"),null));
			measurements.add(checkNull((String)datacoll.get("srvcon_auth"),null));
			measurements.add(checkNull((String)datacoll.get("trust_clntauth"),null));
			measurements.add(checkNull((String)datacoll.get("alternate_auth_enc"),null));
			addNewMeasure(measurements);
		}		
	}
	
	public static void main(String[] args) throws Exception
	{
		Hashtable parameters = new Hashtable(); //dummy
		Db2Connection_cf  connConfig = new Db2Connection_cf(args);
		connConfig.computeMeasures(parameters);
	}
		
}
