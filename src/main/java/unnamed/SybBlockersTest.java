/*
 * Reports the number of distinct blocking sessions on a database server as a single measure per
 * pass. Connection settings are resolved in the constructor, with a one-time charset lookup in
 * computeMeasures when no charset is configured. Each pass replaces blockers with the deduplicated
 * list from getBlockers and sets numBlockers to its size; SybBlockersTest_DD reads both fields,
 * and freeTest swaps in an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybBlockersTest extends GenericTest{
	public String user;
	public String passwd;

	public String delim = ";";
	public ArrayList blockers = null;
	/**
	 * If getBlockers throws, the count from the previous pass stays.
	 */
	public int numBlockers = 0;
	private String defaultCharSet = "iso_1";

	private String charSet = "";
	private String encryptPassword = "false";
	private boolean isFirstTime = true;
	private boolean isCharsetProcNeeded = false;

	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	private String sybBelow15 = "";
	private boolean isSybBelow15 = false;


	public SybBlockersTest(String[] params){    // constructor
		super(params);
		setMeasureCount(1);
		user=getValueForParam("user");
		passwd=getValueForParam("password");
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");
		sybBelow15 = getValueForParam("Driver_compatibility");
		
		// Only "true" or "yes", in any case, select the older driver and force the iso_1 charset.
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
			// A blank, "NULL" or "none" charset falls back to iso_1 and turns on the server
			// charset lookup in computeMeasures.
			if( null == charSet || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none") )
			{
				charSet = defaultCharSet;
				isCharsetProcNeeded = true;
			}
			if(null != encryptPassword && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
				encryptPassword = "true";
			else
				encryptPassword = "false";
		}
	}

	public void freeTest(){
		blockers = new ArrayList();
	}

	/**
	 * Runs the test standalone, one pass every four seconds, without end.
	 */
	public static void main(String[] args){
		SybBlockersTest server = new SybBlockersTest(args);
		int p = 0;
		while(true){
			p++;
			try{
				Thread.sleep(4000);
			}catch(Exception ee){
				ee.printStackTrace();
			}
			Hashtable attrHash = new Hashtable();
			server.computeMeasures(attrHash);

		}
	}

	public void computeMeasures(Hashtable attrhash){

			if (isCharsetProcNeeded)
			{
				if(isFirstTime)
				{
					// The lookup repeats on every call until it returns a non-empty name; until
					// then the pass returns without measures.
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

			SybDbStats dbStats = new SybDbStats(targetHost, portNo, "master", user, passwd,charSet,encryptPassword, driver, isSybBelow15);

			if(dbStats == null){
				logToErrorFile("Error  :",entity, "Connection is null For targethost :"+targetHost);
				return;
			}
			// Cleared before the query, so after a failed fetch the list is empty while
			// numBlockers keeps its old value.
			if(blockers !=null)
				blockers.clear();

			try{
				ArrayList new_blockers = dbStats.getBlockers();
                dbStats.close();
				blockers = new ArrayList();
				// contains relies on the elements' equals, so [A, B, A] becomes [A, B] in
				// first-seen order and numBlockers is 2.
				for(int jj = 0 ; jj < new_blockers.size() ; jj++){
					if(!blockers.contains(new_blockers.get(jj)))
						blockers.add(new_blockers.get(jj));
				}
				if(blockers != null && blockers.size() > 0)
					numBlockers = blockers.size();
				else
					numBlockers = 0;
				ArrayList a1 = new ArrayList();
				a1.add(new Double(numBlockers));
				addNewMeasure(a1);
				System.out.println(entity+ " al_measures :"+a1);
			}catch(Exception e){
				System.out.println("Exception in SybBlockersTest");
				return;
			}finally {
                dbStats.close();
            }
	}
}
