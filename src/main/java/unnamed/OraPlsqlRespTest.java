/*
 * Turns cumulative mod_plsql HTTP response code counters into five percentages per measurement
 * period. computeMeasures fetches the current counters through getMetrics. computeDiffs converts
 * them to per-interval deltas against prev_values, and getFinalMetrics groups the deltas by status
 * class and divides each group by their total. prev_values is the only state carried between calls
 * and is reset to -1 whenever values are missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraPlsqlRespTest extends EgO9iASHttpServerTest {

	/**
	 * Order matters: indexes 0-1 are 5xx codes, 2-5 are 4xx, 6-7 are 3xx and 8-10 are 2xx.
	 * getFinalMetrics sums by these index ranges, and the fetched values are read by the same
	 * positions.
	 */
	private
	String []
	s_a_modplsqlResponseCodes =
	{
                "http503.count",
                 "http500.count",
                 "http404.count",
                 "http403.count",
                 "http401.count",
                 "http400.count",
                 "http304.count",
                 "http302.count",
                 "http202.count",
                 "http201.count",
                 "http200.count",
	};

	private String s_oraHomeDir;
	/**
	 * A value of -1 means there is no earlier sample for that counter.
	 */
	private double[] prev_values = new double[ s_a_modplsqlResponseCodes.length];

	public OraPlsqlRespTest(String args[]) {
		super( args );
		setMeasureCount(5);
		s_oraHomeDir = getValueForParam( "homeDir" );
		System.out.println("s_oraHomeDir = "+s_oraHomeDir);
		setDefaults();

	}

	public static void main(String[] args) {

		Hashtable configHash = new Hashtable();
		OraPlsqlRespTest ht = new OraPlsqlRespTest( args );
		ht.computeMeasures( configHash );
	}

	private void setDefaults() {

		for ( int i=0; i<this.prev_values.length; i++ )
				this.prev_values[i] = -1.0;

	}

	public void computeMeasures( Hashtable configHash ) {

		ArrayList arr_values =
                getMetrics( s_oraHomeDir, "modplsql_HTTPResponseCodes", s_a_modplsqlResponseCodes, measurePeriod );

        // With no values, an error flag of false for the home directory ends the call silently;
        // any other flag adds a measure through addNewMeasure(null, true). Both paths reset the
        // previous samples, so the next delta starts fresh.
        if ( arr_values == null && ((String)ht_errors.get(s_oraHomeDir)).equals("false") ) {
        	this.setDefaults();
			return;
		} else if( arr_values == null ) {
			this.setDefaults();
			addNewMeasure(null, true);
		} else {
			ArrayList finalMetrics=getFinalMetrics(arr_values);
			if(finalMetrics!=null && finalMetrics.size()>0)
				addNewMeasure(finalMetrics);
		}


	}

	private ArrayList computeDiffs(ArrayList values) {
		if(values==null)
		{
			this.setDefaults();
			return null;
		}
		ArrayList finalMetrics=new ArrayList();
		for(int i=0; i<prev_values.length; i++ )
		{
			double metricOut=0;
			Double metric=null;
			metric = (Double) values.get(i);

			// The first sample after a reset yields 0, and a counter that went down is clamped to
			// 0. For example, previous 120 and current 150 give 30, while current 100 after a
			// restart gives 0 and becomes the new baseline.
			if (prev_values[i]>=0 && metric!=null)
			{
				metricOut=metric-prev_values[i];
				if(metricOut<0)metricOut=0;
			}
			finalMetrics.add(new Double(metricOut));
			if(metric!=null)
			 prev_values[i]=metric.doubleValue();
		}

		return finalMetrics;
	}

	private ArrayList getFinalMetrics(ArrayList values) {

		double total=0,sum1=0,sum2=0,sum3=0,sum4=0,other=0;
		ArrayList finalMetrics=null;
		ArrayList arr_values=computeDiffs(values);

		if(arr_values==null || arr_values.size()==0)
			return null;

		for(int i=0;i<arr_values.size();i++)
		{
			total+=((Double)arr_values.get(i)).doubleValue();
		}

		for(int i=0;i<2;i++)
		{
			sum1 +=((Double)arr_values.get(i)).doubleValue();
		}

		for(int i=2;i<6;i++)
		{
			sum2 +=((Double)arr_values.get(i)).doubleValue();
		}

		for(int i=6;i<8;i++)
		{
			sum3 +=((Double)arr_values.get(i)).doubleValue();
		}

		for(int i=8;i<11;i++)
		{
			sum4 +=((Double)arr_values.get(i)).doubleValue();
		}

                finalMetrics = new ArrayList();
                // With no responses in the interval, as on the first call, five zeros are reported
                // instead of dividing by zero.
                if (total==0)
		{
			for(int k=0;k<5;k++)
			finalMetrics.add(new Double(0.00));
			return finalMetrics;
		}
		else if(total==0)
		{
			for(int k=0;k<5;k++)
			finalMetrics.add(new Double(0.00));
			return finalMetrics;
		}
		else
			{
			// The output order is 2xx share, combined 4xx and 5xx share, 3xx, 4xx, 5xx. For
			// example, deltas of 2, 8, 10 and 80 for 5xx, 4xx, 3xx and 2xx give 80, 10, 10, 8 and
			// 2.
			finalMetrics.add(new Double((sum4/total)*100));
			finalMetrics.add(new Double(((sum2+sum1)/total)*100));
			finalMetrics.add(new Double((sum3/total)*100));
			finalMetrics.add(new Double((sum2/total)*100));
			finalMetrics.add(new Double((sum1/total)*100));
	        }

		return finalMetrics;
	}

}
