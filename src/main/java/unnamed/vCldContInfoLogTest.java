/*
 * Log-monitoring test whose behaviour comes wholly from AlertLogTest; main only constructs it.
 */
package unnamed;

public class vCldContInfoLogTest extends AlertLogTest
{

    public vCldContInfoLogTest(String[] args)
    {
        super(args);

    }

    public static void main(String[] args)
    {
        vCldContInfoLogTest objvCldContInfoLogTest = new vCldContInfoLogTest(args);
    }
}
