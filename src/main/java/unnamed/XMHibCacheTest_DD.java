/*
 * Turns per-key detail values gathered by an XMHibCacheTest into result lines and uploads them,
 * with each public handler tied to one Hashtable field of that test. Every handler casts the
 * passed EgTest to XMHibCacheTest, reads its table, strips the leading '+' from the key, passes
 * the matching values to addLine, and then calls uploadResults with the measurement identifiers.
 * The test must have filled its tables before a handler runs, because an absent or empty table
 * makes the handler return without uploading. query_exec_max_time_dd reads one String per key,
 * while every other handler reads an ArrayList of Strings and writes one line per element. All
 * handlers write to the uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * addLine, fieldSep, uploadResults and logToErrorFile come through EgTest_DD, and every handler
 * relies on them to build and send its lines and to report errors.
 */
public class  XMHibCacheTest_DD extends EgTest_DD {

        /**
         * Each uploadResults call that returns overwrites this value, so it holds the outcome of
         * the latest completed upload from any handler; an upload that throws leaves the earlier
         * value unchanged.
         */
        boolean uploadStatus = false;
        /**
         * Passes the test name to EgTest_DD unchanged; no table is read until a handler runs.
         */
        public XMHibCacheTest_DD (String testName) {
                super(testName);
        }

         /**
          * Unlike the other handlers, this one expects the table value for a key to be a single
          * String rather than a list, and it writes at most one line whose third field is that
          * value.
          */
         public void query_exec_max_time_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                            String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            // If egTest is not an XMHibCacheTest, the cast throws ClassCastException; if it is
            // null, a NullPointerException is thrown instead. Either one is caught and logged
            // below, and the upload block still runs.
            Hashtable QueyMaxExeDD = ((XMHibCacheTest) egTest).queyMaxExeDD;

            // This return leaves the whole method, not just the try block, so an absent or empty
            // table means uploadResults is never called for this key.
            if( QueyMaxExeDD == null || QueyMaxExeDD.size() == 0 )
                return;

