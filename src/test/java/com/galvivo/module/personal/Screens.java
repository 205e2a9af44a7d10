/*
 * Shared helpers for the Robolectric tests of this area: resetting the app to a fresh guest start,
 * reading the activities an activity launched from Robolectric's queue, and finding and tapping
 * rows of a RecyclerView.
 */
package com.galvivo.module.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.testing.TestServer;

/** Steps the tests of this area share: the next screen an activity opened, a list on screen. */
public final class Screens {
    private Screens() {
    }

    /**
     * A fresh install against the server: DefaultSPTools keeps the first test's preferences in a
     * static, so it is dropped first; the app then signs in as a new guest with a new device key.
     */
    public static void freshStart() {
        try {
            // Clearing the static makes the next use build the preferences anew; a renamed field
            // fails the test through the AssertionError instead of letting it run on stale state.
            java.lang.reflect.Field instance = com.galvivo.utils.DefaultSPTools.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestServer.pointAppAtServer();
    }

    /** Forgets the screens the activity has opened so far. */
    static void clearStarted(Activity activity) {
        // getNextStartedActivity removes one intent per call, so the loop empties the queue and
        // stops on null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The next screen the activity opened, waited for. */
    static Intent started(Activity activity) {
        // Peeking waits without consuming; the get then takes that same intent off the queue.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the fragment a CommonFragmentActivity intent hosts. */
    static String hostedFragment(Intent intent) {
        return intent.getStringExtra("fragment_class");
    }

    /**
     * Depth-first search returning the first RecyclerView at or under the view, or null when there
     * is none.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as -1, so a wait for a count such as 3 or 0 cannot
        // pass early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the card at the position, laying the list out first so it has a view. */
    static void tapItem(RecyclerView list, int position) {
        // Without measuring and laying out at a fixed 1080 by 1920 the list has no child views,
        // and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no view for item " + position);
        }
        holder.itemView.performClick();
    }
}
