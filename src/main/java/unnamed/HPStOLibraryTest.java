/*
 * Collects per-library measures for one target and keeps drill-down text for each library.
 * debugComputeMeasures runs setData, walks the hashtable from getLibraryDataHashtable, and for
 * each library reads its name, status, health levels, byte counts converted through
 * getBytesToTBConverter, and drive and cartridge counts, reporting eight values under that name.
 * It also stores repRoleString and deduperatio, joined by fieldSep, in hpStoreOnceLibrariesDDHT
 * under the library name, which HPStOLibraryTest_DD looks up by the alert's source message after
 * stripping a leading plus sign.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPStOLibraryTest extends HPStoreOnceBase {
	
	private String logMessage = "";
	/**
	 * Keyed by library name, each value a one-element list; a repeated name overwrites its entry,
	 * and entries are never removed by debugComputeMeasures, only dropped by freeTest.
	 */
	public Hashtable hpStoreOnceLibrariesDDHT = new Hashtable();

	
	
	public HPStOLibraryTest(String[] args) {
		super(args);
	}
	
	//Replacing the Hash table with an empty one, so that memory is freed
	public void freeTest(){
		// A fresh table, so after this call the drill-down finds none of the earlier libraries.
		hpStoreOnceLibrariesDDHT = new Hashtable();
	}
	
	public static void main(String[] args) {
		for (int x=0; x<args.length; x++) {
			if (args[x].equalsIgnoreCase("-password")) {
				String encryptedPassword = EgCrypt.decrypt(args[x+1]);
				args[x+1] = encryptedPassword;
				break;
			}
		}
		HPStOLibraryTest hpStOTest = new HPStOLibraryTest(args);
		hpStOTest.debugComputeMeasures(new Hashtable(), true);
	}

	public void computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(measureTable, false);
	}
	
	public void debugComputeMeasures(Hashtable measureTable, boolean standAlone) {
		String methodNameString = "[debugComputeMeasures] :";
		// A setData failure is only logged; the empty-table check below stops the run if no data
		// arrived.
		try {setData();}catch(Exception exception){exception.printStackTrace();printOutStackTrace(methodNameString + " Exception occured in setData()", exception);}
		try{
			//Fetching the output from service from function.and setting as arraylist.
			Hashtable libraryDataHashtable = getLibraryDataHashtable();
			Hashtable eachLibraryInfoHashtable=null;
			if(libraryDataHashtable == null || libraryDataHashtable.isEmpty() || libraryDataHashtable.size() == 0){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = ""; return;
			}
			//Looping all the library entries in the Hashtable fetched from getLibraryDataHashtable()
			Enumeration libraryInfoEnum = libraryDataHashtable.keys();
			if( libraryInfoEnum == null || !libraryInfoEnum.hasMoreElements()){return;}
			while(libraryInfoEnum !=null && libraryInfoEnum.hasMoreElements()){

				//Info Hashtable of each library, fetched by its key
				eachLibraryInfoHashtable= new Hashtable();
				// Keys must be Strings and values Hashtables; another type throws a
				// ClassCastException, caught at the end, which stops the remaining libraries.
				String enumKey = (String)libraryInfoEnum.nextElement();
				eachLibraryInfoHashtable = (Hashtable)libraryDataHashtable.get(enumKey);
				printOut(methodNameString + "Measure from Library info : "+eachLibraryInfoHashtable);
				// One empty library entry returns from the whole method, so libraries not yet
				// reached in the Hashtable's unspecified key order get no measures this run.
				if(eachLibraryInfoHashtable == null || eachLibraryInfoHashtable.isEmpty() || eachLibraryInfoHashtable.size() == 0){
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = ""; return;
				}

				//Assigning values to the metrics defined for library.
				String name = getStringData(eachLibraryInfoHashtable, "name");
				double healthLevel = getDoubleData(eachLibraryInfoHashtable, "healthLevel");
				String strStatus=getStringData(eachLibraryInfoHashtable, "status");
				printOut(methodNameString+"   status :"+strStatus);
				double status=getStatus(strStatus);
				double repHealthLevel = getDoubleData(eachLibraryInfoHashtable, "repHealthLevel");
				// Byte counts are converted by getBytesToTBConverter before they are printed or
				// reported.
				double userBytes = getBytesToTBConverter(getDoubleData(eachLibraryInfoHashtable, "userBytes"));
				double diskBytes = getBytesToTBConverter(getDoubleData(eachLibraryInfoHashtable, "diskBytes"));
				double numberOfDrives = getDoubleData(eachLibraryInfoHashtable, "numDrives");
				printOut(methodNameString+"  Number of drives :"+numberOfDrives);
				double numberOfCartridges = getDoubleData(eachLibraryInfoHashtable, "numCartridges");
				printOut(methodNameString+"  Number of cartridges:"+numberOfCartridges);
				double numOnlineDrives = getDoubleData(eachLibraryInfoHashtable, "numOnlineDrives");
				printOut(methodNameString+"  Number of online drives:"+numOnlineDrives);
				printOut(methodNameString+"  name 	:"+name);
				printOut(methodNameString+"  userBytes	    :"+userBytes);
				printOut(methodNameString+"  diskBytes	    :"+diskBytes);
				printOut(methodNameString+"  healthLevel	    :"+healthLevel);
				printOut(methodNameString+"  status	    	:"+status);
				printOut(methodNameString+"  repHealthLevel  :"+repHealthLevel);
				printOut(methodNameString+"  numDrives   :"+numberOfDrives);
				printOut(methodNameString+"  numCartridges	:"+numberOfCartridges);
				printOut(methodNameString+"  numOnlineDrives	:"+numOnlineDrives);
				// For DD test initialization
				String repRoleString = getStringData(eachLibraryInfoHashtable, "repRoleString");
				String deduperatio = getStringData(eachLibraryInfoHashtable, "deduperatio");
				printOut(methodNameString+"  dedupeRatio:"+deduperatio);

				//Adding to the ArrayList .
				ArrayList DDArrayList = new ArrayList();
				// The drill-down line is the role text, then fieldSep, then the dedupe ratio text.
				DDArrayList.add(repRoleString+fieldSep+deduperatio);
				hpStoreOnceLibrariesDDHT.put(name, DDArrayList);

				// Eight values in this order: status, health level, repHealthLevel, user and disk
				// sizes after conversion, drives, cartridges and online drives.
				ArrayList measureList = new ArrayList();measureList.add(new Double(status));measureList.add(new Double(healthLevel));measureList.add(new Double(repHealthLevel));
				measureList.add(new Double(userBytes));measureList.add(new Double(diskBytes));measureList.add(new Double(numberOfDrives));measureList.add(new Double(numberOfCartridges));
				measureList.add(new Double(numOnlineDrives));
				if(!standAlone){//Measures are only added when not running standalone.
					// Reported per library name; in standalone runs the drill-down table is still
					// filled but no measures are added.
					addNewMeasure(name,measureList);
				}
				printOut(methodNameString+"Info :"+ name + " ,Measure list "+measureList);
				printOut(methodNameString+"Adding DD HT  "+hpStoreOnceLibrariesDDHT);
			}

		}catch(Exception e){e.printStackTrace();printOutStackTrace(methodNameString + " Exception occured ", e);}
	}
}
