package unnamed;

public class EXOMailBoxTest {
}
