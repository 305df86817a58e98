/*
 * Reports Data Guard broker settings as one row of three values: the two broker config file
 * entries and the broker start flag. The inherited computeValues fills datacoll; a false result
 * sets configError, and an empty datacoll adds no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraDataGuardInfo_cf extends OraServerBase
{
	public OraDataGuardInfo_cf(String[] args)
	{
		super(args);

		setMeasureCount(3);
		setConfigInfoTestFlag(false);
		setSid(getValueForParam("info"));
	}

	public static void main(String ar[]) throws Exception {
		Hashtable params = new Hashtable();
		OraDataGuardInfo_cf dginfo = new OraDataGuardInfo_cf(ar);
		dginfo.computeMeasures(params);
	}

	public void computeMeasures(Hashtable params)
	{
		ArrayList values = null;

		if(!computeValues()) {
			configError = true;
			return;
		}
		if(!datacoll.isEmpty()) {
			values = new ArrayList();

			values.add(checkNull((String)datacoll.get("dg_broker_config_file1"),null));
			values.add(checkNull((String)datacoll.get("dg_broker_config_file2"),null));
			values.add(checkNull((String)datacoll.get("dg_broker_start"),null));

			addNewMeasure(values);
		}
	}
}
