package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Get the Server level information.
 */
public class IISServerInfo_cf extends GenericTest
{

	private String strFileName;
	private static String installDir = EgInstallInfo.getInstallDir();
	private EgUtilities egu = EgUtilities.createInstance();

	public IISServerInfo_cf(String args[])
	{
		super(args);
		// The script's rows are expected to carry 29 values each.
		setMeasureCount(29);
		strFileName = "cscript.exe " + installDir + "/lib/iis-server.vbs";
	}

	/**
	 * Retrieves the Requested measures.
	 */
	private ArrayList getMeasures()
	{
		ArrayList lines = egu.getExecOutputLines(strFileName);
		// Fewer than two result lists is treated as a failed run. Only the first list is used as
		// the data rows.
		if (lines == null || lines.size() < 2)
		{
			System.out.println(
				"Cannot run the executable : " + strFileName);
			return null;
		}
		return (ArrayList) lines.get(0);

	}

	/**
	 * Accepts a string and seperates the members delimited by "^" returns an
	 * ArrayList of those members
	 *
	 * @param strRow String row
	 * @return measurelist which returns list of measures in row
	 */

	private ArrayList getMeasureList(String strRow)
	{
		StringTokenizer stk = new StringTokenizer(strRow, "^");
		int iCount = stk.countTokens();
		// Returns null when the row has no tokens, so the caller skips that row.
		if (iCount <= 0)
		{
			return null;
		}
		ArrayList measureList = new ArrayList();
		for (int i = 0; i < iCount; i++)
		{
			String col = stk.nextToken().trim();
			if (col.equals(""))
			{
				col = "-";
			}
			measureList.add(col);
		}
		return measureList;
	}

	/**
	 * Collects the rows by calling getMeasures(), splits the values part of
	 * each "name=values" row with getMeasureList() and adds it as a measure.
	 */
	public void computeMeasures(Hashtable htpassed)
	{
		ArrayList rows = getMeasures();
		if (rows == null || rows.size() == 0)
		{
			return;
		}

		int iSize = rows.size();

		for (int i = 0; i < iSize; i++)
		{
			String row = (String) rows.get(i);

			if (row != null)
			{
				int Index = row.indexOf("=");
				if (Index >= 0)
				{
					String keystr = row.substring(Index + 1);
					// The part before "=" is split off but not passed on; addNewMeasure gets only
					// the values.
					String value = row.substring(0, Index);
					ArrayList measureList = getMeasureList(keystr);

					if (measureList != null)
					{
						addNewMeasure(measureList);
					}
				}
			}
		}
	}

	//	 main method added for testing the test class
	public static void main(String[] args) throws Exception
	{
		Hashtable pullParams = new Hashtable();

		new IISServerInfo_cf(args).computeMeasures(pullParams);
	}

}
