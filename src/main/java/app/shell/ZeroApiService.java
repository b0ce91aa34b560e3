package app.shell;

/**
 * The app server's REST interface. NetworkModule creates it with Retrofit against the server's
 * base URL; DashboardViewModel receives it. The program calls no endpoint on it.
 */
public interface ZeroApiService {
}
