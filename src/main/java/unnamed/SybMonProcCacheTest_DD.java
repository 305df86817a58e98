/*
 * Turns the cached-procedure rows that SybMonProcCacheTest stored in ddList into output lines and
 * uploads them. Each row is split on '~' and '!' and only rows with exactly eight tokens are kept.
 * The third token is dropped and the remaining seven are joined by fieldSep and passed to addLine;
 * uploadResults runs afterwards even when parsing failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SybMonProcCacheTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private SybMonProcCacheTest obj = null;

	public SybMonProcCacheTest_DD(String str) {
		super(str);
	}

	/**
	 * Writes the cached procedure rows collected by the test and uploads them.
	 */
	public void ProcedureHitRatio_dd(String name, String targetHost,
			String portNo, String reportingName, String ddTableName,String charSet,
			String serverCharSet,String path, String instanceName, String templateExecID,
			EgTest egTestObj) {

		try {
			obj = (SybMonProcCacheTest) egTestObj;
			ArrayList ddList = obj.ddList;

			int listSize = 0;
			if (ddList != null) {
				listSize = ddList.size();
			}
			if (ddList != null && listSize > 0) {

				String StartTime = "";
				String EndTime = "";
				String DBName = "";
				String DBID = "";
				String ModuleName = "";
				String ObjectID = "";
				String KBUsed = "";
				String Usage = "";

				for (int i = 0; i < listSize; i++) {
					String row = (String) ddList.get(i);
					StringTokenizer values = new StringTokenizer(row, "~!~");
					int tocount = 0;
					if (values != null) {
						tocount = values.countTokens();
					}
					if (tocount == 8) {

						// Tokens arrive in the detail query's column order, so these variables
						// receive ObjectID, OwnerUID, then (after skipping DBID) DBName,
						// MemUsageKB, ObjectName, ObjectType and OwnerName.
						ObjectID = values.nextToken();
						DBName = values.nextToken();
						// the third column is not reported
						values.nextToken();

						ModuleName = values.nextToken();
						KBUsed = values.nextToken();
						StartTime = values.nextToken();
						EndTime = values.nextToken();
						Usage = values.nextToken();

						// A NULL owner name reaches here as the text "null" and is written as "-".
						if (Usage == null || Usage.equalsIgnoreCase("null"))
							Usage = "-";

						addLine(ObjectID + fieldSep + DBName
								+ fieldSep + ModuleName + fieldSep + KBUsed
								+ fieldSep + StartTime + fieldSep + EndTime
								+ fieldSep + Usage);
					}
				}// end for
			}// end if
		} catch (Exception e) {
			logToErrorFile("Error :",
					"SybMonProcCacheTest_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(name, targetHost,
					reportingName, ddTableName,charSet, serverCharSet,path,
					instanceName, templateExecID);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}// end ProcedureHitRatio_dd

}// end SybMonProcCacheTest_DD
