/*
 * Computes Azure usage costs for each subscription and group key, and reports for each key its
 * total cost and whether any single entry reached a configured limit. computeMeasures drives the
 * work: it lists subscriptions, takes the first billing period of each qualifying one, fetches
 * every usage-detail page through parseJson3 and collectNextLinkData, and folds the costs into
 * categoryDDHash. The parsers return strings joined with "~!~", and computeMeasures splits them
 * again by index, so the token order in each parser must match those indexes. Limits come from the
 * Limit_resource_cost parameter, which the constructor parses once.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AzrBillBySrvcTest extends AzureARMTestBase {
	
	/**
	 * Maps "subscriptionId:secondUsageToken" to a Hashtable of first usage token to summed pretax
	 * cost (Double), and is rebuilt empty at the start of each run.
	 */
	public Hashtable categoryDDHash = new Hashtable();
	/**
	 * Maps the same keys as categoryDDHash to an ArrayList of "token~!~cost" strings, one for each
	 * entry whose cost reached that key's limit.
	 */
	public Hashtable exceededResourceHash = new Hashtable();
	/**
	 * Maps a group name to a positive Double limit. The constructor fills it from
	 * Limit_resource_cost, and computeMeasures looks it up by the part of each key after the first
	 * colon.
	 */
	private Hashtable costLimitHash = new Hashtable();
	/**
	 * Set from No_of_month. A non-integer value makes Integer.parseInt throw from the constructor.
	 */
	private int noOfMonthForBilling = 1;
	
	public AzrBillBySrvcTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true;
		String tmpNoMonth = getValueForParam("No_of_month");
		if(tmpNoMonth != null && tmpNoMonth.trim().length() > 0) {
			noOfMonthForBilling = Integer.parseInt(tmpNoMonth.trim());
		}
		String costLimitStr = getValueForParam("Limit_resource_cost");
		System.out.println("["+entity+"]  costLimitStr --->" + costLimitStr);
		// Parses a comma-separated list of name:limit pairs. For example, "rgA:100,rgB:abc,rgC"
		// yields only rgA mapped to 100.0: rgB fails to parse and stays at 0, which the dval > 0
		// test rejects, and rgC has no colon.
		if(costLimitStr != null && costLimitStr.trim().length() > 0) {
			String str = costLimitStr.trim();
			StringTokenizer st = new StringTokenizer(str, ",");
			while(st.hasMoreTokens()) {
				String aline = st.nextToken().trim();
				if(aline.indexOf(":")==-1) {
					continue;
				}
				// Splits at the first colon, so the value keeps any later colons and then fails to
				// parse.
				int inx = aline.indexOf(":");
				String key = aline.substring(0, inx);
				String value = aline.substring(inx + 1);
				double dval = 0;
				try {
					dval = Double.parseDouble(value);
				}catch(Exception ex) {					
				}
				if(key != null && value!=null
						&& key.trim().length()> 0 && dval > 0) {
					costLimitHash.put(key, new Double(dval));
				}
			}
			System.out.println("["+entity+"]  costLimitHash --->" + costLimitHash);
		}
	}
	
	/**
	 * Drops the results of the last run by giving both public maps new empty instances.
	 * computeMeasures also does this when it starts.
	 */
	public void freeTest() {
		categoryDDHash = new Hashtable();
		exceededResourceHash = new Hashtable();
	}
	
	/**
	 * Resets both result maps so that the measures of one run never include costs from an earlier
	 * run. Any exception inside the run is logged and ends the run, keeping the measures already
	 * added.
	 */
	public void computeMeasures(Hashtable measureParams) {
		categoryDDHash = new Hashtable();
		exceededResourceHash = new Hashtable();
		try {
			// Authentication must happen before any request below. A null or empty resGrpTable
			// from the base class ends the run with no measures.
			getAuthendication();
			if(resGrpTable == null || resGrpTable.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
				}
				return; 
			}
			String subscriptionURL = "subscriptions?api-version=2015-01-01";
			double subscrDTBD[] = new double[8];
			subscrDTBD[0] = -5;
			String subScripData = executeCmdForSubscription(subscriptionURL);
			if (subScripData != null && subScripData.trim().length() != 0) {
				subScripData = subScripData.trim();
				if (isDebugOn) {
					System.out.println("[" + entity + "] subScripData: " + subScripData);
				}
			}else {
				if (isDebugOn) {
					System.out.println("[" + entity + "] subScripData is null or empty. So return!");
				}
				return; 
			}
			// Each element is "subscriptionId~!~displayName", as built by parseJsonOutSub.
			ArrayList subScriptList = parseJsonOutSub(subScripData);
			if (subScriptList == null || subScriptList.size() == 0)
				return;
			double finalAllCost = 0;
			double finalTotExceededCost = 0;
			double totTrxMin1 = 0;
			double totTrxTm1 = 0;
			int subscripLen = subScriptList.size();
			for (int kl = 0; kl < subscripLen; kl++) {
				double totTrxMin = 0;
				double totTrxTm = 0;
				String aline = (String) subScriptList.get(kl);
				if (aline == null || aline.trim().length() == 0)
					continue;
				aline = aline.trim();
				if (isDebugOn)
					System.out.println("[" + entity + "] aline--> " + aline);
				ArrayList tmpSubList = this.myTokenizer(aline, "~!~");
				if(tmpSubList == null || tmpSubList.size() < 2) {
					continue;
				}
				String subScId = (String) tmpSubList.get(0);
				// This is the second token from parseJsonOutSub, the display name. An empty value
				// or "Pay-As-You-Go" (ignoring case) lets the subscription through; any other
				// value skips it with a console message.
				String howToPayOfsubScription = (String) tmpSubList.get(1);
				if(subScId == null || subScId.trim().length() == 0) {
					continue;
				}
				subScId = subScId.trim();
				if (howToPayOfsubScription == null
						|| howToPayOfsubScription.trim().length() <= 0
						|| howToPayOfsubScription.trim().equalsIgnoreCase(
								"Pay-As-You-Go")) {
					//skip
				}else {
					System.out
					.println("["
							+ entity
							+ "] Azure Consumption Api is unsupported for this subscription type, hence so reurn!");
					continue;
				}
				String urlPartOne = "providers/Microsoft.Billing/billingPeriods?api-version=2018-03-01-preview";
				String billingPeriodOutput = this.connectHttpClientAndExecuteCmd(
						urlPartOne, subScId);
				String billingPeriodFinalData = null;
				if (billingPeriodOutput != null
						&& billingPeriodOutput.trim().length() > 0) {
					String billingPeriodData = billingPeriodOutput.trim();
					if (isDebugOn) {
						System.out.println("[" + entity + "] billingPeriodData: "
								+ billingPeriodData);
					}
					// Becomes "name~!~start/end~!~start~!~end" for the first billing period
					// returned, or "" when that period is missing or cannot be read, in which case
					// the subscription is skipped.
					billingPeriodFinalData = this.parseJsonOut1(billingPeriodData);
				}
				if (billingPeriodFinalData == null
						|| billingPeriodFinalData.trim().length() == 0) {
					continue;
				}

				ArrayList tmpBillArr = this.myTokenizer(billingPeriodFinalData,
						"~!~");
				if (tmpBillArr == null || tmpBillArr.size() < 4) {
					continue;
				}
				String billPerod = (String) tmpBillArr.get(0);
				String billPerId = (String) tmpBillArr.get(1);
				String billPerStDt = (String) tmpBillArr.get(2);
				String billPerEnDt = (String) tmpBillArr.get(3);
				// Widens the dates to whole days: usage must start at or after midnight on the
				// start date and end before 23:59:59 on the end date.
				String filterQryStartDt = billPerStDt + "T00:00:00.0000000Z";
				String filterQryEndDt = billPerEnDt + "T23:59:59.0000000Z";
				urlPartOne = "/providers/Microsoft.Consumption/usageDetails?"
						+ "$filter=properties/usageStart ge '"
						+ filterQryStartDt + "' AND properties/usageEnd lt '"
						+ filterQryEndDt
						+ "'&$expand=meterDetails,additionalProperties"
						+ "&api-version=2018-08-31";

				String billUsageOutput = this.connectHttpClientAndExecuteCmd(urlPartOne, subScId);
				ArrayList billUsageMetricList = null;
				if (isDebugOn) {
					System.out.println("[" + entity + "]out billUsageOutput-->"
							+ billUsageOutput);
				}
				if (billUsageOutput != null && billUsageOutput.length() > 0) {
					// parseJson3 follows every nextLink before returning, so this list covers all
					// pages of the usage details.
					billUsageMetricList = parseJson3(billUsageOutput);
					if (isDebugOn) {
						System.out.println("[" + entity
								+ "]out billUsageMetricList-->"
								+ billUsageMetricList);
					}
				}
				if (billUsageMetricList == null || billUsageMetricList.size() == 0) {
					continue;
				}
				double totCostForPerSsubscrip = 0;
				double totalExceededRsource = 0;
				double exceededTrxVolumes = 0;
				double exceededTrxTimes = 0;
				double exceededScsBytesNetWork = 0;
				double exceededFileBytesNetWork = 0;
				int usageMetLen = billUsageMetricList.size();
				for (int k = 0; k < usageMetLen; k++) {
					String srvcNamewithRUCData = (String) billUsageMetricList.get(k);
					if (srvcNamewithRUCData == null
							|| srvcNamewithRUCData.trim().length() == 0)
						continue;
					ArrayList tmpUsgDataAry = this.myTokenizer(
							srvcNamewithRUCData, "~!~");
					if (tmpUsgDataAry == null || tmpUsgDataAry.size() < 3) {
						continue;
					}
					// Tokens come from parseJson3 in the order instance name, meter category,
					// pretax cost. The first token becomes the inner key, and the second forms the
					// outer key with the subscription id.
					String serviceName = (String) tmpUsgDataAry.get(0);
					String resGroup = (String) tmpUsgDataAry.get(1);
					String pretaxCostStr = (String) tmpUsgDataAry.get(2);
					// An unparseable cost counts as 0 but still creates or keeps an entry for the
					// service.
					double pretaxCost = getDoubleValueForBill(pretaxCostStr);
					totCostForPerSsubscrip = totCostForPerSsubscrip
							+ pretaxCost;
					Hashtable billCatHash = (Hashtable) categoryDDHash.get(subScId + ":" + resGroup);
					if (billCatHash == null) {
						billCatHash = new Hashtable();
					}
					double pretaxCost1 = pretaxCost;
					// Costs for the same key and token are summed only when the stored value is
					// positive. For example, 2.0 then 3.5 gives 5.5, but a stored -1.0 followed by
					// 3.0 gives 3.0.
					Double costValue = (Double) billCatHash.get(serviceName);
					if (costValue != null) {
						double thevalue = costValue.doubleValue();
						if (thevalue > 0) {
							pretaxCost1 = pretaxCost + thevalue;
						}
					}
					billCatHash.put(serviceName, new Double(pretaxCost1));
					categoryDDHash.put(subScId + ":" + resGroup, billCatHash);
				}

				// This scan covers only the keys of the current subscription, so keys from
				// earlier subscriptions are not measured again.
				Enumeration enkey = categoryDDHash.keys();
				Object obkey = null;
				while (enkey.hasMoreElements()) {
					String thekey = (String) enkey.nextElement();
					if (thekey == null || thekey.trim().length() == 0) {
						continue;
					}
					thekey = thekey.trim();
					if (!thekey.startsWith(subScId + ":")) {
						continue;
					}
					String subscripId_resGrp = thekey;
					int inx = thekey.indexOf(":");
					// Everything after the first colon is taken as the group name used to look up
					// a limit.
					String tmpresgrp = thekey.substring(inx + 1);
					if (tmpresgrp == null || tmpresgrp.trim().length() == 0) {
						continue;
					}
					tmpresgrp = tmpresgrp.trim();
					
					// cost limit configured for this resource group, if any
					Double theLimit = (Double)costLimitHash.get(tmpresgrp);
					double costLimit = 0;
					boolean isLimit = false;
					if(theLimit != null) {
						costLimit = theLimit.doubleValue();
						isLimit = true;
					}
					
					// The total covers every token under the key. Tokens at or above the limit are
					// also recorded in exceededResourceHash. For example, with limit 10 and costs
					// 4 and 12, the list gets "svc~!~12.0", the total is 16, and the flag below
					// becomes 1.
					double totOneRelCost = 0;
					double totalExceededRsource1 = 0;
					Hashtable tmpHash = (Hashtable) categoryDDHash.get(subscripId_resGrp);
					Enumeration tmpEn = tmpHash.keys();
					while (tmpEn.hasMoreElements()) {
						String thekey1 = (String) tmpEn.nextElement();
						if (thekey1 == null || thekey1.trim().length() == 0) {
							continue;
						}
						thekey1 = thekey1.trim();
						Double costDouble = (Double) tmpHash.get(thekey1);
						if (costDouble == null)
							continue;
						double theCost = costDouble.doubleValue();
						// The test uses >=, so a cost equal to the limit counts as exceeded.
						// Without a configured limit, nothing is recorded.
						if(isLimit && theCost >= costLimit) {
							String reason = thekey1 + "~!~" + theCost;
							ArrayList tmpReasonAry = (ArrayList)exceededResourceHash.get(subscripId_resGrp);
							if(tmpReasonAry == null ) {
								tmpReasonAry = new ArrayList();
							}
							tmpReasonAry.add(reason);
							exceededResourceHash.put(subscripId_resGrp, tmpReasonAry);
						}
						totOneRelCost = totOneRelCost + theCost;
					}

					ArrayList reslimitRes = (ArrayList)exceededResourceHash.get(subscripId_resGrp);
					double toalExceedRes = 0;
					if(reslimitRes != null && reslimitRes.size() > 0) {
						toalExceedRes = 1;
					}
					ArrayList myList = new ArrayList();
					myList.add(new Double(totOneRelCost));
					myList.add(new Double(toalExceedRes));
					// Adds one measure row per key, holding the total cost and 1 or 0 for whether
					// any entry reached the limit.
					this.addNewMeasure(subscripId_resGrp, myList);
				}

			}

		} catch (Exception ex) {
			if (isDebugOn) {
				System.out.println("[" + entity+ "] computeMeasures(-) Exception occured " + ex);
			}
			String errorinfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", errorinfo);
		}
    }
	
	/**
	 * Reads only the first element of "value". A missing "name" or date field throws; the
	 * exception is logged and "" is returned.
	 */
	private String parseJsonOut1(String aline) {
		String retStr = "";
		try {
			JsonObject obj = getParsedJsonObject(aline);
			if (obj == null) {return retStr;}
			JsonArray jsonArr = (JsonArray) obj.get("value");
			if (jsonArr == null || jsonArr.size() == 0) { return retStr; }
			if (jsonArr.size() < 1) { return retStr; }
			String name = "";
			String properties = "";
			String billingPeriodStartDate = "";
			String billingPeriodEndDate = "";
			String id = "";
			Object ob2 = jsonArr.get(0);
			if (ob2 == null) {	return retStr; }
			JsonObject thesrJsonObj = (JsonObject) ob2;
			if (thesrJsonObj.has("id") == false) {return retStr; }
			name = replace(thesrJsonObj.get("name").toString(), "\"", "");
			if (thesrJsonObj.has("properties") == true) {
				JsonObject properties1 = thesrJsonObj.get("properties").getAsJsonObject();
				billingPeriodStartDate = replace(properties1.get("billingPeriodStartDate").toString(), "\"", "");
				billingPeriodEndDate = replace(properties1.get("billingPeriodEndDate").toString(),"\"", "");
			} // end of thesrJsonObj's has of properties

			// The same dates appear twice: first joined by "/" as the period id, then as separate
			// tokens that computeMeasures reads at indexes 2 and 3.
			retStr = name + "~!~" + billingPeriodStartDate + "/" + billingPeriodEndDate + "~!~" + billingPeriodStartDate + "~!~" + billingPeriodEndDate;
		} catch (Exception ex) {
			String errorinfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorinfo);
		}
		return retStr;
	}
	

    /**
     * Collects the first page and all following pages before parsing any of them. It then returns
     * one "instanceName~!~meterCategory~!~pretaxCost" string for each entry that has both "id" and
     * "properties".
     */
    private ArrayList parseJson3(String aline) {
		ArrayList retList = new ArrayList();
		ArrayList fullJsonList = new ArrayList();
		try {
			JsonObject obj = getParsedJsonObject(aline);
			String nextLink = "";
			boolean testNxtLnk = false;
			// If obj is null, this call throws; the catch logs the error and an empty list is
			// returned.
			if (obj.has("nextLink") == true) {
				nextLink = replace(obj.get("nextLink").toString(), "\"", "");
			}
			if (isDebugOn) {
				System.out.println("[AzrBillBySrvcTest] nextlink -->" + nextLink);
			}
			if (nextLink != null && nextLink.trim().length() > 0) {
				nextLink = nextLink.trim();
				testNxtLnk = true;
			}
			fullJsonList.add(aline);
			if (testNxtLnk) {
				collectNextLinkData(nextLink, fullJsonList);
			}
			if (fullJsonList == null || fullJsonList.size() == 0) {return new ArrayList(); }
			int fullsize = fullJsonList.size();
			for (int ff = 0; ff < fullsize; ff++) {
				aline = (String) fullJsonList.get(ff);
				if (aline == null || aline.trim().length() == 0) {continue; }
				obj = getParsedJsonObject(aline.trim());
				JsonArray jsonArr = (JsonArray) obj.get("value");
				// A page with an empty "value" stops parsing and returns only the entries from
				// earlier pages.
				if (jsonArr == null || jsonArr.size() == 0) {
					if (isDebugOn) {
						System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
					}
					return retList;
				}
				int len = jsonArr.size();
				String id = "";
				String name = "";
				String type = "";
				String kind = "";
				String properties = "";
				String etag = "";
				String accountId = "";
				String date = "";
				String product = "";
				String resourceGroup = "";
				String location = "";
				String itemName = "";
				String meterCategory = "";
				String meterSubCategory = "";
				String meterId = "";
				String orderNumber = "";
				String costCenter = "";
				String additionalProperties = "";
				String resourceRate = "";
				String extendedCost = "";

				String resourceId = "";
				String resourceName = "";
				String pretaxCostSt = "";

				for (int i = 0; i < len; i++) {
					Object ob2 = jsonArr.get(i);
					if (ob2 == null) continue;
					JsonObject thesrJsonObj = (JsonObject) ob2;
					if (thesrJsonObj.has("id") == false)
						continue;
					// These fields are reset for each entry, so a field missing from an entry
					// gives "" rather than the previous entry's value.
					resourceId = "";
					resourceName = "";
					pretaxCostSt = "";
					meterCategory = "";
					String tief = "";
					String producr_proximity = "";
					String requested_product = "";
					String sacTrack = "N/A";
					String cplSt = "N/A";
					String scsPStr = "N/A";
					if (thesrJsonObj.has("properties") == true) {
						JsonObject properties1 = thesrJsonObj.get("properties")
								.getAsJsonObject();
						if (properties1.has("pretaxCost")) {
							pretaxCostSt = replace(properties1.get("pretaxCost").toString(),"\"", "");
						}
						if (properties1.has("instanceName")) {
							resourceName = replace(properties1.get("instanceName").toString(),"\"", "");
						}
						if (properties1.has("meterDetails")) {
							String trxMin = "";
							String trxTime = "";
							String scsBytNT = "";
							JsonObject meterDetails1 = properties1
									.get("meterDetails").getAsJsonObject();
							if (meterDetails1.has("meterCategory")) {
								meterCategory = replace(meterDetails1.get("meterCategory").toString(),"\"", "");
							}
							if (meterDetails1.has("meterSubCategory")) {
								meterSubCategory = replace(meterDetails1.get("meterSubCategory").toString(),"\"", "");
							}
						}
						// Entries without "properties" add nothing. Within properties, absent
						// fields appear as empty tokens, which keeps the three-token layout that
						// computeMeasures depends on.
						retList.add(resourceName + "~!~" + meterCategory + "~!~"+ pretaxCostSt); 
						
					}// end of has properties
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			String errorinfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", errorinfo);
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "]UsageMetricList-->"+ retList);
			System.out.println("[" + entity + "]UsageMetricList size-->"+ retList.size());
		}
		return retList;
	}

	/**
	 * Appends each fetched page to newStrList in order, recursing once per further nextLink. It
	 * stops on an empty response or when no link follows, and an exception ends paging while
	 * keeping the pages already added.
	 */
	private void collectNextLinkData(String nextLink, ArrayList newStrList) {
		try {
			boolean testNxtLnk = false;
			String tmpStr1 = executeCmdForNextLink(nextLink);
			if (tmpStr1 == null || tmpStr1.trim().length() == 0) {
				return;
			}
			tmpStr1 = tmpStr1.trim();
			JsonObject pageJson = getParsedJsonObject(tmpStr1);
			String followingLink = "";
			if (pageJson.has("nextLink") == true) {
				followingLink = replace(pageJson.get("nextLink").toString(), "\"", "");
			}
			if (followingLink != null && followingLink.trim().length() > 0) {
				followingLink = followingLink.trim();
				testNxtLnk = true;
			}
			newStrList.add(tmpStr1);
			if (testNxtLnk) {
				collectNextLinkData(followingLink, newStrList);
			}
		} catch (Exception ex) {
			String errorinfo = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, errorinfo);
		}
	}

    /**
     * Returns "subscriptionId~!~displayName" for each subscription with a non-empty id. A missing
     * display name gives an empty second token.
     */
    private ArrayList parseJsonOutSub(String aline) {
		ArrayList retList = new ArrayList();
		try {
			JsonObject obj = getParsedJsonObject(aline);
			JsonArray jsonArr = (JsonArray) obj.get("value");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
				}
				return retList;
			}
			int len = jsonArr.size();
			for (int i = 0; i < len; i++) {
				Object ob = jsonArr.get(i);
				if (ob == null)
					continue;
				JsonObject jsubObj = (JsonObject) ob;
				String subscriptionId = "";
				String displayName = "";
				if (jsubObj.has("subscriptionId") == true) {
					subscriptionId = replace(jsubObj.get("subscriptionId").toString(), "\"", "");
				}
				if (subscriptionId == null || subscriptionId.trim().length() == 0) {
					continue;
				}
				if (jsubObj.has("displayName") == true) {
					displayName = replace(jsubObj.get("displayName").toString(), "\"", "");
				}
				subscriptionId = subscriptionId.trim();
				displayName = displayName.trim();
				retList.add(subscriptionId + "~!~" + displayName);
			}
		} catch (Exception ex) {
			if (isDebugOn) {
				System.out.println("[" + entity + "] parseJsonOut(-) Exception occured " + ex);
			}
			String errorinfo = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorinfo);
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "] parseJsonOut(-) list: "+ retList);
		}
		return retList;
	}
	/**
	 * Tries a plain parse first. If the string contains a comma, it retries with commas turned
	 * into periods, so "12,5" gives 12.5. Otherwise it retries with periods turned into commas.
	 * Any failed retry prints a stack trace and returns 0, as does null or blank input.
	 */
	public double getDoubleValueForBill(String increase) {
		if (increase == null || increase.trim().length() == 0) { return 0; }
		double inc = 0;
		try {
			inc = Double.parseDouble(increase);
		} catch (Exception ios) {
			if (increase.indexOf(",") >= 0) {
				String swapped = increase.replace(',', '.');
				try {
					inc = Double.parseDouble(swapped);
				} catch (Exception ios2) {
					ios2.printStackTrace();
				}
			} else {
				String swapped = increase.replace('.', ',');
				try {
					inc = Double.parseDouble(swapped);
				} catch (Exception ios2) {
					ios2.printStackTrace();
				}
			}
		}
		return inc;
	}

	/**
	 * With places <= 0 it rounds half away from zero to a whole number, so -3.7 becomes -4.0.
	 * Otherwise it adds half a unit in the last place and builds the digits as text.
	 */
	private double roundValue(double d, int places) {
		if (places <= 0) {
			String tmp = "" + ((int) (d + (d > 0 ? 0.5 : -0.5)));
			return new Double(tmp).doubleValue();
		}
		String s = "";
		if (d < 0) {
			s += "-";
			d = -d;
		}
		double factor = Math.pow(10, -1 * places);
		d = d + 0.5 * factor;
		String s1 = "";
		if (d > 1) {
			long itmp = (long) d;
			s1 = s + itmp;
			d = d - itmp;
		} else {
			s1 = s + "0";
		}
		if (d > 0.0d) {
			s1 += ".";
			// Adding 1 before scaling keeps leading zeros. A fraction of 0.05 at two places
			// becomes 105, and dropping its first digit leaves "05".
			long itmp = (long) ((d + 1) * Math.pow(10, places));
			String s2 = "" + itmp;
			s1 += s2.substring(1);
		}
		// The result of EgDbInfo.formatValue is used when it is non-empty; otherwise the text
		// built here is parsed.
		String formatted = EgDbInfo.formatValue(s1);
		if (formatted != null && formatted.trim().length() != 0) {
			return new Double(formatted).doubleValue();
		}
		return new Double(s1).doubleValue();
	}

	/**
	 * Runs a single measurement with the command-line arguments and an empty parameter table.
	 */
	public static void main(String[] args) {
        AzrBillBySrvcTest test = new AzrBillBySrvcTest(args);
        test.computeMeasures(new Hashtable());
    }
}
