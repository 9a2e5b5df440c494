/*
 * Builds a 3D bar chart view whose layout depends on an orientation flag: 0 gives a horizontal
 * chart with rotated category labels and vertical panning, and 1 gives a vertical chart with a
 * widened, horizontally panned plot area. Callers first set titles, units, axis range and steps,
 * extra padding, data sets and category labels. initView then pushes all of it into the chart in
 * one pass, so values set later are not applied by it. When a touch ends, the touch point is
 * matched against the chart's bars, and a hit shows a tooltip with that bar's value and redraws
 * the view.
 */
package cn.pelvirio.api.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart3D;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 3D 柱形图
 */
public class BarChart3DView extends BaseView {
	private String TAG = "Bar3DChartView";

	// 0: 横向, 1: 纵向
	private int mIOrietation;
	// 3D 柱形图表
	private BarChart3D chart = new BarChart3D();
	// 图表的数据集合
	private List<BarData> BarDataset = new LinkedList<BarData>();

	private List<String> chartLabels = new LinkedList<String>();
	Paint mPaintToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Only subTitle starts empty; title stays null unless setTitle is called.
	 */
	private String title, subTitle = "";
	private String xTitle, yTitle;
	private String xUnit, yUnit;
	/**
	 * All three default to 0.0 and go to the data axis unchanged in chartRender, so they must be
	 * set before initView.
	 */
	private double axleMax, axleMin, axleSteps;
	// 附加在默认缩进上的补白
	private float mTopPadding = 0;
	private float mLeftPadding = 0;
	private float mRightPadding = 0;
	private float mBottomPadding = 0;

	public BarChart3DView(Context context) {

		super(context);
	}

	public BarChart3DView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public BarChart3DView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	/**
	 * The flag defaults to 0, so the chart is horizontal unless this is called before initView.
	 * Values other than 0 and 1 take the non-horizontal else branches but skip the orientation-1
	 * block.
	 */
	public void setOrientation(int val) {
		mIOrietation = val;
	}

	@Override
	public void setTitle(String mTitle) {
		title = mTitle;
	}

	public void setSubTitle(String mTitle) {
		subTitle = mTitle;
	}

	public void setxTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public void setxUnit(String xUnit) {
		this.xUnit = xUnit;
	}

	public void setyTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public void setAxleMax(double max) {
		this.axleMax = max;
	}

	public void setAxleMin(double min) {
		this.axleMin = min;
	}

	public void setAxleSteps(double sct) {
		this.axleSteps = sct;
	}

	public void setYUnit(String unit) {
		this.yUnit = unit;
	}

	public void initView() {
		chartRender();
	}

	/**
	 * 设置绘图区附加补白
	 * */
	public void setPaddingDip(float l, float t, float r, float b) {
		// The values are only stored here and are added to the default insets when chartRender
		// runs.
		mLeftPadding = l;
		mTopPadding = t;
		mRightPadding = r;
		mBottomPadding = b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// 必须重新定义一次当前视图大小，才能准确居中
		chart.setChartRange(w, h);

	}

	private void chartRender() {
		try {

			// 设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
			int[] ltrb = getBarLnDefaultSpadding();
			// Each side is the default inset plus the stored extra; for example, a default left
			// inset of 100 with mLeftPadding 20 gives a left padding of 120.
			chart.setPadding(ltrb[0] + mLeftPadding, ltrb[1] + mTopPadding,
					ltrb[2] + mRightPadding, ltrb[3] + mBottomPadding);

			// 横向模式
			if (mIOrietation == 0) {
				chart.setChartDirection(XEnum.Direction.HORIZONTAL);
			}

			// Data sets and labels added before initView are already in the lists handed over
			// here.
			chart.setDataSource(BarDataset);
			chart.setCategories(chartLabels);
			chart.getDataAxis().setAxisMax(axleMax);
			chart.getDataAxis().setAxisMin(axleMin);
			chart.getDataAxis().setAxisSteps(axleSteps);

			// 横向模式下分类轴标签倾斜显示
			if (mIOrietation == 0) {
				chart.getCategoryAxis().setTickLabelRotateAngle(-45f);
			} else {
				chart.getDataAxis().hideAxisLine();
			}

			// 标题
			chart.setTitle(title);
			// 副标题
			chart.addSubtitle(subTitle);

			// 显示坐标轴标题
			if (mIOrietation == 0) {
				// Orientation 0 sets the axis titles here, and orientation 1 sets them later in
				// its own block.
				chart.getAxisTitle().setLeftAxisTitle(yTitle);
				chart.getAxisTitle().setLowerAxisTitle(xTitle);
			} else {
				chart.setTitleAlign(XEnum.HorizontalAlign.RIGHT);
			}

			// 横向表格线
			chart.getPlotGrid().showHorizontalLines();
			// 纵向表格线
			chart.getPlotGrid().showVerticalLines();
			// 表格间分色
			chart.getPlotGrid().showEvenRowBgColor();

			// 纵向模式的特殊处理
			if (mIOrietation == 1) {
				// Odd-row shading is added only in orientation 1, on top of the even-row shading
				// above.
				chart.getPlotGrid().showOddRowBgColor();

				chart.getAxisTitle().setLeftAxisTitle(yTitle);
				chart.getAxisTitle().setLowerAxisTitle(xTitle);

				// 设置倾斜角度为45度
				chart.getDataAxis().setTickLabelRotateAngle(-45f);
				chart.getDataAxis().getTickMarksPaint()
						.setColor(Color.rgb(186, 20, 26));
			}

			// 设置标签格式化方式
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						// 设定标签格式
						@Override
						public String textFormatter(String value) {
							// 数据是小数时
							Double tmp = Double.parseDouble(value);
							// 取整显示
							DecimalFormat df = new DecimalFormat("#0");

							// The axis value is parsed and rounded to a whole number with the
							// pattern #0; for example, "12.6" becomes "13".
							String label = df.format(tmp);

							// Orientation 1 appends yUnit to the label, and any other orientation
							// appends xUnit.
							if (mIOrietation == 1) {
								return label + yUnit;
							} else {
								return label +xUnit;
							}
						}
					});
			
