/*
 * Listens to the exit interstitial. On open it replaces any current leave dialog with one built
 * from the adv_show_leave layout; on close it posts a task to the shower's main-thread handler two
 * seconds later.
 */
package app.adv.screen;

import android.app.Activity;

import androidx.appcompat.widget.u0_2;

import app.ads.AdItemListener;
import app.rate2.LeaveDialog;

import audio.dj.mixer.music.mixer.R;

public final class ExitLeaveListener implements AdItemListener {
	public final ExitAdShower exitShower;

	public ExitLeaveListener(ExitAdShower exitAdShower) {
		this.exitShower = exitAdShower;
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onLoadResult(boolean isLoaded) {
	}

	@Override
	public void onAdClosed() {
		this.exitShower.handler.postDelayed(new u0_2(this, 6), 2000L);
	}

	@Override
	public void onAdOpened() {
		int layout = R.layout.adv_show_leave;

		// The previous dialog is dismissed before the static instance is replaced. The new one is
		// stored even for a finishing activity but shown only otherwise.
		LeaveDialog.dismissCurrent();
		Activity activity = this.exitShower.activity;
		LeaveDialog.instance = new LeaveDialog(activity, layout);
		if (activity != null && !activity.isFinishing()) {
			LeaveDialog.instance.show();
		}
	}
}
