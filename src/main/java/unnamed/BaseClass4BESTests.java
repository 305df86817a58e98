package unnamed;

public class BaseClass4BESTests {
}
