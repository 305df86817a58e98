/*
 * Reports three configuration values, file_mapping, filesystemio_options and
 * fileio_network_adapters, for the SID given by the info parameter, as one row read from datacoll
 * after computeValues succeeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraIOInfo_cf extends OraServerBase
{
	public OraIOInfo_cf(String[] args)
	{
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
		setSid(getValueForParam("info"));
	}

	@Override
	public void computeMeasures(Hashtable ht)
	{
		ArrayList row = null;
		// A failed collection sets configError and reports nothing; an empty datacoll also adds no
		// row.
		if(!computeValues())
		{
			configError = true;
			return;
		}
		if(!datacoll.isEmpty())
		{
			row = new ArrayList();
			row.add(checkNull((String)datacoll.get("file_mapping"), null));
			row.add(checkNull((String)datacoll.get("filesystemio_options"), null));
			row.add(checkNull((String)datacoll.get("fileio_network_adapters"), null));

			addNewMeasure(row);
		}
	}

	public static void main(String args[]) throws Exception
	{
		OraIOInfo_cf ioInfo = null;
		Hashtable h = new Hashtable();
		ioInfo = new OraIOInfo_cf(args);
		ioInfo.computeMeasures(h);
	}
}
