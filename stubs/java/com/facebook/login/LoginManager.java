// Stand-in for Facebook's LoginManager (not served here): the app never signs in with Facebook,
// so there is no Facebook session to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instanță = new LoginManager();

    public static LoginManager getInstance() {
        return instanță;
    }

    public void logOut() {
    }
}
