package com.briravex.helpers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Helper for displaying a loading overlay with a progress bar for a fixed duration.
 */
public class LoadingHelper {
    RelativeLayout loadingContainerR;
    public ProgressBar progressBar;


    CountDownTimer loadingTimer;

    int pStatus = 0;
    int loadingDuration = 3000;
    int loadingTick = 20;


    /**
     * The countdown starts right away. If either view is null no timer is created, and the overlay
     * only goes away when hideLoading is called.
     */
    public LoadingHelper(RelativeLayout loadingContainerR, ProgressBar progressBar) {
        this.loadingContainerR = loadingContainerR;
        this.progressBar = progressBar;

        if (this.progressBar != null && loadingContainerR != null) {
            // Max equals the duration in ms, so progress tracks elapsed time: each 20 ms tick adds
            // 20, reaching 3000 after about 150 ticks.
            this.progressBar.setMax(loadingDuration);

            // Swallow clicks so they don't reach the views under the overlay
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Do Nothing
                }
            });

            // Advance the progress bar on every tick and hide the overlay when done
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Update the progress bar
                    pStatus += loadingTick;
                    // Keeps progress from passing the bar's max if extra ticks arrive.
                    if (pStatus <= loadingDuration) {
                        if (LoadingHelper.this.progressBar != null) {
                            LoadingHelper.this.progressBar.setProgress(pStatus);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            }.start();
        }
    }


    /**
     * Does not cancel the timer, so an early call is followed by a second one from onFinish.
     */
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setProgress(loadingDuration);
        }

        if (loadingContainerR != null) {
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setVisibility(View.GONE);
        }
    }


}
