package unnamed;

public class FEgO9iAS {
}
