/*
 * Reports seven DB2 default monitor switch settings as one measure row. It fetches the server
 * version on the first call only; below 10.5 every call logs a notice and returns without values.
 * Otherwise it collects the configuration values and adds the seven settings in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Switch_cf extends IBMDb2ConfigBase {

	private double db2Version=10.0;
	/**
	 * Set to false after the first version lookup, so later calls reuse the cached db2Version.
	 */
	private boolean checkDB2Version=true;

	/** Constructor. */
	public Db2Switch_cf(String[] entity) {
		super(entity);
		setMeasureCount(7);
		setConfigInfoTestFlag(false);
	}

	/**
	 * The actual code to execute the measure command, extract the values in a
	 * hashtable as appropriate
	 */
	public void computeMeasures(Hashtable dynavars) {

if(checkDB2Version)
{
  db2Version=getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName,this.index);
  checkDB2Version=false;
}

if(db2Version < 10.5)
{
 logToErrorFile("INFO",entity+" run from DB2 version 10.5 onwards",reportingName);
 return;		
}

		ArrayList out_vals = null;
		// If collecting the values fails, configError is set and no measure is added.
		if ((computeValues()) == false) {
			configError = true;
			return;
		}

		if (!datacoll.isEmpty()) {
			out_vals = new ArrayList();

			// The order of these seven adds matches setMeasureCount(7) and sets which column each
			// setting fills; a key that is absent goes through checkNull.
			out_vals.add(checkNull((String) datacoll.get("dft_mon_bufpool"), null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_lock"), null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_sort"), null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_stmt"), null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_table"), null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_timestamp"),
					null));
			out_vals.add(checkNull((String) datacoll.get("dft_mon_uow"), null));

			addNewMeasure(out_vals);
		}

	}

	public static void main(String[] aa) throws Exception {
		// Runs a single collection with an empty variable table and the command-line arguments as
		// the entity.
		Hashtable ih = new Hashtable();
		IBMDb2ConfigBase sh = new Db2Switch_cf(aa);

		sh.computeMeasures(ih);

	}

}
