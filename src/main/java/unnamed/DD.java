package unnamed;

public class DD {
}
