/*
 * Reports one row of four DB2 instance memory settings on servers at version 10.5 or later,
 * checking the version only on the first call. computeValues from IBMDb2ConfigBase fills datacoll.
 * Its failure sets configError, and an empty datacoll adds no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Memory_cf extends IBMDb2ConfigBase {

	private double db2Version = 10.0;
	private boolean checkDB2Version = true;
	
	public Db2Memory_cf(String[] args) {

		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(false);

	}
	
	@Override
	public void computeMeasures(Hashtable measuresHash) {
		if (checkDB2Version) {
			db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName , index);
			checkDB2Version = false;
		}
		
		if (db2Version < 10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
			return;
		}
		
		ArrayList alToGoConfig = null;
		boolean bFlag = false;

		bFlag = computeValues();
		if (!bFlag) {
			configError = true;
			return;
		}
		if (!datacoll.isEmpty()) {

			alToGoConfig = new ArrayList();

			// Missing keys give null, which checkNull reports as "-", and the add order fixes each
			// setting's position in the row.
			alToGoConfig.add(checkNull((String) datacoll.get("audit_buf_sz"), null));
			alToGoConfig.add(checkNull((String) datacoll.get("instance_memory"), null));
			alToGoConfig.add(checkNull((String) datacoll.get("java_heap_sz"), null));
			alToGoConfig.add(checkNull((String) datacoll.get("rstrt_light_mem"), null));

			addNewMeasure(alToGoConfig);
		}

	}
	
	public static void main(String[] args) throws Exception {

		Hashtable hashTestProperties = new Hashtable();

		Db2Memory_cf db2memory = new Db2Memory_cf(args);
		db2memory.computeMeasures(hashTestProperties);
	}

}
