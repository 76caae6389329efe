package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher would: Robolectric creates App, launches SplashScreen and runs its
 * looper until the next screen opens. It prints each activity that opened and the texts shown on the
 * last screen. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void firstLaunchOffersSubscriptionAndSecondOpensHome() {
        assertEquals(SubscriptionActivity.class, launch().getClass());
        assertEquals(Home.class, launch().getClass());
    }

    static Activity launch() {
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Opened " + activity.getClass().getSimpleName());
        // The splash waits for up to five app-open ad checks, 3 s apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Intent next;
        // Intents without a component, such as permission requests, open no screen of the app.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
            System.out.println("Opened " + activity.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
