package unnamed;

public class SapB1Base {
}
