/*
 * Reports DB2 security configuration parameters as one row of fifteen values, and only for DB2
 * 10.5 or later. The version is queried on the first computeMeasures call and cached; if it is
 * below 10.5, every call logs an INFO message and returns without measuring.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Security_cf extends IBMDb2ConfigBase {

	public Db2Security_cf(final String[] args) { 
		super(args); 
		// The count of 15 must match the fifteen values that computeMeasures adds, in order.
		setMeasureCount(15);
		setConfigInfoTestFlag(false);
	}

	// where db2 version is used to check if the current version supports the
	// specific test
	private double db2Version = 10.0;
	/**
	 * Cleared after the first query, so the version is fetched once per instance.
	 */
	private boolean checkDB2Version = true;

	public void computeMeasures(final Hashtable sampleHash) {
		
		if (checkDB2Version) {
			db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName,
					db2Password, db2DbName, index);
			checkDB2Version = false;
		}
		if (db2Version < 10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
			return;
		}
		
		// If computeValues fails, configError is set and nothing is added.
		if (!computeValues()) {
			configError = true;
			return;
		}
		
		// An empty datacoll adds no row. Otherwise each key is read in a fixed order that must
		// match the measure order, and each value passes through checkNull with null as its second
		// argument.
		if (!datacoll.isEmpty()) {
			final ArrayList values = new ArrayList();
			values.add(checkNull((String) datacoll.get("authentication"), null));
			values.add(checkNull(
					(String) datacoll.get("catalog_noauth"), null));
			values.add(checkNull((String) datacoll.get("ssl_svcename"),
					null));
			values.add(checkNull(
					(String) datacoll.get("ssl_versions"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_cipherspecs"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_svr_keydb"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_svr_stash"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_svr_label"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_clnt_keydb"), null));
			values.add(checkNull(
					(String) datacoll.get("ssl_clnt_stash"), null));
			values.add(checkNull(
					(String) datacoll.get("srvcon_gssplugin_list"), null));
			values.add(checkNull(
					(String) datacoll.get("srvcon_pw_plugin"), null));
			values.add(checkNull(
					(String) datacoll.get("clnt_krb_plugin"), null));
			values.add(checkNull(
					(String) datacoll.get("clnt_pw_plugin"), null));
			values.add(checkNull(
					(String) datacoll.get("local_gssplugin"), null));
			addNewMeasure(values);
		}
	}

	/**
	 * Runs a single computeMeasures call with an empty sample table and rethrows any exception.
	 */
	public static void main(final String[] args) throws Exception {
		final Hashtable sampleHash = new Hashtable();
		try {
			(new Db2Security_cf(args)).computeMeasures(sampleHash);
		} catch (Exception ex) {
			throw ex;
		}

	}
}
