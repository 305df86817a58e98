/*
 * Computes CloudTrail event counts for each trail. Each run fetches trail records through an
 * AWSTrailS3Base and groups them by event name in getEvents. It then sorts those groups into
 * categories using filter rules that getEventFilterTypes parses from the agent's eg_tests.ini. For
 * every trail it reports a pair of values, NoEvtsOK then NoEvtsError, keyed "trail:category", plus
 * an "All" total and an "Others" category for events no rule claims. It also rebuilds two detail
 * tables of "~!~"-joined event lines per key, and the flags read in the constructor decide which
 * keys are emitted.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This monitor provides cloudtrail event (management and data) measures information:
 * NoEvtsOK, NoEvtsError.
 * <p/>
 * <p/>
 * The NoEvtsOK represents the number of events corresponding to allowed event list
 * under event category and
 * NoEvtsError represents the number of error events present in the CloudTrail
 * for the event category.
 * <p/>
 */
class AWSCldTrailEvtTest extends AWSEc2CloudBase
{
	/**
	 * Modification time and length of eg_tests.ini, recorded when getEventFilterTypes last parsed
	 * it.
	 */
	private long testini_lastModified = 0;
	private long testini_lastSize = 0;
	/**
	 * Maps each category name to a two-element Vector from the CloudTrailEventFilterTypes section:
	 * the type list first, then the exclusion list.
	 */
	private java.util.Hashtable ht_TrailEventFilters;
	/**
	 * Maps each category name to the event names listed for it in the CloudTrailEvents section.
	 */
	private java.util.Hashtable ht_EventTypesFromTestIni;

	/**
	 * When true, an extra "trail:All" measure sums every category for the trail.
	 */
	boolean isToShowAllEvents = true;
	public boolean showInfoDD = false;
	/**
	 * Only read when isToShowAllEvents is set; then per-category measures are suppressed and just
	 * the All measure is emitted.
	 */
	boolean isToShowOnlyAllEvents = false;

	private boolean isCollectData = false;

	/**
	 * Keyed "trail:category"; holds the "~!~" lines of events counted as OK, while
	 * ht_DD_totalErors holds those counted as errors. Both are replaced with new tables on each
	 * computeMeasures call that finds trail data.
	 */
	public Hashtable ht_DD_totalEvts = new Hashtable();
	public Hashtable ht_DD_totalErors = new Hashtable();

	/**
	 * Source of the raw trail records; built from the connection info and reporting name that the
	 * superclass constructor sets up.
	 */
	AWSTrailS3Base trailBase = null;

