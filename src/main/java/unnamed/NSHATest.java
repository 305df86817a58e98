package unnamed;

public class NSHATest {
}
