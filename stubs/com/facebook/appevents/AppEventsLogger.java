// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): app events are kept in
// memory (getLoggedEvents) instead of being sent to Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged app event. */
    public static final class LoggedEvent {
        public final String eventName;
        public final double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String eventName, double valueToSum, Bundle parameters) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }
    }

    private static final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();

    /** Test control: every event logged so far, oldest first. */
    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<LoggedEvent>(loggedEvents);
    }

    private static synchronized void record(String eventName, double valueToSum, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(eventName, valueToSum, parameters));
    }

    public static void activateApp(Application application) {
        record("fb_mobile_activate_app", 0, null);
    }

    /**
     * The context goes unused, unlike the SDK, where it ties the logger to the app; every logger
     * here records into the one static list.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    private AppEventsLogger() {
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }
}
