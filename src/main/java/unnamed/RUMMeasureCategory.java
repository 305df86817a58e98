/*
 * Rolls a batch of page measurements up into per-dimension summaries and returns them as one table
 * of nine maps. computeSummarizedData first turns every error record into a fixed-order list. It
 * then walks each measurement once: it builds a fixed-order detail row, decides whether the row
 * still counts as an error after applying ignore patterns, and feeds the row into summaries keyed
 * by application, group, location, region, country, browser, device, page type and matched key
 * transaction. patternMatch serves the key-transaction step by testing a URL against an exact or
 * '*' wildcard pattern. State shared between rows lives only in the method's local maps and in
 * EgRUMBase's static logger and pattern table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Has no fields; each call to computeSummarizedData builds all of its maps from scratch and reads
 * shared state only from EgRUMBase.
 */
public class RUMMeasureCategory {

    /**
     * Only logs its creation through the shared EgRUMBase logger; there is nothing to set up.
     */
    public RUMMeasureCategory() {
        super();
        EgRUMBase.logger.info("[ RUMMeasureCategory ] is initilized !!!");
    }

    /**
     * The values of measureDataMap must be RUMMeasureData and those of rumErrorDataMap
     * RumErrorData, because both are cast without checks; only values are read and keys are
     * ignored. topNMap must hold a Set under "topNDDKeys" whose members are the row keys that get
     * detail rows attached. pageTypes lists the page types counted by the application, location,
     * region, country, browser and device summaries, while group, page-type and key-transaction
     * summaries take every row. controllerInfo tags log lines and selects the key-transaction
     * patterns.
     */
    public Hashtable computeSummarizedData(Hashtable measureDataMap, Hashtable topNMap,
                                           String controllerInfo, ArrayList pageTypes, Hashtable rumErrorDataMap) {
        // The whole body sits inside one try, so any failure, such as a missing top-N set, a null
        // error message or a malformed ignore pattern, is logged and turned into a null return;
        // callers must treat null as having no summary for this batch.
        try {
            int countDown = 0;
            // One map per dimension, each from that dimension's name to the RUMSummaryData that
            // collects its rows; together they become the values of the returned table.
            Hashtable applicationSummaryMap = new Hashtable();
            Hashtable groupSummaryMap = new Hashtable();
            Hashtable locationSummaryMap = new Hashtable();
            Hashtable regionSummaryMap = new Hashtable();
            Hashtable countrySummaryMap = new Hashtable();
            Hashtable browserSummaryMap = new Hashtable();
            Hashtable deviceSummaryMap = new Hashtable();
            Hashtable pageTypeSummaryMap = new Hashtable();
            Hashtable keyTxnSummaryMap = new Hashtable();
            Set topNSet = new HashSet();
            // These names are declared outside the row loop, so if reading them from a row fails
            // they keep the previous row's values, or the empty string on the first row.
            String applicationName = "";
            String groupName = "";
            String locationName = "";
            String regionName = "";
            String countryName = "";
            String browserName = "";
            String deviceName = "";
            String pageType = "";
            String separator = ":";
            String locationKey = "";
            String ignoreErrorString = "";
            // Built once and shared by every row: the same list instance is passed to
            // setDDErrorData on each iteration rather than a per-row list.
            ArrayList cleanedErrorRows = new ArrayList();
            // Kept across the level blocks of one row so that location can fall back to the group
            // summary and region to the location summary when the finer name is missing.
            RUMSummaryData groupRumSummaryData = null;
            RUMSummaryData locationRumSummaryData = null;
            RUMSummaryData regionRumSummaryData = null;
            String zeroString = new String("0");
            String oneString = new String("1");
            // Hashtable.get returns null when "topNDDKeys" is absent; the first contains call on
            // the set would then throw, and the outer catch would return null.
            topNSet = (Set) topNMap.get("topNDDKeys");

            // Error records are turned into lists once, before any measurement is processed,
            // because the result is the same for every row.
            ArrayList rawErrorRows = new ArrayList(rumErrorDataMap.values());
            if (rawErrorRows != null) {
                for (int i = 0; i < rawErrorRows.size(); i++) {
                    RumErrorData errorData = (RumErrorData) rawErrorRows.get(i);
                    String errorGuid = errorData.getErrGUID();

                    // The eleven entries keep this order: request time, time zone id, error GUID,
                    // parent GUID, base GUID, message, file name, line, column, stack and
                    // metadata; the row carries positions rather than names, so reordering or
                    // inserting entries changes what each index means.
                    ArrayList errorStorageRow = new ArrayList();
                    errorStorageRow.add(errorData.getRequestTime());
                    errorStorageRow.add(errorData.getTimeZoneID());
                    errorStorageRow.add(errorGuid);
                    errorStorageRow.add(errorData.getRumParentGUID());
                    errorStorageRow.add(errorData.getRumBaseGUID());
                    errorStorageRow.add(errorData.getErrMessage());
                    errorStorageRow.add(errorData.getErrFileName());
                    errorStorageRow.add(errorData.getErrLineNumber());
                    errorStorageRow.add(errorData.getErrColumnNumber());
                    errorStorageRow.add(errorData.getErrStack());
                    errorStorageRow.add(errorData.getErrMetaData());

                    cleanedErrorRows.add(errorStorageRow);
                }
            }

            // Rows are visited in the Hashtable's iteration order, which Hashtable does not
            // define, so no summary should depend on which row comes first.
            ArrayList rawDataRows = new ArrayList(measureDataMap.values());
            if (rawDataRows == null) {
                EgRUMBase.logger.info("[" + controllerInfo + "][ RUMMeasureCategory ] dataList is null, so terminating the execution and return null !!!");
                return null;
            }
            for (int i = 0; i < rawDataRows.size(); i++) {
                RUMMeasureData dataRow = (RUMMeasureData) rawDataRows.get(i);
                // rowKey is the identity tested against the top-N set at every level, and the same
                // key opens the resource-timing row.
                String rowKey = dataRow.getKey();
                // healthy and error record only the application-level decision; each later level
                // rederives its own error state into errorRequest.
                boolean healthy = false;
                boolean error = false;
                // A two-entry row holding the measurement key and its resource-timing details; it
                // is attached next to the detail row wherever the key is in the top-N set.
                ArrayList resourceTimerRow = new ArrayList();
                resourceTimerRow.add(dataRow.getKey());
                resourceTimerRow.add(dataRow.getResourceTimingDetails());
                // The detail row is positional: application, group, page type, device, os,
                // browser, country, region, city, request time and key fill indices 0 to 10, then
                // comes the Healthy, Slow or Error label, then the timing and identity columns
                // below. New fields belong at the end so that existing indices keep their meaning.
                ArrayList storageRow = new ArrayList();
                storageRow.add(dataRow.getApplicationName());
                storageRow.add(dataRow.getGroupName());
                storageRow.add(dataRow.getPageType());
                storageRow.add(dataRow.getDevice());
                storageRow.add(dataRow.getOs());
                storageRow.add(dataRow.getBrowser());
                storageRow.add(dataRow.getCountry());
                storageRow.add(dataRow.getRegion());
                storageRow.add(dataRow.getCity());
                storageRow.add(dataRow.getRequestTime());
                storageRow.add(dataRow.getKey());

                Double pageLoadTime = dataRow.getPageLoadTime();
                // errorMsg must not be null: it is always compared with the empty string further
                // down and may be tokenized, and either would throw on null, ending the whole call
                // with a null result.
                String errorMsg = dataRow.getErrorMessage();
                // A comma-separated list of key:value patterns; null or the literal text "None"
                // means no message is ignored.
                String ignoreErrorMsg = dataRow.getIgnoreErrorMessage();

                // Only name extraction is guarded here; a failure is logged and the row is still
                // processed with the names left over from the previous row.
                try {

                    applicationName = dataRow.getApplicationName();
                    groupName = dataRow.getGroupName();
                    // Location and region keys join names with ':' so that identically named
                    // cities or regions in different countries stay apart; country A, region B and
                    // city C give location key "A:B:C" and region key "A:B".
                    locationName = dataRow.getCountry() + separator + dataRow.getRegion() + separator + dataRow.getCity();
                    regionName = dataRow.getCountry() + separator + dataRow.getRegion();
                    countryName = dataRow.getCountry();
                    browserName = dataRow.getBrowser();
                    deviceName = dataRow.getDevice();

                    pageType = dataRow.getPageType();

                } catch (Exception ex) {
                    EgRUMBase.logger.error("[" + controllerInfo + "] Exception in getting the data " + ex.getMessage());
                    EgRUMBase.logger.trace("[" + controllerInfo + "] Exception in getting the data ", ex);
                }

                //:::::::::::::   Application Level ::::::::::::::::://
                RUMSummaryData appLevelRow = (RUMSummaryData) applicationSummaryMap.get(applicationName);
                // The application summary is placed in the map as soon as it is created, so an
                // application appears in the result even when none of its rows has a counted page
                // type.
                if (appLevelRow == null) {
                    appLevelRow = new RUMSummaryData();
                    applicationSummaryMap.put(applicationName, appLevelRow);
                }
                // Only page types listed in pageTypes feed the application totals; rows of other
                // types still get their detail attached when their key is in the top-N set.
                if (pageTypes.contains(pageType)) {
                    appLevelRow.setRequestCount(1);
                    appLevelRow.setPageLoadTime(pageLoadTime);
                    appLevelRow.setFrontEndTime(dataRow.getFrontEndtime());
                    appLevelRow.setPageRenderingTime(dataRow.getPageRenderTime());
                    appLevelRow.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                    appLevelRow.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                    appLevelRow.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                    appLevelRow.setFirstByteTime(dataRow.getFirstByteTime());
                    appLevelRow.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                    appLevelRow.setNetworkTime(dataRow.getServerConnectionTime());
                    appLevelRow.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                    appLevelRow.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                    // Slowness is counted before the error decision, so at this level a slow
                    // request that stays an error adds to the slow count as well as the error
                    // count.
                    if (dataRow.isSlowRequest()) {
                        appLevelRow.setSlowRequestCount(1);
                    }
                }
                // errorRequest starts from the row's own flag and is cleared below only when every
                // reported message matches an ignore pattern.
                boolean errorRequest = dataRow.isErrorRequest();
                if (errorRequest) {
                    // Without an ignore list, any error request is labelled Error at once.
                    if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                        error = true;
                        storageRow.add("Error");
                    } else {
                        // errorMsg holds bracketed messages such as "[E1 timeout],[E2 denied]";
                        // splitting on '[' and ']' yields "E1 timeout", "," and "E2 denied", and
                        // the "," tokens are skipped. The first message that survives the ignore
                        // check marks the row as an error and ends the loop; if all are ignored,
                        // errorRequest ends false. With the ignore list "E1:All,E2:quota", "E1
                        // timeout" is ignored because key E1 carries All, but "E2 denied" matches
                        // key E2 without containing "quota", so the row becomes an Error.
                        StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                        while (tokenMessage.hasMoreTokens()) {
                            boolean skip = false;
                            String rawErrorMessage = tokenMessage.nextToken();
                            if (rawErrorMessage.equals(",")) continue;
                            // A fresh tokenizer is needed for each message because StringTokenizer
                            // is used up as it is read, and each message must be checked against
                            // the whole ignore list.
                            StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                            while (tokenIgnoreMessage.hasMoreTokens()) {
                                String ignorePattern = tokenIgnoreMessage.nextToken();
                                // Each pattern is split at its first ':' into a prefix key and a
                                // value; a pattern without ':' makes indexOf return -1,
                                // substring(0, -1) then throws, and the outer catch turns the
                                // whole call into null.
                                String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                // Only the first pattern whose key is a prefix of the message
                                // decides, and matching is case-sensitive; if that pattern's value
                                // does not apply, the message counts as an error without later
                                // patterns being tried.
                                if (rawErrorMessage.startsWith(ignoreKey)) {
                                    // The value All ignores every message with this key; any other
                                    // value ignores the message only when it occurs somewhere
                                    // inside it.
                                    if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                        errorRequest = false;
                                        skip = true;
                                    }
                                    break;
                                }
                            }
                            if (skip) continue;
                            error = true;
                            errorRequest = true;
                            storageRow.add("Error");
                            break;
                        }
                    }
                }

                // Healthy means neither slow nor still an error, and Slow means slow without an
                // error; rows still flagged as errors get neither of these labels.
                if ((!dataRow.isSlowRequest()) && (!errorRequest)) {
                    healthy = true;
                    storageRow.add("Healthy");
                }
                if ((dataRow.isSlowRequest()) && (!errorRequest)) {
                    storageRow.add("Slow");
                }

                storageRow.add(dataRow.getTimeZone());
                storageRow.add(dataRow.getUrlString());
                storageRow.add(dataRow.getReferrer());
                storageRow.add(dataRow.getUserSession());
                // Locale.US fixes '.' as the decimal separator whatever the JVM's default locale,
                // and %.2f rounds to two places, so 1234.567 is stored as "1234.57".
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getPageLoadTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getFrontEndtime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getPageRenderTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getDocumentReadyTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getDocumentDownloadTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getDocumentProcessingTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getFirstByteTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getResponseAvailableTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getServerConnectionTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getDNSLookUpTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getTCPConnectionTime()));
                storageRow.add(dataRow.getIpAddress());
                storageRow.add(dataRow.getBrowserVersion());
                storageRow.add(dataRow.getCountryCode());
                // Coordinates go through String.valueOf, which writes the text "null" for a null
                // object instead of adding a null entry.
                storageRow.add(String.valueOf(dataRow.getLatitude()));
                storageRow.add(String.valueOf(dataRow.getLongitude()));
                storageRow.add(dataRow.getUserAgent());
                storageRow.add(String.valueOf(dataRow.getSlowTime()));

                // Five flag columns are appended as "1" or "0" in the order slow, error,
                // satisfied, tolerated, frustrated; the ternaries exist for the side effect of
                // add.
                boolean slowFlag = (dataRow.isSlowRequest()) ? storageRow.add(oneString) : storageRow.add(zeroString);
                // This flag comes from isError, a different getter from the isErrorRequest used
                // for the label, so the ignore list has no effect on it.
                boolean errorFlag = (dataRow.isError()) ? storageRow.add(oneString) : storageRow.add(zeroString);
                boolean satisfiedRes = (dataRow.isSatisfied()) ? storageRow.add(oneString) : storageRow.add(zeroString);
                boolean toleratedRes = (dataRow.isTolerating()) ? storageRow.add(oneString) : storageRow.add(zeroString);
                boolean frustratedRes = (dataRow.isFrustrated()) ? storageRow.add(oneString) : storageRow.add(zeroString);
                // An empty message is stored as "-" so this column is never blank.
                if (errorMsg.equals(""))
                    storageRow.add("-");
                else
                    storageRow.add(errorMsg);

                storageRow.add(String.valueOf(dataRow.getIsNavigationSupport()));
                storageRow.add(String.valueOf(dataRow.getIsResourceSupport()));

                // String.valueOf turns a missing GUID into the text "null" rather than a null
                // entry.
                storageRow.add(String.valueOf(dataRow.getRumParentGUID()));
                storageRow.add(String.valueOf(dataRow.getRumBaseGUID()));

                storageRow.add(dataRow.getGatewayIpAddress());
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getSslHandshakeTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getAppCacheTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getRedirectionTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getBrowserWaitTime()));
                storageRow.add(dataRow.getBtmGuid());
                storageRow.add(dataRow.getBtmNodeOrder());
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getBtmExecTime()));
                storageRow.add(dataRow.getUserName());
                storageRow.add(dataRow.getUrlProtocol());
                storageRow.add(dataRow.getUrlDomain());
                storageRow.add(dataRow.getUrlPort());
                storageRow.add(dataRow.getUrlParams());
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getBrowserInitialReqTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getNetworkDownlink()));
                storageRow.add(dataRow.getNetworkEffectiveType());
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getNetworkRTT()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getNetworkTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getServerTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getContentDownloadTime()));
                storageRow.add(String.format(Locale.US, "%.2f", dataRow.getBrowserRenderingTime()));
                storageRow.add(dataRow.getPageName());
                storageRow.add(dataRow.getMeta());
                storageRow.add(dataRow.getStatus());
                storageRow.add(dataRow.getURLFragment());


                // Second half of the application update, made after the label has been decided:
                // error and healthy come from the ignore-aware decision above, so a slow request
                // that stays an error counts as error and slow but never as normal.
                if (pageTypes.contains(pageType)) {
                    if (error) {
                        appLevelRow.setErrorRequestCount(1);
                    }
                    if (healthy) {
                        appLevelRow.setNormalRequestCount(1);
                    }

                    // The satisfaction buckets are exclusive, with frustrated taking priority over
                    // tolerating; a row with neither flag is counted as satisfied even when
                    // isSatisfied is false.
                    if (dataRow.isFrustrated()) {
                        appLevelRow.setFrustratedRequestCount(1.0);
                    } else if (dataRow.isTolerating()) {
                        appLevelRow.setToleratedRequestCount(1.0);
                    } else {
                        appLevelRow.setSatisfiedRequestCount(1.0);
                    }

                    appLevelRow.setRequestPerMinute(dataRow.getRequestPerMinute());
                    appLevelRow.setNormalPercentage(dataRow.getNormalPercentage());
                    appLevelRow.setSlowPercentage(dataRow.getSlowPercentage());
                    appLevelRow.setErrorPercentage(dataRow.getErrorPercentage());
                    appLevelRow.setUserSession(dataRow.getUserSession());
                    appLevelRow.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                    // The summary receives the raw address, not a count.
                    appLevelRow.setUniqueIPCount(dataRow.getIpAddress());

                    // Navigation timings and the page/iframe counter are taken only for the "Page"
                    // and "IFrame" types; other counted types leave them untouched.
                    if (pageType.equals("Page") || pageType.equals("IFrame")) {
                        appLevelRow.setAppCacheTime(dataRow.getAppCacheTime());
                        appLevelRow.setRedirectionTime(dataRow.getRedirectionTime());
                        appLevelRow.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                        appLevelRow.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                        appLevelRow.setPageIFrameRequestCount(1);
                    }

                    appLevelRow.setRUMData(dataRow);
                }
                // The top-N check sits outside the page-type filter, so a top-N key gets its
                // detail rows even when its page type is not counted.
                if (topNSet.contains(rowKey)) {
                    appLevelRow.setDDData(storageRow);
                    appLevelRow.setDDResourceData(resourceTimerRow);
                }

                // Runs for every row, passing the full error list each time to whichever
                // application summary the row belongs to.
                appLevelRow.setDDErrorData(cleanedErrorRows);
                //************************************************** Application Over Here ************************************************************************************************

                //:::::::::::::   Group Level ::::::::::::::::://
                groupRumSummaryData = (RUMSummaryData) groupSummaryMap.get(groupName);
                if (groupRumSummaryData == null) {
                    groupRumSummaryData = new RUMSummaryData();
                }
                groupRumSummaryData.setRequestCount(1);
                groupRumSummaryData.setPageLoadTime(pageLoadTime);
                groupRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                groupRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                groupRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                groupRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                groupRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                groupRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                groupRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                groupRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                groupRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                groupRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                if (dataRow.isSlowRequest()) {
                    groupRumSummaryData.setSlowRequestCount(1);
                }
                // Each level rederives errorRequest from the raw flag because the application
                // block may have cleared or set it.
                errorRequest = dataRow.isErrorRequest();
                if (errorRequest) {
                    // Same ignore-pattern rule as the application level, with an error count
                    // taking the place of the Error label.
                    if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                        groupRumSummaryData.setErrorRequestCount(1);
                    } else {
                        StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                        while (tokenMessage.hasMoreTokens()) {
                            boolean skip = false;
                            String rawErrorMessage = tokenMessage.nextToken();
                            if (rawErrorMessage.equals(",")) continue;
                            StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                            while (tokenIgnoreMessage.hasMoreTokens()) {
                                String ignorePattern = tokenIgnoreMessage.nextToken();
                                String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                if (rawErrorMessage.startsWith(ignoreKey)) {
                                    if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                        errorRequest = false;
                                        skip = true;
                                    }
                                    break;
                                }
                            }
                            if (skip) continue;
                            groupRumSummaryData.setErrorRequestCount(1);
                            errorRequest = true;
                            break;
                        }
                    }
                }
                // A normal count needs a request that is neither slow nor still an error after the
                // ignore patterns.
                if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                    groupRumSummaryData.setNormalRequestCount(1);
                }
                if (dataRow.isFrustrated()) {
                    groupRumSummaryData.setFrustratedRequestCount(1);
                } else if (dataRow.isTolerating()) {
                    groupRumSummaryData.setToleratedRequestCount(1);
                } else {
                    groupRumSummaryData.setSatisfiedRequestCount(1);
                }
                groupRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                groupRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                groupRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                groupRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                groupRumSummaryData.setUserSession(dataRow.getUserSession());
                groupRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                if (pageType.equals("Page") || pageType.equals("IFrame")) {
                    groupRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                    groupRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                    groupRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                    groupRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                    groupRumSummaryData.setPageIFrameRequestCount(1);
                }
                groupRumSummaryData.setRUMData(dataRow);

                // Re-putting an existing group replaces it with the same object; a newly created
                // group is added here.
                groupSummaryMap.put(groupName, groupRumSummaryData);
                // Every top-N row reaches its group summary, which is why group is the final
                // fallback for location, region and country.
                if (topNSet.contains(rowKey)) {
                    groupRumSummaryData.setDDData(storageRow);
                    groupRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Group Over Here ************************************************************************************************

                //********  Location stat begin ****************//
                // without a known city the previous level's summary is kept
                locationRumSummaryData = groupRumSummaryData;
                // City counts as unknown when it is blank or the literal text "null"; a null
                // reference would throw here. In that case the group summary stays selected, so
                // the top-N detail below is attached to the group summary a second time.
                String locationlevAvl = dataRow.getCity();
                if (!locationlevAvl.equals("null") && !locationlevAvl.trim().equals("")) {
                    locationRumSummaryData = (RUMSummaryData) locationSummaryMap.get(locationName);
                    if (locationRumSummaryData == null) {
                        locationRumSummaryData = new RUMSummaryData();
                    }
                    // A newly created location summary is stored only when the row's page type is
                    // counted; otherwise it receives at most the top-N detail and is not placed in
                    // the map.
                    if (pageTypes.contains(pageType)) {
                        locationRumSummaryData.setRequestCount(1);
                        locationRumSummaryData.setPageLoadTime(pageLoadTime);
                        locationRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                        locationRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                        locationRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                        locationRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                        locationRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                        locationRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                        locationRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                        locationRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                        locationRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                        locationRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                        if (dataRow.isSlowRequest()) {
                            locationRumSummaryData.setSlowRequestCount(1);
                        }
                        // Rederived here too, because the group block may have changed
                        // errorRequest.
                        errorRequest = dataRow.isErrorRequest();
                        if (errorRequest) {
                            if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                                locationRumSummaryData.setErrorRequestCount(1);
                            } else {
                                StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                                while (tokenMessage.hasMoreTokens()) {
                                    boolean skip = false;
                                    String rawErrorMessage = tokenMessage.nextToken();
                                    if (rawErrorMessage.equals(",")) continue;
                                    StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                    while (tokenIgnoreMessage.hasMoreTokens()) {
                                        String ignorePattern = tokenIgnoreMessage.nextToken();
                                        String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                        String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                        if (rawErrorMessage.startsWith(ignoreKey)) {
                                            if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                                errorRequest = false;
                                                skip = true;
                                            }
                                            break;
                                        }
                                    }
                                    if (skip) continue;
                                    locationRumSummaryData.setErrorRequestCount(1);
                                    errorRequest = true;
                                    break;
                                }
                            }
                        }
                        if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                            locationRumSummaryData.setNormalRequestCount(1);
                        }
                        if (dataRow.isFrustrated()) {
                            locationRumSummaryData.setFrustratedRequestCount(1);
                        } else if (dataRow.isTolerating()) {
                            locationRumSummaryData.setToleratedRequestCount(1);
                        } else {
                            locationRumSummaryData.setSatisfiedRequestCount(1);
                        }

                        locationRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                        locationRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                        locationRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                        locationRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                        locationRumSummaryData.setUserSession(dataRow.getUserSession());
                        locationRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                        // Unlike the other levels, location takes these timings for every counted
                        // page type, and it calls neither setRUMData nor the page/iframe counter.
                        locationRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                        locationRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                        locationRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                        locationRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());

                        locationSummaryMap.put(locationName, locationRumSummaryData);
                    }
                }
                // Runs whichever path the location block took, so the top-N detail follows the
                // fallback chosen above.
                if (topNSet.contains(rowKey)) {
                    locationRumSummaryData.setDDData(storageRow);
                    locationRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Location Over Here ************************************************************************************************

                //********  Region stat begin ****************//
                regionRumSummaryData = locationRumSummaryData;
                // Region falls back to the location summary, which may itself be the group
                // summary, so when both city and region are missing the top-N detail lands on the
                // group summary a third time.
                String regionlevAvl = dataRow.getRegion();
                if (!regionlevAvl.equals("null") && !regionlevAvl.trim().equals("")) {
                    regionRumSummaryData = (RUMSummaryData) regionSummaryMap.get(regionName);
                    if (regionRumSummaryData == null) {
                        regionRumSummaryData = new RUMSummaryData();
                    }
                    // As with location, a newly created region summary reaches the map only for
                    // counted page types.
                    if (pageTypes.contains(pageType)) {
                        regionRumSummaryData.setRequestCount(1);
                        regionRumSummaryData.setPageLoadTime(pageLoadTime);
                        regionRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                        regionRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                        regionRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                        regionRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                        regionRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                        regionRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                        regionRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                        regionRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                        regionRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                        regionRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                        if (dataRow.isSlowRequest()) {
                            regionRumSummaryData.setSlowRequestCount(1);
                        }
                        errorRequest = dataRow.isErrorRequest();
                        if (errorRequest) {
                            if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                                regionRumSummaryData.setErrorRequestCount(1);
                            } else {
                                StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                                while (tokenMessage.hasMoreTokens()) {
                                    boolean skip = false;
                                    String rawErrorMessage = tokenMessage.nextToken();
                                    if (rawErrorMessage.equals(",")) continue;
                                    StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                    while (tokenIgnoreMessage.hasMoreTokens()) {
                                        String ignorePattern = tokenIgnoreMessage.nextToken();
                                        String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                        String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                        if (rawErrorMessage.startsWith(ignoreKey)) {
                                            if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                                errorRequest = false;
                                                skip = true;
                                            }
                                            break;
                                        }
                                    }
                                    if (skip) continue;
                                    regionRumSummaryData.setErrorRequestCount(1);
                                    errorRequest = true;
                                    break;
                                }
                            }
                        }

                        if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                            regionRumSummaryData.setNormalRequestCount(1);
                        }
                        if (dataRow.isFrustrated()) {
                            regionRumSummaryData.setFrustratedRequestCount(1);
                        } else if (dataRow.isTolerating()) {
                            regionRumSummaryData.setToleratedRequestCount(1);
                        } else {
                            regionRumSummaryData.setSatisfiedRequestCount(1);
                        }

                        regionRumSummaryData.setRUMData(dataRow);
                        regionRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                        regionRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                        regionRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                        regionRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                        regionRumSummaryData.setUserSession(dataRow.getUserSession());
                        regionRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                        if (pageType.equals("Page") || pageType.equals("IFrame")) {
                            regionRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                            regionRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                            regionRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                            regionRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                            regionRumSummaryData.setPageIFrameRequestCount(1);
                        }
                        // Stored under the ':'-joined country and region key built earlier for
                        // this row.
                        regionSummaryMap.put(regionName, regionRumSummaryData);
                    }
                }
                if (topNSet.contains(rowKey)) {
                    regionRumSummaryData.setDDData(storageRow);
                    regionRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Region Over Here ************************************************************************************************

                RUMSummaryData countryRumSummaryData = regionRumSummaryData;
                //********  Country stat begin ****************//
                String countrylevAvl = dataRow.getCountry();
                // Country uses the same fallback chain: a missing country leaves
                // countryRumSummaryData pointing at whichever region, location or group summary
                // was chosen above.
                if (!countrylevAvl.equals("null") && !countrylevAvl.trim().equals("")) {
                    // Keyed by the bare country name, unlike the ':'-joined location and region
                    // keys.
                    countryRumSummaryData = (RUMSummaryData) countrySummaryMap.get(countryName);
                    if (countryRumSummaryData == null) {
                        countryRumSummaryData = new RUMSummaryData();
                    }
                    if (pageTypes.contains(pageType)) {
                        countryRumSummaryData.setRequestCount(1);
                        countryRumSummaryData.setPageLoadTime(pageLoadTime);
                        countryRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                        countryRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                        countryRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                        countryRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                        countryRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                        countryRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                        countryRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                        countryRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                        countryRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                        countryRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                        if (dataRow.isSlowRequest()) {
                            countryRumSummaryData.setSlowRequestCount(1);
                        }
                        errorRequest = dataRow.isErrorRequest();
                        if (errorRequest) {
                            if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                                countryRumSummaryData.setErrorRequestCount(1);
                            } else {
                                StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                                while (tokenMessage.hasMoreTokens()) {
                                    boolean skip = false;
                                    String rawErrorMessage = tokenMessage.nextToken();
                                    if (rawErrorMessage.equals(",")) continue;
                                    StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                    while (tokenIgnoreMessage.hasMoreTokens()) {
                                        String ignorePattern = tokenIgnoreMessage.nextToken();
                                        String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                        String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                        if (rawErrorMessage.startsWith(ignoreKey)) {
                                            if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                                errorRequest = false;
                                                skip = true;
                                            }
                                            break;
                                        }
                                    }
                                    if (skip) continue;
                                    countryRumSummaryData.setErrorRequestCount(1);
                                    errorRequest = true;
                                    break;
                                }
                            }
                        }

                        if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                            countryRumSummaryData.setNormalRequestCount(1);
                        }
                        if (dataRow.isFrustrated()) {
                            countryRumSummaryData.setFrustratedRequestCount(1);
                        } else if (dataRow.isTolerating()) {
                            countryRumSummaryData.setToleratedRequestCount(1);
                        } else {
                            countryRumSummaryData.setSatisfiedRequestCount(1);
                        }

                        countryRumSummaryData.setRUMData(dataRow);
                        countryRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                        countryRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                        countryRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                        countryRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                        countryRumSummaryData.setUserSession(dataRow.getUserSession());
                        countryRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                        if (pageType.equals("Page") || pageType.equals("IFrame")) {
                            countryRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                            countryRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                            countryRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                            countryRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                            countryRumSummaryData.setPageIFrameRequestCount(1);
                        }

                        // Stored only inside the counted-page-type branch, like region and
                        // location.
                        countrySummaryMap.put(countryName, countryRumSummaryData);

                    }
                }
                if (topNSet.contains(rowKey)) {
                    countryRumSummaryData.setDDData(storageRow);
                    countryRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Country Over Here ************************************************************************************************

                //********  Browser stat begin ****************//
                RUMSummaryData browserRumSummaryData = (RUMSummaryData) browserSummaryMap.get(browserName);
                // Browser and device have no fallback: blank or "null" names are used as keys as
                // they are, and a summary object is fetched or created for every row.
                if (browserRumSummaryData == null) {
                    browserRumSummaryData = new RUMSummaryData();
                }
                // Only counted page types are stored; for other rows a newly created summary holds
                // at most the top-N detail and is not kept in the map.
                if (pageTypes.contains(pageType)) {
                    browserRumSummaryData.setRequestCount(1);
                    browserRumSummaryData.setPageLoadTime(pageLoadTime);
                    browserRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                    browserRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                    browserRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                    browserRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                    browserRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                    browserRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                    browserRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                    browserRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                    browserRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                    browserRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());
                    if (dataRow.isSlowRequest()) {
                        browserRumSummaryData.setSlowRequestCount(1);
                    }
                    errorRequest = dataRow.isErrorRequest();
                    if (errorRequest) {
                        if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                            browserRumSummaryData.setErrorRequestCount(1);
                        } else {
                            StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                            while (tokenMessage.hasMoreTokens()) {
                                boolean skip = false;
                                String rawErrorMessage = tokenMessage.nextToken();
                                if (rawErrorMessage.equals(",")) continue;
                                StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                while (tokenIgnoreMessage.hasMoreTokens()) {
                                    String ignorePattern = tokenIgnoreMessage.nextToken();
                                    String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                    String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                    if (rawErrorMessage.startsWith(ignoreKey)) {
                                        if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                            errorRequest = false;
                                            skip = true;
                                        }
                                        break;
                                    }
                                }
                                if (skip) continue;
                                browserRumSummaryData.setErrorRequestCount(1);
                                errorRequest = true;
                                break;
                            }
                        }
                    }

                    if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                        browserRumSummaryData.setNormalRequestCount(1);
                    }
                    if (dataRow.isFrustrated()) {
                        browserRumSummaryData.setFrustratedRequestCount(1);
                    } else if (dataRow.isTolerating()) {
                        browserRumSummaryData.setToleratedRequestCount(1);
                    } else {
                        browserRumSummaryData.setSatisfiedRequestCount(1);
                    }
                    browserRumSummaryData.setRUMData(dataRow);
                    browserRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                    browserRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                    browserRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                    browserRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                    browserRumSummaryData.setUserSession(dataRow.getUserSession());
                    browserRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                    if (pageType.equals("Page") || pageType.equals("IFrame")) {
                        browserRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                        browserRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                        browserRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                        browserRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                        browserRumSummaryData.setPageIFrameRequestCount(1);
                    }
                    // The browser summary is written back only after all counters for this row are
                    // applied.
                    browserSummaryMap.put(browserName, browserRumSummaryData);

                }
                if (topNSet.contains(rowKey)) {
                    browserRumSummaryData.setDDData(storageRow);
                    browserRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Browser Over Here ************************************************************************************************

                //********  Device stat begin ****************//
                RUMSummaryData deviceRumSummaryData = (RUMSummaryData) deviceSummaryMap.get(deviceName);
                // Same get-or-create pattern as browser, keyed by the device name with no
                // fallback.
                if (deviceRumSummaryData == null) {
                    deviceRumSummaryData = new RUMSummaryData();
                }
                // The device level counts only listed page types, like browser.
                if (pageTypes.contains(pageType)) {
                    deviceRumSummaryData.setRequestCount(1);
                    deviceRumSummaryData.setPageLoadTime(pageLoadTime);
                    deviceRumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                    deviceRumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                    deviceRumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                    deviceRumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                    deviceRumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                    deviceRumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                    deviceRumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                    deviceRumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                    deviceRumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                    deviceRumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                    if (dataRow.isSlowRequest()) {
                        deviceRumSummaryData.setSlowRequestCount(1);
                    }
                    errorRequest = dataRow.isErrorRequest();
                    if (errorRequest) {
                        if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                            deviceRumSummaryData.setErrorRequestCount(1);
                        } else {
                            StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                            while (tokenMessage.hasMoreTokens()) {
                                boolean skip = false;
                                String rawErrorMessage = tokenMessage.nextToken();
                                if (rawErrorMessage.equals(",")) continue;
                                StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                while (tokenIgnoreMessage.hasMoreTokens()) {
                                    String ignorePattern = tokenIgnoreMessage.nextToken();
                                    String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                    String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                    if (rawErrorMessage.startsWith(ignoreKey)) {
                                        if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                            errorRequest = false;
                                            skip = true;
                                        }
                                        break;
                                    }
                                }
                                if (skip) continue;
                                deviceRumSummaryData.setErrorRequestCount(1);
                                errorRequest = true;
                                break;
                            }
                        }
                    }
                    if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                        deviceRumSummaryData.setNormalRequestCount(1);
                    }
                    if (dataRow.isFrustrated()) {
                        deviceRumSummaryData.setFrustratedRequestCount(1);
                    } else if (dataRow.isTolerating()) {
                        deviceRumSummaryData.setToleratedRequestCount(1);
                    } else {
                        deviceRumSummaryData.setSatisfiedRequestCount(1);
                    }

                    deviceRumSummaryData.setRUMData(dataRow);
                    deviceRumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                    deviceRumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                    deviceRumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                    deviceRumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                    deviceRumSummaryData.setUserSession(dataRow.getUserSession());
                    deviceRumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                    if (pageType.equals("Page") || pageType.equals("IFrame")) {
                        deviceRumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                        deviceRumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                        deviceRumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                        deviceRumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                        deviceRumSummaryData.setPageIFrameRequestCount(1);
                    }

                    // Stored only for counted page types, so a device seen only on uncounted types
                    // is absent from the result.
                    deviceSummaryMap.put(deviceName, deviceRumSummaryData);
                }
                if (topNSet.contains(rowKey)) {
                    deviceRumSummaryData.setDDData(storageRow);
                    deviceRumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Device Over Here ************************************************************************************************

                //********  Page stat begin ****************//
                RUMSummaryData pageTyperaumSummaryData = (RUMSummaryData) pageTypeSummaryMap.get(pageType);
                // Page-type summaries take every row, including types missing from pageTypes, so
                // uncounted types still get their own totals here.
                if (pageTyperaumSummaryData == null) {
                    pageTyperaumSummaryData = new RUMSummaryData();
                }
                pageTyperaumSummaryData.setRequestCount(1);
                pageTyperaumSummaryData.setPageLoadTime(pageLoadTime);
                pageTyperaumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                pageTyperaumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                pageTyperaumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                pageTyperaumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                pageTyperaumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                pageTyperaumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                pageTyperaumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                pageTyperaumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                pageTyperaumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                pageTyperaumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                if (dataRow.isSlowRequest()) {
                    pageTyperaumSummaryData.setSlowRequestCount(1);
                }
                errorRequest = dataRow.isErrorRequest();
                if (errorRequest) {
                    if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                        pageTyperaumSummaryData.setErrorRequestCount(1);
                    } else {
                        StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                        while (tokenMessage.hasMoreTokens()) {
                            boolean skip = false;
                            String rawErrorMessage = tokenMessage.nextToken();
                            if (rawErrorMessage.equals(",")) continue;
                            StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                            while (tokenIgnoreMessage.hasMoreTokens()) {
                                String ignorePattern = tokenIgnoreMessage.nextToken();
                                String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                if (rawErrorMessage.startsWith(ignoreKey)) {
                                    if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                        errorRequest = false;
                                        skip = true;
                                    }
                                    break;
                                }
                            }
                            if (skip) continue;
                            pageTyperaumSummaryData.setErrorRequestCount(1);
                            errorRequest = true;
                            break;
                        }
                    }
                }
                if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                    pageTyperaumSummaryData.setNormalRequestCount(1);
                }
                if (dataRow.isFrustrated()) {
                    pageTyperaumSummaryData.setFrustratedRequestCount(1);
                } else if (dataRow.isTolerating()) {
                    pageTyperaumSummaryData.setToleratedRequestCount(1);
                } else {
                    pageTyperaumSummaryData.setSatisfiedRequestCount(1);
                }

                pageTyperaumSummaryData.setRUMData(dataRow);
                pageTyperaumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                pageTyperaumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                pageTyperaumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                pageTyperaumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                pageTyperaumSummaryData.setUserSession(dataRow.getUserSession());
                pageTyperaumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                if (pageType.equals("Page") || pageType.equals("IFrame")) {
                    pageTyperaumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                    pageTyperaumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                    pageTyperaumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                    pageTyperaumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                    pageTyperaumSummaryData.setPageIFrameRequestCount(1);
                }

                // Stored unconditionally, so each page type seen in the batch has an entry.
                pageTypeSummaryMap.put(pageType, pageTyperaumSummaryData);
                if (topNSet.contains(rowKey)) {
                    pageTyperaumSummaryData.setDDData(storageRow);
                    pageTyperaumSummaryData.setDDResourceData(resourceTimerRow);
                }
                //************************************************** Page Over Here ************************************************************************************************

                boolean isMatch = false;
                // keyName holds the name of the entry that matched, and it is read only when
                // isMatch is true.
                String keyName = null;
                String urlType = dataRow.getUrlString();
                // Patterns come from the static table EgRUMBase.keyTransactionPatterns, keyed by
                // controllerInfo; a controller without an entry has no key transactions.
                if (EgRUMBase.keyTransactionPatterns.containsKey(controllerInfo)) {
                    ArrayList keyTxnList = (ArrayList) EgRUMBase.keyTransactionPatterns.get(controllerInfo);
                    for (int j = 0; j < keyTxnList.size(); j++) {
                        String keyTxn = (String) keyTxnList.get(j);
                        if (keyTxn != null) {
                            if (keyTxn.indexOf(":") > -1) {
                                keyName = keyTxn.substring(0, keyTxn.indexOf(":"));
                                keyTxn = keyTxn.substring(keyTxn.indexOf(":") + 1);
                                isMatch = patternMatch(urlType, keyTxn);
                            } else if (keyTxn.indexOf("=") > -1) {
                                keyName = keyTxn.substring(0, keyTxn.indexOf("="));
                                keyTxn = keyTxn.substring(keyTxn.indexOf("=") + 1);
                                isMatch = patternMatch(urlType, keyTxn);
                            }
                        }
                        // The first matching entry wins, so list order sets the priority when
                        // patterns overlap.
                        if (isMatch)
                            break;
                    }
                }
                // A URL that matches several entries feeds only the first matching key-transaction
                // summary.
                if (isMatch) {
                    RUMSummaryData keyTxnrumSummaryData = (RUMSummaryData) keyTxnSummaryMap.get(keyName);
                    if (keyTxnrumSummaryData == null) {
                        keyTxnrumSummaryData = new RUMSummaryData();
                    }
                    // Key-transaction summaries receive detail rows for every matching row, not
                    // only for top-N keys.
                    keyTxnrumSummaryData.setDDData(storageRow);
                    keyTxnrumSummaryData.setDDResourceData(resourceTimerRow);
                    // Every matching row counts here, whatever its page type.
                    keyTxnrumSummaryData.setRequestCount(1);
                    keyTxnrumSummaryData.setPageLoadTime(pageLoadTime);
                    keyTxnrumSummaryData.setFrontEndTime(dataRow.getFrontEndtime());
                    keyTxnrumSummaryData.setPageRenderingTime(dataRow.getPageRenderTime());
                    keyTxnrumSummaryData.setDocumentReadyTime(dataRow.getDocumentReadyTime());
                    keyTxnrumSummaryData.setDomDownloadTime(dataRow.getDocumentDownloadTime());
                    keyTxnrumSummaryData.setDomProcessingTime(dataRow.getDocumentProcessingTime());
                    keyTxnrumSummaryData.setFirstByteTime(dataRow.getFirstByteTime());
                    keyTxnrumSummaryData.setResponseAvailableTime(dataRow.getResponseAvailableTime());
                    keyTxnrumSummaryData.setNetworkTime(dataRow.getServerConnectionTime());
                    keyTxnrumSummaryData.setDNSLookUpTime(dataRow.getDNSLookUpTime());
                    keyTxnrumSummaryData.setTCPConnectionTime(dataRow.getTCPConnectionTime());

                    // Unlike the other levels, a slow request counts as slow here only when its
                    // raw error flag is off; the ignore list plays no part in this check.
                    if (dataRow.isSlowRequest() && !dataRow.isErrorRequest()) {
                        keyTxnrumSummaryData.setSlowRequestCount(1);
                    }

                    // Same ignore-pattern rule as the other levels, applied to the key-transaction
                    // error count.
                    errorRequest = dataRow.isErrorRequest();
                    if (errorRequest) {
                        if (ignoreErrorMsg == null || ignoreErrorMsg.equals("None")) {
                            keyTxnrumSummaryData.setErrorRequestCount(1);
                        } else {
                            StringTokenizer tokenMessage = new StringTokenizer(errorMsg, "[]");
                            while (tokenMessage.hasMoreTokens()) {
                                boolean skip = false;
                                String rawErrorMessage = tokenMessage.nextToken();
                                if (rawErrorMessage.equals(",")) continue;
                                StringTokenizer tokenIgnoreMessage = new StringTokenizer(ignoreErrorMsg, ",");
                                while (tokenIgnoreMessage.hasMoreTokens()) {
                                    String ignorePattern = tokenIgnoreMessage.nextToken();
                                    String ignoreKey = ignorePattern.substring(0, ignorePattern.indexOf(":"));
                                    String ignoreVal = ignorePattern.substring(ignorePattern.indexOf(":") + 1);
                                    if (rawErrorMessage.startsWith(ignoreKey)) {
                                        if (ignoreVal.equals("All") || rawErrorMessage.indexOf(ignoreVal) > -1) {
                                            errorRequest = false;
                                            skip = true;
                                        }
                                        break;
                                    }
                                }
                                if (skip) continue;
                                keyTxnrumSummaryData.setErrorRequestCount(1);
                                errorRequest = true;
                                break;
                            }
                        }
                    }

                    if (!(dataRow.isSlowRequest()) && (!errorRequest)) {
                        keyTxnrumSummaryData.setNormalRequestCount(1);
                    }
                    if (dataRow.isFrustrated()) {
                        keyTxnrumSummaryData.setFrustratedRequestCount(1);
                    } else if (dataRow.isTolerating()) {
                         keyTxnrumSummaryData.setToleratedRequestCount(1);
                    } else {
                        keyTxnrumSummaryData.setSatisfiedRequestCount(1);
                    }

                    keyTxnrumSummaryData.setRUMData(dataRow);
                    keyTxnrumSummaryData.setRequestPerMinute(dataRow.getRequestPerMinute());
                    keyTxnrumSummaryData.setNormalPercentage(dataRow.getNormalPercentage());
                    keyTxnrumSummaryData.setSlowPercentage(dataRow.getSlowPercentage());
                    keyTxnrumSummaryData.setErrorPercentage(dataRow.getErrorPercentage());
                    keyTxnrumSummaryData.setUserSession(dataRow.getUserSession());
                    keyTxnrumSummaryData.setSslHandshakeTime(dataRow.getSslHandshakeTime());

                    if (pageType.equals("Page") || pageType.equals("IFrame")) {
                        keyTxnrumSummaryData.setAppCacheTime(dataRow.getAppCacheTime());
                        keyTxnrumSummaryData.setRedirectionTime(dataRow.getRedirectionTime());
                        keyTxnrumSummaryData.setBrowserWaitTime(dataRow.getBrowserWaitTime());
                        keyTxnrumSummaryData.setBrowserInitialReqTime(dataRow.getBrowserInitialReqTime());
                        keyTxnrumSummaryData.setPageIFrameRequestCount(1);
                    }

                    // keyName is not null here, because isMatch becomes true only after a name has
                    // been split off.
                    keyTxnSummaryMap.put(keyName, keyTxnrumSummaryData);
                }

            }

            // The returned table maps fixed level names to the per-level maps; location summaries
            // are published under "entireLocation".
            Hashtable summaryMasterMap = new Hashtable();
            summaryMasterMap.put("application", applicationSummaryMap);
            summaryMasterMap.put("group", groupSummaryMap);
            summaryMasterMap.put("entireLocation", locationSummaryMap);
            summaryMasterMap.put("region", regionSummaryMap);
            summaryMasterMap.put("country", countrySummaryMap);
            summaryMasterMap.put("browser", browserSummaryMap);
            summaryMasterMap.put("device", deviceSummaryMap);
            summaryMasterMap.put("pageType", pageTypeSummaryMap);
            summaryMasterMap.put("keyTransaction", keyTxnSummaryMap);
            return summaryMasterMap;
        } catch (Exception ex) {
            // Any failure anywhere in the method ends here and yields null rather than a partly
            // filled table.
            EgRUMBase.logger.error("[" + controllerInfo + "] Exception in summarizedData method " + ex.getMessage());
            EgRUMBase.logger.trace("[" + controllerInfo + "] Exception in summarizedData method ", ex);
            return null;
        }
    }

    /**
     * Tests a URL against a key-transaction pattern. "*" alone matches everything; a pattern
     * without '*' needs a case-insensitive exact match; otherwise the '*'-separated fragments must
     * appear in order and case-sensitively, anchored at the start or end unless the pattern begins
     * or ends with '*'.
     */
    private boolean patternMatch(String matchString, String raw_pattern) {
        if (raw_pattern.equals("*"))
            return true;
        // In the exact branch "/Shop" matches "/shop" because equalsIgnoreCase is used, whereas
        // the wildcard branch below is case-sensitive.
        if (!(raw_pattern.indexOf("*") >= 0)) {
            if (matchString.equalsIgnoreCase(raw_pattern)) {
                return true;
            } else {
                return false;
            }
        } else {
            StringTokenizer pattern_tok;
            String pattern;
            int count;
            boolean match = false;
            boolean startCheck = false;
            boolean endCheck = false;
            // startCheck and endCheck anchor the first and last fragments when the pattern does
            // not begin or end with '*'.
            if (!raw_pattern.startsWith("*"))
                startCheck = true;

            if (!raw_pattern.endsWith("*"))
                endCheck = true;

            // Consecutive '*' act as a single separator because StringTokenizer drops empty
            // tokens; a pattern made only of stars, such as "**", yields no fragments and returns
            // false.
            pattern_tok = new StringTokenizer(raw_pattern, "*");
            count = pattern_tok.countTokens();
            if (count <= 0)
                return false;

            String temp = new String(matchString);
            String[] patterns = new String[count];
            for (int i = 0; i < patterns.length; i++) {
                patterns[i] = pattern_tok.nextToken();
            }
            int i = 0;
            if (startCheck) {
                if (!temp.startsWith(patterns[0])) {
                    return false;
                }
            }
            if (endCheck) {
                if (!temp.endsWith(patterns[count - 1])) {
                    return false;
                }
            }
            int cr;
            // each fragment must occur after the previous one
            while (i < count) {
                pattern = patterns[i];
                if ((cr = temp.indexOf(pattern)) == -1) {
                    return false;
                } else {
                    match = true;
                    // Cutting the text after each hit keeps fragments from overlapping and
                    // enforces their order.
                    temp = new String(temp.substring(cr + pattern.length()));

                }
                i++;
            }
            // count is at least 1 here, so the loop ran and every fragment was found, which leaves
            // match true.
            return match;
        }
    }
}
