/*
 * Computes five instance measures from one Properties snapshot per port: percent of registered
 * agents waiting for a token, percent of piped sorts accepted and rejected, agents registered, and
 * the ratio of agents created from an empty pool to agents assigned from the pool. executeTest
 * polls getLatestMeasures until the snapshot's modification time changes, then reads six counters.
 * Apart from the waiting and registered agent counts, which are used as read, the counters become
 * deltas against the previous snapshot held in the prev* fields. A round with negative
 * timeSinceLastTest only stores that baseline and reports -1.
 */
package unnamed;

import java.util.Properties;

public class Db2InstanceTest extends EgDb2Test
{
    /**
     * Modification time of the last snapshot parsed; an unchanged time means no new data.
     */
    private long lastPropReadTime = 0;
    /**
     * Slots of the five measures in the result set, matching numOutputFields = 5.
     */
    private int pctAgentsWaitingIndex = 0;
    private int pctPipedSortAcceptedIndex = 1;
    private int pctPipedSortRejectedIndex = 2;
    private int agentsRegisteredIndex = 3;
    private int pctAgentFromEmptyPoolIndex = 4;
    /**
     * Counters from the last parsed snapshot; each delta subtracts these, and they are then
     * replaced by the current values.
     */
    private double prevPipedSortAccepted = 0;
    private double prevPipedSortRequested = 0;
    private double prevPipedSortRejected = 0;
    private double prevAgentCreatedEmptyPool = 0;
    private double prevAgentAssignFromPool = 0;

