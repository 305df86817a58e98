/*
 * Collects FTP service settings by running ftp-service.vbs through cscript and grouping its output
 * into blocks marked by start and end lines. Inside a block, each line with a colon adds the
 * '^'-separated fields found after its first colon. Each end marker adds the fields collected so
 * far as one measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FtpServer_cf extends GenericTest
{
	private String strFileName = null;

	private EgUtilities egu            = EgUtilities.createInstance();

	public FtpServer_cf(String[] testParams)
	{
		super(testParams);
		//No of measures being generated at End of this test
		int nMeasureCount = 13;
		setMeasureCount( nMeasureCount);

		strFileName = "cscript.exe "+ EgInstallInfo.getInstallDir()+"/lib/ftp-service.vbs";
	}

	/**
	 * The first list of the result holds the output lines; a result with fewer than two lists
	 * counts as a failure.
	 */
	private  ArrayList getMeasures() {

		ArrayList lst = egu.getExecOutputLines(strFileName);
		if (lst == null || lst.size() < 2) {
			System.out.println ("Cannot run the executable : " + strFileName);
			return null;
		}

		ArrayList lst1 = (ArrayList)lst.get(0);

		return lst1;

	}

	public void computeMeasures(Hashtable ht) {

		ArrayList lst = null;

		lst = getMeasures();

		if (lst == null || lst.size() == 0) {
			return;
		}

		int len = lst.size();
		ArrayList lst1 = new ArrayList();
		String val = "";
		String keyName = "";

		for(int i = 0 ; i < len ; i++)
		{
			val = (String)lst.get(i);
			val = val.trim();

			if(val == null)
				continue;

			if(val.startsWith("###Ftp Settings - Start"))
			{
				//start of a new settings block
				lst1 = new ArrayList();
				continue;
			}
			else  if(val.startsWith("###Ftp Settings - End"))
			{
				//end of the settings block
				addNewMeasure(lst1);
				continue;
			}

			int ind = val.indexOf(":");

			if(ind >= 0)
			{
				// For "Port:21^Active" the fields "21" and "Active" are added; a line with nothing
				// after the colon adds no field.
				keyName = val.substring(ind + 1);
				if (keyName == null || keyName.length() == 0) {
					keyName = "-";
					continue;
				}
				StringTokenizer st = new StringTokenizer (keyName, "^");
				String key = "";
				while (st.hasMoreTokens()) {
					key = st.nextToken();
					lst1.add(key);
				}
			}

		}
	}

	public static void main(String[] args) throws Exception {

		Hashtable ht = new Hashtable();

		FtpServer_cf obj = new FtpServer_cf(args);
		obj.computeMeasures(ht);
	}
}
