package com.example.clickclick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void pick(int spinner, int position)
	{
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(getMainLooper()).idle();
	}

	private int image(int id)
	{
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsInPortraitWithItsViews()
	{
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertNotNull(activity.findViewById(R.id.editText01));
		assertNotNull(activity.findViewById(R.id.textView01));
	}

	@Test
	public void pickingCountriesShowsTheirImages()
	{
		assertEquals(R.drawable.spain, image(R.id.imageView1));
		pick(R.id.spinner1, 3);
		pick(R.id.spinner2, 4);
		assertEquals(R.drawable.japan, image(R.id.imageView1));
		assertEquals(R.drawable.mexico, image(R.id.imageView2));
	}
}
