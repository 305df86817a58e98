/*
 * Aggregates per-country rows into one measure set per id for the current reportingName and
 * exposes a matching detail table for the diagnosis class. On each cycle computeMeasures resets
 * ddHash, calls collectMetrics, and then reads the tables countryDetailsHash and
 * countryDetailsDDHash by reportingName. For each id, it sums the positive Double columns 7 to 32
 * across all country rows and averages three of those sums over the row count. It then passes a
 * fixed 24-value list to addNewMeasure under that id. CtxXcXACountryTest_DD later reads the public
 * ddHash through a cast.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class  CtxXcXACountryTest extends CtxXcXAGeoTestBase
{
    /**
     * Replaced on every cycle; it may end up null when countryDetailsDDHash has no entry for
     * reportingName, which the diagnosis class checks for.
     */
    public Hashtable ddHash = new Hashtable();
    
	public CtxXcXACountryTest(String[] s) 
	{
		super(s);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest()
	{
	    ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable data) 
	{
	    try
	    {
	        // Reset before anything else, so an early return or exception leaves an empty table
	        // rather than the previous cycle's details.
	        ddHash = new Hashtable();
	        
	        // Must run before the lookups below, since both tables are read right after it.
	        collectMetrics(); 
	        
	        Hashtable countryDetailsPerServer = (Hashtable)countryDetailsHash.get(reportingName);
	        if(countryDetailsPerServer == null || countryDetailsPerServer.size() == 0)
	            return;
	        
	        // Taken before any id is processed, so the diagnosis table is set even if a later row
	        // throws.
	        ddHash = (Hashtable)countryDetailsDDHash.get(reportingName);
	        
	        Enumeration keysEnum = countryDetailsPerServer.keys();
	        String idName = "";
	        
	        while(keysEnum.hasMoreElements()) 
	        {
	            // The id doubles as the measure key passed to addNewMeasure.
	            idName = (String)keysEnum.nextElement();
	            
	            ArrayList countryList = (ArrayList)countryDetailsPerServer.get(idName);
	            
	            if(countryList == null || countryList.size() == 0)
	                continue;
	            
	            double totAvgLatency = 0;
	            double totCumulLatency = 0;
	            double maxCumulLatency = 0;
	            double maxLatency = 0;
	            double packetRec = 0;
	            double packetSent = 0;
	            double packetLoss = 0;
	            double minLatency = 0;
	            double conLDDCResources = 0;
	            double totalCAGSessCount = 0;
	            double dscResources = 0;
	            double conCAGResources = 0;
	            double tls1ConEst = 0;
	            double tls2ConEst = 0;
	            double maxTls2ConEst = 0;
	            double ica1ConEst = 0;
	            double ica2ConEst = 0;
	            double initConEst = 0;
	            double failConEst = 0;
	            double asc1And2ConEst = 0;
	            double asc3ConEst = 0;
	            double skipProcess = 0;
	            double skipUI = 0;
	            double instBrokerConSrc = 0;
	            
	            // Kept as a double so the averages below divide in floating point; it is at least
	            // 1 because empty lists were skipped.
	            double size = countryList.size();
	            for(int i=0; i<size; i++)
	            {
	                // Each row is read by fixed position: index 0 is the country name (read but
	                // unused), and 7 to 32 must be Double, or the cast throws and the outer catch
	                // ends the whole cycle.
	                ArrayList arr = (ArrayList)countryList.get(i);
	                String countryName = (String)arr.get(0);
	                double avgLatency = ((Double)arr.get(7)).doubleValue();
	                double cumulLatency = ((Double)arr.get(8)).doubleValue();
	                double maxLat = ((Double)arr.get(9)).doubleValue();
	                double tempPacketRec = ((Double)arr.get(10)).doubleValue();
	                double tempPacketSent = ((Double)arr.get(11)).doubleValue();
	                double packetLossTemp = ((Double)arr.get(12)).doubleValue();
	                double minLat = ((Double)arr.get(13)).doubleValue();
	                double tempconlddcres = ((Double)arr.get(14)).doubleValue();
	                double tempcondscres = ((Double)arr.get(15)).doubleValue();
	                double tempconcagres = ((Double)arr.get(16)).doubleValue();
	                double tempstarttls1con = ((Double)arr.get(17)).doubleValue();
	                double tempstarttls2con = ((Double)arr.get(18)).doubleValue();
	                double tempstartica1con = ((Double)arr.get(19)).doubleValue();
	                double tempstartica2con = ((Double)arr.get(20)).doubleValue();
	                double tempstartertconest = ((Double)arr.get(21)).doubleValue();
	                double tempstartcagconest = ((Double)arr.get(22)).doubleValue();
	                double tempstartubcondst = ((Double)arr.get(23)).doubleValue();
	                double tempstartaudcondst = ((Double)arr.get(24)).doubleValue();
	                double tempstartvccondst = ((Double)arr.get(25)).doubleValue();
	                double tempstartfileasynccondst = ((Double)arr.get(26)).doubleValue();
	                double tempstartasc1con = ((Double)arr.get(27)).doubleValue();
	                double tempstartasc2con = ((Double)arr.get(28)).doubleValue();
	                double tempstartasc3con = ((Double)arr.get(29)).doubleValue();
	                double tempskipprocres = ((Double)arr.get(30)).doubleValue();
	                double tempskipuires = ((Double)arr.get(31)).doubleValue();
	                double tempnetconsrc = ((Double)arr.get(32)).doubleValue();
	                
	                // Only positive values are added, so zero or negative entries are ignored in
	                // every sum, yet the averages below still divide by all rows.
	                if(avgLatency > 0)
	                    totAvgLatency += avgLatency;
	                
	                if(cumulLatency > 0)
	                {
	                    totCumulLatency += cumulLatency;
	                    if(cumulLatency > maxCumulLatency)
	                        maxCumulLatency = cumulLatency;
	                }
	                // A sum of the per-country maxima, not a maximum itself; only cumulative
	                // latency and column 18 track a true maximum.
	                if(maxLat > 0)
	                    maxLatency += maxLat;
	                if(tempconlddcres > 0)
	                    conLDDCResources += tempconlddcres;
	                if(tempcondscres > 0)
	                    dscResources += tempcondscres;
	                if(tempPacketSent > 0)
	                    packetSent += tempPacketSent;
	                if(tempPacketRec > 0)
	                    packetRec += tempPacketRec;
	                if(packetLossTemp > 0)
	                    packetLoss += packetLossTemp;
	                if(minLat > 0)
	                    minLatency += minLat;
	                if(tempconcagres > 0)
	                    conCAGResources += tempconcagres;
	                if(tempstarttls1con > 0)
	                    tls1ConEst += tempstarttls1con;
	                if(tempstarttls2con > 0)
	                {
	                    tls2ConEst += tempstarttls2con;
	                    if(tempstarttls2con > maxTls2ConEst)
	                        maxTls2ConEst = tempstarttls2con;
	                }
	                if(tempstartica1con > 0)
	                    ica1ConEst += tempstartica1con;
	                if(tempstartica2con > 0)
	                    ica2ConEst += tempstartica2con;
	                // Columns 21 and 22 both feed initConEst, columns 23 to 26 feed failConEst,
	                // and columns 27 and 28 feed asc1And2ConEst.
	                if(tempstartertconest > 0)
	                    initConEst += tempstartertconest;
	                if(tempstartcagconest > 0)
	                    initConEst += tempstartcagconest;
	                if(tempstartubcondst > 0)
	                    failConEst += tempstartubcondst;
	                if(tempstartaudcondst > 0)
	                    failConEst += tempstartaudcondst;
	                if(tempstartvccondst > 0)
	                    failConEst += tempstartvccondst;
	                if(tempstartfileasynccondst > 0)
	                    failConEst += tempstartfileasynccondst;
	                if(tempstartasc1con > 0)
	                    asc1And2ConEst += tempstartasc1con;
	                if(tempstartasc2con > 0)
	                    asc1And2ConEst += tempstartasc2con;
	                if(tempstartasc3con > 0)
	                    asc3ConEst += tempstartasc3con;
	                if(tempskipprocres > 0)
	                    skipProcess += tempskipprocres;
	                if(tempskipuires > 0)
	                    skipUI += tempskipuires;	                
	                if(tempnetconsrc > 0)
	                    instBrokerConSrc += tempnetconsrc;	                
	            }
	            
	            // With cumulative latencies 10, -5 and 20 over 3 rows, the total is 30 and the
	            // average 10, while maxCumulLatency is 20.
	            double avgCumulLatency = totCumulLatency/size;
	            double avgTls2ConEst = tls2ConEst/size;
	            double avgTls1ConEst = tls1ConEst/size;
	            // Adds the sums of columns 13 and 14; both parts are also reported on their own as
	            // the fourth and fifth values.
	            double totConnectedTime = minLatency + conLDDCResources;
	            
	            // The order of adds fixes which measure each value becomes, and it differs from
	            // the order in which the sums were declared.
	            ArrayList list = new ArrayList();
	            list.add(new Double(totAvgLatency));
	            list.add(new Double(packetRec));
	            list.add(new Double(maxLatency));
	            list.add(new Double(minLatency));
	            list.add(new Double(conLDDCResources));
	            list.add(new Double(totConnectedTime));
	            list.add(new Double(avgCumulLatency));
	            list.add(new Double(maxCumulLatency));
	            list.add(new Double(avgTls2ConEst));
	            list.add(new Double(maxTls2ConEst));
	            list.add(new Double(packetSent));
	            list.add(new Double(packetLoss));
	            list.add(new Double(ica2ConEst));
	            list.add(new Double(ica1ConEst));
	            list.add(new Double(dscResources));
	            list.add(new Double(conCAGResources));
	            list.add(new Double(avgTls1ConEst));
	            list.add(new Double(initConEst));
	            list.add(new Double(failConEst));
	            list.add(new Double(asc1And2ConEst));
	            list.add(new Double(asc3ConEst));
	            list.add(new Double(skipProcess));
	            list.add(new Double(skipUI));
	            list.add(new Double(instBrokerConSrc));
	            // One measure set per id, added inside the loop, so ids processed before an
	            // exception keep their measures.
	            addNewMeasure(idName, list);
	        }

	    }catch(Exception e)
	    {
	        // Logs the stack trace to the error file and to standard error, then returns with no
	        // measures added for the remaining ids.
	        logToErrorFile("ERROR", "CtxXcXACountryTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
	    }
	}
}