    /**
     * Stand-alone driver running ten rounds with Thread.sleep(10000) between them, printing any
     * exception from the sleep.
     */
    public static void main(String[] args)
    {
        System.out.println("Starting test ........");

        Db2InstanceTest test = new Db2InstanceTest(args);

        for (int i=0; i<10; i++)
        {
            test.executeTest();

            try
            {
                Thread.sleep(10000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public Db2InstanceTest(String[] inputFields)
    {
        super(inputFields);
        numOutputFields = 5;
    }

    public boolean executeTest()
    {
        String key;

        initTest();

		double pctWaiting = -1;
        double pctAccepted = -1;
        double pctRejected = -1;
        double agentsreg = -1;
        double pctemptypool = -1;
        double pipedsortaccepted = 0;
        double pipedsortrequested = 0;
        double agentcreatedemptypool = 0;
        double agentassignfrompool = 0;
        Properties perfdata = new Properties();

        long lastModTime = 0;

        if (lastModifiedTimeHash.get(portNo) != null)
            lastModTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();

        // Up to five polls: a stored read time ahead of the file's reports the existing result
        // sets, and a newer file time breaks out to parse. An equal time waits and polls again,
        // and after five equal polls the check below reports the old result sets.
        for (int i=0; i<5; i++)
        {
            getLatestMeasures(targetHost, portNo);

            if (lastModifiedTimeHash.get(portNo) != null)
                lastModTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();

            if (lastPropReadTime > lastModTime)
            {
                updateAllResultSets();
                return true;
            }
            else if (lastPropReadTime < lastModTime)
            {
                break;
            }

            suspendForPeriod(1000);
        }

		if (lastPropReadTime == lastModTime)
		{
			updateAllResultSets();
			return true;
		}

        // The snapshot is marked processed before parsing, so a corrupt one is not parsed again
        // until its modification time changes.
        lastPropReadTime = lastModTime;

        String index = siteName + siteAndInfoSeparator + infoFieldSeparator;
        key = "";

        if (perfdataHash != null)
            perfdata = (Properties)perfdataHash.get(portNo);


		// A snapshot with 15 or fewer properties, or no entry for the port, reports the existing
		// result sets without new values.
		if (perfdata != null && perfdata.size() > 15)
		{
            try
            {
                String instanceName = perfdata.getProperty("instanceName");

                // The key is the site prefix plus the instance name, or the literal NULL when the
                // name is missing or empty.
                if (instanceName == null || instanceName.equals(""))
                    key = index + "NULL";
                else
                    key = index + instanceName;

                // a missing measure skips the update for this round
                String value = perfdata.getProperty("Pipedsortsrequested");
                if (value != null && !value.equals(""))
                {
                    pipedsortrequested = Double.parseDouble(value);

                    value = perfdata.getProperty("Pipedsortsaccepted");
                    if (value != null && !value.equals(""))
                    {
                        pipedsortaccepted = Double.parseDouble(value);

                        value = perfdata.getProperty("Agentscreatedfromemptypool");
                        if (value != null && !value.equals(""))
                        {
                            agentcreatedemptypool = Double.parseDouble(value);

                            value = perfdata.getProperty("Agentsassignedfrompool");
                            if (value != null && !value.equals(""))
                            {
                                agentassignfrompool = Double.parseDouble(value);

                                value = perfdata.getProperty("Agentswaitingforatoken");
                                if (value != null && !value.equals(""))
                                {
                                    // Holds the raw count of waiting agents until it is turned
                                    // into a percentage below.
                                    pctWaiting = Double.parseDouble(value);

                                    value = perfdata.getProperty("Agentsregistered");
                                    if (value != null && !value.equals(""))
                                    {
                                        agentsreg = Double.parseDouble(value);

                                        // Only the four delta counters need a baseline, yet all
                                        // five measures, agents registered included, report -1 in
                                        // this round.
                                        if (timeSinceLastTest < 0)
                                        {
                                            prevPipedSortAccepted = pipedsortaccepted;
                                            prevPipedSortRequested = pipedsortrequested;
                                            prevAgentCreatedEmptyPool = agentcreatedemptypool;
                                            prevAgentAssignFromPool = agentassignfrompool;

                                            addValueToResultSet(key, pctAgentsWaitingIndex, -1);
                                            addValueToResultSet(key, pctPipedSortAcceptedIndex, -1);
                                            addValueToResultSet(key, pctPipedSortRejectedIndex, -1);
                                            addValueToResultSet(key, agentsRegisteredIndex, -1);
                                            addValueToResultSet(key, pctAgentFromEmptyPoolIndex, -1);
                                        }
                                        else
                                        {
                                            double pipedsortacc = pipedsortaccepted - prevPipedSortAccepted;
                                            double pipedsortreq = pipedsortrequested - prevPipedSortRequested;
                                            double agentcreatefromempty = agentcreatedemptypool-prevAgentCreatedEmptyPool;
                                            double agentassigndelta = agentassignfrompool-prevAgentAssignFromPool;

                                            // Waiting is a share of the current registered agents,
                                            // e.g. 5 of 50 gives 10, and sort percentages use
                                            // deltas, e.g. 200 requested and 150 accepted give 75
                                            // accepted and 25 rejected; a zero or negative
                                            // denominator gives 0.0 rather than -1.
                                            pctWaiting = (agentsreg <= 0) ? 0.0 : 100 * (pctWaiting/agentsreg);
                                            pctAccepted = (pipedsortreq <= 0) ? 0.0 : 100 * (pipedsortacc/pipedsortreq);
                                            pctRejected = (pipedsortreq <= 0) ? 0.0 : 100 * ((pipedsortreq-pipedsortacc)/pipedsortreq);
                                            // Not scaled by 100: 3 agents created from an empty
                                            // pool over 12 assigned gives 0.25.
                                            pctemptypool = (agentassigndelta <= 0) ? 0.0 : (agentcreatefromempty/agentassigndelta);

                                            addValueToResultSet(key, pctAgentsWaitingIndex, pctWaiting);
                                            addValueToResultSet(key, pctPipedSortAcceptedIndex, pctAccepted);
                                            addValueToResultSet(key, pctPipedSortRejectedIndex, pctRejected);
                                            addValueToResultSet(key, agentsRegisteredIndex, agentsreg);
                                            addValueToResultSet(key, pctAgentFromEmptyPoolIndex, pctemptypool);

                                            // The current counters become the base for the next
                                            // round only after a successful computation; a failure
                                            // leaves the old base in place.
                                            prevPipedSortAccepted = pipedsortaccepted;
                                            prevPipedSortRequested = pipedsortrequested;
                                            prevAgentCreatedEmptyPool = agentcreatedemptypool;
                                            prevAgentAssignFromPool = agentassignfrompool;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // A counter that fails to parse reports -1 for all five measures under the
                // instance key, refreshes the result sets and fails the round with errorMsg set.
                e.printStackTrace();
                addValueToResultSet(key, pctAgentsWaitingIndex, -1);
                addValueToResultSet(key, pctPipedSortAcceptedIndex, -1);
                addValueToResultSet(key, pctPipedSortRejectedIndex, -1);
                addValueToResultSet(key, agentsRegisteredIndex, -1);
                addValueToResultSet(key, pctAgentFromEmptyPoolIndex, -1);
                updateAllResultSets();
                errorMsg = new String("Performance output file corrupted");
                return false;
            }
            updateAllResultSets();
        }
        else
        {
            updateAllResultSets();
        }

        return true;
    }
}
