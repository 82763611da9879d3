package app.ui;

import c.b.b.a.a.k;

import net.dorsalix.coffeebrixcalclt.InstructionsActivity;

/**
 * Ad listener for InstructionsActivity: shows the ad once loaded, or the
 * connection dialog when loading fails.
 */
public class InstructionsAdListener extends c.b.b.a.a.c_2 {

	public final InstructionsActivity activity;
	public final k adLoader;

	public InstructionsAdListener(InstructionsActivity activity, k adLoader) {

		this.activity = activity;
		this.adLoader = adLoader;
	}

	@Override
	public void B() {

		// Called once the ad has loaded; shows it through the same loader that fetched it.
		this.adLoader.e();
	}

	@Override
	public void n(int errorCode) {

		// Load failures that point at a missing connection
		switch (errorCode) {
			// Codes 2 and 0 open the dialog, which exits the app on Close; any other failure is
			// ignored.
			case 2:
			case 0:
				InstructionsActivity.showInfoDialog(this.activity);
				break;
		}
	}
}
