/*
 * Extends the framework android.app.Fragment, not the support-library one; its onResume only calls
 * super.
 */
package com.cynetia.base;

import android.app.Fragment;

public class MyBaseFragment extends Fragment {


    @Override
    public void onResume() {
        super.onResume();
    }
}
