/*
 * Asks the server whether a newer package exists and, from the server's reply, shows an upgrade
 * dialog. checkUpdate sends the request with the installed version code and remembers the caller
 * context and the once-per-day flag; showUpdateDialog later reads both, so it must run after
 * checkUpdate. The dialog hands its two buttons to UpdateNowListener and UpdateLaterListener, and
 * declining stores today's date under "date" in "store_pet_qa", which the once-per-day check
 * reads. A single shared instance holds this state across calls.
 */
package com.lordanix.winedealer.Utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputPakUpdateVo;
import com.lordanix.winedealer.Model.OutputVo.OutputPakUpdateVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Service.UpdateService;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import net.tsz.afinal.FinalHttp;

/**
 * 簡單的升級檢查類,如果有升級版本,彈出窗口
 */
@TargetApi(11)
public class UpdateChecker{
	private FinalHttp httpClient = new FinalHttp();
	private static UpdateChecker instance = null;
	private UpdateChecker(){
		
	} 
	/**
	 * Set by each checkUpdate call and read by showUpdateDialog.
	 */
	private boolean onlyOncePerDay;
	public static UpdateChecker getInstance(){
		if(instance==null){
			instance = new UpdateChecker();
		}
		return instance;
	}
	/**
	 * 检查是否有更新版本.
	 */
	public void checkUpdate(final Context caller,HttpCallback mCallback,boolean onlyOncePerDay){
		this.onlyOncePerDay = onlyOncePerDay;
		this.context = caller;
		
		//封装数据
		InputPakUpdateVo vo = new InputPakUpdateVo();
		vo.setClientType("android");
		vo.setPakId(CommonUtils.getVersionCode());
		vo.setAppType(2);
		
		// The request body is the value object's toString(); the reply goes to mCallback rather
		// than being handled here.
		UserApi.getInstance().updatePak(vo.toString(), mCallback);
	}
	/**
	 * Also read by UpdateLaterListener when it records the dismissal date.
	 */
	Context context;
	/**
	 * 解析升级检查结果,如果有升级版本就弹出对话框.
	 */
	public void showUpdateDialog(final BaseActivity caller,String responseJson){

			OutputPakUpdateVo vo = CommonUtils.parseJson(responseJson, OutputPakUpdateVo.class);
			String responseCode = vo.getFlag();
			String responseMessage = vo.getMsg();
			// Nothing is shown unless the flag equals the success code and the server reports an
			// update.
			if(ErrorCode.SUCCESS.getCode().equals(responseCode)){
				if(vo.isUpdate()){
					if(onlyOncePerDay){
						// The default "-1" can never equal a yyyyMMdd date, so when no date has
						// been stored this check passes.
						String lastCheckDate = PreferenceHelper.getStringValue(context,"store_pet_qa", "date", "-1");
						if(lastCheckDate!=null && lastCheckDate.equals(DateUtils.getTodayDate())){
							//当天已经检查过，直接不提示升级信息
							return;
						}
					}
					
					// While UpdateService is running no dialog is shown; only a log line is
					// written.
					if(CommonUtils.isServiceRunning(context, UpdateService.class.getName())==true){
						Log.i("msg", "service running");
					}else{
						LayoutInflater li = LayoutInflater.from(caller);
						View view = li.inflate(R.layout.layout_update_mess, null);
						final Dialog dialog = new Dialog(caller,R.style.loadingdialogHalfTranslucent);
						dialog.setContentView(view);
						
						android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
					    // The dialog is made 20 narrower than the list item width.
					    params.width = CommonUtils.getListItemWidth(caller)-20;  
						dialog.getWindow().setAttributes(params);
						
						final String pakUrl = vo.getPakUrl();
						final String appVersion = vo.getAppVersion();
						String content = vo.getContent();//描述
						final boolean forceUpdate = vo.isForceUpdate();
						
						TextView version = (TextView)dialog.findViewById(R.id.versioncode);
						version.setText("版本号:" + appVersion);
				        
				        // A forced update relabels the later button as exit and blocks cancelling
				        // by the back key or an outside touch, so the user must pick one of the
				        // two buttons.
				        if(forceUpdate==true){
				        	Button laterBtn = (Button) dialog.findViewById(R.id.client_update_later);//button
				        	laterBtn.setText("退出");
				        	//强制升级时不可取消
				        	dialog.setCancelable(false);
				        	dialog.setCanceledOnTouchOutside(false);
				        }
				        TextView textView = (TextView) dialog.findViewById(R.id.client_update_mess);//更新提示信息
				        textView.setText(Html.fromHtml(content));
				        Button updateBtn = (Button) dialog.findViewById(R.id.client_update_now);//button
				        updateBtn.setOnClickListener(new UpdateNowListener(caller,  pakUrl,appVersion, dialog, forceUpdate));
				        // Looks up the same view as laterBtn above, so the exit label and this
				        // listener apply to one button.
				        Button cancelBtn = (Button) dialog.findViewById(R.id.client_update_later);//button
				        cancelBtn.setOnClickListener(new UpdateLaterListener(this, dialog, forceUpdate,caller));
						
						dialog.show();
					}
				}
			}
	}
}
