/*
 * Sorts collected virtual machine migration events into manual, hot, DRS, error, warning and
 * failure groups, and reports their counts with the longest, average and slow migration durations.
 * computeMeasures is the entry point. It allocates fresh result vectors and passes every event
 * list from the inherited info, user, warning and error tables through setEvents. It then merges
 * the manual, hot and DRS groups into a total and hands that total to getEventDetails, which
 * derives each duration from an event's own timestamps and those of its related events. setEvents
 * and getEventDetails write into shared fields, so they work only after computeMeasures has
 * allocated them; freeTest drops the results between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/****************************************************************************************
This class performs Live Migration ( HOT(Manual)/DRS Migrations ) life cycle related operations
* Performs vm migration  task and event  related operations

*******************************************************************************************/

class VCVMotionTest extends VCTaskAndEventBase {

    /**
     * Result groups stay null until computeMeasures allocates them and are nulled again by
     * freeTest; setEvents and getEventDetails add to them without a null check.
     */
    Vector v_Total_migrations = null;
    Vector v_Manual_migrations = null;
    Vector v_Hot_migrations = null;
    Vector v_DRS_migrations = null;
    Vector v_Migration_errors = null;
    Vector v_Migration_warnings = null;
    Vector v_Migration_failures = null;
    Vector v_max_duration = null;
    Vector v_slow_duration = null;
    Vector v_VMotion_events_types = new Vector();
    /**
     * setEvents tests the error, warning and failure lists with Vector.contains, which is an
     * exact, case-sensitive match, unlike the case-insensitive checks it makes for single event
     * names.
     */
    Vector v_Migration_Error_types = new Vector();
    Vector v_Migration_Warning_types = new Vector();
    Vector v_VMotion_failure_types = new Vector();
    /**
     * Threshold in seconds at or above which a timed migration goes into v_slow_duration; a value
     * of zero or less turns the slow check off in getEventDetails.
     */
    long slow_duration = 120 ; // if any VM migrations took more than 2 minutes (120 seconds) means it is slow
    /**
     * Longest and average durations in seconds, reset to zero by each computeMeasures call before
     * getEventDetails sets them.
     */
    double max_value = 0.0;
    double avg_value = 0.0;

    // Class Constructor
    public VCVMotionTest(String[] args) {
        super(args);

        // Initialize migrate event types
        v_VMotion_events_types.add("MigrationEvent");
        v_VMotion_events_types.add("VmBeingHotMigratedEvent"); // Manual (HOT) Migrations
        v_VMotion_events_types.add("VmBeingMigratedEvent");
        v_VMotion_events_types.add("VmRelocatedEvent");
        v_VMotion_events_types.add("VmBeingRelocatedEvent");
        v_VMotion_events_types.add("VmMigratedEvent");
        v_VMotion_events_types.add("DrsVmMigratedEvent"); // DRS Migrations

        // Initialize migrate error types
        v_Migration_Error_types.add("MigrationErrorEvent");
        v_Migration_Error_types.add("MigrationHostErrorEvent");
        v_Migration_Error_types.add("MigrationResourceErrorEvent");

        // Initialize migrate warning types
        v_Migration_Warning_types.add("MigrationHostWarningEvent");
        v_Migration_Warning_types.add("MigrationResourceWarningEvent");
        v_Migration_Warning_types.add("MigrationWarningEvent");

        // Initialize migrate failures types
        v_VMotion_failure_types.add("VmFailedMigrationEvent");
        v_VMotion_failure_types.add("VmRelocateFailedEvent");
        v_VMotion_failure_types.add("VmFailedMigrateEvent");

        // An absent parameter keeps 120; a value such as " 300 " is trimmed and gives 300 seconds,
        // and anything unparsable falls back to 120.
        String time_limit = getValueForParam("Time_Limit_in_Secs");
        if (time_limit != null) {
            try {
                slow_duration = Long.parseLong(time_limit.trim());
            } catch (Exception ex) {
                slow_duration = 120;  // if any VM migrations took more than 2 minutes (120 seconds) means it is slow (default value is 2 minutes)
            }
        }
        setMeasureCount(measureCount);
    }

