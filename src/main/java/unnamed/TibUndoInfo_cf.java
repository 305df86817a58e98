/*
 * Reports the undo settings of a Tibero database as one measure set: the undo retention, passed to
 * checkNull with "Secs", and the undo tablespace. Both are read from datacoll after computeValues
 * succeeds. A failed computeValues sets configError instead. main runs one collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibUndoInfo_cf extends TibConfigBase
{
	/**
	 * Creates a new instance of TibUndoInfo_cf
	 * @param args 
	 */
	public TibUndoInfo_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
//undo_retention|undo_tablespace

		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable params)
	{
		TibTablespaceSize sz = null;

		if (!computeValues())
		{
			configError = true;
		}
		else if (!datacoll.isEmpty())
		{
			ArrayList arlMeasures = new ArrayList();
			arlMeasures.add(checkNull((String)datacoll.get("UNDO_RETENTION"), "Secs"));
			arlMeasures.add(checkNull((String)datacoll.get("UNDO_TABLESPACE"), null));
			addNewMeasure(arlMeasures);
		}
	}

	public static void main(String [] args)
	{
		Hashtable params = new Hashtable();
		new TibUndoInfo_cf(args).computeMeasures(params);
	}

}
