/*
 * Launches whichever activity the manifest marks as the launcher, found at run time by class name.
 * It then prints that activity's title and its content view tree. print walks the tree depth first
 * and indents two spaces per level. For each view it gives the class, the id entry name, any text
 * or picture resource, and the laid-out size.
 */
package com.eltedor.adventurelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what its screen shows. Not a test: run it with
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded from the name in the launch intent, so the launcher can change
		// without editing this runner.
		Class<?> cls = Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + cls.getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// A view without an id prints an empty id instead of failing the resource name lookup.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// A drawable not created from a resource reports no positive id, so it prints as
			// [picture] instead of failing a name lookup.
			text = " [" + (picture > 0 ? view.getResources().getResourceEntryName(picture) : "picture") + "]";
		}
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
				+ " " + view.getWidth() + "x" + view.getHeight());
		// Children are printed right after their parent, one level deeper, so the output reads as
		// an outline.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