    // This method releases the collected data of the test
    public void freeTest() {
        v_Total_migrations = null;
        v_Manual_migrations = null;
        v_Hot_migrations = null;
        v_DRS_migrations = null;
        v_Migration_errors = null;
        v_Migration_warnings = null;
        v_Migration_failures = null;
        v_max_duration = null;
        v_slow_duration = null;
    }

    public void computeMeasures(Hashtable ht) {
        // Returns without touching the result fields when no data has been collected, so the
        // previous results, or nulls, remain.
        if (isDataCollected() == false) return;

        Hashtable table_info_events_info = getInfoEventDetails();
        Hashtable table_warning_events_info = getWarningEventDetails();
        Hashtable table_error_events_info = getErrorEventDetails();
        Hashtable table_user_events_info = getUserEventDetails();

        // Fresh vectors on each run keep counts from carrying over between calls, and they must
        // exist before setEvents and getEventDetails write into them.
        v_Total_migrations = new Vector();
        v_Manual_migrations = new Vector();
        v_Hot_migrations = new Vector();
        v_DRS_migrations = new Vector();
        v_Migration_errors = new Vector();
        v_Migration_warnings = new Vector();
        v_Migration_failures = new Vector();
        v_max_duration = new Vector();
        v_slow_duration = new Vector();
        max_value = 0.0;
        avg_value = 0.0;

        // Check whether Migrate event Type exist or not
        if (table_info_events_info != null && table_info_events_info.size() > 0) {
            for (Enumeration enum_info = table_info_events_info.keys(); enum_info.hasMoreElements(); ) {
                String event_name = (String) enum_info.nextElement();
                if (event_name == null) continue;
                // Only info-table names are trimmed; names from the user, warning and error tables
                // reach setEvents as stored, where the list checks need an exact match.
                event_name = event_name.trim();
                Vector v_migrate_events = (Vector) table_info_events_info.get(event_name);
                // Collect these events into respective vector and we keep them in one huge table to all Migrate events classification
                setEvents(event_name, v_migrate_events);
            }
        }

        // Check whether Migrate event Type exist or not
        if (table_user_events_info != null && table_user_events_info.size() > 0) {
            for (Enumeration enum_user = table_user_events_info.keys(); enum_user.hasMoreElements(); ) {
                String event_name = (String) enum_user.nextElement();
                if (event_name == null) continue;
                Vector v_migrate_events = (Vector) table_user_events_info.get(event_name);
                // Collect these events into respective vector and we keep them in one huge table to all Migrate events classification
                setEvents(event_name, v_migrate_events);
            }
        }

        // Check whether Migrate event Type exist or not
        if (table_warning_events_info != null && table_warning_events_info.size() > 0) {
            for (Enumeration enum_warn = table_warning_events_info.keys(); enum_warn.hasMoreElements(); ) {
                String event_name = (String) enum_warn.nextElement();
                if (event_name == null) continue;
                Vector v_migrate_events = (Vector) table_warning_events_info.get(event_name);
                // Collect these events into respective vector and we keep them in one huge table to all Migrate events classification
                setEvents(event_name, v_migrate_events);
            }
        }

        // Check whether Migrate event Type exist or not
        if (table_error_events_info != null && table_error_events_info.size() > 0) {
            for (Enumeration enum_error = table_error_events_info.keys(); enum_error.hasMoreElements(); ) {
                String event_name = (String) enum_error.nextElement();
                if (event_name == null) continue;
                Vector v_migrate_events = (Vector) table_error_events_info.get(event_name);
                // Collect these events into respective vector and we keep them in one huge table to all Migrate events classification
                setEvents(event_name, v_migrate_events);
            }
        }

        // The total is the sum of the manual, hot and DRS groups only; errors, warnings and
        // failures are counted apart and never timed.
        if (v_Manual_migrations != null && v_Manual_migrations.size() > 0)
            v_Total_migrations.addAll(v_Manual_migrations);

        if (v_Hot_migrations != null && v_Hot_migrations.size() > 0)
            v_Total_migrations.addAll(v_Hot_migrations);

        if (v_DRS_migrations != null && v_DRS_migrations.size() > 0)
            v_Total_migrations.addAll(v_DRS_migrations);
        //----------------------------------------------------------------------------------
        double tot_migration_count = -5;
        double manual_migration_count = -5;
        double hot_migration_count = -5;
        double drs_migration_count = -5;
        double error_migration_count = -5;
        double warn_migration_count = -5;
        double fail_migration_count = -5;
        double slow_migration_count = -5;

        // A count keeps -5 only when its vector is null, which the allocation earlier in this
        // method rules out.
        if (v_Total_migrations != null) {
            tot_migration_count = v_Total_migrations.size();
        }
        if (v_Manual_migrations != null) {
            manual_migration_count = v_Manual_migrations.size();
        }
        if (v_Hot_migrations != null) {
            hot_migration_count = v_Hot_migrations.size();
        }
        if (v_DRS_migrations != null) {
            drs_migration_count = v_DRS_migrations.size();
        }
        if (v_Migration_errors != null) {
            error_migration_count = v_Migration_errors.size();
        }
        if (v_Migration_warnings != null) {
            warn_migration_count = v_Migration_warnings.size();
        }
        if (v_Migration_failures != null) {
            fail_migration_count = v_Migration_failures.size();
        }

        // Must run before the slow count is read below, because it fills v_slow_duration and sets
        // max_value and avg_value from the total list.
        getEventDetails(v_Total_migrations);

        if (v_slow_duration != null) {
            slow_migration_count = v_slow_duration.size();
        }

        //---------------------------------------------------------------------------------------
        ArrayList measures = new ArrayList();
        measures.add(new Double(tot_migration_count));
        measures.add(new Double(manual_migration_count));
        measures.add(new Double(hot_migration_count));
        measures.add(new Double(drs_migration_count));
        measures.add(new Double(error_migration_count));
        measures.add(new Double(warn_migration_count));
        measures.add(new Double(fail_migration_count));
        // The first seven measures are always sent; the maximum, average and slow count are
        // appended only when the test is set up for at least ten measures.
        if (measureCount >= 10) {
            measures.add(new Double(max_value));
            measures.add(new Double(avg_value));
            measures.add(new Double(slow_migration_count));
        }
        addNewMeasure(measures);


    }

