package unnamed;

/**
 * Application launch test for terminal sessions; all behaviour comes from AppLaunchTest.
 */
public class TermAppLaunchTest extends AppLaunchTest {


    //Constructor which takes argument list
    public TermAppLaunchTest(String argList[]) {
        super(argList);
    }

}
