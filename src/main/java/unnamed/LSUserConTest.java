/*
 * Reports the connection summary gathered by LSScriptBase and keeps copies of the two detail lists
 * for LSUserConTest_DD, which reads ddAgtClient and ddUserConn from this object. computeMeasures
 * must run collectValues first, and the five userList values become one measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSUserConTest extends LSScriptBase
{

	private EgUtilities util;

	/**
	 * Hides the static base list of the same name and holds this test's copy, which is null when
	 * the run had no rows.
	 */
	public ArrayList ddAgtClient = new ArrayList();

	public ArrayList ddUserConn = new ArrayList();

	private boolean isDebugMode = false;

	public static void main(String argv[])
	{
		LSUserConTest monLSJSTest = new LSUserConTest(argv);
		monLSJSTest.computeMeasures(new Hashtable());
	}

	public LSUserConTest(String argv[])
	{
		super(argv);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable infoHash)
	{
		if (!collectValues())
			return;

		// These are clones, so later getData runs do not change what the diagnosis handlers read.
		ddUserConn = getUserDDList();
		ddAgtClient = getClientDDList();

		ArrayList aList = getUserInfo();

		if (isDebugMode)
			System.out.println("LSUserConTest dd for user connection : " + ddUserConn);

		if (isDebugMode)
			System.out.println("LSUserConTest dd for user client: " + ddAgtClient);

		if (isDebugMode)
			System.out.println("LSUserConTest user connection info: " + aList);

		if (aList != null && aList.size() > 0)
			addNewMeasure(aList);
		return;
	}

	/**
	 * Clears only this test's copies; the static base lists stay until the next getData.
	 */
	public void freeTest()
	{
		if (ddUserConn != null && ddUserConn.size() > 0)
		{
			ddUserConn.clear();
		}
		if (ddAgtClient != null && ddAgtClient.size() > 0)
		{
			ddAgtClient.clear();
		}
	}

}
