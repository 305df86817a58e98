/*
 * Loads stored measure data for one entity from a text file under lib/StaticData in the install
 * directory, named from the reporting name, entity and measure name. getMeasureData builds that
 * path with getStaticDataFilePath, reads the file as UTF-8, and groups the text after '=' on each
 * line by the text before it. round, parseLine and the number and random helpers each work on
 * single values and share no state.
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

public class StaticDDData {

	private boolean debug = false;
	private String entity;
	private String reportingName;
	private String measureName;

	private String staticDataFileDirectory = EgInstallInfo.getInstallDir() + "/lib/StaticData/";

	/*
	 * The Constructor
	 */
	public StaticDDData(String entity,
			String reportingName, String measureName, boolean debug) {
		this.entity = entity;
		this.reportingName = reportingName;
		this.measureName = measureName;
		this.debug = debug;
	}

	/**
	 * Returns each key mapped to a list of its values, so "a=1" followed by "a=2" gives a -> [1,
	 * 2]. Read errors are printed to stderr, and whatever was gathered before the error is
	 * returned.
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
					// The line is split at its first '=', so any later '=' stays part of the
					// value.
					String DDData = line.substring(0, line.indexOf("="));
					String jvmArgs = line.substring(line.indexOf("=") + 1);

					ArrayList arguments = (ArrayList) memValues.get(DDData);
					if (arguments == null) {
						arguments = new ArrayList();
						arguments.add(jvmArgs);
						memValues.put(DDData, arguments);
					} else {
						arguments.add(jvmArgs);
						memValues.put(DDData, arguments);
					}
				}
				if (debug)
					System.out.println("====**======**====**====> DD HT is "
							+ memValues);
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
	 * Scales by 10^places, rounds half up to a long, then scales back: round(3.14159, 2) goes
	 * 314.159, then 314, then 3.14.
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
		// If entity or reportingName is null the path stays empty, and getMeasureData reads
		// nothing.
		String staticDataFilePath = "";

		if (entity != null && reportingName != null)
			staticDataFilePath = staticDataFileDirectory + reportingName + "/"
					+ entity + "_" + measureName + ".txt";
		else
			System.err.println("Entity or Reporting Name is NULL");
		return staticDataFilePath;
	}

	/**
	 * "a\tb\tc\td\te" yields [b, d], and "a\tb" yields [b] because the text left after the last
	 * tab is added once the loop stops on field 1 or 3.
	 */
	public static ArrayList parseLine(String line) {

		ArrayList vals = new ArrayList();
		String line1 = line;
		int numfields = -1;
		int position = line1.indexOf('\t');

		// keeps the second and fourth tab-separated fields
		while (++numfields < 4 && position != -1) {
			if (numfields == 1 || numfields == 3) {
				String field = line1.substring(0, position);
				vals.add(field);
			}
			line1 = line1.substring(position + 1);
			position = line1.indexOf('\t');
		}
		if (numfields == 1 || numfields == 3) {
			vals.add(line1);
		}
		return vals;
	}

	/**
	 * Text that cannot be parsed, and null, both give 0.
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
	 * Returns a uniform value from lowerLimit up to but not including upperLimit; for example, 10
	 * and 20 with a draw of 0.25 gives 12.5.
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
