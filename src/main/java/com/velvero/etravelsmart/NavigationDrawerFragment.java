/*
 * An empty support-library Fragment with no members of its own.
 */
package com.velvero.etravelsmart;

import android.support.v4.app.Fragment;

public class NavigationDrawerFragment extends Fragment {

}
