package app.ui;

import android.content.DialogInterface;

import net.dorsalix.coffeebrixcalclt.MainActivity;

/**
 * Dialog button listener that closes MainActivity and exits the app.
 */
public class MainExitListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;

	public MainExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Ends the process after finishing, so no other activity in the back stack is left
		// running.
		this.activity.finish();
		System.exit(0);
	}
}
