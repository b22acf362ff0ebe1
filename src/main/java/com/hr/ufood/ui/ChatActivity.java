/*
 * Shows a one-to-one chat with the user passed as the "data" extra of the launch intent. It loads
 * up to 50 stored messages of that peer's session from the local database and lists them oldest
 * first. Sending text and photos, resending, deleting and the session update on destroy are handed
 * to a ChatManager built on this activity. A broadcast receiver registered in initialized()
 * updates send states and appends incoming messages from the same peer, posting each change
 * through the handler. onResume and onStop broadcast which peer is open, so the setup in
 * initialized() must run before any of these paths.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.ChatAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ChatManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ChatActivity extends HRTitleActivity{

	@ViewInject(R.id.chat_list)
	public ListView				lv;
	@ViewInject(R.id.chat_box_btn_send)
	private TextView			tvSend;												// 发送
	@ViewInject(R.id.chat_box_edit_keyword)
	private ClearEditText		edText;												// 输入框
	@ViewInject(R.id.chat_layout)
	private LinearLayout		lvRoot;
	private ChatManager			chatManager;
	private SelectPicManager	selectPicManager;									// 选取图片
	/**
	 * Request code for the camera intent; onActivityResult uses it to tell camera results from
	 * picture-picker results.
	 */
	private final int			cameratag	= 997;									// 拍照
	@ViewInject(R.id.chat_box_btn_add)
	private Button				btnAdd;												// 底部扩展按钮
	@ViewInject(R.id.chat_box_expra_btn_picture)
	private Button				btnPhoto;											// 发送图片
	@ViewInject(R.id.chat_box_expra_btn_camera)
	private Button				btnCamera;											// 拍照
	@ViewInject(R.id.chat_box_expra_btn_call)
	private Button				btnCall;
	@ViewInject(R.id.chat_box_layout_expra)
	private View				chatExpra;											// 扩展按钮的容器
	/**
	 * Backing list of the ChatAdapter, kept with the oldest message at index 0; the receiver
	 * changes send states inside it in place.
	 */
	public List<MessageInfo>	list		= new ArrayList<MessageInfo>();
	public List<SessionList>	sessList	= new ArrayList<SessionList>();
	public ChatAdapter			adapter;
	public Handler				handler;
	private BroadcastReceiver	receiver;
	/**
	 * Written by a long press and read only when the delete button of the prompt is pressed, so it
	 * names the row that was long-pressed last.
	 */
	private int					tmpPosition;										// 临时保存长按的position
	/**
	 * Stays null when the database holds no session with this peer.
	 */
	public SessionList			sessionList;
	public UserInfoVo			fUserInfoVo;										// 接收用户的必要属性(ID和昵称)
	private String				username;
	private UserInfoVo			userInfoVo;
	public String				phone;
	public String				lastContent	= "";									// 最后一条消息的显示内容
	
	@Override
	protected int getLayoutResId(){
		return R.layout.chat_activity;
	}
	
	@Override
	protected void initialized(){

		try{
			// A missing extras bundle or a value that is not a UserInfoVo throws here; the catch
			// turns both into null so the check below ends the screen.
			fUserInfoVo = (UserInfoVo) getIntent().getExtras().getSerializable("data");
		}catch(Exception e){
			fUserInfoVo = null;
		}
		
		if(fUserInfoVo == null){
			// Nothing else is set up on this path, so onDestroy finds chatManager null and an
			// unregistered receiver.
			finish();
		}else{
			// The handler and chatManager are created before the receiver is registered because
			// the receiver's callbacks post to the handler and call chatManager.
			baseInit();
			handler = new Handler();
			chatManager = new ChatManager(this);
			selectPicManager = new SelectPicManager(this, new selectPicCallBack());
			receiver = new MyBroadcast();
			registerReceiver();
			init();
			intiList();
		}
	}
	
	@Override
	protected void requestData(){

	}
	
	@Override
	public void finish(){
		hasAnimiation_type = 1;
		super.finish();
	}
	
	@Override
	protected void initTitle(){
		this.setBtnBack();
		setTitleAdd(0);
		getTitleAdd().setBackgroundResource(R.drawable.phone);
		setTitleContent(fUserInfoVo.getNick_name());
	}
	
	@Override
	protected void titleTxtRight(){
		super.titleTxtRight();
	}
	
	// 点击电话按钮，拨打对方电话
	@Override
	protected void titleAdd(){
		super.titleAdd();
		// 联系对方
		new UserApi().get_phone(fUserInfoVo.getUid(), new PanLvApi.ApiCallBack(){
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(ChatActivity.this.getBaseContext(), responseInfo.result);
				try{
					if(!TextUtils.isEmpty(data)){
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data));
						ChatActivity.this.startActivity(intent);
					}else{
						showToast("对方未绑定电话号码");
					}
				}catch(Exception e){
					// Any exception from starting the call activity ends in this toast rather than
					// a crash.
					showToast("拨打电话失败");
				}
			}
			
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(fUserInfoVo != null){
			// Announces the open peer's uid under ACTION_NOW_CHAT_FUID_TAG; onStop sends the same
			// action without the extra.
			Intent intent = new Intent("com.hr.ufood.ACTION_NOW_CHAT_FUID");
			intent.putExtra("ACTION_NOW_CHAT_FUID_TAG", fUserInfoVo.getUid());
			this.sendBroadcast(intent);
		}
		
	}
	
	@Override
	public void onStop(){
		super.onStop();
		this.sendBroadcast(new Intent("com.hr.ufood.ACTION_NOW_CHAT_FUID"));
	}
	
	@Override
	public void onDestroy(){
		if(chatManager != null){
			// Skipped when initialized() finished early, because chatManager is then null.
			chatManager.updateSessionList();
		}
		// Wrapped in a try because the receiver may never have been registered, and
		// unregisterReceiver throws in that case.
		unregisterRecevier();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == cameratag && resultCode == RESULT_OK){
			// With no output file given, the camera returns a small thumbnail Bitmap under "data".
			// Any other request, and a cancelled camera result, goes to the picture picker.
			chatManager.sendPhoto((Bitmap) data.getExtras().get("data"));
		}else{
			selectPicManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void init(){
		edText.setOnClickListener(sendTextClickListener);
	}
	
	private void intiList(){
		list.addAll(getMessages());
		adapter = new ChatAdapter(getBaseContext(), list, fUserInfoVo, new chatItemOnClink(), null);
		lv.setAdapter(adapter);
		// Selecting the index just past the end scrolls the list to the newest message.
		lv.setSelection(list.size());
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Only a finger-driven scroll hides the keyboard; flings and idle states are
					// ignored.
					hideSoftKeyboard(edText);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				
			}
		});
	}
	
	private List<MessageInfo> getMessages(){
		List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
		try{
			// Cap on how many messages are loaded when the screen opens.
			int notreadnum = 50;
			// 获取这个用户的会话
			List<SessionList> sessionLists = this.getDB().findAll(
					Selector.from(SessionList.class).where("fuid", "=", fUserInfoVo.getUid()).and(WhereBuilder.b("pushType", "=", 0)));
			if(sessionLists != null && sessionLists.size() > 0){
				// Only the first session that matches the peer's uid with pushType 0 is used.
				sessionList = sessionLists.get(0);
				lastContent = sessionList.getLastContent();
				// 获取这个Session最新的消息
				messageInfos = this.getDB().findAll(
						Selector.from(MessageInfo.class).where("sessionId", "=", sessionList.getId()).and(WhereBuilder.b("pushType", "=", 0))
								.orderBy("id", true).limit(notreadnum).offset(0));
			}
			if(messageInfos != null){
				// The stack reverses that order, giving 71 to 120, so the list reads oldest to
				// newest.
				Stack<MessageInfo> stack = new Stack<MessageInfo>();
				List<MessageInfo> tempList = new ArrayList<MessageInfo>();
				for(MessageInfo msg : messageInfos){
					stack.push(msg);
				}
				while(!stack.empty()){
					tempList.add(stack.pop());
				}
				messageInfos = tempList;
			}else{
				messageInfos = new ArrayList<MessageInfo>();
			}
		}catch(Exception e){
		}
		// A database exception is swallowed, and the result is then the empty list created at the
		// top.
		return messageInfos;
	}
	
	/**
	 * 注册广播接收
	 */
	private void registerReceiver(){
		// onReceive acts only on the send-state and new-message actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_SEND_MESSAGE_STATE");
		filter.addAction("com.hr.ufood.ACTION_NEW_MESSAGE");
		filter.addAction("com.hr.ufood.ACTION_REFRESH_SESSION");
		Toolkit.registerNotExported(this, receiver, filter);
	}
	
	/**
	 * 取消广播接收
	 */
	private void unregisterRecevier(){
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 消息广播接收
	 */
	private class MyBroadcast extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent){
			final String action = intent.getAction();// 获取action
			// The updated message is found with list.indexOf, so it depends on MessageInfo.equals.
			// Only its send state is copied onto the instance already shown.
			if("com.hr.ufood.ACTION_SEND_MESSAGE_STATE".equals(action)){// 发送状态
				final MessageInfo SendmsgInfo = (MessageInfo) intent.getSerializableExtra("ACTION_SEND_MESSAGE_STA/TE_TAG");
				if(SendmsgInfo != null){
					// The change is posted to the handler so the list and adapter are changed on
					// the thread that created the handler in initialized().
					handler.post(new Runnable(){
						
						@Override
						public void run(){
							int index = list.indexOf(SendmsgInfo);
							if(index != -1){
								MessageInfo tempInfo = list.get(index);
								tempInfo.setSendState(SendmsgInfo.getSendState());
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
				
			}else if("com.hr.ufood.ACTION_NEW_MESSAGE".equals(action)){// 新消息
				final MessageInfo msg = (MessageInfo) intent.getSerializableExtra("ACTION_NEW_MESSAGE_INFO_TAG");
				// A session refresh is broadcast for every new message, including those from other
				// peers or with another push type.
				sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_SESSION"));
				if(msg != null){
					handler.post(new Runnable(){
						
						@Override
						public void run(){
							try{
								// Only pushType 0 messages from this chat's peer are added; a
								// failure such as a null sender id is swallowed.
								if(msg.getPushType() == 0){
									if(msg.getFromId().equals(fUserInfoVo.getUid())){
										chatManager.refreshSessionState();
										chatManager.addMessageInfo(msg);
									}
								}
							}catch(Exception e){
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * 显示删除消息提示框
	 */
	private void showPopu(){
		hideSoftKeyboard(edText);
		// The labels are crossed: the cancel button reads "删掉" and deletes the message, while the
		// confirm button reads "保留" and only closes the prompt.
		new SweetAlertDialog(ChatActivity.this).setTitleText("温馨提示").setContentText("你要删掉此消息吗？").setCancelText("删掉").setConfirmText("保留").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){
					
					@Override
					public void onClick(SweetAlertDialog sDialog){
						sDialog.dismiss();
						// 删除本地消息
						chatManager.delMessageAction(adapter.getItem(tmpPosition));
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
					
					@Override
					public void onClick(SweetAlertDialog sDialog){
						sDialog.dismiss();
					}
				}).show();
	}
	
	private void showExpra(){
		// Hides the keyboard first so it and the extra button panel do not show together.
		hideSoftKeyboard();
		chatExpra.setVisibility(View.VISIBLE);
	}
	
	private void hideExpra(){
		chatExpra.setVisibility(View.GONE);
	}
	
	/**
	 * 输入框获取焦点和点击监听
	 * */
	private View.OnFocusChangeListener	sendTextFocusChangeListener	= new View.OnFocusChangeListener(){
																	
																	@Override
																	public void onFocusChange(View v, boolean hasFocus){
																		if(hasFocus){
																			hideExpra();
																			lv.setSelection(adapter.getCount());
																		}
																	}
																};
	/**
	 * Attached to the input box in init(); tapping the box closes the extra panel and scrolls to
	 * the last message.
	 */
	private View.OnClickListener			sendTextClickListener		= new View.OnClickListener(){
																	
																	@Override
																	public void onClick(View v){
																		hideExpra();
																		lv.setSelection(adapter.getCount());
																	}
																};
	
	/**
	 * Receives row events from ChatAdapter; each position is an adapter position and is resolved
	 * with adapter.getItem.
	 */
	private class chatItemOnClink implements Interface.ChatItemOnClink{
		
		@Override
		public void PhotoOnClink(int position){
			hideSoftKeyboard(edText);
			Intent intent = new Intent(getBaseContext(), SinglePhotoActivity.class);
			// The content of the tapped message is passed to SinglePhotoActivity under "data".
			intent.putExtra("data", adapter.getItem(position).getContent());
			startActivity(intent);
		}
		
		@Override
		public void OnLongClink(int position){
			// A long press opens the delete prompt unless the peer's uid is the string "10000".
			if(!fUserInfoVo.getUid().equals("10000")){
				tmpPosition = position;
				showPopu();
			}
		}
		
		@Override
		public void MapOnClink(int position){
		}
		
		@Override
		public void DownVoiceSuccess(MessageInfo msg){
			
		}
		
		@Override
		public void HeadOnClink(int position){
		}
		
		@Override
		public void VoidOnClink(int position, View v){
		}
		
		@Override
		public void ReSendOnClink(int position){
			chatManager.resendAction(adapter.getItem(position));
			
		}
		
	}
	
	private class selectPicCallBack implements Interface.SelectPicCallBack{
		
		@Override
		public void success(ArrayList<String> paths){
			// Only the first returned path is used, decoded at full size by BitmapFactory before
			// it is handed to chatManager.
			chatManager.sendPhoto(BitmapFactory.decodeFile(paths.get(0)));
		}
		
		@Override
		public void success(String path){
		}
	}
	
	@OnClick({ R.id.chat_box_btn_send, R.id.chat_box_btn_add, R.id.chat_box_expra_btn_picture, R.id.chat_box_expra_btn_camera, R.id.chat_box_expra_btn_call })
	public void myclink(View v){
		switch(v.getId()){
		case R.id.chat_box_btn_add:
			if(chatExpra.getVisibility() == View.VISIBLE){
				hideExpra();
			}else{
				showExpra();
			}
			break;
		case R.id.chat_box_btn_send:// 发送
			// The trimmed text is handed to chatManager.sendText, and the box is cleared whatever
			// the text was, even when it was empty.
			this.chatManager.sendText(edText.getText().toString().trim());
			edText.setText("");
			break;
		case R.id.chat_box_expra_btn_picture:
			selectPicManager.selectpic(1, true, 1);
			break;
		case R.id.chat_box_expra_btn_camera:// 拍照
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameratag);
			break;
		case R.id.chat_box_expra_btn_call:
			// The call button in the extra panel takes the same path as the phone button in the
			// title bar.
			titleAdd();
			break;
		default:
			break;
		}
	}
}
