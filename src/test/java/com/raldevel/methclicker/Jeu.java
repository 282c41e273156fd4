package com.raldevel.methclicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Plays the game as a player does, in Robolectric: launch, taps, time passing. */
final class Jeu {

	private Jeu() {}

	/** The game as the launcher starts it (SplashActivity), the splash time, then the MainActivity it opens. */
	static ActivityController<MainActivity> lancer() {
		Application app = RuntimeEnvironment.getApplication();
		return lancer(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static ActivityController<MainActivity> lancer(Intent intentSplash) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intentSplash).setup().get();
		passer(5);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** Lets time pass on the main looper; services that were started meanwhile run. */
	static void passer(double secondes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (secondes * 1000)));
		Application app = RuntimeEnvironment.getApplication();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Class<? extends Service> classe = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(classe, service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref_file", Context.MODE_PRIVATE);
	}

	/** A tap: press and release on the view. No time passes (see passer). */
	static void toucher(View vue) {
		long t = SystemClock.uptimeMillis();
		float x = vue.getWidth() / 2f, y = vue.getHeight() / 2f;
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void toucher(Activity activite, int id) {
		View vue = vue(activite, id);
		if (vue == null) {
			throw new AssertionError("nothing shown with id " + activite.getResources().getResourceEntryName(id));
		}
		toucher(vue);
	}

	/** From the office: the computer, a category, an order of it. */
	static void commander(Activity activite, int categorie, int commande) {
		toucher(activite, R.id.ordinateur);
		toucher(activite, categorie);
		toucher(activite, commande);
	}

	/** The first view on screen with this id, or null. */
	static View vue(Activity activite, int id) {
		return chercher(activite.getWindow().getDecorView(), id, 0);
	}

	// The first view shown, in tree order, with this id, or else showing this drawable
	private static View chercher(View vue, int id, int drawable) {
		if (!vue.isShown()) {
			return null;
		}
		if (id != 0 ? vue.getId() == id : vue instanceof ImageView && ((ImageView) vue).getDrawable() != null && image(vue) == drawable) {
			return vue;
		}
		if (vue instanceof ViewGroup) {
			ViewGroup groupe = (ViewGroup) vue;
			for (int i = 0; i < groupe.getChildCount(); i++) {
				View trouve = chercher(groupe.getChildAt(i), id, drawable);
				if (trouve != null) {
					return trouve;
				}
			}
		}
		return null;
	}

	/** The screen (Raid, Auto, ...) whose touch listener this view has. */
	static <T> T ecran(View vue) {
		Object ecouteur = ReflectionHelpers.getField(ReflectionHelpers.getField(vue, "mListenerInfo"), "mOnTouchListener");
		return ReflectionHelpers.getField(ecouteur, "this$0");
	}

	static String texte(Activity activite, int id) {
		return ((TextView) vue(activite, id)).getText().toString().trim();
	}

	/** The drawable resource an image shows. */
	static int image(View vue) {
		return shadowOf(((ImageView) vue).getDrawable()).getCreatedFromResId();
	}

	/** The first image on screen showing this drawable, or null. */
	static ImageView montrant(Activity activite, int drawable) {
		return (ImageView) chercher(activite.getWindow().getDecorView(), 0, drawable);
	}

	/** The first enemy of the combat on screen: Raid gives its picture the enemy's index as id. */
	static ImageView ennemi(Activity activite) {
		ViewGroup adversaires = (ViewGroup) vue(activite, R.id.layout_adversaires);
		return adversaires == null ? null : ennemi(adversaires);
	}

	private static ImageView ennemi(ViewGroup groupe) {
		for (int i = 0; i < groupe.getChildCount(); i++) {
			View vue = groupe.getChildAt(i);
			if (vue instanceof ImageView && vue.isShown() && vue.getId() >= 0 && vue.getId() < 0x7f000000) {
				return (ImageView) vue;
			}
			if (vue instanceof ViewGroup) {
				ImageView trouve = ennemi((ViewGroup) vue);
				if (trouve != null) {
					return trouve;
				}
			}
		}
		return null;
	}
}
