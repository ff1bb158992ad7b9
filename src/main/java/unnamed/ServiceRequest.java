package unnamed;

/**
 * A request sent to the auth service.
 */
public final class ServiceRequest {
}
