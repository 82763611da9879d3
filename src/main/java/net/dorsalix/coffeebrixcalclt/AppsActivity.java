/*
 * Shows a banner ad and, below it, a WebView that opens the developer's store page, with the page
 * load tied to the banner's outcome. The banner listener loads the page when an ad arrives, or
 * when loading fails with a code other than 2 or 0. Those two codes hide the WebView and show a
 * toast asking for a connection. The menu offers a single close action that finishes the activity.
 */
package net.dorsalix.coffeebrixcalclt;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * AppsActivity display the list of developer's apps.
 */
public class AppsActivity extends AppCompatActivity {

	public Toolbar toolbar;
	public AdView adView;
	public WebView webView;
	public AdRequest adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apps);

		// Init AdMob SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus status) { }
		});

		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.adView = (AdView) this.findViewById(R.id.adView);
		this.adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(this.adRequest);

		this.webView = (WebView) this.findViewById(R.id.webview);
		this.webView.setVisibility(View.VISIBLE);
		this.webView.getSettings().setLoadsImagesAutomatically(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A plain WebViewClient keeps navigation from the loaded page inside this WebView instead
		// of handing links to another app.
		this.webView.setWebViewClient(new WebViewClient());
		this.adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				// Loads the developer page only after an ad arrives, so a failed ad must also
				// trigger loading (see onAdFailedToLoad); a banner refresh keeps the page shown.
				if (webView.getUrl() == null)
					webView.loadUrl("https://play.google.com/store/apps/developer?id=example_dev");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {

				switch (error.getCode()) {
					case 2:
					case 0:
						// Hides the page area for these two codes; nothing here retries the page
						// load later.
						webView.setVisibility(View.GONE);
						Toast.makeText(
								AppsActivity.this,
								"Please, connect your device to Internet",
								Toast.LENGTH_SHORT
						).show();
						break;

					default:
						// Same guard as in onAdLoaded: the page is loaded only while the view has
						// no page yet, so later banner failures do not reload it.
						if (webView.getUrl() == null)
							webView.loadUrl("https://play.google.com/store/apps/developer?id=example_dev");
						break;
				}
			}

			@Override
			public void onAdClicked() { }

			@Override
			public void onAdClosed() { }

			@Override
			public void onAdOpened() { }

			@Override
			public void onAdLeftApplication() { }
		});

		// The toolbar becomes the action bar, which is where the menu inflated in
		// onCreateOptionsMenu appears.
		this.setSupportActionBar(this.toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_instructions, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This screen reuses the instructions menu, so its close item finishes this activity and
		// returns to whatever started it.
		if (item.getItemId() == R.id.closeViewInstructions) {
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
