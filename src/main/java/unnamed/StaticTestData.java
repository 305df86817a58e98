/*
 * Builds test measure values for one entity from the file reportingName/entity.txt under
 * lib/StaticData in the install directory. Each line maps an instance name to a '|'-separated list
 * of values. A value is either a plain number or a "low,high[,places]" range, which becomes a
 * random number in that range rounded to the given places. getMeasureData returns each instance
 * name mapped to its list of Double values, and the rounding, parsing and random helpers keep no
 * state.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public class StaticTestData {

	private boolean debug = false;
	private String entity;
	private String reportingName;

	private String staticDataFileDirectory = EgInstallInfo.getInstallDir() + "/lib/StaticData/";

	/*
	 * The Constructor
	 */
	public StaticTestData(String entity, String reportingName, boolean debug) {
		this.entity = entity;
		this.reportingName = reportingName;
		this.debug = debug;
	}

	/**
	 * Read errors are printed to stderr, and the instances read before the error are returned.
	 */
	public Hashtable getMeasureData() {
		Hashtable memValues = new Hashtable();
		String staticDataFilePath = getStaticDataFilePath();

		if (debug)
			System.out.println(" staticDataFilePath for " + reportingName
					+ " <==> " + entity + " is " + staticDataFilePath);
		if (staticDataFilePath != null && staticDataFilePath.length() > 0) {

			try {
				BufferedReader inFile = new BufferedReader(
						new InputStreamReader(new FileInputStream(
								staticDataFilePath), "UTF-8"));
				String line = null;

				while ((line = inFile.readLine()) != null) {
					if (debug)
						System.out.println("Line is " + line);
					String instanceName = "NO-INFO";
					String dataLine = "";

					// Lines starting with "Format=" carry no values and are skipped.
					if (line == null || line.startsWith("Format="))
						continue;

					// parse the line for Instance=measure1|measure2
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() == 2) {
						ArrayList measureList = new ArrayList();

						instanceName = st.nextToken();
						dataLine = st.nextToken();
						
						if(debug)System.out.println("Info : " + instanceName);
						if(debug)System.out.println("MeasureValue 1 : " + dataLine);
						
						if (dataLine != null && dataLine.length() > 0) {
							st = new StringTokenizer(dataLine, "|");

							while (st.hasMoreTokens()) {
								String finalValue = st.nextToken();
								if (finalValue == null
										|| finalValue.length() <= 0)
									continue;
								double finalValued = 0d;
								if (finalValue.indexOf(",") > -1) {
									// there is a range specified here
									StringTokenizer rt = new StringTokenizer(
											finalValue, ",");
									String lowerBound = rt.nextToken();
									String upperBound = rt.nextToken();
									// If the range has no third part, 2 places are used; a place
									// count such as "1.5" fails integer parsing, becomes 0, and
									// the value is rounded to a whole number.
									String decplaces = "2";
									if (rt.hasMoreTokens()) {
										decplaces = rt.nextToken();
									}

									double lowerValued = stringToDouble(lowerBound);
									double upperValued = stringToDouble(upperBound);
									int decplacesd = stringToInt(decplaces);
									finalValued = round(randomInRange(
											lowerValued, upperValued),
											decplacesd);
									if(debug)System.out.println("finalMeasure 1 : " + finalValued);
								} else {
									finalValued = stringToDouble(finalValue);
									if(debug)System.out.println("finalMeasure 2 : " + finalValued);
								}
								measureList.add(new Double(finalValued));
							}
						}
						if(debug)System.out.println("MeasureList 1 : " + measureList);
						// A repeated instance name replaces the list stored earlier for that name.
						memValues.put(instanceName, measureList);
					} else {
						// Lines without exactly one '=' come here and are stored under "NO-INFO".
						// The first '='-delimited token is used as the data, so "3|4" gives
						// NO-INFO -> [3.0, 4.0] and "a=b=c" uses only "a". Each such line replaces
						// the previous NO-INFO list.
						ArrayList measureList = new ArrayList();
						dataLine = st.nextToken();
						if(debug)System.out.println("MeasureValue 2 : " + dataLine);
						if (dataLine != null && dataLine.length() > 0) {
							st = new StringTokenizer(dataLine, "|");

							while (st.hasMoreTokens()) {
								String finalValue = st.nextToken();
								if (finalValue == null
										|| finalValue.length() <= 0)
									continue;
								double finalValued = 0d;
								if (finalValue.indexOf(",") > -1) {
									// there is a range specified here
									StringTokenizer rt = new StringTokenizer(
											finalValue, ",");
									String lowerBound = rt.nextToken();
									String upperBound = rt.nextToken();
									String decplaces = "2";
									if (rt.hasMoreTokens()) {
										decplaces = rt.nextToken();
									}

									double lowerValued = stringToDouble(lowerBound);
									double upperValued = stringToDouble(upperBound);
									int decplacesd = stringToInt(decplaces);
									finalValued = round(randomInRange(
											lowerValued, upperValued),
											decplacesd);
									System.out.println("finalMeasure 3 : " + finalValued);
								} else {
									finalValued = stringToDouble(finalValue);
									System.out.println("finalMeasure 4 : " + finalValued);
								}

								measureList.add(new Double(finalValued));
							}
						}
						System.out.println("MeasureList 2 : " + measureList);
						memValues.put(instanceName, measureList);
					}
					System.out.println("HT is : " + memValues);
				}
				inFile.close();
			} catch (UnsupportedEncodingException e) {
				System.err.println(e.getMessage());
			} catch (IOException e) {
				System.err.println(e.getMessage());
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}

		}
		return memValues;
	}

	/**
	 * Scales by 10^places, rounds half up and scales back, so round(12.345, 1) gives 12.3;
	 * negative place counts are rejected.
	 */
	public static double round(double val, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		val = val * factor;
		long tmp = Math.round(val);
		return (double) tmp / factor;
	}

	/**
	 * return the staticDataFilePath if found
	 */
	public String getStaticDataFilePath() {
		// The path stays empty when entity or reportingName is null, so getMeasureData skips
		// reading.
		String staticDataFilePath = "";

		if (entity != null && reportingName != null)
			staticDataFilePath = staticDataFileDirectory + reportingName + "/"
					+ entity + ".txt";
		else
			System.err.println("Entity or Reporting Name is NULL");
		return staticDataFilePath;
	}

	/**
	 * Unparseable or null text gives 0, so a range bound written as "x" counts as 0.
	 */
	public double stringToDouble(String value) {
		double dblValue = 0;
		try {
			dblValue = Double.parseDouble(value);
		} catch (Exception e) {
			dblValue = 0;
		}
		return dblValue;
	}

	public int stringToInt(String value) {
		int intValue = 0;
		try {
			intValue = Integer.parseInt(value);
		} catch (Exception e) {
			intValue = 0;
		}
		return intValue;
	}

	/**
	 * Returns a uniform value in [lowerLimit, upperLimit), with a new Random on each call; 10 and
	 * 20 with a draw of 0.5 gives 15.
	 */
	public double randomInRange(double lowerLimit, double upperLimit) {
		double range = upperLimit - lowerLimit;
		double offset = lowerLimit;
		Random rand = new Random();
		double randomValue;

		randomValue = rand.nextDouble();

		return (randomValue * range) + offset;
	}

}
