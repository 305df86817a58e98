package unnamed;

public class VmgICASessionTestHelper {
}
