/*
 * Holds a sign-in failure message, fixed at construction, and shows it only through toString.
 */
package top.idnews.core.social.entities;

/**
 * Why a sign-in failed.
 */
public class SocialError {

    private final String message;

    public SocialError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocialError{message=" + message + "}";
    }
}
