/*
 * Searches for a program by name through a SearchMoreTV helper and shows the matching results in a
 * picture popup. searchMoreTV logs in first if no login has finished yet. The shared handler then
 * gets message 3, marks the login done and starts the search for the saved mProgramName.
 * startSearch filters the name, shows a progress dialog and sends a pinyin form of it, with the
 * handler, to GoToSearch. The reply comes back as message 1 with results or message 2 on timeout.
 * Clicking a popup item checks which of two component pairs is installed and passes that flag and
 * the item's tag to startMoreTV.
 */
package com.garveren.onlinetv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.master.epg.ChannelWithCategory;
import com.master.epg.FilterString;
import com.master.epg.PinyinConv;
import com.master.epg.SqliteUtil;
import com.master.model.configure.TvDebug;
import com.master.moretv.ChannelTable;
import com.master.moretv.Movie;
import com.master.moretv.RequestResultInfo;
import com.master.moretv.SearchMoreTV;
import com.master.view.ImageButtonFF;
import com.master.view.PicPopupWindow;
import com.master.view.outline.BasicUI;
import com.master.view.outline.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreTVSearcher{
	private Activity mActivity = null;
	private ProgressDialog progressDialog = null;
	private SearchMoreTV searchMoreTV = null;
    private PicPopupWindow menuWindow = null;
	private List<ChannelWithCategory> lb_list = null;
	private BasicUI mBasicUI;
	private Menu mMenu;
	private String ProNamePinyinForMenu;
	/**
	 * Static, so it is shared by every instance; the constructor adds the "default_pic" entry only
	 * when it is absent.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private PinyinConv mPinyinConv = new PinyinConv();
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so
	 * handleMessage runs on that thread. Codes: 1 carries a RequestResultInfo, 2 means a timeout,
	 * 3 means the login finished.
	 */
	Handler searchMoreTVHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1){
				if(mMenu!=null)
					mMenu.hideMenu();
				// Closes the dialog that startSearch opened before sending the request.
				progressDialog.cancel();
				RequestResultInfo resultinfo = (RequestResultInfo) msg.obj;
				ArrayList<Movie> searchDataLists = searchMoreTV.getMovieArrayList(resultinfo);
				// Keeps only the results whose names contain the filtered name that startSearch
				// stored. Example: with a filter of "abc", "abc 2" is kept and "xyz" is dropped.
				if(searchDataLists.size() != 0){
					ArrayList<Movie> newSearchDataLists = new ArrayList<Movie>();
					for(int i = 0; i < searchDataLists.size(); i++) {
						String name = searchDataLists.get(i).getName();
						if(name.contains(ProNamePinyinForMenu)) {
							newSearchDataLists.add(searchDataLists.get(i));
						}
					}
					// If nothing matches, the full unfiltered list is shown instead, so a
					// non-empty reply always opens the popup.
					if(newSearchDataLists.size() != 0) {
						menuWindow = new PicPopupWindow(mActivity, itemsOnClick, newSearchDataLists);
					} else {
						menuWindow = new PicPopupWindow(mActivity, itemsOnClick, searchDataLists);
					}
					menuWindow.showAtLocation((View) mActivity.findViewById(R.id.popu_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					mBasicUI.toastText("无搜索结果", 30);
				}

			}
			if(msg.what == 2){
				progressDialog.cancel();
				TvDebug.print("MoreTVSearcher","moretv网络超时");
				mBasicUI.toastText("网络超时,获取点播失败！", 30);
			}
			
			if(msg.what == 3){
				// Set here so later searchMoreTV calls skip the login and search at once.
				bIslogin = true;
				startSearch(mProgramName);
			}
		}
    };

	/**为弹出窗口实现监听类 **/
    View.OnClickListener itemsOnClick = new View.OnClickListener(){
    	public void onClick(View v) {           
			menuWindow.dismiss();
			// Returns 2 if the first component resolves, 1 if only the second does, and 0 if
			// neither does.
			int nflag = isInstallMoretv();
			if(nflag == 0){
				Toast.makeText(mActivity, "请安装电视猫2.0！", Toast.LENGTH_SHORT).show();
			}else{
				// The item's name is read from the clicked button's tag, so v must be an
				// ImageButtonFF with a non-null tag.
				String itemName = ((ImageButtonFF)v).getTag().toString();
				ChannelTable<Movie> channel = new ChannelTable<Movie>();
				searchMoreTV.startMoreTV(nflag,itemName);
			}
    	}
    };
	private String mProgramName = "";
	private boolean bIslogin = false;
	
	/**
	 * The object must be built on a thread that has a Looper, such as the UI thread, because the
	 * Handler field is created at this point.
	 */
	public MoreTVSearcher(Activity activity){
		mActivity = activity;
		searchMoreTV = new SearchMoreTV(mActivity);
		progressDialog = new ProgressDialog(mActivity);
        setDefaultImageToBitmapCache();
	}

	public void setBasicUI(BasicUI basicUI){
		mBasicUI = basicUI;
	}
	
	public void setMenu(Menu menu){
		mMenu = menu;
	}
	
	/**
	 * The bitmap is decoded on each construction, but only the first one is stored in the shared
	 * cache.
	 */
	private void setDefaultImageToBitmapCache() {  
        Resources res=mActivity.getResources(); 
        Bitmap bmp=BitmapFactory.decodeResource(res, R.drawable.back); 
        if (imagesCache.get("default_pic") == null){
        	imagesCache.put("default_pic", bmp);  
        } 
    } 
	
	public void searchMoreTV(String ProgramName){
		// The name is saved before the login so that message 3 can search for it once the login
		// completes.
		this.mProgramName = ProgramName;
		if(!bIslogin){
			login();
		}else{
			startSearch(ProgramName);
		}
	}
	
	public void startSearch(String ProgramName) { 
		// Reset on each call so an earlier filter does not carry over. The filter may also return
		// null, which the next check handles.
		ProNamePinyinForMenu = "";
		if(ProgramName != null && !"".equals(ProgramName)) {
			ProNamePinyinForMenu = FilterString.programnameFilter(ProgramName);
		}
		if(ProNamePinyinForMenu != null && !"".equals(ProNamePinyinForMenu)) {
			Toast.makeText(mActivity, ProNamePinyinForMenu, Toast.LENGTH_SHORT).show();
			progressDialog.setTitle("视频搜索");
			progressDialog.setMessage("信息正在载入，请稍后...");
			progressDialog.show();
			// The request uses the pinyin form, while the filtered original is kept to match
			// result names in the handler.
			String ProName = PinyinConv.cn2py(ProNamePinyinForMenu);
			searchMoreTV.GoToSearch(ProName,searchMoreTVHandler);
		}
		else {
			// mBasicUI must have been set through setBasicUI before this point.
			mBasicUI.toastText("无法获得当前节目信息", 30);
		}
    }
	
	/**判断现在是否有回看**/
	public void searchLB(String ProName) {
		lb_list = SqliteUtil.getNodeChannelFromDB_live(mActivity,ProName, 1);	
		}
	
	/**判断点猫是否已经安装*/
	private int isInstallMoretv(){
        // The first component is preferred: the second one is checked only when the first does not
        // resolve.
        int nMoretvFlag = 0;
		ActivityInfo activityInfo = verifyPackage("com.moretv.android",
				"com.moretv.android.StartActivity");
		if(activityInfo!=null){
			nMoretvFlag = 2;
		}else{
			activityInfo = verifyPackage("com.moretv.tvapp",
					"com.moretv.tvapp.MoreTVWebActivity");
			if(activityInfo!=null){
				nMoretvFlag = 1;
			}
		}
		return nMoretvFlag;
	}
	
	private boolean isHasInstallMoreTV(){
		PackageInfo packageInfo  = null;  
        try {  
            packageInfo = mActivity.getPackageManager().getPackageInfo("com.moretv.tvapp", 0);   
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo  =  null;  
            e.printStackTrace();  
        }  
        if (packageInfo  ==  null ){  
            System.out.println( "uninstall" );  
            return  false ;  
        } else {  
            System.out.println( "install" );  
            return  true ;  
        }  
	}

	public void login() {
		searchMoreTV.login(searchMoreTVHandler);
	}
	
	/**
	 * Looks up the activity under the given package name. If it is not found, the lookup is
	 * retried under the canonical name from currentToCanonicalPackageNames, which differs for a
	 * renamed package. Returns null if neither lookup resolves.
	 */
	public ActivityInfo verifyPackage(String packageName,String componentName)
	{
		ActivityInfo activityInfo = null;
		PackageManager pm = mActivity.getPackageManager();
		try {
			ComponentName componentNameDemo = new ComponentName(packageName,componentName);
			activityInfo = pm.getActivityInfo(componentNameDemo, 0);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				String[] packages = pm.currentToCanonicalPackageNames(new String[] {packageName});
				ComponentName componentNameDemo = new ComponentName(packages[0],componentName);
				activityInfo = pm.getActivityInfo(componentNameDemo, 0);
			} catch (PackageManager.NameNotFoundException e1) {
				activityInfo = null;
			}
		}
		return activityInfo;
	}

}
