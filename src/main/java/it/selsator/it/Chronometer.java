/*
 * A stopwatch that counts milliseconds of wall-clock time across started intervals. contatore
 * holds the sum of finished intervals, avviato_a marks the start of the running one, and avanzando
 * says whether it is running. State changes and reads take the instance lock.
 */
package it.selsator.it;

import java.io.Serializable;

public final class Chronometer implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean avanzando;

    private long avviato_a;

    private long contatore;

    public Chronometer() {
        // A new chronometer starts stopped at zero; start must be called before time accrues.
        reset();
    }

    public final void reset() {
        synchronized (this) {
            contatore = 0;
            avanzando = false;
        }
    }

    public void start() {
        synchronized (this) {
            avviato_a = System.currentTimeMillis();
            avanzando = true;
        }
    }

    public void pause() {
        synchronized (this) {

            // Adds the time since the last start to the total.
            contatore = (contatore + System.currentTimeMillis() - avviato_a);
            avanzando = false;
        }
    }

    /**
     * Zeroes the count and starts timing again in one call.
     */
    public void restart() {
        reset();
        start();
    }

    public long read() {

        synchronized (this) {
            if (avanzando) {
                // While running, the live interval is added to the stored total without changing
                // it.
                return contatore + System.currentTimeMillis() - avviato_a;
            } else {

                return contatore;
            }
        }
    }
    @Override
    public String toString() {

        return "" + read();
    }

    public String getElapsedTimeHoursMinutesSecondsString() {
        long elapsedTime = read();
        String format = "%02d";
        // Example: 3725000 ms becomes 3725 s, giving "01:02:05"; more than 99 hours prints three
        // hour digits, because %02d only pads.
        elapsedTime = elapsedTime / 1000;
        String seconds = String.format(format, elapsedTime % 60);
        String minutes = String.format(format, (elapsedTime % 3600) / 60);
        String hours = String.format(format, elapsedTime / 3600);
        return hours + ":" + minutes + ":" + seconds;
    }


}
