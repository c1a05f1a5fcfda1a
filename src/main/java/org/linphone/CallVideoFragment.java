package org.linphone;

import android.app.Fragment;

/**
 * The video part of a call screen, bound through CallInterface.bindVideoFragment.
 */
public class CallVideoFragment extends Fragment {
}
