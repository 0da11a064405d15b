/*
 * Draws a square countdown ring whose arc shrinks toward the top as time runs out. The ring sits
 * over an optional background, with the configured image in the centre or, at the critical level,
 * the remaining whole seconds. Callers drive it through updateTimer, which picks the ring color
 * from the static level map and starts or restarts an internal CountDownTimer. That timer ticks
 * every 300 ms, updates the angle, time and text fields, and invalidates the view. onSizeChanged
 * derives the arc bounds, stroke width, text size and image bounds from the smaller side, and
 * onDraw reads those fields on each frame. init reads the drawables, text color and size factors
 * from CircleTimer XML attributes and fails unless the image is a bitmap.
 */
package com.quabelia.msports.sdk.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.msports.sdk.core.CoreUtils;
import com.quabelia.msports.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class CircleTimerView extends View {
	private static final String TAG = "CircleTimerView";
	private Drawable mImage;
	private Drawable mBackground;
	private boolean mDrawText;
    /**
     * Ring color per level, shared by every instance.
     */
    private static Map<Level, Integer> mLevelColors = new HashMap<Level, Integer>();
	private long mTimeTotal = 0;
	private long mTimeLeft = 0;
	private String mText = "0";
	private Paint mTimerPaint;
	private Paint mTextPaint;
	private RectF mTimerBounds;
	/**
	 * Start of the arc in degrees. The arc always ends at 270 (the top), so -90 draws a full
	 * circle and larger values draw less.
	 */
	private float mStartAngle = -90;
	/**
	 * Ring width as a fraction of the view's side; it defaults to 0.15.
	 */
	private float mTimerCircleWidth;
	private float mTextSize;
	/**
	 * Text x and y shifts, as factors of the text size.
	 */
	private float mTextLeftOffset;
	private float mTextTopOffset;
    private CountDownTimer mCountDownTimer = null;

    public enum Level {
        NORMAL,
        WARNING,
        CRITICAL;
        /**
         * Case-insensitive lookup. An unknown or null name yields NORMAL.
         */
        public static Level safeValueOf(String val) {
            for (Level level: values()) {
                if (level.name().equalsIgnoreCase(val)) {
                    return level;
                }
            }
            return Level.NORMAL;
        }
    };

    static {
        mLevelColors.put(Level.NORMAL, Color.argb(255, 130, 203, 90));
        mLevelColors.put(Level.WARNING, Color.YELLOW);
        mLevelColors.put(Level.CRITICAL, Color.RED);
    }

	/**
	 * Each constructor creates the paints and bounds before init, because init configures the
	 * paints.
	 */
	public CircleTimerView(final Context context) {
		super(context);
		mTimerPaint = new Paint();
		mTextPaint = new Paint();
		mTimerBounds = new RectF(0f, 0f, 0f, 0f);
		init(null);
	}

	public CircleTimerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mTimerPaint = new Paint();
		mTextPaint = new Paint();
		mTimerBounds = new RectF(0f, 0f, 0f, 0f);
		init(attrs);
	}

	public CircleTimerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mTimerPaint = new Paint();
		mTextPaint = new Paint();
		mTimerBounds = new RectF(0f, 0f, 0f, 0f);
		init(attrs);
	}

	public CircleTimerView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mTimerPaint = new Paint();
		mTextPaint = new Paint();
		mTimerBounds = new RectF(0f, 0f, 0f, 0f);
		init(attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Each axis follows the usual measure-spec rules with the largest suggested minimum as the
		// desired size. The result is a square of the smaller side. Example: width EXACTLY 200,
		// height AT_MOST 150, minimum 48 gives 200 and 48, so the view measures 48x48.
		int max = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());

		CoreUtils.logDebug(TAG, "onMeasure: " + max);

		int desiredWidth = max;
		int desiredHeight = max;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		//Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
		} else {
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(desiredWidth, widthSize);
			} else {
				width = desiredWidth;
			}
		}

		//Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			height = heightSize;
		} else {
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(desiredHeight, heightSize);
			} else {
				height = desiredHeight;
			}
		}

		max = Math.min(width, height);

		//MUST CALL THIS
		setMeasuredDimension(max, max);
	}

    /**
     * Any running timer is cancelled before it is replaced, so only one timer writes the shared
     * fields.
     */
    private void startTimer(final Level level, final long timeTotal, final long timeLeft) {
        CoreUtils.logDebug(TAG, "startTimer: " + timeTotal + " " + timeLeft);

        mTimeTotal = timeTotal;
        mTimeLeft = timeLeft;
        mText = Long.toString(mTimeLeft/1000);
        mStartAngle = 0;
        mDrawText = level == Level.CRITICAL;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(timeLeft, 300) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mText = Long.toString(mTimeLeft/1000);
                // Example: total 10000 and left 7500 give 360*0.25-90 = 0, a sweep of 270, so
                // three quarters of the ring remain.
                mStartAngle = 360 * (1 - mTimeLeft * 1.0f / mTimeTotal) - 90f; //set start angle to the mark of the beginnig of the block
                postInvalidate();
            }

            @Override
            public void onFinish() {
                //zeroing block and do not draw timer
                mStartAngle = -90;
                // Resets the view to a full ring with no text, and clears mCountDownTimer so
                // updateTimer can start a new timer.
                mDrawText = false;
                mTimeLeft = 0;
                mText = "0";
                mTimeTotal = 0;
                mCountDownTimer = null;
                mTimerPaint.setColor(mLevelColors.get(level != null ? level : Level.NORMAL));
                postInvalidate();
            }
        };

        mCountDownTimer.start();
    }

	/**
	 * Calls with timeLeft of zero or less are ignored. Otherwise the color and text mode are set
	 * on every call.
	 */
	public void updateTimer(final Level level, final long timeTotal, final long timeLeft) {
		if (timeLeft > 0) {
			mTimerPaint.setColor(mLevelColors.get(level));
			mDrawText = level == Level.CRITICAL;

			// A running timer restarts only when the total changes or the local remaining time
			// drifts more than 2000 ms from the caller's. Example: local 8000 against 9500 differs
			// by 1500, so the timer keeps running. onFinish is called directly so its reset nulls
			// the timer for the check below.
			if (mCountDownTimer != null && (mTimeTotal != timeTotal || Math.abs(mTimeLeft - timeLeft) > 2000)) {
				CoreUtils.logDebug(TAG, "updateTimer: cancel current timer: "
                        + level + " " + mTimeLeft + " " + timeLeft + " | " + mTimeTotal + " " + timeTotal);
				mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
            }
			//do not show block if not full
			if (timeLeft != timeTotal && mCountDownTimer == null) {
                // Only reached when timeLeft differs from timeTotal and no timer is running.
                startTimer(level, timeTotal, timeLeft);
			}
		}
	}


	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		CoreUtils.logDebug(TAG, "onSizeChanged: " + w + "x" + h);

		// Example: side 200 with width factor 0.15 gives timerWidth 30, stroke 15, and bounds (28,
		// 23, 172, 167). It also gives text size 120 with the default 0.6 factor and a 100x100
		// image.
		int side = Math.min(w, h);

		float timerWidth = side * mTimerCircleWidth;
		mTimerPaint.setStrokeWidth(timerWidth/2);
		mTimerBounds = new RectF(timerWidth/2 + 13, timerWidth/2 + 8, side - timerWidth/2 - 13, side - timerWidth/2 - 18);
		mTextPaint.setTextSize(side * mTextSize );
		// mImage is non-null here because init throws without it.
		mImage.setBounds(new Rect(0, 0, side * 1/2, side * 1/2));
		if (mBackground != null) {
			mBackground.setBounds(new Rect(0, 0, side, side));
		}

	}

	/**
	 * Render the timer: background, image or remaining seconds, and the arc.
	 * @param canvas the canvas on which the timer will be drawn
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (!mDrawText) {
			if (mBackground != null) {
				mBackground.draw(canvas);
			}

			canvas.save();
			// A shift of a quarter of the size centres the half-size image; at 200 it spans 50 to
			// 150.
			canvas.translate((getMeasuredWidth()) * 1/4, (getMeasuredHeight()) * 1/4);
			mImage.draw(canvas);
			canvas.restore();
        }
        else {
            if (mBackground != null) {
				mBackground.draw(canvas);
			}
			// Draw the text
            canvas.drawText(mText, mTimerBounds.left + mTimerBounds.width() / 2 - mText.length() * mTextPaint.getTextSize() * mTextLeftOffset, mTimerBounds.top + mTimerBounds.height() / 2 + mTextPaint.getTextSize() * mTextTopOffset, mTextPaint);
		}

		//Drawing only the arc with the defined color
		canvas.drawArc(mTimerBounds, mStartAngle, 270 - mStartAngle, false, mTimerPaint);
	}

	/**
	 * Initialize the view attributes based on a resource .xml file.
	 * @param attrs The attribute set defined in the .xml resource file.
	 */
	private void init(final AttributeSet attrs)
	{
		// Attributes are resolved against the theme with no default style.
		final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircleTimer,
				0, 0);

		try {
			//logo
			mImage = styledAttributes.getDrawable(R.styleable.CircleTimer_image);
			// The outer catch wraps this exception too, so callers see it as the cause of the
			// attributes failure.
			if (mImage == null || !(mImage instanceof BitmapDrawable)) {
				throw new RuntimeException("Failed to load image resource: " + styledAttributes.getString(R.styleable.CircleTimer_image));
			}
			mImage.setFilterBitmap(true);

			//background
			mBackground = styledAttributes.getDrawable(R.styleable.CircleTimer_text_background);
			if (mBackground != null) {
				mBackground.setFilterBitmap(true);
			}

			//Color of the text
			mTextPaint.setColor(styledAttributes.getColor(R.styleable.CircleTimer_text_color,
					Color.BLACK));

			//Size of the text
			mTextSize = styledAttributes.getFloat(R.styleable.CircleTimer_text_size, 0.6f);
			mTextLeftOffset = styledAttributes.getFloat(R.styleable.CircleTimer_text_left_offset, 0.3f);
			mTextTopOffset = styledAttributes.getFloat(R.styleable.CircleTimer_text_top_offset, 0.35f);

			//Color of the ring
            mTimerPaint.setColor(mLevelColors.get(Level.NORMAL));


			//Width of the ring as a factor of the total width
			mTimerCircleWidth = styledAttributes.getFloat(R.styleable.CircleTimer_circle_width, 0.15f);

			mTimerPaint.setStyle(Paint.Style.STROKE);
			mTimerPaint.setFilterBitmap(true);

		} catch (Throwable error) {
			throw new RuntimeException("Failed to load attributes for CircleTimer: ", error);

		} finally {
			// Recycled in finally so the array is released even when loading throws.
			styledAttributes.recycle();  //Release the reserved resources
		}
	}


}
