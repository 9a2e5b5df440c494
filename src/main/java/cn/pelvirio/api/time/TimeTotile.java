/*
 * Custom view that paints a green fill over its whole area, then a red outlined box, the word
 * "Hello", and the left and right images near its two edges. Every onDraw call decodes both images
 * from resources again, because nothing is kept between draws.
 */
package cn.pelvirio.api.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.pelvirio.fadp.view.R;

public class TimeTotile extends View {
	public Context context;
	public Bitmap bitmap1 = null;
	public Bitmap bitmap2 = null;
	public int myInterval = 10;

	public TimeTotile(Context context, AttributeSet attr) {
		super(context, attr);
		// Keeps the constructor's context for the WINDOW_SERVICE lookup in onDraw.
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);// 设置颜色
		// 设置填充方式为填充
		paint.setStyle(Style.FILL);
		// 绘制实心矩形作为背景
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		// With the stroke style only the outline is drawn, from (10,10) to (100,30).
		canvas.drawRect(new Rect(10, 10, 100, 30), paint);
		paint.setColor(Color.GREEN);
		// The y value 50 is the text baseline, so the glyphs sit above it, just below the box.
		canvas.drawText("Hello", 10, 50, paint);
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.left);
		Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.right);
		WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Log.i("SDFFF",winManager.getDefaultDisplay().getWidth()+"*"+winManager.getDefaultDisplay().getHeight()*getWidth());
		// 绘制图片
		canvas.drawBitmap(bitmap1, 10, 60, paint);
		// The right image's left edge sits 20 px inside the view's right edge; on a 480 px wide
		// view it is drawn from x = 460.
		canvas.drawBitmap(bitmap2,  getWidth()-20, 60, paint);
	}
}
