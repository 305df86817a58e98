package unnamed;

public class EgManagementTest {
}
