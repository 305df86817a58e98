/*
 * Builds detailed-diagnosis rows from the event records held by a VCVMotionTest and uploads them,
 * with one public method per measure. Each *_dd method takes one event vector from the test object
 * and passes it, with its measure name, to getEventDetails. It then adds each returned row through
 * addLine, calls uploadResults, and logs any exception instead of throwing it. getEventDetails
 * reads each event Hashtable and its nested related events to work out hosts, clusters,
 * datastores, times and a duration, then joins 13 fields with fieldSep. It has sortEventTime
 * reorder the rows through EgSorter. The measure name also decides where the source host comes
 * from and whether a duration is computed, and every method writes the shared uploadStatus field.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Uses addLine, uploadResults, logToErrorFile, findAndReplace and fieldSep without qualification,
 * so they come from EgTest_DD or its ancestors.
 */
public class VCVMotionTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any of the *_dd methods; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;

	public VCVMotionTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Reads v_Total_migrations, turns it into rows for the "Total_migrations" measure and uploads
	 * them; targetHost is accepted but not read here.
	 */
	public void Total_migrations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
		try {
			// A test object of another type throws ClassCastException here, which the catch below
			// logs.
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Total_migrations;

			// getEventDetails returns null rather than an empty vector for a null or empty input,
			// hence the null check.
			Vector vector_tot_mig = getEventDetails(vector, "Total_migrations");
			if (vector_tot_mig != null && vector_tot_mig.size() > 0) {
				int j = vector_tot_mig.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_tot_mig.get(i);
					if (row != null)
						addLine(row);
				}

			}
			// Runs whether or not any rows were added, so an empty event vector still reaches
			// uploadResults.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			// Any failure, including one thrown inside getEventDetails or its helpers, is printed
			// and logged, and the method returns normally.
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Total_migrations For VCVMotionTest_DD");
		}
	}

	/**
	 * Same steps as Total_migrations_dd, but reads v_Manual_migrations under the
	 * "Manual_migrations" measure name.
	 */
	public void Manual_migrations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Manual_migrations;

			Vector vector_events = getEventDetails(vector, "Manual_migrations");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Manual_migrations For VCVMotionTest_DD");
		}
	}

	/**
	 * Same steps, reading v_Hot_migrations under "Hot_migrations".
	 */
	public void Hot_migrations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Hot_migrations;

			Vector vector_events = getEventDetails(vector, "Hot_migrations");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Hot_migrations For VCVMotionTest_DD");
		}
	}

	/**
	 * Same steps, reading v_DRS_migrations under "DRS_migrations".
	 */
	public void DRS_migrations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_DRS_migrations;

			Vector vector_events = getEventDetails(vector, "DRS_migrations");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading DRS_migrations For VCVMotionTest_DD");
		}
	}

	/**
	 * "Migration_errors" is not one of the six migration measure names, so getEventDetails takes
	 * the source host from the event's own host and computes no duration.
	 */
	public void Migration_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Migration_errors;

			Vector vector_events = getEventDetails(vector, "Migration_errors");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Migration_errors For VCVMotionTest_DD");
		}
	}

	/**
	 * Same steps as Migration_errors_dd for v_Migration_warnings; no duration is computed for this
	 * measure name.
	 */
	public void Migration_warnings_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Migration_warnings;

			Vector vector_events = getEventDetails(vector, "Migration_warnings");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Migration_warnings For VCVMotionTest_DD");
		}
	}

	/**
	 * Same steps for v_Migration_failures; again no duration is computed.
	 */
	public void Migration_failures_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_Migration_failures;

			Vector vector_events= getEventDetails(vector, "Migration_failures");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Migration_failures For VCVMotionTest_DD");
		}
	}
	
	/**
	 * Reads v_max_duration under "Max_migration", which is in the six-name list, so rows get a
	 * duration when both times are known.
	 */
	public void Max_migration_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_max_duration;

			Vector vector_events = getEventDetails(vector,"Max_migration");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Total_migrations For VCVMotionTest_DD");
		}
	}

	/**
	 * Reads v_slow_duration under "Slow_migrations", also in the six-name list.
	 */
	public void Slow_migrations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest egtest) {
		try {
			VCVMotionTest vcvmotiontest = (VCVMotionTest) egtest;
			Vector vector = vcvmotiontest.v_slow_duration;

			Vector vector_events = getEventDetails(vector,"Slow_migrations");
			if (vector_events != null && vector_events.size() > 0) {
				int j = vector_events.size();
				for (int i = 0; i < j; i++) {
					String row = (String) vector_events.get(i);
					if (row != null)
						addLine(row);
				}

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading Total_migrations For VCVMotionTest_DD");
		}
	}
	
	
	/**
	 * Each input element is a Hashtable for one event. Each non-empty one yields one
	 * fieldSep-joined row of 13 fields, and the rows are returned sorted by sortEventTime.
	 */
	public Vector getEventDetails(Vector vector, String l_bm_name) {
		
		if (vector == null || vector.size() == 0)
			return null;
		Vector vctr_ret = new Vector();
		for (int i = 0, j = vector.size(); i < j; i++) {
			Hashtable event = (Hashtable) vector.get(i);
			// Null or empty event tables are skipped and produce no row.
			if (event != null && event.size() != 0) {
				String eventType = "";
				String eventMsg = "";
				String sourceHost = "";
				String destinationHost = "";
				String eventHost = "";
				String relocateMessage = "";
				java.util.Date d_stime = null;
				java.util.Date d_etime = null;
				// Stays "" when the event has no CreatedTime or cvtDatemodel cannot parse it.
				String createdTime = (new StringBuilder()).append("").toString();
				String clusterName = "";
				String taskClusterName = "";
				String dataCenterName = "";
				String vmName = "";
				String userName = "";
				String taskHost = "";
				String m_datastore = "";
				String m_DestinationDatastore = "";
				String originalClusterName = "";
				// Set to 1 only when the event type is TaskEvent and it has related events; it
				// stops the host assignment further down.
				int task_flag = 0;
				Hashtable relatedEvents = null;
				// Read before the key loop so every branch inside it sees the event type whatever
				// order the keys come in.
				if (event.get("EventType") != null)
					eventType = (String) event.get("EventType");
				for (Enumeration enumeration = event.keys(); enumeration.hasMoreElements();) {
					String key = (String) enumeration.nextElement();
					if (key != null)
						if (key.equalsIgnoreCase("EventMsg")) {
							eventMsg = (String) event.get(key);
							if (eventMsg != null)
								eventMsg = findAndReplace(eventMsg, "\n", " ");
							// Newlines become spaces first, then a message over 2000 characters is
							// cut to its first 1999 (a 2500-character message keeps 1999).
							if (eventMsg != null && eventMsg.length() > 2000)
								eventMsg = eventMsg.substring(0, 1999);
						} else if (key.equalsIgnoreCase("UserName"))
							userName = (String) event.get(key);
						else if (key.equalsIgnoreCase("CreatedTime")) {
							// The event's own creation time doubles as the end time of the
							// migration; its text goes through Date.toString and then
							// cvtDatemodel.
							d_etime = (java.util.Date) event.get(key);
							String createdText = null;
							if (d_etime != null)
								createdText = d_etime.toString();
							if (createdText != null)
								createdTime = cvtDatemodel(createdText);
						} else if (key.equalsIgnoreCase("ClusterName")){
							clusterName = (String) event.get(key);
						// originalClusterName keeps the event's own cluster, because clusterName
						// may later be replaced by a related event or set to "-".
						originalClusterName = (String) event.get(key);
						}
						else if (key.equalsIgnoreCase("HostDisplayName"))
							eventHost = (String) event.get(key);
						else if (key.equalsIgnoreCase("VmName"))
							vmName = (String) event.get(key);
						else if (key.equalsIgnoreCase("DataCenterName"))
							dataCenterName = (String) event.get(key);
						else if (key.equalsIgnoreCase("RelatedEvents")) {
							// RelatedEvents maps a related event type name to that event's own
							// Hashtable of fields.
							relatedEvents = (Hashtable) event.get(key);
							String relatedMsg = "";
							if (relatedEvents != null && relatedEvents.size() > 0) {
								for (Enumeration enumeration1 = relatedEvents.keys(); enumeration1.hasMoreElements();) {
									String relatedType = (String) enumeration1.nextElement();
									if (relatedType != null) {
										// The branches below read the event type from eventType, which is
										// read before the keys are enumerated, because Hashtable
										// key order is not fixed.
										if (eventType.equalsIgnoreCase("VmRelocateFailedEvent")
												&& relatedType.equalsIgnoreCase("VmBeingRelocatedEvent")) {
											// This if has no else, so for a relocate failure the
											// VmBeingRelocatedEvent entry also reaches the
											// VmBeing* branch below, which sets taskHost and the
											// start time and breaks.
											Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
											if (relatedEvent != null)
												relocateMessage = (String) relatedEvent.get("EventMsg");
										}
										if (eventType.equalsIgnoreCase("MigrationHostWarningEvent")
												&& relatedType.equalsIgnoreCase("MigrationHostWarningEvent")) {
											clusterName = "-";
										}
										else if (eventType.equalsIgnoreCase("VmMigratedEvent") && relatedEvents.containsKey("TaskEvent")) {
											Hashtable relatedEvent = (Hashtable) relatedEvents.get("TaskEvent");
											if (relatedEvent != null) {
												taskHost = (String) relatedEvent.get("HostDisplayName");
												taskClusterName = (String) relatedEvent.get("ClusterName");
												d_stime = (java.util.Date) relatedEvent.get("CreatedTime");
											}
											break;
										} else if (relatedType.equalsIgnoreCase("VmBeingHotMigratedEvent")
												|| relatedType.equalsIgnoreCase("VmBeingMigratedEvent")
												|| relatedType.equalsIgnoreCase("VmBeingRelocatedEvent")) {
											// Takes task host, task cluster, start time and
											// message from the first VmBeing* related event found,
											// then stops looking.
											Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
											if (relatedEvent != null) {
												taskHost = (String) relatedEvent.get("HostDisplayName");
												taskClusterName = (String) relatedEvent.get("ClusterName");
												d_stime = (java.util.Date) relatedEvent.get("CreatedTime");
												relatedMsg = (String) relatedEvent.get("EventMsg");
											}
											break;
										} else if (eventType.equalsIgnoreCase("TaskEvent")) {
											// Source and destination hosts come from the
											// scheduled-task or task related events on this path,
											// so the default host assignment after the loop is
											// skipped.
											task_flag = 1;
											
											if (relatedType.equalsIgnoreCase("ScheduledTaskStartedEvent")) {
												Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
												if (relatedEvent != null) {
													sourceHost = (String) relatedEvent.get("HostDisplayName");
													taskClusterName = (String) relatedEvent.get("ClusterName");
													d_stime = (java.util.Date) relatedEvent.get("CreatedTime");
													relatedMsg = (String) relatedEvent.get("EventMsg");
												}
											} else if (relatedType.equalsIgnoreCase("ScheduledTaskCompletedEvent")) {
												Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
												if (relatedEvent != null) {
													destinationHost = (String) relatedEvent.get("HostDisplayName");
													clusterName = (String) relatedEvent.get("ClusterName");
													d_etime = (java.util.Date) relatedEvent.get("CreatedTime");
													relatedMsg = (String) relatedEvent.get("EventMsg");
												}
											} else if (relatedType.equalsIgnoreCase("TaskEvent")) {
												Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
												if (relatedEvent != null) {
													sourceHost = (String) relatedEvent.get("HostDisplayName");
													taskClusterName = (String) relatedEvent.get("ClusterName");
													destinationHost = eventHost;
													d_stime = (java.util.Date) relatedEvent.get("CreatedTime");
												}
											}
										} else if (eventType.equalsIgnoreCase("MigrationHostWarningEvent")
												&& relatedType.equalsIgnoreCase("VmRelocatedEvent")) {
											
											// A host warning paired with a VmRelocatedEvent gives
											// the destination host, cluster, end time and message.
											Hashtable relatedEvent = (Hashtable) relatedEvents.get(relatedType);
											if (relatedEvent != null){
												destinationHost = (String) relatedEvent.get("HostDisplayName");
												clusterName = (String) relatedEvent.get("ClusterName");
												d_etime = (java.util.Date) relatedEvent.get("CreatedTime");
												relatedMsg = (String) relatedEvent.get("EventMsg");
											}
										}
									}
								}
								// The parser always returns three entries, so a message holding "
								// from" and " to" replaces destinationHost and both datastores,
								// with "" where nothing was found.
								if (relatedMsg != null && relatedMsg.indexOf(" from") >= 0 && relatedMsg.indexOf(" to") >= 0) {
									ArrayList ret = getDatastoreAndDestinationHostDetails(relatedMsg);
									if (ret != null && ret.size() >= 3) {
										destinationHost = (String) ret.get(0);
										m_datastore = (String) ret.get(1);
										m_DestinationDatastore = (String) ret.get(2);
									}
								}
							}
						} 
			
				}

				// For the six migration measures the source is the related event's host and the
				// destination is the event's own host. For the other measures only the source is
				// set, to the event's own host. Either way this overwrites a destination found at
				// the related-message step.
				if(task_flag==0){//no related events of a "TaskEvent"
					if(l_bm_name.equalsIgnoreCase("Total_migrations") || l_bm_name.equalsIgnoreCase("Manual_migrations") ||
							l_bm_name.equalsIgnoreCase("Hot_migrations") || l_bm_name.equalsIgnoreCase("DRS_migrations") ||
							l_bm_name.equalsIgnoreCase("Max_migration") || l_bm_name.equalsIgnoreCase("Slow_migrations")	){
						sourceHost = taskHost;
						destinationHost = eventHost;
					}
					else
						sourceHost = eventHost;
					
				}
				
				// The event's own message is parsed next, so its results replace those above. The
				// source host is only filled from it when still empty.
				if (eventMsg != null && eventMsg.indexOf(" from") >= 0 && eventMsg.indexOf(" to") >= 0) {
					if (sourceHost == null || sourceHost.length() == 0)
						sourceHost = getSourceHost(eventMsg);
					ArrayList ret = getDatastoreAndDestinationHostDetails(eventMsg);
					if (ret != null && ret.size() >= 3) {
						destinationHost = (String) ret.get(0);
						m_datastore = (String) ret.get(1);
						m_DestinationDatastore = (String) ret.get(2);
					}
				}
				
				// The relocate message is parsed last, so for a relocate failure its destination
				// and datastores take precedence.
				if (relocateMessage != null && relocateMessage.indexOf(" from") >= 0 && relocateMessage.indexOf(" to") >= 0) {
					if (sourceHost == null || sourceHost.length() == 0)
						sourceHost = getSourceHost(relocateMessage);
					ArrayList ret = getDatastoreAndDestinationHostDetails(relocateMessage);
					if (ret != null && ret.size() >= 3) {
						destinationHost = (String) ret.get(0);
						m_datastore = (String) ret.get(1);
						m_DestinationDatastore = (String) ret.get(2);
					}
				}
				// For relocate failures and host errors the event's cluster is reported in the
				// task cluster column, and the cluster column shows "-".
				if (eventType.equalsIgnoreCase("VmRelocateFailedEvent") || eventType.equalsIgnoreCase("MigrationHostErrorEvent")){
					taskClusterName = originalClusterName;
					clusterName ="-" ;
				}
				
				// Empty fields become "-" so every column has a visible value in the row.
				if (eventType == null || eventType.length() == 0)
					eventType = "-";
				if (eventMsg == null || eventMsg.length() == 0)
					eventMsg = "-";
				if (userName == null || userName.length() == 0)
					userName = "-";
				if (createdTime == null)
					createdTime = "";
				if (clusterName == null || clusterName.length() == 0)
					clusterName = "-";
				if(taskClusterName == null || taskClusterName.length() == 0)
					taskClusterName = "-";
				if (vmName == null || vmName.length() == 0)
					vmName = "-";
				if (dataCenterName == null || dataCenterName.length() == 0)
					dataCenterName = "-";

				if (sourceHost == null || sourceHost.length() == 0)
					sourceHost = "-";
				if (destinationHost == null || destinationHost.length() == 0)
					destinationHost = "-";
				if (m_datastore == null || m_datastore.length() == 0)
					m_datastore = "-";
				if (m_DestinationDatastore == null || m_DestinationDatastore.length() == 0)
					m_DestinationDatastore = "-";

				// Each field passes through EgTest.getValidValue with a limit of 128, or 2000 for
				// the message.
				String validEventType = EgTest.getValidValue(eventType, 128);
				String validEventMsg = EgTest.getValidValue(eventMsg, 2000);
				String validVmName = EgTest.getValidValue(vmName, 128);
				String validSourceHost = EgTest.getValidValue(sourceHost, 128);
				String validDestinationHost = EgTest.getValidValue(destinationHost, 128);
				String validUserName = EgTest.getValidValue(userName, 128);
				String validDataCenterName = EgTest.getValidValue(dataCenterName, 128);
				String validTaskClusterName = EgTest.getValidValue(taskClusterName, 128);
				String validClusterName = EgTest.getValidValue(clusterName, 128);
				String DatastoreName = EgTest.getValidValue(m_datastore, 128);
				String DestinationDatastore = EgTest.getValidValue(m_DestinationDatastore, 128);
				long startMillis = 0;
				long endMillis = 0;
				long durationSecs = 0;
				String totalDuration = "-";
				if (d_stime != null)
					startMillis = d_stime.getTime();
				if (d_etime != null)
				{
					endMillis = d_etime.getTime();
					
				}
				// A duration is computed only for the six migration measures and only when both
				// start and end times are set and positive.
				if ((l_bm_name.equalsIgnoreCase("Total_migrations") || l_bm_name.equalsIgnoreCase("Manual_migrations") || 
						l_bm_name.equalsIgnoreCase("Hot_migrations") || l_bm_name.equalsIgnoreCase("DRS_migrations") || 
						l_bm_name.equalsIgnoreCase("Max_migration") || l_bm_name.equalsIgnoreCase("Slow_migrations") ) && endMillis > 0 && startMillis > 0) {
					
					// Integer division truncates: start 10000 ms and end 75500 ms give 65. A
					// result of 0 or less, such as 800 ms, leaves "-".
					durationSecs = (endMillis - startMillis) / 1000;
					if (durationSecs > 0){
						totalDuration = String.valueOf(durationSecs);
					}
				}

				
				
				// Column order: type, message, created time, VM name, source host, destination
				// host, user, data center, task cluster, cluster, duration, source datastore,
				// destination datastore.
				vctr_ret.add(new StringBuilder().append(validEventType).append(fieldSep).append(validEventMsg).append(fieldSep).append(createdTime).append(fieldSep)
						.append(EgTest.getValidIndex(validVmName)).append(fieldSep).append(validSourceHost).append(fieldSep).append(validDestinationHost).append(fieldSep).append(validUserName).append(
								fieldSep).append(validDataCenterName).append(fieldSep).append(validTaskClusterName).append(fieldSep).append(validClusterName).append(fieldSep).append(totalDuration).append(fieldSep).append(DatastoreName).append(fieldSep).append(DestinationDatastore).toString());
			}
		}


		vctr_ret = sortEventTime(vctr_ret); //newest events first
		
		return vctr_ret;

	}
	
	/**
	 * Converts text in Date.toString form into "MM/dd/yyyy HH:mm:ss", or returns "" when it cannot
	 * be parsed.
	 */
	public String cvtDatemodel(String date_str){
		
		String formattedDate = "";
		 try
	        {
	            // Only ParseException is caught here; any other failure reaches the catch in the
	            // calling *_dd method.
	            date_str = date_str.trim();
	            Locale locale = Locale.US;
	            SimpleDateFormat simpledateformat;
	            // The pattern matches the layout of Date.toString, and Locale.US keeps day and
	            // month names parseable whatever the default locale is.
	            simpledateformat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", locale);
	            
	            ParsePosition parseposition = new ParsePosition(0);
	            Date d_time = simpledateformat.parse(date_str);
	            // The output formatter uses the default locale and time zone.
	            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	             formattedDate = simpledateformat1.format(d_time);
	        }
	        catch(ParseException parseexception)
	        {
	            // On a parse failure formattedDate is still "", which becomes the row's
	            // created-time field.
	            System.out.println(parseexception);
	        }
	        return formattedDate;
	}

	/**
	 * Splits each row back into fields, sorts them all with EgSorter, then rebuilds rows of 13
	 * fields; a null or empty input gives an empty vector.
	 */
	public Vector sortEventTime(Vector vector) {
		Vector vect = new Vector();
		if (vector == null || vector.size() == 0)
			return vect;
		for (int i = 0; i < vector.size(); i++) {
			String tmp = (String) vector.get(i);
			// StringTokenizer treats each character of fieldSep as a delimiter and drops empty
			// tokens, so regrouping by 13 holds only when every field is non-empty.
			StringTokenizer tokens = new StringTokenizer(tmp, fieldSep);
			while (tokens.hasMoreTokens())
				vect.add(tokens.nextToken());
		}
		// EgSorter receives the flat token list together with the column count 13.
		EgSorter t_sorter = new EgSorter(vect, 13);
		
		int m_iSortingCriteria = 3;
		Vector vector_sorted = new Vector();
		
		String sortingValue = (String) vect.get(2);
		// Sorts on column 3, treated as a date, in descending order.
		vector_sorted = (Vector) t_sorter.sort(m_iSortingCriteria, "Date", "desc");
		// vect is cleared and reused to collect the rebuilt rows.
		vect.clear();
		
		// regroup the sorted fields into rows of 13
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < vector_sorted.size(); i++) {
			String m_value = (String) vector_sorted.get(i);
			// With 26 tokens a row is pushed at i = 13 and another at i = 25; each rebuilt row
			// ends with a trailing fieldSep.
			if(i%13 == 0 && i != 0){
				vect.add(strBuffer.toString());
				strBuffer = new StringBuffer();
				strBuffer.append(m_value+fieldSep);
			}else{
				strBuffer.append(m_value+fieldSep);
				if(i == vector_sorted.size()-1){
					vect.add(strBuffer.toString());
				}
				else{
					continue;
				}
			}
		}
			return vect;
	}

	// Returns destination host, source datastore and destination datastore parsed from a migration message
	public ArrayList getDatastoreAndDestinationHostDetails(String msg){
		String datastore = "";
		String DestinationDatastore = "";
		String DestinationHost = "";
			if(msg != null){
				if(msg.indexOf(" from") >= 0 && msg.indexOf(" to") >= 0){
					
					// The index is taken for " from " with spaces on both sides, and the text
					// after it is the host and datastore part.
					int lindex = msg.indexOf(" from ");
					int len = " from ".length();
					if(msg.length() >= (lindex+len)){
						String subStr = msg.substring(lindex+len);
						subStr = subStr.trim();
						String src_host_str = "";
						String dest_host_str = "";
						// Within that remainder, " to " splits the source part from the
						// destination part.
						lindex = subStr.indexOf(" to ");
						len = " to ".length();
						
						if(subStr.length() >= (lindex+len)){
							// For "vm1 migrated from hostA, ds1 to hostB, ds2 in cluster c1", the
							// source part is "hostA, ds1" and the destination part is "hostB, ds2
							// in cluster c1".
							src_host_str = subStr.substring(0,lindex).trim();
							dest_host_str = subStr.substring(lindex+len).trim();
							int lindex1;
							src_host_str = src_host_str.trim();
							if(src_host_str != null){
								lindex1 = src_host_str.indexOf(", ");
								// The source datastore is the text after the first comma, "ds1" in
								// the example; with no ", " it stays "".
								if(lindex1+1 > 0)
									datastore = src_host_str.substring(lindex1+1).trim();
							}
							dest_host_str = dest_host_str.trim();
							if(dest_host_str != null){
								lindex1 = dest_host_str.indexOf (", ");
								// With a comma, the destination host is the text before it
								// ("hostB"), and the destination datastore is the first
								// space-separated word after it ("ds2").
								if(lindex1 > 0){
									DestinationHost = dest_host_str.substring(0,lindex1);
									if(lindex1+1 < dest_host_str.length()){
										subStr = dest_host_str.substring(lindex1+1).trim();
										StringTokenizer tokens = new StringTokenizer(subStr, " ");
										if(tokens != null){
											int count = tokens.countTokens();
											if(count > 0)
												DestinationDatastore = tokens.nextToken();
										}
									}
								}
								else{
									// Without a comma the host is the text before "in cluster",
									// untrimmed, so "hostB in cluster c1" gives "hostB " with a
									// trailing space.
									lindex1  = dest_host_str.indexOf ("in cluster");
									if(lindex1  > -1){
										DestinationHost = dest_host_str.substring(0,lindex1);
									}
									
								}
							}
						}
						
					}
					
				}
				
			}
		// Always three entries in the order destination host, source datastore, destination
		// datastore, with "" for any part not found.
		ArrayList array_list = new ArrayList();
		array_list.add(DestinationHost);
		array_list.add(datastore);
		array_list.add(DestinationDatastore);
		return array_list;
	}
	/**
	 * The source host is the text after the first "from" and up to the first comma after it. If
	 * there is no such comma, it ends at the first "to" after it. For example, "vm1 migrated from
	 * hostA, ds1 to hostB" gives "hostA". The result is "" when there is no "from".
	 */
	public String getSourceHost(String msg){
		String host = "";
		if (msg!= null){
			// Matches "from" without surrounding spaces; adding 4 skips the word itself.
			int strt = msg.indexOf("from");
			int to = 0;
			int indx = 0;
			if(strt > -1){
				indx = msg.indexOf(",", strt+4);
				// Matches "to" anywhere after "from", even inside a word, so a host named "proto1"
				// in "from proto1 to x" ends at "pro".
				to = msg.indexOf("to", strt+4);
				if(indx > -1){
					host = msg.substring(strt+4,indx);
				}
				else if((indx < 0) && (to > -1)){
					host = msg.substring(strt +4, to);
				}
			}
			
		}
		// Trimming drops the spaces around the host taken between "from" and the comma or "to".
		if(host != null)
			host = host.trim();
		return host;
	}
}
