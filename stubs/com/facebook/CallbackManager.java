// Stand-in for Facebook's CallbackManager: not the real library. The stand-in LoginButton
// answers its callback directly, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
