/*
 * Wraps an arc-line chart in a view. Callers collect titles and data sets through the setters and
 * addChartDataSet. initView then applies padding, background, border, titles, legend and the data
 * list to the chart in one pass. Titles must be set before initView, because chartRender reads
 * them only at that point. The chart receives the view's size whenever it changes, and render
 * draws onto a given canvas, logging any failure instead of throwing it.
 */
package cn.pelvirio.api.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.ArcLineChart;
import org.xclcharts.chart.ArcLineData;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

public class ArcLineChartView extends BaseView
{
	private String TAG = "ArcLineChartView";

	/**
	 * Only subTitle starts as an empty string; title stays null until setTitle is called.
	 */
	private String title,subTitle="";
	
	private ArcLineChart chart = new ArcLineChart();
	
	//图表的数据集合
	private LinkedList<ArcLineData> chartData = new LinkedList<ArcLineData>();
	
	public ArcLineChartView(Context context) {
		
		super(context);
	}

	public ArcLineChartView(Context context, AttributeSet attrs){ 

		super(context, attrs);


	}
	
	public ArcLineChartView(Context context, AttributeSet attrs, int defStyle){

		
		super(context, attrs, defStyle);


	}
	
	@Override
	public void setTitle(String mTitle){
		title = mTitle;
	}
	
	public void setSubTitle(String mTitle){
		subTitle = mTitle;
	}

	/**
	 * Call this after the titles and data sets are in place, since chartRender reads them once
	 * here.
	 */
	public void initView(){
		chartRender();
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh){
		super.onSizeChanged(w, h, ow, oh);
		//必须重新定义一次当前视图大小，才能准确居中
		chart.setChartRange(w,h);
		
	}
	
	

	
	
	
	private void chartRender()
	{
		// Any exception while configuring is logged under TAG, and the remaining settings after
		// the failing call are skipped.
		try {
			
			//设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int[] ltrb = getPieDefaultSpadding();            
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
             
            chart.setApplyBackgroundColor(true);
 			chart.setBackgroundColor(Color.WHITE);
 			
 			//边框属性
            chart.getBorder().getLinePaint().setColor(Color.rgb(83, 178, 50));
			chart.showRoundBorder();
			
            //标题
			chart.setTitle(title);
            //副标题
			chart.addSubtitle(subTitle);
			chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
            //启用图例
			chart.getPlotLegend().show();
			// Data sets added through addChartDataSet before initView are already in the list
			// handed over here.
			chart.setDataSource(chartData);
            //设置Label与图表的偏移距离
            chart.setLabelOffsetX(30.f);
			
			

			//调用自己定义的默认属性
			addAttrInfo();
			
		}
		catch(Exception e){
			Log.e(TAG, e.toString());
		}

	}
	
 
	/**
	 * 添加一组数据集
	 */
	public void addChartDataSet(ArcLineData arcLineData){
		chartData.add(arcLineData);
	}

	//设置一些基本的属性 -  自定义函数
	private 	void   addAttrInfo()
	{
		
		Paint paintLib = new Paint();
		paintLib.setColor(Color.rgb(46, 164, 212));
		paintLib.setTextAlign(Paint.Align.CENTER);
		paintLib.setTextSize(30);
		paintLib.setAntiAlias(true);
		
		
		
		Paint paintSrc = new Paint();
		paintSrc.setTextAlign(Paint.Align.CENTER);
		paintSrc.setTextSize(25);		
		paintSrc.setAntiAlias(true);
		paintSrc.setColor(Color.rgb(41, 34, 102));
		


	}
	
	
	/**
	 * Drawing errors are logged under TAG instead of reaching the caller.
	 */
	public void render(Canvas canvas){
		try{
			
			chart.render(canvas);

		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		
		
	}

	
	
	/**
	 * Builds a new one-element list holding this view's only chart on every call.
	 */
	@Override 
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

}
