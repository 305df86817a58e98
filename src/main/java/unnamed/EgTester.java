package unnamed;

public class EgTester {
}
