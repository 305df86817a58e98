package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Oracle Archive Area Monitor: reads the archive log destinations of the database (v$parameter)
 * and, for each local destination directory, reports the space of its file system and the files
 * in it. The agent runs on the database host. The full set of measures per directory is:
 * total space (MB), used space (MB), free space (MB), used percent, number of files, size of the
 * files (MB), files added since the last run, size of the files added since the last run (MB) and
 * size of the largest file (MB); a test reports the first measureCount of them (seven here, all
 * nine for the dump area test, which reads the dump destinations instead).
 */
public class OraArchiveAreaTest extends GenericTest {

	private static final int i_measureCount = 7;
	private static final double BYTES_TO_MB = 1024.0 * 1024.0;

	protected String username = "";
	protected String password = "";
	protected String oraSid = "";
	/**
	 * directory -> names of its files at the last run.
	 */
	private Hashtable prevFiles = new Hashtable();

	private static final String ARCHIVE_QUERY = "select name, value from v$parameter where ((name like 'log_archive_dest%' "
			+ "and name not like 'log_archive_dest_state%') or name = 'db_recovery_file_dest') and value is not null";
	private static final String DUMP_QUERY = "select name, value from v$parameter where name in "
			+ "('background_dump_dest', 'user_dump_dest', 'core_dump_dest', 'audit_file_dest') and value is not null";

	public OraArchiveAreaTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);

		username = getValueForParam("username");
		if (username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		setSid(oraSid);
		isNewDynamicInfoTest = true;
	}

	/**
	 * The dump area test (OraDumpAreaTest) reads the dump destinations, this test the archive
	 * destinations.
	 */
	private boolean isDumpArea() {
		return getClass().getName().endsWith("OraDumpAreaTest");
	}

	public void computeMeasures(Hashtable params) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Hashtable destinations = new Hashtable();
		try {
			con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			if (con == null) {
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			stmt = con.createStatement();
			rs = stmt.executeQuery(isDumpArea() ? DUMP_QUERY : ARCHIVE_QUERY);
			String recoveryDest = null;
			ArrayList useRecoveryDest = new ArrayList();
			while (rs.next()) {
				String name = rs.getString(1);
				String value = rs.getString(2);
				if (name == null || value == null || value.trim().length() == 0)
					continue;
				name = name.trim();
				value = value.trim();
				if (name.equalsIgnoreCase("db_recovery_file_dest")) {
					recoveryDest = value;
					continue;
				}
				String dir = getLocation(value);
				if (dir == null)
					continue;
				if (dir.equalsIgnoreCase("USE_DB_RECOVERY_FILE_DEST"))
					useRecoveryDest.add(name);
				else
					destinations.put(name, dir);
			}
			if (recoveryDest != null) {
				for (int i = 0; i < useRecoveryDest.size(); i++)
					destinations.put(useRecoveryDest.get(i), recoveryDest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
			return;
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (Exception e1) {}
			}
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e1) {}
			}
			if (con != null) {
				try { con.close(); } catch (Exception e1) {}
			}
		}

		Hashtable currentFiles = new Hashtable();
		ArrayList names = new ArrayList(destinations.keySet());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			String dir = (String) destinations.get(name);
			ArrayList values = getDirectoryValues(dir, currentFiles);
			ArrayList measures = new ArrayList();
			for (int m = 0; m < measureCount && m < values.size(); m++)
				measures.add(values.get(m));
			addNewMeasure(name, measures);
		}
		prevFiles = currentFiles;
	}

	/**
	 * The directory of a destination value ("LOCATION=/u01/arch MANDATORY", "/u01/arch" or
	 * "?/rdbms/log" style paths); null for a remote (SERVICE=) destination.
	 */
	private String getLocation(String value) {
		String upper = value.toUpperCase();
		if (upper.startsWith("SERVICE="))
			return null;
		String dir = value;
		int index = upper.indexOf("LOCATION=");
		if (index >= 0) {
			dir = value.substring(index + "LOCATION=".length()).trim();
			int end = dir.indexOf(' ');
			if (end > 0)
				dir = dir.substring(0, end);
		}
		if (dir.startsWith("\"") && dir.endsWith("\"") && dir.length() > 1)
			dir = dir.substring(1, dir.length() - 1);
		return dir.length() == 0 ? null : dir;
	}

	/**
	 * The nine values of one directory; -5 for those that could not be had.
	 */
	private ArrayList getDirectoryValues(String dir, Hashtable currentFiles) {
		double total = -5, used = -5, free = -5, usedPct = -5;
		double fileCount = -5, fileSize = -5, newCount = -5, newSize = -5, largest = -5;
		File directory = new File(dir);
		if (directory.isDirectory()) {
			total = directory.getTotalSpace() / BYTES_TO_MB;
			free = directory.getUsableSpace() / BYTES_TO_MB;
			used = (directory.getTotalSpace() - directory.getFreeSpace()) / BYTES_TO_MB;
			if (total > 0)
				usedPct = (used / total) * 100.0;
			File[] files = directory.listFiles();
			if (files != null) {
				ArrayList previous = (ArrayList) prevFiles.get(dir);
				ArrayList current = new ArrayList();
				fileCount = 0;
				fileSize = 0;
				largest = 0;
				double added = 0;
				double addedSize = 0;
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isFile())
						continue;
					double size = files[i].length() / BYTES_TO_MB;
					fileCount++;
					fileSize += size;
					if (size > largest)
						largest = size;
					current.add(files[i].getName());
					if (previous != null && !previous.contains(files[i].getName())) {
						added++;
						addedSize += size;
					}
				}
				currentFiles.put(dir, current);
				// Files added are known from the second run on.
				if (previous != null) {
					newCount = added;
					newSize = addedSize;
				}
			}
		} else {
			logToErrorFile("Error  :", entity, "Destination directory " + dir + " is not found on " + targetHost);
		}
		ArrayList values = new ArrayList();
		values.add(new Double(roundValue(total)));
		values.add(new Double(roundValue(used)));
		values.add(new Double(roundValue(free)));
		values.add(new Double(roundValue(usedPct)));
		values.add(new Double(fileCount));
		values.add(new Double(roundValue(fileSize)));
		values.add(new Double(newCount));
		values.add(new Double(roundValue(newSize)));
		values.add(new Double(roundValue(largest)));
		return values;
	}

	private double roundValue(double value) {
		if (value < 0)
			return value;
		return Double.parseDouble(round(value, 2));
	}

	public static void main(String args[]) {
		OraArchiveAreaTest mainObj = new OraArchiveAreaTest(args);
		mainObj.computeMeasures(new Hashtable());
	}
}
