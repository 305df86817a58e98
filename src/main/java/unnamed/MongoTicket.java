/*
 * Reports ticket use from the "concurrentTransactions" list in getData once the server version is
 * at least 3.2. The version and storage engine are read on the first run that reports both and are
 * then kept in versionNumber and engineType. Until that succeeds, isFirstTime stays true and each
 * run retries. Each later run reads six numeric strings and adds eight values: the six counts and
 * two percentages.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoTicket extends MongoDbBaseTest {

    private ArrayList prevTicketList = new ArrayList();
    /**
     * Cleared only once "version" and "storageEngine" were both present and the version parsed, so
     * the check repeats on every run until then.
     */
    private boolean isFirstTime = true;
    private String engineType = "";
    /**
     * Stays 1.0 when the version string is empty, which makes every later run stop at the 3.2
     * check.
     */
    private double versionNumber = 1.0;

    public MongoTicket(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable measurements) {
        try {

            collectMetrics();
            Hashtable ticketHash = getData();
            System.out.println(entity + " ticketHash:" + ticketHash);

            if (ticketHash == null || ticketHash.size() == 0) {
                return;
            }

            if (isFirstTime) {
                
                if( !(ticketHash.containsKey("version") && ticketHash.containsKey("storageEngine")) ){
                    isFirstTime = true;
                    return;
                }
                
                String versionStr = "";
                versionStr = (String) ticketHash.get("version");
                engineType = (String) ticketHash.get("storageEngine");
                System.out.println(entity + " version:" + versionStr);
                System.out.println(entity + " engineType:" + engineType);

                if (versionStr != null && versionStr.length() > 0) {
                    // Keeps the text before the last dot, so a three-part version keeps its first
                    // two parts as a number. A version with no dot makes substring throw; the
                    // outer catch then ends the run with isFirstTime still true.
                    String shortVersionStr = versionStr.substring(0, versionStr.lastIndexOf("."));
                    try {
                        versionNumber = Double.parseDouble(shortVersionStr);
                    } catch (Exception e) {
                        isFirstTime = true;
                        return;
                    }
                }
                isFirstTime = false;
            }

            if (versionNumber < 3.2) {
                logToErrorFile("INFO :", entity + " support from Mongo Database version 3.2 onwards ", "targetHost:" + targetHost + " reportingName :" + reportingName);
                return;
            }

            if(!engineType.equalsIgnoreCase("wiredTiger")){
                logToErrorFile("INFO :", entity + " support wiredTiger storage engine type Mongo Database version 3.2 onwards ", "targetHost:" + targetHost + " reportingName :" + reportingName);
            }

            ArrayList concurrentTransactionsList = (ArrayList) ticketHash.get("concurrentTransactions");
            
            // A list with anything other than exactly six entries adds no measure.
            if (concurrentTransactionsList != null && concurrentTransactionsList.size() == 6) {
                double writetotal = 0.0;
                double writeoutofTickets = 0.0;
                double writeTickets = 0.0;
                double readTickets = 0.0;
                double readoutofTickets = 0.0;
                double readtotal = 0.0;
                double writeTicketsUsedPct = 0.0;
                double readTicketsUsedPct = 0.0;
                
                // Strings that do not parse become -5 through getDoubleValue.
                writetotal = getDoubleValue((String) concurrentTransactionsList.get(0));
                writeoutofTickets = getDoubleValue((String) concurrentTransactionsList.get(1));
                writeTickets = getDoubleValue((String) concurrentTransactionsList.get(2));
                readTickets = getDoubleValue((String) concurrentTransactionsList.get(3));
                readoutofTickets = getDoubleValue((String) concurrentTransactionsList.get(4));
                readtotal = getDoubleValue((String) concurrentTransactionsList.get(5));
                // Each percentage is computed only when its divisor is above zero and otherwise
                // stays 0.0; for example, 16 over 128 gives 12.5.
                if (readtotal > 0) {
                    writeTicketsUsedPct = ((readTickets / readtotal) * 100);
                }

                if (writeTickets > 0) {
                    readTicketsUsedPct = ((writetotal / writeTickets) * 100);
                }

                ArrayList valuesList = new ArrayList();
                valuesList.add(new Double(readtotal));
                valuesList.add(new Double(readTickets));
                valuesList.add(new Double(readoutofTickets));
                valuesList.add(new Double(writeTicketsUsedPct));
                valuesList.add(new Double(writeTickets));
                valuesList.add(new Double(writetotal));
                valuesList.add(new Double(writeoutofTickets));
                valuesList.add(new Double(readTicketsUsedPct));
                addNewMeasure(valuesList);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns -5 for null or non-numeric text.
     */
    private double getDoubleValue(String fetchValue) {
        double receivedValue = -5;
        try {
            receivedValue = Double.parseDouble(fetchValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return receivedValue;
    }

    private double getDiff(double currentval, double prevval) {
        double diffValue = -5.0d;
        if (prevval >= 0 && currentval >= prevval) {
            diffValue = currentval - prevval;
            if (diffValue < 0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }

    /**
     * Runs one measurement with an empty table, passing the arguments to the MongoDbBaseTest
     * constructor.
     */
    public static void main(String[] argus) {
        MongoTicket m = new MongoTicket(argus);
        m.computeMeasures(new Hashtable());
    }
}
