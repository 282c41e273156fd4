/*
 * Builds the options window inside layoutFenetres and ties each control either to MainActivity
 * callbacks or to a boolean in "pref_file". The constructor loads the font and the pulsing
 * animation, then calls init, which inflates the options layout, labels each row and attaches
 * touch listeners. The confirm button and the close image both call clic and then quitterFenetre.
 * Three image switches each flip one preference (son defaulting to true, vibration to false,
 * notifications to true), swap between btn_on and btn_off, commit and call clicSwitch. The
 * ad-removal label calls clic then supprimerPub and keeps the animation running.
 */
package com.raldevel.methclicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Options {



	/*            */
	/* VARIABLES  */
	/*            */

	// VUES
	private RelativeLayout layout, layoutFenetres;
	private TextView txtValider, titre;
	private View contenuOptions;
	private LinearLayout valider;
	private ImageView quitter;
	
	// CONTEXT
	private Context context;
	
	// AUTRE
	private Animation gonflemmentPlusVies;
	private Typeface jack;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;



	/*                 */
	/* CONSTRUSTEURS   */
	/*                 */


	public Options(Context context, RelativeLayout layout, RelativeLayout layoutFenetres) {
		this.context = context;
		this.layout = layout;
		this.layoutFenetres = layoutFenetres;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		gonflemmentPlusVies = AnimationUtils.loadAnimation(context, R.anim.gonflemment_vies);
		// Replacing the grouping separator with '.' turns 1234567 into 1.234.567 under this
		// pattern.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		init();
	}



	/*                 */
	/* METHODES        */
	/*                 */

	@SuppressLint("InflateParams")
	public void init() {
		contenuOptions = LayoutInflater.from(context).inflate(R.layout.options, null);
		// Added before the lookups because they search layoutFenetres, which only holds these ids
		// once the inflated content is attached.
		layoutFenetres.addView(contenuOptions);
		titre = (TextView) layoutFenetres.findViewById(R.id.titre_options);
		titre.setText(context.getResources().getString(R.string.titre_options) + " ");
		titre.setTypeface(jack);
		// NoteFin, PassportTrouvee and RecetteTrouvee look up the same valider and txt_valider ids
		// in their own parents; here the search covers only layoutFenetres and takes the first
		// match in it.
		valider = (LinearLayout) layoutFenetres.findViewById(R.id.valider);
		txtValider = (TextView) layoutFenetres.findViewById(R.id.txt_valider);
		txtValider.setText(context.getResources().getString(R.string.txt_valider) + " ");
		txtValider.setTypeface(jack);
		valider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// As in every listener below, ACTION_DOWN is accepted so the release is delivered;
				// other actions return false and do nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					((MainActivity)context).quitterFenetre();
					return true;
				}
				return false;
			}
		});
		// Closing with this image does exactly what confirming does; neither writes a setting,
		// since each switch commits its own change when tapped.
		quitter = (ImageView) layoutFenetres.findViewById(R.id.quitter_options);
		quitter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					((MainActivity)context).quitterFenetre();
					return true;
				}
				return false;
			}
		});



		// ON / OFF SON //
		TextView txtSon = (TextView) layoutFenetres.findViewById(R.id.txt_son);
		txtSon.setText(context.getResources().getString(R.string.txt_son) + " ");
		txtSon.setTypeface(jack);

		final ImageView imgSon = (ImageView) layoutFenetres.findViewById(R.id.img_son);
		// Uses the same default (true) as the listener below, so an unset son key shows on and the
		// first tap turns it off.
		if (settings.getBoolean("son", true)) {
			imgSon.setImageResource(R.drawable.btn_on);
		} else {
			imgSon.setImageResource(R.drawable.btn_off);
		}

		imgSon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					// The state is read back from settings at tap time rather than from the
					// picture, so image and stored value stay in step; for example, an unset key
					// reads true, the tap stores false and shows btn_off.
					if (settings.getBoolean("son", true)) {
						imgSon.setImageResource(R.drawable.btn_off);
						editor.putBoolean("son", false);
						editor.commit();
					} else {
						imgSon.setImageResource(R.drawable.btn_on);
						editor.putBoolean("son", true);
						editor.commit();
					}
					((MainActivity)context).clicSwitch();
					return true;
				}
				return false;
			}
		});



		// ON / OFF VIBRATION //
		TextView txtVibration = (TextView) layoutFenetres.findViewById(R.id.txt_vibration);
		txtVibration.setText(context.getResources().getString(R.string.txt_vibration) + " ");
		txtVibration.setTypeface(jack);

		final ImageView imgVibration = (ImageView) layoutFenetres.findViewById(R.id.img_vibration);
		// Unlike son and notifications, vibration defaults to false, so an unset key shows off and
		// the first tap turns it on; the listener uses the same default so the picture and stored
		// value agree.
		if (settings.getBoolean("vibration", false)) {
			imgVibration.setImageResource(R.drawable.btn_on);
		} else {
			imgVibration.setImageResource(R.drawable.btn_off);
		}

		imgVibration.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					if (settings.getBoolean("vibration", false)) {
						imgVibration.setImageResource(R.drawable.btn_off);
						editor.putBoolean("vibration", false);
						editor.commit();
					} else {
						imgVibration.setImageResource(R.drawable.btn_on);
						editor.putBoolean("vibration", true);
						editor.commit();
					}
					((MainActivity)context).clicSwitch();
					return true;
				}
				return false;
			}
		});



		// ON / OFF NOTIFICATIONS //
		TextView txtNotifications = (TextView) layoutFenetres.findViewById(R.id.txt_notifications);
		txtNotifications.setText(context.getResources().getString(R.string.txt_notifications) + " ");
		txtNotifications.setTypeface(jack);

		final ImageView imgNotifications = (ImageView) layoutFenetres.findViewById(R.id.img_notifications);
		// Defaults to true, like son, in both this check and the listener.
		if (settings.getBoolean("notifications", true)) {
			imgNotifications.setImageResource(R.drawable.btn_on);
		} else {
			imgNotifications.setImageResource(R.drawable.btn_off);
		}

		imgNotifications.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					if (settings.getBoolean("notifications", true)) {
						imgNotifications.setImageResource(R.drawable.btn_off);
						editor.putBoolean("notifications", false);
						editor.commit();
					} else {
						imgNotifications.setImageResource(R.drawable.btn_on);
						editor.putBoolean("notifications", true);
						editor.commit();
					}
					((MainActivity)context).clicSwitch();
					return true;
				}
				return false;
			}
		});



		// SUPPRIMER PUB //
		TextView txtSupprimerPub = (TextView) layoutFenetres.findViewById(R.id.txt_supprimer_pub);
		txtSupprimerPub.setText(context.getResources().getString(R.string.txt_supprimer_pub) + " ");
		txtSupprimerPub.setTypeface(jack);
		// Writes no preference itself; the click sound and supprimerPub are left to MainActivity.
		txtSupprimerPub.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					((MainActivity)context).supprimerPub();
					return true;
				}
				return false;
			}
		});
		// Started once the listener is in place, using the single animation instance loaded in the
		// constructor.
		txtSupprimerPub.startAnimation(gonflemmentPlusVies);

	}
}
