/*
 * Aggregates dialog activity across all instances in the "Entire System" monitor data. Each
 * instance's metric table yields a row of eight values, which feeds the three drill-down lists
 * read by AsSysDiaActTest_DD and the running figures: users logged in, dialog steps, the highest
 * response time and an average response time. Those four are reported together, or the four-value
 * list of -5 when there is no instance data. freeTest empties the drill-down lists, which are
 * fields and so persist between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsSysDiaActTest extends EgSapGenericTest {
   
    /**
     * -5 marks a value that is missing.
     */
    public static final Double NaDbl = new Double(-5);
    /**
     * Four entries, matching the four values of a normal report.
     */
    public static final ArrayList dummyMeasList;

    static {
         dummyMeasList = new ArrayList();
         dummyMeasList.add(NaDbl);
         dummyMeasList.add(NaDbl);
         dummyMeasList.add(NaDbl);
         dummyMeasList.add(NaDbl);
     }

    
    //DrillDown
    ArrayList ddList = new ArrayList();
    /**
     * Rows are offered here with column index 6, dialog steps; ddList uses column 7 and
     * ddListDiaRes column 2.
     */
    ArrayList ddListDia = new ArrayList();
    ArrayList ddListDiaRes = new ArrayList();
    
    /**
     * Constructor
     *
     * @param args
     */
    public AsSysDiaActTest(String[] args) {
            super(args);
            setMeasureCount(measureCount);
     }

    @Override
    public void computeMeasures(Hashtable measuresTab) {                
        debugComputeMeasures(measuresTab,true);
    }
    public void debugComputeMeasures(Hashtable measuresTab, boolean addMeasures) {
                
        int count = 0;
        Double diaResAvg;
        double sumRes = 0.0;
        setDataForSystem(true);
        Hashtable instanceTb1 = getMonData4AllInst("Entire System", true);
        printOut("instanceTbl is " +instanceTb1);
        if (instanceTb1 != null) {
            printOut("instanceTbl size is " +instanceTb1.size());
        }
        // A null or empty table returns before the drill-down lists are touched.
        if ((instanceTb1) == null || (instanceTb1.size() == 0)) {
                printOut("Adding dummy measures : " + dummyMeasList);
                if (addMeasures) {
                addNewMeasure(dummyMeasList);
                }
                return;
            }

            Enumeration e1 = instanceTb1.keys();
            double maxUsrsLoggedIn = 0.0;
            double diaStepsSumVal = 0.0;
            double usrsLoggedInSumVal = 0.0;
            double diaResMaxVal = 0.0;
		
            while (e1.hasMoreElements()){
                double usrsLoggedInVal = 0.0;
                String instName = (String) e1.nextElement();
			
                if ((instName != null) && (instName.length() != 0)) {
                    ArrayList ddValArray = new ArrayList();
                    Hashtable instValTb1 = (Hashtable) instanceTb1.get(instName);
                    // Example: 2500 ms becomes 2.5 s; -5 is kept unchanged so the missing-value
                    // marker survives the conversion.
                    double instDr = getValue("ResponseTime", instValTb1);  // DRT in ms
                    if (instDr != -5)
                        instDr = instDr/1000;		// DRT in sec
                    // Row layout by index: 0 name, 1 Utilisation, 2 response seconds, 3
                    // NumberOfWpDIA, 4 QueueLength, 5 LongRunners, 6 DialogSteps, 7 UsersLoggedIn.
                    ddValArray.add(instName);
                    ddValArray.add(new Double(getValue("Utilisation", instValTb1)));
                    ddValArray.add(new Double(instDr));
                    ddValArray.add(new Double(getValue("NumberOfWpDIA", instValTb1)));
                    ddValArray.add(new Double(getValue("QueueLength", instValTb1)));
                    ddValArray.add(new Double(getValue("LongRunners", instValTb1)));
                    ddValArray.add(new Double(getValue("DialogSteps", instValTb1)));
                    ddValArray.add(new Double(getValue("UsersLoggedIn", instValTb1)));
                      
                    
                    printOut("instance val List : " + ddValArray);
                    // The maximum starts at 0, so a missing time of -5 never wins and instances
                    // that all lack a time report a maximum of 0.
                    if (instDr > diaResMaxVal) {
                        diaResMaxVal = instDr;
                    }

				// Response times of -5 are left out of both the sum and the count.
				if (instDr >= 0) {
					sumRes += instDr;
					count++;
				}

				diaStepsSumVal = add(diaStepsSumVal, getValue("DialogSteps",
						instValTb1));
				usrsLoggedInSumVal = add(usrsLoggedInSumVal, getValue(
						"UsersLoggedIn", instValTb1));
				// These tests use the running total or maximum, so once an earlier instance has
				// made it positive, every later instance's row is offered too.
				if (diaStepsSumVal > 0) {
					addToSortedList(ddListDia, 6, ddValArray, 5);
				}

				if (usrsLoggedInSumVal > 0) {
					addToSortedList(ddList, 7, ddValArray, 5);
				}

				if (diaResMaxVal > 0) {
					addToSortedList(ddListDiaRes, 2, ddValArray, 5);
				}

			}
		}
          printOut("sumRes is " +sumRes);

		// If no instance had a response time, count is 0 and the average is reported as not
		// available.
		if (count > 0) {
			diaResAvg = new Double(sumRes / count);
		} else {
			diaResAvg = NaDbl;
		}
                ArrayList rptMeas = new ArrayList();
		rptMeas.add(new Double(usrsLoggedInSumVal));
		rptMeas.add(new Double(diaStepsSumVal));
		rptMeas.add(new Double(diaResMaxVal));
		rptMeas.add(diaResAvg);

                printOut("Adding measures : " + rptMeas.toString());
		
		// The converted lists replace the fields, which are what AsSysDiaActTest_DD reads.
		ddList = makeDDList(ddList);
		ddListDia = makeDDList(ddListDia);
		ddListDiaRes = makeDDList(ddListDiaRes);

                printOut("DD List : " + ddList);
		printOut("DD List dia : " + ddListDia);
		printOut("DD List dia res : " + ddListDiaRes);
		if (addMeasures) {
		addNewMeasure(rptMeas);
		}
		
	}

	@Override
	public void freeTest() {
		ddList = new ArrayList();
		ddListDia = new ArrayList();
		ddListDiaRes = new ArrayList();
	}


  private double getValue(String tableName, Hashtable monTable)
	{
		Double value = (Double) monTable.get(tableName);
		printOut("Got value "+value +" for key "+tableName);
		if(value == null)
		{
			// A missing key gives -5, unboxed to a double by the return type.
			return new Double(-5);
		}
		return value;
	}

    public static void main(String s[]){
        AsSysDiaActTest as = new AsSysDiaActTest(s);
        as.debugComputeMeasures(new Hashtable(), false);
    }
}
