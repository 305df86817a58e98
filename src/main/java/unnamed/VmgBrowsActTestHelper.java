package unnamed;

public class VmgBrowsActTestHelper {
}
