/*
 * Contract a call screen implements so its audio and video fragments can bind to it.
 */
package org.linphone;

public interface CallInterface
{
	public void enableHeadset();
	public void displayVideoCallControlsIfHidden();
	public void removeCallbacks();
	public void bindAudioFragment(CallAudioFragment audioFragment);
	public void bindVideoFragment(CallVideoFragment videoFragment);

}
