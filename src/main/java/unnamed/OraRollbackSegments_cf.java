/*
 * Reports three rollback-segment settings as a single measure row, read from datacoll after
 * computeValues. If computeValues fails, configError is set and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRollbackSegments_cf extends OraServerBase {


	public OraRollbackSegments_cf(String arg[])
	{
		super(arg);
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
		setSid(getValueForParam("info"));
	}


	public void computeMeasures(Hashtable currentMeasures)
	{
		boolean b = false;
		ArrayList  ali = null;

		b = computeValues();

		if(b == false)
		{
			configError = true;
			return;
		}

		if (!datacoll.isEmpty())
		{

			ali = new ArrayList();
			// The order is max_rollback_segments, rollback_segments, then
			// transactions_per_rollback_segment; each value is passed through checkNull with a
			// null second argument.
			ali.add(checkNull((String)datacoll.get("max_rollback_segments"),null));
			ali.add(checkNull((String)datacoll.get("rollback_segments"),null));
			ali.add(checkNull((String)datacoll.get("transactions_per_rollback_segment"),null));
			addNewMeasure(ali);
		}
	}



	/*************************************************************
	 * Executables
	 *************************************************************/
	public static void main(String[] args) throws Exception
	{
		Hashtable currentMeasures = null;
		currentMeasures = new Hashtable();
		new OraRollbackSegments_cf(args).computeMeasures(currentMeasures);
	}




}
