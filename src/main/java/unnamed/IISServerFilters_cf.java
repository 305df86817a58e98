package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 List the Filters for IIS Server.
 */

public class IISServerFilters_cf extends GenericTest
{

	private String strFileName;
	private EgUtilities egu = EgUtilities.createInstance();

	public IISServerFilters_cf(String args[])
	{
		super(args);
		// Four values are expected in each filter row.
		setMeasureCount(4);
		// The "-s" switch runs the filter script for the server level; IISWebSiteFilters_cf runs
		// the same script with "-a".
		strFileName = "cscript.exe " + EgInstallInfo.getInstallDir() +
			"/lib/iis-filters.vbs -s";

		setConfigInfoTestFlag(true);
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
		// Returns null when the row has no tokens, so the caller skips it.
		if (iCount <= 0)
		{
			return null;
		}
		ArrayList measureList = new ArrayList();
		for (int i = 0; i < iCount; i++)
		{
			String col = stk.nextToken().trim();
			// StringTokenizer never returns empty tokens, so this only catches tokens that are all
			// blanks, which become "-".
			if (col.equals(""))
			{
				col = "-";
			}
			measureList.add(col);
		}
		return measureList;
	}

	/**
	 * Collects the rows by calling getMeasures(), splits each "name=values"
	 * row with getMeasureList() and adds the values as a measure under the
	 * name.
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
				// The text before the first "=" names the measure and the text after it holds the
				// values. A row with no "=" is skipped.
				int Index = row.indexOf("=");
				if (Index >= 0)
				{
					String keystr = row.substring(Index + 1);
					String value = row.substring(0, Index);
					ArrayList measureList = getMeasureList(keystr);

					if (measureList != null)
					{
						addNewMeasure(value, measureList);

					}
				}
			}
		}
	}

	//main method added for testing the test class
	public static void main(String[] args) throws Exception
	{
		Hashtable pullParams = new Hashtable();

		new IISServerFilters_cf(args).computeMeasures(pullParams);
	}

}
