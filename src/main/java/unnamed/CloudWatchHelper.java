/*
 * Wraps the CloudWatch GetMetricStatistics call for EC2 metrics. getAWSEC2MeasureName supplies a
 * fixed list of seven metric names. getOutput asks for one metric's Average over a period, a set
 * of dimensions and a time window. It returns a table from hour-shifted timestamp millis to value.
 * CloudWatchMonitor gets the name list, then calls getOutput once per name.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

public class CloudWatchHelper 
{

	/**
	 * Shared lazily built list; it is built once, under the class lock that getAWSEC2MeasureName takes.
	 */
	public static ArrayList al_EC2MeasureNames =  null;  
	
	public CloudWatchHelper() 
	{
		
	}

	/**
	 * Both the null check and the build happen under the class lock, so monitor threads running at
	 * once create the list only once; every caller then shares the same list object.
	 */
	public ArrayList getAWSEC2MeasureName()
	{
		synchronized(CloudWatchHelper.class)
		{
		if(al_EC2MeasureNames == null)
		{
			al_EC2MeasureNames =  new ArrayList();
	
			al_EC2MeasureNames.add("CPUUtilization");
			al_EC2MeasureNames.add("NetworkIn");
			al_EC2MeasureNames.add("NetworkOut");
			al_EC2MeasureNames.add("DiskReadBytes");
			al_EC2MeasureNames.add("DiskWriteBytes");
			al_EC2MeasureNames.add("DiskReadOps");
			al_EC2MeasureNames.add("DiskWriteOps");
		}
	 
		
		return al_EC2MeasureNames;
		}
	}
	
	
	public static void main(String[] args) 
	{

	}

	 
	/**
	 * iPeriod is in seconds as CloudWatch expects, and timeOffset is in whole hours. The result is
	 * null when the call returns null or any exception occurs, and an empty table when there are
	 * no datapoints.
	 */
	public Hashtable getOutput(AmazonCloudWatchClient cloudWatchClient, String NameSpace
			,		int iPeriod
			, Hashtable allInstanceDimensions
			,		Date start_date
			, Date end_date
			, String measure_name
			, int timeOffset)
	{
	
		try
		{	
			Hashtable performanceMetrics = new Hashtable();
			GetMetricStatisticsRequest request = new GetMetricStatisticsRequest();
			
			// Null arguments leave that request field unset rather than failing.
			if(NameSpace != null)
				request.setNamespace(NameSpace);
			
			request.setPeriod(new Integer(iPeriod));
			
			ArrayList stats = new ArrayList();
			stats.add("Average"); // Sum"/"SampleCount"/"Average"/"Minimum"/"Maximum" stats; 
			request.setStatistics(stats);	
		
			ArrayList dimensions = new ArrayList();
			
			// Each non-null name and value pair becomes one Dimension; e.g. {"InstanceId" -> id}
			// narrows the query to a single instance.
			if(allInstanceDimensions != null && allInstanceDimensions.size() > 0)
			{
				Enumeration eb = allInstanceDimensions.keys();
				
				while(eb.hasMoreElements())
				{
					String Name= (String) eb.nextElement();
					
					String Value=  (String) allInstanceDimensions.get(Name);
					if(Name != null && Value != null)
					{
						Dimension dimension = new Dimension();
						dimension.setName(Name);
						dimension.setValue(Value);
						dimensions.add(dimension);
					}
				}
			}
			
			//dimensions size
			if(dimensions.size() > 0)
				request.setDimensions(dimensions);
			
			if(start_date != null)
				request.setStartTime(start_date);
		
			if(end_date != null)
				request.setEndTime(end_date);
		
			if(measure_name != null)
				request.setMetricName(measure_name);
		
			GetMetricStatisticsResult result = cloudWatchClient.getMetricStatistics(request);
			if(result == null)
				return null;
		
			
				List<Datapoint> dataPoints = result.getDatapoints();
				if(dataPoints != null && dataPoints.size() > 0)
				{
					int sizeDataPoints = dataPoints.size(); 
					
					for(int j=0; j< sizeDataPoints; j++)
					{
						Datapoint dp = dataPoints.get(j);
						if(dp != null)
						{
							Date d = dp.getTimestamp();
							 
							// shift the timestamp by the local hour offset
							Calendar cal= new GregorianCalendar();
							cal.setTime(d);
							// Adds timeOffset hours to the instant, so with offset 2 a point at
							// 10:05 UTC is keyed by the millis of 12:05.
							cal.add(Calendar.HOUR, timeOffset);
							 
							long lt = cal.getTimeInMillis();
							
							Long ld = new Long(lt);
							
							// -5.0 marks a datapoint that carried no average.
							double dval = -5.0;
						
							Double  value = dp.getAverage();
							if(value != null)
								dval = value;
							dp.getUnit();
							// Long millis keys let CloudWatchMonitor sort them and pick the latest
							// point.
							performanceMetrics.put(ld, new Double(dval));
						}
					}
				}
			return performanceMetrics;
		}
		catch(Exception e)
		{
			System.out.println(" [CloudWatchHelper] Exception occured in getOutput ");
			e.printStackTrace();
		}
		
	return null;
	}
	
	
}
