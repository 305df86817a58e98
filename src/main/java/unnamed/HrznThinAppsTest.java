/*
 * Turns the parsed package table into one measure per package, joining each package to its source
 * by source name and to its hosts by matching its status field against the hosted-package keys.
 * The descriptor is the source path and repository name joined by a colon, and the values are a
 * host count and a type code. Host names extracted along the way are kept in thinAppHost_dd under
 * the same descriptor for HrznThinAppsTest_DD, and freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznThinAppsTest extends HrznThinAppBaseTest {
	public Hashtable thinAppHost_dd = new Hashtable();
	/**
	 * Hides the base class's static flag, so the debug print here is off while the base class's
	 * prints still follow its own flag.
	 */
	boolean isDebugOn = false;

	public HrznThinAppsTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		// Replacing the table is the only reset, so descriptors no longer produced keep their old
		// host lists until this runs.
		thinAppHost_dd = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable params) {
		try {
			computeValues();
			// The source and package sections must each have been parsed at least once; the host
			// section may be absent.
			if (thinAppHash == null || thinAppHash.size() == 0 || !thinAppHash.containsKey("thinAppSource") || !thinAppHash.containsKey("thinAppPackage")) {
				return;
			}
			Hashtable thinAppSrcHT = (Hashtable) thinAppHash.get("thinAppSource");
			Hashtable thinAppPackageHT = (Hashtable) thinAppHash.get("thinAppPackage");
			Hashtable thinAppPkgHostHT = (Hashtable) thinAppHash.get("thinAppPackageHost");
			if (thinAppPackageHT == null || thinAppPackageHT.size() == 0 || thinAppSrcHT == null || thinAppSrcHT.size() == 0) {

				return;
			}
			Enumeration packageEnums = thinAppPackageHT.keys();
			double TYPE = -5;
			double sourceExist = -5;
			double hostsOn = 0;

			String info = "";
			while (packageEnums.hasMoreElements()) {
				info = "";
				// TYPE, hostsOn and info are reset per package so no value carries over from the
				// previous one.
				TYPE = -5;
				hostsOn = 0;
				String packageKey = (String) packageEnums.nextElement();
				System.out.println("[HrznThinAppsTest] key : " + packageKey);
				if (packageKey == null || packageKey.trim().length() == 0) {
					continue;
				}
				ArrayList altPackageDetails = (ArrayList) thinAppPackageHT.get(packageKey);
				if (altPackageDetails == null || altPackageDetails.size() == 0) {
					continue;
				}
				// By the base list order the fields are type, source name, repository name, status.
				String repoName = (String) altPackageDetails.get(2);
				String type = (String) altPackageDetails.get(0);
				String sourceName = (String) altPackageDetails.get(1);
				String status = (String) altPackageDetails.get(3);
				repoName = repoName.trim();
				type = type.trim();
				sourceName = sourceName.trim();
				status = status.trim();

				// Type code: full gives 1, stream gives 2, and any other text keeps -5.
				if (type.equalsIgnoreCase("full")) {
					TYPE = 1;
				} else if (type.equalsIgnoreCase("stream")) {
					TYPE = 2;
				}
				// A package whose source name is not in the source table, or whose source has no
				// path, yields no measure.
				if (thinAppSrcHT != null && thinAppSrcHT.size() > 0 && thinAppSrcHT.containsKey(sourceName)) {
					ArrayList altSourceDetails = (ArrayList) thinAppSrcHT.get(sourceName);
					if (altSourceDetails == null || altSourceDetails.size() == 0) {
						continue;
					}
					String sourcePath = (String) altSourceDetails.get(1);
					if (sourcePath == null || sourcePath.trim().length() == 0) {
						continue;
					}
					sourcePath = sourcePath.trim();
					// Example: source path D:\Repo with repository Office gives the descriptor
					// D:\Repo:Office.
					info = sourcePath + ":" + repoName;

					// When no hosted entry matches the status, hostsOn stays 0 and the measure is
					// still added.
					if (thinAppPkgHostHT != null && thinAppPkgHostHT.size() > 0 && thinAppPkgHostHT.containsKey(status)) {
						ArrayList altPackageHostDetails = (ArrayList) thinAppPkgHostHT.get(status);
						if (altPackageHostDetails != null || altPackageHostDetails.size() > 0) {
							String hostedOnInfo = (String) altPackageHostDetails.get(1);
							if (hostedOnInfo != null && hostedOnInfo.trim().length() > 0) {
								ArrayList hostedDetails = myTokenizer(hostedOnInfo, ";");
								if (hostedDetails != null && hostedDetails.size() > 0) {
									// The count covers every ';'-separated entry, including empty
									// ones: "CN=a,OU=x;CN=b,OU=y" gives 2.
									hostsOn = hostedDetails.size();
									String tempHost = "";
									ArrayList altHosts = new ArrayList();
									for (int i = 0; i < hostsOn; i++) {
										tempHost = (String) hostedDetails.get(i);
										// Takes the text between "CN=" and ",OU"; a missing marker
										// extends the text to the start or end of the entry.
										int cnIndex = tempHost.indexOf("CN=");
										int tempIndex1 = cnIndex < 0 ? 0 : cnIndex + 3;
										int tempIndex2 = tempHost.indexOf(",OU");
										// Example: in "x,OU=a,CN=b" the ",OU" lies before the name
										// start at 9, so the end moves to the length and "b" is
										// taken.
										if (tempIndex2 < tempIndex1) {
											tempIndex2 = tempHost.length();
										}
										tempHost = tempHost.substring(tempIndex1, tempIndex2).trim();
										altHosts.add(tempHost);
										// The same list object is stored on each pass, so after
										// the loop the descriptor maps to every name of this
										// package.
										thinAppHost_dd.put(info, altHosts);
										tempHost = "";
									}
								}
							}

						}

					}

					// Values are ordered host count, then type code.
					ArrayList thinAppList = new ArrayList();
					thinAppList.add(new Double(hostsOn));
					thinAppList.add(new Double(TYPE));
					if (isDebugOn) {
						System.out.println("[" + entity + "] info-->" + info + " measureList-->" + thinAppList);
					}
					addNewMeasure(info, thinAppList);
				}
			}
		} catch (Exception exception) {
			String recentException = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", entity, recentException);
		}
	}

	@Override
	public ArrayList myTokenizer(String inputString, String separationChar) {
		ArrayList v = null;
		String temp = null;
		int index = -1;
		int offset = 0;

		if (inputString == null) {
			return new ArrayList();
		}
		if (inputString.length() == 0) {
			return new ArrayList();
		}

		v = new ArrayList();
		try {
			index = inputString.indexOf(separationChar);

			while (index >= 0) {
				temp = inputString.substring(offset, index);
				v.add(temp.trim());
				offset = index + separationChar.length();
				index = inputString.indexOf(separationChar, offset);
			}
			v.add(inputString.substring(offset).trim());
		} catch (Exception exception) {
			String recentException = EgInstallInfo.getStackTraceAsString(exception);
			System.err.println("[" + entity + "] error message ->" + recentException);
		}
		return v;
	}

	public static void main(String[] args) {
		new HrznThinAppsTest(args).computeMeasures(new Hashtable());
	}

}
