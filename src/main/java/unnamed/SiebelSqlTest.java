/*
 * Reports ten Siebel SQL measures per collection by turning cumulative counters into per-interval
 * deltas and averages. computeMeasures calls collectValues, reads string values from getMetrics by
 * case-insensitive name, parses them, subtracts the values kept in the prev fields from the last
 * run, derives average time per exec, fetch and parse, and passes the list to addNewMeasure. The
 * flag field makes the first collection report -5 for every delta, since no earlier values exist,
 * so one instance must be reused across runs. Negative results are replaced by -5 before
 * reporting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelSqlTest extends SiebelStatsBase
{

    /**
     * Passed to setMeasureCount; it equals the ten values added to measureList.
     */
    private int numMeasures = 10;
    /**
     * True until the first collection reaches the end of computeMeasures.
     */
    private boolean flag = true;//used to check if its the first collection
    /*****************Metrics************/
    private double SQLExectime = -5;
    private double SQLFetchtime = -5;
    private double SQLParsetime = -5;
    private double SQLExecs = -5;
    private double SQLFetches = -5;
    private double SQLParses = -5;
    private double AvgSQlExectime = -5;
    private double AvgSQlFetchtime = -5;
    private double AvgSQlParsetime = -5;
    private double NumDBConnRtrs = -5;
    /********************Metric counters ********************************/
    private double currSQLExectime = -5;
    private double currSQLFetchtime = -5;
    private double currSQLParsetime = -5;
    private double currSQLExecs = -5;
    private double currSQLFetches = -5;
    private double currSQLParses = -5;
    private double currNumDBConnRtrs = -5;
    /********************Previous Metric counters ********************************/
    private double prevSQLExectime = 0;
    private double prevSQLFetchtime = 0;
    private double prevSQLParsetime = 0;
    private double prevSQLExecs = 0;
    private double prevSQLFetches = 0;
    private double prevSQLParses = 0;
    private double prevNumDBConnRtrs = 0;
    boolean debug = false;

    /**
       Constructor
    */
    public SiebelSqlTest(String[] args)
    {
        super(args);
        setMeasureCount(numMeasures);

        String debugOption = getValueForParam("debug");
        if(debugOption != null) {
            // Only "true" or "yes", in any letter case, enable the debug prints; any other value
            // leaves them off.
            if(debugOption.equalsIgnoreCase("true") || debugOption.equalsIgnoreCase("yes")) {
                debug = true;
            }
        }
    }

    public void computeMeasures(Hashtable h)
    {

        // When collectValues fails the whole run is skipped, so flag and the prev fields stay as
        // they were and the next run diffs against older values.
        if(!collectValues()) return;

        Hashtable myMetrics  = getMetrics();
        String temp = "";
        String metricName  = "";
        ArrayList measureList  = new ArrayList();
        int count = 0;

        //return if the hashtable is null
        if (myMetrics == null) return;

        Enumeration myNames = myMetrics.keys();

        // Each recognised name fills its raw field; names not listed here are ignored.
        while(myNames.hasMoreElements()){
            metricName = (String)myNames.nextElement();
            if(metricName.equalsIgnoreCase("SQLExecTime")) {
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQL ExecTime "+temp);
                }
                // Values without a lowercase 'e' are parsed directly; those with one go through
                // convertValue.
                if(temp.indexOf('e') < 0)
                {
                    // A value that is not a number throws NumberFormatException, which is not
                    // caught in this method.
                    SQLExectime = Double.parseDouble(temp);
                }
                else
                {
                    SQLExectime = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest: After Conversion SQL ExecTime "+temp);
                }
            }
            else if(metricName.equalsIgnoreCase("SQLFetchTime")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQLFetchTime "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    SQLFetchtime = Double.parseDouble(temp);
                }
                else
                {
                    SQLFetchtime = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest: After conversion SQLFetchTime "+temp);
                }

            }
            else if(metricName.equalsIgnoreCase("SQLParseTime")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQLParseTime "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    SQLParsetime = Double.parseDouble(temp);
                }
                else
                {
                    SQLParsetime = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest: After conversion SQLParseTime "+temp);
                }
            }
            else if(metricName.equalsIgnoreCase("SQLExecs")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQLExecs "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    SQLExecs = Double.parseDouble(temp);
                }
                else
                {
                    SQLExecs = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest:  After conversion SQLExecs "+temp);
                }
            }
            else if(metricName.equalsIgnoreCase("SQLFetches")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQLFetches "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    SQLFetches = Double.parseDouble(temp);
                }
                else
                {
                    SQLFetches = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelsqlsTest: After conversion SQLFetches "+temp);
                }
            }
            else if(metricName.equalsIgnoreCase("SQLParses")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion SQLParses "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    SQLParses = Double.parseDouble(temp);
                }
                else
                {
                    SQLParses = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest: After conversion SQLParses "+temp);
                }
            }
            else if(metricName.equalsIgnoreCase("NumDBConnRtrs")){
                temp = (String)myMetrics.get(metricName);
                if(temp == null) {
                    continue;
                }
                temp = temp.trim();
                //checking debug option
                if (debug){
                    System.out.println("SiebelSqlsTest: Before conversion NumDBConnRtrs "+temp);
                }
                if(temp.indexOf('e') < 0)
                {
                    NumDBConnRtrs = Double.parseDouble(temp);
                }
                else
                {
                    NumDBConnRtrs = convertValue(temp);
                }
                if (debug){
                    System.out.println("SiebelSqlsTest: After conversion NumDBConnRtrs "+temp);
                }
            }
        }
