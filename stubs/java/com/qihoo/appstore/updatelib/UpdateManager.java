// Stand-in for the Qihoo 360 app-store update library's UpdateManager: it asks no store, so no update is ever offered.
package com.qihoo.appstore.updatelib;

import android.app.Activity;

public final class UpdateManager {

    private UpdateManager() {
    }

    /** The update check, under the name MainActivity calls. */
    public static void a(Activity activity) {
    }
}
