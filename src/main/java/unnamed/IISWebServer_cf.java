package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class polls the Dynamic Info on IIS webserver attributes.
 */
public class IISWebServer_cf extends GenericTest
{

	private String strFileName;
	private static String installDir = EgInstallInfo.getInstallDir();
	private EgUtilities egu;
	/**
	 * This field hides any measureCount in the superclass; the row check below uses this value of
	 * 32.
	 */
	int measureCount = 32;

	public IISWebServer_cf(String args[])
	{
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount);
		strFileName = "cscript.exe " + installDir + "/lib/iis-webserver.vbs";
		System.out.println(strFileName);
	}

	/**
	 * Generic method to execute the command and return the output for further
	 * processing
	 *
	 * @param strExec String command
	 * @return the first list of output lines of the command executed
	 */
	private ArrayList getMeasures(String strExec)
	{
		// Unlike the other tests, this has no null or size check; a failure here throws out of
		// computeMeasures.
		return (ArrayList) egu.getExecOutputLines(strExec).get(0);
	}

	public void computeMeasures(Hashtable htpassed)
	{
		ArrayList rows = getMeasures(strFileName);
		if (rows == null || rows.size() == 0)
		{
			return;
		}
		int iSize = rows.size();
		int ind = 0;
		for (int i = 0; i < iSize; i++)
		{
			try
			{
				// each row looks like "name = value^value^..."
				String row = (String) rows.get(i);
				System.out.println("IISWebServer_cf=" + row);
				int Index = row.indexOf("=");
				String value = "";
				String name = "";
				// A row that starts with "=" or has no "=" at all is skipped.
				if (Index > 0)
				{
					name = row.substring(0, Index).trim();
					value = row.substring(Index + 1).trim();
					StringTokenizer tok = new StringTokenizer(value, "^");
					System.out.println("IISWebServer_cf==Tokens==" +
						tok.countTokens());
					// Only rows with exactly 32 values are reported. Rows with more or fewer are
					// dropped without any message.
					if (tok.countTokens() == measureCount)
					{
						ArrayList temp = new ArrayList();
						for (int k = 0; k < measureCount; k++)
						{
							temp.add(tok.nextToken());
						}
						addNewMeasure(temp);
					}

				}

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				continue;
			}
		}

	}

	/**
	 * main Method added for testing the class
	 *
	 * @throws Exception Exception
	 */
	public static void main(String[] args) throws Exception
	{
		Hashtable pullParams = new Hashtable();
		new IISWebServer_cf(args).computeMeasures(pullParams);
	}

}
