/*
 * Lists the control files of a Tibero instance as separate measures. The constructor marks the
 * test as a configuration test and, for agentless runs, decides from alos whether remote paths use
 * a Unix separator. computeMeasures then queries V$CONTROLFILE and, for each returned path, adds a
 * measure named after the file that carries the full path.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibControlFiles_cf extends TibConfigBase {

	private String controlFileQuery = "";

	private boolean isUnixInstalled = true;
	

	public TibControlFiles_cf(String[] args) {
		super(args);

		setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
		getValueForParam("alos");

		String meAgentless_str = getValueForParam("meAgentless");
		
		// Verify whether the Test is running meAgentless  or not
        if ((meAgentless_str != null)
                && ((meAgentless_str.trim().equalsIgnoreCase("true")) || (meAgentless_str
                        .trim().equalsIgnoreCase("yes")))) {
            this.meAgentless = true;
        }

        // For agentless runs the separator comes from the remote OS name: "/" unless alos starts
        // with WIN after uppercasing, in which case it is a backslash.
        if (meAgentless) {
            this.alos = this.alos.toUpperCase();
            if (this.alos.startsWith("WIN")) 
                this.isUnixInstalled = false;
        }

		controlFileQuery = "SELECT NAME FROM V$CONTROLFILE";

	}

	public void computeMeasures(Hashtable profile) {

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			con = getTiberoConnection(entity, strDbHost, strDbPort, strTibSid,
					strUserName, strPassword, debug);
			// A missing connection is logged but leaves configError unchanged, unlike the
			// statement failure below.
			if (con == null) {
				logToErrorFile("Error  :", entity,
						new StringBuffer().append("Connection is null targetHost:").append(
								targetHost).append(" reportingName :").append(
								reportingName).append(" Port :").append(portNo)
								.append(" SID :").append(strTibSid).toString());
				return;
			}
			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				configError = true;
				closeConn(con);
				return;
			}
			rs = stmt.executeQuery(controlFileQuery);

			String strFileSeparator = "";
			if (meAgentless) {
			    if(isUnixInstalled){
				strFileSeparator = "/";
			    } else {
				strFileSeparator = "\\";
			    }
			} else {
			    // Runs that are not agentless take the separator of the JVM running this code.
			    strFileSeparator = System.getProperties().getProperty(
				    "file.separator");
			}

			System.out.println(new StringBuffer().append(entity).append(
					"strFileSeparator::").append(strFileSeparator).toString());

			while (rs.next()) {
				ArrayList measureList = new ArrayList();
				// A null NAME throws at lastIndexOf; the outer catch then sets configError and
				// ends the loop.
				String strValue = rs.getString(1);
				String strInfo = null;
				System.out.println(new StringBuffer().append(entity).append(
						"strValue::").append(strValue).toString());
				// Paths without the separator are skipped.
				int loc = strValue.lastIndexOf(strFileSeparator);
				if (loc < 0)
					continue;

				// File name after the last separator
				strInfo = strValue.substring(loc + 1);

				// For example, '/data/tb/c1.ctl' gives loc 8 and the measure name 'c1.ctl', whose
				// list holds the full path. Two files with the same name in different directories
				// produce the same measure name.
				measureList.add(strValue);

				System.out.println(new StringBuffer().append(entity).append(
						" strInfo:").append(strInfo).append(" measureList:")
						.append(measureList).toString());
				addNewMeasure(strInfo, measureList);

			}
		} catch (Exception ex) {
			// Any query failure marks configError, and the finally block closes all three
			// resources.
			configError = true;
			ex.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);

		}
	}

	public static void main(String args[]) {
		Hashtable myHashTable = new Hashtable();
		new TibControlFiles_cf(args).computeMeasures(myHashTable);
	}
}
