/*
 * Builds one row of usage and license measures for each catalog item that an identity manager
 * reports. computeMeasures first gathers launch counts, either from audit launch events or from a
 * daily app-usage report, then fetches the catalog. For each item it makes two more HTTP calls,
 * one for entitlements and one for license data, and passes a ten-value row to addNewMeasure keyed
 * by the item name. Along the way it fills three detail tables keyed by item name, and freeTest
 * resets them. prevHashtable is not reset, so it keeps its values from one call to the next and
 * report counts become deltas.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznIdmUsageTest extends HrznIdmTestBase {
	/**
	 * Last cumulative launch count seen per app name in the usage report. It is the baseline for
	 * the next poll's delta, which is why freeTest leaves it alone.
	 */
	private Hashtable prevHashtable = new Hashtable();
	/**
	 * Maps an app name to its "~!~"-joined details, catalog type through signing certificate (ten
	 * fields; uuid and name are left out). A later item with the same name overwrites an earlier
	 * one.
	 */
	public Hashtable applicationDDHash = new Hashtable();
	/**
	 * Maps an app name to its list of entitlement strings. It is filled only when that list is
	 * non-empty.
	 */
	public Hashtable userEntitlementHash = new Hashtable();
	/**
	 * Keys are an app name plus ":success" or ":failure". Each value is a list of per-launch rows
	 * copied from the audit grouping.
	 */
	public Hashtable resourceLaunchDDHash = new Hashtable();

	public HrznIdmUsageTest(String[] args) {
		super(args);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces the three detail tables so one run's details never leak into the next;
	 * prevHashtable keeps its launch baselines.
	 */
	@Override
	public void freeTest() {
		this.applicationDDHash = new Hashtable();
		this.userEntitlementHash = new Hashtable();
		this.resourceLaunchDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable objProps) {
		// Both tables are local, so launch data starts empty on every call. launchChannelHash is
		// keyed by catalog item id plus ":success" or ":failure"; resourceUsageHash maps an app
		// name to its positive launch delta.
		final Hashtable launchChannelHash = new Hashtable();
		final Hashtable resourceUsageHash = new Hashtable();
		try {
			this.collectAuditLogActivity();
			if (this.isDebugOn) {
				System.out.println("[" + this.entity + "] IdmAuditActivityHash --->" + this.IdmAuditActivityHash);
			}
			// Audit events are used only when audit is accessible and the activity table has an
			// entry for reportingName. If audit is accessible but that entry is missing, neither
			// source runs and every launch count stays 0.
			if (this.IdmAuditActivityHash != null && this.IdmAuditActivityHash.containsKey(this.reportingName) && !this.isAuditNotAccessible) {
				this.getLaunchDataFromAudit(launchChannelHash);
			} else if (this.isAuditNotAccessible) {
				final String resourceUsageOut = this.executeHttpCmd("/SAAS/jersey/manager/api/reporting/reports/appusage?interval=DAY", "GET");
				// A response containing the error-code marker is ignored, which leaves
				// resourceUsageHash empty and every report-based launch count at 0.
				if (resourceUsageOut != null && resourceUsageOut.trim().length() > 0 && resourceUsageOut.indexOf("\"errors\":[{\"code\"") == -1) {
					this.parseResourceUsageOut(resourceUsageOut, resourceUsageHash);
				}
			}
			// A single search request asks for startIndex 0 with pageSize 50, restricted to the
			// listed item types; only that one page is read.
			final String catalogOut = this.executeHttpCmd("/SAAS/jersey/manager/api/catalogitems/search?startIndex=0&pageSize=50", "{\"includeTypes\": [\"Saml11\",\"Saml20\", \"ReferredMobile\",\"HostedMobile\",\"VvpImage\",\"DataModule\",\"ViewPool\",\"ViewApp\",\"ThinApp\",\"AppV\",\"AppBlast\",\"XenApp\",\"XenAppDeliveryGroup\",\"WSFed12\",\"ExchangeConfig\",\"VPNConfig\",\"WifiConfig\",\"WebAppLink\",\"DesktoneDesktop\",\"DesktoneApplication\",\"NativeApp\",\"AnyApp\"]}", "application/vnd.vmware.horizon.manager.catalog.search+json", "application/vnd.vmware.horizon.manager.catalog.item.list+json", "POST");
			if (this.isDebugOn) {
				System.out.println("[" + this.entity + "] applicationOutput --->" + catalogOut);
			}
			if (catalogOut == null || catalogOut.trim().length() == 0) {
				System.out.println("[" + this.entity + "] application output is null or empty, hence so return!");
				return;
			}
			// Each entry in the list is a twelve-field "~!~" string, uuid first, as built by
			// parseApplicationOut.
			final ArrayList catalogList = this.parseApplicationOut(catalogOut.trim());
			if (this.isDebugOn) {
				System.out.println("[" + this.entity + "] applicationList --->" + catalogList);
			}
			if (catalogList == null || catalogList.size() == 0) {
				return;
			}
			final int size = catalogList.size();
			int i = 0;
			while (i < size) {
				final String catalog = (String) catalogList.get(i);
				if (catalog != null && catalog.trim().length() != 0) {
					// Token positions follow the string built in parseApplicationOut: uuid, name,
					// type, pool, domain, desktone server, pool OS, file location, brokers,
					// recipient, validity, signing cert.
					final ArrayList tokenList = this.myTokenizer(catalog.trim(), "~!~");
					if (tokenList.size() >= 2) {
						final String uuid = (String) tokenList.get(0);
						final String name = (String) tokenList.get(1);
						final String catalogItemType = (String) tokenList.get(2);
						final String poolName = (String) tokenList.get(3);
						final String domainName = (String) tokenList.get(4);
						final String desktoneServer = (String) tokenList.get(5);
						final String poolOS = (String) tokenList.get(6);
						final String primaryFileLocation = (String) tokenList.get(7);
						final String brokerList = (String) tokenList.get(8);
						final String recipientName = (String) tokenList.get(9);
						final String validityTimeSeconds = (String) tokenList.get(10);
						final String signingCert = (String) tokenList.get(11);
						double noOfAssignedUsers = 0.0;
						double noOfLaunches = 0.0;
						double licenseType = 0.0;
						double noOfSuccessfulLaunches = 0.0;
						double noOfFailedLaunches = 0.0;
						double licenseSubscriptionType = 0.0;
						double noOfLicenseLicensed = 0.0;
						double costPerLicense = 0.0;
						double noOfLicenseAmount = 0.0;
						// Items with a blank uuid produce no measure row and no detail entries.
						if (uuid != null && uuid.trim().length() != 0) {
							final String catalogItemID = uuid.trim();
							final String details = catalogItemType + "~!~" + poolName + "~!~" + domainName + "~!~" + desktoneServer + "~!~" + poolOS + "~!~" + primaryFileLocation + "~!~" + brokerList + "~!~" + recipientName + "~!~" + validityTimeSeconds + "~!~" + signingCert;
							this.applicationDDHash.put(name, details);
							// Each catalog item costs two extra HTTP round trips: this entitlement
							// call and the license call below.
							final ArrayList userEntitleList = this.getUserEntitlement(catalogItemID);
							if (this.isDebugOn) {
								System.out.println("[" + this.entity + "] userEntitleList --->" + userEntitleList);
							}
							if (userEntitleList != null && userEntitleList.size() > 0) {
								// The count includes only entitlement rows with a non-blank user,
								// because getUserEntitlement drops the others.
								noOfAssignedUsers = userEntitleList.size();
								this.userEntitlementHash.put(name, userEntitleList);
							}
							final ArrayList licenseDetailList = this.getLicenseDetail(catalogItemID);
							if (this.isDebugOn) {
								System.out.println("[" + this.entity + "] licenseDetailList --->" + licenseDetailList);
							}
							// getLicenseDetail returns either an empty list or exactly four
							// strings. With an empty list, every license value stays 0.
							if (licenseDetailList != null && licenseDetailList.size() >= 4) {
								final String licenseSubscrptnType = (String) licenseDetailList.get(0);
								final String licensType = (String) licenseDetailList.get(1);
								final String costPerLicens = (String) licenseDetailList.get(2);
								final String noOfLicenseLicens = (String) licenseDetailList.get(3);
								// Subscription codes are MONTHLY 1, ANNUAL 2, PERPETUAL 3 and 0
								// otherwise. License type codes below are SINGLE 1, FLOATING 2 and
								// 0 otherwise.
								if (licenseSubscrptnType.equalsIgnoreCase("MONTHLY")) {
									licenseSubscriptionType = 1.0;
								} else if (licenseSubscrptnType.equalsIgnoreCase("ANNUAL")) {
									licenseSubscriptionType = 2.0;
								} else if (licenseSubscrptnType.equalsIgnoreCase("PERPETUAL")) {
									licenseSubscriptionType = 3.0;
								}
								if (licensType.equalsIgnoreCase("SINGLE")) {
									licenseType = 1.0;
								} else if (licensType.equalsIgnoreCase("FLOATING")) {
									licenseType = 2.0;
								}
								if (costPerLicens != null && costPerLicens.trim().length() > 0) {
									// A missing field arrives here as "-", and parseDouble throws
									// on it. The outer catch then logs the error and stops
									// processing the remaining catalog items.
									costPerLicense = Double.parseDouble(costPerLicens.trim());
									if (costPerLicense < 0.0) {
										costPerLicense = 0.0;
									}
								}
								if (noOfLicenseLicens != null && noOfLicenseLicens.trim().length() > 0) {
									noOfLicenseLicensed = Double.parseDouble(noOfLicenseLicens.trim());
									if (noOfLicenseLicensed < 0.0) {
										noOfLicenseLicensed = 0.0;
									}
								}
								// Example: cost 12.5 and limit 40 give an amount of 500. If either
								// value is 0, the amount stays 0.
								if (costPerLicense > 0.0 && noOfLicenseLicensed > 0.0) {
									noOfLicenseAmount = costPerLicense * noOfLicenseLicensed;
								}
							}
							if (this.isDebugOn) {
								System.out.println("[" + this.entity + "] isAuditNotAccessible --->" + this.isAuditNotAccessible);
							}
							if (this.isAuditNotAccessible) {
								// resourceUsageHash holds only positive growth since the last
								// poll, so an absent name means 0 launches. On this path the
								// success and failure counts stay 0.
								final Double usage = (Double) resourceUsageHash.get(name);
								double diff = 0.0;
								if (usage != null) {
									diff = usage;
								}
								if ((noOfLaunches = diff) < 0.0) {
									noOfLaunches = 0.0;
								}
							} else {
								// Audit groups are keyed by catalog item id (the event objectId),
								// but the copies kept for details are re-keyed by app name.
								final ArrayList successList = (ArrayList) launchChannelHash.get(catalogItemID + ":success");
								if (successList != null && successList.size() > 0) {
									noOfSuccessfulLaunches = successList.size();
									this.resourceLaunchDDHash.put(name + ":success", successList);
								}
								final ArrayList failureList = (ArrayList) launchChannelHash.get(catalogItemID + ":failure");
								if (failureList != null && failureList.size() > 0) {
									noOfFailedLaunches = failureList.size();
									this.resourceLaunchDDHash.put(name + ":failure", failureList);
								}
								if (noOfSuccessfulLaunches >= 0.0 && noOfFailedLaunches >= 0.0) {
									// Example: 3 successful and 1 failed audit launch give 4
									// launches.
									noOfLaunches = noOfSuccessfulLaunches + noOfFailedLaunches;
								}
							}
							// When the license type is unknown, including when no license data
							// came back, the licensed count, cost and amount are all set to -5.
							// The type and subscription codes keep their computed values.
							if (licenseType <= 0.0) {
								noOfLicenseLicensed = -1.0 * 5.0;
								costPerLicense = -1.0 * 5.0;
								noOfLicenseAmount = -1.0 * 5.0;
							}
							// Ten values in a fixed order: a constant 1.0, assigned users,
							// launches, successes, failures, licensed count, cost, amount, license
							// type code, subscription code. Reordering them changes which measure
							// each value lands in.
							final ArrayList measureList = new ArrayList();
							measureList.add(new Double(1.0));
							measureList.add(new Double(noOfAssignedUsers));
							measureList.add(new Double(noOfLaunches));
							measureList.add(new Double(noOfSuccessfulLaunches));
							measureList.add(new Double(noOfFailedLaunches));
							measureList.add(new Double(noOfLicenseLicensed));
							measureList.add(new Double(costPerLicense));
							measureList.add(new Double(noOfLicenseAmount));
							measureList.add(new Double(licenseType));
							measureList.add(new Double(licenseSubscriptionType));
							if (this.isDebugOn) {
								System.out.println("[" + this.entity + "] appName --->" + name + " , measureList --->" + measureList);
							}
							this.addNewMeasure(name, measureList);
						}
					}
				}
				++i;
			}
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
	}

	/**
	 * Reads rows from the report's "data" array. Each row is an array of at least nine cells: cell
	 * 0 is the app name and cell 3 its cumulative launch count. Only the positive growth per app
	 * is put into usageHash.
	 */
	private void parseResourceUsageOut(String json, final Hashtable usageHash) {
		try {
			final JsonParser parser = new JsonParser();
			final JsonObject rootObject = (JsonObject) parser.parse(json);
			if (rootObject != null && rootObject.has("data")) {
				final JsonArray dataArray = (JsonArray) rootObject.get("data");
				if (dataArray != null && dataArray.size() != 0) {
					for (int size = dataArray.size(), i = 0; i < size; ++i) {
						final JsonArray dtlArray2 = (JsonArray) dataArray.get(i);
						if (dtlArray2 != null && dtlArray2.size() >= 9) {
							final String app = getStringFromJsonElement(dtlArray2.get(0));
							final String launchCnt = getStringFromJsonElement(dtlArray2.get(3));
							if (launchCnt != null && launchCnt.trim().length() != 0) {
								String success = launchCnt.trim();
								if (success.indexOf("(") > -1) {
									// Any text from the first "(" on is dropped, so "17 (3)"
									// becomes "17".
									success = success.substring(0, success.indexOf("(")).trim();
								}
								double currentVal = 0.0;
								try {
									// A count that cannot be parsed counts as 0, which still
									// resets the baseline below.
									currentVal = Double.parseDouble(success);
								} catch (final Exception ex) {
								}
								// report only the growth since the previous poll
								double prevVal = 0.0;
								final Double prev = (Double) this.prevHashtable.get(app);
								if (prev != null) {
									prevVal = prev;
								}
								// Example: previous 10 and current 17 store 7. Previous 17 and
								// current 12 store nothing, and the baseline becomes 12.
								if (currentVal > prevVal) {
									usageHash.put(app, new Double(currentVal - prevVal));
								}
								this.prevHashtable.put(app, new Double(currentVal));
							}
						}
					}
				}
			}
		} catch (final Exception ex2) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex2);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
	}

	/**
	 * Takes the LAUNCH event array stored under reportingName in the audit activity table. It
	 * groups events into lists keyed by objectId plus ":success" or ":failure", which
	 * computeMeasures then counts per catalog item.
	 */
	private void getLaunchDataFromAudit(final Hashtable launchChannelHash) {
		try {
			final Hashtable appLaunchHT = (Hashtable) this.IdmAuditActivityHash.get(this.reportingName);
			if (appLaunchHT == null || !appLaunchHT.containsKey("LAUNCH")) {
				System.err.println("[" + this.entity + "] There is no any launch activity happened during from last measurement period, hence so return!");
				return;
			}
			final JsonArray arr = (JsonArray) appLaunchHT.get("LAUNCH");
			if (arr == null) {
				return;
			}
			for (int size = arr.size(), i = 0; i < size; ++i) {
				final JsonObject json = (JsonObject) arr.get(i);
				if (json != null) {
					// Events without objectName are skipped entirely.
					if (json.has("objectName")) {
						final String username = getStringFromJson(json, "actorUserName");
						final String domainName = getStringFromJson(json, "actorDomain");
						// Example: user "user1" in domain "dom1" becomes "user1(dom1)".
						final String authorizedUser = username + "(" + domainName + ")";
						final String ip = getStringFromJson(json, "sourceIp");
						final String appName = getStringFromJson(json, "objectName");
						final String appID = getStringFromJson(json, "objectId");
						getStringFromJson(json, "timestamp");
						final String launchTime = convertMillisToDate(getStringFromJson(json, "timestamp"));
						final JsonObject valueObject = getJsonObject(json.get("values"));
						// Events that lack a values object, or whose timestamp converts to a blank
						// string, are dropped.
						if (valueObject != null && launchTime != null && launchTime.trim().length() != 0) {
							final String deviceType = getStringFromJson(valueObject, "deviceType");
							final String launchType = getStringFromJson(valueObject, "resourceType");
							// Row layout: launch time, user, source IP, device type, app name,
							// resource type. Failed launches add a seventh entry, the reason.
							final ArrayList valueList = new ArrayList();
							valueList.add(launchTime);
							valueList.add(authorizedUser);
							valueList.add(ip);
							valueList.add(deviceType);
							valueList.add(appName);
							valueList.add(launchType);
							final String success2 = getStringFromJson(valueObject, "success");
							// A success value other than "true" or "false" drops the event without
							// counting it.
							if (success2.equalsIgnoreCase("true")) {
								ArrayList successList = (ArrayList) launchChannelHash.get(appID + ":success");
								if (successList == null) {
									successList = new ArrayList();
								}
								successList.add(valueList);
								launchChannelHash.put(appID + ":success", successList);
							} else if (success2.equalsIgnoreCase("false")) {
								// "-" stands in when there is no failure message or it is blank.
								String reason = "-";
								if (valueObject.has("failureMessage")) {
									final String reason2 = getStringFromJson(valueObject, "failureMessage");
									if (reason2 != null && reason2.trim().length() > 0) {
										reason = reason2.trim();
									}
								}
								valueList.add(reason);
								ArrayList failureList = (ArrayList) launchChannelHash.get(appID + ":failure");
								if (failureList == null) {
									failureList = new ArrayList();
								}
								failureList.add(valueList);
								launchChannelHash.put(appID + ":failure", failureList);
							}
						}
					}
				}
			}
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
	}

	/**
	 * Queries the entitlement report for one catalog item. Each data row of at least five cells
	 * with a non-blank user becomes "user~!~type~!~approvalRequired~!~approvalGranted~!~date". On
	 * an exception it returns whatever rows were added before the failure.
	 */
	private ArrayList getUserEntitlement(final String appID) {
		final ArrayList detailsList = new ArrayList();
		try {
			final String json = this.executeHttpCmd("/SAAS/jersey/manager/api/reporting/reports/appentitlement?appId=" + appID, "GET");
			if (json == null || json.trim().length() == 0) {
				return detailsList;
			}
			final JsonParser parser = new JsonParser();
			final JsonObject rootObject = (JsonObject) parser.parse(json);
			if (rootObject == null || !rootObject.has("data")) {
				return detailsList;
			}
			final JsonArray jsonArray = (JsonArray) rootObject.get("data");
			if (jsonArray == null || jsonArray.size() == 0) {
				return detailsList;
			}
			for (int size = jsonArray.size(), i = 0; i < size; ++i) {
				final JsonArray detailsArr = (JsonArray) jsonArray.get(i);
				if (detailsArr != null && detailsArr.size() >= 5) {
					final String authorizedUser = getStringFromJsonElement(detailsArr.get(0));
					final String entitlementType = getStringFromJsonElement(detailsArr.get(1));
					final String approvalRequired = getStringFromJsonElement(detailsArr.get(2));
					final String approvalGranted = getStringFromJsonElement(detailsArr.get(3));
					final String dateOfEntitlement = getStringFromJsonElement(detailsArr.get(4));
					if (authorizedUser != null && authorizedUser.trim().length() != 0) {
						final String details = authorizedUser + "~!~" + entitlementType + "~!~" + approvalRequired + "~!~" + approvalGranted + "~!~" + dateOfEntitlement;
						detailsList.add(details);
					}
				}
			}
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
		return detailsList;
	}

	/**
	 * Turns the catalog search response into one twelve-field "~!~" string per item. Items are
	 * skipped when they lack a uuid or when the authInfo type is missing or "N/A". An item without
	 * authInfo throws, which ends the loop and returns the items collected so far.
	 */
	private ArrayList parseApplicationOut(final String json) {
		final ArrayList list = new ArrayList();
		try {
			final JsonParser parser = new JsonParser();
			final JsonObject object = (JsonObject) parser.parse(json);
			if (object == null || !object.has("items")) {
				return list;
			}
			final JsonArray jsonArray = (JsonArray) object.get("items");
			if (jsonArray == null) {
				return list;
			}
			for (int size = jsonArray.size(), i = 0; i < size; ++i) {
				final JsonObject jObject = (JsonObject) jsonArray.get(i);
				if (jObject == null || !jObject.has("uuid")) {
					continue;
				}
				final String uuid = this.getValueFromObject(jObject, "uuid");
				final String name = this.getValueFromObject(jObject, "name");
				final String catalogItemType = this.getValueFromObject(jObject, "catalogItemType");
				final JsonObject authInfo = jObject.get("authInfo").getAsJsonObject();
				final String type = this.getValueFromObject(authInfo, "type");
				if (type == null || type.equalsIgnoreCase("N/A")) {
					continue;
				}
				final String poolName = this.getValueFromObject(authInfo, "poolName");
				final String domainName = this.getValueFromObject(authInfo, "domainName");
				final String desktoneServer = this.getValueFromObject(authInfo, "desktoneServer");
				final String poolOS = this.getValueFromObject(authInfo, "poolOS");
				final String primaryFileLocation = this.getValueFromObject(authInfo, "primaryFileLocation");
				final JsonArray viewPodInfos = (JsonArray) authInfo.get("viewPodInfos");
				// The list starts as "-". The first non-blank broker replaces it, and later ones
				// are appended with ", ", so brokers a and b give "a, b".
				String brokerList = "-";
				if (viewPodInfos != null && viewPodInfos.size() > 0) {
					for (int size2 = viewPodInfos.size(), j = 0; j < size2; ++j) {
						final JsonObject podinfo = (JsonObject) viewPodInfos.get(j);
						final String podPrimaryBroker = this.getValueFromObject(podinfo, "podPrimaryBroker");
						if (podPrimaryBroker != null && podPrimaryBroker.trim().length() > 0) {
							if (brokerList.length() > 1) {
								brokerList = brokerList + ", " + podPrimaryBroker;
							} else {
								brokerList = podPrimaryBroker;
							}
						}
					}
				}
				final String recipientName = this.getValueFromObject(authInfo, "recipientName");
				final String validityTimeSeconds = this.getValueFromObject(authInfo, "validityTimeSeconds");
				final String signingCert = this.getValueFromObject(authInfo, "signingCert");
				// Missing fields come from getValueFromObject as "-". The field order must match
				// the token indexes read in computeMeasures.
				final String details = uuid + "~!~" + name + "~!~" + catalogItemType + "~!~" + poolName + "~!~" + domainName + "~!~" + desktoneServer + "~!~" + poolOS + "~!~" + primaryFileLocation + "~!~" + brokerList + "~!~" + recipientName + "~!~" + validityTimeSeconds + "~!~" + signingCert;
				list.add(details);
			}
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
		return list;
	}

	/**
	 * Returns the element's string value after replace is applied with a double quote and an empty
	 * string. It falls back to "-" when the object, key or value is missing or blank, or when
	 * getAsString throws, as Gson does for nested objects, arrays and JSON null.
	 */
	@Override
	public String getValueFromObject(final JsonObject jObject, final String key) {
		final String defaultVal = "-";
		try {
			if (jObject == null) {
				return defaultVal;
			}
			final JsonElement element = jObject.get(key);
			if (element == null) {
				return defaultVal;
			}
			String responseStr = element.getAsString();
			if (responseStr == null || responseStr.trim().length() == 0) {
				return defaultVal;
			}
			responseStr = replace(responseStr, "\"", "");
			// A value left blank after the replacement also yields "-".
			if (responseStr.trim().length() > 0) {
				return responseStr;
			}
			return defaultVal;
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
			return defaultVal;
		}
	}

	/**
	 * Adds up the first four cells of every data row that has at least four cells. Example: rows
	 * [1,2,3,4] and [5,0,1,0] give 6, 2, 4, 4. It returns null when "data" is missing or empty,
	 * and an empty list if parsing throws, so a caller must handle both.
	 */
	private ArrayList parseSummaryOut(final String json) {
		final ArrayList list = new ArrayList();
		try {
			final JsonParser parser = new JsonParser();
			final JsonObject rootObject = (JsonObject) parser.parse(json);
			if (rootObject == null || !rootObject.has("data")) {
				return null;
			}
			final JsonArray jsonArray = (JsonArray) rootObject.get("data");
			if (jsonArray == null || jsonArray.size() == 0) {
				return null;
			}
			final int size = jsonArray.size();
			int accessWindowsValue = 0;
			int accessMobileValue = 0;
			int contentDevicesValue = 0;
			int contentDetectedValue = 0;
			for (int i = 0; i < size; ++i) {
				final JsonElement ele = jsonArray.get(i);
				if (ele != null && ele.isJsonArray()) {
					final JsonArray dataArray = ele.getAsJsonArray();
					if (dataArray != null) {
						if (dataArray.size() >= 4) {
							accessWindowsValue += this.getIntegerValue(getStringFromJsonElement(dataArray.get(0)));
							accessMobileValue += this.getIntegerValue(getStringFromJsonElement(dataArray.get(1)));
							contentDevicesValue += this.getIntegerValue(getStringFromJsonElement(dataArray.get(2)));
							contentDetectedValue += this.getIntegerValue(getStringFromJsonElement(dataArray.get(3)));
						}
					}
				}
			}
			list.add(new Double(accessWindowsValue));
			list.add(new Double(accessMobileValue));
			list.add(new Double(contentDevicesValue));
			list.add(new Double(contentDetectedValue));
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
		return list;
	}

	/**
	 * Fetches one catalog item's license and returns subscription type, license type, cost and
	 * limit, in that order. Absent fields read as "-". An empty list comes back for a blank
	 * response, a missing licenseSubscriptionType key or any error.
	 */
	private ArrayList getLicenseDetail(final String catalogItemID) {
		final ArrayList detailsList = new ArrayList();
		try {
			final String json = this.executeHttpCmd("/SAAS/jersey/manager/api/catalogitems/" + catalogItemID + "/license", "GET");
			if (json == null || json.trim().length() == 0) {
				return detailsList;
			}
			final JsonParser parser = new JsonParser();
			final JsonObject obj = (JsonObject) parser.parse(json);
			if (obj == null || !obj.has("licenseSubscriptionType")) {
				return detailsList;
			}
			final String licenseSubscriptionType = this.getValueFromObject(obj, "licenseSubscriptionType");
			final String licenseType = this.getValueFromObject(obj, "licenseType");
			final String costPerLicense = this.getValueFromObject(obj, "costPerLicense");
			final String licenseLimit = this.getValueFromObject(obj, "licenseLimit");
			if (licenseSubscriptionType == null || licenseSubscriptionType.trim().length() == 0) {
				return detailsList;
			}
			detailsList.add(licenseSubscriptionType);
			detailsList.add(licenseType);
			detailsList.add(costPerLicense);
			detailsList.add(licenseLimit);
		} catch (final Exception ex) {
			final String errInfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, errInfo);
		}
		return detailsList;
	}

	/**
	 * Splits on the literal separator string (not a regex) and trims each piece. Empty pieces are
	 * kept, so "a ~!~~!~ b" gives ["a", "", "b"]. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(final String data, final String splitter) {
		if (data == null || data.length() == 0) {
			return new ArrayList();
		}
		final ArrayList list = new ArrayList();
		int offset = 0;
		try {
			int pos;
			for (pos = data.indexOf(splitter); pos >= 0; pos = data.indexOf(splitter, offset)) {
				list.add(data.substring(offset, pos).trim());
				offset = pos + splitter.length();
			}
			// The piece after the last separator is always added, so input with no separator
			// yields a single token and n separators yield n+1 tokens.
			list.add(data.substring(offset).trim());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
