/*
 * Inflates the circle timer layout at 200 by 200 pixels and records every draw call through a
 * Canvas subclass, then checks sizing, attribute failures, what each Level draws, the countdown
 * driven by the main looper clock, restarts and Level name lookup. Each drawing reads as text
 * lines: bitmaps by width, text with size and colour, arcs with rounded start, sweep and colour,
 * plus the last arc's bounds and stroke width. The arc starts at -90 and sweeps 360 times the
 * fraction left, ending at the same point.
 */
package com.quabelia.msports.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quabelia.msports.sdk.R;
import com.quabelia.msports.sdk.impl.CircleTimerView.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleTimerViewTest {
	private static final String BACKGROUND = "bitmap 64";
	private static final String IMAGE = "bitmap 32";
	/**
	 * Leading space so they append straight onto an arc line such as "arc -90 360".
	 */
	private static final String GREEN = " color ff82cb5a";
	private static final String RED = " color ffff0000";

	/** Writes down what the view draws, one line a call; the placeholders tell apart by width. */
	private static class TracingCanvas extends Canvas {
		final List<String> calls = new ArrayList<>();
		/**
		 * Only the last arc is kept; each drawArc overwrites these.
		 */
		RectF arcBounds;
		float arcWidth;

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			calls.add("bitmap " + bitmap.getWidth());
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Size is rounded and the colour printed as unpadded hex ARGB, eight digits for opaque
			// colours.
			calls.add("text " + text + " size " + Math.round(paint.getTextSize()) + " color " + Integer.toHexString(paint.getColor()));
		}

		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
			calls.add("arc " + Math.round(startAngle) + " " + Math.round(sweepAngle) + " color " + Integer.toHexString(paint.getColor()));
			// Copied so later changes to the passed RectF cannot alter what the test reads.
			arcBounds = new RectF(oval);
			arcWidth = paint.getStrokeWidth();
		}
	}

	private Activity mActivity;
	private CircleTimerView mView;

	@Before
	public void inflate() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Inflated with no parent, so measure and layout are called by hand below.
		mView = (CircleTimerView) LayoutInflater.from(mActivity).inflate(R.layout.circle_timer, null);
		mView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		mView.layout(0, 0, 200, 200);
	}

	/**
	 * Draws once onto a fresh canvas; call it after idling to see the countdown's state.
	 */
	private TracingCanvas trace() {
		TracingCanvas canvas = new TracingCanvas();
		mView.draw(canvas);
		return canvas;
	}

	private List<String> draw() {
		return trace().calls;
	}

	/**
	 * Advances the main looper's clock and runs what falls due, which is what moves the timer.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void inflatesAsSquareOfSmallerSideWithRingSizedFromIt() {
		assertEquals(R.id.circle_timer, mView.getId());
		TracingCanvas canvas = trace();
		// With no updateTimer call, a full ring from the top in GREEN, the NORMAL colour.
		assertEquals(List.of(BACKGROUND, IMAGE, "arc -90 360" + GREEN), canvas.calls);
		// A 144-pixel square centred at 100 across and 95 down: (28+172)/2 and (23+167)/2.
		assertEquals(new RectF(28, 23, 172, 167), canvas.arcBounds);
		assertEquals(15f, canvas.arcWidth, 0.01f);

		// 200 wide by 150 high gives a 150 square, the smaller side.
		mView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		assertEquals(150, mView.getMeasuredWidth());
		assertEquals(150, mView.getMeasuredHeight());
	}

	@Test
	public void missingOrNonBitmapImageFailsConstruction() {
		AttributeSet noImage = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text_background, "@drawable/circle_timer_background").build();
		AttributeSet colourImage = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.image, "@android:color/black")
				.addAttribute(R.attr.text_background, "@drawable/circle_timer_background").build();
		// With no image attribute, the cause's message ends in null.
		assertConstructionFails(noImage, "null");
		assertConstructionFails(colourImage, "#ff000000");
	}

	/**
	 * fail() throws AssertionError, not RuntimeException, so it escapes the catch and still fails
	 * the test.
	 */
	private void assertConstructionFails(AttributeSet attrs, String image) {
		try {
			new CircleTimerView(mActivity, attrs);
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().startsWith("Failed to load attributes for CircleTimer"));
			assertEquals("Failed to load image resource: " + image, expected.getCause().getMessage());
		}
	}

	@Test
	public void drawsBackgroundThenImageOrCriticalSecondsThenArcInLevelColour() {
		mView.updateTimer(Level.WARNING, 60000, 45000);
		// 45000 of 60000 ms left is three quarters: sweep 270, start -90 + 90 = 0.
		assertEquals(List.of(BACKGROUND, IMAGE, "arc 0 270 color ffffff00"), draw());

		mView.updateTimer(Level.CRITICAL, 60000, 45000);
		// CRITICAL replaces the image with the whole seconds left, 45.
		assertEquals(List.of(BACKGROUND, "text 45 size 120 color ffffffff", "arc 0 270" + RED), draw());
	}

	@Test
	public void countsDownWithTheClockAndEndsOnAFullRing() {
		mView.updateTimer(Level.CRITICAL, 60000, 45000);
		idle(4500);
		// After 4500 ms, 40500 ms remain: text 40 shows whole seconds, sweep 360 × 40500/60000 =
		// 243, start -90 + 117 = 27.
		assertEquals(List.of(BACKGROUND, "text 40 size 120 color ffffffff", "arc 27 243" + RED), draw());

		idle(41000);
		// Past the end, the image and full ring return, still in RED, so the level outlasts the
		// countdown.
		assertEquals(List.of(BACKGROUND, IMAGE, "arc -90 360" + RED), draw());
	}

	@Test
	public void restartsOnNewTotalOrDriftOverTwoSeconds() {
		mView.updateTimer(Level.NORMAL, 60000, 45000);
		idle(1000);
		// 43000 is within two seconds of the running countdown, so there is no restart: the arc
		// reads 265, not the 258 a restart at 43000 would give.
		mView.updateTimer(Level.NORMAL, 60000, 43000);
		assertEquals("arc 5 265" + GREEN, draw().get(2));

		// A new total restarts the countdown: 360 × 44000/90000 = 176, start -90 + 184 = 94.
		mView.updateTimer(Level.NORMAL, 90000, 44000);
		// Runs work already due on the main looper without moving the clock.
		idle(0);
		assertEquals("arc 94 176" + GREEN, draw().get(2));

		// Same total, but 30000 is 14000 below the countdown, over two seconds: sweep 120, start
		// 150.
		mView.updateTimer(Level.NORMAL, 90000, 30000);
		idle(0);
		assertEquals("arc 150 120" + GREEN, draw().get(2));
	}

	@Test
	public void ignoresNonPositiveTimeLeftAndStartsNoTimerForAFullBlock() {
		mView.updateTimer(Level.CRITICAL, 60000, 0);
		mView.updateTimer(Level.CRITICAL, 60000, -1000);
		// Zero and negative times change nothing, not even the level, so the ring stays full and
		// GREEN.
		assertEquals(List.of(BACKGROUND, IMAGE, "arc -90 360" + GREEN), draw());

		mView.updateTimer(Level.CRITICAL, 60000, 60000);
		idle(5000);
		// No countdown runs, so even after 5000 ms the ring is full and the text reads 0.
		assertEquals(List.of(BACKGROUND, "text 0 size 120 color ffffffff", "arc -90 360" + RED), draw());
	}

	@Test
	public void levelNamesMatchCaseBlindAndFallBackToNormal() {
		// Unlike valueOf, which throws on unknown names and null, safeValueOf ignores case and
		// falls back to NORMAL.
		assertEquals(Level.CRITICAL, Level.safeValueOf("critical"));
		assertEquals(Level.WARNING, Level.safeValueOf("Warning"));
		assertEquals(Level.NORMAL, Level.safeValueOf("EXPIRED"));
		assertEquals(Level.NORMAL, Level.safeValueOf(null));
	}
}
