/*
 * Runs a family of HTTP tests. startTester turns each space-separated spec string into an HttpTest
 * and then starts the tester. The private replace helper rewrites the token that follows a given
 * flag token in a spec.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HttpTester extends EgHelperContext{

    private String proxyHost = null;
    private String proxyPort = null;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private boolean isProxySet = false;
    private boolean isAuthenticationRequired = false;

    public HttpTester(ThreadGroup parentThreadGroup, 
                      String testerFamily, 
                      EgMainAgent mainAgent, 
                      String entityName, 
                      String parentSource, 
                      Long lineNum){
        super(parentThreadGroup, testerFamily, mainAgent, entityName, parentSource, lineNum);
    }
      

    public void startTester(String[] tests, Integer msmtPer){
        // Set before the tests are built and before start(), so the tests and the run see this
        // period.
        measurePeriod = msmtPer;

        this.tests = new HttpTest[tests.length];
        for (int i = 0; i < tests.length; i++) {
            this.tests[i] = generateTest(tests[i]);
        }
        start();
    }

    /**
     * Splits on single spaces into the test's argument array, e.g. "a b c" gives ["a","b","c"].
     */
    public EgTest generateTest(String inputStr){
        StringTokenizer stringTokenizer = new StringTokenizer(inputStr," ");
        int tokenCount = stringTokenizer.countTokens();
        String[] strArr = new String[tokenCount];
        for (int i = 0; i < tokenCount; i++) {
            strArr[i] = stringTokenizer.nextToken();
        }
        return (new HttpTest(strArr));
    }

    /**
     * For each token equal to oldString or oldStringForBegin, keeps that token and swaps the next
     * one for newString or newStringForBegin. The result is rejoined with single spaces, e.g. ("-u
     * bob -x 1", "-u", ..., "anon", ...) gives "-u anon -x 1". A matching token at the very end
     * makes nextToken throw NoSuchElementException.
     */
    private static String replace(String str, String oldString, String oldStringForBegin, String newString, String newStringForBegin){
        str = str.trim();
        StringTokenizer st = new StringTokenizer(str);
        ArrayList list = new ArrayList();
        while(st.hasMoreTokens()){
            String st2 = st.nextToken();
            if (st2.equals(oldString) || st2.equals(oldStringForBegin)) {
                if (st2.equals(oldString)) {
                    list.add(st2);
                    list.add(newString);
                    st.nextToken();
                } else {
                    list.add(st2);
                    list.add(newStringForBegin);
                    st.nextToken();
                }
            } else{
                list.add(st2);
            }
        }
        String newStr = "";
        for (int i = 0; i < list.size(); i++) {
            String tmp = (String)list.get(i);
            newStr += tmp+" ";    
        }
        newStr = newStr.trim();
        return newStr;
    }
}
