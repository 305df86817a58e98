/*
 * Collects pool figures for each data source and passes them to addNewMeasure as nine doubles:
 * initial size, active, idle, max idle, min idle, max total, a type code, and the idle and active
 * shares of max total. With viaJmx the values come from the DataSource mbeans returned by
 * getResults; otherwise they come from "DataSource:" lines of getDataFromUrlConnection output.
 * Both paths apply the same -5 placeholder, type coding and ratio rules. A parse failure inside
 * one data source's block drops only that data source's row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class TomcatDataSrcTest extends EgTomcatBase {
	public TomcatDataSrcTest(final String args[]) {
		super(args);
		isNewDynamicInfoTest = true;	
	}
	/**
	   Collects the data source pool measures, either via JMX or from the jsp output.
	 */
	public void computeMeasures(Hashtable paramlist) {
		// Null or empty results, from either source, add no rows and set no error flag.
		if(viaJmx) {
			Hashtable resultTable = getResults(":type=DataSource,*");
			if(resultTable != null) {
				if(resultTable.size() > 0) {
					Set keys = resultTable.keySet();
					Iterator iterator = keys.iterator();
					String curDataSrcJndiName = "";
					ArrayList measures = null;
					while(iterator.hasNext()) {
						curDataSrcJndiName = (String)iterator.next();
						Hashtable attributesTable = (Hashtable)resultTable.get(curDataSrcJndiName);
						if(attributesTable != null) {
							if(attributesTable.size() != 0) {
								// -5 marks a value that was absent or null; it reaches the row
								// unchanged, so it stays distinct from a real zero.
								double initialSize = -5d;
								double numActive = -5d;
								double numIdle = -5d; 
								double maxIdle = -5d;
								double minIdle = -5d;
								double maxTotal = -5d;
								double modelerType = -5d;
								double idleRatio = -5d;
								double activeRatio = -5d;
								try {
									// Each attribute is read only if it is present and non-null;
									// parsingOfDouble converts its text form.
									if(attributesTable.containsKey("initialSize")) {
										Object curAttrVal = attributesTable.get("initialSize");
										if(curAttrVal != null) {
											initialSize = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("numActive")) {
										Object curAttrVal = attributesTable.get("numActive");
										if(curAttrVal != null) {
											numActive = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("numIdle")) {
										Object curAttrVal = attributesTable.get("numIdle");
										if(curAttrVal != null) {
											numIdle = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("maxIdle")) {
										Object curAttrVal = attributesTable.get("maxIdle");
										if(curAttrVal != null) {
											maxIdle = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("minIdle")) {
										Object curAttrVal = attributesTable.get("minIdle");
										if(curAttrVal != null) {
											minIdle = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("maxTotal")) {
										Object curAttrVal = attributesTable.get("maxTotal");
										if(curAttrVal != null) {
											maxTotal = parsingOfDouble(curAttrVal.toString());
										}
									}
									if(attributesTable.containsKey("modelerType")) {
										Object curAttrVal = attributesTable.get("modelerType");
										if(curAttrVal != null) {
											String tempStr = curAttrVal.toString();
											// "dbcp" is tested first, so a type name containing
											// both words codes as 0; a name containing neither
											// keeps -5.
											if(tempStr.indexOf("dbcp") > -1) {
												modelerType = 0;
											}else if(tempStr.indexOf("jdbc") > -1) {
												modelerType = 1;
											}
										}
									}
									// Ratios are computed only when both figures are positive, so
									// a zero or -5 count or maxTotal leaves the ratio at -5 and
									// division by zero cannot occur; numIdle 3 with maxTotal 12
									// gives 0.25.
									if(numIdle > 0 && maxTotal > 0) {
										idleRatio = numIdle / maxTotal; 
									}
									if(numActive > 0 && maxTotal > 0) {
										activeRatio = numActive / maxTotal; 
									}
									measures = new ArrayList();
									measures.add(new Double(initialSize));
									measures.add(new Double(numActive));
									measures.add(new Double(numIdle));
									measures.add(new Double(maxIdle));
									measures.add(new Double(minIdle));
									measures.add(new Double(maxTotal));
									measures.add(new Double(modelerType));
									measures.add(new Double(idleRatio));
									measures.add(new Double(activeRatio));
									addNewMeasure(curDataSrcJndiName, measures);
								}catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}	
		}else {
			ArrayList jspOutputList = getDataFromUrlConnection();
			if(jspOutputList != null)  {
				if(jspOutputList.size() > 0) {
					ArrayList measureList = null;
					String curDataSrcName = "";
					for (int i = 0; i < jspOutputList.size(); i++) { 
						// Reset for each line so values never carry over from a previous data
						// source.
						double initialSize = -5d;
						double numActive = -5d;
						double numIdle = -5d; 
						double maxIdle = -5d;
						double minIdle = -5d;
						double maxTotal = -5d;
						double modelerType = -5d;
						double idleRatio = -5d;
						double activeRatio = -5d;
						String curLine = (String) jspOutputList.get(i);
						if(curLine != null && curLine.startsWith("DataSource:")) {
							StringTokenizer subTokens = new StringTokenizer(curLine,":");
							// Exactly two colon-separated parts are required, so a line whose name
							// or values contain another colon is ignored.
							if(subTokens.countTokens() == 2) {
								String dataSrcName = subTokens.nextToken();
								// The first token is the "DataSource" prefix and is discarded; the
								// second, trimmed, holds the comma list.
								dataSrcName = subTokens.nextToken().trim();
								subTokens = new StringTokenizer(dataSrcName,",");
								// Eight fields in order: name, initialSize, numActive, numIdle,
								// maxIdle, minIdle, maxTotal, type name; any other count skips the
								// line.
								if(subTokens.countTokens() == 8) {
									try {
										curDataSrcName = subTokens.nextToken();
										// Each number is parsed, passed to round with 4 places,
										// and the returned text is parsed back; a malformed number
										// throws and the catch skips the line.
										initialSize = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										numActive = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										numIdle = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										maxIdle = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										minIdle = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										maxTotal = Double.parseDouble(round(Double.parseDouble(subTokens.nextToken()), 4));
										String tempStr = subTokens.nextToken();
										if(tempStr.indexOf("dbcp") > -1) {
											modelerType = 0;
										}else if(tempStr.indexOf("jdbc") > -1) {
											modelerType = 1;
										}
										if(numIdle > 0 && maxTotal > 0) {
											idleRatio = numIdle / maxTotal; 
										}
										if(numActive > 0 && maxTotal > 0) {
											activeRatio = numActive / maxTotal; 
										}
										measureList = new ArrayList();
										measureList.add(new Double(initialSize));
										measureList.add(new Double(numActive));
										measureList.add(new Double(numIdle));
										measureList.add(new Double(maxIdle));
										measureList.add(new Double(minIdle));
										measureList.add(new Double(maxTotal));
										measureList.add(new Double(modelerType));
										measureList.add(new Double(idleRatio));
										measureList.add(new Double(activeRatio));
										addNewMeasure(curDataSrcName, measureList);
									}catch (Exception ex) {
										// Only this line's row is lost; parsing continues with the
										// next line.
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}	
		}
	}
}
