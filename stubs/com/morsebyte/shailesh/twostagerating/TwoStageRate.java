// Small working replacement for the TwoStageRate library, which no registry serves.
package com.morsebyte.shailesh.twostagerating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

public class TwoStageRate {
    private final Context context;
    private final SharedPreferences prefs;
    private int installDays;
    private int launchTimes;

    private TwoStageRate(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("TwoStageRate", Context.MODE_PRIVATE);
    }

    public static TwoStageRate with(Context context) {
        return new TwoStageRate(context);
    }

    public TwoStageRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public TwoStageRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    /**
     * The count is ignored here, so events never trigger the prompt; the library counts events
     * toward this threshold.
     */
    public TwoStageRate setEventsTimes(int eventsTimes) {
        return this;
    }

    public void showIfMeetsConditions() {
        long now = System.currentTimeMillis();
        long firstStart = prefs.getLong("firstStart", now);
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putLong("firstStart", firstStart).putInt("starts", starts).apply();
        if (!prefs.getBoolean("answered", false)
                && (now - firstStart >= TimeUnit.DAYS.toMillis(installDays) || starts >= launchTimes)) {
            ask(false);
        }
    }

    /**
     * Both stages are Yes/No dialogs here; the library's first stage asks for a star rating.
     */
    private void ask(boolean rate) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            prefs.edit().putBoolean("answered", true).apply();
            if (which == DialogInterface.BUTTON_POSITIVE && rate) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                ask(true);
            }
        };
        new AlertDialog.Builder(context).setMessage(rate ? "Would you rate it in the store?" : "Do you like this app?")
                .setPositiveButton("Yes", answer).setNegativeButton("No", answer).show();
    }
}