	public AWSCldTrailEvtTest(String[] args)
	{
		super(args);
		// showAllEvents is on when absent; for example "Yes" turns it on, while "no" or "1" turns
		// it off.
		String val = getValueForParam("showAllEvents");
		if(val != null)
		{
			if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes"))
			{
				isToShowAllEvents = true;
			}
			else
				isToShowAllEvents = false;
		}
		else
			isToShowAllEvents = true;


		// Show_information_DD is on only for "true" or "yes" in any case; absent means off.
		val = getValueForParam("Show_information_DD");
		if(val != null && (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes")))
		{
			showInfoDD = true;
		}
		else
			showInfoDD = false;


		// showAllOnly is ignored unless showAllEvents is on, so isToShowOnlyAllEvents otherwise
		// stays false.
		if(isToShowAllEvents)
		{
			val = getValueForParam("showAllOnly");
			if(val != null && (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes")))
			{
				isToShowOnlyAllEvents = true;
			}
			else
				isToShowOnlyAllEvents = false;
		}
		isNewDynamicInfoTest = true;

		System.out.println(reportingName + " [AWSCldTrailEvtTest] inside constructor...");

		trailBase = new AWSTrailS3Base(cInfo, reportingName);
	}

	/**
	 * Parses two sections of eg_tests.ini under the agent install directory. Returns a Vector of
	 * two Hashtables, the category filters then the category event lists, and also stores them in
	 * the matching fields.
	 */
	private Vector getEventFilterTypes()
	{
		java.io.File inifile = null;
		java.util.Hashtable filetypeStore = null;
		filetypeStore = null;
		String filename = EgInstallInfo.getInstallDir() + "/agent/config/" + "eg_tests.ini";
		inifile = new java.io.File(filename);

		IniFile ini = null;

		if(testini_lastModified == inifile.lastModified() && testini_lastSize == inifile.length())
		{
			if(filetypeStore != null)
			{
				Vector v = new Vector();
				v.add(ht_TrailEventFilters);
				v.add(ht_EventTypesFromTestIni);
				return v;
			}
			else
				ini = new IniFile(filename);
		}

		// Records the file's time and size as of this parse.
		ini = new IniFile(filename);
		testini_lastModified = inifile.lastModified();
		testini_lastSize = inifile.length();

		ht_TrailEventFilters = new java.util.Hashtable();
		String section = "CloudTrailEventFilterTypes";
		int i = 0;
		filetypeStore = null;
		String[] localeVars = ini.getVariables(section);
		if(localeVars != null)
		{
			for(i = 0; i < localeVars.length; i++)
			{
				String val = ini.getValue(section, localeVars[i]);
				if(val != null)
				{
					// Each value is "types:exclusions" split at colons. A value with fewer than
					// two non-empty parts is skipped, and any part after the second is ignored.
					// For example "ConsoleLogin, AssumeRole : none" gives types [ConsoleLogin,
					// AssumeRole] and exclusions [none].
					StringTokenizer st = new StringTokenizer(val, ":");
					if(st.countTokens() >= 2)
					{
						String fields = st.nextToken().trim();
						String exfields = st.nextToken().trim();
						Vector v_fields = new Vector();
						if(fields != null)
						{
							// Splits on commas, trims each name and keeps only the first copy of a
							// duplicate.
							StringTokenizer stt = new StringTokenizer(fields, ",");
							int f_totalelement = stt.countTokens();
							for(int j = 0; j < f_totalelement; j++)
							{
								String field = stt.nextToken().trim();
								if(!v_fields.contains(field))
									v_fields.add(field);
							}
						}

						Vector v_exfields = new Vector();
						if(exfields != null)
						{
							StringTokenizer stt = new StringTokenizer(exfields, ",");
							int f_totalelement = stt.countTokens();
							for(int j = 0; j < f_totalelement; j++)
							{
								String field = stt.nextToken().trim();
								if(!v_exfields.contains(field))
									v_exfields.add(field);
							}
						}

						String name = null;
						Vector v_final = null;
						// Only variables named "AWSCldTrailEvtTest:<category>" are kept; the
						// category is the text after the prefix, so "AWSCldTrailEvtTest:Login" is
						// stored under "Login".
						if(localeVars[i].startsWith("AWSCldTrailEvtTest:"))
						{
							//extract the category name.
							name = localeVars[i].substring("AWSCldTrailEvtTest:".length(), localeVars[i].length());
							if(name != null)
							{
								v_final = new Vector();
								v_final.add(v_fields);
								v_final.add(v_exfields);
								ht_TrailEventFilters.put(name, v_final);
							}
						}

					}
				}
			}
		}

		// Rebuilt on each parse, so a category removed from the file no longer appears.
		ht_EventTypesFromTestIni = new java.util.Hashtable();
		section = "CloudTrailEvents";
		localeVars = ini.getVariables(section);
		if(localeVars != null)
		{
			for(i = 0; i < localeVars.length; i++)
			{

				String val = ini.getValue(section, localeVars[i]);
				// A variable whose value is null still registers its category, with an empty list.
				Vector v_events = new Vector();
				if(val != null)
				{
					// Comma list of event names, trimmed and deduplicated in the order first seen;
					// computeMeasures later compares them to event names ignoring case.
					StringTokenizer st = new StringTokenizer(val, ",");
					int total = st.countTokens();
					if(total > 0)
					{
						for(int k = 0; k < total; k++)
						{
							String str = st.nextToken().trim();
							if(str != null)
							{
								if(!v_events.contains(str))
									v_events.add(str);
							}
						}
					}
				}

				String name = null;
				if(localeVars[i].startsWith("AWSCldTrailEvtTest:"))
				{
					//extract the category name.
					name = localeVars[i].substring("AWSCldTrailEvtTest:".length(), localeVars[i].length());
					if(name != null)
					{
						ht_EventTypesFromTestIni.put(name, v_events);
					}
				}
			}
		}

		Vector v = new Vector();
		v.add(ht_TrailEventFilters);
		v.add(ht_EventTypesFromTestIni);
		return v;
	}

	/**
	 * For each trail, groups its records and lets each configured category claim or drop groups.
	 * Whatever is left goes under Others, and OK and error events are then counted per category
	 * and reported through addNewMeasure.
	 */
	@Override
	public void computeMeasures(java.util.Hashtable hashtable)
	{

		Hashtable ht_trail_data = null;

		// Nothing is reported for any trail when collection fails or yields an empty table.
		isCollectData = trailBase.collectAWSTrailData();

		if(isCollectData)
			ht_trail_data = trailBase.getTrailData();

		if(ht_trail_data == null || ht_trail_data.size() == 0)
		{
			System.out.println(reportingName + " [AWSCldTrailEvtTest] ht_trail_data : " + ht_trail_data);
			return;
		}


		// Filters are re-read on each call, once trail data is known to exist.
		Vector v = getEventFilterTypes();

		// The detail tables are rebuilt here so they hold only events from this run.
		ht_DD_totalErors = new Hashtable();
		ht_DD_totalEvts = new Hashtable();

		if(v != null && v.size() >= 2)
		{
			ht_TrailEventFilters = (Hashtable) v.get(0);
			ht_EventTypesFromTestIni = (Hashtable) v.get(1);
		}

		if(ht_trail_data != null)
		{
			Enumeration logInstances = ht_trail_data.keys();
			while(logInstances.hasMoreElements())
			{
				String trailname = (String) logInstances.nextElement();

				if(trailname == null)
					continue;

				ArrayList al_srvData = null;
				al_srvData = (ArrayList) ht_trail_data.get(trailname);

				java.util.Hashtable ht_events = new Hashtable();
				java.util.Hashtable ht_events_filter = new Hashtable();

				if(al_srvData == null || al_srvData.size() == 0)
					continue;

				// Keys are event names, or AccessDenied and UnauthorizedOperation for records
				// whose error code contains those words; each value is a Vector of record
				// Hashtables.
				ht_events = getEvents(al_srvData);

				if(ht_events == null || ht_events.size() == 0)
					continue;


				// Categories are visited in Hashtable key order, which is unspecified. A group
				// moved or dropped by one category is removed from ht_events, so categories
				// visited later no longer see it.
				if(ht_TrailEventFilters != null && ht_TrailEventFilters.size() > 0)
				{

					Enumeration events = ht_TrailEventFilters.keys();
					while(events.hasMoreElements())
					{
						String str = (String) events.nextElement();

						// v_e_types is null when the category has no CloudTrailEvents entry; the
						// list-based rules below are then skipped.
						Vector v_e_types = (Vector) ht_EventTypesFromTestIni.get(str);
						Vector v_filter = (Vector) ht_TrailEventFilters.get(str);
						Vector v_fields = null;
						Vector v_exfields = null;
						if(v_filter != null && v_filter.size() >= 2)
						{
							v_fields = (Vector) v_filter.get(0);
							v_exfields = (Vector) v_filter.get(1);
						}

						Vector v_eve_noprivilge = null;
						Vector v_eve_privilge = null;
						if(v_exfields == null)
							v_exfields = new Vector();
						if(v_fields == null)
							v_fields = new Vector();

						v_eve_noprivilge = new Vector();
						v_eve_privilge = new Vector();

						// Each type entry is applied in turn to the groups still left in
						// ht_events.
						if(v_fields != null && v_fields.size() > 0)
						{
							int total = v_fields.size();

							for(int i = 0; i < total; i++)
							{
								String eve_type = (String) v_fields.get(i);

								//type none with exclusion all: drop the events listed for this category

								if(eve_type.equalsIgnoreCase("none") && (v_exfields.contains("all") || v_exfields.contains("ALL")))
								{
									if(ht_events != null && ht_events.size() > 0)
									{
										Enumeration events_list = ht_events.keys();
										while(events_list.hasMoreElements())
										{
											String eve_name = (String) events_list.nextElement();

											if(v_e_types != null && v_e_types.size() > 0)
											{

												for(int k = 0, ii = v_e_types.size(); k < ii; k++)
												{
													if(((String) v_e_types.get(k)).equalsIgnoreCase(eve_name))
													{
														//found existing.

														ht_events.remove(eve_name);
														break;
													}
												}
											}
										}
									}
								}
								else
								{

									if(ht_events != null && ht_events.size() > 0)
									{
										Enumeration events_list = ht_events.keys();
										while(events_list.hasMoreElements())
										{
											String eve_name = (String) events_list.nextElement();

											// A group whose name appears in the exclusion list
											// with exactly the same case is dropped.
											if(v_exfields.contains(eve_name))
											{
												ht_events.remove(eve_name);
												continue;
											}

											//exclusion none and event not named in the type list:
											// drop it if it is listed for this category.
											if(v_exfields.contains("none") && (!v_fields.contains(eve_name)) && !v_fields.contains("all") && v_e_types != null && v_e_types.size() > 0)
											{
												//check for existing and drop it
												boolean flag = false;

												// With exclusion none, a listed event that the types
												// neither name nor cover with "all" (exact case) is
												// dropped here. For example, with types
												// [CreateUser], exclusions [none] and list
												// [CreateUser, DeleteUser], a DeleteUser group is
												// dropped while CreateUser is kept for the match
												// below.
												for(int k = 0, ii = v_e_types.size(); k < ii; k++)
												{
													if(((String) v_e_types.get(k)).equalsIgnoreCase(eve_name))
													{
														//found existing.

														ht_events.remove(eve_name);
														flag = true;
														break;
													}
												}
												if(flag)
													continue;
											}

											//for type all, group only the events from the given type list.

											if(eve_type.equalsIgnoreCase("all"))
											{

												// Type all moves a group into the category when its
												// name is in the category list, ignoring case; with
												// no list, nothing is claimed.
												if(v_e_types != null && v_e_types.size() > 0)
												{

													boolean flag = false;

													for(int k = 0, ii = v_e_types.size(); k < ii; k++)
													{
														if(((String) v_e_types.get(k)).equalsIgnoreCase(eve_name))
														{
															//found existing.
															Vector v_events = (Vector) ht_events.get(eve_name);
															// Appends to the category's Vector, so several
															// groups accumulate under one category.
															if(ht_events_filter.containsKey(str))
															{
																Vector v_final_1 = (Vector) ht_events_filter.get(str);
																if(v_final_1 == null)
																	v_final_1 = new Vector();

																v_final_1.addAll(v_events);
																ht_events_filter.put(str, v_final_1);
															}
															else
															{
																Vector v_final = new Vector();
																v_final.addAll(v_events);
																ht_events_filter.put(str, v_final);

															}

															ht_events.remove(eve_name);
															flag = true;
															break;
														}
													}

												}
											}
											else if(eve_name.equalsIgnoreCase(eve_type))
											{
												// Otherwise, a type that names the event (ignoring
												// case) moves that group into the category; for
												// example, type "consolelogin" claims the
												// ConsoleLogin group.
												Vector v_events = (Vector) ht_events.get(eve_name);
												if(ht_events_filter.containsKey(str))
												{
													Vector v_final_1 = (Vector) ht_events_filter.get(str);
													if(v_final_1 == null)
														v_final_1 = new Vector();

													v_final_1.addAll(v_events);
													ht_events_filter.put(str, v_final_1);
												}
												else
												{
													Vector v_final = new Vector();
													v_final.addAll(v_events);
													ht_events_filter.put(str, v_final);

												}

												ht_events.remove(eve_name);

											}

										}
									}
								}
							}

						}

					}
				}

				//if there are events, that are left out place it in a non listed one

				Vector v_final = null;
				// Every group that no category claimed or dropped ends up in Others, which is then
				// counted like any configured category.
				if(ht_events != null && ht_events.size() > 0)
				{

					v_final = new Vector();


					Enumeration events = ht_events.keys();
					while(events.hasMoreElements())
					{
						String eve_name = (String) events.nextElement();
						Vector v_events = (Vector) ht_events.get(eve_name);
						if(ht_events_filter.containsKey("Others"))
						{
							Vector v_final_1 = (Vector) ht_events_filter.get("Others");
							if(v_final_1 == null)
								v_final_1 = new Vector();

							v_final_1.addAll(v_events);
							ht_events_filter.put("Others", v_final_1);
						}
						else
						{
							Vector v_final_1 = new Vector();
							v_final_1.addAll(v_events);
							ht_events_filter.put("Others", v_final_1);

						}

					}
				}

				String mkey = "";

				// Reached when every group was dropped by exclusions. Each configured category,
				// and All when enabled, then gets 0 OK and 0 errors for this trail.
				if(ht_events_filter == null || ht_events_filter.size() == 0)
				{
					double NoEvtsOK = 0.0;
					double NoEvtsError = 0.0;

					ArrayList al_result = new ArrayList();
					al_result.add(new Double(NoEvtsOK));
					al_result.add(new Double(NoEvtsError));

					Enumeration events_list = ht_TrailEventFilters.keys();
					while(events_list.hasMoreElements())
					{
						String str = (String) events_list.nextElement();
						mkey = trailname + ":" + str;
						addNewMeasure(mkey, al_result);

					}

					if(isToShowAllEvents)
					{
						mkey = trailname + ":" + "All";
						addNewMeasure(mkey, al_result);
					}

					continue;
				}


				double NoEvtsOK_All = 0;
				double NoEvtsError_All = 0;
				Enumeration enm_final = ht_events_filter.keys();
				while(enm_final.hasMoreElements())
				{
					String category = (String) enm_final.nextElement();

					if(category == null)
						continue;

					// mkey names both the measure and the detail-table entry, for example
					// "mytrail:Others".
					mkey = trailname + ":" + category;
					Vector v_events = (Vector) ht_events_filter.get(category);

					// -5 remains only when a category's event Vector is empty; such values are
					// kept out of the All totals below.
					double NoEvtsError = -5;
					double NoEvtsOK = -5;
					if(v_events != null && v_events.size() > 0)
					{
						NoEvtsError = 0;
						NoEvtsOK = 0;
						ArrayList al_ok = new ArrayList();
						ArrayList al_error = new ArrayList();

						for(int i = 0; i < v_events.size(); i++)
						{
							Hashtable ht = (Hashtable) v_events.get(i);

							String eve_type = "";
							String eve_time = "";
							String eve_error = "";
							String actionPerformed = "";
							String eve_agent = "";
							String eve_user = "";
							String eve_name = "";
							String sourceIP = "";
							String awsRegion = "";
							String recipientAccountId = "";
							String eveObjtime = "";
							String errorCode = "";
							String errMsg = "";
							String userType = "";
							String accessKyId = "";
							String isError = "";
							if(ht != null)
							{
								if(ht.containsKey("eventName"))
									eve_name = (String) ht.get("eventName");

								if(ht.containsKey("eventType"))
									eve_type = (String) ht.get("eventType");

								// User name, user type and access key id come from the nested
								// userIdentity table.
								if(ht.containsKey("userIdentity"))
								{
									Hashtable ht_identy = (Hashtable) ht.get("userIdentity");
									if(ht_identy != null && ht_identy.size() > 0)
									{
										if(ht_identy.containsKey("userName"))
											eve_user = (String) ht_identy.get("userName");

										if(ht_identy.containsKey("type"))
											userType = (String) ht_identy.get("type");

										if(ht_identy.containsKey("accessKeyId"))
											accessKyId = (String) ht_identy.get("accessKeyId");

									}
								}

								if(ht.containsKey("eventSource"))
									actionPerformed = (String) ht.get("eventSource");

								if(ht.containsKey("sourceIPAddress"))
									sourceIP = (String) ht.get("sourceIPAddress");

								if(ht.containsKey("awsRegion"))
									awsRegion = (String) ht.get("awsRegion");

								if(ht.containsKey("userAgent"))
									eve_agent = (String) ht.get("userAgent");

								if(ht.containsKey("recipientAccountId"))
									recipientAccountId = (String) ht.get("recipientAccountId");

								if(ht.containsKey("errorCode"))
									errorCode = (String) ht.get("errorCode");

								if(ht.containsKey("errorMessage"))
									errMsg = (String) ht.get("errorMessage");

								if(ht.containsKey("eventTime"))
									eve_time = (String) ht.get("eventTime");


								// Empty or missing fields become "-", so every line has 13
								// "~!~"-separated columns.
								if(eve_user == null || eve_user.length() == 0)
									eve_user = "-";

								if(actionPerformed == null || actionPerformed.length() == 0)
									actionPerformed = "-";

								if(sourceIP == null || sourceIP.length() == 0)
									sourceIP = "-";

								if(awsRegion == null || awsRegion.length() == 0)
									awsRegion = "-";

								if(eve_agent == null || eve_agent.length() == 0)
									eve_agent = "-";

								if(recipientAccountId == null || recipientAccountId.length() == 0)
									recipientAccountId = "-";

								if(errorCode == null || errorCode.length() == 0)
									errorCode = "-";

								if(errMsg == null || errMsg.length() == 0)
									errMsg = "-";

								if(eve_time == null || eve_time.length() == 0)
									eve_time = "-";


								if(userType == null || userType.length() == 0)
									userType = "-";

								if(accessKyId == null || accessKyId.length() == 0)
									accessKyId = "-";

								if(eve_name == null || eve_name.length() == 0)
									eve_name = "-";

								if(eve_type == null || eve_type.length() == 0)
									eve_type = "-";

								isError = "";


								boolean errorFound = false;

								if(errorCode != null)
								{
									// An error code containing AccessDenied or
									// UnauthorizedOperation counts the event as OK, with "-" in
									// both error columns.
									int pos = errorCode.indexOf("AccessDenied");
									if(pos >= 0)
									{
										errorFound = true;
									}

									if(!errorFound)
									{
										pos = errorCode.indexOf("UnauthorizedOperation");
										if(pos >= 0)
										{
											errorFound = true;
										}
									}
								}

								if(errorFound)
								{
									String eventLine = eve_name + "~!~" + eve_type + "~!~" + actionPerformed + "~!~" + eve_time + "~!~" + sourceIP + "~!~" + recipientAccountId + "~!~" + awsRegion + "~!~" + eve_user + "~!~" + userType + "~!~" + accessKyId + "~!~" + eve_agent + "~!~" + "-" + "~!~" + "-";
									al_ok.add(eventLine);
									NoEvtsOK += 1;
								}
								else
								{
									// Any other record carrying an errorMessage or errorCode key,
									// even with an empty value, counts as an error and keeps its
									// code and message in the last two columns.
									if(ht.containsKey("errorMessage") || ht.containsKey("errorCode"))
									{
										//error otherwise
										String eventLine = eve_name + "~!~" + eve_type + "~!~" + actionPerformed + "~!~" + eve_time + "~!~" + sourceIP + "~!~" + recipientAccountId + "~!~" + awsRegion + "~!~" + eve_user + "~!~" + userType + "~!~" + accessKyId + "~!~" + eve_agent + "~!~" + errorCode + "~!~" + errMsg;
										al_error.add(eventLine);
										NoEvtsError += 1;
									}
									else
									{
										//OK
										String eventLine = eve_name + "~!~" + eve_type + "~!~" + actionPerformed + "~!~" + eve_time + "~!~" + sourceIP + "~!~" + recipientAccountId + "~!~" + awsRegion + "~!~" + eve_user + "~!~" + userType + "~!~" + accessKyId + "~!~" + eve_agent + "~!~" + "-" + "~!~" + "-";
										al_ok.add(eventLine);
										NoEvtsOK += 1;
									}
								}
							}


						}

						// Detail lists are stored only when non-empty, under the same
						// trail:category key as the measure.
						if(al_error != null && al_error.size() > 0)
							ht_DD_totalErors.put(mkey, al_error);
						if(al_ok != null && al_ok.size() > 0)
							ht_DD_totalEvts.put(mkey, al_ok);


					}


					// For example, categories at 3 OK/1 error, 2 OK/0 errors and an empty one at
					// -5/-5 give an All of 5 OK and 1 error.
					if(isToShowAllEvents)
					{
						if(NoEvtsOK >= 0)
							NoEvtsOK_All += NoEvtsOK;

						if(NoEvtsError >= 0)
							NoEvtsError_All += NoEvtsError;
					}


					// Each measure is a two-element list: NoEvtsOK, then NoEvtsError.
					ArrayList al_result = new ArrayList();
					al_result.add(new Double(NoEvtsOK));
					al_result.add(new Double(NoEvtsError));
					// With showAllOnly, the per-category measure is skipped, though its detail
					// lines have already been stored.
					if(isToShowAllEvents)
					{
						if(isToShowOnlyAllEvents)
							continue;
						else
							addNewMeasure(mkey, al_result);
					}
					else
						addNewMeasure(mkey, al_result);

				}


				// All is emitted once per trail, after its categories, from the sums above.
				if(isToShowAllEvents)
				{
					ArrayList al_result = new ArrayList();
					al_result.add(new Double(NoEvtsOK_All));
					al_result.add(new Double(NoEvtsError_All));
					mkey = trailname + ":" + "All";
					addNewMeasure(mkey, al_result);
				}

			}

		}


	}


	/**
	 * Groups a trail's record Hashtables into a table keyed by grouping name, each value a Vector
	 * in input order. Returns null for a null or empty list.
	 */
	private Hashtable getEvents(ArrayList al)
	{
		if(al == null || al.size() == 0)
			return null;
		Hashtable ht = new java.util.Hashtable();
		int totalsize = 0;

		if(al != null)
		{
			totalsize = al.size();
			for(int i = 0; i < totalsize; i++)
			{

				Hashtable htable = (Hashtable) al.get(i);

				String eve_name = "";
				String eve_type = "";
				String eve_time = "";
				String eve_error = "";
				String actionPerformed = "";
				String eve_agent = "";
				String eve_user = "";
				String sourceIP = "";
				String awsRegion = "";
				String recipientAccountId = "";
				String eveObjtime = "";
				String errorCode = "";
				String errMsg = "";
				String userType = "";
				String accessKyId = "";
				String isError = "";

				if(htable != null)
				{
					if(htable.containsKey("eventName"))
						eve_name = (String) htable.get("eventName");


					if(htable.containsKey("errorCode"))
						errorCode = (String) htable.get("errorCode");

					if(htable.containsKey("errorMessage"))
						errMsg = (String) htable.get("errorMessage");

				}

				// AccessDenied is checked first, so a code containing both words goes under
				// AccessDenied. Error groups bypass the event-name key entirely.
				if(errorCode != null && errorCode.length() > 0)
				{
					int pos = errorCode.indexOf("AccessDenied");
					if(pos >= 0)
					{
						//access denied

						if(ht.containsKey("AccessDenied"))
						{
							Vector v = null;
							v = (Vector) ht.get("AccessDenied");
							if(v == null)
								v = new Vector();
							v.add(htable);
							ht.put("AccessDenied", v);
						}
						else
						{
							Vector v = new Vector();
							v.add(htable);
							ht.put("AccessDenied", v);
						}
						continue;
					}
					else
					{
						pos = errorCode.indexOf("UnauthorizedOperation");
						if(pos >= 0)
						{
							if(ht.containsKey("UnauthorizedOperation"))
							{
								Vector v = null;
								v = (Vector) ht.get("UnauthorizedOperation");
								if(v == null)
									v = new Vector();
								v.add(htable);
								ht.put("UnauthorizedOperation", v);
							}
							else
							{
								Vector v = new Vector();
								v.add(htable);
								ht.put("UnauthorizedOperation", v);
							}
							continue;
						}

					}

				}

				// Records without an eventName, and null records, are grouped under the empty
				// string.
				if(ht.containsKey(eve_name))
				{
					Vector v = null;
					v = (Vector) ht.get(eve_name);
					if(v == null)
						v = new Vector();
					v.add(htable);
					ht.put(eve_name, v);
				}
				else
				{
					Vector v = new Vector();
					v.add(htable);
					ht.put(eve_name, v);
				}

			}

		}


		return ht;

	}

	/**
	 * Runs one collection pass, using the command-line arguments as test parameters; the Hashtable
	 * passed in is empty.
	 */
	public static void main(String args[])
	{
		AWSCldTrailEvtTest obj;
		Hashtable ht;
		obj = new AWSCldTrailEvtTest(args);
		ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
