/*
 * Runs lsreport.exe with /f pointing at a host-specific file under the install's tmp directory,
 * then reads that file and reports two measures: the number of lines containing ACTIVE and the
 * number containing TEMPORARY. The matching lines are kept in the public lists activeLicArr and
 * temporaryLicArr, which TSCalTest_DD reads afterwards, so computeMeasures clears them at the
 * start of each call. A missing report file or a read failure reports -5 for both measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class TSCalTest extends GenericTest
{

	EgUtilities egutil = EgUtilities.createInstance();
	String installDir =  EgInstallInfo.getInstallDir();


	String realCmd = installDir+"/bin/lsreport.exe /f ";
	String fileName =   installDir+"/tmp/";
	String file  = null;

	public ArrayList activeLicArr = new ArrayList();
	public ArrayList temporaryLicArr = new ArrayList();

	/**
	 * Constructor. Build the report file name and the lsreport command from the target host and make measure count as two.
	 * 
	 */
	public TSCalTest(String[] argArray)
	{
		super( argArray );
		String name = targetHost.replace('.','_');
		name = name + ".txt";
		
		file = fileName + name;
		
		// fileName is overwritten with the full command; for targetHost "ts.host", file becomes
		// <install>/tmp/ts_host.txt and the command ends with "/f <install>/tmp/ts_host.txt
		// ts.host".
		fileName = realCmd + fileName + name + "   " + targetHost;
		
		setMeasureCount(2);
		super.isDynamicInfoTest = true;
	}//end TSCalTest constructor

	/**
	 * Get the number of licenses for Active license type and similarly for Temporary licensetyp<br/>
	 * Store the licenses in ArrayList for further processing
	 * 
	 */
	public void computeMeasures(Hashtable poll)
	{
		int actTotal = 0;
		int modTotal = 0;
		activeLicArr.clear();
		temporaryLicArr.clear();
		
		ArrayList executeLicenseList = new ArrayList();
		
		File f = new File(file);
		try{
			if (f.exists()){
				// Removing the old report means the existence check after the command shows
				// whether this run produced a new file.
				f.delete();
			}
		} catch(Exception e){
		}
		
    
		ArrayList reports =egutil.getExecOutputLines( fileName );

		// Too little command output ends the call without adding any measure, unlike the
		// missing-file case below.
		if(reports == null || reports.size() < 2)
		{
			return;
		}

		if(!f.exists())
		{
			executeLicenseList.add (new Double(-5));
			executeLicenseList.add (new Double(-5));
			addNewMeasure( executeLicenseList );
			return;
		}

		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new FileReader(f));

			String line = "";

			while ((line = reader.readLine()) != null)
			{
				line = line.toUpperCase();

				// Lines are uppercased first, so tags match in any case; indexOf > 0 ignores a tag
				// at column 0, and a line with both tags counts in both totals.
				if(line.startsWith("SERVER"))
					continue;
				if(line.indexOf("ACTIVE") > 0)
				{
					actTotal++;
					activeLicArr.add(line);
				}
				if(line.indexOf("TEMPORARY") > 0)
				{
					modTotal++;
					temporaryLicArr.add(line);
				}
			}

			try{ reader.close(); }catch (Exception ex) {}

		} catch (Exception e) {
			e.printStackTrace();
			
			executeLicenseList.add (new Double(-5));
			executeLicenseList.add (new Double(-5));
			addNewMeasure( executeLicenseList );
			try{
				if (reader != null)
				 reader.close();
			}catch(Exception ex){}
			return;
		}
    
		executeLicenseList.add (new Double(actTotal));
		executeLicenseList.add (new Double(modTotal));
		addNewMeasure( executeLicenseList );
	}

	public static void main(String[] argArray)
	{
		(new TSCalTest(argArray)).computeMeasures(new Hashtable());
	}//end main

}//end TSCalTest class
