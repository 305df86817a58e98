/*
 * Reports agent statistics for a Db2 instance from the database manager snapshot table function.
 * computeMeasures calls getAgentsStats, which opens a connection, reads one row, and returns five
 * values, or null on failure. Registered agents, idle agents and the waiting percentage come from
 * that row alone. The pool hit ratio and the stolen-agent rate need the counters kept in the last*
 * fields from the previous call, so they are -5 on the first successful call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2AgentsTest
        extends GenericTest {

    private final static int MEASURES_COUNT = 5;
    /**
     * The three last* fields hold cumulative counters from the previous successful call, and -1
     * means no sample yet.
     */
    private double lastAgentsFromPool;
    private double lastAgentsCreatedEmptyPool;
    private double lastAgentsStolen;
    private String user;
    private String password;
    private String dbName;

    public static void main(String[] args) {
        IBMDb2AgentsTest test = new IBMDb2AgentsTest(args);
        // computeMeasures does not read its argument, so null is accepted.
        test.computeMeasures(null);
    }

    public IBMDb2AgentsTest(String args[]) {
        super(args);
        this.lastAgentsCreatedEmptyPool = -1;
        this.lastAgentsFromPool = -1;
        this.lastAgentsStolen = -1;
        setMeasureCount(MEASURES_COUNT);
        user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");

    }

    /**
     * Reads the agent statistics from the database manager snapshot TABLE function.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        ArrayList alMetrics = getAgentsStats();
        if (alMetrics != null) {
            addNewMeasure(alMetrics);
        }

        return;
    }

    /**
     * This method gets the agent information from Db2.
     */
    private ArrayList getAgentsStats() {
        ArrayList listValues = null;
        Statement stmt = null;
        ResultSet rs = null;

        double agentsRegistered = -5;
        double agentsFromPool = -5;
        double agentsWaitOnToken = -5;
        double idleAgents = -5;
        double agentsCreatedEmptyPool = -5;
        double agentsStolen = -5;
        double agentWaitingPercent = -5;
        double stolenRate = -5;
        double poolHit = -5;
        StringBuffer tempBuff = new StringBuffer();
        DB2JdbcHelper jdbcSnapshotDB = new DB2JdbcHelper(this.targetHost, this.portNo, user, password, dbName);
        Connection conn = jdbcSnapshotDB.getConnection();
        if(conn == null){
            System.out.println("Error in getting database connection");
            return null;
        }
        String snapshotTable = jdbcSnapshotDB.getDbmSnapshotFunction(conn);
        System.out.println("snapshotTable for "+this.entity+" = "+snapshotTable);
        try {
            tempBuff.append("SELECT AGENTS_REGISTERED,AGENTS_WAITING_ON_TOKEN,IDLE_AGENTS,");
            tempBuff.append("AGENTS_FROM_POOL,AGENTS_CREATED_EMPTY_POOL,AGENTS_STOLEN");
            tempBuff.append(" FROM table(").append(snapshotTable).append(") DBM");

            stmt = conn.createStatement();
            rs = stmt.executeQuery(tempBuff.toString());

            // Only the first row is read. If there is none, every value keeps its -5 default.
            if (rs.next()) {
                agentsRegistered = rs.getDouble("AGENTS_REGISTERED");
                agentsWaitOnToken = rs.getDouble("AGENTS_WAITING_ON_TOKEN");
                idleAgents = rs.getDouble("IDLE_AGENTS");
                agentsFromPool = rs.getDouble("AGENTS_FROM_POOL");
                agentsCreatedEmptyPool = rs.getDouble("AGENTS_CREATED_EMPTY_POOL");
                agentsStolen = rs.getDouble("AGENTS_STOLEN");

                // Five agents waiting on a token out of 50 registered gives 10.
                agentWaitingPercent = agentsWaitOnToken / agentsRegistered;
                agentWaitingPercent *= 100;
            }

            // All three stored counters must have been set by an earlier call before any value for
            // the interval is computed.
            if ((lastAgentsFromPool != -1 && lastAgentsCreatedEmptyPool != -1) && (lastAgentsStolen != -1)) {
                double taAgentsFromPool = agentsFromPool - lastAgentsFromPool;
                double taAgentsEmptyPool = agentsCreatedEmptyPool - lastAgentsCreatedEmptyPool;
                // Pool hit is the share of new agents that came from the pool: 90 from the pool
                // and 10 created on an empty pool give 90.
                double taSYSAgentPool = taAgentsFromPool + taAgentsEmptyPool;
                if (taSYSAgentPool > 0) {
                    poolHit = (taAgentsFromPool / taSYSAgentPool);
                    poolHit *= 100;
                } else {
                    // With no new agents in the interval the hit is reported as 100. A computed 0
                    // is reported as it is.
                    poolHit = 100;
                }
                double deltaStolen = agentsStolen - lastAgentsStolen;
                // A negative delta or an interval that is not positive leaves the stolen rate at
                // -5.
                if ((deltaStolen >= 0) && this.timeSinceLastTest > 0) {
                    stolenRate = (deltaStolen / this.timeSinceLastTest);
                }

            }
            // Stored on the first call too, so the next call can compute the interval values.
            this.lastAgentsFromPool = agentsFromPool;
            this.lastAgentsCreatedEmptyPool = agentsCreatedEmptyPool;
            this.lastAgentsStolen = agentsStolen;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stored counters are not updated, and the connection is still closed
            // by this method.
            return null;
        } finally {
            jdbcSnapshotDB.closeStatement(stmt);
            jdbcSnapshotDB.closeResultSet(rs);
            jdbcSnapshotDB.closeConnection(conn);
        }
        // Values in order: registered, idle, waiting %, pool hit %, stolen rate per unit of
        // timeSinceLastTest.
        listValues = new ArrayList(MEASURES_COUNT);
        listValues.add(new Double(agentsRegistered));
        listValues.add(new Double(idleAgents));
        listValues.add(new Double(agentWaitingPercent));
        listValues.add(new Double(poolHit));
        listValues.add(new Double(stolenRate));
        return listValues;
    }
}
