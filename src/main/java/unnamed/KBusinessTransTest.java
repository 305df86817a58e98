/*
 * Builds a business-transaction test from a fixed, ordered list of configuration property names.
 * The list is given to the base class once at construction through makePropsList, and again on
 * every computeMeasures call.
 */
package unnamed;

import java.util.Hashtable;

public class KBusinessTransTest extends BusinessTransTestBase {

	/**
	 * The same array reaches both makePropsList and super.computeMeasures, so a name added or
	 * moved here changes both the property list and the measurement step.
	 */
	public static final String propsOrder[] = {
			// Technical Configuration
			"Monitoring_Mode", "URL_Patterns", "Key_Excluded_Patterns",
			"Slow_URL_Threshold", "Stalled_URL_Threshold",
			"Method_Exec_CutOff", "SQL_Exec_CutOff",
			"Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period",
			"Max_Healthy_URLs_Per_Test_Period",
			"Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace",
			"egMeasPeriod", "Pojo_Method_Tracing_Limit", "Pojo_Method_Tracing_Cutoff_Time",
			"Recursive_Method_Tracing_Limit","Non-Pojo_Method_Tracing_Limit","Exception_Stacktrace_Lines","Included_Exceptions",
			"Ignored_Exceptions", "Ignored_Characters",
			"Key_Max_Grouped_Urls_Per_Measure_Period",
			"Max_Sql_Queries_Per_Transaction", 
			// Attributes configuration
			"Show_HTTPStatus","Show_Cookies","Show_Headers", 
			//Instrumentation Config 
			"Enable_Thread_Cpu_Monitoring","Enable_Thread_Contention_Monitoring","Max_Mongodb_Query_Length"
			,"Max_Sql_Error_Queries_Per_Transaction","Exception_With_StackTrace_Capture_Limit","Exception_FQEN_Capture_Limit"
			,"Max_Exception_Trace_Limit"
	};

	public KBusinessTransTest(String[] logArgs) {
		super(logArgs);
		// This runs after the base constructor has processed logArgs.
		makePropsList(propsOrder);
	}

	public void computeMeasures(Hashtable jmxResult) {
		super.computeMeasures(jmxResult, propsOrder);
	}

}
