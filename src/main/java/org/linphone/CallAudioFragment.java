package org.linphone;

import android.app.Fragment;

/**
 * The audio part of a call screen, bound through CallInterface.bindAudioFragment.
 */
public class CallAudioFragment extends Fragment {
}