			if (mIOrietation == 1){
				chart.getCategoryAxis().setLabelFormatter(
						new IFormatterTextCallBack() {
							// 设定分类标签
							@Override
							public String textFormatter(String value) {
								return value;
							}
						});	
			
			}
			

			// 显示数据点的数值
			chart.getBar().setItemLabelVisible(true);
			// 设置标签格式化程序，此用法优先.
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {
					// Bar value labels keep two decimals; for example, 7.456 is shown as "7.46".
					DecimalFormat df = new DecimalFormat("#0.00");

					return df.format(value);
				}
			});

			// triggerClick returns early while click listening is off, so taps only produce
			// tooltips after chartRender has run this line.
			chart.ActiveListenItemClick();

			// 横向模式的特殊处理
			if (mIOrietation == 0) {
				chart.getBar().getItemLabelPaint().setTextSize(22);
				// 背景面颜色
				chart.setAxis3DBaseColor(Color.rgb(132, 162, 197));
				chart.setPlotPanMode(XEnum.PanMode.VERTICAL); // 扩展出此接口,定义拖动模式
			} else {
				// 条形图的数值显示角度
				chart.getBar().setItemLabelRotateAngle(-90f);
				// 显示字体大小
				chart.getBar().getItemLabelPaint().setTextSize(22);
				// 背景面颜色
				chart.setAxis3DBaseColor(Color.rgb(132, 162, 197));
				// Vertical mode pans horizontally, matching the plot area that is widened by 200
				// just below.
				chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL); // 扩展出此接口,定义拖动模式

				// 扩展图表绘制区域的宽度
				chart.getPlotArea().extWidth(200f);
				// 设置横坐标与图表绘制区域的间距
				chart.getCategoryAxis().setTickLabelMargin(10);
			}

			// 宽度占坐标点的百分比
			chart.getBar().setBarInnerMargin(0.5d);

		} catch (Exception e) {
			// Configuration errors are printed as a stack trace, and the settings after the
			// failing call are skipped.
			e.printStackTrace();
		}

	}

	/**
	 * 添加一组数据集
	 */
	public void addChartDataSet(BarData barData) {
		// Sets are kept in insertion order, and a set's position in this list is the data ID that
		// triggerClick uses to find a tapped bar's value.
		BarDataset.add(barData);
	}

	/**
	 * 添加一个图表标签
	 */
	public void addChartLabels(String labels) {
		// Labels are kept in insertion order and become the category axis entries once initView
		// runs.
		chartLabels.add(labels);
	}

	public void render(Canvas canvas) {
		try {

			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass sees every event first. The view then always reports the event as
		// consumed, and only ACTION_UP leads to the click lookup.
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		return true;
	}

	private void triggerClick(float x, float y) {
		if (!chart.getListenItemClickStatus())
			return;

		// The chart maps the tap point to a bar; a null result means the tap hit no bar, and
		// nothing is shown.
		BarPosition record = chart.getPositionRecord(x, y);

		if (null == record)
			return;

		// The data ID picks the series and the child ID picks the value within it; for example,
		// IDs 1 and 2 read the third value of the second series.
		BarData bData = BarDataset.get(record.getDataID());
		Double bValue = bData.getDataSet().get(record.getDataChildID());

		// 位置,当前值等
		mPaintToolTip.setColor(Color.WHITE);

		chart.getToolTip()
				.getBackgroundPaint()
				.setColor(Color.rgb(75, 202, 255));
		chart.getToolTip().getBorderPaint().setColor(Color.RED);
		// The tooltip is anchored at the tap point.
		chart.getToolTip().setCurrentXY(x, y);

		chart.getToolTip().addToolTip(
				" Current Value:" + Double.toString(bValue), mPaintToolTip);

		// 设置背景色透明度
		chart.getToolTip().getBackgroundPaint().setAlpha(100);

		// Requests a redraw so the tooltip added above appears.
		invalidate();
	}

}
