package com.raldevel.methclicker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.concurrent.TimeUnit;

// Cette activité affiche une image qui s'affiche le temps de lancer l'application, on en profite aussi pour sauvergarder certaines données
public class SplashActivity extends Activity {
    private static final int STOPSPLASH = 0;
    private static final long SPLASHTIME = 5000;
    private SharedPreferences settings;                             // Pour lire les préférences
    private SharedPreferences.Editor editor;                        // Pour écrire les préférences

    // Handler permettant d'attendre un certain temps avant de passer à l'activité suivante
    private Handler splashHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case STOPSPLASH:
                    //Lancement de l'activité principale
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);

                    //On ferme cette activité
                    finish();
                    // Called right after startActivity and finish so the fade applies to this
                    // switch.
                    overridePendingTransition(R.anim.debut_activite, R.anim.fin_activite);        // Pour le fondu en entrer et en sortie

                    break;
            }

            super.handleMessage(msg);
        }
    };

    // Cette fonction s'exécute au démarrage de cette activité
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);        // On applique le layout

        // Initialisation des préférences
        settings = getSharedPreferences("pref_file", MODE_PRIVATE);
        editor = settings.edit();

        // Sauvegarde du nombre de lancement
        int nombreLancement = settings.getInt("lancements", 0);         // On récupère d'abord le nombre, on va l'incrémenter
        // Every onCreate counts as a launch, including a recreation after a configuration change.
        nombreLancement++;
        editor.putInt("lancements", nombreLancement);
        editor.commit();

        // Si le temps a déjà été écoulée au moins une fois
        if (!settings.getString("tempsEcoule", "non").equals("non")) {

            // Sauvegarde du temps écoulé
            Date date = new Date(System.currentTimeMillis());       // On récupère l'heure actuelle
            long temps = date.getTime();
            // The difference is negative if the clock was set back after "date" was saved.
            long difference = temps - settings.getLong("date", 0);      // On récupère la différence avec l'heure enregistrée
            // toSeconds truncates, so 90500 ms gives 90. parseInt throws NumberFormatException
            // once the seconds pass Integer.MAX_VALUE. A missing "date" defaults to 0, so the gap
            // is then counted from the epoch.
            int secondes = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(difference)));   // En seconde
            editor.putString("difference", String.valueOf(secondes));       // On met la valeur
            editor.commit();
        }

        // Envoi d'un message différé qui marque la fin du splash
        Message msg = new Message();
        msg.what = STOPSPLASH;
        splashHandler.sendMessageDelayed(msg, SPLASHTIME);      // On attend SPLASHTIME
    }

    // Quitté avant la fin du splash (retour) : l'activité principale n'est pas lancée
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashHandler.removeMessages(STOPSPLASH);
    }
}
