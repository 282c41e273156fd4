/*
 * Launches the game through the splash path and replays the steps read from the taps system
 * property, then prints what is on screen and saves a PNG of it. The property is split on
 * whitespace. pref: steps are written to SharedPreferences before launch, so the game reads them
 * at start; every other step is played in order by jouer. Each step works on the current
 * ActivityController, and the steps relaunch and notification swap in a new controller. afficher
 * runs in finally, so the screen is dumped even when a step throws. Views are found by id name, or
 * by a drawable name that images resolves from the drawable's ConstantState.
 */
package com.raldevel.methclicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game in its host, Robolectric, as the launcher would: SplashActivity, the splash time,
 * then MainActivity. The steps in -Dtaps are then played in order (see README), and the screen is
 * printed and drawn into target/ecran.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lancement {

	/**
	 * Filled once by chargerImages before launch. A drawable whose ConstantState is not a key here
	 * has no name, so it can neither be matched by name nor printed.
	 */
	private final HashMap<Drawable.ConstantState, String> images = new HashMap<Drawable.ConstantState, String>();

	@Test
	public void lancer() throws Exception {
		// With no taps property, the empty string splits into a single empty step, which jouer
		// skips.
		String[] pas = System.getProperty("taps", "").trim().split("\\s+");
		// Preferences must be in place before Jeu.lancer, because the game reads them as it
		// starts; jouer later skips these same steps.
		for (String p : pas) {
			if (p.startsWith("pref:")) {
				preference(p.substring(5));
			}
		}
		ShadowAlarmManager.setAutoSchedule(true);
		// The map must be filled before any step looks up an image by name.
		chargerImages();
		ActivityController<MainActivity> jeu = Jeu.lancer();
		try {
			// jeu is reassigned because relaunch and notification return a new controller, so the
			// finally block dumps the activity that is current at that point.
			jeu = jouer(jeu, pas);
		} finally {
			afficher(jeu.get());
		}
	}

	private ActivityController<MainActivity> jouer(ActivityController<MainActivity> jeu, String[] pas) throws Exception {
		for (String p : pas) {
			if (p.isEmpty() || p.startsWith("pref:")) {
				continue;
			}
			// "a,b*N": the steps a and b, N times
			String[] fois = p.split("\\*");
			// The repeat count is read after the star. For example, "enemy,wait:1*3" gives fois =
			// ["enemy,wait:1", "3"] and plays enemy then wait:1 three times; a step with no star
			// runs once.
			for (int i = 0; i < (fois.length > 1 ? Integer.parseInt(fois[1]) : 1); i++) {
				for (String etape : fois[0].split(",")) {
					jeu = jouer(jeu, etape);
				}
			}
		}
		return jeu;
	}

	// pref:clé=s:texte, pref:clé=i:entier or pref:clé=b:booléen, as play would have left it
	private void preference(String p) {
		SharedPreferences.Editor editor = Jeu.prefs().edit();
		// For example, "gants=i:5" gives cle "gants"; the letter after '=' is 'i'; the value
		// starts three characters after '=' and is "5". Any letter other than i or b stores the
		// value as a string.
		String cle = p.substring(0, p.indexOf('=')), valeur = p.substring(p.indexOf('=') + 3);
		switch (p.charAt(p.indexOf('=') + 1)) {
			case 'i': editor.putInt(cle, Integer.parseInt(valeur)); break;
			case 'b': editor.putBoolean(cle, Boolean.parseBoolean(valeur)); break;
			default: editor.putString(cle, valeur);
		}
		editor.commit();
	}

	private ActivityController<MainActivity> jouer(ActivityController<MainActivity> jeu, String p) throws Exception {
		Activity activite = jeu.get();
		// wait:N runs N seconds of main-looper time, fractions allowed, then the services started
		// meanwhile.
		if (p.startsWith("wait:")) {
			Jeu.passer(Double.parseDouble(p.substring(5)));
		} else if (p.equals("leave")) {
			// leave pauses and stops the activity but does not destroy it, so later steps still
			// act on the same activity.
			jeu.pause().stop();
		} else if (p.equals("relaunch")) {
			// The old activity is destroyed before a new launch through the splash screen; the
			// caller continues with the returned controller.
			jeu.destroy();
			return Jeu.lancer();
		} else if (p.equals("notification")) {
			NotificationManager notifications = (NotificationManager) activite.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fires the first notification's content intent. The activity it starts is then taken
			// from the application's started activities and given to the splash path.
			shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
			jeu.destroy();
			return Jeu.lancer(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} else if (p.equals("enemies")) {
			// Taps whatever is the first enemy on screen until Jeu.ennemi finds none.
			for (View ennemi; (ennemi = Jeu.ennemi(activite)) != null;) {
				Jeu.toucher(ennemi);
			}
		} else {
			// A trailing ? makes the step optional: a missing view is skipped instead of raising
			// AssertionError. The name enemy means the first enemy picture.
			String nom = p.replace("?", "");
			View vue = nom.equals("enemy") ? Jeu.ennemi(activite) : vue(activite, nom);
			if (vue == null && !p.endsWith("?")) {
				throw new AssertionError("nothing on screen is called " + p);
			}
			if (vue != null) {
				Jeu.toucher(vue);
			}
		}
		return jeu;
	}

	// The first view on screen with that id name, or an image showing that drawable
	private View vue(Activity activite, String nom) {
		// getIdentifier returns 0 for an unknown name; the search then falls back to an image
		// showing a drawable of that name.
		int id = activite.getResources().getIdentifier(nom, "id", activite.getPackageName());
		View vue = id == 0 ? null : Jeu.vue(activite, id);
		return vue != null ? vue : image(activite.getWindow().getDecorView(), nom);
	}

	/**
	 * Depth first over shown views only, so a hidden subtree is never entered; the first ImageView
	 * in tree order whose drawable has this name wins.
	 */
	private View image(View vue, String nom) {
		if (!vue.isShown()) {
			return null;
		}
		if (vue instanceof ImageView && nom.equals(nomImage((ImageView) vue))) {
			return vue;
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				View trouve = image(((ViewGroup) vue).getChildAt(i), nom);
				if (trouve != null) {
					return trouve;
				}
			}
		}
		return null;
	}

	private void chargerImages() throws Exception {
		// Any RuntimeException while loading a field skips only that field; the remaining fields
		// are still loaded.
		for (Field f : R.drawable.class.getFields()) {
			try {
				images.put(RuntimeEnvironment.getApplication().getDrawable(f.getInt(null)).getConstantState(), f.getName());
			} catch (RuntimeException absente) {
				// not every drawable of R.java ships
			}
		}
	}

	private String nomImage(ImageView vue) {
		Drawable d = vue.getDrawable();
		// Null when the view has no drawable, or when its state was not loaded by chargerImages.
		return d == null ? null : images.get(d.getConstantState());
	}

	// Prints what the screen shows, what was opened outside the game, the notifications, and a PNG
	private void afficher(Activity activite) throws Exception {
		View racine = activite.getWindow().getDecorView();
		System.out.println("=== " + activite.getClass().getSimpleName() + " ===");
		ecrire(racine);
		// Drains every activity started so far, including ones opened outside the game, and prints
		// the action and data of each.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("opened: " + i.getAction() + " " + i.getData());
		}
		// Only the most recent dialog is checked, and only if it is still showing.
		Dialog dialogue = ShadowDialog.getLatestDialog();
		if (dialogue != null && dialogue.isShowing()) {
			System.out.println("=== dialog ===");
			ecrire(dialogue.getWindow().getDecorView());
		}
		NotificationManager notifications = (NotificationManager) activite.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + n.tickerText);
		}
		// views added since the last frame are laid out before the screen is drawn
		racine.measure(View.MeasureSpec.makeMeasureSpec(racine.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(racine.getHeight(), View.MeasureSpec.EXACTLY));
		racine.layout(0, 0, racine.getWidth(), racine.getHeight());
		// The bitmap is the decor view's own size, measured and laid out just above.
		Bitmap ecran = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
		racine.draw(new Canvas(ecran));
		// The relative path resolves against the working directory, and each run overwrites the
		// file.
		File png = new File("target/ecran.png");
		FileOutputStream sortie = new FileOutputStream(png);
		ecran.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		sortie.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Prints depth first, skipping hidden subtrees: the trimmed text of non-empty TextViews, and
	 * [name] for images with a known drawable.
	 */
	private void ecrire(View vue) {
		if (!vue.isShown()) {
			return;
		}
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
			System.out.println(((TextView) vue).getText().toString().trim());
		} else if (vue instanceof ImageView && nomImage((ImageView) vue) != null) {
			System.out.println("[" + nomImage((ImageView) vue) + "]");
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				ecrire(((ViewGroup) vue).getChildAt(i));
			}
		}
	}
}
