// Stand-in for Google Play services' app-indexing Action: a user action on a page of the app.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
