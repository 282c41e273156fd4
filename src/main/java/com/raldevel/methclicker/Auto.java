/*
 * Shows a shop of five buyable items whose price rises with how many are owned, inside a
 * RelativeLayout supplied by the caller. The constructor inflates the window through init. maj
 * rereads the balance and counts from shared preferences, recomputes prices and the summed
 * per-second rate, and enables or greys out each item. majTextes then writes those values to the
 * labels. A Handler repeats maj every 100 ms until the inflated view is detached, and a purchase
 * writes the new balance and count back before asking the hosting MainActivity to refresh its
 * balance banner.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Auto {
	private Context context;
	private SharedPreferences settings;
	private Editor editor;
	private Typeface jack;
	/**
	 * Delay in milliseconds between refresh passes of mainHandler; it is also the delay before the
	 * first pass.
	 */
	private long TIME = 100;
	private Message msg;
	/**
	 * Message code for a refresh pass, the only code mainHandler acts on.
	 */
	private final static int MAJ = 0;
	private DecimalFormat format;

	// Layouts
	private View contenuAuto, contenuAutoEnCours;
	private RelativeLayout layout, auto1, auto2, auto3, auto4, auto5;

	// Boutons / images
	private ImageView quitter, quitterAutoEnCours;
	private Button collecter;

	// Textes
	private TextView titre, titreAutoEnCours, txtAutoActuel, txtAuto1, txtAuto2, txtAuto3, txtAuto4, txtAuto5, methAuto1, methAuto2,
			methAuto3, methAuto4, methAuto5, nbrAuto1, nbrAuto2, nbrAuto3, nbrAuto4, nbrAuto5, clicAuto1, clicAuto2, clicAuto3,
			clicAuto4, clicAuto5, clicRestant;

	// Variables
	private BigDecimal meth, prixAuto1, prixAuto2, prixAuto3, prixAuto4, prixAuto5;

	/**
	 * The context must be the hosting MainActivity, because the touch handlers cast it to that
	 * class. Construction shows the window at once through init.
	 */
	public Auto(Context context, RelativeLayout layout) {
		this.context = context;
		this.layout = layout;
		this.settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		this.editor = settings.edit();
		// The pattern groups digits but allows no fraction digits, so prices print rounded to
		// whole numbers. With the separator set below, 1234567 prints as 1.234.567.
		this.format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");

		DecimalFormatSymbols dfsymb = format.getDecimalFormatSymbols();
		dfsymb.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(dfsymb);

		this.jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		init();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		contenuAuto = LayoutInflater.from(context).inflate(R.layout.auto, null);
		layout.addView(contenuAuto);

		titre = (TextView) layout.findViewById(R.id.titre_auto);
		titre.setText(context.getResources().getString(R.string.titre_auto) + " ");
		titre.setTypeface(jack);

		quitter = (ImageView) layout.findViewById(R.id.quitter_auto);
		quitter.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_DOWN is what lets the view receive the matching ACTION_UP, so
				// the window closes on release rather than on press.
				switch (event.getAction()) {
				case (MotionEvent.ACTION_DOWN):
					return true;
				case (MotionEvent.ACTION_UP):
					((MainActivity) context).clic();
					((MainActivity) context).quitterFenetre();
					((MainActivity) context).reglerOnglets(3, 1, 3, 3);
					return true;
				}
				return false;
			}
		});

		// Auto actuel
		txtAutoActuel = (TextView) layout.findViewById(R.id.txt_auto_actuel);
		txtAutoActuel.setTypeface(jack);

		// Auto 1
		auto1 = (RelativeLayout) layout.findViewById(R.id.auto_1);
		txtAuto1 = (TextView) layout.findViewById(R.id.txt_auto_1);
		txtAuto1.setTypeface(jack);
		methAuto1 = (TextView) layout.findViewById(R.id.meth_auto_1);
		methAuto1.setTypeface(jack);
		clicAuto1 = (TextView) layout.findViewById(R.id.clic_auto_1);
		clicAuto1.setTypeface(jack);
		nbrAuto1 = (TextView) layout.findViewById(R.id.nbr_auto_1);
		nbrAuto1.setTypeface(jack);

		// Auto 2
		auto2 = (RelativeLayout) layout.findViewById(R.id.auto_2);
		txtAuto2 = (TextView) layout.findViewById(R.id.txt_auto_2);
		txtAuto2.setTypeface(jack);
		methAuto2 = (TextView) layout.findViewById(R.id.meth_auto_2);
		methAuto2.setTypeface(jack);
		clicAuto2 = (TextView) layout.findViewById(R.id.clic_auto_2);
		clicAuto2.setTypeface(jack);
		nbrAuto2 = (TextView) layout.findViewById(R.id.nbr_auto_2);
		nbrAuto2.setTypeface(jack);

		// Auto 3
		auto3 = (RelativeLayout) layout.findViewById(R.id.auto_3);
		txtAuto3 = (TextView) layout.findViewById(R.id.txt_auto_3);
		txtAuto3.setTypeface(jack);
		methAuto3 = (TextView) layout.findViewById(R.id.meth_auto_3);
		methAuto3.setTypeface(jack);
		clicAuto3 = (TextView) layout.findViewById(R.id.clic_auto_3);
		clicAuto3.setTypeface(jack);
		nbrAuto3 = (TextView) layout.findViewById(R.id.nbr_auto_3);
		nbrAuto3.setTypeface(jack);

		// Auto 4
		auto4 = (RelativeLayout) layout.findViewById(R.id.auto_4);
		txtAuto4 = (TextView) layout.findViewById(R.id.txt_auto_4);
		txtAuto4.setTypeface(jack);
		methAuto4 = (TextView) layout.findViewById(R.id.meth_auto_4);
		methAuto4.setTypeface(jack);
		clicAuto4 = (TextView) layout.findViewById(R.id.clic_auto_4);
		clicAuto4.setTypeface(jack);
		nbrAuto4 = (TextView) layout.findViewById(R.id.nbr_auto_4);
		nbrAuto4.setTypeface(jack);

		// Auto 5
		auto5 = (RelativeLayout) layout.findViewById(R.id.auto_5);
		txtAuto5 = (TextView) layout.findViewById(R.id.txt_auto_5);
		txtAuto5.setTypeface(jack);
		methAuto5 = (TextView) layout.findViewById(R.id.meth_auto_5);
		methAuto5.setTypeface(jack);
		clicAuto5 = (TextView) layout.findViewById(R.id.clic_auto_5);
		clicAuto5.setTypeface(jack);
		nbrAuto5 = (TextView) layout.findViewById(R.id.nbr_auto_5);
		nbrAuto5.setTypeface(jack);

		// The rate strings shown here are also parsed as floats in maj, so they must stay plain
		// numbers.
		clicAuto1.setText("+" + context.getResources().getString(R.string.clic_auto_1) + "/s ");
		txtAuto1.setText(context.getResources().getString(R.string.txt_auto_1) + " ");

		clicAuto2.setText("+" + context.getResources().getString(R.string.clic_auto_2) + "/s ");
		txtAuto2.setText(context.getResources().getString(R.string.txt_auto_2) + " ");

		clicAuto3.setText("+" + context.getResources().getString(R.string.clic_auto_3) + "/s ");
		txtAuto3.setText(context.getResources().getString(R.string.txt_auto_3) + " ");

		clicAuto4.setText("+" + context.getResources().getString(R.string.clic_auto_4) + "/s ");
		txtAuto4.setText(context.getResources().getString(R.string.txt_auto_4) + " ");

		clicAuto5.setText("+" + context.getResources().getString(R.string.clic_auto_5) + "/s ");
		txtAuto5.setText(context.getResources().getString(R.string.txt_auto_5) + " ");

		// maj must run before majTextes, which formats the prices maj computes; until the first
		// maj those fields are still null.
		maj();
		majTextes();

		// Starts the refresh loop. mainHandler re-posts itself on every MAJ while the window is
		// open.
		msg = new Message();
		msg.what = MAJ;
		mainHandler.sendMessageDelayed(msg, TIME);
	}

	/**
	 * Runs on every refresh pass and after each purchase. It rereads all state from preferences
	 * instead of keeping counts in fields, and it rebinds or clears every item's touch handler
	 * each time.
	 */
	public void maj() {
		// The balance is stored as a string so it keeps BigDecimal precision; a missing key reads
		// as zero.
		meth = new BigDecimal(settings.getString("meth", "0"));
		// Price is base × round(100 × 1.15^n) / 100 for n owned, so the growth factor keeps two
		// decimals. With base 10: n = 0 gives 10, n = 1 gives 10 × 115 / 100 = 11.5, and n = 2
		// gives 10 × 132 / 100 = 13.2. The float goes into BigDecimal by its exact binary value,
		// slightly under 13.2, and the whole-number format hides that.
		prixAuto1 = new BigDecimal((Float.parseFloat(context.getResources().getString(R.string.meth_auto_1)) * Math.round(100 * Math.pow(1.15f, settings.getInt("nbrAuto1", 0))) / 100f));
		prixAuto2 = new BigDecimal((Float.parseFloat(context.getResources().getString(R.string.meth_auto_2)) * Math.round(100 * Math.pow(1.15f, settings.getInt("nbrAuto2", 0))) / 100f));
		prixAuto3 = new BigDecimal((Float.parseFloat(context.getResources().getString(R.string.meth_auto_3)) * Math.round(100 * Math.pow(1.15f, settings.getInt("nbrAuto3", 0))) / 100f));
		prixAuto4 = new BigDecimal((Float.parseFloat(context.getResources().getString(R.string.meth_auto_4)) * Math.round(100 * Math.pow(1.15f, settings.getInt("nbrAuto4", 0))) / 100f));
		prixAuto5 = new BigDecimal((Float.parseFloat(context.getResources().getString(R.string.meth_auto_5)) * Math.round(100 * Math.pow(1.15f, settings.getInt("nbrAuto5", 0))) / 100f));

		// The total rate is the sum over the five items of count × rate. It is stored as a float
		// string under autoActuel, which majTextes prints unformatted; for example, two items at
		// 0.1 plus one at 1 store 1.2.
		float autoActuel = settings.getInt("nbrAuto1", 0) * Float.parseFloat(context.getResources().getString(R.string.clic_auto_1)) + settings.getInt("nbrAuto2", 0) * Float.parseFloat(context.getResources().getString(R.string.clic_auto_2)) + settings.getInt("nbrAuto3", 0) * Float.parseFloat(context.getResources().getString(R.string.clic_auto_3)) + settings.getInt("nbrAuto4", 0) * Float.parseFloat(context.getResources().getString(R.string.clic_auto_4)) + settings.getInt("nbrAuto5", 0) * Float.parseFloat(context.getResources().getString(R.string.clic_auto_5));
		editor.putString("autoActuel", String.valueOf(autoActuel));
		editor.commit();

		// An item is buyable when the balance is at least its price, and equality counts: a
		// balance of exactly 10 buys an item priced 10.
		if (meth.compareTo(prixAuto1) >= 0) {
			methAuto1.setTextColor(Color.BLACK);
			auto1.setBackgroundColor(Color.WHITE);
			auto1.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
						return true;
					case (MotionEvent.ACTION_UP):
						((MainActivity) context).clic();
						// The balance and price are read from the fields at touch time, so they
						// come from the most recent maj, not from the pass that bound this
						// handler.
						BigDecimal meth = Auto.this.meth;
						meth = meth.subtract(prixAuto1);
						editor.putString("meth", String.valueOf(meth));
						editor.commit();
						int nbrAuto1 = settings.getInt("nbrAuto1", 0);
						nbrAuto1++;
						editor.putInt("nbrAuto1", nbrAuto1);
						editor.commit();
						// Recomputing right away raises this item's price and can grey out items
						// the new balance no longer covers, without waiting for the next 100 ms
						// pass.
						maj();
						majTextes();
						((MainActivity) context).majBandeauMeth(meth);
						return true;
					}
					return false;
				}
			});
		} else {
			methAuto1.setTextColor(Color.RED);
			auto1.setBackgroundColor(Color.rgb(119, 119, 119));
			// With no listener, touches on an unaffordable item do nothing; a later pass binds one
			// again once the balance covers the price.
			auto1.setOnTouchListener(null);
		}

		// Items 2 to 5 repeat the same check and purchase with their own price field and count
		// key.
		if (meth.compareTo(prixAuto2) >= 0) {
			methAuto2.setTextColor(Color.BLACK);
			auto2.setBackgroundColor(Color.WHITE);
			auto2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
						return true;
					case (MotionEvent.ACTION_UP):
						((MainActivity) context).clic();
						BigDecimal meth = Auto.this.meth;
						meth = meth.subtract(prixAuto2);
						editor.putString("meth", String.valueOf(meth));
						editor.commit();
						int nbrAuto2 = settings.getInt("nbrAuto2", 0);
						nbrAuto2++;
						editor.putInt("nbrAuto2", nbrAuto2);
						editor.commit();
						maj();
						majTextes();
						((MainActivity) context).majBandeauMeth(meth);
						return true;
					}
					return false;
				}
			});
		} else {
			methAuto2.setTextColor(Color.RED);
			auto2.setBackgroundColor(Color.rgb(119, 119, 119));
			auto2.setOnTouchListener(null);
		}

		if (meth.compareTo(prixAuto3) >= 0) {
			methAuto3.setTextColor(Color.BLACK);
			auto3.setBackgroundColor(Color.WHITE);
			auto3.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
						return true;
					case (MotionEvent.ACTION_UP):
						((MainActivity) context).clic();
						BigDecimal meth = Auto.this.meth;
						meth = meth.subtract(prixAuto3);
						editor.putString("meth", String.valueOf(meth));
						editor.commit();
						int nbrAuto3 = settings.getInt("nbrAuto3", 0);
						nbrAuto3++;
						editor.putInt("nbrAuto3", nbrAuto3);
						editor.commit();
						maj();
						majTextes();
						((MainActivity) context).majBandeauMeth(meth);
						return true;
					}
					return false;
				}
			});
		} else {
			methAuto3.setTextColor(Color.RED);
			auto3.setBackgroundColor(Color.rgb(119, 119, 119));
			auto3.setOnTouchListener(null);
		}

		if (meth.compareTo(prixAuto4) >= 0) {
			methAuto4.setTextColor(Color.BLACK);
			auto4.setBackgroundColor(Color.WHITE);
			auto4.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
						return true;
					case (MotionEvent.ACTION_UP):
						((MainActivity) context).clic();
						BigDecimal meth = Auto.this.meth;
						meth = meth.subtract(prixAuto4);
						editor.putString("meth", String.valueOf(meth));
						editor.commit();
						int nbrAuto4 = settings.getInt("nbrAuto4", 0);
						nbrAuto4++;
						editor.putInt("nbrAuto4", nbrAuto4);
						editor.commit();
						maj();
						majTextes();
						((MainActivity) context).majBandeauMeth(meth);
						return true;
					}
					return false;
				}
			});
		} else {
			methAuto4.setTextColor(Color.RED);
			auto4.setBackgroundColor(Color.rgb(119, 119, 119));
			auto4.setOnTouchListener(null);
		}

		if (meth.compareTo(prixAuto5) >= 0) {
			methAuto5.setTextColor(Color.BLACK);
			auto5.setBackgroundColor(Color.WHITE);
			auto5.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
						return true;
					case (MotionEvent.ACTION_UP):
						((MainActivity) context).clic();
						BigDecimal meth = Auto.this.meth;
						meth = meth.subtract(prixAuto5);
						editor.putString("meth", String.valueOf(meth));
						editor.commit();
						int nbrAuto5 = settings.getInt("nbrAuto5", 0);
						nbrAuto5++;
						editor.putInt("nbrAuto5", nbrAuto5);
						editor.commit();
						maj();
						majTextes();
						((MainActivity) context).majBandeauMeth(meth);
						return true;
					}
					return false;
				}
			});
		} else {
			methAuto5.setTextColor(Color.RED);
			auto5.setBackgroundColor(Color.rgb(119, 119, 119));
			auto5.setOnTouchListener(null);
		}
	}

	/**
	 * A minus sign prefixes each price, as the amount a purchase takes. The rate label prints the
	 * autoActuel string stored by maj, or 0 if it was never stored.
	 */
	public void majTextes() {
		txtAutoActuel.setText(context.getResources().getString(R.string.auto_actuel) + " +" + settings.getString("autoActuel", "0") + "/s ");
		methAuto1.setText("-" + format.format(prixAuto1) + " ");
		nbrAuto1.setText(String.valueOf(settings.getInt("nbrAuto1", 0)) + " ");
		methAuto2.setText("-" + format.format(prixAuto2) + " ");
		nbrAuto2.setText(String.valueOf(settings.getInt("nbrAuto2", 0)) + " ");
		methAuto3.setText("-" + format.format(prixAuto3) + " ");
		nbrAuto3.setText(String.valueOf(settings.getInt("nbrAuto3", 0)) + " ");
		methAuto4.setText("-" + format.format(prixAuto4) + " ");
		nbrAuto4.setText(String.valueOf(settings.getInt("nbrAuto4", 0)) + " ");
		methAuto5.setText("-" + format.format(prixAuto5) + " ");
		nbrAuto5.setText(String.valueOf(settings.getInt("nbrAuto5", 0)) + " ");
	}

	/**
	 * Built with the no-argument constructor, it handles messages on the looper of the thread that
	 * constructs Auto, so maj and its view changes run there.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAJ:
				// The loop ends once the window is closed, by its quit button or another window
				if (contenuAuto.getParent() == null) {
					break;
				}
				// Only maj runs here, so each pass updates colours and touch handlers against the
				// current balance. The labels keep the text from the last majTextes call.
				maj();
				// A new Message is built for each post, because a message already handed to a
				// handler cannot be sent again.
				Message m = new Message();
				m.what = MAJ;
				mainHandler.sendMessageDelayed(m, TIME);
				break;
			}
		}
	};
}
