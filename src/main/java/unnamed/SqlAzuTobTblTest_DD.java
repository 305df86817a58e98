/*
 * Supplies the detailed-diagnosis lines for the maximum-table-size measure from the ddTbl that
 * SqlAzuTobTblTest fills during its measurement pass, then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuTobTblTest_DD extends EgTest_DD {

	private SqlAzuTobTblTest obj = null;
	boolean uploadStatus = false;

    public SqlAzuTobTblTest_DD(String s) {
        super(s);
    }
   
    /**
     * Looks up the database named by info, without its leading "+", in ddTbl and adds one line per
     * entry, writing "-" for a null or empty entry. When no entry exists it returns before
     * uploading. Exceptions while adding lines are logged, and the upload still runs.
     */
    public void Maximum_table_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
    		String info, String msmtHost, String msmtTime,String state,EgTest objTest){
		try {
			System.out.println("dd method entered");
			obj = (SqlAzuTobTblTest) objTest;
			Hashtable DDtable  = obj.ddTbl;
			System.out.println("DEBUG : DDDTABLE "+ DDtable);
			// nothing to add: return without uploading
			if(DDtable == null || DDtable.isEmpty() || DDtable.size() == 0)
				return;
			String dbName = "";
			if (info.startsWith("+"))
						dbName = info.substring(1, info.length());
			ArrayList addTopTenDML = (ArrayList)DDtable.get(dbName);
			if(addTopTenDML == null || addTopTenDML.size() < 1)
				return;
			for (int i = 0; i < addTopTenDML.size(); i++) {
				String tableName = (String) addTopTenDML.get(i);
				if(tableName == null || tableName.equalsIgnoreCase("") || tableName.length() == 0 ){
					tableName = "-";
				}
				addLine(tableName);
				System.out.println("Maximum_table_size_dd DEBUG: ADDLINE method invoked and added");
			}

		} catch (Exception e) {
			System.out.println("SqlAzuTobTblTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost,
					msmtTime,state);
		} catch (Exception e) {
			System.out
					.println("Maximum_table_size_dd Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName()
					+ "    Exception while uploading");
		}

	}
}
