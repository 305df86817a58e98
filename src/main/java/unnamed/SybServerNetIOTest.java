/*
 * Turns the cumulative network I/O counters in monNetworkIO into per-second rates between
 * consecutive collection cycles. The constructor normalizes parameters and builds the query. Each
 * computeMeasures call opens a connection, reads five counters and compares them with prevList
 * from the previous cycle. It reports packets per second and KB per second. prevList is the only
 * state carried between calls, and the finally block closes the JDBC resources on every path after
 * the connection is opened.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SybServerNetIOTest extends GenericTest {

	private String user;

	private String passwd;

	private String debugValue = "false";

	private boolean isDebug = false;

	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";

	private static final int i_measureCount = 5;

	/**
	 * Counters from the last cycle that got through without an exception, in query column order;
	 * empty until the first such cycle.
	 */
	private ArrayList prevList = new ArrayList();

	/**
	 * Placed in all five measures when no rate can be computed in passive mode, where it becomes
	 * -5.
	 */
	private double defValue = -1.0;

	private String query = "";

	private boolean isFirstTime = true;

	private String defaultCharSet = "";

	private String charSet = "";

	private String encryptPassword = "false";

	private boolean isCharsetProcNeeded = false;

	public SybServerNetIOTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		user = this.getValueForParam("user");
		passwd = this.getValueForParam("password");
		debugValue = this.getValueForParam("isdebug");

		charSet = this.getValueForParam("charset");

		encryptPassword = this.getValueForParam("encrypt_password");

		try {
			// Boolean's String constructor yields true only for "true" in any case; null or
			// anything else gives false.
			isDebug = new Boolean(debugValue).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			// eat up all
			isDebug = false;
		}
		// Unlike the segment test, the fallback charset here is the empty string.
		if (charSet == null || charSet.trim().length() == 0
				|| charSet.equalsIgnoreCase("NULL")
				|| charSet.equalsIgnoreCase("none")) {
			charSet = defaultCharSet;
		}

		if ((encryptPassword != null)
				&& (encryptPassword.trim().equalsIgnoreCase("y") || (encryptPassword
						.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))) {
			encryptPassword = "true";
		} else {
			encryptPassword = "false";
		}
		if (isPassive) {
			defValue = -5.0;
		}

		StringBuffer sb = new StringBuffer();
		// Columns 1 to 5 are packets sent plus received, packets sent, packets received, bytes
		// sent and bytes received; computeMeasures reads them by these positions.
		sb.append(" select ( PacketsSent + PacketsReceived ) tot_packets , ");
		sb.append(" PacketsSent tot_packet_sent, PacketsReceived tot_packet_received, ");
		sb.append(" BytesSent tot_bytes_sent, BytesReceived tot_bytes_received from monNetworkIO ");
		query = sb.toString();

	}

	public void computeMeasures(Hashtable info) {

		if (isCharsetProcNeeded && isFirstTime) {
			String csInfo = SybDbStats.getCharSetName(targetHost, portNo, user,
					passwd, charSet, encryptPassword, driver, false);
			System.out.println(" charSetName :" + csInfo);
			if (csInfo == null || csInfo.length() <= 0) {
				isFirstTime = true;
				return;// don't proceed any further in this cycle
			} else {
				charSet = csInfo;
				isFirstTime = false;
			}
		}
		SybConnection conn = getConnection(targetHost, portNo, user, passwd,
				charSet, encryptPassword);

		SybStatement stmt = null;
		ResultSet rs = null;

		System.out.println("[SybServerNetIOTest]Query : " + query);
		System.out.println("isDebug is " + isDebug);
		// Without a connection nothing is reported, not even the passive defaults.
		if (conn == null) {
			return;
		} else if (conn != null) {
			try {
				stmt = (SybStatement) conn.createStatement();
			} catch (Exception xe) {
				xe.printStackTrace();
				if (conn != null) {
					closeConn(conn);
				}
				return;
			}
		}
		try {
			ArrayList currentValues = new ArrayList();
			double TotPackets = 0;
			double TotPacketSent = 0;
			double TotPacketRec = 0;
			double TotBytesSent = 0;
			double TotBytesRec = 0;
			rs = stmt.executeQuery(query);

			// Each row replaces currentValues, so only the last row counts; with no rows the list
			// stays empty and get(0) below throws into the catch, once prevList is filled.
			while (rs.next()) {
				currentValues = new ArrayList();
				TotPackets = rs.getDouble(1);
				TotPacketSent = rs.getDouble(2);
				TotPacketRec = rs.getDouble(3);
				TotBytesSent = rs.getDouble(4);
				TotBytesRec = rs.getDouble(5);
				currentValues.add(new Double(TotPackets));
				currentValues.add(new Double(TotPacketSent));
				currentValues.add(new Double(TotPacketRec));
				currentValues.add(new Double(TotBytesSent));
				currentValues.add(new Double(TotBytesRec));
			}

			// Two samples are needed, so the first successful cycle only primes prevList.
			if (prevList != null && prevList.size() > 0) {
				double valTotPackets = ((Double) currentValues.get(0))
						.doubleValue();
				double prevTotPackets = ((Double) prevList.get(0))
						.doubleValue();
				double valTotPacketSent = ((Double) currentValues.get(1))
						.doubleValue();
				double prevTotPacektSent = ((Double) prevList.get(1))
						.doubleValue();
				double valTotPacketRec = ((Double) currentValues.get(2))
						.doubleValue();
				double prevTotPacketRec = ((Double) prevList.get(2))
						.doubleValue();
				double valTotBytesSent = ((Double) currentValues.get(3))
						.doubleValue();
				double prevTotBytesSent = ((Double) prevList.get(3))
						.doubleValue();
				double valTotBytesRec = ((Double) currentValues.get(4))
						.doubleValue();
				double prevTotBytesRec = ((Double) prevList.get(4))
						.doubleValue();

				double deltaPackets = 0;
				double deltaPacketSent = 0;
				double deltaPacketRec = 0;
				double deltaBytesSent = 0;
				double deltaBytesRec = 0;
				// A counter lower than before is taken as restarted from zero, so the current
				// value itself is the delta: previous 1000 and current 300 give 300, not -700.
				if (valTotPackets >= prevTotPackets) {
					deltaPackets = valTotPackets - prevTotPackets;
				} else {
					deltaPackets = valTotPackets;
				}
				if (valTotPacketSent >= prevTotPacektSent) {
					deltaPacketSent = valTotPacketSent - prevTotPacektSent;
				} else {
					deltaPacketSent = valTotPacketSent;
				}
				if (valTotPacketRec >= prevTotPacketRec) {
					deltaPacketRec = valTotPacketRec - prevTotPacketRec;
				} else {
					deltaPacketRec = valTotPacketRec;
				}
				if (valTotBytesSent >= prevTotBytesSent) {
					deltaBytesSent = valTotBytesSent - prevTotBytesSent;
				} else {
					deltaBytesSent = valTotBytesSent;
				}
				if (valTotBytesRec >= prevTotBytesRec) {
					deltaBytesRec = valTotBytesRec - prevTotBytesRec;
				} else {
					deltaBytesRec = valTotBytesRec;
				}
				// change in value per second

				ArrayList finalList = new ArrayList();
				double valDeltaPackets = -1.0;
				double valDeltaPacketSent = -1.0;
				double valDeltaPacketRec = -1.0;
				double valDeltaBytesSent = -1.0;
				double valDeltaBytesRec = -1.0;
				// A negative interval gives -1; otherwise the delta is divided by
				// timeSinceLastTest, so 1000 to 1500 packets over 10 seconds is 50 per second.
				if (timeSinceLastTest < 0 || deltaPackets < 0) {
					valDeltaPackets = -1.0;
				} else {
					valDeltaPackets = deltaPackets / timeSinceLastTest;
				}
				if (timeSinceLastTest < 0 || deltaPacketSent < 0) {
					valDeltaPacketSent = -1.0;
				} else {
					valDeltaPacketSent = deltaPacketSent / timeSinceLastTest;
				}
				if (timeSinceLastTest < 0 || deltaPacketRec < 0) {
					valDeltaPacketRec = -1.0;
				} else {
					valDeltaPacketRec = deltaPacketRec / timeSinceLastTest;
				}
				if (timeSinceLastTest < 0 || deltaBytesSent < 0) {
					valDeltaBytesSent = -1.0;
				} else {
					// Bytes are divided by 1024 to give KB per second: 204800 to 512000 bytes over
					// 10 seconds is 307200 / 1024 / 10 = 30.
					valDeltaBytesSent = deltaBytesSent / 1024 / timeSinceLastTest;
				}
				if (timeSinceLastTest < 0 || deltaBytesRec < 0) {
					valDeltaBytesRec = -1.0;
				} else {
					valDeltaBytesRec = deltaBytesRec / 1024 / timeSinceLastTest;
				}
				finalList.add(new Double(valDeltaPackets));
				finalList.add(new Double(valDeltaPacketSent));
				finalList.add(new Double(valDeltaPacketRec));
				finalList.add(new Double(valDeltaBytesSent));
				finalList.add(new Double(valDeltaBytesRec));

				if (isDebug) {
					System.out.println("[" + this.getClass().getName()
							+ "]-Final MeasureList : " + finalList);
				}
				addNewMeasure(finalList);

			} else if (this.isPassive) {
				// In passive mode the priming cycle still reports five defValue entries; otherwise
				// nothing is reported.
				ArrayList dummyList = new ArrayList();
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				System.out
						.println("[SybServerNetIOTest]-First time measure:"
								+ dummyList);
				addNewMeasure(dummyList);
			}
			// Copied so the next cycle compares against this sample; skipped when anything above
			// throws, so the older sample stays in place after an error.
			prevList = (ArrayList) currentValues.clone();

		} catch (Exception e) {
			logToErrorFile("Error :", "SybServerNetIOTest execute query ",
					e.toString());
			e.printStackTrace();
			// In passive mode a failed cycle still reports five defValue entries so the measures
			// are not left empty.
			if (this.isPassive) {
				ArrayList dummyList = new ArrayList();
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				dummyList.add(new Double(defValue));
				addNewMeasure(dummyList);
			}

		} finally {
			// Closing in reverse order of opening; each helper checks for null itself and only
			// prints close errors.
			if (rs != null) {
				closeRs(rs);
			}
			if (stmt != null) {
				closeStmt(stmt);
			}
			if (conn != null) {
				closeConn(conn);
			}
		}

	}

	/**
	 * Same connection setup as the segment test: TDS URL from host and port, properties for
	 * credentials, charset and encryption, autocommit off, and null after logging on any failure.
	 */
	private SybConnection getConnection(String hostname, String port,
			String uname, String passwd, String charsetName,
			String encryptPasswd) {
		SybConnection conn = null;
		try {
			Class.forName(driver);
			String url = "jdbc:sybase:Tds:" + hostname + ":" + port;
			Properties properties = new Properties();
			properties.put("user", uname);
			properties.put("password", passwd);
			properties.put("charset", charsetName);
			properties.put("IS_CLOSED_TEST", "INTERNAL");
			properties.put("REPEAT_READ", "false");
			properties.put("ENCRYPT_PASSWORD", encryptPasswd);
			conn = (SybConnection) DriverManager.getConnection(url, properties);
			conn.setAutoCommit(false);

			return conn;
		} catch (Exception e) {
			logToErrorFile("Error :", "Exception while Connection ",
					e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Close errors are dropped silently here, while the statement and connection helpers print
	 * them.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable tmt) {
			tmt.printStackTrace();
		}
	}

	private void closeConn(SybConnection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable tmt) {
			tmt.printStackTrace();
		}
	}

	/**
	 * Runs one cycle, so on its own it only primes prevList and, in passive mode, reports the
	 * defaults.
	 */
	public static void main(String[] args) {
		SybServerNetIOTest obj = new SybServerNetIOTest(args);
		Hashtable htab = new Hashtable();
		obj.computeMeasures(htab);
	}

}
