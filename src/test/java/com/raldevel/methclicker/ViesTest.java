/*
 * Robolectric tests that seed shared preferences, start MainActivity through the Jeu helper, and
 * check four things: lives coming back over time, buying lives with money, the alarms and
 * notifications set when the game is paused, and production earned while the game is closed. Each
 * test writes its starting values with commit before launching, so the activity reads them when it
 * is created. The two helpers read Robolectric's shadows of the application's system services, so
 * scheduled alarms and posted notifications can be inspected and fired.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Lives and their countdown, buying lives, the notifications, production while away. */
@RunWith(RobolectricTestRunner.class)
public class ViesTest {

	/**
	 * Twenty minutes as 1200 seconds, kept a double so it can be added to other second counts
	 * passed to Jeu.passer.
	 */
	private static final double VINGT_MINUTES = 20 * 60;

	/**
	 * Fetched fresh on each call; peekNextScheduledAlarm returns null when nothing is scheduled,
	 * which the check after resuming relies on.
	 */
	private static ShadowAlarmManager alarmes() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void uneVieRevientToutesLesVingtMinutesJusquATrois() {
		Jeu.prefs().edit().putInt("vies", 1).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.map);
		assertEquals("1", Jeu.texte(jeu, R.id.nbr_vies));
		// The pattern accepts 20:00 or 19:5x, because a few seconds may pass between the touch and
		// the read.
		assertTrue(Jeu.texte(jeu, R.id.prochaine_vie).matches("Prochaine vie dans (20:00|19:5\\d)"));
		Jeu.passer(60);
		assertTrue(Jeu.texte(jeu, R.id.prochaine_vie).matches("Prochaine vie dans (19:00|18:5\\d)"));
		// 1200 - 60 + 2 = 1142 more seconds bring the total to 1202, just past the first twenty
		// minutes, so the count goes from 1 to 2.
		Jeu.passer(VINGT_MINUTES - 60 + 2);
		assertEquals("2", Jeu.texte(jeu, R.id.nbr_vies));
		Jeu.passer(VINGT_MINUTES);
		assertEquals("3", Jeu.texte(jeu, R.id.nbr_vies));
		assertEquals("Vies au maximum", Jeu.texte(jeu, R.id.prochaine_vie));
		// Forty more minutes must leave the count at 3, the cap that the "Vies au maximum" text
		// marks.
		Jeu.passer(2 * VINGT_MINUTES);
		assertEquals(3, Jeu.prefs().getInt("vies", 0));
	}

	@Test
	public void lesViesReviennentAussiJeuFerme() {
		Jeu.prefs().edit().putInt("vies", 1).commit();
		ActivityController<MainActivity> jeu = Jeu.lancer();
		// The activity is fully shut down, so the extra life can only come from the elapsed time
		// being counted at the next launch.
		jeu.pause().stop().destroy();
		Jeu.passer(VINGT_MINUTES + 10);
		Jeu.lancer();
		assertEquals(2, Jeu.prefs().getInt("vies", 0));
	}

	@Test
	public void acheterDesViesEnArgent() {
		Jeu.prefs().edit().putString("argent", "2000").putInt("vies", 0).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.map);
		Jeu.toucher(jeu, R.id.map_1);
		Jeu.toucher(jeu, R.id.case_1);
		// From 2000 money, the 10-life pack at 1.500 leaves 500, as the checks below confirm; the
		// 50-life pack then costs more than is left.
		assertEquals("1.500", Jeu.texte(jeu, R.id.prix_10_vies));
		Jeu.toucher(jeu, R.id.plus_10_vies);
		assertEquals(10, Jeu.prefs().getInt("vies", 0));
		assertEquals("500", Jeu.prefs().getString("argent", ""));
		assertEquals("10", Jeu.texte(jeu, R.id.nbr_vies));
		assertEquals("500", Jeu.texte(jeu, R.id.nbr_argent));

		// Too little money: the money window opens
		Jeu.toucher(jeu, R.id.plus_50_vies);
		assertEquals(10, Jeu.prefs().getInt("vies", 0));
		assertNotNull(Jeu.vue(jeu, R.id.titre_plus_argent));
		Jeu.toucher(jeu, R.id.quitter_plus_argent);

		// The close button closes this window alone: the zone is still there
		Jeu.toucher(jeu, R.id.quitter_plus_vies);
		assertNull(Jeu.vue(jeu, R.id.titre_plus_vies));
		assertNotNull(Jeu.vue(jeu, R.id.case_1));
		assertNull(Jeu.vue(jeu, R.id.nbr_argent));
	}

	@Test
	public void uneNotificationPrevientQuandLesViesSontPleines() {
		Jeu.prefs().edit().putInt("vies", 1).commit();
		ActivityController<MainActivity> jeu = Jeu.lancer();
		jeu.pause();
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes().peekNextScheduledAlarm();
		assertEquals(ReceiverVies.class.getName(), shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName());
		// From 1 life, two regenerations reach the cap of 3, so the alarm is set two life periods
		// after dateVie.
		assertEquals(Jeu.prefs().getLong("dateVie", 0) + 2 * MainActivity.TEMPS_VIE, alarme.getTriggerAtMs());
		// Back in the game, no alarm
		jeu.resume();
		assertNull(alarmes().peekNextScheduledAlarm());

		jeu.pause().stop();
		Jeu.passer(2 * VINGT_MINUTES);
		alarmes().fireAlarm(alarmes().peekNextScheduledAlarm());
		Jeu.passer(0);
		Notification notification = notifications().get(0);
		assertEquals(jeu.get().getString(R.string.txt_notification_vies), notification.tickerText);
		Intent ouverte = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), ouverte.getComponent().getClassName());
	}

	@Test
	public void pasDeNotificationQuandEllesSontCoupees() {
		Jeu.prefs().edit().putInt("vies", 1).putBoolean("notifications", false).commit();
		Jeu.lancer().pause();
		// An alarm must still be scheduled on pause with notifications off, since this peek has to
		// find one to fire; only the notification is withheld.
		alarmes().fireAlarm(alarmes().peekNextScheduledAlarm());
		Jeu.passer(0);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void uneNotificationPrevientQuandLesAutosOntFiniLaCommande() {
		Jeu.prefs().edit().putInt("nbrAuto3", 1).putString("autoActuel", "4.0").putString("meth", "20")
				.putBoolean("tutoProduction", true).commit();
		ActivityController<MainActivity> jeu = Jeu.lancer();
		Jeu.commander(jeu.get(), R.id.categorie_1, R.id.commande_1);
		jeu.pause();
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes().peekNextScheduledAlarm();
		// (100 - 20) / 4 = 20 s
		assertEquals(Jeu.prefs().getLong("date", 0) + 20000, alarme.getTriggerAtMs());
		alarmes().fireAlarm(alarme);
		Jeu.passer(0);
		assertEquals(jeu.get().getString(R.string.txt_notification_production), notifications().get(0).tickerText);
	}

	@Test
	public void leTempsHorsDuJeuProduitUneSeuleFois() {
		Jeu.prefs().edit().putInt("nbrAuto3", 1).putString("autoActuel", "4.0").putBoolean("tutoProduction", true).commit();
		ActivityController<MainActivity> jeu = Jeu.lancer();
		jeu.pause().stop().destroy();
		// Destroying the activity stores "oui" under tempsEcoule, the marker for away time that is
		// still to be paid out.
		assertEquals("oui", Jeu.prefs().getString("tempsEcoule", "non"));
		Jeu.passer(100);
		MainActivity relance = Jeu.lancer().get();
		Jeu.commander(relance, R.id.categorie_1, R.id.commande_3);
		Jeu.passer(1);
		// 100 s away at 4 per second, then 4 per second again
		double meth = Double.parseDouble(Jeu.prefs().getString("meth", ""));
		// 100 s at 4 per second gives 400 from the away time, plus at least one more second at 4;
		// the modulo keeps the total on steps of 4.
		assertTrue(meth >= 404 && (meth - 400) % 4 == 0);
		assertEquals("1", Jeu.prefs().getString("difference", ""));
		Jeu.passer(2);
		// Two more seconds must add less than 400, which shows the away time was not paid out a
		// second time.
		assertTrue(Double.parseDouble(Jeu.prefs().getString("meth", "")) - meth < 400);
	}
}
