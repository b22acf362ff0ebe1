/*
 * Binds a list of chat messages to three row layouts: the right layout for messages whose sender
 * id equals the logged-in user's uid, the left layout for other senders, and the center layout for
 * system messages (msgtype 1). getView picks the layout and re-inflates when a recycled row was
 * built for a different kind. It then decides whether to show a timestamp from the gap to the
 * previous message, and hands the row to bindView2 for system rows or to bindView for the rest.
 * bindView shows the widget that fits the message type and routes every click and long click to
 * the ChatItemOnClink callback by position. Voice messages in send state 4 start downVoice, which
 * uses downVoiceList so each voice URL has only one download in flight.
 */
package com.hr.ufood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hr.ufood.Vo.MapInfo;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.JavascriptToAndroid;
import com.hr.ufood.utils.EmojiUtil;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.utils.VoiceUtil;
import com.zero.hcd.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.FileNameGenerator;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("InflateParams")
public class ChatAdapter extends BaseAdapter{
	

	/**
	 * Backing list, read by position only; the caller supplies it and the adapter does not copy
	 * it.
	 */
	private List<MessageInfo> list;
	private LayoutInflater  mInflater;
	private Context context;
	private Interface.ChatItemOnClink callback;
	private HR_HeadLoader hr_HeadLoader;//头像异步
	private HR_ImageLoader hr_ImageLoader;//图片加载
	/**
	 * Profile whose avatar is drawn on rows from other senders (holder flag 1).
	 */
	private UserInfoVo fUserInfoVo;
	/**
	 * Logged-in user, read once in the constructor. It decides which rows count as the user's own
	 * and supplies their avatar.
	 */
	private UserInfoVo userInfoVo;
	private JavascriptToAndroid javascriptToAndroid;//处理网站
	/**
	 * getView runs again for the same row while scrolling, so the URLs of downloads in progress
	 * are kept here to avoid starting a second download of the same file.
	 */
	private List<String> downVoiceList = new ArrayList<String>();//下载中的语音
	public ChatAdapter(Context context,List<MessageInfo> list,UserInfoVo fUserInfoVo,Interface.ChatItemOnClink callback,JavascriptToAndroid javascriptToAndroid) {
		this.list=list;
		this.context=context;
		this.callback=callback;
		this.fUserInfoVo=fUserInfoVo;
		this.mInflater = LayoutInflater.from(context);
		this.hr_HeadLoader = new HR_HeadLoader();
		this.hr_ImageLoader = new HR_ImageLoader();
		this.javascriptToAndroid = javascriptToAndroid;
		this.userInfoVo = MyApplication.getInstance().getUserInfoVo();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public int getItemViewType(int position) {
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row kind is chosen before any view work: 0 for own, 1 for others, 2 for system. It
		// decides both the layout and which bind method runs.
		MessageInfo info = getItem(position);
		//type=0为自己
		//type=1为好友
		//type=2为系统
		int  type;
		//是系统消息
		if (info.getMsgtype()==1) {
			type=2;
		}else if(info.getFromId().equals(userInfoVo.getUid())){
			type=0;
		}else {
			type=1;
		}
		ViewHolder holder;
		if (convertView == null) {
           switch (type) {
           case  0://本机消息
        	   convertView = mInflater.inflate(R.layout.chat_talk_right, null);
        	   holder	= ViewHolder.getInstance(convertView);
        	   break;

        case  2://系统消息
        	 convertView = mInflater.inflate(R.layout.chat_talk_center, null);
        	 holder = ViewHolder.getInstance2(convertView);
        	 break;
        //接收到的消息
        case  1://接收到的消息
        default:
           convertView = mInflater.inflate(R.layout.chat_talk_left, null);
           holder = ViewHolder.getInstance(convertView);
           break;
           
           }
            // The kind is stored so a recycled view can later be checked against the kind the next
            // message needs.
            holder.flag=type;
       	 convertView.setTag(holder);
      } else {
    	// 取出设置好的Tag
        holder = (ViewHolder) convertView.getTag();
        //如果之前加载的不是已经的类型
        if (type!=holder.flag) {
        	  switch (type) {
        	  case  0://本机消息
        		   convertView = mInflater.inflate(R.layout.chat_talk_right, null);
        		   holder	= ViewHolder.getInstance(convertView);
        		   break;

        	   case  2://系统消息
        	        convertView = mInflater.inflate(R.layout.chat_talk_center, null);
        	        holder = ViewHolder.getInstance2(convertView);
        	       break;
        	  //接收到的消息
        	   case  1://接收到的消息
        	   default:
        	          convertView = mInflater.inflate(R.layout.chat_talk_left, null);
        	          holder = ViewHolder.getInstance(convertView);
        	         break;
        	   }  
               holder.flag=type;
        }
      
     }
        // The tag is set again so that a replacement view inflated in the else branch carries its
        // new holder.
        convertView.setTag(holder);
        //区分显示时间
        try {
           // The gap to the previous message is taken in seconds from millisecond send times. For
           // example, times 1000000 and 1200000 give 200 s, which is over 180, so the time label
           // is shown. At position 0, getItem(-1) throws, and the catch below always shows the
           // time. Send times that cannot be parsed land in the same catch.
           int cha=(int) ((Long.valueOf(info.getSendTime())-Long.valueOf(getItem(position-1).getSendTime()))/(long)1000);
	        if (cha>180) {
	        	  holder.txtTime.setText(TextdescTool.getTime2(info.getSendTime()));
	        	  holder.txtTime.setVisibility(View.VISIBLE);
	        }else{
	        	  holder.txtTime.setVisibility(View.GONE);
	        }
		} catch (Exception e) {
			  holder.txtTime.setText(TextdescTool.getTime2(info.getSendTime()));
			  holder.txtTime.setVisibility(View.VISIBLE);
		}
        //系统消息和其他消息的分开处理
        if (type==2) {
			 bindView2(position,holder,info);
		}else {
			bindView(position,holder,info);
			//消息失败点击事件
			if (holder.imgSendState!=null) {
				 holder.imgSendState.setTag(position); 
				 holder.imgSendState.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						callback.ReSendOnClink(position);
				    }
				  });
			}
			
		}
		return convertView;
	}
	/**
	 * 系统消息的加载
	 * @param position
	 * @param holder
	 * @param info
	 */
    private void bindView2(final int position,ViewHolder holder,final MessageInfo info){
    	// The content passes through TextdescTool.ToDBC and then EmojiUtil before display.
    	// Returning false from the long press leaves the event unconsumed.
    	holder.txtMsg.setText(EmojiUtil.getExpressionString(context, TextdescTool.ToDBC(info.getContent())));
    	holder.txtMsg.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 callback.OnLongClink(position);
				 return false;
			}
      });
    }
    /**
     * 其他消息的加载
     * @param position
     * @param holder
     * @param info2
     */
	private void bindView(int position,ViewHolder holder,MessageInfo info2 ){
		// These are final copies so that the anonymous listeners below can capture the position
		// and the message.
		final int position2=position;
	    //完整信息实体类
		final MessageInfo info=info2;
		UserInfoVo userInfoVo;
		// Flag 1 means another sender, whose avatar comes from fUserInfoVo. Own rows also get read
		// and send state handling.
		if (holder.flag==1) {
			userInfoVo=fUserInfoVo;
		}else {
			//自己
			userInfoVo=this.userInfoVo;
			//已读未读状态处理
			if (info2.getReadState()==0) {
				holder.txtReadstate.setVisibility(View.GONE);
			}else {
				holder.txtReadstate.setVisibility(View.VISIBLE);
			}
			// This runs after the read-state check, so a send state of 0 shows the resend icon and
			// hides the read label even for a message marked read.
			if (info2.getSendState()==0) {
				holder.imgSendState.setVisibility(View.VISIBLE);
				holder.txtReadstate.setVisibility(View.GONE);
			}else {
				holder.imgSendState.setVisibility(View.GONE);
			}
		}
		holder.imgHead.setTag(userInfoVo);
		//设置头像点击事件
		holder.imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  callback.HeadOnClink(position2);
			}
        });
		//加载头像
		if (userInfoVo.getUid().equals("10000")) {
			holder.imgHead.setImageResource(R.drawable.ic_launcher);
		}else {
			hr_HeadLoader.loadImage(userInfoVo.getHead_picture(),holder.imgHead);
		}
		//加载头像结束
	    switch (info.getType()) {
	    case 1://图片
	    	
	    	holder.wv.setVisibility(View.GONE);
	    	holder.txtMsg.setVisibility(View.GONE);
	    	holder.imgMsgVoice.setVisibility(View.GONE);
	    	holder.txtMsgMap.setVisibility(View.GONE);
	    	String content = info2.getContent();
	        //显示设置
	        holder.txtVoiceNum.setVisibility(View.GONE);
	        //加载图片
	        hr_ImageLoader.loadImage(content,holder.imgMsgPhoto);
	        // A layout without a progress bar shows the image directly. Send state 2 swaps the
	        // image for the spinner and hides the read label.
	        if (holder.wiatProgressBar!=null) {
	        	if (2==info.getSendState()) {
	        		   //文本加载框的显示
	        		   holder.wiatProgressBar.setVisibility(View.VISIBLE);
	        		   holder.imgMsgPhoto.setVisibility(View.GONE);
	        		   holder.txtReadstate.setVisibility(View.GONE);
	        	}else{
	        		   holder.wiatProgressBar.setVisibility(View.GONE);
	        		   holder.imgMsgPhoto.setVisibility(View.VISIBLE);
	        	}
	        }else {
	        	holder.imgMsgPhoto.setVisibility(View.VISIBLE);
			}
			holder.imgMsgPhoto.setTag(info);//设置tag
			holder.imgMsgPhoto.setOnClickListener(new OnClickListener() {
				 public void onClick(View v) {
					  callback.PhotoOnClink(position2);
				}
			 });
			 holder.imgMsgPhoto.setOnLongClickListener(new OnLongClickListener() {
            	 @Override
            	 public boolean onLongClick(View v) {
            		 callback.OnLongClink(position2);
            		 return false;
            	  }
            	});
			break;
	      case 2://voice
	    	holder.txtMsgMap.setVisibility(View.GONE);
	  	    holder.wv.setVisibility(View.GONE);
	    	// Send state 2 shows only the spinner, and only when the layout has one. Without a
	    	// spinner, no widget is changed in this branch.
	    	if (2==info.getSendState()) {
	    		if (holder.wiatProgressBar!=null) {
	    			  //文本加载框设置
	           		   holder.imgMsgVoice.setVisibility(View.GONE);
	           		   holder.imgMsgPhoto.setVisibility(View.GONE);
	           		   holder.txtMsg.setVisibility(View.GONE);
	           		   holder.wiatProgressBar.setVisibility(View.VISIBLE);
	           		   holder.txtReadstate.setVisibility(View.GONE);
				}
	    	}else{
	    		//关闭提示框
	    		if (holder.wiatProgressBar!=null) {
	   				holder.wiatProgressBar.setVisibility(View.GONE);
	   			}
	    		//加入语音缓冲
	    		if (4==info.getSendState()) {
	    			downVoice(info);
				}
	    		holder.imgMsgPhoto.setVisibility(View.GONE);
	    		holder.imgMsgVoice.setVisibility(View.VISIBLE);
	    		holder.txtMsg.setVisibility(View.GONE);
	    		  holder.imgMsgVoice.setTag(info);
				   holder.imgMsgVoice.setOnClickListener(new OnClickListener() {
					
				    @Override
				    public void onClick(View v) {
				    	callback.VoidOnClink(position2,v);	
				    }
		          });
		        holder. imgMsgVoice.setOnLongClickListener(new OnLongClickListener() {
		        	@Override
		        	public boolean onLongClick(View v) {
		        		callback.OnLongClink(position2);
					return false;
				}
		});
		// A recycled voice row may still be animating from an earlier playback, so the animation
		// is stopped and reset to frame 0. If the drawable is null or not an AnimationDrawable,
		// the exception is swallowed and the reset is skipped.
		try{
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgMsgVoice.getDrawable();
		    animationDrawable.stop();
		    animationDrawable.selectDrawable(0);
		    }catch(Exception e){
		    
		   }
	   }
	    	break;
	     case  3://文本
	    	holder.wv.setVisibility(View.GONE);
	        // Empty content still sets "" so that a recycled row does not keep the previous
	        // message's text.
	        if (TextUtils.isEmpty(info.getContent())) {
	    		holder.txtMsg.setText("");
	    	}else {
	    		holder.txtMsg.setText(EmojiUtil.getExpressionString(context, TextdescTool.ToDBC(info.getContent())));
			}
	  		
	  		holder.txtMsgMap.setVisibility(View.GONE);
	  		holder.txtVoiceNum.setVisibility(View.GONE);
	  		if (holder.wiatProgressBar!=null) {
	  			 if (info.getSendState()==2) {
	  				 //文本加载框设置
	  				   holder.wiatProgressBar.setVisibility(View.VISIBLE);
	  				   holder.txtMsg.setVisibility(View.GONE);
	  				   holder.txtReadstate.setVisibility(View.GONE);
	  			 }else{
	  				 //加载框的取消
	  				    holder.wiatProgressBar.setVisibility(View.GONE);
	  				    holder.txtMsg.setVisibility(View.VISIBLE);
	  			 }
			}else {
				holder.txtMsg.setVisibility(View.VISIBLE);
			}
	  		holder.imgMsgVoice.setVisibility(View.GONE);
	  		holder.imgMsgPhoto.setVisibility(View.GONE);
	  		holder.txtMsg.setOnLongClickListener(new OnLongClickListener() {
	        	@Override
	        	public boolean onLongClick(View v) {
	        		callback.OnLongClink(position2);
	        		return false;
	        	}
	        });
	    	break;
	    	//地址
	    case 4:
	    	holder.txtVoiceNum.setVisibility(View.GONE);
	    	holder.imgMsgVoice.setVisibility(View.GONE);
	    	holder.imgMsgPhoto.setVisibility(View.GONE);
	    	holder.txtMsg.setVisibility(View.GONE);
	    	holder.wv.setVisibility(View.GONE);
	    	if (holder.wiatProgressBar!=null) {
	    		   if (2==info.getSendState()) {
				          holder.wiatProgressBar.setVisibility(View.VISIBLE);
				          holder.txtMsgMap.setVisibility(View.GONE);
				          holder.txtReadstate.setVisibility(View.GONE);
	    		   }else{
					       holder.wiatProgressBar.setVisibility(View.GONE);
					       holder.txtMsgMap.setVisibility(View.VISIBLE);
	    		   }
		    }else {
				holder.txtMsgMap.setVisibility(View.VISIBLE);

			}
	    	// The label is cleared first, so a parse failure or a null MapInfo leaves it blank
	    	// instead of showing the previous row's address.
	    	holder.txtMsgMap.setText("");
	    	try{
	    		MapInfo mapInfo = MapInfo.getInfo(info.getContent());
				if (mapInfo!=null) {
					holder.txtMsgMap.setText(mapInfo.getAddr());
				}
			}catch (Exception e) { 
			}
	    	holder.txtMsgMap.setTag(info);
	    	holder.txtMsgMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.MapOnClink(position2);
			 }
			});
			holder.txtMsgMap.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					callback.OnLongClink(position2);
					return false;
				}
			});
			break;
	    case 6://网页
		   holder.txtVoiceNum.setVisibility(View.GONE);
		   holder.imgMsgVoice.setVisibility(View.GONE);
		   holder.imgMsgPhoto.setVisibility(View.GONE);
		   holder.txtMsg.setVisibility(View.GONE);
		   holder.txtMsgMap.setVisibility(View.GONE);
		   if (holder.wiatProgressBar!=null) {
			   if (2==info.getSendState()) {
			      holder.wiatProgressBar.setVisibility(View.VISIBLE);
			      holder.wv.setVisibility(View.GONE);
			      holder.txtReadstate.setVisibility(View.GONE);
			   }else{
				   holder.wiatProgressBar.setVisibility(View.GONE);
				   holder.wv.setVisibility(View.VISIBLE);
			   }
			}else {
		        holder. wv.setVisibility(View.VISIBLE);
			}
			try {
				//仅对系统账号的网页开启Javascrip脚本；
				boolean trusted = "10000".equals(userInfoVo.getUid());
				holder.wv.getSettings().setJavaScriptEnabled(trusted);
				if (trusted && javascriptToAndroid!=null) {
					 holder.wv.addJavascriptInterface(javascriptToAndroid,"javascriptToAndroid");
				}else {
					 holder.wv.removeJavascriptInterface("javascriptToAndroid");
				}
				// The message content is loaded as an HTML string with a null base URL. The
				// background is made transparent so the bubble shows through.
				holder.wv.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8",null);
				holder.wv.setBackgroundColor(Color.TRANSPARENT); 
			} catch (Exception e) {
			}
			break;
	  }
	    // The spinner takes the place of the content while sending, so it also forwards long
	    // presses to the callback.
	    if (holder.wiatProgressBar!=null) {
	    	holder.wiatProgressBar.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					callback.OnLongClink(position2);
					return false;
				}
		    });
	    }
	}
    
   
    /**
     * Caches the widget references of one row. getInstance fills every field from the left and
     * right layouts. getInstance2 fills only the time and text fields, so a center-layout holder
     * must never reach bindView.
     */
    static class ViewHolder {
    	   TextView txtReadstate;//已读未读状态
	       ImageView imgHead;//头像显示
	       ImageView imgMsgPhoto;//图片显示
	       ImageView imgMsgVoice;//语音显示
	       TextView txtVoiceNum;	// 语音需要的时间显示,
	       TextView txtMsg;//消息文本显示
	       TextView txtTime;// 时间显示
	       TextView txtMsgMap;//地图显示
	       ImageView imgSendState;//发送信息状态显示按钮
	       WebView wv;//网页显示
	       ProgressBar wiatProgressBar;//加载提示框
	       /**
	        * Holds the row kind the holder was built for: 0 own, 1 other, 2 system.
	        */
	       int  flag=0;
	 
	       //信息初始化
	      public  static ViewHolder getInstance(View view){
				ViewHolder holder = new ViewHolder();
				holder.txtTime=(TextView) view.findViewById(R.id.chat_talk_txt_time);
				holder.txtMsg=(TextView) view.findViewById(R.id.chat_talk_msg_info_text);
				holder.txtMsgMap=(TextView) view.findViewById(R.id.chat_talk_msg_map);
		    	holder.imgHead=(ImageView) view.findViewById(R.id.chat_talk_img_head);
		    	holder.imgMsgPhoto=(ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_photo);
		    	holder.imgMsgVoice=(ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice);
		    	holder.imgSendState=(ImageView) view.findViewById(R.id.chat_talk_msg_sendsate);
		    	holder.wiatProgressBar=(ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar);
		    	holder.txtVoiceNum=(TextView) view.findViewById(R.id.chat_talk_voice_num);
		    	holder.txtReadstate=(TextView) view.findViewById(R.id.chat_talk_msg_readstate);
		    	holder.wv=(WebView) view.findViewById(R.id.chat_talk_msg_webview);
		    	return holder;
			}
	      //信息初始化2
	      public  static ViewHolder getInstance2(View view){
				ViewHolder holder = new ViewHolder();
				holder.txtTime=(TextView) view.findViewById(R.id.chat_talk_txt_time);
				holder.txtMsg=(TextView) view.findViewById(R.id.chat_talk_msg_info_text);
		    	return holder;
			}
			
	}
	/**
	 * 下载语音文件
	 */
	private synchronized void downVoice(final MessageInfo msg){
		// With no network the method returns before the URL is recorded, so a later bind will try
		// again.
		if (!MyApplication.getInstance().checkNetWork(false)) {
			return;
		}
		// A URL already in the list means a download is in progress, and nothing more is started.
		if (!downVoiceList.contains(msg.getContent())) {
			   downVoiceList.add(msg.getContent());
		}else {
			return;
		}
		//音频文件路径
		File fileVoice = VoiceUtil.getAudioPath(context);
		// The local file name is generated from the content URL inside the audio directory, so the
		// same URL maps to the same file.
		String file_name = FileNameGenerator.generator(msg.getContent());
		File file = new File(fileVoice, file_name);
		final String voice_path = file.getAbsolutePath();
		//下载原文件
		FinalHttp fh = new FinalHttp();
			 // Both callbacks remove the URL from downVoiceList: success first notifies the
			 // callback with the message, failure shows a toast. Either way a later bind can start
			 // the download again.
			 fh.download(msg.getContent(), voice_path, new AjaxCallBack<File>() {
				 @Override
				 public void onSuccess(File t) {
					 super.onSuccess(t);
					 callback.DownVoiceSuccess(msg);
					 downVoiceList.remove(msg.getContent());
				 }
				 @Override
				 public void onFailure(Throwable t, String strMsg) {
					 super.onFailure(t, strMsg);
					 MyApplication.getInstance().showToast("下载语音出错");
					 downVoiceList.remove(msg.getContent());
			     }
			});
	}

}
