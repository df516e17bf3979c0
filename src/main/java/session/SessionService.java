package session;

/**
 * The performance session service that the performance tracker is built with.
 */
public class SessionService {
}
