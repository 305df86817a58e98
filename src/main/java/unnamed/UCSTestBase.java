package unnamed;

public class UCSTestBase {
}
