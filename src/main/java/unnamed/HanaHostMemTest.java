/*
 * Collects physical memory and swap figures for one HANA host and hands eight numbers to
 * addNewMeasure on each computeMeasures call. The first successful call resolves the host name and
 * a tenant flag through ConnectionManager and caches both, so later calls skip that lookup. Tenant
 * databases are skipped with an info message that is rate-limited. Otherwise it opens a
 * connection, queries m_host_resource_utilization for the cached host, turns each column into a
 * two-decimal double via getDoubleValue and roundDouble, and derives free percentages. The result
 * set, statement and connection are closed in the finally block.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class HanaHostMemTest extends GenericTest {
	private static final int HOST_MEM_MEASURE_COUNT = 8;
	private String userName = "";
	private String password = "";
	/**
	 * Holds the lower-cased host from the lookup and is used in the WHERE clause; checkHostName
	 * stays true after a failed lookup, so the next call tries again.
	 */
	private String hostNameToFilter = "";
	private boolean checkHostName = true;
	/**
	 * Shared by every roundDouble call and configured once in the constructor.
	 */
	private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
    private boolean isTenantDB = false;
    /**
     * Counts skipped tenant runs so the tenant message is not written on every call.
     */
    private int msgLogCounter = 0;

	public HanaHostMemTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		userName = getValueForParam("user");
		password = getValueForParam("password");
		
		// The text NULL or none, in any case, is treated like a missing value and becomes an empty
		// credential.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";

		// The pattern has no grouping separator and uses '.' as the decimal point, so
		// roundDouble's output, such as 12345.67, can be read back by Double.parseDouble.
		dfs.setDecimalSeparator('.');
		df.applyPattern("#.##");
		df.setDecimalFormatSymbols(dfs);
	}

	@Override
	public void computeMeasures(Hashtable ht) {

		if (checkHostName) {

			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
					debug);

			// Details are read under the key reportingName:targetHost:portNo.
			ArrayList hanaDbList = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);

			// General details first index = Host Name, Second Index =
			// isTenantDB(true/false)
			if (hanaDbList != null && hanaDbList.size() > 0) {
				hostNameToFilter = (String) hanaDbList.get(0);
				String tenantDbStatus = (String) hanaDbList.get(1);
				if (tenantDbStatus != null && tenantDbStatus.trim().length() > 0) {
					// Only the text true, in any case and with surrounding spaces trimmed, sets
					// the tenant flag; any other value leaves it unchanged.
					if (tenantDbStatus.trim().equalsIgnoreCase("true")) {
						isTenantDB = true;
					}
				}
				// Lower-casing here matches the lower(host) comparison in the query.
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			} else {
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
		}
		
        System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter+":targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        System.out.println(entity + " ::isTenantDB==>" + isTenantDB+":targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        
        if(isTenantDB == true){
        	isNewDynamicInfoTest = true;
        	// Trace: the first call sees 0, logs and leaves the counter at 1; calls two to four
        	// see 1 to 3 and stay silent; the fifth call sees 4, logs and resets. So the message
        	// appears on calls 1, 5, 9 and so on.
        	if(msgLogCounter > 3 || msgLogCounter == 0){
        		logToErrorFile("INFO", entity + " doesnot run for TENANT database : ", "targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        		msgLogCounter = 0;
        	}
        	msgLogCounter++;
        	return;
        }
        
        Connection cn = null;
        ResultSet rs = null;
        Statement st = null;

        StringBuffer sb = new StringBuffer();
        // Each size is divided by 1024 twice to fit the _mb aliases, and each total is used plus
        // free.
        sb.append(
                "select host, (used_physical_memory+free_physical_memory)/1024/1024 total_physical_memory_mb, free_physical_memory/1024/1024 free_physical_memory_mb, used_physical_memory/1024/1024 used_physical_memory_mb, ");
        sb.append(
                "(used_swap_space+free_swap_space)/1024/1024  total_swap_space_mb, free_swap_space/1024/1024 free_swap_space_mb,");
        // quotes in the host name are doubled so it stays a literal
        sb.append(
                "used_swap_space/1024/1024 used_swap_space_mb from m_host_resource_utilization where lower(host)='" + hostNameToFilter.replace("'", "''") + "'");
        String sql = sb.toString();
        System.out.println(entity + "==>Query:" + sql + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

        // These zeros are what gets reported when the query returns no rows; in that case the swap
        // percentage stays 0, not -5.
        double totalPhysicalMemory = 0, freePhysicalMemory = 0, usedPhysicalMemory = 0, totalSwapSpace = 0, freeSwapSpace = 0, usedSwapSpace = 0;
        double freePhysicalMemoryPercent = 0, freeSwapSpacePercent = 0;
        String host, strTotalPhysicalMemory, strFreePhysicalMemory, strUsedPhysicalMemory, strTotalSwapSpace, strFreeSwapSpace, strUsedSwapSpace;
        host = strTotalPhysicalMemory = strFreePhysicalMemory = strUsedPhysicalMemory = strTotalSwapSpace = "";
        strFreeSwapSpace = strUsedSwapSpace = "";
        try {

            cn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if (cn == null) {

                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }

            try {
                // The return below runs inside the outer try, so the finally block calls the close
                // helpers a second time; they swallow any exception from closing twice.
                st = cn.createStatement();
            }
            catch (Exception ex) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
                closeSt(st);
                closeConn(cn);
                ex.printStackTrace();
                return;
            }

            rs = st.executeQuery(sql);

            // When several rows match, the values from the last row are kept.
            while (rs.next()) {

                host = rs.getString(1);
                // Null, empty, none or unparsable columns all become 0 in getDoubleValue.
                totalPhysicalMemory = getDoubleValue(rs.getString(2));
                freePhysicalMemory = getDoubleValue(rs.getString(3));
                usedPhysicalMemory = getDoubleValue(rs.getString(4));
                totalSwapSpace = getDoubleValue(rs.getString(5));
                freeSwapSpace = getDoubleValue(rs.getString(6));
                usedSwapSpace = getDoubleValue(rs.getString(7));

                // Rounding happens before the percentages, so they are computed from the rounded
                // MB figures.
                totalPhysicalMemory = roundDouble(totalPhysicalMemory);
                freePhysicalMemory = roundDouble(freePhysicalMemory);
                usedPhysicalMemory = roundDouble(usedPhysicalMemory);
                totalSwapSpace = roundDouble(totalSwapSpace);
                freeSwapSpace = roundDouble(freeSwapSpace);
                usedSwapSpace = roundDouble(usedSwapSpace);

                // A zero physical total gives NaN or Infinity, not an exception. roundDouble then throws
                // NumberFormatException, because BigDecimal rejects those values, so the generic
                // catch logs it and no measures are added. For example, free 2048.5 of total 8192
                // gives 25.01.
                freePhysicalMemoryPercent = (freePhysicalMemory / totalPhysicalMemory) * 100;
                freePhysicalMemoryPercent = roundDouble(freePhysicalMemoryPercent);

                // A zero swap total leaves the swap percentage at -5 (unavailable).
                freeSwapSpacePercent = -5;
                if (totalSwapSpace != 0) {
                    freeSwapSpacePercent = (freeSwapSpace / totalSwapSpace) * 100;
                    freeSwapSpacePercent = roundDouble(freeSwapSpacePercent);
                }

                System.out.println("totalPhysicalMemory         " + totalPhysicalMemory);
                System.out.println("freePhysicalMemory          " + freePhysicalMemory);
                System.out.println("usedPhysicalMemory          " + usedPhysicalMemory);
                System.out.println("totalSwapSpace              " + totalSwapSpace);
                System.out.println("freeSwapSpace               " + freeSwapSpace);
                System.out.println("usedSwapSpace               " + usedSwapSpace);
                System.out.println("freePhysicalMemoryPercent   " + freePhysicalMemoryPercent);
                System.out.println("freeSwapSpacePercent        " + freeSwapSpacePercent);

            }

            // Fixed order: physical total, free and used, then swap total, free and used, then
            // physical free percent and swap free percent.
            ArrayList al = new ArrayList();
            al.add(new Double(totalPhysicalMemory));
            al.add(new Double(freePhysicalMemory));
            al.add(new Double(usedPhysicalMemory));
            al.add(new Double(totalSwapSpace));
            al.add(new Double(freeSwapSpace));
            al.add(new Double(usedSwapSpace));
            al.add(new Double(freePhysicalMemoryPercent));
            al.add(new Double(freeSwapSpacePercent));

            addNewMeasure(al);

        }
        catch (SQLException ex) {

            logToErrorFile("ERROR :", entity + " SQL Error in computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
            System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + ex.toString());
            ex.printStackTrace();

        }
        catch (Exception ex) {

            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
            System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + ex.toString());
            ex.printStackTrace();

        }
        finally {
            try {
                // The result set is closed first, then the statement, then the connection.
                closeRs(rs);
                closeSt(st);
                closeConn(cn);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

    }

	private double getDoubleValue(String strValue) {
		double value = 0.0;

		// Any value that is null, empty or none in any case returns 0.0 without parsing; a parse
		// failure also gives 0.
		if (strValue != null && strValue.length() != 0 && !strValue.equalsIgnoreCase("none")) {

			try {
				value = Double.parseDouble(strValue.trim());
			} catch (Exception ex) {
				value = 0;
			}
		}
		return value;
	}

	private void closeRs(ResultSet arg) {
		// Each close helper accepts null and ignores exceptions from close, so it can be called on
		// objects that were never opened or are already closed.
		try {
			if (arg != null)
				arg.close();
		} catch (Exception ex) {
		}
		arg = null;
	}

	private void closeSt(Statement arg) {
		try {
			if (arg != null)
				arg.close();
		} catch (Exception ex) {
		}
		arg = null;
	}

	private void closeConn(Connection arg) {
		try {
			if (arg != null)
				arg.close();
		} catch (Exception ex) {
		}
		arg = null;
	}

	/**
	 * This method is used to restrict decimal places upto 2(two)
	 */
	private double roundDouble(double value) {
		// BigDecimal carries the exact binary value, and DecimalFormat rounds half-even by
		// default: 25.0061 gives 25.01, 0.125 gives 0.12, and 8192.0 gives 8192.
		double retVal = value;

		BigDecimal bigDecimal = new BigDecimal(value);
		String formatedOutput = df.format(bigDecimal);
		retVal = Double.parseDouble(formatedOutput);
		return retVal;
	}

	public static void main(String[] args) {
		// Runs one computeMeasures pass with the command-line arguments and an empty table.
		HanaHostMemTest hhm = new HanaHostMemTest(args);
		Hashtable ht = new Hashtable<>();
		hhm.computeMeasures(ht);
	}

}
