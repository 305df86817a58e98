/*
 * Computes license limits, current usage and usage percentages for each license entry fetched for
 * reportingName and adds one numeric row per license, keyed by its name. After collectMeasures and
 * a connection check, each parsed entry's "details" and "usage" objects are scanned key by key,
 * matching names without regard to case, into local doubles that start at -5. Negative counts fall
 * back to -5, concurrent usage is dropped when its limit is not positive, and a percentage is
 * computed only when its limit is above zero and its usage is not negative. It sets no configError
 * and has no catch, so a bad cast ends the call with an exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.simple.JSONObject;

class AppVolLicenseTest 
	extends AppVolumeMgrBase {

	public AppVolLicenseTest(String pArgs[]) {
		super(pArgs);
	}

	@Override
	public void computeMeasures(Hashtable pParams) {
		collectMeasures();

		// Logs and returns without touching configError.
		if(!isConnected) {
			System.err.println(new Date() + ":" + reportingName + " AppVolume license Connection with AppVolume fails hence returning");
			return;
		}

		ArrayList licenseDataList = getTestObjectData("license", reportingName);
		// Only null is checked; an empty list simply yields no rows.
		if(licenseDataList != null) {
			ArrayList licenseDataHash = AppVolumeHelper.parseData(licenseDataList, "license");
			if(licenseDataHash != null) {
				for(int i = 0; i < licenseDataHash.size(); i++) {

					// Every value is reset to -5 for each license entry, so nothing carries over
					// from the previous one.
					double validUntil = -5;
					double user = -5, usageUser = -5, userPercent = -5;
					double concurrentUser = -5, usageConcurrentUser = -5, userConcurrentPercent = -5;
					double terminalUser = -5, usageTerminalUser = -5, terminalPercent = -5;
					double desktops = -5, usageDesktops = -5, desktopsPercent = -5;
					double servers = -5, usageServers = -5, serversPercent = -5;
					double concurrentTerminalUser = -5, usageConcurrentTerminalUser = -5, concurrentTerminalPercent = -5;
					double concurrentDesktops = -5, usageConcurrentDesktops = -5, concurrentDesktopsPercent = -5;
					double concurrentServers = -5, usageConcurrentServers = -5, concurrentServersPercent = -5;

					String licenseName = "";

					Map data = (Map)licenseDataHash.get(i);

					// This returns from computeMeasures, so entries after a null or empty one are
					// not reported, while rows for earlier entries have already been added.
					if(data == null || data.size() == 0) {
						return;
					}

					Set keys = data.keySet();
					Iterator keyIterator;
					if(keys == null) {
						return;
					}
					keyIterator = keys.iterator();
					while(keyIterator.hasNext()) {
						// Only keys equal to "details" or "usage", ignoring case, are read; any
						// other key, or one whose value is not a JSONObject, is passed over.
						String key = (String)keyIterator.next();
						if(key == null) {
							continue;
						}
						if(key.equalsIgnoreCase("details")) {
							if(data.get(key) instanceof JSONObject) {
								// The details map is scanned rather than looked up, so
								// case-insensitive matching works on every key.
								Map detailsHash = (JSONObject)data.get(key);

								Set keyDetails = detailsHash.keySet();
								Iterator keyDetailsIterator;
								if(keyDetails == null) {
									continue;
								}
								keyDetailsIterator = keyDetails.iterator();
								while(keyDetailsIterator.hasNext()) {
									String keyDetailsHash = (String)keyDetailsIterator.next();
									if(keyDetailsHash == null) {
										continue;
									}
									// Detail keys match ignoring case, so "Name" and "name" both
									// set the license name; when no name key exists the row is
									// keyed by an empty string.
									if(keyDetailsHash.equalsIgnoreCase("name")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											licenseName = (String)detailsHash.get(keyDetailsHash);
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("users")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											// The value must be a Long or a ClassCastException
											// escapes; a negative count is replaced by -5, for
											// example -1 becomes -5.
											user = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(user <0) { 
												user = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("Concurrent Users")) {
										// Each remaining detail key follows the same pattern; only
										// letter case may differ, so spacing must match exactly,
										// e.g. "ConcurrentUsers" without a space is ignored.
										if(detailsHash.get(keyDetailsHash) != null) {
											concurrentUser = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(concurrentUser <0) {
												concurrentUser = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("terminal users")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											terminalUser = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(terminalUser <0) {
												terminalUser = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("desktops")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											desktops = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(desktops <0) {
												desktops = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("servers")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											servers = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(servers <0) {
												servers = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("concurrent terminal users")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											concurrentTerminalUser = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(concurrentTerminalUser <0) {
												concurrentTerminalUser = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("concurrent desktops")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											concurrentDesktops = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(concurrentDesktops <0) {
												concurrentDesktops = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("concurrent servers")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											concurrentServers = ((Long)detailsHash.get(keyDetailsHash)).longValue();
											if(concurrentServers <0) {
												concurrentServers = -5;
											}
										}
									}
									else if(keyDetailsHash.equalsIgnoreCase("valid until")) {
										if(detailsHash.get(keyDetailsHash) != null) {
											String validUntilString = (String)detailsHash.get(keyDetailsHash);
											if(validUntilString != null) { 
												// A value of "perpetual", in any case, sets -2;
												// every other value is parsed for a leading number
												// after the first "(".
												if(validUntilString.equalsIgnoreCase("perpetual")) {
													// -2 marks a license that never expires
													validUntil = -2;
												}
												
												else {
													// Example: "Expires (30 days left)" gives "30 days
													// left)" after the bracket; without any "(" indexOf
													// is -1, so substring(0) keeps the whole string.
													int index =validUntilString.indexOf("(");
													String validUntilTemp =  validUntilString.substring(index+1);

													index = validUntilTemp.indexOf(" ");
													// A space must follow at least one character, so "30
													// days left)" gives token "30" and validUntil 30,
													// while "(30)" leaves "30)" with no space and
													// validUntil keeps -5; a non-numeric token such as
													// "unknown days" also leaves -5.
													if(index > 0) {
														StringTokenizer st = new StringTokenizer(validUntilTemp, " ");				
														try {
															validUntil = Long.parseLong(st.nextToken());
														}
														catch(NumberFormatException e) {
															// keep the previous value
														}
													}
												}
													
												
											}
										}
									}
								}
							}
						}
						else if(key.equalsIgnoreCase("usage")) {
							// A "usage" value that is not a JSONObject is skipped, leaving every
							// usage figure at -5.
							if(data.get(key) instanceof JSONObject) {
								Map usageHash = (JSONObject)data.get(key);

								Set keyUsage = usageHash.keySet();
								Iterator keyUsageIterator;
								if(keyUsage == null) {
									continue;
								}
								keyUsageIterator = keyUsage.iterator();
								while(keyUsageIterator.hasNext()) {
									String keyUsageHash = (String)keyUsageIterator.next();

									if(keyUsageHash == null) {
										continue;
									}
									// Usage keys mirror the detail keys and get the same Long cast
									// and the same replacement of negative counts by -5.
									if(keyUsageHash.equalsIgnoreCase("users")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageUser = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageUser < 0) {
												usageUser = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("Concurrent Users")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageConcurrentUser = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageConcurrentUser < 0) {
												usageConcurrentUser = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("terminal users")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageTerminalUser = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageTerminalUser <0) {
												usageTerminalUser = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("desktops")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageDesktops = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageDesktops <0) { 
												usageDesktops = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("servers")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageServers = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageServers <0) { 
												usageServers = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("concurrent terminal users")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageConcurrentTerminalUser = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageConcurrentTerminalUser <0) { 
												usageConcurrentTerminalUser = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("concurrent desktops")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageConcurrentDesktops = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageConcurrentDesktops <0) { 
												usageConcurrentDesktops = -5;
											}
										}
									}
									else if(keyUsageHash.equalsIgnoreCase("concurrent servers")) {
										if(usageHash.get(keyUsageHash) != null) {
											usageConcurrentServers = ((Long)usageHash.get(keyUsageHash)).longValue();
											if(usageConcurrentServers <0) { 
												usageConcurrentServers = -5;
											}
										}
									}
								}
							}
						}
					}

					// A concurrent usage figure is kept only when its concurrent limit is above
					// zero; e.g. concurrentUser 0 with usage 3 reports usage -5, and its
					// percentage stays -5 too.
					if(concurrentUser <= 0) {
						usageConcurrentUser = -5;
					}
					if(concurrentTerminalUser <= 0) {
						usageConcurrentTerminalUser = -5;
					}
					if(concurrentServers <= 0) {
						usageConcurrentServers = -5;
					}
					if(concurrentDesktops <= 0) {
						usageConcurrentDesktops = -5;
					}
					
					// Percentages use double arithmetic without rounding: usage 30 of limit 120
					// gives 25.0, and usage 150 of 120 gives 125.0 since nothing caps the result.
					// A -5 usage or a limit of zero or less leaves -5.
					if(usageUser >= 0 && user > 0) {
						userPercent = usageUser * 100 / user;
					}
					if(usageConcurrentUser >= 0 && concurrentUser > 0) {
						userConcurrentPercent = usageConcurrentUser * 100 / concurrentUser;
					}
					if(usageTerminalUser >= 0 && terminalUser > 0) {
						terminalPercent = usageTerminalUser * 100 / terminalUser;
					}
					if(desktops > 0 && usageDesktops >= 0) {
						desktopsPercent = usageDesktops * 100 / desktops;
					}
					if(servers > 0 && usageServers >= 0) {
						serversPercent = usageServers * 100 / servers;
					}
					if(concurrentTerminalUser > 0 && usageConcurrentTerminalUser >= 0) {
						concurrentTerminalPercent = usageConcurrentTerminalUser * 100 / concurrentTerminalUser;
					}
					if(concurrentDesktops > 0 && usageConcurrentDesktops >= 0) {
						concurrentDesktopsPercent = usageConcurrentDesktops * 100 / concurrentDesktops;
					}
					if(concurrentServers > 0 && usageConcurrentServers >= 0) {
						concurrentServersPercent = usageConcurrentServers * 100 / concurrentServers;
					}

					// Twenty-five values: valid-until first, then eight triples of limit, usage
					// and percent in the order users, concurrent users, terminal users, concurrent
					// terminal users, servers, concurrent servers, desktops, concurrent desktops;
					// this order, not the parsing order, fixes each value's slot.
					ArrayList licenseValues = new ArrayList();
					licenseValues.add(new Double(validUntil));
					licenseValues.add(new Double(user));
					licenseValues.add(new Double(usageUser));
					licenseValues.add(new Double(userPercent));
					licenseValues.add(new Double(concurrentUser));
					licenseValues.add(new Double(usageConcurrentUser));
					licenseValues.add(new Double(userConcurrentPercent));
					licenseValues.add(new Double(terminalUser));
					licenseValues.add(new Double(usageTerminalUser));
					licenseValues.add(new Double(terminalPercent));
					licenseValues.add(new Double(concurrentTerminalUser));
					licenseValues.add(new Double(usageConcurrentTerminalUser));
					licenseValues.add(new Double(concurrentTerminalPercent));
					licenseValues.add(new Double(servers));
					licenseValues.add(new Double(usageServers));
					licenseValues.add(new Double(serversPercent));
					licenseValues.add(new Double(concurrentServers));
					licenseValues.add(new Double(usageConcurrentServers));
					licenseValues.add(new Double(concurrentServersPercent));
					licenseValues.add(new Double(desktops));
					licenseValues.add(new Double(usageDesktops));
					licenseValues.add(new Double(desktopsPercent));
					licenseValues.add(new Double(concurrentDesktops));
					licenseValues.add(new Double(usageConcurrentDesktops));
					licenseValues.add(new Double(concurrentDesktopsPercent));

					// One call per license entry; two entries with the same name each call
					// addNewMeasure with that key.
					addNewMeasure(licenseName, licenseValues);
				}
			}
		}

	}

	public static void main(String[] args) {
		// Runs one collection with the command-line arguments and an empty parameter table.
		AppVolLicenseTest test = new AppVolLicenseTest(args);
		test.computeMeasures(new Hashtable());
	}

}
