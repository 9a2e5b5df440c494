/*
 * Shows a launcher grid of fourteen fixed demo tiles followed by one tile per loaded plugin, and
 * routes each tap by its grid position. init builds the fixed tiles and the adapter, and
 * loadPlugins then appends plugin tiles to that same adapter, so init must run first. A tap either
 * opens another screen, starts a listener that stops after its first reading, sends a local
 * broadcast, or starts a background download. Results come back through onActivityResult or
 * callback and are matched by request code.
 */
package cn.pelvirio.fadp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvirio.adcore.async.FDAsyncTask;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.controls.button.ButtonA;
import cn.pelvirio.api.controls.table.TableActivity;
import cn.pelvirio.api.controls.timer.TimerActivity;
import cn.pelvirio.api.device.DeviceManager;
import cn.pelvirio.api.file.FileManager;
import cn.pelvirio.api.loc.LocationManager;
import cn.pelvirio.api.net.NetworkManager;
import cn.pelvirio.api.photo.PhotoManager;
import cn.pelvirio.api.plugin.MainDescript;
import cn.pelvirio.api.plugin.PluginDescription;
import cn.pelvirio.api.plugin.PluginManager;
import cn.pelvirio.api.plugin.beans.Plugin;
import cn.pelvirio.api.plugin.beans.PluginIntent;
import cn.pelvirio.api.qrcode.QRCodeManager;
import cn.pelvirio.api.qrcode.QrcBean;
import cn.pelvirio.api.service.ServiceCaller;
import cn.pelvirio.fadp.adapter.MainPageAdapter;
import cn.pelvirio.fadp.model.MainPageItem;
import cn.pelvirio.fadp.view.test.TestDialogActivity;
import cn.pelvirio.fadp.view.test.TestPhotoActivity;
import cn.pelvirio.fadp.view.test.WebViewActivity;
import cn.pelvirio.fsdp.service.DaemonService;
import cn.pelvirio.fsdp.service.LongLinkService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PluginActivity extends ActivitySupport {
	private GridView gridview;
	private MainPageAdapter adapter;
	private TextView username;
	/**
	 * Fixed menu items; its size is the offset where plugin tiles start in the grid.
	 */
	List<MainPageItem> list = null;
	/**
	 * Plugins whose description and icon loaded, in the same order as their tiles after the fixed
	 * ones.
	 */
	private List<Plugin> plugins;
	/**
	 * 上传下载测试下载的服务器文件
	 */
	private static final String DOWNLOAD_FILE = "files/fadp-demo.txt";
	/**
	 * Passed to FDAsyncTask by tile 10 and checked again in callback, so the download result is
	 * told apart from other requests.
	 */
	private static final int DOWNLOAD_REQUEST_CODE = 20081105;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin);
		// Needs Constant.LOGIN_USER set before this screen opens; a null user throws here.
		username=(TextView) findViewById(R.id.username);
		username.setText(Constant.LOGIN_USER.getSysuser().getPersonname());
		init();
		loadPlugins();
		// 升级检查由后台服务处理
		startService(new Intent(this, DaemonService.class));
	}

	/**
	 * The order of items added here is their tile position, and it must match the case numbers in
	 * init's click handler; inserting or moving an item shifts every later case and the plugin
	 * offset.
	 */
	protected void loadMenuList() {
		list = new ArrayList<MainPageItem>();
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.th_autocontrasense);
		list.add(new MainPageItem("二维码测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_bc);
		list.add(new MainPageItem("条形码测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_beejive);
		list.add(new MainPageItem("对话框测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_birthday);
		list.add(new MainPageItem("拍照测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_autocontrasense);
		list.add(new MainPageItem("定位测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_bc);
		list.add(new MainPageItem("设备测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_beejive);
		list.add(new MainPageItem("网络信号测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_birthday);
		list.add(new MainPageItem("升级测试", image));
		
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_autocontrasense);
		list.add(new MainPageItem("消息测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_bc);
		list.add(new MainPageItem("浏览器测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_beejive);
		list.add(new MainPageItem("上传下载测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_birthday);
		list.add(new MainPageItem("日历组件测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_autocontrasense);
		list.add(new MainPageItem("自定义按钮测试", image));
		image = new ImageView(this);
		image.setImageResource(R.drawable.th_bc);
		list.add(new MainPageItem("表格组件测试", image));
	}

	/**
	 * 初始化
	 * @return void
	 */
	private void init() {
		loadMenuList();
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new MainPageAdapter(this);
		adapter.setList(list);
		gridview.setAdapter(adapter);

		// Positions 0 to 13 are the fixed tiles; any higher position falls to default and is
		// treated as a plugin tile.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent= new Intent();
				switch (position) {
				case 0: {
					// The codes 20081102, 20081103 and 20081104 are matched again in
					// onActivityResult to read the scan or photo result.
					QRCodeManager.qrCode(PluginActivity.this,20081102);
					break;
				}
				case 1: {
					QRCodeManager.barCode(PluginActivity.this,20081103);
					break;
				}
				case 2: {
					Intent i=new Intent();
					i.setClass(PluginActivity.this, TestDialogActivity.class);
					startActivity(i);
					break;
				}
				case 3: {
					PhotoManager.photoGraph(PluginActivity.this,20081104);
					break;
				}
				case 4: {
					final LocationManager loc=new LocationManager(PluginActivity.this);
					loc.addListener(new LocationListener(){
			
						@Override
						public void onLocationChanged(Location location) {
							Log.v("PluginActivity", "经纬度数据："+location.getLongitude()+","+location.getLatitude());
							showToast( "经纬度数据："+location.getLongitude()+","+location.getLatitude() );
							// Stopping on the first fix makes each tap show one reading instead of
							// a stream of toasts.
							loc.stop();
						}
			
						@Override
						public void onProviderDisabled(String provider) {
						}
			
						@Override
						public void onProviderEnabled(String provider) {
						}
			
						@Override
						public void onStatusChanged(String provider, int status,
								Bundle extras) {
						}});
					loc.start();
					break;
				}
				case 5: {
					showToast( "设备信息 imei="+DeviceManager.getImei(PluginActivity.this)+",phoneno="+DeviceManager.getPhoneno(PluginActivity.this) );
					break;
				}
				case 6: {
					final NetworkManager net=new NetworkManager(PluginActivity.this);
					net.addListener(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, new PhoneStateListener(){
			
						@Override
						public void onSignalStrengthsChanged(
								SignalStrength signalStrength) {
							Log.v("PluginActivity", "信号强度："+signalStrength.getGsmSignalStrength());
							showToast( "信号强度："+signalStrength.getGsmSignalStrength() );
							// Same pattern as the location tile: one signal reading per tap, then
							// stop is called.
							net.stop();
						}
					});
					net.listen();
					break;
				}
				case 7: {
					// Sent through LocalBroadcastManager, so only receivers registered with it in
					// this app for this action get the update command; userid is copied from the
					// intent that opened this screen.
					Intent update = new Intent("cn.pelvirio.fsdp.receiver");
					update.putExtra("command", "update");
					update.putExtra("userid", getIntent().getStringExtra("userid"));
					LocalBroadcastManager.getInstance(PluginActivity.this).sendBroadcast(update);
					break;
				}
				case 8: {
					startService(new Intent(PluginActivity.this, LongLinkService.class));
					break;
				}
				case 9:
				{
					Intent IntentWebview = new Intent();
					IntentWebview.setClass(PluginActivity.this, WebViewActivity.class);
					startActivity(IntentWebview);
					break;
				}
				case 10:
				{
					// call below performs the download and callback reports its outcome for this
					// same request code.
					new FDAsyncTask(PluginActivity.this, DOWNLOAD_REQUEST_CODE).execute();
					break;
				}
				case 11: {
					Intent intentTimer = new Intent();
					intentTimer.setClass(PluginActivity.this, TimerActivity.class);
					// The chosen date is read back in onActivityResult under TIMER_REQUEST_CODE.
					startActivityForResult(intentTimer, TimerActivity.TIMER_REQUEST_CODE);
					break;
				}
				case 12: {
					Intent intentButton = new Intent();
					intentButton.setClass(PluginActivity.this, ButtonA.class);
					startActivity(intentButton);
					break;
				}
				case 13: {
					Intent intentTable = new Intent();
					intentTable.setClass(PluginActivity.this, TableActivity.class);
					startActivity(intentTable);
					break;
				}
				default:
					// Example: with 14 fixed tiles, position 15 gives pluginIndex 1, the second
					// loaded plugin.
					int pluginIndex=position-list.size();
					Plugin plugin=plugins.get(pluginIndex);
					// A plugin without an intent makes its tile do nothing.
					if(plugin.getPluginIntent()==null){
						break ;
					}
					PluginIntent pIntent=plugin.getPluginIntent();
					// Builds an explicit intent from the plugin's package name, with the intent's
					// action used as the class name.
					intent.setClassName(plugin.getPkgInfo().packageName, pIntent.getAction());
					// Fixed demo arguments travel as a serializable HashMap under the "args" key.
					HashMap<String,String> args=new HashMap<String,String>();
					args.put("name", "testuser");
					args.put("age", "33");
					intent.putExtra("args",args );
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Finds plugins, fills in their descriptions, then adds one tile each after the fixed ones;
	 * the adapter must already exist, which init ensures.
	 */
	private void loadPlugins(){
		PluginManager pmanager=new PluginManager(this);
		plugins=pmanager.searchPlugin();
		plugins=pmanager.buildPluginDescription(plugins);
		Drawable d;
		for(Iterator<Plugin> it=plugins.iterator();it.hasNext();){
			Plugin plug=it.next();
			// Each plugin has its own try, so one bad descriptor or icon skips only that plugin;
			// a skipped plugin leaves the list, so tile positions and plugins line up.
			try {
				PluginDescription<MainDescript> pdes=new PluginDescription<MainDescript>(MainDescript.class);
				MainDescript des=pdes.getDescription(PluginActivity.this,plug);
				// The icon id belongs to the plugin's own package, so it is resolved through the
				// plugin's context and not this activity's resources.
				d=plug.getContext().getResources().getDrawable(des.getIconResId());
				ImageView image = new ImageView(this);
				image.setImageDrawable(d);
				adapter.addItem(new MainPageItem(des.getSubTitle(), image));
			} catch (Exception e) {
				it.remove();
				e.printStackTrace();
			}
		}
		// Called once after the loop, so the grid redraws with all plugin tiles at once.
		adapter.notifyDataSetChanged();
	}

	@Override
	public Object call(Object... args) {
		// Turns the server-relative path into a full service URL.
		String url = ServiceCaller.getServiceUrl(DOWNLOAD_FILE);
		// Example: the local file is named "fadp-demo.txt", the base name of DOWNLOAD_FILE, and is
		// placed under Constant.UPDATE_DIR.
		return FileManager.download(null, url, 3, Constant.UPDATE_DIR + File.separator + new File(DOWNLOAD_FILE).getName());
	}

	@Override
	public void callback(int requestCode, Object result) {
		if (requestCode == DOWNLOAD_REQUEST_CODE) {
			// Any result other than Boolean.TRUE, including null, shows the failure toast.
			showToast(Boolean.TRUE.equals(result) ? "下载成功" : "下载失败");
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity directly; isExit decides what
		// happens.
		isExit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QR and barcode branches both read the "data" extra as a QrcBean and show its text.
		if (requestCode==20081102) {
			if (data!=null && data.getSerializableExtra("data")!=null) {
				QrcBean bean=(QrcBean) data.getSerializableExtra("data");
				showToast(bean.getQrc());
				Log.v("PluginActivity", bean.getQrc());
			}
		} else if (requestCode==20081103) {
			if (data!=null && data.getSerializableExtra("data")!=null) {
				QrcBean bean=(QrcBean) data.getSerializableExtra("data");
				showToast(bean.getQrc());
				Log.v("PluginActivity", bean.getQrc());
			}
		} else if (requestCode==20081104) {
			// The camera's "data" bitmap is forwarded under "image", the key TestPhotoActivity
			// reads.
			if (data!=null) {
				Bundle  extras=data .getExtras();
				Bitmap b= (Bitmap) extras.get("data");
				Intent intent=new Intent();
				intent.setClass(this, TestPhotoActivity.class);
				intent.putExtra("image", b);
				startActivity(intent);
			}
		}
		//时间组件结果
		else if (requestCode==11) {
			if (data!=null) {
				String ss = data.getStringExtra("timer");
				showToast(ss);
			}
		}
		//时间轴组件结果 
		else if (requestCode==TimerActivity.TIMER_REQUEST_CODE) {
			if (data!=null) {
				// The "date" extra must be a Date; any other type throws ClassCastException here.
				Date d = (Date)data.getSerializableExtra("date");
				Toast.makeText(getApplicationContext(),d.toLocaleString()+"==========", Toast.LENGTH_SHORT).show();
			}
		}
		// Every result is passed on to the base class after local handling.
		super.onActivityResult(requestCode, resultCode, data);
    }
}
