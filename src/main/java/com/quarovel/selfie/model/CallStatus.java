/*
 * Tracks one call with a partner, holding a state and a countdown that runs on an AsyncTask. The
 * countdown publishes second ticks to CallService and, if it runs out, schedules a dismissal.
 * updateStatus records each new state, cancels the countdown, notifies CallService and, for
 * failure or ended states, posts a delayed Runnable. That Runnable moves the call to CALL_DISMISS
 * and reports the dismissal to CallService.
 */
package com.quarovel.selfie.model;

import android.os.AsyncTask;
import android.os.Handler;

import com.quarovel.selfie.data.CallService;

import timber.log.Timber;

/**
 * Model object for call procedure synchronisation on all responders
 */
public class CallStatus {

    public static final String TAG = "CallStatus";

    /**
     * Both values are in seconds, so an uncancelled countdown lasts 60 + 15 = 75 seconds.
     */
    public static final int    MAXIMUM_WAITING_TIME    = 60;
    public static final int BONUS_TIME = 15;

    private String partnerId;

    private State state;
    private long callInitTime;
    private CountDownTask task;
    private Handler handler;

    private String callDurationString;

    /**
     * Calls updateStatus with CALL_DISMISS, which posts nothing further, so the delayed dismissal
     * does not reschedule itself.
     */
    private Runnable dismissLater = new Runnable() {
        @Override
        public void run() {
            updateStatus(State.CALL_DISMISS);
            CallService.get().dialogDismissed(CallStatus.this);
        }
    };

    public CallStatus(String partnerId){
        Timber.i("CallStatus created for partnerId %s", partnerId);
        this.partnerId = partnerId;
        this.state = State.CALL_INITIALIZATION;
        // Recorded in wall-clock milliseconds when the object is built.
        this.callInitTime = System.currentTimeMillis();
        task = new CountDownTask();
        // The countdown starts right away, and -1 is sent as the first timer value before any
        // tick.
        task.execute();
        CallService.get().notifyTimerUpdate(CallStatus.this, -1);

        // The Handler attaches to the constructing thread's Looper, and every delayed dismissal is
        // posted there.
        handler = new Handler();
    }

    /**
     *
     * DONT SEND STATUS UPDATES WITHIN THIS METHOD, OTHERWISE INFINTE LOOPS ARE POSSIBLE
     *
     * @param state the new state
     */
    public void updateStatus(State state){
        Timber.i("updateStatus() oldstate=%s newstate=%s", this.state, state);
        // Dismissal delays are 3 seconds for both failure states and CALL_RETROFIT_FAILURE, and 7
        // seconds for CALL_ENDED. CALL_INITIALIZATION, CALL_SUCCESS and CALL_DISMISS post nothing.
        switch (state){
            case CALL_INITIALIZATION:
                break;
            case CALL_FAIL_SENDER:
                handler.postDelayed(dismissLater, 3000);
                break;
            case CALL_FAIL_RECEIVER:
                handler.postDelayed(dismissLater,     3000);
                break;
            case CALL_SUCCESS:
                break;
            case CALL_ENDED:
                handler.postDelayed(dismissLater, 7000);
                break;
            case CALL_RETROFIT_FAILURE:
                handler.postDelayed(dismissLater, 3000);
                break;
            case CALL_DISMISS:
                Timber.i("Dismiss call %s", this);
                break;
            default:
                Timber.i("unexpected state");
        }
        this.state = state;
        // Every state change stops the countdown, including CALL_SUCCESS; cancel(true) interrupts
        // its sleep.
        task.cancel(true);
        // Listeners are notified after the state is stored, so they read the new state.
        CallService.get().notifyStatusUpdate(CallStatus.this);
    }

    public State getState() {
        return state;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setCallDurationString(String callDurationString) {
        this.callDurationString = callDurationString;
    }

    public String getCallDurationString() {
        return callDurationString;
    }

    public CountDownTask getTask() {
        return task;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getCallInitTime() {
        return callInitTime;
    }

    public enum State {
        CALL_INITIALIZATION,
        CALL_FAIL_SENDER,
        CALL_FAIL_RECEIVER,
        CALL_SUCCESS,
        CALL_ENDED,
        CALL_RETROFIT_FAILURE,
        CALL_DISMISS,

    }

    @Override
    public String toString() {
        return "CallStatus partner=" + partnerId + " state=" + state;
    }

    public class CountDownTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // The total is 75, and this value is returned when the countdown runs to the end.
            Integer integer = MAXIMUM_WAITING_TIME + BONUS_TIME;
            Timber.e("Timer begin for %d seconds", integer);
            // Together with the first loop tick this reports 0 twice, then 1 to 59 once per
            // second, then 60.
            publishProgress(0);
            for (int i = 0; i < MAXIMUM_WAITING_TIME; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Timber.e(e, "Sleep failded on interrupt");
                }
                // The index stays below 60 while the total is 75, so this comparison does not end
                // the loop.
                if (integer <= i) {
                    return i;
                }
                // An interrupt from cancel(true) is caught above and logged, and this check then
                // ends the task with -1.
                if (isCancelled()) {
                    return -1;
                }
                publishProgress(i);
            }
            publishProgress(MAXIMUM_WAITING_TIME);
            try {
                // The 15-second bonus sleeps in one block, so no ticks are published between 60
                // and the end.
                Thread.sleep(BONUS_TIME*1000);
            } catch (InterruptedException e) {
                Timber.e(e, "Sleep failded on interrupt");
            }
            if (isCancelled()) {
                return -1;
            }
            return integer;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread and forwards the published second to CallService.
            int time = values[0];
            CallService.get().notifyTimerUpdate(CallStatus.this, time);
        }

        @Override
        protected void onPostExecute(Integer time) {
            // -1 marks a cancelled run. Any other result sends the final 75 and schedules a
            // dismissal 5 seconds later.
            if (time == -1) {
                Timber.v("taskWasCancelled");
            } else {
                CallService.get().notifyTimerUpdate(CallStatus.this, MAXIMUM_WAITING_TIME + BONUS_TIME);
                handler.postDelayed(dismissLater, 5000);
            }
        }
    }
}
