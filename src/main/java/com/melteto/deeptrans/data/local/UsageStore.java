/*
 * Counts what the user may spend on the cloud engine. A fresh install holds FREE_TRIALS trial uses
 * and no points; nothing in the app adds points. Each cloud result uses a trial while any is left,
 * then costs one point per started 100 characters of input and result, charged up to the balance.
 * Local uses are only counted.
 */
package com.melteto.deeptrans.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class UsageStore {
    public static final int FREE_TRIALS = 3;
    private static final int CHARS_PER_POINT = 100;

    public enum ChargeType { NONE, TRIAL, POINTS }

    public static final class UseResult {
        public final ChargeType type;
        public final int trialRemaining;
        public final int pointsRequired;
        public final int pointsCharged;
        public final int pointsBalance;

        UseResult(ChargeType type, int trialRemaining, int pointsRequired, int pointsCharged, int pointsBalance) {
            this.type = type;
            this.trialRemaining = trialRemaining;
            this.pointsRequired = pointsRequired;
            this.pointsCharged = pointsCharged;
            this.pointsBalance = pointsBalance;
        }
    }

    public static final class Snapshot {
        public final int trialRemaining;
        public final int pointsBalance;
        public final int localUses;

        Snapshot(int trialRemaining, int pointsBalance, int localUses) {
            this.trialRemaining = trialRemaining;
            this.pointsBalance = pointsBalance;
            this.localUses = localUses;
        }

        public boolean canUseLlm() {
            return trialRemaining > 0 || pointsBalance > 0;
        }
    }

    private final SharedPreferences prefs;

    public UsageStore(Context context) {
        prefs = context.getSharedPreferences("usage", Context.MODE_PRIVATE);
    }

    public synchronized Snapshot snapshot() {
        return new Snapshot(prefs.getInt("trial_remaining", FREE_TRIALS), prefs.getInt("points", 0), prefs.getInt("local_uses", 0));
    }

    public synchronized UseResult recordLlmUse(int inputLength, int resultLength) {
        Snapshot s = snapshot();
        int required = Math.max(1, (inputLength + resultLength + CHARS_PER_POINT - 1) / CHARS_PER_POINT);
        if (s.trialRemaining > 0) {
            prefs.edit().putInt("trial_remaining", s.trialRemaining - 1).commit();
            return new UseResult(ChargeType.TRIAL, s.trialRemaining - 1, required, 0, s.pointsBalance);
        }
        if (s.pointsBalance <= 0) {
            return new UseResult(ChargeType.NONE, 0, required, 0, 0);
        }
        int charged = Math.min(required, s.pointsBalance);
        prefs.edit().putInt("points", s.pointsBalance - charged).commit();
        return new UseResult(ChargeType.POINTS, 0, required, charged, s.pointsBalance - charged);
    }

    public synchronized void recordLocalUse() {
        prefs.edit().putInt("local_uses", prefs.getInt("local_uses", 0) + 1).commit();
    }
}
