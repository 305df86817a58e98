/*
 * Configures a transaction test by fixing the order of its property names. That order is handed
 * both to the inherited property list setup and to each measurement pass.
 */
package unnamed;

import java.util.Hashtable;

public class NodeTransTest extends NodeTransTestBase {
	/**
	 * Position in this array sets the order in which properties are listed and processed, so
	 * reordering or inserting a name changes both at once.
	 */
	public static final String[] propsOrder = { "Monitoring_Mode", "Max_URL_Segments", "Excluded_Patterns",
			"Slow_URL_Threshold", "Stalled_URL_Threshold", "Method_Exec_CutOff", "SQL_Exec_CutOff",
			"Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period",
			"Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace", "egMeasPeriod", "Pojo_Method_Tracing_Limit",
			"Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit", "Non-Pojo_Method_Tracing_Limit",
			"Exception_Stacktrace_Lines", "Included_Exceptions", "Ignored_Exceptions", "Ignored_Characters",
			"Max_Grouped_Urls_Per_Measure_Period", "Max_Sql_Queries_Per_Transaction", "Show_HTTPStatus",
			"Show_Cookies", "Show_Headers", "Enable_Thread_Cpu_Monitoring", "Enable_Thread_Contention_Monitoring",
			"Max_Mongodb_Query_Length" };

	public NodeTransTest(String[] astr) {
		super(astr);

		makePropsList(propsOrder);
	}

	public void computeMeasures(Hashtable hashtable) {
		super.computeMeasures(hashtable, propsOrder);
	}

}
