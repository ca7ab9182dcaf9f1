/* Stand-in for the sign-in service, which is not rebuilt here: a run signs in by setting userId. See README. */
package app.service.account;

public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    public volatile String userId = "";

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }
}
