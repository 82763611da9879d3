/*
 * Handles the Close button of the connection dialog over InstructionsActivity by finishing that
 * activity and then ending the whole process.
 */
package app.ui;

import android.content.DialogInterface;

import net.dorsalix.coffeebrixcalclt.InstructionsActivity;

/**
 * Close button listener of the connection dialog in InstructionsActivity.
 */
public class InstructionsExitListener implements DialogInterface.OnClickListener {

	public final InstructionsActivity activity;

	public InstructionsExitListener(InstructionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		this.activity.finish();
		System.exit(0);
	}
}
