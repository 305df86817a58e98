package unnamed;

public class SapWasGenericTest {
}
