package at.plandata.rdv4m_mobile;

/**
 * Build constants.
 */
public final class BuildConfig {
    /** User names that switch the app into demo mode at login. */
    public static final String[] DEMO_USERNAMES = {"demo"};
}
