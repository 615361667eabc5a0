// Stand-in for Facebook's FacebookAuthorizationException: not the real library.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
