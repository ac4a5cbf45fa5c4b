// Stand-in for OpenFeint's sign-in, achievements and leaderboards: it keeps what is posted to it,
// and its dashboard shows that.
package com.openfeint;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class OpenFeint {
    public static final Map<String, Float> achievements = new LinkedHashMap<>();
    public static final Map<String, Integer> scores = new LinkedHashMap<>();

    public static synchronized boolean postAchievement(String name, float percentageComplete) {
        achievements.put(name, percentageComplete);
        return true;
    }

    public static synchronized boolean postScore(String leaderboard, int score) {
        scores.put(leaderboard, score);
        return true;
    }

    public static synchronized void showDashboard(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Achievements " + achievements + "\nScores " + scores).show();
    }
}
