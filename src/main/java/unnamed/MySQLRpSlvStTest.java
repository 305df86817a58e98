/*
 * Polls a MySQL replication master and reports, for each known replica entry, 1.0 when a matching
 * binlog dump connection appears in the processlist and 0.0 otherwise. Values from the second
 * column of SHOW SLAVE HOSTS are merged into a comma-separated file under the install's agent
 * logs. An entry that stops appearing therefore keeps being reported, as 0.0, in later polls.
 * Detail lines are collected in ddHash, keyed by master hostname + "/" + replica name; each poll
 * rebuilds it, and freeTest clears it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLRpSlvStTest extends EGMySqlStatTest {
    /**
     * Maps each info string to its list of detail lines; it is replaced at the start of every poll
     * and by freeTest.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Same throttle as elsewhere: with consecutive skips, the message is logged on calls 1, 5, 9
     * and so on.
     */
    private int msgLogCounter = 0;

    boolean isMaster = false;
    boolean isSlave = false;
    boolean isReplicationEnabled = false;
    /**
     * Cleared after the first detection attempt whatever it finds, so the role, including no
     * replication at all, is fixed for the life of the instance.
     */
    boolean isFirstTime = true;

    /**
     * Opened and closed inside a single file helper call and reset to null afterwards.
     */
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    private File file = null;
    /**
     * Begins as the install directory and then holds the full record file path; the path includes
     * targetHost, portNo and reportingName, so each monitored server has its own file.
     */
    private String installdir = "";

    public MySQLRpSlvStTest(String args[]) {
        super(args);

        installdir = EgInstallInfo.getInstallDir();
        installdir = installdir + "/agent/logs/MySQLReplicationslaveStatusRecord_" + targetHost + "_" + portNo + "_" + reportingName + ".log";
        file = new File(installdir);
        needAgentlessDD = true;
    }

    /**
     * One poll has four steps: role detection, merging the known replica names with the file,
     * reading the binlog dump connections, and finally one measure per known name. It returns
     * early when there is no replication or the server is a slave.
     */
    public void debugComputeMeasures(Hashtable htWorkload, boolean test) {
        Connection connection = null;
        Statement statement = null;
        ResultSet rst = null;
        ddHash = new Hashtable();
        String query = null;

        try {
            String location = "[debugComputeMeasures] : ";
            connection = getConnection(
                    "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db + "?serverTimezone=UTC",
                    userName, password
            );

            if (connection == null) {
                putErrorMessageToLogfile(location + "connection is null");
                return;
            }

            try {
                statement = connection.createStatement();
            } catch (Exception e) {
                putErrorMessageToLogfile(location + "MySQLRepSlaveStatus Failed to Create Statement");
                printOutStackTrace(location + "Error: MySQLRepSlaveStatus Failed to Create Statement", e);
                closeConn(connection);
                return;
            }

            if (isFirstTime) {

                query = "show master status";
                rst = statement.executeQuery(query);

                if (rst.next()) {
                    isMaster = true;
                    isReplicationEnabled = true;
                    printOut("------->master command process"
                            + " not possible to run slave commands------->");
                }
                closeRs(rst);

                // The slave query runs only when the master query returned nothing, so a server
                // answering both is treated as a master here.
                if (isMaster == false) {
                    // Query to check if this is a Slave Server, to execute appropriate slave query
                    query = "show slave status";
                    rst = statement.executeQuery(query);
                    if (rst.next()) {
                        isSlave = true;
                        isReplicationEnabled = true;
                    }
                    closeRs(rst);
                    printOut("------>slave command process "
                            + "not possible to run master commands-------->");
                }
                isFirstTime = false;
            }

            if (isReplicationEnabled == false) {
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    putInfoMessageToLogfile(location + "This test is applicable for MySQL Replication master server only");
                    msgLogCounter = 0;
                }
                closeRs(rst);
                closeStmt(statement);
                closeConn(connection);
                msgLogCounter = msgLogCounter + 1;
                return;
            }

            // A slave produces no measures in this class.
            if (isReplicationEnabled && isSlave) {
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    putInfoMessageToLogfile(location + "Replication enabled and this is slave");
                    msgLogCounter = 0;
                }
                closeRs(rst);
                closeStmt(statement);
                closeConn(connection);
                msgLogCounter = msgLogCounter + 1;
                return;
            }

            double version = getDatabaseVersion(targetHost, portNo, db, userName, password);
            printOut(location + "Db version  : " + version);

            query = "";
            // For a version below 5.0, only a message is logged and query stays empty.
            if (version >= 5.0) {
                query = "show slave hosts";
            } else {
                printOut(location + "there is no slave for this master");
                putInfoMessageToLogfile(location + "there is no slave for this master");
            }

            printOut(location + "query :" + query);
            rst = statement.executeQuery(query);

            //reading file
            ArrayList availableNodeIDList = readDoubleFromFile();

            while (rst.next()) {
                String serverID = rst.getString(2);
                //keep only the part before the first "."
                if (serverID.indexOf(".") > -1) {
                    serverID = serverID.substring(0, serverID.indexOf("."));
                }
                if (!availableNodeIDList.contains(serverID)) {
                    availableNodeIDList.add(serverID);
                }
            }
            closeRs(rst);
            //write file
            writeDoubleToFile(availableNodeIDList);

            printOut(location + "availableNodeIDList :" + availableNodeIDList);
            // Only the hostname column is used. With several rows the last one wins, and with none
            // masterHost stays null, which appears as "null" in every info key.
            rst = statement.executeQuery("SELECT SUBSTRING_INDEX(USER(), '@', -1) AS ip,  @@hostname as hostname, @@port as port");
            String masterHost = null;
            while (rst.next()) {
                String ip = rst.getString(1);
                String hostname = rst.getString(2);
                masterHost = hostname;
            }
            closeRs(rst);
            printOut("masterHost :" + masterHost);
            // Each matching processlist row gives one entry in ht_SlaveDetails and one in ddHash.
            query = "select * from information_schema.processlist where command ='Binlog Dump'";
            rst = statement.executeQuery(query);

            double slaveBytesLatency = 0.0;
            int flag = 0;
            String hostName = "";
            int flag1 = 0;
            ArrayList msrList = new ArrayList();
            Hashtable ht_SlaveDetails = new Hashtable();
            ArrayList remList = new ArrayList();
            while (rst.next()) {
                flag1 = 1;
                ArrayList measureList = new ArrayList();
                ArrayList ddHashRows = new ArrayList();
                String id = rst.getString("id");
                String user = rst.getString("USER");
                hostName = rst.getString("HOST");
                String state = rst.getString("STATE");

                //for dd
                String ddLine = getValue(id) + fieldSep + getValue(user) + fieldSep + getValue(hostName) + fieldSep + getValue(state);
                ddHashRows.add(ddLine);
                //strip the port and the domain part from the host
                if (hostName.indexOf(":") > -1) {
                    hostName = hostName.substring(0, hostName.indexOf(":"));
                    if (hostName.indexOf(".") > -1) {
                        hostName = hostName.substring(0, hostName.indexOf("."));
                    }
                    hostName = hostName.toUpperCase();
                }
                String info = masterHost + "/" + hostName;
                ddHash.put(info, ddHashRows);
                printOut(location + "Adding dd measure info " + info + ", measurelist " + ddHashRows);
                measureList.add(new Double(1.0));
                // The key is upper-cased so stored names match regardless of case; a second row
                // for the same host replaces the first.
                ht_SlaveDetails.put(hostName.toUpperCase(), measureList);
            }
            closeRs(rst);
            closeStmt(statement);
            closeConn(connection);
            // Each known name gets exactly one measure: its processlist list [1.0] when found,
            // otherwise [0.0] with a placeholder detail line. Processlist hosts missing from the
            // known list still get a ddHash entry but no measure.
            for (int i = 0; i < availableNodeIDList.size(); i++) {
                String hname = (String) availableNodeIDList.get(i);
                ArrayList measureList = (ArrayList) ht_SlaveDetails.get(hname.toUpperCase());
                String info = (masterHost + "/" + hname);
                if (measureList == null) {
                    measureList = new ArrayList();
                    measureList.add(new Double(0.0));
                    if (!test) {
                        addNewMeasure(info, measureList);
                    }

                    ArrayList ddValue = new ArrayList();
                    // Four fields like a live line: "-" for id and user, the known name as host,
                    // and a fixed state text.
                    String dd = "-" + fieldSep + "-" + fieldSep + hname + fieldSep + "currently slave host is not running";
                    ddValue.add(dd);
                    printOut("===ddline====" + dd);
                    ddHash.put(info, ddValue);
                    printOut(location + "Adding measure info " + info + ", measurelist " + measureList);
                } else {
                    String info1 = masterHost + "/" + hname;
                    printOut("info :" + info1);
                    if (!test) {
                        //if not dry run for slave
                        addNewMeasure(info1, measureList);
                    }
                    printOut(location + "Adding measure info " + info1 + ", measurelist " + measureList);
                }
            }

            // Checked after the measures were submitted, so an empty processlist only adds these
            // messages.
            if (flag1 == 0) {
                putInfoMessageToLogfile(location + "Data is not availabile for this cmd: binary dump");
                printOut(location + "Data is not availabile for this cmd: binary dump");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        } finally {
            closeRs(rst);
            closeStmt(statement);
            closeConn(connection);
        }
    }


    /**
     * Splits every line of the file on commas into one flat list; a missing file gives an empty
     * list, and a read error keeps the entries read so far. DataInputStream.readLine turns each
     * byte into one character.
     */
    private ArrayList readDoubleFromFile() {
        ArrayList availableNodeIDList = new ArrayList();
        try {
            if (file.exists()) {
                dis = new DataInputStream(new FileInputStream(file));
                String data = null;

                while ((data = dis.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(data, ",");
                    while (st.hasMoreTokens()) {
                        availableNodeIDList.add(st.nextToken());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            dis = null;
        }
        return availableNodeIDList;
    }

    //file writing
    private void writeDoubleToFile(ArrayList availableNodeIDList) {

        if (availableNodeIDList == null || availableNodeIDList.size() == 0) {
            return;
        }

        try {
            dos = new DataOutputStream(new FileOutputStream(file));
            String data = "";
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < availableNodeIDList.size(); i++) {
                sb.append((String) availableNodeIDList.get(i));
                if (i < availableNodeIDList.size() - 1) {
                    sb.append(",");
                }
            }
            dos.writeBytes(sb.toString());
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            dos = null;
        }
    }


    /**
     * Returns the trimmed value, or "-" for null or blank text, so no detail field is empty.
     */
    private String getValue(String value) {
        return (value != null && value.trim().length() != 0) ? value.trim() : "-";
    }

    /**
     * Always returns 0, whatever sd is.
     */
    @Override
    protected long getValueForParam(long sd) {
        return 0;
    }

    /**
     * Drops the detail map; the role flags, the counter and the record file are kept.
     */
    @Override
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * Real poll that submits measures.
     */
    @Override
    public void computeMeasures(Hashtable htWorkload) {
        debugComputeMeasures(htWorkload, false);
    }

    /**
     * Runs one dry poll that only prints its results, although the record file is still written.
     */
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        MySQLRpSlvStTest is = new MySQLRpSlvStTest(args);
        is.debugComputeMeasures(ht, true);
    }
}
