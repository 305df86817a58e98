package unnamed;

public class RabbitMQBase {
}
