/*
 * Collects per-program load figures from a database server's master database. The constructor
 * reads the connection parameters and chooses the JDBC driver and character set; when no charset
 * is configured, computeMeasures first asks the server for its charset name and retries on later
 * calls until one comes back. Each pass opens a new SybDbStats on master, runs one grouped query
 * over sysprocesses and reports client count, score and badness factor as a separate measure set
 * per program name. The rows from getAppDetails are kept in appsDD for SybAppsTest_DD, and
 * freeTest moves them to lastDD so the next pass is compared against them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybAppsTest extends GenericTest {
	public String user;
	public String passwd;

	private static final int i_measurecount = 3;
	/**
	 * Passed to executeQuery, while the parsing below splits on a literal ";", so the two must
	 * match.
	 */
	public String delim = ";";
	/**
	 * appsDD holds this pass's detail rows, lastDD the previous pass's, and actualDD the rows
	 * SybAppsTest_DD finds new or changed.
	 */
	public ArrayList appsDD = null;
	public ArrayList lastDD = null;
	public ArrayList actualDD = null;
	/**
	 * Program names are only ever added here, never removed.
	 */
	private ArrayList allApps = new ArrayList();

	
	private String charSet = "";
	private String encryptPassword = "false";
	private String defaultCharSet = "iso_1";
	private boolean isFirstTime = true;
	private boolean isCharsetProcNeeded = false;
	private String sybBelow15 = "";
	private boolean isSybBelow15 = false;

	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	
	public SybAppsTest(String[] params) {    // constructor
		super(params);
		setMeasureCount(i_measurecount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");
		sybBelow15 = getValueForParam("Driver_compatibility");
		// Only "true" or "yes", in any case, select the older driver; null, blank or any other
		// value keeps the jdbc4 driver.
		if (null == sybBelow15 || sybBelow15.trim().length() == 0) {
			isSybBelow15 = false;
		} else if (sybBelow15.equalsIgnoreCase("true") || sybBelow15.equalsIgnoreCase("yes")) {
			isSybBelow15 = true;
		} else {
			isSybBelow15 = false;
		}
		if(isSybBelow15){
			driver = "com.sybase.jdbc2.jdbc.SybDriver";
			charSet = defaultCharSet;
		}else{
			// A blank, "NULL" or "none" charset falls back to iso_1 and sets the flag that makes
			// computeMeasures look up the server's charset.
			if( null == charSet || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none") )
			{
				charSet = defaultCharSet;
				isCharsetProcNeeded = true;
			}
			// "y", "yes" or "true" becomes "true"; everything else, including null, becomes
			// "false".
			if(null != encryptPassword && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
				encryptPassword = "true";
			else
				encryptPassword = "false";
		}
	}

	public static void main(String[] args) {
		SybAppsTest server = new SybAppsTest(args);
		int p = 0;
		while (true) {
			p++;
			try {
				Thread.sleep(3000);
			} 
			catch (Exception ee) {
			}
			Hashtable attrHash = new Hashtable();
			server.computeMeasures(attrHash);

		}
	}

	public void computeMeasures(Hashtable attrhash) {
			ArrayList query_output = null;
			// Reset first so a pass that fails before getAppDetails leaves SybAppsTest_DD nothing
			// to report.
			appsDD=null;
			actualDD = new ArrayList();

			if (isCharsetProcNeeded)
			{
				if(isFirstTime)
				{
				  // An empty or null name keeps isFirstTime true and ends the pass without
				  // measures, so the lookup repeats on the next call; once it succeeds it is never
				  // repeated.
				  String charSetName = SybDbStats.getCharSetName(targetHost, portNo, user, passwd, charSet, encryptPassword, driver,isSybBelow15);
				  System.out.println(" charSetName :"+charSetName);	
				  if( null != charSetName && charSetName.length() > 0)
				  {
				    charSet = charSetName;
				    isFirstTime = false;
				  }else
					{
						isFirstTime = true;
						return;
					}
				}
			}

		  SybDbStats dbStats = new SybDbStats(targetHost, portNo, "master", user, passwd,charSet,encryptPassword, driver,isSybBelow15);
			if (dbStats == null) {
				logToErrorFile("Error  :", entity, "Connection is null For targethost :" + targetHost);
				return;
			}
			double total_caps = -1;
			double max_caps = -1;
			double pct_util = -1;

			if (query_output !=null)
				query_output.clear();
			try{
					// Score is total cpu divided by total seconds logged in, and the badness
					// factor divides that by the session count: two sessions with cpu 300 and 100,
					// each logged in 100 seconds, give 400 / 200 = 2.0 and 1.0. Rows with zero
					// login seconds are filtered out, which keeps the divisor above zero.
					query_output = dbStats.executeQuery("SELECT convert(varchar(64), program_name) as Program, count(*) as CliCount, convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) as score, convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) / count(*) as ProgramBadnessFactor FROM master.dbo.sysprocesses WHERE datediff(second,loggedindatetime, getdate()) > 0 and spid > 15 and program_name!='' GROUP BY  convert(varchar(64), program_name) ORDER BY score DESC",delim);
					// An empty result closes the connection and reports nothing for this pass.
					if (query_output == null || query_output.size() == 0) {
						logToErrorFile("Error :", "SybAppsTest   ", " test query output is empty ");
                        dbStats.close();
						return;
					}
					appsDD = dbStats.getAppDetails();
                    dbStats.close();
            } catch (Exception ex) {
					logToErrorFile("Error :", "SybAppsTest Exception message ", ex.toString());
					ex.printStackTrace();
					dbStats.close();
			}

			if(query_output !=null && query_output.size() > 0){
				for(int ii =0 ; ii < query_output.size() ; ii++)
				{
					String outbuff = (String)query_output.get(ii);
					StringTokenizer st = new StringTokenizer(outbuff, ";");
					// Rows that do not split into exactly four fields are skipped, including a
					// program name that itself contains ";".
					if(st.countTokens() == 4)
					{
						String infoName = st.nextToken();
						double dcur_clicount = Double.parseDouble(st.nextToken());
						double dcur_score = Double.parseDouble(st.nextToken());
						double dcur_avgscore = Double.parseDouble(st.nextToken());
						ArrayList al_app = new ArrayList();
						al_app.add(new Double(dcur_clicount));
						al_app.add(new Double(dcur_score));
						al_app.add(new Double(dcur_avgscore));
						
						if(!allApps.contains(infoName))
							allApps.add(infoName);						
						
						// Each program name gets its own measure set: client count, score, badness
						// factor.
						addNewMeasure(infoName, al_app);

						System.out.println(entity+ " infoName :"+infoName+" al_measures :"+al_app);
					}
				}
			}
	}

	/**
	 * Keeps this pass's rows as lastDD so the next diagnosis run reports only rows that differ
	 * from them.
	 */
	public void freeTest() {
		lastDD = appsDD;
		appsDD = null;
		actualDD = new ArrayList();
	}

}
