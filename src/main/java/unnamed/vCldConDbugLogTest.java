/*
 * Log-monitoring test whose behaviour comes wholly from AlertLogTest; main only constructs it.
 */
package unnamed;

public class vCldConDbugLogTest extends AlertLogTest
{

    public vCldConDbugLogTest(String[] args)
    {
        super(args);

    }

    public static void main(String[] args)
    {
        vCldConDbugLogTest objvCldConDebugLogTest = new vCldConDbugLogTest(args);
    }
}
