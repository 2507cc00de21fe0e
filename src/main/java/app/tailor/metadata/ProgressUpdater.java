/*
 * One tick of a self-reposting progress loop over a ProgressTicker's state.
 */
package app.tailor.metadata;

public class ProgressUpdater implements Runnable {
    public final ProgressTicker ticker;

    public ProgressUpdater(ProgressTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public void run() {
        try {
            // Sleeps on the handler's own thread before each step.
            Thread.sleep(ProgressTicker.getDelayMs(ticker));

            ProgressTicker.setCurrent(ticker, ProgressTicker.getCurrent(ticker) + ProgressTicker.getIncrement(ticker));

            // Clamps overshoot: current 90 plus increment 20 with max 100 becomes 100, not 110.
            if (ProgressTicker.getCurrent(ticker) >= ProgressTicker.getMax(ticker)) {
                ProgressTicker.setCurrent(ticker, ProgressTicker.getMax(ticker));
            }

            synchronized (ProgressTicker.getLock(ticker)) {
                if (ProgressTicker.getListener(ticker) != null) {
                    ProgressTicker.getListener(ticker).onProgress2(ProgressTicker.getCurrent(ticker), ProgressTicker.getDuration(ticker), ProgressTicker.getMax(ticker));
                }
            }

            // Reposts only while current is below max, so the tick that reaches max is the last;
            // an interrupt also ends the loop.
            if (ProgressTicker.getCurrent(ticker) < ProgressTicker.getMax(ticker)) {
                ProgressTicker.getHandler(ticker).post(this);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
