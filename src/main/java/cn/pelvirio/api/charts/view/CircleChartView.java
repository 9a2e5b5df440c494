/*
 * Shows one percentage in a circle chart drawn as a half circle, a full circle, or a half ring
 * without inner fill. Callers pick the circle type and give ascending thresholds and matching
 * captions, then call initView, which configures the chart and shows 0%. setPercentage replaces
 * the data with one slice for the value. When the value falls below a threshold, it shows that
 * threshold's caption and color. Thresholds and captions must be set before initView, because
 * setPercentage reads them right away.
 */
package cn.pelvirio.api.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CircleChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class CircleChartView extends GraphicalView
{
	private String TAG = "CircleChartView";
	private CircleChart chart = new CircleChart();
	/**
	 * setPercentage picks colors by threshold position: the i-th sorted threshold uses colors[i].
	 */
	public int[] colors = new int[]{Color.rgb(0x35, 0xA9, 0xEF),Color.MAGENTA,Color.RED,Color.GRAY,Color.DKGRAY,Color.rgb(0x9b, 0xbb, 0x5a),Color.rgb(242, 167, 69),Color.GREEN,Color.YELLOW};
	//图表的数据集合
	private List<PieData> mlPieData = new LinkedList<PieData>();
	/**
	 * This caption stays empty until a percentage falls below some threshold.
	 */
	private String mDataInfo = "";
	private double[] compareThingsValue;
	private String[] compareThings;
	/**
	 * Defaults to a full circle.
	 */
	private int mCircleType = CircleType.FULL;
	
	/*
	 * 圆形图的显示类型
	 * */
	public class CircleType {
		/**
		 * These plain int codes are turned into chart settings in chartRender; HALF and HALF_INNER
		 * both use the library's half-circle mode.
		 */
		public static final int HALF = 0;
		public static final int FULL = 1;
		public static final int HALF_INNER = 2;
	}
	
	public CircleChartView(Context context) {
		
		super(context);
	}

	public CircleChartView(Context context, AttributeSet attrs){ 

		super(context, attrs);


	}
	
	public CircleChartView(Context context, AttributeSet attrs, int defStyle){

		
		super(context, attrs, defStyle);


	}
	
	public void setCircleType(int mCircleType) {
		this.mCircleType = mCircleType;
	}

	public void initView(){
		// chartRender runs before setPercentage, so the circle type must already be chosen;
		// setPercentage(0) then fills the data with a 0% slice.
		chartRender();
		setPercentage(0);
	}
	
	/*
	 * 设置百分比分界值
	 * */
	public void setCompareThingsValue(double[] compareThingsValue) {
		// Sorts the array in place in ascending order, so the caller's array is reordered too; for
		// example, {80, 30, 60} becomes {30, 60, 80}.
		for (int i = 0; i < compareThingsValue.length; i++) {
			for (int j = i + 1; j < compareThingsValue.length; j++) {
				if (compareThingsValue[i] > compareThingsValue[j]) {
					double temp = compareThingsValue[i];
					compareThingsValue[i] = compareThingsValue[j];
					compareThingsValue[j] = temp;
				}
			}
		}
		this.compareThingsValue = compareThingsValue;
	}

	/*
	 * 设置各分界对应的说明文字
	 * */
	public void setCompareThings(String[] compareThings) {
		// Captions are matched to the sorted thresholds by index, so they belong in ascending
		// threshold order.
		this.compareThings = compareThings;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh){
		super.onSizeChanged(w, h, ow, oh);
		//必须重新定义一次当前视图大小，才能准确居中
		chart.setChartRange(w,h);
		
	}
	
	
	public void chartRender()
	{
		try {
			
  			//数据源 饼图、圆弧等标签在此设置
			chart.setAttributeInfo(mDataInfo);
			// Any other type code sets only the attribute info and no data source.
			if (mCircleType == CircleType.HALF){
				//设置半圆饼图模式
		        chart.setCircleType(XEnum.CircleType.HALF);
				chart.setDataSource(mlPieData);
			} else if (mCircleType == CircleType.FULL) {
				// 整圆的颜色设置
				chart.getBgCirclePaint().setColor(Color.rgb(117, 197, 141));
				chart.getFillCirclePaint().setColor(Color.rgb(77, 180, 123));
				chart.getDataInfoPaint().setColor(Color.rgb(243, 75, 125));
				chart.showRoundBorder();
				chart.setDataSource(mlPieData);
			}else if (mCircleType == CircleType.HALF_INNER){
				
				//设置圆环属性
				chart.setAttributeInfo(mDataInfo);
		        chart.setCircleType(XEnum.CircleType.HALF);
				chart.setDataSource(mlPieData);
				//隐藏内圆
				chart.hideInnerFill();
				//加外围框
				chart.showRoundBorder();
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}

	}
	/*
	 * 进度
	 * */
	public void setPercentage(int per) {
		// Uses the first threshold the value is strictly below. With thresholds {30, 60, 80}, a
		// value of 45 uses the second caption and colors[1]. A value at or above every threshold
		// keeps the previous caption and colors.
		for (int i = 0; i < compareThingsValue.length; i++) {
			if (per < compareThingsValue[i]) {
				mDataInfo = compareThings[i];
				chart.setAttributeInfo(mDataInfo);
				Log.i("wxy", compareThingsValue[i]+"");
				chart.getLabelPaint().setColor(colors[i]);
				chart.getDataInfoPaint().setColor(colors[i]);
				break;
			}
		}
		// Whatever came before, the data is left as a single slice labeled like "45%" that carries
		// the value itself.
		mlPieData.clear();
		mlPieData.add(new PieData(per+"%",per, Color.rgb(72, 201, 176)));
	}
	
	
	/**
	 * Drawing errors are logged under TAG instead of reaching the caller.
	 */
	public void render(Canvas canvas){
		try{			
			chart.render(canvas);
		}
		catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}

}
