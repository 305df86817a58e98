/*
 * Reports one numeric status code per sensor: after setStatusData refreshes the helper, the
 * "SENSOR_STATUS" table maps each sensor key to a status string, getStatusMeasure turns it into a
 * number and addNewMeasure records it. No state is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HpP2kSensorTest extends HpP2kHelper
{
	private static final int SENSOR_MEASURE_COUNT=1;

	//constructor
	public HpP2kSensorTest(String[] args)
	{
		super(args);
		setMeasureCount(SENSOR_MEASURE_COUNT);
	}

	public void computeMeasures(Hashtable hashAttributes)
	{
		try
		{
			Enumeration keys1;
			String      key;
			String		status;
			double       measure;
			Hashtable	hashMeas = null;

			// This empty table is replaced straight away by the getStatusData result.
			hashMeas = new Hashtable();

			setStatusData();

			hashMeas = getStatusData("SENSOR_STATUS");
			// With no status table, nothing is reported this cycle.
			if(hashMeas == null || hashMeas.size() == 0)
			{
				return;
			}
			keys1= hashMeas.keys();
			while (keys1.hasMoreElements())
			{
				key=(String)keys1.nextElement();

				if(debug)System.out.println("["+entity+"]"+"Hp2   key  :"+key);
				status = (String)hashMeas.get(key);
				
				measure = getStatusMeasure(status);
				ArrayList al_Value=new ArrayList();
				al_Value.add(new Double(measure));

				
				if(debug)System.out.println("["+entity+"]"+"Stauts  ========>"+status);

				if(debug)System.out.println("["+entity+"] key====>"+"  "+key+" value===>"+"  "+al_Value);

				addNewMeasure(key,al_Value);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR:", entity, " Unable to collect measures "
                            + e.toString());
            e.printStackTrace();
		}
	}

	/**
	 * Maps a status word, compared after trimming and ignoring case, to a code from 0.0
	 * (Unsupported) up to 7.0 (OK), so " ok " gives 7.0. A null or blank status, or any word not
	 * listed, stays at -5.0.
	 */
	private double getStatusMeasure(String status)
	{
		double measure=-5.0;
				
		if(status == null || status.trim().length() == 0)
			measure=-5.0;
		else
		{
			try
			{
				status = status.trim();

				if(status.equalsIgnoreCase("Unsupported"))
				{
					measure=0.0;
				}
				else if(status.equalsIgnoreCase("Not Installed"))
				{
					measure=1.0;
				}
				else if(status.equalsIgnoreCase("Unknown"))
				{
					measure=2.0;
				}
				else if(status.equalsIgnoreCase("Unrecoverable"))
				{
					measure=3.0;
				}
				else if(status.equalsIgnoreCase("Unavailable"))
				{
					measure=4.0;
				}
				else if(status.equalsIgnoreCase("Error"))
				{
					measure=5.0;
				}
				else if(status.equalsIgnoreCase("Warning"))
				{
					measure=6.0;
				}
				else if(status.equalsIgnoreCase("OK"))
				{
					measure=7.0;
				}
			}
			catch(Exception e)
			{
				measure=-5.0;
				e.printStackTrace();
			}
		}

		return measure;
	}
	
	
	
	/**
	 * Runs a single cycle; the table passed in is not read by computeMeasures.
	 */
	public static  void main(String[] args)
	{
		Hashtable hashTest=new Hashtable();
		HpP2kSensorTest sensor=new HpP2kSensorTest(args);
		sensor.computeMeasures(hashTest);
	}
}
