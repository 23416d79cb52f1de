package at.plandata.rdv4m_mobile;

/**
 * Build constants.
 */
public final class BuildConfig {
    /** User names that switch the app into demo mode at login (none in this build). */
    public static final String[] DEMO_USERNAMES = {};
}