    // This method accepts Migration Events and set them accordingly
    public void setEvents(String event_name, Vector v_vm_details) {
        // Set migration error events
        if (v_Migration_Error_types.contains(event_name)) {
            // Checks run in order and the first match wins: error, warning and failure lists, then
            // the hot, manual and DRS names, then TaskEvent. Any other name is ignored, and null
            // or empty lists add nothing.
            if (v_vm_details != null && v_vm_details.size() > 0) v_Migration_errors.addAll(v_vm_details);
        }     // Set migration warning events
        else if (v_Migration_Warning_types.contains(event_name)) {
            if (v_vm_details != null && v_vm_details.size() > 0) v_Migration_warnings.addAll(v_vm_details);
        } // Set migration failures
        else if (v_VMotion_failure_types.contains(event_name)) {
            if (v_vm_details != null && v_vm_details.size() > 0) v_Migration_failures.addAll(v_vm_details);
        } // Set Hot Migrations
        else if (event_name.equalsIgnoreCase("VmMigratedEvent")) {
            if (v_vm_details != null && v_vm_details.size() > 0) v_Hot_migrations.addAll(v_vm_details);
        } // Set Manual Successful Migrations
        else if (event_name.equalsIgnoreCase("VmRelocatedEvent")) {
            if (v_vm_details != null && v_vm_details.size() > 0) v_Manual_migrations.addAll(v_vm_details);
        } // Set DRS Migrations
        else if (event_name.equalsIgnoreCase("DrsVmMigratedEvent")) {
            if (v_vm_details != null && v_vm_details.size() > 0) v_DRS_migrations.addAll(v_vm_details);
        } else if (event_name.equalsIgnoreCase("TaskEvent")) {
            // A TaskEvent list holds one Hashtable per task, routed by its EventMsg text: "Task:
            // Migrate Virtual Machine" goes to hot and "Task: Relocate Virtual Machine storage" to
            // manual, while tasks with neither text or no message are dropped.
            if (v_vm_details != null && v_vm_details.size() > 0) {
                int ps = v_vm_details.size();
                for (int k = 0; k < ps; k++) {
                    Hashtable task_det = (Hashtable) v_vm_details.get(k);
                    if (task_det != null) {
                        String event_msg = (String) task_det.get("EventMsg");
                        if (event_msg != null && event_msg.indexOf("Task: Migrate Virtual Machine") >= 0) {
                            Vector task_vec = new Vector();
                            task_vec.add(task_det);
                            v_Hot_migrations.addAll(task_vec);
                        } else if (event_msg != null && event_msg.indexOf("Task: Relocate Virtual Machine storage") >= 0) {
                            Vector task_vec = new Vector();
                            task_vec.add(task_det);
                            v_Manual_migrations.addAll(task_vec);
                        }
                    }
                }
            }

        }
    }