            // Since the key starts with '+', indexOf returns 0 and substring(1) drops only that
            // character, so '+orders' becomes 'orders'. A key without the prefix leaves trimedKey
            // null; Hashtable.get(null) then throws NullPointerException, the catch logs it, and
            // the upload still runs.
            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);

            // A key with no entry adds no line, but control still reaches the upload block.
            if( QueyMaxExeDD.get(trimedKey) != null ) {
                String maximumValue = (String) QueyMaxExeDD.get(trimedKey);
                // Example: with maximumValue '340', this adds '-5', '-5' and '340' joined by
                // fieldSep, which gives three fields with the value last.
                addLine("-5" + fieldSep + "-5" + fieldSep+ maximumValue);
            }
        } catch (Exception e) {
            // The full stack trace is logged and the exception is not rethrown, so control falls
            // through to the upload block.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // The arguments pass through in the order methodName, measureName, reportingName, portNo, siteName, key, msmtHost, msmtTime, state. Callers
            // that map positions onto uploadResults must keep that order.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            // Only a fixed message is logged here, so the exception's details are dropped, and
            // uploadStatus keeps whatever value it had before.
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }
    

        /**
         * Expects each table value to be an ArrayList of Strings and writes one line per element
         * in list order, with each element paired with the constant '-5'.
         */
        public void opt_failure_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                         String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            // Casting to XMHibCacheTest is what exposes the per-measure tables; a wrong type fails
            // here and is logged by the catch below.
            Hashtable OptFailCountDD =  ((XMHibCacheTest) egTest).optFailCountDD;

            // An empty table returns before the upload, exactly as in the other handlers.
            if( OptFailCountDD == null || OptFailCountDD.size() == 0 )
                return;

            // Only the first character is removed, so '+pool' is looked up as 'pool'.
            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( OptFailCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) OptFailCountDD.get(trimedKey);
                // An empty list adds no lines, yet the method still goes on to upload.
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        // Elements must be Strings. A different type throws ClassCastException
                        // partway through, after earlier elements have already gone to addLine,
                        // and the catch then logs the trace.
                        String count = (String) list.get(k);
                        // Example: the list ['3', '0'] adds '3' fieldSep '-5' and then '0'
                        // fieldSep '-5', in that order.
                        addLine(count + fieldSep+ "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // This block runs whether the block above added lines, found nothing, or threw; the
            // only exception is after the early return for an absent or empty table.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Works the same way as opt_failure_count_dd, but reads the loadCountDD table of the
         * passed test.
         */
        public void load_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                  String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable LoadCountDD = ((XMHibCacheTest) egTest).loadCountDD;

            // Returning here also skips uploadResults, so nothing is sent for this call.
            if( LoadCountDD == null || LoadCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);

            if( LoadCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) LoadCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                         // One line is added per element, so a list of five Strings yields five
                         // lines for this key.
                         addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Reads fetchCountDD and follows the same list-to-lines steps, including the upload when
         * the key has no entry.
         */
        public void fetch_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                   String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable fetchCountDD = ((XMHibCacheTest) egTest).fetchCountDD;

            if( fetchCountDD == null || fetchCountDD.size() == 0 )
                return;

            // Only one leading '+' is stripped, so a key such as '++x' becomes '+x' and is looked
            // up in that form.
            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);

            if( fetchCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) fetchCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        // Each line carries the element's text unchanged; no parsing or arithmetic
                        // happens here.
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            // Every handler in this class logs this same fixed text, so the log entry alone does
            // not name the handler.
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

    /**
     * Reads recreateCountDD and writes each of its list elements as a line for the trimmed key.
     */
    public void recreate_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                  String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable recreateCountDD = ((XMHibCacheTest) egTest).recreateCountDD;

            if( recreateCountDD == null || recreateCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            // A key that is absent from the table returns null, so this handler writes no line for
            // it.
            if( recreateCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) recreateCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the lookup or the loop end up here, and the upload block below still
            // runs afterwards.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

    /**
     * Reads updateCountDD with the same strip, look-up, write and upload steps as the other list
     * handlers.
     */
    public void update_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable updateCountDD = ((XMHibCacheTest) egTest).updateCountDD;

            if( updateCountDD == null || updateCountDD.size() == 0 )
                return;

            // The trimmed key must match the table's keys exactly; a key with trailing spaces or
            // different case finds no entry, because Hashtable compares keys with equals.
            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);

            if( updateCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) updateCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

    /**
     * Reads removeCountDD; its lines come out in the order of the stored list.
     */
    public void remove_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable removeCountDD = ((XMHibCacheTest) egTest).removeCountDD;

            if( removeCountDD == null || removeCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);

            if( removeCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) removeCountDD.get(trimedKey);
                // A null value cannot reach this check, because the get call just above already
                // returned non-null; the size test is what skips empty lists.
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads insertCountDD and, for a matching key, adds one count line per list element before
         * uploading.
         */
        public void insert_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                    String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable insertCountDD = ((XMHibCacheTest) egTest).insertCountDD;

            if( insertCountDD == null || insertCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( insertCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) insertCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        // Example: the list ['12'] produces the single line '12' fieldSep '-5'.
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads the table stored in the deletCountDD field and handles it like the other list
         * handlers.
         */
        public void delete_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                    String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable deletCountDD = ((XMHibCacheTest) egTest).deletCountDD;

            if( deletCountDD == null || deletCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            // The value is looked up twice, once for this test and again for the cast below; both
            // calls use the same trimmed key.
            if( deletCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) deletCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Reads cacheHitCountDD and writes each element for the trimmed key as its own line.
         */
        public void cache_hit_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                       String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable cacheHitCountDD = ((XMHibCacheTest) egTest).cacheHitCountDD;

            if( cacheHitCountDD == null || cacheHitCountDD.size() == 0 )
                return;

            // The prefix check must come before the lookup, because the table is searched with the
            // stripped key and never with the raw one.
            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( cacheHitCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) cacheHitCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads cacheMissCountDD using the same steps as cache_hit_count_dd.
         */
        public void cache_miss_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                        String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable cacheMissCountDD = ((XMHibCacheTest) egTest).cacheMissCountDD;

            if( cacheMissCountDD == null || cacheMissCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( cacheMissCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) cacheMissCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        // Example: the list ['0', '4', '1'] adds three lines whose first fields
                        // are '0', '4' and '1'.
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads cachePutCountDD; an absent or empty table returns without uploading.
         */
        public void cache_put_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                       String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable cachePutCountDD = ((XMHibCacheTest) egTest).cachePutCountDD;

            if( cachePutCountDD == null || cachePutCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( cachePutCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) cachePutCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Even though the table is named for averages, each element is written as the same String
         * it was stored as, followed by '-5'; nothing is computed here.
         */
        public void exe_avg_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                    String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable exeAvgTimeDD = ((XMHibCacheTest) egTest).exeAvgTimeDD;

            if( exeAvgTimeDD == null || exeAvgTimeDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            // Without a matching entry no line is added, but the upload below still runs with the
            // caller's identifiers.
            if( exeAvgTimeDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) exeAvgTimeDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Reads exeCountDD and writes one line per stored element for the trimmed key.
         */
        public void exe_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                 String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable exeCountDD = ((XMHibCacheTest) egTest).exeCountDD;

            if( exeCountDD == null || exeCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( exeCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) exeCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

        /**
         * Reads exeMaxCountDD; each element becomes the first field of a two-field line.
         */
        public void exe_max_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                     String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable exeMaxCountDD = ((XMHibCacheTest) egTest).exeMaxCountDD;

            if( exeMaxCountDD == null || exeMaxCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( exeMaxCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) exeMaxCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads exeMinCountDD using the same lookup, loop and upload sequence as exe_max_count_dd.
         */
        public void exe_min_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                     String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable exeMinCountDD = ((XMHibCacheTest) egTest).exeMinCountDD;

            if( exeMinCountDD == null || exeMinCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            // Because of the early return above, the table is known to be non-null and non-empty
            // at this point; only the key can still be missing.
            if( exeMinCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) exeMinCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads exeRowCountDD and writes its list elements for the trimmed key before uploading.
         */
        public void exe_row_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                     String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable exeRowCountDD = ((XMHibCacheTest) egTest).exeRowCountDD;

            if( exeRowCountDD == null || exeRowCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( exeRowCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) exeRowCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads memoryElementCountDD; for an empty list it uploads without adding any line.
         */
        public void memory_element_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                            String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable memoryElementCountDD = ((XMHibCacheTest) egTest).memoryElementCountDD;

            if( memoryElementCountDD == null || memoryElementCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( memoryElementCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) memoryElementCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads diskElementCountDD and follows the same steps as memory_element_count_dd.
         */
        public void disk_element_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                          String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
        try {
            String trimedKey = null;

            Hashtable diskElementCountDD = ((XMHibCacheTest) egTest).diskElementCountDD;

            if( diskElementCountDD == null || diskElementCountDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( diskElementCountDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) diskElementCountDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        // Each iteration adds exactly one line, so the line count equals the list
                        // size.
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

        /**
         * Reads the sizeInMemoryDD table and writes each of its list elements as a count line, in
         * the same way as the other list handlers.
         */
        public void sizeInMemoryDD_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                      String key, String msmtHost, String msmtTime, String state,EgTest egTest) {
         try {
            String trimedKey = null;

            Hashtable sizeInMemoryDD = ((XMHibCacheTest) egTest).sizeInMemoryDD;

            if( sizeInMemoryDD == null || sizeInMemoryDD.size() == 0 )
                return;

            if( key.startsWith("+") )
                trimedKey = key.substring(key.indexOf("+") + 1);


            if( sizeInMemoryDD.get(trimedKey) != null ) {
                ArrayList list = (ArrayList) sizeInMemoryDD.get(trimedKey);
                if( list != null && list.size() > 0 ) {
                    for( int k = 0; k < list.size(); k++ ) {
                        String count = (String) list.get(k);
                        addLine(count + fieldSep + "-5");
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // Runs after the lookup block even if that block threw, so an upload happens for every
            // call that passes the empty-table check.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,key ,msmtHost ,msmtTime,state );
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }

    }

}
