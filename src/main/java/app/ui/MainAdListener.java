package app.ui;

import android.os.RemoteException;

import c.b.b.a.a.l;
import c.b.b.a.b.j.j;
import c.b.b.a.e.a.cj;
import c.b.b.a.e.a.ej;

import net.dorsalix.coffeebrixcalclt.MainActivity;

/**
 * MainActivity ad load callback.
 */
public class MainAdListener extends c.b.b.a.a.d0.c_2 {

	public final MainActivity activity;
	public final c.b.b.a.a.d0.a_2 adLoader;

	public MainAdListener(MainActivity activity, c.b.b.a.a.d0.a_2 adLoader) {

		this.activity = activity;
		this.adLoader = adLoader;
	}

	@Override
	public void b() {

		cj loadedAd = this.adLoader.a;
		boolean isLoaded;

		try {
			// A failed remote call counts as not loaded, so nothing is shown.
			isLoaded = loadedAd.a.S();
		} catch (RemoteException e) {
			j.t2("#007 Could not call remote method.", e);
			isLoaded = false;
		}

		if (isLoaded) {
			// This listener leaves every callback empty; it exists only to be passed to the ad.
			c.b.b.a.a.d0.b_2 listener = new c.b.b.a.a.d0.b_2() {};

			// Show the loaded ad in the activity
			cj shownAd = this.adLoader.a;

			try {
				shownAd.a.n3(new ej(listener));
				// Shows the ad over this activity, which must still be alive at this point.
				shownAd.a.S4(new c.b.b.a.c.b_2<>(this.activity));
			} catch (RemoteException e) {
				j.t2("#007 Could not call remote method.", e);
			}
		}
	}

	@Override
	public void a(l errorCode) {

		// Load failures that point at a missing connection
		switch (errorCode.a) {
			// Only codes 2 and 0 show the exit dialog; other load errors leave the screen as it
			// is.
			case 2:
			case 0:
				MainActivity.showMessageDialog(this.activity);
				break;
		}
	}
}