    // This method accepts Migration Events and computes their maximum, average and slow durations
    public void getEventDetails(Vector v_vm_details) {
        // Writes to the shared max_value, v_slow_duration and v_max_duration, so computeMeasures
        // must have reset them first; a null or empty list leaves the maximum and average at zero.
        if (v_vm_details == null || v_vm_details.size() == 0) {
            System.out.println(reportingName + "[VCVMotionTest] v_tot_migration is null or empty so return");
            return;
        }
        try {
            Hashtable longest_duration_migrate_task = null;
            // Event_Type is not reset per entry. If an entry has no EventType key, the previous
            // entry's type is used.
            String Event_Type = "";
            String event_msg = "";
            double total_duration = 0;
            int duration_count = 0;
            long tstart = 0;
            long tend = 0;
            long duration = 0;
            java.util.Date start_time = null;
            java.util.Date event_end_time = null;
            int ps = v_vm_details.size();
            for (int k = 0; k < ps; k++) {
                Hashtable task_det = (Hashtable) v_vm_details.get(k);
                if (task_det == null || task_det.size() == 0) continue;
                // Times are cleared for each entry so that one entry's timestamps never carry into
                // the next.
                start_time = null;
                event_end_time = null;
                // Hashtable key order is unspecified, so EventType is read before the keys are
                // enumerated.
                if (task_det.get("EventType") != null)
                    Event_Type = (String) task_det.get("EventType");
                for (Enumeration enum1 = task_det.keys(); enum1.hasMoreElements(); ) {
                    String sub_task_key = (String) enum1.nextElement();
                    if (sub_task_key == null) continue;
                    // The entry's own CreatedTime serves as the end time; related events below may
                    // set the start and, for some types, the end.
                    if (sub_task_key.equalsIgnoreCase("CreatedTime")) {
                        event_end_time = (java.util.Date) task_det.get(sub_task_key);
                    } else if (sub_task_key.equalsIgnoreCase("RelatedEvents")) {
                        Hashtable related_subtasks = (Hashtable) task_det.get(sub_task_key);
                        if (related_subtasks != null && related_subtasks.size() > 0) {
                            for (Enumeration enum2 = related_subtasks.keys(); enum2.hasMoreElements(); ) {
                                String reletedEventType = (String) enum2.nextElement();
                                // For a TaskEvent entry, a scheduled-start or a related TaskEvent
                                // gives the start and a scheduled-completed event gives the end,
                                // and every related key is scanned.
                                if (Event_Type.equalsIgnoreCase("TaskEvent")) {
                                    if (reletedEventType.equalsIgnoreCase("ScheduledTaskStartedEvent")) {
                                        Hashtable vm_migrate_starttask_detail = (Hashtable) related_subtasks.get(reletedEventType);
                                        if (vm_migrate_starttask_detail != null) {
                                            start_time = (java.util.Date) vm_migrate_starttask_detail.get("CreatedTime");
                                        }
                                    } else if (reletedEventType.equalsIgnoreCase("ScheduledTaskCompletedEvent")) {
                                        Hashtable vm_migrate_endtask_detail = (Hashtable) related_subtasks.get(reletedEventType);
                                        if (vm_migrate_endtask_detail != null) {
                                            event_end_time = (java.util.Date) vm_migrate_endtask_detail.get("CreatedTime");
                                        }
                                    }// Take the start time from the related task event
                                    else if (reletedEventType.equalsIgnoreCase("TaskEvent")) {
                                        Hashtable vm_migrate_endtask_detail = (Hashtable) related_subtasks.get(reletedEventType);
                                        if (vm_migrate_endtask_detail != null) {
                                            start_time = (java.util.Date) vm_migrate_endtask_detail.get("CreatedTime");
                                        }
                                    }
                                } else if (Event_Type.equalsIgnoreCase("MigrationHostWarningEvent") && related_subtasks.containsKey("VmRelocatedEvent")) {
                                    // For a host warning linked to a relocation, the end time
                                    // comes from the related entries as they are enumerated; this
                                    // branch sets no start.
                                    Hashtable vm_migrate_starttask_detail = (Hashtable) related_subtasks.get(reletedEventType);
                                    if (vm_migrate_starttask_detail != null) {
                                        event_end_time = (java.util.Date) vm_migrate_starttask_detail.get("CreatedTime");
                                    }
                                } else if (Event_Type.equalsIgnoreCase("VmMigratedEvent") && related_subtasks.containsKey("TaskEvent")) {
                                    // A migrated event takes its start from the related TaskEvent
                                    // and stops scanning at once, whichever key the enumeration
                                    // had reached.
                                    Hashtable vm_migrate_starttask_detail = (Hashtable) related_subtasks.get("TaskEvent");
                                    if (vm_migrate_starttask_detail != null) {
                                        start_time = (java.util.Date) vm_migrate_starttask_detail.get("CreatedTime");
                                    }
                                    break;
                                } else if (reletedEventType.equalsIgnoreCase("VmBeingHotMigratedEvent") ||
                                        reletedEventType.equalsIgnoreCase("VmBeingMigratedEvent") ||
                                        reletedEventType.equalsIgnoreCase("VmBeingRelocatedEvent")) {
                                    // Otherwise the first being-migrated or being-relocated
                                    // related event found gives the start and ends the scan.
                                    Hashtable vm_migrate_starttask_detail = (Hashtable) related_subtasks.get(reletedEventType);
                                    if (vm_migrate_starttask_detail != null) {
                                        start_time = (java.util.Date) vm_migrate_starttask_detail.get("CreatedTime");
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }

                tstart = 0;
                tend = 0;
                duration = 0;
                if (start_time != null) tstart = start_time.getTime();
                if (event_end_time != null) tend = event_end_time.getTime();
                // Both times must be present; a missing start or end leaves the entry untimed, so
                // it adds nothing to the maximum, average or slow results.
                if (tend > 0 && tstart > 0) {
                    // duration in seconds
                    duration = (tend - tstart) / 1000;
                    // The long division truncates: a start at 1,000 ms and an end at 151,500 ms
                    // give 150 s, which counts toward the average and, under the 120 s default, is
                    // marked slow. Zero or negative durations stay out of the average.
                    if (duration > 0) {
                        total_duration = total_duration + duration;
                        duration_count++;
                    }
                    // A strictly greater test keeps the first of several equally long entries, and
                    // since max_value starts at zero a non-positive duration never becomes the
                    // maximum. The stored copy is a shallow Hashtable clone.
                    if (duration > max_value) {
                        max_value = duration;
                        longest_duration_migrate_task = (Hashtable) task_det.clone();
                    }
                    if (slow_duration > 0 && duration >= slow_duration) {
                        v_slow_duration.add(task_det);
                    }
                }
            }

            // The average covers positive durations only: 150 s and 30 s give 90 s.
            if (total_duration > 0 && duration_count > 0) {
                avg_value = total_duration / duration_count;
            }
            // At most one entry, the longest, is kept.
            if (longest_duration_migrate_task != null) {
                v_max_duration.add(longest_duration_migrate_task);
            }


        } catch (Exception ex) {
            // An exception ends the scan; values set so far remain, and avg_value stays zero
            // because it is computed only after the loop.
            ex.printStackTrace();
        }
    }

    // Main method
    public static void main(String[] args) {
        // Builds the test from the command-line arguments and runs one computation with an empty
        // parameter table.
        new VCVMotionTest(args).computeMeasures(new Hashtable());
    }


}
