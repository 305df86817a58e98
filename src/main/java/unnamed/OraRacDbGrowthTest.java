/*
 * Measures database space from one query that lists each data file's size limit, allocated bytes
 * and free bytes. Free bytes come from DBA_FREE_SPACE or from a configured alternate view checked
 * by assertViewName. computeMeasures sums these over all files, converts them to GB and reports
 * one list of ten values: allocated size, used, free, percent used and percent free, then the same
 * five for the effective size. A null connection, or an exception from the query or the
 * arithmetic, reports measureCount values of -1 instead.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacDbGrowthTest extends GenericTest {

	private String user;

	private String passwd;

	private String oraSid;

	private String viewName;

	private static final int i_measureCount = 10;

	/**
	 * Bytes per GB: 1024^3 = 1073741824, which still fits in the int product before widening to
	 * double.
	 */
	private static double gbConvertor = (1024 * 1024 * 1024);

	private boolean service = true;

	private String serviceName = "";

	/**
	 * Always set by the constructor: true only when use_max_size is true or yes, trimmed and in
	 * any case.
	 */
	private boolean useMaxSize = true;

	private static final double DEFAULT_MINUS_ONE = -1;

	public OraRacDbGrowthTest(String configString[]) {
		super(configString);
		setMeasureCount(measureCount);

		user = getValueForParam("username");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		viewName = getValueForParam("alternate_view");

		String strUseMaxSize = getValueForParam("use_max_size");

		// Missing, NULL or none values become empty strings before they are passed to the
		// connection.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";

		// service is false for a missing, empty, NULL or none servicename.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0) {
			service = false;
		}

		if (strUseMaxSize != null
				&& (strUseMaxSize.trim().equalsIgnoreCase("true") || strUseMaxSize.trim().equalsIgnoreCase("yes"))) {
			useMaxSize = true;
		} else {
			useMaxSize = false;
		}

	}

	/**
	 * Reports the allocated and the effective size, used and free space of the
	 * database data files in GB, together with the used and free percentages.
	 * 
	 * @param t
	 *            instance of Hashtable
	 */
	@Override
	public void computeMeasures(Hashtable t) {
		ArrayList measureList = new ArrayList();
		Connection con = null;
		Statement stat = null;
		ResultSet rset = null;

		double available_size_gb = 0;

		double effective_size_gb = 0;
		
		double aloc_effective_size_gb = 0;

		double effective_available_size_gb = 0;

		String query1 = "";
		double alocToatalSize_inBytes = 0;
		double effectiveAvailable_in_bytes = 0;
		double effectiveDatafileSize_inBytes = 0;
		double availableDatafileSize_inBytes = 0;
		try {
			

			System.out.println("OraRacDbGrowthTest before getting connection targetHost:" + targetHost + " CurrentTime:"
					+ new Date());
			con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, user,
					passwd, debug);
			
			// Without a connection one list of measureCount -1 values is reported and the run
			// ends.
			if(con == null){
				System.out.println(entity + " connection is null targetHost:" + targetHost + " CurrentTime:" + new Date());
				logToErrorFile("[OraRacDbGrowthTest] compute Measure()", "database conn is null ", "TargetHost" + targetHost);
				
				measureList = new ArrayList();
				for (int i = 0; i < measureCount; i++)
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				System.out.println("Adding MeasureList :" + measureList);
				addNewMeasure(measureList);
				return;
			}
			
			System.out.println("OraRacDbGrowthTest connection established targetHost:" + targetHost
					+ " CurrentTime:" + new Date());

			// The alternate view name is spliced into the SQL only after assertViewName has passed
			// it through DBMS_ASSERT.QUALIFIED_SQL_NAME, which raises an error for a string that
			// is not a qualified SQL name.
			if(viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none")){
				String checkedView = assertViewName(con, viewName);
				// decode picks maxbytes, or bytes when maxbytes is 0. The left join keeps files
				// with no free extents, and getDouble reads their NULL free_size as 0.
				query1 = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes allocated_size,b.free_space free_size from dba_data_files a left join ("+ 
						"select file_id,sum(bytes) as free_space from "+checkedView+" group by file_id) b on a.file_id = b.file_id";
			}else{
				query1 = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes allocated_size,b.free_space free_size from dba_data_files a left join "+ 
						"(select file_id,sum(bytes) as free_space from DBA_FREE_SPACE group by file_id) b on a.file_id = b.file_id";
			}
			
			try {
				stat = con.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:"
						+ serviceName, e.toString());
				closeConn(con);
				return;
			}

			System.out.println("OraRacDbGrowthTest statement created targetHost:" + targetHost + " CurrentTime:"
					+ new Date());
			System.out.println("OraRacDbGrowthTest before executing query targetHost:" + targetHost + " CurrentTime:"
					+ new Date());
			rset = stat.executeQuery(query1);
			System.out.println("OraRacDbGrowthTest after executing query targetHost:" + targetHost + " CurrentTime:"
					+ new Date());
			while (rset.next()) {
				rset.getDouble(1);
				double total_size = rset.getDouble(2);
				double alocTotalSize = rset.getDouble(3);
				double availability = rset.getDouble(4);
		
				double effectiveDatafileSize = 0;
				// A zero total size falls back to the allocated bytes.
				if (total_size == 0) {
					effectiveDatafileSize = alocTotalSize;
				} else {
					effectiveDatafileSize = total_size;
				}
				// with use_max_size the room left up to the maximum size counts as available
				if(useMaxSize){
					// A file with a 10 GB maximum, 4 GB allocated and 1 GB free gives 7 GB
					// available out of 10 GB; without use_max_size it is 1 GB out of 4 GB.
					effectiveAvailable_in_bytes += effectiveDatafileSize - alocTotalSize + availability;
					effectiveDatafileSize_inBytes += effectiveDatafileSize; 
					
				}else{
					effectiveAvailable_in_bytes += availability;
					effectiveDatafileSize_inBytes += alocTotalSize; 
				}
				// The allocated totals ignore use_max_size.
				alocToatalSize_inBytes += alocTotalSize;
				availableDatafileSize_inBytes += availability;
			}
			
			effective_size_gb = effectiveDatafileSize_inBytes / gbConvertor;
			
			aloc_effective_size_gb = alocToatalSize_inBytes / gbConvertor;
			
			effective_available_size_gb = effectiveAvailable_in_bytes / gbConvertor;
			
			available_size_gb = availableDatafileSize_inBytes / gbConvertor;
			
			
			measureList.add(new Double(aloc_effective_size_gb));
			//allocated used size (GB)
			measureList.add(new Double(aloc_effective_size_gb - available_size_gb));
			//allocated free size (GB)
			measureList.add(new Double(available_size_gb));
			System.out.println("aloc_totalSize_gb== " + aloc_effective_size_gb);
			System.out.println("aloc_availability_gb== " + available_size_gb);
			
			//allocated pct_used (percent)
			BigDecimal pctUsed = new BigDecimal(((aloc_effective_size_gb - available_size_gb) / aloc_effective_size_gb * 100));
			pctUsed = pctUsed.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(pctUsed.doubleValue()));
			
			//allocated pct_free (percent)
			BigDecimal pct_freegrowth = new BigDecimal((available_size_gb / aloc_effective_size_gb * 100));
			pct_freegrowth = pct_freegrowth.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(pct_freegrowth.doubleValue()));
			
			
			// Effective size, used and free; these match the allocated values when use_max_size is
			// off.
			measureList.add(new Double(effective_size_gb));
			measureList.add(new Double(effective_size_gb - effective_available_size_gb));
			measureList.add(new Double(effective_available_size_gb));
			
			BigDecimal pctUsed_gbGrowth = new BigDecimal(((effective_size_gb - effective_available_size_gb) / effective_size_gb * 100));
			pctUsed_gbGrowth = pctUsed_gbGrowth.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(pctUsed_gbGrowth.doubleValue()));
			
			BigDecimal pct_freeAvailablity_gbGrowth = new BigDecimal((effective_available_size_gb / effective_size_gb * 100));
			pct_freeAvailablity_gbGrowth = pct_freeAvailablity_gbGrowth.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(pct_freeAvailablity_gbGrowth.doubleValue()));

			addNewMeasure(measureList);

			// Closed again in finally; the repeat has no effect.
			closeRS(rset);
			closeST(stat);
			closeConn(con);
			

		} catch (Exception e) {
			// Failures from the view check, the query or the arithmetic end here with one list of
			// measureCount -1 values.
			System.out.println("Exception Occured in OraRacDbGrowthTest.computeMeasures():" + e.toString());
			e.printStackTrace();
			logToErrorFile("Error :", " Exception Occured in OraRacDbGrowthTest.computeMeasures():", e.toString());
			measureList = new ArrayList();
			for (int i = 0; i < measureCount; i++)
				measureList.add(new Double(DEFAULT_MINUS_ONE));
			
			System.out.println("Adding MeasureList :" + measureList);
			addNewMeasure(measureList);
		} finally {
			closeRS(rset);
			closeST(stat);
			closeConn(con);
		}
	}

	/**
	 * Returns the name as DBMS_ASSERT gives it back; a query with no row raises SQLException, and
	 * both statement and result set are closed in finally blocks.
	 */
	private String assertViewName(Connection con, String name) throws SQLException {
		PreparedStatement ps = con.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM DUAL");
		try {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			try {
				if (!rs.next()) {
					throw new SQLException("Invalid view name: " + name);
				}
				return rs.getString(1);
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Closes quietly, skipping null and ignoring close errors; closeST and closeConn do the same.
	 */
	void closeRS(ResultSet rset) {
		try {
			if (rset != null) {
				rset.close();
			}
			rset = null;
		} catch (Exception e) {
		}
	}

	void closeST(Statement stat) {
		try {
			if (stat != null) {
				stat.close();
			}
			stat = null;
		} catch (Exception e) {
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
			con = null;
		} catch (Exception e) {
		}
	}

}
