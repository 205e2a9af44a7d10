/*
 * Counts taps on a text view. On the seventh tap in a run, each tap within half a second of the
 * one before, it flips the shared engineer flag, saves it to preferences and shows a toast.
 */
package com.galvivo.engineer;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.utils.DefaultSPTools;

/**
 * Seven quick taps on the attached view switch engineer mode on or off.
 */
public class EngineerHelper {
    private static final int TAPS = 7;
    private static final long MAX_GAP_MS = 500;

    public static void attach(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            // Listener state, so each attach call gets its own counter and last tap time.
            private int count;
            private long lastTap;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // A gap above 500 ms restarts the run at 1; taps at 0, 400 and 1000 ms give counts
                // 1, 2, 1.
                count = now - lastTap <= MAX_GAP_MS ? count + 1 : 1;
                lastTap = now;
                if (count < TAPS) {
                    return;
                }
                // Reset so the next toggle needs another full run of seven taps.
                count = 0;
                EngineerConfig config = EngineerConfig.getInstance();
                config.engineerMode = !config.engineerMode;
                DefaultSPTools.getInstance().putBoolean(EngineerConfig.KEY_ENGINEER_MODE, config.engineerMode);
                Toast.makeText(v.getContext(), config.engineerMode ? "Engineer mode on" : "Engineer mode off",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
