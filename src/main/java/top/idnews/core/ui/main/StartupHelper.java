package top.idnews.core.ui.main;

import top.idnews.core.account.AccountManager;

/**
 * The startup step for what nothing else starts: a signed-out motivate user is offered the earn
 * login dialog while earn is shown.
 */
public class StartupHelper {

    /**
     * Nothing records that the dialog was offered, so every run that meets these conditions offers
     * it again.
     */
    public static void run(BaseMainActivity activity) {
        AccountManager accountManager = AccountManager.getInstance();
        if (activity.isShowAppEarn() && accountManager.isMotivateUser() && !accountManager.isLoggedIn()
                && !activity.isFinishing()) {
            activity.showEarnLoginDialog();
        }
    }
}
