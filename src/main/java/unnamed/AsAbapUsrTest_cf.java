/*
 * Turns each row of the USR02 user table into one readable measure keyed by user name. Lock,
 * password-state and user-type codes are replaced with text from lookup tables built in the
 * constructor, and role, profile and a developer flag are added. debugComputeMeasures calls
 * getRoles and getProfiles on its first run, and after that only when getChangeStatus reports a
 * change. It then reads USR02 and calls getDeveloperDetails, which fills devList from DEVACCESS.
 * Each successful read is cached in previousMeasTbl, so a later read that returns no rows reports
 * the last known values again.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapUsrTest_cf extends AsAbapAuthBase {
	/**
	 * Column order matters: debugComputeMeasures picks each conversion by position in this list,
	 * with BNAME at index 0 as the key and indices 1 to 12 becoming the measure values.
	 */
	String fields = "BNAME,GLTGV,GLTGB,USTYP,CLASS,LOCNT,PWDSTATE,TZONE,ANAME,ERDAT,PWDCHGDATE,ZBVMASTER,UFLAG";
	
	Hashtable lockRefTbl = null, pwdStateRefTbl = null, previousMeasTbl = new Hashtable(), userTyMapTbl = new Hashtable();
	
	String sysTimeZone = null, defTimeZone = null;
	boolean firstTime = true;
	ArrayList devList = null;

	EgDateInfo egDate = new EgDateInfo();
	
	public AsAbapUsrTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);

		setMeasureCount(16);
		lockRefTbl = new Hashtable();
		pwdStateRefTbl = new Hashtable();
		userTyMapTbl = new Hashtable();
		
		lockRefTbl.put("0", "Not Locked");
		lockRefTbl.put("32", "Locked Globally By Administrator");
		lockRefTbl.put("64", "Locked Locally by Administrator");
		lockRefTbl.put("128", "Locked Due to Incorrect Logons");
		
		pwdStateRefTbl.put("254", "Password cannot be changed in principle");
		pwdStateRefTbl.put("255", "Password cannot be changed until the end of the wait time");
		pwdStateRefTbl.put("0", "Password can be changed but does not need to be changed");
		pwdStateRefTbl.put("1", "Password is initial and must be changed");
		pwdStateRefTbl.put("2", "Password has expired and must be changed");
		pwdStateRefTbl.put("3", "Password must be changed due to tightened rules");

		userTyMapTbl.put("A", "Dialog");
		userTyMapTbl.put("B", "System");
		userTyMapTbl.put("C", "Communication Data");
		userTyMapTbl.put("L", "Reference (Logon not possible)");
		userTyMapTbl.put("S", "Service");
		
		// Users with a blank TZONE are reported with this system time zone instead of "-".
		sysTimeZone = getDefaultTimeZone();
		
	}
	
	@Override
	public void computeMeasures(Hashtable rangeInfo) {
		debugComputeMeasures(rangeInfo,true);
	}

	public void debugComputeMeasures(Hashtable rangeInfo,boolean addMeasures){
		try {
			if(firstTime) {
				getRoles();
				getProfiles();
				
				firstTime = false;
				printOut("firstTime executed");				
			} else {
				if(getChangeStatus("AsAbapUsrTest_cf")) {
					getRoles();
					getProfiles();
					printOut("Changes are Exist");					
				}
			}
			
			ArrayList row = new ArrayList();
			ArrayList<ArrayList> usrData = getTblData("USR02", fields, row);
			if (usrData == null || usrData.size() == 0) {
				printOut("No config measures Got from base............so looking for previous measure..........");
				// An empty read replays the cached rows unchanged; with no cache the method
				// returns without adding any measure.
				if (previousMeasTbl != null && !previousMeasTbl.isEmpty()) {
					Enumeration roleKeys = previousMeasTbl.keys();
					while (roleKeys.hasMoreElements()) {
						ArrayList usrInfo = new ArrayList();
						String usrName = (String) roleKeys.nextElement();
						usrInfo = (ArrayList) previousMeasTbl.get(usrName);
						printOut("User name : " + usrName + " And it's configuration : " + usrInfo);
						if(addMeasures){
							addNewMeasure(usrName, usrInfo);
						}
					}
				} else {
					printOut("No previous measures exist for this component " + reportingName
							+ " ......... so not calling addNewMeasure()......returning........");
					return;
				}
			} else {
				// A fresh cache per successful read means users no longer in USR02 are not
				// replayed after a later empty read.
				previousMeasTbl = new Hashtable();
				getDeveloperDetails();
				for (int i = 0; i < usrData.size(); i++) {
					ArrayList usrInfo = new ArrayList();
					ArrayList cfgVal = usrData.get(i);
					String usrName = (String) cfgVal.get(0);
					String role = getString((ArrayList) ROLE_MAPPING_TBL.get(usrName));
					String profile = getString((ArrayList) PROFILE_MAPPING_TBL.get(usrName));
					String userDevChk = null;
					// Index j follows the fields list: 6 is password state, 7 time zone, 1, 2, 9
					// and 10 dates, 3 user type, 11 the X flag and 12 lock state; 4, 5 and 8 pass
					// through trimmed.
					for (int j = 1; j < cfgVal.size(); j++) {
						String data = ((String) cfgVal.get(j)).trim();
						if (j == 6) {
							data = (String) pwdStateRefTbl.get(data);
						} else if (j == 7) {
							if (data == null || data.length() == 0) {
								data = sysTimeZone;
							}
						} else if (j == 1 || j == 2 || j==9 || j == 10) {
							// The all-zero date means no date is set and ends up as "-", as does
							// any date convertToDate cannot parse.
							if(data.equals("00000000")) data = null;
							else {
								data = convertToDate(data);
							}
						} else if (j == 3) {
							data = ((String) userTyMapTbl.get(data));
						} else if (j == 11) {
							if (data.equalsIgnoreCase("X")) {
								data = "Yes";
							}else {
								data = "No";
							}
						} else if (j == 12) {
							data = (String) lockRefTbl.get(data);
						}
						
						// Codes missing from a lookup table also give null, so every slot ends up
						// holding text.
						if(data == null || data.equals("")) {
							data = "-";
						}
						usrInfo.add(data);
					}
					if (role == null) {
						role = "-";
					}
					if (profile == null) {
						profile = "-";
					}
					// devList is null until a DEVACCESS read returns rows, and in that case the
					// flag is "-" rather than No.
					if(devList != null) {
						if(devList.contains(usrName)) {
							userDevChk = "Yes";
						} else {
							userDevChk = "No";
						}
					}
					if(userDevChk == null) {
						userDevChk = "-";
					}
					
					usrInfo.add(role);
					usrInfo.add(profile);
					// Role and profile land at indices 12 and 13; inserting the developer flag at
					// index 3, just after the user type, shifts the later values right, leaving 15
					// values with role at 13 and profile at 14.
					usrInfo.add(3,userDevChk);
					printOut("User name : " + usrName + " And it's configuration information : " + usrInfo);
					previousMeasTbl.put(usrName, usrInfo);
					if(addMeasures){
						addNewMeasure(usrName, usrInfo);
					}
				}
			}
		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}
	
	/**
	 * Parses a yyyyMMdd string and passes its millisecond time to egDate for formatting; on a
	 * parse failure it logs the input and returns null.
	 */
	protected String convertToDate(String rawDate) {
		String readableDate = null;
		try {
			Date d = new SimpleDateFormat("yyyyMMdd").parse(rawDate);
			long time = d.getTime();
			readableDate = egDate.egetDate(time);
		} catch (Exception ex) {
			printOut("Got Exception while processing on date : " + ex.toString());
			printOut("Can't parse : "+rawDate);
		}
		return readableDate;
	}
	
	public static void main(String[] args) {
		AsAbapUsrTest_cf ast = new AsAbapUsrTest_cf(args);
		int i = 0;
		// Two cycles without adding measures, so the second pass takes the getChangeStatus branch.
		while (i < 2) {
			Hashtable iid = new Hashtable();
			ast.debugComputeMeasures(iid,false);
			i++;
		}
	}
	
	protected void getDeveloperDetails() {
		try{
			ArrayList unsecureFileParamList = new ArrayList();
			
			ArrayList<ArrayList> unsecureTblData = getTblData("DEVACCESS", "UNAME,ACCESSKEY", unsecureFileParamList);
			// devList is rebuilt only when DEVACCESS returns rows; otherwise it keeps its earlier
			// value.
			if(unsecureTblData != null && unsecureTblData.size() > 0){
				devList = new ArrayList();
			}
			
			
			for(int i = 0; i<  unsecureTblData.size(); i++) {
				ArrayList data = unsecureTblData.get(i);
				String uname = (String) data.get(0);
				String key = (String) data.get(1);
				devList.add(uname);
			}
			
		} catch(Exception e) {
			printOut("Got exception in debugComputeMeasures()..." + e.toString());
			logToErrorFile(entity, reportingName, "Got exception in debugComputeMeasures()..." + e.toString());
		}
	}

	
}