//Code to calculate difference
        currSQLExectime = flag ?  -5 : SQLExectime - prevSQLExectime;
        // Previous value is updated on every run, including the first, so the next run diffs
        // against this read.
        prevSQLExectime = SQLExectime;

        currSQLFetchtime = flag ?  -5 : SQLFetchtime - prevSQLFetchtime;
        prevSQLFetchtime = SQLFetchtime;

        currSQLParsetime = flag ?  -5 : SQLParsetime - prevSQLParsetime;
        prevSQLParsetime = SQLParsetime;

        currSQLExecs = flag ?  -5 : SQLExecs - prevSQLExecs;
        prevSQLExecs = SQLExecs;

        currSQLFetches = flag ?  -5 : SQLFetches - prevSQLFetches;
        prevSQLFetches = SQLFetches;

        currSQLParses = flag ?  -5 : SQLParses - prevSQLParses;
        prevSQLParses = SQLParses;

        currNumDBConnRtrs = flag ?  -5 : NumDBConnRtrs - prevNumDBConnRtrs;
        prevNumDBConnRtrs = NumDBConnRtrs;


//Calculating Average value
        if(currSQLExectime < 0 || currSQLExecs < 0){
            AvgSQlExectime = 0;
        }else{
            // E.g. a time delta of 30 over 6 executions gives 5.0.
            AvgSQlExectime = calAvg(currSQLExectime,currSQLExecs);
        }
        if(currSQLFetchtime < 0 || currSQLFetches < 0){
            AvgSQlFetchtime = 0;
        }else{
            AvgSQlFetchtime = calAvg(currSQLFetchtime,currSQLFetches);
        }
        if(currSQLParsetime < 0 || currSQLParses < 0){
            AvgSQlParsetime = 0;
        }else{
            AvgSQlParsetime = calAvg(currSQLParsetime,currSQLParses);
        }
        if (AvgSQlParsetime  < 0) AvgSQlParsetime = -5;

        // Negative deltas, such as after a counter falls from 130 to 20 (delta -110), are reported
        // as -5.
        if(currSQLExecs < 0)        currSQLExecs = -5;
        if(currSQLFetches < 0)      currSQLFetches = -5;
        if(currSQLParses < 0)       currSQLParses = -5;
        if(currSQLExectime < 0)     currSQLExectime = -5;
        if(currSQLFetchtime < 0)  currSQLFetchtime = -5;
        if(currSQLParsetime < 0)   currSQLParsetime = -5;
        if(AvgSQlExectime < 0)     AvgSQlExectime = -5;
        if(AvgSQlFetchtime < 0)    AvgSQlFetchtime = -5;
        if(AvgSQlParsetime < 0)    AvgSQlParsetime = -5;
        if(currNumDBConnRtrs < 0)  currNumDBConnRtrs = -5;

        // The order here fixes each value's position in the reported list: three counts, three
        // time totals, three averages, then connection retries.
        measureList.add(new Double(currSQLExecs));
        measureList.add(new Double(currSQLFetches));
        measureList.add(new Double(currSQLParses));
        measureList.add(new Double(currSQLExectime));
        measureList.add(new Double(currSQLFetchtime));
        measureList.add(new Double(currSQLParsetime));
        measureList.add(new Double(AvgSQlExectime));
        measureList.add(new Double(AvgSQlFetchtime));
        measureList.add(new Double(AvgSQlParsetime));
        measureList.add(new Double(currNumDBConnRtrs));


        // Cleared only after the list is built, so deltas are real from the second completed run
        // on.
        flag = false; //Setting to show the first collection is successful
        if (debug){
            System.out.println("SiebelSqlsTest: measureList is "+measureList);
        }
        try{
            // Exceptions from addNewMeasure are swallowed, so the run still counts and the prev
            // values stay updated.
            addNewMeasure(measureList);
        }catch(Exception ex){
        }//end of try catch

    } //end of ComputeMeasures

    /**
     * Returns 0.0 when either input is zero, avoiding division by zero. The quotient is turned
     * into a string so that scientific forms such as 0.0001, written "1.0E-4", go through
     * convertValue; plain forms like "5.0" are parsed back directly. Any exception is printed and
     * 0.0 is returned.
     */
    private double calAvg(double val_1, double val_2){
        double result = 0.0;
        try{
            String value;
            double rValue;
            int i;
            if(val_1 == 0 || val_2 == 0) return result;
            rValue = val_1 / val_2;
            value = Double.toString(rValue);
            if(value == null) return -5;
            if(value.indexOf('E') > 0)
            {
                result = convertValue(value);
            }
            else
            {
                result = Double.parseDouble(value);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }


    public static void main(String[] args)
    {
        // Two collections on one instance, ten seconds apart, so the second shows real deltas
        // instead of -5.
        SiebelSqlTest st = new SiebelSqlTest(args);
        int i = 0;

        try{
            while(i < 2)
            {
                st.computeMeasures(new Hashtable());
                i++;
                Thread.currentThread().sleep(10 * 1000);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
