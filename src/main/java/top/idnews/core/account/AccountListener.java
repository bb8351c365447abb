/*
 * Receives sign-in failures, sign-in successes and user-data updates from AccountManager.
 */
package top.idnews.core.account;

import top.idnews.core.social.entities.SocialError;
import top.idnews.core.user.BaseUser;

public interface AccountListener {

    void onSocialError(SocialError error);

    void onSocialSuccess(BaseUser user);

    void onUpdateBaseUser(BaseUser user);
}
