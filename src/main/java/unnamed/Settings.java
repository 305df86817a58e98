/*
 * Holds per-test tuning values with defaults set at declaration: URL grouping, slow and stalled
 * thresholds, per-period caps, cutoffs, display switches and masking flags. Each getter returns
 * its field as stored. The setters copy values without checks, except for the two display
 * switches, which are normalised, and the custom name, which ignores blank input.
 */
package unnamed;

public class Settings {
    private int URL_Segments = 2;
    private String Filtered_URL_Patterns = "";
    /**
     * Going by the 60*1000 and 3*1000 defaults, both thresholds are in milliseconds, so their
     * setters should be given milliseconds too.
     */
    private int Stalled_URL_Threshold = 60*1000; //1 Minute
    private int Slow_URL_Threshold = 3*1000; //3 seconds
    /**
     * The per-period caps default to 10 each; their setters accept any int, including zero or a
     * negative value.
     */
    private int Max_Error_URLs_Per_Test_Period = 10;
    private int Max_Slow_URLs_Per_Test_Period = 10;
    private int Max_Healthy_URLs_Per_Test_Period = 10;
    /**
     * Healthy_URL_Trace and sql_exec_cutoff both default to 0, while the other count limits start
     * at 10, 50 or 100.
     */
    private int Healthy_URL_Trace = 0;
    private int method_exec_cutoff = 10;
    private int sql_exec_cutoff = 0;
    private int max_grouped_url_per_measure = 50;
    private int max_sql_query_per_transaction = 100;
    private int max_stalled_url_per_test_period =10;
    /**
     * The display switches are kept as the strings "1" or "0" rather than booleans; setShowCookies
     * and setShowHeader only ever store one of those two values.
     */
    private String show_cookies = "0";
    private String show_header = "0";
    /**
     * Starts as null and changes only through a non-blank setCustomName call, so getCustomName can
     * return null.
     */
    private String customName;
    /**
     * All four masking flags default to off and change only through their boolean setters.
     */
    private boolean isSqlMask = false;
    private boolean isPublicIpMask = false;
    private boolean isPrivateIpMask = false;
    private boolean isUrlMask = false;

    public int getUrlSegments() {
        return URL_Segments;
    }

    public String getFilteredUrlPatterns() {
        return Filtered_URL_Patterns;
    }

    public int getStalledUrlThreshold() {
        return Stalled_URL_Threshold;
    }

    public int getSlowUrlThreshold() {
        return Slow_URL_Threshold;
    }

    public int getMaxErrorUrlsPerTestPeriod() {
        return Max_Error_URLs_Per_Test_Period;
    }

    public int getMaxSlowUrlsPerTestPeriod() {
        return Max_Slow_URLs_Per_Test_Period;
    }
    
    public int getMaxHealthyUrlsPerTestPeriod() {
        return Max_Healthy_URLs_Per_Test_Period;
    }    
    
    public int getHealthyUrlTrace() {
        return Healthy_URL_Trace;
    }

    public int getMethodExecCutOff() {
        return method_exec_cutoff;
    }

    public int getSqlExecCutOff() {
        return sql_exec_cutoff;
    }

    public int getMaxGroupedUrlPerMeasure() {
        return max_grouped_url_per_measure;
    }

    public int getMaxSqlQueryPerTransaction() {
        return max_sql_query_per_transaction;
    }

    public int getMaxSatalledUrlPerTestPeriod() {
        return max_stalled_url_per_test_period;
    }

    public String getShowCookies() {
        return show_cookies;
    }

    public String getShowHeader() {
        return show_header;
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isSqlMaskEnabled() {
        return isSqlMask;
    }

    public boolean isPublicIpMaskEnabled() {
        return isPublicIpMask;
    }

    public boolean isPrivateIpMaskEnabled() {
        return isPrivateIpMask;
    }

    public boolean isUrlMaskEnabled() {
        return isUrlMask;
    }

    /**
     * Stored without checks, so a segment count of zero or a negative count is accepted.
     */
    public void setUrlSegments(int url_segments) {
        URL_Segments = url_segments;
    }

    public void setFilteredUrlPatterns(String filtered_url_patterns) {
        Filtered_URL_Patterns = filtered_url_patterns;
    }

    public void setStalledUrlThreshold(int stalled_url_threshold) {
        Stalled_URL_Threshold = stalled_url_threshold;
    }

    public void setSlowUrlThreshold(int slow_url_threshold) {
        Slow_URL_Threshold = slow_url_threshold;
    }

    public void setMaxErrorUrlPerTestPeriod(int max_error_urls_per_test_period) {
        Max_Error_URLs_Per_Test_Period = max_error_urls_per_test_period;
    }

    public void setMaxSlowUrlPerTestPeriod(int max_slow_urls_per_test_period) {
        Max_Slow_URLs_Per_Test_Period = max_slow_urls_per_test_period;
    }

    public void setMaxHealthyUrlPerTestPeriod(int max_healthy_urls_per_test_period) {
        Max_Healthy_URLs_Per_Test_Period = max_healthy_urls_per_test_period;
    }
    
    public void setHealthyUrlTrace(int urlTrace) {
        Healthy_URL_Trace = urlTrace;
    }
    
    public void setMaxSatalledUrlPerTestPeriod(int max_stalled_url_per_test_period) {
        this.max_stalled_url_per_test_period = max_stalled_url_per_test_period;
    }

    public void setMethodExecCutOff(int method_exec_cutoff) {
        this.method_exec_cutoff = method_exec_cutoff;
    }

    public void setSqlExecCutOff(int sql_exec_cutoff) {
        this.sql_exec_cutoff = sql_exec_cutoff;
    }

    public void setMaxGroupedUrlPerMeasure(int max_grouped_url_per_measure) {
        this.max_grouped_url_per_measure = max_grouped_url_per_measure;
    }

    public void setMaxSqlQueryPerTransaction(int max_sql_query_per_transaction) {
        this.max_sql_query_per_transaction = max_sql_query_per_transaction;
    }

    public void setShowCookies(String show_cookies) {
        // Boolean.parseBoolean is true only for "true" in any letter case. So "TRUE" stores "1",
        // while "1", "yes" or null store "0".
        if(Boolean.parseBoolean(show_cookies)){
            this.show_cookies = "1";
        }
        else{
            this.show_cookies = "0";
        }
    }

    public void setShowHeader(String show_header) {
        // Same rule as setShowCookies: only a case-insensitive "true" turns the header display on,
        // and anything else stores "0".
        if(Boolean.parseBoolean(show_header)){
            this.show_header = "1";
        }
        else{
            this.show_header = "0";
        }
    }

    public void setCustomName(String customName){
        // A null, empty or whitespace-only name is ignored and the previous value is kept. A
        // non-blank name is stored untrimmed, so " web " keeps its spaces.
        if(customName != null && customName.trim().length() > 0){
            this.customName = customName;
        }
    }

    public void setSqlMask(boolean isSqlMask){
        this.isSqlMask = isSqlMask;
    }

    public void setPublicIpMask(boolean isPublicIpMask){
        this.isPublicIpMask = isPublicIpMask;
    }

    public void setPrivateIpMask(boolean isPrivateIpMask){
        this.isPrivateIpMask = isPrivateIpMask;
    }

    public void setUrlMask(boolean isUrlMask){
        this.isUrlMask = isUrlMask;
    }
}
