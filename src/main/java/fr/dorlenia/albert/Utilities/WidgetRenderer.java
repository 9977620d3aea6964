/*
 * Draws two centred lines of text in a custom font onto one reusable bitmap for the widget.
 * initialize runs its body once: it sizes the bitmap at 300 by 175 dp, sets up the paint, and
 * precomputes text sizes and baselines for small and big rendering. update_bitmap then clears and
 * redraws that bitmap, and get_bitmap returns the same Bitmap object each time. All of this lives
 * in a single shared instance, so update_bitmap relies on initialize having run first.
 */
package fr.dorlenia.albert.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

public class WidgetRenderer
{
	static private WidgetRenderer theInstance = new WidgetRenderer();
	static public WidgetRenderer getInstance()
	{
		return theInstance;
	}
	
	public  static  final  int  RENDER_SIZE_UNDEFINED  =  0;
	public  static  final  int  RENDER_SIZE_SMALL      =  1;
	public  static  final  int  RENDER_SIZE_BIG        =  2;
	
	/**
	 * Guards initialize so the bitmap and offsets are built once; contexts passed to later calls
	 * are ignored.
	 */
	private boolean initialized = false;

	private Bitmap	myBitmap;
	private Canvas	myCanvas;
	private Paint	myPaint;

	int				small_text_size;
	int				big_text_size;
	private float	text_horizontal_offset;
	private float	small_text_vertical_offset_top;
	private float	big_text_vertical_offset_top;
	private float	small_text_vertical_offset_bottom;
	private float	big_text_vertical_offset_bottom;

	public void initialize(Context context)
	{
		if (initialized != true) {
			float DP2PX_22	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 22,	context . getResources() . getDisplayMetrics());
			float DP2PX_44	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 44,	context . getResources() . getDisplayMetrics());
			float DP2PX_50	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 50,	context . getResources() . getDisplayMetrics());
			float DP2PX_100	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 100,	context . getResources() . getDisplayMetrics());
			float DP2PX_175	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 175,	context . getResources() . getDisplayMetrics());
			float DP2PX_300	= TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_DIP, 300,	context . getResources() . getDisplayMetrics());
			
			// myBitmap, myCanvas, myPaint
			int bitmap_width = (int)DP2PX_300;
			int bitmap_height = (int)DP2PX_175;
			myBitmap = Bitmap . createBitmap(bitmap_width, bitmap_height, Bitmap . Config . ARGB_8888);
			myCanvas = new Canvas(myBitmap);
			Typeface myTypeface = Typeface . createFromAsset(context . getApplicationContext() . getAssets(), "fonts/AlbertClock.ttf");
			myPaint = new Paint();
			myPaint . setAntiAlias(true);
			myPaint . setSubpixelText(true);
			myPaint . setTypeface(myTypeface);
			myPaint . setStyle(Paint . Style . FILL);
			myPaint . setColor(Color . WHITE);
			myPaint . setTextAlign(Paint . Align . CENTER);
			
			// text size
			small_text_size = (int)(DP2PX_50);
			big_text_size = (int)(DP2PX_100);
			
			// vertical offset
			int small_text_interligne = (int)DP2PX_22;
			int big_text_interligne = (int)DP2PX_44;
			
			// compute offsets
			text_horizontal_offset = bitmap_width / 2;
			Rect bounds = new Rect();
			
			myPaint . setTextSize(small_text_size);
			myPaint . getTextBounds("0", 0, 1, bounds);
			// The bounds of "0" sit above the baseline, so exactCenterY is negative, and
			// subtracting it from half the height centres the glyph vertically. The interline then
			// shifts the top line up and the bottom line down. At density 1 with bounds -36..0
			// this gives 87 + 18 - 22 = 83.
			small_text_vertical_offset_top		= bitmap_height / 2 - bounds . exactCenterY() - small_text_interligne;
			small_text_vertical_offset_bottom	= bitmap_height / 2 - bounds . exactCenterY() + small_text_interligne;
			
			myPaint . setTextSize(big_text_size);
			myPaint . getTextBounds("0", 0, 1, bounds);
			big_text_vertical_offset_top		= bitmap_height / 2 - bounds . exactCenterY() - big_text_interligne;
			big_text_vertical_offset_bottom		= bitmap_height / 2 - bounds . exactCenterY() + big_text_interligne;
			
			initialized = true;
		}
	}
	
	public void update_bitmap(String str_top, String str_bottom, int color, int render_size)
	{
		// CLEAR mode erases every pixel to transparent, so text from the previous call does not
		// remain.
		myCanvas . drawColor(Color . TRANSPARENT, PorterDuff . Mode . CLEAR);
		myPaint . setColor(color);

		// Any other render_size, including RENDER_SIZE_UNDEFINED, leaves the bitmap cleared and
		// blank.
		if (render_size == RENDER_SIZE_SMALL) {
			myPaint . setTextSize(small_text_size);
			myCanvas . drawText(str_top		, text_horizontal_offset, small_text_vertical_offset_top	, myPaint);
			myCanvas . drawText(str_bottom		, text_horizontal_offset, small_text_vertical_offset_bottom	, myPaint);
		}else if (render_size == RENDER_SIZE_BIG) {
			myPaint . setTextSize(big_text_size);
			myCanvas . drawText(str_top		, text_horizontal_offset, big_text_vertical_offset_top		, myPaint);
			myCanvas . drawText(str_bottom		, text_horizontal_offset, big_text_vertical_offset_bottom	, myPaint);
		}	
	}
	
	public Bitmap get_bitmap()
	{
		return myBitmap;
	}
}
