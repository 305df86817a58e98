/*
 * Sets up a business-transaction test by giving the base class one ordered list of configuration
 * property names, both when the test is built and on every computeMeasures call, where the base
 * class does the work.
 */
package unnamed;

import java.util.Hashtable;

public class BusinessTransTest extends BusinessTransTestBase

{
    /**
     * The same array goes to makePropsList and to the base computeMeasures, so adding, removing or
     * reordering names changes what the base class receives in both places.
     */
    public static final String propsOrder[] =   {
        "Monitoring_Mode", "Max_URL_Segments",
        "Excluded_Patterns", "Slow_URL_Threshold", "Stalled_URL_Threshold",
        "Method_Exec_CutOff", "SQL_Exec_CutOff", "Max_Slow_URLs_Per_Test_Period",
        "Max_Error_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period",
        "Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace","egMeasPeriod", 
        "Pojo_Method_Tracing_Limit", "Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit", 
        "Non-Pojo_Method_Tracing_Limit", "Exception_Stacktrace_Lines", "Included_Exceptions", "Ignored_Exceptions",
        "Ignored_Characters", "Max_Grouped_Urls_Per_Measure_Period",  "Max_Sql_Queries_Per_Transaction",
        "Show_HTTPStatus", "Show_Cookies","Show_Headers","Enable_Thread_Cpu_Monitoring","Enable_Thread_Contention_Monitoring",
        "Max_Mongodb_Query_Length", "Max_Sql_Error_Queries_Per_Transaction",
        "Exception_With_StackTrace_Capture_Limit", "Exception_FQEN_Capture_Limit", "Max_Exception_Trace_Limit" };    

    public BusinessTransTest(String args[])
    {
        super(args);
        makePropsList(propsOrder);
    }

    public void computeMeasures(Hashtable ht)
    {
        super.computeMeasures(ht, propsOrder);
    }
}
