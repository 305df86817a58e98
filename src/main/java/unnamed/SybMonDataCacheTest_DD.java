/*
 * Turns the detailed diagnosis rows that a SybMonDataCacheTest has collected into output lines and
 * uploads them, with one method per source table: the hit-ratio method reads ddHitRatioHash and
 * the object-count method reads ddObjCountHash. Each method looks up a row list by the info string
 * and splits every row on '~' and '!'. It keeps only rows with exactly 11 tokens, drops the fourth
 * token and writes the rest joined by fieldSep through addLine. Parsing failures are printed and
 * swallowed, and uploadResults is called afterwards in either case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybMonDataCacheTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Set from the EgTest passed into each call; a test of another type makes the cast throw,
	 * which the surrounding catch prints before the upload runs anyway.
	 */
	private SybMonDataCacheTest obj = null;

	public SybMonDataCacheTest_DD(String str) {
		super(str);
	}

	/**
	 * Writes the detailed diagnosis rows stored under the given table name
	 * and uploads them.
	 */
	public void Data_cache_hit_ratio_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info,String msmtHost, String msmtTime, String state,
			EgTest egTestObj) {

		try {
			obj = (SybMonDataCacheTest) egTestObj;
			Hashtable hashTable = obj.ddHitRatioHash;
			
			int hashSize = 0;
			if (hashTable != null)
				hashSize = hashTable.size();
			if (hashTable != null && hashSize > 0) {
				// A leading "+" is dropped so "+name" and "name" select the same row list.
				String ddTableNameTemp = new String(info);
				if (info.startsWith("+")) {
					ddTableNameTemp = info.substring(1,
							info.length());
				}
				String ManagementType = "";
				String TypeofData = "";
				String Object = "";
				String Name = "";
				String Value = "";
				String Units = "";
				String Db_Name = "";
				String Instance = "";
				String Measure_Descr = "";
				String TimeTaken = "";

				// A missing key gives null, so no lines are written but the upload below still
				// runs.
				ArrayList rowsList = (ArrayList) hashTable.get(ddTableNameTemp);
				int rowSize = 0;

				if (rowsList != null) {
					rowSize = rowsList.size();
				}
				String tempstr = "";

				for (int j = 0; j < rowSize; j++) {

					tempstr = (String) rowsList.get(j);
					// The delimiter string is a set of characters, '~' and '!', and adjacent
					// delimiters collapse; an empty field therefore vanishes and the row fails the
					// 11-token check below.
					StringTokenizer TempToken = new StringTokenizer(tempstr,
							"~!~");
					int tocount = 0;
					if (TempToken != null) {
						tocount = TempToken.countTokens();
					}
					// Only full 11-part rows are written, each as ten fields once the fourth is
					// skipped; other rows are dropped without a message.
					if (tocount == 11) {
						ManagementType = TempToken.nextToken();
						TypeofData = TempToken.nextToken();
						Object = TempToken.nextToken(); 
						// the fourth column is not reported
						TempToken.nextToken();

						Name = TempToken.nextToken();
						Value = TempToken.nextToken();
						String slashUnit = TempToken.nextToken();
						Db_Name = TempToken.nextToken();
						Instance = TempToken.nextToken();
						String usage = TempToken.nextToken();
						TimeTaken = TempToken.nextToken();
						// Only the last field and Instance map the text "null", in any case, to
						// "-"; the other fields are written as they come.
						if (TimeTaken == null
								|| TimeTaken.equalsIgnoreCase("null"))
							TimeTaken = "-";
						if (Instance == null
								|| Instance.equalsIgnoreCase("null"))
							Instance = "-";

						addLine(ManagementType + fieldSep + TypeofData
								+ fieldSep + Object
								+ fieldSep + Name + fieldSep + Value + fieldSep
								+ slashUnit + fieldSep + Db_Name + fieldSep
								+ Instance + fieldSep + usage + fieldSep
								+ TimeTaken);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// The upload is attempted even when nothing was parsed; its failure is printed and logged
		// but not rethrown.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

	/**
	 * Writes the detailed diagnosis rows stored under the given table name
	 * and uploads them.
	 */
	public void Num_of_objects_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info,String msmtHost, String msmtTime, String state,
			EgTest egTestObj) {
		
		try {
			obj = (SybMonDataCacheTest) egTestObj;
			// Same parsing as Data_cache_hit_ratio_dd, but the row lists come from ddObjCountHash.
			Hashtable hashTable = obj.ddObjCountHash;
			
			int hashSize = 0;
			if (hashTable != null)
				hashSize = hashTable.size();
			if (hashTable != null && hashSize > 0) {
				String ddTableNameTemp = new String(info);
				if (info.startsWith("+")) {
					ddTableNameTemp = info.substring(1,
							info.length());
				}
				String ManagementType = "";
				String TypeofData = "";
				String Object = "";
				String Name = "";
				String Value = "";
				String Units = "";
				String Db_Name = "";
				String Instance = "";
				String Measure_Descr = "";
				String concat = "";
				
				ArrayList rowsList = (ArrayList) hashTable.get(ddTableNameTemp);
				int rowSize = 0;

				if (rowsList != null) {
					rowSize = rowsList.size();
				}

				String tempstr = "";

				for (int j = 0; j < rowSize; j++) {
					
					tempstr = (String) rowsList.get(j);
					StringTokenizer TempToken = new StringTokenizer(tempstr,
							"~!~");
					int tocount = 0;
					if (TempToken != null) {
						tocount = TempToken.countTokens();
					}
					if (tocount == 11) {
						ManagementType = TempToken.nextToken();
						TypeofData = TempToken.nextToken();
						Object = TempToken.nextToken(); 
						// the fourth column is not reported
						TempToken.nextToken();

						Name = TempToken.nextToken();
						Value = TempToken.nextToken();
						String slashUnit = TempToken.nextToken();
						Db_Name = TempToken.nextToken();
						Instance = TempToken.nextToken();
						String usage = TempToken.nextToken();
						concat = TempToken.nextToken();
						if (concat == null || concat.equalsIgnoreCase("null"))
							concat = "-";
						if (Instance == null
								|| Instance.equalsIgnoreCase("null"))
							Instance = "-";

						addLine(ManagementType + fieldSep + TypeofData
								+ fieldSep + Object
								+ fieldSep + Name + fieldSep + Value + fieldSep
								+ slashUnit + fieldSep + Db_Name + fieldSep
								+ Instance + fieldSep + usage + fieldSep
								+ concat);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

}//end SybMonDataCacheTest_DD
